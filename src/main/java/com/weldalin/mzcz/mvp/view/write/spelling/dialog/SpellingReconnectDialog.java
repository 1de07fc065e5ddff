/*
 * Dialog that offers to rejoin a spelling room. onCreate fills roomId, roomCode and patternParam
 * from the arguments that newInstance sets. onViewReady wires the buttons and calls loadRoom,
 * which uses those values when both ids are present and otherwise asks the server for the current
 * room. enterRoom then either reveals the reconnect UI or quits the room and opens the mode
 * dialog. The reconnect button first runs the login check. A result for REQUEST_CODE schedules a
 * delayed re-click of the button, which onDestroy cancels. A successful connect opens the room
 * activity and closes the dialog.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;
import com.weldalin.mzcz.utils.ToastUtils;

import com.sellarel.fdroid.exception.ApiException;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDto;
import com.weldalin.mzcz.account.floatwindow.login.LoginChecker;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 重连接对话框
 */
public class SpellingReconnectDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Passed to the login check; onActivityResult matches it to retry the reconnect after login.
     */
    private static final int REQUEST_CODE = 10;

    private String roomId;
    private String roomCode;
    private SpellingPatternParam patternParam;
    private TextView reconnectButton;
    private View container;
    /**
     * The pending delayed re-click is kept here so that onDestroy can remove it from the button's
     * queue.
     */
    private Runnable reconnectRunnable;

    public SpellingReconnectDialog() {
        super(1, false, true);
    }

    /**
     * With no arguments, roomId and roomCode stay null, so loadRoom always fetches the room from
     * the server.
     */
    public static SpellingReconnectDialog create() {
        return new SpellingReconnectDialog();
    }

    /**
     * The keys must match the ones read in onCreate. When both roomId and roomCode are non-null,
     * loadRoom skips the network request.
     */
    public static SpellingReconnectDialog newInstance(String roomId, String roomCode, SpellingPatternParam patternParam) {
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        args.putString("roomCode", roomCode);
        args.putSerializable("mPatternParam", patternParam);
        SpellingReconnectDialog dialog = new SpellingReconnectDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_spelling_reconnect;
    }

    @Override
    public void onViewReady(Context context, View view) {
        // 关闭
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        // 重连
        reconnectButton = view.findViewById(R.id.reconnect);
        reconnectButton.setOnClickListener(this);
        // This must be assigned before loadRoom runs, because with supplied arguments enterRoom
        // runs synchronously and sets its visibility.
        container = view.findViewById(R.id.container);
        // 加载房间数据
        loadRoom();
    }

    @Override
    public void onClick(View v) {
        // Repeated taps are dropped so that one tap cannot start two reconnect requests or two
        // dismissals.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        // Only the reconnect button reconnects; close and cancel both just dismiss.
        if (v.getId() == R.id.reconnect) {
            reconnect();
        } else {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the fragment was recreated. The arguments are then never read
        // and the fields stay null.
        if (savedInstanceState != null) {
            // 不允许系统保存状态
            dismiss();
            return;
        }
        Bundle args = getArguments();
        if (args != null) {
            roomId = args.getString("roomId");
            roomCode = args.getString("roomCode");
            patternParam = (SpellingPatternParam) args.getSerializable("mPatternParam");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This stops a re-click that was scheduled after login from firing on a destroyed dialog.
        if (reconnectButton != null && reconnectRunnable != null) {
            reconnectButton.removeCallbacks(reconnectRunnable);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any return from the login flow triggers a retry.
        // After 520 ms, callOnClick goes back through onClick and reconnect, and the login check
        // runs again.
        if (requestCode == REQUEST_CODE) {
            if (reconnectButton != null) {
                reconnectRunnable = () -> reconnectButton.callOnClick();
                reconnectButton.postDelayed(reconnectRunnable, 520);
            }
        }
    }

    private void loadRoom() {
        // Both values must be non-null to skip the fetch. An empty roomId still goes to enterRoom,
        // which treats it as having no room.
        if (roomId != null && roomCode != null) {
            enterRoom();
            return;
        }
        // 获取当前房间信息
        new BackgroundTask<SpellingRoomDto>() {
            @Override
            public SpellingRoomDto task() throws Exception {
                NetworkUtils.checkNetwork();
                return MzczApiService.getInstance().reconnectRoom();
            }
        }.runIO(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<SpellingRoomDto>() {
            @Override
            public void start() {
                // The callbacks touch the UI only while the dialog is created, so a late response
                // after closing changes nothing.
                if (isCreated()) {
                    showLoadingDialog();
                }
            }

            @Override
            public void stop() {
                if (isCreated()) {
                    hideLoadingDialog();
                }
            }

            @Override
            public void onSuccess(SpellingRoomDto roomDto) {
                if (isCreated()) {
                    // The server's yxroomNum becomes roomId and currentCode becomes roomCode, and
                    // gameType is parsed into the pattern. An empty yxroomNum sends enterRoom down
                    // the quit path.
                    roomId = roomDto.yxroomNum;
                    roomCode = roomDto.currentCode;
                    patternParam = SpellingPatternParam.parsePlayType(roomDto.gameType);
                    enterRoom();
                }
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                if (isCreated()) {
                    // 错误码 1510 时不提示
                    if (e instanceof ApiException && ((ApiException) e).getCode() != 1510) {
                        ToastUtils.showError(getContext(), e.getMessage());
                    }
                    dismiss();
                }
            }
        }), bindToLifecycle());
    }

    /**
     * A null or empty roomId means there is no room to rejoin. The old code is quit, the mode
     * dialog opens with the same code and pattern, and this dialog closes. Otherwise the container
     * is shown so the user can choose.
     */
    private void enterRoom() {
        if (TextUtils.isEmpty(roomId)) {
            // 退出房间，打开模式选择界面
            SpellingRoomManager.quitRoom(roomCode);
            SpellingRoomManager.showModeDialog(this.roomCode, patternParam, requireActivity().getSupportFragmentManager());
            dismiss();
        } else {
            container.setVisibility(View.VISIBLE);
        }
    }

    private void reconnect() {
        // The request runs only when checkLogin returns true. Otherwise the retry happens through
        // onActivityResult.
        if (LoginChecker.getInstance().checkLogin(this, REQUEST_CODE)) {
            // 重连接
            new BackgroundTask<VoidResult>() {
                @Override
                public VoidResult task() throws Exception {
                    // The entry call (type 3, this room code) connects the room; its errors reach
                    // the subscriber.
                    SpellingController.getInstance().connect(() -> {
                        return MzczApiService.getInstance().enterRoomSync(3, roomCode, null);
                    });
                    return VoidResult.INSTANCE;
                }
            }.runIO(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<VoidResult>() {
                @Override
                public void start() {
                    if (isCreated()) {
                        showLoadingDialog();
                    }
                }

                @Override
                public void stop() {
                    if (isCreated()) {
                        hideLoadingDialog();
                    }
                }

                @Override
                public void onSuccess(VoidResult voidResult) {
                    if (isCreated()) {
                        // The dialog is dismissed only after the room activity has been started.
                        SpellingRoomManager.startRoomActivity(requireActivity(), 0);
                        dismiss();
                    }
                }

                @Override
                public void onError(Throwable e, String errorMsg) {
                    // On failure the dialog stays open, so the user can press reconnect again.
                    if (isCreated()) {
                        ToastUtils.showError(getContext(), e.getMessage());
                    }
                }
            }));
        }
    }
}
