/*
 * Checks DiffMatchPatch.diffMain through two helpers. rebuild joins every run except those of one
 * operation: skipping INSERT must give back the old text, and skipping DELETE must give back the
 * new one. changed sums the lengths of all non-EQUAL runs, which is the count compared with the
 * 300-character rule.
 */
package com.weldalin.mzcz.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

/**
 * Chapter history is recorded once a save changes 300 characters, counted as the inserted and
 * deleted text of this diff; the chapter diff screen colours the same runs.
 */
public class DiffMatchPatchTest {

    private static String rebuild(List<DiffMatchPatch.Diff> diffs, DiffMatchPatch.Operation skip) {
        StringBuilder sb = new StringBuilder();
        for (DiffMatchPatch.Diff diff : diffs) if (diff.operation != skip) sb.append(diff.text);
        return sb.toString();
    }

    private static int changed(List<DiffMatchPatch.Diff> diffs) {
        int n = 0;
        for (DiffMatchPatch.Diff diff : diffs) if (diff.operation != DiffMatchPatch.Operation.EQUAL) n += diff.text.length();
        return n;
    }

    @Test
    public void diffRebuildsBothTextsWithFewestChanges() {
        String before = "他走进房间，看见桌上放着一封信。";
        String after = "他慢慢走进房间，看见桌上放着两封信。";
        List<DiffMatchPatch.Diff> diffs = new DiffMatchPatch().diffMain(before, after);
        assertEquals(before, rebuild(diffs, DiffMatchPatch.Operation.INSERT));
        assertEquals(after, rebuild(diffs, DiffMatchPatch.Operation.DELETE));
        // 4 = the two inserted characters 慢慢, plus one deleted and one inserted character where 一
        // becomes 两.
        assertEquals(4, changed(diffs));
    }

    @Test
    public void tooManyEditsBecomeOneReplacement() {
        StringBuilder a = new StringBuilder(), b = new StringBuilder();
        // The two middles have MAX_EDITS characters each and share none, so every middle character
        // must be deleted or inserted.
        for (int i = 0; i < DiffMatchPatch.MAX_EDITS; i++) { a.append('甲'); b.append('乙'); }
        List<DiffMatchPatch.Diff> diffs = new DiffMatchPatch().diffMain("头" + a + "尾", "头" + b + "尾");
        // Four runs: the equal 头, the deleted 甲 run, the inserted 乙 run and the equal 尾.
        assertEquals(4, diffs.size());
        // 2 × MAX_EDITS, because each middle character of both texts is counted once.
        assertEquals(2 * DiffMatchPatch.MAX_EDITS, changed(diffs));
    }
}
