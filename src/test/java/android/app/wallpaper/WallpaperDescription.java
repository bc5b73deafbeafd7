package android.app.wallpaper;

/**
 * For the tests and the start command only: Robolectric 4.18.1's WallpaperManager shadow names this
 * SDK 36 class in its methods, so on SDK 35 WallpaperManager fails to load without it. Never used.
 */
public final class WallpaperDescription {
}
