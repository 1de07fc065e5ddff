/*
 * Wraps a single boolean hasStatus flag in its own type.
 */
package com.weldalin.mzcz.data.bean.dto.blacklist;

public class CheckHasBlacklistDto {

    public boolean hasStatus;
}
