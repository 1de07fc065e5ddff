/*
 * Pairs a numeric area code with its Chinese display name.
 */
package com.weldalin.mzcz.data.bean.dto;

public class AreaDto {
    public int code;

    public String chinese;
}
