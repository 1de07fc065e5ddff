/*
 * Builds the view object for one inspiration on an IO background task. It reads the pending record
 * from InspirationCache and resolves its stored theme into a Theme. It then delivers either that
 * object or the failure message to the view, if the view is still attached.
 */
package com.weldalin.mzcz.mvp.view.write.inspiration;

import com.weldalin.mzcz.backup.InspirationCache;
import com.weldalin.mzcz.data.bean.po.Inspiration;
import com.weldalin.mzcz.data.bean.vo.InspirationVo;
import common.helper.async.task.BackgroundTask;

public class InspirationDisplayPresenter extends InspirationContract.InspirationPresenter {
    
    @Override
    public void loadInspiration(String inspirationId) {
        new BackgroundTask<InspirationVo>() {
            @Override
            public InspirationVo task() {
                Inspiration inspiration = InspirationCache.getInstance().findPendingByInspirationId(inspirationId);
                InspirationVo inspirationVo = new InspirationVo();
                inspirationVo.inspirationId = inspiration.inspirationId;
                inspirationVo.content = inspiration.content;
                // The stored theme value is turned into a full Theme, which carries the head and
                // body colours the display fragment parses.
                inspirationVo.theme = Inspiration.Theme.getTheme(inspiration.theme);
                return inspirationVo;
            }
        }.runIO(new BackgroundTask.TaskCallback<InspirationVo>() {
            @Override
            public void success(InspirationVo inspiration) {
                // The view may have gone while the task ran, so each callback checks
                // isViewAttached before touching it.
                if (isViewAttached()) {
                    view.showInspiration(inspiration, null);
                }
            }
    
            @Override
            public void fail(Throwable e) {
                if(isViewAttached()) {
                    // If e.getMessage() is null, the view receives a null error and takes its
                    // success branch with a null inspiration.
                    view.showInspiration(null, e.getMessage());
                }
            }
        });
    }
}
