/*
 * Tests MainActivity's tab host: the radio buttons select the suggest, download and category tabs,
 * the app button opens a store search, and a second category tap sends a category tab that shows
 * wallpapers back to its grid.
 */
package com.lansavan.ertongjie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity main;
	private TabHost tabs;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// setup runs the activity to resume, so the tab host starts on its first tab, suggest.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tabs = main.getTabHost();
	}

	@Test
	public void radioButtonsSwitchTheTabs() {
		assertEquals("suggest_tab", tabs.getCurrentTabTag());
		TestSupport.click(main, R.id.radio_btn_download);
		assertEquals("download_tab", tabs.getCurrentTabTag());
		TestSupport.click(main, R.id.radio_btn_category);
		assertEquals("category_tab", tabs.getCurrentTabTag());
		TestSupport.click(main, R.id.radio_btn_suggest);
		assertEquals("suggest_tab", tabs.getCurrentTabTag());
	}

	@Test
	public void moreOpensTheStoreSearchForThePublisher() {
		TestSupport.click(main, R.id.radio_btn_app);

		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://search?q=pub:Sample+Studio", store.getDataString());
	}

	@Test
	public void categoryTappedAgainTakesCategoryBackToItsGrid() throws Exception {
		// category is a separate activity built by openCategory, not the tab host's child, so the
		// second tap can reach it only from outside, through the reset broadcast whose receiver
		// CategoryActivityTest checks.
		CategoryActivity category = CategoryActivityTest.openCategory(0);
		// The first tap only selects the tab; the wallpapers stay shown.
		TestSupport.click(main, R.id.radio_btn_category);
		assertTrue(CategoryActivityTest.pictures(category).isShown());

		TestSupport.click(main, R.id.radio_btn_category);

		assertEquals("category_tab", tabs.getCurrentTabTag());
		assertTrue(CategoryActivityTest.categories(category).isShown());
	}
}
