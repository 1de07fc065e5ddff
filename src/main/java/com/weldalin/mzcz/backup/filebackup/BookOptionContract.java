package com.weldalin.mzcz.backup.filebackup;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

/**
 * Contract for the writing statistics: each load hands its data as JSON, or its error, to the view's
 * show callback of the same name.
 */
public interface BookOptionContract {

    interface BookOptionView extends BaseView<Object> {
        void showDailyWordsCountChangeData(String data, int timeType, String error);

        void showDailyCodeWordsTimeData(String data, int timeType, String error);

        void showWordsCountData(String data, String error);

        void showCodeWordsTimeData(String data, String error);

        void showDailyWordsCountData(String data, int timeType, String error);
    }

    abstract class BookOptionBasePresenter extends NetworkBasePresenter<BookOptionView, Object> {
        public abstract void loadCodeWordsTimeData();

        public abstract void loadWordsCountData();

        /**
         * loadDailyWordsCountData and loadDailyCodeWordsTimeData take the number of days to cover.
         */
        public abstract void loadDailyWordsCountData(int days);

        public abstract void loadDailyCodeWordsTimeData(int days);

        public abstract void reloadAllData();
    }

}
