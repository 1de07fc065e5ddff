/*
 * Shows a paged, filterable list of spelling rooms and takes the user from tapping a room through
 * to joining it. The presenter loads rooms into getRoomList and filter options into
 * getFilterMatch, and pull-to-refresh and load-more both go through loadPage. The requestParams
 * map is shared between loadPage and the filter dialog's confirm callback, so every page request
 * carries the current filter. Joining runs as a chain: onItemClick, then a blacklist check, then
 * enterRoomUuidCheckHasBlacklist, then enterRoom, then either the password screen or
 * presenter.enterRoom, and the outcome arrives in enterRoomListener.
 */
package com.weldalin.mzcz.mvp.view.write.spelling;

import com.billy.android.loading.Gloading;
import com.sellarel.fdroid.mvp.model.bundle.BundleManage;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.spelling.RoomFilterDataDto;
import com.weldalin.mzcz.data.bean.dto.spelling.SpellingRoomInfoDto;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.view.write.spelling.binder.RecommendRoomBinder;
import com.weldalin.mzcz.mvp.view.write.spelling.dialog.RoomFilterDialog;
import com.weldalin.mzcz.spelling.presenter.RoomListContract;
import com.weldalin.mzcz.spelling.presenter.RoomListPresenter;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.ChineseNumberUtils;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;

/**
 * 描述：房间大厅 - 进入房间列表
 */

