/*
 * Creates a new group chat from an avatar image, a name and a classification. initViews wires the
 * controls and asks the presenter for the classification list (category 0, no group code), which
 * getGroupConfigResult keeps for the chooser dialog. The avatar goes through the picker, then the
 * crop screen, via onActivityResult, and the chosen classification id is held as the tag of
 * checkCategoryText. Submit validates the three inputs and calls createGroup; the create callback
 * saves the new group locally, opens its detail screen and closes this one.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.create;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.group.GroupConfigDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupInfoDto;
import com.weldalin.mzcz.picker.GlidePickerLoader;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.group.CreateGroupPresenter;
import com.weldalin.mzcz.group.GroupCreateContract;
import com.weldalin.mzcz.mvp.view.common.ImageCropActivity;
import com.weldalin.mzcz.mvp.view.write.article.write.picture.PickerPictureActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.qingmei2.rximagepicker_extension.MimeType;

import com.weldalin.mzcz.util.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建群聊
 */
public class CreateGroupActivity extends BaseActivity<GroupCreateContract.GroupCreateView, GroupCreateContract.GroupCreatePresenter, Object>
        implements GroupCreateContract.GroupCreateView, View.OnClickListener, ClassifySelectListener {

    /**
     * Set only after a crop returns a non-empty path; submit refuses to proceed while it is empty.
     */
    private String avatarPath; // 群头像路径
    // 群分类列表
    private List<GroupConfigDto> classifyList;

    private ImageView avatarImage;
    private ImageView updateTagImage;

    private EditText nameInput;
    private TextView categoryText;
    /**
     * Shows the chosen classification; its tag holds the Integer id that submit sends, and a null
     * tag means none is chosen.
     */
    private TextView checkCategoryText;

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CreateGroupActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Launched without a request code, so no result comes back to the fragment.
     */
    public static void start(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), CreateGroupActivity.class);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_chatroom, -1);
    }

    @Override
    protected GroupCreateContract.GroupCreatePresenter initPresenter() {
        return new CreateGroupPresenter();
    }

    @Override
    protected void initViews() {
        // 群分类选择后
        checkCategoryText = findViewById(R.id.textCheckCategory);
        checkCategoryText.setOnClickListener(this);
        categoryText = findViewById(R.id.category);
        categoryText.setOnClickListener(this);
        updateTagImage = findViewById(R.id.imageUpdateTag);
        avatarImage = findViewById(R.id.avatar);
        avatarImage.setOnClickListener(this);
        TextLengthTipsView textLengthTipsView = findViewById(R.id.textLengthTips);
        nameInput = findViewById(R.id.name);
        // The length tip is tied to the name field with a limit of 10, while submit separately
        // requires at least 2 characters.
        textLengthTipsView.bindEditText(nameInput, 10, null);
        findViewById(R.id.submit).setOnClickListener(this);

        // Category 0 with an empty code requests the classification list before any group exists.
        presenter.fetchGroupConfig(0, "");
    }

    /**
     * No group code exists on this screen until create returns one.
     */
    @Override
    public String getGroupCode() {
        return "";
    }

    @Override
    public void updateGroupData(String groupCode, String errorMsg) {

    }

    /**
     * Stores the list, puts the chosen id into the tag that submit reads, and swaps the prompt for
     * the chosen name.
     */
    @Override
    public void getGroupClassify(List<GroupConfigDto> configList, GroupConfigDto searchConfig) {
        classifyList = configList;
        checkCategoryText.setTag(searchConfig.id);
        checkCategoryText.setVisibility(View.VISIBLE);
        checkCategoryText.setText(searchConfig.typeName);
        categoryText.setVisibility(View.GONE);
    }

    @Override
    public void getGroupConfigResult(List<GroupConfigDto> configList, String message) {
        if (showError(message)) {
            return;
        }
        // An empty or null list is ignored, so an earlier list is kept.
        if (CollectionUtils.isCollectionNotEmpty(configList)) {
            classifyList = configList;
        }
    }

    @Override
    public void create(GroupInfoDto dto, String errorMsg) {
        if (showError(errorMsg)) {
            return;
        }
        // 保存到本地
        GroupInfoRepository.getInstance().saveFromDto(dto);
        CreateGroupDetailActivity.start(this, dto.groupCode);
        setResult(Activity.RESULT_OK);
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picker or crop results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request 10 comes from openImagePicker; the first selected Uri goes to the crop
            // screen under request 30, which the next case handles.
            case 10: { // 选择图片
                if (data != null) {
                    ArrayList<Uri> select = data.getParcelableArrayListExtra("DATA_SELECTION");
                    if (CollectionUtils.isCollectionNotEmpty(select)) {
                        ImageCropActivity.start(mActivity, 30, select.get(0), 1.0F);
                    }
                }
                break;
            }
            case 30: { // 裁剪头像
                // The cropped file path becomes the avatar and is shown in the image view, and the
                // update tag is made visible.
                String path = data.getStringExtra("IMAGE_PATH");
                if (!TextUtils.isEmpty(path)) {
                    avatarPath = path;
                    GlideImageLoader2.loadImage(mContext, avatarImage, avatarPath);
                    ViewUtils.show(updateTagImage);
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ViewUtils2.isFastClick flags are dropped before any branch runs.
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.avatar: { // 选择头像
                openImagePicker();
                break;
            }
            case R.id.category: { // 选择分类
                if (CollectionUtils.isCollectionEmpty(classifyList)) {
                    showSuccess("未获取到群分类信息");
                } else {
                    CreateClassifyDialog.newInstance(classifyList)
                            .show(getSupportFragmentManager());
                }
                break;
            }
            case R.id.textCheckCategory: { // 选择分类后点击 -> 重新选择分类
                // Clearing the tag un-chooses the classification, so submit asks for one again
                // until a new choice arrives.
                checkCategoryText.setTag(null);
                checkCategoryText.setVisibility(View.GONE);
                categoryText.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.submit: {
                if (TextUtils.isEmpty(avatarPath)) {
                    showError("请设置群头像");
                    return;
                }
                // The name is trimmed before the check, so " a " counts as 1 character and is
                // rejected.
                String name = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(name) || name.length() < 2) {
                    showError("群名称至少输入2个字");
                    return;
                }
                if (checkCategoryText.getTag() == null) {
                    showError("请选择群分类");
                    return;
                }
                // The tag is cast to Integer, matching the id stored by getGroupClassify.
                presenter.createGroup(name, (Integer) checkCategoryText.getTag(), avatarPath);
                break;
            }
        }
    }

    // 打开图片选择器
    private void openImagePicker() {
        // Builds a fresh picker spec that allows only JPEG or PNG, one selection, camera capture
        // and a four-column grid, then installs it as the shared instance before the picker screen
        // starts.
        com.qingmei2.rximagepicker_extension.entity.SelectionSpec imagePicker = com.qingmei2.rximagepicker_extension.entity.SelectionSpec.Companion.getNewCleanInstance(new GlidePickerLoader());
        imagePicker.setMimeTypeSet(MimeType.INSTANCE.of(MimeType.JPEG, MimeType.PNG));
        imagePicker.setMaxSelectable(1);
        imagePicker.setCountable(true);
        imagePicker.setCapture(true);
        imagePicker.setSpanCount(4);
        imagePicker.setThemeId(R.style.Zhihu_Normal);
        com.qingmei2.rximagepicker_extension.entity.SelectionSpec.Companion.setInstance(imagePicker);
        // Request 10 routes the picked images back to the first case of onActivityResult.
        PickerPictureActivity.start(this, 10, true);
    }
}
