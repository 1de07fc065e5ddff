/*
 * More-actions menu for an article. It shows the article title plus share, preview, setup and
 * delete entries. The title comes in through the arguments, is read in onCreate, and onViewReady
 * puts it in the title view. A PublishedMoreListener is resolved from the parent fragment or host
 * context, but onClick's cases take no action, so every tap that passes the fast-click check, the
 * title included, just dismisses.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.mvp.view.write.article.write.PublishedMoreListener;
import com.weldalin.mzcz.utils.ViewUtils2;

public class WriteArticleMoreDialog extends BaseDialog implements View.OnClickListener {
    private static final String TITLE_KEY = "TITLE";

    private PublishedMoreListener callback;

    private String title;

    /**
     * The title is stored in the arguments so it is restored with the fragment; a null title
     * leaves the title view empty.
     */
    public static WriteArticleMoreDialog newInstance(String title) {
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);

        WriteArticleMoreDialog fragment = new WriteArticleMoreDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewReady(Context context, View v) {
        TextView titleView = v.findViewById(R.id.title);
        // The title view is clickable as well, and like the other entries a tap on it dismisses.
        titleView.setOnClickListener(this);
        titleView.setText(title);

        v.findViewById(R.id.share).setOnClickListener(this);
        v.findViewById(R.id.preview).setOnClickListener(this);
        v.findViewById(R.id.setup).setOnClickListener(this);
        v.findViewById(R.id.delete).setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        // Parent fragment first, then the host context; the field stays null if neither implements
        // PublishedMoreListener.
        if (parentFragment instanceof PublishedMoreListener) {
            callback = (PublishedMoreListener) parentFragment;
        } else {
            if (context instanceof PublishedMoreListener) {
                callback = (PublishedMoreListener) context;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        if (callback != null) {
            switch (v.getId()) {
                case R.id.share:
                    break;

                case R.id.preview:
                    break;

                case R.id.setup:
                    break;

                case R.id.delete:
                    break;
            }
        }
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays null when no arguments were given.
            title = getArguments().getString(TITLE_KEY);
        }
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_write_article_more;
    }
}
