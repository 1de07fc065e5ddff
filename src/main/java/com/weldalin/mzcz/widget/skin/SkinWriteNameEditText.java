/*
 * EditText of the app made skinnable. Two skin helpers read the background and text attributes at
 * construction, and the overridden setters report each new resource id to the matching helper.
 * applySkin then makes both helpers reload from the current skin.
 */
package com.weldalin.mzcz.widget.skin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.widget.WriteNameEditText;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;
import skin.support.widget.SkinCompatTextHelper;

public class SkinWriteNameEditText extends WriteNameEditText implements SkinCompatSupportable {

    private SkinCompatBackgroundHelper skinBackgroundHelper;
    private SkinCompatTextHelper skinTextHelper;

    public SkinWriteNameEditText(Context context) {
        this(context, null);
    }

    public SkinWriteNameEditText(Context context, AttributeSet attrs) {
        // Falls back to the editTextStyle theme attribute for default styling.
        this(context, attrs, R.attr.editTextStyle);
    }

    public SkinWriteNameEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helpers are created after super returns. If the super constructor calls an
        // overridden setter, these fields are still null at that point, which is why each override
        // checks them.
        skinBackgroundHelper = new SkinCompatBackgroundHelper(this);
        skinBackgroundHelper.loadFromAttributes(attrs, defStyleAttr);
        skinTextHelper = SkinCompatTextHelper.create(this);
        skinTextHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        // Re-resolves the background and text resources from the active skin.
        if (skinBackgroundHelper != null) {
            skinBackgroundHelper.applySkin();
        }
        if (skinTextHelper != null) {
            skinTextHelper.applySkin();
        }
    }

    @Override
    public void setTextAppearance(int resId) {
        // Routed through the two-argument overload so the text helper is told in one place.
        setTextAppearance(getContext(), resId);
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (skinTextHelper != null) {
            // Passes the appearance id to the helper so it can reapply it in applySkin.
            skinTextHelper.onSetTextAppearance(context, resId);
        }
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        super.setBackgroundResource(resid);
        if (skinBackgroundHelper != null) {
            // Keeps the helper's stored id in step, so the next applySkin re-resolves this
            // background.
            skinBackgroundHelper.onSetBackgroundResource(resid);
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@DrawableRes int left, @DrawableRes int top, @DrawableRes int right, @DrawableRes int bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        if (skinTextHelper != null) {
            // Does the same for compound drawables given as ids, in both absolute and relative
            // form.
            skinTextHelper.onSetCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(@DrawableRes int start, @DrawableRes int top, @DrawableRes int end, @DrawableRes int bottom) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        if (skinTextHelper != null) {
            skinTextHelper.onSetCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        }
    }
}
