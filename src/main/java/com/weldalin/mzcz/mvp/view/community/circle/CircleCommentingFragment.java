/*
 * Shows a circle's post list for one behavior with a strip of avatars kept at adapter position 0,
 * above the posts. onCreate builds the strip query from the fragment arguments and requests it
 * once. requestPage loads the post pages, and refreshComments repeats both the refresh and the
 * strip request. onOnlineUsersLoaded swaps any old strip for a new one, and showPosts sets
 * pageOffset to 1 or 0, depending on whether the strip is present, before the base class takes the
 * posts. Clicking an avatar opens that user's homepage, while the padding entry opens the filter
 * of the parent CircleOnlineDialog.
 */
package com.weldalin.mzcz.mvp.view.community.circle;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.data.bean.dto.circle.QueryOnlineUserDataByBehaviorDto;
import com.weldalin.mzcz.data.bean.dto.circle.QueryOnlineUserDataByBehaviorParams;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.data.bean.vo.PostWithCommentVo;
import com.weldalin.mzcz.data.bean.vo.circle.CircleOnlineUserVo;
import com.weldalin.mzcz.data.bean.vo.circle.OnlineUserListVo;
import com.weldalin.mzcz.data.binder.PostWithCommentAllBinder;
import com.weldalin.mzcz.data.binder.PostWithCommentBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.listener2.ItemClickListener;
import com.weldalin.mzcz.post.presenter.OnlineUserContract;
import com.weldalin.mzcz.post.presenter.OnlinePostPresenter;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.view.community.circle.binder.CircleOnlineUserBinder;
import com.weldalin.mzcz.mvp.view.community.circle.dialog.CircleOnlineDialog;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.mvp.view.community.post.BasePostListFragment;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.widget.decoration.DividerDecoration;

import java.util.List;

