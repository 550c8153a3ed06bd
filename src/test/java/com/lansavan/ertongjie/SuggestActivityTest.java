/*
 * Tests the Recommend tab's grid of 12 bundled wallpapers, and that a tap starts StaticActivity
 * with the tapped position; tapBundled is shared with StaticActivityTest.
 */
package com.lansavan.ertongjie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/** The Recommend tab with the bundled wallpaper at that position tapped: the viewer's intent. */
	static Intent tapBundled(int position) {
		SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
		GridView grid = (GridView) suggest.findViewById(R.id.staticgridView);
		// StaticActivityTest's page bounds rely on these twelve bundled wallpapers.
		assertEquals(12, grid.getAdapter().getCount());
		TestSupport.tapItem(grid, position);
		return shadowOf(suggest).getNextStartedActivity();
	}

	@Test
	public void showsTheBundledWallpapersAndATapOpensTheViewerThere() {
		Intent viewer = tapBundled(2);

		assertEquals(StaticActivity.class.getName(), viewer.getComponent().getClassName());
		// -1 is the default, so a missing position extra fails the check.
		assertEquals(2, viewer.getIntExtra("position", -1));
	}
}
