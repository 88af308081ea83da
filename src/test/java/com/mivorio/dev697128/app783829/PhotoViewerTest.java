/*
 * Checks the photo viewer opened from the launcher: the starting page and its content, caption
 * toggling across pages and across recreation, the options menu, and going up to the index. Pages
 * are reached through the activity's pager and pagerAdapter fields, which is why the test sits in
 * the app's package.
 */
package com.mivorio.dev697128.app783829;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest
{
    private static View page(Gallery146116_Content viewer, int position)
    {
        // Each fragments entry is a reference whose get gives the fragment; getView is null until
        // that page's view exists, so only pages already made can be read.
        return viewer.pagerAdapter.fragments.get(position).get().getView();
    }

    private static boolean captionsShown(Gallery146116_Content viewer, int position)
    {
        return page(viewer, position).findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    @Test
    public void viewerOpensOnTappedPhotoWithItsTitleCaptionAndImage()
    {
        Gallery146116_Content viewer = AppLauncher.openViewer(AppLauncher.launch().get(), 2).get();

        // Tapping child 2 sends index_position 2, and the pager opens there.
        assertEquals(2, viewer.pager.getCurrentItem());
        View page = page(viewer, 2);
        assertEquals("Blue", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("A blue placeholder photo", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        ImageView photo = page.findViewById(R.id.photo);
        // A null tag and a bitmap show that the photo finished loading.
        assertNull(photo.getTag());
        assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap());

        // An intent without index_position falls back to the first page.
        Gallery146116_Content withoutIndex = Robolectric.buildActivity(Gallery146116_Content.class, new Intent()).setup().get();
        assertEquals(0, withoutIndex.pager.getCurrentItem());
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation()
    {
        ActivityController<Gallery146116_Content> controller = AppLauncher.openViewer(AppLauncher.launch().get(), 0);
        Gallery146116_Content viewer = controller.get();
        // Captions start shown.
        assertTrue(captionsShown(viewer, 0));

        // One click hides the panel on every page made so far: page 0 and its neighbour, page 1,
        // which ViewPager keeps ready by default.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertFalse(captionsShown(viewer, 0));
        assertFalse(captionsShown(viewer, 1));
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertTrue(captionsShown(viewer, 0));
        assertTrue(captionsShown(viewer, 1));

        // A third toggle leaves captions off before recreation, and the recreated page 0 keeps
        // that state.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        viewer = controller.recreate().get();
        // Idling lets the recreated pager attach its pages before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(captionsShown(viewer, 0));
        // Page 2 is made only now, and starts with captions off.
        viewer.pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(captionsShown(viewer, 2));
    }

    @Test
    public void optionsMenuHoldsCaptionsWallpaperAndShare()
    {
        Gallery146116_Content viewer = AppLauncher.openViewer(AppLauncher.launch().get(), 0).get();
        MenuBuilder menu = new MenuBuilder(viewer);
        // Called directly on a fresh MenuBuilder, so the count holds only what the viewer adds.
        viewer.onCreateOptionsMenu(menu);

        assertEquals(3, menu.size());
        assertNotNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.share));
    }

    @Test
    public void homeOnViewerGoesUpToIndexWhichHasNoUpArrow()
    {
        Gallery146116 index = AppLauncher.launch().get();
        // The index has no reachable parent, so it shows no up arrow.
        assertEquals(0, index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        Gallery146116_Content viewer = AppLauncher.openViewer(index, 1).get();
        assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Home goes up by starting the index with CLEAR_TOP and finishing the viewer.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        Intent started = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Gallery146116.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(viewer.isFinishing());
    }
}
