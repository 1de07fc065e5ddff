package com.weldalin.mzcz.utils;

/**
 * Status codes the server sends.
 */
public class StatusUtils {

    /** An article's publishStatus: 1 published to the community, anything else (or none) not. */
    public static boolean isPublished(Integer publishStatus) {
        return publishStatus != null && publishStatus == 1;
    }
}
