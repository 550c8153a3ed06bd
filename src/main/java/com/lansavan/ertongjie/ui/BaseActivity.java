/*
 * Base for the grid screens: onCreate sets up the shared ImageLoader singleton before any subclass
 * attaches a ThumbAdapter. ThumbAdapter turns each list entry into a URI by prepending its prefix
 * and loads it into an ImageView through that loader. Subclasses must call super.onCreate before
 * setting an adapter, or the loader would be asked to display images before it is configured.
 */
package com.lansavan.ertongjie.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lansavan.ertongjie.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class BaseActivity extends Activity {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the first activity created configures the singleton; later ones reuse that setup.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	/** A grid of thumbnails: each image is prefix + name, shown in the layout's ImageView. */
	protected class ThumbAdapter extends BaseAdapter {

		private List<String> images;
		private String prefix;
		private int layout;
		/**
		 * The empty_photo stub shows while an image loads, and decoded images are kept in memory
		 * for reuse when rows scroll back.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.empty_photo).cacheInMemory().build();

		public ThumbAdapter(List<String> images, String prefix, int layout) {
			this.images = images;
			this.prefix = prefix;
			this.layout = layout;
		}

		public int getCount() {
			// The list is held as passed, not copied, so its size at draw time decides the item
			// count.
			return images.size();
		}

		public Object getItem(int position) {
			return images.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused as is; the cast needs the layout's root view to be an
			// ImageView.
			ImageView imageView = (ImageView) (convertView != null ? convertView
					: getLayoutInflater().inflate(layout, parent, false));
			imageLoader.displayImage(prefix + images.get(position), imageView, options);
			return imageView;
		}
	}
}
