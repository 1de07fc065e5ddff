/*
 * A section header in search results: a title with a leading icon chosen by the item's type, and
 * an optional "more" view. Only the more view takes taps, which pass the header's SearchTitleVo to
 * SearchTitleListener.showMore. Binding stores the item on the holder so the click reports the
 * current header.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.SearchTitleVo;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Describe: 搜索标题
 */
public class SearchTitleBinder extends ItemViewBinder<SearchTitleVo, SearchTitleBinder.SearchTitleHolder> {

    /**
     * May be null; taps on "more" are then ignored.
     */
    private SearchTitleListener listener;

    public SearchTitleBinder(SearchTitleListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected SearchTitleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SearchTitleHolder(inflater.inflate(R.layout.binder_search_title, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SearchTitleHolder holder, @NonNull SearchTitleVo title) {
        holder.searchTitle = title;
        holder.titleView.setText(title.title);
        // This is the default icon. Type 1 switches to the friend icon, type 2 to the chat room
        // icon, and any other type, such as 0 or 3, keeps this one.
        int drawableRes = R.drawable.icon_point_chat_record;
        switch (title.type) {
            case 1:
                drawableRes = R.drawable.icon_point_friend;
                break;
            case 2:
                drawableRes = R.drawable.icon_point_chat_room;
                break;
            default:
                break;
        }
        // The icon is set on every bind so a recycled row does not keep the previous icon; the
        // zeros leave the top, right and bottom with no drawable.
        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        // title.moreVisible decides whether "more" appears.
        ViewUtils.setVisible(holder.moreView, title.moreVisible);
    }

    public class SearchTitleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SearchTitleVo searchTitle;
        TextView titleView;
        TextView moreView;

        SearchTitleHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            moreView = itemView.findViewById(R.id.more);
            // Only the more view gets the listener, so taps elsewhere on the header are not
            // handled here.
            moreView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) {
                return;
            }
            if (v == moreView) {
                if (listener != null) {
                    listener.showMore(searchTitle);
                }
            }
        }
    }

    /**
     * Callback that receives the header whose "more" view was tapped.
     */
    public interface SearchTitleListener {
        void showMore(SearchTitleVo title);
    }
}
