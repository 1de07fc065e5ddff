package com.sellarel.fdroid.mvp;

import static com.weldalin.mzcz.Screens.await;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A page's first show comes after its presenter's first load has reached init: pages set up in init what their
 * first show uses (CommunityCircleFragment's tabs pager, whose tabs the first show asks for).
 */
@RunWith(RobolectricTestRunner.class)
public class PageFirstShowTest {

    /** A page whose data takes a while to load (a slow device), recording init and its shows. */
    public static class Page extends FDLayoutFragment<Page, FDPresenter<Page, String>, String> implements FDView<String> {
        final List<String> calls = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initView(View view, @Nullable Bundle savedInstanceState) {
        }

        @Override
        protected FDPresenter<Page, String> initPresenter() {
            return new FDPresenter<Page, String>() {
                @Override
                protected String loadData(boolean refresh) throws Exception {
                    Thread.sleep(300);
                    return "data";
                }
            };
        }

        @Override
        protected Dialog createLoadingDialog(String tips) {
            return null;
        }

        @Override
        public void init(@Nullable String data, @Nullable Throwable error) {
            calls.add("init " + data);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            calls.add("shown " + visible);
        }
    }

    @Test
    public void aPageIsFirstShownOnceItsDataReachedInit() throws Exception {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = new Page();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        await(() -> page.calls.size() == 2);
        assertEquals(List.of("init data", "shown true"), page.calls);
    }
}
