/*
 * Keeps the signed-in user's articles in the LitePal database and sends unsent ones to the server.
 * Every query and bulk update is scoped by SessionManager.getSelf().uuid, and status 0 marks a
 * live article. Local edits clear the upload flag. uploadPendingArticles sends those rows from a
 * background thread and marks each one uploaded with its server id. upsertArticle merges rows that
 * come from the server and marks them as already uploaded.
 */
package com.weldalin.mzcz.backup;

import android.content.ContentValues;

import com.weldalin.mzcz.data.bean.dto.ArticleDto;
import com.weldalin.mzcz.data.bean.dto.ArticleUploadDto;
import com.weldalin.mzcz.data.bean.po.Article;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.mvp.model.biz.CurrentUserHolder;
import com.weldalin.mzcz.utils.DateTimeUtils;
import com.weldalin.mzcz.utils.StatusUtils;
import com.weldalin.mzcz.utils.StringUtils;
import com.weldalin.mzcz.utils.TextHelper;

import java.util.List;

import org.litepal.LitePal;

/**
 * 文章数据处理
 */
public class ArticleRepository {
    
    /**
     * The holder class gives one lazily created instance, made thread-safe by JVM class
     * initialisation.
     */
    private static class ArticleRepositoryHolder {
        private static final ArticleRepository instance = new ArticleRepository();
    }
    
    public static ArticleRepository getInstance() {
        return ArticleRepositoryHolder.instance;
    }
    
    private ArticleRepository() { }
    
    /**
     * 删除文章
     * @param article
     */
    private void removeArticle(Article article) {
        article.delete();
    }
    
