/*
 * Plain data holder that adapts a stored chapter to the reader library's ChapterInfo interface.
 * Each getter returns a public field as it is. There is no separate simplified text:
 * getSimplifiedContent and setSimplifiedContent share the content field, so setting simplified
 * text replaces the content. Header, footer and annotation flags are always false.
 */
package com.weldalin.mzcz.mvp.view.write.book.read;

import com.sellarel.reader.bean.ChapterInfo;

public class ChapterContent implements ChapterInfo {

    public String id;
    public String subtitle;
    public String author;
    public String title;
    public String content;
    /**
     * Not part of ChapterInfo; ReadChapterActivity reads it by casting the chapter back to this
     * class.
     */
    public long wordsCount;

    @Override
    public String getSimplifiedContent() {
        return content;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public boolean hasFooter() {
        return false;
    }

    @Override
    public boolean isAnnotated() {
        return false;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setSimplifiedContent(String content) {
        this.content = content;
    }
}
