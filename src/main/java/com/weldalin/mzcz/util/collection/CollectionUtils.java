/*
 * Static helpers that treat null collections and maps as empty, convert between arrays and lists,
 * and join, filter, page and compare lists. Methods taking a Collection or Map accept null.
 * filter, paginate, toStringArray and the two comparisons need non-null lists.
 */
package com.weldalin.mzcz.util.collection;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 集合工具类
 */
public class CollectionUtils {

    public static boolean isCollectionEmpty(Collection c) {
        return c == null || c.isEmpty();
    }

    public static boolean isCollectionNotEmpty(Collection c) {
        return !isCollectionEmpty(c);
    }

    public static boolean isEmpty(Collection c) {
        return isCollectionEmpty(c);
    }

    public static boolean isNotEmpty(Collection c) {
        return !isCollectionEmpty(c);
    }

    public static int sizeOfCollection(Collection c) {
        return c == null ? 0 : c.size();
    }

    public static boolean isMapEmpty(Map m) {
        return m == null || m.isEmpty();
    }

    public static boolean isMapNotEmpty(Map m) {
        return !isMapEmpty(m);
    }

    /**
     * Null or empty input returns "". Before API 26, the loop writes a delimiter after every
     * string and then cuts the last one off: ["a", "b"] with "," gives "a,b," and then "a,b".
     */
    public static String joinStrings(String delim, Collection<String> strings) {
        if (isCollectionEmpty(strings)) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return String.join(delim, strings);
        }
        StringBuilder sb = new StringBuilder();
        for (String s : strings) {
            sb.append(s).append(delim);
        }
        return sb.substring(0, sb.length() - delim.length());
    }

    @SafeVarargs
    public static <T> List<T> toList(T... array) {
        return toArrayList(array);
    }

    public static <T> List<T> filter(List<T> list, Predicate<T> predicate) {
        ArrayList<T> result = new ArrayList<>();
        for(T item : list) {
            if (predicate.test(item)) {
                result.add(item);
            }
        }
        // Drops the spare capacity left after filtering, since the result size is known only at
        // the end.
        result.trimToSize();
        return result;
    }

    @SafeVarargs
    public static <T> ArrayList<T> toArrayList(T... array) {
        // A null array gives null rather than an empty list, and toList passes that through.
        if (array == null) {
            return null;
        }
        ArrayList<T> list = new ArrayList<>(array.length);
        for (T item : array) {
            list.add(item);
        }
        return list;
    }

    public static String[] toStringArray(List<String> list) {
        return list.toArray(new String[list.size()]);
    }

    /** 按分页数据List */
    public static <T> List<T> paginate(List<T> list, int page, int size) {
        int length = list.size();
        int pages = (int)Math.ceil((float)length / size);// 总页数
        if (length % size == 0) {
            return list.subList((page - 1) * size, size * page);
        } else if(page == pages){
            return list.subList((page - 1) * size, length);
        } else {
            return list.subList((page - 1) * size, size * page);
        }
    }

    /** 两个 list 是以相等 */
    public static <T> boolean isElementwiseEqual(@NonNull List<T> l1, @NonNull List<T> l2) {
        if (l1.size() != l2.size()) {
            return false;
        }
        for (int i = 0; i < l1.size(); ++i) {
            if (!l1.get(i).equals(l2.get(i))) {
                return false;
            }
        }
        return true;
    }

    /** 检测两个 list 中的元素是否一致,无关顺序 */
    public static <T> boolean containsSameElements(@NonNull List<T> l1, @NonNull List<T> l2) {
        // Ignores order and counts: [a, a, b] and [a, b] are reported as equal.
        return l1.containsAll(l2) && l2.containsAll(l1);
    }

    public interface Predicate<T> {
        boolean test(T item);
    }

    public static List<String> splitToList(String text, String regex) {
        if (TextUtils.isEmpty(text)) return new ArrayList<>(0);
        // Arrays.asList returns a fixed-size list, unlike the empty ArrayList above. String.split
        // also drops trailing empty parts, so "a,b,," split on "," gives [a, b].
        return Arrays.asList(text.split(regex));
    }
}
