/*
 * Asks for a room number and hands the raw, non-empty text to OnRoomSearchListener, then
 * dismisses. The listener can be given through setListener, but at attach time a parent fragment
 * or host context implementing the interface replaces it. onDestroy clears it.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

public class RoomSearchDialog extends BaseDialog implements View.OnClickListener {
    private OnRoomSearchListener listener;

    private EditText roomNumEdit;

    public RoomSearchDialog() {
        super(1, false, true);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_spelling_search;
    }

    public static RoomSearchDialog newInstance() {
        return new RoomSearchDialog();
    }

    @Override
    public void onViewReady(Context context, View root) {
        root.findViewById(R.id.cancel).setOnClickListener(this);
        roomNumEdit = root.findViewById(R.id.roomNum);
        root.findViewById(R.id.search).setOnClickListener(this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Unlike a null-guarded lookup, this assigns whenever the parent or context matches,
        // overwriting any listener set before attach.
        Fragment parent = getParentFragment();
        if (parent instanceof OnRoomSearchListener) {
            listener = (OnRoomSearchListener) parent;
        } else if (context instanceof OnRoomSearchListener) {
            listener = (OnRoomSearchListener) context;
        }
    }

    @Override
    public void onClick(View view) {
        if (ViewUtils2.isFastClick(view)) return;
        switch (view.getId()) {
        case R.id.cancel:
            dismiss();
            break;
        case R.id.search:
            // The text is not trimmed, so input made only of spaces passes the empty check.
            String num = roomNumEdit.getText().toString();
            if (TextUtils.isEmpty(num)) {
                ToastUtils.show(getContext(), "请输入房间号");
                // Leaves the dialog open after the toast so the user can type a number.
                break;
            }

            // Without a listener, a search still dismisses with no callback.
            if (listener != null) {
                listener.onRoomSearch(num);
            }
            dismiss();
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    /**
     * Only takes effect if neither the parent fragment nor the host context implements the
     * interface, or if it is called after attach.
     */
    public RoomSearchDialog setListener(OnRoomSearchListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnRoomSearchListener {
        void onRoomSearch(String num);
    }
}
