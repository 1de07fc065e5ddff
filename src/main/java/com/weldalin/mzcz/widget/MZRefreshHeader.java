/*
 * Implements a SmartRefreshLayout header with two images pinned top-center. While the user pulls,
 * loadingView follows the drag offset and swaps among six drawables chosen by pull percent,
 * keeping the current id in its view tag. When refreshing starts, loadingView is hidden and
 * doneView plays its drawable if that drawable is Animatable. onFinish stops and hides doneView,
 * brings loadingView back 300 ms later, and returns 0 so the layout retracts with no extra wait.
 */
package com.weldalin.mzcz.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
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
 * A pull image steps through six frames by pull percent. A second view plays the animation from
 * onStartAnimator(...) and is hidden again in onFinish.
 */
public class MZRefreshHeader extends FrameLayout implements RefreshHeader {
    /**
     * Set in onInitialized. Until then, setPrimaryColors only stores the color.
     */
    private RefreshKernel refreshKernel;
    private ImageView loadingView;
    private ImageView doneView;
    private int primaryColor;
    protected int topMargin;
    /**
     * Created on the first onFinish and reused, so onDetachedFromWindow can cancel the same
     * instance that was posted.
     */
    private Runnable showLoadingRunnable;

    public MZRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    public MZRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MZRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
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

        loadingView = new ImageView(context);
        // The tag holds the drawable id on show; onMoving compares against it to skip reloading
        // the same image and casts it to int, so it must be set before any drag.
        loadingView.setTag(R.drawable.loading01);
        loadingView.setImageResource(R.drawable.anim_mz_refresh);
        loadingView.setScaleType(ImageView.ScaleType.CENTER);// 按原图大小显示
        loadingView.setImageResource((int) loadingView.getTag());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp.topMargin = topMargin;
        loadingView.setLayoutParams(lp);
        addView(loadingView);

        doneView = new ImageView(context);
        doneView.setVisibility(View.GONE);
        doneView.setImageResource(R.drawable.anim_mz_refresh);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp.topMargin = topMargin;
        doneView.setLayoutParams(lp);
        // With no arguments argb is empty, so this call changes nothing.
        setPrimaryColors();
        addView(doneView);
    }

    protected void initTopMargin() {
        topMargin = DisplayUtils.dp20;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.FixedFront;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending show so the runnable does not run after detach.
        removeCallbacks(showLoadingRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // A WRAP_CONTENT height becomes a fixed 65 dp; other heights pass through unchanged.
            lp.height = DisplayUtils.dpToPx(65.0F);
        }
        super.setLayoutParams(lp);
    }

    @Override
    public void setPrimaryColors(int ... argb) {
        if (argb.length >= 1) {
            primaryColor = argb[0];
            if (refreshKernel != null) {
                refreshKernel.requestDrawBackgroundFor(this, primaryColor);
            }
        }
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        refreshKernel = kernel;
        // Paints the stored color as soon as the kernel is available.
        refreshKernel.requestDrawBackgroundFor(this, primaryColor);
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {}

    /**
     * @param isDragging （是否正在被拖动）true时手指按着 ，false时回弹(—_—)
     */
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) loadingView.getLayoutParams();
        // Keeps the image near the exposed edge. Example: headerHeight 195 and offset 60 give a
        // margin of 135; once offset passes headerHeight minus topMargin, the margin stays at
        // topMargin.
        lp.topMargin =  Math.max(topMargin, headerHeight - offset);
        loadingView.requestLayout();

        // 根据拉伸百分比来显示六种图
        int res = 0;
        // Example: percent 0.65 picks loading03 and 1.2 picks loading06. A NaN percent fails every
        // test, leaves res at 0, and the image is not touched.
        if (percent < 0.5) {
            res = R.drawable.loading01;
        } else if (percent < 0.6) {
            res = R.drawable.loading02;
        } else if (percent < 0.7) {
            res = R.drawable.loading03;
        } else if (percent < 0.8) {
            res = R.drawable.loading04;
        } else if (percent < 1) {
            res = R.drawable.loading05;
        } else if (percent >= 1) {
            res = R.drawable.loading06;
        }
        // The image is replaced only when the chosen frame differs from the one in the tag.
        if (res != 0 && (int)loadingView.getTag() != res) {
            loadingView.setTag(res);
            loadingView.setImageResource(res);
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // The pull image and the playing image swap places for the whole refresh.
        loadingView.setVisibility(View.GONE);
        doneView.setVisibility(View.VISIBLE);
        Drawable doneDrawable = doneView.getDrawable();
        if (doneDrawable instanceof Animatable) {
            ((Animatable) doneDrawable).start();
        }
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        doneView.setVisibility(View.GONE);
        Drawable doneDrawable = doneView.getDrawable();
        if (doneDrawable instanceof Animatable) {
            ((Animatable) doneDrawable).stop();
        }
        if (showLoadingRunnable == null) {
            showLoadingRunnable = () -> loadingView.setVisibility(View.VISIBLE);
        }
        // loadingView reappears 300 ms after the finish, ready for the next pull.
        postDelayed(showLoadingRunnable, 300);
        // SmartRefreshLayout reads this as the delay in milliseconds before retracting; 0 retracts
        // at once.
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }
}
