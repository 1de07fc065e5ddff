package common.helper.app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sellarel.fdroid.mvp.FDActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first, kept through the Application's activity lifecycle
 * callbacks once {@link #register(Application)} has run.
 */
public final class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<FDActivity> activities = new ArrayList<>();
    private Application application;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /** Starts tracking the application's activities; later calls do nothing. */
    public static void register(Application application) {
        synchronized (INSTANCE) {
            if (INSTANCE.application == null) {
                INSTANCE.application = application;
                application.registerActivityLifecycleCallbacks(INSTANCE);
            }
        }
    }

    /** The open activities, oldest first; removing from it takes an activity off the stack. */
    public List<FDActivity> getActivities() {
        return activities;
    }

    /** The activity on top, or null when none is open. */
    public FDActivity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof FDActivity) {
            activities.add((FDActivity) activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The resumed activity is the current one, also when it came back from below.
        if (activities.remove(activity)) {
            activities.add((FDActivity) activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
