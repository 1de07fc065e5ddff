/*
 * Abstract base for chat message rows that show a picture, sized by the picture's aspect ratio and
 * loaded with Sketch. Content binding and send-status updates both go through
 * startSendingAnimation, which resizes the image view and then displays the message file. Tapping
 * the picture opens a full-screen viewer only when the message's attachStatus equals 2, and a long
 * press in that viewer offers to save the picture. Concrete subclasses supply the layout and the
 * holder.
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

import me.panpf.sketch.SketchImageView;
import net.moyokoo.diooto.Diooto;
import me.panpf.sketch.display.FadeInImageDisplayer;
import me.panpf.sketch.shaper.RoundRectImageShaper;

public abstract class ChatImageBinder4<C extends ChatImage, VH extends ChatImageBinder4.ChatImageHolder<C>> extends ChatMessageBinder<C, VH> {

    @Override
    protected void bindContent(Context context, @NonNull VH holder, @NonNull C message) {
        // Every bind resizes and reloads the picture, so a recycled holder never keeps the
        // previous message's size or image.
        holder.startSendingAnimation();
    }

    public abstract static class ChatImageHolder<C extends ChatImage> extends ChatMessageBinder.ChatMessageViewHolder<C> implements View.OnClickListener {
        SketchImageView pictureView;

        ChatImageHolder(View convertView) {
            super(convertView);

            pictureView = (SketchImageView) convertView.findViewById(R.id.picture);
            pictureView.setOnClickListener(this);
            pictureView.setShowImageFromEnabled(false);
            // These options are set once per holder and apply to every later displayImage call on
            // this view: a placeholder while loading, a fade-in, a corner radius of 30 and
            // animated GIF decoding.
            pictureView.getOptions()
                    .setLoadingImage(R.drawable.pic_picture_placeholder)
                    .setDisplayer(new FadeInImageDisplayer())
                    .setShaper(new RoundRectImageShaper(30.0F))
                    .setDecodeGifImage(true);
        }

        @Override
        protected void onSendStatusUpdated() {
            // Only an attachStatus of 2 reloads the picture. Any other status update leaves it as
            // it is.
            if (message.attachStatus == 2) {
                startSendingAnimation();
            }
        }

        public void startSendingAnimation() {
            // Images wider than tall get the view's maximum width and height. Images taller than
            // wide get its minimum width and maximum height. Square images use the maximum height
            // for both sides.
            ViewGroup.LayoutParams params = pictureView.getLayoutParams();
            if (message.width > message.height) {   // 宽大于高
                params.width = pictureView.getMaxWidth();
                params.height = pictureView.getMaxHeight();
            } else if (message.width < message.height) {    // 高大于宽
                params.width = pictureView.getMinimumWidth();
                params.height = pictureView.getMaxHeight();
            } else {    // 长宽一样
                params.width = pictureView.getMaxHeight();
                params.height = pictureView.getMaxHeight();
            }
            pictureView.requestLayout();
            // The shape size and decode resize reuse the layout numbers, so the rounded corners
            // and the decoded bitmap match the box the view is laid out in.
            pictureView.getOptions().setShapeSize(params.width, params.height).setResize(params.width, params.height);
            pictureView.displayImage(message.file);
        }

        @Override
        protected void onOtherClick(View v) {
            if (message.attachStatus == 2) {
                // The viewer gets the negative status bar height as its offset and runs immersive.
                // Before the big image is shown, the viewer's image view loads the same file.
                new Diooto(pictureView.getContext(), -DisplayUtils.getStatusBarHeight()).immersive(true).views(pictureView)
                        .urls(message.file)
                        .loadPhotoBeforeShowBigImage((imageView, pos) -> {
                            imageView.displayImage(message.file);
                            imageView.setOnLongClickListener(view -> {
                                Context context = view.getContext();
                                // The save dialog needs an AppCompatActivity for its fragment
                                // manager. In any other context nothing is shown, but returning
                                // true still consumes the long press.
                                if (context instanceof AppCompatActivity) {
                                    PictureSaveDialog.newInstance(message.file).show(((AppCompatActivity) context).getSupportFragmentManager());
                                }
                                return true;
                            });
                        }).start();
            }
        }
    }
}
