/*
 * Shows a post whose extra content is one picture. The width and height query parameters of the
 * first thumbnail URL decide the picture box size and whether a long-picture marker is shown, and
 * Sketch then loads that thumbnail. Tapping the picture opens the Diooto viewer on the first
 * full-size picture, where a long press offers a save dialog, and passes the post id to
 * ApiRequestUtils.reloadById. BasePostBinder and PostViewHolder call bindExtra and onExtraClick.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.mvp.view.common.PictureSaveDialog;
import com.weldalin.mzcz.mvp.view.community.post.PostActionListener;
import com.weldalin.mzcz.utils.ApiRequestUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;

import me.drakeet.multitype.TypePool;
import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.display.FadeInImageDisplayer;

import net.moyokoo.diooto.Diooto;

public class PostPictureBinder extends BasePostBinder<PostPictureBinder.PostPictureViewHolder> {

    public PostPictureBinder(PostActionListener listener, @Nullable TypePool messageLinker) {
        super(listener, messageLinker);
    }

    @NonNull
    @Override
    public PostPictureViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PostPictureViewHolder(inflater.inflate(R.layout.binder_post_picture, parent, false));
    }

    @Override
    protected void bindExtra(Context context, @NonNull PostPictureViewHolder holder, @NonNull PostVo post) {
        // Runs on every bind, so a recycled holder is resized and reloaded for the new post's
        // picture.
        holder.initCircleList();
    }

    public static class PostPictureViewHolder extends PostViewHolder {
        View longPictureView;
        SketchImageView pictureView;

        PostPictureViewHolder(View itemView) {
            super(itemView);

            longPictureView = itemView.findViewById(R.id.longPicture);
            pictureView = itemView.findViewById(R.id.picture);
            pictureView.setOnClickListener(this);
            pictureView.setShowImageFromEnabled(false);
            // Sketch is set up once per holder: no source badge, a GIF flag drawable on animated
            // images, a placeholder while loading, fade-in display, and GIF decoding.
            pictureView.setShowGifFlagEnabled(R.drawable.icon_picture_gif);
            pictureView.getOptions().setLoadingImage(R.drawable.pic_picture_placeholder)
                    .setDisplayer(new FadeInImageDisplayer())
                    .setDecodeGifImage(true);
        }

        void initCircleList() {
            // Only the first thumbnail is used; the list must hold at least one entry, or get(0)
            // throws.
            String pictureThumbnail = post.pictureThumbnails.get(0);
            Uri uri = Uri.parse(pictureThumbnail);
            String widthValue = uri.getQueryParameter("width");
            String heightValue = uri.getQueryParameter("height");
            // The marker is hidden first on every bind, so it shows only when this post's picture
            // meets the length rule below.
            ViewUtils.hide(longPictureView);
            ViewGroup.LayoutParams layoutParams = pictureView.getLayoutParams();
            // Missing parameters go straight to the wrap_content fallback; non-numeric ones make
            // Integer.valueOf throw and reach the same fallback through the catch.
            if (widthValue != null && heightValue != null) {
                try {
                    int width = Integer.valueOf(widthValue);
                    int height = Integer.valueOf(heightValue);
                    if (width > height) {
                        layoutParams.width = pictureView.getMaxWidth();
                        layoutParams.height = pictureView.getMaxHeight();

                        // A landscape picture at least 1.8 screen widths wide counts as long; on a
                        // 1080 px wide screen, a width of 1944 or more shows the marker.
                        if (width >= DisplayUtils.screenWidth * 1.8) {
                            ViewUtils.show(longPictureView);
                        }
                    } else if (width < height) {
                        layoutParams.width = pictureView.getMinimumWidth();
                        layoutParams.height = pictureView.getMaxHeight();

                        // Portrait pictures are measured against screen height instead; on a 2340
                        // px tall screen, a height of 4212 or more shows the marker.
                        if (height >= DisplayUtils.screenHeight * 1.8) {
                            ViewUtils.show(longPictureView);
                        }
                    } else {
                        // Square pictures use maxHeight for both sides, and never show the marker.
                        layoutParams.width = pictureView.getMaxHeight();
                        layoutParams.height = pictureView.getMaxHeight();
                    }
                    pictureView.requestLayout();
                    pictureView.getOptions().setShapeSize(layoutParams.width, layoutParams.height)
                            .setResize(layoutParams.width, layoutParams.height);
                    loadPicture(pictureThumbnail);
                    // Returning here keeps the fallback below from overriding the size just set.
                    return;
                } catch (Exception e) {
                    // invalid size values: fall back to wrap_content below
                }
            }
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            pictureView.requestLayout();
            // Without known dimensions, the view wraps its content while the decode is shaped and
            // resized to a square with sides of maxWidth.
            pictureView.getOptions().setShapeSize(pictureView.getMaxWidth(), pictureView.getMaxWidth())
                    .setResize(pictureView.getMaxWidth(), pictureView.getMaxWidth());
            loadPicture(pictureThumbnail);
        }

        @Override
        protected void onExtraClick(View v) {
            // Only taps on the picture view are handled here; other views passed to onExtraClick
            // are ignored.
            if (v == pictureView) {
                new Diooto(pictureView.getContext(), -DisplayUtils.getStatusBarHeight())
                        .immersive(true)
                        .views(pictureView)
                        .urls(post.pictures.get(0))
                        .loadPhotoBeforeShowBigImage((partentView, position) -> {
                            // This callback displays the thumbnail in the viewer's image view,
                            // while urls holds the full-size picture.
                            partentView.displayImage(post.pictureThumbnails.get(0));
                            partentView.setOnLongClickListener(view -> {
                                Context context = view.getContext();
                                if (context instanceof AppCompatActivity) {
                                    // The dialog text is the app name, followed by the M number
                                    // when post.mz is not empty.
                                    String desc = StringUtils3.isNotEmpty(post.mz) ? "Quillpad  M号." + post.mz : "Quillpad";

                                    PictureSaveDialog.newInstance(post.pictures.get(0), desc)
                                            .show(((AppCompatActivity) context).getSupportFragmentManager());
                                }
                                return true;
                            });
                        })
                        .start();
                // This runs right after the viewer starts, so it fires on every picture tap,
                // whatever happens in the viewer.
                ApiRequestUtils.reloadById(post.postId);
            }
        }

        void loadPicture(String url) {
            pictureView.displayImage(url);
        }
    }
}
