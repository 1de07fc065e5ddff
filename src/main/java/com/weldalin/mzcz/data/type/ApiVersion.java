/*
 * String API version identifiers "v1" and "v3", held as constants on an annotation type.
 */
package com.weldalin.mzcz.data.type;

public @interface ApiVersion {
    String v1 = "v1";
    String v3 = "v3";
}
