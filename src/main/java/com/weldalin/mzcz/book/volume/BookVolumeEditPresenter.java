/*
 * Loads one volume for editing, then saves a title and intro either onto that volume or into a
 * newly created one. Both operations do their work in a BackgroundTask and call the view only
 * while it is attached. The volume field ties them together: loadVolume fills it, and saveVolume
 * updates it if set or otherwise creates a volume and keeps it. Calling loadVolume first is
 * therefore what makes a save edit an existing volume.
 */
package com.weldalin.mzcz.book.volume;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.backup.BookVolumeCache;
import com.weldalin.mzcz.data.bean.po.BookVolume;
import com.weldalin.mzcz.data.bean.vo.BookVolumeVo;
import com.weldalin.mzcz.event.EventPoster;

import common.helper.async.task.BackgroundTask;

/**
 *  书 卷 - 编辑
 */
public class BookVolumeEditPresenter extends BookVolumeEditContract.Presenter {
    /**
     * Null until loadVolume finds a volume or saveVolume creates one. After a first save, later
     * saves update that same volume instead of creating another.
     */
    private BookVolume volume;

    @Override
    public void loadVolume(String volumeId) {
        new BackgroundTask<BookVolumeVo>() {
            @Override
            public BookVolumeVo task() throws Exception {
                // Assigned before it is used so that a later saveVolume edits this volume. A null
                // lookup result makes the next line throw, and fail then passes that exception's
                // message.
                volume = BookVolumeCache.getInstance().findActiveVolumeByVolumeId(volumeId);

                BookVolumeVo data = new BookVolumeVo();
                data.id = volume.bookVolumeId;
                data.name = volume.title;
                data.intro = volume.intro;
                return data;
            }
        }.runIO(new BackgroundTask.TaskCallback<BookVolumeVo>() {
            @Override
            public void success(BookVolumeVo result) {
                if (BookVolumeEditPresenter.this.isViewAttached()) view.showBookVolume(result, null);
            }

            @Override
            public void fail(Throwable error) {
                if (BookVolumeEditPresenter.this.isViewAttached()) view.showBookVolume(null, error.getMessage());
            }
        });
    }

    @Override
    public void saveVolume(String bookId, @Nullable String volumeId, String title, String intro) {
        new BackgroundTask<String>() {
            @Override
            public String task() throws Exception {
                if (volume == null) {
                    volume = BookVolumeCache.getInstance().createUntypedVolume(bookId, title, intro);
                } else {
                    volume.title = title;
                    volume.intro = intro;
                    BookVolumeCache.getInstance().markModified(volume);
                }
                EventPoster.postSyncPromptIfWifi();
                return volume.bookVolumeId;
            }
        }.runIO(new BackgroundTask.TaskCallback<String>() {
            @Override
            public void success(String result) {
                if (BookVolumeEditPresenter.this.isViewAttached()) view.create(result, null);
            }

            @Override
            public void fail(Throwable error) {
                if (BookVolumeEditPresenter.this.isViewAttached()) view.create(null, error.getMessage());
            }
        });
    }
}
