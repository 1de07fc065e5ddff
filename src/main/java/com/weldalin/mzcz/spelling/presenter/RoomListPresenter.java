/*
 * Backs the spelling room lobby. loadFilters and loadRoomList fetch the filter options and pages
 * of rooms, and hasNextPage carries state between page requests. checkBlacklist asks whether the
 * given user and the current session user are blacklisted before joining. enterRoom either joins
 * through the server first or goes straight to enterRoomInternal, which connects the
 * SpellingController in the background. Room-entry results arrive as enterRoomListener types 1, 2
 * and 3. Loading is shown at the start of enterRoom and hidden when each request stops.
 */
package com.weldalin.mzcz.spelling.presenter;

import android.text.TextUtils;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.exception.ApiException;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDto;
import com.weldalin.mzcz.data.bean.dto.blacklist.CheckHasBlacklistDto;
import com.weldalin.mzcz.data.bean.dto.spelling.RoomFilterDataDto;
import com.weldalin.mzcz.data.bean.dto.spelling.SpellingRoomInfoDto;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RoomListPresenter extends RoomListContract.Presenter {

    /**
     * Set only by a successful room-list load while the view is attached. It starts false, so a
     * page above 1 requested before any page-1 load gets an empty list without a request.
     */
    private boolean hasNextPage;

    @Override
    public void loadFilters() {
        MzczApiService service = MzczApiService.getInstance();
        // The filter options go to the view as received; error and loading callbacks do nothing
        // for this request.
        bindLifecycle(service.fetchRoomFilters())
                .subscribe(service.wrapSubscriber(new BaseSubscriber<List<RoomFilterDataDto>>() {
                    @Override
                    public void onSuccess(List<RoomFilterDataDto> roomFilterDataDtoList) {
                        view.getFilterMatch(roomFilterDataDtoList);
                    }

                    @Override
                    public void onError(Throwable e, String message) {
                    }

                    @Override
                    public void start() {
                    }

                    @Override
                    public void stop() {
                    }
                }));
    }

    @Override
    public void checkBlacklist(String userUuid) {
        MzczApiService service = MzczApiService.getInstance();
        // The check pairs the given user with the current session user's uuid.
        bindLifecycle(service.checkBlacklist(userUuid, SessionManager.getSelf().uuid))
                .subscribe(service.wrapSubscriber(new BaseSubscriber<CheckHasBlacklistDto>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(CheckHasBlacklistDto dto) {
                        if (isViewAttached()) {
                            view.enterRoomUuidCheckHasBlacklist(dto.hasStatus,null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) {
                            // A failed check reports false with the error message, so the view
                            // tells failure apart from a plain false result by the non-null
                            // message.
                            view.enterRoomUuidCheckHasBlacklist(false,message);
                        }
                    }
                }));
    }

    @Override
    public void loadRoomList(Map<String, Integer> filters, final int page) {
        // A page after the last returns an empty list with no request. Page 1 always fetches and
        // refreshes hasNextPage. The page number goes to the server in filters, where the lobby
        // puts it, and page is echoed back to the view.
        if (page > 1 && !hasNextPage) {
            view.getRoomList(Collections.emptyList(), page, null);
        } else {
            bindLifecycle(MzczApiService.getInstance().fetchSpellingRooms(filters))
                    .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<PageList<SpellingRoomInfoDto>>() {
                        @Override
                        public void onSuccess(PageList<SpellingRoomInfoDto> pageList) {
                            if (isViewAttached()) {
                                // hasNextPage is stored before the rows are sent, so the next
                                // loadRoomList call sees the server's answer for this page.
                                hasNextPage = pageList.hasNextPage;
                                // The server rows are copied into a new list and passed as the
                                // view's marker list, with the requested page as count.
                                ArrayList markerList = new ArrayList<>(pageList.list);
                                view.getRoomList(
                                        markerList,
                                        page,
                                        null);
                            }
                        }

                        @Override
                        public void onError(Throwable e, String m) {
                            if (isViewAttached()) {
                                // An error sends a null list and count 0 together with the
                                // message.
                                view.getRoomList(null, 0, m);
                            }
                        }

                        @Override
                        public void start() {
                        }

                        @Override
                        public void stop() {
                        }
                    }));
        }
    }

    @Override
    public void enterRoom(String yxRoomNum, String roomUuid, String password, String roomName) {
        // Loading is shown once here; the stop callback of the join request and the stop callback
        // of the connect task both hide it.
        showLoading();

        // An empty roomUuid goes through joinRoomByUuid first, and the returned dto supplies
        // yxroomNum and currentCode for the connect. Otherwise the connect starts at once with
        // roomName and password.
        if (TextUtils.isEmpty(roomUuid)) {
            bindLifecycle(MzczApiService.getInstance().joinRoomByUuid(yxRoomNum, roomUuid))
                    .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<SpellingRoomDto>() {
                        @Override
                        public void stop() {
                            hideLoading();
                        }

                        @Override
                        public void onSuccess(SpellingRoomDto dto) {
                            enterRoomInternal(dto.yxroomNum, dto.currentCode);
                        }

                        @Override
                        public boolean onApiError(ApiException e) {
                            // Code 1600 reports type 2 with an empty message and returns false;
                            // other codes return true.
                            if (e.getCode() == 1600) {
                                view.enterRoomListener(2, "");
                                return false;
                            }
                            return true;
                        }

                        @Override
                        public void onError(Throwable e, String message) {
                            // Other join failures report type 3 with the server message.
                            view.enterRoomListener(3, message);
                        }

                        @Override
                        public void start() {
                        }
                    }));
        } else {
            enterRoomInternal(roomName, password);
        }
    }

    private void enterRoomInternal(String yxroomNum, String roomName) {
        // The connect runs in a BackgroundTask through runIO with the view. SpellingController
        // gets a supplier that performs enterRoomSync with type 1 and roomName.
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                SpellingController.getInstance().connect(() -> MzczApiService.getInstance().enterRoomSync(1, roomName, null));
                return VoidResult.INSTANCE;
            }
        }
                .runIO(
                        MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<VoidResult>() {
                            @Override
                            public void stop() {
                                hideLoading();
                            }

                            @Override
                            public void onSuccess(VoidResult result) {
                                if (isViewAttached()) {
                                    // Type 1 with an empty message means the room was entered.
                                    view.enterRoomListener(1, "");
                                }
                            }

                            @Override
                            public boolean onApiError(ApiException e) {
                                if (e.getCode() == 1600) {
                                    if (isViewAttached()) {
                                        view.enterRoomListener(2, "");
                                    }
                                    return false;
                                }
                                return true;

                            }

                            @Override
                            public void onError(Throwable e, String message) {
                                // Failures other than code 1600 report type 3 with the message,
                                // after checking that the view is still attached.
                                if (isViewAttached()) {
                                    view.enterRoomListener(3, message);
                                }
                            }

                            @Override
                            public void start() {
                            }
                        }),
                        view
                );
    }
}
