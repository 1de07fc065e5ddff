/* Stand-in for the Analysys (com.analysys) analytics SDK, which is not served and needs its server: events and
 * profile properties are written to the log of this device instead of being uploaded. */
package com.analysys;

import java.util.Map;

/** A page that names its own properties and URL for page-view events. */
public interface ANSAutoPageTracker {
    Map<String, Object> registerPageProperties();

    String registerPageUrl();
}
