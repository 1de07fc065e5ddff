/*
 * Configures Glide for the whole app: ARGB_8888 decoding by default, a disk cache under
 * AppStorage's cache directory, and no scanning of the manifest for modules.
 */
package com.weldalin.mzcz.lib.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.weldalin.mzcz.account.AppStorage;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // The cache limit is in bytes: 250 × 1,048,576 = 262,144,000.
        builder
                .setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                .setDiskCache(new DiskLruCacheFactory(AppStorage.getCacheDir2().getAbsolutePath(), 262144000) /*250mb*/);
    }

    /**
     * Left empty, so Glide's default registry is used unchanged.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // false tells Glide not to look for modules declared in AndroidManifest.xml.
        return false;
    }
}
