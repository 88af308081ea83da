/*
 * Reads the theme resource id that the manifest declares on the application element.
 */
package com.mivorio.dev697128.app783829;

import android.content.Context;

public class ThemeHelper
{
    /**
     * The theme that the app runs with: the manifest's application theme.
     */
    public static int getThemeId(Context context)
    {
        return context.getApplicationInfo().theme;
    }
}
