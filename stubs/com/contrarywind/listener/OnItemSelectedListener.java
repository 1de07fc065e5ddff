/* Stand-in for the contrarywind WheelView (com.contrarywind, part of Android-PickerView), which is not served: a plain
 * own wheel (the current item in the middle between divider lines; dragging turns it, settling on an item). */
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
