/*
 * StorageFile subtype for text files; it passes file, extension and time straight to the parent.
 */
package com.weldalin.mzcz.data.bean.vo;

import java.io.File;

/**
 * 文件储存（txt）
 * <p>
 * Package: com.weldalin.mzcz.data.bean.vo
 */

public class StorageTxt extends StorageFile {

    public StorageTxt(File file, String ext, String time) {
        super(file, ext, time);
    }
}
