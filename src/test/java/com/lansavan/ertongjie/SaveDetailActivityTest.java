/*
 * Tests SaveDetailActivity over the two files that saveWallpapers writes, opened with the Download
 * tab's intent. Next and previous stay within those two, delete removes only the file shown and
 * closes the viewer, and set and share act on the page shown.
 */
package com.lansavan.ertongjie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.GridView;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SaveDetailActivityTest {

	private ActivityController<DownloadActivity> download;
	private SaveDetailActivity viewer;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// The files exist before the Download tab is built, so its grid lists both.
		DownloadActivityTest.saveWallpapers();
		download = Robolectric.buildActivity(DownloadActivity.class).setup();
	}

	private void open(int position) throws Exception {
		viewer = Robolectric.buildActivity(SaveDetailActivity.class, DownloadActivityTest.tapSaved(download, position)).setup().get();
		TestSupport.waitForWallpaper(viewer);
	}

	@Test
	public void nextGoesOnToTheLastSavedWallpaperAndStopsThere() throws Exception {
		open(0);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);

		TestSupport.click(viewer, R.id.nextbtn);
		assertEquals(1, pager.getCurrentItem());
		TestSupport.click(viewer, R.id.nextbtn);
		// At the last of the two files, next only warns, and the page stays at 1.
		TestSupport.waitForToast(viewer, R.string.pageend);
		assertEquals(1, pager.getCurrentItem());

		TestSupport.click(viewer, R.id.previousbtn);
		TestSupport.click(viewer, R.id.previousbtn);
		TestSupport.waitForToast(viewer, R.string.pageone);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void deleteRemovesTheFileAndTheDownloadTabNoLongerShowsIt() throws Exception {
		open(1);

		TestSupport.click(viewer, R.id.downloadbtn);

		TestSupport.waitForToast(viewer, R.string.deleteok);
		// The deleted page's bitmap is still drawn while the viewer finishes, so it must not be
		// recycled yet.
		assertFalse(TestSupport.shownPicture(viewer).isRecycled());
		assertFalse(Files.exists(DownloadActivityTest.LOCAL));
		assertTrue(Files.exists(DownloadActivityTest.NET));
		assertTrue(viewer.isFinishing());
		// Pausing and resuming the tab makes it list the folders again; only NET is left.
		download.pause().resume();
		assertEquals(1, ((GridView) download.get().findViewById(R.id.localgrid)).getAdapter().getCount());
	}

	@Test
	public void setsTheWallpaperShownAfterNextAndSharesIt() throws Exception {
		open(0);
		TestSupport.click(viewer, R.id.nextbtn);

		// 40 is the height of LOCAL (24×40), while NET is 16×16, so the wallpaper set is page 1.
		assertEquals(40, TestSupport.assertSetsWallpaper(viewer, R.id.setwallbtn).getHeight());
		assertEquals(DownloadActivityTest.LOCAL.toFile(), TestSupport.assertShares(viewer));
	}
}
