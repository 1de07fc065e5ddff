/*
 * Shows a swipeable onboarding sequence of full-screen images and closes when the user taps either
 * the skip or the go button. The launch flag chosen in start is read in onCreate and decides
 * whether the back key may leave the screen; outside preview mode back is swallowed, so a button
 * tap is the only way out. Each creation also writes false under "SP_START_WELCOME" in MMKV
 * storage. The go button appears only once the last page is selected.
 */
package com.weldalin.mzcz.mvp.view.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.mvp.contract.launcher.WelcomeContract;
import com.weldalin.mzcz.mvp.contract.launcher.WelcomePresenter;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener, WelcomeContract.View2 {
    private static final String PREVIEW_MODE_KEY = "PREVIEW_MODE";

    /**
     * Page count and the last-page test both derive from this array's length, so adding a drawable
     * here adds a page with no other change.
     */
    private int[] pageImages = {R.drawable.page_01, R.drawable.page_02, R.drawable.page_03, R.drawable.page_04};
    private boolean previewMode;
    private ViewPager viewPager;
    private View goButton;

    @Override
    protected FDPresenter initPresenter() {
        return newPresenter();
    }

    public static void start(Context context, boolean previewMode) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.putExtra(PREVIEW_MODE_KEY, previewMode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false when the extra is missing, so a plain launch without start behaves as
        // non-preview.
        previewMode = getIntent().getBooleanExtra(PREVIEW_MODE_KEY, false);

        setContentView(R.layout.activity_welcome);
        // Runs on every creation, preview or not.
        MMKVHelper.put("SP_START_WELCOME", false);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.jump).setOnClickListener(this);
        goButton = findViewById(R.id.go);
        goButton.setOnClickListener(this);

        viewPager = findViewById(R.id.vp);
        viewPager.setAdapter(new PageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With four images, only position 3 shows the button. Before any swipe, the button
                // keeps whatever visibility the layout gives it, because the listener fires only
                // on selection changes.
                goButton.setVisibility(position == pageImages.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    protected WelcomeContract.Presenter newPresenter() {
        return new WelcomePresenter();
    }

    @Override
    public void onClick(View v) {
        // Both the skip view and the go button route here, and no id check is made, so either one
        // ends the screen.
        finish();
    }

    /**
     * Outside preview mode the press is ignored entirely and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        // 仅预览模式下允许返回
        if (previewMode) {
            super.onBackPressed();
        }
    }

    @Override
    protected String getPageTitle() {
        return "引导页";
    }

    /**
     * Builds one ImageView per page on demand and removes it when the pager discards it. The view
     * itself is the page key, which is why isViewFromObject is an identity test.
     */
    public class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageImages.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The view must be attached to the container before it is returned, as PagerAdapter
            // requires.
            container.addView(imageView);

            // Glide loads the drawable for this position into the new view, scoped to the
            // container's context.
            Glide.with(container.getContext())
                    .load(pageImages[position])
                    .into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
