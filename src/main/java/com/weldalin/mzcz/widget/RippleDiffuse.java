/*
 * A press-and-hold button that shows expanding ripple circles behind itself while a finger is
 * down. Its children are created lazily in initViews once the view has a measured size: one button
 * view on top and WAVE_COUNT wave views beneath it, each wrapped in a RippleWave runnable. A touch
 * down posts those runnables through the shared Handler at staggered delays. Dragging upward past
 * half a wave height toggles a drag-cancel state, and release or cancel removes pending runnables,
 * stops the animations and reports the outcome to OnPressListener.
 */
package com.weldalin.mzcz.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.weldalin.mzcz.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  水波扩散控件
 */
public class RippleDiffuse extends ViewGroup {

    /** 波纹扩散个数 */
    private static final int WAVE_COUNT = 3;
    /** 每个波纹扩散动画延迟 800ms */
    private static final int WAVE_DELAY_MS = 800;
    /** 默认扩散图片的倍率,相对于中心 */
    private static final float DEFAULT_SCALE = 1.6f;

    /**
     * Ratio between the padded view size and the button size. Waves grow from 1x to this factor,
     * so at full size they fill the padded area.
     */
    private float scale = DEFAULT_SCALE;

    /** 初始化工作完成标记 */
    private boolean initialized = false;
    /** 是否处于按住状态的标记 */
    private boolean pressing;
    /** 拖动取消的标记 */
    private boolean dragTriggered;
    /** 是否允许拖动取消(默认打开) */
    private boolean cancelOnMove = true;

    /**
     * rippleImageRes is read only while the wave views are created in initViews. buttonImageRes is
     * also reapplied to the button each time an active press ends.
     */
    private int buttonImageRes;
    private int rippleImageRes;
    /** 扩散动画所使用的Handler */
    private Handler handler;

    private CircleImageView buttonView;
    private List<RippleWave> waves;
    /** 按钮及波纹的大小(宽,高) */
    private int waveWidth;
    private int waveHeight;
    /** 按下时手指Y坐标 */
    private float touchStartY;
    /** 按键事件监听 */
    private OnPressListener pressListener;

    public RippleDiffuse(Context context) {
        this(context, null);
    }

