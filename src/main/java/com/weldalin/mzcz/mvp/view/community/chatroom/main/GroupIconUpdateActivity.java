/*
 * Replaces a group's image. The current icon arrives in the intent, is shown, and is kept as the
 * value to return. A click opens a picker limited to one JPEG or PNG under request 10. The chosen
 * Uri is sent to a square crop under request 30, and the cropped path goes to
 * presenter.updateGroup. On success updateGroupData keeps the returned URL, pushes it to
 * GroupHelper and redraws the icon. Back always returns the latest URL under PARAMS_GROUP_ICON.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.group.CreateGroupPresenter;
import com.weldalin.mzcz.group.GroupCreateContract;
import com.weldalin.mzcz.picker.GlidePickerLoader;
import com.weldalin.mzcz.data.bean.dto.group.GroupConfigDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupInfoDto;
import com.weldalin.mzcz.data.bean.vo.group.UpdateGroupParams;
import com.weldalin.mzcz.lib.tencent_im.presenter.GroupHelper;
import com.weldalin.mzcz.mvp.view.common.ImageCropActivity;
import com.weldalin.mzcz.mvp.view.write.article.write.picture.PickerPictureActivity;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.qingmei2.rximagepicker_extension.MimeType;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论组-修改群头像
 */
public class GroupIconUpdateActivity extends BaseActivity<GroupCreateContract.GroupCreateView, GroupCreateContract.GroupCreatePresenter, Object> implements GroupCreateContract.GroupCreateView, View.OnClickListener {

    /**
     * One key serves both directions: start puts the old icon under it and onBackPressed returns
     * the current one under it.
     */
    public static final String PARAMS_GROUP_ICON = "PARAMS_GROUP_ICON";

    private static final String EXTRA_GROUP_CODE = "PARAMS_GROUP_CODE";

    private String groupCode;
    private ImageView iconView;

    /**
     * Starts as the icon passed in and changes only after a successful update, so going back
     * without a change returns the original value.
     */
    private String currentIconUrl;
    /**
     * Reused for every upload: groupCode is set once in initViews and groupImg is overwritten with
     * each cropped path.
     */
    private UpdateGroupParams updateParams = new UpdateGroupParams();

    public static void start(Activity activity, String groupCode, String groupIcon, int requestCode) {
        activity.startActivityForResult(
                new Intent(activity, GroupIconUpdateActivity.class)
                        .putExtra(EXTRA_GROUP_CODE, groupCode)
                        .putExtra(PARAMS_GROUP_ICON, groupIcon),
                requestCode
        );
    }

    @Override
    public String getGroupCode() {
        return groupCode;
    }

    @Override
    public void create(GroupInfoDto data, String errorMsg) {

    }

    @Override
    public void getGroupConfigResult(List<GroupConfigDto> entities, String errorMsg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_icon_update);
    }

    @Override
    protected void initViews() {
        groupCode = getIntent().getStringExtra(EXTRA_GROUP_CODE);
        String groupIcon = getIntent().getStringExtra(PARAMS_GROUP_ICON);

        iconView = findViewById(R.id.imageGroupIcon);
        GlideImageLoader2.loadObject(mContext, iconView, groupIcon);
        findViewById(R.id.textChangeClick).setOnClickListener(this);

        currentIconUrl = groupIcon;
        updateParams.groupCode = groupCode;
        updateParams.groupImg = groupIcon;
    }

    private void openPicker() {
        // 配置图片选择器，选中后进入裁剪
        com.qingmei2.rximagepicker_extension.entity.SelectionSpec config = com.qingmei2.rximagepicker_extension.entity.SelectionSpec.Companion.getNewCleanInstance(new GlidePickerLoader());
        config.setMimeTypeSet(MimeType.INSTANCE.of(MimeType.JPEG, MimeType.PNG));
        // With one selectable image, onActivityResult only needs the first Uri.
        config.setMaxSelectable(1);
        config.setCountable(true);
        config.setCapture(true);
        config.setSpanCount(4);
        config.setThemeId(R.style.Zhihu_Normal);
        com.qingmei2.rximagepicker_extension.entity.SelectionSpec.Companion.setInstance(config);
        // Request code 10 is the value onActivityResult checks for the picker's reply.
        PickerPictureActivity.start(this, 10, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    if (data != null) {
                        // Takes the picked Uris from "DATA_SELECTION" and crops only the first at
                        // an aspect of 1.0, under request 30.
                        ArrayList<Uri> razorUris = data.getParcelableArrayListExtra("DATA_SELECTION");
                        if (CollectionUtils.isCollectionNotEmpty(razorUris)) {
                            ImageCropActivity.start(mActivity, 30, razorUris.get(0), 1.0F);
                        }
                    }
                    break;
                case 30:
                    // An empty path skips the upload, leaving currentIconUrl and the shown icon
                    // unchanged.
                    String imagePath = data.getStringExtra("IMAGE_PATH");
                    if (!TextUtils.isEmpty(imagePath)) {
                        updateParams.groupImg = imagePath;
                        // The local cropped path goes out as groupImg; the URL used from then on
                        // is the one the presenter passes to updateGroupData.
                        presenter.updateGroup(updateParams);
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        // Result is always RESULT_OK, even when the icon never changed.
        intent.putExtra(PARAMS_GROUP_ICON, currentIconUrl);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void updateGroupData(String imageUrl, String errorMsg) {
        if (showError(errorMsg)) return;

        // Updated before anything else so a back press right after returns the new URL.
        currentIconUrl = imageUrl;
        // 同步到IM
        GroupHelper.updateGroupImg(updateParams.groupCode, imageUrl);
        //更新群头像
        GlideImageLoader2.loadObject(mContext, iconView, imageUrl);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        // 更换群头像
        openPicker();
    }

    @Override
    protected GroupCreateContract.GroupCreatePresenter initPresenter() {
        return new CreateGroupPresenter();
    }
}
