/*
 * Builds the face items for one FacePage on an IO background task and delivers them to the view.
 * The RECENT board reads its items from FaceRecordCache records. Any other board takes one page
 * slice of its package's faces from FaceManager and then appends a delete entry. Results and
 * errors are dropped if the view has detached.
 */
package com.weldalin.mzcz.presenter.face;

import com.weldalin.mzcz.backup.FaceRecordCache;
import com.weldalin.mzcz.data.bean.doo.FaceBoard;
import com.weldalin.mzcz.data.bean.doo.FaceDelete;
import com.weldalin.mzcz.data.bean.doo.FaceItem;
import com.weldalin.mzcz.data.bean.doo.FacePage;
import com.weldalin.mzcz.data.bean.po.FaceRecord;
import com.weldalin.mzcz.lib.face.FaceItem2;
import com.weldalin.mzcz.lib.face.FaceManager;
import com.weldalin.mzcz.util.collection.CollectionUtils;

import common.helper.async.task.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

public class FaceItemsLoader extends FaceItemsContract.FaceItemsPresenter {

    /**
     * Created lazily on the first non-recent page and reused after that, so every such page ends
     * with the same FaceDelete instance.
     */
    private FaceDelete deleteEntry;

    @Override
    public void loadItems(FacePage facePage) {
        new BackgroundTask<List<FaceItem>>() {
            @Override
            public List<FaceItem> task() {
                List<FaceItem> faceItems = new ArrayList<>();
                if (facePage.faceBoard == FaceBoard.RECENT) {
                    for (FaceRecord faceRecord : FaceRecordCache.getInstance().findRecentRecords()) {
                        faceItems.add(new FaceItem(faceRecord.name, faceRecord.path));
                    }
                } else {
                    if (deleteEntry == null) {
                        deleteEntry = new FaceDelete();
                    }
                    List<FaceItem2> faces = FaceManager.getInstance().getFaces(facePage.faceBoard.facePackage);
                    // The page number and size come from the FacePage. FacePresenterImpl numbers
                    // pages from 1 and sets each page's size from its pageSize.
                    for (FaceItem2 item2 : CollectionUtils.paginate(faces, facePage.page, facePage.pageSize)) {
                        faceItems.add(new FaceItem(item2.text, item2.path));
                    }
                    faceItems.add(deleteEntry);
                }
                return faceItems;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<FaceItem>>() {
            @Override
            public void success(List<FaceItem> data) {
                if (isViewAttached()) view.showItems(data, null);
            }

            @Override
            public void fail(Throwable e) {
                // On failure the view gets a null list plus the exception message.
                if (isViewAttached()) view.showItems(null, e.getMessage());
            }
        });
    }
}
