/*
 * Binds a friend search result into a list row showing an avatar, two badges, an optional mz line,
 * a nickname with coloured spans and a signature; tapping the row opens that user's homepage.
 * onBindViewHolder stores the item on the holder first, because showMz, applyHighlights and
 * onClick all read holder.vo rather than a parameter. The two colour fields live on the binder, so
 * every holder it creates shares them, and each is resolved from resources only the first time a
 * row needs it.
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
import com.weldalin.mzcz.data.bean.vo.AddFriendVo;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class AddFriendBinder extends ItemViewBinder<AddFriendVo, AddFriendBinder.AddFriendViewHolder> {
    // 部分颜色缓存，避免重复创建
    private Integer parenColor;
    private Integer highlightColor;

    @NonNull
    @Override
    protected AddFriendViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AddFriendViewHolder(inflater.inflate(R.layout.binder_friend_list, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull AddFriendViewHolder holder, @NonNull AddFriendVo item) {
        Context context = holder.itemView.getContext();
        // Must happen before showMz and applyHighlights, which read vo; a recycled holder would
        // otherwise show the previous item's data.
        holder.vo = item;
        GlideImageLoader2.loadObject(context, holder.avatarView, item.avatar);
        UserTypeUtils.showBadge(item.userType, holder.userTypeView);
        UserTypeUtils.showBadge(item.userVImage, holder.userVView);
        holder.showMz(context);
        holder.applyHighlights(context);
        holder.signatureView.setText(item.signature);
    }

    public class AddFriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AddFriendVo vo;

        ImageView avatarView;
        ImageView userTypeView;
        ImageView userVView;

        TextView nicknameView;
        TextView mzView;

        TextView signatureView;

        /**
         * One builder per holder, reused on every bind; applyHighlights clears it first so spans
         * and text from the previously bound item do not carry over.
         */
        SpannableStringBuilder ssb;

        AddFriendViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            avatarView = itemView.findViewById(R.id.avatar);
            userTypeView = itemView.findViewById(R.id.userType);
            userVView = itemView.findViewById(R.id.userV);
            nicknameView = itemView.findViewById(R.id.nickname);
            mzView = itemView.findViewById(R.id.mz);
            signatureView = itemView.findViewById(R.id.signature);

            ssb = new SpannableStringBuilder();
        }

        void showMz(Context context) {
            // Reads mz through the UserMeta type, so the bound AddFriendVo must be a UserMeta
            // instance or the cast throws ClassCastException. A null value uses GONE, so the line
            // takes no space in the row.
            String mzValue = ((UserMeta) vo).mz;
            if (mzValue != null) {
                mzView.setText(context.getString(R.string.m, mzValue));
                mzView.setVisibility(View.VISIBLE);
            } else {
                mzView.setVisibility(View.GONE);
            }
        }

        void applyHighlights(Context context) {
            // 高亮分词
            ssb.clear();
            // vo.value must be non-null: append would accept null, but the indexOf call below
            // would then throw NullPointerException.
            ssb.append(vo.value);

            // 处理括号高亮
            int start = vo.value.indexOf("（");
            // The span runs from the first full-width opening parenthesis through the closing one,
            // inclusive. For example, "abc（12）" gives start = 3 and an end of 6 + 1 = 7.
            if (start > -1) {
                if (parenColor == null) {
                    parenColor = ContextCompat.getColor(context, R.color.grey_B0);
                }
                // The search for the closing bracket starts at start, so a closing bracket before
                // the opening one is ignored. With no closing bracket the span runs to the end of
                // the text, e.g. "abc（12" gives start 3, end -1 and a span of 3 to 6.
                int end = vo.value.indexOf("）", start);
                ssb.setSpan(new ForegroundColorSpan(parenColor), start, end < 0 ? vo.value.length() : end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (vo.highlight != null) {
                if (highlightColor == null) {
                    highlightColor = ContextCompat.getColor(context, R.color.blue);
                }
                // Each entry is a [start, end) pair of character offsets into value, end
                // exclusive; offsets outside 0..value.length() make setSpan throw
                // IndexOutOfBoundsException. Entries are applied after the bracket span.
                for (Integer[] positions: vo.highlight) {
                    ssb.setSpan(new ForegroundColorSpan(highlightColor), positions[0], positions[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            nicknameView.setText(ssb);
        }

        @Override
        public void onClick(View v) {
            // Taps that ViewUtils2.isFastClick rejects are dropped, so a double tap opens the
            // homepage only once.
            if (ViewUtils2.isFastClick(v)) return;
            HomepageActivity.start(itemView.getContext(), vo.uid);
        }
    }
}
