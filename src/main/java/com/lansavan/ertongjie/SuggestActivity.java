/*
 * Lists the wallpapers bundled in assets/bigimage as a thumbnail grid and opens StaticActivity for
 * the one tapped.
 */
package com.lansavan.ertongjie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lansavan.ertongjie.ui.BaseActivity;

import java.io.IOException;
import java.util.Arrays;

/** The Recommend tab: the wallpapers bundled in assets/bigimage. */
public class SuggestActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);

		// Starts empty so that if listing the assets throws, the grid shows no items instead of
		// failing on null.
		String[] images = new String[0];
		try {
			images = getAssets().list("bigimage");
		} catch (IOException e) {
			e.printStackTrace();
		}

		GridView gridView = (GridView) findViewById(R.id.staticgridView);
		gridView.setAdapter(new ThumbAdapter(Arrays.asList(images), "assets://bigimage/", R.layout.galleryitem));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(SuggestActivity.this, StaticActivity.class);
				// Only the tapped index is sent, not the asset name.
				i.putExtra("position", position);
				startActivity(i);
			}
		});
	}
}
