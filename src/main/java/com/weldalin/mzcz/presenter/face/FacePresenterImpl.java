/*
 * Prepares the face picker: one RECENT board, followed by one board per FaceManager package, and
 * for each board FacePage objects numbered 1 to its pageCount. Both lists are built together on an
 * IO task and handed to the view in one callback, boards before pages. saveRecentFace writes to
 * FaceRecordCache on a separate IO task and reports no result.
 */
package com.weldalin.mzcz.presenter.face;

import com.weldalin.mzcz.backup.FaceRecordCache;
import com.weldalin.mzcz.data.bean.doo.FaceBoard;
import com.weldalin.mzcz.data.bean.doo.FaceItem;
import com.weldalin.mzcz.data.bean.doo.FacePage;
import com.weldalin.mzcz.data.binder.FacePackageBinder;
import com.weldalin.mzcz.lib.face.FaceManager;
import com.weldalin.mzcz.lib.face.FacePackage;

import common.helper.async.task.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

public class FacePresenterImpl extends FaceContract.FacePresenter {

    /**
     * Faces per page, passed to each package board and to every FacePage. Pages built by an
     * earlier loadBoards keep the size that was in effect when they were created.
     */
    public int pageSize = 27;

    private List<FaceBoard> buildBoards() {
        List<FaceBoard> faceBoards = new ArrayList<>();
        faceBoards.add(FaceBoard.RECENT);
        for (FacePackage facePackage : FaceManager.getInstance().getPackages()) {
            faceBoards.add(new FaceBoard(facePackage, pageSize));
        }
        return faceBoards;
    }

    @Override
    public void loadBoards() {
        new BackgroundTask<Object[]>() {
            @Override
            public Object[] task() {
                List<FaceBoard> faceBoards = buildBoards();
                List<FacePackageBinder.FaceItem2> boardItems = new ArrayList<>(faceBoards.size());
                List<FacePage> pages = new ArrayList<>();
                for (FaceBoard faceBoard : faceBoards) {
                    addPages(pages, faceBoard);
                    boardItems.add(new FacePackageBinder.FaceItem2(faceBoard));
                }
                // Both lists travel in one Object array. Index 0 holds the board items and index 1
                // the pages, matching the casts in success.
                return new Object[]{
                        boardItems, pages
                };
            }
        }.runIO(new BackgroundTask.TaskCallback<Object[]>() {

            @Override
            public void success(Object[] data) {
                if (isViewAttached()) {
                    view.showBoards((List<FacePackageBinder.FaceItem2>)data[0], null);
                    view.showPages((List<FacePage>) data[1], null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showBoards(null, e.getMessage());
                    view.showPages(null, e.getMessage());
                }
            }
        });
    }

    @Override
    public void saveRecentFace(FaceItem faceItem) {
        new BackgroundTask<Void>() {
            @Override
            public Void task() {
                FaceRecordCache.getInstance().saveRecord(faceItem.name, faceItem.assetsPath);
                return null;
            }
        }.runIO();
    }

    private void addPages(List<FacePage> pages, FaceBoard faceBoard) {
        // Pages run from 1 through pageCount inclusive. For example, pageCount 3 adds pages 1, 2
        // and 3, while pageCount 0 adds none.
        for (int i = 1; i <= faceBoard.pageCount; i ++) {
            pages.add(new FacePage(faceBoard, i, this.pageSize));
        }
    }

}
