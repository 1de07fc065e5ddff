/*
 * Title bar that takes its title, background, back button, style and divider from XML attributes
 * and builds its child views at init. It re-applies the background and text colours when the skin
 * library calls applySkin. The right side holds one button with id titleRight, which the setRight
 * methods swap between a TextView and an image, plus an optional second image to its left. Colours
 * are read through getSkinColor, which uses the skin package only when skinning is enabled for the
 * context. Image buttons made here are WordImageView, which draws a word taken from a string named
 * after the drawable.
 */
package com.weldalin.mzcz.widget.skin;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TitleBar;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.content.res.SkinCompatVectorResources;

import java.security.InvalidParameterException;

import skin.support.annotation.Skinable;
import skin.support.widget.SkinCompatSupportable;

public class SkinTitleBar extends TitleBar implements SkinCompatSupportable {
    public static final int STYLE_DARK = 1;
    public static final int STYLE_LIGHT = 2;

    /**
     * Colour resource that applySkin re-reads. initAttributes sets it to the XML background
     * resource or to title_bar_background.
     */
    private Integer backgroundRes;

    private boolean showDivider;
    private boolean noBackButton;

    private TextView titleView;
    private View backView;
    /**
     * Holds STYLE_DARK or STYLE_LIGHT. Only setStyle writes it, and any other value passed there
     * leaves it unchanged.
     */
    private int style;

    public SkinTitleBar(Context context) {
        this(context, null);
    }

    public SkinTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        String title = a.getString(R.styleable.TitleBar_titleBarTitle);
        Integer background = null;  // 自定背景色，无自定则以皮肤包为色
        if (a.hasValue(R.styleable.TitleBar_titleBarBackground)) {
            backgroundRes = a.getResourceId(R.styleable.TitleBar_titleBarBackground, 0);
            if (backgroundRes != 0) background = getSkinColor(context, backgroundRes);
        }
        // Reached when no background attribute is set or when it is a literal colour, for which
        // getResourceId gives 0. a.getColor then returns that literal colour, or else the skin
        // colour of title_bar_background, while backgroundRes points at title_bar_background for
        // applySkin.
        if (background == null) {
            backgroundRes = R.color.title_bar_background; // 皮肤包动态设置
            background = a.getColor(R.styleable.TitleBar_titleBarBackground, getSkinColor(context, backgroundRes));
        }
        // View.NO_ID means no custom back layout.
        int backResId = a.getResourceId(R.styleable.TitleBar_titleBarBackLayout, View.NO_ID);
        // A local value only; setStyle at the end stores it in the field.
        int style = a.getInt(R.styleable.TitleBar_titleBarStyle, STYLE_DARK);
        noBackButton = a.getBoolean(R.styleable.TitleBar_titleBarNoBack, false);
        showDivider = a.getBoolean(R.styleable.TitleBar_titleBarDivider, false);
        a.recycle();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // There are three layouts: no back button, a custom back layout added on top of the plain
        // bar, or the default bar with its own back view (id back).
        if (noBackButton) {
            inflater.inflate(R.layout.widget_title_bar, this, true);
        } else {
            if (backResId != View.NO_ID) {
                inflater.inflate(R.layout.widget_title_bar, this, true);
                // Inflated without attaching, then added so it becomes a direct child of the bar.
                backView = inflater.inflate(backResId, this, false);
                addView(backView);
            } else {
                inflater.inflate(R.layout.widget_title_bar_back, this, true);
                backView = findViewById(R.id.back);
            }
            // The bar itself is the click listener; onClick acts only for the back view.
            backView.setOnClickListener(this);
        }
        if (showDivider) {
            View divider = inflater.inflate(R.layout.divider_line, this, false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pinned to the bottom edge of the bar.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            divider.setLayoutParams(params);
            addView(divider);
        }
        titleView = findViewById(R.id.title);
        titleView.setText(title);
        // Creates an empty text button as titleRight, so getRightButton is non-null from the
        // start.
        setRightText(null);
        setBackgroundColor(background);
        // Called after titleView and the right button exist, because setStyle colours both.
        setStyle(style);
    }

