/*
 * Gender codes: male is 0, female is 1, and unknown is 2.
 */
package com.weldalin.mzcz.data.type;

public @interface Gender {
    int MALE = 0;
    int FEMALE = 1;
    int UNKNOWN = 2;
}
