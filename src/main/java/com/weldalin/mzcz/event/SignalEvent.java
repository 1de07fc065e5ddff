/*
 * Payload-free event whose only information is its type.
 */
package com.weldalin.mzcz.event;

public class SignalEvent {
}
