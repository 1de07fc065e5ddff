/* Stand-in for Android-PickerView (com.bigkoo.pickerview), which is not served: a plain own version of the time
 * picker (one wheel per shown field, within the given range; the picked date goes to the listeners). */
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Sets up a custom picker layout (its own buttons call returnData / dismiss). */
public interface CustomListener {
    void customLayout(View v);
}
