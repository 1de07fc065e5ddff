/* Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), which is not served. The served 2.0.5
 * (com.scwang.smart.refresh.*) is built against the old support library (android.support.v4 NestedScrollingParent,
 * ContextCompat, ...) and cannot load beside androidx, and its types differ from 1.x: this is a plain own version. */
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * A header above, the content, a footer below. Pulling the content down past the header's height and
 * letting go refreshes (the refresh listener is called); pulling up at the bottom, or scrolling to the
 * bottom with auto load-more on, loads more. finishRefresh / finishLoadMore close them again.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    protected static DefaultRefreshHeaderCreator sHeaderCreator;
    protected static DefaultRefreshFooterCreator sFooterCreator;

    protected RefreshState mState = RefreshState.None;
    protected RefreshKernel mKernel = new RefreshKernelImpl();
    protected ValueAnimator mReboundAnimator;
    protected boolean mAttachedToWindow;
    protected int mReboundDuration = 300;
    protected float mDragRate = 0.5f;
    protected int mSpinner;
    protected int mHeaderHeight;
    protected int mFooterHeight;
    protected boolean mEnableRefresh = true;
    protected boolean mEnableLoadMore = false;
    protected boolean mManualLoadMore = false;
    protected boolean mEnableAutoLoadMore = true;
    protected boolean mFooterNoMoreData = false;
    protected RefreshInternal mRefreshHeader;
    protected RefreshInternal mRefreshFooter;
    protected View mRefreshContent;
    protected OnRefreshListener mRefreshListener;
    protected OnLoadMoreListener mLoadMoreListener;
    protected ScrollBoundaryDecider mScrollBoundaryDecider;

    private final int mTouchSlop;
    private float mTouchY;
    private float mTouchX;
    private float mDragStartY;
    private int mTouchSpinner;
    private boolean mIsBeingDragged;
    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = this::checkAutoLoadMore;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (100 * density);
        mFooterHeight = (int) (60 * density);
        setClipToPadding(false);
    }

    public static void setDefaultRefreshHeaderCreator(@NonNull DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(@NonNull DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    // ---------------------------------------------------------------- children and layout

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mRefreshHeader == null) {
                mRefreshHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && mRefreshFooter == null) {
                mRefreshFooter = (RefreshFooter) child;
            } else if (mRefreshContent == null) {
                mRefreshContent = child;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttachedToWindow = true;
        if (mRefreshContent == null) onFinishInflate();
        if (mRefreshHeader == null && sHeaderCreator != null) {
            setRefreshHeader(sHeaderCreator.createRefreshHeader(getContext(), this));
        }
        if (mRefreshFooter == null && sFooterCreator != null) {
            setRefreshFooter(sFooterCreator.createRefreshFooter(getContext(), this));
        }
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttachedToWindow = false;
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        if (mReboundAnimator != null) mReboundAnimator.cancel();
    }

    @Override
    public RefreshLayout setRefreshHeader(@NonNull RefreshHeader header) {
        if (mRefreshHeader != null) removeView(mRefreshHeader.getView());
        mRefreshHeader = header;
        addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Gives twice the height as the maximum drag height, where the library by default gives
        // 2.5 times (its max drag rate); the header drag here is not held to this value.
        header.onInitialized(mKernel, mHeaderHeight, mHeaderHeight * 2);
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(@NonNull RefreshFooter footer) {
        if (mRefreshFooter != null) removeView(mRefreshFooter.getView());
        mRefreshFooter = footer;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer.onInitialized(mKernel, mFooterHeight, mFooterHeight * 2);
        footer.setNoMoreData(mFooterNoMoreData);
        return this;
    }

    public RefreshHeader getRefreshHeader() {
        return mRefreshHeader instanceof RefreshHeader ? (RefreshHeader) mRefreshHeader : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int innerW = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int contentH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int wSpec = MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY);
            if (mRefreshHeader != null && child == mRefreshHeader.getView()) {
                mHeaderHeight = measureEdge(child, wSpec, mHeaderHeight);
            } else if (mRefreshFooter != null && child == mRefreshFooter.getView()) {
                mFooterHeight = measureEdge(child, wSpec, mFooterHeight);
            } else {
                // As the library: the content gets the space its layout params ask of this layout's (a wrap_content
                // list only its rows' height), and this layout wraps it when its own height is not fixed.
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width),
                        getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
                contentH = Math.max(contentH, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(contentH + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private int measureEdge(View child, int wSpec, int fallback) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp != null && lp.height > 0) {
            child.measure(wSpec, MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
        } else {
            child.measure(wSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (child.getMeasuredHeight() <= 0) {
                child.measure(wSpec, MeasureSpec.makeMeasureSpec(fallback, MeasureSpec.EXACTLY));
            }
        }
        return child.getMeasuredHeight() > 0 ? child.getMeasuredHeight() : fallback;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            if (mRefreshHeader != null && child == mRefreshHeader.getView()) {
                boolean behind = mRefreshHeader.getSpinnerStyle() == SpinnerStyle.FixedBehind;
                int headerTop = behind ? top : top - mHeaderHeight;
                child.layout(left, headerTop, left + w, headerTop + child.getMeasuredHeight());
            } else if (mRefreshFooter != null && child == mRefreshFooter.getView()) {
                child.layout(left, bottom, left + w, bottom + child.getMeasuredHeight());
            } else {
                child.layout(left, top, left + w, top + child.getMeasuredHeight());
            }
        }
        // Only places the children: the header and footer hear of moves (onMoving) when the spinner moves, not on
        // every layout, since they may ask for a layout there.
        translate(mSpinner);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    // ---------------------------------------------------------------- dragging

    protected boolean isEnableRefreshOrLoadMore(boolean enable) {
        // Gives the flag back unchanged; the library's version also answers false while pure
        // scroll mode is on, a mode this stub does not have.
        return enable;
    }

    private boolean canPullDown() {
        return isEnableRefreshOrLoadMore(mEnableRefresh) && mRefreshContent != null
                && (mScrollBoundaryDecider != null ? mScrollBoundaryDecider.canRefresh(mRefreshContent)
                : !mRefreshContent.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        return isEnableRefreshOrLoadMore(mEnableLoadMore) && !mFooterNoMoreData && mRefreshContent != null
                && (mScrollBoundaryDecider != null ? mScrollBoundaryDecider.canLoadMore(mRefreshContent)
                : !mRefreshContent.canScrollVertically(1));
    }

    private boolean startDragIfNeeded(MotionEvent ev) {
        float dy = ev.getY() - mTouchY;
        float dx = ev.getX() - mTouchX;
        if (!mIsBeingDragged && mState == RefreshState.None && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)
                && (dy > 0 ? canPullDown() : canPullUp())) {
            mIsBeingDragged = true;
            mDragStartY = ev.getY();
            mTouchSpinner = mSpinner;
            if (mReboundAnimator != null) mReboundAnimator.cancel();
        }
        return mIsBeingDragged;
    }

    /**
     * Drags are read only from intercepted and direct touch events; the library's layout also acts
     * as a nested-scrolling parent, which this stub does not, so scrolls from a nested-scrolling
     * child do not pull the header or footer here.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = ev.getX();
                mTouchY = ev.getY();
                mIsBeingDragged = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfNeeded(ev);
            default:
                return mIsBeingDragged;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = ev.getX();
                mTouchY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfNeeded(ev)) {
                    // Moves the spinner by a fixed share of the finger's travel (mDragRate, 0.5),
                    // so a 200 px drag gives 100 px; the library instead damps the pull so it
                    // nears a maximum drag height, while here the header side has no cap and the
                    // footer stops at twice its height.
                    int spinner = mTouchSpinner + (int) ((ev.getY() - mDragStartY) * mDragRate);
                    if (mTouchSpinner >= 0) spinner = Math.max(0, spinner);
                    if (mTouchSpinner <= 0 && spinner < 0) spinner = Math.max(spinner, -mFooterHeight * 2);
                    moveSpinner(spinner, true);
                    if (spinner > 0) {
                        notifyStateChanged(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    } else if (spinner < 0) {
                        notifyStateChanged(-spinner >= mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    overSpinner();
                }
                return true;
            default:
                return true;
        }
    }

    /** The drag is over: open, hold or close the header or footer by the state reached. */
    protected void overSpinner() {
        switch (mState) {
            case ReleaseToRefresh:
                setStateRefreshing();
                break;
            case ReleaseToLoad:
                setStateLoading();
                break;
            case Refreshing:
                animSpinner(mHeaderHeight, null);
                break;
            case Loading:
                animSpinner(-mFooterHeight, null);
                break;
            case RefreshReleased:
            case LoadReleased:
                break; // already opening
            case PullDownToRefresh:
                notifyStateChanged(RefreshState.PullDownCanceled);
                closeToNone();
                break;
            case PullUpToLoad:
                notifyStateChanged(RefreshState.PullUpCanceled);
                closeToNone();
                break;
            default:
                closeToNone();
                break;
        }
    }

    private void checkAutoLoadMore() {
        if (mEnableAutoLoadMore && mState == RefreshState.None && !mIsBeingDragged && mRefreshContent != null
                && mRefreshContent.canScrollVertically(-1) && canPullUp()) {
            setStateLoading();
        }
    }

    private void translate(int spinner) {
        if (mRefreshContent != null) mRefreshContent.setTranslationY(spinner);
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().setTranslationY(mRefreshHeader.getSpinnerStyle() == SpinnerStyle.FixedBehind ? 0 : Math.max(0, spinner));
        }
        if (mRefreshFooter != null) mRefreshFooter.getView().setTranslationY(Math.min(0, spinner));
    }

    protected void moveSpinner(int spinner, boolean isDragging) {
        mSpinner = spinner;
        translate(spinner);
        if (mRefreshHeader != null) {
            if (spinner >= 0) {
                mRefreshHeader.onMoving(isDragging, spinner / (float) Math.max(1, mHeaderHeight), spinner,
                        mHeaderHeight, mHeaderHeight * 2);
            }
        }
        if (mRefreshFooter != null) {
            if (spinner <= 0) {
                mRefreshFooter.onMoving(isDragging, -spinner / (float) Math.max(1, mFooterHeight), -spinner,
                        mFooterHeight, mFooterHeight * 2);
            }
        }
    }

    protected ValueAnimator animSpinner(int endSpinner, Runnable onEnd) {
        if (mReboundAnimator != null) mReboundAnimator.cancel();
        ValueAnimator animator = ValueAnimator.ofInt(mSpinner, endSpinner);
        animator.setDuration(mReboundDuration);
        animator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue(), false));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mReboundAnimator == animation) mReboundAnimator = null;
                if (!canceled && onEnd != null) onEnd.run();
            }
        });
        mReboundAnimator = animator;
        animator.start();
        return animator;
    }

    private void closeToNone() {
        animSpinner(0, () -> notifyStateChanged(RefreshState.None));
    }

    protected void notifyStateChanged(RefreshState state) {
        RefreshState old = mState;
        if (old == state) return;
        mState = state;
        if (mRefreshHeader != null) mRefreshHeader.onStateChanged(this, old, state);
        if (mRefreshFooter != null) mRefreshFooter.onStateChanged(this, old, state);
    }

    protected void setStateRefreshing() {
        notifyStateChanged(RefreshState.RefreshReleased);
        if (mRefreshHeader != null) mRefreshHeader.onReleased(this, mHeaderHeight, mHeaderHeight * 2);
        animSpinner(mHeaderHeight, () -> {
            notifyStateChanged(RefreshState.Refreshing);
            if (mRefreshHeader != null) mRefreshHeader.onStartAnimator(this, mHeaderHeight, mHeaderHeight * 2);
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            } else {
                finishRefresh(3000);
            }
        });
    }

    protected void setStateLoading() {
        notifyStateChanged(RefreshState.LoadReleased);
        if (mRefreshFooter != null) mRefreshFooter.onReleased(this, mFooterHeight, mFooterHeight * 2);
        animSpinner(-mFooterHeight, () -> {
            notifyStateChanged(RefreshState.Loading);
            if (mRefreshFooter != null) mRefreshFooter.onStartAnimator(this, mFooterHeight, mFooterHeight * 2);
            if (mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore(this);
            } else {
                finishLoadMore(2000);
            }
        });
    }

    // ---------------------------------------------------------------- RefreshLayout

    @Override
    public RefreshLayout setReboundDuration(int duration) {
        mReboundDuration = duration;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mFooterNoMoreData = noMoreData;
        if (mRefreshFooter instanceof RefreshFooter) ((RefreshFooter) mRefreshFooter).setNoMoreData(noMoreData);
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColors(int... colors) {
        // Only the current header and footer get the colours; the library also keeps them and
        // applies them to a header or footer set later, which this stub does not.
        if (mRefreshHeader != null) mRefreshHeader.setPrimaryColors(colors);
        if (mRefreshFooter != null) mRefreshFooter.setPrimaryColors(colors);
        return this;
    }

    @Override
    public RefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider decider) {
        mScrollBoundaryDecider = decider;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        // Passing null turns load-more off here unless setEnableLoadMore was called first; the
        // library only ever turns it on from this setter, so clearing the listener leaves it on
        // there.
        if (!mManualLoadMore) mEnableLoadMore = listener != null;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0, true, null);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true, null);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success, null);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed, boolean success, Boolean noMoreData) {
        postDelayed(() -> {
            if (mState == RefreshState.Refreshing) {
                notifyStateChanged(RefreshState.RefreshFinish);
                int stay = mRefreshHeader != null ? mRefreshHeader.onFinish(this, success) : 0;
                postDelayed(this::closeToNone, Math.max(0, stay));
            }
            if (noMoreData != null) setNoMoreData(noMoreData);
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        postDelayed(() -> {
            if (mState == RefreshState.Loading) {
                notifyStateChanged(RefreshState.LoadFinish);
                int stay = mRefreshFooter != null ? mRefreshFooter.onFinish(this, success) : 0;
                postDelayed(this::closeToNone, Math.max(0, stay));
            }
            if (noMoreData) setNoMoreData(true);
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    @Override
    public RefreshLayout closeHeaderOrFooter() {
        if (mState == RefreshState.Refreshing) return finishRefresh();
        if (mState == RefreshState.Loading) return finishLoadMore();
        if (mSpinner != 0) closeToNone();
        return this;
    }

    @Override
    public boolean autoRefresh() {
        return autoRefresh(mAttachedToWindow ? 0 : 400, mReboundDuration, 1f, false);
    }

    @Override
    public boolean autoRefresh(int delayed) {
        return autoRefresh(delayed, mReboundDuration, 1f, false);
    }

    @Override
    public boolean autoRefreshAnimationOnly() {
        return autoRefresh(mAttachedToWindow ? 0 : 400, mReboundDuration, 1f, true);
    }

    /** Opens the header as if pulled by dragRate of its height, then refreshes (or only shows it, animationOnly). */
    @Override
    public boolean autoRefresh(int delayed, int duration, float dragRate, boolean animationOnly) {
        if (mState != RefreshState.None || !isEnableRefreshOrLoadMore(mEnableRefresh)) return false;
        postDelayed(() -> {
            if (mState != RefreshState.None) return;
            notifyStateChanged(RefreshState.PullDownToRefresh);
            int old = mReboundDuration;
            mReboundDuration = duration;
            animSpinner((int) (mHeaderHeight * dragRate), () -> {
                if (animationOnly) {
                    notifyStateChanged(RefreshState.PullDownCanceled);
                    closeToNone();
                } else {
                    notifyStateChanged(RefreshState.ReleaseToRefresh);
                    setStateRefreshing();
                }
            });
            mReboundDuration = old;
        }, Math.max(0, delayed));
        return true;
    }

    @NonNull
    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public boolean isRefreshing() {
        return mState == RefreshState.Refreshing;
    }

    @Override
    public boolean isLoading() {
        return mState == RefreshState.Loading;
    }

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return this;
    }

    /** What headers and footers may drive: the state, and the colour behind them. */
    public class RefreshKernelImpl implements RefreshKernel {
        @NonNull
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }

        @Override
        public RefreshKernel setState(@NonNull RefreshState state) {
            switch (state) {
                case None:
                    closeToNone();
                    break;
                case Refreshing:
                    setStateRefreshing();
                    break;
                case Loading:
                    setStateLoading();
                    break;
                default:
                    notifyStateChanged(state);
                    break;
            }
            return this;
        }

        @Override
        public RefreshKernel requestDrawBackgroundFor(@NonNull RefreshInternal internal, int backgroundColor) {
            // Sets the header or footer view's own background; the library instead keeps the
            // colour and paints it itself behind the pulled-open area when it draws.
            internal.getView().setBackgroundColor(backgroundColor);
            return this;
        }
    }
}
