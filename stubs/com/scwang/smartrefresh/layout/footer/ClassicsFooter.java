/* Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), which is not served. The served 2.0.5
 * (com.scwang.smart.refresh.*) is built against the old support library (android.support.v4 NestedScrollingParent,
 * ContextCompat, ...) and cannot load beside androidx, and its types differ from 1.x: this is a plain own version. */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/** The classic footer: a progress wheel and a line of text that follows the load-more state. */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {
    public static String REFRESH_FOOTER_PULLING = null;
    public static String REFRESH_FOOTER_RELEASE = null;
    public static String REFRESH_FOOTER_LOADING = null;
    public static String REFRESH_FOOTER_REFRESHING = null;
    public static String REFRESH_FOOTER_FINISH = null;
    public static String REFRESH_FOOTER_FAILED = null;
    public static String REFRESH_FOOTER_NOTHING = null;

    protected final TextView mTitleText;
    protected final ProgressBar mProgressView;
    protected int mFinishDuration = 500;
    protected boolean mNoMoreData;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        // A plain ProgressBar is the only indicator this stub shows. It has no arrow, whereas the
        // library footer also shows an arrow that turns when the state becomes ReleaseToLoad.
        mProgressView = new ProgressBar(context);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size);
        lp.rightMargin = size;
        addView(mProgressView, lp);
        mTitleText = new TextView(context);
        mTitleText.setTextSize(16);
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setMinimumHeight((int) (60 * context.getResources().getDisplayMetrics().density));
        mProgressView.setVisibility(GONE);
        // When a REFRESH_FOOTER_* field is null, text() falls back to fixed Chinese strings and
        // leaves the field null. The library instead fills the null fields from its localized
        // string resources.
        mTitleText.setText(text(REFRESH_FOOTER_PULLING, "上拉加载更多"));
    }

    private static String text(String set, String fallback) {
        return set != null ? set : fallback;
    }

    public ClassicsFooter setTextSizeTitle(float dp) {
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
        return this;
    }

    public ClassicsFooter setDrawableMarginRight(float dp) {
        ((LayoutParams) mProgressView.getLayoutParams()).rightMargin =
                (int) (dp * getResources().getDisplayMetrics().density);
        mProgressView.requestLayout();
        return this;
    }

    public ClassicsFooter setFinishDuration(int delay) {
        mFinishDuration = delay;
        return this;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) setBackgroundColor(colors[0]);
        if (colors.length > 1) mTitleText.setTextColor(colors[1]);
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (!mNoMoreData) mProgressView.setVisibility(VISIBLE);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        mProgressView.setVisibility(GONE);
        if (mNoMoreData) return 0;
        mTitleText.setText(success ? text(REFRESH_FOOTER_FINISH, "加载完成") : text(REFRESH_FOOTER_FAILED, "加载失败"));
        return mFinishDuration;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        mProgressView.setVisibility(GONE);
        mTitleText.setText(noMoreData ? text(REFRESH_FOOTER_NOTHING, "没有更多数据了") : text(REFRESH_FOOTER_PULLING, "上拉加载更多"));
        return true;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (mNoMoreData) return;
        switch (newState) {
            case None:
            case PullUpToLoad:
                mTitleText.setText(text(REFRESH_FOOTER_PULLING, "上拉加载更多"));
                break;
            case ReleaseToLoad:
                mTitleText.setText(text(REFRESH_FOOTER_RELEASE, "释放立即加载"));
                break;
            case LoadReleased:
            case Loading:
                mTitleText.setText(text(REFRESH_FOOTER_LOADING, "正在加载..."));
                break;
            case Refreshing:
                mTitleText.setText(text(REFRESH_FOOTER_REFRESHING, "正在刷新..."));
                break;
            default:
                break;
        }
    }
}
