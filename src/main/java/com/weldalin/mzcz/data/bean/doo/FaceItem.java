/*
 * Holds a face's name and asset path; the constructor leaves the face field null.
 */
package com.weldalin.mzcz.data.bean.doo;

import com.weldalin.mzcz.lib.face.FaceItem2;

public class FaceItem {
    public String name;
    public String assetsPath;

    public FaceItem2 face;

    public FaceItem(String name, String assetsPath) {
        this.name = name;
        this.assetsPath = assetsPath;
    }
}
