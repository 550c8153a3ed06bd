/*
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its methods, so on
 * SDK 35 WallpaperManager cannot load without it (robolectric/robolectric#11520). This empty
 * class lets the shadow load; nothing here uses it.
 */
package android.app.wallpaper;

/**
 * The package and simple name must match the SDK class exactly, or the shadow still fails to link.
 */
public final class WallpaperDescription {
}
