/*
 * StorageFile subtype for directories that also keeps a count, stored as a string.
 */
package com.weldalin.mzcz.data.bean.vo;

import java.io.File;

/**
 * Package: com.weldalin.mzcz.data.bean.vo
 */

public class StorageDirectory extends StorageFile {
    public String count;

    public StorageDirectory(File file, String ext, String time, String count) {
        super(file, ext, time);
        this.count = count;
    }
}
