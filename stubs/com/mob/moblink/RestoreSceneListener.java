/* Stand-in for MobLink (com.mob.moblink, MobSDK), which is not served and restores scenes through Mob's servers:
 * a plain own version that reads the scene (path and query parameters) from the link that opened the activity. */
package com.mob.moblink;

import android.app.Activity;

public interface RestoreSceneListener {
    Class<? extends Activity> willRestoreScene(Scene scene);

    void notFoundScene(Scene scene);

    void completeRestore(Scene scene);
}
