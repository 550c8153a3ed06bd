/*
 * Robolectric tests of CategoryActivity, which shows the category grid and, after a tap, that
 * category's wallpaper grid in the same screen. Each test starts from TestSupport.reset, and most
 * run the splash first so that the categories are loaded. The tests cover paging by pull, the two
 * steps of back, a back during a hanging download, the removal of the receiver, and the offline
 * error with its refresh. The helpers here also serve MainActivityTest and NetDetailActivityTest.
 */
package com.lansavan.ertongjie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lansavan.ertongjie.ui.Constants;
import com.lansavan.ertongjie.ui.PicGridView;

import java.net.ServerSocket;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

	private CategoryActivity category;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/** The category tab after the start, its category at that position tapped, its grid shown. */
	static CategoryActivity openCategory(int position) throws Exception {
		// start loads the two categories into Constants before the tab is built.
		TestSupport.start();
		CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		// Idling lets the grid lay out its children before they are counted.
		ShadowLooper.idleMainLooper();
		assertEquals(2, categories(category).getChildCount());
		TestSupport.tapItem(categories(category), position);
		// The wallpaper list comes from a background download, so the adapter stays null until
		// that download ends.
		TestSupport.waitFor(() -> pictures(category).getAdapter() != null);
		return category;
	}

	static GridView categories(CategoryActivity category) {
		return (GridView) category.findViewById(R.id.category);
	}

	static GridView pictures(CategoryActivity category) {
		return ((PicGridView) category.findViewById(R.id.netgridView)).getRefreshableView();
	}

	@Test
	public void tappedCategoryShowsItsWallpapers18AtATimeAndAPullShowsMore() throws Exception {
		// Position 1 is Cartoons, the second category the server lists.
		category = openCategory(1);

		assertEquals("Cartoons", ((TextView) category.findViewById(R.id.title_list)).getText().toString());
		assertTrue(pictures(category).isShown());
		assertFalse(categories(category).isShown());
		assertEquals(18, pictures(category).getAdapter().getCount());
		assertTrue(Constants.IMAGESURLS[0].startsWith("http://www.wallpaper-server.example:8080/walltone/cartoon/"));

		pull(category.findViewById(R.id.netgridView));
		// The load that the pull starts adds 2 wallpapers: 18 + 2 = 20.
		TestSupport.waitFor(() -> pictures(category).getAdapter().getCount() == 20);
	}

	@Test
	public void backReturnsToTheCategoriesAndThereAsksToRateOrExit() throws Exception {
		category = openCategory(0);

		// The first back leaves the wallpapers and puts the title back without a dialog; only a
		// back at the categories opens one.
		category.onBackPressed();
		assertTrue(categories(category).isShown());
		assertFalse(pictures(category).isShown());
		assertEquals(category.getString(R.string.titlelist), ((TextView) category.findViewById(R.id.title_list)).getText().toString());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		category.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(category.getString(R.string.message_notice), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void backWhileACategoryLoadsReturnsToTheCategoriesAtOnce() throws Exception {
		TestSupport.start();
		category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		TestSupport.offline();
		// offline has freed port 8080, so this socket can bind it, and the download hangs. The
		// scheduled close ends that hang even if back blocks; when back does not block, the try
		// block closes the socket sooner.
		try (ServerSocket silent = new ServerSocket(8080)) { // takes the request and does not answer for 3 s
			Executors.newSingleThreadScheduledExecutor().schedule(() -> {
				silent.close();
				return null;
			}, 3, TimeUnit.SECONDS);
			TestSupport.tapItem(categories(category), 0);

			long start = System.currentTimeMillis();
			category.onBackPressed();
			// Back returns within 1 s, well inside the 3 s hang, so it does not wait for the
			// download.
			assertTrue(System.currentTimeMillis() - start < 1000);
			assertTrue(categories(category).isShown());
		}
		TestSupport.waitForToast(category, R.string.nonet); // the download ends, refused
	}

	@Test
	public void aDestroyedCategoryTabNoLongerTakesTheReset() throws Exception {
		TestSupport.start();
		// setup runs the activity to resume, so its receiver is registered before destroy has to
		// remove it.
		Robolectric.buildActivity(CategoryActivity.class).setup().destroy();

		assertFalse(shadowOf(RuntimeEnvironment.getApplication())
				.hasReceiverForIntent(new Intent("com.paper.intent.action.RESET_BROADCAST")));
	}

	@Test
	public void withoutDataShowsTheNetworkErrorAndRefreshFetchesAgain() throws Exception {
		// Without start, reset leaves the category lists null, and the tab's own fetch fails.
		TestSupport.offline();
		category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		TestSupport.waitForToast(category, R.string.nonet);
		assertTrue(category.findViewById(R.id.neterror).isShown());
		assertTrue(category.findViewById(R.id.refresh).isShown());

		TestSupport.online();
		// Refresh fetches again, in the background, from the server that online restarted.
		TestSupport.click(category, R.id.refresh);
		TestSupport.waitFor(() -> categories(category).getAdapter() != null);
		assertEquals(2, categories(category).getAdapter().getCount());
		assertTrue(categories(category).isShown());
	}

	/** A finger dragged down the grid from its top. */
	private static void pull(View view) {
		// Down at y 10, move to y 300 at 100 ms, up at 200 ms: a downward drag of 290 pixels.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 300, 0));
	}
}
