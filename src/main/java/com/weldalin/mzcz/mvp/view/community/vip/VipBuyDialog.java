/*
 * Bottom popup for buying a membership: three tier cards pick which VipBuyDto is shown, three
 * option rows show that tier's first three prices, and the button passes the chosen pay type and
 * goods id to VipBuyListener. onCreate finds the views, builds the agreement text and clicks the
 * card that matches the starting type. onClick sends card taps to selectVipType, row taps to
 * selectPrice and the button to submitPayment. selectVipType fills every row and then calls
 * refreshPriceViews, which draws the border, check icon and button label from selectedVipType and
 * selectedPriceIndex. In every method, tier codes 3, 1 and any other value map to list indexes 0,
 * 1 and 2.
 */
package com.weldalin.mzcz.mvp.view.community.vip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.dto.VipBuyDto;
import com.weldalin.mzcz.data.type.PayType;
import com.weldalin.mzcz.text.ClickableMentionSpan;
import com.weldalin.mzcz.mvp.view.common.web.WebActivity;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.DrawableCreator;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.WebRouter;
import com.weldalin.mzcz.utils.ToastUtils;

import java.util.List;
import java.util.Locale;

/**
 *  会员购买
 */
@SuppressLint("ViewConstructor")
public class VipBuyDialog extends BottomPopupView implements View.OnClickListener {
    /**
     * Tier data: indexes 0, 1 and 2 back cards vip1, vip2 and vip3. It must hold at least three
     * entries, each with at least three prices, or the get calls throw.
     */
    private List<VipBuyDto> vipBuyList;
    /**
     * Tier code: 3 selects the first card, 1 the second, and any other value the third.
     */
    private int selectedVipType;
    private VipBuyListener listener;

    private RadioGroup payTypeGroup;
    private ViewGroup vipCard1, vipCard2, vipCard3;
    private ViewGroup buyOption1, buyOption2, buyOption3;
    private TextView buyButton;

    /**
     * Row index 0–2 into the selected tier's prices. It is kept when the tier changes, so
     * switching cards keeps the same row selected.
     */
    private int selectedPriceIndex = 0;

