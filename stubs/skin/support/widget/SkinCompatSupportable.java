/* Stand-in for skin-support 4.x (skin.support), which is not served: a plain own version of build-in skins (a skin
 * "night" swaps each resource "x" for "x_night" where one exists) and of the skin-aware views that re-apply them. */
package skin.support.widget;

/** A view or activity that re-reads its resources when the skin changes. */
public interface SkinCompatSupportable {
    void applySkin();
}
