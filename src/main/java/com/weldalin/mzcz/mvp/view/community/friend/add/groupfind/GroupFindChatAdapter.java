/*
 * Binds each recommended group chat to a row showing its icon, name, member count and an apply
 * button whose label and enabled state follow the group's apply status. The binder is registered
 * with a MultiType adapter. Its holder sends clicks on the icon, name and apply button to one
 * shared SimpleItemClickListener, together with the row's adapter position.
 */
package com.weldalin.mzcz.mvp.view.community.friend.add.groupfind;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.group.GroupFindRecommendChatVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 功能：找群推荐群 - adapter
 */
public class GroupFindChatAdapter extends ItemViewBinder<GroupFindRecommendChatVo, GroupFindChatAdapter.ChatViewHolder> {

    /**
     * Shared by every holder this binder creates. It receives the clicked view itself, so the
     * listener can tell the icon, name and apply button apart by view.
     */
    private final SimpleItemClickListener listener;

    public GroupFindChatAdapter(SimpleItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ChatViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatViewHolder(inflater.inflate(R.layout.binder_group_find_title, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ChatViewHolder holder, @NonNull GroupFindRecommendChatVo vo) {
        Context context = holder.itemView.getContext();
        // Keeps the bound item on the holder; rebinding a recycled holder overwrites it.
        holder.chatVo = vo;
        GlideImageLoader2.loadObject(context, holder.avatarView, vo.groupIcon);
        holder.nameView.setText(vo.groupName);
        holder.countView.setText(String.format(Locale.CHINA, "成员数：%d人", vo.groupMemberNum));
        String apply;
        // Reset to disabled on every bind because holders are recycled, and only the default
        // branch turns it back on. Example: status 1 gives 已申请 and status 2 gives 已加入, both
        // disabled, while 0 or any other value gives 申请 and stays clickable.
        holder.applyView.setEnabled(false);
        switch (vo.groupApplyStatus) {
            case 1:
                apply = "已申请";
                break;
            case 2:
                apply = "已加入";
                break;
            default:
                apply = "申请";
                holder.applyView.setEnabled(true);
                break;
        }
        holder.applyView.setText(apply);
    }


    public class ChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView avatarView;
        TextView nameView;
        TextView countView;
        TextView applyView;
        GroupFindRecommendChatVo chatVo;

        ChatViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.name);
            countView = itemView.findViewById(R.id.count);
            applyView = itemView.findViewById(R.id.textClickApply);

            applyView.setOnClickListener(this);
            avatarView.setOnClickListener(this);
            nameView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks that isFastClick reports for this view stop here and never reach the
            // listener.
            if (ViewUtils2.isFastClick(v)) {
                return;
            }
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
