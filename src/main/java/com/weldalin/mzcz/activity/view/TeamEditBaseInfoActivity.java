/*
 * Edits a team's avatar, name and manifesto. The form starts from the locally stored TeamInfo for
 * the groupCode in the intent. A new avatar comes either from a default-icon screen or from a
 * gallery pick followed by a square crop, and each path returns through onActivityResult into
 * iconPath. checkInput re-runs after every change and enables or disables the submit view. Both
 * the submit button and the leave-confirm dialog send the trimmed fields through
 * presenter.updateTeamInfo. On success, teamInfoUpdateResult closes the screen with RESULT_OK.
 */
package com.weldalin.mzcz.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.activity.bean.db.TeamInfoManager;
import com.weldalin.mzcz.activity.bean.dto.TeamIconDto;
import com.weldalin.mzcz.activity.bean.po.TeamInfo;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.group.GroupConfigDto;
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
import com.weldalin.mzcz.mvp.view.common.ImageCropActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.create.ClassifySelectListener;
import com.weldalin.mzcz.mvp.view.write.article.write.picture.PickerPictureActivity;
import com.weldalin.mzcz.mvp.view.write.guild.create.GuildCreateDefaultIconActivity;
import com.weldalin.mzcz.team.presenter.TeamInfoContract;
import com.weldalin.mzcz.team.presenter.TeamInfoPresenterImpl;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.picker.GlidePickerLoader;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.dialog.BottomMenuDialog;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.qingmei2.rximagepicker_extension.MimeType;

import java.util.ArrayList;
import java.util.List;

