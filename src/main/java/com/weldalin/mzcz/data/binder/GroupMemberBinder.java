/*
 * MultiType binder for group member rows: avatar, nickname with optional highlighted ranges, an
 * optional mz line and an owner or manager badge. onBindViewHolder stores the item on the holder
 * first, then calls bindNickname, bindMz and bindType, all of which read holder.item. The
 * nickname's ALIGN_BOTTOM state is cached in the view tag, so layout params change only when the
 * needed alignment differs from the last bind. Taps on the row go to an optional
 * MemberClickListener.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.data.type.GroupRole;

import me.drakeet.multitype.ItemViewBinder;

public class GroupMemberBinder extends ItemViewBinder<GroupMemberVo, GroupMemberBinder.GroupMemberHolder> {

    /**
     * Callback for a tap on a member row; it receives the item bound to that row at the time of
     * the tap.
     */
    public interface MemberClickListener {
        void onClickMember(GroupMemberVo item);
    }

    /**
     * May be null, in which case taps on rows do nothing.
     */
    private MemberClickListener listener;

    public GroupMemberBinder(MemberClickListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    protected GroupMemberHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GroupMemberHolder(inflater.inflate(R.layout.binder_group_member, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupMemberHolder holder, @NonNull GroupMemberVo item) {
        Context context = holder.itemView.getContext();
        // Must be set before the bind calls below, because each of them reads item from the
        // holder.
        holder.item = item;
        GlideImageLoader2.loadObject(context, holder.avatarView, item.avatar);
        holder.bindNickname(context);
        holder.bindMz(context);
        holder.bindType();
    }

    public class GroupMemberHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        GroupMemberVo item;
        ImageView avatarView;
        TextView nicknameView, mzView, typeView;

        GroupMemberHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            avatarView = itemView.findViewById(R.id.avatar);
            nicknameView = itemView.findViewById(R.id.nickname);
            // Seeds the tag with Boolean false. bindNickname casts and unboxes this tag, so it
            // must hold a Boolean before the first bind.
            nicknameView.setTag(false); // 昵称的layout属性，用于记录ALIGN_BOTTOM
            mzView = itemView.findViewById(R.id.mz);
            typeView = itemView.findViewById(R.id.type);
        }

        // 显示昵称，并调整其对齐方式
        void bindNickname(Context context) {
            // With no highlight list the nickname is set as plain text.
            if (item.highlight == null) nicknameView.setText(item.nickname);
            else {
                // 筛选高亮
                SpannableStringBuilder ssb = new SpannableStringBuilder(item.nickname);
                // Each range is a start and end offset, with the end exclusive, into the nickname.
                // For example, {0,2} colors the first two characters blue. Offsets outside the
                // nickname make setSpan throw.
                for (Integer[] range : item.highlight) {
                    ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue)), range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                nicknameView.setText(ssb);
            }
            // 调整对齐时的位置
            boolean alignBottom = item.mz == null && item.role == GroupRole.MEMBER;
            // Bottom-align only when there is no mz line and the role is plain member: mz null
            // with role MEMBER gives true, and any mz value gives false. Comparing against the
            // cached tag means addRule or removeRule runs only when a recycled row needs a
            // different alignment.
            if ((Boolean) nicknameView.getTag() != alignBottom) {
                nicknameView.setTag(alignBottom);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nicknameView.getLayoutParams();
                if (alignBottom) params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.avatar);
                else             params.removeRule(RelativeLayout.ALIGN_BOTTOM);
                // Changes to layout rules take effect only after a new layout pass, which this
                // requests.
                nicknameView.requestLayout();
            }
        }

        // mz 不为空时显示，否则隐藏
        void bindMz(Context context) {
            if (item.mz != null) {
                ViewUtils.show(mzView);
                // Passes mz into the R.string.m format string for display.
                mzView.setText(context.getString(R.string.m, item.mz)); // 格式化ID
            } else {
                // A null mz hides the view, so a recycled row does not keep a previous member's
                // id.
                ViewUtils.hide(mzView);
            }
        }

        // 显示 ：群主或管理 --> (普通成员) null
        void bindType() {
            // Switches on role as a raw int: 1 shows the owner badge and 2 the manager badge,
            // while 3 hides the badge. Any other value leaves the badge as the previous bind left
            // it.
            switch (item.role) {
                case 1: {
                    ViewUtils.show(typeView);
                    typeView.setText("群主");
                    typeView.setBackgroundResource(R.drawable.shape_group_member_type_owner);
                    break;
                }
                case 2: {
                    ViewUtils.show(typeView);
                    typeView.setText("管理");
                    typeView.setBackgroundResource(R.drawable.shape_group_member_type_manager);
                    break;
                }
                case 3: ViewUtils.hide(typeView); break;
            }
        }

        @Override
        public void onClick(View v) {
            // Only the row view registered this handler, so the check passes for row taps.
            if (v == itemView) {
                if (listener != null) listener.onClickMember(item);
            }
        }
    }
}
