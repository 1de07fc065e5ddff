/*
 * Binds a single category, with its name and icon, as its own list row and reports taps on the
 * whole row. Each binder instance is fixed at construction to one classify position. That position
 * is sent with every click next to the row's adapter position, so one listener can serve several
 * category lists.
 */
package com.weldalin.mzcz.mvp.view.community.friend.add.groupfind;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.group.GroupFindRecommendClassifyItemVo;
import com.weldalin.mzcz.listener2.ItemClickListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 功能：找群推荐分类项 - 的 adapter
 */
public class GroupFindClassifyItemAdapter extends ItemViewBinder<GroupFindRecommendClassifyItemVo, GroupFindClassifyItemAdapter.ClassifyItemViewHolder> {

    private final ItemClickListener listener;
    /**
     * Sent unchanged as the second click argument for every row this binder handles.
     */
    private final int classifyPosition;

    public GroupFindClassifyItemAdapter(ItemClickListener listener, int classifyPosition) {
        this.listener = listener;
        this.classifyPosition = classifyPosition;
    }

    @NonNull
    @Override
    protected ClassifyItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ClassifyItemViewHolder(inflater.inflate(R.layout.binder_group_find_classify_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ClassifyItemViewHolder holder, @NonNull GroupFindRecommendClassifyItemVo vo) {
        holder.nameView.setText(vo.typeName);

        GlideImageLoader2.loadPicture(holder.iconView.getContext(), holder.iconView, vo.typeImg);
    }

    public class ClassifyItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView iconView;
        private final TextView nameView;


        ClassifyItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.imageIcon);
            nameView = itemView.findViewById(R.id.textName);

            // The click target is the whole row, not just the icon or the name.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) {
                return;
            }
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is being
            // removed, and that value is passed on as it is. The last argument is always 0.
            listener.onItemClick(v, classifyPosition, getAdapterPosition(), 0);
        }
    }
}
