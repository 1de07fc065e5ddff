/*
 * Lets a host supply the EditText that a chosen face goes into.
 */
package com.weldalin.mzcz.mvp.view.common.face;

import android.widget.EditText;

import com.weldalin.mzcz.data.bean.doo.FaceItem;

public interface FaceInputHost {

    EditText getFaceInput(FaceItem faceItem);
}
