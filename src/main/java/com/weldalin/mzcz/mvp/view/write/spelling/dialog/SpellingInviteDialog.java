/*
 * Centered invitation dialog for joining a spelling room, driven by the invite that
 * SpellingController holds when the fragment is created. Once the context is ready, the presenter
 * checks the room for blacklisted users. That result either ends the dialog with a toast or fills
 * in the title and a subtitle built from the invite's pattern, mode and values. Refusing removes
 * the invite from SpellingController. Accepting requires login, dismisses the invite there and
 * asks the presenter to accept; the result then opens the room or shows an error. The public
 * static isShowing flag is raised in show and lowered in onDestroy.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.account.floatwindow.login.LoginChecker;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.doo.SpellingEventInvite;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.spelling.presenter.InviteContract;
import com.weldalin.mzcz.spelling.presenter.InvitePresenterImpl;
import com.weldalin.mzcz.mvp.view.community.self.BindPhoneActivity;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.dialog.VerifyPhoneDialog;

import java.util.Locale;

/**
 * 拼字邀请弹窗
 */
public class SpellingInviteDialog extends BaseDialog<InviteContract.InviteView, InviteContract.InvitePresenter, Object> implements InviteContract.InviteView, View.OnClickListener, VerifyPhoneDialog.VerifyPhoneListener {

    /**
     * Request code passed to LoginChecker and matched in onActivityResult to resume an accept
     * after login.
     */
    private static final int REQUEST_LOGIN = 10;
    public static boolean isShowing = false;

    private SpellingEventInvite invite;

    private TextView titleView;
    private TextView subtitleView;
    private TextView yesView;

    /**
     * Delayed replay of the confirm click, queued after a successful login and kept so it can be
     * cancelled when the view is torn down.
     */
    private Runnable pendingYesClick;

    public static SpellingInviteDialog newInstance() {
        Bundle bundle = new Bundle();

        SpellingInviteDialog ssDialog = new SpellingInviteDialog();
        ssDialog.setArguments(bundle);
        ssDialog.cancelable(false);
        return ssDialog;
    }

    public SpellingInviteDialog() {
        super(Gravity.CENTER_HORIZONTAL, false, true);
    }

    @Override
    public void onViewReady(Context context, View view) {
        titleView = view.findViewById(R.id.title);
        subtitleView = view.findViewById(R.id.subtitle);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        yesView = view.findViewById(R.id.yes);
        yesView.setOnClickListener(this);
        view.findViewById(R.id.no).setOnClickListener(this);
    }

    @Override
    protected void onContextReady(Context context) {
        // Starts the flow. The presenter's answer arrives in onBlacklistChecked, which is where
        // the text gets bound.
        presenter.checkBlacklist(invite.currentCode);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_spelling_invite;
    }

    @Override
    public InviteContract.InvitePresenter initPresenter() {
        return new InvitePresenterImpl();
    }

    @Override
    public void onBlacklistChecked(boolean hasBlackUser, String error) {
        // A check error ends the dialog without binding any text and without removing the invite
        // from SpellingController.
        if (error != null) {
            ToastUtils.show(requireActivity(), error);
            dismiss();
            return;
        }
        bindInvite(hasBlackUser);
    }

    @Override
    public void onInviteResult(String error) {
        if (error != null) {
            ToastUtils.show(requireActivity(), error);
        } else {
            // dismiss runs in both branches, so the dialog closes whether the room opens or the
            // accept failed.
            SpellingRoomManager.startRoomActivity(requireActivity(), 0);
        }
        dismiss();
    }

