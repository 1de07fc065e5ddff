/*
 * Shows a spinning progress indicator while a background task creates a spelling room from the
 * activity id, game type and team code in the arguments, then connects to and enters that room. On
 * success it sends the room pending intent. API error 1600 is routed to
 * SpellingRoomManager.rejoinRoom, and other failures show a toast. The dialog closes itself when
 * the task stops, and a copy restored from saved state closes at once instead of repeating the
 * request.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.dialog;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;
import com.weldalin.mzcz.utils.ToastUtils;

import com.sellarel.fdroid.exception.ApiException;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDto;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.utils.StringUtils3;

public class JoinRoomDialog extends BaseDialog implements BaseView {

    public JoinRoomDialog() {
        super(Gravity.CENTER, false, false);
    }

    /**
     * gameType is auto-unboxed by putInt, so passing null throws NullPointerException here.
     */
    public static JoinRoomDialog newInstance(long activityId, Integer gameType, String teamCode) {
        Bundle bundle = new Bundle();
        bundle.putLong("activityId", activityId);
        bundle.putInt("gameType", gameType);
        bundle.putString("teamCode", teamCode);
        JoinRoomDialog dialog = new JoinRoomDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    private void enterRoom() {
        BackgroundTask<VoidResult> task = new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                long activityId = requireArguments().getLong("activityId");
                int gameType = requireArguments().getInt("gameType");
                // A missing teamCode goes through StringUtils3.nullToDefault instead of being sent
                // as null.
                String teamCode = StringUtils3.nullToDefault(requireArguments().getString("teamCode"));
                SpellingRoomDto room = MzczApiService.getInstance().createSpellingRoom(activityId, gameType, teamCode);
                // 加入房间
                SpellingController.getInstance().connect(() -> {
                    // 进入房间
                    return MzczApiService.getInstance().enterRoomSync(room.enterType, room.currentCode, null);
                });
                return VoidResult.INSTANCE;
            }
        };

        task.runIO(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<VoidResult>() {
            @Override
            public void stop() {
                dismiss();
            }

            @Override
            public void onSuccess(VoidResult data) {
                // Each callback checks isCreated first, because requireContext and requireActivity
                // throw once the dialog is detached.
                if (isCreated()) {
                    SpellingRoomManager.sendRoomPendingIntent(requireContext());
                }
            }

            @Override
            public boolean onApiError(ApiException e) {
                // Code 1600 sends the user through rejoinRoom and returns false, while every other
                // code returns true.
                if (e.getCode() == 1600) {
                    if (isCreated()) {
                        SpellingRoomManager.rejoinRoom((BaseActivity) requireActivity());
                    }
                    return false;
                }
                return true;
            }

            @Override
            public void onError(Throwable e, String message) {
                if (isCreated()) {
                    ToastUtils.show(requireContext(), message);
                }
            }
        }), this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_progressbar_mz;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the dialog was recreated, and it is dismissed so the room
        // request is not sent a second time.
        if (savedInstanceState != null) {
            dismiss();
        } else {
            enterRoom();
        }
    }

    @Override
    public void onViewReady(Context context, View root) {
        // The progress drawable is cast to Animatable, so the layout's image must provide one.
        ImageView progress = root.findViewById(R.id.progress);
        ((Animatable) progress.getDrawable()).start();
    }
}
