/*
 * Ranking screen with tabs for grade, communityTagHeat and invitation, shown in a ViewPager under
 * a white MagicIndicator strip. tabs is built from the parallel tabKeys and tabTitles arrays. The
 * pager adapter turns "communityTagHeat" into CircleRankingFragment and passes every other key to
 * UserRankingFragment. The pager goes through ViewPagerUtils.setRestoredItem with 1 before its
 * adapter is set, and a posted task then moves the indicator to whatever page the pager reports.
 */
package com.weldalin.mzcz.mvp.view.community.ranking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.type.RankingType;
import com.weldalin.mzcz.mvp.model.biz.BaseFragmentPagerAdapter;
import com.weldalin.mzcz.mvp.model.biz.FragmentItem;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewPagerUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * 排行榜
 */
public class RankingActivity extends BaseActivity {
	
	@Override
	protected com.sellarel.fdroid.mvp.FDPresenter initPresenter() {
		return null;
	}
	
	@Override
	protected void initViews() {
		tabs = new ArrayList<>();
		// Entries are paired by position, so tabTitles needs at least as many items as tabKeys.
		if (tabKeys != null && tabTitles != null) {
			for (int i = 0; i < tabKeys.length; i++) {
				tabs.add(new FragmentItem<>(tabKeys[i], tabTitles[i]));
			}
		}
		
		BaseFragmentPagerAdapter<String> adapter = new BaseFragmentPagerAdapter<String>(getSupportFragmentManager(), tabs) {
			@Override
			public Fragment newFragment(@RankingType String item) {
				if (item.equals("communityTagHeat")) {
					return CircleRankingFragment.newInstance();
				} else {
					return UserRankingFragment.newInstance(item);
				}
			}
		};
		
		MagicIndicator indicator = findViewById(R.id.indicator);
		
		net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator navigator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(this);
		// Adjust mode spreads the titles across the full width of the strip.
		navigator.setAdjustMode(true);
		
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
				// Both colors are white, so the moving line, not the text color, marks the chosen
				// tab.
				titleView.setNormalColor(Color.WHITE);
				titleView.setSelectedColor(Color.WHITE);
				titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				titleView.setOnClickListener(view -> viewPager.setCurrentItem(index));
				titleView.setTextSize(14);
				
				return titleView;
			}
			
			@Override
			public IPagerIndicator getIndicator(Context context) {
				net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator indicator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
				indicator.setMode(2);
				indicator.setRoundRadius(DisplayUtils.dp3);
				indicator.setLineWidth(DisplayUtils.dpToPx(16.0F));
				indicator.setColors(Color.WHITE);
				return indicator;
			}
		});
		
		
		viewPager = findViewById(R.id.vp);
		viewPager = ViewPagerUtils.setRestoredItem(viewPager, 1);
		// Runs after initViews returns, when the adapter and navigator are both set. It then moves
		// the indicator to the pager's current item and redraws the navigator to match.
		viewPager.post(() -> {
			indicator.onPageSelected(viewPager.getCurrentItem());
			indicator.getNavigator().notifyDataSetChanged();
		});
		
		viewPager.setAdapter(adapter);
		
		indicator.setNavigator(navigator);
		
		// MagicIndicator 跟 ViewPager 绑定，二者相互通信
		ViewPagerHelper.bind(indicator, viewPager);
	}
	
	/**
	 * Needs no extras, because the tabs are fixed in this class.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, RankingActivity.class));
	}
	
	private List<FragmentItem<String>> tabs;
	
	/**
	 * The order here is the tab order, and each key selects the fragment built in newFragment.
	 */
	private String[] tabKeys = {"grade", "communityTagHeat", "invitation"};
	
	private String[] tabTitles = {"等级榜", "热圈榜", "邀请榜"};
	
	
	private ViewPager viewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the values are in place when the base class's onCreate
		// runs.
		statusBarDarkMode = false;
		statusBarColor = Color.parseColor("#774AFE");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking, -1);
	}
}
