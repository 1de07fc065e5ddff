package com.weldalin.mzcz.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.util.collection.CollectionUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class StringUtils2 {

    //-------------------------------------------------------------------------------------------------
    // 拆分逗号隔开的字段
    //-------------------------------------------------------------------------------------------------
    public static ArrayList<String> splitCommaString(String item) {
        // Parts are not trimmed, and String.split drops trailing empty parts. "a,,b," gives [a, ,
        // b], and ",a" gives [, a]. Null or empty input gives an empty list.
        ArrayList<String> list = new ArrayList<String>();
        if (TextUtils.isEmpty(item)) {
            return list;
        } else {
            if (item.contains(",")) {
                String[] strings = item.split(",");
                list.addAll(Arrays.asList(strings));
                return list;
            } else {
                list.add(item);
                return list;
            }
        }
    }

    //-------------------------------------------------------------------------------------------------
    // 拆分逗号隔开的字段
    //-------------------------------------------------------------------------------------------------
    public static ArrayList<String> toStringList(String item) {
        // Returns the same result as splitCommaString.
        ArrayList<String> list = new ArrayList<String>();
        if (TextUtils.isEmpty(item)) {
            return list;
        } else {
            if (item.contains(",")) {
                String[] strings = item.split(",");
                list.addAll(Arrays.asList(strings));
                return list;
            }
            list.add(item);
            return list;
        }
    }

    //-------------------------------------------------------------------------------------------------
    // 字符换行替换为空格
    //-------------------------------------------------------------------------------------------------
    public static String replaceLineBreaks(String receive) {
        if (TextUtils.isEmpty(receive)) { return ""; }
        // When any "\r\n" is present, only those pairs are replaced, so "a\r\nb\nc" becomes "a
        // b\nc". A lone "\r" is never replaced.
        if (receive.contains("\r\n")) {
            receive = receive.replaceAll("\\r\\n", " ");
        } else if (receive.contains("\n")) {
            receive = receive.replaceAll("\\n", " ");
        }
        return receive;
    }


    //-------------------------------------------------------------------------------------------------
    // stringList 转成 逗号隔开字符串
    //-------------------------------------------------------------------------------------------------
    public static String joinWithComma(List<String> list) {
        // Null elements are written as "null". For ["a", "b"], the trailing comma is cut to give
        // "a,b".
        if (CollectionUtils.isEmpty(list)) { return ""; }
        StringBuilder s = new StringBuilder();
        for (String str : list) {
            s.append(str).append(",");
        }
        return s.substring(0, s.toString().length() - 1);
    }

    //-------------------------------------------------------------------------------------------------
    // 格式化字符串
    //-------------------------------------------------------------------------------------------------
    public static String formatWith(String text,String content){
        // A fixed locale keeps digits and separators the same whatever the device language.
        return String.format(Locale.CHINESE, text, content);
    }

    /**
     * Truncates to one decimal, so 12345 gives "1.2w" and 19999 gives "1.9w". Below 10000 the
     * plain number is shown. A null TextView makes this call do nothing.
     */
    public static void setCompactCountText(int count, @Nullable TextView tv) {
        if (count >= 10000) {
            // 保留一位小数，向下取整
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            decimalFormat.setGroupingSize(0);
            decimalFormat.setRoundingMode(RoundingMode.DOWN);
            String str = decimalFormat.format(count/10000.0) + "w";
            SpannableStringBuilder ssb = new SpannableStringBuilder(str);
            int index = str.indexOf("w");
            // 16 dp, applied only to the "w" character.
            ssb.setSpan(
                    new AbsoluteSizeSpan(16, true),
                    index,
                    index + 1,// 只作用于单位 w
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (tv != null) {
                tv.setText(ssb);
            }
        } else {
            String str = String.valueOf(count);
            if (tv != null) {
                tv.setText(str);
            }
        }
    }

    //-------------------------------------------------------------------------------------------------
    // 格式化中文字符串
    //-------------------------------------------------------------------------------------------------
    public static String formatChinese(String text, Object... args) {
        return String.format(Locale.CHINESE, text, args);
    }

    public static String formatChineseInt(String text, int args) {
        return String.format(Locale.CHINESE, text, args);
    }

    /**
     * 格式化数量. (万+)
     */
    public static String formatCompactCount(int count) {
        return setCompactCount(count, null);
    }

    /**
     * Uses %.1f, which rounds instead of truncating, so 19999 gives "2.0w" here but "1.9w" in
     * setCompactCountText. Below 10000 the number is returned unchanged. A null TextView only
     * skips setText.
     */
    public static String setCompactCount(int count, @Nullable TextView tv) {
        String item = "";
        if (count < 10000) {
            item = String.valueOf(count);
        } else if (count < 1000000) {
            item = String.format(Locale.CHINA,"%.1fw", count / 10000f);
        } else {
            item = String.valueOf(count / 10000) + "w";
        }
        if (tv != null) {
            tv.setText(item);
        }
        return item;
    }

    //-------------------------------------------------------------------------------------------------
    // 数组字段转换为  “,” 隔开的字段  list变成String
    // array
    //-------------------------------------------------------------------------------------------------
    public static String joinList(ArrayList<String> item){
        // Gives the same output as joinWithComma for a non-null list.
        int length = item.size();
        if (length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(item.get(i));
            builder.append(",");
        }
       return builder.substring(0, builder.length() - 1);
    }

    /**
     * 统计字符出现的次数
     */
    public static int countOccurrences(String item,String search) {
        int count = 0;
        int fromIndex = 0;
        int searchLength = search.length();
        // Matches do not overlap, so "aaaa" searched for "aa" counts 2.
        while ((fromIndex = item.indexOf(search, fromIndex)) >= 0) {
            count++;
            fromIndex += searchLength;
        }
        return count;
    }
}
