/*
 * Checks sharing a photo from the index's long-press menu and from the viewer's share action and
 * long-press menu, as well as the content provider that serves assets. Each share must start a
 * chooser around an ACTION_SEND of image/jpeg whose stream URI names the asset under the provider,
 * and reading that URI must give the asset's bytes. The provider also reports name, size, type and
 * data columns, and leaves out size for an asset it cannot find.
 */
package com.mivorio.dev697128.app783829;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class ShareTest
{
    /**
     * The provider's content URI; the asset's path inside the assets folder follows the last
     * slash.
     */
    private static final String PROVIDER = "content://com.mivorio.dev697128.app783829.provider.FileAssetProvider/";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Checks that a share chooser was started and that its stream reads back as the named photo.
     */
    private void assertSharedPhoto(ShadowActivity activity, String name) throws Exception
    {
        Intent chooser = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps the real ACTION_SEND in EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse(PROVIDER + "Gallery146116/gallery_783829_697128_146116/" + name), stream);
        // Equal bytes show that the provider streams the asset unchanged.
        assertArrayEquals(AppLauncher.asset(name), AppLauncher.read(resolver.openInputStream(stream)));
    }

    @Test
    public void indexLongPressSharesThatPhoto() throws Exception
    {
        Gallery146116 index = AppLauncher.launch().get();
        ContextMenu menu = AppLauncher.longPress(((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(2));
        // Item 1 carries group id 3; choosing it shares the photo of the pressed thumbnail, child
        // 2, which is blue.jpg.
        assertEquals(3, menu.getItem(1).getGroupId());

        // ContextMenuBuilder does not dispatch clicks, so the handler is called directly.
        index.onContextItemSelected(menu.getItem(1));
        assertSharedPhoto(shadowOf(index), "blue.jpg");
    }

    @Test
    public void viewerSharesTheCurrentPhotoFromActionAndLongPress() throws Exception
    {
        Gallery146116_Content viewer = AppLauncher.openViewer(AppLauncher.launch().get(), 1).get();
        // The viewer was opened on page 1, so it shares that page's photo, green.jpg.
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertSharedPhoto(shadowOf(viewer), "green.jpg");

        View photo = viewer.pagerAdapter.fragments.get(1).get().getView().findViewById(R.id.photo);
        ContextMenu menu = AppLauncher.longPress(photo);
        // The viewer's long-press menu has two items; item 1 shares the same current photo.
        assertEquals(2, menu.size());
        viewer.onContextItemSelected(menu.getItem(1));
        assertSharedPhoto(shadowOf(viewer), "green.jpg");
    }

    @Test
    public void providerDescribesAnAsset() throws Exception
    {
        Uri uri = Uri.parse(PROVIDER + "Gallery146116/gallery_783829_697128_146116/red.jpg");
        // getType reports the asset's MIME type without opening it.
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("red.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(AppLauncher.asset("red.jpg").length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)));
            // The DATA column holds the bare file name, not a path.
            assertEquals("red.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
        }
    }

    @Test
    public void missingAssetHasNoSizeAndCannotBeOpened()
    {
        Uri uri = Uri.parse(PROVIDER + "Gallery146116/gallery_783829_697128_146116/missing.jpg");
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // getColumnIndex gives -1 for an absent column: a missing asset yields only the other
            // three columns.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
            assertEquals(3, cursor.getColumnCount());
        }
        try {
            resolver.openInputStream(uri);
            fail("opened a missing asset");
        } catch (FileNotFoundException e) {
            // The FileNotFoundException message is fixed: Unable to open, followed by the URI.
            assertEquals("Unable to open " + uri, e.getMessage());
        }
    }
}
