/*
 * Shows the combined results page for one keyword in the search screen's pager: loadPage asks the
 * presenter for the combined search, and showHomeSearchAll rebuilds the list in sections. The
 * sections are circles, users, posts, an optional more-posts footer and articles, with divider
 * items between them. Posts go through initAdapters, which links each post to one of eight binders
 * by its viewType; the binders are kept in fields so onDestroyView can release them. Taps on a
 * section's more row or overflow cell ask the host HomeSearchActivity, set in onAttach, to switch
 * to the matching tab. Other taps open the user, circle or article.
 */
package com.weldalin.mzcz.mvp.view.community.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.hzn.lib.EasyTransitionOptions;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.doo.PostCircle;
import com.weldalin.mzcz.data.bean.dto.PostDto;
import com.weldalin.mzcz.data.bean.vo.DividerItemDecorationVo;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.data.bean.vo.user.HomeSearchAllArticleVo;
import com.weldalin.mzcz.data.bean.vo.user.HomeSearchAllCircleVo;
import com.weldalin.mzcz.data.bean.vo.user.HomeSearchAllUserVo;
import com.weldalin.mzcz.data.bean.vo.user.HomeSearchAllVo;
import com.weldalin.mzcz.data.binder.AudioPostBinder;
import com.weldalin.mzcz.data.binder.PostArticleBinder;
import com.weldalin.mzcz.data.binder.PostCirclesBinder;
import com.weldalin.mzcz.data.binder.PostFourPicturesBinder;
import com.weldalin.mzcz.data.binder.PostForwardDeleteBinder;
import com.weldalin.mzcz.data.binder.PostPictureBinder;
import com.weldalin.mzcz.data.binder.PostPictureBinder2;
import com.weldalin.mzcz.data.binder.PostPicturesBinder;
import com.weldalin.mzcz.data.binder.PostTextBinder;
import com.weldalin.mzcz.listener2.ItemClickListener;
import com.weldalin.mzcz.ui.presenter.feature.search.SearchPresenterImpl;
import com.weldalin.mzcz.mvp.view.community.article.ArticleDetailActivity;
import com.weldalin.mzcz.mvp.view.community.circle.CircleDetailsActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.mvp.view.community.search.adapter.SearchAllArticleBinder;
import com.weldalin.mzcz.mvp.view.community.search.adapter.SearchAllCircleBinder;
import com.weldalin.mzcz.mvp.view.community.search.adapter.SearchAllUserBinder;
import com.weldalin.mzcz.mvp.view.community.search.adapter.SearchDynamicMoreBinder;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.mvp.model.biz.DynamicConverter;

import java.util.List;

import me.drakeet.multitype.MultiTypePool;
import me.drakeet.multitype.TypePool;

import org.jetbrains.annotations.NotNull;

public class HomeSearchAllFragment extends SearchListFragment implements ItemClickListener {
    /**
     * Binders created in initAdapters and released in onDestroyView; they stay null until
     * registerBinders has run.
     */
    protected PostTextBinder postBinderType1;
    protected PostPictureBinder postBinderType2;
    protected PostPicturesBinder postBinderType3;
    protected AudioPostBinder postBinderType5;
    protected PostFourPicturesBinder postBinderType4;
    protected PostArticleBinder postBinderType6;
    protected PostPictureBinder2 postBinderType7;
    protected PostForwardDeleteBinder postBinderType8;
    private HomeSearchActivity hostActivity;

    @Override
    protected void registerBinders(View view) {
        super.registerBinders(view);
        // 配置帖子布局
        initAdapters(adapter);
        adapter.register(HomeSearchAllCircleVo.class, new SearchAllCircleBinder(this));
        adapter.register(HomeSearchAllUserVo.class, new SearchAllUserBinder(this));
        adapter.register(HomeSearchAllArticleVo.class, new SearchAllArticleBinder(this));
        adapter.register(String.class, new SearchDynamicMoreBinder(this));

        // All combined results come in one response, so paging further is turned off.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void loadPage(int pageIndex) {
        super.loadPage(pageIndex);
        // The page index is not sent; each load asks for the whole combined result for the current
        // keyword.
        presenter.loadHomeSearchAll(keyword);
    }

