/*
 * Drives a group chat screen. load runs loadData(boolean) on the IO thread and hands the resulting
 * STATE_* code to view.init. After that, message history, sending and deletion are delegated to
 * the GroupChatManager in chatManager. The class also checks room blacklists and enters linked
 * voice rooms through the API, reporting results through ChatView callbacks. groupId and
 * chatManager are shared state: loadData(boolean) sets groupId, a subclass's loadData(boolean)
 * creates chatManager, onDestroy clears it, and the other methods expect them to be set already.
 */
package com.weldalin.mzcz.chat.presenter;

import androidx.annotation.Nullable;

import com.sellarel.fdroid.exception.ApiException;
import com.sellarel.fdroid.mvp.FDActivity;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.event.MessageEvent;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.data.bean.dto.blacklist.CheckHasBlacklistDto;
import com.weldalin.mzcz.data.bean.dto.spelling.SpellingRoomGroupEnterInfoDto;
import com.weldalin.mzcz.data.bean.dto.spelling.SpellingRoomInfoDto;
import com.weldalin.mzcz.data.bean.vo.Chat;
import com.weldalin.mzcz.data.bean.vo.ChatMessage;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.tencent_im.utils.GroupChatManager;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.widget.discuss.UserAt;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;
import common.helper.app.util.RxBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base group chat presenter. loadData(boolean) resolves the group and returns one of the STATE_* codes,
 * which load hands to view.init. Subclasses create chatManager in their loadData(boolean), because this
 * class only reads it.
 */
public class GroupChatPresenter<T extends GroupChatContract.ChatView> extends GroupChatContract.ChatPresenter<T> {
    /**
     * Codes returned by loadData(boolean) and passed to view.init as its first argument.
     */
    public static final int STATE_NORMAL = 1;
    public static final int STATE_BANNED = 2;
    public static final int STATE_NO_PERMISSION = 3;
    public static final int STATE_MUTED = 4;
    public static final int STATE_BLACKLISTED = 5;
    public static final int STATE_NO_MZ_NUMBER = 6;

    /**
     * Set from view.getGroupId() in loadData(boolean). The group-removal filter and
     * enterSpellingGroupRoom read it.
     */
    protected String groupId;
    /**
     * Null until a subclass creates it in loadData(boolean), and set to null again in onDestroy.
     * release checks for null; the send and delete methods only check that the view is attached.
     */
    protected GroupChatManager chatManager;

    @Override
    public void load() {
        // Runs loadData(boolean) off the main thread. view.init gets a throwable only on failure, and a null
        // result in that case.
        new BackgroundTask<Object>() {
            @Override
            public Object task() throws Exception {
                return loadData(true);
            }
        }.runIO(new BackgroundTask.TaskCallback<Object>() {
            @Override
            public void fail(Throwable throwable) {
                super.fail(throwable);
                if (isViewAttached()) {
                    view.init(null, throwable);
                }
            }

            @Override
            public void success(Object o) {
                if (isViewAttached()) {
                    view.init(o, null);
                }
            }
        }, view);
    }

    @Override
    public void release() {
        // Nothing is marked read when loadData(boolean) never created a manager or the view has gone.
        if (isViewAttached() && chatManager != null) {
            chatManager.markRead();
        }
    }

