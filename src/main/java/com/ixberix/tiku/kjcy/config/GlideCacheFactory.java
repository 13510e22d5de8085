/*
 * Builds Glide's disk cache as a DiskLruCacheWrapper in the app cache subdirectory glide, capped
 * at 250 * 1024 * 1024 = 262,144,000 bytes, which fits in an int.
 */
package com.ixberix.tiku.kjcy.config;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.belrefen.common.util.FileUtils;

class GlideCacheFactory implements DiskCache.Factory{
    final BelrefenGlideModule module;
    final Context context;

    GlideCacheFactory(BelrefenGlideModule module, Context context) {
        this.module = module;
        this.context = context;
    }

    @Override
    public DiskCache build() {
        return DiskLruCacheWrapper.get(FileUtils.getCacheDir(context, "glide"),250*1024*1024);
    }
}
