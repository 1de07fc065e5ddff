/*
 * Renders the article section of a combined search result as a nested vertical list, with a "more"
 * footer only when the page reports a next page. onBindViewHolder converts
 * item.articleDtoList.list into ArticleVo objects and registers ArticleBinder for them. When
 * hasNextPage is true, it also registers SearchArticleMoreBinder and appends one String
 * placeholder. Clicks from both nested binders reach the same ItemClickListener, with this
 * section's position as the second argument.
 */
package com.weldalin.mzcz.mvp.view.community.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.vo.ArticleVo;
import com.weldalin.mzcz.data.bean.vo.user.HomeSearchAllArticleVo;
import com.weldalin.mzcz.data.binder.ArticleBinder;
import com.weldalin.mzcz.listener2.ItemClickListener;
import com.weldalin.mzcz.mvp.model.biz.DynamicConverter;
import com.weldalin.mzcz.widget.decoration.DividerDecoration;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;

public class SearchAllArticleBinder extends ItemViewBinder<HomeSearchAllArticleVo, SearchAllArticleBinder.SearchAllArticleHolder> {

    /**
     * Shared by every bound section; it receives both the article clicks and the footer click.
     */
    private final ItemClickListener listener;

    public SearchAllArticleBinder(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected SearchAllArticleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SearchAllArticleHolder(inflater.inflate(R.layout.binder_home_search_user, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SearchAllArticleHolder holder, @NonNull HomeSearchAllArticleVo item) {
        // A fresh adapter is built on each bind and replaces the previous one at setAdapter, so a
        // recycled holder never keeps rows from an earlier section.
        MultiTypeListAdapter adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        int size = item.articleDtoList.list.size();
        // Pre-sized to the DTO count and handed to the converter together with the DTO list; the
        // same list is then given to the adapter.
        ArrayList<ArticleVo> articleVoList = new ArrayList<>(size);
        DynamicConverter.toArticleVos(item.articleDtoList.list, articleVoList);

        // getPosition(holder) sits inside the lambda, so it is read at click time, not bind time;
        // a click on the article at inner position 2 of section 3 reports (view, 3, 2, 0).
        adapter.register(ArticleVo.class, new ArticleBinder((view, position, vo) -> listener.onItemClick(view, getPosition(holder), position, 0)));
        adapter.addAllRaw(articleVoList);
        if (item.articleDtoList.hasNextPage) {
            // Registered only when the footer is added; the String item's content is never read,
            // since SearchArticleMoreBinder binds nothing. Unlike the article lambda, this section
            // position is fixed when this bind runs.
            adapter.register(String.class, new SearchArticleMoreBinder(listener, getPosition(holder)));
            adapter.addItem("");
        }
        holder.recyclerView.setAdapter(adapter);
    }

    class SearchAllArticleHolder extends RecyclerView.ViewHolder {
        private final RecyclerView recyclerView;

        public SearchAllArticleHolder(@NonNull View itemView) {
            super(itemView);
            this.recyclerView = itemView.findViewById(R.id.recyclerViewUser);
            // Layout manager and divider are set once per holder rather than in onBindViewHolder,
            // because each addItemDecoration call adds another decoration and rebinding would
            // stack them.
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            DividerDecoration dividerDecoration = new DividerDecoration(recyclerView.getContext(), R.drawable.divider);
            dividerDecoration.setExcludePosition(3);
            recyclerView.addItemDecoration(dividerDecoration);
        }
    }
}
