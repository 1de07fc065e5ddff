/*
 * Switches the bottom area of this vertical layout between the soft keyboard and a panel child
 * named by the keyboardLayoutPanel attribute. onSizeChanged works out whether the keyboard is up
 * from height jumps larger than a quarter of the screen, saves the keyboard height to MMKV and
 * sizes the panel to match, then updateKeyboardState hides the panel and posts callbacks. Showing
 * the panel sets the window to SOFT_INPUT_ADJUST_NOTHING so that the keyboard closing does not
 * resize the layout, and hiding the panel restores ADJUST_RESIZE. onFinishInflate must run before
 * any keyboard or panel method, because it resolves contentPanel and the InputMethodManager.
 */
package com.weldalin.mzcz.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.utils.DisplayUtils;

public class KeyboardLayout extends LinearLayout {

    /**
     * Obtained in onFinishInflate and left null in the layout editor preview, where isInEditMode
     * is true.
     */
    private InputMethodManager inputMethodManager;
    private KeyboardCallback callback;
    /**
     * Set from onSizeChanged, handleBackPress and switchToPanel; showKeyboard does not set it.
     */
    private boolean keyboardShown;
    // skip the size change that follows a configuration change
    private boolean skipSizeChange;
    /**
     * Resource id of the panel child, or View.NO_ID when the attribute is absent; it is resolved
     * to a view only after inflation.
     */
    private int panelResId;
    private View contentPanel;
    /**
     * Last keyboard height seen by this instance, in pixels, seeded from MMKV in initPanel so that
     * measuring the same height again does not rewrite storage.
     */
    private int keyboardHeight;

    public interface KeyboardCallback {
        void onKeyboardToggle(boolean shown);
        void onPanelToggle(boolean shown);
    }

