/* Stand-in for skin-support 4.x (skin.support), which is not served: a plain own version of build-in skins (a skin
 * "night" swaps each resource "x" for "x_night" where one exists) and of the skin-aware views that re-apply them. */
package skin.support.widget;

/** Base of the helpers that remember a view's resource ids and apply them from the current skin. */
public abstract class SkinCompatHelper {
    public static final int INVALID_ID = 0;

    public abstract void applySkin();
}
