/*
 * Finds lexicon words inside text and marks, lists or masks them. loadLexicon reads a cached JSON
 * lexicon and then, when the network is up, a fresh one; each successful read rebuilds the trie
 * through setWords. Every query method walks the text one start position at a time and asks
 * matchLength how many characters form a hit there. Until a lexicon or word list is set, the trie
 * is empty and nothing matches.
 */
package com.weldalin.mzcz.utils;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.data.bean.dto.Lexicon;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.util.collection.CollectionUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 违禁词工具
 *
 * @note 使用前先调用 loadLexicon() 初始化一遍
 */

public class WordFilter {

    /**
     * 最小匹配规则
     */
    public static final int MATCH_MIN = 1;
    /**
     * 最大匹配规则
     */
    public static final int MATCH_MAX = 2;

    /**
     * Trie of nested maps: Character keys lead to child maps, and each child also holds the String
     * key "isEnd", set to "1" where a word ends and "0" otherwise. The two key types never
     * collide.
     */
    private Map trie = Collections.emptyMap();

    private void buildTrie(List<String> words) {
        // 词汇值组装Map
        trie = new HashMap(words.size());
        for (String keyname : words) {
            Map nowMap = trie;
            // Shared prefixes reuse nodes: adding "ab" and then "abc" walks the existing a and b
            // nodes, where "ab" already set isEnd to "1", and adds only c, so both words stay
            // marked. An empty word adds nothing.
            for (int index = 0; index < keyname.length(); index++) {
                Character keyword = keyname.charAt(index);
                Object wordMap = nowMap.get(keyword);
                if (wordMap != null) {
                    nowMap = (Map) wordMap;
                } else {
                    Map newNowMap = new HashMap<>();
                    newNowMap.put("isEnd", "0");
                    nowMap.put(keyword, newNowMap);
                    nowMap = newNowMap;
                }
                if (index == keyname.length() - 1) {
                    nowMap.put("isEnd", "1");
                }
            }
        }
    }

    private String repeat(String keyword, int count) {
        StringBuilder builder = new StringBuilder(keyword);
        // The loop starts at 1 because the builder already holds one copy, so count 3 gives three
        // copies; count 0 or 1 still gives one.
        for (int i = 1; i < count; i++) {
            builder.append(keyword);
        }
        return builder.toString();
    }

