/*
 * StorageFile subtype for books that adds nothing to the parent's file, extension and time.
 */
package com.weldalin.mzcz.data.bean.vo;

import java.io.File;

/**
 * Package: com.weldalin.mzcz.data.bean.vo
 */

public class StorageBook extends StorageFile {

    public StorageBook(File file, String ext, String time) {
        super(file, ext, time);
    }
}
