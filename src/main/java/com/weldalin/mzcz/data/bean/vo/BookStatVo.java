/*
 * Book progress with a word count and a total string.
 */
package com.weldalin.mzcz.data.bean.vo;

/**
 * 书籍进度
 */
public class BookStatVo {
    public String id;
    public String name;
    public int words; // 字数
    public String totalWords; // 总字数
}
