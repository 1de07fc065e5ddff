/*
 * Renders one circle application in a list, choosing the status colour, icon, action text and
 * button state from the application's numeric status. Clicks on the status button and the delete
 * icon both go to one shared listener, which receives the clicked view and the row's adapter
 * position.
 */
package com.weldalin.mzcz.mvp.view.community.circle.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.dto.circle.CircleApplyListDto;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 圈儿申请条目绑定
 */
public class CircleApplyBinder extends ItemViewBinder<CircleApplyListDto, CircleApplyBinder.CircleApplyViewHolder> {

    /**
     * One listener serves both buttons; it tells them apart by the view passed in.
     */
    private final SimpleItemClickListener listener;

    public CircleApplyBinder(SimpleItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected CircleApplyViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root) {
        return new CircleApplyViewHolder(inflater.inflate(R.layout.binder_circle_apply, root, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CircleApplyViewHolder holder, @NonNull CircleApplyListDto item) {
        // The views are hidden first because holders are recycled; only statuses 2 and 4 show the
        // delete icon, and only status 2 shows the reason.
        holder.deleteButton.setVisibility(View.GONE);
        holder.rejectInfoView.setVisibility(View.GONE);
        holder.shadowView.setVisibility(View.GONE);
        // These defaults stay unless a case overrides them: grey, the waiting icon, "修改" and an
        // enabled button.
        int colorId = R.color.grey_B0;
        int drawableId = R.drawable.icon_wait_audit;
        String action = "修改";
        boolean enable = true;
        // Example: status 2 with allowModify 0 and no opinion gives orange text, the fail icon and
        // a disabled "修改" button, with the delete icon shown and no reason. Status 4 keeps grey
        // and an enabled "修改" and shows the delete icon.
        switch (item.status) {
            case 0: //待审核
                action = "撤回";
                break;
            case 1: //已通过
                colorId = R.color.color_58EBAF;
                action = "查看圈儿";
                drawableId = R.drawable.icon_audit_success;
                break;
            case 2: //已拒绝
                colorId = R.color.color_FE702A;
                // Any allowModify value other than 1 disables the button for a rejected
                // application.
                if (item.allowModify != 1) {
                    enable = false;
                }
                holder.deleteButton.setVisibility(View.VISIBLE);
                drawableId = R.drawable.icon_audit_fail;
                //当有审核意见时,需要显示（阴影与审核未通过原因）
                if (!TextUtils.isEmpty(item.opinion)) {
                    holder.shadowView.setVisibility(View.VISIBLE);
                    holder.rejectInfoView.setVisibility(View.VISIBLE);
                    holder.rejectInfoView.setText(item.opinion);
                }
                break;
            case 4: //已撤回
                drawableId = R.drawable.icon_audit_withdraw;
                holder.deleteButton.setVisibility(View.VISIBLE);
                break;
            // Any other status, 3 included, shows a disabled "撤回" button with the default grey and
            // waiting icon.
            default:
                action = "撤回";
                enable = false;
                break;
        }

        holder.statusNameView.setText(item.statusName);
        holder.statusNameView.setTextColor(ResourceUtils.getColor(colorId));
        ViewUtils.setDrawableLeft(holder.statusNameView, drawableId);
        holder.statusButton.setText(action);
        holder.statusButton.setEnabled(enable);
        // The circle name is shortened to 10 by StringUtils3.truncate.
        holder.circleNameView.setText(StringUtils3.truncate(item.circleName, 10));
        holder.introductionView.setText(item.introducton);
        holder.createTimeView.setText(StringUtils2.formatWith("申请时间：%s", item.createTime));
        GlideImageLoader2.loadImage(holder.circleImageView.getContext(), holder.circleImageView, item.circleUrl);
    }

    class CircleApplyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        //圈名
        TextView circleNameView;
        ImageView circleImageView;
        TextView introductionView;
        TextView statusNameView;
        TextView createTimeView;
        TextView statusButton;
        //拒绝原因
        TextView rejectInfoView;
        //删除按钮
        ImageView deleteButton;
        //阴影
        View shadowView;

        public CircleApplyViewHolder(@NonNull View itemView) {
            super(itemView);
            circleNameView = itemView.findViewById(R.id.circleName);
            circleImageView = itemView.findViewById(R.id.circleUrl);
            introductionView = itemView.findViewById(R.id.circleIntroduction);
            statusNameView = itemView.findViewById(R.id.statusName);
            createTimeView = itemView.findViewById(R.id.createTime);
            statusButton = itemView.findViewById(R.id.statusBtn);
            deleteButton = itemView.findViewById(R.id.circleDelete);
            rejectInfoView = itemView.findViewById(R.id.rejectInfo);
            shadowView = itemView.findViewById(R.id.viewShadow);
            statusButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the adapter position at click time, so the index reflects any moves made since
            // the row was bound.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
