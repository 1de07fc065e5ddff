/*
 * Integer booleans, 0 false and 1 true; with source-only retention the annotation is discarded at
 * compile time.
 */
package com.weldalin.mzcz.data.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 0：否 1：是
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Flag {
    int FALSE = 0;
    int TRUE = 1;
}
