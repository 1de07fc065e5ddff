/*
 * Lets the skin library inflate the app's TitleBar and WriteNameEditText tags as their skinnable
 * subclasses. Every other name returns null, so this inflater makes no view for it.
 */
package com.weldalin.mzcz.widget.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import skin.support.app.SkinLayoutInflater;

public class SkinViewInflater implements SkinLayoutInflater {

    @Override
    public View createView(@NonNull Context context, String name, @NonNull AttributeSet attrs) {
        switch (name) {
            case "com.weldalin.mzcz.widget.TitleBar":
                return new SkinTitleBar(context, attrs);
            case "com.weldalin.mzcz.widget.WriteNameEditText":
                return new SkinWriteNameEditText(context, attrs);
            default:
                return null;
        }
    }

}
