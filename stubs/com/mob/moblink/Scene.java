/* Stand-in for MobLink (com.mob.moblink, MobSDK), which is not served and restores scenes through Mob's servers:
 * a plain own version that reads the scene (path and query parameters) from the link that opened the activity. */
package com.mob.moblink;

import java.util.HashMap;

/** A place in the app that a link leads to: its path and parameters. */
public class Scene {
    private final String path;
    private final HashMap<String, Object> params;

    public Scene(String path, HashMap<String, Object> params) {
        this.path = path;
        this.params = params;
    }

    public String getPath() {
        return path;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }
}
