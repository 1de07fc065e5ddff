/*
 * Dialog that slides in from the bottom and offers a theme change or a delete for one inspiration
 * note. The note's id and theme travel in the fragment arguments, so they survive re-creation. On
 * attach it picks an InspirationActions host, preferring a parent fragment over the activity, and
 * drops that host on destroy. Every click that passes the fast-click check closes the dialog,
 * after opening the theme dialog or forwarding the delete when a host exists.
 */
package com.weldalin.mzcz.mvp.view.write.inspiration;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.po.Inspiration;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 灵感便签更多/编辑时
 */

public class InspirationMoreDialog extends BaseDialog implements View.OnClickListener {
    private static final String ARG_ID = "id";
    private static final String ARG_THEME = "theme";

    private InspirationActions actions;

    private String inspirationId;
    private Inspiration.Theme theme;

    /**
     * Use this factory: onCreate reads both values back from the arguments.
     */
    public static InspirationMoreDialog newInstance(String inspirationId, Inspiration.Theme theme) {
        Bundle args = new Bundle();
        args.putString(ARG_ID, inspirationId);
        args.putParcelable(ARG_THEME, theme);
        InspirationMoreDialog fragment = new InspirationMoreDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment that implements the interface wins. If neither the fragment nor the
        // context qualifies, actions stays null and clicks only dismiss.
        Fragment fragment = getParentFragment();
        if (fragment instanceof InspirationActions) {
            actions = (InspirationActions) fragment;
        } else if (context instanceof InspirationActions) {
            actions = (InspirationActions) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            inspirationId = args.getString(ARG_ID);
            theme = args.getParcelable(ARG_THEME);
        }
    }

    @Override
    protected void onContextReady(Context context) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the host so the dialog holds no reference to it once destroyed.
        actions = null;
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_inspiration_home_more;
    }

    @Override
    public void onViewReady(Context context, View view) {
        view.findViewById(R.id.theme).setOnClickListener(this);
        view.findViewById(R.id.delete).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Repeated fast clicks are dropped without dismissing.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        if (actions != null) {
            switch (v.getId()) {
                case R.id.theme:
                    // Shown on the activity's fragment manager, so the theme dialog is not tied to
                    // this dialog, which is dismissed right after.
                    InspirationThemeDialog.newInstance(inspirationId, theme)
                            .show(actions.getActivity().getSupportFragmentManager());
                    break;
                case R.id.delete:
                    actions.delete(inspirationId);
                    break;
            }
        }
        dismiss();
    }
}
