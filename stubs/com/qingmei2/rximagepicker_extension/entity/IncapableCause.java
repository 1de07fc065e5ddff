/* Stand-in for RxImagePicker 2.x with its support extension (com.qingmei2.rximagepicker, rximagepicker_extension),
 * which is not served: a plain own version (system camera / gallery intents, MediaStore albums and media). */
package com.qingmei2.rximagepicker_extension.entity;

/** Why an item may not be picked. */
public class IncapableCause {
    private final String message;

    public IncapableCause(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
