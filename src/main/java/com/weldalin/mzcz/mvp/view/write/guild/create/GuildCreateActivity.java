/*
 * Runs the guild creation screen, where the user picks an icon, enters a name and a manifesto,
 * pays and then creates the guild. The icon comes either from the default-icon screen (request 1)
 * or from the gallery picker (request 10) followed by cropping (request 30). Each route stores the
 * result in iconPath and rechecks the submit button. The name, manifesto and icon listeners all
 * funnel into updateSubmitState, so the button is enabled only when every field is valid. Submit
 * opens a payment dialog, and only its onSuccess callback asks the presenter to create the guild.
 * The presenter's create callback then opens the new guild and closes this screen.
 */
package com.weldalin.mzcz.mvp.view.write.guild.create;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.group.GroupConfigDto;
import com.weldalin.mzcz.data.bean.dto.guild.GuildInfoDto;
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
import com.weldalin.mzcz.group.presenter.GuildEditContract;
import com.weldalin.mzcz.group.presenter.GuildEditPresenter;
import com.weldalin.mzcz.mvp.view.common.ImageCropActivity;
import com.weldalin.mzcz.mvp.view.community.chat.dialog.MsPayDialog;
import com.weldalin.mzcz.mvp.view.community.chatroom.create.ClassifySelectListener;
import com.weldalin.mzcz.mvp.view.write.article.write.picture.PickerPictureActivity;
import com.weldalin.mzcz.mvp.view.write.guild.GuildHomeDetailActivity;
import com.weldalin.mzcz.picker.GlidePickerLoader;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.dialog.BottomMenuDialog;
import com.qingmei2.rximagepicker_extension.MimeType;
import com.qingmei2.rximagepicker_extension.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.List;

