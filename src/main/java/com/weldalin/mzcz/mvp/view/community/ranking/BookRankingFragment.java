/*
 * Screen with two ranking tabs over a ViewPager. The "day" key shows BookRankingFragment2, and any
 * other key, here "follow", shows BookRankingListFragment. The tab strip is a MagicIndicator
 * CommonNavigator whose titles come from the same tabs list the pager adapter uses.
 * ViewPagerHelper forwards swipes to the indicator, and taps on a title move the pager. A back
 * view leaves the screen; when the parent fragment is a HomeDrawerHost, it is kept from attach to
 * detach so its menu can be opened.
 */
package com.weldalin.mzcz.mvp.view.community.ranking;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.mvp.model.biz.BaseFragmentPagerAdapter;
import com.weldalin.mzcz.mvp.model.biz.FragmentItem;
import com.weldalin.mzcz.mvp.view.write.homepage.HomeDrawerHost;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * 书架排行榜
 */
public class BookRankingFragment extends BaseBannerFragment implements View.OnClickListener {
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_ranking;
    }
    
    public static BookRankingFragment newInstance() {
        return new BookRankingFragment();
    }
    
    /**
     * Kept as a field because the title click listeners created later call setCurrentItem on it.
     */
    private ViewPager viewPager;
    
    @Override
    public com.sellarel.fdroid.mvp.FDPresenter initPresenter() {
        return null;
    }
    
    @Override
    protected void initView(View inflateRootView, @Nullable Bundle savedInstanceState) {
        inflateRootView.findViewById(R.id.back).setOnClickListener(this);

        // Each item pairs the key passed to newFragment with the title shown in the strip, and the
        // order of the items here is the page order.
        tabs = new ArrayList<>();
        tabs.add(new FragmentItem<>("day","每日排行"));
        tabs.add(new FragmentItem<>("follow","关注排行"));
        
        BaseFragmentPagerAdapter<String> adapter = new BaseFragmentPagerAdapter<String>(getChildFragmentManager(), tabs) {
            @Override
            public Fragment newFragment(String item) {
                // The key comparison decides the page class, and every key other than "day" falls
                // through to the list fragment.
                if (item.equals("day")) {
                    return BookRankingFragment2.newInstance(item);
                } else {
                    return BookRankingListFragment.newInstance();

                }
            }
        };
        
        viewPager = inflateRootView.findViewById(R.id.vp);
        viewPager.setAdapter(adapter);
    
        MagicIndicator indicator = inflateRootView.findViewById(R.id.indicator);
    
        // Resolved once and captured by each title view, which fades between the normal and
        // selected colors as the page scrolls.
        final int selectedColor = ContextCompat.getColor(requireContext(), R.color.black_2A);
        final int normalColor = ContextCompat.getColor(requireContext(), R.color.grey_98);
    
        CommonNavigator navigator = new CommonNavigator(requireContext());
        navigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }
        
            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int index) {
                FragmentItem<String> tab = tabs.get(index);
            
                net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView titleView = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView(context);
                titleView.setText(tab.title);
                titleView.setNormalColor(normalColor);
                titleView.setSelectedColor(selectedColor);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                titleView.setTextSize(16);
            
                return titleView;
            }
        
            @Override
            public IPagerIndicator getIndicator(Context context) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator indicator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
                indicator.setMode(2);
                // The line has rounded 3dp ends, is 15dp wide and is drawn in the blue color
                // resource.
                indicator.setRoundRadius(DisplayUtils.dp3);
                indicator.setLineWidth(DisplayUtils.dp15);
                indicator.setColors(ContextCompat.getColor(context, R.color.blue));
                return indicator;
            }
        });
        indicator.setNavigator(navigator);
    
        LinearLayout titleContainer = navigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // ColorDrawable reports no intrinsic width of its own, so this override is what gives the
        // LinearLayout a 10dp divider between titles. The default color is transparent, so only
        // the spacing shows.
        titleContainer.setDividerDrawable(new ColorDrawable(){
            @Override
            public int getIntrinsicWidth() {
                return DisplayUtils.dp10;
            }
        });
        
        // Forwards pager scrolling and selection to the indicator; the title views handle the
        // opposite direction themselves.
        ViewPagerHelper.bind(indicator, viewPager);
    }
    
    private List<FragmentItem<String>> tabs;
    
    @Override
    public void onClick(View v) {
        // Returns early when ViewUtils2.isFastClick reports a quick repeat, so a double tap does
        // not act twice.
        if (ViewUtils2.isFastClick(v)) return;
        // Any id other than avatar, such as the back view registered above, goes back through the
        // activity.
        if (v.getId() == R.id.avatar) {
            if (listener != null) {
                listener.openMenu();
            }
        } else {
            requireActivity().onBackPressed();
        }
    }
    
    private HomeDrawerHost listener;
    
    /**
     * The host is the parent fragment, not the activity. If the parent does not implement
     * HomeDrawerHost, listener stays null and the menu call is skipped.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent instanceof HomeDrawerHost) {
            listener = (HomeDrawerHost)parent;
        }
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to its parent after detaching.
        listener = null;
    }
}
