/*
 * Tests that the Download tab lists the wallpapers kept under phonePaper/netsave and
 * phonePaper/local on the test SD card, and that a tap opens SaveDetailActivity at that wallpaper.
 * saveWallpapers and tapSaved are shared with SaveDetailActivityTest.
 */
package com.lansavan.ertongjie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

	static final Path NET = TestSupport.SDCARD.resolve("phonePaper/netsave/Cartoons1.png");
	static final Path LOCAL = TestSupport.SDCARD.resolve("phonePaper/local/01.png");

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/** Two wallpapers saved, as the two viewers save them, and a file that is no image. */
	static void saveWallpapers() throws Exception {
		TestSupport.writePicture(NET, 16, 16);
		TestSupport.writePicture(LOCAL, 24, 40);
		// notes.txt lies beside the local wallpaper, so the count of 2 below shows that a file
		// which is no image stays off the list.
		Files.createFile(LOCAL.resolveSibling("notes.txt"));
	}

	/** The Download tab with the saved wallpaper at that position tapped: the viewer's intent. */
	static Intent tapSaved(ActivityController<DownloadActivity> download, int position) {
		GridView grid = (GridView) download.get().findViewById(R.id.localgrid);
		TestSupport.tapItem(grid, position);
		// getNextStartedActivity gives the intent that the tap started.
		return shadowOf(download.get()).getNextStartedActivity();
	}

	@Test
	public void showsTheSavedWallpapersAndATapOpensTheViewerThere() throws Exception {
		saveWallpapers();
		ActivityController<DownloadActivity> download = Robolectric.buildActivity(DownloadActivity.class).setup();
		assertEquals(2, ((GridView) download.get().findViewById(R.id.localgrid)).getAdapter().getCount());

		Intent viewer = tapSaved(download, 1);

		assertEquals(SaveDetailActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer gets every listed path, netsave before local, and position 1 picks LOCAL,
		// named 01.png.
		assertEquals(Arrays.asList(NET.toString(), LOCAL.toString()), viewer.getStringArrayListExtra("localimages"));
		assertEquals("01.png", viewer.getStringExtra("localname"));
		assertEquals(1, viewer.getIntExtra("localposition", -1));
	}
}
