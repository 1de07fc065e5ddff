/*
 * Connects the article preview page to WriteArticlePreviewActivity. The page calls the
 * @JavascriptInterface methods for alerts, app info and network state, and loadArticlePreview
 * pushes one article into the page. The article JSON encodes content the same way as the editor
 * bridge, but uses type 1 and adds a date and a userInfo object for the signed-in user.
 */
package com.weldalin.mzcz.mvp.view.write.article.write;

import android.webkit.JavascriptInterface;

import common.helper.app.util.Logger;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.data.bean.vo.ArticlePreviewVo;
import com.weldalin.mzcz.data.bean.vo.WebAppVo;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.JsonUtils;
import com.weldalin.mzcz.utils.WebViewUtils;

import org.json.JSONObject;

public class PreviewJsBridge {
    private WriteArticlePreviewActivity activity;

    public PreviewJsBridge(WriteArticlePreviewActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void mz_alert(int type, String msg) {
        runOnEditor(() -> {
            // Types 0, 1 and 2 map to default, success and error; other values show nothing.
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

    protected void runOnEditor(Runnable r) {
        // Runs the runnable on the editor view's UI thread so the snackbar can touch the
        // activity's views.
        activity.getEditor().post(r);
    }

    public void loadArticlePreview(ArticlePreviewVo vo) {
        try {
            JSONObject o = new JSONObject();
            o.put("title", vo.title);
            // 对json格式String进行编码
            String content = JSONObject.quote(vo.content);
            // 特殊字符编码处理，去除字符串首位的"字符
            content = content.substring(1, content.length() - 1);
            o.put("content", content);
            o.put("date", vo.time);
            o.put("type", 1);

            // If getSelf returns null, the field reads throw and the catch below drops the whole
            // preview load.
            SelfInfo self = SessionManager.getSelf();
            JSONObject u = new JSONObject();
            u.put("uuid", self.uuid);
            u.put("mz", self.mz);
            u.put("nickName", self.nickname);
            u.put("authType", self.userType);
            u.put("imageUrl", self.avatar);
            u.put("levelUrl", self.levelImage);
            o.put("userInfo", u);

            String json = o.toString();
            Logger.log("nodawang", "json:" + json);
            // The content was escaped once above and is escaped again when the object is
            // serialized. escapeQuotes is then applied before the JSON is placed inside single
            // quotes.
            activity.getEditor().evaluateJavascript("javascript:setArticle('" + WebViewUtils.escapeQuotes(json) + "')", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
