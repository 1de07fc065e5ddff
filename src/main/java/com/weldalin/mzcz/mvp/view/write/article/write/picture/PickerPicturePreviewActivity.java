/*
 * Shows the pictures handed over by the picker in a swipeable pager and lets the user untick or
 * retick each one and toggle original size. The selection arrives as a Bundle under PARAM_PICTURE,
 * and unticked items are tracked in a separate list until finish. On finish, those items are
 * removed from the selection, which goes back under PARAM_PICTURE with the original state under
 * PARAM_ORIGINAL. Tapping a picture hides or shows the header and footer.
 */
package com.weldalin.mzcz.mvp.view.write.article.write.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.presenter.article.writer.empty.EmptyContract;
import com.weldalin.mzcz.presenter.article.writer.empty.EmptyPresenterImpl;
import com.weldalin.mzcz.utils.FileUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.qingmei2.rximagepicker_extension.entity.Item;
import com.qingmei2.rximagepicker_extension.model.SelectedItemCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PickerPicturePreviewActivity extends BaseActivity implements EmptyContract.EmptyView, View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Key for the selection Bundle, used both to receive it and to return the edited one.
     */
    public static final String PARAM_PICTURE = "p_p";
    /**
     * Key for the original state. On input, -1 hides the toggle, 0 shows it off and 1 shows it on;
     * the result carries 0 or 1.
     */
    public static final String PARAM_ORIGINAL = "p_o";

    private PickerPicturePreviewActivity.PreviewPagerAdapter pagerAdapter;
    private SelectedItemCollection selectionManager;
    /**
     * Holds the items the user has unticked on this screen; an item absent from it counts as kept.
     */
    private List<Item> selectedItems;
    private View headerView;
    private View footerView;
    private ViewPager viewPager;
    private TextView titleView;
    private TextView checkView;
    private TextView originalView;
    private TextView finishView;

    public static void start(Activity activity, int requestCode, int original, Bundle select) {
        activity.startActivityForResult(new Intent(activity, PickerPicturePreviewActivity.class)
                .putExtra(PARAM_ORIGINAL, original).putExtra(PARAM_PICTURE, select), requestCode);
    }

    @Override
    protected EmptyContract.EmptyPresenter initPresenter() {
        return new EmptyPresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);

        selectionManager = new SelectedItemCollection(this);
        // A fresh start reads the selection from the intent, while a recreation uses the saved
        // state instead.
        if (savedInstanceState == null) {
            selectionManager.onCreate(getIntent().getBundleExtra(PARAM_PICTURE));
        } else {
            selectionManager.onCreate(savedInstanceState);
        }

        setContentView(R.layout.activity_picker_picture_preview);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        selectionManager.onSaveInstanceState(outState);
    }

    @Override
    protected void initViews() {
        selectedItems = new ArrayList<>(selectionManager.count());
        headerView = ViewUtils2.addTopMargin(findViewById(R.id.headerWrapper));
        footerView = findViewById(R.id.footerWrapper);
        findViewById(R.id.back).setOnClickListener(this);
        titleView = findViewById(R.id.title);
        checkView = findViewById(R.id.check);
        ViewGroup checkWrapper = (ViewGroup) checkView.getParent();
        checkWrapper.setOnClickListener(this);
        finishView = findViewById(R.id.finish);
        finishView.setOnClickListener(this);
        viewPager = findViewById(R.id.vp);
        // Pages follow the selection list's order, and pager positions index into that list.
        viewPager.setAdapter(pagerAdapter = new PreviewPagerAdapter(selectionManager.asList()));
        viewPager.addOnPageChangeListener(this);
        int original = getIntent().getIntExtra(PARAM_ORIGINAL, -1);
        if (original > -1) {
            originalView = findViewById(R.id.original);// 原图
            originalView.setVisibility(View.VISIBLE);
            originalView.setOnClickListener(this);
            // Selecting through callOnClick reuses the toggle branch in onClick, so the size label
            // is filled as well.
            if (original > 0) {
                originalView.callOnClick();
            }
        }

        // 由于异步进行更新：需要同步一次
        viewPager.post(() -> onPageSelected(viewPager.getCurrentItem()));
    }

    @Override
    public void onClick(View view) {
        if (ViewUtils2.isFastClick(view)) return;

        switch (view.getId()) {
            case R.id.back: {
                onBackPressed();
            }
            break;
            case R.id.checkWrapper: {
                Item item = pagerAdapter.getItem(viewPager.getCurrentItem());
                // If the current item is in the unticked list it is ticked again; otherwise it is
                // unticked.
                int index = selectedItems.indexOf(item);
                if (index > -1) {
                    selectedItems.remove(index);
                } else {
                    selectedItems.add(item);
                }

                // 原图
                if (originalView != null && originalView.isSelected()) {
                    updateOriginalSize();
                }

                // 只检查选中取消
                updateCheckState(item);
            }
            break;
            case R.id.finish: {
                confirm();
            }
            break;
            case R.id.original: {
                if (originalView.isSelected()) { // 已选中
                    originalView.setSelected(false);
                    originalView.setText("原图");
                } else {
                    originalView.setSelected(true);
                    updateOriginalSize();
                }
            }
            break;
        }
    }

    /**
     * 这里仅计算大小
     */
    private void updateOriginalSize() {
        // Sums the sizes of selection items that are not unticked. For example, three 1 MB picks
        // with one unticked give 2 MB.
        List<Item> data = selectionManager.asList();
        for (Item i : selectedItems) {
            data.remove(i);
        }
        long size = 0;
        for (Item i : data) {
            size += i.getSize();
        }
        originalView.setText(String.format("原图(%s)", FileUtils.formatSize(size)));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Example: on the first of three pictures the title reads 1/3. The total is the incoming
        // selection count, unticked items included.
        titleView.setText(String.format(Locale.CHINA, "%d/%d", position + 1, selectionManager.count()));
        Item item = pagerAdapter.getItem(position);
        // Shows the item's number within the selection, as returned by checkedNumOf.
        checkView.setText(String.valueOf(selectionManager.checkedNumOf(item)));
        updateCheckState(item);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * click on PhotoView
     */
    private void toggleFullscreen() {
        if (headerView.getVisibility() == View.VISIBLE) {
            ViewUtils.hide(headerView, footerView);
            fullscreen(true);
        } else {
            ViewUtils.show(headerView, footerView);
            fullscreen(false);
        }
    }

    /**
     * 让用户选择的勾亮的那一个
     */
    private void updateCheckState(Item item) {
        // The check mark is lit when the item is not in the unticked list.
        checkView.setSelected(!selectedItems.contains(item));
    }

    private void confirm() {
        // Each unticked picture is removed before the remaining selection is bundled.
        for (Item item : selectedItems) {
            selectionManager.remove(item);
        }
        // The extras are added to the launching Intent, which is returned as the result.
        Intent intent = getIntent();
        if (originalView != null) {
            // Set only when the toggle was shown. The picker ignores a missing value because it
            // sent -1.
            intent.putExtra(PARAM_ORIGINAL, originalView.isSelected() ? 1 : 0);
        }
        setResult(RESULT_OK, intent.putExtra(PARAM_PICTURE, selectionManager.getDataWithBundle()));
        onBackPressed();
    }

    /**
     * Pager adapter over a fixed list of items. Each page is a PhotoView, and a tap on any of them
     * calls toggleFullscreen.
     */
    class PreviewPagerAdapter extends PagerAdapter implements View.OnClickListener {
        List<Item> items;

        PreviewPagerAdapter(List<Item> items) {
            this.items = items;
        }

        public Item getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A new PhotoView is created for each page and removed in destroyItem, so pages keep
            // no state between visits.
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setImageURI(items.get(position).getContentUri());
            photoView.getAttacher().setOnClickListener(this);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself, so the key object and the view are the
            // same.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public void onClick(View v) {
            toggleFullscreen();
        }
    }
}
