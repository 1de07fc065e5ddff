/*
 * Edits the current user's nickname within a group. newInstance passes the group code and current
 * nickname, and onViewReady pre-fills the EditText. A text watcher enables the submit button only
 * for non-empty text and shows a count out of 20. Submitting builds GroupUpdateMemberConfigParams
 * with the session user's uuid and the trimmed text and hands them to the presenter.
 * onMemberConfigUpdated then either shows the error or passes the trimmed text to
 * GuildUpdateListener and closes.
 */
package com.weldalin.mzcz.mvp.view.write.guild.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.group.presenter.GuildMemberConfigContract;
import com.weldalin.mzcz.group.presenter.GuildMemberConfigPresenter;
import com.weldalin.mzcz.data.bean.dto.group.GroupResultDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupUpdateMemberConfigParams;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.widget.dialog2.ImmersiveDialogFragment;

/**
 * 修改群昵称
 */
public class GuildNickNameEditDialog extends ImmersiveDialogFragment<GuildMemberConfigContract.View, GuildMemberConfigContract.Presenter, Object>
        implements View.OnClickListener, GuildMemberConfigContract.View {

    /**
     * Read from the arguments in onViewReady and sent with each update request.
     */
    private String groupCode;
    private EditText nickNameEdit;
    /**
     * Resolved in onAttach. Unlike the sibling dialogs, the host context is checked before the
     * parent fragment.
     */
    private GuildUpdateListener listener;

    public static GuildNickNameEditDialog newInstance(String groupCode, String groupNickName) {
        GuildNickNameEditDialog dialog = new GuildNickNameEditDialog();
        Bundle bundle = new Bundle();
        bundle.putString("groupCode", groupCode);
        bundle.putString("groupNickName", groupNickName);
        dialog.setArguments(bundle);
        return dialog;
    }

    public interface GuildUpdateListener {
        /** 群昵称更新 */
        void onGuildUpdateResult(String nickName);
    }

    public GuildNickNameEditDialog() {
        super(Gravity.CENTER, true, true);
        fixedWidth = -1;
    }

    /**
     * Join results are not used here; only member config updates are handled.
     */
    @Override
    public void addGroupMemberResult(GroupResultDto result, String error) {}

    @Override
    public void onMemberConfigUpdated(String error) {
        if (error != null) {
            SnackbarUtils.showError(getActivity(), error);
            return;
        }
        // Re-reads the field when the callback runs, so text edited after submitting is what the
        // listener receives.
        String nickName = nickNameEdit.getText().toString().trim();
        listener.onGuildUpdateResult(nickName);
        dismiss();
    }

    @Override
    public void onViewReady(Context context, View root) {
        if (getArguments() == null) {
            dismiss();
            return;
        }
        groupCode = getArguments().getString("groupCode");
        String groupNickName = getArguments().getString("groupNickName");
        root.findViewById(R.id.imageClose).setOnClickListener(this);
        TextView textClickUpdate = root.findViewById(R.id.textClickUpdate);
        textClickUpdate.setOnClickListener(this);
        TextView textLength = root.findViewById(R.id.textLengthChange);
        nickNameEdit = root.findViewById(R.id.editGuildNickName);
        // The watcher is added before setText, so the pre-fill triggers it. "Alice" shows "5/20"
        // with the button enabled; a null nickname leaves the field empty, showing "0/20" with the
        // button disabled.
        nickNameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Length counts untrimmed characters, so text of only spaces enables the button
                // even though the trimmed value sent is empty.
                textClickUpdate.setEnabled(s.length() > 0);
                textLength.setText(StringUtils2.formatChinese("%d/20", s.length()));
            }
        });
        nickNameEdit.setText(groupNickName);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment fragment = getParentFragment();
        // If both the activity and the parent fragment implement the interface, the activity is
        // used.
        if (context instanceof GuildUpdateListener) {
            listener = (GuildUpdateListener) context;
        } else if (fragment instanceof GuildUpdateListener) {
            listener = (GuildUpdateListener) fragment;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_guild_nick_name_edit;
    }

    @Override
    public int getTheme() {
        return R.style.BaseDialog_Floating;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageClose:
                dismiss();
                break;
            case R.id.textClickUpdate:
                // A fresh params object is built on each tap, so repeated taps send repeated
                // requests.
                GroupUpdateMemberConfigParams params = new GroupUpdateMemberConfigParams();
                params.groupCode = groupCode;
                params.userUuid = SessionManager.getSelf().uuid;
                params.nickName = nickNameEdit.getText().toString().trim();
                presenter.updateMemberConfig(params);
                break;
        }
    }

    @Override
    public GuildMemberConfigContract.Presenter initPresenter() {
        return new GuildMemberConfigPresenter();
    }
}
