/*
 * Transparent loading page that runs one payment. It reads the pay type and goods id from the
 * intent and, for QQ or WeChat, checks that the app can take the payment. It then has the server
 * create a recharge order and passes it to the Alipay, WeChat or QQ call in PayUtils. Alipay
 * results come back directly from the order stream. A WeChat or QQ launch that fails finishes at
 * once, and later outcomes arrive as a PayResultEvent on RxBus. Both routes end in handlePayResult
 * and finishWithError, which set RESULT_OK with an ERROR extra. Back is blocked, and the page
 * closes itself on onRestart.
 */
package com.weldalin.mzcz.mvp.view.community.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.doo.PayResult;
import com.weldalin.mzcz.data.type.PayType;
import com.weldalin.mzcz.data.type.RechargeType;
import com.weldalin.mzcz.event.PayResultEvent;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.ui.presenter.feature.user.BindPhoneContract;
import com.weldalin.mzcz.ui.presenter.feature.user.BindPhonePresenterImpl;
import com.weldalin.mzcz.utils.PayUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.trello.rxlifecycle3.android.ActivityEvent;

import common.helper.app.util.RxBus;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 支付中转页
 */
public class PayTransferActivity extends BaseActivity {

    /**
     * Key of the error-message extra. It holds null when payment succeeded, and every result set
     * through finishWithError uses RESULT_OK, so callers must read this extra to tell success from
     * failure.
     */
    public static final String ERROR = "ERROR";

    /**
     * 0 means missing. 1, 2 and 3 select the Alipay, WeChat and QQ branches in pay.
     */
    @PayType
    private int payType;
    private String goodsId;

    private IOpenApi openApi;

    @Override
    protected BindPhoneContract.BindPhonePresenter initPresenter() {
        return new BindPhonePresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so it is already set while the base onCreate runs.
        statusBarColor = Color.TRANSPARENT;//透明状态栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        Intent intent = getIntent();
        payType = intent.getIntExtra("mPayType", 0);
        goodsId = intent.getStringExtra("mGoodsId");

        // Without a pay type or goods id the page closes without setting any result.
        if (payType == 0 || TextUtils.isEmpty(goodsId)) {
            finish();
            return;
        }

        // 监听支付结果事件
        RxBus.addSubscription(RxBus.getDefault().toObservable(PayResultEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<PayResultEvent>) event -> {
                    // Payment events arrive here on the main thread until the activity is
                    // destroyed.
                    handlePayResult(event.result);
                })
        );
        // Created for every pay type; pay uses it for the QQ support check and for payQq.
        openApi = OpenApiFactory.getInstance(this, "YOUR_QQ_APP_ID");

        // Called after the event subscription is in place, so an event raised during payment
        // reaches handlePayResult.
        pay();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the page returns from being stopped, such as after the user leaves
        // for another app and comes back. Finishing here closes the loading page without this
        // method setting a result.
        finish();
    }

    /**
     * Left empty so the back key has no effect while this page is open.
     */
    @Override
    public void onBackPressed() {
        // 支付过程中屏蔽返回键
    }

    @Override
    protected void initViews() {
        // Relies on the progress ImageView's drawable implementing Animatable; starting it runs
        // the loading animation.
        Animatable animatable = (Animatable) ((ImageView) findViewById(R.id.progress)).getDrawable();
        animatable.start();
    }

    private void pay() {
        // 需要先检查是否已经安装
        if (payType == 3) {//没有安装QQ
            // If the QQ app does not support the "pay" API, the page finishes with an error before
            // any order is created.
            if (!openApi.isMobileQQSupportApi("pay")) {
                finishWithError("您的手机未安装QQ");
                return;
            }
        } else if (payType == 2) {//没有安装微信
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            // A supported-API level below this threshold is treated as WeChat not installed.
            if (api.getWXAppSupportAPI() < 570425345) {
                finishWithError("您的手机未安装微信");
                return;
            }
        }

        // Defaults to 1 when missing; both start methods always set it.
        int bizType = getIntent().getIntExtra("rechargeBizType", 1);
        MzczApiService.getInstance().createRechargeOrder(payType,goodsId,bizType)//创建充值订单
                .compose(bindToLifecycle())
                .flatMap(order -> Observable.create((ObservableOnSubscribe<PayResult>) emitter -> {//开始支付流程
                    // The Alipay call returns its result directly. WeChat and QQ launch results
                    // pass through PayResult.checkError tagged with their type.
                    PayResult payResult = null;
                    switch (payType) {
                        case 1:
                            payResult = PayUtils.payAlipay(PayTransferActivity.this, order);
                            break;
                        case 2:
                            payResult = PayResult.checkError(2, PayUtils.payWechat(PayTransferActivity.this, order));
                            break;
                        case 3:
                            payResult = PayResult.checkError(3, PayUtils.payQq(openApi, order));
                            break;
                    }
                    emitter.onNext(payResult);
                    emitter.onComplete();
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<PayResult>() {
                    @Override
                    public void onSuccess(PayResult payResult) {
                        // A null result is ignored and the page stays open.
                        if (payResult == null) return;
                        // Only Alipay (type 1) results finish here. A failed WeChat or QQ launch
                        // finishes with its error; a successful launch waits for the
                        // PayResultEvent or onRestart.
                        if (payResult.payType == 1) {
                            handlePayResult(payResult);
                        } else if (!payResult.success) {
                            finishWithError(payResult.error);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String error) {
                        // Order-creation or stream failures finish with the message wrapSubscriber
                        // supplies.
                        finishWithError(error);
                    }
                }));
    }

    private void handlePayResult(PayResult payResult) {
        if (payResult.success) {
            // Success passes a null message, so the caller finds no ERROR text.
            finishWithError(null);
        } else {
            finishWithError(payResult.error);
        }
    }

    private void finishWithError(String msg) {
        // The result code is RESULT_OK whether or not msg is null.
        setResult(Activity.RESULT_OK, new Intent().putExtra(PayTransferActivity.ERROR, msg));
        finish();
    }

    public static void start(Activity activity, int requestCode, @PayType int payType, String goodsId, @RechargeType int rechargeBizType) {
        // These extra keys must match the ones read in onCreate and pay.
        activity.startActivityForResult(new Intent(activity, PayTransferActivity.class)
                .putExtra("mPayType", payType)
                .putExtra("rechargeBizType", rechargeBizType)
                .putExtra("mGoodsId", goodsId), requestCode);
    }

    public static void start(Fragment fragment, int requestCode, @PayType int payType, String goodsId, @RechargeType int rechargeBizType) {
        // The Fragment variant sends the result to that fragment's onActivityResult.
        fragment.startActivityForResult(new Intent(fragment.getContext(), PayTransferActivity.class)
                .putExtra("mPayType", payType)
                .putExtra("rechargeBizType", rechargeBizType)
                .putExtra("mGoodsId", goodsId), requestCode);
    }

}
