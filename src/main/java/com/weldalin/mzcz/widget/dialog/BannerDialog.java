/*
 * Shows a promotional banner image in a dialog. The BannerDto travels through the argument Bundle
 * under key "BANNER", is read back in onCreate and is then used by onViewReady and onClick. The
 * close button becomes visible only after Glide reports that the image is ready. Tapping the image
 * first requires a logged-in session, then records the click and opens the banner's iosUrl.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.dto.BannerDto;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.h.analytics.StatisticsManager;
import com.weldalin.mzcz.lib.glide.GlideHelper;
import com.weldalin.mzcz.utils.DeepLinkUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * 弹窗广告
 */
public class BannerDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Restored from the arguments in onCreate, which runs before onViewReady and onClick read it.
     */
    private BannerDto banner;
    /**
     * Kept as a field because the Glide listener runs later, after onViewReady has returned, and
     * still has to reveal it.
     */
    private TextView closeButton;

    public BannerDialog() {
        super(1, false, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            banner = getArguments().getParcelable("BANNER");
        }
    }

    /**
     * The banner goes into the arguments rather than a field, so the fragment framework can
     * restore it when the dialog is recreated.
     */
    public static BannerDialog newInstance(BannerDto banner) {
        Bundle args = new Bundle();
        args.putParcelable("BANNER", banner);
        BannerDialog dialog = new BannerDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onViewReady(Context context, View view) {
        ImageView imageView = view.findViewById(R.id.picture);
        imageView.setOnClickListener(this);
        closeButton = view.findViewById(R.id.cancel);
        closeButton.setOnClickListener(this);

        // 等图片加载完成才显示关闭按钮
        GlideHelper.getRequestManager(context)
                .load(banner.imgUrl)
                .listener(new RequestListener<Drawable>() {
                    // The close button is left as it is on failure, so a banner whose image never
                    // loads shows no close button.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirst) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirst) {
                        // Reached only on a successful load, so the close button cannot be tapped
                        // before the picture is on screen.
                        closeButton.setVisibility(View.VISIBLE);
                        // Returning false lets Glide go on and set the drawable into imageView
                        // itself.
                        return false;
                    }
                })
                .into(imageView);
    }

    @Override
    public void onClick(View v) {
        // Skips the tap entirely when ViewUtils2.isFastClick returns true.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        switch (v.getId()) {
            case R.id.picture: {
                // ensureLogin gates both tracking and navigation. When it returns false neither
                // happens and the dialog stays open.
                if (SessionManager.ensureLogin(getContext())) {
                    trackClick(banner);
                    DeepLinkUtils.openUrl(getContext(), banner.iosUrl);
                }
                break;
            }
            case R.id.cancel: {
                dismiss();
                break;
            }
        }
    }

    /**
     * Builds a "resource_click" event that identifies the banner by id, title and iosUrl, plus a
     * fixed resource name. requireContext throws if the dialog is no longer attached.
     */
    private void trackClick(BannerDto banner) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("resource_id", banner.id);
        properties.put("resource_name", "弹窗广告");
        properties.put("resource_title", banner.title);
        properties.put("resource_url", banner.iosUrl);
        StatisticsManager.getInstance().trackEvent(requireContext(), "resource_click", properties);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_banner;
    }
}
