package com.weldalin.mzcz.widget.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import skin.support.app.f_2;

/**
 * Maps layout tag names to skin-aware subclasses. Only these exact fully qualified names match;
 * every other name gets null.
 */
public class SkinViewInflater implements f_2 {

    private View createView(Context context, String name, AttributeSet attrs) {
        switch (name) {
            case "com.weldalin.mzcz.widget.TitleBar":
                return new SkinTitleBar(context, attrs);
            case "com.weldalin.mzcz.widget.WriteNameEditText":
                // This two-argument constructor applies editTextStyle as the default style.
                return new SkinWriteNameEditText(context, attrs);
            default:
                return null;
        }
    }

    @Override
    public View a(@NonNull Context context, String name, @NonNull AttributeSet attrs) {
        return createView(context, name, attrs);
    }
}
