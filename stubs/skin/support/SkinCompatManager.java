/* Stand-in for skin-support 4.x (skin.support), which is not served: a plain own version of build-in skins (a skin
 * "night" swaps each resource "x" for "x_night" where one exists) and of the skin-aware views that re-apply them. */
package skin.support;

import android.app.Activity;
import android.app.Application;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import skin.support.app.SkinLayoutInflater;
import skin.support.content.res.SkinCompatResources;
import skin.support.utils.SkinPreference;
import skin.support.widget.SkinCompatSupportable;

/**
 * Holds the skin in use and the inflaters that make skin-aware views; loading a skin re-applies it to every
 * open activity (window background, the activity and each skin-aware view).
 */
public class SkinCompatManager {
    public static final int SKIN_LOADER_STRATEGY_NONE = -1;
    public static final int SKIN_LOADER_STRATEGY_ASSETS = 0;
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;
    public static final int SKIN_LOADER_STRATEGY_PREFIX_BUILD_IN = 2;

    private static volatile SkinCompatManager instance;

    private final Application application;
    private final List<SkinLayoutInflater> inflaters = new ArrayList<>();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    private boolean skinStatusBarColorEnable = true;
    private boolean skinWindowBackgroundEnable = true;
    private final boolean skinAllActivityEnable = true;
    private String skinName = "";

    private SkinCompatManager(Application application) {
        this.application = application;
        SkinPreference.init(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (activities) {
                    activities.add(new WeakReference<>(activity));
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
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

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (activities) {
                    for (int i = activities.size() - 1; i >= 0; i--) {
                        Activity a = activities.get(i).get();
                        if (a == null || a == activity) activities.remove(i);
                    }
                }
            }
        });
    }

    public static SkinCompatManager withoutActivity(Application application) {
        if (instance == null) {
            synchronized (SkinCompatManager.class) {
                if (instance == null) instance = new SkinCompatManager(application);
            }
        }
        return instance;
    }

    public static SkinCompatManager getInstance() {
        return instance;
    }

    /** The skin in use; "" for the default one. */
    public static String getCurrentSkinName() {
        return instance == null ? "" : instance.skinName;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        inflaters.add(inflater);
        return this;
    }

    public List<SkinLayoutInflater> getInflaters() {
        return Collections.unmodifiableList(inflaters);
    }

    /** Whether every activity takes the skin, not only @Skinable ones (the library's default: yes). */
    public boolean isSkinAllActivityEnable() {
        return skinAllActivityEnable;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        skinStatusBarColorEnable = enable;
        return this;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        skinWindowBackgroundEnable = enable;
        return this;
    }

    /** Loads the skin saved last time. */
    public void loadSkin() {
        SkinPreference pref = SkinPreference.getInstance();
        loadSkin(pref.getSkinName(), pref.getSkinStrategy());
    }

    public void loadSkin(String name, int strategy) {
        // The strategy only decides whether any skin is set. This stub loads no skin from assets
        // or another package and re-applies the skin at once on the calling thread. skin-support
        // 4.x instead loads the skin in an AsyncTask, which loadSkin returns, and applies it when
        // loading ends.
        skinName = strategy == SKIN_LOADER_STRATEGY_NONE || name == null ? "" : name;
        SkinPreference.getInstance().setSkinName(skinName).setSkinStrategy(skinName.isEmpty() ? SKIN_LOADER_STRATEGY_NONE : strategy).commitEditor();
        notifyUpdateSkin();
    }

    public void restoreDefaultTheme() {
        loadSkin("", SKIN_LOADER_STRATEGY_NONE);
    }

    public void notifyUpdateSkin() {
        List<Activity> open = new ArrayList<>();
        synchronized (activities) {
            for (WeakReference<Activity> ref : activities) if (ref.get() != null) open.add(ref.get());
        }
        for (Activity activity : open) applySkin(activity);
    }

    private void applySkin(Activity activity) {
        if (skinWindowBackgroundEnable) {
            TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            int id = a.getResourceId(0, 0);
            a.recycle();
            if (id != 0) activity.getWindow().setBackgroundDrawable(SkinCompatResources.getDrawable(activity, id));
        }
        if (skinStatusBarColorEnable) {
            TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.statusBarColor});
            int id = a.getResourceId(0, 0);
            a.recycle();
            if (id != 0) activity.getWindow().setStatusBarColor(SkinCompatResources.getColor(activity, id));
        }
        if (activity instanceof SkinCompatSupportable) ((SkinCompatSupportable) activity).applySkin();
        applySkin(activity.getWindow().getDecorView());
    }

    private static void applySkin(View view) {
        if (view instanceof SkinCompatSupportable) ((SkinCompatSupportable) view).applySkin();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) applySkin(group.getChildAt(i));
        }
    }
}
