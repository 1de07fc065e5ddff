package com.sellarel.topsnackbar;

/**
 * The kind of message a {@link TSnackbar} shows.
 */
public enum Prompt {
    SUCCESS, WARNING, ERROR
}
