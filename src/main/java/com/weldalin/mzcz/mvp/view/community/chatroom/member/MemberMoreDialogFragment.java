/*
 * Shows a dialog of member actions, reports the chosen one to a host implementing
 * MoreActionListener, and then dismisses itself. newInstance records in the arguments whether the
 * invite and delete buttons appear. onViewReady reads those flags, while the add-friend and cancel
 * buttons are always wired.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.member;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

public class MemberMoreDialogFragment extends BaseDialog implements View.OnClickListener {
    private static final String KEY_INVITE = "invite";
    private static final String KEY_MANAGE = "manage";

    private MoreActionListener listener;

    /**
     * The two flags decide which optional buttons onViewReady reveals; passing false for both
     * leaves only add-friend and cancel wired.
     */
    public static MemberMoreDialogFragment newInstance(boolean inviteButton, boolean deleteButton) {
        MemberMoreDialogFragment fragment = new MemberMoreDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_INVITE, inviteButton);// 是否显示邀请群员
        args.putBoolean(KEY_MANAGE, deleteButton);// 是否显示管理（删除）群员
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onContextReady(Context context) {}

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_group_member_more;
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public void onViewReady(Context context, View rootView) {
        Bundle bundle = getArguments();
        rootView.findViewById(R.id.addFriend).setOnClickListener(this);
        // Only a true flag makes its button visible and clickable; with no arguments both buttons
        // stay in their layout state.
        if (bundle != null) {
            if (bundle.getBoolean(KEY_INVITE)) {
                View button = rootView.findViewById(R.id.inviteMember);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(this);
            }
            if (bundle.getBoolean(KEY_MANAGE)) {
                View button = rootView.findViewById(R.id.deleteMember);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(this);
            }
        }
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        // The parent fragment is checked before the hosting activity, so a nested dialog reports
        // to its parent.
        if (parent instanceof MoreActionListener) {
            listener = (MoreActionListener) parent;
        } else if (context instanceof MoreActionListener) {
            listener = (MoreActionListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;

        // Cancel matches no case, so a cancel tap, or any tap with no listener, only dismisses the
        // dialog.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.addFriend:
                    listener.addFriend();
                    break;
                case R.id.inviteMember:
                    listener.inviteMember();
                    break;
                case R.id.deleteMember:
                    listener.deleteMember();
                    break;
            }
        }
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared on destroy so a dismissed dialog keeps no reference to its host.
        listener = null;
    }
}
