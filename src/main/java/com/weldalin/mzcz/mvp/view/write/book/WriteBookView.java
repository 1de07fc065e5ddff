/*
 * Contract for the write-book screen: both inherited listeners plus a check on whether the target
 * is the outline.
 */
package com.weldalin.mzcz.mvp.view.write.book;

import com.weldalin.mzcz.widget.dialog.WriteBookMoreDialog;

public interface WriteBookView extends OtherToolFragment.OtherListener, WriteBookMoreDialog.Listener {
    boolean targetIsOutline();
}
