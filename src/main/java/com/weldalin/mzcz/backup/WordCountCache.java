/*
 * Adds a signed amount to the stored word count of one book of the logged-in user in a single SQL
 * update; a negative delta subtracts, and nothing changes when that user has no such book.
 */
package com.weldalin.mzcz.backup;

import com.weldalin.mzcz.account.SessionManager;

import org.litepal.LitePal;

/**
 * 作品字数：章节删除或还原时增减作品的总字数
 */
public class WordCountCache {
    private static final WordCountCache INSTANCE = new WordCountCache();

    private WordCountCache() {
    }

    public static WordCountCache getInstance() {
        return INSTANCE;
    }

    public void addWordCount(String bookId, int delta) {
        LitePal.getDatabase().execSQL("UPDATE book SET words = words + ? WHERE userId = ? AND bookId = ?",
                new Object[]{delta, SessionManager.getSelf().uuid, bookId});
    }
}
