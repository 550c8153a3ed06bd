/*
 * Tests NetDetailActivity, opened with the same intent that a tap on the category tab's wallpaper
 * grid starts. Saved and shared files are named by the category name followed by the last segment
 * of the wallpaper's URL. The buttons act on the pager's current page, not on the page the viewer
 * opened at.
 */
package com.lansavan.ertongjie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.lansavan.ertongjie.ui.Constants;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetDetailActivityTest {

	private NetDetailActivity viewer;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/** The viewer as the category tab opens it on the category's wallpaper at that position. */
	private void open(int category, int position) throws Exception {
		CategoryActivity categories = CategoryActivityTest.openCategory(category);
		TestSupport.tapItem(CategoryActivityTest.pictures(categories), position);
		// The intent that the tap started is handed unchanged to the viewer.
		Intent intent = shadowOf(categories).getNextStartedActivity();
		viewer = Robolectric.buildActivity(NetDetailActivity.class, intent).setup().get();
		TestSupport.waitForWallpaper(viewer);
	}

	private static String name(String url) {
		// The text after the last slash; for a string without a slash, lastIndexOf gives -1, so
		// the whole string is returned.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	@Test
	public void savesTheServersWallpaperToPhonePaperNetsaveOnce() throws Exception {
		open(1, 3);

		// Category 1 is Cartoons, so the file name is Cartoons plus the name of wallpaper 3.
		TestSupport.assertSavesOnce(viewer, TestSupport.SDCARD.resolve("phonePaper/netsave/Cartoons" + name(Constants.IMAGESURLS[3])));
	}

	@Test
	public void afterASwipeSavesThePageShownAndNextGoesOnFromIt() throws Exception {
		open(1, 3);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
		// setCurrentItem jumps from page 3 to page 5 without the buttons; the wait lets page 5 and
		// its neighbours load before the save.
		pager.setCurrentItem(5);
		TestSupport.waitForWallpaper(viewer);

		TestSupport.click(viewer, R.id.downloadbtn);
		TestSupport.waitForToast(viewer, R.string.saveok);
		assertTrue(TestSupport.SDCARD.resolve("phonePaper/netsave/Cartoons" + name(Constants.IMAGESURLS[5])).toFile().isFile());
		TestSupport.click(viewer, R.id.nextbtn);
		// next goes from 5 to 6, so it follows the pager, not the opening position.
		assertEquals(6, pager.getCurrentItem());
	}

	@Test
	public void nextAndPreviousStopAtTheEndsWithANotice() throws Exception {
		open(0, 1);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);

		TestSupport.click(viewer, R.id.nextbtn);
		// From 1, next reaches 2; a further next only shows the end notice, so 2 is the last
		// Animals wallpaper.
		assertEquals(2, pager.getCurrentItem());
		TestSupport.click(viewer, R.id.nextbtn);
		TestSupport.waitForToast(viewer, R.string.pageend);

		TestSupport.click(viewer, R.id.previousbtn);
		TestSupport.click(viewer, R.id.previousbtn);
		assertEquals(0, pager.getCurrentItem());
		TestSupport.click(viewer, R.id.previousbtn);
		TestSupport.waitForToast(viewer, R.string.pageone);
	}

	@Test
	public void setsTheWallpaperAndSharesIt() throws Exception {
		open(0, 0);

		TestSupport.assertSetsWallpaper(viewer, R.id.setbtn);
		File shared = TestSupport.assertShares(viewer);
		// The shared file follows the save's naming: Animals plus the file name from the URL.
		assertEquals("Animals" + name(Constants.IMAGESURLS[0]), shared.getName());
	}
}
