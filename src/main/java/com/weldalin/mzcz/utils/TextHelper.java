/*
 * Text helpers for the editor: paragraph cleanup, JSON round-tripping of string lists through the
 * shared Gson instance from JsonUtils, trimming of leading and trailing spaces and dots, character
 * counts that skip whitespace, dash-free UUIDs and bumping the number in a chapter heading. Every
 * method is static and none shares state, so they can be called in any order.
 */
package com.weldalin.mzcz.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Describe : 文本数据工具类
 */
public class TextHelper {
    
    /**
     * 段落文本处理
     * 主要去除 全角空格和\n
     * @param indent      头部是否缩进两个全角空格
     * @param keepNewline 是否保留换行
     * @param trimSpace   大于1个空字符替换为1个
     */
    public static String formatParagraphs(String content, boolean indent, boolean keepNewline, boolean trimSpace) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        
        StringBuilder result = new StringBuilder();
        // Each line is handled on its own. A line is dropped if it is empty, if it is a single
        // whitespace character, or if it is only "\r" after cleanup.
        String[] lines = content.split("\n");
        for (int i = 0, n = lines.length; i < n; i++) {
            String line = lines[i];
            if (line.isEmpty() || line.matches("\\s")) continue;
            
            line = line.replace("\u3000", "");
            if (!keepNewline) line = line.replace("\n", "");
            if (trimSpace) line = line.replaceAll(" {2,}", " ").trim();
            if (line.equals("\r")) continue; // 处理 \r
            
            // Two full-width spaces start each kept paragraph.
            if (indent) result.append("\u3000\u3000");
            result.append(line);
            
            // No separator follows the last input line. With keepNewline the separator is doubled,
            // which leaves a blank line between paragraphs.
            if (i != n - 1) {
                result.append(keepNewline ? "\n\n" : "\n");
            }
        }
        return result.toString();
    }
    
    public static String toJsonList(List<String> list) {
        return JsonUtils.getInstance().getGson().toJson(list);
    }
    
    public static List<String> fromJsonList(String json) {
        List<String> result = null;
        try {
            // A parse failure or a null result, such as for null input, yields an empty list, so
            // callers never get null.
            result = JsonUtils.getInstance().getGson().fromJson(json, new TypeToken<List<String>>() {}.getType());
        } catch (Exception ignore) {}
        if (result == null) result = new ArrayList<>(0);
        return result;
    }
    
    public static String trimPunctuation(String name) {
        // start counts the leading spaces and dots, and length is lowered past the trailing ones.
        // The second loop stops at start, so ".. " becomes "". For " .ab. ", start is 2 and length
        // is 4, which gives "ab".
        int start = 0, length = name.length();
        for (int i = 0; i < length; i++) {
            char c = name.charAt(i);
            if (c != ' ' && c != '.') {
                break;
            } else {
                start++;
            }
        }
        for (int i = length; i > start; i--) {
            char c = name.charAt(i - 1);
            if (c != ' ' && c != '.') {
                break;
            } else {
                length--;
            }
        }
        // The same instance is returned when nothing needs trimming.
        if (start > 0 || length < name.length()) {
            return name.substring(start, length);
        } else {
            return name;
        }
    }
    
    /**
     * 计算文本有效字数
     */
    public static int countNonSpace(String content) {
        return content.replaceAll("\\s", "").length();
    }
    
    /**
     * 计算文本：中文和其他字符
     */
    public static int[] countChineseAndOther(String content) {
        // Whitespace is removed first, so both counts cover only visible characters. A character
        // in U+3400–U+9FBF counts as Chinese and anything else as other. For example, "你好 ab"
        // gives {2, 2}.
        String filterContent = content.replaceAll("\\s", "");
        int chBlockCount = 0; // 中文字符数量
        Matcher m = Pattern.compile("[\\u3400-\\u9FBF]").matcher(filterContent);
        while (m.find()) chBlockCount++;
        return new int[]{chBlockCount, filterContent.length() - chBlockCount};
    }
    
    /**
     * 获取 UUID 且不含横线
     */
    public static String randomUuid() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
    
    /**
     * 章节号自增 1
     * @param input 第五章
     * @return 第六章
     */
    public static String incrementChapterNumber(String input) {
        // Group 1 is the whole heading, such as 第12章, and group 2 is only the number. The number
        // is written in digits or Chinese numerals, up to ten characters.
        Pattern p = Pattern.compile("(第([0-9零一二两三四五六七八九十百千万壹贰叁肆伍陆柒捌玖拾佰仟]{1,10})[章节回集卷])");
        Matcher m = p.matcher(input);
        if (m.find()) {
            String number = m.group(2);
            // 数字类型
            boolean isNumber;
            int base;
            // Arabic digits parse directly and stay in digit form. Anything else goes through
            // ChineseNumberUtils and is written back in Chinese numerals. If neither parse
            // succeeds, the result is "".
            try {
                base = Integer.valueOf(number);
                isNumber = true;
            } catch (Exception e) {
                try {
                    base = ChineseNumberUtils.parseChineseNumber(number);
                    isNumber = false;
                } catch (Exception e1) {
                    return "";
                }
            }
            // 获取自增后的数字
            StringBuilder result = new StringBuilder();
            int newBase = base + 1;
            String chapter = m.group(1);
            // This replaces everything between the leading 第 and the final unit character. For
            // "第12章", base is 12 and replace(1, 3, "13") gives "第13章". Only the first match is
            // used, and any text around it is left out of the result.
            result.append(chapter).replace(1, chapter.length() - 1, isNumber ? String.valueOf(newBase) : ChineseNumberUtils.toChineseNumber(newBase));
            return result.toString();
        }
        // Input with no heading gives an empty string.
        return "";
    }
}
