/*
 * Plays a short gift animation in a centred dialog that cannot be cancelled. The gift image and an
 * SVGA background scale and fade in over 500 ms, hold for 2000 ms, then scale and fade out over
 * 500 ms. The dialog then dismisses itself. The exit stage is scheduled from the end of the
 * image's enter animation. The enter animator, the posted runnable with its host view, and the
 * exit animator are kept in fields so that onDestroyView can stop whichever stage is still
 * pending.
 */
package com.weldalin.mzcz.mvp.view.community.chat.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

public class GiftAnimDialog extends BaseDialog {

    /**
     * Held only so onDestroyView can tear them down; each stays null until its stage begins.
     */
    private ObjectAnimator enterAnim;
    private ObjectAnimator exitAnim;
    private Runnable exitRunnable;
    private View exitHost;

    /**
     * The URL travels in the arguments Bundle so it is still available if the fragment is
     * recreated.
     */
    public static GiftAnimDialog newInstance(String imageUrl) {
        GiftAnimDialog fragment = new GiftAnimDialog();
        Bundle args = new Bundle();
        args.putString("imageUrl", imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    public GiftAnimDialog() {
        super(Gravity.CENTER, true, false);
        cancelable(false);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_gift_anim;
    }

    @Override
    public int getTheme() {
        return R.style.BaseDialog_Floating;
    }

    @Override
    public void onViewReady(Context context, View view) {
        Bundle arguments = getArguments();
        // Without arguments nothing is loaded and no animation starts.
        if (arguments == null) {
            return;
        }
        String imageUrl = arguments.getString("imageUrl");
        ImageView imageView = view.findViewById(R.id.imageGift);
        GlideImageLoader2.loadPicture(getContext(), imageView, imageUrl);

        SVGAImageView bgView = view.findViewById(R.id.imageGiftBg);

        SVGAParser parser = new SVGAParser(getContext());
        // Decoding is asynchronous; the background starts playing once the asset is parsed,
        // independently of the scale animation below.
        parser.decodeFromAssets("svg/gift_anim_bg.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                bgView.setImageDrawable(new SVGADrawable(videoItem));
                bgView.startAnimation();
            }

            @Override
            public void onError() {

            }
        });

        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.f, 1);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.f, 1);
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 0.f, 1);
        // The same three holders drive both animators, so image and background grow from scale 0
        // and alpha 0 to full size and opacity in step.
        ObjectAnimator imageSvgaAnim = ObjectAnimator.ofPropertyValuesHolder(imageView, scaleXHolder, scaleYHolder, alphaHolder);
        enterAnim = imageSvgaAnim;
        ObjectAnimator bgSvgaAnim = ObjectAnimator.ofPropertyValuesHolder(bgView, scaleXHolder, scaleYHolder, alphaHolder);
        imageSvgaAnim.setDuration(500).start();
        bgSvgaAnim.setDuration(500).start();
        // Attached after start(), which still works because the animation cannot end before this
        // method returns.
        imageSvgaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // bgView is recorded as the runnable's host so onDestroyView removes the callback
                // from the same view it was posted to.
                exitHost = bgView;
                exitRunnable = () -> {
                    PropertyValuesHolder scaleXHolderR = PropertyValuesHolder.ofFloat(View.SCALE_X, 1, 0.f);
                    PropertyValuesHolder scaleYHolderR = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1, 0.f);
                    PropertyValuesHolder alphaHolderR = PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0.f);
                    ObjectAnimator imageSvgaAnimR = ObjectAnimator.ofPropertyValuesHolder(imageView, scaleXHolderR, scaleYHolderR, alphaHolderR);
                    ObjectAnimator bgSvgaAnimR = ObjectAnimator.ofPropertyValuesHolder(bgView, scaleXHolderR, scaleYHolderR, alphaHolderR);
                    imageSvgaAnimR.setDuration(500).start();
                    bgSvgaAnimR.setDuration(500).start();

                    exitAnim = imageSvgaAnimR;
                    // Dismissal hangs off the image's exit animator; the background's runs
                    // alongside for the same 500 ms.
                    imageSvgaAnimR.addListener(new DismissOnAnimationEndListener(GiftAnimDialog.this));
                };
                // Example timeline: enter ends at 500 ms, exit starts at 2500 ms, dismissal at
                // about 3000 ms.
                bgView.postDelayed(exitRunnable, 2000);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before cancel() because cancel() reports onAnimationEnd, which
        // would otherwise schedule the exit or dismiss the dialog during teardown.
        if (enterAnim != null) {
            enterAnim.removeAllListeners();
            enterAnim.cancel();
        }
        // Drops the delayed exit if the view goes away during the 2000 ms hold.
        if (exitHost != null) {
            exitHost.removeCallbacks(exitRunnable);
        }
        if (exitAnim != null) {
            exitAnim.removeAllListeners();
            exitAnim.cancel();
        }
        enterAnim = null;
        exitAnim = null;
        exitRunnable = null;
        exitHost = null;
        super.onDestroyView();
    }
}
