/* Stand-in for skin-support 4.x (skin.support), which is not served: a plain own version of build-in skins (a skin
 * "night" swaps each resource "x" for "x_night" where one exists) and of the skin-aware views that re-apply them. */
package skin.support.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The skin in use (name and loader strategy), kept in shared preferences. */
public class SkinPreference {
    private static final String FILE_NAME = "meta-data";
    private static final String KEY_SKIN_NAME = "skin-name";
    private static final String KEY_SKIN_STRATEGY = "skin-strategy";
    private static SkinPreference instance;

    private final SharedPreferences pref;

    private SkinPreference(Context context) {
        pref = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (instance == null) instance = new SkinPreference(context);
    }

    public static SkinPreference getInstance() {
        if (instance == null) throw new IllegalStateException("SkinCompatManager.withoutActivity(...) first");
        return instance;
    }

    public String getSkinName() {
        return pref.getString(KEY_SKIN_NAME, "");
    }

    public int getSkinStrategy() {
        return pref.getInt(KEY_SKIN_STRATEGY, -1);
    }

    private SharedPreferences.Editor editor;

    public SkinPreference setSkinName(String skinName) {
        editor().putString(KEY_SKIN_NAME, skinName);
        return this;
    }

    public SkinPreference setSkinStrategy(int strategy) {
        editor().putInt(KEY_SKIN_STRATEGY, strategy);
        return this;
    }

    public void commitEditor() {
        if (editor != null) editor.apply();
        editor = null;
    }

    private SharedPreferences.Editor editor() {
        if (editor == null) editor = pref.edit();
        return editor;
    }
}
