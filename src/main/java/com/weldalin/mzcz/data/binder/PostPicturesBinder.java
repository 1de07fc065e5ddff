/*
 * Binds a post whose content is a grid of pictures, adding to BasePostBinder a nested three-column
 * RecyclerView fed by the post's thumbnail list. Each outer holder tags its grid with itself, so a
 * picture cell, which only knows its parent view, can find the post and open a full-screen preview
 * of the full-size pictures at the tapped index. Touches that reach the grid itself go through a
 * GestureDetector, and a confirmed single tap there acts as a tap on the whole post once the user
 * is logged in. Recycling empties the inner grid.
 */
package com.weldalin.mzcz.data.binder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.mvp.view.common.PictureSaveDialog;
import com.weldalin.mzcz.mvp.view.community.post.PostActionListener;
import com.weldalin.mzcz.utils.ApiRequestUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixGridLayoutManager;
import com.weldalin.mzcz.widget.decoration.GridSpacingDecoration;

import java.util.Collections;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypePool;
import me.drakeet.multitype.TypePool;
import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.display.FadeInImageDisplayer;
import net.moyokoo.diooto.Diooto;

public class PostPicturesBinder extends BasePostBinder<PostPicturesBinder.PostPicturesViewHolder> {
    /**
     * Per-binder pool that maps String items to PictureBinder for the inner grids; every holder
     * from this binder shares it.
     */
    TypePool typeRegistry = new MultiTypePool();

    public PostPicturesBinder(PostActionListener listener, @Nullable TypePool externalTypeRegistry) {
        super(listener, externalTypeRegistry);
        // The linker always returns index 0, so every String item uses the single registered
        // PictureBinder.
        typeRegistry.register(String.class, new PictureBinder(), (position, item) -> 0);
    }

