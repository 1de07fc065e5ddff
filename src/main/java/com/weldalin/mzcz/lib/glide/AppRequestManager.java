package com.weldalin.mzcz.lib.glide;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * The app's entry to Glide requests, over the RequestManager of a context, activity, fragment or
 * view (so requests follow that lifecycle).
 */
public class AppRequestManager {
    private final RequestManager manager;

    public AppRequestManager(@NonNull RequestManager manager) {
        this.manager = manager;
    }

    @NonNull
    public RequestBuilder<Drawable> load(@Nullable Object model) {
        return manager.load(model);
    }

    /** Cancels the view's request and frees what it loaded. */
    public void clear(@NonNull View view) {
        manager.clear(view);
    }

    @NonNull
    public RequestManager getRequestManager() {
        return manager;
    }
}
