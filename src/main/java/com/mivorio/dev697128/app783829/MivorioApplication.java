/*
 * Holds the running Application in a static field so static helpers such as Capabilities and
 * ChooserFallback can reach a Context.
 */
package com.mivorio.dev697128.app783829;

import android.app.Application;

/**
 * The manifest's Application; code without a Context of its own reaches the app through it.
 */
public class MivorioApplication extends Application
{
    private static MivorioApplication instance;

    public static MivorioApplication getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Null until Application.onCreate runs.
        instance = this;
    }
}
