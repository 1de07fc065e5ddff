/*
 * Settings dialog for a regular spelling room: the user picks a preset target from a drop-down
 * list or types a custom one, and may turn on a room password. onCreate reads the starting mode,
 * target, password and source flag from the arguments. onViewReady then loads the bounds and
 * preset lists from the regular play-method config in SpellingRoomManager. Text watchers recolor
 * the fields as the user types. submit repeats the checks, decides whether the value came from the
 * presets and passes mode, flag, target and password to the attached UpdateInfoListener before
 * dismissing.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.room3;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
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
import com.weldalin.mzcz.data.bean.doo.SpellingPlayMethodListDto;
import com.weldalin.mzcz.data.type.SpellingMode;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.mvp.view.write.spelling.dialog.UpdateInfoListener;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.Locale;
import com.weldalin.mzcz.utils.ToastUtils;

/**
 * Mode 2 works in word counts with the unit 字, and every other mode works in minutes with the unit
 * 分钟. The same option list, target field and custom field serve both modes.
 */
public class SpellingRoomRegularDialog extends BaseDialog implements View.OnClickListener {

    private UpdateInfoListener listener;
    private ScrollView optionScroll;
    private LinearLayout valueList;
    private ArrayList<String> wordList;
    private ArrayList<String> timeList;
    /**
     * True when the target is a preset entry rather than typed text. It is seeded from the
     * arguments, cleared by typing in the custom field, and set by opening the list or by submit
     * when the custom field is empty.
     */
    private boolean fromSystemTarget;
    private TextView targetValue;
    private ImageView roomPwdSwitch;
    private TextView customTimeError;
    private EditText roomPwdEdit;
    private TextView roomPwdError;
    private EditText customTimeEdit;

    private int spellingMode;
    private int spellingTarget;
    private String spellingPassword;

    /**
     * Holds the password while the switch is off, so that turning the switch back on restores what
     * was typed.
     */
    private String savedRoomPwd;


    /**
     * These are defaults only; onViewReady replaces all four bounds with the config values before
     * any check uses them.
     */
    private int maxTime = 2400;
    private int minTime = 30;
    private int maxWords = 50000;
    private int minWords = 500;

    public SpellingRoomRegularDialog() {
        super(Gravity.CENTER, false, true);
    }

    /**
     * Typed text takes priority. When the custom field is empty, the preset's tag is used with its
     * unit stripped, e.g. tag "60分钟" gives "60" and "1000字" gives "1000". When no preset is chosen
     * either, a toast asks for a target and the dialog stays open.
     */
    private void submit() {
        String target = customTimeEdit.getText().toString().trim();
        if (target.isEmpty()) {
            if (targetValue.getTag() == null) {
                if (spellingMode == 2) {
                    ToastUtils.showLong(getContext(), "请设置拼字字数");
                } else {
                    ToastUtils.showLong(getContext(), "请设置拼字时长");
                }
                return;
            }
            fromSystemTarget = true;
            String temp = String.valueOf(targetValue.getTag());
            if (spellingMode == 2) {
                target = temp.replace("字", "");
            } else {
                target = temp.replace("分钟", "");
            }
        } else {
            fromSystemTarget = false;
        }

        if (spellingMode == 2) {//字数
            if (TextUtils.isEmpty(target)) {
                ToastUtils.showLong(getContext(), "请设置拼字字数");
                return;
            }
            // Bounds are inclusive: with minWords 500, a target of 500 passes and 499 shows the
            // range toast.
            int spellingWords = Integer.valueOf(target);
            if (spellingWords < minWords || spellingWords > maxWords) {
                ToastUtils.showLong(getContext(), "拼字字数不得少于" + minWords + "字,大于" + maxWords + "字");
                return;
            }
        } else {//时长
            if (TextUtils.isEmpty(target)) {
                ToastUtils.showLong(getContext(), "请设置拼字时长");
                return;
            }
            int time = Integer.valueOf(target);
            if (time < minTime || time > maxTime) {
                ToastUtils.showLong(getContext(), "拼字时长不得少于" + minTime + "分钟,大于" + maxTime + "分钟");
                return;
            }
        }
        // The password is checked only while the switch is on. Turning the switch off empties the
        // field, so in that state an empty string is passed on.
        String roomPwd = roomPwdEdit.getText().toString().trim();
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
        // The target is sent as the digit string, together with the flag resolved above.
        if (listener != null) {
            listener.onUpdateInfo(spellingMode, fromSystemTarget, target, roomPwd);
        }
        dismiss();
    }

    @Override
    public void onViewReady(Context context, View rootView) {
        rootView.findViewById(R.id.textConfirm).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);

        // Every bound and both option lists depend on this config, so it is read before any view
        // is filled.
        SpellingRoomManager spellingManager = SpellingRoomManager.getInstance();
        SpellingPlayMethodListDto regularDto = spellingManager.findPlayMethod(SpellingPatternParam.REGULAR);

