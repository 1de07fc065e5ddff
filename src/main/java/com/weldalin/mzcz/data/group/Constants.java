/*
 * Holds two mutable static string values shared across the process; both start as null.
 */
package com.weldalin.mzcz.data.group;

public class Constants {

    public static String firstValue;
    public static String secondValue;

}
