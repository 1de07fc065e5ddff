/*
 * Holds two strings given at construction and read back through getFirst and getSecond; there are
 * no setters.
 */
package com.sellarel.reader.page;

public class TextPair {
    private String first;
    private String second;

    public TextPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
