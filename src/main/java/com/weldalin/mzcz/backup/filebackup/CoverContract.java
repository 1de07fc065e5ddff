/*
 * Pairs an empty cover view with an abstract presenter bound to it through NetworkBasePresenter.
 */
package com.weldalin.mzcz.backup.filebackup;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface CoverContract {

    interface CoverView extends BaseView<Object> {

    }

    abstract class CoverPresenter extends NetworkBasePresenter<CoverView, Object> {

    }
}
