/*
 * Binds a post comment whose content is a picture. It extends the shared comment binder with a
 * picture view, a long-picture marker and a replies layout below the picture. Deleted or banned
 * comments hide both picture views. For other comments, bindPicture reads width and height query
 * parameters from the image URL, picks the view's box, flags very long images, sets Sketch's shape
 * and resize to that box and then starts the load. Tapping the picture opens a full-screen Diooto
 * preview, where a long-press offers a save dialog. PictureScaleTarget is a Glide target that
 * center-crops a bitmap into the same landscape, portrait or square box.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.PostCommentVo;
import com.weldalin.mzcz.mvp.view.common.PictureSaveDialog;
import com.weldalin.mzcz.mvp.view.community.post.comment.PostCommentListener;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils;

import me.drakeet.multitype.TypePool;
import net.moyokoo.diooto.Diooto;
import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.display.FadeInImageDisplayer;

public class PostCommentPictureBinder extends PostCommentBinder<PostCommentPictureBinder.PictureHolder> {

    /**
     * This package-level constructor passes only the callback to the base binder.
     */
    PostCommentPictureBinder(PostCommentListener callback) {
        super(callback);
    }

    public PostCommentPictureBinder(PostCommentListener callback, TypePool displayPool, PostCommentReplyBinder replyBinder, ReplyAllBinder replyAllBinder) {
        super(callback, displayPool, replyBinder, replyAllBinder);
    }

    @NonNull
    @Override
    public PictureHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PictureHolder(inflater.inflate(R.layout.binder_post_comment_picture, parent, false));
    }

    @Override
    protected void onBindContent(Context context, @NonNull PictureHolder holder, @NonNull PostCommentVo item) {
        // 不显示被禁
        // 不显示被删除
        if (item.del || item.ban) {
            // Both views are hidden, so a recycled holder shows no leftover image.
            ViewUtils.hide(holder.picture);
            ViewUtils.hide(holder.longPicture);
        } else {
            ViewUtils.show(holder.picture);
            // Only the picture view is shown here; bindPicture decides whether the long-picture
            // marker appears.
            holder.bindPicture(callback.getGlideContext());
        }
    }

    public class PictureHolder extends PostCommentViewHolder implements View.OnClickListener {

        View longPicture;
        SketchImageView picture;

        PictureHolder(View itemView) {
            super(itemView);
            longPicture = itemView.findViewById(R.id.longPicture);
            picture = itemView.findViewById(R.id.picture);
            picture.setOnClickListener(this);
            // Turns off Sketch's image-source indicator. The options chained below set a
            // placeholder, thumbnail mode, fade-in display and GIF decoding for every later load
            // on this view.
            picture.setShowImageFromEnabled(false);
            picture.getOptions().setLoadingImage(R.drawable.pic_picture_placeholder).setThumbnailMode(true)
                    .setDisplayer(new FadeInImageDisplayer())
                    .setDecodeGifImage(true);
        }

        @Override
        protected RelativeLayout.LayoutParams createRepliesLayoutParams() {
            // Replies sit below the picture, left-aligned with it, with a 15dp top margin.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, R.id.picture);
            params.addRule(RelativeLayout.ALIGN_LEFT, R.id.picture);
            params.topMargin = DisplayUtils.dp15;
            return params;
        }

        /**
         * Starts loading the comment image. Every branch of bindPicture calls it last, after the
         * size options are set, so the load uses them.
         */
        void initRepliesView() {
            picture.displayImage(comment.resourceUrl);
        }

        @Override
        protected void onOtherClick(View v) {
            // The Diooto viewer is shifted up by the status bar height. Before showing the big
            // image, it loads the same URL into its own view and attaches a long-press that opens
            // the save dialog.
            if (v == picture) {
                // 图片预览
                new Diooto(picture.getContext(), -DisplayUtils.getStatusBarHeight())
                        .immersive(true)
                        .views(picture)
                        .urls(comment.resourceUrl)
                        .loadPhotoBeforeShowBigImage((imageView, position) -> {
                            imageView.displayImage(comment.resourceUrl);
                            imageView.setOnLongClickListener(v1 -> {
                                Context context = v1.getContext();
                                // The save dialog needs a FragmentManager, so it opens only when
                                // the context is an AppCompatActivity. The long-press is consumed
                                // either way.
                                if (context instanceof AppCompatActivity) {
                                    PictureSaveDialog.newInstance(comment.resourceUrl).show(((AppCompatActivity) context).getSupportFragmentManager());
                                }
                                return true;
                            });
                        })
                        .start();
            }
        }

        public void bindPicture(Context context) {
            // The size comes from query parameters such as ?width=1200&height=800. If either one
            // is missing, the WRAP_CONTENT branch at the end is used.
            Uri uri = Uri.parse(comment.resourceUrl);
            String widthStr = uri.getQueryParameter("width");
            String heightStr = uri.getQueryParameter("height");
            // The long-picture marker is hidden first, and only the landscape or portrait checks
            // below can show it again.
            ViewUtils.hide(longPicture);
            ViewGroup.LayoutParams param = picture.getLayoutParams();
            if (widthStr != null && heightStr != null) {
                try {
                    int width = Integer.valueOf(widthStr);
                    int height = Integer.valueOf(heightStr);
                    // For width 1200 and height 800, the box is maxWidth by minimumWidth. On a
                    // screen 1080 wide the long threshold is 1620, so no marker is shown.
                    if (width > height) {
                        // 1. 宽 > 高时, 宽取 最大边 长度, 高取 短边 长度.
                        param.width = picture.getMaxWidth();
                        // minimumWidth is the short side in every branch, and maxWidth is the long
                        // side.
                        param.height = picture.getMinimumWidth();
                        if (width >= DisplayUtils.screenWidth * 1.5) {   // 宽是屏幕的1.5倍就算长图了
                            ViewUtils.show(longPicture);
                        }
                    } else if (width < height) {
                        // 2. 宽 < 高时, 宽取 短边 长度, 高取 最大边 长度.
                        param.width = picture.getMinimumWidth();
                        param.height = picture.getMaxWidth();
                        // A portrait image counts as long when its height is at least 1.5 times
                        // the screen height; for example, 3000 on a 1920 screen, where the
                        // threshold is 2880.
                        if (height >= DisplayUtils.screenHeight * 1.5) {
                            ViewUtils.show(longPicture);
                        }
                    } else {
                        // 3. 宽 = 高时, 宽取 短边 长度, 高取 短边 长度.
                        param.width = picture.getMinimumWidth();
                        param.height = picture.getMinimumWidth();
                    }

                    picture.requestLayout();
                    // Shape and resize match the chosen box, so the decoded image fits the
                    // laid-out view.
                    picture.getOptions().setShapeSize(param.width, param.height)
                            .setResize(param.width, param.height);
                    initRepliesView();
                } catch (Exception e) {
                    // Reached when a parameter is not a valid integer. The view falls back to
                    // wrap-content, and the decode box becomes a maxWidth square.
                    param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    picture.requestLayout();
                    picture.getOptions().setShapeSize(picture.getMaxWidth(), picture.getMaxWidth())
                            .setResize(picture.getMaxWidth(), picture.getMaxWidth());
                    initRepliesView();
                }
            } else {
                param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                picture.requestLayout();
                picture.getOptions().setShapeSize(picture.getMaxWidth(), picture.getMaxWidth())
                        .setResize(picture.getMaxWidth(), picture.getMaxWidth());
                initRepliesView();
            }
        }
    }

    static class PictureScaleTarget extends BitmapImageViewTarget {
        PictureScaleTarget(ImageView view) {
            super(view);
        }

        /**
         * A null bitmap is returned as null. Otherwise the box is picked from the bitmap's own
         * width and height, using the same rules as bindPicture, and the bitmap is center-cropped
         * into it through Glide's bitmap pool.
         */
        private Bitmap resizeBitmap(Bitmap bitmap) {
            if (bitmap == null) {
                return null;
            } else {
                int originWidth = bitmap.getWidth();
                int originHeight = bitmap.getHeight();
                int width;
                int height;
                if (originWidth > originHeight) {
                    width = view.getMaxWidth();
                    height = view.getMinimumWidth();
                } else if (originWidth < originHeight) {
                    width = view.getMinimumWidth();
                    height = view.getMaxWidth();
                } else {
                    width = view.getMinimumWidth();
                    height = view.getMinimumWidth();
                }
                return TransformationUtils.centerCrop(Glide.get(view.getContext()).getBitmapPool(), bitmap, width, height);
            }
        }

        @Override
        protected void setResource(Bitmap resource) {
            // Every bitmap Glide delivers is resized before it is set on the ImageView.
            super.setResource(resizeBitmap(resource));
        }
    }
}
