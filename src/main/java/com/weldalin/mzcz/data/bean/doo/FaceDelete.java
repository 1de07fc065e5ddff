/*
 * A FaceItem whose name and asset path are null, told apart only by its type.
 */
package com.weldalin.mzcz.data.bean.doo;

public class FaceDelete extends FaceItem {
    public FaceDelete() {
        super(null, null);
    }
}