    @Override
    @Nullable
    protected Object loadData(boolean reLoadReason) throws Exception {
        // Runs first so that an offline device fails before any group lookup or subscription.
        NetworkUtils.checkNetwork();
        // view.getGroupId() must return a non-empty id, or load reports the exception through
        // view.init.
        groupId = view.getGroupId();
        if (StringUtils3.isEmpty(groupId)) throw new Exception("群聊不存在");
        // 本群在本地已不存在时关闭页面
        RxBus.addSubscription(RxBus.getDefault().toObservable(MessageEvent.class)
                .compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .filter(event -> groupId.equals(event.text))
                .flatMapSingle(event -> Single.fromCallable(() -> GroupInfoRepository.getInstance().findOrFetch(event.text) == null)
                        .subscribeOn(Schedulers.io())
                        .onErrorReturnItem(false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groupMissing -> {
                    // groupMissing is true only when findOrFetch returned null for the group named
                    // in the event. Lookup errors are turned into false, so a failed lookup leaves
                    // the screen open and keeps the stream alive until the activity's DESTROY
                    // event. The cast requires the view to be an FDActivity.
                    if (groupMissing && isViewAttached()) {
                        ((FDActivity) view).finish();
                    }
                }, throwable -> {}));
        // Subclasses call this first and then return their own code.
        return STATE_NORMAL;
    }

    @Override
    public void loadChats(long time, int unreadCount) {
        new BackgroundTask<List<Chat>>() {
            @Override
            public List<Chat> task() throws Exception {
                // Returns the page that loadHistory builds for unreadCount. For example,
                // loadChats(0, 5) calls loadHistory(5), shows the result, and then runs
                // onChatsLoaded.
                return chatManager.loadHistory(unreadCount);
            }
        }.runIO(new BackgroundTask.TaskCallback<List<Chat>>() {
            @Override
            public void success(List<Chat> chats) {
                if (isViewAttached()) {
                    view.showChats(chats);

                    // The hook runs only for the first page (time 0) and only while the view is
                    // attached.
                    if (time == 0) {
                        onChatsLoaded();
                    }
                }
            }

            @Override
            public void fail(Throwable throwable) {
                if (isViewAttached()) {
                    // A null list tells the view loading ended without data. The error text is
                    // shown separately.
                    view.showChats(null);
                    view.showError(throwable.getMessage());
                }
            }
        }, view);
    }

    /**
     * Hook for subclasses, called after the first page of history is shown.
     */
    protected void onChatsLoaded() {

    }

    @Override
    public void sendText(String text, @Nullable List<UserAt> atUsers) {
        // chatManager is expected to be non-null here. The guard only stops sends after the view
        // has detached.
        if (isViewAttached()) chatManager.sendText(text, atUsers);
    }

    @Override
    public void sendImage(File file) {
        if(isViewAttached()) chatManager.sendImage(file);
    }

    @Override
    public void sendVoice(File file, long length) {
        if (isViewAttached()) chatManager.sendAudio(file, length);
    }

    @Override
    public void deleteMessage(ChatMessage message) {
        if (isViewAttached()) chatManager.deleteMessage(message);
    }

    @Override
    public void sendChat(Chat chat) {

    }

    @Override
    public void resendChat(Chat chat) {
        // Hands the existing chat back to the manager rather than building a new message.
        if (isViewAttached()) chatManager.resend(chat);
    }

    @Override
    public void sendUserLink(String userId) {
        if (isViewAttached()) chatManager.sendUserLink(userId);
    }

    @Override
    public void sendGroupLink(String groupCode) {
        if (isViewAttached()) chatManager.sendGroupLink(groupCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when loadData(boolean) failed before a subclass created it.
        if (isViewAttached() && chatManager != null) chatManager.destroy();
        // Cleared even when destroy was skipped, so a later release() sees null and does not call
        // markRead.
        chatManager = null;
    }

    @Override
    public void enterRoomByUuid(String roomUuid, String roomPassword) {
        // Checks whether the current user is blacklisted from the room before the view enters it.
        bindLifecycle(MzczApiService.getInstance().checkBlacklist(roomUuid, SessionManager.getSelf().uuid))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<CheckHasBlacklistDto>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(CheckHasBlacklistDto result) {
                        if (isViewAttached()) {
                            // hasStatus is passed through as is, together with the original room
                            // uuid and password.
                            view.enterRoomUuidCheckHasBlacklist(result.hasStatus, roomUuid, roomPassword, null);
                        }
                    }

                    @Override
                    public void onError(Throwable error, String msg) {
                        if (isViewAttached()) {
                            // On failure the status is reported as false and msg carries the
                            // reason.
                            view.enterRoomUuidCheckHasBlacklist(false, roomUuid, roomPassword, msg);
                        }
                    }
                }));
    }

    @Override
    public void joinSpellingRoom(String yxRoomNum, String roomCode, String password) {
        // connect runs on the IO thread, and the room request is passed in as a supplier rather
        // than called here.
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // The room is entered through SpellingController.connect.
                SpellingController.getInstance().connect(() -> MzczApiService.getInstance().enterRoomSync(6, roomCode, password));
                return VoidResult.INSTANCE;
            }
        }.runIO(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<VoidResult>() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void onSuccess(VoidResult result) {
                if (isViewAttached()) {
                    // needPassword is false and error is null, which tells the view the room was
                    // joined.
                    view.enterSpellingRoom(false, null);
                }
            }

            @Override
            public boolean onApiError(ApiException e) {
                // Code 1600 is reported as a password prompt (needPassword true, no error), and
                // the method returns false. Every other code returns true.
                if (e.getCode() == 1600) {
                    if (isViewAttached()) {
                        view.enterSpellingRoom(true, null);
                    }
                    return false;
                }
                return true;
            }

            @Override
            public void onError(Throwable error, String msg) {
                if (isViewAttached()) {
                    // Uses error.getMessage() instead of msg, and still sets needPassword to true.
                    view.enterSpellingRoom(true, error.getMessage());
                }
            }
        }));
    }

    @Override
    public void enterSpellingGroupRoom(String roomUuid, String userUuid, String roomPassword, String inviteMessage) {
        // Uses the groupId set by loadData(boolean), so it must have run first.
        bindLifecycle(MzczApiService.getInstance().enterGroupRoom(roomUuid, userUuid, groupId))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<SpellingRoomGroupEnterInfoDto>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(SpellingRoomGroupEnterInfoDto spellingRoomGroupEnterInfoDto) {
                        // When a password is needed, only the invite message goes back to the view
                        // and no room is joined.
                        if (spellingRoomGroupEnterInfoDto.needPassword) {
                            view.enterSpellingRoomNeedPwd(inviteMessage);
                        } else {
                            SpellingRoomInfoDto roomInfoDto = spellingRoomGroupEnterInfoDto.roomInfo;
                            // A null roomInfo ends the flow with no view callback.
                            if (roomInfoDto != null) {
                                String yxroomNum = roomInfoDto.yxroomNum;
                                String currentCode = roomInfoDto.currentCode;
                                // Chains into joinSpellingRoom, which reports the final outcome
                                // through enterSpellingRoom.
                                joinSpellingRoom(yxroomNum, currentCode, roomPassword);
                            }
                        }
                    }

                    @Override
                    public boolean onApiError(ApiException exception) {
                        // Same handling as in joinSpellingRoom: 1600 prompts for a password and
                        // returns false, and every other code returns true.
                        if (exception.getCode() == 1600) {
                            if (isViewAttached()) {
                                view.enterSpellingRoom(true, null);
                            }
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public void onError(Throwable error, String msg) {
                        if (isViewAttached()) {
                            // Unlike joinSpellingRoom's onError, this passes needPassword false
                            // together with msg.
                            view.enterSpellingRoom(false, msg);
                        }
                    }
                }));
    }

    @Override
    public void inviteUsers(String groupId, ArrayList<String> uuids) {

    }
}
