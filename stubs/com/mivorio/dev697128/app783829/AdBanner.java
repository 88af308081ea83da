// Stand-in for the ad network's banner, which is not rebuilt here (see README): it fills the
// slot with a plain placeholder banner and fetches nothing.
package com.mivorio.dev697128.app783829;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivorio.dev697128.app783829.ads.AdSlot;

public class AdBanner
{
    public static void load(Activity activity, LinearLayout layout)
    {
        load(activity, layout, AdSlot.CONTENT);
    }

    /**
     * Puts a placeholder banner into the layout, in place of any earlier one; a null layout is
     * left alone.
     */
    public static void load(Activity activity, LinearLayout layout, AdSlot slot)
    {
        if (layout == null) {
            return;
        }
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
        layout.removeAllViews();
        layout.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
