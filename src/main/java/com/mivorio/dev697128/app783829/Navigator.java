/*
 * Starts the given intent from the given activity, adding nothing.
 */
package com.mivorio.dev697128.app783829;

import android.app.Activity;
import android.content.Intent;

public class Navigator
{
    public static void start(Activity activity, Intent intent)
    {
        activity.startActivity(intent);
    }
}
