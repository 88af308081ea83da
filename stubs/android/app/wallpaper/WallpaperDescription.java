// Stand-in for an Android 16 (API 36) platform class, which the SDK 35 that the app runs on
// here lacks. Robolectric 4.18.1's WallpaperManager shadow names it in two method signatures, so
// WallpaperManager can't load under Robolectric without it; nothing calls it (see README).
package android.app.wallpaper;

/**
 * Has no members here, unlike the Android 16 class, which is Parcelable and built through a
 * Builder.
 */
public final class WallpaperDescription
{
}
