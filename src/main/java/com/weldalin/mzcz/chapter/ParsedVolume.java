package com.weldalin.mzcz.chapter;

import java.util.List;

/**
 * 解析出的一卷：卷名、在文件中的字节范围 [start, end) 与其中的章节
 */
public class ParsedVolume {
    public String name;
    public long start;
    public long end;
    public List<Chapter> chapters;

    public ParsedVolume(String name, long start) {
        this.name = name;
        this.start = start;
    }

    public ParsedVolume(String name, long start, long end) {
        this(name, start);
        this.end = end;
    }
}
