/*
 * One view serves every status. The constructor builds the spinner, image and text once, and
 * setStatus toggles which of them show and fills in the image and text. The remembered status
 * decides whether a click retries, and the holder supplies both custom empty content and the retry
 * task.
 */
package com.weldalin.mzcz.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.billy.android.loading.Gloading;
import com.weldalin.mzcz.R;

/**
 * The status view that {@link com.weldalin.mzcz.adapter.StatusViewBinder} shows over a page:
 * a spinner while loading, the holder's {@link EmptyStateInfo} (or a default) when there is no
 * data, a retry prompt after a failure; nothing once loaded.
 */
public class EmptyState extends LinearLayout implements View.OnClickListener {
    private final Gloading.Holder holder;
    private final ProgressBar progressBar;
    private final ImageView imageView;
    private final TextView textView;
    private int status;

    public EmptyState(Gloading.Holder holder) {
        super(holder.getContext());
        this.holder = holder;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The opaque white background hides the page beneath while a status is shown.
        setBackgroundColor(0xFFFFFFFF);
        progressBar = new ProgressBar(getContext());
        imageView = new ImageView(getContext());
        textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xFF98A2AB);
        textView.setPadding(0, 20, 0, 0);
        addView(progressBar);
        addView(imageView);
        addView(textView);
        setOnClickListener(this);
    }

    public void setStatus(int status) {
        this.status = status;
        progressBar.setVisibility(status == Gloading.STATUS_LOADING ? VISIBLE : GONE);
        imageView.setVisibility(status == Gloading.STATUS_LOAD_FAILED || status == Gloading.STATUS_EMPTY_DATA ? VISIBLE : GONE);
        // The text always shares the image's visibility, so both show only for empty data and
        // failure.
        textView.setVisibility(imageView.getVisibility());
        // Any status other than loaded keeps the whole view visible. While loading, the image and
        // text keep a previous status's content but stay hidden.
        setVisibility(status == Gloading.STATUS_LOAD_SUCCESS ? GONE : VISIBLE);
        if (status == Gloading.STATUS_EMPTY_DATA) {
            Object data = holder.getData();
            // Data of any other type, or no data, falls back to the default image and text.
            EmptyStateInfo info = data instanceof EmptyStateInfo ? (EmptyStateInfo) data
                    : new EmptyStateInfo(R.drawable.pic_no_message, "暂无数据");
            imageView.setImageResource(info.image);
            textView.setText(info.text);
        } else if (status == Gloading.STATUS_LOAD_FAILED) {
            imageView.setImageResource(R.drawable.pic_no_network);
            textView.setText("加载失败，点击重试");
        }
    }

    @Override
    public void onClick(View v) {
        // A tap retries only after a failure and only when the holder has a retry task. In every
        // other status the tap is ignored.
        if (status == Gloading.STATUS_LOAD_FAILED && holder.getRetryTask() != null) {
            holder.getRetryTask().run();
        }
    }

    /** What an empty page shows. */
    public static class EmptyStateInfo {
        @DrawableRes public final int image;
        public final String text;

        public EmptyStateInfo(@DrawableRes int image, String text) {
            this.image = image;
            this.text = text;
        }
    }
}
