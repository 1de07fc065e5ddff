/*
 * Lets the user pick a guild match size and word target, then either join a teammate's unfilled
 * team or create a new room. The options come from the GUILD play method and appear as rows in a
 * list that can be shown or hidden. The chosen size and target are stored as valueText's text and
 * tag. Confirming first asks the server for a team that is not full. If one exists, a
 * ConfirmDialog offers join or create and its answer arrives in onConfirm; if none exists, a room
 * is created directly. Joining or creating runs in the background and enters the room, then sends
 * the room pending intent and closes.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.room;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;
import com.weldalin.mzcz.utils.ToastUtils;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.doo.SpellingPlayMethodListDto;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDto;
import com.weldalin.mzcz.data.bean.dto.spelling.CreateRoomParams;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.spelling.presenter.CreateRoomContract;
import com.weldalin.mzcz.spelling.presenter.CreateRoomPresenterImpl;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;

import java.util.List;
import java.util.Locale;

public class CreateGuildDialog extends BaseDialog implements View.OnClickListener, ConfirmDialog.ConfirmListener {

    /**
     * Holds the current choice: the text is the size, such as "3v3", and the tag is the word
     * target, such as "500". createRoom reads both.
     */
    private TextView valueText;
    private TextView infoText;
    private LinearLayout valueListLayout;

    public CreateGuildDialog() {
        super(Gravity.CENTER, true, true);
    }

    public static CreateGuildDialog newInstance() {
        return new CreateGuildDialog();
    }

    /**
     * For example, value "3v3" with info "500" sets both on valueText and fills them into the
     * summary line.
     */
    private void updateSelection(String value, String info) {
        valueText.setText(value);
        valueText.setTag(info);
        infoText.setText(String.format("%s公会赛，目标%s字", value, info));
    }

    /**
     * 是否快捷加入
     */
    private void checkExistingRoom() {
        // A loading dialog covers the request. A non-null room means a teammate's team is waiting
        // for players.
        final BaseSubscriber<SpellingRoomDto> subscriber = new BaseSubscriber<SpellingRoomDto>() {

            @Override
            public void start() {
                showLoadingDialog();
            }

            @Override
            public void stop() {
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(SpellingRoomDto room) {
                if (isCreated()) {
                    if (room != null) {
                        // 已有房间，加入或创建
                        Bundle bundle = new Bundle();
                        // The code travels in the ConfirmDialog's bundle and is read back under
                        // the same key in onConfirm.
                        bundle.putString("RoomCode", room.currentCode);
                        // maxPlayer fills both sides of the size, so maxPlayer 3 reads as 3v3, and
                        // conditionParameter fills the target.
                        String message = String.format(Locale.CHINA, "　　您有公会同伴正在召集人手参与公会赛拼字，规模为%dv%d，目标%d字，是否选择加入其中？" +
                                        "或是创建新的准备队伍？",
                                room.maxPlayer, room.maxPlayer, room.conditionParameter
                        );
                        ConfirmDialog.newInstanceFull("公会赛", message, "加入同伴", "创建队伍", bundle)
                                .show(getChildFragmentManager());
                    } else {
                        // 没有房间，创建
                        createRoom();
                    }
                }
            }

            @Override
            public void onError(Throwable e, String message) {
                if (isCreated()) {
                    ToastUtils.show(requireContext(), message);
                }
            }
        };

        MzczApiService.getInstance().fetchNotFullTeam()
                .subscribe(MzczApiService.getInstance().wrapSubscriber(subscriber));
    }

    /**
     * 加入房间
     */
    private void joinRoom(String code) {
        BackgroundTask<VoidResult> task = new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // 加入房间
                SpellingController.getInstance().connect(() -> {
                    // 进入房间
                    final int entity_type = 8;
                    return MzczApiService.getInstance().enterRoomSync(entity_type, code, null);
                });
                return VoidResult.INSTANCE;
            }
        };

        BaseSubscriber<VoidResult> subscriber = new BaseSubscriber<VoidResult>() {
            @Override
            public void start() {
                showLoadingDialog();
            }

            @Override
            public void stop() {
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(VoidResult result) {
                if (isCreated()) {
                    SpellingRoomManager.sendRoomPendingIntent(requireContext());
                }
                // dismiss runs on success even when the isCreated check fails, while errors leave
                // the dialog open and show a toast.
                dismiss();
            }

            @Override
            public void onError(Throwable e, String message) {
                if (isCreated()) {
                    ToastUtils.show(requireContext(), message);
                }
            }
        };

        task.runIO(MzczApiService.getInstance().wrapSubscriber(subscriber));
    }

    /**
     * 创建房间
     */
    private void createRoom() {
        BackgroundTask<VoidResult> task = new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // 创建房间
                CreateRoomParams param = new CreateRoomParams();
                param.setGameType(SpellingPatternParam.GUILD.getPlayType());
                // The player count comes from splitting valueText's text on "v", so "3v3" gives
                // "3", and the target comes from its tag. Both are read inside the background
                // task.
                param.setCondition("2");
                param.setConditionParameter(valueText.getTag().toString());
                param.setMaxPlayer(valueText.getText().toString().split("v")[0]);
                SpellingRoomDto dto = MzczApiService.getInstance().createRoom(param);
                // 加入房间
                SpellingController.getInstance().connect(() -> {
                    // 进入房间
                    final int entity_type = 5;
                    return MzczApiService.getInstance().enterRoomSync(entity_type, dto.currentCode, null);
                });
                return VoidResult.INSTANCE;
            }
        };

        BaseSubscriber<VoidResult> subscriber = new BaseSubscriber<VoidResult>() {
            @Override
            public void start() {
                showLoadingDialog();
            }

            @Override
            public void stop() {
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(VoidResult result) {
                if (isCreated()) {
                    SpellingRoomManager.sendRoomPendingIntent(requireContext());
                }
                dismiss();
            }

            @Override
            public void onError(Throwable e, String message) {
                if (isCreated()) {
                    ToastUtils.show(requireContext(), message);
                }
            }
        };

        task.runIO(MzczApiService.getInstance().wrapSubscriber(subscriber));
    }

    /**
     * Each people entry pairs with the word entry at the same index, so wordList needs at least as
     * many items as personList or get(i) throws. People "3" and word "500字" give a row reading
     * "3v3" with tag "500". The first row becomes the initial choice, and createRoom depends on
     * that for valueText's tag.
     */
    private void populateOptions() {
        SpellingPlayMethodListDto playMethod = SpellingRoomManager.getInstance().findPlayMethod(SpellingPatternParam.GUILD);
        List<String> personList = StringUtils2.splitCommaString(playMethod.peopleArrayStr);
        List<String> wordList = StringUtils2.splitCommaString(playMethod.wordArrayStr);

        Context context = getContext();
        LinearLayout.LayoutParams matchLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp30);

        for (int i = 0, size = personList.size(); i < size; i++) {
            String person = personList.get(i);
            String value = String.format("%sv%s", person, person);
            String info = wordList.get(i).replace("字", "");
            TextView view = new TextView(context);
            view.setText(value);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setTypeface(Typeface.DEFAULT_BOLD);
            view.setOnClickListener(this);
            view.setTag(info);
            valueListLayout.addView(view, matchLp);
            // 默认选择第一个
            if (i == 0) {
                updateSelection(value, info);
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_spelling_create_guild;
    }

    @Override
    public void onViewReady(Context context, View view) {
        view.findViewById(R.id.cancel).setOnClickListener(this);
        ViewUtils2.setColorSpan((TextView) view.findViewById(R.id.subtitle), "开赛后需支付 12墨石/每次", Color.parseColor("#FFB400"), 7, 14);
        valueText = view.findViewById(R.id.value);
        valueText.setOnClickListener(this);
        infoText = view.findViewById(R.id.info);
        valueListLayout = view.findViewById(R.id.valueList);
        view.findViewById(R.id.ok).setOnClickListener(this);

        // This runs after valueText, infoText and valueListLayout are looked up, because
        // populateOptions writes to all three.
        populateOptions();
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;

        int id = v.getId();
        switch (id) {
            case R.id.ok: {
                checkExistingRoom();
            }
            break;

            case R.id.value: {
                String value = valueText.getText().toString();
                // Toggles the list's parent. When opening, the row matching the current choice
                // turns blue and the others grey.
                if (ViewUtils2.isGone((View) valueListLayout.getParent())) {
                    for (int i = 0, count = valueListLayout.getChildCount(); i < count; i++) {
                        TextView view = (TextView) valueListLayout.getChildAt(i);
                        view.setTextColor(ResourceUtils.getColor(value.contentEquals(view.getText()) ? R.color.blue : R.color.grey_B0));
                    }
                    ViewUtils2.setVisible((View) valueListLayout.getParent());
                } else {
                    ViewUtils2.setGone((View) valueListLayout.getParent());
                }
            }
            break;

            case R.id.cancel: {
                dismiss();
            }
            break;

            default: {
                // Rows built in populateOptions have no id and fall through to here. Only children
                // of valueListLayout change the choice, and choosing one also closes the list.
                if (v.getParent() == valueListLayout) {
                    TextView regDays = (TextView) v;
                    updateSelection(regDays.getText().toString(), regDays.getTag().toString());
                    ViewUtils2.setGone((View) valueListLayout.getParent());
                }
            }
        }
    }

    @Override
    public void onConfirm(boolean ok, Bundle bundle) {
        // A positive answer joins the room whose code checkExistingRoom saved; the other answer
        // creates a new room from the current choice.
        if (ok) {
            String code = bundle.getString("RoomCode");
            joinRoom(code);
        } else {
            createRoom();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog recreated from saved state is dismissed rather than rebuilt.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public CreateRoomContract.CreateRoomPresenter initPresenter() {
        return new CreateRoomPresenterImpl();
    }
}
