/*
 * Describes one HTML resource file by its extension, checksum, name, root-relative path, full path
 * and size. Equality, hashing and ordering all use only fullPath, so it can key hash sets and
 * sorted sets.
 */
package com.weldalin.mzcz.data.bean.doo;

import androidx.annotation.NonNull;

public class HtmlRes implements Comparable<HtmlRes> {
    public String extensions;
    public String md5;
    public String filename;
    /**
     * 相对根路径
     */
    public String path;
    /**
     * 完整路径
     */
    public String fullPath;
    public long size;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof HtmlRes))
            return false;
        HtmlRes htmlRes = (HtmlRes) o;
        // fullPath must be non-null on this object, or the comparison throws.
        return fullPath.equals(htmlRes.fullPath);
    }

    @Override
    public int hashCode() {
        return fullPath.hashCode();
    }

    @Override
    public int compareTo(@NonNull HtmlRes o) {
        return fullPath.compareTo(o.fullPath);
    }

}
