/*
 * A named TypeToken subclass that keeps the ArrayList<EditorPicture> type argument available to
 * Gson at runtime.
 */
package com.weldalin.mzcz.mvp.view.write.article.write;

import com.google.gson.reflect.TypeToken;
import com.weldalin.mzcz.data.bean.doo.EditorPicture;

import java.util.ArrayList;

/**
 * 写文章图片集合序列化类型
 *
 */
class PictureListType extends TypeToken<ArrayList<EditorPicture>> {
    final EditorJsBridge bridge;

    PictureListType(EditorJsBridge bridge) {
        this.bridge = bridge;
    }
}