        // Without the config the method returns before any field view is looked up, so none of the
        // other handlers are wired.
        if (regularDto == null) {
            //没有常规玩法配置
            dismiss();
            return;
        }

        maxTime = regularDto.maxTime;
        minTime = regularDto.minTime;
        maxWords = regularDto.getMaxWords();
        minWords = regularDto.getMinWords();
        // Both are comma-separated labels, and each label becomes one option row that also uses
        // the label as its tag.
        wordList = StringUtils2.splitCommaString(regularDto.wordArrayStr);
        timeList = StringUtils2.splitCommaString(regularDto.timeArrayStr);

        valueList = rootView.findViewById(R.id.valueList);
        optionScroll = rootView.findViewById(R.id.scrollOption);

        //目标类型提示
        TextView tipType = rootView.findViewById(R.id.textTargetTypeTip);
        //目标内容提示
        targetValue = rootView.findViewById(R.id.textTargetValue);
        targetValue.setOnClickListener(this);

        //自定义目标值
        customTimeEdit = rootView.findViewById(R.id.editRoomCustomTime);
        // The input length cap is one more than the digit count of the larger bound, e.g. bounds
        // 50000 and 2400 give 5 + 1 = 6 characters.
        int spellingMax = maxWords > maxTime ? maxWords : maxTime;
        customTimeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(String.valueOf(spellingMax).length() + 1)});
        // This prefill runs before the watcher is bound, so it does not clear the preset or reset
        // fromSystemTarget.
        if (!fromSystemTarget) {//如果是用户自定义目标,设置原来的目标值
            customTimeEdit.setText(String.format(Locale.CHINA, "%d", spellingTarget));
        }

        //错误提示
        customTimeError = rootView.findViewById(R.id.textRoomCustomTimeError);
        //单位提示
        TextView unit = rootView.findViewById(R.id.textUnit);
        if (spellingMode == 2) {//按字数来
            customTimeError.setText(StringUtils2.formatChineseInt("自定义拼字字数（不得少于%d字数）", minWords));
            unit.setText("字数");
            tipType.setText("选择系统默认拼字字数");
            fillWordOptions();
        } else {//按时长
            customTimeError.setText(StringUtils2.formatChineseInt("自定义拼字时长（不得少于%d分钟）", minTime));
            unit.setText("分钟");
            tipType.setText("选择系统默认拼字时长");
            fillTimeOptions();
        }
        // From here on, every edit runs the watcher, including the setText call made when an
        // option row is picked.
        bindTextWatcher(customTimeEdit);


        //房间密码
        roomPwdSwitch = rootView.findViewById(R.id.imageRoomPwdSwitch);
        roomPwdError = rootView.findViewById(R.id.textRoomPwdError);
        roomPwdSwitch.setOnClickListener(this);
        roomPwdEdit = rootView.findViewById(R.id.editRoomPwd);
        roomPwdEdit.setText(spellingPassword);
        if (!TextUtils.isEmpty(spellingPassword)) {
            roomPwdEdit.setSelection(spellingPassword.length());
        }
        // The switch is set to the opposite of the wanted state and the click handler flips it, so
        // the icon, enabled state and saved password follow one path. An empty password ends
        // switched off with the field cleared. A non-empty password ends switched on, with the
        // text kept and focus in the field.
        roomPwdSwitch.setSelected(TextUtils.isEmpty(spellingPassword));
        roomPwdSwitch.callOnClick();

        // The watcher is attached after the prefill, so the starting password is not recolored
        // until the user edits it.
        bindTextWatcher(roomPwdEdit);

    }

    /**
     * One watcher serves both fields and branches on the edited view's id: the custom target is
     * range-checked against the mode's bounds, while the password is checked only by length.
     */
    private void bindTextWatcher(EditText editText) {
        SimpleTextWatcher textWatcher = new SimpleTextWatcher(editable -> {
            String text = editable.toString();
            if (R.id.editRoomCustomTime == editText.getId()) {//自定义目标
                // Returning before the preset is cleared matters. Picking a preset empties this
                // field through setText, and this early exit keeps that preset selected.
                if (TextUtils.isEmpty(text)) {
                    setErrorState(false, customTimeEdit, customTimeError);
                    return;
                }
                long input = Long.valueOf(text);
                // Any non-empty typing drops the preset choice, so submit then reads the custom
                // value.
                targetValue.setText("");
                targetValue.setTag(null);
                fromSystemTarget = false;
                // Mode 1 checks minutes, and any other mode checks word counts. Out-of-range input
                // only changes colors and does not block typing.
                if (spellingMode == 1) {//时长范围
                    if (input < minTime || input > maxTime) {
                        setErrorState(true, customTimeEdit, customTimeError);
                    } else {
                        setErrorState(false, customTimeEdit, customTimeError);
                    }

                } else {//字数范围
                    if (input < minWords || input > maxWords) {
                        setErrorState(true, customTimeEdit, customTimeError);
                    } else {
                        setErrorState(false, customTimeEdit, customTimeError);
                    }
                }

            } else {//房间密码
                if (TextUtils.isEmpty(text)) {
                    setErrorState(false, roomPwdEdit, roomPwdError);
                    return;
                }
                if (editable.length() > 10 || editable.length() < 4) {
                    setErrorState(true, roomPwdEdit, roomPwdError);
                } else {
                    setErrorState(false, roomPwdEdit, roomPwdError);
                }
            }

        });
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
     * Rebuilds the list from wordList. When the starting target came from the presets, the row
     * whose label without 字 equals spellingTarget becomes current, e.g. target 1000 selects
     * "1000字". If no row matches, the target field stays empty.
     */
    private void fillWordOptions() {
        Context context = getContext();
        valueList.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp30);
        for (int i = 0; i < wordList.size(); i++) {
            String s = wordList.get(i);
            TextView tv = new TextView(context);
            tv.setText(s);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setTag(s);
            tv.setOnClickListener(this);
            valueList.addView(tv, params);
            if (fromSystemTarget) {//系统目标时选中对应项
                String temp = s.replace("字", "");
                if (temp.equals(String.valueOf(spellingTarget))) {
                    targetValue.setText(tv.getText());
                    targetValue.setTag(tv.getTag());
                }
            }
        }
    }

    /**
     * Works like fillWordOptions for minute labels, matching on the label without 分钟, e.g. target
     * 60 selects "60分钟".
     */
    private void fillTimeOptions() {
        Context context = getContext();
        valueList.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp30);
        for (int i = 0; i < timeList.size(); i++) {
            String s = timeList.get(i);
            TextView tv = new TextView(context);
            tv.setText(s);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setTag(s);
            tv.setOnClickListener(this);
            valueList.addView(tv, params);
            if (fromSystemTarget) {//系统目标时选中对应项
                String temp = s.replace("分钟", "");
                if (temp.equals(String.valueOf(spellingTarget))) {
                    targetValue.setText(tv.getText());
                    targetValue.setTag(tv.getTag());
                }
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_spelling_room_regular_update_info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their Java defaults: mode 0, target 0, a null password
        // and a false source flag.
        Bundle bundle = getArguments();
        if (bundle != null) {
            spellingMode = bundle.getInt("spellingMode");
            spellingTarget = bundle.getInt("spellingTarget");
            spellingPassword = bundle.getString("spellingPassword");
            fromSystemTarget = bundle.getBoolean("fromSystemTarget");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    /**
     * Stores the starting values under the same keys that onCreate reads back.
     */
    public static SpellingRoomRegularDialog newInstance(@SpellingMode int spellingMode, boolean fromSystemTarget, int spellingTarget, String spellingPassword) {
        Bundle args = new Bundle();
        SpellingRoomRegularDialog fragment = new SpellingRoomRegularDialog();
        args.putInt("spellingMode", spellingMode);
        args.putInt("spellingTarget", spellingTarget);
        args.putString("spellingPassword", spellingPassword);
        args.putBoolean("fromSystemTarget", fromSystemTarget);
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
        // Clicks rejected by ViewUtils2.isFastClick are dropped before any branch runs.
        if (ViewUtils2.isFastClick(view)) return;
        switch (view.getId()) {
            case R.id.textConfirm:
                submit();
                break;
            case R.id.cancel:
                dismiss();
                break;
            case R.id.textTargetValue:
                fromSystemTarget = true;
                String value = targetValue.getText().toString();
                // Before the list is shown, the row whose text equals the current target is
                // colored blue and the rest grey; a second click closes the list.
                if (optionScroll.getVisibility() == View.GONE) {
                    for (int i = 0; i < valueList.getChildCount(); i++) {
                        TextView tv = (TextView) valueList.getChildAt(i);
                        int colorRes = value.contentEquals(tv.getText()) ? R.color.blue : R.color.grey_B0;
                        tv.setTextColor(ContextCompat.getColor(getContext(), colorRes));
                    }
                    optionScroll.setVisibility(View.VISIBLE);
                } else {
                    optionScroll.setVisibility(View.GONE);
                }
                break;
            // Turning the switch off stashes the trimmed text in savedRoomPwd and clears the
            // field. Turning it on restores the stash, if there is one, and focuses the field.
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
                // Any other click that reaches here comes from an option row. Its text and tag
                // become the preset, the list closes, and the custom field is cleared so that
                // submit falls back to the preset.
                if (view.getParent() == valueList) {
                    TextView tv = (TextView) view;
                    targetValue.setText(tv.getText());
                    targetValue.setTag(tv.getTag());
                    optionScroll.setVisibility(View.GONE);
                    customTimeEdit.setText("");
                }
                break;
        }
    }
}
