/*
 * Bottom-sliding dialog for picking a colour theme for one inspiration. The id and the currently
 * selected theme travel in the arguments and are read in onCreate. onViewReady builds one
 * equal-width circular swatch per entry of the inspiration_theme string array, tags each with its
 * Theme, and marks the one equal to the selected theme. Tapping a swatch reports the id and the
 * tagged theme to the listener found in onAttach, then closes the dialog. Cancel has no tag and
 * only closes it.
 */
package com.weldalin.mzcz.mvp.view.write.inspiration;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.po.Inspiration;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 灵感主题
 */
public class InspirationThemeDialog extends BaseDialog implements View.OnClickListener {
    private static final String ARG_ID = "id";
    private static final String ARG_THEME = "theme";
    private String inspirationId;
    private Inspiration.Theme selectedTheme;
    private ThemeChangeListener themeListener;
    
    public static InspirationThemeDialog newInstance(String inspirationId, Inspiration.Theme selectedTheme) {
        Bundle args = new Bundle();
        args.putString(ARG_ID, inspirationId);
        // putParcelable requires Theme to be Parcelable so it can travel in the bundle and be
        // restored in onCreate.
        args.putParcelable(ARG_THEME, selectedTheme);
        
        InspirationThemeDialog dialog = new InspirationThemeDialog();
        dialog.setArguments(args);
        return dialog;
    }
    
    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }
    
    @Override
    public int getLayoutRes() {
        return R.layout.dialog_inspiration_theme;
    }
    
    @Override
    protected void onContextReady(Context context) {
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        // A listening parent fragment takes precedence over a listening host context.
        if (parent instanceof ThemeChangeListener) {
            themeListener = (ThemeChangeListener) parent;
        } else if (context instanceof ThemeChangeListener) {
            themeListener = (ThemeChangeListener) context;
        }
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            inspirationId = args.getString(ARG_ID);
            selectedTheme = args.getParcelable(ARG_THEME);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the reference stops the dialog from calling back into the parent or activity
        // after it is destroyed.
        themeListener = null;
    }
    
    @Override
    public void onViewReady(Context context, View view) {
        View cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        String[] themeStrings = getResources().getStringArray(R.array.inspiration_theme);
        LinearLayout container = view.findViewById(R.id.container);
        // Width 0 with weight 1 splits the container's width evenly among all swatches; this one
        // params object is shared by every item.
        LinearLayout.LayoutParams itemLP = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        itemLP.weight = 1;
        // Each swatch is a 40dp square centred in its slot, converted to pixels for the screen
        // density.
        FrameLayout.LayoutParams iconLP = new FrameLayout.LayoutParams(
                DisplayUtils.dpToPx(40),
                DisplayUtils.dpToPx(40));
        iconLP.gravity = Gravity.CENTER;
        for (String themeString : themeStrings) {
            // Each array string resolves to a Theme whose color string is parsed below; a string
            // Color.parseColor cannot read makes it throw.
            Inspiration.Theme theme = Inspiration.Theme.getTheme(themeString);
            FrameLayout item = new FrameLayout(context);
            item.setLayoutParams(itemLP);
    
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setLayoutParams(iconLP);
            GradientDrawable icon = new GradientDrawable();
            icon.setShape(GradientDrawable.OVAL);
            icon.setColor(Color.parseColor(theme.color));
            image.setBackground(icon);
            image.setOnClickListener(this);
            // The tag carries the Theme to onClick and is what tells a swatch apart from the
            // untagged cancel view.
            image.setTag(theme);
            //selectedTheme 有可能为空
            if (theme.equals(selectedTheme)) {
                // Only the swatch equal to the current theme gets the check icon; with a null
                // selection none does.
                image.setImageResource(R.drawable.icon_inspiration_theme_select);
            }
            
            item.addView(image);
            container.addView(item);
        }
    }
    
    @Override
    public void onClick(View v) {
        // A tap that ViewUtils2.isFastClick flags is ignored and the dialog stays open.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        if (themeListener != null) {
            Object tag = v.getTag();
            // Cancel has no tag, so it skips the listener and only dismisses.
            if (tag != null) {
                themeListener.changeTheme(inspirationId, (Inspiration.Theme) tag);
            }
        }
        dismiss();
    }
    
    /**
     * Receives the tapped Theme together with the inspiration id taken from this dialog's
     * arguments.
     */
    public interface ThemeChangeListener {
        void changeTheme(String inspirationId, Inspiration.Theme theme);
    }
}
