/*
 * Checks the launcher screen: one loaded thumbnail per photo, sized for the grid, with the title
 * and the ad layout. It also checks the intent that a thumbnail tap sends to the viewer.
 */
package com.mivorio.dev697128.app783829;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest
{
    @Test
    public void launcherShowsOneLoadedThumbnailPerPhoto()
    {
        ActivityController<Gallery146116> controller = AppLauncher.launch();
        Gallery146116 activity = controller.get();

        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Three children means all three photos are laid out.
        assertEquals(3, recycler.getChildCount());
        // The default 320 px wide screen: a third is 106 px, rounded up to 4 columns of 80 px.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            assertEquals(80, thumbnail.getLayoutParams().width);
            // A null tag shows that the load finished and set the drawable, by cache hit or by
            // task.
            assertNull(thumbnail.getTag());
            assertNotNull(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
        }
        assertEquals("Photos", activity.getSupportActionBar().getTitle());
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.contentAdLayout)).getChildCount());

        controller.pause().stop().destroy();
        // After destroy, the activity has detached its adapter from the grid.
        assertNull(recycler.getAdapter());
    }

    @Test
    public void tapOnThumbnailOpensViewerOnThatPhoto()
    {
        Gallery146116 activity = AppLauncher.launch().get();
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(1).performClick();

        // The tap's intent is only recorded. index_position carries the tapped position, here 1,
        // and CLEAR_TOP reuses a viewer that is already open.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery146116_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
