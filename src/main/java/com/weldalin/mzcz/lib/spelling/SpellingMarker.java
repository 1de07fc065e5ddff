/*
 * Empty interface that declares no members and adds no behavior to its implementers.
 */
package com.weldalin.mzcz.lib.spelling;

public interface SpellingMarker {
}
