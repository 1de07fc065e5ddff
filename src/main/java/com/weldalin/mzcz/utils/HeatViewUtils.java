/*
 * Formats heat counts into short display strings and styles TextViews by heat tier. formatCount is
 * also used by setHeatLevel to build its label. setHeatLevel and loadHeatEffect each keep the last
 * style they applied in the view tag. They restyle a view only when the tag check passes, but
 * rewrite its text on every call.
 */
package com.weldalin.mzcz.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class HeatViewUtils {

    /**
     * 格式化热度表示
     *
     * @param hot   热度
     * @param setTo 需要显示的View
     * @return 格式化后的字符串
     */
    public static String formatCount(int hot, @Nullable TextView setTo) {
        String result;
        // Example: 123456 becomes 12.3456 and prints as "12.3万", while 99999 stays "99999". When a
        // view is passed, it receives the same string that is returned.
        if (hot >= 100000) { // 十万以上显示
            result = String.format(Locale.CHINA, "%.1f万", (hot / 10000f));
        } else {
            result = String.format(Locale.CHINA, "%d", hot);
        }
        if (setTo != null) {
            setTo.setText(result);
        }
        return result;
    }

    /**
     * 格式化热度
     */
    public static String formatTemperature(int hot) {
        // Uses the same 100000 threshold as formatCount but with a "w" suffix: 100000 gives
        // "10.0w°C" and 99999 gives "99999°C".
        if (hot < 100000) {
            return String.format(Locale.CHINA, "%d°C", hot);
        } else {
            return String.format(Locale.CHINA, "%.1fw°C", (hot / 10000f));
        }
    }

    /**
     * 设置热度等级样式，按热度添加图标和对应的颜色
     * 为避免视图重用导致样式错误，设置颜色前会使用tag判断已经设置的视图，
     */
    public static void setHeatLevel(int heat, TextView setTo, boolean setStroke) {
        Integer drawableRes;
        String color;
        // Tier limits include their upper bound: 5000 is tier one, 5001 is tier two, and anything
        // above 350000 is tier four. For example, heat 123456 lands in tier three and shows
        // "12.3万°C".
        if (heat <= 5000) {
            drawableRes = R.drawable.icon_hot_one;
            color = "#FFBC04";
        } else if (heat <= 50000) {
            drawableRes = R.drawable.icon_hot_two;
            color = "#FF8A59";
        } else if (heat <= 350000) {
            drawableRes = R.drawable.icon_hot_three;
            color = "#FF7871";
        } else {
            drawableRes = R.drawable.icon_hot_four;
            color = "#A675FF";
        }
        // The tag holds the drawable resource last applied. The icon, color and background are set
        // only when this check finds the tag null or different, while the label at the end is
        // always rewritten.
        Object tag = setTo.getTag();
        if (tag == null || tag != drawableRes) {
            setTo.setTag(drawableRes);
            setTo.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
            setTo.setTextColor(Color.parseColor(color));
            if (setStroke) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setCornerRadius(DisplayUtils.dp7);
                // Inserting "10" after '#' turns "#FFBC04" into "#10FFBC04", the same color with
                // alpha 0x10, which gives a faint tinted background.
                drawable.setColor(Color.parseColor(color.replace("#", "#10")));
                setTo.setBackground(drawable);
            }
        }
        setTo.setText(String.format(Locale.CHINA, "%s°C", formatCount(heat, null)));
    }

    public static void loadHeatEffect(int heat, String colorHex, String url, TextView textView, SVGAImageView effectView) {
        Object tag = effectView.getTag();
        // colorHex doubles as the cache key. A null colorHex leaves the tag null, so every such
        // call decodes the animation again.
        if (tag == null || !tag.equals(colorHex)) {
            effectView.setTag(colorHex);
            SVGAParser parser = new SVGAParser(effectView.getContext());
            try {
                // Decoding is asynchronous, and the animation starts only in onComplete. A failed
                // decode leaves the view as it was.
                parser.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        effectView.setImageDrawable(new SVGADrawable(videoItem));
                        effectView.startAnimation();
                    }

                    @Override
                    public void onError() {

                    }
                });
            } catch (MalformedURLException e) {
                // A malformed URL skips the effect, but the text color below is still applied.
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(colorHex)) {
                textView.setTextColor(Color.parseColor(colorHex));
            }
        }
        // Unlike setHeatLevel, this shows the raw number without the 万 shortening.
        textView.setText(String.format(Locale.CHINA, "热度 %d°C", heat));
    }
}
