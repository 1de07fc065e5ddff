package com.weldalin.mzcz.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import com.weldalin.mzcz.backend.LocalBackend;
import com.weldalin.mzcz.data.bean.vo.VipOrderVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP order list pages through the backend's recharge records and asks no further once the
 * server has said the last page came.
 */
@RunWith(RobolectricTestRunner.class)
public class VipOrderTest {
    private LocalBackend backend;
    private final List<List<VipOrderVo>> pages = new ArrayList<>();

    private class OrderView extends ContextWrapper implements VipOrderContract.VipOrderView {
        OrderView() { super(RuntimeEnvironment.getApplication()); }
        @Override public void showVipOrders(List<VipOrderVo> data, String error) { pages.add(data); }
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
    public void afterTheLastPageNoMoreRequestsAreMade() throws Exception {
        VipOrderPresenterImpl presenter = new VipOrderPresenterImpl();
        presenter.attachView(new OrderView());

        presenter.loadVipOrders(1);
        com.weldalin.mzcz.Screens.await(() -> !(pages.isEmpty()));
        assertEquals(1, pages.size());
        assertEquals(1, backend.requests("GET /recharge/getRechargeRecordList").size());

        // The stand-in's page says it has no next page, so page 2 is answered at once, empty.
        presenter.loadVipOrders(2);
        assertEquals(2, pages.size());
        assertTrue(pages.get(1).isEmpty());
        assertEquals(1, backend.requests("GET /recharge/getRechargeRecordList").size());
    }
}
