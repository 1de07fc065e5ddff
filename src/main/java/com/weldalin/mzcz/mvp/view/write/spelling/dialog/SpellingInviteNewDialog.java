/*
 * Spelling invitation dialog whose text arrives preformatted. The title, optional subtitle,
 * content and their highlight ranges all come from the invite that SpellingController holds at
 * creation. Once the context is ready, users without an M number get the content in
 * VerifyPhoneDialog; otherwise the text is bound and wheat ornaments are added for guild invites.
 * This dialog starts no blacklist check. Refusing removes the invite. Accepting needs login,
 * dismisses the invite, asks the presenter to accept, and opens the room on success; a login
 * result replays the confirm tap. The static isShowing flag spans show to onDestroy.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.dialog.VerifyPhoneDialog;

public class SpellingInviteNewDialog extends BaseDialog<InviteContract.InviteView, InviteContract.InvitePresenter, Object> implements InviteContract.InviteView, View.OnClickListener, VerifyPhoneDialog.VerifyPhoneListener {

    /**
     * Request code passed to LoginChecker and matched in onActivityResult to resume an accept
     * after login.
     */
    private static final int REQUEST_LOGIN = 10;

    public static boolean isShowing = false;

    private SpellingEventInvite invite;

    private RelativeLayout container;

    private TextView titleView;
    private TextView subtitleView;
    private TextView contentView;
    private TextView yesView;
    private View cancelView;

    /**
     * Delayed replay of the confirm click, queued after login and cancelled in onDestroyView.
     */
    private Runnable pendingYesClick;

    public static SpellingInviteNewDialog newInstance() {
        Bundle bundle = new Bundle();
        SpellingInviteNewDialog ssDialog = new SpellingInviteNewDialog();
        ssDialog.setArguments(bundle);

        ssDialog.cancelable(false);

        return ssDialog;
    }

    public SpellingInviteNewDialog() {
        super(Gravity.CENTER_HORIZONTAL, false, true);
    }

    @Override
    public void onViewReady(Context context, View view) {
        container = view.findViewById(R.id.container);
        titleView = view.findViewById(R.id.title);
        subtitleView = view.findViewById(R.id.subtitle);
        contentView = view.findViewById(R.id.content);
        cancelView = view.findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);

        yesView = view.findViewById(R.id.yes);
        yesView.setOnClickListener(this);

        view.findViewById(R.id.no).setOnClickListener(this);
    }

    @Override
    protected void onContextReady(Context context) {
        // Without an M number, the content goes to VerifyPhoneDialog, and none of this dialog's
        // text or decoration is bound.
        if (SessionManager.getSelf().checkEmptyMzNumber()) {
            VerifyPhoneDialog.newInstance(invite.content).show(getChildFragmentManager());
        } else {
            bindInvite();
            addWheatDecor();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_spelling_invite_new;
    }

    @Override
    public InviteContract.InvitePresenter initPresenter() {
        return new InvitePresenterImpl();
    }

    /**
     * Left empty because this dialog never asks the presenter for a blacklist check.
     */
    @Override
    public void onBlacklistChecked(boolean hasBlackUser, String error) {

    }

    @Override
    public void onInviteResult(String error) {
        if (error != null) {
            ToastUtils.show(requireActivity(), error);
        } else {
            SpellingRoomManager.startRoomActivity(requireActivity(), 0);
        }
        dismiss();
    }

    private void bindInvite() {
        titleView.setText(invite.title);

        String sub = invite.subTitle;
        // The subtitle view is made visible only when subTitle is non-null; otherwise it keeps the
        // visibility set by the layout.
        if (sub != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(sub);
            String[][] subTitleHighlight = invite.subTitleHighlight;
            if (subTitleHighlight != null) {
                for (String[] ss : subTitleHighlight) {
                    // Each highlight row reads as start, end, color. For example, {"0", "4",
                    // "#2DBCFF"} colors characters 0 to 3 of the subtitle. Offsets are parsed with
                    // Integer.valueOf.
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor(ss[2])), Integer.valueOf(ss[0]), Integer.valueOf(ss[1]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(ssb);
        }

        // Content is bound unconditionally, and its highlight rows use the same start, end, color
        // layout as the subtitle rows.
        SpannableStringBuilder ssb = new SpannableStringBuilder(invite.content);
        String[][] contentHighlight = invite.contentHighlight;
        if (contentHighlight != null) {
            for (String[] ss : contentHighlight) {
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(ss[2])), Integer.valueOf(ss[0]), Integer.valueOf(ss[1]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        contentView.setText(ssb);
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
            // outcome arrives in onInviteResult. If checkLogin returns false, the accept resumes
            // from onActivityResult instead.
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
                // onAccept again with login now satisfied.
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

    private void addWheatDecor() {
        SpellingPatternParam param = SpellingPatternParam.parseMessagePattern(invite.pattern);
        // A pattern that does not parse only skips the decoration; the text has already been
        // bound.
        if (param == null) {
            return;
        }

        Context context = requireContext();

        if (param == SpellingPatternParam.GUILD) {
            // INVISIBLE keeps the cancel button's space so the layout does not shift, and the no
            // button remains for refusing guild invites.
            cancelView.setVisibility(View.INVISIBLE);

            ImageView wheatLeft = new ImageView(context);
            wheatLeft.setImageResource(R.drawable.icon_wheat_left);
            // Added without layout params, so RelativeLayout places it at the top-left, drawn
            // above the earlier children.
            container.addView(wheatLeft);

            ImageView wheatRight = new ImageView(context);
            wheatRight.setImageResource(R.drawable.icon_wheat_right);
            RelativeLayout.LayoutParams rParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Aligned to the parent's right edge, opposite the left ornament.
            rParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            wheatRight.setLayoutParams(rParam);
            container.addView(wheatRight);
        }
    }
}
