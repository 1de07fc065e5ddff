/*
 * DialogFragment base that adds itself through transactions allowed after state loss and sizes its
 * window from gravity, width and height fields. The constructor fixes gravity, the width mode and
 * cancelability. The show methods add the fragment under a tag. onCreate applies the no-title
 * style, onCreateView inflates getLayoutRes and lays out the window, and onViewCreated hands the
 * view to onViewReady. A listener set with setDismissListener runs on the first dismissal only and
 * is dropped on destroy.
 */
package com.weldalin.mzcz.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.core.base.CoreFragment;
import com.weldalin.mzcz.core.base.CorePresenter;
import com.weldalin.mzcz.core.base.CoreView;

import java.lang.reflect.Field;
import common.helper.app.util.ActivityStack;

/**
 * Dialog封装
 * @see #getLayoutRes()
 * @see #onViewReady(Context, View)
 */
public abstract class BaseDialog<V extends CoreView<D>, P extends CorePresenter<V, D>, D> extends CoreFragment<V, P, D> {

    /**
     * True from onCreate until onDestroy; a dialog that has only been constructed reports false.
     */
    private boolean created;
    /**
     * One-shot: cleared after its first call in onDismiss and again in onDestroy.
     */
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * When set, overrides fullWidth. Like height, gravity and fullWidth it is read only in
     * onCreateView, so changes after the view exists do not affect the open dialog.
     */
    protected Integer fixedWidth;
    protected Integer height = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected int gravity;
    protected boolean fullWidth;
    protected boolean cancelable;

    public BaseDialog() {
        // The default is a full-width, cancelable dialog anchored to the bottom.
        this(Gravity.BOTTOM, true, true);
    }

    /**
     * sync is stored as cancelable and is also passed to setCancelable. onCreateView applies
     * cancelable to both back-press and outside-touch cancelling.
     */
    public BaseDialog(int gravity, boolean fullWidth, boolean sync) {
        this.gravity = gravity;
        this.fullWidth = fullWidth;
        this.cancelable = sync;
        super.setCancelable(sync);
    }

    /**
     * 获取参数
     */
    public Bundle getArgs() {
        return getArguments();
    }

    /**
     * 是否已创建 DialogFragment, 使用 {@link #show(FragmentManager)} 显示后调用
     */
    public boolean isCreated() {
        return created;
    }

    /** 显示 */
    public synchronized void showDefault() {
        showWithTag("BaseDialog");
    }

