/*
 * Confirmation dialog for choosing a circle: it shows the circle's image and tag name with yes, no
 * and cancel buttons. Only yes calls onConfirm, always with true and the circle item. Every button
 * then dismisses the dialog. The listener comes from setData if one was given there; otherwise
 * onAttach takes the parent fragment, and failing that the host activity, whichever implements
 * OnConfirmListener.
 */
package com.weldalin.mzcz.mvp.view.community.circle.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 圈子选择确认 弹窗
 */
public class CircleSelectConfirmDialog extends BaseDialog implements View.OnClickListener {
    private OnConfirmListener listener;
    private CircleHomeItemVo homeItem;

    public CircleSelectConfirmDialog() {
        super(1, false, true);
    }

    public static CircleSelectConfirmDialog newInstance() {
        return new CircleSelectConfirmDialog();
    }

    /**
     * Must be called before the view is built, because onViewReady reads homeItem's fields.
     */
    public CircleSelectConfirmDialog setData(OnConfirmListener listener, CircleHomeItemVo homeItem) {
        this.listener = listener;
        this.homeItem = homeItem;
        return this;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // A listener given through setData wins over both of the lookups below.
        if (listener != null) return;
        // Fragment 注册的监听
        Fragment parent = getParentFragment();
        if (parent instanceof OnConfirmListener) {
            listener = (OnConfirmListener) parent;
            return;
        }
        // Activity 注册的监听
        if (context instanceof OnConfirmListener) {
            listener = (OnConfirmListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;

        // No and cancel send nothing; they only dismiss below.
        if (v.getId() == R.id.yes && listener != null) {
            listener.onConfirm(true, homeItem);
        }
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the listener keeps the destroyed dialog from holding on to its host.
        listener = null;
    }

    @Override
    protected void onViewReady(Context context, View wrapFrame) {
        wrapFrame.findViewById(R.id.yes).setOnClickListener(this);
        wrapFrame.findViewById(R.id.no).setOnClickListener(this);
        wrapFrame.findViewById(R.id.cancel).setOnClickListener(this);
        ImageView imageView = wrapFrame.findViewById(R.id.image);
        GlideImageLoader2.loadObject(getContext(), imageView, homeItem.circleUrl);

        TextView textView = wrapFrame.findViewById(R.id.text);
        textView.setText(homeItem.tagName);
        textView.setSelected(true);
        wrapFrame.findViewById(R.id.linearCircleOpt).setSelected(true);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_circle_select_comfirm;
    }


    /**
     * 圈子选择确认 回调
     */
    public interface OnConfirmListener {
        void onConfirm(boolean confirm, CircleHomeItemVo homeItem);
    }
}
