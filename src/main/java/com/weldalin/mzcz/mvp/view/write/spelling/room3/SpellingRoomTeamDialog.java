/*
 * Settings dialog for a team spelling room: the target can only be chosen from a preset list of
 * durations, and an optional room password can be turned on. onCreate reads the starting mode,
 * target and password from the arguments. onViewReady wires the password controls, loads the
 * duration labels for the play method returned by getPlayPattern, and preselects one. submit
 * checks only the password and reports the chosen duration to the attached UpdateInfoListener,
 * always flagged as a preset, before dismissing.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.room3;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.type.SpellingMode;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.mvp.view.write.spelling.dialog.UpdateInfoListener;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.ArrayList;
import com.weldalin.mzcz.utils.ToastUtils;

/**
 * 组队拼字房间设置弹窗
 */
public class SpellingRoomTeamDialog extends BaseDialog implements View.OnClickListener {

    private UpdateInfoListener listener;
    private ImageView roomPwdSwitch;
    private TextView roomPwdError;
    private EditText roomPwdEdit;
    private ArrayList<String> timeList;
    private ScrollView optionScroll;
    /**
     * Shows the chosen duration label; submit reads its text, not its tag.
     */
    private TextView valueText;
    private LinearLayout valueList;

    @SpellingMode
    private int spellingMode;
    private int spellingTarget;
    private String spellingPassword;

    /**
     * Holds the password while the switch is off, so it can be restored when the switch is turned
     * back on.
     */
    private String savedRoomPwd;

    public SpellingRoomTeamDialog() {
        super(Gravity.CENTER, false, true);
    }

    /**
     * The target is the shown label without its unit, e.g. "30分钟" gives "30". There is no range
     * check because this class writes valueText only from option rows.
     */
    private void submit() {
        String target = valueText.getText().toString().trim().replace("分钟", "");
        String roomPwd = roomPwdEdit.getText().toString().trim();
        // While the switch is on, the password must be 4 to 10 characters long after trimming.
        if (roomPwdSwitch.isSelected()) {//开启密码
            if (TextUtils.isEmpty(roomPwd)) {
                ToastUtils.showLong(getContext(), "请设置房间密码");
                return;
            }
            if (roomPwd.length() > 10 || roomPwd.length() < 4) {
                ToastUtils.showLong(getContext(), "房间密码4~10位数字密码");
                return;
            }
        }
        if (listener != null) {
            // The flag is always true because this dialog has no custom target entry.
            listener.onUpdateInfo(spellingMode, true, target, roomPwd);
        }
        dismiss();
    }

    @Override
    public void onViewReady(Context context, View rootView) {
        roomPwdSwitch = rootView.findViewById(R.id.imageRoomPwdSwitch);
        roomPwdError = rootView.findViewById(R.id.textRoomPwdError);
        roomPwdSwitch.setOnClickListener(this);
        roomPwdEdit = rootView.findViewById(R.id.editRoomPwd);
        // The watcher is bound before the prefill, so a starting password is colored right away,
        // e.g. a 3-character password shows in the error color.
        bindTextWatcher(roomPwdEdit);
        // Only a non-empty starting password clicks the switch. When that click turns the switch
        // on, the field is enabled and the prefilled text is kept, because savedRoomPwd is still
        // null.
        if (StringUtils3.isNotEmpty(spellingPassword)) {
            roomPwdEdit.setText(spellingPassword);
            roomPwdSwitch.callOnClick();
        }
        // The duration list comes from the play method named by getPlayPattern, so a subclass that
        // overrides it gets that method's labels.
        timeList = StringUtils2.splitCommaString(SpellingRoomManager.getInstance().findPlayMethod(getPlayPattern()).timeArrayStr);
        valueText = rootView.findViewById(R.id.value);
        valueText.setOnClickListener(this);
        valueList = rootView.findViewById(R.id.valueList);
        optionScroll = rootView.findViewById(R.id.scrollOption);
        // This must run after valueText and valueList are bound, since it writes the preselected
        // label into valueText.
        fillTimeOptions();
        rootView.findViewById(R.id.textConfirm).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
    }

