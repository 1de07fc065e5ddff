/* Stand-in for AndroidAutoSize (me.jessyan.autosize), which is not served: a plain own version of its global density
 * adaptation (the design width in dp spans the screen width). */
package me.jessyan.autosize;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The design width in dp (manifest meta-data "design_width_in_dp", 360 without it) and the font scaling rules;
 * the system's own density is remembered on first use.
 */
public class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private int designWidthInDp;
    private boolean excludeFontScale;
    private float privateFontScale;
    float initDensity = -1;
    float initScaledDensity;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setExcludeFontScale(boolean excludeFontScale) {
        this.excludeFontScale = excludeFontScale;
        return this;
    }

    public boolean isExcludeFontScale() {
        return excludeFontScale;
    }

    /** A font scale of the app's own; 0 or less leaves the system one. */
    public AutoSizeConfig setPrivateFontScale(float privateFontScale) {
        this.privateFontScale = privateFontScale;
        return this;
    }

    public float getPrivateFontScale() {
        return privateFontScale;
    }

    public int getDesignWidthInDp() {
        if (designWidthInDp <= 0) {
            designWidthInDp = 360;
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                Bundle meta = info.metaData;
                if (meta != null && meta.get("design_width_in_dp") != null) {
                    designWidthInDp = Integer.parseInt(String.valueOf(meta.get("design_width_in_dp")));
                }
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException | RuntimeException e) {
                // no application or meta-data: the default stays
            }
        }
        return designWidthInDp;
    }
}
