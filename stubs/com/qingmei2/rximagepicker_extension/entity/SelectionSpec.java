/* Stand-in for RxImagePicker 2.x with its support extension (com.qingmei2.rximagepicker, rximagepicker_extension),
 * which is not served: a plain own version (system camera / gallery intents, MediaStore albums and media). */
package com.qingmei2.rximagepicker_extension.entity;

import com.qingmei2.rximagepicker_extension.MimeType;
import com.qingmei2.rximagepicker_extension.engine.ImageEngine;

import java.util.Set;

/** What the picker may pick: types, how many, and how it looks; one instance is current. */
public class SelectionSpec {
    public static final Companion Companion = new Companion();
    private static SelectionSpec instance;

    private Set<MimeType> mimeTypeSet = MimeType.INSTANCE.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF);
    private boolean mediaTypeExclusive = true;
    private boolean showSingleMediaType;
    private boolean countable;
    private boolean capture;
    private int maxSelectable = 1;
    private int spanCount = 3;
    private int themeId;
    private ImageEngine imageEngine;

    public Set<MimeType> getMimeTypeSet() {
        return mimeTypeSet;
    }

    public void setMimeTypeSet(Set<MimeType> mimeTypeSet) {
        this.mimeTypeSet = mimeTypeSet;
    }

    public boolean getMediaTypeExclusive() {
        return mediaTypeExclusive;
    }

    public void setMediaTypeExclusive(boolean mediaTypeExclusive) {
        this.mediaTypeExclusive = mediaTypeExclusive;
    }

    public boolean getShowSingleMediaType() {
        return showSingleMediaType;
    }

    public void setShowSingleMediaType(boolean showSingleMediaType) {
        this.showSingleMediaType = showSingleMediaType;
    }

    public boolean getCountable() {
        return countable;
    }

    public void setCountable(boolean countable) {
        this.countable = countable;
    }

    public boolean getCapture() {
        return capture;
    }

    public void setCapture(boolean capture) {
        this.capture = capture;
    }

    public int getMaxSelectable() {
        return maxSelectable;
    }

    public void setMaxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public ImageEngine getImageEngine() {
        return imageEngine;
    }

    public boolean singleSelectionModeEnabled() {
        return !countable && maxSelectable == 1;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * This gives null until getNewCleanInstance or setInstance has run, whereas the library's
         * getInstance always returns a spec.
         */
        public SelectionSpec getInstance() {
            return instance;
        }

        public void setInstance(SelectionSpec spec) {
            instance = spec;
        }

        /** A spec with the defaults and this engine; it becomes the current one. */
        public SelectionSpec getNewCleanInstance(ImageEngine imageEngine) {
            SelectionSpec spec = new SelectionSpec();
            spec.imageEngine = imageEngine;
            instance = spec;
            return spec;
        }
    }
}
