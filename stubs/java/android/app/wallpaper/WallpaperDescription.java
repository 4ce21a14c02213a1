package android.app.wallpaper;

/**
 * Stand-in for the API 36 platform class that Robolectric 4.18.1's ShadowWallpaperManager names in
 * its method signatures; the SDK 35 android-all jar lacks it, and without it WallpaperManager cannot
 * load under Robolectric. Nothing in the app or the tests uses it.
 */
public final class WallpaperDescription {
}
