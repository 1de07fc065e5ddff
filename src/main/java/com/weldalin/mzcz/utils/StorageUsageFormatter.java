/*
 * Builds the "已用 used/total" label, formatting both sizes with FileUtils.formatSize(size, 0).
 */
package com.weldalin.mzcz.utils;

public class StorageUsageFormatter {

    public static String formatUsage(long usedSize, long allSize) {
        return String.format("已用 %s/%s", FileUtils.formatSize(usedSize, 0), FileUtils.formatSize(allSize,0));
    }
}
