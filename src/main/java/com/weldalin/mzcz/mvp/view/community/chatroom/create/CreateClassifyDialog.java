/*
 * Shows the group categories it was given as a two-column grid in a dialog anchored to the bottom
 * edge, and reports the tapped category back to the screen that opened it. newInstance stores the
 * list in the fragment arguments under "typeData", onCreate reads it back into classifies, and
 * onViewReady binds that list to a grid adapter. onAttach picks the receiver for the result,
 * preferring a parent fragment over the host context. Tapping a row passes the whole list and the
 * chosen entry to that receiver and then closes the dialog.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.create;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.dto.group.GroupConfigDto;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 创建群获取群分类列表
 */
public class CreateClassifyDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Filled in onCreate from the arguments; the adapter shows it and row clicks index into it by
     * adapter position, so both views of the data stay in the same order.
     */
    private List<GroupConfigDto> classifies; //群分类集合

    /**
     * Set in onAttach; when both the parent fragment and the host context implement the interface,
     * the parent fragment wins.
     */
    private ClassifySelectListener listener;

    public CreateClassifyDialog() {
        super(Gravity.BOTTOM, true, true);
        // Dialog height comes from 450 passed through DisplayUtils.spToPx rather than from the
        // layout.
        height = DisplayUtils.spToPx(450.0f);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment fragment = getParentFragment();
        // The parent fragment is checked first so a dialog shown from a fragment reports there
        // even if its activity also implements the interface.
        if (fragment instanceof ClassifySelectListener) {//获取父容器Fragment
            listener = (ClassifySelectListener) fragment;
        } else if (context instanceof ClassifySelectListener) {//获取宿主Context
            listener = (ClassifySelectListener) context;
        }

    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_create_chatroom_category;
    }

    @Override
    protected void onContextReady(Context context) {

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.close) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The key must match the one written in newInstance; with no arguments, classifies is
            // left null.
            classifies = args.getParcelableArrayList("typeData");
        }
    }

    /**
     * The list travels through fragment arguments, which Android restores when it recreates the
     * fragment; it is wrapped in a new ArrayList because putParcelableArrayList takes an
     * ArrayList.
     */
    public static CreateClassifyDialog newInstance(List<GroupConfigDto> configGroup) {
        Bundle args = new Bundle();
        CreateClassifyDialog fragment = new CreateClassifyDialog();
        args.putParcelableArrayList("typeData", new ArrayList<GroupConfigDto>(configGroup));
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onViewReady(Context context, View view) {
        view.findViewById(R.id.close).setOnClickListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Two columns, so each row holds an even and an odd position.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The adapter starts empty; setItems below supplies classifies once the binder is
        // registered.
        MultiTypeListAdapter<GroupConfigDto> groupConfigDtoAdapter = new MultiTypeListAdapter<>(new ArrayList());
        groupConfigDtoAdapter.register(GroupConfigDto.class, new ItemViewBinder<GroupConfigDto, CreateClassifyDialog.ClassifyViewHolder>() {
            @NonNull
            @Override
            protected CreateClassifyDialog.ClassifyViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                return new CreateClassifyDialog.ClassifyViewHolder(inflater.inflate(R.layout.dialog_group_create_type_option, parent, false));
            }

            @Override
            protected void onBindViewHolder(@NonNull CreateClassifyDialog.ClassifyViewHolder holder, @NonNull GroupConfigDto configDto) {
                holder.nameView.setText(configDto.typeName);
                GlideImageLoader2.loadImage(holder.iconView.getContext(), holder.iconView, configDto.typeImg);
                int position = getPosition(holder);
                // 两列网格中左右两列使用不同的边距
                int tag = (position + 1) % 2;
                if (tag == 1) {
                    ViewUtils.setMargins2(holder.optionContainer, 24, 0, 0, 10);
                } else if (tag == 0) {
                    ViewUtils.setMargins2(holder.optionContainer, 27, 0, 24, 10);
                }

            }
        });
        groupConfigDtoAdapter.setItems(classifies);
        recyclerView.setAdapter(groupConfigDtoAdapter);

    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    /**
     * Inner, non-static class so click handling can reach listener, classifies and dismiss of the
     * enclosing dialog.
     */
    class ClassifyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView nameView;
        private final ImageView iconView;
        private final LinearLayout optionContainer;

        ClassifyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textClassifyName);
            iconView = itemView.findViewById(R.id.imageIcon);
            optionContainer = itemView.findViewById(R.id.linearOpt);
            //  点击群分类
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Returns early when ViewUtils2.isFastClick reports true for this view, so nothing is
            // sent and the dialog stays open.
            if (ViewUtils2.isFastClick(v)) return;
            //当前点击的条目
            int position = getAdapterPosition();
            // The position from the adapter indexes classifies directly, relying on the adapter
            // holding that same list in the same order.
            listener.getGroupClassify(classifies, classifies.get(position));
            dismiss();
        }
    }
}
