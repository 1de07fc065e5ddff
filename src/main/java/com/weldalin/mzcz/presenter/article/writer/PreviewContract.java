/*
 * Contract for previewing an article: the presenter loads it by id, and the view receives an
 * ArticlePreviewVo together with an error message.
 */
package com.weldalin.mzcz.presenter.article.writer;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.ArticlePreviewVo;

public interface PreviewContract {

    interface PreviewView extends BaseView<Object> {
        void showArticlePreview(ArticlePreviewVo previewVo, String errorMessage);
    }

    abstract class PreviewPresenter extends NetworkBasePresenter<PreviewView, Object> {

        public abstract void loadPreview(String articleId);
    }
}
