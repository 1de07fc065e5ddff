/*
 * Declares the view callbacks and presenter operations for a paged list of circle applications
 * that can be deleted or recalled; each callback's message is null on success and holds the error
 * text on failure.
 */
package com.weldalin.mzcz.circle.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.circle.CircleApplyListDto;

import java.util.List;

public interface CircleApplyContract {
    interface CircleApplyView extends BaseView<Object> {

        void circleApplyListResult(List<CircleApplyListDto> list, String msg);

        void deleteCircleApplyResult(String msg);

        /**
         * Receives the application object returned by the recall request on success, or null with
         * the error text.
         */
        void recallCircleApplyResult(CircleApplyListDto dto, String msg);
    }

    abstract class CircleApplyPresenter extends NetworkBasePresenter<CircleApplyView, Object> {

        public abstract void listApplies(int pageIndex);

        public abstract void deleteApply(Integer applyId);

        public abstract void recallApply(Integer applyId);
    }
}
