/*
 * Shows one group notice: its text, author, date, avatar, push and top tags, and a list of images.
 * The intent supplies groupId and noticeId. initViews asks the presenter for the notice detail,
 * and getGroupNoticeDetailResult fills the views. The more button stays hidden until data arrives
 * with a role other than 3. It opens a bottom menu: the first entry launches the editor under
 * editRequestCode, and the second asks the presenter to delete the notice. A successful edit
 * reloads the detail. An edit or a deletion sets changed, and onBackPressed turns that into
 * RESULT_OK, which only callers using the Activity overload of start receive.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.group.GroupNoticeDto;
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
import com.weldalin.mzcz.group.notice.GroupNoticeContract;
import com.weldalin.mzcz.group.notice.GroupNoticePresenter;
import com.weldalin.mzcz.utils.ChineseNumberUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.BottomMenuDialog;
import com.weldalin.mzcz.util.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告详情
 * [公告内容]
 * 已置顶/已推送 (动态显示)
 * [公告时间]
 * 右上角操作 编辑公告；删除公告
 */
public class GroupNoticeDetailsActivity extends BaseActivity<GroupNoticeContract.View2, GroupNoticeContract.Presenter, Object> implements View.OnClickListener, GroupNoticeContract.View2 {
    public static final String GROUP_ID = "groupId";
    public static final String NOTICE_ID = "noticeId";
    /**
     * The order of this list sets the menu positions checked in onClick: 0 is edit and 1 is
     * delete.
     */
    private ArrayList<SimpleOptionVo> options = new ArrayList<>();
    /**
     * onActivityResult reloads the notice only when this request code comes back with RESULT_OK
     * and non-null data.
     */
    private int editRequestCode = 636;

    private String groupId;
    private TextView textNotice;
    private TextView textManagerName;
    private TextView textNoticeDate;
    private ImageView imageAvatar;
    /**
     * This is 0 when the extra is missing.
     */
    private int noticeId;
    private View moreButton;
    /**
     * Holds the last loaded notice, which is passed to the editor. It is null until the first
     * detail result, and the more button stays hidden until then.
     */
    private GroupNoticeDto notice;
    /**
     * Set after a successful edit or deletion; onBackPressed reads it to decide whether to report
     * RESULT_OK.
     */
    private boolean changed;
    private LinearLayout imageContainer;
    private TextView textTagPush, textTagTop;

    public static void start(Activity activity, int requestCode, String groupId, int noticeId) {
        activity.startActivityForResult(new Intent(activity, GroupNoticeDetailsActivity.class)
                .putExtra(GROUP_ID, groupId)
                .putExtra(NOTICE_ID, noticeId), requestCode);
    }

    /**
     * This overload uses startActivity, so the RESULT_OK set in onBackPressed never reaches this
     * caller.
     */
    public static void start(Context context, String groupId, int noticeId) {
        context.startActivity(new Intent(context, GroupNoticeDetailsActivity.class)
                .putExtra(GROUP_ID, groupId)
                .putExtra(NOTICE_ID, noticeId));
    }

    @Override
    protected void initViews() {
        {
            TitleBar titleBar = findViewById(R.id.titleBar);
            moreButton = titleBar.addRightImage(R.drawable.icon_more);
            // The button is hidden until getGroupNoticeDetailResult decides, based on the role,
            // whether to show it.
            moreButton.setVisibility(View.GONE);
            moreButton.setOnClickListener(this);
        }
        imageAvatar = findViewById(R.id.imageAvatar);
        textNotice = findViewById(R.id.textGroupNotice);
        textManagerName = findViewById(R.id.textGroupManagerName);
        textNoticeDate = findViewById(R.id.textNoticeDate);
        textTagPush = findViewById(R.id.textTagPush);
        textTagTop = findViewById(R.id.textTagTop);
        imageContainer = findViewById(R.id.linearNoticeImg);

        options.add(new SimpleOptionVo("编辑公告"));
        options.add(new SimpleOptionVo("删除公告"));

        groupId = getIntent().getStringExtra(GROUP_ID);
        noticeId = getIntent().getIntExtra(NOTICE_ID, 0);
        // The answer arrives in getGroupNoticeDetailResult.
        presenter.getGroupNoticeDetail(noticeId);
    }

