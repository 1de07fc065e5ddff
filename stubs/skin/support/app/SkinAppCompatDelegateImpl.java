/* Stand-in for skin-support 4.x (skin.support), which is not served: a plain own version of build-in skins (a skin
 * "night" swaps each resource "x" for "x_night" where one exists) and of the skin-aware views that re-apply them. */
package skin.support.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegate;

import java.util.Map;
import java.util.WeakHashMap;

import skin.support.SkinCompatManager;

/**
 * The activity's AppCompat delegate (AppCompat's own, one per activity), with the activity's layout inflater set
 * to ask the skin inflaters for each view first and AppCompat after them.
 */
public class SkinAppCompatDelegateImpl {
    private static final Map<Activity, AppCompatDelegate> DELEGATES = new WeakHashMap<>();
    private static final Map<Activity, Boolean> FACTORY_SET = new WeakHashMap<>();

    private SkinAppCompatDelegateImpl() {
    }

    public static AppCompatDelegate get(Activity activity, AppCompatCallback callback) {
        AppCompatDelegate delegate = DELEGATES.get(activity);
        if (delegate == null) {
            delegate = AppCompatDelegate.create(activity, callback);
            DELEGATES.put(activity, delegate);
        }
        // The inflater exists once the activity has its base context (before onCreate installs AppCompat's).
        if (FACTORY_SET.get(activity) == null && activity.getBaseContext() != null) {
            FACTORY_SET.put(activity, Boolean.TRUE);
            LayoutInflater inflater = LayoutInflater.from(activity);
            if (inflater.getFactory() == null) inflater.setFactory2(new SkinFactory(delegate));
        }
        return delegate;
    }

    private static final class SkinFactory implements LayoutInflater.Factory2 {
        private final AppCompatDelegate delegate;

        SkinFactory(AppCompatDelegate delegate) {
            this.delegate = delegate;
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            SkinCompatManager manager = SkinCompatManager.getInstance();
            if (manager != null) {
                for (SkinLayoutInflater inflater : manager.getInflaters()) {
                    View view = inflater.createView(context, name, attrs);
                    if (view != null) return view;
                }
            }
            return delegate.createView(parent, name, context, attrs);
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }
    }
}
