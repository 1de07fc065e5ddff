/*
 * Shows a bottom sheet with delete and cancel buttons for one group, identified by the id given to
 * newInstance. newInstance stores the id in the fragment arguments, and onCreate reads it back.
 * onAttach picks the host that receives the callback, and onViewReady routes both buttons to
 * onClick. Pressing delete reports the stored id to that host, and either button then closes the
 * dialog.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

public class BookSettingDialog extends BaseDialog implements View.OnClickListener{
    /**
     * The id goes into the arguments rather than a field so that it survives when the system
     * recreates the fragment.
     */
    public static BookSettingDialog newInstance(String groupId) {
        Bundle args = new Bundle();
        args.putString("bookSettingGroupId", groupId);
        BookSettingDialog fragment = new BookSettingDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public interface OnBookSettingListener {
        void onDelete(String groupId);
    }

    private OnBookSettingListener listener;
    private String groupId;

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_book_setting_home;
    }

    @Override
    protected void onContextReady(Context context) {
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public void onViewReady(Context context, View v) {
        v.findViewById(R.id.delete).setOnClickListener(this);
        v.findViewById(R.id.cancel).setOnClickListener(this);
    }

    /**
     * A parent fragment that implements the listener takes precedence over the activity context.
     * If neither implements it, listener stays null and clicks only dismiss.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof OnBookSettingListener) {
            listener = (OnBookSettingListener) parentFragment;
        } else if (context instanceof OnBookSettingListener) {
            listener = (OnBookSettingListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        // A click rejected by isFastClick returns before dismiss, so a quick repeated tap neither
        // fires onDelete twice nor dismisses twice.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        if (listener != null) {
            int id = v.getId();
            if (id == R.id.delete) {
                listener.onDelete(groupId);
            }
        }
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, groupId stays null and onDelete receives null.
        if (args != null) {
            groupId = args.getString("bookSettingGroupId");
        }
    }

}