    @NonNull
    @Override
    public PostPicturesViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // 3 is the grid's span count.
        return new PostPicturesViewHolder(inflater.inflate(R.layout.binder_post_pictures, parent, false), typeRegistry, 3);
    }

    @Override
    protected void bindExtra(Context ctx, @NonNull PostPicturesViewHolder holder, @NonNull PostVo vo) {
        // Refreshes the grid with this post's thumbnails each time the base bind runs.
        holder.initCircleList();
    }

    @Override
    public void onViewRecycled(@NonNull PostPicturesViewHolder holder) {
        super.onViewRecycled(holder);
        // Empties the inner adapter so a recycled holder does not keep showing the previous post's
        // pictures.
        holder.pictureAdapter.replaceItems(Collections.emptyList());
        holder.pictureAdapter.notifyDataSetChangedSafely();
    }

    /// PICTURE


    public static class PictureBinder extends ItemViewBinder<String, PictureBinder.PictureViewHolder> {

        @NonNull
        @Override
        protected PictureViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new PictureViewHolder(inflater.inflate(R.layout.binder_post_pictures_picture, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull PictureViewHolder holder, @NonNull String url) {
            // The url is kept on the holder for loadImage.
            holder.url = url;
            holder.loadImage();
        }

        public class PictureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            SketchImageView imageView;
            String url;

            PictureViewHolder(View itemView) {
                super(itemView);
                this.imageView = (SketchImageView) itemView;
                this.imageView.setOnClickListener(this);
                this.imageView.setShowImageFromEnabled(false);
                this.imageView.setShowGifFlagEnabled(R.drawable.icon_picture_gif);
                this.imageView.getOptions()
                        .setLoadingImage(R.drawable.pic_picture_placeholder)
                        .setDisplayer(new FadeInImageDisplayer());
            }

            void loadImage() {
                imageView.displayImage(url);
            }

            @Override
            public void onClick(View v) {
                if (ViewUtils2.isFastClick(v)) {
                    return;
                }
                // The cell's parent is the pictures RecyclerView, whose tag initCircleList set to
                // the outer holder; a null tag means the post is not yet bound, and the tap is
                // ignored.
                PostPicturesViewHolder holder = (PostPicturesViewHolder) ((View) itemView.getParent()).getTag();
                if (holder != null) {
                    openPreview(holder, getAdapterPosition());
                }
            }

            private void openPreview(PostPicturesViewHolder holder, int position) {
                // The preview needs a logged-in session; when ensureLogin returns false nothing
                // opens.
                if (!SessionManager.ensureLogin(itemView.getContext())) {
                    return;
                }
                ApiRequestUtils.reloadById(holder.post.postId);
                // Full-size urls come from post.pictures, while each page first shows the
                // thumbnail at the same index; the preview starts at the tapped adapter position.
                new Diooto(holder.itemView.getContext(), -DisplayUtils.getStatusBarHeight())
                        .immersive(true)
                        .position(position)
                        .views(holder.pictureList, R.id.picture)
                        .urls(CollectionUtils.toStringArray(holder.post.pictures))
                        .loadPhotoBeforeShowBigImage((view, pos) -> {
                            // Guards against having fewer thumbnails than pictures: with three
                            // pictures and two thumbnails, index 2 shows a toast and gets no
                            // thumbnail or long-press.
                            if (pos >= holder.post.pictureThumbnails.size()) {
                                ToastUtils.show(view.getContext(), "该图片索引错误");
                                return;
                            }
                            view.displayImage(holder.post.pictureThumbnails.get(pos));
                            // 长按保存图片功能
                            view.setOnLongClickListener(v -> {
                                Context ctx = v.getContext();
                                // The dialog needs a fragment manager, so it opens only when the
                                // context is an AppCompatActivity; the listener returns true
                                // either way to consume the long press.
                                if (ctx instanceof AppCompatActivity) {
                                    // The source text passed to the dialog is a fixed label,
                                    // extended with the post's mz value when that is not empty.
                                    String source = "书匠";
                                    if (StringUtils3.isNotEmpty(holder.post.mz))
                                        source += "  M号." + holder.post.mz;
                                    PictureSaveDialog.newInstance(holder.post.pictures.get(pos), source)
                                            .show(((AppCompatActivity) ctx).getSupportFragmentManager());
                                }
                                return true;
                            });
                        })
                        .start();
            }
        }
    }


    /// PICTURES


    public static class PostPicturesViewHolder extends PostViewHolder implements
            View.OnTouchListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
        RecyclerView pictureList;
        MultiTypeListAdapter<String> pictureAdapter;
        /**
         * Built on the application context from BaseApp, with this holder as the gesture listener.
         */
        private GestureDetector gestureDetector = new GestureDetector(BaseApp.getInstance(), this);

        @SuppressLint("ClickableViewAccessibility")
        PostPicturesViewHolder(View itemView, TypePool typeRegistry, int spanCount) {
            super(itemView);
            // Needed for onSingleTapConfirmed to fire, since that callback belongs to the
            // double-tap listener; a single tap is confirmed only after the double-tap window
            // passes.
            gestureDetector.setOnDoubleTapListener(this);

            pictureAdapter = new MultiTypeListAdapter<>();
            pictureAdapter.setTypePool(typeRegistry);

            pictureList = itemView.findViewById(R.id.pictures);
            // With no item animator, replacing the pictures on each bind redraws without change
            // animations.
            pictureList.setItemAnimator(null);
            // Nested scrolling is off so the grid does not take scroll gestures from the outer
            // list.
            pictureList.setNestedScrollingEnabled(false);
            pictureList.setLayoutManager(new FixGridLayoutManager(itemView.getContext(), spanCount));
            pictureList.addItemDecoration(new GridSpacingDecoration(DisplayUtils.dp5));
            pictureList.setOnTouchListener(this);
            pictureList.setAdapter(pictureAdapter);
        }

        void initCircleList() {
            // Lets PictureViewHolder.onClick find this holder from the grid view, so it must run
            // before any picture can be tapped.
            pictureList.setTag(this);
            // Uses the bound post's thumbnails; full-size pictures are loaded only in the preview.
            pictureAdapter.replaceItems(post.pictureThumbnails);
            pictureAdapter.notifyDataSetChangedSafely();
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The tap is forwarded as a click on the whole post item only for a logged-in user.
            if (SessionManager.ensureLogin(itemView.getContext()))
                itemView.callOnClick();
            // Returns true in every case, so the tap counts as handled.
            return true;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }

        /**
         * The remaining gesture callbacks return false or do nothing, leaving those gestures
         * unhandled here.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
        @Override
        public void onLongPress(MotionEvent e) {
        }
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }
        @Override
        public void onShowPress(MotionEvent e) {
        }
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }
}
