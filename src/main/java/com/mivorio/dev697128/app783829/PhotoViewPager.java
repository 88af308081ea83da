/*
 * Adds no behaviour to ViewPager; its two constructors let it be built in code and inflated from
 * XML layouts.
 */
package com.mivorio.dev697128.app783829;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager.
 */
public class PhotoViewPager extends ViewPager
{
    /**
     * Cleared by Gallery146116_Content.onPageSelected; nothing else reads it.
     */
    Object e;

    public PhotoViewPager(Context context)
    {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
