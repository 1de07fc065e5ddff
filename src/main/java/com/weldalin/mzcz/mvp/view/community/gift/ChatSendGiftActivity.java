/*
 * Lets the user pick one gift and send it to another user, paying from the M-coin balance that
 * SessionManager holds. The recipient's id, nickname and avatar arrive as intent extras set by
 * start. The list shows a full-width header with the avatar and name, followed by gifts in rows of
 * three, and GiftBinder records which gift is selected. Pressing send reads that selection and
 * checks the gift's price against the balance; it then either asks the presenter to send the gift
 * or offers recharge or conversion. A successful send closes the screen, and scrolling fades the
 * title bar from transparent to white.
 */
package com.weldalin.mzcz.mvp.view.community.gift;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.vo.gift.GiftHeadVo;
import com.weldalin.mzcz.data.bean.vo.gift.GiftVo;
import com.weldalin.mzcz.circle.GiftContract;
import com.weldalin.mzcz.circle.GiftPresenter;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.view.community.pay.MyMbCurrencyActivity;
import com.weldalin.mzcz.mvp.view.community.pay.MzConvertMbActivity;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixGridLayoutManager;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.weldalin.mzcz.widget.dialog.SimpleAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ChatSendGiftActivity extends BaseActivity<GiftContract.GiftContractView, GiftContract.GiftContractPresenter, Object> implements View.OnClickListener, GiftContract.GiftContractView {
    /**
     * Request code that onActivityResult checks before it shows the balance again.
     */
    private static final int REQUEST_RECHARGE = 0x01;

    private View titleBar;
    private ImageView backImage;
    private ImageView tipsImage;
    private TextView titleText;
    private TextView diamondText;
    //礼物列表
    private MultiTypeListAdapter<BizMarker> giftAdapter;
    //礼物绑定
    private GiftBinder giftBinder;

    /**
     * Recipient id taken from the intent; it goes into the header item and is the target passed to
     * presenter.sendGift.
     */
    private String toUid;
    /**
     * Running sum of vertical scroll deltas, used to work out the title bar's alpha; it starts at
     * 0 with the list at its top.
     */
    int scrollY = 0;

    @Override
    protected GiftContract.GiftContractPresenter initPresenter() {
        return new GiftPresenter();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarDarkMode = false;
        statusBarColor = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_chat_send);
    }

    @Override
    protected void initViews() {
        //获取传过来的nickname,image地址
        Intent intent = getIntent();
        String nickName = intent.getStringExtra("toNickName");
        String imageHead = intent.getStringExtra("toImageHead");
        toUid = intent.getStringExtra("toUid");

        titleBar = findViewById(R.id.relativeTitle);
        backImage = findViewById(R.id.imageBack);
        tipsImage = findViewById(R.id.imageTips);
        titleText = findViewById(R.id.title);
        diamondText = findViewById(R.id.textDiamond);
        // Shows the balance already cached in SessionManager straight away, before any request is
        // made.
        refreshDiamond();
        findViewById(R.id.imageTips).setOnClickListener(this);
        findViewById(R.id.imageBack).setOnClickListener(this);
        findViewById(R.id.textClickSend).setOnClickListener(this);
        findViewById(R.id.rechargeMb).setOnClickListener(this);

        GiftHeadVo giftHeadVo = new GiftHeadVo(); //用于传递对方的头像和名字给GiftHeadBinder
        giftHeadVo.avatar = imageHead;
        giftHeadVo.nickname = nickName;
        giftHeadVo.uid = toUid;

        // The header is added here, before loadGiftList, so it sits at adapter position 0 and the
        // gifts start at position 1.
        setupGiftList(giftHeadVo);

        // The results come back through getGift.
        presenter.loadGiftList();

    }

    @Override
    public void getUserGift(List<GiftVo> list, Integer mbCount, String error) {

    }

    @Override
    public void getGift(List<BizMarker> list, String error) {
        if (showError(error)) return;
        // Uses addAllItems rather than replaceItems, so the header item added in setupGiftList is
        // not cleared first.
        giftAdapter.addAllItems(list);
        giftAdapter.notifyDataSetChangedSafely();
    }

    @Override
    public void sendGift(String error) {
        if (showError(error)) return;
        // A successful send simply closes the screen.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match; any other result leaves the shown
        // balance as it was.
        if (resultCode == RESULT_OK && requestCode == REQUEST_RECHARGE) {
            refreshDiamond();

        }
    }

    private void refreshDiamond() {
        // Shows whatever mbCount SessionManager holds at this moment; no request is made here.
        diamondText.setText(String.valueOf(SessionManager.getSelf().mbCount));
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Rapid repeated taps on any of these views are dropped.
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.rechargeMb:
                //充值
                MyMbCurrencyActivity.start(mActivity, 0, 1);
                break;
            case R.id.textClickSend:
                sendGift();
                break;
            case R.id.imageBack:
                finish();
                break;
            case R.id.imageTips:
                SimpleAlertDialog.newInstance("礼物是什么", "      礼物可以通过M币购买赠送他人，对方收到的礼物将转换成墨钻储存，把你的心意包在礼物里送出去吧(*･ω< ) ！")
                        .show(getSupportFragmentManager());
                break;

        }
    }

    private void sendGift() {
        //获取绑定中选中的礼物
        int checkPosition = giftBinder.getSelectedPosition();
        // -1 means the user has not tapped any gift yet.
        if (checkPosition == -1) {
            showWarning("请选择要赠送的礼物");
        } else {
            // The selection is an adapter position, so it indexes the same list that holds the
            // header; the header row has no selection handler, so the item found here is a GiftVo.
            GiftVo giftVo = (GiftVo) giftAdapter.getItemAt(checkPosition);
            int userPrice = SessionManager.getSelf().mbCount;
            // Example: a gift priced 50 with a balance of 30 opens the dialog, while a balance of
            // 50 sends it, because only a strictly higher price blocks the send.
            if (giftVo.giftPrice > userPrice) {
                ConfirmDialog.newInstanceWithButtons("M币余额不足", "      您的M币余额不足，无法购买此礼物，可通过墨钻兑换M币或者通过充值获取M币", "去充值", "墨钻兑换").setListener((confirmed, bundle) -> {
                    // The confirm button leads to recharge; the other button leads to converting
                    // diamonds into M coins.
                    if (confirmed) {
                        MyMbCurrencyActivity.start(mActivity, 0, 1);
                    }else {
                        MzConvertMbActivity.start(mActivity,1);
                    }
                }).show(getSupportFragmentManager());
            } else {
                presenter.sendGift(toUid, giftVo.giftId);
            }
        }

    }

    /**
     * requestCode is passed straight to startActivityForResult, so the caller decides how it will
     * recognise the return.
     */
    public static void start(Activity activity,String toUid, String toNickName, String toImageHead, int requestCode) {
        Intent intent = new Intent(activity, ChatSendGiftActivity.class)
                .putExtra("toNickName", toNickName)
                .putExtra("toImageHead", toImageHead)
                .putExtra("toUid", toUid);

        activity.startActivityForResult(intent, requestCode);

    }

    private void setupGiftList(GiftHeadVo giftHeadVo) {
        //获取recyclerView
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        //初始化adapter
        giftAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        //GiftHeadBinder显示头像、名字
        giftAdapter.register(GiftHeadVo.class, new GiftHeadBinder());
        //GiftVo礼物显示
        giftAdapter.register(GiftVo.class, giftBinder = new GiftBinder());
        // Added before any gift, so the header always holds position 0.
        giftAdapter.addItem(giftHeadVo);

        //创建RecyclerViewLayoutManager  定义礼物每排显示3个
        GridLayoutManager layoutManager = new FixGridLayoutManager(mContext, 3);
        //头部占满一排，其余每个item占1个
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Any GiftHeadVo item fills the whole row of 3 columns and every other item takes
                // one column, which gives three gifts per row below the header.
                boolean isFullSpan = (giftAdapter.getItemAt(position) instanceof GiftHeadVo);
                if (isFullSpan) {
                    return 3; //占3个宽度
                }else {
                    return 1; //占1个宽度
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(giftAdapter);
        // Scroll distance over which the title bar goes from transparent to fully opaque.
        int threshold = DisplayUtils.dpToPx(70.0F);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling down and negative when scrolling up, so the sum
                // tracks how far the list is from its top.
                scrollY = scrollY + dy;
                // Example: with a threshold of 210 px and scrollY at 105, alpha is (105 / 210) *
                // 255 = 127; once scrollY reaches 210, alpha is 255 or more.
                int alpha =(int)((((double)scrollY) / threshold) * 255d);  //不要忘记强转double类型
                // At the top the bar is transparent and shows white text and white icons over the
                // header.
                if (alpha == 0) {
                    titleBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    titleText.setTextColor(ResourceUtils.getColor(R.color.white));
                    titleText.setText("送礼物");
                    backImage.setImageAlpha(255);
                    backImage.setImageResource(R.drawable.icon_back_white);
                    tipsImage.setImageAlpha(255);
                    tipsImage.setImageResource(R.drawable.icon_faq);
                } else if (alpha < 255) {
                    backImage.setImageAlpha(alpha);
                    tipsImage.setImageAlpha(alpha);
                    titleBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                } else {
                    // Fully scrolled: an opaque white bar, a dark title naming the recipient, and
                    // the dark icon set.
                    titleText.setText(String.format("送礼物给%s",giftHeadVo.nickname));  //动态改变标题送礼物给谁
                    titleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    titleText.setTextColor(ResourceUtils.getColor(R.color.black_2A));
                    backImage.setImageAlpha(255);
                    backImage.setImageResource(R.drawable.icon_back);
                    tipsImage.setImageAlpha(255);
                    tipsImage.setImageResource(R.drawable.icon_help);

                }
            }
        });

    }
}
