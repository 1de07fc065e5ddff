/*
 * Binds the web search row of a search list: the fixed prefix followed by the searched value, with
 * the value drawn in blue. Tapping the row opens HomeSearchActivity with only the context, unless
 * ViewUtils2 flags a fast repeat.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.SearchFromNetVo;
import com.weldalin.mzcz.mvp.view.community.search.HomeSearchActivity;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 网络搜索
 *
 */
public class SearchFromNetBinder extends ItemViewBinder<SearchFromNetVo, SearchFromNetBinder.SearchFromNetHolder> {

    @NonNull
    @Override
    protected SearchFromNetHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SearchFromNetHolder(inflater.inflate(R.layout.binder_friend_from_net, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SearchFromNetHolder holder, @NonNull SearchFromNetVo item) {
        Context context = holder.itemView.getContext();
        holder.data = item;
        holder.bindText(context);
    }

    public class SearchFromNetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SearchFromNetVo data;
        TextView titleView;
        /**
         * One builder per holder, reused across binds.
         */
        SpannableStringBuilder textBuilder;

        SearchFromNetHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            titleView = itemView.findViewById(R.id.title);
            textBuilder = new SpannableStringBuilder();
        }

        void bindText(Context context) {
            // Cleared first so a recycled holder does not keep the previous item's text.
            textBuilder.clear();
            textBuilder.append("网络搜索：")
                    .append(data.value);
            // Index 5 is the length of the five-character prefix, so only the value is colored.
            // For the value "abc" the builder is 8 characters long and the span covers 5 to 8.
            // EXCLUSIVE_EXCLUSIVE leaves text inserted at either edge uncolored.
            textBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue)), 5, textBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(textBuilder);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;

            HomeSearchActivity.start(itemView.getContext());
        }
    }
}
