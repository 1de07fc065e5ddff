/*
 * Contract for the article editor: the presenter loads, saves, uploads and deletes an
 * ArticleWriterVo. The view gets one callback per operation with an error message, plus writable
 * to lock or unlock editing.
 */
package com.weldalin.mzcz.presenter.article.writer;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.ArticleWriterVo;

public interface WriterContract {

    interface WriterView extends BaseView<Object> {
        void showWriter(ArticleWriterVo writerVo, String errorMessage);

        void writable(boolean writable);

        void save(String errorMessage);

        /**
         * upload hands back the source string that was passed to the presenter's upload.
         */
        void upload(String source, String errorMessage);

        void delete(String errorMessage);
    }

    abstract class WriterPresenter extends NetworkBasePresenter<WriterView, Object> {

        public abstract void load(String articleId);


        /** 保存短文 */
        public abstract void save(ArticleWriterVo writerVo);

        /** 上传短文 */
        public abstract void upload(ArticleWriterVo writerVo, String source);

        /** 删除短文 */
        public abstract void delete(ArticleWriterVo writerVo);
    }
}
