/* Stand-in for AndroidAutoSize (me.jessyan.autosize), which is not served: a plain own version of its global density
 * adaptation (the design width in dp spans the screen width). */
package me.jessyan.autosize.internal;

/** An activity or fragment that keeps the system density. */
public interface CancelAdapt {
}
