package common.helper.app.util;

import com.sellarel.fdroid.mvp.FDActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first. The application's activity lifecycle callbacks
 * (com.weldalin.mzcz.lifecycle.AppLifecycleCallbacks) keep it.
 */
public final class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<FDActivity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /** The open activities, oldest first; removing from it takes an activity off the stack. */
    public List<FDActivity> getActivities() {
        return activities;
    }

    /** The activity on top, or null when none is open. */
    public FDActivity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void push(FDActivity activity) {
        activities.add(activity);
    }

    /** The resumed activity is the current one, also when it came back from below. */
    public void moveToTop(FDActivity activity) {
        if (activities.remove(activity)) {
            activities.add(activity);
        }
    }

    public void remove(FDActivity activity) {
        activities.remove(activity);
    }
}