    public RippleDiffuse(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleDiffuse(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        // Created on the constructing thread, so the wave runnables run on that thread's looper.
        handler = new Handler();
    }

    /** 读取属性 */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleDiffuse);
            scale = a.getFloat(R.styleable.RippleDiffuse_rippleScale, DEFAULT_SCALE);
            buttonImageRes = a.getResourceId(R.styleable.RippleDiffuse_rippleButtonImage, 0);
            rippleImageRes = a.getResourceId(R.styleable.RippleDiffuse_rippleImage, 0);
            a.recycle();
        }
    }

    private CircleImageView createRippleView() {
        CircleImageView view = new CircleImageView(getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageResource(rippleImageRes);
        return view;
    }

    /** 设置按钮图片 */
    public void setButtonImage(@DrawableRes int resId) {
        buttonImageRes = resId;
    }

    /** 设置按键按住和放开的监听 */
    public void setOnPressListener(OnPressListener listener) {
        pressListener = listener;
    }

    /** 设置按住时出现的波纹图片 */
    public void setRippleImage(@DrawableRes int resId) {
        rippleImageRes = resId;
    }

    /** 设置扩散的倍率 */
    public void setScale(float s) {
        scale = s;
    }

    public void setViewMoveCancel(boolean cancel) {
        cancelOnMove = cancel;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // 尚未测量出大小时不做初始化
        if (getMeasuredHeight() <= 0 || getMeasuredWidth() <= 0) {
            return;
        }
        // Set before the children are built so that later onMeasure and onLayout calls do not add
        // them again.
        initialized = true;
        int paddingW = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int paddingH = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        // Example: a 200px view with 20px padding on each side and scale 1.6 gives 160/1.6 = 100px
        // for the button and each wave.
        waveWidth = (int) (paddingW / scale);
        waveHeight = (int) (paddingH / scale);

        buttonView = new CircleImageView(getContext());
        buttonView.setImageResource(buttonImageRes);
        // The listener returns true for every event except a move while not pressing, so the
        // button keeps receiving the rest of a gesture after ACTION_DOWN.
        buttonView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    touchStartY = event.getRawY();
                    onPressStart();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (!pressing)
                        return false;

                    // A positive delta means the finger moved up. Example: with waveHeight 100 the
                    // threshold is 50, so moving 60px up enters the drag state and dropping back
                    // below 50 leaves it; the listener hears only these transitions.
                    float delta = touchStartY - event.getRawY();
                    if (delta >= waveHeight / 2) {
                        // When cancelOnMove is false the drag state is never entered, so no drag
                        // callbacks fire.
                        if (cancelOnMove && !dragTriggered) {
                            dragTriggered = true;
                            if (pressListener != null)
                                pressListener.onDragChanged(true);
                        }
                    } else {
                        if (dragTriggered) {
                            dragTriggered = false;
                            if (pressListener != null)
                                pressListener.onDragChanged(false);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    stopWaves(true);
                    break;
                }
                // Any other action, such as a second pointer going down, ends the press the same
                // way a release does.
                default:
                    stopWaves(true);
                    break;
            }
            return true;
        });
        // The button is added first and each wave is then inserted at index 0, so all waves are
        // drawn underneath the button.
        addView(buttonView, getWaveLayoutParams());

        waves = new ArrayList<>();
        for (int index = 0; index < WAVE_COUNT; index++) {
            CircleImageView waveView = createRippleView();
            waveView.setVisibility(GONE);
            addView(waveView, 0, getWaveLayoutParams());
            waves.add(new RippleWave(waveView, scale));
        }
    }

    private ViewGroup.LayoutParams getWaveAnimLayoutParams() {
        return new ViewGroup.LayoutParams(waveWidth - 20, waveHeight - 20);
    }

    private ViewGroup.LayoutParams getWaveLayoutParams() {
        return new ViewGroup.LayoutParams(waveWidth, waveHeight);
    }

    /**
     * Switches the button to the pressed icon and schedules wave n at n * 800ms. With three waves
     * they start at 0, 800 and 1600ms.
     */
    private void onPressStart() {
        buttonView.setImageResource(R.drawable.icon_single_chat_audio);
        pressing = true;
        RippleWave wave;
        for (int index = 0; index < waves.size(); index++) {
            wave = waves.get(index);
            handler.postDelayed(wave, WAVE_DELAY_MS * index);
        }
        if (pressListener != null)
            pressListener.onPressStateChanged(true, false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The button and every wave share the same centered waveWidth by waveHeight rectangle. The
        // waves look larger only through their scale animation.
        if (initialized) {
            int left = (getMeasuredWidth() - waveWidth) / 2;
            int top = (getMeasuredHeight() - waveHeight) / 2;
            for (RippleWave wave : waves) {
                wave.view.layout(left, top, left + waveWidth, top + waveHeight);
            }
            buttonView.layout(left, top, left + waveWidth, top + waveHeight);
        } else {
            // If onMeasure ran before a size was known, initialization is tried again here.
            initViews();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        if (!initialized) {
            initViews();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Ends the press without notifying the listener. Clearing pressing makes later moves return
     * false until the next touch down.
     */
    public void cancelPress() {
        stopWaves(false);
        pressing = false;
    }

    /**
     * The visual teardown runs only during an active press, but the touch start and drag flag are
     * reset every time. Removing the callbacks first stops waves that have not started yet from
     * appearing after the release.
     */
    private void stopWaves(boolean notifyListener) {
        if (pressing)
        {
            for (RippleWave wave : waves) {
                handler.removeCallbacks(wave);
                wave.stopWave();
            }
            if (notifyListener && pressListener != null) {
                // dragTriggered is read before it is cleared below, so the listener learns whether
                // the finger was released in the cancel zone.
                pressListener.onPressStateChanged(false, dragTriggered);
            }
            buttonView.setImageResource(buttonImageRes);
        }
        touchStartY = 0;
        dragTriggered = false;
    }

    /**
     * 扩散波纹时所使用的Runnable,供Handler延时执行
     */
    private static class RippleWave implements Runnable {
        /** 需要做动画的View */
        CircleImageView view;
        /** 每个View动画的倍率 */
        float scale;
        /** 扩散的动画集合 */
        AnimationSet animSet;

        RippleWave(CircleImageView view, float scale) {
            this.view = view;
            this.scale = scale;
        }

        /**
         * Each cycle lasts 800 * 3 = 2400ms and waves start 800ms apart, so the three rings stay a
         * third of a cycle from each other. Scaling happens around the view's center while alpha
         * fades from 1 to 0.1.
         */
        private AnimationSet createAnimation() {
            AnimationSet animSet = new AnimationSet(true);
            ScaleAnimation scaleAnim = new ScaleAnimation(1f, scale, 1f, scale,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            int duration = WAVE_DELAY_MS * WAVE_COUNT;
            scaleAnim.setDuration(duration);
            scaleAnim.setRepeatCount(ScaleAnimation.INFINITE);

            AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0.1f);
            alphaAnim.setRepeatCount(ScaleAnimation.INFINITE);

            // Setting the duration on the set applies it to both child animations, so the fade
            // also runs for 2400ms.
            animSet.setDuration(duration);
            animSet.addAnimation(scaleAnim);
            animSet.addAnimation(alphaAnim);
            return animSet;
        }

        private void startWave() {
            // Built once per wave and reused on each later press.
            if (animSet == null) {
                animSet = createAnimation();
            }
            view.setVisibility(View.VISIBLE);
            view.startAnimation(animSet);
        }

        /**
         * Hiding the view as well as clearing its animation keeps the wave out of sight until it
         * is started again.
         */
        public void stopWave() {
            view.setVisibility(View.GONE);
            view.clearAnimation();
        }

        @Override
        public void run() {
            startWave();
        }
    }

    public interface OnPressListener {
        /**
         * 按钮触摸状态改变的监听
         * @param pressing true表示按住
         * @param cancel 松开时是否处于拖动取消状态
         */
        void onPressStateChanged(boolean pressing, boolean cancel);

        /**
         * 拖动状态改变时
         * @param drag true表示进入拖动，false表示退出拖动
         */
        void onDragChanged(boolean drag);
    }
}
