/*
 * Concrete write-calendar presenter with no members beyond WriteCalendarContract's abstract
 * presenter.
 */
package com.weldalin.mzcz.backup.filebackup;

public class WriteCalendarPresenterImpl extends WriteCalendarContract.WriteCalendarPresenter {

}
