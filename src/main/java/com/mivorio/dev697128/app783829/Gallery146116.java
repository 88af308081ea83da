/*
 * Shows the gallery's photos as a grid of thumbnails and lets the user open one, set it as
 * wallpaper or share it. onCreate sizes the thumbnails from the display and attaches
 * ThumbnailAdapter, whose holders send taps to openPhotoDetail and build a long-press menu whose
 * item ids are adapter positions. Choosing wallpaper first checks the storage permission, carrying
 * the position through pendingPosition until onRequestPermissionsResult. applyWallpaper then
 * copies the asset into the public Pictures folder, finds or inserts its MediaStore row and offers
 * it to a chooser, or writes it straight through WallpaperManager. The wallpaperSetPending flag
 * ties that direct write to WallpaperReceiver's success toast, and sharing hands out a content URI
 * that FileAssetProvider serves.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photos Index
 */
public class Gallery146116 extends MivorioActivity implements PhotoClickListener
{

    /**
     * Static, so every instance shares these flags and the static ThumbnailHolder can read them
     * when deciding whether to offer a context menu.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads; when false, no wallpaper menu item is added and
     * applyWallpaper does nothing.
     */
    private static boolean wallpaperEnabled = !Capabilities.isWallpaperDisabled();
    /**
     * Registered in onCreate and unregistered in onDestroy, so one receiver serves the activity
     * for as long as it exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    //
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    ThumbnailAdapter thumbnailAdapter;
    //
    private int pendingPosition;
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or by
     * WallpaperReceiver; the chooser path never sets it, so a chooser pick is followed by no
     * success toast.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Set to 2, the request code that onRequestPermissionsResult handles.
     */
    int storagePermissionRequestCode;
    //
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * -1 means the theme has not been looked up yet; onCreate fills it only on that value.
     */
    int themeId = -1;
    /**
     * 1 selects the grid with spacing decoration; any other value gives a plain vertical list.
     */
    private int layoutType = 1;
    private int lastIndex = -1;

    /**
     * Re-reads the photo-files string array on each call; for an entry a.jpg the result is
     * Gallery146116/gallery_783829_697128_146116/a.jpg. Callers treat an empty result as no photo,
     * and an index outside the array throws.
     */
    private String getPhotoPath(int index)
    {
        String path = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery146116_photo_files);

