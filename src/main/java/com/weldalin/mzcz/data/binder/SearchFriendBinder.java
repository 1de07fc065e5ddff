/*
 * Renders friend search results with avatar, user type and verified icons, a highlighted display
 * name, an optional mz line and a signature. The display name is built in a reusable
 * SpannableStringBuilder. Text inside full-width parentheses is greyed, then every matched
 * character range from the search is coloured blue. Both colours are resolved from resources on
 * first use and cached in the binder, so all holders share them. A tap passes the row's result to
 * OnFriendSelectListener if one was given.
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
import com.weldalin.mzcz.data.bean.doo.UserMeta;
import com.weldalin.mzcz.data.bean.vo.SearchFriendVo;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 搜索好友结果列表
 */
public class SearchFriendBinder
        extends ItemViewBinder<SearchFriendVo, SearchFriendBinder.SearchFriendViewHolder> {
    private OnFriendSelectListener listener;
    /**
     * Null until first needed; the boxed Integer lets null mean "not yet loaded".
     */
    private Integer hintColor;
    private Integer highlightColor;
    
    public SearchFriendBinder(OnFriendSelectListener l) {
        listener = l;
    }
    
    @Override
    @NonNull
    protected SearchFriendViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SearchFriendViewHolder(inflater.inflate(R.layout.binder_friend_list, parent, false));
    }
    
    @Override
    protected void onBindViewHolder(@NonNull SearchFriendViewHolder holder, @NonNull SearchFriendVo meta) {
        Context context = holder.itemView.getContext();
        holder.friend = meta;
        GlideImageLoader2.loadObject(context, holder.avatarView, meta.avatar);
        UserTypeUtils.setUserTypeIcon(meta.userType, holder.userTypeView);
        UserTypeUtils.setUserVIcon(meta.userVImage, holder.userVView);
        holder.bindNicknameHighlight(context);
        holder.bindMz(context);
        holder.signatureView.setText(meta.signature);
    }
    
    public class SearchFriendViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        SearchFriendVo friend;
        
        ImageView avatarView;
        ImageView userVView;
        ImageView userTypeView;
        TextView nicknameView;
        TextView mzView;
        TextView signatureView;
    
        SpannableStringBuilder nicknameBuilder;
        
        SearchFriendViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            avatarView = itemView.findViewById(R.id.avatar);
            userVView = itemView.findViewById(R.id.userV);
            userTypeView = itemView.findViewById(R.id.userType);
            nicknameView = itemView.findViewById(R.id.nickname);
            mzView = itemView.findViewById(R.id.mz);
            signatureView = itemView.findViewById(R.id.signature);
            nicknameBuilder = new SpannableStringBuilder();
        }
        
        /**
         * Called on every bind, so the name is rebuilt from an empty builder each time.
         */
        void bindNicknameHighlight(Context context) {
            nicknameBuilder.clear();
            // Built from friend.value, which indexOf dereferences below, so it must be non-null.
            nicknameBuilder.append(friend.value);
            
            // grey out the part in full-width parentheses
            int markStart = friend.value.indexOf("（");
            // The grey span runs from the first "（" through the next "）" inclusive. For
            // "Tom（Ann）", markStart is 3 and markEnd is 7, so the span is 3 to 8.
            if (markStart > -1) {
                int markEnd = friend.value.indexOf("）", markStart);
                // Only looked up when the name actually contains "（".
                if (hintColor == null) {
                    hintColor = ContextCompat.getColor(context, R.color.grey_B0);
                }
                // An opening "（" with no closing "）" after it gets no grey span.
                if (markEnd > -1)
                    nicknameBuilder.setSpan(new ForegroundColorSpan(hintColor),
                            markStart, markEnd + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            
            // Null means no search highlight. Each entry holds a start index and an exclusive end
            // index, so [0, 2] colours the first two characters.
            if (friend.searchCharsRange != null) {
                if (highlightColor == null)
                    highlightColor = ContextCompat.getColor(context, R.color.blue);
                
                // Indices must lie within value, or setSpan throws.
                for (Integer[] range : friend.searchCharsRange) {
                    nicknameBuilder.setSpan(new ForegroundColorSpan(highlightColor),
                            range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            
            nicknameView.setText(nicknameBuilder);
        }
        
        void bindMz(Context context) {
            // The cast requires each SearchFriendVo to be a UserMeta at runtime; otherwise it
            // throws ClassCastException.
            String mz = ((UserMeta) friend).mz;
            if (mz != null) {
                // The mz value is inserted into the R.string.m format string. A null mz hides the
                // line with GONE so that it takes no space.
                mzView.setText(context.getString(R.string.m, mz));
                mzView.setVisibility(View.VISIBLE);
            } else {
                mzView.setVisibility(View.GONE);
            }
        }
        
        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v))
                return;
            
            // Without a listener, taps are ignored.
            if (listener == null)
                return;
            
            listener.selectFriend(friend);
        }
    }
    
    /**
     * Receives the tapped result exactly as it was bound to the row.
     */
    public interface OnFriendSelectListener {
        void selectFriend(SearchFriendVo friend);
    }
}
