/*
 * Binds a comment reply that carries one picture, on top of PostCommentReplyBinder2. Deleted or
 * banned replies hide the picture and the long-picture mark. Other replies go through adjustSize,
 * which sizes the SketchImageView from the width and height query parameters of the resource URL,
 * marks very long pictures and then loads the image. A tap on the picture opens a full-screen
 * Diooto viewer of the same URL, where a long press offers the picture save dialog.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.PostCommentReplyVo;
import com.weldalin.mzcz.mvp.view.common.PictureSaveDialog;
import com.weldalin.mzcz.mvp.view.community.post.comment.CommentReplyListener;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.display.FadeInImageDisplayer;

import net.moyokoo.diooto.Diooto;

public class PostCommentReplyImageBinder extends PostCommentReplyBinder2<PostCommentReplyImageBinder.PostCommentReplyImageHolder> {
    protected CommentReplyListener presenter;

    public PostCommentReplyImageBinder(CommentReplyListener presenter) {
        // The listener is handed to the parent binder.
        super(presenter);
    }

    @Override
    @NonNull
    public PostCommentReplyImageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PostCommentReplyImageHolder(inflater.inflate(R.layout.binder_post_comment_reply_image, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull PostCommentReplyImageHolder holder, @NonNull PostCommentReplyVo item) {
        // No image is loaded in this branch, so only visible replies reach adjustSize and
        // loadImage.
        if (item.del || item.ban) {
            ViewUtils.hide(holder.pictureView);
            ViewUtils.hide(holder.longPictureView);
        } else {
            ViewUtils.show(holder.pictureView);
            holder.adjustSize();
        }
    }

    public class PostCommentReplyImageHolder extends PostCommentReplyViewHolder {
        View longPictureView;
        SketchImageView pictureView;

        PostCommentReplyImageHolder(View itemView) {
            super(itemView);
            longPictureView = itemView.findViewById(R.id.longPicture);
            pictureView = itemView.findViewById(R.id.picture);
            pictureView.setOnClickListener(this);
            pictureView.setShowImageFromEnabled(false);
            // Set once per holder, so every image this holder loads shows the placeholder, fades
            // in and decodes GIFs. Only the shape and resize values change per bind.
            pictureView.getOptions()
                    .setLoadingImage(R.drawable.pic_picture_placeholder)
                    .setThumbnailMode(true)
                    .setDisplayer(new FadeInImageDisplayer())
                    .setDecodeGifImage(true);
        }

        void loadImage() {
            pictureView.displayImage(comment.resourceUrl);
        }
        void adjustSize() {
            // resourceUrl?width=900&height=1920
            Uri uri = Uri.parse(comment.resourceUrl);
            String widthStr = uri.getQueryParameter("width");
            String heightStr = uri.getQueryParameter("height");
            // The long-picture mark starts hidden on every bind and is shown only by the size
            // checks below.
            ViewUtils.hide(longPictureView);
            // 长图参考标准：图长度超过屏幕长度的1.5倍，宽度超过屏幕宽度的1.5倍
            ViewGroup.LayoutParams params = pictureView.getLayoutParams();
            // Without both parameters the code goes straight to the wrap-content fallback.
            if (widthStr != null && heightStr != null) {
                // A non-numeric parameter makes Integer.valueOf throw. The catch then lets the
                // fallback below overwrite params, which may already be partly set.
                try {
                    int width = Integer.valueOf(widthStr);
                    int height = Integer.valueOf(heightStr);
                    // The longer side gets the view's max width and the shorter side its minimum
                    // width. Example: width=900, height=1920 gives a portrait box of minimum width
                    // by max width. The mark then shows when 1920 is at least 1.5 times the screen
                    // height, as on a 1280 px tall screen (1920 >= 1920).
                    if (width > height) {
                        params.width = pictureView.getMaxWidth();
                        params.height = pictureView.getMinimumWidth();
                        if (width >= DisplayUtils.screenWidth * 1.5) {
                            ViewUtils.show(longPictureView);
                        }
                    } else if (width < height) {
                        params.width = pictureView.getMinimumWidth();
                        params.height = pictureView.getMaxWidth();
                        if (height >= DisplayUtils.screenHeight * 1.5) {
                            ViewUtils.show(longPictureView);
                        }
                    } else {    // width == height
                        // Square pictures use the minimum width on both sides and never get the
                        // long-picture mark.
                        params.width = pictureView.getMinimumWidth();
                        params.height = pictureView.getMinimumWidth();
                    }
                    pictureView.requestLayout();
                    // The decode shape and size match the box just computed, and the return skips
                    // the fallback.
                    pictureView.getOptions().setShapeSize(params.width, params.height)
                            .setResize(params.width, params.height);
                    loadImage();
                    return;
                } catch (Exception e) {
                    // ignore
                }
            }

            // 缺省自适应
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Fallback: the view wraps its content, and the image is decoded into a square with
            // sides of the max width.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            pictureView.requestLayout();
            pictureView.getOptions().setShapeSize(pictureView.getMaxWidth(), pictureView.getMaxWidth())
                    .setResize(pictureView.getMaxWidth(), pictureView.getMaxWidth());
            loadImage();
        }

        @Override
        protected void onChildClick(View childView) {
            // Only the picture opens the viewer; other child clicks do nothing here.
            if (childView == pictureView) {
                // The viewer is shifted up by the status bar height and runs immersive. It shows
                // only this one URL, with the thumbnail view as its source.
                Diooto helper = new Diooto(
                        pictureView.getContext(),
                        -DisplayUtils.getStatusBarHeight()
                );
                helper.immersive(true)
                        .views(pictureView)
                        .urls(comment.resourceUrl)
                        .loadPhotoBeforeShowBigImage((diooto, position) -> {
                            diooto.displayImage(comment.resourceUrl);
                            // Opens PictureSaveDialog only when the viewer's context is an
                            // AppCompatActivity, yet the long press is consumed in every case.
                            diooto.setOnLongClickListener(view -> {
                                Context context = view.getContext();
                                if (context instanceof AppCompatActivity) {
                                    PictureSaveDialog.newInstance(comment.resourceUrl)
                                            .show(((AppCompatActivity) context).getSupportFragmentManager());
                                }
                                return true;
                            });
                        })
                        .start();
            }
        }
    }

}
