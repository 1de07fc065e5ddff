/* Stand-in for CC (com.billy.cc.core.component, in-process component calls), which is not served: a plain own version
 * with a registry of components; the Gradle plugin that fills it in the real build is not here, so components are
 * registered with CC.registerComponent. */
package com.billy.cc.core.component;

/** A component: answers the calls made to its name. */
public interface IComponent {
    String getName();

    /** @return true when the result is sent later (by CC.sendCCResult), false when it was sent already */
    boolean onCall(CC cc);
}
