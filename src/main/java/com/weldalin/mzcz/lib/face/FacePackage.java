package com.weldalin.mzcz.lib.face;

import androidx.annotation.DrawableRes;

/**
 * A set of faces (emoji images) shipped under assets/face/{id}/.
 */
public class FacePackage {
    public final String name;
    public final String id;
    @DrawableRes public final int icon;
    public final int faceCount;

    public FacePackage(String name, String id, @DrawableRes int icon, int faceCount) {
        this.name = name;
        this.id = id;
        this.icon = icon;
        this.faceCount = faceCount;
    }
}
