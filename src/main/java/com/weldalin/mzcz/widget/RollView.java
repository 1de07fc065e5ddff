/*
 * A ViewAnimator that cycles through views built by a RollAdapter, showing one at a time with in
 * and out animations. setAdapter and setOnItemClickListener both rebuild all children through
 * populate. Flipping runs only while running (set by startFlipping and stopFlipping) and
 * windowVisible (set by the window visibility and detach callbacks) are both true. updateFlipState
 * starts or stops a self-reposting runnable whenever that pair changes, and when autoStart is
 * true, attaching to a window calls startFlipping.
 */
package com.weldalin.mzcz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewAnimator;

import androidx.annotation.AnimRes;
import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;

/**
 * 轮播控件
 */
public class RollView extends ViewAnimator {
    private static final String TAG = "RollView";
    /** 默认循环播放间隔时间 */
    private static final int DEFAULT_INTERVAL_MS = 3000;
    /** 默认播放动画切换时间 */
    private static final int DEFAULT_DURATION_MS = 500;
    /** 默认进入动画 */
    private static final int DEFAULT_IN_ANIM = R.anim.roll_text_in;
    /** 默认退出动画 */
    private static final int DEFAULT_OUT_ANIM = R.anim.roll_text_out;

    private RollAdapter adapter;

    /** 循环播放间隔时间 */
    private int flipInterval = DEFAULT_INTERVAL_MS;
    /** 播放动画切换时间 */
    private int flipDuration = DEFAULT_DURATION_MS;
    /** 切换动画 */
    @AnimRes
    private int inAnimRes = DEFAULT_IN_ANIM;
    @AnimRes
    private int outAnimRes = DEFAULT_OUT_ANIM;

    /**
     * populate overwrites this from the child count, replacing any value read from attributes or
     * set earlier.
     */
    private boolean autoStart = false;
    /** 窗口是否可见 */
    private boolean windowVisible = false;
    /** 是否调用了 startFlipping() */
    private boolean  running = false;
    /** 是否flipping状态 */
    private boolean flipping = false;

    private OnItemClickListener itemClickListener;

    /** 当前被Show的View */
    private int displayIndex = 0;

    public RollView(Context context) {
        this(context, null);
    }

