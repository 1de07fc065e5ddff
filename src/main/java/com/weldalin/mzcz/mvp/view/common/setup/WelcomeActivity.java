/*
 * Shows a six-page swipeable introduction: a ViewPager whose adapter builds each page from the
 * parallel image, title and subtitle arrays, a row of indicator dots under it, and skip and go
 * buttons that both close the screen. A page-change listener drives the rest: on the last page it
 * hides skip and fades go in, on any other page it reverses that, and on every change it moves the
 * highlight between dots. initViews must build the dots before the first page change, because the
 * highlight logic reads the previous index from the indicator row's tag. Back is ignored unless
 * the screen was opened in preview mode.
 */
package com.weldalin.mzcz.mvp.view.common.setup;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.mvp.presenter.setup.SplashContract.SplashPresenter;
import com.weldalin.mzcz.mvp.presenter.setup.SplashContract.SplashView;
import com.weldalin.mzcz.mvp.presenter.setup.SplashPresenterImpl;
import com.weldalin.mzcz.utils.DisplayUtils;

/**
 * 引导页
 */
public class WelcomeActivity extends BaseActivity<SplashView, SplashPresenter, Object> implements SplashView, View.OnClickListener {
    /**
     * Intent extra key read in onCreate and written only by start(Context, boolean);
     * start(Activity, int) omits it, so that route opens in non-preview mode.
     */
    private static final String PREVIEW_MODE_KEY = "PREVIEW_MODE";

    // UI
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private View skipButton;
    private View goButton;
    private ObjectAnimator goAnimator;

    /**
     * Decides whether back can close the screen; false when the extra is absent.
     */
    private boolean previewMode;    // 预览模式

    /**
     * Sets the page count used by the adapter, the dots and the last-page checks; pageTitles and
     * pageSubtitles are indexed by the same position, so all three arrays must stay the same
     * length.
     */
    private int[] pageImages = {
            R.drawable.page_01,
            R.drawable.page_02,
            R.drawable.page_03,
            R.drawable.page_04,
            R.drawable.page_05,
            R.drawable.page_06,
    };

    private String[] pageTitles = {
            "云笺3.0",
            "报出你的M号",
            "加入感兴趣的圈儿",
            "宝藏内容一键私发好友",
            "即时互动，告别单机",
            "一键切换创作模式",
    };

    private String[] pageSubtitles = {
            "帮你找到更多同好",
            "新一代兴趣交友通行证",
            "总有人接得住你的梗",
            "安利入坑更简单",
            "小透明也有存在感",
            "让你的文字肆意生长",
    };

    @Override
    public void onBackPressed() {
        // Outside preview mode back does nothing, so the screen can only be left through skip or
        // go.
        if (previewMode) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Skip and go share this listener and both simply close the screen, whichever was clicked.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        previewMode = getIntent().getBooleanExtra(PREVIEW_MODE_KEY, false);

        setContentView(R.layout.activity_welcome);

        // Writes false under this key on every creation, in preview mode or not.
        MMKVHelper.put("SP_START_WELCOME", false);
    }

    @Override
    protected void initViews() {
        skipButton = findViewById(R.id.skip);
        skipButton.setOnClickListener(this);
        goButton = findViewById(R.id.go);
        goButton.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.vp);
        viewPager.setAdapter(new WelcomePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With six pages this matches position 5: go fades from alpha 0 to 1 over 1000 ms
                // after a 600 ms delay, and a fresh animator is made on each visit so goAnimator
                // always holds the latest one for cancelling.
                if (position == pageImages.length - 1) {
                    goButton.setVisibility(View.VISIBLE);
                    goAnimator = ObjectAnimator.ofFloat(goButton, "alpha", 0.0F, 1.0F);
                    goAnimator.setStartDelay(600);
                    goAnimator.setDuration(1000);
                    goAnimator.start();
                } else {
                    // Alpha is reset to 0 so the next fade starts from transparent, and any
                    // pending or running fade is cancelled.
                    goButton.setVisibility(View.GONE);
                    goButton.setAlpha(0);
                    if (goAnimator != null && goAnimator.isStarted()) {
                        goAnimator.cancel();
                    }
                }
                // Skip is hidden exactly when go is shown, so each page offers one of the two.
                skipButton.setVisibility(position == pageImages.length - 1 ? View.GONE : View.VISIBLE);
                updateIndicator(position);
            }
        });
        initIndicator();
    }

    private void updateIndicator(int index) {
        // The tag holds the previously selected index and is unboxed here, so initIndicator must
        // have set it first or this throws.
        int lastIndex = (int) indicatorLayout.getTag();
        View lastView = indicatorLayout.getChildAt(lastIndex);
        lastView.setSelected(false);
        // Moving from page 0 to page 1: dot 0 shrinks back to dp7 wide and loses its selected
        // state, dot 1 grows to dp7 * 2 and is selected, and the tag becomes 1; requestLayout is
        // needed because editing the existing params does not relayout by itself.
        lastView.getLayoutParams().width = DisplayUtils.dp7;
        lastView.requestLayout();

        View currentView = indicatorLayout.getChildAt(index);
        currentView.setSelected(true);
        currentView.getLayoutParams().width = DisplayUtils.dp7 * 2;
        currentView.requestLayout();

        indicatorLayout.setTag(index);
    }

    private void initIndicator() {
        indicatorLayout = (LinearLayout) findViewById(R.id.indicator);
        for (int i = 0; i < pageImages.length; i++) {
            // One dot per page; dot 0 starts wide and selected to match the pager's initial page,
            // and every dot but the last gets a dp10 right margin so the row has no trailing gap.
            int width = i == 0 ? DisplayUtils.dp7 * 2 : DisplayUtils.dp7;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, DisplayUtils.dp7);
            if (i != pageImages.length - 1) {
                params.rightMargin = DisplayUtils.dp10;
            }
            View view = new View(this);
            view.setLayoutParams(params);
            view.setBackgroundResource(R.drawable.selector_welcome_indicator_dot);
            view.setSelected(i == 0);
            indicatorLayout.addView(view);
        }
        // Seeds the previous-index tag that updateIndicator reads.
        indicatorLayout.setTag(0);
    }

    @Override
    protected SplashPresenter initPresenter() {
        return new SplashPresenterImpl();
    }

    public class WelcomePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageImages.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated against viewPager for its layout params but not attached; it is added to
            // container below. Children are read by position, so the page layout must keep image,
            // title and subtitle as children 0, 1 and 2.
            ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_welcome_page, viewPager, false);
            ImageView imageView = (ImageView) layout.getChildAt(0);
            imageView.setImageResource(pageImages[position]);
            TextView title = (TextView) layout.getChildAt(1);
            title.setText(pageTitles[position]);
            // Only the first page enlarges its title; pages are inflated fresh each time, so the
            // others need no reset.
            if (position == 0) {
                title.setTextSize(34);
            }
            TextView subtitle = (TextView) layout.getChildAt(2);
            subtitle.setText(pageSubtitles[position]);
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object is the view instantiateItem added, so it can be removed directly.
            container.removeView((View) object);
        }
    }

    public static void start(Context context, boolean preview) {
        // Launches the guide with the given preview flag; true lets back close it.
        context.startActivity(new Intent(context, WelcomeActivity.class).putExtra(PREVIEW_MODE_KEY, preview));
    }

    public static void start(Activity activity, int requestCode) {
        // Opens the guide for a result without the preview extra, so back is blocked there.
        activity.startActivityForResult(new Intent(activity, WelcomeActivity.class), requestCode);
    }
}