public class CircleCommentingFragment extends BasePostListFragment<OnlineUserContract.View2,
        OnlineUserContract.Presenter> implements OnlineUserContract.View2, ItemClickListener {
    private static final String ARG_ID_KEY = "id";
    private static final String ARG_BEHAVIOR_KEY = "behavior";

    /**
     * Strip query built once in onCreate: circleId, a behavior string mapped from the int
     * behavior, size 8 and page 1. requestPage also reads its behavior string when loading post
     * pages.
     */
    private QueryOnlineUserDataByBehaviorParams queryParams;
    private int circleId;
    /**
     * Raw int from the arguments. It is mapped to queryParams.behavior and also passed unchanged
     * to the presenter and to showFilter.
     */
    private int behavior;

    /**
     * Assigned in onAttach only when the parent fragment is a CircleOnlineDialog; otherwise it
     * stays null.
     */
    private CircleOnlineDialog parentListener;


    /**
     * Requests only the avatar strip; the answer arrives in onOnlineUsersLoaded.
     */
    private void loadComments() {
        presenter.loadOnlineUsersByParams(queryParams);
    }

    public static CircleCommentingFragment newInstance(Integer id, int behavior) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_ID_KEY, id);
        bundle.putInt(ARG_BEHAVIOR_KEY, behavior);
        CircleCommentingFragment fragment = new CircleCommentingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * The avatar strip is requested explicitly in addition to refreshLayout.autoRefresh().
     */
    public void refreshComments() {
        refreshLayout.autoRefresh();
        loadComments();
    }


    @Override
    protected String getTitle() {
        return "圈儿-正在评论";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle_post_commenting;
    }

    @Override
    protected void initAdapter(Context context, MultiTypeListAdapter<BizMarker> adapter) {
        registerBinders(context, adapter);
    }

    @Nullable
    @Override
    public Integer getPostBgColor() {
        return ResourceUtils.getColor(R.color.white);
    }


    @Override
    public void requestPage(int page) {
        // Loads one page of posts, passing both the mapped behavior string and the raw int
        // behavior.
        presenter.loadOnlineUsers(circleId, queryParams.behavior, behavior, page);
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        //父Fragment监听
        if (getParentFragment() instanceof CircleOnlineDialog) {
            parentListener = (CircleOnlineDialog) getParentFragment();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            return;
        }
        this.circleId = getArguments().getInt(ARG_ID_KEY);
        this.behavior = getArguments().getInt(ARG_BEHAVIOR_KEY);
        this.queryParams = new QueryOnlineUserDataByBehaviorParams();
        this.queryParams.circleId = circleId;

        // 0 gives "justLike:", 1 gives "justComment:" and 3 gives "justBrowseCircle:". 2 or any
        // other value leaves behavior as the new params object holds it.
        switch (behavior) {
            case 0:
                this.queryParams.behavior = "justLike:";
                break;
            case 1:
                this.queryParams.behavior = "justComment:";
                break;
            case 3:
                this.queryParams.behavior = "justBrowseCircle:";
                break;
            default:
                break;
        }

        queryParams.size = 8; //头像列表只查前8个；
        queryParams.page = 1; //头像列表只查第一页；

        // The strip is requested here once, separately from the post pages that requestPage loads.
        loadComments();
    }

    @Override
    public void onItemClick(View view, int position, int subPosition, int requestCode) {
        switch (view.getId()) {
            case R.id.relativeUser:
                // subPosition indexes a user inside the strip at adapter position position. An
                // empty userUuid marks the padding entry added in onOnlineUsersLoaded, which opens
                // the parent dialog's filter for this behavior.
                String userUuid = ((CircleOnlineUserVo) adapter.getItemAt(position)).userList.get(subPosition).userUuid;
                if (TextUtils.isEmpty(userUuid)) {
                    parentListener.showFilter(behavior);
                } else {
                    HomepageActivity.start(getContext(), userUuid);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public OnlineUserContract.Presenter initPresenter() {
        return new OnlinePostPresenter();
    }

    @Override
    protected void registerBinders(Context context, MultiTypeListAdapter<BizMarker> adapter) {
        super.registerBinders(context, adapter);
        adapter.register(PostWithCommentVo.class, new PostWithCommentBinder(this));
        adapter.register(PostWithCommentVo.All.class, new PostWithCommentAllBinder(this));
        adapter.register(CircleOnlineUserVo.class, new CircleOnlineUserBinder(this));

        DividerDecoration dividerDecoration = new DividerDecoration(getContext(), R.drawable.divider)
                .setLeadingEdge(true); // bars below every item, the last one included
        recyclerView.addItemDecoration(dividerDecoration);

        refreshLayout.setBackgroundColor(ResourceUtils.getColor(R.color.color_f4f9ff));
    }

    @Override
    public void onOnlineUsersLoaded(QueryOnlineUserDataByBehaviorDto userDataByBehaviorDto, String err) {
        // Any strip already at position 0 is removed first, so repeated loads never leave two
        // strips in the list.
        if (showError(err)) return;
        //头像列表移除
        if (adapter.getItemCount() > 0 && adapter.getItemAt(0) instanceof CircleOnlineUserVo) {
            adapter.getItems().remove(0);
            adapter.notifyRemovedSafely(0);
        }

        if (!CollectionUtils.isCollectionEmpty(userDataByBehaviorDto.userSimpleInfoList)) {
            CircleOnlineUserVo onlineUserVo = new CircleOnlineUserVo();
            // Exactly 8 users, the query size, gets one empty OnlineUserListVo appended as a ninth
            // entry whose click opens the filter. For example, 5 users stay 5 and 8 become 9.
            if (userDataByBehaviorDto.userSimpleInfoList.size() == 8) {
                userDataByBehaviorDto.userSimpleInfoList.add(new OnlineUserListVo());
            }

            onlineUserVo.userList = userDataByBehaviorDto.userSimpleInfoList;
            //加入头像列表到界面；
            int beforeCount = adapter.getItemCount();
            adapter.insertItem(0, onlineUserVo);
            adapter.notifyInsertedSafely(0);
            adapter.notifyRangeChangedWithPayloadSafely(0, beforeCount, userDataByBehaviorDto.userSimpleInfoList.size());
        }
    }

    @Override
    public void showPosts(List<PostVo> posts, String errorMessage) {
        // 1 while the strip occupies position 0, else 0, set before the base class places the
        // posts.
        if (adapter.getItemCount() > 0 && adapter.getItemAt(0) instanceof CircleOnlineUserVo) {
            pageOffset = 1;
        } else {
            pageOffset = 0;
        }
        super.showPosts(posts, errorMessage);
    }


}
