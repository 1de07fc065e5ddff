/*
 * Declares the contract between a book's writing screen and its presenter: loading an outline or
 * chapter writer, switching targets, saving, deleting, managing the book's faster list and setting
 * a chapter's fee. Presenter methods return nothing; outcomes arrive through view callbacks that
 * take an err string.
 */
package com.weldalin.mzcz.backup.filebackup;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.doo.Writer;
import com.weldalin.mzcz.data.bean.doo.WriterChapter;

import java.util.List;

public interface WriterContract {
    interface WriterView extends BaseView<Object> {
        boolean showError(String err);

        /** 纲要/章节可写性 */
        void writable(boolean writable);

        void showWriter(Writer writer, String err);

        /**
         * Delivers the writer that was switched to, and outline repeats which kind was requested.
         */
        void switchTarget(Writer writer, boolean outline, String err);

        void save(String err);

        void showFaster(Diffs<String> diffs, String err);

        void createFaster(String err);

        void delete(String err);

        void onMoneyUpdate();

        /** 获取卷 */
        String getExpectVolume();

        void ok();
    }

    abstract class WriterPresenterBase extends NetworkBasePresenter<WriterView, Object> {
        public abstract void deleteWriter(Writer writer);
        public abstract void saveWriter(Writer writer);
        /**
         * Saves without any callback to the view.
         */
        public abstract void saveSilently(Writer writer);
        public abstract void markChanged();
        /**
         * targetId may be null; outline chooses an outline writer over a chapter writer.
         */
        public abstract void loadWriter(String bookId, @Nullable String targetId, boolean outline);
        public abstract void createFaster(String text);
        public abstract void switchTarget(Writer writer, @Nullable String targetId, boolean outline);
        public abstract void diffFaster(List<String> faster);
        /** 设置稿费 */
        public abstract void setMoney(WriterChapter writer, float money);
    }
}
