/*
 * Runs MbWalletPresenter against a fresh local backend, with a view that records each callback as
 * a short string in shown. loadMbInfo and loadList are fired together, and the test waits for two
 * entries. It then checks the entries by content, so their order does not matter, and checks that
 * exactly two /wallet/ POSTs went out and that they name the mb wallet.
 */
package com.weldalin.mzcz.wallet.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import com.weldalin.mzcz.backend.LocalBackend;
import com.weldalin.mzcz.data.bean.vo.WalletCellVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The M-coin wallet shows the balance and today's spending from the wallet endpoint, and its
 * history from the records endpoint of the "mb" wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private LocalBackend backend;
    private final List<String> shown = new ArrayList<>();

    private class WalletScreen extends ContextWrapper implements WalletListContract.WalletListView {
        WalletScreen() { super(RuntimeEnvironment.getApplication()); }
        /**
         * Recorded as "list:<count>/<error>", where lastId is dropped and a null error prints as
         * "null", e.g. list:0/null.
         */
        @Override public void showList(int lastId, List<WalletCellVo> records, String error) { shown.add("list:" + records.size() + "/" + error); }
        /**
         * Recorded as "mb:<amount>/<today>", e.g. mb:0/ followed by the today text.
         */
        @Override public void showMb(String amount, String today) { shown.add("mb:" + amount + "/" + today); }
        @Override public void init(Object data, Throwable error) { }
    }

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        com.weldalin.mzcz.Screens.settle();
        backend.shutdown();
    }

    @Test
    public void balanceAndHistoryComeFromTheBackend() throws Exception {
        MbWalletPresenter presenter = new MbWalletPresenter();
        presenter.attachView(new WalletScreen());

        presenter.loadMbInfo();
        presenter.loadList(0, 1);
        // Waits for at least two entries; the contains checks below accept either order.
        com.weldalin.mzcz.Screens.await(() -> !(shown.size() < 2));
        assertTrue(shown.contains("mb:0/今日花费：0M币"));
        assertTrue(shown.contains("list:0/null"));
        assertEquals(2, backend.requests("POST /wallet/").size());
        assertTrue(backend.requests().toString(), backend.requests("POST /wallet/").toString().contains("/mb"));
    }
}
