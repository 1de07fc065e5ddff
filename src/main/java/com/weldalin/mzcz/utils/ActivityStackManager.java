/*
 * Keeps one process-wide list of live activities so any one of them, or all at once, can be closed
 * from elsewhere. Callers push each activity. finishActivity and finishAll hide the soft keyboard
 * before finishing and then drop the entries from the shared stack, which hasActivity searches by
 * class name.
 */
package com.weldalin.mzcz.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Stack;

/**
 * activity栈管理器
 *
 */
public class ActivityStackManager {

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialization makes that creation happen once even when calls run at the same time.
     */
    private static class Holder {
        private static final ActivityStackManager INSTANCE = new ActivityStackManager();
    }

    public static ActivityStackManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Entries keep push order and duplicates are allowed; remove drops only the first equal entry.
     */
    private Stack<Activity> activityStack = new Stack<>();

    public void push(Activity activity) {
        activityStack.add(activity);
    }

    public void finishActivity(Activity activity) {
        hideKeyboard(activity);
        activity.finish();
        activityStack.remove(activity);
    }

    public void finishAll() {
        for (Activity activity : activityStack) {
            hideKeyboard(activity);
            activity.finish();
        }
        activityStack.clear();
    }

    public void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏键盘
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public <T extends Activity> boolean hasActivity(Class<T> activityClass) {
        for (Activity activity : activityStack) {
            // Matching uses the exact class name, so a subclass of activityClass is not found, and
            // the first matching entry decides the result.
            if(activityClass.getName().equals(activity.getClass().getName())) {
                // 本身是否关闭 finish、destroy
                return !activity.isDestroyed() || !activity.isFinishing();
            }
        }
        return false;
    }
}
