/*
 * User type codes whose numeric order doesn't follow the names: VIP is 3, VIP2 is 1, and VIP3 is
 * 2.
 */
package com.weldalin.mzcz.data.type;

/**
 * 用户类型
 */
public @interface UserType {
    int USER = 0;
    int VIP = 3;
    int VIP2 = 1;
    int VIP3 = 2;
}
