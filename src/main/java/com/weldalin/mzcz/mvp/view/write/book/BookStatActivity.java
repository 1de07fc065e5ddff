/*
 * Shows one book's statistics in a web page bundled with the app. The activity creates a WebView
 * at runtime and exposes itself to the page's scripts as app. When the page finishes loading, it
 * starts a full sync and calls the page's init function. The page asks for data through the two
 * JavascriptInterface methods with a day count, the presenter loads it, and showBookDuration and
 * showBookWords push the results back by running script calls. The WebView follows the activity's
 * pause, resume and destroy, and may be null, so every use checks it first.
 */
package com.weldalin.mzcz.mvp.view.write.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import common.helper.app.util.Logger;
import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.BookCardVo;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.WebViewUtils;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.TextDialog;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import me.jessyan.autosize.internal.CancelAdapt;

public class BookStatActivity extends BaseActivity<
        BookStatContract.BookStatView,
        BookStatContract.BookStatPresenter,
        Object> implements
        BookStatContract.BookStatView, View.OnClickListener, CancelAdapt {

    private static final String EXTRA_BOOK_CARD = "BOOK_CARD";

    public static void start(Context context, BookCardVo book) {
        context.startActivity(
                new Intent(context, BookStatActivity.class)
                        .putExtra(EXTRA_BOOK_CARD, book)
        );
    }
    private LinearLayout container;
    private WebView webView;
    private BookCardVo bookCard;

    @Override
    protected BookStatContract.BookStatPresenter initPresenter() {
        return new BookStatPresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a book card there is nothing to show, so the screen ends before any layout is
        // set.
        bookCard = getIntent().getParcelableExtra(EXTRA_BOOK_CARD);
        if (bookCard == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_book_stat);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("《" + bookCard.name + "》");
        titleBar.addRightIcon(R.drawable.selector_help).setOnClickListener(this);

        // WebView
        container = findViewById(R.id.container);
        webView = WebViewUtils.createScrollWebView(this);
        // If a WebView cannot be created, the screen shows a message and leaves, and neither the
        // script bridge nor the page is set up.
        if (webView == null) {
            // 无法创建WebView时提示并退出
            ToastUtils.show(this, getString(R.string.init_fail));
            onBackPressed();
            return;
        }
        container.addView(webView);
        // Page scripts reach the annotated methods below through the name app.
        webView.addJavascriptInterface(this, "app");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Forwards the page's console output to the log with its level, source and line.
                Logger.log("webdev", "[" + consoleMessage.messageLevel() + "] " + consoleMessage.message() + "(" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
                return super.onConsoleMessage(consoleMessage);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs each time a page finishes loading, before the page's init function is
                // called.
                SyncManager.getInstance().startFullSync();
                view.evaluateJavascript("javascript:init()", null);
            }
        });
        webView.loadUrl("file:///android_asset/web/stat/book/index.html");
    }

    @Override
    public void onClick(View view) {
        if (ViewUtils2.isFastClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.titleRight:
                TextDialog.newInstance("书籍统计说明", "　　书籍统计仅统计当前书籍的相关数据。其中，每日书籍字数变化包含复制字数，计算的是书籍总字数变化情况，不仅仅是码字字数。", "知道了").show(getSupportFragmentManager());
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.clearCache(true);
            // On newer API levels the WebView is detached from its container before being
            // destroyed; on older ones it is destroyed first and detached afterwards.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (container != null) {
                    container.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
            } else {
                webView.removeAllViews();
                webView.destroy();
                if (container != null) {
                    container.removeView(webView);
                }
            }
            // Null marks the WebView as gone, so later result callbacks skip it.
            webView = null;
        }
    }

    @JavascriptInterface
    public void getBookDailyCodeWordsTimeData(int days) {
        presenter.requestBookDuration(bookCard.id, days);
    }

    @Override
    public void showBookDuration(String today, int todayDuration, String msg) {
        if (msg != null) {
            SnackbarUtils.showError(this, msg);
        } else {
            if (webView != null) {
                // Builds a call such as setDailyCodeWordsTimeData('t',30) for today t and a
                // duration of 30, with today placed inside single quotes as it is.
                webView.evaluateJavascript("javascript:setDailyCodeWordsTimeData('" + today + "'," + todayDuration + ")", null);
            }
        }
    }

    @JavascriptInterface
    public void getBookDailyWordsCountData(int days) {
        presenter.requestBookWords(bookCard.id, days);
    }

    @Override
    public void showBookWords(String today, int totalWordsNumber, String msg) {
        if (msg != null) {
            SnackbarUtils.showError(this, msg);
        } else {
            if (webView != null) {
                webView.evaluateJavascript("javascript:setDailyWordsCountData('" + today + "'," + totalWordsNumber + ")", null);
            }
        }
    }

}
