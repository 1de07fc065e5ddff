package com.weldalin.mzcz.backup.filebackup;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

/**
 * Contract for an option list. Callbacks identify the option by key, with position and name or
 * value.
 */
public interface BookOptionContract {

    interface BookOptionView extends BaseView<Object> {
        void showOptionAdded(String key, int position, String name);

        void showOptionUpdated(String key, int position, String name);

        void showOptionRemoved(String key, String name);

        void showOptionSelected(String key, String value);

        void showOptionChanged(String key, int position, String value);
    }

    abstract class BookOptionBasePresenter extends NetworkBasePresenter<BookOptionView, Object> {
        public abstract void loadOptions();

        public abstract void saveOptions();

        /**
         * toggleOption and selectOption take a list index, while view callbacks report keys.
         */
        public abstract void toggleOption(int index);

        public abstract void selectOption(int index);

        public abstract void resetOptions();
    }

}
