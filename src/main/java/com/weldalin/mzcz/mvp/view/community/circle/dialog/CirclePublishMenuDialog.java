/*
 * Bottom-sheet dialog offering four publish options in a four-column grid, each drawn as a label
 * with its icon above. When the host activity is a CircleDetailsActivity, tapping an option
 * reports the option's adapter position to that activity through OnCircleMenuListener and then
 * dismisses the dialog. The cancel button only dismisses. Both kinds of click are ignored when
 * ViewUtils2 judges them too fast.
 */
package com.weldalin.mzcz.mvp.view.community.circle.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
import com.weldalin.mzcz.mvp.view.community.circle.CircleDetailsActivity;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;

public class CirclePublishMenuDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Set in onAttach only when the host activity is a CircleDetailsActivity. Otherwise it stays
     * null, and an option tap just dismisses.
     */
    private OnCircleMenuListener listener;

    public static CirclePublishMenuDialog newInstance() {
        return new CirclePublishMenuDialog();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getActivity() instanceof CircleDetailsActivity) {
            // The cast requires CircleDetailsActivity to implement OnCircleMenuListener.
            this.listener = (OnCircleMenuListener)getActivity();
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        if (v.getId() == R.id.cancel) {
            dismiss();
        }
    }

    @Override
    protected void onViewReady(Context context, View wrapFrame) {
        wrapFrame.findViewById(R.id.cancel).setOnClickListener(this);

        RecyclerView recyclerView = wrapFrame.findViewById(R.id.recyclerView);
        // Four columns, so the four options below fill a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        MultiTypeListAdapter<SimpleOptionVo> adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(SimpleOptionVo.class, new ItemViewBinder<SimpleOptionVo, MenuItemViewHolder>() {
            @NonNull
            @Override
            protected MenuItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                View itemView = inflater.inflate(R.layout.dialog_circle_publish_menu_item, parent, false);
                return new MenuItemViewHolder(itemView);
            }

            @Override
            protected void onBindViewHolder(@NonNull MenuItemViewHolder holder, @NonNull SimpleOptionVo vo) {
                holder.nameText.setText(vo.optionName);
                // 绘制图片
                ViewUtils.setDrawableTop(holder.nameText, vo.resId);
            }
        });
        // The order of these calls fixes the positions sent to getCircleMenu: 发动态 is 0, 语音 is 1,
        // 相册 is 2 and 短文 is 3. Reordering them changes what each position means to the listener.
        adapter.addItem(new SimpleOptionVo("发动态", R.drawable.icon_post));
        adapter.addItem(new SimpleOptionVo("语音", R.drawable.icon_post_audio));
        adapter.addItem(new SimpleOptionVo("相册", R.drawable.icon_post_image));
        adapter.addItem(new SimpleOptionVo("短文", R.drawable.icon_post_essay));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onContextReady(Context context) {}

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_circle_publish_menu;
    }

    /**
     * A non-static inner class, so a click can reach the outer dialog's listener and dismiss.
     */
    class MenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView nameText;

        MenuItemViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.textName);
            // Only the label view takes clicks, so taps elsewhere in the grid cell do nothing.
            nameText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;
            if (listener != null) {
                listener.getCircleMenu(getAdapterPosition());
            }
            dismiss();
        }
    }

    public interface OnCircleMenuListener {
        void getCircleMenu(int position);
    }
}