    @Nullable
    @Override
    public Integer getPostBgColor() {
        return ResourceUtils.getColor(R.color.white);
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if this fragment is attached to any activity other than
        // HomeSearchActivity.
        hostActivity = (HomeSearchActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingVisibleHint = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each binder is checked for null because they are only assigned when initAdapters runs.
        if (null != postBinderType1) postBinderType1.release();
        if (null != postBinderType2) postBinderType2.release();
        if (null != postBinderType3) postBinderType3.release();
        if (null != postBinderType5) postBinderType5.release();
        if (null != postBinderType4) postBinderType4.release();
        if (null != postBinderType6) postBinderType6.release();
        if (null != postBinderType7) postBinderType7.release();
        if (null != postBinderType8) postBinderType8.release();
    }

    @Override
    public void onItemClick(View view, int position, int subPosition, int payload) {
        if (ViewUtils2.isFastClick(view)) return;
        switch (view.getId()) {
            // The indices passed to switchPager follow the tab order in
            // HomeSearchActivity.setupPager: 1 circles, 3 posts, 4 articles, 2 users.
            case R.id.relativeCircleMore:
                if (hostActivity != null) {
                    hostActivity.switchPager(1);
                }
                break;
            case R.id.relativeDynamicMore:
                if (hostActivity != null) {
                    hostActivity.switchPager(3);
                }
                break;
            case R.id.relativeArticleMore:
                if (hostActivity != null) {
                    hostActivity.switchPager(4);
                }
                break;
            case R.id.relativeSearchAllUser:
                if (adapter.getItemAt(position) instanceof HomeSearchAllUserVo){
                       HomeSearchAllUserVo allUserVo = (HomeSearchAllUserVo) adapter.getItemAt(position);
                    // subPosition is the cell inside the users row; a cell past the fourth
                    // (subPosition 4 or more) switches to the users tab. Example: subPosition 3
                    // opens the fourth user's homepage, while subPosition 4 gives 5 > 4 and
                    // switches the tab.
                    if (subPosition + 1 > 4) {
                        if (hostActivity != null) {
                            hostActivity.switchPager(2);
                        }
                    } else {
                        HomepageActivity.start(getContext(), allUserVo.userItemVoList.list.get(subPosition).userUuid);

                    }
                }
                break;
            case R.id.constraintSearchCircleitemView:
                //点击跳转到圈儿去详情的页面
                if (adapter.getItemAt(position) instanceof HomeSearchAllCircleVo){
                    HomeSearchAllCircleVo circleVo = (HomeSearchAllCircleVo) adapter.getItemAt(position);
                    CircleHomeItemVo circleHomeItemVo = circleVo.circleHomeItemVoList.list.get(subPosition);
                    int circleId = circleHomeItemVo.id;
                    String circleUrl = circleHomeItemVo.circleUrl;
                    boolean facusStatus = circleHomeItemVo.facusStatus;
                    // The cover image inside the tapped cell is the shared element for the
                    // transition into the circle details screen.
                    EasyTransitionOptions transitionOptions = EasyTransitionOptions.makeTransitionOptions(getActivity(),
                            view.findViewById(R.id.imageCircleCover));
                    CircleDetailsActivity.start(getContext(), circleId, circleUrl, facusStatus, transitionOptions);
                }
                break;
            case R.id.relativeArticleDetail:
                if (adapter.getItemAt(position) instanceof HomeSearchAllArticleVo){
                    HomeSearchAllArticleVo circleVo = (HomeSearchAllArticleVo) adapter.getItemAt(position);
                    // The article's dynamicId is what ArticleDetailActivity receives as its post
                    // id.
                    int postId = circleVo.articleDtoList.list.get(subPosition).dynamicId;
                    ArticleDetailActivity.start(getContext() , postId);
                }
                break;
        }
    }

    @Override
    public SearchPresenterImpl initPresenter() {
        return new SearchPresenterImpl();
    }

    public static HomeSearchAllFragment newInstance() {
        return new HomeSearchAllFragment();
    }

    @Override
    public void showHomeSearchAll(HomeSearchAllVo searchAll, String error) {
        refreshLayout.finishRefresh();
        // On error the failed state is shown only when nothing is listed, so results from an
        // earlier keyword stay visible.
        if (!TextUtils.isEmpty(error)) {
            if (adapter.isItemsEmpty()) {
                // 请求出错
                stateView.showLoadFailed();
            }
        } else {
            // A successful response replaces the whole list. Example: one circle list, no users,
            // three posts and no articles give divider, circles, then divider and post three
            // times, then the footer and a trailing divider, ten items in all.
            adapter.clearItems();
            // 请求成功
            if (!CollectionUtils.isCollectionEmpty(searchAll.circleData.list)) {
                adapter.addItem(new DividerItemDecorationVo());
                HomeSearchAllCircleVo allCircleVo = new HomeSearchAllCircleVo();
                allCircleVo.circleHomeItemVoList = searchAll.circleData;
                adapter.addItem(allCircleVo);
            }
            if (!CollectionUtils.isCollectionEmpty(searchAll.userData.list)){
                adapter.addItem(new DividerItemDecorationVo());
                HomeSearchAllUserVo allUserVo = new HomeSearchAllUserVo();
                allUserVo.userItemVoList = searchAll.userData;
                adapter.addItem(allUserVo);
            }
            // 填充帖子并输出
            List<PostDto> postDtoList = searchAll.dynamicData.list;
            if (!CollectionUtils.isCollectionEmpty(postDtoList)){
                for (PostDto dto : searchAll.dynamicData.list) {
                    PostVo vo = new PostVo();
                    DynamicConverter.fillPostVo(dto,vo);
                    // Each post gets its own divider before it, so posts are separated from each
                    // other and from the sections above.
                    adapter.addItem(new DividerItemDecorationVo());
                    adapter.addItem(vo);
                }
                // The footer string is rendered by SearchDynamicMoreBinder; its more row switches
                // to the posts tab in onItemClick.
                if (postDtoList.size() >= 3) adapter.addItem("更多动态");
            }
            if (!CollectionUtils.isCollectionEmpty(searchAll.articleData.list)){
                HomeSearchAllArticleVo allArticleVo = new HomeSearchAllArticleVo();
                allArticleVo.articleDtoList = searchAll.articleData;
                adapter.addItem(allArticleVo);
            }
            // The empty state is chosen only when no section added anything; otherwise a final
            // divider closes the list.
            if (CollectionUtils.isCollectionEmpty(adapter.getItems())) {
                // 无结果
                stateView.showEmpty();
            } else {
                stateView.showLoadSuccess();
                // 提示分组间隔
                if (adapter.getDataCount() > 0) adapter.addItem(new DividerItemDecorationVo());
            }
            adapter.notifyDataSetChangedSafely();
        }
    }

    protected void initAdapters(MultiTypeListAdapter<Object> adapter2) {
        // 圈儿子列表的类型池
        TypePool items = new MultiTypePool();
        items.register(PostCircle.class,new PostCirclesBinder(),
                (index, circle) -> 0);
        // 按viewType为帖子选择布局
        adapter2.register(PostVo.class).
                to(postBinderType1 = new PostTextBinder(this,items),
                        postBinderType2 = new PostPictureBinder(this,items),
                        postBinderType3 = new PostPicturesBinder(this,items),
                        postBinderType4 = new PostFourPicturesBinder(this,items),
                        postBinderType5 = new AudioPostBinder(this,items),
                        postBinderType6 = new PostArticleBinder(this,items),
                        postBinderType7 = new PostPictureBinder2(this,items),
                        postBinderType8 = new PostForwardDeleteBinder(this)
                    ).
                withClassLinker((index, postVo) -> {
                    // Post viewTypes 1 to 7 pick their own binder; every other value, including 0,
                    // falls through to PostForwardDeleteBinder.
                    switch (postVo.viewType) {
                        case 1:
                            return PostTextBinder.class;
                        case 2:
                            return PostPictureBinder.class;
                        case 3:
                            return PostPicturesBinder.class;
                        case 4:
                            return PostFourPicturesBinder.class;
                        case 5:
                            return AudioPostBinder.class;
                        case 6:
                            return PostArticleBinder.class;
                        case 7:
                            return PostPictureBinder2.class;
                        default:
                            return PostForwardDeleteBinder.class;
                    }
                });

    }
}
