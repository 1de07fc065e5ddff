/*
 * Binds one search result summary for chat records, showing an image, a verified badge via
 * UserTypeUtils, a title and a count line. A tap on the row passes the fast-tap filter and then
 * hands the bound stat to the listener to show the matching records.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.SearchChatRecordStatVo;
import com.weldalin.mzcz.mvp.view.community.friend.search.SearchChatRecordListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class SearchChatRecordStatBinder extends ItemViewBinder<SearchChatRecordStatVo, SearchChatRecordStatBinder.SearchChatRecordStatHolder> {
    private SearchChatRecordListener listener;

    public SearchChatRecordStatBinder(SearchChatRecordListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    protected SearchChatRecordStatHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SearchChatRecordStatHolder(inflater.inflate(R.layout.binder_search_chat_record_stat, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SearchChatRecordStatHolder holder, @NonNull SearchChatRecordStatVo stat) {
        // The Context comes from the row view because ItemViewBinder passes none to
        // onBindViewHolder.
        Context context = holder.itemView.getContext();
        // The holder keeps the stat so the tap handler reports the item most recently bound to
        // this recycled row.
        holder.stat = stat;
        GlideImageLoader2.loadObject(context, holder.image, stat.image);
        UserTypeUtils.showUserV(stat.userVImage, holder.userVImage);
        holder.title.setText(stat.title);
        // A count of 7 renders as 7 followed by the record-count suffix.
        holder.value.setText(String.format(Locale.CHINA, "%d条相关的聊天记录", stat.count));
    }

    public class SearchChatRecordStatHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SearchChatRecordStatVo stat;
        ImageView image;
        ImageView userVImage;
        TextView title;
        TextView value;

        SearchChatRecordStatHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            image = itemView.findViewById(R.id.image);
            userVImage = itemView.findViewById(R.id.userV);
            title = itemView.findViewById(R.id.title);
            value = itemView.findViewById(R.id.value);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;
            // With a null listener, taps are consumed without effect.
            if (listener != null) {
                listener.showChatRecord(stat);
            }
        }
    }
}
