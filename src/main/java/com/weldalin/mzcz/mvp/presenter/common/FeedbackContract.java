/*
 * Contract of the feedback screen: the presenter sends the contact and content, and the view gets
 * one feedback callback with the outcome.
 */
package com.weldalin.mzcz.mvp.presenter.common;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

/**
 * 意见反馈
 */
public interface FeedbackContract {
    interface FeedbackView extends BaseView<Object> {
        /**
         * A null error means the feedback was saved.
         */
        void feedback(String error);
    }

    abstract class FeedbackPresenter extends NetworkBasePresenter<FeedbackView, Object> {
        /**
         * The outcome comes back through FeedbackView.feedback, not as a return value.
         */
        public abstract void submitFeedback(String contact, String content);
    }
}
