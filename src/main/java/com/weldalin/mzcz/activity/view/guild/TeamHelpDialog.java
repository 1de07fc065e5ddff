/*
 * Shows one team's card, built from a TeamSearchDto passed as a parcelable argument, and lets the
 * user apply to join that team. onViewReady reads the argument, fills in the icon, blurred
 * background, name and manifesto, and copies teamCode for later use. Tapping the apply label does
 * one of three things: it closes the dialog, asks for phone verification, or sends a join request
 * through the GuildMemberConfig presenter. The presenter's answer comes back in
 * addGroupMemberResult, which updates guildInfo.addStatus, redraws the button through
 * refreshButtonState and reports the updated DTO to the TeamHelpListener found in onAttach.
 */
package com.weldalin.mzcz.activity.view.guild;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.activity.bean.db.TeamInfoManager;
import com.weldalin.mzcz.activity.bean.dto.TeamSearchDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupResultDto;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.group.presenter.GuildMemberConfigContract;
import com.weldalin.mzcz.group.presenter.GuildMemberConfigPresenter;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.widget.dialog.VerifyPhoneDialog;
import com.weldalin.mzcz.widget.dialog2.ImmersiveDialogFragment;

/**
 * Description: // 小组帮助用户申请入组的提示弹框
 */

public class TeamHelpDialog extends ImmersiveDialogFragment<GuildMemberConfigContract.View, GuildMemberConfigContract.Presenter, Object>
        implements View.OnClickListener, GuildMemberConfigContract.View {
    private TextView applyButton;

    private TeamSearchDto guildInfo;
    private String teamCode;
    private ImageView bgImage;

    public TeamHelpDialog() {
        super(Gravity.CENTER, true, true);
        // fixedWidth is inherited from ImmersiveDialogFragment; MATCH_PARENT makes the card span
        // the full width.
        fixedWidth = FrameLayout.LayoutParams.MATCH_PARENT;
    }

    public static TeamHelpDialog newInstance(TeamSearchDto guildInfo) {
        TeamHelpDialog dialog = new TeamHelpDialog();
        Bundle args = new Bundle();
        args.putParcelable("guildInfo", guildInfo);
        dialog.setArguments(args);

        return dialog;
    }

    private TeamHelpListener listener;

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_team_apply;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The parent fragment takes priority over the host activity as listener. If neither
        // implements TeamHelpListener, listener stays null and results are not reported.
        Fragment fragment = getParentFragment();
        if (fragment instanceof TeamHelpListener) {
            listener = (TeamHelpListener) fragment;
        } else if (context instanceof TeamHelpListener) {
            listener = (TeamHelpListener) context;
        }
    }

    @Override
    public GuildMemberConfigContract.Presenter initPresenter() {
        return new GuildMemberConfigPresenter();
    }

    @Override
    public void onViewReady(Context context, View view) {
        if (getArguments() == null) {
            dismiss();
            return;
        }
        guildInfo = getArguments().getParcelable("guildInfo");
        if (guildInfo == null) {
            dismiss();
            return;
        }
        bgImage = view.findViewById(R.id.imageBg1);
        view.findViewById(R.id.imageClose).setOnClickListener(this);
        applyButton = view.findViewById(R.id.textClickApplyGuild);
        applyButton.setOnClickListener(this);

        // Kept in a field because onClick uses it for the join request. Clicks can only arrive
        // after this method has set the listeners, so teamCode is already filled by then.
        teamCode = guildInfo.teamCode;
        ImageView pullView = view.findViewById(R.id.imageGuildIcon);
        GlideImageLoader2.loadObject(getContext(), pullView, guildInfo.teamImg);
        GlideImageLoader2.loadBlurred(getContext(), bgImage, guildInfo.teamImg);
        TextView textGuildName = view.findViewById(R.id.textGuildName);
        textGuildName.setText(guildInfo.teamName);
        TextView textGuildManifesto = view.findViewById(R.id.textGuildManifesto);
        // The button's selected state mirrors whether activityStatus equals 2. For any other
        // value, the tips text is hidden, the button reads "知道了", and onClick then only dismisses.
        if (guildInfo.activityStatus != 2) {
            // 未开启组队
            view.findViewById(R.id.textTips).setVisibility(View.GONE);
            applyButton.setSelected(false);
            applyButton.setText("知道了");
        } else {
            applyButton.setSelected(true);
        }
        textGuildManifesto.setText(guildInfo.description);
    }

    // 显示加团按钮状态
    private void refreshButtonState() {
        // A non-empty list from TeamInfoManager means the user already belongs to a team, and this
        // overrides this team's addStatus.
        if (CollectionUtils.isCollectionNotEmpty(TeamInfoManager.getInstance().getAll())) {
            // 已加入其它战队，禁用申请按钮
            bgImage.setImageResource(R.drawable.pic_top_fire_yellow);
            applyButton.setText("已加入战队");
            applyButton.setEnabled(false);
        } else {
            switch (guildInfo.addStatus) {
                default: {
                    applyButton.setText("申请入会");
                    bgImage.setImageResource(R.drawable.pic_top_fire_yellow);
                    break;
                }
                case 1: {
                    applyButton.setText("已申请");
                    break;
                }
                case 2: {
                    applyButton.setText("已加入");
                    break;
                }
            }
            // Only addStatus 0 leaves the button clickable. For example, an unlisted value such as
            // 3 falls to the default case, shows "申请入会" and yet stays disabled. Cases 1 and 2 keep
            // the blurred background loaded in onViewReady.
            applyButton.setEnabled(guildInfo.addStatus == 0);
        }
    }

    @Override
    public void addGroupMemberResult(GroupResultDto dto, @Nullable String error) {
        // On error, only a snackbar is shown and guildInfo is left unchanged.
        if (error != null) {
            SnackbarUtils.showError(getActivity(), error);
        } else {
            // resultCode 1 marks the request as pending approval (addStatus 1). Any other code is
            // treated as joined straight away (addStatus 2). Both branches then notify the
            // listener with the changed guildInfo.
            if (dto.resultCode == 1) {
                SnackbarUtils.showSuccess(getActivity(), "申请成功，等待审核");
                guildInfo.addStatus = 1;
                refreshButtonState();
            } else {
                guildInfo.addStatus = 2;
                refreshButtonState();
                SnackbarUtils.showSuccess(getActivity(), "加群成功");
            }
            TeamHelpListener callback = this.listener;
            if (callback != null) {
                callback.onGuildApplyResult(guildInfo);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageClose: {
                dismiss();
                break;
            }
            case R.id.textClickApplyGuild: {
                if (guildInfo.activityStatus != 2) {
                    dismiss();
                    return;
                }
                // Users without an mz number are sent to phone verification first, and no request
                // is made in that case.
                if (SessionManager.getSelf().checkEmptyMzNumber()) {
                    VerifyPhoneDialog.newInstance(ResourceUtils.getString(R.string.get_mz_txt))
                            .show(getChildFragmentManager());
                } else {
                    // The outcome arrives later through addGroupMemberResult, called via the
                    // presenter.
                    presenter.addGroupMember(MzczApiService.getInstance().joinTeam(teamCode, null));
                }
                break;
            }
        }
    }

    @Override
    public void onMemberConfigUpdated(String error) {
        // 不管
    }

    /**
     * Implemented by the parent fragment or activity to learn the new addStatus after a successful
     * request.
     */
    public interface TeamHelpListener {
        void onGuildApplyResult(TeamSearchDto guild);
    }
}
