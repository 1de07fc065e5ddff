package com.weldalin.mzcz.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Words written per book in this run of the app, as chapters are saved (positive) or removed
 * (negative).
 */
public class WordCountCache {
    private static final WordCountCache INSTANCE = new WordCountCache();
    private final Map<String, Integer> words = new HashMap<>();

    public static WordCountCache getInstance() {
        return INSTANCE;
    }

    public synchronized void addWordCount(String bookId, int count) {
        Integer old = words.get(bookId);
        words.put(bookId, (old == null ? 0 : old) + count);
    }
}
