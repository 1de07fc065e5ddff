/*
 * Centered popup that shows a group announcement: its text, then each attached image stacked at
 * full width, plus a link to the full notice list. newInstance stores the notice in the arguments
 * under "noticePush" and marks the dialog as not cancelable. onViewReady reads the notice back and
 * closes the dialog if either the arguments or the notice are missing.
 */
package com.weldalin.mzcz.mvp.view.community.dialog;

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
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupNoticeListActivity;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.ChineseNumberUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;

import java.util.List;

/**
 * 圈子公告弹窗
 */
public class GroupNoticeDialog extends BaseDialog {
    
    @Override
    public int getLayoutRes() {
        return R.layout.dialog_group_notice;
    }

    public static GroupNoticeDialog newInstance(GroupNoticeInfoDto noticePush) {
        GroupNoticeDialog dialog = new GroupNoticeDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("noticePush", noticePush);
        dialog.setArguments(bundle);
        dialog.cancelable(false);
        return dialog;
    }
    
    public GroupNoticeDialog() {
        super(Gravity.CENTER, false, true);
    }
    
    @Override
    public void onViewReady(Context context, View contentView) {
        if (getArguments() == null) {
            dismiss();
            return;
        }
        GroupNoticeInfoDto dto = getArguments().getParcelable("noticePush");
        if (dto == null) {
            dismiss();
            return;
        }
    
        // Opens the notice list for this notice's groupCode, then closes the popup.
        contentView.findViewById(R.id.textGroupMore)
            .setOnClickListener(v -> {
                GroupNoticeListActivity.start(getContext(), dto.groupCode);
                dismiss();
            });
        
    
        TextView textNotice = contentView.findViewById(R.id.textNotice);
        textNotice.setText(dto.announcement);
        
        contentView.findViewById(R.id.textClose).setOnClickListener(v -> dismiss());
        LinearLayout noticeContent = contentView.findViewById(R.id.linearNoticeContent);
        addNoticeImages(noticeContent, dto);
    }
    
    /**
     * Each image gets a view that is maxWidth wide, which is the screen width less 32dp. Its
     * height is scaled from the width and height query parameters of the image URL. Width falls
     * back to maxWidth and height falls back to 100, so a URL without either parameter gets a slot
     * 100 px tall.
     */
    private void addNoticeImages(LinearLayout noticeContent, GroupNoticeInfoDto noticePush) {
        List<String> list = noticePush.getImgList();
        if (CollectionUtils.isCollectionNotEmpty(list)) {
            int maxWidth = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(32.0F);
            int space = DisplayUtils.dpToPx(10.0F);
            for (String s : list) {
                Uri uri = Uri.parse(s);
                int width = ChineseNumberUtils.parseIntOr(uri.getQueryParameter("width"), maxWidth);
                int height = ChineseNumberUtils.parseIntOr(uri.getQueryParameter("height"), 100);
                
                ImageView imageView = new ImageView(getContext());
                GlideImageLoader2.loadPicture(getContext(), imageView, s);

                // Keeps the source aspect ratio at the new width. With maxWidth 984, width=492 and
                // height=300, the height is 984 / 492 * 300 = 600 px.
                double v = (double) maxWidth / (double) width * height;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(maxWidth,(int)v);
                // Leaves a 10dp gap under every image.
                lp.setMargins(0, 0, 0, space);
                noticeContent.addView(imageView, lp);
            }
        }
    }
    
}
