/*
 * Shows a centered announcement dialog built from a GroupNoticeInfoDto passed in through the
 * arguments. onViewReady dismisses at once when the arguments or the notice are missing. Otherwise
 * it fills the text, wires a link to the channel notice screen and a close button, and appends one
 * ImageView per image URL. addNoticeImages gives every image the same content width and scales its
 * height from the width and height query parameters on its URL.
 */
package com.weldalin.mzcz.mvp.view.write.guild.dialog;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.dto.group.GroupNoticeInfoDto;
import com.weldalin.mzcz.mvp.view.write.guild.notify.GuildChannelNoticeActivity;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.ChineseNumberUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;

import java.util.List;

/**
 * 公会频道主公告Dialog
 */
public class GroupNoticeDialog extends BaseDialog {

    public static GroupNoticeDialog newInstance(GroupNoticeInfoDto notice) {
        GroupNoticeDialog dialog = new GroupNoticeDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("noticePush", notice);
        dialog.setArguments(bundle);
        dialog.cancelable(false);
        return dialog;
    }

    public GroupNoticeDialog() {
        super(Gravity.CENTER, false, true);
    }

    @Override
    public void onViewReady(Context context, View root) {
        if (getArguments() == null) {
            dismiss();
            return;
        }
        GroupNoticeInfoDto notice = getArguments().getParcelable("noticePush");
        if (notice == null) {
            dismiss();
            return;
        }

        TextView channelNotice = root.findViewById(R.id.textGroupMore);
        channelNotice.setText("频道公告");
        // Opens the channel notice screen for this notice's groupCode, then dismisses so the
        // dialog is not left behind it.
        channelNotice.setOnClickListener(v -> {
            GuildChannelNoticeActivity.start(getContext(), notice.groupCode);
            dismiss();
        });

        TextView content = root.findViewById(R.id.textNotice);
        content.setText(notice.announcement);

        root.findViewById(R.id.textClose).setOnClickListener(v -> dismiss());

        // Images are appended to linearNoticeContent only after the text and buttons are set up.
        addNoticeImages(root.findViewById(R.id.linearNoticeContent), notice);
    }

    private void addNoticeImages(LinearLayout container, GroupNoticeInfoDto notice) {
        List<String> imgList = notice.getImgList();
        if (CollectionUtils.isCollectionNotEmpty(imgList)) {
            // Screen width minus 16dp on each side. For example, a 1080px screen at density 3
            // gives 1080 − 96 = 984px.
            final int contentWidth = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(16 * 2);
            final int marginBottom = DisplayUtils.dpToPx(10);
            for (String url : imgList) {
                Uri uri = Uri.parse(url);
                // The second argument is the fallback. When width falls back to contentWidth the
                // scale factor below is 1, and height falls back to 100.
                int width = ChineseNumberUtils.parseIntOr(uri.getQueryParameter("width"), contentWidth);
                int height = ChineseNumberUtils.parseIntOr(uri.getQueryParameter("height"), 100);
                ImageView image = new ImageView(getContext());
                GlideImageLoader2.loadPicture(getContext(), image, url);
                // Keeps the aspect ratio: height × contentWidth / width, truncated by the int
                // cast. For example, a 492×300 image in 984px gives 300 × 2.0 = 600px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        contentWidth,
                        (int)(height * ((double)contentWidth / (double)width))
                );
                // Adds a 10dp gap under each image.
                params.setMargins(0, 0, 0, marginBottom);
                container.addView(image, params);
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_group_notice;
    }
}
