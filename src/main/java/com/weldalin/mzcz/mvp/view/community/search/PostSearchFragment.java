/*
 * Lists post search results. The eight binder fields hold PostVo binders that registerPostBinders
 * creates; a class linker picks one by each post's viewType, and onDestroyView releases them.
 * loadPage requests type "posts". showSearchResult parses pages of PostDto, converts them to
 * PostVo through DynamicConverter and appends them. Unlike the circle and user lists, no leading
 * divider row is added.
 */
package com.weldalin.mzcz.mvp.view.community.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.ui.presenter.feature.search.SearchPresenterImpl;
import com.weldalin.mzcz.data.bean.doo.PostCircle;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.dto.PostDto;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.data.binder.AudioPostBinder;
import com.weldalin.mzcz.data.binder.PostArticleBinder;
import com.weldalin.mzcz.data.binder.PostCirclesBinder;
import com.weldalin.mzcz.data.binder.PostForwardDeleteBinder;
import com.weldalin.mzcz.data.binder.PostFourPicturesBinder;
import com.weldalin.mzcz.data.binder.PostPictureBinder;
import com.weldalin.mzcz.data.binder.PostPictureBinder2;
import com.weldalin.mzcz.data.binder.PostPicturesBinder;
import com.weldalin.mzcz.data.binder.PostTextBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.sellarel.fdroid.mvp.model.api.bean.Response;
import com.weldalin.mzcz.mvp.model.biz.DynamicConverter;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.widget.decoration.DividerDecoration;

import java.lang.reflect.Type;
import java.util.List;

import me.drakeet.multitype.ClassLinker;
import me.drakeet.multitype.MultiTypePool;
import me.drakeet.multitype.TypePool;

public class PostSearchFragment extends SearchListFragment {
    /**
     * These fields are only assigned inside registerPostBinders and stay null until it runs, which
     * is why onDestroyView checks each one before releasing it.
     */
    protected PostTextBinder postBinderType1;
    protected PostPictureBinder postBinderType2;
    protected PostPicturesBinder postBinderType3;
    protected PostFourPicturesBinder postBinderType4;
    protected AudioPostBinder postBinderType5;
    protected PostArticleBinder postBinderType6;
    protected PostPictureBinder2 postBinderType7;
    protected PostForwardDeleteBinder postBinderDefault;

    public static PostSearchFragment newInstance() {
        return new PostSearchFragment();
    }

    @Override
    protected void registerBinders(View view) {
        super.registerBinders(view);
        // The post binders are registered after the base divider binder, so the adapter handles
        // both row types.
        registerPostBinders(adapter);
        // Draws a drawable divider between rows.
        recyclerView.addItemDecoration(new DividerDecoration(context, R.drawable.divider));
    }

    @Nullable
    @Override
    public Integer getPostBgColor() {
        // Replaces the base class's null with white.
        return ResourceUtils.getColor(R.color.white);
    }

    @Override
    protected void loadPage(int page) {
        super.loadPage(page);
        // Requests page 20 at a time with type "posts" for the current keyword, after super clears
        // pendingLoad.
        presenter.search(page, 20, hasNextPage, "posts", keyword);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only delegates to the base class.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view may be destroyed before the fragment was ever shown, since views are built on
        // first visibility; the binders are then still null and are skipped.
        if (postBinderType1 != null) postBinderType1.release();
        if (postBinderType2 != null) postBinderType2.release();
        if (postBinderType3 != null) postBinderType3.release();
        if (postBinderType5 != null) postBinderType5.release();
        if (postBinderType4 != null) postBinderType4.release();
        if (postBinderType6 != null) postBinderType6.release();
        if (postBinderType7 != null) postBinderType7.release();
        if (postBinderDefault != null) postBinderDefault.release();
    }

    @Override
    public SearchPresenterImpl initPresenter() {
        // Returns the same presenter type as the base class.
        return new SearchPresenterImpl();
    }

    @Override
    public void showSearchResult(String result, String reason) {
        super.showSearchResult(result, reason);
        // On failure the failed state replaces the list only when it holds no rows.
        if (!TextUtils.isEmpty(reason)) {
            // 加载异常
            if (adapter.isItemsEmpty()) {
                stateView.showLoadFailed();
            }
        } else {
            // 加载成功
            Type type = new TypeToken<Response<PageList<PostDto>>>() {
            }.getType();
            // The TypeToken keeps the generic type, so Gson can build the page of PostDto.
            Response<PageList<PostDto>> response = gson.fromJson(result, type);
            PageList<PostDto> pageList = response.getData();
            // page 1 means a fresh search or a refresh, so the old rows are cleared before new
            // ones are added.
            if (page == 1) {
                // 第一页加载清空数据
                adapter.clearItems();
                adapter.notifyDataSetChangedSafely();
            }
            // An empty later page leaves the list, page and hasNextPage untouched.
            if (CollectionUtils.isCollectionEmpty(pageList.list)) {
                if (page == 1) {
                    stateView.showEmpty();
                }
            } else {
                if (page == 1) {
                    stateView.showLoadSuccess();
                }
                // Each DTO page is converted into PostVo rows before it is added.
                List<PostVo> modelList = DynamicConverter.toPostVos(pageList);
                int start = adapter.getItemsSize();
                adapter.addAllRaw(modelList);
                // The appended range uses the size of the converted list, matching exactly what
                // addAllRaw added after start.
                adapter.notifyAppendedSafely(start, modelList.size());

                // page is incremented only when more pages exist; otherwise the refresh layout
                // stops offering load-more.
                hasNextPage = pageList.hasNextPage;
                if (hasNextPage) {
                    page++;
                } else {
                    // 加载结束
                    refreshLayout.setNoMoreData(true);
                }
            }
        }
    }

    protected void registerPostBinders(MultiTypeListAdapter<Object> adapter) {
        // 多类型标准模版
        TypePool adapterRegister = new MultiTypePool();
        adapterRegister.register(PostCircle.class, new PostCirclesBinder(), (position, circle) -> 0);
        // PostVo is registered one-to-many. Each binder is assigned to its field inside the
        // argument list, so the fields hold the very instances the adapter uses. The linker picks
        // a class from viewType: for example 3 gives PostPicturesBinder, and any value outside 1
        // to 7, such as 0, gives PostForwardDeleteBinder.
        adapter.register(PostVo.class)
                .to(
                        postBinderType1 = new PostTextBinder(this, adapterRegister),
                        postBinderType2 = new PostPictureBinder(this, adapterRegister),
                        postBinderType3 = new PostPicturesBinder(this, adapterRegister),
                        postBinderType4 = new PostFourPicturesBinder(this, adapterRegister),
                        postBinderType5 = new AudioPostBinder(this, adapterRegister),
                        postBinderType6 = new PostArticleBinder(this, adapterRegister),
                        postBinderType7 = new PostPictureBinder2(this, adapterRegister),
                        postBinderDefault = new PostForwardDeleteBinder(this)
                )
                .withClassLinker(
                        (ClassLinker<PostVo>) (position, postVo) -> {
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
                        }
                );
    }

    @Override
    protected String getTitle() {
        // Title for this list.
        return "搜索动态列表";
    }
}
