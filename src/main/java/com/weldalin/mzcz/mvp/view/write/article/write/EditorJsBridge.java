/*
 * Connects the article editor page to WriteArticleActivity in both directions. The page's script
 * calls the methods marked @JavascriptInterface. They either answer queries directly or parse the
 * JSON the page sends, post UI work to the editor view and hand the values to the activity. The
 * package-private methods go the other way: they turn editor commands into JavaScript calls run
 * with evaluateJavascript on the activity's editor WebView. All of them share one activity
 * reference and expect getEditor() to return a live WebView; only fetchArticle checks it for null.
 */
package com.weldalin.mzcz.mvp.view.write.article.write;

import android.webkit.JavascriptInterface;

import common.helper.app.util.Logger;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;

import com.weldalin.mzcz.data.bean.doo.EditorPicture;
import com.weldalin.mzcz.data.bean.doo.EditorStatus;
import com.weldalin.mzcz.data.bean.vo.ArticleWriterVo;
import com.weldalin.mzcz.data.bean.vo.WebAppVo;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.JsonUtils;
import com.weldalin.mzcz.utils.WebViewUtils;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写文章JS Bridge类
 *
 */
class EditorJsBridge {
    private WriteArticleActivity activity;

    EditorJsBridge(WriteArticleActivity activity) {
        this.activity = activity;
    }

    // java->js
    void setStrikethrough2(boolean b) {
        // The boolean is concatenated as the literal true or false, so the script reads
        // setStrikethrough(true).
        runScript("setStrikethrough(" + b + ')');
    }

    void updateTitle2(String title) {
        // The title is placed inside single quotes in the script, so its quotes are escaped first.
        title = WebViewUtils.escapeQuotes(title);
        runScript("updateTitle('" + title + "')");
    }

    void setUnderline2(boolean b) {
        runScript("setUnderline(" + b + ')');
    }

    @JavascriptInterface
    public void mz_alert(int type, String msg) {
        runOnEditor(() -> {
            // Types 0, 1 and 2 pick default, success and error styling; any other value shows
            // nothing.
            switch (type) {
                case 0:
                    SnackbarUtils.showDefault(activity, msg);
                    break;
                case 1:
                    SnackbarUtils.showSuccess(activity, msg);
                    break;
                case 2:
                    SnackbarUtils.showError(activity, msg);
                    break;
            }
        });
    }

    @JavascriptInterface
    public String mz_appinfo() {
        WebAppVo vo = WebAppVo.in(activity);
        return JsonUtils.getInstance().getWebGson().toJson(vo);
    }

    @JavascriptInterface
    public boolean mz_connect_to_internet() {
        return NetworkUtils.isNetworkAvailable(activity);
    }

    @JavascriptInterface
    public void mz_editor_change(String json) {
        runOnEditor(() -> {
            try {
                JSONObject object = new JSONObject(json);
                // Missing keys fall back to 0 for count and false for both flags. Malformed JSON
                // is only printed.
                activity.updateEditorControls(object.optInt("count"), object.optBoolean("canUndo"), object.optBoolean("canRedo"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @JavascriptInterface
    public void mz_editor_format(String json) {
        runOnEditor(() -> {
            try {
                Logger.log("nodawang", "mz_editor_format:" + json);
                EditorStatus status = JsonUtils.getInstance().getGson().fromJson(json, EditorStatus.class);
                // A parse failure, or a null status from empty input, ends in the catch and leaves
                // the controls unchanged.
                activity.applyEditorStatus(status.adapt());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @JavascriptInterface
    public void mz_look_image_list(String images) {
        runOnEditor(() -> {
            try {
                Logger.log("nodawang", "mz_look_image_list:" + images);
                // PictureListType carries the generic ArrayList<EditorPicture> type, so Gson
                // builds EditorPicture items.
                ArrayList<EditorPicture> list = JsonUtils.getInstance().getGson().fromJson(images, new PictureListType(this).getType());
                activity.previewPicture(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void runOnEditor(Runnable r) {
        // Posting queues the runnable on the editor view's UI thread, where the activity's views
        // may be touched.
        activity.getEditor().post(r);
    }

    /*
     * java to javascript.
     */

    private void runScript(String script) {
        activity.getEditor().evaluateJavascript("javascript:" + script, null);
    }

    void loadArticle(ArticleWriterVo vo) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("type", 0);
        o.put("title", vo.title);
        // 对json格式String进行编码
        String content = JSONObject.quote(vo.content);
        // 特殊字符编码处理，去除字符串首位的"字符
        content = content.substring(1, content.length() - 1);
        // A content of a"b becomes a\"b after quote and trimming, and o.toString escapes it again
        // to a\\\"b. The page therefore receives the text escaped twice.
        o.put("content", content);
        // 文章是否为已发布模式
        o.put("released", vo.publish);
        String json = o.toString();
        Logger.log("nodawang", "json:" + json);
        activity.getEditor().evaluateJavascript("javascript:setArticle('" + WebViewUtils.escapeQuotes(json) + "')", null);
    }

    void fetchArticle() {
        WebView editor = activity.getEditor();
        if (editor == null) return;
        // The callback receives the script's return value as a JSON string. If a key is missing,
        // getString or getInt throws and saveArticle is not called.
        editor.evaluateJavascript("javascript:getArticle()", result -> {
            try {
                JSONObject obj = new JSONObject(result);
                activity.saveArticle(
                        obj.getString("title"),
                        obj.getString("content"),
                        obj.getInt("count"),
                        obj.getString("summary"),
                        obj.getString("firstImage")
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    void setAlign2(String align) {
        runScript("setAlign('" + align + "')");
    }

    void setBackground(boolean b) {
        // True sends a fixed color string to setBg and false sends an empty one.
        String color = b ? "#ffe589" : "";
        runScript("setBg('" + color + "')");
    }

    void setBulletList2(boolean b) {
        runScript("setBulletList(" + b + ')');
    }

    void setPictureList(List<EditorPicture> list) {
        String img = JsonUtils.getInstance().getGson().toJson(list);
        img = WebViewUtils.escapeQuotes(img);
        // Gson writes the list as a JSON array. The second argument is false here and true in
        // setPictureArray.
        runScript("setImageList('" + img + "', false)");
    }

    void setPictureArray(EditorPicture[] images) {
        String img = JsonUtils.getInstance().getGson().toJson(images);
        img = WebViewUtils.escapeQuotes(img);
        runScript("setImageList('" + img + "', true)");
    }

    void redo2() {
        runScript("redo()");
    }

    void undo2() {
        runScript("undo()");
    }

    void setEditorEnabled(boolean enable) {
        runScript("editorEnable(" + enable + ")");
    }

    void insertDividerLine2() {
        runScript("insertDividerLine()");
    }

    void setItalic2(boolean b) {
        runScript("setItalic(" + b + ')');
    }

    void setBold2(boolean b) {
        runScript("setBold(" + b + ")");
    }

    void setFontSize(int size) {
        runScript("setSize(" + size + ")");
    }

    void queryImageCount(ValueCallback<String> callback) {
        // The result arrives later in callback, as the string evaluateJavascript returns.
        activity.getEditor().evaluateJavascript("javascript:getImageCount()", callback);
    }
}