public class SpellingRoomLobbyActivity extends BaseActivity<RoomListContract.View2, RoomListContract.Presenter, Object>
        implements View.OnClickListener, RoomListContract.View2, OnRefreshLoadMoreListener, SimpleItemClickListener {

    /**
     * Request code that onActivityResult matches to recognise the password screen's result;
     * ENTER_ROOM_REQUEST_CODE is passed when the room screen is opened after a successful entry.
     */
    private static final int PWD_REQUEST_CODE = 222;
    private static final int ENTER_ROOM_REQUEST_CODE = 356;

    public static void start(Activity activity){
        activity.startActivity(new Intent(activity, SpellingRoomLobbyActivity.class));
    }

    private TextView filterView;
    private MZRefresh refreshLayout;

    private MultiTypeListAdapter<BizMarker> adapter;

    /**选择层级*/
    private int roomModePosition = -1;
    /**
     * Each position is -1 while nothing is chosen in its group; the dialog gets them to restore
     * its selection, and its confirm bundle supplies new values.
     */
    private int peopleNumPosition = -1;
    private int textNumPosition = -1;
    private int datePosition = -1;
    /**密码 开始状态*/
    private boolean checkPasswordStatus = false;
    /**
     * When true, each flag adds one request parameter, openPassword=1 or status=1, on the next
     * filter confirm.
     */
    private boolean checkStartStatus = false;

    /**
     * Four lists in fixed order: mode (type 1), time (type 2), people (type 3) and word count
     * (type 4); it stays null until getFilterMatch receives a non-empty list, and the filter
     * button refuses to open while it is null or empty.
     */
    private ArrayList<List<RoomFilterDataDto>> filterGroups;

    /**
     * Wraps the refresh layout's parent and switches it between the loading, failed, empty and
     * success views.
     */
    private Gloading.Holder stateLayout;

    /**
     * 当前页码
     */
    private int currentPage = 1;

    /**
     * Filter keys stay in this map across pages until the next filter confirm clears it, so
     * load-more pages use the same filter as page 1.
     */
    Map<String, Integer> requestParams = new HashMap<>();
    /**
     * Writes page, size 20 and roomType 0 over whatever filter keys are present, then hands the
     * page to the presenter so getRoomList receives it back.
     */
    private void loadPage(int page) {
        requestParams.put("page",page);
        requestParams.put("size",20);
        requestParams.put("roomType",0);
        presenter.loadRoomList(requestParams,page);
    }

    /**
     * The binder receives this activity, which implements SimpleItemClickListener, so row taps
     * reach onItemClick with the adapter position.
     */
    private void initRefreshAndList() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        adapter = new MultiTypeListAdapter<>(new ArrayList());
        adapter.register(SpellingRoomInfoDto.class, new RecommendRoomBinder(this));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // With no network, the refresh is finished at once so the spinner stops, and no request is
        // sent.
        if(!NetworkUtils.isNetworkAvailable(mContext)) {
            showError(mContext.getString(R.string.network_unavailable));
            refreshLayout.finishRefresh();
            return;
        }
        loadPage(1);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // currentPage only advances in getRoomList when a page returns items, so after an empty
        // page or an error the same next page number is requested again.
        loadPage(currentPage + 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spelling_room_lobby);
    }

    @Override
    protected RoomListPresenter initPresenter() {
        return new RoomListPresenter();
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        filterView = (TextView) titleBar.addRightText("筛选");
        ViewUtils.setDrawableLeft(mContext,filterView,R.drawable.icon_screening);
        filterView.setTextColor(ResourceUtils.getColor(R.color.black_2A));
        filterView.setOnClickListener(this);
        initRefreshAndList();

        // The loading view covers the list until the first getRoomList result replaces it.
        stateLayout = Gloading.getDefault().wrap(((ViewGroup) refreshLayout.getParent()));
        stateLayout.showLoading();
        loadPage(currentPage);

        // Filter options are requested alongside the first page and arrive in getFilterMatch.
        presenter.loadFilters();
    }

    @Override
    public void getFilterMatch(List<RoomFilterDataDto> list) {
        // An empty or missing result leaves filterGroups as it was.
        if(CollectionUtils.isEmpty(list)){
            return;
        }
        List<RoomFilterDataDto> retList1 = new ArrayList<>(),
                retList2 = new ArrayList<>(),
                retList3 = new ArrayList<>(),
                retList4 = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            RoomFilterDataDto item = list.get(i);
            // Items whose type is not 1 to 4 are dropped.
            switch (item.type){
                case 1://拼字模式
                    retList1.add(item);
                    break;
                case 2://时间
                    retList2.add(item);
                    break;
                case 3://人数
                    retList3.add(item);
                    break;
                case 4://字数
                    retList4.add(item);
                    break;
            }
        }

        // A new outer list replaces any previous groups each time options arrive.
        filterGroups = new ArrayList<>();
        filterGroups.add(retList1);//填充第一组拼字模式
        filterGroups.add(retList2);//填充第二组时间
        filterGroups.add(retList3);//填充第三组人数
        filterGroups.add(retList4);//填充第四组字数
    }

    @Override
    public void getRoomList(List<BizMarker> list, int page, String msg) {
        // Both spinners are stopped because this one callback answers both refresh and load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // When showError(msg) returns true, the rooms already shown are kept, and the failed view
        // appears only if nothing has loaded yet.
        if (showError(msg)) {
            if (adapter.isEmpty()) {
                stateLayout.showLoadFailed();
            }
            return;
        }

        // Page 1 replaces the list; the empty view shown here is swapped for the success view
        // below if rooms arrive, so a refresh with 0 rooms ends on the empty view.
        if (page == 1) {
            adapter.clearItems();
            adapter.notifyChanged();
            stateLayout.showEmpty();
        }
        if (CollectionUtils.isNotEmpty(list)) {
            stateLayout.showLoadSuccess();
            // For example, page 3 with 20 rooms after 40 already shown sets currentPage to 3 and
            // inserts at positions 40 to 59.
            currentPage = page;
            int positionStart = adapter.size();
            adapter.addItems(list);
            adapter.notifyItemsInserted(positionStart, list.size());
        } else {
            // An empty page tells the refresh layout to stop offering load-more.
            refreshLayout.setNoMoreData(true);
        }
    }

    private SpellingRoomInfoDto selectedRoom;
    @Override
    public void onItemClick(View view, int position) {
        // Repeated taps in quick succession are ignored.
        if (ViewUtils2.isFastClick(view)) return;
        // While a game is already started, tapping any row returns to the running room with
        // request code 0 instead of joining the tapped one.
        if(SpellingController.getInstance().isStarted()){
            SpellingRoomManager.startRoomActivity(this, 0);
            return;
        }
        Object bean = adapter.getItemAt(position);
        if (bean instanceof SpellingRoomInfoDto) {
            selectedRoom = (SpellingRoomInfoDto) bean;
            // selectedRoom is kept because the presenter's answer arrives later in
            // enterRoomUuidCheckHasBlacklist, which goes on to enterRoom.
            presenter.checkBlacklist(selectedRoom.currentCode);
        }
    }

    private void enterRoom() {
        // Status 0 or 1 can be joined and status 2 shows a warning; any other status does nothing.
        switch (selectedRoom.status){
            case 0:
            case 1:
                // Password rooms open the password screen with fromType 2 and the room number, and
                // entry continues in onActivityResult.
                if(selectedRoom.openPassword == 1){
                    Bundle b = new Bundle();
                    b.putInt("fromType", 2);
                    b.putString("roomNo", selectedRoom.roomNum);
                    RoomInfoPwdSetActivity.startActivityForResult(mActivity, b, PWD_REQUEST_CODE);
                    return;
                }
                presenter.enterRoom(selectedRoom.roomNum, "", "", "");
                break;
            case 2:
                showWarning("拼字比赛已经开始了");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The room number, password, currentCode and yxroomNum come from the password screen's
        // result extras and go straight to presenter.enterRoom.
        if (requestCode == PWD_REQUEST_CODE && data != null) {
            String pwd = data.getStringExtra("roomPwd");
            String roomNum = data.getStringExtra("roomNo");
            String currentCode = data.getStringExtra("currentCode");
            String defaultRoomNum = data.getStringExtra("yxroomNum");
            presenter.enterRoom(roomNum, pwd,currentCode,defaultRoomNum);
        }
    }

    @Override
    public void onClick(View view) {
        if (ViewUtils2.isFastClick(view)) return;
        switch (view.getId()) {
            case R.id.titleRight://筛选
                // The filter dialog needs the groups built by getFilterMatch.
                if(CollectionUtils.isEmpty(filterGroups)){
                    showError("未获取到筛选数据");
                    return;
                }
                // The current positions and flags are passed so the dialog reopens with the
                // previous choices.
                RoomFilterDialog.newInstance()
                        .setFilterData(filterGroups,roomModePosition,peopleNumPosition,textNumPosition,datePosition,checkPasswordStatus,checkStartStatus)
                        .setOnConfirmListener(bundle -> {
                            // Clearing drops the keys of groups that are no longer chosen; page,
                            // size and roomType come back when the refresh below calls loadPage.
                            requestParams.clear();
                            roomModePosition = bundle.getInt("checkRoomModePosition");
                            peopleNumPosition= bundle.getInt("checkPeopleNumPosition");
                            textNumPosition= bundle.getInt("checkTextNumPosition");
                            datePosition= bundle.getInt("checkDatePosition");

                            // The chosen items are read from the list stored in BundleManage under
                            // "filterTypeDataList", which also replaces filterGroups; the
                            // positions only restore the dialog.
                            filterGroups = (ArrayList<List<RoomFilterDataDto>>) BundleManage.getInstance().get("filterTypeDataList");
                            if(CollectionUtils.isEmpty(filterGroups)){
                                showError("筛选数据错误");
                                return;
                            }

                            int groupSize = filterGroups.size();
                            for (int i = 0; i < groupSize; i++) {
                                List<RoomFilterDataDto> list = filterGroups.get(i);
                                for (int j = 0; j < list.size(); j++) {
                                    RoomFilterDataDto u = list.get(j);

                                    // Only items with btnStatus 1, which marks a selected option,
                                    // add parameters.
                                    if(u.btnStatus != 1){
                                        continue;
                                    }

                                    switch (u.type){
                                        case 1://拼字模式
                                            // The mode item's descibes text is converted with
                                            // ChineseNumberUtils.parseInt and sent as gameType.
                                            requestParams.put("gameType",ChineseNumberUtils.parseInt(u.descibes));
                                            break;
                                        case 2://时间
                                            // The range groups send the item's max and min; if two
                                            // items of the same type are selected, the later one
                                            // overwrites the earlier.
                                            requestParams.put("timeMax",u.max);
                                            requestParams.put("timeMin",u.min);
                                            break;
                                        case 3://人数
                                            requestParams.put("peopleMax",u.max);
                                            requestParams.put("peopleMin",u.min);
                                            break;
                                        case 4://字数
                                            requestParams.put("wordsMax",u.max);
                                            requestParams.put("wordsMin",u.min);
                                            break;
                                    }
                                }
                            }

                            checkPasswordStatus = bundle.getBoolean("checkPasswordStatus");
                            if(checkPasswordStatus){ requestParams.put("openPassword",1); }
                            checkStartStatus = bundle.getBoolean("checkStartStatus");
                            if(checkStartStatus){requestParams.put("status",1); }

                            // All positions at -1 with both flags false means no filter, so the
                            // plain icon and colour are restored; anything else switches to the
                            // highlighted icon.
                            boolean allNotCheck = roomModePosition == -1
                                    && peopleNumPosition == -1
                                    && textNumPosition == -1
                                    && datePosition == -1
                                    && !checkPasswordStatus
                                    && !checkStartStatus;

                            if (allNotCheck) {
                                //无选择状态
                                ViewUtils.setDrawableLeft(mContext,filterView,R.drawable.icon_screening);
                                filterView.setTextColor(ResourceUtils.getColor(R.color.black_2A));
                            } else {
                                //有选择状态
                                ViewUtils.setDrawableLeft(mContext,filterView,R.drawable.icon_screening_chosen);
                                filterView.setTextColor(ResourceUtils.getColor(R.color.color_2dbcff));
                            }
                            // autoRefresh runs onRefresh, which calls loadPage(1) with the new
                            // parameters.
                            refreshLayout.autoRefresh();
                        })
                        .show(getSupportFragmentManager());
                break;
        }
    }

    @Override
    public void enterRoomListener(int type, String msg) {
        // Type 1 opens the room and closes the lobby, type 2 rejoins and keeps the lobby, and type
        // 3 shows the message; any other type is ignored.
        switch (type) {
            case 1:
                //成功进入房间
                SpellingRoomManager.startRoomActivity(mActivity, ENTER_ROOM_REQUEST_CODE);
                finish();
                break;
            case 2:
                //重新进入房间
                SpellingRoomManager.rejoinRoom(this);
                break;
            case 3:
                showError(msg);
                break;
        }
    }

    @Override
    public void enterRoomUuidCheckHasBlacklist(boolean hasBlacklist, String msg) {
        //校验房间uuid是否有黑名单
        if (showError(msg)) return;

        // A room with a blacklisted user needs confirmation, and enterRoom runs only when the user
        // picks "进入".
        if(hasBlacklist){
            ConfirmDialog.newInstanceWithButtons("提示", "该拼字房间内有被拉黑用户存在，是否仍要进入？","进入","取消")
                    .setListener((isOk, options) -> {
                        if(isOk) {
                            enterRoom();
                        }
                    })
                    .show(getSupportFragmentManager());
        }else{
            enterRoom();
        }
    }
}
