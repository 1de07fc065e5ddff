package com.weldalin.mzcz.utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Character diff of two texts (Myers' shortest edit script, after trimming the common prefix and
 * suffix): runs of EQUAL, DELETE (only in the first text) and INSERT (only in the second) that
 * rebuild both texts. Past {@link #MAX_EDITS} differing characters the middle part is reported as
 * one deletion and one insertion.
 */
public class DiffMatchPatch {
    static final int MAX_EDITS = 2000;

    public enum Operation {
        DELETE, INSERT, EQUAL
    }

    public static class Diff {
        public Operation operation;
        public String text;

        public Diff(Operation operation, String text) {
            this.operation = operation;
            this.text = text;
        }

        @Override
        public String toString() {
            return operation + ":" + text;
        }
    }

    public LinkedList<Diff> diffMain(String text1, String text2) {
        return diffMain(text1, text2, true);
    }

    /** checkLines is accepted for callers of the line-mode variant; the diff is by character. */
    public LinkedList<Diff> diffMain(String text1, String text2, boolean checkLines) {
        if (text1 == null) text1 = "";
        if (text2 == null) text2 = "";
        int prefix = 0;
        int max = Math.min(text1.length(), text2.length());
        while (prefix < max && text1.charAt(prefix) == text2.charAt(prefix)) prefix++;
        int suffix = 0;
        while (suffix < max - prefix && text1.charAt(text1.length() - 1 - suffix) == text2.charAt(text2.length() - 1 - suffix)) suffix++;
        LinkedList<Diff> diffs = new LinkedList<>();
        add(diffs, Operation.EQUAL, text1.substring(0, prefix));
        String a = text1.substring(prefix, text1.length() - suffix);
        String b = text2.substring(prefix, text2.length() - suffix);
        if (!middle(diffs, a, b)) {
            add(diffs, Operation.DELETE, a);
            add(diffs, Operation.INSERT, b);
        }
        add(diffs, Operation.EQUAL, text1.substring(text1.length() - suffix));
        return diffs;
    }

    /** Myers' greedy search with its trace kept, then walked back; false if it needs too many edits. */
    private static boolean middle(LinkedList<Diff> diffs, String a, String b) {
        int n = a.length(), m = b.length(), offset = n + m + 1;
        int[] v = new int[2 * offset + 1];
        List<int[]> trace = new ArrayList<>();
        int found = -1;
        for (int d = 0; d <= Math.min(n + m, MAX_EDITS) && found < 0; d++) {
            trace.add(v.clone());
            for (int k = -d; k <= d; k += 2) {
                int x = (k == -d || (k != d && v[offset + k - 1] < v[offset + k + 1])) ? v[offset + k + 1] : v[offset + k - 1] + 1;
                int y = x - k;
                while (x < n && y < m && a.charAt(x) == b.charAt(y)) { x++; y++; }
                v[offset + k] = x;
                if (x >= n && y >= m) { found = d; break; }
            }
        }
        if (found < 0) return false;
        LinkedList<Diff> back = new LinkedList<>();
        int x = n, y = m;
        for (int d = found; d > 0; d--) {
            int[] pv = trace.get(d);
            int k = x - y;
            boolean down = k == -d || (k != d && pv[offset + k - 1] < pv[offset + k + 1]);
            int prevK = down ? k + 1 : k - 1;
            int prevX = pv[offset + prevK], prevY = prevX - prevK;
            int startX = down ? prevX : prevX + 1, startY = down ? prevY + 1 : prevY;
            addFirst(back, Operation.EQUAL, a.substring(startX, x));
            if (down) addFirst(back, Operation.INSERT, b.substring(prevY, startY));
            else addFirst(back, Operation.DELETE, a.substring(prevX, startX));
            x = prevX;
            y = prevY;
        }
        addFirst(back, Operation.EQUAL, a.substring(0, x));
        for (Diff diff : back) add(diffs, diff.operation, diff.text);
        return true;
    }

    private static void add(LinkedList<Diff> diffs, Operation op, String text) {
        if (text.isEmpty()) return;
        if (!diffs.isEmpty() && diffs.getLast().operation == op) diffs.getLast().text += text;
        else diffs.add(new Diff(op, text));
    }

    private static void addFirst(LinkedList<Diff> diffs, Operation op, String text) {
        if (text.isEmpty()) return;
        if (!diffs.isEmpty() && diffs.getFirst().operation == op) diffs.getFirst().text = text + diffs.getFirst().text;
        else diffs.addFirst(new Diff(op, text));
    }
}