    public int highlightMatches(EditText editText, int matchType) {
        int matches = 0;
        String string = editText.getText().toString();
        for (int i = 0; i < string.length(); i++) {
            // After a hit, i jumps to the last matched character so the loop resumes just past it.
            // Matches never overlap, and the cursor ends after the last hit.
            int length = matchLength(string, i, matchType);
            if (length > 0) {
                // 如果当前位置发现违禁词，把该违禁词标红
                editText.getText().setSpan(new ForegroundColorSpan(0xFFFF0000), i, i + length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                i += length - 1;
                editText.setSelection(i + 1);
                matches++;
            }
        }
        return matches;
    }

    public boolean containsMatch(String string, int matchType) {
        boolean flag = false;
        // Every start position is tested, even after a hit; the result is true if any position
        // matched.
        for (int i = 0; i < string.length(); i++) {
            int length = matchLength(string, i, matchType);
            if (length > 0) {
                flag = true;
            }
        }
        return flag;
    }

    public List<Integer[]> findRanges(List<Integer[]> ranges, String string, int matchType) {
        for (int i = 0; i < string.length(); i++) {
            int length = matchLength(string, i, matchType);
            if (length > 0) {
                // Each range is half-open, with the end index excluded, so a hit of length 2 at
                // index 3 gives {3, 5}.
                ranges.add(new Integer[] { i, i + length });
                i += length - 1;
            }
        }
        return ranges;
    }

    public List<Integer[]> findRanges(String string, int matchType) {
        return findRanges(new LinkedList<>(), string, matchType);
    }

    public Set<String> findWords(String string, int matchType) {
        Set<String> words = new HashSet<>();
        for (int i = 0; i < string.length(); i++) {
            int length = matchLength(string, i, matchType);
            if (length > 0) {
                words.add(string.substring(i, i + length));
                i += length - 1;
            }
        }
        return words;
    }

    public String maskWords(String string, int matchType, String mask) {
        Set<String> words = findWords(string, matchType);
        for (String word : words) {
            // replace changes every occurrence of the word, so mask "*" turns each "ab" into "**".
            string = string.replace(word, repeat(mask, word.length()));
        }
        return string;
    }

    /**
     * 从字符串的指定位置开始，尽可能多的检查所匹配的关键字的长度
     *
     * @param text      文字
     * @param beginning 指定位置
     * @param matchType 匹配类型
     */
    public int matchLength(String text, int beginning, int matchType) {
        int matchFlag = 0;
        boolean matched = false;

        Map nowMap = trie;
        // With MATCH_MIN the walk stops at the first word end; otherwise it goes on while the trie
        // has a path. With the words "ab" and "abc", the text "xabc" from index 1 gives 2 under
        // MATCH_MIN and 3 under MATCH_MAX.
        for (int i = beginning; i < text.length(); i++) {
            Character keyword = text.charAt(i);
            nowMap = (Map) nowMap.get(keyword);
            if (nowMap != null) { //如果存在该key，判断是否存在下一个key
                matchFlag++;
                if ("1".equals(nowMap.get("isEnd"))) { // 如果找到关键字，判断是否为最小匹配规则，是则跳出循环
                    matched = true;
                    if (MATCH_MIN == matchType) {
                        break;
                    }
                }
            } else { //不存在则直接跳出
                break;
            }
        }
        // A path that never reached an end marker, such as "a" alone when only "ab" is a word,
        // counts as no hit.
        if (matchFlag < 1 || !matched) {
            matchFlag = 0;
        }
        return matchFlag;
    }

    /**
     * 加载违禁词
     */
    public WordFilter loadLexicon() throws IOException {
        // 初始化 | 本地读取
        File local = new File(AppStorage.getCacheDir2(), "lexicon.json");
        if (local.exists()) {
            // An unreadable cache is skipped, so the network update still runs.
            try {
                String lexicon = FileUtils.readFileText(local);
                Lexicon json = JsonUtils.getInstance().getGson().fromJson(lexicon, Lexicon.class);
                setWords(collectWords(json));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no cached file, the stored update time is reset.
            MMKVHelper.put("SP_LEXICON_UPDATE_TIME", "");
        }
        // 网络更新
        if (!NetworkUtils.isNetworkAvailable()) {
            return this;
        }

        // 更新 | 网络获取
        try {
            // 阻塞获取 词库
            Lexicon lexicon = MzczApiService.getInstance().fetchLexiconSync();
            // A fetched lexicon is saved and used only when both required lists are non-empty and
            // the custom list exists; otherwise the current trie and the cache file stay as they
            // were.
            if (CollectionUtils.isCollectionNotEmpty(lexicon.oneKeyNameList) &&
                CollectionUtils.isCollectionNotEmpty(lexicon.systemWordsList) &&
                lexicon.customWordsList != null) {
                // 存储
                MMKVHelper.put("SP_LEXICON_UPDATE_TIME", lexicon.pullTime);
                FileUtils.writeStringToFile(local, JsonUtils.getInstance().getGson().toJson(lexicon));
                setWords(collectWords(lexicon));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    private List<String> collectWords(Lexicon json) {
        // Custom words come before system words and null entries are skipped; duplicates do no
        // harm because the trie stores each path once.
        List<String> words = new ArrayList<>(json.customWordsList.size() + json.systemWordsList.size());
        for (Lexicon.Word word : json.customWordsList) {
            if (word != null) words.add(word.words);
        }
        for (Lexicon.Word word : json.systemWordsList) {
            if (word != null) words.add(word.words);
        }
        return words;
    }

    /**
     * 强制设置（使用自行拉取）
     */
    public void setWords(List<String> words) {
        buildTrie(words);
    }
}
