/*
 * Tests StaticActivity, the viewer of the 12 bundled wallpapers opened from the Recommend tab,
 * which also opens on an image file handed over by a view intent. Saves go to phonePaper/local,
 * named by the page number plus one in two digits. Shares use a bigimage file, and the banner
 * fetches its ad key by itself.
 */
package com.lansavan.ertongjie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.google.ads.AdView;
import com.lansavan.ertongjie.ui.Constants;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaticActivityTest {

	private StaticActivity viewer;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	private void open(Intent intent) throws Exception {
		viewer = Robolectric.buildActivity(StaticActivity.class, intent).setup().get();
		TestSupport.waitForWallpaper(viewer);
	}

	private ViewPager pager() {
		return (ViewPager) viewer.findViewById(R.id.pager);
	}

	@Test
	public void savesTheBundledWallpaperToPhonePaperLocalOnce() throws Exception {
		// Position 6 is saved as 07.png.
		open(SuggestActivityTest.tapBundled(6));

		TestSupport.assertSavesOnce(viewer, TestSupport.SDCARD.resolve("phonePaper/local/07.png"));
	}

	@Test
	public void afterASwipeSavesThePageShownAndNextGoesOnFromIt() throws Exception {
		open(SuggestActivityTest.tapBundled(0));
		// After the swipe to page 3, the save writes 04.png, and next then goes to page 4.
		pager().setCurrentItem(3);
		TestSupport.waitForWallpaper(viewer);

		TestSupport.click(viewer, R.id.downloadbtn);
		TestSupport.waitForToast(viewer, R.string.saveok);
		assertTrue(TestSupport.SDCARD.resolve("phonePaper/local/04.png").toFile().isFile());
		TestSupport.click(viewer, R.id.nextbtn);
		assertEquals(4, pager().getCurrentItem());
	}

	@Test
	public void nextAndPreviousStopAtTheEndsWithANotice() throws Exception {
		// Page 10 is the eleventh of twelve: next reaches 11, and after that it only warns.
		open(SuggestActivityTest.tapBundled(10));

		TestSupport.click(viewer, R.id.nextbtn);
		assertEquals(11, pager().getCurrentItem());
		TestSupport.click(viewer, R.id.nextbtn);
		TestSupport.waitForToast(viewer, R.string.pageend);
		assertEquals(11, pager().getCurrentItem());

		// Eleven steps back from page 11 reach page 0.
		for (int i = 0; i < 11; i++) {
			TestSupport.click(viewer, R.id.previousbtn);
		}
		assertEquals(0, pager().getCurrentItem());
		TestSupport.click(viewer, R.id.previousbtn);
		TestSupport.waitForToast(viewer, R.string.pageone);
	}

	@Test
	public void setsTheWallpaperAndSharesIt() throws Exception {
		open(SuggestActivityTest.tapBundled(0));

		TestSupport.assertSetsWallpaper(viewer, R.id.setbtn);
		// Page 0 is shared as bigimage01.png.
		assertEquals("bigimage01.png", TestSupport.assertShares(viewer).getName());
	}

	@Test
	public void showsAnImageThatAnotherAppHandsIt() throws Exception {
		File image = TestSupport.SDCARD.resolve("handed.png").toFile();
		TestSupport.writePicture(image.toPath(), 24, 40);

		// The image is 24×40, unlike the 90×160 bundled placeholders, so its height shows which
		// picture is used.
		open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(image)).setType("image/png").setData(Uri.fromFile(image)));

		assertEquals(40, TestSupport.shownPicture(viewer).getHeight());
		assertEquals(40, TestSupport.assertSetsWallpaper(viewer, R.id.setbtn).getHeight());

		for (int i = 0; i < 6; i++) {
			TestSupport.click(viewer, R.id.nextbtn);
		}
		// Six presses end on page 12, whose share is bigimage12.png rather than the handed file.
		assertEquals(12, pager().getCurrentItem());
		TestSupport.waitForWallpaper(viewer);
		assertEquals("bigimage12.png", TestSupport.assertShares(viewer).getName());
	}

	@Test
	public void bannerGetsTheAdKeyFromTheServerAndShowsTheAd() throws Exception {
		open(SuggestActivityTest.tapBundled(0));

		LinearLayout adLayout = (LinearLayout) viewer.findViewById(R.id.adLayout);
		// No start ran here, so the key is fetched by the viewer's own background request, and the
		// AdView appears only once that request ends.
		TestSupport.waitFor(() -> adLayout.getChildCount() == 1);
		assertTrue(adLayout.getChildAt(0) instanceof AdView);
		assertEquals("a15271c3e9f04d1", Constants.adkey);
	}
}
