/*
 * Answers whether the app may offer to set a wallpaper by asking WallpaperManager, reached through
 * the application instance.
 */
package com.mivorio.dev697128.app783829;

import android.app.WallpaperManager;
import android.os.Build;

public class Capabilities
{
    /**
     * True when this device does not support wallpapers or the user may not set one.
     */
    public static boolean isWallpaperDisabled()
    {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // isWallpaperSupported exists from API 23 and isSetWallpaperAllowed from API 24, so each
        // check is gated by version; below API 23 the answer is always false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !wallpaperManager.isWallpaperSupported()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !wallpaperManager.isSetWallpaperAllowed();
    }
}
