/*
 * Abstract binder for chat messages whose content is an image. It sizes the picture view by the
 * image's orientation, loads the file with Sketch, and opens a full-screen Diooto viewer on tap.
 * bindContent runs the base binding and then showPicture, and the holder reloads the picture from
 * onStatusUpdated when attachStatus is 2. Inside the viewer, a long press opens a save dialog, but
 * only when the hosting context is an AppCompatActivity.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatImage;
import com.weldalin.mzcz.mvp.view.common.PictureSaveDialog;
import com.weldalin.mzcz.utils.DisplayUtils;

import java.util.List;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.display.FadeInImageDisplayer;
import me.panpf.sketch.shaper.RoundRectImageShaper;

import net.moyokoo.diooto.Diooto;

public abstract class ChatImageBinder<C extends ChatImage, VH extends ChatImageBinder.ChatImageViewHolder<C>> extends ChatMessageBinderBase<C, VH> {

    @Override
    protected void bindContent(Context context, @NonNull VH holder, @NonNull C content) {
        super.bindContent(context, holder, content);
        holder.showPicture();
    }

    @Override
    protected void bindContentWithPayloads(Context context, @NonNull VH holder, @NonNull C content, @NonNull List<Object> payloads) {
        // This adds nothing to the base class; payload-only rebinds do not call showPicture here.
        super.bindContentWithPayloads(context, holder, content, payloads);
    }

    public static abstract class ChatImageViewHolder<C extends ChatImage> extends ChatMessageViewHolderBase<C> implements View.OnClickListener {

        SketchImageView pictureView;

        ChatImageViewHolder(View itemView) {
            super(itemView);
            pictureView = itemView.findViewById(R.id.picture);
            pictureView.setOnClickListener(this);
            // Sketch options are set once per holder: a placeholder while loading, fade-in
            // display, rounded corners with radius 30, and decoding of animated GIFs.
            pictureView.setShowImageFromEnabled(false);
            pictureView.getOptions().setLoadingImage(R.drawable.pic_picture_placeholder)
                    .setDisplayer(new FadeInImageDisplayer())
                    .setShaper(new RoundRectImageShaper(30.0F))
                    .setDecodeGifImage(true);
        }

        @Override
        protected void onStatusUpdated() {
            // Only status 2 triggers a reload; any other status update leaves the current image as
            // it is.
            if (message.attachStatus == 2) {
                showPicture();
            }
        }

        public void showPicture() {
            // The box is chosen by aspect ratio: landscape gets maxWidth by maxHeight, portrait
            // gets the minimum width by maxHeight, and square gets maxHeight on both sides. For
            // example, width 800 and height 600 picks maxWidth by maxHeight.
            ViewGroup.LayoutParams layoutParams = pictureView.getLayoutParams();
            if (message.width > message.height) {
                layoutParams.width = pictureView.getMaxWidth();
                layoutParams.height = pictureView.getMaxHeight();
            } else if (message.width < message.height) {
                layoutParams.width = pictureView.getMinimumWidth();
                layoutParams.height = pictureView.getMaxHeight();
            } else {
                layoutParams.width = pictureView.getMaxHeight();
                layoutParams.height = pictureView.getMaxHeight();
            }
            pictureView.requestLayout();
            // The shape and resize sizes match the new layout size, so the decoded bitmap and its
            // rounded corners fit the box just set.
            pictureView.getOptions().setShapeSize(layoutParams.width, layoutParams.height)
                    .setResize(layoutParams.width, layoutParams.height);
            pictureView.displayImage(message.file);
        }

        @Override
        protected void onViewClicked(View v) {
            // Opens the viewer on this single view and file, shifted by the negative status bar
            // height, in immersive mode.
            new Diooto(pictureView.getContext(), -DisplayUtils.getStatusBarHeight())
                    .immersive(true)
                    .views(pictureView)
                    .urls(message.file)
                    .loadPhotoBeforeShowBigImage((partentView, position) -> {
                        partentView.displayImage(message.file);
                        partentView.setOnLongClickListener(view -> {
                            Context context = view.getContext();
                            // The save dialog needs a support FragmentManager, so other context
                            // types get no dialog, but the long press is still consumed by
                            // returning true.
                            if (context instanceof AppCompatActivity) {
                                PictureSaveDialog.newInstance(message.file)
                                        .show(((AppCompatActivity) context).getSupportFragmentManager());
                            }
                            return true;
                        });
                    })
                    .start();
        }
    }
}
