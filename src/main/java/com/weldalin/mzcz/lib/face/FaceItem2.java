/*
 * Holds one emoji entry: its text, its asset path and a sort order, with equality and hashing
 * based on text alone.
 */
package com.weldalin.mzcz.lib.face;

public class FaceItem2 {
    /**
     * Sort key parsed from the asset file name by FaceManager.loadFaces; equals and hashCode
     * ignore it.
     */
    public int order;
    public String text;     // text 作为唯一标识（key）
    public String path;     // assets 中的图片路径

    public FaceItem2(String text, String path) {
        this.text = text;
        this.path = path;
    }

    public FaceItem2(int order, String text, String path) {
        this.order = order;
        this.text = text;
        this.path = path;
    }

    // 按 text 比较
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FaceItem2)) {
            return false;
        }

        FaceItem2 target = (FaceItem2) obj;

        // Null-safe: two items that both have null text are equal.
        return ((this.text != null) ? this.text.equals(target.text) : (target.text == null));
    }

    @Override
    public int hashCode() {
        return (this.text != null) ? this.text.hashCode() : 0;
    }
}
