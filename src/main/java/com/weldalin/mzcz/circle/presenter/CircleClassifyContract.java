/*
 * Pairs a view that receives the list of circle classifications, or null with an error message,
 * with a presenter that loads that list.
 */
package com.weldalin.mzcz.circle.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.circle.CircleClassifyDto;

import java.util.List;

public interface CircleClassifyContract {
    interface ClassifyView extends BaseView<Object> {
        void listCircleClassify(List<CircleClassifyDto> list, String msg);
    }

    abstract class ClassifyPresenter extends NetworkBasePresenter<ClassifyView, Object> {
        public abstract void listClassify();
    }
}
