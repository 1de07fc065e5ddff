/*
 * Switches the input area below an EditText between the soft keyboard and a custom panel sized to
 * the keyboard's height. The EditText, toggle button, panel and optional extra view are named by
 * XML attributes read in the constructor, looked up among the children in onFinishInflate, and
 * then given click listeners. A global layout listener compares the window's visible bottom with a
 * baseline to detect the keyboard, stores its height through MMKVHelper and resizes the panel. The
 * toggle button's selected state marks panel mode, and release removes the listener.
 */
package com.weldalin.mzcz.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.R;

public class WriteKeyboardLayout extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    private EditText editText;
    private View toggleButton;
    private View panel;
    /** 可选的附加视图 */
    private View extraView;
    private int editTextId;
    private int toggleButtonId;
    private int panelId;
    private int extraViewId;
    /** 虚拟键盘高度 */
    private int keyboardHeight;
    /** 键盘当前状态 */
    private boolean keyboardVisible =  false;
    /** 参考可见区域底部 */
    private int lastBottom = -1;
    /** 回调 */
    private PanelToggleListener toggleListener;
    /** 窗口显示区域 */
    private Rect visibleFrame = new Rect();
    /** 软键盘管理类 */
    private InputMethodManager inputMethodManager;

    public WriteKeyboardLayout(Context context) throws Exception {
        this(context, null);
    }

    public WriteKeyboardLayout(Context context, AttributeSet attrs) throws Exception {
        this(context, attrs, 0);
    }

    public WriteKeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) throws Exception {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    /**
     * The listener is registered before the ids are read. If the EditText, toggle button or panel
     * id is absent, the constructor throws, while the extra view id may stay NO_ID.
     */
    private void readAttributes(AttributeSet attrs) throws Exception {
        getViewTreeObserver().addOnGlobalLayoutListener(this); // 注册软件盘监听
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.WriteKeyboardLayout);
        editTextId = a.getResourceId(R.styleable.WriteKeyboardLayout_keyboardEditText, View.NO_ID);
        toggleButtonId = a.getResourceId(R.styleable.WriteKeyboardLayout_keyboardToggleButton, View.NO_ID);
        panelId = a.getResourceId(R.styleable.WriteKeyboardLayout_keyboardPanel, View.NO_ID);
        extraViewId = a.getResourceId(R.styleable.WriteKeyboardLayout_keyboardExtraView, View.NO_ID);
        a.recycle();

        if (editTextId == View.NO_ID || toggleButtonId == View.NO_ID || panelId == View.NO_ID) {
            throw new Exception("无内容");
        }

        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are bound before listeners are set because setListeners dereferences editText and
        // toggleButton.
        bindViews();
        setListeners();
    }

    private void bindViews() {
        editText = (EditText) findViewById(editTextId);
        toggleButton = findViewById(toggleButtonId);
        panel = findViewById(panelId);
        if (extraViewId != View.NO_ID) {
            extraView = findViewById(extraViewId);
        }

        // In the layout editor the stored height is not read, so keyboardHeight stays 0 and the
        // panel keeps its XML height.
        if (!isInEditMode()) {
            keyboardHeight = MMKVHelper.get("SP_KEYBOARD_HEIGHT", 0);
        }
        // A previously stored keyboard height presizes the panel so it matches the keyboard before
        // the keyboard is first shown here.
        if (keyboardHeight > 0) {
            ViewGroup.LayoutParams lp = panel.getLayoutParams();
            lp.height = keyboardHeight;
            panel.setLayoutParams(lp);
        }
    }

    /**
     * Returns true when the back press was consumed: an open keyboard is hidden first, otherwise
     * an open panel is closed.
     */
    public boolean handleBackPress() {
        // 如果键盘显示隐藏键盘
        if (keyboardVisible) {
            hideKeyboard();
            return true;
        }
        // 如果面板显示隐藏面板
        if (toggleButton.isSelected()) {
            toggleButton.setSelected(false);
            hidePanel();
            return true;
        }
        return false;
    }

    private void setListeners() {
        // 面板/键盘切换
        toggleButton.setOnClickListener(v -> {
            // The flip happens first, so every branch below reads the new state. When the keyboard
            // is visible and the flip deselects the button, nothing more runs.
            toggleButton.setSelected(!toggleButton.isSelected());

            if (keyboardVisible) { // 键盘可见，则切换为面板
                if (toggleButton.isSelected()) {
                    hideKeyboard();
                    showPanel();
                }
            } else { // 键盘不可见
                if (toggleButton.isSelected()) { // 切换为面板
                    showPanel();
                } else { // 切换为键盘
                    // The panel stays visible for 250 ms while the keyboard opens, then hidePanel
                    // restores resize mode.
                    showKeyboard();
                    // 延迟收回面板
                    toggleButton.postDelayed(() -> hidePanel(), 250);
                }
            }
        });

        // 当面板弹出时点击输入框，延迟切换为键盘
        editText.setOnClickListener(v -> {
            // Tapping the field in panel mode reruns the toggle click, which deselects the button
            // and takes the keyboard branch.
            if (toggleButton.isSelected()) {
                toggleButton.callOnClick();
            }
        });
    }

    private void showPanel() {
        // While the panel shows, the window uses ADJUST_NOTHING, so an appearing keyboard does not
        // resize it. hidePanel switches back to ADJUST_RESIZE.
        setWindowSoftInputMode(false);
        panel.setVisibility(VISIBLE);
        if (toggleListener != null) {
            toggleListener.onPanelToggle(true);
        }
    }

    private void hidePanel() {
        setWindowSoftInputMode(true);
        panel.setVisibility(GONE);
        if (toggleListener != null) {
            toggleListener.onPanelToggle(false);
        }
    }

    /** 检测键盘高度（在全局监听布局中，键盘激活时改变 根布局参考高度） */
    @Override
    public void onGlobalLayout() {
        getWindowVisibleDisplayFrame(visibleFrame);
        // The first pass records the baseline bottom, and a later rise above it resets the
        // baseline. Later, any positive drop counts as a keyboard. For example,
        // 1920 - 1100 = 820 becomes the stored and applied panel height.
        if (lastBottom == -1) {
            lastBottom = visibleFrame.bottom;
        } else {
            int diff = (lastBottom - visibleFrame.bottom);
            if (diff < 0) {
                lastBottom = visibleFrame.bottom;
                diff = 0;
            }
            boolean visible = diff != 0;
            if (visible) {
                // keyboardHeight is only assigned in bindViews, so each drop is compared with the
                // height read at bind time.
                if (keyboardHeight != diff) {
                    MMKVHelper.put("SP_KEYBOARD_HEIGHT", diff);
                }
                ViewGroup.LayoutParams lp = panel.getLayoutParams();
                // The layout is requested only when the height actually differs, so repeated
                // passes with the same drop cause no new layout.
                if (lp.height != diff) {
                    lp.height = diff;
                    panel.requestLayout();
                }
            }
            // The handler runs only on transitions, not on every layout pass.
            if (keyboardVisible != visible) { // 键盘状态变化
                keyboardVisible = visible;
                onKeyboardVisibilityChange(keyboardVisible);
            }
        }
    }

    private void onKeyboardVisibilityChange(boolean visible) {
        // On show, the toggle button stops taking focus, panel mode is left and the extra view
        // appears. On hide, the extra view is hidden only if panel mode is off, so it stays with
        // an open panel.
        if (visible) {
            toggleButton.setFocusable(false);
            toggleButton.setFocusableInTouchMode(false);
            if (toggleButton.isSelected()) {
                hidePanel();
                toggleButton.setSelected(false);
            }
            if (extraView != null) {
                if (extraView.getVisibility() == GONE) {
                    extraView.setVisibility(VISIBLE);
                }
            }
        } else {
            if (extraView != null) {
                if (extraView.getVisibility() == VISIBLE) {
                    if (!toggleButton.isSelected()) {
                        extraView.setVisibility(GONE);
                    }
                }
            }
        }
    }

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
    }

    private void showKeyboard() {
        // toggleSoftInput flips the keyboard, and its only caller runs it when keyboardVisible is
        // false, so here it shows the keyboard.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * getContext must return an Activity, otherwise the cast throws ClassCastException.
     */
    private void setWindowSoftInputMode(boolean adjustResize) {
        ((Activity) getContext()).getWindow().setSoftInputMode(
                adjustResize
                        ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                        : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        );
    }

    /** 设置面板切换监听回调 */
    public void  setOnWriteKeyboardToggleListener(PanelToggleListener listener) {
        this.toggleListener = listener;
    }

    /** 打开面板 */
    public void openPanel() {
        // Unlike the toggle click, this does not hide a visible keyboard: it marks panel mode,
        // forces the extra view visible and shows the panel.
        toggleButton.setSelected(true);
        if (extraView != null) {
            extraView.setVisibility(VISIBLE);
        }
        showPanel();
    }

    /** 释放资源 */
    public void release() {
        // Undoes the registration made in readAttributes and drops the callback, while the bound
        // views are kept.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        toggleListener = null;
    }

    /** 面板/切换监听回调 */
    public interface PanelToggleListener {
        /**
         * @param write 面板是否显示
         */
        void onPanelToggle(boolean write);
    }
}
