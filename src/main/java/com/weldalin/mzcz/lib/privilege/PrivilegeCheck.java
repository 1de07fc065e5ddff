/*
 * Declares a single yes-or-no permission test that implementers answer through isAllowed.
 */
package com.weldalin.mzcz.lib.privilege;

/**
 * 用户权限
 */
public interface PrivilegeCheck {

    boolean isAllowed();
}
