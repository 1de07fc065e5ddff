/*
 * Implements a pull-to-refresh header for the IRefreshHeader interface. The visible height is the
 * height of the inner contentLayout: onMove grows or shrinks it with the finger, and onRelease
 * starts a refresh when it exceeds headerHeight, then snaps it to headerHeight or 0. The state
 * moves NORMAL, PULLING, REFRESHING, DONE and back to NORMAL; REFRESHING starts a looping 25-frame
 * animation and DONE stops it. refreshComplete chains delayed steps through a WeakHandler to reach
 * DONE, close and reset.
 */
package com.weldalin.mzcz.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.github.jdsjlzx.interfaces.IRefreshHeader;
import com.github.jdsjlzx.util.WeakHandler;

import com.weldalin.mzcz.R;

public class MZRefreshView extends LinearLayout implements IRefreshHeader {
    /**
     * 刷新状态
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_DONE = 3;

    /**
     * Height measured at construction. It is the refresh threshold and the height held while
     * refreshing.
     */
    public int headerHeight;
    /**
     * Runs the delayed steps of refreshComplete and animateClose.
     */
    private WeakHandler delayer = new WeakHandler();

    private int state = STATE_NORMAL;
    private ImageView progressView;
    /**
     * Picks the white or grey frame set. It is read only when the animation is first built, so a
     * later change has no effect.
     */
    private boolean whiteStyle;
    private LinearLayout contentLayout;
    private AnimationDrawable frameAnimation;

    public MZRefreshView(Context context) {
        this(context, null);
    }

    public MZRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MZRefreshView(Context context, boolean whit) {
        this(context, null);
        whiteStyle = whit;
    }

    private void initView() {
        //初始情况，设置下拉刷新view高度为0
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        this.setLayoutParams(lp);
        this.setPadding(0, 0, 0, 0);

        contentLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_ys_refresh_view, null);
        // Starts at height 0, so the header is hidden until pulled.
        addView(contentLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        // Bottom gravity keeps the content on the bottom edge as the visible height grows.
        setGravity(Gravity.BOTTOM);

        progressView = findViewById(R.id.progress);

        measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // headerHeight is taken from the measurement made just after the content is added.
        headerHeight = getMeasuredHeight();
    }

    private void startAnimation() {
        // Does nothing when the hosting activity is already destroyed.
        if (getContext() instanceof AppCompatActivity) {
            if (((AppCompatActivity) getContext()).isDestroyed()) {
                return;
            }
        }

        // Frames are built once and looked up by name: 25 frames of 25 ms each, about 625 ms per
        // loop.
        if (frameAnimation == null) {
            String resName;

            frameAnimation = new AnimationDrawable();
            for (int i = 1; i <= 25; i++) {
                if (whiteStyle) {
                    resName = "loading_white_" + i;
                } else {
                    resName = "loading_grey_" + i;
                }
                Drawable d = getResources().getDrawable(getResources().getIdentifier(resName, "drawable", getContext().getPackageName()));
                frameAnimation.addFrame(d, 25);
            }
            frameAnimation.setOneShot(false);//false表示循环播放

            progressView.setImageDrawable(frameAnimation);
        }

        frameAnimation.start();
    }

    private void stopAnimation() {
        if (getContext() instanceof AppCompatActivity) {
            if (((AppCompatActivity) getContext()).isDestroyed()) {
                return;
            }
        }
        if (frameAnimation != null && frameAnimation.isRunning()) {
            frameAnimation.stop();
        }
    }

    @Override
    public void onMove(float offset, float max) {
        //随手指移动调整下拉头部的可见高度
        int top = getTop();
        // The header grows only while its top is at 0. Before shrinking, it is laid out again at
        // top 0; the offset is added to the current height, and setVisibleHeight clamps the result
        // at 0.
        if (offset > 0 && top == 0) {
            setVisibleHeight((int) offset + getVisibleHeight());
        } else if (offset < 0 && getVisibleHeight() > 0) {
            layout(getLeft(), 0, getRight(), getHeight());
            setVisibleHeight((int) offset + getVisibleHeight());
        }
        // Only NORMAL and PULLING are re-evaluated; while refreshing or done, a drag changes the
        // height but not the state.
        if (state <= STATE_PULLING) {
            //未处于刷新状态，更新状态
            if (getVisibleHeight() > headerHeight) {
                onPrepare();
            } else {
                onReset();
            }
        }
    }

    @Override
    public boolean onRelease() {
        //松手后判断是否进入刷新，并回弹高度
        int height = getVisibleHeight();
        boolean isOnRefresh = false;
        // Example: with headerHeight 150, a release at 220 enters REFRESHING, returns true and
        // animates to 150; a release at 100 stays NORMAL and animates to 0.
        if (getVisibleHeight() > headerHeight && state < STATE_REFRESHING) {
            // 是否处于 正在刷新 判断条件
            setState(STATE_REFRESHING);
            isOnRefresh = true;
        }

        if (state == STATE_REFRESHING && height > headerHeight) {
            animateVisibleHeight(headerHeight);
        }
        if (state != STATE_REFRESHING) {
            animateVisibleHeight(0);
        }
        if (state == STATE_REFRESHING) {
            animateVisibleHeight(headerHeight);
        }

        return isOnRefresh;
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getVisibleWidth() {
        return 0;//不实现
    }

    @Override
    public void onPrepare() {
        setState(STATE_PULLING);
    }

    @Override
    public void onRefreshing() {
        setState(STATE_REFRESHING);
    }

    @Override
    public void refreshComplete() {
        // Timeline: DONE after 500 ms, which stops the animation; closing 200 ms later over 300
        // ms; NORMAL 500 ms after the close starts.
        delayer.postDelayed(() -> {
            setState(STATE_DONE);
            delayer.postDelayed(this::animateClose, 200L);
        }, 500);

    }

    public void animateClose() {
        animateVisibleHeight(0);

        // 加载动画结束后重置状态
        delayer.postDelayed(() -> {
            setState(STATE_NORMAL);
        }, 500L);
    }

    public int getState() {
        return state;
    }

    @Override
    public int getVisibleHeight() {
        return ((LayoutParams) contentLayout.getLayoutParams()).height;
    }

    @Override
    public void onReset() {
        setState(STATE_NORMAL);
    }

    /**
     * 设置刷新状态
     */
    public void setState(int state) {
        // Repeating the current state is ignored, so REFRESHING is not restarted and the animation
        // does not begin again.
        if (state == this.state) {
            return;
        }

        switch (state) {
            case STATE_PULLING:
            case STATE_NORMAL:
                break;
            case STATE_REFRESHING: {
                animateVisibleHeight(headerHeight);
                startAnimation();
                break;
            }
            // DONE only stops the animation; it is the last case, so there is no fall-through.
            case STATE_DONE: {
                stopAnimation();
            }
        }

        this.state = state;
    }

    public void setVisibleHeight(int height) {
        // Negative heights from upward drags are clamped to 0.
        if (height < 0) {
            height = 0;
        }

        LayoutParams lp = (LayoutParams) contentLayout.getLayoutParams();
        lp.height = height;
        contentLayout.setLayoutParams(lp);
    }

    private void animateVisibleHeight(int to) {
        // Animates from the current height to the target over 300 ms, setting the height on each
        // frame.
        ValueAnimator anim = ValueAnimator.ofInt(getVisibleHeight(), to);
        anim.setDuration(300).start();
        anim.addUpdateListener(animation -> setVisibleHeight((int) animation.getAnimatedValue()));
        anim.start();
    }
}
