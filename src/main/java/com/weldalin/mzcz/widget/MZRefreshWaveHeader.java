/*
 * Implements a SmartRefreshLayout header with a single image that rests on the first wave frame
 * until refreshing starts, then loops 25 frames of 25 ms each, named by style (default "blue").
 * onFinish returns 300 so the layout waits 300 ms before retracting; 400 ms after onFinish the
 * animation stops and the first frame is restored. During a drag, onMoving only moves the image
 * with the offset.
 */
package com.weldalin.mzcz.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * 波浪帧动画的刷新头
 */
public class MZRefreshWaveHeader extends FrameLayout implements RefreshHeader {

    /**
     * Set in onInitialized. Until then, setPrimaryColors only stores the color.
     */
    private RefreshKernel kernel;
    private ImageView waveView;
    /**
     * Created on the first onFinish and reused, so onDetachedFromWindow can remove the pending
     * instance.
     */
    private Runnable hideRunnable;
    private int primaryColor;
    protected int headerTopMargin;
    private AnimationDrawable frameAnimation;
    /**
     * Middle part of the drawable names "loading_<style>_<n>", with n from 1 to 25.
     */
    private String waveStyle = "blue";//默认使用蓝色

    public MZRefreshWaveHeader(Context context) {
        super(context);
        initView(context);
    }

    public MZRefreshWaveHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MZRefreshWaveHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    protected void initView(Context context) {
        initTopMargin();
        primaryColor = ContextCompat.getColor(context, R.color.bg);

        waveView = new ImageView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp.topMargin = headerTopMargin;
        waveView.setLayoutParams(lp);
        // With no arguments argb is empty, so this call changes nothing.
        setPrimaryColors();
        addView(waveView);

        showFirstFrame();//默认显示第一帧
    }

    protected void initTopMargin() {
        headerTopMargin = DisplayUtils.dp20;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.FixedFront;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            lp.height = DisplayUtils.dpToPx(65.0F);
        }
        super.setLayoutParams(lp);
    }

    @Override
    public void setPrimaryColors(int... argb) {
        if (argb.length >= 1) {
            primaryColor = argb[0];
            if (kernel != null) {
                kernel.requestDrawBackgroundFor(this, primaryColor);
            }
        }
    }

    /**
     * 展示第一帧动画图片
     */
    private void showFirstFrame() {
        // Example: the default style looks up "loading_blue_1".
        String resName = "loading_" + waveStyle + "_" + 1;
        int waveRes = getResources().getIdentifier(resName, "drawable", getContext().getPackageName());
        waveView.setImageResource(waveRes);
    }

    private void playAnimation() {
        // Frames are built lazily for the current style; setWaveStyle clears the cache so the next
        // play rebuilds them.
        if (frameAnimation == null) {
            frameAnimation = new AnimationDrawable();
            for (int i = 1; i <= 25; i++) {
                String resName = "loading_" + waveStyle + "_" + i;
                Drawable d = getResources().getDrawable(getResources().getIdentifier(resName, "drawable", getContext().getPackageName()));
                frameAnimation.addFrame(d, 25);
            }
            frameAnimation.setOneShot(false);//false表示循环播放
        }
        // The animation drawable is set on every play, because showFirstFrame replaces it with a
        // static image.
        waveView.setImageDrawable(frameAnimation);
        frameAnimation.start();
    }

    //停止播放并显示第一帧图片
    private void stopAndShowFirstFrame() {
        if (frameAnimation != null && frameAnimation.isRunning()) {
            frameAnimation.stop();
        }
        showFirstFrame();
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
        this.kernel = kernel;
        this.kernel.requestDrawBackgroundFor(this, primaryColor);
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {}

    /**
     * @param isDragging （是否正在被拖动）true时手指按着 ，false时回弹(—_—)
     */
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) waveView.getLayoutParams();
        // Example: headerHeight 195 and offset 60 give a margin of 135; pulling further holds the
        // margin at headerTopMargin.
        lp.topMargin =  Math.max(headerTopMargin, headerHeight - offset);
        waveView.requestLayout();
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {}

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {}

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {
        playAnimation();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (hideRunnable == null) {
            hideRunnable = this::stopAndShowFirstFrame;
        }
        // The 400 ms stop comes after the 300 ms returned below, so the waves keep playing into
        // the start of the retraction.
        postDelayed(hideRunnable, 400);
        return 300;//延迟300毫秒之后再弹回
    }

    /**
     * 设置波浪动画的风格
     */
    public void setWaveStyle(String style) {
        // The first frame of the new style shows at once, and the cached frames are dropped so the
        // next play uses the new style.
        this.waveStyle = style;
        showFirstFrame();
        frameAnimation = null;
    }

}
