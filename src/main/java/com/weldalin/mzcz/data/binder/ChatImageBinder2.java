/*
 * Shared base for chat image messages: a concrete binder supplies a holder extending
 * ChatImageViewHolder and gets sizing, loading and full-screen viewing of the picture. Binding
 * sizes the picture slot from the message's own width and height, then loads message.file into it.
 * The same step runs again when the holder learns the attachment status became 2. Tapping the
 * picture opens a zoomable viewer whose long press offers saving the image.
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
import net.moyokoo.diooto.Diooto;
import me.panpf.sketch.display.FadeInImageDisplayer;
import me.panpf.sketch.shaper.RoundRectImageShaper;

public abstract class ChatImageBinder2<C extends ChatImage, VH extends ChatImageBinder2.ChatImageViewHolder<C>> extends BaseMessageBinder<C, VH> {
    @Override
    protected void bindContent(Context context, @NonNull VH holder, @NonNull C item) {
        // Despite its name, showSendingAnimation is what sizes the slot and loads the image, so
        // every full bind runs it.
        holder.showSendingAnimation();
    }

    @Override
    protected void bindContentWithPayloads(Context context, @NonNull VH holder, @NonNull C item, @NonNull List<Object> payloads) {
        // Payload binds add nothing at this level; the image is reloaded only by a full bind or a
        // status update.
        super.bindContentWithPayloads(context, holder, item, payloads);
    }

    public static abstract class ChatImageViewHolder<C extends ChatImage> extends BaseMessageBinder.MessageViewHolder<C> implements View.OnClickListener {
        SketchImageView pictureView;

        ChatImageViewHolder(View v) {
            super(v);
            pictureView = v.findViewById(R.id.picture);
            pictureView.setOnClickListener(this);
            // --- SketchImageView 需要设置的东西 ---
            pictureView.setShowImageFromEnabled(false);
            pictureView.getOptions()
                    .setLoadingImage(R.drawable.pic_picture_placeholder) // 展位图
                    .setDisplayer(new FadeInImageDisplayer())
                    .setShaper(new RoundRectImageShaper(30.0F))
                    .setDecodeGifImage(true);
        }

        @Override
        protected void onStatusUpdated() {
            // Only status value 2 triggers a reload here; any other value leaves the picture as it
            // is.
            if (message.attachStatus == 2) {
                showSendingAnimation();
            }
        }

        public void showSendingAnimation() {
            // The layout params are changed in place. A 800 by 600 message takes the landscape
            // branch and gets the view's maximum width and height. A 600 by 800 one gets its
            // minimum width with its maximum height. A square one gets the maximum height on both
            // sides.
            ViewGroup.LayoutParams lp = pictureView.getLayoutParams();
            if (message.width > message.height) {
                // 宽 > 高，横屏。按宽显示
                lp.width = pictureView.getMaxWidth();
                lp.height = pictureView.getMaxHeight();
            } else if (message.width < message.height) {
                // 宽 < 高，竖屏。按高显示
                lp.width = pictureView.getMinimumWidth();
                lp.height = pictureView.getMaxHeight();
            } else {
                // 宽 = 高，正方形。按高显示
                lp.width = pictureView.getMaxHeight();
                lp.height = pictureView.getMaxHeight();
            }
            pictureView.requestLayout();
            // Shape size and resize use the slot's own width and height, so the decoded bitmap and
            // its rounded corners match the box just laid out.
            pictureView.getOptions().setShapeSize(lp.width, lp.height).setResize(lp.width, lp.height);
            pictureView.displayImage(message.file);
        }

        @Override
        protected void onViewClicked(View v) {
            // The negated status bar height is handed to Diooto as its offset, together with
            // immersive mode.
            int offset = -DisplayUtils.getStatusBarHeight();
            new Diooto(pictureView.getContext(), offset)
                    .immersive(true)
                    .views(pictureView)
                    .urls(message.file)
                    .loadPhotoBeforeShowBigImage((diooto, from) -> {
                        diooto.displayImage(message.file);
                        diooto.setOnLongClickListener(v1 -> {
                            Context context = v1.getContext();
                            // Saving is offered only when the viewer's context is an
                            // AppCompatActivity, since the dialog is shown through its support
                            // FragmentManager; the long press is consumed either way.
                            if (context instanceof AppCompatActivity){
                                PictureSaveDialog
                                        .newInstance(message.file)
                                        .show(((AppCompatActivity) context).getSupportFragmentManager());
                            }
                            return true;
                        });
                    })
                    .start();
        }
    }
}
