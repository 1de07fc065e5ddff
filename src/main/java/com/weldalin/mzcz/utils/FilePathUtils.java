package com.weldalin.mzcz.utils;

import java.io.File;

public class FilePathUtils {

    /**
     * Turns a path into one file name: "/a/b.txt" becomes "a＞b.txt". A null file gives "".
     */
    public static String toFlatName(File file) {
        if (file == null) {
            return "";
        } else {
            String path = file.getAbsolutePath();
            if (path.startsWith("/")) {
                path = path.substring(1, path.length());
            }
            return path.replaceAll("/", "＞");
        }
    }
}
