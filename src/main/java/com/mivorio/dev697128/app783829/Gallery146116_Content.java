/*
 * Shows the bundled gallery photos in a swipeable pager, one fragment per entry of a string-array
 * resource, and lets the user toggle captions, share the visible photo or set it as wallpaper. A
 * single captionState flag is pushed into fragments by the page-change callbacks and the options
 * menu. The adapter keeps weak references to live fragments so that a toggle also reaches
 * off-screen pages that still exist. Setting wallpaper runs through ensureStoragePermission, which
 * either asks for runtime permission (answered in onRequestPermissionsResult) or calls
 * setAsWallpaper directly. A receiver registered in onCreate and unregistered in onDestroy shows a
 * success toast when wallpaperPending is set.
 */
package com.mivorio.dev697128.app783829;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev697128.app783829.ads.AdSlot;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery146116_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Shared by every instance of the activity; isParentReachable delegates to it.
     */
    private static ParentChecker parentChecker = new ParentChecker();

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int currentIndex = -1;
    /**
     * When true, onCreate jumps to the page named by the "index_position" intent extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Read once when the activity is constructed; it gates the menu items, the context-menu entry
     * and all of setAsWallpaper.
     */
    private boolean wallpaperEnabled = !Capabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    // Use a call back to check if the wallpaper was set.
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set to true just before WallpaperManager.setStream and reset on IOException; the receiver
     * toasts only while it is true, then clears it, so wallpaper changes made by other apps are
     * ignored.
     */
    private boolean wallpaperPending = false;

    /**
     * Starts as a copy of captionsEnabled, but onCreate and onRestoreInstanceState overwrite it
     * from saved state; captionsEnabled itself only decides whether the captions menu item is
     * kept.
     */
    private boolean captionState = captionsEnabled;
    private ImageLoader imageLoader = null;
    /**
     * Set to 2 in ensureStoragePermission; onRequestPermissionsResult matches on that same value.
     */
    private int storagePermissionRequestCode;

    // Save a photo from the app to external storage, and return the URI.
    private Uri exportPhoto(int pagerIndex, boolean isWallpaper) {
        // An index outside the photo array yields an empty path, and the method then returns null.
        String photoPath = getPhotoPath(pagerIndex);
        File destinationFile = null;
        Uri rtnVal = null;
        if (photoPath != "") {
            Uri uri = Uri.parse(photoPath);
            if (uri != null) {
                // The asset path's last segment is the file name, e.g. ".../sunset.jpg" gives
                // "sunset.jpg", and the extension is taken from the last dot inclusive, giving
                // ".jpg".
                String fileName = uri.getLastPathSegment();
                String extension = fileName.substring(fileName.lastIndexOf("."));
                // For wallpaper exports the base name becomes "wallpaper" and the original
                // extension is kept, so "sunset.jpg" is written as "wallpaper.jpg" before
                // uniqueness numbering.
                if (isWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }
                File pictureDir;
                // API 8 and later use the public Pictures directory; older builds assemble the
                // same folder by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictureDir = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                            File.separator + "Cassette Wallpaper");
                } else {
                    pictureDir = new File(
                            Environment.getExternalStorageDirectory() +
                                    File.separator + "Pictures" + File.separator +
                                    "Cassette Wallpaper");
                }
                if (!pictureDir.exists()) {
                    pictureDir.mkdirs();
                }
                String destinationPath = pictureDir.getAbsolutePath();
                if (destinationPath != null) {
                    destinationPath = uniqueFilePath(destinationPath, fileName, extension);
                }
                if (destinationPath != null) {
                    rtnVal = Uri.parse(destinationPath);
                    if (rtnVal != null) {
                        destinationFile = new File(rtnVal.getPath());
                    }
                }
                if (destinationFile != null) {
                    // Copy asset to file
                    try {
                        // After the copy, the media-scanner broadcast lets MediaStore index the
                        // new file, which setAsWallpaper later queries by path.
                        copyAssetToFile(
                                getResources().getAssets().openFd(photoPath),
                                destinationFile);
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, rtnVal);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return rtnVal;
    }

    // Given a directory and filename, find a unique version. If the name
    // already exists, then number it.
    private static String uniqueFilePath(String directory, String filename, String extension) {
        String name = filename + extension;
        File file = new File(directory, name);
        int num = 0;
        while (file.exists()) {
            num++;
            name = filename + num + extension;
            file = new File(directory, name);
        }
        return "file://" + directory + File.separator + name;
    }

    /**
     * Non-static so it can read and clear the activity's wallpaperPending; it receives
     * ACTION_WALLPAPER_CHANGED through the registration in onCreate.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                // Assume that wallpaper change was successful.
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    // Make sure we have permission to write to external storage so that export photo works. Pre API23
    // the user grants this permission when installing the app, but post API23 the app must ask for
    // permission at runtime.
    private void ensureStoragePermission() {
        storagePermissionRequestCode = 2;
        // If permission is already granted, the wallpaper step runs at once for the visible page;
        // otherwise it waits for onRequestPermissionsResult with request code 2.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // The rationale dialog requests the permission only on OK; Cancel dismisses it and the
            // wallpaper flow stops there.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // We only respond to positive button choice
                        if (id != DialogInterface.BUTTON_POSITIVE) {
                            return;
                        }
                        //re-request
                        ActivityCompat.requestPermissions(Gallery146116_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
                    }
                };
                new AlertDialog.Builder(this).
                        setMessage(getString(R.string.file_save_permission_request)).
                        setPositiveButton(android.R.string.ok, dialogListener).
                        setNegativeButton(android.R.string.cancel, dialogListener).
                        create().
                        show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }

        } else {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    // Tell the fragment whether captions should be visible or not.
    private void applyFragmentState(int index, boolean showCaptions, boolean showAnimation)
    {
        // The bounds check lets callers pass position + 1 past the last page without effect.
        if (index >= 0 && index < pagerAdapter.getCount())
        {
            // instantiateItem returns the existing fragment for the position or creates one
            // through getItem, and records it in the adapter's fragments map.
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
            if (fragment != null)
            {
                fragment.setCaptionsVisible(showCaptions, showAnimation);
            }
        }
    }

    // Copy an asset file into the provided destination
    private static void copyAssetToFile(AssetFileDescriptor in, File destFile) throws IOException {
        InputStream itr = null;
        OutputStream out = null;
        try {
            // Copies in 8 KB chunks until read signals end of stream with -1.
            byte[] buf = new byte[8192];
            itr = new BufferedInputStream(in.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            int len = 0;
            while ((len = itr.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output flushes its remaining bytes, so a write failure can
            // surface here; an exception from close is rethrown to the caller.
            try {
                if (itr != null)
                    itr.close();
                if (out != null)
                    out.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    // Fill out and return an Intent to share the currently displayed photo.
    private Intent createShareIntent(int pagerIndex)
    {
        // Returns null when sharing is off or no photo path exists for the index; otherwise it
        // returns a chooser wrapping an ACTION_SEND intent.
        Intent rtnVal = null;
        if (shareEnabled)
        {
            if (shareEnabled)
            {
                rtnVal = new Intent(Intent.ACTION_SEND);
                // The MIME type is fixed to JPEG whatever the file's extension.
                rtnVal.setType("image/jpeg");

                String path = getPhotoPath(pagerIndex);
                if (path != "")
                {
                    // The stream URI appends the asset-relative path to the app's
                    // FileAssetProvider authority, so the receiving app reads the photo through
                    // that content authority rather than from a file.
                    rtnVal.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("content://com.mivorio.dev697128.app783829.provider.FileAssetProvider/" + path));
                }
                else
                {
                    rtnVal = null;
                }
            }
            if (rtnVal != null)
            {
                rtnVal = Intent.createChooser(rtnVal, getString(R.string.share_using));
            }
        }
        return rtnVal;
    }

    // Calculate and return a path to a photo asset, given the view pager
    // index.
    private String getPhotoPath(int pagerIndex)
    {
        String rtnVal = "";
        // The resource array is re-read on every call; e.g. index 0 with files[0] = "a.jpg" yields
        // "Gallery146116/gallery_783829_697128_146116/a.jpg", a path relative to the assets root.
        String[] files = getResources().getStringArray(R.array.Gallery146116_photo_files);
        if ((pagerIndex >= 0) && (pagerIndex < files.length) && (files[pagerIndex] != ""))
        {
            rtnVal = "Gallery146116/gallery_783829_697128_146116/" + files[pagerIndex];
        }
        return rtnVal;
    }

    // Page change callbacks. They keep the captions state of the pages
    // coming on screen in sync.
    @Override
    public final void onPageScrollStateChanged(int position)
    {
        // Nothing to do.
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // During a drag, both the page at position and the one to its right can be on screen, so
        // both get the current caption state without animation before they are seen.
        applyFragmentState(position, captionState, /*animate*/false);
        applyFragmentState(position + 1, captionState, /*animate*/false);
    }

    @Override
    public final void onPageSelected(int position)
    {
        pager.e = null;
        // The page that becomes current is forced to the current caption state.
        applyFragmentState(position, captionState, /*animate*/false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery146116_activity_title) ;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId()
    {
        int rtnVal = super.getDetailOverridesResId() ;
        // Maps the base class's unpinned detail styles to their pinned counterparts, keeping the
        // with-image or no-image choice; any other style passes through unchanged.
        if (rtnVal == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            rtnVal = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (rtnVal == R.style.DetailOverrides_UnpinnedNoImage)
        {
            rtnVal = R.style.DetailOverrides_PinnedNoImage ;
        }
        return rtnVal ;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false ;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    // After an item is selected from the context menu, dispatch it to the correct handler.
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Group IDs match those added in onCreateContextMenu: 1 is wallpaper and 3 is share; group
        // 2 is consumed with no action, and unknown groups go to the superclass.
        int currentPos = pager.getCurrentItem();
        if (currentPos != -1)
        {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        ensureStoragePermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent intent = createShareIntent(currentPos);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;

                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery146116_activity_title);

        // Initialize from saved instance state, if any
        captionState = (savedInstanceState == null) ? captionsEnabled : savedInstanceState.getBoolean("CaptionState", true);

        imageLoader = ImageLoader.getInstance(this) ;

        // Register a handler for wallpaper change events. This is to get a pop up.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before any wallpaper can be set so the change broadcast is caught; it is
        // paired with the unregister in onDestroy.
        registerReceiver(wallpaperReceiver, intentFilter);

        // captionState is already settled by this point, which matters because getItem passes it
        // to each new fragment.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);

        // 16dp converted to pixels for the current screen, e.g. 32 px at density 2.0.
        int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // Scroll the viewpager to the foreground index from the intent
        if (useIntentIndex) {
            int index = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A missing extra or -1 leaves the pager on page 0; otherwise it jumps without
                // scroll animation.
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }
        LinearLayout contentAdWrapper = findViewById(R.id.contentAdLayout);
        // onDelayedAdLoad repeats this load into the same layout.
        AdBanner.load(this, contentAdWrapper, AdSlot.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // These group IDs must match the switch in onContextItemSelected.
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        // Disabled features are removed from the inflated menu; the share item is added in code
        // with R.id.share so onOptionsItemSelected can match it, and it always appears as a
        // toolbar action with the share icon.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null)
        {
            if (!captionsEnabled)
            {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled)
        {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null)
            {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null)
                {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBanner.load(this, findViewById(R.id.contentAdLayout), AdSlot.CONTENT);
    }

    @Override
    public void onDestroy()
    {
        // Undoes the registration made in onCreate, so the receiver does not outlive the activity.
        super.onDestroy();

        // Unregister the wallpaper handler.
        unregisterReceiver(wallpaperReceiver);
    }

    // After an item is selected from the options menu, dispatch it to the correct handler.
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.captions:
                // Flips the shared flag, animates the visible page, then updates the other live
                // fragments without animation. References that were cleared or collected yield
                // null and are skipped; pages created later pick up captionState through getItem
                // and the paging callbacks.
                captionState = !captionState;
                // Flip captions state for current fragment
                int currentIndex = pager.getCurrentItem();
                applyFragmentState(currentIndex, captionState, /*animate*/true);
                // Flip captions state for all fragments not current, and that exist
                for (int idx = 0; idx < pagerAdapter.getCount(); idx++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> reference = pagerAdapter.fragments.get(idx);
                    if (reference != null) {
                        fragment = reference.get();
                    }
                    PhotoViewerFragment curFragment = (PhotoViewerFragment) fragment;
                    if (idx != currentIndex && curFragment != null) {
                        curFragment.setCaptionsVisible(captionState, /*animate*/false);
                    }
                }
                return true;

            case R.id.set_as_wallpaper:
                // Goes through the same permission check as the context-menu entry.
                ensureStoragePermission();
                return true;

            case R.id.share:
                // Opens the chooser built for the page that is visible now.
                startActivity(createShareIntent(pager.getCurrentItem()));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request code 2 comes from ensureStoragePermission. An empty grantResults means the
            // request was cancelled. On a grant, the flow resumes for whichever page is current at
            // callback time.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //get the file and then setas
                    setAsWallpaper(pager.getCurrentItem());
                    // okay to store externally
                }
                return;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState)
    {
        // Restore activity variables
        if (inState != null)
        {
            // The key saved by onSaveInstanceState; defaults to true when absent.
            captionState = inState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(inState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Save activity variables
        super.onSaveInstanceState(outState);
        if (outState != null)
        {
            // Written after super so the activity's own key sits alongside the framework state.
            outState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_main) ;
    }

    // Launch an in-app or system Activity to display and set the photo selected by the view pager
    // as the system wallpaper.
    private void setAsWallpaper(int pagerIndex)
    {
        if (wallpaperEnabled)
        {
            // Below API 9, when no chooser is wanted, the asset bytes go straight to
            // WallpaperManager; otherwise the photo is exported to shared storage and handed to
            // another app to set.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ChooserFallback.useChooser())
            {
                String path = getPhotoPath(pagerIndex);
                if (path != "")
                {
                    try {
                        // Marked pending before setStream so the resulting WALLPAPER_CHANGED
                        // broadcast produces the success toast.
                        wallpaperPending = true;
                        InputStream in = getResources().getAssets().open(path);
                        WallpaperManager.getInstance(this).setStream(in);
                        in.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                if (wallpaperEnabled)
                {
                    String path = getPhotoPath(pagerIndex);
                    if (path != "")
                    {
                        // Passes wallpaperEnabled, which is true on this path, so the export is
                        // named "wallpaper" plus an optional number and the original extension.
                        Uri uri = exportPhoto(pagerIndex, wallpaperEnabled);
                        File file = new File(uri.getPath());

                        // Create a bare-bone Intent to 'set as wallpaper' this file.
                        String filePath = file.getAbsolutePath();
                        // Looks for a MediaStore row whose DATA column equals the exported file's
                        // absolute path; if it is found, its _ID forms the content URI, e.g. id 57
                        // gives EXTERNAL_CONTENT_URI/57.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{filePath}, null);
                        Uri imageUri = null;
                        if (cursor != null && cursor.moveToFirst())
                        {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else if (file.exists())
                        {
                            // If the scanner has not indexed the file yet, a row is inserted for
                            // it, and the insert returns the content URI.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null)
                        {
                            cursor.close();
                        }
                        if (imageUri != null)
                        {
                            // ACTION_ATTACH_DATA with an image MIME type and read/write grants
                            // lets the chosen app, such as a wallpaper picker, open the content
                            // URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            // Wrap the intent in a chooser and start it in a new task.
                            Intent setAsIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // Started in a new task, as the flag requests.
                            setAsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(setAsIntent);
                            } catch (ActivityNotFoundException e) {
                                // If no app handles the intent, ChooserFallback's own UI is shown
                                // when one exists; otherwise the asset is written directly through
                                // WallpaperManager, and a NullPointerException there is swallowed.
                                if (ChooserFallback.hasFallback())
                                {
                                    ChooserFallback.showFallback(this);
                                }
                                else
                                {
                                    try
                                    {
                                        if (path != "")
                                        {
                                            try {
                                                wallpaperPending = true;
                                                InputStream in = getResources().getAssets().open(path);
                                                WallpaperManager.getInstance(this).setStream(in);
                                                in.close();
                                                getActivityTitleForAnalytics();
                                            } catch (IOException err) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException err)
                                    {
                                        // Unable to set wallpaper for some reason. Just ignore.
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * FragmentStatePagerAdapter creates page fragments on demand and destroys off-screen ones
     * while saving their state; the fragments map lets the activity reach the ones still alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        // Fragments currently instantiated, by pager position
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            // Clearing the reference makes caption toggling skip this destroyed fragment; the map
            // entry stays, holding a null referent.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> reference = fragments.get(position);
            if (reference != null)
            {
                reference.clear();
            }
        }

        @Override
        public final int getCount()
        {
            // The page count is the length of the files array; the titles and captions arrays are
            // indexed by the same position in getItem.
            return getResources().getStringArray(R.array.Gallery146116_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position)
        {
            Resources res = getResources();
            if (res != null)
            {
                String[] files = res.getStringArray(R.array.Gallery146116_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery146116_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery146116_photo_captions);
                if (files != null && titles != null && captions != null)
                {
                    // New pages receive the current captionState so they match the last toggle.
                    return PhotoViewerFragment.newInstance("Gallery146116/gallery_783829_697128_146116/" + files[position],
                            titles[position], captions[position], captionState, imageLoader);
                }
            }
            // Null is returned only when resources or any of the arrays are unavailable.
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            // Any earlier reference for this position is cleared and replaced, so the map points
            // at the fragment instance now shown there.
            Object item = super.instantiateItem(container, position);
            if (item != null)
            {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> reference = fragments.get(position);
                if (reference != null)
                {
                    reference.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return item;
        }
    }

}
