/* Stand-in for RxImagePicker 2.x with its support extension (com.qingmei2.rximagepicker, rximagepicker_extension),
 * which is not served: a plain own version (system camera / gallery intents, MediaStore albums and media). */
package com.qingmei2.rximagepicker.ui;

/** Configuration handed to a custom picker screen. */
public interface ICustomPickerConfiguration {
}
