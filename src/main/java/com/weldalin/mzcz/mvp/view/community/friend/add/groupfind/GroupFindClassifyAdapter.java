/*
 * Renders one recommendation row that holds every category of a classify item as child views built
 * by hand inside a LinearLayout, rather than as a nested list. Each bind clears the container and
 * inflates one child per category with its icon and name. It gives every child equal weight and
 * wires each child's click to the ItemClickListener with that category's index.
 */
package com.weldalin.mzcz.mvp.view.community.friend.add.groupfind;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.group.GroupFindRecommendClassifyItemVo;
import com.weldalin.mzcz.data.bean.vo.group.GroupFindRecommendClassifyVo;
import com.weldalin.mzcz.listener2.ItemClickListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 功能：找群推荐分类 - 的 adapter
 */
public class GroupFindClassifyAdapter extends ItemViewBinder<GroupFindRecommendClassifyVo, GroupFindClassifyAdapter.ClassifyViewHolder> {

    private final ItemClickListener listener;

    public GroupFindClassifyAdapter(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ClassifyViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ClassifyViewHolder(inflater.inflate(R.layout.binder_group_find_classify, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ClassifyViewHolder holder, @NonNull GroupFindRecommendClassifyVo vo) {
        // Holders are recycled, so the old children must go first; without this, each rebind would
        // append another full set of categories.
        holder.classifyContainer.removeAllViews();

        for (int i = 0; i < vo.classifyItemVos.size(); i++) {
            GroupFindRecommendClassifyItemVo classifyItemVo = vo.classifyItemVos.get(i);
            View view = LayoutInflater.from(holder.classifyContainer.getContext()).inflate(R.layout.binder_group_find_classify_item, null);
            // Copy of the loop index, because the lambda below can only capture an effectively
            // final variable.
            int position = i;
            view.setOnClickListener(v -> {
                if (ViewUtils2.isFastClick(v)) {
                    return;
                }
                // Passes 1 as the second argument and the category's index in classifyItemVos as
                // the third; the last argument is always 0 here.
                listener.onItemClick(view, 1, position, 0);
            });

            ImageView imageIcon = view.findViewById(R.id.imageIcon);
            TextView nameView = view.findViewById(R.id.textName);
            nameView.setText(classifyItemVo.typeName);

            GlideImageLoader2.loadPicture(imageIcon.getContext(), imageIcon, classifyItemVo.typeImg);

            //设定LinearLayout的布局参数
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            // Every child gets weight 1.0, so with N categories each takes an equal share of the
            // container; for example, four categories take a quarter each.
            view.setLayoutParams(layoutParams);

            holder.classifyContainer.addView(view);
        }
    }

    class ClassifyViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout classifyContainer;

        ClassifyViewHolder(@NonNull View itemView) {
            super(itemView);
            classifyContainer = itemView.findViewById(R.id.linearClassify);
        }
    }
}
