/*
 * Turns Chinese text into lowercase pinyin without tones through pinyin4j. toPinyinInitials and
 * toPinyinFull handle characters with several readings. They write each character's readings
 * comma-separated with a space after every character; splitCandidates parses that text into one
 * set of distinct readings per character, and combineCandidates expands the sets into every
 * combination joined by commas. toPinyinHeads and toPinyinNoTone instead take only the first
 * reading of each character and return a single string. A null argument fails with a
 * NullPointerException at toCharArray or trim.
 */
package com.weldalin.mzcz.utils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin utilities
 */
public class PinyinUtils {
    public static String toPinyinInitials(String cns) {
        StringBuilder sb = new StringBuilder();
        char[] cliphers = cns.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (char chiper : cliphers) {
            // Characters above 0x80 are looked up and others are copied as they are; a looked-up
            // character with no reading adds nothing but its trailing space.
            if ((int) chiper > 0x80) {
                try {
                    String[] chiperPinyin = PinyinHelper.toHanyuPinyinStringArray(chiper, defaultFormat);
                    if (chiperPinyin != null) {
                        for (int i = 0; i < chiperPinyin.length; i++) {
                            // Only the first letter of each reading is kept, so readings that
                            // differ later, or only in tone, can give the same letter;
                            // splitCandidates then drops the repeats.
                            sb.append(chiperPinyin[i].charAt(0));
                            if (i != chiperPinyin.length - 1) {
                                sb.append(",");
                            }
                        }
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                sb.append(chiper);
            }
            // The space ends one character's candidates for splitCandidates. A literal space, or a
            // character with no reading, leaves an empty candidate that adds nothing to the
            // combinations.
            sb.append(" ");
        }

        String pinyins = sb.toString();
        // For example, if the first character yields "z,c" and the second "q", the text "z,c q "
        // splits into {z, c} and {q} and combines to "zq,cq" in Hashtable order.
        List<Map<String, Integer>> pinyinFangAnList = splitCandidates(pinyins);
        pinyins = combineCandidates(pinyinFangAnList);
        return pinyins;
    }

    public static String toPinyinFull(String cns) {
        StringBuilder sb = new StringBuilder();
        char[] cliphers = cns.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (char chiper : cliphers) {
            if ((int) chiper > 0x80) {
                try {
                    String[] chiperPinyin = PinyinHelper.toHanyuPinyinStringArray(chiper, defaultFormat);
                    if (chiperPinyin != null) {
                        for (int i = 0; i < chiperPinyin.length; i++) {
                            // This follows the same pipeline with whole readings, so "zhong,chong
                            // qing " combines to "zhongqing,chongqing" in no fixed order.
                            sb.append(chiperPinyin[i]);
                            if (i != chiperPinyin.length - 1) {
                                sb.append(",");
                            }
                        }
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                sb.append(chiper);
            }
            sb.append(" ");
        }

        String pinyins = sb.toString();
        List<Map<String, Integer>> pinyinFangAnList = splitCandidates(pinyins);
        pinyins = combineCandidates(pinyinFangAnList);
        return pinyins;
    }

    private static List<Map<String, Integer>> splitCandidates(String pinyins) {
        // split drops trailing empty strings, so the final space adds no extra entry.
        String[] candidates = pinyins.split(" ");
        Map<String, Integer> candidatesMap;
        List<Map<String, Integer>> pinyinFangAnList = new ArrayList<Map<String, Integer>>();

        for (String candidate : candidates) {
            candidatesMap = new Hashtable<>();
            String[] zis = candidate.split(",");
            for (String zi : zis) {
                // The map counts how often each reading occurs, but combineCandidates reads only
                // the keys, so each reading counts once.
                Integer cishu = candidatesMap.get(zi);
                if (cishu == null) {
                    candidatesMap.put(zi, 1);
                } else {
                    candidatesMap.remove(zi);
                    candidatesMap.put(zi, cishu + 1);
                }
            }
            pinyinFangAnList.add(candidatesMap);
        }
        return pinyinFangAnList;
    }

    public static String toPinyinHeads(String cns) {
        StringBuilder sb = new StringBuilder();
        char[] cliphers = cns.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (char chiper : cliphers) {
            if ((int) chiper > 0x80) {
                try {
                    String[] chiperPinyin = PinyinHelper.toHanyuPinyinStringArray(chiper, defaultFormat);
                    if (chiperPinyin != null) {
                        // Only the first reading's first letter is taken, and characters are not
                        // separated.
                        sb.append(chiperPinyin[0].charAt(0));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                sb.append(chiper);
            }
        }

        String pinyins = sb.toString();
        // \W removes every character that is not a letter, digit or underscore, so spaces and
        // ASCII punctuation disappear.
        pinyins = pinyins.replaceAll("\\W", "").trim();
        return pinyins;
    }

    public static String toPinyinNoTone(String reference) {
        String pinyin = "";

        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        char[] input = reference.trim().toCharArray();
        StringBuilder output = new StringBuilder();

        try {
            for (char curchar : input) {
                // Only the U+4E00 to U+9FA5 range is converted, using its first reading;
                // everything else is copied unchanged.
                if (java.lang.Character.toString(curchar).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, format);
                    output.append(temp[0]);
                } else
                    output.append(java.lang.Character.toString(curchar));
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // If the format is rejected, the text converted so far is returned.
            e.printStackTrace();
        }
        pinyin = output.toString();
        return pinyin;
    }

    /**
     * Builds the cartesian product of the per-character sets. The running set starts as the first
     * non-empty set, and each later set extends every prefix with each of its keys. The result
     * grows as the product of the set sizes, e.g. three characters with two readings each give 8
     * strings.
     */
    private static String combineCandidates(List<Map<String, Integer>> list) {
        int i;
        String key;
        String nextKey;
        Map<String, Integer> originPinyin = null;
        Map<String, Integer> tempPinyinContainer;

        for (i = 0; i < list.size(); i++) {
            tempPinyinContainer = new Hashtable<>();

            if (originPinyin != null) {
                Set<String> prefixes = originPinyin.keySet();

                for (Iterator<String> prefixIterator = prefixes.iterator(); prefixIterator.hasNext(); ) {
                    key = prefixIterator.next();

                    Set<String> nextKeys = list.get(i).keySet();
                    for (Iterator<String> nextKeyIterator = nextKeys.iterator(); nextKeyIterator.hasNext(); ) {
                        nextKey = nextKeyIterator.next();

                        tempPinyinContainer.put(key + nextKey, 1);
                    }
                }

                if (tempPinyinContainer.size() > 0) {
                    originPinyin.clear();
                }
            } else {
                Set<String> keys = list.get(i).keySet();

                for (Iterator<String> keyIterator = keys.iterator(); keyIterator.hasNext(); ) {
                    key = keyIterator.next();

                    tempPinyinContainer.put(key, 1);
                }
            }

            // An empty set for a character leaves the running combinations as they were.
            if (tempPinyinContainer.size() > 0) {
                originPinyin = tempPinyinContainer;
            }
        }
        StringBuilder sb = new StringBuilder();
        if (originPinyin != null) {
            Set<String> keys = originPinyin.keySet();
            for (Iterator<String> keyIterator = keys.iterator(); keyIterator.hasNext(); ) {
                key = keyIterator.next();
                sb.append(key);
                sb.append(",");
            }
        }
        StringBuilder joined;
        if (sb.length() > 0) {
            // Drops the trailing comma; empty input ends as the single key "" and so returns "".
            joined = new StringBuilder(sb.substring(0, sb.length() - 1));
        } else {
            joined = sb;
        }

        return joined.toString();
    }
}
