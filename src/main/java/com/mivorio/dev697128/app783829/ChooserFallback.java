/*
 * Finds out through the application's PackageManager which wallpaper routes the device can start:
 * an app that takes image data by ACTION_ATTACH_DATA, or the system's ACTION_SET_WALLPAPER picker.
 * showFallback starts the picker.
 */
package com.mivorio.dev697128.app783829;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The system's wallpaper picker, for when no "Set as" chooser can be started.
 */
public class ChooserFallback
{
    private static PackageManager packageManager()
    {
        return MivorioApplication.getInstance().getPackageManager();
    }

    /**
     * Whether an app handles ACTION_ATTACH_DATA for images.
     */
    public static boolean useChooser()
    {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("image/*");
        // With flags 0 the match is not limited to DEFAULT-category activities, so any matching
        // activity makes this true.
        return !packageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Whether the system's wallpaper picker resolves.
     */
    public static boolean hasFallback()
    {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(packageManager()) != null;
    }

    public static void showFallback(Activity activity)
    {
        // startActivity throws ActivityNotFoundException when nothing resolves the intent;
        // hasFallback tells whether something does.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
