/*
 * Dialog with upload and delete actions, built through newInstance with a flag for hiding upload.
 * onViewReady reads the flag back to set the upload view's visibility and click handling. onAttach
 * looks for a PublishedMoreListener on the parent fragment first and then on the host context.
 */
package com.weldalin.mzcz.mvp.view.write.article.write;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

public class PublishedMoreDialog extends BaseDialog implements View.OnClickListener {
    private PublishedMoreListener listener;

    /**
     * @param upload - 为true时隐藏上传按钮
     */
    public static PublishedMoreDialog newInstance(boolean upload) {
        Bundle args = new Bundle();
        args.putBoolean("upload", upload);
        PublishedMoreDialog dialog = new PublishedMoreDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_write_article_published_more;
    }

    @Override
    public void onViewReady(Context context, View root) {
        View v;
        v = root.findViewById(R.id.upload);
        Bundle args = getArguments();
        if (args != null) {
            boolean upload = args.getBoolean("upload");
            // With upload true the view is hidden and gets no click listener. Without arguments it
            // keeps its layout visibility and also has no listener.
            v.setVisibility(upload ? View.GONE : View.VISIBLE);
            if (!upload) {
                v.setOnClickListener(this);
            }
        }

        v = root.findViewById(R.id.delete);
        v.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        // The parent fragment wins over the host context. If neither implements the interface,
        // listener stays null.
        if (parent instanceof PublishedMoreListener) {
            listener = (PublishedMoreListener) parent;
        } else if (context instanceof PublishedMoreListener) {
            listener = (PublishedMoreListener) context;
        }
    }

    @Override
    protected void onContextReady(Context context) {
    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps are dropped, and any accepted tap on either button dismisses the
        // dialog.
        if (ViewUtils2.isFastClick(v)) return;
        int id = v.getId();

        dismiss();
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }
}
