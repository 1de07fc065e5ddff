/*
 * Binds guild member rows: an avatar, a nickname with optional highlighted ranges, an optional mz
 * label and a tag shown only for the owner. onBindViewHolder stores the member on the holder
 * first, because each bind helper and the click handler read it from there. The nickname helper
 * also aligns the nickname to the avatar's bottom when the row shows neither label nor tag. It
 * caches that choice in the view tag to skip needless layout passes. Row taps go to an optional
 * GuildMemberListener.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.guild.GuildMemberVo;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.data.type.GuildRole;

import me.drakeet.multitype.ItemViewBinder;

public class GuildMemberBinder extends ItemViewBinder<GuildMemberVo, GuildMemberBinder.GuildMemberViewHolder> {
    private GuildMemberListener listener;

    public GuildMemberBinder(GuildMemberListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected GuildMemberViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GuildMemberViewHolder(inflater.inflate(R.layout.binder_group_member, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull GuildMemberViewHolder holder, @NonNull GuildMemberVo item) {
        Context context = holder.itemView.getContext();
        // Must come before the bind helpers below, which all read the member field.
        holder.member = item;

        GlideImageLoader2.loadObject(context, holder.avatarView, item.avatar);

        holder.bindNickname(context);

        holder.bindMzLabel(context);

        holder.bindRoleTag();
    }

    public class GuildMemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView avatarView;
        TextView nicknameView;
        TextView mzView;
        TextView typeView;

        GuildMemberVo member;

        GuildMemberViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            avatarView = itemView.findViewById(R.id.avatar);
            nicknameView = itemView.findViewById(R.id.nickname);
            // Seeds the cached alignment, so the boolean cast in bindNickname never meets a null
            // tag.
            nicknameView.setTag(false);
            mzView = itemView.findViewById(R.id.mz);
            typeView = itemView.findViewById(R.id.type);
        }

        void bindRoleTag() {
            // Only OWNER shows the tag; every other role hides it.
            if (member.role != GuildRole.OWNER) {
                ViewUtils.hide(typeView);
            } else {
                ViewUtils.show(typeView);
            }
        }

        void bindMzLabel(Context context) {
            if (member.mz != null) {
                ViewUtils.show(mzView);
                mzView.setText(context.getString(R.string.m, member.mz));
            } else {
                ViewUtils.hide(mzView);
            }
        }

        void bindNickname(Context context) {
            // Each highlight pair gives start and end offsets into the nickname, and that range is
            // colored blue. For the nickname "moonlit", a pair {0, 4} colors "moon". Offsets
            // outside the nickname make setSpan throw.
            if (member.highlight == null) {
                nicknameView.setText(member.nickname);
            } else {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(member.nickname);
                for (Integer[] h : member.highlight) {
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue)), h[0], h[1],
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                nicknameView.setText(spannableStringBuilder);
            }
            // True for a MEMBER with no mz. Such a row hides both the mz label and the owner tag,
            // so the nickname moves down to the avatar's bottom edge.
            boolean alignBottom = member.mz == null && member.role == GuildRole.MEMBER;
            // 优化
            if ((boolean) nicknameView.getTag() != alignBottom) {
                nicknameView.setTag(alignBottom);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nicknameView.getLayoutParams();
                if (alignBottom) {
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.avatar);
                } else {
                    params.removeRule(RelativeLayout.ALIGN_BOTTOM);
                }

                nicknameView.requestLayout();
            }
        }

        @Override
        public void onClick(View v) {
            // Taps are dropped when no listener was given.
            if (v == itemView && listener != null) {
                listener.onClickMember(member);
            }
        }
    }

    public interface GuildMemberListener {
        void onClickMember(GuildMemberVo member);
    }

    /** {@link GuildMemberListener} under the names the member screens implement. */
    public interface Listener extends GuildMemberListener {
    }

    /**
     * Adds no methods, so implementing it means implementing onClickMember.
     */
    public interface OnMemberClickListener extends GuildMemberListener {
    }
}
