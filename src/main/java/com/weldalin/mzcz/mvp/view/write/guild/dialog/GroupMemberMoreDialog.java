/*
 * Shows a dialog of member actions and forwards the tapped one to a MoreActionListener.
 * newInstance stores two flags in the arguments. onViewReady reads those flags to reveal and wire
 * the invite and delete buttons; add-friend and cancel are always wired. onAttach picks the
 * listener, trying the parent fragment before the host context, and onDestroy drops it. Every
 * click that passes the fast-click check ends in dismiss, whether or not a listener was found.
 */
package com.weldalin.mzcz.mvp.view.write.guild.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.mvp.view.community.chatroom.member.MoreActionListener;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 群成员更多操作弹窗
 */
public class GroupMemberMoreDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Set in onAttach and cleared in onDestroy. It stays null when neither the parent fragment nor
     * the context implements the interface, and then clicks only close the dialog.
     */
    private MoreActionListener listener;

    /**
     * canInvite is stored under "invite" and canRemove under "manage". onViewReady reads both keys
     * back.
     */
    public static GroupMemberMoreDialog newInstance(boolean canInvite, boolean canRemove) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("invite", canInvite);
        bundle.putBoolean("manage", canRemove);
        GroupMemberMoreDialog dialog = new GroupMemberMoreDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void onContextReady(Context context) {}

    @Override
    public void onViewReady(Context context, View root) {
        Bundle args = getArguments();
        // 为弹窗中的按钮设置点击监听
        root.findViewById(R.id.addFriend).setOnClickListener(this);
        // With no arguments, neither optional button is touched, so its visibility is whatever the
        // layout sets.
        if (args != null) {
            if (args.getBoolean("invite")) {
                TextView inviteMember = root.findViewById(R.id.inviteMember);
                inviteMember.setVisibility(View.VISIBLE);
                inviteMember.setOnClickListener(this);
                inviteMember.setText("招募新成员");
            }
            if (args.getBoolean("manage")) {
                View deleteMember = root.findViewById(R.id.deleteMember);
                deleteMember.setVisibility(View.VISIBLE);
                deleteMember.setOnClickListener(this);
            }
        }
        // Cancel has no case in onClick, so it falls through to the trailing dismiss.
        root.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment fragment = getParentFragment();
        // The parent fragment is checked first, so a nesting fragment's listener wins over the
        // activity's.
        if (fragment instanceof MoreActionListener) {
            listener = (MoreActionListener) fragment;
        } else if (context instanceof MoreActionListener) {
            listener = (MoreActionListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        // A rejected fast click returns before dismiss, so the dialog stays open.
        if (ViewUtils2.isFastClick(v)) return;   // 防止重复点击

        if (listener != null) {
            switch (v.getId()) {
                case R.id.addFriend:    // 加好友
                    listener.addFriend();
                    break;
                case R.id.inviteMember: // 邀请成员
                    listener.inviteMember();
                    break;
                case R.id.deleteMember: // 删除成员
                    listener.deleteMember();
                    break;
            }
        }
        // Reached after every case, including cancel and a null listener.
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog then holds no reference to the fragment or activity that served as listener.
        this.listener = null;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_group_member_more;
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }
}