    public RollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
        // Runs after the attributes are read so the chosen animation resources and timings take
        // effect.
        applyAnimations(context);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RollView);
            flipDuration = ta.getInteger(R.styleable.RollView_rollDuration, DEFAULT_DURATION_MS);
            flipInterval = ta.getInteger(R.styleable.RollView_rollInterval, DEFAULT_INTERVAL_MS);
            autoStart = ta.getBoolean(R.styleable.RollView_rollAutoStart, false);
            inAnimRes = ta.getResourceId(R.styleable.RollView_rollInAnim, DEFAULT_IN_ANIM);
            outAnimRes = ta.getResourceId(R.styleable.RollView_rollOutAnim, DEFAULT_OUT_ANIM);

            ta.recycle();
        }
    }

    /**
     * The in and out animations are set before setFlipDuration, because that method calls
     * setDuration on them.
     */
    private void applyAnimations(Context context) {
        setInAnimation(AnimationUtils.loadAnimation(context, inAnimRes));
        setOutAnimation(AnimationUtils.loadAnimation(context, outAnimRes));

        setFlipInterval(flipInterval);
        setFlipDuration(flipDuration);

        setAutoStart(autoStart);
    }

    private void populate() {
        if (adapter == null) return; // 数据未准备好
        final int count = adapter.getCount();
        // An adapter with no items still clears the old children.
        if (count <= 0) {
            removeAllViews();
            return;
        }

        // 清除旧的子View，避免重复添加
        removeAllViews();
        for (int index = 0; index < count; index++) {
            View view = adapter.getView(getContext(), index);
            addView(view);
            if (itemClickListener != null) {
                // Each view carries its position as a tag, which the click handler reports. Views
                // built while no listener is set get no click handler, so setting the listener
                // rebuilds them.
                view.setTag(index);
                view.setOnClickListener(v -> itemClickListener.onItemClick((Integer) v.getTag()));
            }
        }
        // Auto start is turned on only for three or more items. With one or two items, flipping
        // begins only through an explicit startFlipping.
        if (count > 2) {
            setAutoStart(true);
        } else {
            setAutoStart(false);
        }
    }

    /**
     * Reposts itself every flipInterval ms while flipping is true. Once updateFlipState clears
     * flipping or removes the callback, the chain stops.
     */
    private final Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            if (flipping) {
                // Example: with 3 children, displayIndex goes 1, 2, 0, 1, following showNext,
                // which also wraps back to the first child.
                displayIndex = displayIndex == getChildCount() - 1 ? 0 : displayIndex + 1;
                showNext();
                postDelayed(flipRunnable, flipInterval);
            }
        }
    };

    private void refreshFlip() {
        updateFlipState(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only marks flipping as running here. Views actually start changing once the window is
        // also reported visible.
        if (autoStart) {
            startFlipping();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing windowVisible makes shouldRun false, so the pending runnable is removed when
        // the view leaves the window.
        windowVisible = false;
        refreshFlip();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisible = visibility == VISIBLE;
        updateFlipState(false);
    }

    /**
     * Resets displayIndex so that after a rebuild it points at the first child.
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        displayIndex = 0;
    }

    /** 设置数据适配器 */
    public void setAdapter(RollAdapter adapter) {
        this.adapter = adapter;
        populate();
    }

    /**
     * 是否自动开启轮播
     * @param autoStart <code>true</code> 则自动启动
     */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /**
     * 设置轮播切换动画时长(ms)
     */
    public void setFlipDuration(int durationMill) {
        flipDuration = durationMill;
        // The in and out animations must already be set, which applyAnimations ensures during
        // construction.
        getInAnimation().setDuration(flipDuration);
        getOutAnimation().setDuration(flipDuration);
    }

    /**
     * 轮播间隔时间(ms), 即每项停留的时间
     */
    public void setFlipInterval(int durationMill) {
        // Applies from the next post. A callback that is already waiting keeps its old delay.
        flipInterval = durationMill;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        populate();
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public boolean isRunning() {
        return running;
    }

    public void startFlipping() {
        running = true;
        updateFlipState(false);
    }

    public void stopFlipping() {
        running = false;
        refreshFlip();
    }

    /**
     * Shows the child at wantedIndex and hides all the others. A hidden child that was visible
     * plays the out animation; one still holding the in animation has it cleared.
     */
    void showChild(int wantedIndex, boolean animate) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (i == wantedIndex) {
                if (animate && getInAnimation() != null) {
                    child.startAnimation(getInAnimation());
                }
                child.setVisibility(VISIBLE);
            } else {
                if (animate && getOutAnimation() != null && child.getVisibility() == VISIBLE) {
                    child.startAnimation(getOutAnimation());
                } else if (child.getAnimation() == getInAnimation()) {
                    child.clearAnimation();
                }
                child.setVisibility(GONE);
            }
        }
    }

    private void updateFlipState(boolean animate) {
        // Acts only when shouldRun differs from flipping, so repeated calls never post the
        // runnable twice. Example: with running true, windowVisible switching from false to true
        // shows the current child and posts the first flip after flipInterval ms.
        boolean shouldRun = windowVisible && running;

        if (shouldRun != flipping) {
            if (shouldRun) {
                showChild(getDisplayedChild(), animate);
                postDelayed(flipRunnable, flipInterval);
            } else {
                removeCallbacks(flipRunnable);
            }
            flipping = shouldRun;
        }
    }

    /**
     * 点击回调接口
     */
    public interface OnItemClickListener {
        /** 点击了轮播图的某一项 */
        void onItemClick(int position);
    }
}