    public Article findArticle(String articleId) {
        // nullToText keeps the bound articleId argument from being null; only the first match is
        // returned, or null when none exists.
        return LitePal.where("userId = ? and articleId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(articleId))
                .limit(1)
                .findFirst(Article.class);
    }
    
    /**
     * 查找草稿
     * @param articleId
     */
    public Article findDraftArticle(String articleId) {
        // Status 0 is the draft state here, as it is in findAllDrafts and findPendingUpload.
        return LitePal.where("userId = ? and articleId = ? and status = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(articleId),
                StringUtils.integerToString(0))
                .limit(1)
                .findFirst(Article.class);
    }
    
    /**
     * 查找所有草稿并排序
     * @return
     */
    public List<Article> findAllDrafts() {
        return LitePal.where("userId = ? and status = ?", SessionManager.getSelf().uuid, StringUtils.integerToString(0))
                .order("createTime desc")
                .find(Article.class);
    }
    
    /**
     * 标记为未上传
     * @param article
     * @return
     */
    public boolean markNotUploaded(Article article) {
        article.upload = false;
        article.updateTime = DateTimeUtils.currentTimeMillis();
        return updateArticle(article);
    }
    
    public boolean updateArticle(Article article) {
        // update returns the number of rows changed, so success means exactly one row with this id
        // was written and 0 rows gives false.
        return article.update(article.id) == 1;
    }
    
    public void deleteArticle(Article article) {
        removeArticle(article);
    }
    
    /**
     * 标记为已发布
     * @param articleId
     */
    public void markPublished(String articleId) {
        ContentValues cv = new ContentValues();
        cv.put("publish", true);
        // Only the publish column changes; updateTime and the upload flag are left as they are.
        LitePal.updateAll(Article.class,
                cv,
                "userId = ? and articleId = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(articleId));
    }
    
    /**
     * 拷贝值
     * @param dto
     * @param article
     */
    private void copyFromDto(ArticleDto dto, Article article) {
        article.serverId = dto.id;
        article.articleId = dto.articleUuid;
        article.title = dto.title;
        article.content = dto.content;
        article.summary = dto.intro;
        article.coverUrl = dto.imageUrl;
        article.words = dto.wordsCount;
        article.createTime = dto.createTime;
        article.updateTime = dto.updateTime;
        article.deleteTime = dto.deleteTime;
        // sort is reset to 0 on every copy, whatever the local value was.
        article.sort = 0;
        article.status = dto.status;
        article.publish = StatusUtils.isPublished(dto.publishStatus);
        article.upload = true; // 从服务器保存到本地都是已上传
    }
    
    /**
     * 保存
     * @param articleDto
     */
    public void upsertArticle(ArticleDto articleDto) {
        Article article = findArticle(articleDto.articleUuid);
        if (article != null) { // 存在
            // The test is on the stored row's status: a stored row in the deleted state is removed
            // and the DTO is not copied.
            if (article.status == Article.STATUS_DELETE) { // 已删除
                removeArticle(article); // 删除文章
            } else { // 更新文章
                copyFromDto(articleDto, article);
                updateArticle(article);
            }
        } else {
            // A DTO with status 1, the value markDeleted writes, is not inserted; any other status
            // creates a new row owned by the current user.
            if (articleDto.status != 1) { // 未被删除
                article = new Article();
                copyFromDto(articleDto, article);
                article.userId = SessionManager.getSelf().uuid;
                article.save();
            }
        }
    }
    
    public void upsertArticleDtos(List<ArticleDto> dtos) {
        for (ArticleDto dto : dtos) {
            upsertArticle(dto);
        }
    }
    
    /**
     * 保存
     * @param article
     */
    public void saveArticle(Article article) {
        article.userId = SessionManager.getSelf().uuid;
        // New rows start neither uploaded nor published, so findPendingUpload returns them while
        // their status is 0.
        article.upload = article.publish = false;
        article.save();
    }
    
    /**
     * 标记为删除
     * @param articleId
     */
    public void markDeleted(String articleId) {
        ContentValues cv = new ContentValues();
        // This is a soft delete: status 1 and a delete time are set and upload is cleared, and the
        // row stays in the table.
        cv.put("status", 1);
        cv.put("deleteTime", DateTimeUtils.currentTimeMillis());
        cv.put("upload", false);
        LitePal.updateAll(Article.class,
                cv,
                "userId = ? and articleId = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(articleId));
    }
    
    public void markUploaded(Article article, int serverId) {
        article.upload = true;
        article.serverId = serverId;
        updateArticle(article);
    }
    
    public List<Article> findPendingUpload() {
        // Pending means not uploaded and status 0; false is bound in the text form that
        // booleanToFlag produces.
        return LitePal.where("userId = ? and upload = ? and status = ?",
                SessionManager.getSelf().uuid,
                StringUtils.booleanToFlag(false),
                StringUtils.integerToString(0))
                .find(Article.class);
    }
    
    public synchronized void uploadPendingArticles() {
        // The synchronized check and set of syncing stop a second call from starting another
        // worker while one is running; calls made while CurrentUserHolder reports a current user
        // return at once.
        if (CurrentUserHolder.hasCurrentUser() || syncing) {
            return;
        }
        syncing = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    // Any exception, whether from the network check or from an upload, ends the
                    // loop; articles already handled stay marked uploaded and the rest stay
                    // pending for the next call.
                    NetworkUtils.checkNetwork();
                    List<Article> articles = getInstance().findPendingUpload();
                    for (Article article : articles) {
                        ArticleUploadDto dto = new ArticleUploadDto(article);
                        Integer serverId = MzczApiService.getInstance().uploadArticle(dto);
                        getInstance().markUploaded(article, serverId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // syncing is cleared after the catch, so a later call can start a new pass even
                // after a failure.
                syncing = false;
            }
        }.start();
    }
    
    private boolean syncing;
    
    public Article createArticle(String title, String content, String intro, String imageUrl) {
        Article article = new Article();
        article.serverId = 0;
        // serverId stays 0 until markUploaded stores the id returned by the server.
        article.articleId = TextHelper.randomUuid();
        article.title = title;
        article.content = content;
        article.summary = intro;
        article.coverUrl = imageUrl;
        // The word count starts at 0 whatever the length of the content.
        article.words = 0;
        article.createTime = DateTimeUtils.currentTimeMillis();
        article.updateTime = article.createTime;
        article.deleteTime = null;
        article.sort = 0;
        article.status = Article.STATUS_NORMAL;
        // saveArticle fills in userId and clears upload and publish before saving.
        saveArticle(article);
        
        return article;
    }
    
    public boolean updateArticleContent(String articleId, String title, String content, int words, String intro, String imageUrl) {
        ContentValues cv = new ContentValues();
        cv.put("title", title);
        cv.put("content", content);
        cv.put("words", words);
        cv.put("summary", intro);
        cv.put("coverUrl", imageUrl);
        // Clearing upload lets findPendingUpload pick the row up again; the result is true when at
        // least one row matched.
        cv.put("upload", false);
        cv.put("updateTime", DateTimeUtils.currentTimeMillis());
        return LitePal.updateAll(Article.class,
                cv,
                "userId = ? and articleId = ?",
                SessionManager.getSelf().uuid,
                StringUtils.nullToText(articleId)
        ) > 0;
    }
}