public class GuildCreateActivity extends BaseActivity<GuildEditContract.View2, GuildEditContract.Presenter, Object>
        implements GuildEditContract.View2, View.OnClickListener, ClassifySelectListener, MsPayDialog.PayListener {
    /**
     * Request code for the default-icon screen; the gallery picker uses 10 and cropping uses 30,
     * which is how onActivityResult tells the three results apart.
     */
    private static final int REQUEST_DEFAULT_ICON = 1;

    /**
     * Path or URL of the chosen icon from whichever route set it last. While it is empty the
     * submit button stays disabled, and onSuccess sends it as the icon.
     */
    private String iconPath;
    private ImageView avatarView;
    private ImageView updateTagView;
    private EditText nameEdit;
    private EditText manifestoEdit;
    private TextView submitView;
    /**
     * Built on the first avatar tap and reused afterwards; index 0 is the default-icon entry and
     * index 1 the gallery entry, matching the positions handled in the menu listener.
     */
    private ArrayList<SimpleOptionVo> iconOptions;

    @Override
    public void create(GuildInfoDto guildInfoDto, String error) {
        // showError returns false when there is no error, and only then is guildInfoDto used. It
        // opens the new guild by its groupCode, then closes with RESULT_OK for a caller that used
        // the request-code start.
        if (!showError(error)) {
            GuildHomeDetailActivity.start(this, guildInfoDto.groupCode);
            setResult(RESULT_OK);
            onBackPressed();
        }
    }

    @Override
    public void getGroupClassify(List<GroupConfigDto> data, GroupConfigDto chooseClassify) {}

    @Override
    public void updateGuildInfo(String error) {}

    @Override
    protected GuildEditPresenter initPresenter() {
        return new GuildEditPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guild_create, -1);
    }

    @Override
    protected void initViews() {
        manifestoEdit = findViewById(R.id.editManifesto);
        TextLengthTipsView tipsViewManifesto = findViewById(R.id.textManifestoLength);
        // Manifesto is bound with 40, and every length change rechecks the submit button.
        tipsViewManifesto.bind(manifestoEdit, 40, new TextLengthTipsView.LengthValidListener() {
            @Override
            public void onLengthChange() {
                updateSubmitState();
            }
        });

        avatarView = findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);
        updateTagView = findViewById(R.id.imageUpdateTag);

        // name
        TextLengthTipsView textLengthTipsView = findViewById(R.id.textLengthTips);
        nameEdit = findViewById(R.id.name);
        // Name is bound with 10, and like the manifesto each change rechecks the submit button.
        textLengthTipsView.bind(nameEdit, 10, new TextLengthTipsView.LengthValidListener() {
            @Override
            public void onLengthChange() {
                updateSubmitState();
            }
        });
        // If the text contains a space, that space is removed wherever it was typed or pasted.
        textLengthTipsView.setAfterTextChanged(editable -> {
            // Only the first space found is deleted in each call; for example "ab c" gives index
            // 2, and delete(2, 3) leaves "abc".
            int spaceIndex = editable.toString().indexOf(' ');
            if (spaceIndex >= 0) {
                editable.delete(spaceIndex, spaceIndex + 1);
            }
        });

        // 创建
        submitView = findViewById(R.id.submit);
        submitView.setOnClickListener(this);

        // 贴士
        TextView infoView = findViewById(R.id.info);
        String info = "创建公会需支付1000墨石，解散不退";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(info);
        // Characters 7 to 13 of the tip are "1000墨石", so only the amount and its unit are
        // coloured.
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB400")), 7, 13,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoView.setText(stringBuilder);
    }

    private void openImagePicker() {
        // Starts from a fresh spec that allows JPEG or PNG, one image, camera capture and four
        // grid columns. setInstance then makes it the shared spec for the picker to read.
        SelectionSpec config = SelectionSpec.Companion.getNewCleanInstance(new GlidePickerLoader());
        config.setMimeTypeSet(MimeType.INSTANCE.of(MimeType.JPEG, MimeType.PNG));
        config.setMaxSelectable(1);
        config.setCountable(true);
        config.setCapture(true);
        config.setSpanCount(4);
        config.setThemeId(R.style.Zhihu_Normal);
        SelectionSpec.Companion.setInstance(config);

        // Request code 10 must match the gallery branch in onActivityResult, which hands the
        // chosen image on to cropping.
        PickerPictureActivity.start(this, 10, true);
    }

    private void updateSubmitState() {
        // submitView is assigned after the length views are bound in initViews, so a length
        // callback fired before that point would find it null.
        if (submitView == null) return;
        // Disabled first so that any failed check below can simply return; only reaching the end
        // enables it.
        submitView.setEnabled(false);
        if (TextUtils.isEmpty(iconPath)) {
            return;
        }
        String guildName = nameEdit.getText().toString().trim();
        // Checked after trimming, so "a " becomes "a" with length 1 and stays disabled, while "ab"
        // passes.
        if (TextUtils.isEmpty(guildName) || guildName.length() < 2) {
            return;
        }
        String manifesto = manifestoEdit.getText().toString().trim();
        if (TextUtils.isEmpty(manifesto)) {
            return;
        }

        submitView.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, which leaves the current icon and button state untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_DEFAULT_ICON) {
                iconPath = data.getStringExtra(GuildCreateDefaultIconActivity.RESULT_CHECK_ICON);
                GlideImageLoader2.loadImage(mContext, avatarView, iconPath);
                ViewUtils.show(updateTagView);
                updateSubmitState();
            } else if (requestCode == 10) {
                // 相册图片选择
                if (data == null) return;
                // Only the first selected Uri is used, and it is sent to cropping with request
                // code 30.
                ArrayList<Uri> selection = data.getParcelableArrayListExtra("DATA_SELECTION");
                if (CollectionUtils.isCollectionNotEmpty(selection)) {
                    ImageCropActivity.start(mActivity, 30, selection.get(0), 1.0F);
                }
            } else if (requestCode == 30) {
                // 选择裁剪回来的图片
                String imagePath = data.getStringExtra("IMAGE_PATH");
                if (!TextUtils.isEmpty(imagePath)) {
                    iconPath = imagePath;
                    GlideImageLoader2.loadImage(mContext, avatarView, iconPath);
                    ViewUtils.show(updateTagView);
                    updateSubmitState();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps are dropped so that a double tap does not open two menus or two
        // payment dialogs.
        if (ViewUtils2.isFastClick(v)) return;

        int id = v.getId();
        switch (id) {
            case R.id.avatar:
                if (iconOptions == null) {
                    iconOptions = new ArrayList<>(2);
                    iconOptions.add(new SimpleOptionVo("选择默认头像"));
                    iconOptions.add(new SimpleOptionVo("从相册选择"));
                }
                BottomMenuDialog.newInstance(iconOptions)
                        .setListener((BottomMenuDialog.OnMenuItemClickListener) position -> {
                            switch (position) {
                                case 0:
                                    // 跳转选择默认Icon页面
                                    GuildCreateDefaultIconActivity.start(mActivity, REQUEST_DEFAULT_ICON);
                                    break;
                                case 1:
                                    // 从手机相册选择图片
                                    openImagePicker();
                                    break;
                            }
                        })
                        .show(getSupportFragmentManager());
                break;
            case R.id.submit:
                // Submit does not create the guild; it only opens a payment dialog for 1000, and
                // creation waits for onSuccess.
                MsPayDialog.newInstance("创建公会扣款", "1000")
                        .show(getSupportFragmentManager());
                break;

        }
    }

    @Override
    public void onSuccess(int payCode) {
        // Name and manifesto are read again at payment time and trimmed in the same way as in
        // updateSubmitState.
        String groupName = nameEdit.getText().toString().trim();
        String manifesto = manifestoEdit.getText().toString().trim();
        String iconUrl = iconPath;
        presenter.createGuild(groupName, manifesto, iconUrl);
    }

    @Override
    public String getGroupCode() {
        return "";
    }

    /**
     * Callers using this variant receive RESULT_OK after a successful create; the Context variant
     * below gets no result back.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, GuildCreateActivity.class), requestCode);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, GuildCreateActivity.class);
        context.startActivity(intent);
    }
}
