/*
 * Loads a draft article by id on a background thread and copies its id, title, content and update
 * time into an ArticlePreviewVo. A loading indicator is shown while the task runs. If no draft
 * matches, the task throws and the view gets a null preview with that message; otherwise it gets
 * the preview with a null error.
 */
package com.weldalin.mzcz.presenter.article.writer;

import com.weldalin.mzcz.data.bean.po.Article;
import com.weldalin.mzcz.data.bean.vo.ArticlePreviewVo;
import com.weldalin.mzcz.backup.ArticleRepository;

import common.helper.async.task.BackgroundTask;

public class PreviewPresenterImpl extends PreviewContract.PreviewPresenter {

    @Override
    public void loadPreview(final String id) {
        new BackgroundTask<ArticlePreviewVo>() {
            @Override
            public ArticlePreviewVo task() throws Exception {
                Article article = ArticleRepository.getInstance().findDraftArticle(id);
                if (article == null) {
                    throw error("短文不存在");
                }

                ArticlePreviewVo previewVo = new ArticlePreviewVo();
                previewVo.articleId = article.articleId;
                previewVo.title = article.title;
                previewVo.content = article.content;
                // The preview's time is the article's last update time, not its creation time.
                previewVo.time = article.updateTime;
                return previewVo;
            }
        }.runIO(new BackgroundTask.TaskCallback<ArticlePreviewVo>() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void success(ArticlePreviewVo data) {
                // The view is only called while attached, so a result that arrives after it has
                // gone is dropped.
                if (isViewAttached()) {
                    view.showArticlePreview(data, null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.showArticlePreview(null, t.getMessage());
                }
            }
        });
    }
}
