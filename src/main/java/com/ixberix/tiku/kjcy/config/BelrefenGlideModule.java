/*
 * Configures Glide by supplying GlideCacheFactory as its disk cache factory and registering no
 * extra components.
 */
package com.ixberix.tiku.kjcy.config;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

public class BelrefenGlideModule implements GlideModule {
    @Override
    public void registerComponents(Context context, Glide glide) {

    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(
                new GlideCacheFactory(this, context)
        );
    }
}
