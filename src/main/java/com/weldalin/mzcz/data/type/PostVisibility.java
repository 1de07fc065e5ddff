/*
 * Post audience codes from widest to narrowest: 1 is public, 2 is fans only, and 3 is self;
 * retention is source-only.
 */
package com.weldalin.mzcz.data.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 帖子可见范围
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PostVisibility  {
    int PUBLIC = 1;
    int FANS = 2;
    int SELF = 3;
}
