/*
 * Shows the player's own room settings and keeps the name, description and password labels in step
 * with edits made on other screens. initViews binds the layout, wires the clickable rows and then
 * subscribes to the app-wide RxBus for Message objects until this activity is destroyed. onClick
 * opens the room-number dialog, the info editor, or one of two password screens, choosing between
 * them by whether a password is currently held. Those screens answer over the bus: what 0 carries
 * a new password, what 2 clears it, and what 1 carries a new name and description.
 */
package com.weldalin.mzcz.mvp.view.write.spelling;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.helper.app.util.RxBus;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.dialog.RoomNoDialog;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TitleBar;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.functions.Consumer;

// 个人房间设置通用页面activity
public class RoomInfoMyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The name and description labels are the only store of the current values, because onClick
     * reads them back to prefill the editor.
     */
    private TextView roomNameView;
    private TextView roomDescView;
    /**
     * Shows either the password or the word for "closed", depending on the last what 0 or what 2
     * message.
     */
    private TextView pwdStatusView;
    //房间密码
    private String roomPassword;


    /**
     * Starts with no extras, so roomPassword is null and the first tap on the password row goes to
     * the set screen.
     */
    public static void start(Activity from) {
        from.startActivity(new Intent(from, RoomInfoMyActivity.class));
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setup();
        ImageView roomBg = findViewById(R.id.image_roombg);
        ImageView roomUpDate = findViewById(R.id.image_update_roombg);
        roomUpDate.setOnClickListener(this);
        TextView roomInfoUpDate = findViewById(R.id.image_edit_room_info);
        roomInfoUpDate.setOnClickListener(this);
        ImageView myHead = findViewById(R.id.image_myhead);
        View linearRoomNo = findViewById(R.id.linearRoomNo);
        linearRoomNo.setOnClickListener(this);
        TextView roomNo = findViewById(R.id.textRoomNo);
        LinearLayout roomPwdSet = findViewById(R.id.linearPwdSet);
        roomPwdSet.setOnClickListener(this);
        // Only these three views are kept in fields, because the bus handler writes them and
        // onClick reads the name and description.
        pwdStatusView = findViewById(R.id.textPwdStatus);
        roomNameView = findViewById(R.id.text_room_name);
        roomDescView = findViewById(R.id.text_room_desc);
        TextView roomMode = findViewById(R.id.textRoomMode);
        TextView gameMode = findViewById(R.id.textGameMode);
        TextView gameTarget = findViewById(R.id.textGameTarget);
        TextView gameStatus = findViewById(R.id.textGameStatus);
        LinearLayout linearExpiration = findViewById(R.id.linearExpiration);
        TextView expirationDate = findViewById(R.id.textRoomExpirationDate);
        TextView gameStartTip = findViewById(R.id.textGameStartTip);
        TextView gameStartTimeCount = findViewById(R.id.textGameStartTimeCount);
        TextView gameStartDesc = findViewById(R.id.textGameStartDesc);
        TextView roomBtnStatus = findViewById(R.id.textRoomBtnStatus);
        roomBtnStatus.setOnClickListener(this);
        // The subscription is made after every view is bound, because the handler writes to
        // pwdStatusView, roomNameView and roomDescView.
        observeMessages();
    }

    /**
     * 消息处理
     */
    @SuppressLint("CheckResult")
    protected void observeMessages() {
        // bindUntilEvent(DESTROY) disposes the subscription when the activity is destroyed, which
        // is why the returned Disposable is not stored.
        RxBus.getDefault()
                .toObservable(Message.class)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Message>() {
                    @Override
                    public void accept(Message message) throws Exception {
                        // Message.getData creates an empty Bundle when none was set, so what 2
                        // messages without data still give a non-null bundle here.
                        Bundle bundle = message.getData();
                        switch (message.what) {
                            case 0:
                                // A new or replaced password arrives here, for example "abcd",
                                // which shows as "密码  abcd" and is kept for the next tap on the
                                // password row.
                                roomPassword = bundle.getString("roomPassword");
                                pwdStatusView.setText(String.format("密码  %s", roomPassword));
                                break;
                            case 2:
                                // Set to an empty string rather than null; TextUtils.isEmpty in
                                // onClick treats both the same and sends the next tap to the set
                                // screen.
                                roomPassword = "";
                                pwdStatusView.setText("关闭");
                                break;
                            case 1:
                               String roomName = bundle.getString("roomName");
                               String roomDesc = bundle.getString("roomDesc");
                               roomNameView.setText(roomName);
                                roomDescView.setText(roomDesc);
                                break;
                            // The bus is shared by the whole app, so messages with any other what
                            // value are ignored here.
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These are assigned before super.onCreate so they are already set when the base
        // activity's creation runs.
        statusBarDarkMode = false;
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spelling_my_room_info);
    }

    @Override
    protected FDPresenter initPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within the fast-click window are dropped, so no screen opens twice.
        if (ViewUtils2.isFastClick(v)) return;
        Bundle b = new Bundle();
        switch (v.getId()) {
            case R.id.linearRoomNo:
                //房间号
                RoomNoDialog.newInstance("").show(getSupportFragmentManager());
                break;
            case R.id.image_edit_room_info:
                //房间信息编辑
                String roomName = roomNameView.getText().toString().trim();
                String roomDesc = roomDescView.getText().toString().trim();
                b.putString("roomName", roomName);
                b.putString("roomDesc", roomDesc);
                // The editor answers with a what 1 message, which the subscriber applies to the
                // two labels.
                RoomInfoUpdateActivity.start(mActivity, b);
                break;
            case R.id.linearPwdSet:
                b.putString("roomPassword", roomPassword);
                // fromType 0 makes the set screen post its password as a what 0 message.
                b.putInt("fromType", 0);
                // With no password held, the set screen opens; otherwise the switch screen opens,
                // where the password can be turned off or replaced.
                if (TextUtils.isEmpty(roomPassword)) {
                    RoomInfoPwdSetActivity.start(mActivity, b);
                }else {
                    RoomInfoPwdSiwtchActivity.start(mActivity, b);
                }
                break;
            default:
                break;
        }

    }
}
