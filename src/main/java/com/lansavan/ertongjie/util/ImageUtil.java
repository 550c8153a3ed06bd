package com.lansavan.ertongjie.util;

import android.graphics.Bitmap;

import com.lansavan.ertongjie.ui.Constants;

public class ImageUtil {

	/**
	 * The bitmap scaled to the wallpaper size that the screen read from WallpaperManager,
	 * or the bitmap itself where WallpaperManager asks for no size (0 or less).
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap) {
		if (Constants.wallpaperWidth <= 0 || Constants.wallpaperHeight <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Constants.wallpaperWidth, Constants.wallpaperHeight, true);
	}
}
