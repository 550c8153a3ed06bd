/*
 * Shows the .png wallpapers stored under phonePaper/netsave and then phonePaper/local on external
 * storage as a thumbnail grid, and opens SaveDetailActivity for a tapped one. onResume rebuilds
 * the list and the adapter together, so files added or removed while the screen was away appear on
 * return. The click listener reads the field when the tap happens, so it sends the list the grid
 * is showing.
 */
package com.lansavan.ertongjie;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lansavan.ertongjie.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The Download tab: the wallpapers saved on the SD card by the two viewers. */
public class DownloadActivity extends BaseActivity {

	private GridView localGrid;
	private ArrayList<String> localImages = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);

		localGrid = (GridView) findViewById(R.id.localgrid);
		localGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(DownloadActivity.this, SaveDetailActivity.class);
				// The tapped file's full path list, bare file name and index all go to the detail
				// screen; the index matches the grid because both come from the same list.
				i.putStringArrayListExtra("localimages", localImages);
				i.putExtra("localname", new File(localImages.get(position)).getName());
				i.putExtra("localposition", position);
				startActivity(i);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new list, not a cleared one, and the adapter is rebuilt with it below.
		localImages = new ArrayList<String>();
		for (String folder : new String[] { "netsave", "local" }) {
			// listFiles gives null when the folder is missing or not a directory, so such a folder
			// is skipped.
			File[] files = new File(Environment.getExternalStorageDirectory() + "/phonePaper/" + folder).listFiles();
			if (files == null) {
				continue;
			}
			// File ordering is by path name, so each folder is listed by name and all netsave
			// entries come before local ones.
			Arrays.sort(files);
			for (File file : files) {
				// The suffix check is case-sensitive: "a.png" is kept, "a.PNG" is not.
				if (file.isFile() && file.getName().endsWith(".png")) {
					localImages.add(file.getAbsolutePath());
				}
			}
		}
		localGrid.setAdapter(new ThumbAdapter(localImages, "file://", R.layout.download_galleryitem));
	}
}
