/*
 * Serves the volume-management screen: it lists a book's active volumes, loads a single volume and
 * deletes a volume. Each operation runs in a BackgroundTask and calls the view only while it is
 * attached. Deleting also clears the book's last-write marker when that marker points at a chapter
 * in the removed volume, and then posts a sync prompt.
 */
package com.weldalin.mzcz.book.volume;

import com.weldalin.mzcz.backup.BookChapterDao;
import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.backup.BookVolumeCache;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.data.bean.po.BookVolume;
import com.weldalin.mzcz.data.bean.vo.BookVolumeVo;
import com.weldalin.mzcz.event.EventPoster;

import common.helper.async.task.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

/**
 *  书 卷 - 管理
 */
public class BookVolumePresenter extends BookVolumeContract.Presenter {

    @Override
    public void deleteVolume(String volumeId) {
        new BackgroundTask<String>() {
            @Override
            public String task() throws Exception {
                // removeVolume returns the removed volume or null. Null means nothing matched
                // volumeId, and the thrown error reaches fail, which passes its message to the
                // view.
                BookVolume bookVolume = BookVolumeCache.getInstance().removeVolume(volumeId);
                if (bookVolume == null) {
                    throw error("卷不存在");
                }

                // The book is found through the removed volume's bookId so that its last written
                // chapter can be compared with the deleted volume.
                Book book = BookDao.getInstance().findByBookId(bookVolume.bookId);
                BookChapter matched = BookChapterDao.getInstance().findFirstDownloadedByChapterId(book.lastWriteBookChapterId);
                // the last written chapter belonged to the deleted volume
                if (matched != null && matched.bookVolumeId.equals(bookVolume.bookVolumeId)) {
                    // Both fields return to their defaults together, and updateWithDefaults
                    // persists them so the book no longer points into the removed volume.
                    book.setToDefault("lastWriteBookTime");
                    book.setToDefault("lastWriteBookChapterId");
                    BookDao.getInstance().updateWithDefaults(book);
                }
                EventPoster.postSyncPromptIfWifi();
                // Returns the requested id, which success passes to view.delete as the deleted id.
                return volumeId;
            }
        }.runIO(new BackgroundTask.TaskCallback<String>() {
            @Override
            public void success(String result) {
                if (BookVolumePresenter.this.isViewAttached()) view.delete(result, null);
            }

            @Override
            public void fail(Throwable error) {
                if (BookVolumePresenter.this.isViewAttached()) view.delete(null, error.getMessage());
            }
        });
    }

    @Override
    public void loadVolume(String volumeId) {
        new BackgroundTask<BookVolumeVo>() {
            @Override
            public BookVolumeVo task() throws Exception {
                // A null lookup result makes the field reads below throw, which ends in fail and a
                // null view update.
                BookVolume volume = BookVolumeCache.getInstance().findActiveVolumeByVolumeId(volumeId);
                BookVolumeVo data = new BookVolumeVo();
                data.id = volume.bookVolumeId;
                data.name = volume.title;
                data.intro = volume.intro;
                return data;
            }
        }.runIO(new BackgroundTask.TaskCallback<BookVolumeVo>() {
            @Override
            public void success(BookVolumeVo result) {
                if (BookVolumePresenter.this.isViewAttached()) view.showBookVolume(result);
            }

            @Override
            public void fail(Throwable error) {
                // The view method takes no error text, so null is the only sign of failure and the
                // error's message is not passed on.
                if (BookVolumePresenter.this.isViewAttached()) view.showBookVolume(null);
            }
        });
    }

    @Override
    public void loadVolumes(String bookId) {
        new BackgroundTask<List<BookVolumeVo>>() {
            @Override
            public List<BookVolumeVo> task() throws Exception {
                // Unlike the ordering screen's list, these items carry no chapter count, only id,
                // name and intro.
                List<BookVolume> list = BookVolumeCache.getInstance().findActiveVolumesAsc(bookId);
                List<BookVolumeVo> data = new ArrayList<>(list.size());
                for (BookVolume volume : list) {
                    BookVolumeVo vo = new BookVolumeVo();
                    vo.id = volume.bookVolumeId;
                    vo.name = volume.title;
                    vo.intro = volume.intro;
                    data.add(vo);
                }
                return data;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<BookVolumeVo>>() {
            @Override
            public void success(List<BookVolumeVo> data) {
                if (BookVolumePresenter.this.isViewAttached()) view.showBookVolumes(data, null);
            }

            @Override
            public void fail(Throwable error) {
                if (BookVolumePresenter.this.isViewAttached()) view.showBookVolumes(null, error.getMessage());
            }
        });
    }
}
