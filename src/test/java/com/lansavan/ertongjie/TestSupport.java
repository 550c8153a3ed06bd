package com.lansavan.ertongjie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lansavan.ertongjie.ui.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What the tests share: the walltone stand-in, a clean start, and waiting for the app's threads. */
final class TestSupport {

	static final Path SDCARD = Paths.get("target/sdcard").toAbsolutePath();
	private static Process walltone;

	private TestSupport() {
	}

	/** Before each test: nothing loaded, an empty SD card mounted, the stand-in answering. */
	static void reset() throws IOException, InterruptedException {
		// These static fields keep their values from test to test unless cleared here.
		Constants.mJsonArray = Constants.mPicJsonArray = null;
		Constants.CATEICONURLS = Constants.CATECODE = Constants.CATENAME = Constants.IMAGESURLS = null;
		// The key is cleared to "", not null.
		Constants.adkey = "";
		if (ImageLoader.getInstance().isInited()) {
			// The loader is a singleton that outlives a test; destroying it lets the app set it up
			// afresh.
			ImageLoader.getInstance().destroy();
		}
		if (Files.exists(SDCARD)) {
			try (Stream<Path> files = Files.walk(SDCARD)) {
				// Reverse order deletes children before their folders, since File.delete fails on
				// a folder that is not empty.
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		Files.createDirectories(SDCARD);
		// Points external storage at SDCARD, so the app writes where the tests look.
		ShadowEnvironment.setExternalStorageDirectory(SDCARD);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		online();
	}

	/** Starts the walltone stand-in, once, unless something answers on its port already. */
	static void online() throws IOException, InterruptedException {
		// Whatever already answers on the port is used, but walltone stays null, so offline cannot
		// stop it.
		if (answers()) {
			return;
		}
		// Runs the server's source file with the same JDK that runs the tests.
		walltone = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/walltone/WalltoneServer.java").redirectErrorStream(true)
				.redirectOutput(new File("target/walltone.log")).start();
		// The hook holds this process, so it is still destroyed after walltone is set to null or
		// replaced.
		Process started = walltone;
		Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
		waitFor(TestSupport::answers);
	}

	/** Stops the stand-in that the tests started, so that the app's server does not answer. */
	static void offline() throws InterruptedException {
		if (walltone != null) {
			walltone.destroy();
			// Waiting for the exit frees the port before the check below.
			walltone.waitFor();
			walltone = null;
		}
		assertTrue("a walltone stand-in started by hand answers on port 8080: stop it to run the tests", !answers());
	}

	private static boolean answers() {
		try (Socket socket = new Socket()) {
			// A refused connection fails at once; 500 ms bounds a connection that hangs.
			socket.connect(new InetSocketAddress("127.0.0.1", 8080), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Runs the main looper until done holds, while the app's threads work. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 30 s, polling every 20 ms; idling the main looper runs what the app's threads post
		// back.
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			ShadowLooper.idleMainLooper();
		}
	}

	/** The start: SplashActivity loads the ad key and the categories, and opens MainActivity. */
	static Intent start() throws InterruptedException {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
		Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent, so the first non-null one is kept in the
		// array.
		waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		return next[0];
	}

	static void tapItem(AdapterView<?> grid, int position) {
		// No view is passed, and the position doubles as the id.
		grid.performItemClick(null, position, position);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Runs the work that the click posts before the test checks its result.
		ShadowLooper.idleMainLooper();
	}

	/** Waits for the toast with that text. */
	static void waitForToast(Activity activity, int text) throws InterruptedException {
		String expected = activity.getString(text);
		// Only the latest toast counts, so two toasts with the same text in a row cannot be told
		// apart.
		waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until the viewer's current wallpaper has loaded (its progress bar goes), and its neighbours. */
	static void waitForWallpaper(Activity viewer) throws InterruptedException {
		View progress = viewer.findViewById(R.id.progressBar);
		ViewGroup pager = (ViewGroup) viewer.findViewById(R.id.pager);
		// The bar must be INVISIBLE exactly; GONE would never match. Every page the pager holds
		// must have a picture.
		waitFor(() -> progress.getVisibility() == View.INVISIBLE && IntStream.range(0, pager.getChildCount())
				.allMatch(i -> ((ImageView) pager.getChildAt(i)).getDrawable() != null));
	}

	/** The picture of the page that the laid out viewer shows: the one at its pager's scroll. */
	static Bitmap shownPicture(Activity viewer) {
		ShadowLooper.idleMainLooper();
		ViewGroup pager = (ViewGroup) viewer.findViewById(R.id.pager);
		// Pages have no position until laid out, so the pager must have a height.
		assertTrue(pager.getHeight() > 0);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page whose left edge equals the pager's scroll is the one on screen.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return ((BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable()).getBitmap();
			}
		}
		throw new AssertionError("no page shown");
	}

	/** A picture of that size, unlike the 90×160 bundled placeholders. */
	static void writePicture(Path file, int width, int height) throws IOException {
		Files.createDirectories(file.getParent());
		// An all-black RGB PNG; only its size matters.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
	}

	/** Save keeps the wallpaper in that file once, then says it is saved already; without an SD card it says so. */
	static void assertSavesOnce(Activity viewer, Path saved) throws InterruptedException {
		click(viewer, R.id.downloadbtn);
		waitForToast(viewer, R.string.saveok);
		assertTrue(saved.toFile().isFile());

		click(viewer, R.id.downloadbtn);
		waitForToast(viewer, R.string.alreadysaved);

		// Last, since storage stays removed; the file already exists, so the SD card check must
		// come before the already-saved check.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(viewer, R.id.downloadbtn);
		waitForToast(viewer, R.string.sdcard);
	}

	/** The button sets the viewer's wallpaper, and says so: the wallpaper set. */
	static Bitmap assertSetsWallpaper(Activity viewer, int button) throws InterruptedException {
		click(viewer, button);
		waitForToast(viewer, R.string.setwallresult_s);
		// The system wallpaper as Robolectric recorded it; null means none was set.
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertNotNull(wallpaper);
		return wallpaper;
	}

	/** The share button offers the wallpaper's file to the apps that take an image. */
	static File assertShares(Activity viewer) {
		click(viewer, R.id.sharebtn);
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/*", share.getType());
		// The stream is a file Uri, whose path names the shared file.
		File shared = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(shared.isFile());
		return shared;
	}
}
