/* Stand-in for MobLink (com.mob.moblink, MobSDK), which is not served and restores scenes through Mob's servers:
 * a plain own version that reads the scene (path and query parameters) from the link that opened the activity. */
package com.mob.moblink;

/** An activity that takes the scene of the link that opened it. */
public interface SceneRestorable {
    void onReturnSceneData(Scene scene);
}
