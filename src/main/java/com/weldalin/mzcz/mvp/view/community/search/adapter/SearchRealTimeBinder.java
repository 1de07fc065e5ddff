/*
 * Binds one real-time search suggestion, coloring the first place where the current keyword
 * appears in the suggested word. The keyword is binder-level state set through setKeyword and read
 * on every bind. It must therefore be set before the list binds any row. A new keyword only shows
 * on rows bound after the change. Taps on the word report the adapter position to a
 * SimpleItemClickListener.
 */
package com.weldalin.mzcz.mvp.view.community.search.adapter;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.circle.HomeSearchRealTimeVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.ResourceUtils;

import me.drakeet.multitype.ItemViewBinder;

public class SearchRealTimeBinder extends ItemViewBinder<HomeSearchRealTimeVo, SearchRealTimeBinder.SearchRealTimeHolder> {

    /**
     * Shared by all rows; a null keyword makes indexOf throw, so setKeyword has to run before the
     * first bind.
     */
    private String keyword;
    private final SimpleItemClickListener listener;

    public SearchRealTimeBinder(SimpleItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected SearchRealTimeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SearchRealTimeHolder(inflater.inflate(R.layout.binder_home_search_real_time, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SearchRealTimeHolder holder, @NonNull HomeSearchRealTimeVo item) {
        // indexOf is case-sensitive and finds only the first match. With searchWord "java tips"
        // and keyword "tips", startIndex is 5 and endIndex 9, so characters 5 to 8 are colored.
        int startIndex = item.searchWord.indexOf(keyword);
        if (startIndex > -1) {
            int endIndex = startIndex + keyword.length();
            // A new builder per bind, since the word and span differ for each row.
            SpannableStringBuilder builder = new SpannableStringBuilder(item.searchWord);
            ForegroundColorSpan span = new ForegroundColorSpan(ResourceUtils.getColor(R.color.blue));
            builder.setSpan(span, startIndex, endIndex, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.wordView.setText(builder);
        } else {
            // No match: plain text is set, which also replaces any spanned text a recycled holder
            // still shows.
            holder.wordView.setText(item.searchWord);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    class SearchRealTimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final TextView wordView;

        public SearchRealTimeHolder(@NonNull View itemView) {
            super(itemView);
            wordView = itemView.findViewById(R.id.textSearchWord);
            wordView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v,getAdapterPosition());
        }
    }
}