    @Override
    public void deleteGroupNoticeResult(String t) {
        if (showError(t)) return;
        // The flag is set before going back, so the deletion reaches the caller as RESULT_OK.
        changed = true;
        onBackPressed();
    }

    @Override
    public String getGroupCode() {
        return groupId;
    }

    @Override
    public void getGroupNoticeDetailResult(GroupNoticeDto data, String t) {
        if (showError(t)) return;
        notice = data;

        textNotice.setText(data.announcement);
        textManagerName.setText(data.nickName);
        textNoticeDate.setText(data.createTime);
        GlideImageLoader2.loadObject(mContext, imageAvatar, data.imageUrl);
        // Any role other than 3 shows the edit and delete menu. This check only ever turns the
        // button on.
        if (data.role != 3) {
            moreButton.setVisibility(View.VISIBLE);
        }

        // Tags are shown or hidden to match the latest data.
        textTagPush.setVisibility(data.pushNewMember ? View.VISIBLE : View.GONE);
        textTagTop.setVisibility(data.topStatus ? View.VISIBLE : View.GONE);

        showImages(data);
    }

    private void showImages(GroupNoticeDto data) {
        List<String> imgList = data.getImgList();
        // Old images are cleared first, so reloading the notice after an edit does not add a
        // second copy of the images.
        imageContainer.removeAllViews();
        if (CollectionUtils.isCollectionNotEmpty(imgList)) {
            int screenWidth = DisplayUtils.getScreenWidth();
            // For example, a 1080 px screen at density 3 gives 1080 - 96 = 984 px.
            int maxWidth = screenWidth - DisplayUtils.dp2px(32.0F);
            int margins = DisplayUtils.dp2px(16.0F);
            for (String img : imgList) {
                Uri uri = Uri.parse(img);
                // The image size is read from the URL's width and height query values. If they are
                // missing or not numbers, the width falls back to maxWidth and the height falls
                // back to 100.
                int w = ChineseNumberUtils.parseIntOr(uri.getQueryParameter("width"), maxWidth);
                int h = ChineseNumberUtils.parseIntOr(uri.getQueryParameter("height"), 100);
                ImageView view = new ImageView(mContext);
                GlideImageLoader2.loadImage(mContext, view, img);
                // Every image fills maxWidth, and its height keeps the aspect ratio. A 500x250
                // image at maxWidth 984 gets 984 / 500 * 250 = 492 px. With no width value, w
                // equals maxWidth, so the height is h unchanged.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(maxWidth, (int) (maxWidth / (double) w * h));
                // Adds a 16 dp gap below each image.
                params.setMargins(0, 0, 0, margins);
                imageContainer.addView(view, params);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == editRequestCode && data != null) {
                // This reload replaces the text, the tags and the images with the edited notice.
                presenter.getGroupNoticeDetail(noticeId); // 获取最新的数据
                changed = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed closes the screen, or the caller
        // gets no RESULT_OK.
        if (changed) setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        if (v.getId() == R.id.titleRight) {
            BottomMenuDialog.newInstance(options).setListener(new BottomMenuDialog.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int position) {
                    // 编辑公告
                    if (position == 0) {
                        // The editor is started from this activity, so its result comes back to
                        // onActivityResult under editRequestCode.
                        GroupNoticeEditActivity.start(mActivity, editRequestCode, groupId, notice);
                        // 删除公告
                    } else if (position == 1) {
                        // The outcome arrives in deleteGroupNoticeResult, which closes the screen
                        // on success.
                        presenter.deleteGroupNotice(noticeId, groupId);
                    }
                }
            }).show(getSupportFragmentManager());
        }
    }

    @Override
    public void createGroupNoticeResult(String t, String msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notice_detail);
    }

    @Override
    protected GroupNoticePresenter initPresenter() {
        return new GroupNoticePresenter();
    }
}
