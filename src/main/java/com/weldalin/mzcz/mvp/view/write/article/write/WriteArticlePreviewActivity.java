/*
 * Shows a preview of one article in a WebView page bundled in the app's assets. onCreate requires
 * an article id in the intent extra and finishes without a layout when it is empty. initEditor
 * loads the page and, when caching is on, serves its resources from ArticleWebCache. The first
 * time the page reports full progress, it asks the presenter for the preview. showArticlePreview
 * then hands the result to PreviewJsBridge, which injects it into the page. onDestroy tears the
 * WebView down and clears the field.
 */
package com.weldalin.mzcz.mvp.view.write.article.write;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.ArticlePreviewVo;
import com.weldalin.mzcz.presenter.article.writer.PreviewContract;
import com.weldalin.mzcz.presenter.article.writer.PreviewPresenterImpl;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.WebViewUtils;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import common.helper.app.util.Logger;

/**
 * 文章预览
 *
 */
public class WriteArticlePreviewActivity extends BaseActivity<PreviewContract.PreviewView,
        PreviewContract.PreviewPresenter, Object> implements PreviewContract.PreviewView, View.OnClickListener {
    public static final String EXTRA_ARTICLE_ID = "EXTRA_ARTICLE_ID";

    private ViewGroup container;
    private WebView editor;
    private PreviewJsBridge jsBridge;

    private String articleId;

    private void initEditor() {
        editor = WebViewUtils.configure((WebView) findViewById(R.id.editor), false);
        // The bridge is exposed to page script under the name app. It is also kept in a field so
        // showArticlePreview can reuse it.
        editor.addJavascriptInterface(jsBridge = new PreviewJsBridge(this), "app");
        // 拦截资源请求并交给缓存处理
        editor.setWebViewClient(new WebViewClient() {
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                // Returning null lets the WebView fetch the resource itself, which is what happens
                // whenever caching is off.
                if (WebViewUtils.isCacheEnabled()) {
                    // The wrappers convert between the X5 WebView request and response types and
                    // the android.webkit types that ArticleWebCache uses.
                    return WebViewUtils.WebResourceResponseWrapper.wrap(ArticleWebCache.getInstance().interceptRequest(WebViewUtils.WebResourceRequestWrapper.wrap(request)));
                } else {
                    return null;
                }
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                // The URL-only variant goes through interceptUrl behind the same cache switch.
                if (WebViewUtils.isCacheEnabled()) {
                    return WebViewUtils.WebResourceResponseWrapper.wrap(ArticleWebCache.getInstance().interceptUrl(url));
                } else {
                    return null;
                }
            }
        });
        editor.setWebChromeClient(new WebChromeClient() {
            boolean pageLoaded;
            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                Logger.log("nodawang", "[" + message.messageLevel() + "] " + message.message() + '(' + message.sourceId() + ':' + message.lineNumber() + ')');
                return super.onConsoleMessage(message);
            }

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // The flag limits the preview request to the first time progress hits 100, however
                // often that repeats.
                if (progress == 100 && !pageLoaded) {
                    pageLoaded = true;
                    // 页面加载完成后只请求一次预览数据
                    presenter.loadPreview(articleId);
                }
            }
        });
        editor.loadUrl("file:///android_asset/web/html/article/index.html");
        // Registers the page URL with the WebView's own user agent string on the cache, after
        // loading has started.
        ArticleWebCache.getInstance().setPageUserAgent("file:///android_asset/web/html/article/index.html", editor.getSettings().getUserAgentString());
    }

    public static void start(Activity context, int requestCode, String articleId) {
        context.startActivityForResult(new Intent(context, WriteArticlePreviewActivity.class)
                .putExtra(EXTRA_ARTICLE_ID, articleId), requestCode);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        container = findViewById(R.id.container);
        initEditor();
    }

    public WebView getEditor() {
        return editor;
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        int id = v.getId();
        if (id == R.id.back) {// 返回
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        articleId = getIntent().getStringExtra(EXTRA_ARTICLE_ID);
        // Without an id there is nothing to preview, so the activity closes before setting its
        // layout.
        if (TextUtils.isEmpty(articleId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_write_article_preview);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // editor is null if initEditor never ran, and then there is nothing to release.
        if (editor == null) return;
        editor.clearCache(true);
        // From Lollipop on, the view is detached from container before it is destroyed. On older
        // releases it is destroyed first and removed afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            container.removeView(editor);
            editor.removeAllViews();
            editor.destroy();
        } else {
            editor.removeAllViews();
            editor.destroy();
            container.removeView(editor);
        }
        editor = null;
    }

    @Override
    public void showArticlePreview(ArticlePreviewVo vo, String error) {
        // When showError returns true, the error has been handled and nothing is loaded into the
        // page.
        if (showError(error)) return;
        jsBridge.loadArticlePreview(vo);
    }

    @Override
    protected PreviewContract.PreviewPresenter initPresenter() {
        return new PreviewPresenterImpl();
    }
}
