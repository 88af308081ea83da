/*
 * Test helpers that start the launcher activity, open the viewer by tapping a thumbnail, build
 * long-press context menus and read assets as bytes. launch must run first in each test, since it
 * also replaces the AsyncTask executor that photo loading uses.
 */
package com.mivorio.dev697128.app783829;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Drives the app as a user does: started from the manifest's MAIN/LAUNCHER entry, and on from
 * there by taps and menus.
 */
final class AppLauncher
{
    static ActivityController<Gallery146116> launch()
    {
        // Photos decode as soon as they are asked for, so each test sees them once the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER activity, which these
        // tests expect to be Gallery146116.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<Gallery146116> controller = Robolectric.buildActivity(Gallery146116.class, intent).setup();
        // Idling runs the onPostExecute calls that the inline decodes posted to the main looper,
        // so thumbnails are set when launch returns.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Taps the index's thumbnail at position and starts the activity that the tap asked for.
     */
    static ActivityController<Gallery146116_Content> openViewer(Gallery146116 index, int position)
    {
        RecyclerView recycler = index.findViewById(R.id.recycler);
        // getChildAt counts laid-out children, which match adapter positions only while the list
        // shows its items from the first.
        recycler.getChildAt(position).performClick();
        // Robolectric records the intent instead of starting it, so the activity is built here by
        // hand.
        Intent intent = shadowOf(index).getNextStartedActivity();
        ActivityController<Gallery146116_Content> controller = Robolectric.buildActivity(Gallery146116_Content.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * The context menu that a long press on the view opens.
     */
    static ContextMenu longPress(View view)
    {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        // createContextMenu lets the view and its registered listener, such as an activity that
        // called registerForContextMenu, add their items.
        view.createContextMenu(menu);
        return menu;
    }

    static byte[] read(InputStream in) throws IOException
    {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // InputStream.transferTo needs Java 9 or later; the try block closes the passed
            // stream.
            stream.transferTo(out);
            return out.toByteArray();
        }
    }

    static byte[] asset(String name) throws IOException
    {
        // Paths are relative to the assets folder; name is a file such as red.jpg.
        return read(RuntimeEnvironment.getApplication().getAssets().open("Gallery146116/gallery_783829_697128_146116/" + name));
    }
}
