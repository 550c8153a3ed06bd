/*
 * Tests SplashActivity's start. With the server up, it loads the ad key and the categories into
 * Constants, keeps both in the jsonArray preferences and opens MainActivity. Offline, it falls
 * back on what those preferences keep; with nothing kept, it still opens MainActivity.
 */
package com.lansavan.ertongjie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lansavan.ertongjie.ui.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private SharedPreferences kept;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// The same preferences file that the splash writes and reads.
		kept = RuntimeEnvironment.getApplication().getSharedPreferences("jsonArray", Context.MODE_PRIVATE);
	}

	@Test
	public void startLoadsAdKeyAndCategoriesAndOpensMain() throws Exception {
		Intent next = TestSupport.start();

		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("a15271c3e9f04d1", Constants.adkey);
		assertArrayEquals(new String[] { "Animals", "Cartoons" }, Constants.CATENAME);
		assertArrayEquals(new String[] { "animals", "cartoon" }, Constants.CATECODE);
		assertEquals("http://www.wallpaper-host.example:8080/walltone/cartoon/icon.png", Constants.CATEICONURLS[1]);
		assertEquals("a15271c3e9f04d1", kept.getString("adkey", null));
		// Both sides are parsed and written out again, so only the content counts, not the spacing
		// of the kept string.
		assertEquals(Constants.mJsonArray.toString(), new org.json.JSONArray(kept.getString("jsonarray", null)).toString());
	}

	@Test
	public void offlineStartTakesWhatThePreferencesKeep() throws Exception {
		// commit writes at once, before the splash reads; the entry carries the code, cName and
		// cPath fields of a server category.
		kept.edit().putString("adkey", "keptkey")
				.putString("jsonarray", "[{\"code\":\"sea\",\"cName\":\"Sea\",\"cPath\":\"/sea/icon.png\"}]").commit();
		TestSupport.offline();

		Intent next = TestSupport.start();

		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("keptkey", Constants.adkey);
		// CATENAME comes from the cName of the kept entry.
		assertArrayEquals(new String[] { "Sea" }, Constants.CATENAME);
	}

	@Test
	public void offlineStartWithNothingKeptStillOpensMain() throws Exception {
		TestSupport.offline();

		Intent next = TestSupport.start();

		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// reset nulled the list and nothing could be loaded, so it stays null.
		assertNull(Constants.CATENAME);
	}
}
