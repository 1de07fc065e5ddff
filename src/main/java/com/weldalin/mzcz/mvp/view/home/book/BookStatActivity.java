/*
 * Shows statistics for one book in a bundled HTML page loaded into a web view. Once the page
 * finishes loading, its init() is called. The page then requests data through the two methods
 * exposed under the name app, passing a date value. Each request goes to the presenter with the
 * card's id, and the answer comes back through showBookWords or showBookDuration, which hand the
 * JSON to the page's matching setter function.
 */
package com.weldalin.mzcz.mvp.view.home.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.sellarel.fdroid.mvp.FDPresenter;
import common.helper.app.util.Logger;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.BookCardVo;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.utils.WebViewUtils;
import com.weldalin.mzcz.widget.TitleBar;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BookStatActivity extends BaseActivity implements BookStatContract.View {
    private static final String EXTRA_BOOK_CARD = "BOOK_CARD";

    private LinearLayout container;
    private WebView webView;

    /**
     * Comes from the start() extra; onCreate closes the screen when it is missing, so later code
     * can read it without checks.
     */
    private BookCardVo card;

    protected BookStatContract.Presenter newPresenter() {
        return new BookStatPresenter();
    }

    @Override
    protected FDPresenter initPresenter() {
        return newPresenter();
    }

    public static void start(Context context, BookCardVo card) {
        context.startActivity(new Intent(context, BookStatActivity.class).putExtra(EXTRA_BOOK_CARD, card));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        card = getIntent().getParcelableExtra(EXTRA_BOOK_CARD);
        if (card == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_book_stat);
    }

    /**
     * Titles the screen with the card name in book-title brackets, then adds the web view to the
     * container.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        ((TitleBar) findViewById(R.id.titleBar)).setTitleText("《" + card.name + "》");

        container = (LinearLayout) findViewById(R.id.container);

        webView = WebViewUtils.createScrollWebView(this);
        container.addView(webView);

        // Registering this activity as app exposes the two @JavascriptInterface methods below to
        // the page.
        webView.addJavascriptInterface(this, "app");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Page console output goes to the debug log as level, message and source:line.
                Logger.debug("devlog", "[" + consoleMessage.messageLevel() + "] " + consoleMessage.message() + "(" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
                return super.onConsoleMessage(consoleMessage);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // init() runs only after loading finishes, so the page's script is defined before
                // it is called.
                webView.evaluateJavascript("javascript:init()", null);
            }
        });
        // The page is read from the app's assets.
        webView.loadUrl("file:///android_asset/web/stat/book/index.html");
    }

    /** 获取字数统计信息 */
    @JavascriptInterface
    public void getBookDailyWordsCountData(int date){
        ((BookStatContract.Presenter) presenter).loadWordsCount(card.id, date);
    }
    /** 获取码字时长统计信息 */
    @JavascriptInterface
    public void getBookDailyCodeWordsTimeData(int date){
        ((BookStatContract.Presenter) presenter).loadCodeWordsTime(card.id, date);
    }

    /**
     * On error a toast is shown and the page receives nothing. Otherwise the JSON is passed to
     * setDailyWordsCountData as a single-quoted string argument.
     */
    @Override
    public void showBookWords(String json, String errMsg) {
        if (errMsg != null) {
            ToastUtils.show(this, errMsg);
            return;
        }

        webView.evaluateJavascript("javascript:setDailyWordsCountData('"+json+"')",null);
    }

    /**
     * Works like showBookWords for the writing-time data, passing it to setDailyCodeWordsTimeData.
     */
    @Override
    public void showBookDuration(String json, String errMsg) {
        if (errMsg != null) {
            ToastUtils.show(this, errMsg);
            return;
        }

        webView.evaluateJavascript("javascript:setDailyCodeWordsTimeData('"+json+"')",null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // webView is null when onCreate closed the screen early, so the lifecycle hooks check it.
        if (webView != null) {
            webView.onPause();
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
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup order depends on the version: from API 21 the view is detached before it is
        // destroyed, below that it is destroyed first; the field is then cleared.
        if (webView != null) {
            webView.clearCache(true);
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
            webView = null;
        }
    }

    @Override
    protected String getPageTitle() {
        return "书籍统计";
    }
}
