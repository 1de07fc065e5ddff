/*
 * Shows the article tab of the search screen as a paged list: loadPage asks the presenter for 20
 * articles per page for the current keyword, and showSearchResult parses the JSON reply, replaces
 * the list on page 1 and appends on later pages. page advances only while the server reports a
 * next page. A tap opens the tapped article's detail screen.
 */
package com.weldalin.mzcz.mvp.view.community.search;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.dto.ArticleDto;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.vo.ArticleVo;
import com.sellarel.fdroid.mvp.model.api.bean.Response;
import com.weldalin.mzcz.mvp.model.biz.DynamicConverter;
import com.weldalin.mzcz.mvp.view.community.article.ArticleDetailActivity;
import com.weldalin.mzcz.mvp.view.community.search.adapter.SearchArticleBinder;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.widget.decoration.DividerDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HomeSearchArticleFragment extends SearchListFragment {

    @Override
    protected void registerBinders(View root) {
        super.registerBinders(root);
        adapter.register(ArticleVo.class, new SearchArticleBinder(this));
        DividerDecoration divider = new DividerDecoration(context, R.drawable.divider);
        recyclerView.addItemDecoration(divider);
    }

    @Override
    protected void loadPage(int page) {
        super.loadPage(page);
        // 20 is the page size; hasNextPage from the last reply and the type "article" go with the
        // request.
        presenter.search(page, 20, hasNextPage,"article" ,keyword);
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // The cast assumes every item in this list is an ArticleVo, the only type registered in
        // registerBinders.
        ArticleVo articleVo = (ArticleVo) (adapter.getItemAt(position));
        ArticleDetailActivity.start(getContext(), articleVo.postId);
    }

    @Override
    protected String getTitle() {
        return "搜索短文列表";
    }

    public static HomeSearchArticleFragment newInstance() {
        return new HomeSearchArticleFragment();
    }

    @Override
    public void showSearchResult(String response, String error) {
        super.showSearchResult(response, error);
        if (!TextUtils.isEmpty(error)) {
            if (adapter.isItemsEmpty()) {
                // 请求出错
                stateView.showLoadFailed();
            }
        } else {
            Type type = new TypeToken<Response<PageList<ArticleDto>>>() {}.getType();
            // The reply is parsed as a response envelope whose data is a page of ArticleDto.
            PageList<ArticleDto> pageList = ((Response<PageList<ArticleDto>>) gson.fromJson(response, type)).getData();
            // Page 1 clears the list first, so a new keyword does not append to old results.
            if (page == 1) {
                // 第一页需要清除原有内容
                adapter.clearItems();
                adapter.notifyDataSetChangedSafely();
            }
            // An empty later page changes nothing: page does not advance and no-more-data is not
            // set.
            if (CollectionUtils.isCollectionEmpty(pageList.list)) {
                if (page == 1) {
                    // 无数据
                    stateView.showEmpty();
                }
            } else {
                if (page == 1) {
                    // 有数据
                    stateView.showLoadSuccess();
                }
                // 处理数据
                List<ArticleVo> vos = new ArrayList<>(pageList.list.size());
                DynamicConverter.toArticleVosWithTime(pageList.list, vos);
                // Only the new range from the old count on is announced. Example: 20 items shown
                // and 20 more parsed notify items 20 to 39.
                int itemSize = adapter.getDataCount();
                adapter.addAllRaw(vos);
                adapter.notifyAppendedSafely(itemSize, vos.size());
                hasNextPage = pageList.hasNextPage;
                // Example: page 1 returns 20 articles with hasNextPage true, so page becomes 2; a
                // reply with hasNextPage false stops further loading.
                if (hasNextPage) {
                    // 准备加载下一页
                    page++;
                } else {
                    // 这一页是最后一页了
                    refreshLayout.setNoMoreData(true);
                }
            }
        }
    }
}
