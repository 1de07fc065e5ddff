/* Stand-in for skin-support 4.x (skin.support), which is not served: a plain own version of build-in skins (a skin
 * "night" swaps each resource "x" for "x_night" where one exists) and of the skin-aware views that re-apply them. */
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Makes a skin-aware view for a layout tag, or null to leave the tag to the next one. */
public interface SkinLayoutInflater {
    View createView(Context context, String name, AttributeSet attrs);
}
