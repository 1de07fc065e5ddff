/* Stand-in for skin-support 4.x (skin.support), which is not served: a plain own version of build-in skins (a skin
 * "night" swaps each resource "x" for "x_night" where one exists) and of the skin-aware views that re-apply them. */
package skin.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import skin.support.content.res.SkinCompatResources;

/** Remembers a text view's text colours and compound drawables and sets them again from the current skin. */
public class SkinCompatTextHelper extends SkinCompatHelper {
    private final TextView view;
    private int textColorResId = INVALID_ID;
    private int textColorHintResId = INVALID_ID;
    private final int[] drawables = new int[4];
    private boolean relative;

    protected SkinCompatTextHelper(TextView view) {
        this.view = view;
    }

    public static SkinCompatTextHelper create(TextView view) {
        return new SkinCompatTextHelper(view);
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = view.getContext();
        int[] ids = {android.R.attr.textAppearance, android.R.attr.textColor, android.R.attr.textColorHint,
                android.R.attr.drawableLeft, android.R.attr.drawableTop, android.R.attr.drawableRight, android.R.attr.drawableBottom};
        TypedArray a = context.obtainStyledAttributes(attrs, ids, defStyleAttr, 0);
        int appearance = a.getResourceId(0, INVALID_ID);
        if (appearance != INVALID_ID) readAppearance(context, appearance);
        // a colour the view gives itself wins over its appearance's; a literal one is no resource and stays as set
        if (a.hasValue(1)) textColorResId = a.getResourceId(1, INVALID_ID);
        if (a.hasValue(2)) textColorHintResId = a.getResourceId(2, INVALID_ID);
        for (int i = 0; i < 4; i++) drawables[i] = a.getResourceId(3 + i, INVALID_ID);
        a.recycle();
        applySkin();
    }

    private void readAppearance(Context context, int resId) {
        TypedArray a = context.obtainStyledAttributes(resId, new int[]{android.R.attr.textColor, android.R.attr.textColorHint});
        textColorResId = a.getResourceId(0, textColorResId);
        textColorHintResId = a.getResourceId(1, textColorHintResId);
        a.recycle();
    }

    public void onSetTextAppearance(Context context, int resId) {
        readAppearance(context, resId);
        applySkin();
    }

    public void onSetCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        relative = false;
        drawables[0] = left;
        drawables[1] = top;
        drawables[2] = right;
        drawables[3] = bottom;
        applySkin();
    }

    public void onSetCompoundDrawablesRelativeWithIntrinsicBounds(int start, int top, int end, int bottom) {
        relative = true;
        drawables[0] = start;
        drawables[1] = top;
        drawables[2] = end;
        drawables[3] = bottom;
        applySkin();
    }

    @Override
    public void applySkin() {
        Context context = view.getContext();
        if (textColorResId != INVALID_ID) view.setTextColor(SkinCompatResources.getColorStateList(context, textColorResId));
        if (textColorHintResId != INVALID_ID) view.setHintTextColor(SkinCompatResources.getColorStateList(context, textColorHintResId));
        if (drawables[0] != INVALID_ID || drawables[1] != INVALID_ID || drawables[2] != INVALID_ID || drawables[3] != INVALID_ID) {
            android.graphics.drawable.Drawable[] d = new android.graphics.drawable.Drawable[4];
            for (int i = 0; i < 4; i++) d[i] = drawables[i] == INVALID_ID ? null : SkinCompatResources.getDrawable(context, drawables[i]);
            if (relative) view.setCompoundDrawablesRelativeWithIntrinsicBounds(d[0], d[1], d[2], d[3]);
            else view.setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], d[2], d[3]);
        }
    }
}
