/*
 * Loads one asset image in the background and hands it to the view and to ImageLoader's cache.
 * doInBackground opens and decodes the asset on a pool thread. onPostExecute runs on the main
 * thread, stores the result, and sets it on the view only if the view still waits for this path.
 */
package com.mivorio.dev697128.app783829;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one photo asset off the main thread and caches it. The image is set on the view only
 * while the view's tag still equals the path, as a recycled view is tagged with its new path.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable>
{
    private final ImageView imageView;
    private final String path;
    private final Resources resources;

    public ImageLoadTask(ImageView imageView, String path)
    {
        this.imageView = imageView;
        this.path = path;
        // Taken here so the background thread needs only Resources, not the view.
        this.resources = imageView.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params)
    {
        try (InputStream in = resources.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for data it cannot decode; that and a failed open both end
            // as null, which onPostExecute ignores, leaving the view's tag set.
            return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable)
    {
        if (drawable != null) {
            // Cached even when the view has moved on, so the next request for this path is a hit.
            ImageLoader.getInstance(imageView.getContext()).put(path, drawable);
            if (path.equals(imageView.getTag())) {
                imageView.setImageDrawable(drawable);
                // A null tag marks the view as loaded, the same mark PhotoViewerFragment sets on a
                // cache hit.
                imageView.setTag(null);
            }
        }
    }
}
