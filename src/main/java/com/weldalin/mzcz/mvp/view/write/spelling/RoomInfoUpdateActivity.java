/*
 * Edits the room name and description, limited to 12 and 18 characters, with both fields prefilled
 * from the extras. The title bar's "完成" button checks that both fields are non-empty after
 * trimming. It then posts them on RxBus as a what 1 Message and finishes, and RoomInfoMyActivity's
 * subscriber applies the values to its labels.
 */
package com.weldalin.mzcz.mvp.view.write.spelling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import common.helper.app.util.RxBus;
import com.weldalin.mzcz.utils.ToastUtils;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TitleBar;

/**
 * 个人房间信息编辑修改页面
 */
public class RoomInfoUpdateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each field has a counter view that addLengthLimit updates as text changes.
     */
    private EditText roomNameEdit;
    private EditText roomDescEdit;
    private TextView roomNameLengthView;
    private TextView roomDescLengthView;


    public static void start(Activity from, Bundle b) {
        from.startActivity(new Intent(from, RoomInfoUpdateActivity.class).putExtras(b));
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setup();
        // The returned view is handled in onClick under R.id.titleRight.
        TextView retialRightText = titleBar.setRightText("完成");
        retialRightText.setOnClickListener(this);
        roomNameLengthView = findViewById(R.id.textRoomNameLength);
        roomDescLengthView = findViewById(R.id.textRoomDescLength);
        roomNameEdit = findViewById(R.id.editRoomName);
        roomNameEdit.requestFocus();
        roomDescEdit = findViewById(R.id.editRoomDesc);
        // The limits are attached before the prefill, so prefilled text also updates the counters
        // and is cut if too long.
        addLengthLimit(roomNameEdit, 12);
        addLengthLimit(roomDescEdit, 18);
        // The intent must carry extras, because they are read without a null check. Missing keys
        // give null, and the text and cursor then start at 0.
        Bundle b = getIntent().getExtras();
        String roomName = b.getString("roomName");
        roomNameEdit.setText(roomName);
        roomNameEdit.setSelection(TextUtils.isEmpty(roomName) ? 0 : roomName.length());
        String roomDesc = b.getString("roomDesc");
        roomDescEdit.setText(roomDesc);
        roomDescEdit.setSelection(!TextUtils.isEmpty(roomDesc) ? roomDesc.length() : 0);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.titleRight:
                //保存
                String roomName = roomNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(roomName)) {
                    ToastUtils.show(mContext, "请填写房间名");
                    return;
                }
                String roomDesc = roomDescEdit.getText().toString().trim();
                if (TextUtils.isEmpty(roomDesc)) {
                    ToastUtils.show(mContext, "请填写简单的房间描述");
                    return;
                }
                Bundle b = new Bundle();
                b.putString("roomName", roomName);
                b.putString("roomDesc", roomDesc);
                Message message = new Message();
                message.setData(b);
                // what 1 is the code RoomInfoMyActivity's subscriber reads as a name and
                // description update.
                message.what = 1;
                RxBus.getDefault().post(message);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spelling_room_info_update);
    }

    @Override
    protected FDPresenter initPresenter() {
        return null;
    }



    /**
     * The counter is chosen by the limit: 12 updates the name counter and any other value updates
     * the description counter, so the two calls in initViews must keep these limits. Typing a 19th
     * character in the description shows the toast and cuts the text back to 18. The watcher then
     * runs again and sets the counter to "18".
     */
    private void addLengthLimit(EditText editText, int maxLength) {
        editText.addTextChangedListener(new SimpleTextWatcher(new SimpleTextWatcher.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > maxLength) {
                    ToastUtils.show(mContext, "最多输入" + maxLength + "个字符");
                    s.delete(maxLength, s.length());
                }else if (maxLength == 12) {
                    roomNameLengthView.setText(String.valueOf(s.length()));
                }else {
                    roomDescLengthView.setText(String.valueOf(s.length()));
                }
            }
        }));


    }


}