    public VipBuyDialog(@NonNull Context context, List<VipBuyDto> vipBuyList, int selectedVipType,
                        VipBuyListener listener) {
        super(context);
        this.selectedVipType = selectedVipType;
        this.vipBuyList = vipBuyList;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_vip_buy;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Context context = getContext();

        // ************************************ 上部 ************************************
        findViewById(R.id.top).setBackground(new DrawableCreator.DrawableBuilder()
                .setCornersRadius(DisplayUtils.dialogCornerRadius)
                .setSolidColor(Color.parseColor("#E8F1F9"))
                .build());

        // Read only by submitPayment to find the checked pay method.
        payTypeGroup = findViewById(R.id.group);

        // ************************************ 购买卡 ************************************
        vipCard1 = findViewById(R.id.vip1); vipCard1.setOnClickListener(this);
        vipCard2 = findViewById(R.id.vip2); vipCard2.setOnClickListener(this);
        vipCard3 = findViewById(R.id.vip3); vipCard3.setOnClickListener(this);

        // ************************************ 价格 ************************************
        buyOption1 = findViewById(R.id.buy1); buyOption1.setOnClickListener(this);
        buyOption2 = findViewById(R.id.buy2); buyOption2.setOnClickListener(this);
        buyOption3 = findViewById(R.id.buy3); buyOption3.setOnClickListener(this);

        // ************************************ 按钮 ************************************
        buyButton = findViewById(R.id.buy); buyButton.setOnClickListener(this);

        // ************************************ 协议 ************************************
        TextView desc = findViewById(R.id.desc);
        // The span offsets below are fixed character positions in this text, so any edit to the
        // wording must move them too.
        SpannableStringBuilder ssb = new SpannableStringBuilder(
                "1. 充值即代表已阅读并同意《星河会员服务协议》\n" +
                "2. 充值到账可能会有延迟，请耐心等待\n" +
                "3. 如有问题请点击查看 常见问题"
        );
        // Characters 14–23 are 《星河会员服务协议》 with its brackets: "1. " takes 0–2 and the eleven
        // characters before 《 take 3–13.
        ssb.setSpan(new ClickableMentionSpan((v, span) -> WebActivity.start(context, "https://www.vip-service.example/agreement/user_vip/")), 14, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Characters 58–61 are 常见问题. The first two lines take 25 and 20 characters, so the third
        // line starts at 45, and "3. 如有问题请点击查看 " fills 45–57.
        ssb.setSpan(new ClickableMentionSpan((v, span) -> WebRouter.openHelp(context)), 58, 62, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Lets the TextView hand taps to the spans set above.
        desc.setMovementMethod(LinkMovementMethod.getInstance());
        desc.setText(ssb);

        // ************************************ 刷新 ************************************
        if (selectedVipType == 3) {
            vipCard1.callOnClick();
        } else if (selectedVipType == 1) {
            vipCard2.callOnClick();
        } else {
            vipCard3.callOnClick();
        }


    }

    @Override
    public void onClick(View v) {
        // Taps that ViewUtils2.isFastClick flags are dropped.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        int id = v.getId();
        switch (id) {
            case R.id.buy1: selectPrice(0); break;
            case R.id.buy2: selectPrice(1); break;
            case R.id.buy3: selectPrice(2); break;

            // Card ids map to tier codes out of order (vip1→3, vip2→1, vip3→2), which matches the
            // index mapping in selectVipType.
            case R.id.vip1: selectVipType(3); break;
            case R.id.vip2: selectVipType(1); break;
            case R.id.vip3: selectVipType(2); break;

            case R.id.buy: submitPayment(); break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The popup drops its listener reference once it leaves the window.
        listener = null;
    }

    private void selectPrice(int index) {
        selectedPriceIndex = index;
        refreshPriceViews();
    }

    private void selectVipType(int vipType) {
        selectedVipType = vipType;
        // Child 1 of each card is shown only on the selected card.
        vipCard1.getChildAt(1).setVisibility(vipType == 3 ? View.VISIBLE : View.GONE);
        vipCard2.getChildAt(1).setVisibility(vipType == 1 ? View.VISIBLE : View.GONE);
        vipCard3.getChildAt(1).setVisibility(vipType == 2 ? View.VISIBLE : View.GONE);

        // The tier code picks both the icon for all rows and the list entry, using the same
        // mapping as refreshPriceViews and submitPayment.
        @DrawableRes int vipIcon = 0;
        VipBuyDto selectedVip;
        if (vipType == 3) {
            vipIcon = R.drawable.icon_buy_vip1;
            selectedVip = vipBuyList.get(0);
        } else if (vipType == 1) {
            vipIcon = R.drawable.icon_buy_vip2;
            selectedVip = vipBuyList.get(1);
        } else {
            vipIcon = R.drawable.icon_buy_vip3;
            selectedVip = vipBuyList.get(2);
        }

        // ************************************ 刷新内容 ************************************
        // icon
        ((ImageView) buyOption1.getChildAt(4)).setImageResource(vipIcon);
        ((ImageView) buyOption2.getChildAt(4)).setImageResource(vipIcon);
        ((ImageView) buyOption3.getChildAt(4)).setImageResource(vipIcon);

        // price
        VipBuyDto.PricesBean price1 = selectedVip.prices.get(0);
        // Rows follow price order: child 0 is the name, 1 the price, 2 the HTML description, 3 the
        // gift label and 4 the check icon.
        VipBuyDto.PricesBean price2 = selectedVip.prices.get(1);
        VipBuyDto.PricesBean price3 = selectedVip.prices.get(2);

        // 名称
        ((TextView) buyOption1.getChildAt(0)).setText(price1.goodsName);
        ((TextView) buyOption2.getChildAt(0)).setText(price2.goodsName);
        ((TextView) buyOption3.getChildAt(0)).setText(price3.goodsName);

        // 价格
        TextView price_1 = (TextView) buyOption1.getChildAt(1);
        // Prices show in whole yuan only, because the cast truncates: a payPrice of 29.9 shows as
        // ¥29. The span sets only the ¥ sign to 14dp.
        SpannableStringBuilder ssb_1 = new SpannableStringBuilder("¥" + (int) price1.payPrice);
        ssb_1.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        price_1.setText(ssb_1);

        TextView price_2 = (TextView) buyOption2.getChildAt(1);
        SpannableStringBuilder ssb_2 = new SpannableStringBuilder("¥" + (int) price2.payPrice);
        ssb_2.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        price_2.setText(ssb_2);

        TextView price_3 = (TextView) buyOption3.getChildAt(1);
        SpannableStringBuilder ssb_3 = new SpannableStringBuilder("¥" + (int) price3.payPrice);
        ssb_3.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        price_3.setText(ssb_3);

        // 价格描述
        ((TextView) buyOption1.getChildAt(2)).setText(Html.fromHtml(price1.priceDesc));
        ((TextView) buyOption2.getChildAt(2)).setText(Html.fromHtml(price2.priceDesc));
        ((TextView) buyOption3.getChildAt(2)).setText(Html.fromHtml(price3.priceDesc));

        // 赠送
        int vipColor;
        // Tier colors follow the same mapping as the one in refreshPriceViews, so the two must
        // change together.
        if (vipType == 3) {
            vipColor = Color. parseColor("#EECA80");
        } else if (vipType == 1) {
            vipColor = Color. parseColor("#A0B4C5");
        } else {
            vipColor = Color. parseColor("#FFCB3E");
        }
        // Splits the packed ARGB int into channels: for 0xFF102030, red is 0x10, green 0x20 and
        // blue 0x30.
        int red = (vipColor & 0xff0000) >> 16;
	    int green = (vipColor & 0x00ff00) >> 8;
	    int blue = (vipColor & 0x0000ff);
        // Rebuilds the tier color at alpha 13 of 255 for a faint tinted background. One drawable
        // instance is set on all three gift labels.
        Drawable giftDrawable = new DrawableCreator.DrawableBuilder()
                .setCornersRadius(DisplayUtils.tagCornerRadius)
                .setSolidColor(Color.argb(13, red, green, blue))
                .build();

        // Gift text uses the full tier color over its own faint tint.
        TextView gift_1 = (TextView) buyOption1.getChildAt(3);
        gift_1.setBackground(giftDrawable);
        gift_1.setTextColor(vipColor);
        gift_1.setText(price1.giftDesc);

        TextView gift_2 = (TextView) buyOption2.getChildAt(3);
        gift_2.setBackground(giftDrawable);
        gift_2.setTextColor(vipColor);
        gift_2.setText(price2.giftDesc);

        TextView gift_3 = (TextView) buyOption3.getChildAt(3);
        gift_3.setBackground(giftDrawable);
        gift_3.setTextColor(vipColor);
        gift_3.setText(price3.giftDesc);

        // 支付
        buyButton.setBackground(new DrawableCreator.DrawableBuilder()
                .setCornersRadius(DisplayUtils.dpToPx(22.0F))
                .setSolidColor(vipColor)
                .build());

        // Ends by redrawing the selection so the borders and button label use the new tier.
        refreshPriceViews();
    }

    /**
     * Redraws only the selection state. After a row tap it can run alone, because selectVipType
     * has already filled the row text.
     */
    private void refreshPriceViews() {
        // Unselected rows get a border in the same color as the top panel, and only the selected
        // row shows its child-4 check icon.
        int bgColor = Color.parseColor("#E8F1F9");
        int selectedCardColor;
        VipBuyDto selectedVip;
        // Repeats the tier-to-color and tier-to-index mapping of selectVipType.
        if (selectedVipType == 3) {
            selectedCardColor = Color. parseColor("#EECA80");
            selectedVip = vipBuyList.get(0);
        } else if (selectedVipType == 1) {
            selectedCardColor = Color. parseColor("#A0B4C5");
            selectedVip = vipBuyList.get(1);
        } else {
            selectedCardColor = Color. parseColor("#FFCB3E");
            selectedVip = vipBuyList.get(2);
        }

        // ************************************ 背景 ************************************
        buyOption1.setBackground(new DrawableCreator.DrawableBuilder()
                .setCornersRadius(DisplayUtils.cardCornerRadius)
                .setStrokeColor(selectedPriceIndex == 0 ? selectedCardColor : bgColor)
                .setStrokeWidth(DisplayUtils.borderWidth)
                .build());
        buyOption2.setBackground(new DrawableCreator.DrawableBuilder()
                .setCornersRadius(DisplayUtils.cardCornerRadius)
                .setStrokeColor(selectedPriceIndex == 1 ? selectedCardColor : bgColor)
                .setStrokeWidth(DisplayUtils.borderWidth)
                .build());
        buyOption3.setBackground(new DrawableCreator.DrawableBuilder()
                .setCornersRadius(DisplayUtils.cardCornerRadius)
                .setStrokeColor(selectedPriceIndex == 2 ? selectedCardColor : bgColor)
                .setStrokeWidth(DisplayUtils.borderWidth)
                .build());

        // ************************************ 选中 ************************************
        buyOption1.getChildAt(4).setVisibility(selectedPriceIndex == 0 ? View.VISIBLE : View.GONE);
        buyOption2.getChildAt(4).setVisibility(selectedPriceIndex == 1 ? View.VISIBLE : View.GONE);
        buyOption3.getChildAt(4).setVisibility(selectedPriceIndex == 2 ? View.VISIBLE : View.GONE);

        // ************************************ 按钮 ************************************
        String priceWord = String.format(Locale.CHINA, "支付%d元购买", (int) selectedVip.prices.get(selectedPriceIndex).payPrice);
        // The label carries the selected price, truncated to whole yuan: payPrice 30.0 gives
        // 支付30元购买.
        buyButton.setText(priceWord);
    }

    /**
     * Resolves the tier and the pay method, then passes the selected row's goods id to the
     * listener.
     */
    private void submitPayment() {
        // Reads the field once into a local before use.
        VipBuyListener listener = this.listener;
        VipBuyDto vipBuy;
        if (selectedVipType == 3) {
            vipBuy = vipBuyList.get(0);
        } else if (selectedVipType == 1) {
            vipBuy = vipBuyList.get(1);
        } else {
            vipBuy = vipBuyList.get(2);
        }

        @PayType int type;
        // Radio ids map to PayType values 1, 2 and 3. If no button is checked, it shows a toast
        // and returns without calling the listener.
        switch (payTypeGroup.getCheckedRadioButtonId()) {
            case R.id.alipay: type = 1; break;
            case R.id.wxpay: type = 2; break;
            case R.id.qqpay: type = 3; break;
            default: ToastUtils.show(getContext(), "支付方式有误"); return;
        }

        // Sends the goods id of the highlighted row in the selected tier.
        listener.buyVip(type, vipBuy.prices.get(selectedPriceIndex).goodsId);
    }
}
