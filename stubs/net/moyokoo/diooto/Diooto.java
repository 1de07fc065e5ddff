/* Stand-in for Diooto (net.moyokoo.diooto, a big-image viewer on Sketch), which is not served: a plain own version (a
 * full-screen pager of SketchImageViews opened at the tapped picture). */
package net.moyokoo.diooto;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import me.panpf.sketch.SketchImageView;

/** Opens {@link ImageActivity} on the given pictures at the given position. */
public class Diooto {
    /** Loads a picture into its page's view. */
    public interface OnLoadPhotoBeforeShowBigImageListener {
        void loadView(SketchImageView sketchImageView, int position);
    }

    static DiootoConfig current;

    private final Context context;
    private final DiootoConfig config = new DiootoConfig();

    public Diooto(Context context, int offsetY) {
        this.context = context;
        config.offsetY = offsetY;
    }

    public Diooto immersive(boolean immersive) {
        config.immersive = immersive;
        return this;
    }

    public Diooto position(int position) {
        config.position = position;
        return this;
    }

    public Diooto views(View view) {
        config.views = new View[]{view};
        return this;
    }

    public Diooto views(View[] views) {
        config.views = views;
        return this;
    }

    /** The picture views are the views with this id in the list's rows. */
    public Diooto views(RecyclerView recyclerView, int viewId) {
        View[] views = new View[recyclerView.getChildCount()];
        for (int i = 0; i < views.length; i++) views[i] = recyclerView.getChildAt(i).findViewById(viewId);
        config.views = views;
        return this;
    }

    public Diooto urls(String url) {
        config.urls = new String[]{url};
        return this;
    }

    public Diooto urls(String[] urls) {
        config.urls = urls;
        return this;
    }

    public Diooto loadPhotoBeforeShowBigImage(OnLoadPhotoBeforeShowBigImageListener listener) {
        config.loader = listener;
        return this;
    }

    public Diooto start() {
        if (config.urls == null || config.urls.length == 0) return this;
        current = config;
        Intent intent = new Intent(context, ImageActivity.class);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return this;
    }

    static class DiootoConfig {
        int offsetY;
        boolean immersive;
        int position;
        View[] views;
        String[] urls;
        OnLoadPhotoBeforeShowBigImageListener loader;
    }
}
