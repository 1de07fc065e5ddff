/*
 * Carries an int addStatus and a boolean friendCountStatus.
 */
package com.weldalin.mzcz.data.bean.dto.blacklist;

public class BlackedRemoveDto {

    public int addStatus;
    public boolean friendCountStatus;
}
