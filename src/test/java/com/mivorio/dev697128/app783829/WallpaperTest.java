/*
 * Checks setting a photo as wallpaper from the index's long-press menu and from the viewer's menu.
 * With storage permission, the photo is copied into a folder under public Pictures, and a chooser
 * around ACTION_ATTACH_DATA starts for a MediaStore URI. Without permission, the permission is
 * requested with code 2, after a rationale dialog when one is due. Where no chooser can start, the
 * system picker is used if it resolves; otherwise WallpaperManager sets the bitmap and one toast
 * confirms it.
 */
package com.mivorio.dev697128.app783829;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest
{
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application application = RuntimeEnvironment.getApplication();

    private static byte[] copy(String name) throws Exception
    {
        // Copies land in this folder under the public Pictures directory.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Cassette Wallpaper");
        return AppLauncher.read(new FileInputStream(new File(folder, name)));
    }

    /**
     * Chooses "Set as wallpaper" in the long-press menu of the index's thumbnail at position.
     */
    private static void setFromIndex(Gallery146116 index, int position)
    {
        RecyclerView recycler = index.findViewById(R.id.recycler);
        // Item 0 of the index's long-press menu is the wallpaper action; the handler is called
        // directly.
        index.onContextItemSelected(AppLauncher.longPress(recycler.getChildAt(position)).getItem(0));
    }

    private static void assertSetAsChooserStarted(ShadowActivity activity)
    {
        Intent chooser = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, target.getAction());
        // The attach target points into MediaStore's external images, not at the asset provider.
        assertTrue(target.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void indexMenuCopiesPhotoAndOffersSetAsChooser() throws Exception
    {
        // Granted up front, so no permission request interrupts the flow.
        shadowOf(application).grantPermissions(STORAGE);
        Gallery146116 index = AppLauncher.launch().get();

        setFromIndex(index, 1);
        // The first copy is wallpaper.jpg and the next is wallpaper1.jpg, so an earlier copy is
        // not overwritten.
        assertArrayEquals(AppLauncher.asset("green.jpg"), copy("wallpaper.jpg"));
        assertSetAsChooserStarted(shadowOf(index));
        setFromIndex(index, 2);
        assertArrayEquals(AppLauncher.asset("blue.jpg"), copy("wallpaper1.jpg"));
        assertSetAsChooserStarted(shadowOf(index));

        // A thumbnail without an adapter position gives item id -1.
        index.onContextItemSelected(new ContextMenuBuilder(index).add(1, -1, 0, "wallpaper"));
        // An item id of -1 starts nothing.
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void withoutPermissionItIsRequestedAndTheResultDecides()
    {
        Gallery146116 index = AppLauncher.launch().get();
        setFromIndex(index, 0);
        // Without the grant, choosing the item requests WRITE_EXTERNAL_STORAGE with request code 2
        // instead of copying.
        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] { STORAGE }, request.requestedPermissions);
        // Cleared so the next null check sees only what the permission result starts.
        shadowOf(index).clearNextStartedActivities();

        // A denial starts nothing; a grant resumes the pending request for photo 0 and starts the
        // chooser.
        index.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
        assertNull(shadowOf(index).getNextStartedActivity());
        index.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
        assertSetAsChooserStarted(shadowOf(index));
    }

    @Test
    public void rationaleDialogRequestsOnlyOnOk()
    {
        // With a rationale due, the menu item shows a dialog first.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Gallery146116_Content viewer = AppLauncher.openViewer(AppLauncher.launch().get(), 0).get();

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button requests nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(viewer).getLastRequestedPermission());

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only OK leads to the request, with the same code 2.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    }

    @Test
    public void viewerSetsTheCurrentPhoto() throws Exception
    {
        shadowOf(application).grantPermissions(STORAGE);
        Gallery146116_Content viewer = AppLauncher.openViewer(AppLauncher.launch().get(), 0).get();
        // Switched without animation, so the current item is 2 at once and the menu acts on
        // blue.jpg.
        viewer.pager.setCurrentItem(2, false);

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // The first copy made in this test is again named wallpaper.jpg.
        assertArrayEquals(AppLauncher.asset("blue.jpg"), copy("wallpaper.jpg"));
        assertSetAsChooserStarted(shadowOf(viewer));
    }

    @Test
    public void withoutChooserThePickerStartsWhereItResolves()
    {
        shadowOf(application).grantPermissions(STORAGE);
        // With activity checking on, only intents registered with the package manager resolve. The
        // ResolveInfo below makes ACTION_SET_WALLPAPER resolve while the Set-as chooser cannot
        // start.
        shadowOf(application).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new android.content.pm.ActivityInfo();
        picker.activityInfo.packageName = "wallpaper.picker";
        picker.activityInfo.name = "wallpaper.picker.Picker";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        Gallery146116_Content viewer = AppLauncher.openViewer(AppLauncher.launch().get(), 1).get();

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutChooserOrPickerWallpaperManagerSetsItAndToastsOnce()
    {
        shadowOf(application).grantPermissions(STORAGE);
        shadowOf(application).checkActivities(true);
        Gallery146116 index = AppLauncher.launch().get();
        setFromIndex(index, 0);

        // Nothing resolves, so WallpaperManager receives the bitmap directly as the system
        // wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two change broadcasts still yield one toast.
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void disabledWallpapersLeaveTheItemOutOfTheViewerMenu()
    {
        Gallery146116 index = AppLauncher.launch().get();
        // Set after the index is up and before the viewer opens, so the viewer's menu is built
        // with wallpapers unsupported.
        shadowOf(WallpaperManager.getInstance(application)).setIsWallpaperSupported(false);
        Gallery146116_Content viewer = AppLauncher.openViewer(index, 0).get();

        MenuBuilder menu = new MenuBuilder(viewer);
        viewer.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.set_as_wallpaper));
    }
}
