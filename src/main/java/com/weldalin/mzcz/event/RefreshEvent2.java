/*
 * Marker event with no payload; its type alone is the signal.
 */
package com.weldalin.mzcz.event;

public class RefreshEvent2 {
}
