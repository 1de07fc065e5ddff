/*
 * Shows the room's current password with an on/off switch and an entry that opens the reset
 * screen. The switch starts on: turning it off posts what 2 (password cleared) on RxBus, and
 * turning it back on reposts the password it holds as what 0. The reset entry opens the set screen
 * in replace mode. That screen's what 0 reply, like any what 0 on the bus, reaches this screen's
 * own subscription, which updates the held password and its label.
 */
package com.weldalin.mzcz.mvp.view.write.spelling;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import common.helper.app.util.RxBus;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TitleBar;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.functions.Consumer;

/**
 * 说明:个人创建游戏房间设置密码开关页面
 */
public class RoomInfoPwdSiwtchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Label text is built as " 密码 " followed by the password, both at start and on every what 0
     * message.
     */
    private TextView pwdView;
    //房间密码
    private String roomPassword;

    /**
     * The Bundle must hold "roomPassword", because initViews reads the extras without a null
     * check.
     */
    public static void start(Activity from, Bundle b) {
        from.startActivity(new Intent(from, RoomInfoPwdSiwtchActivity.class).putExtras(b));
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setup();
        View linearResetPwd = findViewById(R.id.LinearResetPwd);
        linearResetPwd.setOnClickListener(this);
        Bundle b = getIntent().getExtras();
        roomPassword = b.getString("roomPassword");
        pwdView = findViewById(R.id.textRoomPwd);
        pwdView.setText(String.format(" 密码 %s", roomPassword));
        Switch roomPwd = findViewById(R.id.switchRoomPwd);
        // The switch is checked before the listener is attached, so opening the screen posts no
        // message.
        roomPwd.setChecked(true);
        roomPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //关闭密码
                if (!isChecked) {
                    Message message = new Message();
                    // A what 2 message with no data tells RoomInfoMyActivity to clear its password
                    // and show "关闭".
                    message.what = 2;
                    RxBus.getDefault().post(message);

                } else {
                    // Turning the switch back on reposts the password still held here, so
                    // RoomInfoMyActivity shows it again. This screen also receives the post and
                    // rewrites its own label with the same value.
                    Message message = new Message();
                    message.what = 0;
                    Bundle data = new Bundle();
                    data.putString("roomPassword", roomPassword);
                    message.setData(data);
                    RxBus.getDefault().post(message);
                }

            }
        });
        // The subscriber is disposed on destroy and handles only what 0. A what 2 message from the
        // switch leaves roomPassword here unchanged.
        observeMessages();

    }


    @SuppressLint("CheckResult")
    protected void observeMessages() {
        RxBus.getDefault()
                .toObservable(Message.class)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Message>() {
                    @Override
                    public void accept(Message message) throws Exception {
                        Bundle bundle = message.getData();
                        switch (message.what) {
                            case 0:
                                // A replacement from the set screen updates the held password, so
                                // a later switch back on reposts the new value.
                                roomPassword = bundle.getString("roomPassword");
                                pwdView.setText(String.format(" 密码 %s", roomPassword));
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spelling_room_pwd_switch);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.LinearResetPwd:
                //重置密码
                Bundle bundle = new Bundle();
                // fromType 1 opens the set screen in replace mode, prefilled with the current
                // password.
                bundle.putInt("fromType", 1);
                bundle.putString("roomPassword", roomPassword);
                RoomInfoPwdSetActivity.start(mActivity, bundle);
                break;
            default:
                break;
        }

    }

    @Override
    protected FDPresenter initPresenter() {
        return null;
    }





}
