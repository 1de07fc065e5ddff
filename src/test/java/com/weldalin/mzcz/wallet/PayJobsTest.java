/*
 * Drives the wallet and payment screens end to end under Robolectric. Each test starts a fresh
 * local backend and scripts its replies with answer, using bodies built by reply or refusal. It
 * then launches real activities and checks three things: what the screens show, what the session
 * user holds, and which request lines the backend recorded. signIn turns the shared session user
 * into a signed-in one with fixed balances. payAndReturn runs the PayTransferActivity round trip
 * and feeds the page's result back to the calling screen.
 */
package com.weldalin.mzcz.wallet;

import static com.weldalin.mzcz.Screens.await;
import static com.weldalin.mzcz.Screens.click;
import static com.weldalin.mzcz.Screens.idle;
import static com.weldalin.mzcz.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backend.LocalBackend;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.mvp.view.community.pay.MbConvertFragment;
import com.weldalin.mzcz.mvp.view.community.pay.MyMbCurrencyActivity;
import com.weldalin.mzcz.mvp.view.community.pay.MzConvertMbActivity;
import com.weldalin.mzcz.mvp.view.community.pay.PayTransferActivity;
import com.weldalin.mzcz.mvp.view.community.pay.WithdrawApplyActivity;
import com.weldalin.mzcz.mvp.view.community.pay.WithdrawResultActivity;
import com.weldalin.mzcz.mvp.view.community.self.alipay.AlipayBindingActivity;
import com.weldalin.mzcz.mvp.view.community.vip.VipActivity;
import com.weldalin.mzcz.mvp.view.community.vip.VipBuyDialog;
import com.weldalin.mzcz.mvp.view.homepage.MainActivity;
import com.weldalin.mzcz.mvp.view.zone.wallet.WalletActivity;
import com.weldalin.mzcz.mvp.view.zone.wallet.WalletMbActivity;
import com.weldalin.mzcz.mvp.view.zone.wallet.WalletMzActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The wallet, top-up, exchange, withdrawal, VIP purchase and app update, through their screens and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * Fresh for each test. answer fixes the body returned for a method and path. requests() lists
     * each received request as one line of method, path and, when sent, body, e.g. "POST
     * /wallet/exchange/mz/mb/3 {"id":3}".
     */
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        com.weldalin.mzcz.Screens.settle();
        backend.shutdown();
        // Back to the guest the app starts as, for the tests that run after these.
        SessionManager.loadSelf();
    }

    /**
     * Mutates the session's own SelfInfo and saves it. The uuid from System.nanoTime differs per
     * call. The user has 100 M-diamonds (mzCount) and no other balance, and is not certified, so
     * withdrawal starts unverified. Callers change fields on the returned object afterwards, e.g.
     * signIn().mbCount = 55.
     */
    private static SelfInfo signIn() {
        SelfInfo self = SessionManager.getSelf();
        self.uuid = "payer-" + System.nanoTime();
        self.token = "token";
        self.isCertification = false;
        self.mbCount = 0;
        self.mzCount = 100;
        self.msPermanentCount = 0;
        SessionManager.saveSelf();
        return self;
    }

    /**
     * Success envelope with code 200 and data inserted as raw JSON, so callers pass an object, an
     * array or the literal null, as in reply("null").
     */
    private static String reply(String data) {
        return "{\"code\":200,\"info\":\"ok\",\"data\":" + data + "}";
    }

    /**
     * Failure envelope with the given code and info and null data; info is inserted without
     * escaping, so it must contain no quotes.
     */
    private static String refusal(int code, String info) {
        return "{\"code\":" + code + ",\"info\":\"" + info + "\",\"data\":null}";
    }

    /**
     * True if any recorded request line begins with the given method and path, whatever its body.
     */
    private boolean requested(String verbAndPath) {
        return backend.requests().stream().anyMatch(r -> r.startsWith(verbAndPath));
    }

    /**
     * Removes and returns the next activity start the application recorded, or null if there is
     * none. Because each call consumes one start, tests poll it inside await and keep the hit in a
     * one-element array.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Runs the payment page the screen opened for a result and hands its result back; returns the page's ERROR. */
    private static String payAndReturn(Activity screen) throws InterruptedException {
        // The screen must have opened PayTransferActivity for a result; any other start fails
        // here.
        ShadowActivity.IntentForResult pay = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PayTransferActivity.class.getName(), pay.intent.getComponent().getClassName());
        // Built from the exact intent the screen sent, so the payment page gets the same extras.
        PayTransferActivity transfer = Robolectric.buildActivity(PayTransferActivity.class, pay.intent).setup().get();
        // The payment page finishes on its own once the attempt ends; its result code and intent
        // are only read after that.
        await(transfer::isFinishing);
        Intent result = shadowOf(transfer).getResultIntent();
        // Hands the page's result code and intent to the screen as a return from that request.
        shadowOf(screen).receiveResult(pay.intent, shadowOf(transfer).getResultCode(), result);
        idle(0);
        return result.getStringExtra(PayTransferActivity.ERROR);
    }

    // a guest's wallet closes unasked; a user's shows the three balances from the wallet endpoint (and keeps them
    // in the session), and the M-coin detail opens with the balance shown.
    @Test
    public void viewWallet() throws Exception {
        // Checked before signIn, while the session still holds the guest.
        assertTrue(Robolectric.buildActivity(WalletActivity.class).setup().get().isFinishing());
        assertTrue(backend.requests("POST /wallet/").isEmpty());

        signIn();
        // The M-stone total of 1200 is shown with a grouping separator as 1,200, and its permanent
        // and temporary parts go to todayMs.
        backend.answer("POST /wallet/list", reply("{\"msWallet\":{\"total\":1200,\"permanent\":1000,\"temporary\":200},"
                + "\"mbWallet\":{\"total\":35,\"todayExpenditure\":5},\"mzWallet\":{\"total\":80,\"todayIncome\":6}}"));
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        await(() -> shows("今日收益：6墨钻"));
        assertEquals("1,200", text(wallet, R.id.ms));
        assertEquals("永久墨石：1000\u3000\u3000限时墨石：200", text(wallet, R.id.todayMs));
        assertEquals("35", text(wallet, R.id.mb));
        assertEquals("今日花费：5M币", text(wallet, R.id.todayMb));
        // The reply also overwrites the session balances: M-coins go from 0 to 35 and M-diamonds
        // from 100 to 80.
        assertEquals(35, (int) SessionManager.getSelf().mbCount);
        assertEquals(80, (int) SessionManager.getSelf().mzCount);

        click(wallet.findViewById(R.id.detailMb));
        Intent detail = started();
        assertEquals(WalletMbActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the shown strings, not numbers: param_ms holds the M-coin
        // balance "35".
        assertEquals("35", detail.getStringExtra("param_ms"));
        assertEquals("今日花费：5M币", detail.getStringExtra("param_today"));
    }

    // a top-up with WeChat Pay or QQ Wallet starts no payment (neither app is on this device): no order is made,
    // the payment page returns the reason (the top-up page shows none) and the balance, synced again, stays 0.
    @Test
    public void topUpUnpaidCreditsNoCoins() throws Exception {
        signIn();
        backend.answer("POST /wallet/rmb/exchange/mb/config/list/1", reply("{\"list\":[{\"id\":7,\"mbAmount\":6,\"exchangeAmount\":60,\"isDiscount\":0}],\"hasNextPage\":false}"));
        MyMbCurrencyActivity screen = Robolectric.buildActivity(MyMbCurrencyActivity.class).setup().get();
        // Waiting for the price text makes sure the option list has rendered before any click.
        await(() -> shows("¥6"));

        // The payment method is chosen first; tapping recharge then opens the payment page for a
        // result.
        click(screen.findViewById(R.id.itemWxPay));
        click(screen.findViewById(R.id.textClickRecharge));
        assertEquals("您的手机未安装微信", payAndReturn(screen));
        click(screen.findViewById(R.id.itemQQPay));
        click(screen.findViewById(R.id.textClickRecharge));
        assertEquals("您的手机未安装QQ", payAndReturn(screen));

        // Waiting for the wallet sync and then idle(500) leaves time for a late saveOrder request
        // to show up before its absence is asserted.
        await(() -> requested("POST /wallet/list"));
        idle(500);
        assertFalse(requested("POST /payment/saveOrder"));
        assertEquals(0, (int) SessionManager.getSelf().mbCount);
        // The balance text follows the synced session value of 0.
        assertEquals("0", text(screen, R.id.textBalance));
    }

    // MZ to MB: a refused exchange changes nothing; an accepted one sends the option's id, moves the balances and
    // reports a change on back.
    @Test
    public void convertMzToMb() throws Exception {
        signIn();
        // Option id 3 trades exchangeAmount 20 M-diamonds for mbAmount 10 M-coins; the screen
        // shows the price 20.
        backend.answer("POST /wallet/mz/exchange/mb/config/list/1", reply("{\"list\":[{\"id\":3,\"mbAmount\":10,\"exchangeAmount\":20}],\"hasNextPage\":false}"));
        MzConvertMbActivity screen = Robolectric.buildActivity(MzConvertMbActivity.class).setup().get();
        await(() -> "20".equals(text(screen, R.id.textRechargeMoney)));
        assertEquals("100", text(screen, R.id.textBalance));

        // A refusal with code 500, whose info text the screen must show.
        backend.answer("POST /wallet/exchange/mz/mb/3", refusal(500, "墨钻不足"));
        click(screen.findViewById(R.id.textClickRecharge));
        await(() -> shows("墨钻不足"));
        // After the refusal the session still holds 100 M-diamonds.
        assertEquals(100, (int) SessionManager.getSelf().mzCount);

        // The same path now succeeds with null data. Afterwards the session holds 100 - 20 = 80
        // M-diamonds and 0 + 10 = 10 M-coins.
        backend.answer("POST /wallet/exchange/mz/mb/3", reply("null"));
        click(screen.findViewById(R.id.textClickRecharge));
        await(() -> shows("兑换成功"));
        // The option id appears both in the path and as the JSON body.
        assertTrue(backend.requests().contains("POST /wallet/exchange/mz/mb/3 {\"id\":3}"));
        assertEquals(10, (int) SessionManager.getSelf().mbCount);
        assertEquals(80, (int) SessionManager.getSelf().mzCount);
        assertEquals("80", text(screen, R.id.textBalance));
        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    // MB to MS, on the second tab of the M-coin page, sends the chosen option and moves the balances.
    @Test
    public void convertMbToMs() throws Exception {
        // With 55 M-coins, the option costs exchangeAmount 5, leaving 55 - 5 = 50. Its mbAmount 50
        // then shows up as permanent M-stones, going from 0 to 50.
        signIn().mbCount = 55;
        backend.answer("POST /wallet/mb/exchange/ms/config/list/1", reply("{\"list\":[{\"id\":4,\"mbAmount\":50,\"exchangeAmount\":5}],\"hasNextPage\":false}"));
        // curPagePosition 1 opens the second tab, which holds the M-coin to M-stone converter.
        MyMbCurrencyActivity mb = Robolectric.buildActivity(MyMbCurrencyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyMbCurrencyActivity.class).putExtra("curPagePosition", 1)).setup().get();
        await(() -> shows("永久墨石余额"));
        // The converter lives in an MbConvertFragment, so its views are looked up through the
        // fragment's own view.
        Fragment page = mb.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MbConvertFragment).findFirst().get();
        await(() -> "5".equals(((TextView) page.requireView().findViewById(R.id.textRechargeMoney)).getText().toString()));
        click(page.requireView().findViewById(R.id.textClickRecharge));
        await(() -> requested("POST /wallet/exchange/mb/ms/4"));
        assertTrue(backend.requests().contains("POST /wallet/exchange/mb/ms/4 {\"id\":4}"));
        // The balances change only after the reply arrives, so they are awaited rather than
        // asserted at once.
        await(() -> SessionManager.getSelf().msPermanentCount == 50);
        assertEquals(50, (int) SessionManager.getSelf().mbCount);
        // The page stays open after a successful exchange.
        assertFalse(mb.isFinishing());
    }

    // without real-name verification the withdrawal is refused on the spot; the server's "no Alipay" (5002) sends
    // the user to bind one.
    @Test
    public void withdrawNeedsRealNameAndAlipay() throws Exception {
        // The returned session user is kept so isCertification can be flipped later without a
        // second signIn.
        SelfInfo self = signIn();
        WalletMzActivity wallet = Robolectric.buildActivity(WalletMzActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletMzActivity.class).putExtra("param_mz", "100").putExtra("param_today", "今日收益：0墨钻")).setup().get();
        click(wallet.findViewById(R.id.withdraw));
        // The notice is shown at once on click, without an await, and no check request goes out.
        assertTrue(shows("您尚未进行实名认证"));
        idle(500);
        assertFalse(requested("POST /wallet/check/exchange/mz/rmb"));

        // The flag is set on the session object itself, which the next click sees.
        self.isCertification = true;
        // Code 5002 is what routes the user to AlipayBindingActivity; the info text is not
        // asserted.
        backend.answer("POST /wallet/check/exchange/mz/rmb", refusal(5002, "请先绑定支付宝"));
        click(wallet.findViewById(R.id.withdraw));
        Intent[] next = new Intent[1];
        // Polls started() until a start appears; the array carries the intent out of the lambda.
        await(() -> (next[0] = started()) != null);
        assertEquals(AlipayBindingActivity.class.getName(), next[0].getComponent().getClassName());

        // On the apply screen, no bound account (400) leaves confirm disabled.
        backend.answer("POST /wallet/alipay/account", refusal(400, "未绑定"));
        // Built on its own with no extras, only to check the state with no bound account.
        WithdrawApplyActivity apply = Robolectric.buildActivity(WithdrawApplyActivity.class).setup().get();
        await(() -> shows("绑定支付宝账户"));
        assertFalse(apply.findViewById(R.id.textClickConfirm).isEnabled());
    }

    // back on the M-diamond detail, the summary is asked again and the records' first page once, each record listed once.
    @Test
    public void mzDetailReturnedToListsEachRecordOnce() throws Exception {
        signIn();
        // The summary reply holds only mzWallet.
        backend.answer("POST /wallet/list", reply("{\"mzWallet\":{\"total\":80,\"todayIncome\":6}}"));
        // Page 1 of the records holds a single record and hasNextPage is false.
        backend.answer("POST /wallet/mz/0/list/1", reply("{\"list\":[{\"amount\":6,\"sourceTypeName\":\"礼物收入\",\"sourceTypeDesc\":\"读者打赏\","
                + "\"recordType\":2,\"createTime\":1765000000000,\"isValid\":1}],\"hasNextPage\":false}"));
        org.robolectric.android.controller.ActivityController<WalletMzActivity> detail = Robolectric.buildActivity(WalletMzActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletMzActivity.class).putExtra("param_mz", "80").putExtra("param_today", "今日收益：6墨钻")).setup();
        androidx.recyclerview.widget.RecyclerView rows = detail.get().findViewById(R.id.rv);
        await(() -> rows.getAdapter().getItemCount() == 1);
        // Leaves the screen and comes back to it through the full pause, stop, restart, start,
        // resume cycle.
        detail.pause().stop().restart().start().resume();
        // Waits for the second page-1 request, then settle and idle(1000) give any extra request
        // or double append time to happen.
        await(() -> backend.requests("POST /wallet/mz/0/list/1").size() >= 2);
        com.weldalin.mzcz.Screens.settle();
        idle(1000);
        assertEquals(2, backend.requests("POST /wallet/mz/0/list/1").size());
        // Still one row, so the reload replaced the list instead of appending to it.
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    // with both, the apply screen shows the account and what may be withdrawn, sends the amount and shows the result.

    @Test
    public void withdrawWhenVerifiedAndBound() throws Exception {
        signIn().isCertification = true;
        // The check reply gives 100 M-diamonds worth 10.0, which the apply screen shows as ¥10.00.
        backend.answer("POST /wallet/check/exchange/mz/rmb", reply("{\"mzCount\":100,\"rmbCount\":10.0}"));
        WalletMzActivity wallet = Robolectric.buildActivity(WalletMzActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletMzActivity.class).putExtra("param_mz", "100").putExtra("param_today", "今日收益：0墨钻")).setup().get();
        click(wallet.findViewById(R.id.withdraw));
        Intent[] next = new Intent[1];
        await(() -> (next[0] = started()) != null);
        assertEquals(WithdrawApplyActivity.class.getName(), next[0].getComponent().getClassName());

        backend.answer("POST /wallet/alipay/account", reply("{\"alipayName\":\"张三\",\"alipayAccount\":\"zs@example.com\"}"));
        // Built from the intent the wallet started, so it carries whatever extras the wallet
        // passed.
        WithdrawApplyActivity apply = Robolectric.buildActivity(WithdrawApplyActivity.class, next[0]).setup().get();
        await(() -> shows("(账号zs@example.com)"));
        await(() -> shows("可提现：¥10.00"));
        assertTrue(apply.findViewById(R.id.textClickConfirm).isEnabled());
        ((EditText) apply.findViewById(R.id.editMoney)).setText("5.5");
        click(apply.findViewById(R.id.textClickConfirm));
        // Confirm finishes the apply screen; the result screen start is read after that.
        await(apply::isFinishing);
        assertTrue(backend.requests().contains("POST /wallet/apply/exchange/mz/rmb {\"amount\":5.5}"));
        assertEquals(WithdrawResultActivity.class.getName(), started().getComponent().getClassName());
    }

    // the withdrawal records, pulled down to refresh, list each record once.
    @Test
    public void withdrawRecordsRefreshedAreListedOnce() throws Exception {
        signIn();
        // One record with withdrawStatus true, listed with the success text awaited below.
        backend.answer("GET /relation/getWithdrawRecord", reply("{\"list\":[{\"businessType\":1,\"mzNum\":50,\"businessName\":\"提现至支付宝\","
                + "\"createTime\":\"2026-12-01\",\"withdrawStatus\":true}],\"hasNextPage\":false}"));
        Activity records = Robolectric.buildActivity(com.weldalin.mzcz.mvp.view.community.pay.WithdrawRecordActivity.class).setup().get();
        await(() -> shows("提现成功"));
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) records.findViewById(R.id.refreshLayout)).autoRefresh();
        await(() -> backend.requests("GET /relation/getWithdrawRecord").size() == 2);
        com.weldalin.mzcz.Screens.settle();
        idle(1000);
        // Still one row after the refresh, so the first page was replaced, not appended.
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) records.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    // the VIP page shows the user's memberships; buying one with Alipay creates the order, the payment answers
    // unpaid, the page shows why and the user stays without a membership.
    @Test
    public void buyVipUnpaidLeavesTheUserWithoutVip() throws Exception {
        signIn();
        // One membership, type 2 and not valid, so the page shows the no-membership text.
        backend.answer("GET /user/member/myMember", reply("[{\"memberName\":\"标准会员\",\"memberType\":2,\"valid\":false,\"expireDesc\":\"\",\"memberPrivileges\":[]}]"));
        // Prices for types 1 to 3 with three goods each, where goodsId = type * 100 + i and
        // payPrice = 18 * (i + 1). Type 2's first good is therefore id 200 at 18, the one the
        // dialog offers and orders.
        StringBuilder prices = new StringBuilder("[");
        for (int type : new int[] {1, 2, 3}) {
            prices.append(type == 1 ? "" : ",").append("{\"memberType\":").append(type).append(",\"prices\":[");
            for (int i = 0; i < 3; i++) {
                prices.append(i == 0 ? "" : ",").append("{\"goodsId\":").append(type * 100 + i).append(",\"goodsName\":\"").append(i + 1)
                        .append("个月\",\"payPrice\":").append(18 * (i + 1)).append(",\"priceDesc\":\"\",\"giftDesc\":\"\"}");
            }
            prices.append("]}");
        }
        backend.answer("GET /user/member/price", reply(prices.append("]").toString()));
        VipActivity screen = Robolectric.buildActivity(VipActivity.class).setup().get();
        await(() -> shows("尚未开通会员服务"));
        await(() -> "立即购买".equals(text(screen, R.id.buy)));

        click(screen.findViewById(R.id.buy));
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        // The dialog is added as the last child of the decor view, so that slot is polled until it
        // holds a VipBuyDialog.
        await(() -> decor.getChildAt(decor.getChildCount() - 1) instanceof VipBuyDialog);
        View dialog = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(shows("支付18元购买"));
        click(dialog.findViewById(R.id.alipay));
        click(dialog.findViewById(R.id.buy));

        assertEquals("支付未完成", payAndReturn(screen));
        // With Alipay chosen the order has payType 1, and goodsId 200 is sent as a string.
        assertTrue(backend.requests().contains("POST /payment/saveOrder {\"payType\":1,\"goodsId\":\"200\",\"bizType\":1}"));
        assertTrue(shows("支付未完成"));
        // The membership list was fetched only once, when the page opened; the unpaid result does
        // not reload it.
        assertEquals(1, backend.requests().stream().filter(r -> r.startsWith("GET /user/member/myMember")).count());
        assertTrue(shows("尚未开通会员服务"));
    }

    // the main screen's update check asks the version endpoint; a newer version is offered in the update dialog
    // (this version and the new one, no progress bar yet),
    // whose upgrade button downloads the apk from the given address and opens the installer on it.
    @Test
    public void updateIsOfferedDownloadedAndInstalled() throws Exception {
        // downloadUrl points at the backend's own address, so the apk download is also served and
        // recorded there. The dialog appears, so versionCode 99999 counts as newer.
        backend.answer("GET /version/getVersionInfo", reply("{\"versionName\":\"v9.9.9\",\"versionCode\":\"99999\",\"size\":0,\"brief\":\"新的大纲视图\","
                + "\"force\":false,\"downloadUrl\":\"" + backend.url() + "files/mzcz-9.9.9.apk\"}"));
        // The apk body is only the text "APK"; the checks look at its request and file name, not
        // its content.
        backend.answer("GET /files/mzcz-9.9.9.apk", "APK");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> shows("版本 9.9.9"));
        assertTrue(shows("新的大纲视图"));
        assertTrue(requested("GET /version/getVersionInfo"));

        View upgrade = null;
        // The dialog has its own window, so every window root is searched for the upgrade button
        // and the last match is kept.
        for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.findViewById(R.id.upgrade) != null) upgrade = root.findViewById(R.id.upgrade);
        }
        // Offered: this version and the new one side by side, no progress bar until the download starts.
        assertTrue(shows("→") && shows("v9.9.9"));
        assertFalse(upgrade.getRootView().findViewById(R.id.progress).isShown());
        click(upgrade);
        Intent[] install = new Intent[1];
        // Waits for an ACTION_VIEW start, dropping any other start that is polled first.
        await(() -> (install[0] = started()) != null && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer's data path ends in the file name taken from downloadUrl.
        assertTrue(install[0].getData().getPath().endsWith("mzcz-9.9.9.apk"));
        assertTrue(requested("GET /files/mzcz-9.9.9.apk"));
        // The dialog is gone once the installer starts, while the main screen stays open.
        assertFalse(shows("版本 9.9.9"));
        assertFalse(main.isFinishing());
    }
}