    /** 显示 */
    public synchronized void showWithTag(String tag) {
        // Uses whichever activity ActivityStack reports on top; when there is none, the call does
        // nothing.
        FragmentActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            showNow(activity.getSupportFragmentManager(), tag);
        }
    }

    /** 显示, manager 为空时使用当前 Activity 的 FragmentManager */
    public BaseDialog show(FragmentManager manager) {
        // A null manager falls back to showDefault, which uses the tag "BaseDialog" and goes
        // through showNow rather than show.
        if (manager != null) {
            show(manager, "BaseDialog");
        } else {
            showDefault();
        }
        // Returns this so calls can be chained.
        return this;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Sets the DialogFragment fields mDismissed to false and mShownByMe to true by reflection,
        // then adds this fragment under tag allowing state loss. Any exception, including a missing
        // field, falls back to super.show with the same arguments.
        try {
            Field dismissedField = DialogFragment.class.getDeclaredField("mDismissed");
            dismissedField.setAccessible(true);
            dismissedField.setBoolean(this, false);

            Field shownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMeField.setAccessible(true);
            shownByMeField.setBoolean(this, true);

            // Because state loss is allowed, adding the dialog after onSaveInstanceState does not
            // throw here.
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // The only difference from showNow is that the transaction is committed later.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            super.show(manager, tag);
        }
    }

    @Override
    public void showNow(FragmentManager manager, String tag) {
        try {
            Field dismissedField = DialogFragment.class.getDeclaredField("mDismissed");
            dismissedField.setAccessible(true);
            dismissedField.setBoolean(this, false);

            Field shownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMeField.setAccessible(true);
            shownByMeField.setBoolean(this, true);

            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // Runs the transaction synchronously, so findFragmentByTag(tag) finds this dialog as
            // soon as the call returns; showIfAbsent relies on that.
            ft.commitNowAllowingStateLoss();
        } catch (Exception e) {
            super.showNow(manager, tag);
        }
    }

    /**
     * 显示/忽略显示窗口
     *
     * @param manager fm
     * @param tag tag
     */
    public synchronized void showIfAbsent(FragmentManager manager, String tag) {
        // Example: two calls in a row with tag "tips" show one dialog, because the first showNow
        // registers the tag before returning. The lock is this instance, so it only orders calls
        // made on the same object.
        if (manager.findFragmentByTag(tag) == null) {
            showNow(manager, tag);
        }
    }

    /**
     * Updates both the stored flag, which onCreateView reads for back-press and outside-touch
     * cancelling, and DialogFragment's own cancelable state.
     */
    public BaseDialog cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        super.setCancelable(cancelable);
        return this;
    }

    @Override
    public void onDismiss(DialogInterface di) {
        // Calls super first, then the listener once; clearing it stops a later dismissal from
        // running it again.
        super.onDismiss(di);
        if (dismissListener != null) {
            dismissListener.onDismiss(di);
            dismissListener = null;
        }
    }

    public BaseDialog setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after the host activity is created, when the context and arguments are available.
        onContextReady(getContext());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when the dialog is built, which happens after onCreate, so it
        // is applied here.
        created = true;
        // 无标题样式
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the activity's LayoutInflater, so the context must be an Activity or this
        // cast throws.
        View root = ((Activity) getContext()).getLayoutInflater().inflate(getLayoutRes(), container, false);

        // requireDialog throws if this fragment is not showing as a dialog.
        Dialog dialog = requireDialog();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        Window window = dialog.getWindow();
        window.setWindowAnimations(getWindowAnimation());
        // 去除默认主题的padding
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = gravity;
        // Example: with fixedWidth null and fullWidth true the width is MATCH_PARENT; with
        // fixedWidth 600 it is 600 pixels whatever fullWidth holds.
        if (fixedWidth != null) {
            lp.width = fixedWidth;
        } else {
            lp.width = fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        lp.height = height;

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so subclasses bind their views inside onViewReady.
        onViewReady(requireContext(), view);
    }

    @LayoutRes
    public abstract int getLayoutRes();

    /**
     * Activity 创建完成后回调, 这里可以获取 arguments 等
     * @param context {@link #getContext()} 获取的 context
     */
    protected void onContextReady(Context context) {}

    /**
     * 视图创建完成后回调
     */
    protected abstract void onViewReady(Context context, View buildInView);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a listener that has not yet run, so it is not kept past the fragment's life.
        setDismissListener(null);
        created = false;
    }

    @Override
    protected Dialog createLoadingDialog(String message) {
        // Built on requireActivity, which throws when the fragment is detached.
        Dialog progressDialog = new Dialog(requireActivity(), R.style.DialogTransparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.dialog_progressbar_mz);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);

        Window window = progressDialog.getWindow();
        if (window != null) { // 启动动画
            ImageView iv_progress = window.findViewById(R.id.progress);
            ((Animatable)iv_progress.getDrawable()).start();
        }

        return progressDialog;
    }

    @Override
    protected P initPresenter() {
        // There is no presenter by default; subclasses that need one override this.
        return null;
    }

    @Override
    public int getTheme() {
        // This is the theme that onCreate passes to setStyle; override it to restyle the dialog.
        return R.style.BaseDialog;
    }

    @StyleRes
    protected int getWindowAnimation() {
        // The window animation applied in onCreateView; override it to change the animation.
        return R.style.WindowAnimation_Fade;
    }

}
