package com.lansavan.ertongjie.ui;

import org.json.JSONArray;

/**
 * What the screens share: the server's category and wallpaper lists, the ad key
 * and the wallpaper size.
 */
public class Constants {

	public static JSONArray mJsonArray;
	public static JSONArray mPicJsonArray;

	/** Per category, filled from getCategoryInfo; null until it has been loaded. */
	public static String[] CATEICONURLS;
	public static String[] CATECODE;
	public static String[] CATENAME;

	/** The wallpapers of the category last opened. */
	public static String[] IMAGESURLS;

	/** "" until it is fetched from the server or the preferences. */
	public static String adkey = "";

	public static int wallpaperWidth;
	public static int wallpaperHeight;
}
