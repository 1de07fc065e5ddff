/*
 * Backs the volume-ordering screen. It loads a book's active volumes with a chapter count for
 * each, and writes a new order back once the user has rearranged them. Both steps run in a
 * BackgroundTask and call the view only while it is attached. A save also posts a sync prompt
 * through EventPoster.
 */
package com.weldalin.mzcz.book.volume;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.backup.BookChapterDao;
import com.weldalin.mzcz.backup.BookVolumeCache;
import com.weldalin.mzcz.data.bean.po.BookVolume;
import com.weldalin.mzcz.data.bean.vo.BookVolumeVo;
import com.weldalin.mzcz.event.EventPoster;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

/**
 *  书 卷 - 排序
 */
public class BookVolumeListPresenter extends BookVolumeListContract.Presenter {

    @Override
    public void saveVolumeOrder(List<BookVolumeVo> data) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() {
                // Sort keys step by 100 from the list position: three volumes get 0, 100 and 200,
                // so the first item in data sorts first.
                int order = 0;
                for (BookVolumeVo vo : data) {
                    BookVolumeCache.getInstance().updateSort(vo.id, order*100);
                    order++;
                }
                // Posted once, after every sort update has been written.
                EventPoster.postSyncPromptIfWifi();
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                if (BookVolumeListPresenter.this.isViewAttached()) view.save(null);
            }

            @Override
            public void fail(Throwable error) {
                if (BookVolumeListPresenter.this.isViewAttached()) view.save(error.getMessage());
            }
        });
    }

    @Override
    public void loadVolumes(String bookId) {
        new BackgroundTask<List<BookVolumeVo>>() {
            @Override
            public List<BookVolumeVo> task() {
                // The view shows the volumes in the order this returns them.
                List<BookVolume> list = BookVolumeCache.getInstance().findActiveVolumesAsc(bookId);
                List<BookVolumeVo> data = new ArrayList<>(list.size());
                for (BookVolume volume : list) {
                    BookVolumeVo vo = new BookVolumeVo();
                    vo.id = volume.bookVolumeId;
                    vo.name = volume.title;
                    vo.intro = volume.intro;

                    // Runs one pending-chapter query per volume and formats the number into the
                    // book_volume_chapter_count string resource.
                    int pending = BookChapterDao.getInstance().countPendingByVolume(volume.bookVolumeId);
                    vo.count = getContext().getString(R.string.book_volume_chapter_count, pending);

                    data.add(vo);
                }
                return data;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<BookVolumeVo>>() {
            @Override
            public void success(List<BookVolumeVo> data) {
                if (BookVolumeListPresenter.this.isViewAttached()) view.showBookVolumes(data, null);
            }

            @Override
            public void fail(Throwable error) {
                if (BookVolumeListPresenter.this.isViewAttached()) view.showBookVolumes(null, error.getMessage());
            }
        });
    }
}
