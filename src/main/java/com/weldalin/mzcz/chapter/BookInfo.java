package com.weldalin.mzcz.chapter;

/**
 * Book Information.
 */
public class BookInfo {
    /**
     * Starts as the file name before its first dot. parseHeader replaces it when the file opens
     * with a title line and a rule block.
     */
    private String title;   // The title name of the book.
    private String header;
    private String content; // Content parsed from the file header.
    /**
     * Both values are taken from the file once, when the parser is built.
     */
    private long fileSize;  // The file size
    private long lastModified;  // The file lastModified

    public String getHeader() {
        return header;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getContent() {
        return content;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public long getLastModified() {
        return lastModified;
    }
}
