/*
 * A dialog of actions on a user profile: copy the profile's mz value, change the homepage
 * background on one's own profile, or report another user. newInstance puts the profile into the
 * arguments, onCreate reads it back, and onViewReady reveals the background or report button
 * according to its self flag. A click goes to the clipboard, to the host found at attach time, or
 * to the report screen, and the dialog then closes.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.doo.ReportInfo;
import com.weldalin.mzcz.data.bean.vo.UserProfileVo;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageHost;
import com.weldalin.mzcz.mvp.view.community.report.ReportActivity;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

public class UserProfileMoreDialog extends BaseDialog implements View.OnClickListener {
    private static final String ARG_USER_PROFILE = "EXTRA_USER_PROFILE";

    /**
     * The host for the background action. It is taken from the parent fragment when that fragment
     * implements HomepageHost, otherwise from the activity. It stays null if neither implements
     * it, and it is cleared in onDestroy.
     */
    private HomepageHost callback;

    private UserProfileVo userProfile;

    private void copyContent(){
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // When the clipboard service is unavailable, nothing is copied and no message is shown.
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("墨者", userProfile.mz));
            SnackbarUtils.showSuccess(getActivity(), "已复制到剪切板");
        }
    }

    public static UserProfileMoreDialog newInstance(UserProfileVo userProfile) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_USER_PROFILE, userProfile);

        UserProfileMoreDialog dialog = new UserProfileMoreDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 兼容 parent fragment 和 activity
        Fragment parent = getParentFragment();
        if (parent instanceof HomepageHost) {
            callback = (HomepageHost) parent;
        } else {
            if (context instanceof HomepageHost)
                callback = (HomepageHost) context;
        }
    }

    @Override
    protected void onContextReady(Context context) { }

    @Override
    public void onViewReady(Context context, View view) {
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.copy).setOnClickListener(this);
        // Exactly one of the two extra buttons is made visible, so the profile owner never sees
        // report and others never see background.
        if (userProfile.self) {
            TextView background = (TextView) view.findViewById(R.id.background);
            background.setVisibility(View.VISIBLE);
            background.setOnClickListener(this);
        } else {
            TextView report = (TextView) view.findViewById(R.id.report);
            report.setVisibility(View.VISIBLE);
            report.setOnClickListener(this);
        }
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_homepage_more;
    }

    @Override
    public void onClick(View v) {
        // Clicks that ViewUtils2 judges too fast are dropped before any action or dismiss.
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()){
            case R.id.copy:
                copyContent();
                break;
            case R.id.background:
                callback.modifyBackground();
                break;
            case R.id.report:
                ReportActivity.start(getContext(),new ReportInfo(userProfile));
                break;
        }
        // Every accepted click, cancel included, closes the dialog after its action.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, userProfile stays null while onViewReady reads its self flag, so
            // the dialog has to be created through newInstance.
            userProfile = bundle.getParcelable(ARG_USER_PROFILE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callback = null;
    }
}
