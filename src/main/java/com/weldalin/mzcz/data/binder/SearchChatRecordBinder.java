/*
 * Binds chat-record search results. Each row shows an image, a title and a time, plus a message
 * body where matched ranges are colored blue. Highlighting reuses one SpannableStringBuilder per
 * holder, cleared on every bind. The highlight color is resolved on first use and then shared by
 * all holders of this binder. Row taps are debounced and pass the bound record to the
 * ChatRecordClickListener.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.SearchChatRecordVo;
import com.weldalin.mzcz.mvp.view.community.friend.search.ChatRecordClickListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class SearchChatRecordBinder extends ItemViewBinder<SearchChatRecordVo, SearchChatRecordBinder.SearchChatRecordHolder> {

    private ChatRecordClickListener listener;
    /**
     * Boxed so that null means the color has not been resolved yet; bindValue fills it from the
     * context of the first bind that has highlights.
     */
    private Integer highlightColor;

    public SearchChatRecordBinder(ChatRecordClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected SearchChatRecordHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SearchChatRecordHolder(inflater.inflate(R.layout.binder_search_chat_record, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SearchChatRecordHolder holder, @NonNull SearchChatRecordVo item) {
        Context context = holder.itemView.getContext();
        holder.item = item;
        GlideImageLoader2.loadObject(context, holder.image, item.image);
        holder.title.setText(item.title);
        // bindValue reads holder.item, so the item must be assigned before this call.
        holder.bindValue(context);
        holder.time.setText(item.time);
    }

    public class SearchChatRecordHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SearchChatRecordVo item;
        ImageView image;
        TextView title;
        TextView value;
        TextView time;

        /**
         * One builder is reused across binds, so no new builder is created for each row.
         */
        SpannableStringBuilder builder;

        SearchChatRecordHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            value = itemView.findViewById(R.id.value);
            time = itemView.findViewById(R.id.time);

            builder = new SpannableStringBuilder();
        }

        void bindValue(Context context) {
            // Clearing also removes the previous item's spans, so old highlights do not carry
            // over.
            builder.clear();
            builder.append(item.value);
            if (item.highlight != null) {
                if (highlightColor == null) {
                    highlightColor = ContextCompat.getColor(context, R.color.blue);
                }
                for (Integer[] indexes : item.highlight) {
                    // Each pair is a start-inclusive, end-exclusive character range in the value
                    // text; for example, [3, 7] colors characters 3 to 6. The indexes must lie
                    // within the text, or setSpan throws.
                    builder.setSpan(new ForegroundColorSpan(highlightColor), indexes[0], indexes[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            value.setText(builder);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;

            if (listener != null) {
                // The whole bound record is passed, not its position.
                listener.onRecordSelected(item);
            }
        }
    }
}