    private void bindInvite(boolean hasBlackUser) {
        ViewUtils.show((View) titleView.getParent());
        titleView.setText(invite.inviterUserFans ? "粉丝拼字邀请" : "拼字邀请");
        // These are the offsets of the inviter name within the formatted prefix. The fan label is
        // four characters plus a space, so the name starts at 5. The plain user label is two
        // characters plus a space, giving 3. With a three-character name and no fan flag, the
        // highlight covers 3 to 6.
        int start = invite.inviterUserFans ? 5 : 3;
        int end = start + invite.inviterUserName.length();
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("%s %s 邀请您参与", invite.inviterUserFans ?
                "您的粉丝" : "用户", invite.inviterUserName));
        // Without an M number, the prefix is completed into a notice and shown in
        // VerifyPhoneDialog instead, and the subtitle is left unset.
        if (SessionManager.getSelf().checkEmptyMzNumber()) {
            builder.append("拼字，但您尚未获取书阁唯一身份标识：M号，暂时无法开启拼字功能");
            VerifyPhoneDialog dialog = VerifyPhoneDialog.newInstance(builder.toString());
            dialog.show(getChildFragmentManager());
            return;
        }
        //根据不同的类型展示不同的文案
        SpellingPatternParam param = SpellingPatternParam.parseMessagePattern(invite.pattern);
        // An unrecognised pattern ends the dialog before any subtitle is shown.
        if (param == null) {
            dismiss();
            return;
        }

        switch (param) {
            case REGULAR:
                // spellingMode 1 selects the timed wording, with spellingValue as minutes. Any
                // other mode uses the word-count wording, with spellingValue as characters.
                builder.append(String.format("%s，限定%s", invite.spellingMode == 1 ?
                        "时长拼字" : "字数拼字", invite.spellingMode == 1 ?
                        "时间" + invite.spellingValue + "分钟" :
                        "字数" + invite.spellingValue + "字"));
                break;
            case KNOCKOUT:
                builder.append(String.format(Locale.CHINA, "淘汰赛，淘汰间隔%d分钟", invite.spellingValue));
                break;
            case TEAM:
                // Both sides of the team size come from roomPlayerMax, so 3 gives 3v3.
                // spellingValue follows as the duration in minutes.
                builder.append(String.format(Locale.CHINA, "团队赛拼字，%dv%d，拼字时长%d分钟", invite.roomPlayerMax, invite.roomPlayerMax, invite.spellingValue));
                break;
        }
        builder.append("。");
        // The blacklist warning is appended only when the check found a blacklisted user in the
        // room.
        if (hasBlackUser) {
            builder.append("房间内有被拉黑用户，是否接受？");
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(builder.toString());
        // Only the inviter name is colored, using the offsets computed at the top of this method.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#2DBCFF")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subtitleView.setText(ssb);
    }

    @Override
    public void close() {
        // A close request from the view contract is handled as a refusal, which removes the invite
        // from SpellingController.
        onRefuse();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 移除待执行的确认点击
        if (yesView != null && pendingYesClick != null) {
            // Cancels a replayed click still queued from onActivityResult, so it cannot run after
            // the view is gone.
            yesView.removeCallbacks(pendingYesClick);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The invite is read once per fragment creation, and a null invite dismisses the dialog
        // immediately.
        invite = SpellingController.getInstance().getInvite();
        if (invite == null) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.cancel:
            case R.id.no:
                onRefuse();
                break;
            case R.id.yes:
                onAccept();
                break;
        }
    }

    @Override
    public void onVerifyPhoneGo() {
        BindPhoneActivity.start(requireActivity(), 0);
        // After phone binding opens, the invite is refused, so it is removed rather than left
        // pending.
        onRefuse();
    }

    private void onRefuse() {
        SpellingController.getInstance().removeInvite(invite);
        dismiss();
    }

    private void onAccept() {
        if (LoginChecker.getInstance().checkLogin(this, REQUEST_LOGIN)) {
            // The invite is dismissed in SpellingController before the accept request, and the
            // outcome comes back through onInviteResult. If checkLogin returns false, nothing
            // happens here and the accept resumes from onActivityResult.
            SpellingController.getInstance().dismissInvite(invite);
            presenter.acceptInvite(invite);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            if (yesView != null) {
                // After a successful login, the confirm click is replayed after 520 ms, which runs
                // onClick and onAccept again with login now satisfied.
                yesView.postDelayed(pendingYesClick = () -> yesView.callOnClick(), 520);
            }
        }
    }

    @Override
    public BaseDialog show(FragmentManager manager) {
        // The flag is set before the dialog is shown and is cleared only in onDestroy.
        isShowing = true;
        return super.show(manager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isShowing = false;
    }
}
