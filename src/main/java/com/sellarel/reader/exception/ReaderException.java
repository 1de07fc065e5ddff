/*
 * A checked exception with an optional message; it adds nothing beyond Exception.
 */
package com.sellarel.reader.exception;

public class ReaderException extends Exception {
    public ReaderException() {
    }

    public ReaderException(String msg) {
        super(msg);
    }
}
