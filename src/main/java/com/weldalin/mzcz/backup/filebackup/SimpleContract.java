/*
 * Empty view and presenter pair binding SimpleView to a NetworkBasePresenter with an Object type
 * argument.
 */
package com.weldalin.mzcz.backup.filebackup;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

/**
 * 模板
 */
public interface SimpleContract {

    interface SimpleView extends BaseView<Object> {
    }

    abstract class SimplePresenter extends NetworkBasePresenter<SimpleView, Object> {
    }
}
