/* Stand-in for Tencent Cloud IM SDK 4.x (com.tencent.imsdk), which is not served here and needs Tencent's servers:
 * this device only; conversations, groups and messages are kept in memory. */
package com.tencent.imsdk;

import java.util.LinkedHashSet;
import java.util.Set;

public class TIMGroupSettings {
    private Options groupInfoOptions = new Options();

    public void setGroupInfoOptions(Options options) {
        groupInfoOptions = options;
    }

    public static class Options {
        private final Set<String> customTags = new LinkedHashSet<>();

        public void addCustomTag(String tag) {
            customTags.add(tag);
        }
    }
}
