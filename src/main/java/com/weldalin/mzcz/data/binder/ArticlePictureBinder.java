/*
 * Shows an article's pictures in a RecyclerView list, one zoomable PhotoView per EditorPicture.
 * Each bind loads the picture from the file that ArticleWebCache returns for the picture's url. A
 * tap on any picture calls back the single PictureClickListener given to the constructor.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.doo.EditorPicture;
import com.weldalin.mzcz.mvp.view.write.article.write.ArticleWebCache;
import com.weldalin.mzcz.mvp.view.write.article.write.picture.PictureClickListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class ArticlePictureBinder extends ItemViewBinder<EditorPicture, ArticlePictureBinder.ArticlePictureHolder> {
    private PictureClickListener listener;

    public ArticlePictureBinder(PictureClickListener l) {
        this.listener = l;
    }

    @NonNull
    @Override
    protected ArticlePictureHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The layout's root must itself be a PhotoView, because the holder casts itemView to that
        // type and any other root throws ClassCastException.
        return new ArticlePictureHolder(inflater.inflate(R.layout.binder_article_picture_preview, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ArticlePictureHolder holder, @NonNull EditorPicture item) {
        holder.picture = item;
        // The image comes from the cache file looked up for item.url, not from the url itself.
        GlideImageLoader2.loadFile(holder.photoView.getContext(), holder.photoView, ArticleWebCache.getInstance().getCacheFile(item.url));
    }

    class ArticlePictureHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        EditorPicture picture;
        PhotoView photoView;

        ArticlePictureHolder(View itemView) {
            super(itemView);
            photoView = (PhotoView) itemView;
            // The click listener goes on the attacher, which handles the PhotoView's touch and
            // zoom gestures, rather than on the view directly.
            photoView.getAttacher().setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps for which ViewUtils2.isFastClick returns true are dropped, so the listener is
            // not called for them.
            if (ViewUtils2.isFastClick(v)) return;
            listener.clickPicture();
        }
    }
}
