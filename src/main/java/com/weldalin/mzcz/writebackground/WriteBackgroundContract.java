/*
 * Pairs a view that shows the list of writing backgrounds with an abstract presenter that loads
 * them; the view receives either the list or an error message.
 */
package com.weldalin.mzcz.writebackground;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.WriteBackgroundVo;

import java.util.List;

public interface WriteBackgroundContract {

    interface WriteBackgroundView extends BaseView<Object> {

        void showWriteBackground(List<WriteBackgroundVo> writeBackgroundVos, String errorMsg);
    }

    abstract class WriteBackgroundBasePresenter extends NetworkBasePresenter<WriteBackgroundView, Object> {

        public abstract void loadWriteBackgrounds();
    }
}
