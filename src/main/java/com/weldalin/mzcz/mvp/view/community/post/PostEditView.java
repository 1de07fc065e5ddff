package com.weldalin.mzcz.mvp.view.community.post;

import com.weldalin.mzcz.data.bean.doo.PostArticle;
import com.weldalin.mzcz.data.bean.doo.PostAudio;
import com.weldalin.mzcz.data.bean.doo.PostPicture;
import com.weldalin.mzcz.widget.discuss.DiscussEditText;

/**
 * Des: 贴文编辑
 */
public interface PostEditView {

    /** 输入框输入内容变更 */
    void onContentWordsChange(int length);

    /** 绑定输入框 */
    void bindInput(DiscussEditText editText);
    /** 获取焦点 */
    void input();
    /** 显示图片 */
    void showPicture(PostPicture data);
    /** 删除图片 */
    void deletePicture(PostPicture data);
    /** 追加图片 */
    void appendPicture();
    /** 删除音频 */
    void deleteAudio(PostAudio data);
    /** 删除正文 */
    void deleteArticle(PostArticle data);
}
