package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this class of a later SDK; on SDK 35 it is missing,
 * and setWallpaper fails without it.
 */
public final class WallpaperDescription {}
