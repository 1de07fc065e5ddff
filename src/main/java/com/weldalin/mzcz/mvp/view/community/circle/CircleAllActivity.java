/*
 * Shows every circle classification as a tab over a ViewPager of CircleAllFragment pages, with a
 * title-bar action that opens circle creation. initViews adds that action and asks the presenter
 * for the classification list. The presenter answers through listCircleClassify, which on success
 * builds both the pager adapter and the MagicIndicator tab strip from one FragmentItem list, so
 * tab i and page i always refer to the same classification. The screen is started for a result
 * from a Fragment, and onBackPressed hands myCircleNumChange back under
 * RESULT_CIRCLE_NUMBER_STATUS.
 */
package com.weldalin.mzcz.mvp.view.community.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.circle.CircleClassifyDto;
import com.weldalin.mzcz.circle.presenter.CircleClassifyContract;
import com.weldalin.mzcz.circle.presenter.CircleClassifyPresenter;
import com.weldalin.mzcz.mvp.model.biz.BaseFragmentPagerAdapter;
import com.weldalin.mzcz.mvp.model.biz.FragmentItem;
import com.weldalin.mzcz.mvp.view.community.circle.binder.ClassifyNavigatorAdapter;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class CircleAllActivity extends BaseActivity<CircleClassifyContract.ClassifyView, CircleClassifyContract.ClassifyPresenter, Object> implements View.OnClickListener, CircleClassifyContract.ClassifyView {
    /**
     * Extra key under which onBackPressed returns myCircleNumChange to the fragment that started
     * this screen.
     */
    public static final String RESULT_CIRCLE_NUMBER_STATUS = "RESULT_CIRCLE_NUMBER_STATUS";

    /**
     * startActivityForResult lets the calling fragment's onActivityResult receive the extra
     * written in onBackPressed; requestCode is passed through unchanged.
     */
    public static void start(final Fragment fragment, final int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), CircleAllActivity.class), requestCode);
    }

    /**
     * Public so other code can set it; its value is copied into the result intent when the user
     * backs out.
     */
    public boolean myCircleNumChange;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_all);
    }

    @Override
    protected void initViews() {
        // The added view gets this activity as its listener, and onClick only acts when the
        // clicked view's id is R.id.titleRight, so this text view must carry that id for the tap
        // to open creation.
        final TextView rightView = (TextView) ((TitleBar) findViewById(R.id.titleBar)).addRightText("创建圈儿");
        rightView.setOnClickListener(this);
        rightView.setTextColor(ResourceUtils.getColor(R.color.blue));
        // The request is asynchronous; the tabs are built later, when the presenter calls
        // listCircleClassify.
        presenter.listClassify();
    }

    @Override
    protected CircleClassifyPresenter initPresenter() {
        return new CircleClassifyPresenter();
    }

    @Override
    public void listCircleClassify(final List<CircleClassifyDto> circleClassifyDtoList, final String errorMsg) {
        // When showError reports the message as an error, no tabs or pages are built and the pager
        // stays without an adapter.
        if (showError(errorMsg)) return;

        setupClassifyTabs(circleClassifyDtoList);
    }

    @Override
    public void onBackPressed() {
        // The starting intent is reused as the result, and setResult runs before
        // super.onBackPressed so the result is in place before the activity finishes.
        final Intent intent = getIntent();
        intent.putExtra(RESULT_CIRCLE_NUMBER_STATUS, myCircleNumChange);
        setResult(RESULT_OK, intent);

        super.onBackPressed();
    }

    @Override
    public void onClick(final View view) {
        // isFastClick drops rapid repeat taps so the creation screen is not opened twice.
        if (ViewUtils2.isFastClick(view)) return;

        switch (view.getId()) {
            case R.id.titleRight:
                CircleCreateActivity.start(mContext);
                break;
        }
    }

    /**
     * Each DTO maps one-to-one to a FragmentItem in list order; an empty list yields no tabs and
     * no pages, and a null list would throw in the for-each.
     */
    private void setupClassifyTabs(final List<CircleClassifyDto> circleClassifyDtoList) {
        final MagicIndicator magicClassifyTab = (MagicIndicator) findViewById(R.id.magicClassifyTab);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);

        final List<FragmentItem<CircleClassifyDto>> fragmentItemList = new ArrayList<>();
        for (final CircleClassifyDto classifyDto : circleClassifyDtoList) {
            fragmentItemList.add(new FragmentItem<>(classifyDto));
        }

        final BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter<CircleClassifyDto>(getSupportFragmentManager(), fragmentItemList) {
            @Override
            public Fragment newFragment(final CircleClassifyDto circleClassifyDto) {
                // Pages are created by the adapter on demand, each from its own classification's
                // classifyType and showMore flag.
                return CircleAllFragment.newInstance(circleClassifyDto.classifyType, circleClassifyDto.showMore);
            }
        };

        // Keeps up to four pages on each side of the current one alive, so moving between nearby
        // tabs does not destroy and recreate their fragments.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);

        // 初始化CommonNavigator
        final CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setLeftPadding(DisplayUtils.dp15);
        commonNavigator.setRightPadding(DisplayUtils.dp15);
        commonNavigator.setSkimOver(true);
        // The title adapter holds the pager so a tapped tab can switch to the matching page index.
        final ClassifyNavigatorAdapter titleAdapter = new ClassifyNavigatorAdapter(viewPager, fragmentItemList);
        commonNavigator.setAdapter(titleAdapter);

        magicClassifyTab.setNavigator(commonNavigator);
        // bind forwards the pager's scroll and selection events to the indicator so the
        // highlighted tab follows swipes.
        ViewPagerHelper.bind(magicClassifyTab, viewPager);
    }
}
