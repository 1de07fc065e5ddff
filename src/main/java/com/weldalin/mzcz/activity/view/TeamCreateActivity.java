/*
 * Collects the inputs for a new team (an avatar, a name and a manifesto), charges for creation
 * through a payment dialog and then asks the presenter to create the team. The icon data loaded in
 * initViews supplies both the default-avatar choices and the price shown on the submit button. The
 * avatar arrives through onActivityResult, either as a chosen default icon or as an album image
 * passed through a 1:1 crop. Each change calls updateSubmitEnabled, which enables submit only when
 * all three inputs are valid. A successful create opens the new team's home, reports RESULT_OK and
 * leaves the screen.
 */
package com.weldalin.mzcz.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.activity.bean.dto.TeamIconDto;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.group.GroupConfigDto;
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
import com.weldalin.mzcz.mvp.view.common.ImageCropActivity;
import com.weldalin.mzcz.mvp.view.community.chat.dialog.MsPayDialog;
import com.weldalin.mzcz.mvp.view.community.chatroom.create.ClassifySelectListener;
import com.weldalin.mzcz.mvp.view.write.article.write.picture.PickerPictureActivity;
import com.weldalin.mzcz.picker.GlidePickerLoader;
import com.weldalin.mzcz.team.presenter.TeamInfoContract;
import com.weldalin.mzcz.team.presenter.TeamInfoPresenterImpl;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.dialog.BottomMenuDialog;
import com.qingmei2.rximagepicker_extension.MimeType;
import com.qingmei2.rximagepicker_extension.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建战队
 */
