package com.mivorio.dev697128.app783829;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;

public class GlideConfiguration implements a
{
    @Override
    public final void a(GlideBuilder builder)
    {
        // Prefers the 32-bit ARGB_8888 decode format, at four bytes per pixel.
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
