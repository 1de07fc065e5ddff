package com.weldalin.mzcz.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;

/**
 * A page's title bar: back button, title and a right button (text or image). The views are built by
 * the subclass in {@link #initAttributes}; layouts use {@link com.weldalin.mzcz.widget.skin.SkinTitleBar}.
 * The second half of this class gives the other names callers reach the same operations by.
 */
public abstract class TitleBar extends RelativeLayout implements View.OnClickListener {

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    protected abstract void initAttributes(Context context, AttributeSet attrs);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bar is title_height tall unless its layout fixes a height; its children match it.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) getResources().getDimension(R.dimen.title_height), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public abstract TextView setTitleText(String title);

    public abstract String getTitle();

    public abstract View getBack();

    public abstract View setBackClickListener(OnClickListener listener);

    public abstract <T extends View> T getRightButton();

    public abstract int getStyle();

    public abstract void setStyle(int style);

    public abstract <T extends View> T setRightText(String text);

    public abstract <T extends View> T setRightTextWithBackground(String text, @DrawableRes int background);

    public abstract <T extends View> T setRightImage(@DrawableRes int image);

    public abstract <T extends View> T setRightImage(@DrawableRes int image, @Nullable OnClickListener listener);

    public abstract <T extends View> T setRightBitmap(Bitmap bitmap, @Nullable OnClickListener listener);

    public abstract <T extends View> T setRightSecondImage(@DrawableRes int image, @Nullable OnClickListener listener);

    public abstract void hideKeyboard();

    // ---- other names of the operations above ----

    public TextView setTitle(String title) {
        return setTitleText(title);
    }

    public <T extends View> T addRightText(String text) {
        return setRightText(text);
    }

    public <T extends View> T addRightButton(String text) {
        return setRightText(text);
    }

    public <T extends View> T addAction(String text) {
        return setRightText(text);
    }

    public <T extends View> T setRightIcon(@DrawableRes int image) {
        return setRightImage(image);
    }

    public <T extends View> T setRightIcon(@DrawableRes int image, @Nullable OnClickListener listener) {
        return setRightImage(image, listener);
    }

    public <T extends View> T addRightIcon(@DrawableRes int image) {
        return setRightImage(image);
    }

    public <T extends View> T addRightImage(@DrawableRes int image) {
        return setRightImage(image);
    }

    public <T extends View> T setRightSecondIcon(@DrawableRes int image, @Nullable OnClickListener listener) {
        return setRightSecondImage(image, listener);
    }

    public <T extends View> T setButtonImage(Bitmap bitmap, @Nullable OnClickListener listener) {
        return setRightBitmap(bitmap, listener);
    }

    /** Removes the right image button. */
    public void clearButtonImage() {
        setRightImage(0);
    }

    public <T extends View> T getTitleRight() {
        return getRightButton();
    }

    public void showRightButton() {
        View view = getRightButton();
        if (view != null) view.setVisibility(VISIBLE);
    }

    public void hideRight() {
        View view = getRightButton();
        if (view != null) view.setVisibility(GONE);
    }

    public View setOnBackClickListener(OnClickListener listener) {
        return setBackClickListener(listener);
    }

    public View setBackListener(OnClickListener listener) {
        return setBackClickListener(listener);
    }

    /** The back button, clicked through the given listener. */
    @SuppressWarnings("unchecked")
    public <T extends View> T getActionView(OnClickListener listener) {
        return (T) setBackClickListener(listener);
    }

    /** Shows the back button; by default it presses back on the page. */
    public void showBack() {
        View back = getBack();
        if (back != null) back.setVisibility(VISIBLE);
    }

    public void enableBack() {
        showBack();
    }

    /** The back button goes back and clicks on the right button reach the given listener. */
    public void attach(OnClickListener listener) {
        showBack();
        View right = getRightButton();
        if (right != null) right.setOnClickListener(listener);
    }

    /** Back to the plain bar: back button shown, no right button. */
    public void reset() {
        showBack();
        View right = getRightButton();
        if (right != null) removeView(right);
    }

    public void setup() {
        showBack();
    }

    public void init() {
        showBack();
    }

    /** A second, smaller line under the title. */
    public void setSubTitle(String subTitle) {
        TextView view = findViewById(R.id.subTitle);
        if (view == null) {
            view = new TextView(getContext());
            view.setId(R.id.subTitle);
            view.setTextSize(10);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.addRule(CENTER_HORIZONTAL);
            view.setLayoutParams(params);
            addView(view);
        }
        view.setText(subTitle);
    }
}
