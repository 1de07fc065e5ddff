/*
 * Red packet detail screen. initViews shows the sender's avatar and name from the launch extras,
 * decides whether the current user is the sender, and asks LuckyMoneyOpenPresenter for the packet
 * info. onLuckyMoneyInfo then sets the title and picks the status text from the packet status and
 * that sender flag. Any click handled here closes the screen.
 */
package com.weldalin.mzcz.mvp.view.community.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.chat.presenter.LuckyMoneyOpenContract;
import com.weldalin.mzcz.chat.presenter.LuckyMoneyOpenPresenter;
import com.weldalin.mzcz.data.bean.dto.chat.ChatLuckyMoneyOpenInfoDto;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.StringUtils2;

/**
 * 功能：红包打开 红包详情
 */
public class ChatRedPacketDetailActivity extends BaseActivity<LuckyMoneyOpenContract.RedPacketOpenView, LuckyMoneyOpenContract.RedPacketOpenPresenter, Object>
        implements LuckyMoneyOpenContract.RedPacketOpenView, View.OnClickListener{

    /**
     * True when the sender uid matches the session user's uuid. It is set in initViews before the
     * load request, so onLuckyMoneyInfo sees the final value.
     */
    private boolean isMine;

    /**
     * All four values travel as extras, and the sender uid must be non-null because initViews
     * calls equals on it.
     */
    public static void start(Context context, Long redEnvelopeId, String sendNickName, String sendImageHead, String sendUid){
        context.startActivity(new Intent(context, ChatRedPacketDetailActivity.class)
                .putExtra("redEnvelopeId", redEnvelopeId)
                .putExtra("sendNickName", sendNickName)
                .putExtra("sendImageHead", sendImageHead)
                .putExtra("sendUid", sendUid)
        );
    }

    @Override
    protected LuckyMoneyOpenPresenter initPresenter() {
        return new LuckyMoneyOpenPresenter();
    }

    @Override
    public void openLuckyMoneyResult(String string) {

    }

    @Override
    public void onLuckyMoneyInfo(ChatLuckyMoneyOpenInfoDto dto, String string) {
        // On error only the header set in initViews stays visible.
        if (showError(string)) {
            return;
        }
        int amount = dto.redEnvelope.amount;
        TextView textViewAction = findViewById(R.id.textStatus);
        TextView textView = findViewById(R.id.textTitle);
        textView.setText(dto.redEnvelope.title);
        // Statuses 1 and 3 fill the status text only for the sender. Status 2 shows the sender a
        // claimed message; the receiver instead gets the amount row revealed, e.g. amount 50 shows
        // "50" in textAmount.
        switch (dto.redEnvelope.status){
            case ChatLuckyMoneyStatus.RED_NEW:  // 1:新创建未领取
                if (isMine) {
                    textViewAction.setText(StringUtils2.formatChineseInt("红包金额%d永久墨石，等待对方领取", amount));
                }
                break;
            case ChatLuckyMoneyStatus.RED_GET:  // 2:已领取
                if (isMine) {
                    textViewAction.setText(StringUtils2.formatChineseInt("红包金额%d永久墨石，对方已领取", amount));
                } else {
                    ((TextView)findViewById(R.id.textAmount)).setText(String.valueOf(dto.redEnvelope.amount));
                    findViewById(R.id.linearMoney).setVisibility(View.VISIBLE);
                    textViewAction.setText("已存入账户，可用于拼字、发红包等");
                }
                break;
            // Every status other than 1 and 2 lands here, not only 3.
            default:  // 3:过期失效
                if (isMine) {
                    textViewAction.setText(StringUtils2.formatChineseInt("红包已过期，对方未领取，共%d永久墨石", amount));
                }
                break;
        }
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // -1 is the fallback when the extra is missing, and it is still passed to the presenter.
        long redEnvelopeId = intent.getLongExtra("redEnvelopeId", -1);
        String sendNickName = intent.getStringExtra("sendNickName");
        String sendImageHead = intent.getStringExtra("sendImageHead");
        String sendUid = intent.getStringExtra("sendUid");
        findViewById(R.id.imageBack).setOnClickListener(this);
        ImageView head = findViewById(R.id.imageHead);
        GlideImageLoader2.loadObject(mContext, head, sendImageHead);
        ((TextView)findViewById(R.id.textName)).setText(sendNickName);
        // Only the sender sees the tips view and gets the sender wording later.
        if (sendUid.equals(SessionManager.getSelf().uuid)) {
            findViewById(R.id.textTips).setVisibility(View.VISIBLE);
            isMine = true;
        }
        presenter.loadLuckyMoneyInfo(Long.valueOf(redEnvelopeId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the base activity setup can read it.
        statusBarColor = ResourceUtils.getColor(R.color.color_F7804C);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_detail);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