    public KeyboardLayout(Context context) {
        this(context, null);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);
    }

    public boolean isKeyboardOrPanelShown() {
        return keyboardShown || isPanelShowing();
    }

    public void setOnKeyboardCallback(KeyboardCallback listener) {
        this.callback = listener;
    }

    public void clearCallback() {
        this.callback = null;
    }

    /**
     * Returns true when the press was consumed. The keyboard wins: when the flag says the keyboard
     * is up, only the keyboard closes on this press and the panel waits for the next one.
     */
    public boolean handleBackPress() {
        if (keyboardShown) {
            keyboardShown = false;
            hideKeyboard();
            return true;
        }
        if (isPanelShowing()) {
            hidePanel();
            return true;
        }
        return false;
    }

    /**
     * Toggles the IME rather than forcing it open, so it depends on keyboardShown being accurate;
     * the panel is hidden 250 ms later, and that also switches the window back to ADJUST_RESIZE.
     */
    public void showKeyboard() {
        if (!keyboardShown) {
            toggleSoftInput();
            postDelayed(this::hidePanel, 250);
        }
    }

    /**
     * The keyboard is requested only when the panel is up, but the keyboard callback is posted
     * with true in every case, even when nothing changes.
     */
    public void switchToKeyboard() {
        if (isPanelShowing()) {
            showKeyboard();
        }
        notifyKeyboardToggle(true);
    }

    public void requestFocusWithKeyboard(EditText editText) {
        // 若键盘或面板已显示，点击输入框不执行键盘弹出逻辑，此时输入框已显示且获得焦点
        if (isKeyboardOrPanelVisible()) {
            return;
        }
        toggleSoftInput();
        // Focus is requested on a later pass of the message loop, after the toggle call has
        // returned.
        editText.post(editText::requestFocus);
    }

    public boolean isPanelShowing() {
        return contentPanel.getVisibility() == View.VISIBLE;
    }

    public int getKeyboardHeight() {
        // Reads the same key that setKeyboardHeight writes; the value is 0 until a keyboard
        // opening has been measured.
        return (int) MMKVHelper.get("SP_KEYBOARD_HEIGHT", 0);
    }

    public boolean isKeyboardOrPanelVisible() {
        return keyboardShown || isPanelShowing();
    }

    /**
     * 显示软键盘
     */
    public void toggleSoftInput() {
        //如果此时键盘关闭，则打开键盘；若键盘打开，则关闭键盘
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * With the keyboard up, the panel is shown first so the window is already in ADJUST_NOTHING
     * when the keyboard hides. The window then no longer resizes, so onSizeChanged would not see
     * the keyboard close, and the flag is cleared here instead.
     */
    public void switchToPanel() {
        if (keyboardShown) {
            keyboardShown = false;
            showPanel();
            hideKeyboard();
        } else {
            showPanel();
        }
    }

    /**
     * Toggles between the two: with the panel up it opens the keyboard, which hides the panel
     * shortly after; otherwise it switches to the panel.
     */
    public void togglePanel() {
        if (isPanelShowing()) {
            showKeyboard();
        } else {
            switchToPanel();
        }
    }

    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
    }

    /**
     * Both modes keep the keyboard hidden when the window starts; true lets the keyboard resize
     * the window, and false stops it resizing so the panel keeps its space.
     */
    private void setWindowSoftInputMode(boolean keyboardMode) {
        ((Activity)getContext()).getWindow().setSoftInputMode(keyboardMode ? WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    public void setKeyboardHeight(int h) {
        MMKVHelper.put("SP_KEYBOARD_HEIGHT", h);
    }

    /**
     * Also forces vertical orientation whatever the XML says.
     */
    private void readAttributes(AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.KeyboardLayout);
        panelResId = a.getResourceId(R.styleable.KeyboardLayout_keyboardLayoutPanel, View.NO_ID);
        a.recycle();
    }

    /**
     * The callback runs on a later pass of the message loop. It is checked again inside the posted
     * task, so calling clearCallback before that task runs suppresses the notification.
     */
    private void notifyPanelToggle(boolean showing) {
        if (callback != null) {
            post(() -> {
                if (callback != null) {
                    callback.onPanelToggle(showing);
                }
            });
        }
    }

    private void notifyKeyboardToggle(boolean showing) {
        if (callback != null) {
            post(() -> {
                if (callback != null) {
                    callback.onKeyboardToggle(showing);
                }
            });
        }
    }

    /**
     * The panel is hidden whenever the keyboard appears, but the listener is told only on a real
     * change: two shown events in a row notify once.
     */
    private void updateKeyboardState(boolean shown) {
        if (shown && isPanelShowing()) {
            hidePanel();
        }
        if (keyboardShown != shown) {
            notifyKeyboardToggle(shown);
        }
        keyboardShown = shown;
    }

    public void hidePanel() {
        setWindowSoftInputMode(true);
        contentPanel.setVisibility(GONE);
        notifyPanelToggle(false);
    }

    private void showPanel() {
        setWindowSoftInputMode(false);
        contentPanel.setVisibility(VISIBLE);
        notifyPanelToggle(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The first layout (oldh 0) and a collapse to zero height tell nothing about the keyboard.
        if (h == 0 || oldh == 0)
            return;

        // One size change is ignored after each configuration change, because a rotation changes
        // height without the keyboard moving.
        if (skipSizeChange) {
            skipSizeChange = false;
            return;
        }

        // Example: screenHeight 2400 gives a threshold of 600. A drop from 2200 to 1300 gives a
        // thickness of 900 > 600, so the keyboard counts as shown; a rise of 900 counts as hidden;
        // a change of 600 or less in either direction is ignored.
        int keyboardThickness = oldh - h;
        int minKeyboardHeight = DisplayUtils.screenHeight / 4;

        // h size small then oldh, means the keyboard is shown
        boolean oldKeyboardShown = keyboardThickness > minKeyboardHeight;
        boolean oldKeyboardHidden = h - oldh > minKeyboardHeight;

        if (oldKeyboardShown) {
            // cache the latest keyboard height
            if (keyboardHeight != keyboardThickness) {
                keyboardHeight = keyboardThickness;
                setKeyboardHeight(keyboardHeight);
            }

            // keep the panel as tall as the keyboard
            ViewGroup.LayoutParams contentPanelLp = contentPanel.getLayoutParams();
            // Layout is requested only when the height really differs.
            if (contentPanelLp.height != keyboardThickness) {
                contentPanelLp.height = keyboardThickness;
                contentPanel.requestLayout();
            }

            updateKeyboardState(true);
        } else if (oldKeyboardHidden) {
            updateKeyboardState(false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initPanel();

        if (!isInEditMode()) {
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    private void initPanel() {
        // Null when the attribute is missing or the id is not a descendant of this layout.
        contentPanel = findViewById(panelResId);
        if (contentPanel != null) {
            contentPanel.setVisibility(GONE);
        }
        
        if (!isInEditMode()) {
            keyboardHeight = getKeyboardHeight();
            // Gives the panel the stored height so that it can open at keyboard height before the
            // keyboard has been measured in this session.
            if (keyboardHeight > 0) {
                ViewGroup.LayoutParams lp = contentPanel.getLayoutParams();
                lp.height = keyboardHeight;
                contentPanel.setLayoutParams(lp);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Consumed by the next onSizeChanged.
        skipSizeChange = true;
    }
}
