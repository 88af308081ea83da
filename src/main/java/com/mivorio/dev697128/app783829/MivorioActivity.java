/*
 * Sets up the app's screens. onCreate asks the subclass hooks in turn for the detail theme
 * overrides, the layout, the action bar's visibility and up arrow, and the status bar color, then
 * schedules onDelayedAdLoad one second later on the main looper. onResume logs a screen view from
 * the analytics hooks. The home button goes up by an explicit intent to the first parent named by
 * getParentClassNamesArray that this app declares as an activity; ParentChecker uses the same
 * lookup.
 */
package com.mivorio.dev697128.app783829;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;

/**
 * The base of the app's activities. Subclasses answer the hooks below; onCreate applies them.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
    private static final String TAG = "MivorioActivity";
    /**
     * How long after onCreate onDelayedAdLoad runs.
     */
    private static final long AD_LOAD_DELAY_MS = 1000;

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract boolean isDetailActivity();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * Sets the activity's layout.
     */
    protected abstract void setContentView();

    /**
     * Subclasses may return another style; it is applied only when isDetailActivity is true.
     */
    protected int getDetailOverridesResId()
    {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Empty by default; subclasses override it to do work after the delay.
     */
    public void onDelayedAdLoad()
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (isDetailActivity()) {
            // Applied before setContentView so the inflated views resolve attributes against the
            // overridden theme; force true lets the style replace values the theme already sets.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        // This abstract no-argument hook, not AppCompatActivity's setContentView(int), supplies
        // the layout, and it runs before the action bar is read below.
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        // Null when there is no action bar; the show, hide and up settings are then skipped.
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
        // Window.setStatusBarColor exists from API 21. A subclass that colors the window itself
        // returns true from getHandleCustomWindowColor to skip this step.
        if (!getHandleCustomWindowColor() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedValue colorPrimaryDark = new TypedValue();
            // With resolveRefs true, references are followed, so data holds the final color. If
            // the theme lacks the attribute, the status bar is left as it is.
            if (getTheme().resolveAttribute(R.attr.colorPrimaryDark, colorPrimaryDark, true)) {
                getWindow().setStatusBarColor(colorPrimaryDark.data);
            }
        }
        // Posting to the main looper runs onDelayedAdLoad on the UI thread, AD_LOAD_DELAY_MS after
        // onCreate.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run()
            {
                onDelayedAdLoad();
            }
        }, AD_LOAD_DELAY_MS);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, not just the first, so returning to a screen logs it again.
        Log.i(TAG, "Screen view: " + getActivityTypeForAnalytics() + " / " + getActivityTitleForAnalytics());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Without a reachable parent, home falls through to the superclass.
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            Intent intent = new Intent();
            intent.setClassName(this, getParentClassName());
            // CLEAR_TOP brings an existing parent instance forward by removing the activities
            // above it, and finish removes this one as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleResId)
    {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }

    /**
     * The first activity of this app, other than this one, that getParentClassNamesArray names;
     * null when there is none.
     */
    private String getParentClassName()
    {
        // Order matters: the first usable name in the array wins.
        for (String className : getParentClassNamesArray()) {
            // Skipping its own class keeps an activity from going up to itself.
            if (className.equals(getClass().getName())) {
                continue;
            }
            try {
                // getActivityInfo throws NameNotFoundException for a class that is not declared as
                // an activity of this package; only whether the lookup succeeds matters.
                getPackageManager().getActivityInfo(new ComponentName(this, className), 0);
                return className;
            } catch (PackageManager.NameNotFoundException e) {
                // Not an activity of this app.
            }
        }
        return null;
    }

    public static class ParentChecker
    {
        /**
         * True when the activity has a parent to go up to. The style name does not change the
         * answer.
         */
        public boolean isReachable(MivorioActivity activity, String style)
        {
            return activity.getParentClassName() != null;
        }
    }
}