        if (photoFiles[index] != "") {
            path = "Gallery146116/gallery_783829_697128_146116/" + photoFiles[index];
        }
        return path;
    }

    /**
     * Does nothing unless wallpaper is enabled. On Gingerbread or later, or when ChooserFallback
     * asks for a chooser, it saves a copy of the asset, finds the copy's MediaStore id by absolute
     * path or inserts a row, and offers that media URI to a chooser. Otherwise it streams the
     * asset straight into WallpaperManager.
     */
    private void applyWallpaper(int index)
    {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ChooserFallback.useChooser()) {
                if (wallpaperEnabled) {
                    String path = getPhotoPath(index);
                    if (path != "") {
                        Uri uri = saveWallpaperFile(index, wallpaperEnabled);
                        File file = new File(uri.getPath());
                        String filePath = file.getAbsolutePath();
                        // Reuses an existing row whose DATA equals the saved file's path, so a
                        // file the media store already knows is not inserted twice.
                        Cursor cr = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { filePath }, null);
                        Uri collectionUri = null;
                        if (cr != null && cr.moveToFirst()) {
                            int id = cr.getInt(cr.getColumnIndex(MediaStore.MediaColumns._ID));
                            collectionUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                        } else if (file.exists()) {
                            // No row yet but the copy exists: insert one, and the returned content
                            // URI becomes the chooser's data.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            collectionUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        }
                        // The cursor is closed on both branches before any activity is started.
                        if (cr != null) {
                            cr.close();
                        }
                        if (collectionUri != null) {

                            // ACTION_ATTACH_DATA with an image type asks other apps to use the
                            // image, for example as wallpaper; the URI grants let the picked app
                            // open the media row.
                            Intent setIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            setIntent.setDataAndType(collectionUri, "image/*");
                            setIntent.putExtra("mimeType", "image/*");
                            setIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(setIntent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException ane) {
                                // No activity could show the chooser: use ChooserFallback when it
                                // has one, otherwise set the wallpaper directly from the asset.
                                if (ChooserFallback.hasFallback()) {
                                    ChooserFallback.showFallback(Gallery146116.this);
                                } else {
                                    //looks like there is no chooser activity available
                                    try {
                                        String assetPath = getPhotoPath(index);
                                        if (assetPath != "") {
                                            try {
                                                // Set before setStream so WallpaperReceiver finds it
                                                // when the change broadcast arrives, and reset on
                                                // failure so a later wallpaper change from elsewhere
                                                // shows no toast.
                                                wallpaperSetPending = true;
                                                InputStream imageStream = getResources().getAssets().open(assetPath);
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery146116.this);
                                                wallpaperManager.setStream(imageStream);
                                                imageStream.close();
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e) {
                                                wallpaperSetPending = false;
                                                Toast.makeText(Gallery146116.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                        // ignored
                                    }

                                }
                            }
                        }
                    }
                }
            } else {
                // Before Gingerbread with no chooser requested, no copy or media row is made; the
                // asset goes straight to WallpaperManager with the same pending-flag handling.
                String assetPath = getPhotoPath(index);
                if (assetPath != "") {
                    try {
                        wallpaperSetPending = true;
                        InputStream imageStream = getResources().getAssets().open(assetPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery146116.this);
                        wallpaperManager.setStream(imageStream);
                        imageStream.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(Gallery146116.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                }
            }
        }
    }

    private Uri saveWallpaperFile(int index, boolean isWallpaper)
    {
        Uri wallpaperUri = null;
        String assetPath = getPhotoPath(index);
        if (assetPath != "") {
            Uri wallpaperSourceUri = Uri.parse(assetPath);
            if (wallpaperSourceUri != null) {
                String fileName = wallpaperSourceUri.getLastPathSegment();
                // The extension keeps its dot, so asset file names must contain one; for a.jpg
                // this gives .jpg.
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                if (isWallpaper) {
                    if ((fileName == null) || ("".equals(fileName))) {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if ((fileName == null) || ("".equals(fileName))) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }
                File imageDirFile;
                // From Froyo on, the public Pictures directory is used; older releases build the
                // same path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    imageDirFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cassette Wallpaper");
                } else {
                    imageDirFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cassette Wallpaper");
                }
                // Creates the folder and any missing parents on first use; if that fails, opening
                // the output file throws and the copy is reported by toast.
                if (!imageDirFile.exists()) {
                    imageDirFile.mkdirs();
                }
                String wallpaperFolderPath = imageDirFile.getAbsolutePath();
                String wallpaperFileUri = null;
                final File wallpaperFile;
                if (wallpaperFolderPath != null) {
                    //get a unique file for saving the wallpaper
                    wallpaperFileUri = uniqueFileUri(wallpaperFolderPath, fileName, fileExtension);
                }
                if (wallpaperFileUri != null) {
                    wallpaperUri = Uri.parse(wallpaperFileUri);
                    if (wallpaperUri != null) {
                        wallpaperFile = new File(wallpaperUri.getPath());
                    } else {
                        wallpaperFile = null;
                    }
                } else {
                    wallpaperFile = null;
                }
                if (wallpaperFile != null) {
                    try {
                        // openFd requires the asset to be stored uncompressed in the package.
                        AssetFileDescriptor fd = getResources().getAssets().openFd(assetPath);
                        copyStream(fd, wallpaperFile);
                        // Asks the media scanner to index the new file; the scan may not be done
                        // when applyWallpaper queries MediaStore, and that method then inserts the
                        // row itself.
                        Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri);
                        sendBroadcast(broadcastIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(Gallery146116.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return wallpaperUri;
    }

    private static String uniqueFileUri(String path, String name, String extension)
    {
        String fileName = name + extension;

        File checkFile = new File(path, fileName);
        int index = 0;
        while (checkFile.exists()) {
            index += 1;
            fileName = name + index + extension;
            checkFile = new File(path, fileName);
        }
        return "file://" + path + File.separator + fileName;
    }

    /**
     * Copies in 8 KB chunks until read returns -1 and closes both streams in finally. Errors are
     * logged and rethrown so callers see them; an exception thrown while closing replaces any
     * exception from the copy.
     */
    private static void copyStream(AssetFileDescriptor fd, File destFile) throws IOException
    {
        InputStream fIn = null;
        OutputStream fOut = null;

        try {
            byte[] buf = new byte[8192];
            int len;
            fIn = new BufferedInputStream(fd.createInputStream());
            fOut = new BufferedOutputStream(new FileOutputStream(destFile));
            while ((len = fIn.read(buf)) != -1) {
                fOut.write(buf, 0, len);
            }

        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (fIn != null) {
                    fIn.close();
                }
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException ioe2) {
                ioe2.printStackTrace();
                throw ioe2;
            }

        }
    }

    /**
     * Starts the detail activity, found by class name, through Navigator with the tapped position
     * as index_position; CLEAR_TOP removes activities above an existing instance of it. If the
     * class cannot be found, the tap does nothing.
     */
    @Override
    public void openPhotoDetail(int index)
    {
        try {
            String className = "com.mivorio.dev697128.app783829.Gallery146116_Content";
            Class activityClass = Class.forName(className);
            Intent intent = new Intent(this, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);

            Navigator.start(Gallery146116.this, intent);
        } catch (ClassNotFoundException cnf) {
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery146116_activity_title);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable()
    {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * The item id carries the adapter position and the group id the action, as set in
     * ThumbnailHolder.onCreateContextMenu: group 1 sets wallpaper, group 3 shares, group 2 has no
     * action, and other groups go to the superclass. With a feature switched off, its case breaks
     * out and still returns true.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Saved now because the dialog button and onRequestPermissionsResult both
                        // act later, after this method has returned.
                        storagePermissionRequestCode = 2;
                        pendingPosition = position;

                        // Requests permissions dynamically.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Shown when the user has declined before; the permission is
                                // requested only on OK, and cancel leaves the wallpaper unchanged.
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // storagePermissionRequestCode is 2 here, so the result
                                                // arrives in case 2 of onRequestPermissionsResult.
                                                ActivityCompat.requestPermissions(Gallery146116.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, storagePermissionRequestCode);
                                                break;
                                            default:
                                                // Do Nothing
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(Gallery146116.this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, btnListener)
                                        .setNegativeButton(android.R.string.cancel, btnListener)
                                        .create().show();

                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(Gallery146116.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                            }
                        } else {
                            // Permission already held, so the wallpaper is set right away.
                            applyWallpaper(pendingPosition);
                        }
                        return true;
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String assetPath = getPhotoPath(position);
                            if (assetPath != "") {
                                // The image is served straight out of the assets by FileAssetProvider
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev697128.app783829.provider.FileAssetProvider/" + assetPath));
                                String chooseFrom = getString(R.string.share_using);
                                shareIntent = Intent.createChooser(shareIntent, chooseFrom);
                            } else {
                                // With no asset path nothing is started, yet the item still counts
                                // as handled.
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                        return true;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the activity's whole life, so the success toast can appear whenever a
        // direct wallpaper write finishes while it exists.
        IntentFilter wpIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wpIntentFilter);
        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery146116_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter side, then fits columns across the width and
            // rounds up on any remainder: on a 1000x1920 display this gives 333, 1000/333 = 3 with
            // a remainder, so 4 columns.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < ((double)display.getWidth() / thumbnailSize)) {
                columnCount = columnCount + 1;
            }
            // Recomputed from the rounded column count so the columns share the full width; in the
            // example each thumbnail gets 1000/4 = 250.
            thumbnailSize = display.getWidth() / columnCount;
            // Item changes never resize the list itself, which lets RecyclerView skip a full
            // relayout.
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets the final size, which each ThumbnailHolder applies as a square, and
            // this activity as the click listener.
            thumbnailAdapter = new ThumbnailAdapter(Gallery146116.this, thumbnailSize, this);
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new ItemSpacingDecoration(Gallery146116.this, 4.0F));
            }
            recyclerView.setAdapter(thumbnailAdapter);
        }
        LinearLayout adLayoutView = findViewById(R.id.contentAdLayout);
        // The banner is loaded here and again in onDelayedAdLoad.
        AdBanner.load(this, adLayoutView);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout newAdLayout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, newAdLayout);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the storage request from the wallpaper menu item, and the position saved
            // there picks the photo; a denial does nothing.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission has been granted.
                    applyWallpaper(pendingPosition);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shows the toast only for a change this activity made directly, then clears the flag so later
     * changes stay silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * One square cell per entry of the photo-index array, read once at construction; ImageLoader
     * either returns a drawable at once or is handed an ImageLoadTask for the view.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;
        private PhotoClickListener clickListener;
        String[] photoFiles;
        Resources resources;
        private ImageLoader imageLoader = null;
        private int thumbnailSize;
        /**
         * Thumbnails come from this array while getPhotoPath reads the photo-files array by the
         * same position, so both must list the photos in the same order.
         */
        int photoIndexArrayId = R.array.Gallery146116_photo_index_files;

        public ThumbnailAdapter(Context context, int photoIndexThumbnailSize, PhotoClickListener clickListener)
        {
            this.inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexArrayId);
            thumbnailSize = photoIndexThumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount()
        {
            return this.photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
            if (thumbHolder != null) {
                if (thumbHolder.thumbnail != null) {
                    // The view is tagged with the requested path before loading, and the tag is
                    // cleared only when loadDrawable returns a drawable at once; on null the tag
                    // stays set and this method sets no image.
                    String thumbnailPath = "Gallery146116/gallery_783829_697128_146116/" + photoFiles[position];
                    ImageLoadTask loadTask = new ImageLoadTask(thumbHolder.thumbnail, thumbnailPath);
                    thumbHolder.thumbnail.setTag(thumbnailPath);
                    final BitmapDrawable drawable = imageLoader.loadDrawable(thumbnailPath, loadTask);

                    if (drawable != null) {
                        thumbHolder.thumbnail.setImageDrawable(drawable);
                        thumbHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, thumbnailSize, clickListener);
        }

        /**
         * Handles taps and long presses on the whole cell and reads the position when the event
         * happens, not when the cell was bound.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public ThumbnailHolder(View itemView, final int thumbnailSize, PhotoClickListener clickListener)
            {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // The menu listener is attached only when at least one action is enabled, so a
                // long press never builds an empty menu.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Both sides get the computed size, e.g. 250 by 250 in the onCreate example.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }
            @Override
            public void onClick(View v) {
                if (clickListener != null) {

                    // getAdapterPosition returns NO_POSITION (-1) while the item's position is
                    // being updated, and that value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each item's id and the group id selects the action for
                // onContextItemSelected, which rejects a NO_POSITION id.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }

            }
        }
    }
}
