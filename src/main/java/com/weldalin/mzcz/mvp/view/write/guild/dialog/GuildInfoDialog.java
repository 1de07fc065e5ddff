/*
 * Shows a guild's profile card from a GuildRankingVo and lets the user apply to join. onViewReady
 * reads the guild from the arguments, fills in icon, name, manifesto, win rate, rounds and member
 * counts, and sets up the join button through updateJoinState. Tapping the button sends a join
 * request through the presenter. If checkEmptyMzNumber on the session user is true, a phone
 * verification dialog opens instead. The presenter's outcome arrives in addGroupMemberResult,
 * which updates guildInfo.joinStatus, refreshes the button and reports the guild to the
 * GuildApplyListener found in onAttach.
 */
package com.weldalin.mzcz.mvp.view.write.guild.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.group.GuildCache;
import com.weldalin.mzcz.group.presenter.GuildMemberConfigContract;
import com.weldalin.mzcz.group.presenter.GuildMemberConfigPresenter;
import com.weldalin.mzcz.data.bean.dto.group.GroupResultDto;
import com.weldalin.mzcz.data.bean.vo.guild.GuildRankingVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.widget.dialog.VerifyPhoneDialog;
import com.weldalin.mzcz.widget.dialog2.ImmersiveDialogFragment;

/**
 * 公会信息Dialog
 */
public class GuildInfoDialog extends ImmersiveDialogFragment<GuildMemberConfigContract.View, GuildMemberConfigContract.Presenter, Object>
        implements View.OnClickListener, GuildMemberConfigContract.View {
    /**
     * This field and joinButton are assigned in onViewReady before the first updateJoinState call,
     * which needs both.
     */
    private ImageView joinStatusIcon;
    private TextView joinButton;
    /** 公会信息 */
    private GuildRankingVo guildInfo;
    /**
     * Copied from guildInfo in onViewReady and used as the guild id for joinGroup.
     */
    private String guildCode;

    public static GuildInfoDialog newInstance(GuildRankingVo guildInfo) {
        GuildInfoDialog dialog = new GuildInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("guildInfo", guildInfo);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Resolved in onAttach, parent fragment first, then host context. It may stay null.
     */
    private GuildInfoDialog.GuildApplyListener applyListener;

    public interface GuildApplyListener {
        void onGuildApplyResult(GuildRankingVo guildInfo);
    }

    public GuildInfoDialog() {
        super(Gravity.CENTER, true, true);
        fixedWidth = -1;
    }

    @Override
    public void addGroupMemberResult(GroupResultDto result, String error) {
        // A non-null error leaves guildInfo unchanged and does not notify the listener.
        if (error != null) {
            SnackbarUtils.showError(getActivity(), error);
            return;
        }
        // A resultCode of 1 sets status 1 (pending review). Any other code sets status 2 and shows
        // "加群成功", so a resultCode of 0 counts as joined.
        if (result.resultCode == 1) {
            SnackbarUtils.showSuccess(getActivity(), "申请成功，等待审核");
            guildInfo.joinStatus = 1;
            updateJoinState();
        } else {
            guildInfo.joinStatus = 2;
            updateJoinState();
            SnackbarUtils.showSuccess(getActivity(), "加群成功");
        }
        if (applyListener != null) {
            // The listener receives the same guildInfo instance, already carrying the new
            // joinStatus.
            applyListener.onGuildApplyResult(guildInfo);
        }
    }

    @Override
    public void onMemberConfigUpdated(String error) {}

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment fragment = getParentFragment();
        if (fragment instanceof GuildApplyListener) {
            applyListener = (GuildApplyListener) fragment;
        } else if (context instanceof GuildApplyListener) {
            applyListener = (GuildApplyListener) context;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_guild_info;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageClose:
                dismiss();
                break;
            case R.id.textClickApplyGuild:
                // 申请加入公会
                if (SessionManager.getSelf().checkEmptyMzNumber()) {
                    VerifyPhoneDialog.newInstance(ResourceUtils.getString(R.string.get_mz_txt)).show(getChildFragmentManager());
                    return;
                }
                // The request object from MzczApiService goes to the presenter.
                // addGroupMemberResult is the view callback that handles its outcome.
                presenter.addGroupMember(MzczApiService.getInstance().joinGroup(guildCode, 2));
                break;
        }
    }

    @Override
    public GuildMemberConfigContract.Presenter initPresenter() {
        return new GuildMemberConfigPresenter();
    }

    @Override
    public void onViewReady(Context context, View root) {
        if (getArguments() == null) {
            dismiss();
            return;
        }
        // guildInfo is null until this point, so updateJoinState can only run after it.
        guildInfo = getArguments().getParcelable("guildInfo");
        if (guildInfo == null) {
            dismiss();
            return;
        }

        joinStatusIcon = root.findViewById(R.id.imageBg1);
        root.findViewById(R.id.imageClose).setOnClickListener(this);
        joinButton = root.findViewById(R.id.textClickApplyGuild);
        joinButton.setOnClickListener(this);

        // Runs before guildCode is set, which is fine because updateJoinState reads only guildInfo
        // and the two views.
        updateJoinState();

        guildCode = guildInfo.guildCode;

        ImageView guildIcon = root.findViewById(R.id.imageGuildIcon);
        GlideImageLoader2.loadObject(getContext(), guildIcon, (Object) guildInfo.guildIcon);
        TextView guildName = root.findViewById(R.id.textGuildName);
        guildName.setText(guildInfo.name);
        TextView textGuildManifesto = root.findViewById(R.id.textGuildManifesto);
        textGuildManifesto.setText(guildInfo.guildManifesto);
        TextView textWinOdds = root.findViewById(R.id.textWinOdds);
        // %% is a literal percent sign, so a winOdds of 55 shows "55%".
        textWinOdds.setText(String.format("%s%%", guildInfo.winOdds));
        TextView textAllRound = root.findViewById(R.id.textAllRound);
        textAllRound.setText(String.valueOf(guildInfo.allRound));
        TextView GuildMember = root.findViewById(R.id.textGuildMember);
        // For example, count 12 and maxCount 50 show "12/50".
        GuildMember.setText(StringUtils2.formatChinese("%d/%d", guildInfo.count, guildInfo.maxCount));
    }

    private void updateJoinState() {
        // If the cache holds any guild, the button is disabled with "已有公会" whatever joinStatus
        // says.
        if (CollectionUtils.isCollectionNotEmpty(GuildCache.getInstance().findAllGuilds())) {
            // 已加入公会
            joinStatusIcon.setImageResource(R.drawable.pic_top_fire_yellow);
            joinButton.setText("已有公会");
            joinButton.setEnabled(false);
            return;
        }
        // Only status 0 leaves the button enabled. Unknown values take the default text but stay
        // disabled; for example, 3 shows "申请入会" and is disabled because 3 != 0.
        switch (guildInfo.joinStatus) {
            case 1:
                // 申请中
                joinButton.setText("已申请");
                break;
            case 2:
                // 已加入
                joinButton.setText("已加入");
                break;
            default: // 默认显示申请入会
                joinButton.setText("申请入会");
                joinStatusIcon.setImageResource(R.drawable.pic_top_fire_yellow);
                break;
        }
        joinButton.setEnabled(guildInfo.joinStatus == 0);
    }
}
