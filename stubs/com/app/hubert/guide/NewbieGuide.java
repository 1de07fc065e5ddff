/* Stand-in for NewbieGuide (com.app.hubert.guide), which is not served: a plain own version (an overlay over the
 * activity with highlighted holes and guide layouts, page by page, shown once per label). */
package com.app.hubert.guide;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.requireActivity());
    }
}
