/*
 * Edits a friend's remark name and description in one of two modes chosen by the launch extras.
 * With a friend uuid, the presenter loads the current values into showFriendRemark, and done saves
 * them to the server, answering through saveFriendRemark. Without a uuid, the starting values come
 * from the extras and done hands the edited pair back in the result intent. Length tips cap the
 * remark at 20 and the description at 200 characters, and the done button follows the remark's
 * validity.
 */
package com.weldalin.mzcz.mvp.view.community.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.chat.presenter.FriendRemarkContract;
import com.weldalin.mzcz.chat.presenter.FriendRemarkPresenter;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.WriteNameEditText;

/**
 * 功能：好友备注
 */
public class FriendRemarkActivity extends BaseActivity<FriendRemarkContract.View, FriendRemarkContract.Presenter, Object>
        implements FriendRemarkContract.View, View.OnClickListener {

    /**
     * These keys carry both the starting values passed in and the edited values returned.
     */
    public static final String RESULT_REMARK = "s_r";
    public static final String RESULT_REMARK_DESC = "s_r_d";
    /** 如果有 FRIEND_UUID 则表示要将结果更新至服务器 */
    private static final String EXTRA_FRIEND_UUID = "s_u";

    /**
     * Server mode: only the uuid is sent, and after a successful save the result is the launch
     * intent with no remark extras added.
     */
    public static void start(Activity context, int requestCode, String friendUuid) {
        Intent intent = new Intent(context, FriendRemarkActivity.class);
        intent.putExtra(EXTRA_FRIEND_UUID, friendUuid);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Local mode: no uuid, so on done the edited values come back under RESULT_REMARK and
     * RESULT_REMARK_DESC with RESULT_OK.
     */
    public static void start(Activity context, int requestCode, String remark, String found) {
        Intent intent = new Intent(context, FriendRemarkActivity.class);
        intent.putExtra(RESULT_REMARK, remark);
        intent.putExtra(RESULT_REMARK_DESC, found);
        context.startActivityForResult(intent, requestCode);
    }

    private TextView doneButton;
    private WriteNameEditText remarkInput;
    private EditText descInput;

    private TextLengthTipsView remarkLengthTips;
    private TextLengthTipsView descLengthTips;

    private String friendUuid;

    @Override
    protected FriendRemarkContract.Presenter initPresenter() {
        return new FriendRemarkPresenter();
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        doneButton = (TextView) titleBar.setRightText("完成");
        doneButton.setOnClickListener(this);

        remarkInput = findViewById(R.id.remark);
        descInput = findViewById(R.id.desc);

        remarkLengthTips = findViewById(R.id.remarkLength);
        descLengthTips = findViewById(R.id.descLength);
        descLengthTips.bind(descInput, 200, null);
        // Applied to the remark tips before bind; the description tips keep their default.
        remarkLengthTips.setAcceptZero(true);
        // Only the remark's validity drives the done button; the description has no listener and
        // is checked again on click.
        remarkLengthTips.bind(remarkInput, 20, new TextLengthTipsView.LengthValidListener() {
            @Override
            public void onLengthValid(boolean valid) {
                doneButton.setEnabled(valid);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_remark);
        Intent intent = getIntent();
        friendUuid = intent.getStringExtra(EXTRA_FRIEND_UUID);
        // An empty or missing uuid selects local mode and fills the inputs straight from the
        // extras with a null error.
        if (StringUtils3.isEmpty(friendUuid)) {
            showFriendRemark(intent.getStringExtra(RESULT_REMARK), intent.getStringExtra(RESULT_REMARK_DESC), null);
        } else {
            presenter.loadFriendRemark(friendUuid);
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;

        switch (v.getId()) {
            case R.id.titleRight:
                // The remark is taken trimmed, the description as typed.
                String remark = remarkInput.getTrimName();
                String desc = descInput.getText().toString();
                // Lengths are checked again against the bound maxima, 20 and 200, before anything
                // is returned or saved; e.g. a 21-character remark only shows a warning.
                if (remark.length() > remarkLengthTips.getMaxLength()) {
                    showWarning("备注名长度不正确");
                } else if (desc.length() > descLengthTips.getMaxLength()) {
                    showWarning("描述长度不正确");
                } else if (StringUtils3.isEmpty(friendUuid)) {
                    setResult(RESULT_OK, getIntent()
                            .putExtra(RESULT_REMARK, remark)
                            .putExtra(RESULT_REMARK_DESC, desc)
                    );
                    // The result is set before closing, so the caller receives it.
                    onBackPressed();
                } else {
                    presenter.saveFriendRemark(friendUuid, remark, desc);
                }
                break;
            default:break;
        }
    }

    @Override
    public void showFriendRemark(String remark, String desc, String error) {
        // On a load error the inputs are left unchanged.
        if (showError(error)) return;
        remarkInput.setText(remark);
        descInput.setText(desc);
    }

    @Override
    public void saveFriendRemark(String error) {
        if (showError(error)) return;
        // The result is set only after the server save reports no error.
        setResult(RESULT_OK, getIntent());
        onBackPressed();
    }
}
