/*
 * Lists user search results and handles following and unfollowing them. The JSON reply is parsed
 * into UserSearchDto pages and converted with the keyword into UserSearchVo rows, placed after a
 * divider row on page 1. A click records selectedPosition. cancelFollow and onActivityResult later
 * use that position to find the row to update, so the click must come first.
 */
package com.weldalin.mzcz.mvp.view.community.search;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;

import com.google.gson.reflect.TypeToken;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.dto.UserSearchDto;
import com.weldalin.mzcz.data.bean.vo.DividerItemDecorationVo;
import com.weldalin.mzcz.data.bean.vo.UserSearchVo;
import com.sellarel.fdroid.mvp.model.api.bean.Response;
import com.weldalin.mzcz.mvp.model.biz.DynamicConverter;
import com.weldalin.mzcz.mvp.view.community.homepage.FollowUserActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.mvp.view.community.search.adapter.UserSearchBinder;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.ResourceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserSearchFragment extends SearchListFragment {
    /**
     * Request code for the follow page opened from the action button.
     */
    private static final int REQUEST_FRIEND_ADD_VERIFY = 0x290;

    /**
     * Index of the last clicked row, which later follow callbacks update.
     */
    private int selectedPosition;

    public static UserSearchFragment newInstance() {
        return new UserSearchFragment();
    }

    @Override
    protected void registerBinders(View view) {
        super.registerBinders(view);
        // Registered after the base divider binder, so the adapter handles both row types.
        adapter.register(UserSearchVo.class, new UserSearchBinder(this));
        // Vertical divider lines drawn with the divider_line drawable.
        DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ResourceUtils.getDrawable(R.drawable.divider_line));
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void cancelFollow(String reason) {
        super.cancelFollow(reason);
        // 取关
        if (reason != null) {
            showError(reason);
        } else {
            UserSearchVo vo = ((UserSearchVo) adapter.getItemAt(selectedPosition));
            vo.followStatus = 0;
            adapter.notifyChangedSafely(selectedPosition);
        }
    }

    @Override
    protected void loadPage(int page) {
        // After super clears pendingLoad, requests type "user".
        super.loadPage(page);
        // 指定加载页数和大小
        presenter.search(page, 20, hasNextPage, "user", keyword);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_FRIEND_ADD_VERIFY) {
            // Acts only when the extra is present. true sets addStatus 1 and followStatus 0; false
            // sets followStatus 1. Either way the selected row is redrawn.
            if (data.hasExtra("param_friend_add_verify")) {
                boolean needVerify = data.getBooleanExtra("param_friend_add_verify", false);
                UserSearchVo vo = ((UserSearchVo) adapter.getItemAt(selectedPosition));
                if (needVerify) {
                    vo.addStatus = 1;
                    vo.followStatus = 0;
                } else {
                    vo.followStatus = 1;
                }
                adapter.notifyChangedSafely(selectedPosition);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        UserSearchVo vo = (UserSearchVo) adapter.getItemAt(position);
        selectedPosition = position;
        // Dispatches on the clicked view's id. Clicks on other views only record selectedPosition.
        switch (view.getId()) {
            case R.id.avatar: {
                // 个人主页
                HomepageActivity.start(context, vo.uid);
                break;
            }
            // followStatus 0 opens the follow page for a result. Any other value cancels the
            // follow through the presenter, and the reply arrives in cancelFollow.
            case R.id.action: {
                // 关注和取关
                if (vo.followStatus == 0) {
                    // 关注
                    FollowUserActivity.start(this, REQUEST_FRIEND_ADD_VERIFY, vo.uid);
                } else {
                    // 取关
                    presenter.cancelFollow(vo.uid);
                }
                break;
            }
        }
    }

    @Override
    public void showSearchResult(String result, String reason) {
        super.showSearchResult(result, reason);
        if (!TextUtils.isEmpty(reason)) {
            // 加载异常
            if (adapter.isItemsEmpty()) {
                // A failed later page keeps the rows already listed.
                stateView.showLoadFailed();
            }
        } else {
            Type type = new TypeToken<Response<PageList<UserSearchDto>>>() {
            }.getType();
            // The TypeToken keeps the generic type, so Gson can build the page of UserSearchDto.
            Response<PageList<UserSearchDto>> response = gson.fromJson(result, type);
            PageList<UserSearchDto> pageList = response.getData();
            if (page == 1) {
                // 第一页加载清空数据
                adapter.clearItems();
                // A fresh search or refresh starts from page 1, so the old rows are dropped.
                adapter.notifyDataSetChangedSafely();
            }
            if (CollectionUtils.isCollectionEmpty(pageList.list)) {
                // 加载为空的时候
                if (page == 1) {
                    // 第一页加载，设置加载数据为空
                    stateView.showEmpty();
                }
            } else {
                // 加载成功
                if (page == 1) {
                    // 第一页加载成功，显示内容
                    stateView.showLoadSuccess();
                    // The divider row goes in at index 0, so user rows start at index 1.
                    adapter.addItem(new DividerItemDecorationVo());
                    adapter.notifyInsertedSafely(0);
                }
                // 解析数据
                List<UserSearchVo> modelList = new ArrayList<>(pageList.list.size());
                // The converter fills modelList from the DTOs, with the current keyword passed
                // along. The list is pre-sized to the DTO count.
                DynamicConverter.toUserSearchVos(pageList.list, modelList, keyword);

                int start = adapter.getItemsSize();
                adapter.addAllRaw(modelList);
                // The appended range runs from the old size over the converted rows. For example,
                // with the divider and 20 users listed, start is 21.
                adapter.notifyAppendedSafely(start, modelList.size());

                // page advances only when more pages exist; otherwise load-more is switched off.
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

    @Override
    protected String getTitle() {
        // Title for this list.
        return "搜索用户列表";
    }
}
