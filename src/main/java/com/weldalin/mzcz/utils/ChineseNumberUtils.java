/*
 * Converts between Chinese numerals and Java int values, and parses plain numeric text with a
 * fallback value. parseChineseNumber drops every 零, splits the text at 亿 and 万 into up to three
 * groups, and sums the value of each group from parseGroup, which reads digits and 十/百/千 through
 * the charValues table. toChineseNumber cuts an int into four-digit sections from the low end,
 * renders each with toChineseSection, adds the section unit from bigUnits, and writes a 零 between
 * sections where a gap needs it. The parse*Or methods wrap the JDK parsers and return the given
 * default, and the plain parse* methods pass a default of 0.
 */
package com.weldalin.mzcz.utils;

import java.util.HashMap;

public class ChineseNumberUtils {
    /**
     * Indexed by digit value, so digits[5] is 五; digitChars holds the same characters in the same
     * order so the static block can pair each one with its index.
     */
    private static String[] digits = new String[]{"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static char[] digitChars = new char[]{'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};

    /**
     * Indexed by the position of a four-digit section counted from the low end: 0 has no unit, 1
     * is 万, 2 is 亿.
     */
    private static String[] bigUnits = new String[]{"", "万", "亿", "万亿"};
    private static String[] smallUnits = new String[]{"", "十", "百", "千"};

    /**
     * Maps 零 through 九 to 0–9 and 十/百/千 to their multipliers; 万 and 亿 are left out because
     * parseChineseNumber splits on them before any lookup.
     */
    private static HashMap<Character, Integer> charValues;

    static {
        charValues = new HashMap<>();
        for (int i = 0; i < digits.length; i++) {
            charValues.put(digitChars[i], i);
        }
        charValues.put('十', 10);
        charValues.put('百', 100);
        charValues.put('千', 1000);
    }

    /**
     * 中文数字转化为阿拉伯数字
     *
     * @param cnNumber 要转化的中文数字
     * @return 阿拉伯数字
     */
    public static int parseChineseNumber(String cnNumber) {
        // 以"十"开头的补齐数字为"一十"
        if (cnNumber.startsWith("十")) {
            // parseGroup multiplies a unit by the pending digit, so a bare leading 十 would give
            // 0×10; with the prefix, "十五" becomes "一十五", which parses to 1×10 + 5 = 15.
            cnNumber = "一" + cnNumber;
        }
        // 删除零
        for (int i = 0; i < cnNumber.length(); i++) {
            // Removing zeros lets parseGroup treat a lone trailing digit as ones, e.g. "一百零五"
            // becomes "一百五", which parses to 100 + 5 = 105.
            if ('零' == cnNumber.charAt(i)) {
                cnNumber = cnNumber.substring(0, i) + cnNumber.substring(i + 1);
            }
        }
        // Stays true only while neither 亿 nor 万 has been seen; bunit, wan and qian keep "" for any
        // part that is absent, and parseGroup("") yields 0.
        boolean nowanAndyi = true;
        String bunit = "";
        int indexwan = 0;
        String wan = "";
        String qian = "";
        // 处理亿、万
        for (int i = 0; i < cnNumber.length(); i++) {
            if (cnNumber.charAt(i) == '亿') {
                bunit = cnNumber.substring(0, i);
                indexwan = i + 1;
                qian = cnNumber.substring(i + 1);
                nowanAndyi = false;
            }
            if (cnNumber.charAt(i) == '万') {
                wan = cnNumber.substring(indexwan, i);
                qian = cnNumber.substring(i + 1);
                nowanAndyi = false;
            }
        }
        // 有万或亿时，只剩万后面的部分
        if (!nowanAndyi) {
            cnNumber = qian;
        }
        // Each group is parsed separately and scaled, and the arithmetic is done in int.
        return (parseGroup(bunit)) * 100000000 + (parseGroup(wan)) * 10000 + (parseGroup(cnNumber));
    }

    public static double parseDouble(String text) {
        return parseDoubleOr(text, 0);
    }

    public static float parseFloat(String text) {
        return parseFloatOr(text, 0);
    }

    public static int parseInt(String text) {
        return parseIntOr(text, 0);
    }

    public static long parseLong(String text) {
        return parseLongOr(text, 0);
    }

    /**
     * 处理千、百、十、个
     */
    private static int parseGroup(String cnNumber) {
        // result holds the completed value, and temp holds the last digit until a unit scales it;
        // characters missing from charValues are skipped. For "三千二百一十五": 3 → 3000, 2 → 200 (3200),
        // 1 → 10 (3210), then 五 is the final character and adds 5, giving 3215.
        int result = 0;
        int temp = 0;

        for (int i = 0; i < cnNumber.length(); i++) {
            Integer value = charValues.get(cnNumber.charAt(i));
            if (value == null) {
                continue;
            }
            switch (value) {
                case 10:
                case 100:
                case 1000:
                    // The unit acts on the most recent digit, so a unit with no digit before it
                    // multiplies 0.
                    temp = value * temp;
                    result += temp;
                    break;
                default:
                    // 如果是最后一位
                    if (i == cnNumber.length() - 1) {
                        result += value;
                    } else {
                        temp = value;
                    }
                    break;
            }
        }
        return result;
    }

    /**
     * 阿拉伯数字转中文
     */
    public static String toChineseNumber(int src) {
        // 特例
        if (src == 0) {
            // The loop below produces nothing for 0, so it is answered directly.
            return (digits[0]);
        }
        int unit = 0;
        StringBuilder out = new StringBuilder();
        boolean sectionAddZero = false; // 是否需要补零
        while (src > 0) {
            int section = src % 10000;
            // sectionAddZero was set by the lower section just processed. For 10050 the sections
            // are 50 ("五十", which sets the flag) and 1; a 零 is inserted before 一万 is prepended,
            // giving "一万零五十".
            if (sectionAddZero) { // 补零
                out.insert(0, digits[0]);
            }
            String sectionChinese = ChineseNumberUtils.toChineseSection(section, "");
            // 节的单位
            out.insert(0, section != 0 ? sectionChinese + bigUnits[unit] : bigUnits[0] + sectionChinese);

            // 用上一节数字判定下一节数字是否需要补零
            sectionAddZero = (section < 1000) && (section > 0); // 节数字小，则要求补零。
            src /= 10000;
            unit++;
        }
        // 十一问题 十前面的一位丢弃
        if (out.length() >= 2 && out.charAt(0) == '一' && out.charAt(1) == '十') {
            // Drops the leading 一 of 一十 so 15 becomes "十五" and 150000 becomes "十五万".
            return out.subSequence(1, out.length()).toString();
        }
        return out.toString();
    }

    /**
     * 转换节数字（小于一万的部分）
     */
    private static String toChineseSection(int src, String out) {
        StringBuilder sb = new StringBuilder(out);
        // Starts true so zeros below the lowest nonzero digit add nothing; after a nonzero digit
        // it is false, so a run of zeros adds a single 零. For 1005: 五, then 零, the second zero is
        // skipped, then 一千 gives "一千零五".
        boolean isAddZero = true; // 低位是否已为零（为真时不再补零）
        int unit = 0;
        while (src > 0) {
            int rect = src % 10;
            if (rect == 0) { // 当前位为零
                if (!isAddZero) {
                    sb.insert(0, digits[0]); // 补一个「零」
                    isAddZero = true;
                }
            } else {
                // smallUnits is indexed by the digit's position within the section, so the
                // hundreds digit 3 becomes "三百".
                sb.insert(0, digits[rect] + smallUnits[unit]); // 加「X十」
                isAddZero = false;
            }
            unit++;
            src /= 10;
        }
        return sb.toString();
    }

    public static long parseLongOr(String text, long defaultValue) {
        // null and empty text return the default without calling the parser, and text the parser
        // rejects (e.g. "12a") returns the default through the catch; parseDoubleOr, parseIntOr
        // and parseFloatOr follow the same pattern.
        if ((text == null) || (text.length() == 0)) {
            return defaultValue;
        }

        try {
            return Long.parseLong(text);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public static double parseDoubleOr(String text, double defaultValue) {
        if ((text == null) || (text.length() == 0)) {
            return defaultValue;
        }

        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public static int parseIntOr(String text, int defaultValue) {
        if ((text == null) || (text.length() == 0)) {
            return defaultValue;
        }

        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public static float parseFloatOr(String text, float defaultValue) {
        if ((text == null) || (text.length() == 0)) {
            return defaultValue;
        }

        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }
}
