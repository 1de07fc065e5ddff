/*
 * Shows one guild notice fetched by id and lets a permitted reader edit or delete it. initViews
 * reads the guild code and notice id from the intent and requests the detail.
 * getGroupNoticeDetailResult fills the views, stores the notice and reveals the more button when
 * the result's role is 1. The more button's menu opens the editor or asks the presenter to delete.
 * The changed flag records a returned edit or a successful delete, so onBackPressed reports
 * RESULT_OK only then.
 */
package com.weldalin.mzcz.mvp.view.write.guild.notify;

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
import com.weldalin.mzcz.util.collection.CollectionUtils;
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

import java.util.ArrayList;
import java.util.List;

public class GuildChannelNoticeDetailsActivity extends BaseActivity<GroupNoticeContract.View2, GroupNoticeContract.Presenter, Object> implements View.OnClickListener, GroupNoticeContract.View2 {

    public static final String NOTICE_ID = "noticeId";
    public static final String GROUP_ID = "groupId";

    private TextView contentText;
    private TextView managerNameText;
    private LinearLayout imageContainer;
    private ImageView avatarImage;
    private View moreButton;
    private TextView dateText;

    /**
     * Set after a successful delete or a returned edit; decides whether onBackPressed sends
     * RESULT_OK.
     */
    private boolean changed;

    /**
     * Menu entries in index order; the listener in onClick maps index 0 to edit and 1 to delete,
     * so the order must stay in step.
     */
    private ArrayList<SimpleOptionVo> options = new ArrayList();
    private int noticeId;//公告id
    private String groupCode;//公会code
    /**
     * Set only when a detail loads, and the more button appears only in that same handler, so the
     * edit entry is reachable only after this is set.
     */
    private GroupNoticeDto notice;//获取公告信息
    private int EDIT_REQUEST_CODE = 636;

    /**
     * Stacks each image at full content width and scales its height by the URL's width and height
     * query parameters, with maxWidth and 100 passed as fallbacks; e.g. a content width of 1000px
     * and width=500&height=300 gives a 1000x600 view with a 16dp bottom margin.
     */
    private void showImages(GroupNoticeDto noticeDto) {
        List<String> imgList = noticeDto.getImgList();//拿到图片列表
        if (CollectionUtils.isCollectionNotEmpty(imgList)) {
            imageContainer.removeAllViews();
            int maxWidth = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(32);
            int lineHeight = DisplayUtils.dpToPx(16);
            for (String url : imgList) {
                Uri uri = Uri.parse(url);
                int width = ChineseNumberUtils.parseIntOr(uri.getQueryParameter("width"), maxWidth);
                int height = ChineseNumberUtils.parseIntOr(uri.getQueryParameter("height"), 100);
                height = (int) ((double) height * ((double) maxWidth / (double) width));
                width = maxWidth;
                ImageView imageView = new ImageView(mContext);
                GlideImageLoader2.loadPicture(mContext, imageView, url);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
                params.setMargins(0,0,0,lineHeight);
                imageContainer.addView(imageView, params);
            }
        }
    }

    /**
     * The String argument goes under GROUP_ID and noticeId under NOTICE_ID, the keys initViews
     * reads.
     */
    public static void start(Context context, String intent, int noticeId) {
        Intent intent1 = new Intent(context, GuildChannelNoticeDetailsActivity.class).putExtra(GROUP_ID, intent).putExtra(NOTICE_ID,noticeId);
        context.startActivity(intent1);
    }
public static void start(Activity activity, int requestCode, String intent, int noticeId) {
        activity.startActivityForResult(new Intent(activity, GuildChannelNoticeDetailsActivity.class).putExtra(GROUP_ID, intent).putExtra(NOTICE_ID,noticeId), requestCode);
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("");
        moreButton = titleBar.setRightIcon(R.drawable.icon_more);//显示更多按钮
        // Stays hidden until a loaded notice reports role 1.
        moreButton.setVisibility(View.GONE);//默认是隐藏
        moreButton.setOnClickListener(this);//添加点击事件
        avatarImage = findViewById(R.id.imageAvatar);
        contentText = findViewById(R.id.textGroupNotice);
        managerNameText = findViewById(R.id.textGroupManagerName);
        dateText = findViewById(R.id.textNoticeDate);
        imageContainer = findViewById(R.id.linearNoticeImg);
        options.add(new SimpleOptionVo("编辑"));//添加编辑
        options.add(new SimpleOptionVo("删除"));//添加删除
        Intent intent1 = getIntent();
        groupCode = intent1.getStringExtra(GROUP_ID);//当前公会code
        // A missing extra leaves the id at 0, which is still sent to the presenter.
        noticeId = intent1.getIntExtra(NOTICE_ID,0);//获取公告id
        //请求公告接口
        presenter.getGroupNoticeDetail(noticeId);
    }

    @Override
    protected GroupNoticePresenter initPresenter() {
        return new GroupNoticePresenter();
    }

    @Override
    public void createGroupNoticeResult(String result, String errMsg) {

    }

    @Override// 删除公告返回
    public void deleteGroupNoticeResult(String errMsg) {
        // On error the screen stays open; on success changed is set first, so closing returns
        // RESULT_OK.
        if (showError(errMsg)) {
            return;
        }
        changed = true;
        onBackPressed();
    }

    @Override
    public String getGroupCode() {
        return groupCode;
    }

    @Override  // 公告信息
    public void getGroupNoticeDetailResult(GroupNoticeDto data, String errMsg) {
        if (showError(errMsg)) {//有错误信息
            return;
        }
        notice = data;
        contentText.setText(data.announcement);
        managerNameText.setText(data.nickName);
        dateText.setText(data.createTime);
        GlideImageLoader2.loadObject(mContext,avatarImage,data.imageUrl);
        if (data.role == 1) {
            moreButton.setVisibility(View.VISIBLE);
        }
        showImages(data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {//获取提交编辑公告的数据
            // Needs both RESULT_OK and a non-null result intent before reloading the detail and
            // marking it changed.
            if (requestCode == EDIT_REQUEST_CODE && data != null) {
                //刷新界面
                presenter.getGroupNoticeDetail(noticeId);
                changed = true;
            }
        }
    }

    @Override //回传方法
    public void onBackPressed() {
        if (changed) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {return;}

        int id = v.getId();
        if (id == R.id.titleRight) {
            BottomMenuDialog.newInstance(options)
                    .setListener(index -> {
                        switch (index) {
                            case 0://编辑
                                GuildChannelNoticeEditActivity.start(mActivity, EDIT_REQUEST_CODE, groupCode,notice);
                                break;
                            case 1://删除
                                presenter.deleteGroupNotice(noticeId,groupCode);
                                break;
                        }
                    })
                    .show(getSupportFragmentManager());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guild_channel_notice_detail);
    }
}