    private void bindTextWatcher(EditText editText) {
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String roomPwd = editable.toString();
                if (TextUtils.isEmpty(roomPwd)) {
                    setErrorState(false, roomPwdEdit, roomPwdError);
                    return;
                }
                if (editable.length() > 10 || editable.length() < 4) {
                    setErrorState(true, roomPwdEdit, roomPwdError);
                } else {
                    setErrorState(false, roomPwdEdit, roomPwdError);
                }
            }
        };
        editText.addTextChangedListener(textWatcher);
    }

    private void setErrorState(boolean isError, EditText editText, TextView errorTextView) {
        if (isError) {
            editText.setTextColor(ResourceUtils.getColor(R.color.error_AA));
            errorTextView.setTextColor(ResourceUtils.getColor(R.color.error_AA));
        } else {
            editText.setTextColor(ResourceUtils.getColor(R.color.color_2dbcff));
            errorTextView.setTextColor(ResourceUtils.getColor(R.color.grey_98));
        }
    }

    /**
     * Builds one row per label. A target of 0 preselects the first row; otherwise the row whose
     * label without 分钟 equals spellingTarget is preselected, e.g. 60 selects "60分钟". A nonzero
     * target with no matching label leaves valueText unchanged.
     */
    private void fillTimeOptions() {
        Context context = getContext();
        valueList.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp30);
        for (int i = 0; i < timeList.size(); i++) {
            String s = timeList.get(i);
            TextView tv = new TextView(context);
            tv.setText(s);
            tv.setTag(s);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setOnClickListener(this);
            valueList.addView(tv, params);
            if (spellingTarget == 0) {//默认情况都默认第一个
                if (i == 0) {
                    valueText.setText(tv.getText());
                    valueText.setTag(tv.getTag());
                }
            } else if (s.replace("分钟", "").equals(spellingTarget + "")) {
                valueText.setText(tv.getText());
                valueText.setTag(tv.getTag());
            }
        }
    }

    /** 时长选项所属的玩法 */
    protected SpellingPatternParam getPlayPattern() {
        return SpellingPatternParam.TEAM;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_spelling_room_team_update_info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the defaults stay: mode 0, target 0 (so the first option is
            // preselected), and no password.
            spellingMode = bundle.getInt("spellingMode");
            spellingTarget = bundle.getInt("spellingTarget");
            spellingPassword = bundle.getString("spellingPassword");
        }
    }

    /**
     * Stores the starting values under the keys that onCreate reads.
     */
    public static SpellingRoomTeamDialog newInstance(@SpellingMode int spellingMode, boolean fromSystemTarget, int spellingTarget, String spellingPassword) {
        Bundle args = new Bundle();
        SpellingRoomTeamDialog fragment = new SpellingRoomTeamDialog();
        args.putInt("spellingMode", spellingMode);
        args.putBoolean("fromSystemTarget", fromSystemTarget);
        args.putInt("spellingTarget", spellingTarget);
        args.putString("spellingPassword", spellingPassword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A parent fragment that implements the callback takes priority over the hosting context.
        // If neither implements it, submit only dismisses.
        if (getParentFragment() instanceof UpdateInfoListener) {
            listener = (UpdateInfoListener) getParentFragment();
        } else if (context instanceof UpdateInfoListener) {
            listener = (UpdateInfoListener) context;
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks rejected by ViewUtils2.isFastClick are dropped.
        if (ViewUtils2.isFastClick(view)) return;
        switch (view.getId()) {
            case R.id.value:
                String v = valueText.getText().toString();
                // When the list opens, the row matching the current label is colored blue and the
                // others grey; a second click closes the list.
                if (optionScroll.getVisibility() == View.GONE) {
                    for (int i = 0; i < valueList.getChildCount(); i++) {
                        TextView tv = (TextView) valueList.getChildAt(i);
                        int colorRes = v.contentEquals(tv.getText()) ? R.color.blue : R.color.grey_B0;
                        tv.setTextColor(ContextCompat.getColor(getContext(), colorRes));
                    }
                    optionScroll.setVisibility(View.VISIBLE);
                } else {
                    optionScroll.setVisibility(View.GONE);
                }
                break;
            case R.id.textConfirm:
                submit();
                break;
            case R.id.cancel:
                dismiss();
                break;
            // Turning the switch off stashes the trimmed text and clears the field. Turning it on
            // restores the stash, if there is one, and focuses the field.
            case R.id.imageRoomPwdSwitch:
                if (roomPwdSwitch.isSelected()) {
                    roomPwdSwitch.setSelected(false);
                    roomPwdSwitch.setImageResource(R.drawable.pic_close_password);
                } else {
                    roomPwdSwitch.setSelected(true);
                    roomPwdSwitch.setImageResource(R.drawable.pic_open_password);
                }
                roomPwdEdit.setEnabled(roomPwdSwitch.isSelected());
                if (roomPwdSwitch.isSelected()) {
                    if (!TextUtils.isEmpty(savedRoomPwd)) {
                        roomPwdEdit.setText(savedRoomPwd);
                        roomPwdEdit.setSelection(savedRoomPwd.length());
                    }
                    roomPwdEdit.requestFocus();
                } else {
                    savedRoomPwd = roomPwdEdit.getText().toString().trim();
                    roomPwdEdit.setText("");
                    setErrorState(false, roomPwdEdit, roomPwdError);
                }
                break;
            default:
                // Any other click that reaches here comes from an option row: it becomes the shown
                // duration and the list closes.
                if (view.getParent() == valueList) {
                    TextView tv = (TextView) view;
                    valueText.setText(tv.getText());
                    valueText.setTag(tv.getTag());
                    optionScroll.setVisibility(View.GONE);
                }
                break;
        }
    }
}
