/*
 * Configures Glide through a GlideModule so that images are decoded as ARGB_8888, favouring full
 * colour and alpha over lower memory use; it registers no extra components.
 */
package com.mivorio.dev697128.app783829;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{
    @Override
    public final void applyOptions(Context context, GlideBuilder builder)
    {
        builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide)
    {
    }
}