    @Override
    public void applySkin() {
        if (backgroundRes != null) {
            // Reads the colour resource as a drawable through the skin library, so the current
            // skin's value is used.
            Drawable background = SkinCompatVectorResources.getDrawableCompat(getContext(), backgroundRes);
            if (background != null) {
                // Setting a background can replace the padding with the drawable's own, so the old
                // padding is saved and restored.
                int pl = getPaddingLeft();
                int pt = getPaddingTop();
                int pr = getPaddingRight();
                int pb = getPaddingBottom();
                ViewCompat.setBackground(this, background);
                setPadding(pl, pt, pr, pb);
            }
        }
        // Re-applies the text colours, which in STYLE_DARK also come from skin colours.
        setStyle(style);
    }

    @Override
    public TextView setTitleText(String title) {
        titleView.setText(title);
        return titleView;
    }

    @Override
    public View getBack() {
        return backView;
    }

    @Override
    public <T extends View> T getRightButton() {
        return findViewById(R.id.titleRight);
    }

    @Override
    public int getStyle() {
        return style;
    }

    @Override
    public String getTitle() {
        return titleView.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Taps that ViewUtils2.isFastClick reports are ignored.
        if (ViewUtils2.isFastClick(v)) return;
        // Back calls onBackPressed only when the context is an Activity; other contexts do
        // nothing.
        if (v == backView && getContext() instanceof Activity) {
            ((Activity)getContext()).onBackPressed();
        }
    }

