/* Stand-in for MobLink (com.mob.moblink, MobSDK), which is not served and restores scenes through Mob's servers:
 * a plain own version that reads the scene (path and query parameters) from the link that opened the activity. */
package com.mob.moblink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

public class MobLink {
    private static RestoreSceneListener restoreSceneListener;

    public static void setRestoreSceneListener(RestoreSceneListener listener) {
        restoreSceneListener = listener;
    }

    /**
     * The scene of the intent's link (its path and query parameters) goes to the activity; the listener is told
     * it was restored, or that the intent holds none.
     */
    public static void updateNewIntent(Intent intent, Activity activity) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || uri.getPath() == null) {
            if (restoreSceneListener != null) restoreSceneListener.notFoundScene(new Scene(null, new HashMap<>()));
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) params.put(name, uri.getQueryParameter(name));
        Scene scene = new Scene(uri.getPath(), params);
        if (activity instanceof SceneRestorable) ((SceneRestorable) activity).onReturnSceneData(scene);
        if (restoreSceneListener != null) restoreSceneListener.completeRestore(scene);
    }
}
