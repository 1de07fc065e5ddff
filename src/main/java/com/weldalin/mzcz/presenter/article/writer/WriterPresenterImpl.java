/*
 * Backs the article editor: each operation runs on a background thread, reads or writes the local
 * article store through ArticleRepository, and reports to the view through the matching callback,
 * with a null error on success or the exception's message on failure. The same ArticleWriterVo
 * passes through load, save, upload and delete. Save and upload write the new article id, server
 * id and upload flag back into that object, so the view's copy stays in step with storage. Saving
 * clears the upload flag, and upload sends the stored article rather than the object passed in, so
 * edits must be saved before they are uploaded.
 */
package com.weldalin.mzcz.presenter.article.writer;

import android.text.TextUtils;

import com.weldalin.mzcz.data.bean.dto.ArticleUploadDto;
import com.weldalin.mzcz.data.bean.po.Article;
import com.weldalin.mzcz.data.bean.vo.ArticleWriterVo;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backup.ArticleRepository;
import com.weldalin.mzcz.mvp.model.api.ApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.mvp.model.biz.CurrentUserHolder;

import common.helper.async.task.BackgroundTask;
import common.helper.async.result.VoidResult;

public class WriterPresenterImpl extends WriterContract.WriterPresenter {

    /**
     * 删除所有空白字符
     */
    private String removeWhitespace(String text) {
        // \\s removes every whitespace character, not only those at the ends: "My Title" becomes
        // "MyTitle" and "  " becomes empty.
        return text.replaceAll("\\s", "");
    }

    @Override
    public void save(ArticleWriterVo writerVo) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // Saves are serialised on the presenter, so a second save of a new article waits
                // until the first has set articleId and then updates instead of creating a
                // duplicate.
                synchronized (WriterPresenterImpl.this) {
                    writerVo.title = removeWhitespace(writerVo.title);
                    if (TextUtils.isEmpty(writerVo.title)) {
                        // A title that is empty after stripping, such as one of only spaces, is
                        // saved as this placeholder.
                        writerVo.title = "尚未添加标题";
                    }
                    if (writerVo.articleId == null) {
                        // A null articleId means the article has never been saved; the new id and
                        // the store's upload flag are copied back so later saves take the update
                        // path.
                        Article article = ArticleRepository.getInstance().createArticle(writerVo.title, writerVo.content, writerVo.summary, writerVo.coverUrl);
                        writerVo.articleId = article.articleId;
                        writerVo.upload = article.upload;
                    }
                    else {
                        // words is only passed on update; a false return from the store fails the
                        // save.
                        if (!ArticleRepository.getInstance().updateArticleContent(writerVo.articleId, writerVo.title, writerVo.content, writerVo.words, writerVo.summary, writerVo.coverUrl)) {
                            throw error("保存失败");
                        }
                        // Any saved change makes the article count as not uploaded until upload
                        // runs again.
                        writerVo.upload = false;
                    }
                    return VoidResult.INSTANCE;
                }
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                if (isViewAttached()) {
                    view.save(null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.save(t.getMessage());
                }
            }
        });
    }

    @Override
    public void load(final String id) {
        new BackgroundTask<ArticleWriterVo>() {
            @Override
            public ArticleWriterVo task() throws Exception {
                ArticleWriterVo d = new ArticleWriterVo();
                // New and existing articles alike get the current session user's uuid.
                d.userId = SessionManager.getSelf().uuid;
                // A null id opens a blank editor with no articleId, so the first save creates the
                // article.
                if (id == null) {
                    d.title = "";
                    d.content = "";
                    d.summary = "";
                    d.words = 0;
                    d.publish = false;
                    d.upload = false;
                }
                else {
                    Article article = ArticleRepository.getInstance().findDraftArticle(id);
                    if (article == null) {
                        throw error("短文不存在");
                    }
                    d.serverId = article.serverId;
                    d.articleId = article.articleId;
                    // The title is stripped here the same way save strips it, so the editor never
                    // shows whitespace in it.
                    d.title = removeWhitespace(article.title);
                    d.content = article.content;
                    d.summary = article.summary;
                    d.coverUrl = article.coverUrl;

                    d.words = article.words;

                    d.publish = article.publish;
                    d.upload = article.upload;
                }
                return d;
            }
        }.runIO(new BackgroundTask.TaskCallback<ArticleWriterVo>() {
            @Override
            public void success(ArticleWriterVo data) {
                if (isViewAttached()) {
                    view.showWriter(data, null);
                    // Editing is turned off in start and only turned back on after a successful
                    // load; fail leaves it off.
                    view.writable(true);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.showWriter(null, t.getMessage());
                }
            }

            @Override
            public void start() {
                if (isViewAttached()) {
                    view.writable(false);
                }
            }
        }, view);
    }

    @Override
    public void upload(ArticleWriterVo vo, String source) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                if (CurrentUserHolder.hasCurrentUser()) {
                    return VoidResult.INSTANCE;
                }
                //先检查网络
                NetworkUtils.checkNetwork();

                //本地找不到短文时报错
                Article article = ArticleRepository.getInstance().findDraftArticle(vo.articleId);
                if (article == null) {
                    throw new Exception("短文不存在");
                }
                //上传后记录服务端id
                Integer serverId = ApiService.getInstance().uploadArticle(new ArticleUploadDto(article));
                ArticleRepository.getInstance().markUploaded(article, serverId);
                vo.serverId = serverId;
                vo.upload = true;
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void success(VoidResult voidResult) {
                if (isViewAttached()) {
                    view.upload(source, null);
                }
            }

            @Override
            public void fail(Throwable throwable) {
                if (isViewAttached()) {
                    view.upload(source, throwable.getMessage());
                }
            }
        });
    }

    @Override
    public void delete(ArticleWriterVo vo) {
        new BackgroundTask<VoidResult>(){

            @Override
            public VoidResult task() throws Exception {
                // An article that was never saved has no id, so delete succeeds without doing
                // anything.
                if (vo.articleId != null ) {
                    Article article = ArticleRepository.getInstance().findDraftArticle(vo.articleId);
                    if (article == null) {
                        throw new Exception("短文不存在");
                    }
                    //只有已经上传的才需要调用删除接口
                    if (article.upload) {
                        ApiService.getInstance().removeArticle(article.articleId);
                    }
                    //删除本地数据
                    ArticleRepository.getInstance().deleteArticle(article);
                }
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void success(VoidResult voidResult) {
                if (isViewAttached()) {
                    view.delete(null);
                }
            }

            @Override
            public void fail(Throwable throwable) {
                if (isViewAttached()) {
                    view.delete(throwable.getMessage());
                }
            }
        });
    }
}