    @Override
    public void setStyle(int style) {
        // Read first because the right button may be a TextView, which gets a text colour, or an
        // image, which is left as is.
        View rightButton = getRightButton();
        if (STYLE_DARK == style) {
            this.style = STYLE_DARK;
            if (backView instanceof ImageView) {
                ((ImageView) backView).setImageResource(R.drawable.selector_back);
            }
            titleView.setTextColor(getSkinColor(getContext(), R.color.title_bar_text));
            if (rightButton instanceof TextView) {
                ((TextView) rightButton).setTextColor(createTextColorList(R.color.black_22_AA, R.color.black_22, R.color.grey_C0));
            }
        } else if (STYLE_LIGHT == style) {
            this.style = STYLE_LIGHT;
            if (backView instanceof ImageView) {
                ((ImageView) backView).setImageResource(R.drawable.selector_back_white);
            }
            titleView.setTextColor(Color.WHITE);
            if (rightButton instanceof TextView) {
                ((TextView) rightButton).setTextColor(createTextColorList(R.color.white, R.color.white, R.color.white));
            }
        }
        // The buttons' words (WordImageView) read in the title's colour.
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).invalidate();
    }

    @Nullable
    @Override
    public <T extends View> T setRightSecondImage(@DrawableRes int image, @Nullable View.OnClickListener listener) {
        // Drawable id 0 removes the second image and returns null.
        if (image == 0) {
            // clear
            View view = findViewById(R.id.titleRightSecond);
            if (view != null) {
                removeView(view);
            }
            return null;
        }
        ImageView view = null;
        // 仅在右侧按钮为图片时添加
        View rightView = getRightButton();
        // When the right button is text or absent, nothing is added and null is returned.
        if (rightView instanceof ImageView) {
            View old = findViewById(R.id.titleRightSecond);
            if (old != null) {
                removeView(old);
            }
            view = new WordImageView(getContext());
            view.setId(R.id.titleRightSecond);
            view.setImageResource(image);
            view.setContentDescription(wordOf(image));
            // The width is the title_height dimension; the height fills the bar.
            int width = (int) getResources().getDimension(R.dimen.title_height);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            // Sits left of titleRight in the RelativeLayout.
            params.addRule(RelativeLayout.LEFT_OF, R.id.titleRight);
            view.setLayoutParams(params);
            view.setScaleType(ImageView.ScaleType.CENTER);
            addView(view);
            if (listener != null) {
                view.setOnClickListener(listener);
            }
        }
        return (T) view;
    }

    @Override
    public <T extends View> T setRightText(String text) {
        View view = getRightButton();
        // An existing TextView is reused with only its text changed. An image or a missing button
        // is replaced by a new centred 14sp TextView aligned to the right edge.
        if (view == null || view instanceof ImageView) {
            if (view != null) {
                removeView(view);
            }
            view = new TextView(getContext());
            view.setId(R.id.titleRight);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            view.setLayoutParams(params);
            ((TextView)view).setGravity(Gravity.CENTER);
            int space = DisplayUtils.dp10;
            view.setPadding(space, 0, space,0);
            ((TextView)view).setTextSize(14);
            addView(view);
        }
        ((TextView)view).setText(text);
        return (T) view;
    }

    @Override
    public <T extends View> T setRightTextWithBackground(String text, @DrawableRes int background) {
        View view = getRightButton();
        if (view == null || view instanceof ImageView) {
            if (view != null) {
                removeView(view);
            }
            view = new TextView(getContext());
            view.setId(R.id.titleRight);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            view.setLayoutParams(params);
            // The background is applied only when a new TextView is made here; an existing text
            // button keeps its current background.
            view.setBackgroundResource(background);
            ((TextView)view).setGravity(Gravity.CENTER);
            int space = DisplayUtils.dp10;
            view.setPadding(space, 0, space,0);
            ((TextView)view).setTextSize(14);
            addView(view);
        }
        ((TextView)view).setText(text);
        return (T) view;
    }

    @Override
    public <T extends View> T setRightImage(@DrawableRes int image) {
        return setRightImage(image, null);
    }

    @Override
    public <T extends View> T setRightImage(@DrawableRes int image, @Nullable View.OnClickListener listener) {
        // Id 0 removes the right button entirely and returns null; a later setRightText then
        // creates a fresh one.
        if (image == 0) {
            // clear
            View view = findViewById(R.id.titleRight);
            if (view != null) {
                removeView(view);
            }
            return null;
        }
        View view = getRightButton();
        // An existing image is reused and only its drawable and word change. The listener is
        // attached only when a new view is created here, so a reused one keeps its old listener.
        if (view == null || view instanceof TextView) {
            if (view != null) {
                removeView(view);
            }
            view = new WordImageView(getContext());
            view.setId(R.id.titleRight);
            int width = (int) getResources().getDimension(R.dimen.title_height);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            view.setLayoutParams(params);
            ((ImageView)view).setScaleType(ImageView.ScaleType.CENTER);
            if (listener != null) {
                view.setOnClickListener(listener);
            }
            addView(view);
        }
        ((ImageView)view).setImageResource(image);
        // Sets the word that WordImageView draws; it is null when no matching string exists.
        view.setContentDescription(wordOf(image));
        return (T) view;
    }

    @Override
    public <T extends View> T setRightBitmap(Bitmap bitmap, @Nullable View.OnClickListener listener) {
        // A new view here is a plain ImageView, so no word is drawn. The listener is attached only
        // when the view is created.
        View view = getRightButton();
        if (view == null || view instanceof TextView) {
            if (view != null) {
                removeView(view);
            }
            view = new ImageView(getContext());
            view.setId(R.id.titleRight);
            int width = (int) getResources().getDimension(R.dimen.title_height);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            view.setLayoutParams(params);
            ((ImageView)view).setScaleType(ImageView.ScaleType.CENTER);
            if (listener != null) {
                view.setOnClickListener(listener);
            }
            addView(view);
        }
        ((ImageView)view).setImageBitmap(bitmap);
        return (T) view;
    }

    @Override
    public void hideKeyboard() {
        ViewUtils2.clearFocuses(this);
    }

    @Override
    public View setBackClickListener(OnClickListener listener) {
        // Without a back button backView is null, so this throws instead.
        if (noBackButton) throw new InvalidParameterException("未设置回退布局");
        backView.setOnClickListener(listener);
        return backView;
    }

    /** A right image's word: the string a32_word_ + the drawable's name (values/a32.xml), or none. */
    private CharSequence wordOf(@DrawableRes int image) {
        Resources res = getResources();
        // The string is looked up in the drawable's own package. For example, ic_share gives
        // a32_word_ic_share. getIdentifier returns 0 when no such string exists, and
        // getResourceEntryName throws for an id that is not a resource.
        int word = res.getIdentifier("a32_word_" + res.getResourceEntryName(image), "string", res.getResourcePackageName(image));
        return word == 0 ? null : res.getText(word);
    }

    /**
     * An image button of the bar that shows its word (its contentDescription) in the title's colour, so the word is
     * hidden, disabled (greyed) and tapped with its button: beside the image for the back (its layout leaves the room on
     * the right), under it for the right buttons made in code. In a screen's own bar, the title is the one beside it.
     */
    public static class WordImageView extends ImageView {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * True for buttons built in code (word under the image), false for XML-inflated ones (word
         * to the right).
         */
        private final boolean under;

        /**
         * XML constructor: draws a 14sp word to the right of the image.
         */
        public WordImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
            under = false;
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        }

        /**
         * Constructor for buttons made in code: draws an 11sp word centred under the image.
         */
        WordImageView(Context context) {
            super(context);
            under = true;
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
            paint.setTextAlign(Paint.Align.CENTER);
            // Reserves 1.2 text heights at the bottom for the word, so the image centres in the
            // space above it.
            setPadding(0, 0, 0, Math.round(paint.getTextSize() * 1.2f));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            CharSequence word = getContentDescription();
            // Grows the width to the word's width plus 10dp when that is larger, and never shrinks
            // it. An absent word adds nothing.
            int width = word == null ? 0 : (int) paint.measureText(word.toString()) + DisplayUtils.dp10;
            if (width > getMeasuredWidth()) setMeasuredDimension(width, getMeasuredHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            CharSequence word = getContentDescription();
            Drawable image = getDrawable();
            if (word == null || image == null) return;
            // The colour comes from this bar's titleView, or from a sibling with id title in any
            // other parent. Otherwise the paint keeps its last colour, which starts as black.
            View title = ((View) getParent()).findViewById(R.id.title);
            if (getParent() instanceof SkinTitleBar) paint.setColor(((SkinTitleBar) getParent()).titleView.getCurrentTextColor());
            else if (title instanceof TextView && title.getParent() == getParent()) paint.setColor(((TextView) title).getCurrentTextColor());
            // Disabled buttons draw the word at 97/255, about 38% opacity.
            paint.setAlpha(isEnabled() ? 255 : 97);
            if (under) {
                // The baseline sits one text size below the image's bottom. Example: height 168,
                // bottom padding 40 and an image 72 tall give (168 - 40 + 72) / 2 = 100 for the
                // image bottom, and adding a text size of 33 gives 133.
                canvas.drawText(word.toString(), getWidth() / 2f, (getHeight() - getPaddingBottom() + image.getIntrinsicHeight()) / 2f + paint.getTextSize(), paint);
            } else {
                // Starts 2dp right of the image. The y value centres the text vertically, since
                // ascent is negative.
                canvas.drawText(word.toString(), getPaddingLeft() + image.getIntrinsicWidth() + DisplayUtils.dp2,
                        (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
            }
        }
    }

    private ColorStateList createTextColorList(@ColorRes int pressedColorId, @ColorRes int enabledColorId, @ColorRes int defaultColorId) {
        int[] colors = new int[] {
                getSkinColor(getContext(), pressedColorId),
                getSkinColor(getContext(), enabledColorId),
                getSkinColor(getContext(), defaultColorId)};
        // ColorStateList picks the first matching row, so pressed-and-enabled must come before
        // enabled. The empty row is the fallback for the disabled state.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed},
                new int[] { android.R.attr.state_enabled},
                new int[] { }
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Uses the skin library's colour when skinning applies to this context, and otherwise the
     * app's own resource.
     */
    public static int getSkinColor(Context context, int colorId) {
        if (isSkinEnabled(context)) {
            return  SkinCompatResources.getColor(context, colorId);
        } else {
            return ContextCompat.getColor(context, colorId);
        }
    }

    private static boolean isSkinEnabled(Context context) {
        // Skinning applies when it is enabled for all activities, or the context class carries
        // @Skinable, or the context implements SkinCompatSupportable.
        return SkinCompatManager.getInstance().isSkinAllActivityEnable() ||
                context.getClass().getAnnotation(Skinable.class) != null ||
                context instanceof SkinCompatSupportable;
    }
}
