/*
 * Screen for sending a red packet to one receiver. The user enters an amount and an optional
 * greeting, and tapping send opens PermanentMsPayDialog with the typed amount. The onSuccess
 * callback then asks the presenter to send the packet, and sendLuckyMoneyResult closes the screen
 * with RESULT_OK unless an error is shown. The receiver uuid travels only in the launch intent
 * extra, which onSuccess reads back.
 */
package com.weldalin.mzcz.mvp.view.community.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.chat.presenter.SendLuckyMoneyContract;
import com.weldalin.mzcz.chat.presenter.SendLuckyMoneyPresenter;
import com.weldalin.mzcz.mvp.view.community.chat.dialog.PermanentMsPayDialog;
import com.weldalin.mzcz.utils.ChineseNumberUtils;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 功能：发送红包
 */
public class ChatLuckyMoneyActivity extends BaseActivity<SendLuckyMoneyContract.View, SendLuckyMoneyContract.Presenter, Object>
        implements View.OnClickListener, PermanentMsPayDialog.PayListener, SendLuckyMoneyContract.View{

    private EditText moneyInput;
    private EditText descInput;

    /**
     * Must be launched for a result; the caller's request code gets RESULT_OK only after a send
     * reports no error.
     */
    public static void start(Activity context, String receiverUuid, int requestCode) {
        Intent intent = new Intent(context, ChatLuckyMoneyActivity.class);
        intent.putExtra("receiverUuid", receiverUuid);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.textTitleLeft).setOnClickListener(this);
        TextView sendButton = (TextView) findViewById(R.id.textClickMoney);
        sendButton.setOnClickListener(this);
        moneyInput = (EditText) findViewById(R.id.editInputMoney);
        moneyInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Send stays disabled unless the parsed amount is positive, e.g. "0" keeps it off
                // and "5" turns it on.
                sendButton.setEnabled(ChineseNumberUtils.parseInt(s.toString()) > 0);
            }
        });
        TextView countText = (TextView) findViewById(R.id.textInputNum);
        descInput = (EditText) findViewById(R.id.editInputDesc);
        descInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Live length display against 20, e.g. 7 typed characters show "7/20"; it is
                // display only.
                countText.setText(StringUtils2.formatChineseInt("%d/20", s.length()));
            }
        });
    }

    @Override
    protected SendLuckyMoneyPresenter initPresenter() {
        return new SendLuckyMoneyPresenter();
    }

    @Override
    public void onSuccess(int gold) {
        // 发红包
        String s = descInput.getText().toString();
        // A blank description falls back to the default greeting.
        if (StringUtils3.isEmpty(s)) s = "恭喜发财，大吉大利！";
        Intent intent = getIntent();
        String receiverUuid = intent.getStringExtra("receiverUuid");
        // The amount comes from this callback, the 1 is fixed for every packet from this screen,
        // and the receiver comes from the launch extras.
        presenter.sendLuckyMoney(gold, 1, receiverUuid, s);
    }

    @Override
    public void sendLuckyMoneyResult(String error) {
        // On error the screen stays open so the user can try again.
        if (showError(error)) return;
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Taps flagged by isFastClick are dropped, which keeps one tap from opening the pay dialog
        // twice.
        if (ViewUtils2.isFastClick(v)) return;

        switch (v.getId()) {
            case R.id.textClickMoney:
                // 选择支付方式
                PermanentMsPayDialog.newInstance(moneyInput.getText().toString())
                        .show(getSupportFragmentManager());
                break;
            case R.id.textTitleLeft:
                finish();
                break;
            default:break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, where the base activity can read it during setup.
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_money, -1);
    }
}
