/*
 * Keeps decoded asset images in an LRU cache keyed by asset path. On a miss, loadDrawable starts
 * the caller's load task, and the task later stores its result with put. getInstance creates the
 * single loader lazily under the class lock.
 */
package com.mivorio.dev697128.app783829;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * One loader for the app, with an in-memory cache of the decoded photo assets by asset path.
 */
public class ImageLoader
{
    private static ImageLoader instance;

    /**
     * Sized in bytes, to an eighth of the memory that the app may use.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String path, BitmapDrawable drawable)
        {
            // Counts each entry by its bitmap's bytes. For example, a 100 by 100 ARGB_8888 bitmap
            // costs 40,000 bytes against the 32 MB limit of a 256 MB heap.
            return drawable.getBitmap().getByteCount();
        }
    };

    public static synchronized ImageLoader getInstance(Context context)
    {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Returns the cached drawable at once, or null after starting the task that decodes it.
     */
    public BitmapDrawable loadDrawable(String path, ImageLoadTask task)
    {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            // The task runs only on a miss. An AsyncTask executes at most once, so each call needs
            // a fresh task. On the pool executor, several decodes may run at the same time.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable)
    {
        cache.put(path, drawable);
    }
}