public class TeamCreateActivity extends BaseActivity<TeamInfoContract.TeamInfoView, TeamInfoContract.TeamInfoPresenter, Object>
                                implements TeamInfoContract.TeamInfoView, View.OnClickListener
                                    , ClassifySelectListener, TextLengthTipsView.LengthChangeListener, MsPayDialog.PayListener {

    private ImageView avatarView;
    private EditText nameEdit;
    private EditText manifestoEdit;
    private TextView submitView;

    /**
     * Built on the first avatar tap and reused afterwards.
     */
    private ArrayList<SimpleOptionVo> iconOptions;
    /**
     * Request code for the default-icon list, which returns its pick under "result_check_icon".
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    /**
     * Null until getGuildIconList succeeds; until then the "default avatar" option does nothing.
     */
    private TeamIconDto teamIcon;
    /**
     * Local path or URL of the chosen avatar; submit stays disabled while it is empty.
     */
    private String imagePath;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TeamCreateActivity.class));
    }

    /**
     * Lets a caller learn of success, because create() sets RESULT_OK before leaving.
     */
    public static void start(Activity activity , int requestCode){
        activity.startActivityForResult(new Intent(activity,TeamCreateActivity.class),requestCode);
    }

    @Override
    protected TeamInfoPresenterImpl initPresenter() {
        return new TeamInfoPresenterImpl();
    }

    @Override
    public void create(String teamId, String error) {
        if (showError(error)) {
            return;
        }
        // Opens the new team's home first, then sets the result for this screen's caller and goes
        // back.
        TeamHomeDetailActivity.start(TeamCreateActivity.this,teamId);
        setResult(RESULT_OK);
        onBackPressed();
    }


    @Override
    public void getGroupClassify(List<GroupConfigDto> configs, GroupConfigDto defConfig) {

    }

    @Override
    public void teamInfoUpdateResult(String error) {

    }

    @Override
    protected void initViews() {
        manifestoEdit = findViewById(R.id.editManifesto);
        ((TextLengthTipsView) findViewById(R.id.textManifestoLength)).setMaxLength(manifestoEdit, 40, this);
        avatarView = findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);
        TextLengthTipsView lengthTipsView = findViewById(R.id.textLengthTips);
        nameEdit = findViewById(R.id.name);
        // The name is limited to 10 characters; updateSubmitEnabled separately requires at least
        // 2.
        lengthTipsView.setMaxLength(nameEdit, 10, this);
        submitView = findViewById(R.id.submit);
        submitView.setOnClickListener(this);
        // The reply arrives in getGuildIconList.
        presenter.getGuildIcons();
    }

    @Override
    public void getGuildIconList(TeamIconDto icons, String error) {
        if (showError(error)) {
            return;
        }
        teamIcon = icons;
        // Shows the price from the server, so createPrice 50 gives "支付50墨石创建战队".
        submitView.setText(StringUtils2.formatChinese("支付%d墨石创建战队", icons.createPrice));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_create, -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled picker or crop leaves the current avatar as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    // The key matches TeamCreateDefaultIconActivity.RESULT_CHECK_ICON.
                    imagePath = data.getStringExtra("result_check_icon");
                    GlideImageLoader2.loadObject(mContext, avatarView, imagePath);
                    updateSubmitEnabled();
                    break;
                case 10:// 图库选择后的地址
                    if (data != null) {
                        // Only the first selected image is used. Its crop result comes back as
                        // request code 30.
                        ArrayList<Uri> selections = data.getParcelableArrayListExtra("DATA_SELECTION");
                        if (CollectionUtils.isCollectionNotEmpty(selections)) {
                            // 裁剪图片 1:1
                            ImageCropActivity.start(mActivity, 30, selections.get(0), 1);
                        }
                    }
                    break;
                case 30:
                    String imagePath = data.getStringExtra("IMAGE_PATH");
                    // An empty crop path is ignored, so the previous avatar is kept.
                    if (!TextUtils.isEmpty(imagePath)) {
                        this.imagePath = imagePath;
                        GlideImageLoader2.loadObject(mContext, avatarView, imagePath);
                        updateSubmitEnabled();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps on the same view.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.avatar:// 显示图片下拉选择框
                if (iconOptions == null) {
                    iconOptions = new ArrayList<>(2);
                    iconOptions.add(new SimpleOptionVo("选择默认头像"));
                    iconOptions.add(new SimpleOptionVo("从相册选择"));
                }
                BottomMenuDialog.newInstance(iconOptions)
                                .setListener( (BottomMenuDialog.OnMenuItemClickListener)position -> {
                                    switch (position) {
                                        case 0:
                                            // A tap does nothing until the icon list has loaded
                                            // with at least one default image.
                                            if (teamIcon == null || CollectionUtils.isCollectionEmpty(teamIcon.defaultImg)) {
                                                return;
                                            }
                                            TeamCreateDefaultIconActivity.start(mActivity, teamIcon.defaultImg, REQUEST_PICK_IMAGE);
                                            break;
                                        case 1:
                                            pickImageFromAlbum();
                                            break;
                                    }
                                })
                                .show(getSupportFragmentManager());
                break;
            case R.id.submit:
                // Payment success comes back through onSuccess, which performs the actual
                // creation.
                MsPayDialog.newInstance("创建战队扣款", "10")
                        .show(getSupportFragmentManager());
                break;

        }
    }

    @Override
    public void onLengthChange() {

    }

    @Override
    public void onLengthValid(boolean valid) {
        // The valid flag is not used directly; all three conditions are re-checked together.
        updateSubmitEnabled();
    }

    /**
     * 相册选择图片
     */
    private void pickImageFromAlbum() {
        // The configured spec is handed back through SelectionSpec.Companion.setInstance before the picker starts. Its result
        // comes back as request code 10.
        SelectionSpec pickerSpec = SelectionSpec.Companion.getNewCleanInstance(new GlidePickerLoader());
        // Allows only JPEG and PNG, one image, camera capture and a four-column grid.
        pickerSpec.setMimeTypeSet(MimeType.INSTANCE.of(MimeType.JPEG, MimeType.PNG));
        pickerSpec.setMaxSelectable(1);
        pickerSpec.setCountable(true);
        pickerSpec.setCapture(true);
        pickerSpec.setSpanCount(4);
        pickerSpec.setThemeId(R.style.Zhihu_Normal);
        SelectionSpec.Companion.setInstance(pickerSpec);

        PickerPictureActivity.start(this, 10, true);
    }

    private void updateSubmitEnabled() {
        if (submitView == null) {
            return;
        }
        
        // Disabled first, so that each early return below leaves the button off.
        submitView.setEnabled(false);
        
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        String name = nameEdit.getText().toString().trim();
        // The name is trimmed first: " a " becomes "a", which has a length of 1 and keeps submit
        // disabled.
        if (TextUtils.isEmpty(name) || name.length() < 2) {
            return;
        }

        String manifesto = manifestoEdit.getText().toString().trim();
        if (TextUtils.isEmpty(manifesto)) {
            return;
        }

        submitView.setEnabled(true);
    }

    @Override
    public void onSuccess(int whatAction) {
        // Re-reads and trims the fields at payment time rather than using earlier values.
        String name = nameEdit.getText().toString().trim();
        String manifesto = manifestoEdit.getText().toString().trim();
        presenter.createTeam(name, manifesto, imagePath, 4L);
    }
}
