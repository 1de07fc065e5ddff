/*
 * Collects a room password in one of three modes chosen by the "fromType" extra: 0 sets a new one,
 * 1 replaces an existing one shown prefilled, and 2 asks for the password of room "roomNo" in
 * order to join it. In modes 0 and 1, confirming posts the trimmed password on RxBus as a what 0
 * Message and finishes. In mode 2 it calls joinRoom and, on success, returns the room's details
 * with RESULT_OK to the activity that launched it for a result. A text watcher caps input at 10
 * characters, enables the confirm button from 4 characters, and hides the error line on every
 * edit.
 */
package com.weldalin.mzcz.mvp.view.write.spelling;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import common.helper.app.util.RxBus;
import com.weldalin.mzcz.utils.ToastUtils;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.sellarel.fdroid.mvp.LifecycleView;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDto;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TitleBar;

/**
 *  说明:设置、替换房间密码及输入房间密码页面
 */

public class RoomInfoPwdSetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Its selected state records whether the password is shown as plain text (selected) or masked.
     */
    private ImageView pwdVisibleIcon;
    private TextView pwdErrorView;
    private TextView pwdCountView;
    /**
     * Stays 0 when the intent has no extras, so confirming then behaves as setting a new password.
     */
    private int fromType;
    /**
     * Only filled in mode 2, where it is sent to joinRoom.
     */
    private String roomNo;
    private EditText pwdEdit;

    /**
     * Plain start, suited to modes 0 and 1 whose answer travels over RxBus rather than as an
     * activity result.
     */
    public static void start(Activity from, Bundle b) {
        from.startActivity(new Intent(from, RoomInfoPwdSetActivity.class).putExtras(b));
    }

    /**
     * Mode 2 should be launched through this method, so that the setResult call on a successful
     * join reaches the caller.
     */
    public static void startActivityForResult(Activity from, Bundle b, int code) {
        from.startActivityForResult(new Intent(from, RoomInfoPwdSetActivity.class).putExtras(b), code);
    }


    @SuppressLint("DefaultLocale")
    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setup();
        TextView title = (TextView) findViewById(R.id.textRoomPwdTitle);
        TextView textRoomPwdDesc = (TextView) findViewById(R.id.textRoomPwdDesc);
        pwdErrorView = (TextView) findViewById(R.id.textPwdError);
        pwdCountView = findViewById(R.id.textRoomPwdInputNum);
        pwdEdit = (EditText) findViewById(R.id.editRoomPwd);
        pwdEdit.requestFocus();
        TextView confirmPwd = (TextView) findViewById(R.id.textRoomPwdConfirm);
        confirmPwd.setOnClickListener(this);
        pwdVisibleIcon = (ImageView) findViewById(R.id.imageRoomPwdVisible);
        pwdVisibleIcon.setOnClickListener(this);
        // Starts unselected to match the masked input.
        pwdVisibleIcon.setSelected(false);
        pwdEdit.addTextChangedListener(new SimpleTextWatcher(s -> {
                    pwdErrorView.setVisibility(View.GONE);
                    // The button is enabled from 4 characters, for example disabled at "abc" and
                    // enabled at "abcd".
                    confirmPwd.setEnabled(s.length() >= 4);
                    // Deleting the excess inside the watcher edits the text again, so the watcher
                    // runs a second time. Pasting 12 characters shows the toast, cuts the text to
                    // 10, and the second pass sets the counter to "10/10".
                    if (s.length() > 10) {
                        ToastUtils.show(mContext,"最多输入" + 10 + "个字符");
                        s.delete(10, s.length());
                    } else {
                        pwdCountView.setText(String.format("%d/10", s.length()));
                    }
                }));
        Bundle b = getIntent().getExtras();
        // Without extras, the titles and button text from the layout stay as they are.
        if (b == null) return;
        fromType = b.getInt("fromType");
        switch (fromType) {
            // Join mode: the room number is shown under the title and kept for the join request.
            case 2:
                roomNo = b.getString("roomNo");
                title.setText("输入房间密码");
                String roomNoSpace = String.format("房号：%s", roomNo);
                textRoomPwdDesc.setText(roomNoSpace);
                confirmPwd.setText("确认输入");
                break;
            // Replace mode: the old password is prefilled, and the cursor is placed after it so
            // typing continues at the end.
            case 1:
                String roomPwd = b.getString("roomPassword");
                confirmPwd.setText("替换密码");
                title.setText("替换房间密码");
                if (StringUtils3.isNotEmpty(roomPwd)) {
                    pwdEdit.setText(roomPwd);
                    textRoomPwdDesc.setText(String.format("原有密码 %s", roomPwd));
                    pwdCountView.setText(String.format("%d/10", roomPwd.length()));
                    pwdEdit.setSelection(roomPwd.length());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        // The text is trimmed, so input made only of spaces counts as empty when confirming.
        String roomPwd = pwdEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.imageRoomPwdVisible:
                if (pwdVisibleIcon.isSelected()) {
                    pwdVisibleIcon.setSelected(false);
                    pwdVisibleIcon.setImageResource(R.drawable.icon_password_invisible);
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }else {
                    pwdVisibleIcon.setImageResource(R.drawable.icon_password_visible);
                    pwdVisibleIcon.setSelected(true);
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Puts the cursor at the trimmed text's length after switching between masked and
                // plain display.
                pwdEdit.setSelection(!TextUtils.isEmpty(roomPwd) ? roomPwd.length() : 0);
                break;
            case R.id.textRoomPwdConfirm:
                // An empty password is rejected with a toast. A 1 to 3 character entry can still
                // reach this point only if the button was never disabled by the watcher.
                if (TextUtils.isEmpty(roomPwd)) {
                    ToastUtils.show(mContext, "请输入密码");
                    return;
                }
                switch (fromType) {
                    // Set mode: posts what 0 with the password, which RoomInfoMyActivity shows and
                    // keeps.
                    case 0:
                        Bundle b = new Bundle();
                        b.putString("roomPassword", roomPwd);
                        Message message = new Message();
                        message.setData(b);
                        message.what = 0;
                        RxBus.getDefault().post(message);
                        finish();
                        break;
                    // Replace mode posts the same what 0 message as set mode, so listeners cannot
                    // tell the two apart. Both RoomInfoMyActivity and the switch screen update
                    // from it.
                    case 1:
                        Bundle bundle = new Bundle();
                        bundle.putString("roomPassword", roomPwd);
                        Message messageReset = new Message();
                        messageReset.setData(bundle);
                        messageReset.what = 0;
                        RxBus.getDefault().post(messageReset);
                        finish();
                        break;
                    case 2:
                        // Join mode: the server checks the room number and password, and the
                        // loading dialog covers the request from start to stop.
                        MzczApiService.getInstance().joinRoom(roomNo,roomPwd)
                                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<SpellingRoomDto>() {

                                    @Override
                                    public void start() {
                                        showLoadingDialog();
                                    }

                                    @Override
                                    public void stop() {
                                        hideLoadingDialog();
                                    }

                                    @Override
                                    public void onSuccess(SpellingRoomDto spellingRoomDto) {
                                        // The joined room's password, number, current code and
                                        // "yxroomNum" go back to the caller as extras under these
                                        // keys.
                                        Intent rIntent = new Intent();
                                        rIntent.putExtra("roomPwd", spellingRoomDto.roomPassword);
                                        rIntent.putExtra("roomNo", spellingRoomDto.roomNum);
                                        rIntent.putExtra("currentCode", spellingRoomDto.currentCode);
                                        rIntent.putExtra("yxroomNum", spellingRoomDto.yxroomNum);
                                        setResult(RESULT_OK, rIntent);
                                        finish();
                                    }

                                    @Override
                                    public void onError(Throwable e, String msg) {
                                        // The server's error text stays visible until the next
                                        // edit, when the text watcher hides it again.
                                        pwdErrorView.setVisibility(View.VISIBLE);
                                        pwdErrorView.setText(msg);
                                    }
                                }));
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spelling_room_set_pwd);
    }

    @Override
    protected FDPresenter initPresenter() {
        return null;
    }

    /**
     * Same launch for a LifecycleView, using its requireContext as the intent's context.
     */
    public static void startActivityForResult(LifecycleView view, Bundle bundle, int requestCode) {
        view.startActivityForResult(new Intent(view.requireContext(), RoomInfoPwdSetActivity.class)
                .putExtras(bundle), requestCode);
    }
}
