/*
 * Wraps a single int count in its own type.
 */
package com.weldalin.mzcz.data.bean.dto.blacklist;

public class FindBlacklistCount {

    public int count;
}
