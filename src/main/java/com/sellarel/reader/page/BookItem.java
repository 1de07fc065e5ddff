/*
 * Holds a book's display fields and its finished, top and downloaded flags, exposed through
 * getters. Identity rests on bookId alone: equals and hashCode both use only that field, so two
 * items with different titles but the same id are equal and hash alike.
 */
package com.sellarel.reader.page;

import java.util.Objects;

/**
 * 书籍信息
 */
public class BookItem {

    private String bookId;
    private String title;
    private String author;
    private String source;
    private String cover;
    private boolean finished;
    private boolean top;
    private boolean downloaded;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getBookId() {
        return bookId;
    }

    public String getSource() {
        return source;
    }

    public String getAuthor() {
        return author;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        Class clazz;
        // Exact class match rather than instanceof, so a subclass instance never equals a
        // BookItem; two null bookIds compare equal through Objects.equals.
        if (BookItem.class == (clazz = obj.getClass())) {
            BookItem that = (BookItem) obj;
            return Objects.equals(bookId, that.bookId);
        }
        return false;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isTop() {
        return top;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public int hashCode() {
        return Objects.hash(bookId);
    }
}
