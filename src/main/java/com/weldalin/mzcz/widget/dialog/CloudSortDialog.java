/*
 * Bottom sheet that lets the user sort a cloud list by update time or by size and passes the
 * chosen code to a host Listener. The host is resolved in onAttach and cleared in onDestroy. Every
 * accepted tap, including cancel, ends by dismissing the sheet.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

public class CloudSortDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Codes passed to Listener.onSort: sortUpdateTime sends 1 and sortSize sends 2. Cancel sends
     * nothing.
     */
    public static final int SORT_UPDATE_TIME = 1;
    public static final int SORT_SIZE = 2;

    public static CloudSortDialog newInstance() {
        return new CloudSortDialog();
    }

    public interface Listener {
        void onSort(int sortType);
    }

    private CloudSortDialog.Listener listener;

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public int getLayoutRes() {
        // The layout is dialog_cloud_more; it must contain the sortUpdateTime, sortSize and cancel
        // ids that onViewReady looks up.
        return R.layout.dialog_cloud_more;
    }

    @Override
    public void onViewReady(Context context, View view) {
        view.findViewById(R.id.sortUpdateTime).setOnClickListener(this);
        view.findViewById(R.id.sortSize).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment that implements Listener takes priority over the host context. When
        // neither does, sorting taps only close the sheet.
        Fragment fragment = getParentFragment();
        if (fragment instanceof CloudSortDialog.Listener) {
            listener = (CloudSortDialog.Listener) fragment;
        } else if (context instanceof CloudSortDialog.Listener) {
            listener = (CloudSortDialog.Listener) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        // Cancel and any other id hit the default branch, so the host hears nothing and the sheet
        // just closes.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.sortUpdateTime:
                    listener.onSort(SORT_UPDATE_TIME);
                    break;
                case R.id.sortSize:
                    listener.onSort(SORT_SIZE);
                    break;
                default:
                    break;
            }
        }
        // Dismisses after notifying, so onSort runs while the dialog is still attached.
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the host so the destroyed dialog holds no reference to it.
        listener = null;
    }
}
