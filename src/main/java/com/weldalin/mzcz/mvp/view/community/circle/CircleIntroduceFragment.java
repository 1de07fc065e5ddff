/*
 * Fills the introduction tab of a circle's detail screen: the creator's profile, the introduction
 * text and a horizontal row of recommended circles. The host pushes data through setIntroduce,
 * setUserInfo and setRecommendCircles, possibly before the pager has built this page's view. Each
 * setter stores its value and applies it only when the views exist, and initView replays the
 * stored values once they do. Clicks open the creator's homepage, the full recommendation list or
 * another circle's details.
 */
package com.weldalin.mzcz.mvp.view.community.circle;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hzn.lib.EasyTransitionOptions;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.data.bean.dto.circle.CreateUserInfoDto;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.h.analytics.StatisticsManager;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.mvp.view.community.circle.binder.RecommendItemBinder;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

public class CircleIntroduceFragment extends BaseBannerFragment implements SimpleItemClickListener, View.OnClickListener
{
    /**
     * Set in onAttach only for a CircleDetailsActivity host; the more-circles click reads its
     * circle id.
     */
    private CircleDetailsActivity circleDetailsActivity;
    private ImageView authImage, avatarImage, userTypeImage;
    private TextView nickNameText, introduceText;
    private LinearLayout recommendLayout;
    private RecyclerView recyclerView;

    private MultiTypeListAdapter<CircleHomeItemVo> adapter;

    /**
     * Cached so values set before the view exists can be shown once initView runs.
     */
    private CreateUserInfoDto createUserInfo;
    private String introduce;
    private List<CircleHomeItemVo> recommendCircles;

    private void initRecyclerView()
    {
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(CircleHomeItemVo.class, new RecommendItemBinder(this));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Recommended circles scroll sideways in a single row.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public static CircleIntroduceFragment newInstance()
    {
        return new CircleIntroduceFragment();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_circle_details_introduce;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState)
    {
        authImage = view.findViewById(R.id.imageAuth);
        avatarImage = view.findViewById(R.id.avatar);
        nickNameText = view.findViewById(R.id.textNickName);
        userTypeImage = view.findViewById(R.id.imageUserType);
        // The whole creator row opens the creator's homepage.
        view.findViewById(R.id.relativeCreateCircleUser).setOnClickListener(this);

        recommendLayout = view.findViewById(R.id.linearRecommendCircle);
        introduceText = view.findViewById(R.id.textCircleIntroduce);
        // The host may hand the content in before the pager has made this page's view.
        introduceText.setText(introduce);
        // Replays a creator pushed before the view existed.
        if (createUserInfo != null) setUserInfo(createUserInfo);
        TextView circleMoreText = view.findViewById(R.id.textMoreCircle);
        circleMoreText.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recyclerViewCircle);
        initRecyclerView();
        // The adapter was just created, so this replay reaches the display code.
        if (recommendCircles != null) setRecommendCircles(recommendCircles);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        if(activity instanceof CircleDetailsActivity)
        {
            circleDetailsActivity = (CircleDetailsActivity) activity;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.relativeCreateCircleUser:
                // Taps before the creator data arrives are ignored.
                if (createUserInfo == null) return;
                HomepageActivity.start(getContext(), createUserInfo.userUuid);
                break;
            case R.id.textMoreCircle:
                // Opens the full recommendation list for the current circle, using the host's
                // circle id.
                CircleRecommendListActivity.start(circleDetailsActivity.getCircleId(), this);
                break;
        }
    }

    @Override
    public void onItemClick(View v, int position)
    {
        // Fast repeat taps are dropped.
        if(ViewUtils2.isFastClick(v)) return;

        CircleHomeItemVo item = adapter.getItemAt(position);
        int id = item.id;
        String url = item.circleUrl;
        boolean facusStatus = item.facusStatus;
        EasyTransitionOptions options = EasyTransitionOptions.makeTransitionOptions(getActivity(), v.findViewById(R.id.imageCircleCover));
        // Opens the clicked circle with a shared-element transition on its cover, then records the
        // click in statistics.
        CircleDetailsActivity.start(getContext(), id, url, facusStatus, options);
        StatisticsManager.getInstance().trackButtonClick(requireContext(),"圈子详情页", "相关推荐图标");
    }

    void setIntroduce(String introduceContent)
    {
        introduce = introduceContent;
        // The text view is null until initView runs, which then applies the stored text.
        if (introduceText != null) introduceText.setText(introduceContent);
    }

    void setRecommendCircles(List<CircleHomeItemVo> list)
    {
        // A call before the view exists is kept and shown once initView has run.
        recommendCircles = list;
        // The adapter is created in initView, so null means the view is not built yet.
        if (adapter == null) return;
        // A null or empty list hides both the section header and the row.
        if(CollectionUtils.isCollectionEmpty(list))
        {
            ViewUtils.hide(recommendLayout);
            ViewUtils.hide(recyclerView);
            return;
        }
        ViewUtils.show(recommendLayout);
        ViewUtils.show(recyclerView);

        adapter.addAllItems(list);
        adapter.notifyDataSetChangedSafely();
    }

    void setUserInfo(CreateUserInfoDto userInfoDto)
    {
        // A call before the view exists is kept and shown once initView has run.
        this.createUserInfo = userInfoDto;
        // avatarImage is bound in initView, so before that the info is only stored.
        if (avatarImage == null) return;
        GlideImageLoader2.loadObject(getContext(), avatarImage, userInfoDto.imageUrl);
        UserTypeUtils.showAuthImage(getContext(), userInfoDto.authenticationImage, authImage);
        UserTypeUtils.showNickName(userInfoDto.userType, nickNameText, userInfoDto.nickName);
        UserTypeUtils.showUserTypeImage(userInfoDto.userType, userTypeImage);
    }

    @Override
    public com.sellarel.fdroid.mvp.FDPresenter initPresenter()
    {
        return null;
    }
}
