/*
 * Checks that download returns the server's body for a known app id, and null both for an unknown
 * id and when nothing listens on port 8080.
 */
package com.lansavan.ertongjie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lansavan.ertongjie.util.HttpDownloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpDownloaderTest {

	private static final String ADS = "http://www.wallpaper-host.example:8080/walltone/getAds?aId=";

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@Test
	public void nullUnlessTheServerAnswersOk() throws Exception {
		assertEquals("{\"aKey\":\"a15271c3e9f04d1\"}", new HttpDownloader().download(ADS + "YOUR_APP_ID"));
		// The unknown id yields null, so the server does not answer 200 for it.
		assertNull(new HttpDownloader().download(ADS + "UNKNOWN"));

		// With nothing listening, the connection fails with an IOException, which download turns
		// into null.
		TestSupport.offline();
		assertNull(new HttpDownloader().download(ADS + "YOUR_APP_ID"));
	}
}
