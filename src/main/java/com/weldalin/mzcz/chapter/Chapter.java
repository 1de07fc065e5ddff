/*
 * Holds one chapter's heading text and the byte range of its body in the source file. The
 * three-argument constructor leaves end at 0 until a parser sets it.
 */
package com.weldalin.mzcz.chapter;

public class Chapter {
    public long index = -1; // 方便索引
    public String title;    // 粗略的标题
    public String heading;  // 精确的标题
    public long start;
    public long end;

    public Chapter(String title, String heading, long start, long end) {
        this.title = title;
        this.heading = heading;
        this.start = start;
        this.end = end;
    }

    public Chapter(String title, String heading, long start) {
        this.title = title;
        this.heading = heading;
        this.start = start;
    }
}