public class TeamEditBaseInfoActivity extends BaseActivity<TeamInfoContract.TeamInfoView, TeamInfoContract.TeamInfoPresenter, Object> implements
        TeamInfoContract.TeamInfoView, View.OnClickListener, ClassifySelectListener, TextLengthTipsView.LengthChangeListener {

    /**
     * Request code for the default-icon screen; the gallery picker and the cropper use the literal
     * codes 10 and 30 instead.
     */
    private static final int REQUEST_CHECK_ICON = 1;
    private TextView submitView;
    private EditText nameInput;
    private EditText manifestoInput;
    private ImageView avatarView;
    /**
     * Current avatar path, seeded from the stored teamImg and replaced by each successful pick;
     * onBackPressed compares it with teamInfo.teamImg to detect an avatar change.
     */
    private String iconPath;
    /**
     * Built on the first avatar tap and reused; the entry order must match the which indexes
     * handled in the menu listener.
     */
    private ArrayList<SimpleOptionVo> iconOptions;
    private String groupCode;
    /**
     * Stored snapshot loaded in initViews; it is the baseline for the unsaved-change checks on
     * back.
     */
    private TeamInfo teamInfo;


    @Override
    protected TeamInfoPresenterImpl initPresenter() {
        return new TeamInfoPresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_info_edit, -1);
    }

    @Override
    protected void initViews() {
        submitView = findViewById(R.id.submit);
        submitView.setOnClickListener(this);
        manifestoInput = findViewById(R.id.editManifesto);
        TextLengthTipsView manifestoTips = findViewById(R.id.textManifestoLength);
        // The manifesto is limited to 40 characters and the name to 10; passing this as listener
        // routes every length change to checkInput.
        manifestoTips.bind(manifestoInput, 40, this);
        avatarView = findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);
        TextLengthTipsView textLengthTips = findViewById(R.id.textLengthTips);
        nameInput = findViewById(R.id.name);
        textLengthTips.bind(nameInput, 10, this);

        groupCode = getIntent().getStringExtra("groupCode");

        // The result is dereferenced directly, so a local TeamInfo must already exist for this
        // groupCode when the screen opens.
        teamInfo = TeamInfoManager.instance.getLocal(groupCode);
        iconPath = teamInfo.teamImg;
        nameInput.setText(teamInfo.teamName);
        manifestoInput.setText(teamInfo.description);

        if (StringUtils3.isNotEmpty(iconPath)) {
            GlideImageLoader2.loadObject(mContext, avatarView, iconPath);
        }
        // Sets the initial enabled state of submit; the returned message is ignored here.
        checkInput();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves the previous avatar and iconPath in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHECK_ICON:
                    iconPath = data.getStringExtra("result_check_icon");
                    GlideImageLoader2.loadObject(mContext, avatarView, iconPath);
                    checkInput();
                    break;
                case 10:
                    if (data == null) return;
                    // Only the first selected Uri is used; it is cropped at ratio 1 (square) and
                    // comes back as request 30.
                    ArrayList<Uri> resultList = data.getParcelableArrayListExtra("DATA_SELECTION");
                    if (CollectionUtils.isCollectionNotEmpty(resultList)) {
                        // 跳转裁剪
                        ImageCropActivity.start(mActivity, 30, resultList.get(0), (float)1/1);
                    }
                    break;
                case 30:
                    String path = data.getStringExtra("IMAGE_PATH");
                    // An empty crop path keeps the old avatar.
                    if (!TextUtils.isEmpty(path)){
                        iconPath = path;
                        GlideImageLoader2.loadObject(mContext, avatarView, iconPath);
                        checkInput();
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Both fields are trimmed, so edits that only add surrounding spaces do not count as
        // changes; a null stored name or description is compared as "", so an empty field matches
        // it.
        String memberName = nameInput.getText().toString().trim();
        String memberInfo = manifestoInput.getText().toString().trim();
        if(!TextUtils.equals(teamInfo.teamImg, iconPath)){
            showSaveConfirm(iconPath, memberName, memberInfo);
            return;
        }
        if(!memberName.equals(teamInfo.teamName == null ? "" : teamInfo.teamName)){
            showSaveConfirm(iconPath, memberName, memberInfo);
            return;
        }
        if(!memberInfo.equals(teamInfo.description == null ? "" : teamInfo.description)){
            showSaveConfirm(iconPath, memberName, memberInfo);
            return;
        }
        super.onBackPressed();
    }

    /**
     * The values are captured at the moment back is pressed; those are what the dialog sends if
     * the user confirms.
     */
    private void showSaveConfirm(String iconPath, String memberName, String memberInfo) {
        ConfirmDialog.newInstanceWithButtons("提示", "本次修改内容是否保存？若不保存将清除修改内容，资料不变", "发布","不发布")
                .setListener((confirmOrCancel, bundle) -> {
                    if (confirmOrCancel) {
                        // On confirm, validation re-runs; an invalid form shows the warning and
                        // stays open, while a valid one waits for teamInfoUpdateResult to close.
                        String errorMessage = checkInput();
                        if (StringUtils3.isEmpty(errorMessage)) {
                            presenter.updateTeamInfo(memberName, memberInfo, iconPath, groupCode);
                        } else {
                            showWarning(errorMessage);
                        }
                    } else {
                        // The qualified super call skips this class's onBackPressed, so the screen
                        // leaves without prompting again and discards the edits.
                        TeamEditBaseInfoActivity.super.onBackPressed();
                    }
                })
                .show(getSupportFragmentManager());
    }

    @Override
    public void onLengthChange() {
        checkInput();
    }

    /**
     * Part of the shared TeamInfoView contract; this screen does nothing with create,
     * getGuildIconList or getGroupClassify.
     */
    @Override
    public void create(String sessionId, String categoryName) {

    }

    @Override
    public void getGuildIconList(TeamIconDto list, String message) {

    }

    @Override
    public void getGroupClassify(List<GroupConfigDto> types, GroupConfigDto customType) {

    }

    @Override
    public void onClick(View v) {
        // Repeated quick taps are dropped, so the menu or the update request cannot be opened
        // twice.
        if(ViewUtils2.isFastClick(v)) return;

        switch (v.getId()) {
            case R.id.avatar:
                if (iconOptions == null) {
                    iconOptions = new ArrayList<>(2);
                    iconOptions.add(new SimpleOptionVo("选择默认头像"));
                    iconOptions.add(new SimpleOptionVo("从相册选择"));
                }
                BottomMenuDialog.newInstance(iconOptions)
                        .setListener(which -> {
                            // Option 0 opens the default icon list for REQUEST_CHECK_ICON; option
                            // 1 opens the gallery picker.
                            if (which == 0) {
                                GuildCreateDefaultIconActivity.start(mActivity, REQUEST_CHECK_ICON);
                            } else if (which == 1) {
                                pickPicture();
                            }
                        }).show(getSupportFragmentManager());
                break;
            case R.id.submit:
                String memberName = nameInput.getText().toString().trim();
                String memberInfo = manifestoInput.getText().toString().trim();
                // There is no validation here; the button is only enabled while the last
                // checkInput passed.
                presenter.updateTeamInfo(memberName, memberInfo, iconPath, groupCode);
                break;
        }
    }

    private void pickPicture() {
        // Starts from a fresh spec with the Glide loader: JPEG or PNG only, one image, camera
        // capture allowed, four columns.
        com.qingmei2.rximagepicker_extension.entity.SelectionSpec configuration = com.qingmei2.rximagepicker_extension.entity.SelectionSpec.Companion.getNewCleanInstance(new GlidePickerLoader());
        configuration.setMimeTypeSet(MimeType.INSTANCE.of(MimeType.JPEG, MimeType.PNG));
        configuration.setMaxSelectable(1);
        configuration.setCountable(true);
        configuration.setCapture(true);
        configuration.setSpanCount(4);
        configuration.setThemeId(R.style.Zhihu_Normal);
        // The configuration is fully set before it is passed to SelectionSpec.Companion.setInstance and before the picker starts
        // with request code 10.
        com.qingmei2.rximagepicker_extension.entity.SelectionSpec.Companion.setInstance(configuration);
        PickerPictureActivity.start(this, 10, true);
    }

    @Override
    public void onLengthValid(boolean isInvalid) {
    }

    public static void start(Activity activity, String groupCode, int requestCode) {
        Intent starter = new Intent(activity, TeamEditBaseInfoActivity.class);
        starter.putExtra("groupCode", groupCode);
        activity.startActivityForResult(starter, requestCode);
    }

    /**
     * Returns the first failing rule's message, or null when everything passes. Submit is disabled
     * first and re-enabled only at the end, so any failure leaves it off. For example, the name "
     * A " trims to "A", whose length 1 fails the 2-character minimum. Before initViews sets
     * submitView, the method returns null without checking anything.
     */
    private String checkInput() {
        if (submitView == null) return null;
        submitView.setEnabled(false);
        if (TextUtils.isEmpty(iconPath)) return "请选择战队头像";
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name) || name.length() < 2) return "请输入战队名称，长度至少2个字符";
        String manifesto = manifestoInput.getText().toString().trim();
        if (TextUtils.isEmpty(manifesto)) return "请输入战队宣言";
        submitView.setEnabled(true);
        return null;
    }

    @Override
    public void teamInfoUpdateResult(String memberMessage) {
        // When showError returns true for the message, the screen stays open with the edits
        // intact.
        if (showError(memberMessage)) return;
        showSuccess("修改成功");
        // RESULT_OK makes TeamHomeDetailActivity reload the team under REQUEST_EDIT_INFO.
        setResult(RESULT_OK);
        finish();
    }
}
