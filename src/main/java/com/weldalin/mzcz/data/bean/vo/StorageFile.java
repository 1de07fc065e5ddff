package com.weldalin.mzcz.data.bean.vo;

import java.io.File;

/**
 * 本地储存中的一个文件或目录
 */
public class StorageFile {
    public File file;
    public String name;
    public String time;

    public StorageFile(File file, String name, String time) {
        this.file = file;
        this.name = name;
        this.time = time;
    }

    /** The name without its extension, e.g. "书名" for "书名.icz". */
    public String getSimpleName() {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
