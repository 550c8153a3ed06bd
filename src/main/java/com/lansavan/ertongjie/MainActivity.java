/*
 * Shows a tabbed home screen whose tabs are switched by a row of radio buttons rather than by the
 * tab indicators. onCreate builds one intent per screen, setupIntent registers four tagged tabs on
 * the TabHost, and initRadios then wires the buttons. Checking a button switches to the tab with
 * the matching tag. Tapping the category button while its tab is already showing sends a reset
 * broadcast instead. The app button opens a store search and falls back to a web search through a
 * chooser.
 */
package com.lansavan.ertongjie;

import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TabHost;

public class MainActivity extends TabActivity implements
		OnCheckedChangeListener {

	/**
	 * Created in onCreate before setupIntent runs, because each tab spec takes one of these
	 * intents as its content.
	 */
	private Intent RecommenIntent;
	private Intent categoryIntent;
	private Intent downloadIntent;
	private TabHost tabHost;

	private Animation right_out;
	private Animation left_out;
	private Animation right_in;
	private Animation left_in;

	/**
	 * Loads the four slide animations from the anim resources into their fields.
	 */
	private void prepareAnim() {
		left_in = AnimationUtils.loadAnimation(this, R.anim.left_in);
		left_out = AnimationUtils.loadAnimation(this, R.anim.left_out);
		right_in = AnimationUtils.loadAnimation(this, R.anim.right_in);
		right_out = AnimationUtils.loadAnimation(this, R.anim.right_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		RecommenIntent = new Intent(MainActivity.this, SuggestActivity.class);
		categoryIntent = new Intent(MainActivity.this, CategoryActivity.class);
		downloadIntent = new Intent(MainActivity.this, DownloadActivity.class);

		// setupIntent assigns tabHost, and the button listeners read it, so it must run before
		// initRadios.
		setupIntent();
		initRadios();
	}

	private void initRadios() {
		((RadioButton) findViewById(R.id.radio_btn_suggest))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radio_btn_category))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A click listener is used here, so a tap on the already-checked button
						// still arrives; a checked-change listener stays silent in that case. The
						// first tap switches tabs, and a repeat tap broadcasts a reset.
						if(tabHost.getCurrentTabTag()!= "category_tab")
							tabHost.setCurrentTabByTag("category_tab");
						else{
							// Carries the extra reset=1 to any receiver registered for this
							// action, for example the category screen.
							Intent intentReset = new Intent("com.paper.intent.action.RESET_BROADCAST");
							intentReset.putExtra("reset", 1);   
							Log.i("sendBroadcast", "sendBroadcast");
							sendBroadcast(intentReset);
						}
					}
				});

		((RadioButton) findViewById(R.id.radio_btn_download))
				.setOnCheckedChangeListener(this);

		((RadioButton) findViewById(R.id.radio_btn_app))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radio_btn_app))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tries the store app's market: scheme first. If no activity handles it,
						// startActivity throws ActivityNotFoundException and the catch opens an
						// http search instead.
						String str = "market://search?q=pub:Sample+Studio";
						Intent localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
						try {
							MainActivity.this.startActivity(localIntent);
							return;
						} catch (ActivityNotFoundException e) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("http://market.android.com/search?q=pub:Sample+Studio"));
							// The chooser lets the user pick any browser, titled with this
							// activity's title.
							MainActivity.this.startActivity(Intent.createChooser(intent,MainActivity.this.getTitle()));
						}
					}
				});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both buttons in a group report a change, the newly checked one with true and the old one
		// with false. Only the true call acts.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_btn_suggest:
				tabHost.setCurrentTabByTag("suggest_tab");
				break;
			case R.id.radio_btn_category:
				if(tabHost.getCurrentTabTag()!= "category_tab")
					tabHost.setCurrentTabByTag("category_tab");
				break;
			case R.id.radio_btn_download:
				tabHost.setCurrentTabByTag("download_tab");
				break;
			// This button opens the store only in its click listener, so checking it leaves the
			// current tab in place.
			case R.id.radio_btn_app:
				break;
			}

		}
	}

	private void setupIntent() {
		// Must be assigned first, because buildTabSpec reads this field.
		this.tabHost = getTabHost();

		tabHost.addTab(buildTabSpec("suggest_tab",
				R.string.main_recommen, R.drawable.btn_like,
				this.RecommenIntent));
		tabHost.addTab(buildTabSpec("category_tab" ,
				R.string.main_category, R.drawable.btn_list,
				this.categoryIntent));

		tabHost.addTab(buildTabSpec("download_tab",
				R.string.main_download, R.drawable.btn_download,
				this.downloadIntent));
		// This fourth tab reuses downloadIntent, so its content is the download screen.
		tabHost.addTab(buildTabSpec("moreapp_tab",
				R.string.main_more, R.drawable.btn_more,
				this.downloadIntent));
	}

	/**
	 * Builds a spec whose indicator pairs the label string with the icon drawable and whose
	 * content is the given activity intent.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return this.tabHost.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
				.setContent(content);
	}

}
