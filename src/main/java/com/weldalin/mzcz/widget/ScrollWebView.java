package com.weldalin.mzcz.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

import java.util.Map;

public class ScrollWebView extends WebView {

    /**
     * Builds a context from a new Configuration. Every constructor hands this wrapper to the
     * WebView instead of the context it was given.
     */
    public static Context createConfigContext(Context context) {
        Configuration configuration = new Configuration();
        return context.createConfigurationContext(configuration);
    }

    public ScrollWebView(Context context) {
        super(createConfigContext(context));
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(createConfigContext(context), attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defaultStyle) {
        super(createConfigContext(context), attrs, defaultStyle);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defaultStyle, boolean privateBrowsing) {
        super(createConfigContext(context), attrs, defaultStyle, privateBrowsing);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defaultStyle, Map<String, Object> javaScriptInterfaces, boolean privateBrowsing) {
        super(createConfigContext(context), attrs, defaultStyle, javaScriptInterfaces, privateBrowsing);
    }

    /**
     * Super runs first, and then the listener hears of every scroll change. A null listener means
     * no callback.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    private OnScrollChangeListener scrollChangeListener = null;

    /**
     * Only one listener is held: a new call replaces it and null removes it. This overloads View's
     * setter by parameter type, so the two kinds of listener are kept separately.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    public interface OnScrollChangeListener {
        /**
         * Called when the scroll position of a view changes.
         *
         * @param v The view whose scroll position has changed.
         * @param scrollX Current horizontal scroll origin.
         * @param scrollY Current vertical scroll origin.
         * @param oldScrollX Previous horizontal scroll origin.
         * @param oldScrollY Previous vertical scroll origin.
         */
        void onScrollChange(WebView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
