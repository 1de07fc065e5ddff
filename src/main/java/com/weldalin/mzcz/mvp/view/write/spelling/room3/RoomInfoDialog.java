/*
 * Edits a room's password and time target in a centered dialog, then hands the result to the
 * UpdateInfoListener found in onAttach. onCreate reads back the arguments that newInstance wrote.
 * onViewReady then pre-fills the password and builds one tappable row per time option from the
 * knockout play method's comma-separated list. The chosen option lives only as the text and tag of
 * valueText, which is where submit reads it. Turning the password switch off stashes the field's
 * text in savedPassword, and submit checks the password length only while the switch is on.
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
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.type.SpellingMode;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.mvp.view.write.spelling.dialog.UpdateInfoListener;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.ArrayList;

import com.weldalin.mzcz.utils.ToastUtils;

/**
 * 编辑房间信息
 */
public class RoomInfoDialog extends BaseDialog implements View.OnClickListener {
    private ImageView pwdSwitch;
    private EditText pwdEdit;
    private TextView pwdErrorText;

    private TextView valueText;
    private LinearLayout optionList;
    private ScrollView optionScroll;

    /**
     * Text kept while the password switch is off, so turning the switch back on restores what was
     * typed.
     */
    private String savedPassword;// 保存密码

    @SpellingMode
    private int spellingMode;
    /**
     * Target minutes from the arguments; zero means no target was given, and fillOptions then
     * selects the first option.
     */
    private int spellingTarget;// 默认目标
    private String spellingPassword;
    private ArrayList<String> timeOptions;

    /**
     * Receiver of the confirmed values; it stays null when neither the parent fragment nor the
     * host implements the interface, and submit then only dismisses.
     */
    private UpdateInfoListener listener;// 设置房间信息事件

    public RoomInfoDialog() {
        super(Gravity.CENTER, false, true);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_spelling_room_weed_out_update_info;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The parent fragment is checked first, so a dialog shown from a fragment reports to it
        // even when the activity also implements the listener.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof UpdateInfoListener) {
            listener = (UpdateInfoListener) parentFragment;
        } else if (context instanceof UpdateInfoListener) {
            listener = (UpdateInfoListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            spellingMode = bundle.getInt("spellingMode");
            spellingTarget = bundle.getInt("spellingTarget");
            spellingPassword = bundle.getString("spellingPassword");
        }
    }

    /**
     * The keys written here must match the ones onCreate reads, because the values reach the
     * dialog only through its fragment arguments.
     */
    public static RoomInfoDialog newInstance(@SpellingMode int spellingMode, boolean fromSystemTarget, int spellingTarget, String spellingPassword) {
        Bundle bundle = new Bundle();
        RoomInfoDialog dialog = new RoomInfoDialog();
        bundle.putInt("spellingMode", spellingMode);
        bundle.putBoolean("fromSystemTarget", fromSystemTarget);
        bundle.putInt("spellingTarget", spellingTarget);
        bundle.putString("spellingPassword", spellingPassword);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onViewReady(Context context, View root) {
        pwdSwitch = root.findViewById(R.id.imageRoomPwdSwitch);
        pwdErrorText = root.findViewById(R.id.textRoomPwdError);

        pwdSwitch.setOnClickListener(this);
        pwdEdit = root.findViewById(R.id.editRoomPwd);
        watchPassword(pwdEdit);
        // A preset password is shown and the switch is toggled on through the click handler, so
        // the field ends up enabled and focused just as after a tap.
        if (StringUtils3.isNotEmpty(spellingPassword)) {
            pwdEdit.setText(spellingPassword);
            pwdSwitch.callOnClick();
        }
        // Each entry of the knockout play method's comma-separated time string becomes one row, so
        // a string with three entries yields three rows.
        timeOptions = StringUtils2.splitCommaString(SpellingRoomManager.getInstance().findPlayMethod(SpellingPatternParam.KNOCKOUT).timeArrayStr);
        valueText = root.findViewById(R.id.value);
        valueText.setOnClickListener(this);
        optionList = root.findViewById(R.id.valueList);
        optionScroll = root.findViewById(R.id.scrollOption);
        fillOptions();

        root.findViewById(R.id.textConfirm).setOnClickListener(this);
        root.findViewById(R.id.cancel).setOnClickListener(this);
    }

    private void watchPassword(EditText editText) {
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is not an error; otherwise only lengths from 4 to 10 pass, e.g. 3
                // or 11 characters turn the field and hint red while 4 or 10 restore the normal
                // colors. submit enforces the same bounds again.
                if (TextUtils.isEmpty(s.toString())) {
                    applyErrorState(false, pwdEdit, pwdErrorText);
                } else {
                    if (s.length() > 10 || s.length() < 4) {
                        applyErrorState(true, pwdEdit, pwdErrorText);
                    } else {
                        applyErrorState(false, pwdEdit, pwdErrorText);
                    }
                }
            }
        });
    }

    /**
     * Puts both views in the error color, or back to their separate normal colors for the field
     * and the hint.
     */
    private void applyErrorState(boolean isError, EditText editText, TextView textView) {
        if (isError) {
            editText.setTextColor(ResourceUtils.getColor(R.color.error_AA));
            textView.setTextColor(ResourceUtils.getColor(R.color.error_AA));
        } else {
            editText.setTextColor(ResourceUtils.getColor(R.color.color_2dbcff));
            textView.setTextColor(ResourceUtils.getColor(R.color.grey_98));
        }
    }

    private void fillOptions() {
        Context context = getContext();
        // Existing rows are removed first, so a repeated call does not duplicate options.
        optionList.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp30);
        for (int i = 0; i < timeOptions.size(); i++) {
            TextView item = new TextView(context);
            String option = timeOptions.get(i);
            item.setText(option);
            // The option text doubles as the tag, and both are copied to valueText when the row is
            // chosen.
            item.setTag(option);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setTypeface(Typeface.DEFAULT_BOLD);
            item.setOnClickListener(this);
            // After adding the row, the initial selection is set. With target 0 the first row is
            // chosen; otherwise a row matches when its text without the minute suffix equals the
            // target, e.g. "30分钟" matches target 30. If no row matches, valueText keeps the text
            // it already had.
            optionList.addView(item, params);

            // 初始化选中项
            if (spellingTarget == 0) {
                if (i == 0) {
                    valueText.setText(item.getText());
                    valueText.setTag(item.getTag());
                }
            } else {
                if (option.replace("分钟", "").equals(spellingTarget + "")) {
                    valueText.setText(item.getText());
                    valueText.setTag(item.getTag());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any branch runs.
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.imageRoomPwdSwitch:
                // Each tap flips the selected state and icon, and the field is editable only while
                // the switch is selected.
                if (pwdSwitch.isSelected()) {
                    pwdSwitch.setSelected(false);
                    pwdSwitch.setImageResource(R.drawable.pic_close_password);
                } else {
                    pwdSwitch.setSelected(true);
                    pwdSwitch.setImageResource(R.drawable.pic_open_password);
                }
                pwdEdit.setEnabled(pwdSwitch.isSelected());
                if (pwdSwitch.isSelected()) {
                    if (!TextUtils.isEmpty(savedPassword)) {
                        pwdEdit.setText(savedPassword);
                        pwdEdit.setSelection(savedPassword.length());
                    }
                    pwdEdit.requestFocus();
                } else {
                    // The trimmed text is stashed and the field is emptied, so a switched-off
                    // password leaves nothing in the field for submit to send.
                    savedPassword = pwdEdit.getText().toString().trim();
                    pwdEdit.setText("");
                    applyErrorState(false, pwdEdit, pwdErrorText);
                }
                break;
            case R.id.value:// 时间选择
                String text = valueText.getText().toString();
                // Opening the list first colors blue the row whose text equals the current
                // selection and the others grey; a second tap on the value hides the list.
                if (optionScroll.getVisibility() == View.GONE) {
                    // 选中项渲染颜色
                    for (int i = 0; i < optionList.getChildCount(); i++) {
                        TextView item = (TextView) optionList.getChildAt(i);
                        int color = text.contentEquals(item.getText()) ? R.color.blue : R.color.grey_B0;
                        item.setTextColor(ContextCompat.getColor(getContext(), color));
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
            default:
                // Any other click counts as an option choice only when the view sits directly in
                // optionList; that row's text and tag become the selection and the list closes.
                if (v.getParent() == optionList) {
                    valueText.setText(((TextView) v).getText());
                    valueText.setTag(v.getTag());
                    optionScroll.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void submit() {
        // The target is sent as the selected text without the minute suffix, e.g. "15分钟" becomes
        // "15".
        String spellingTarget = valueText.getText().toString().trim().replace("分钟", "");
        String password = pwdEdit.getText().toString().trim();
        // The password rules apply only while the switch is on: an empty password or a length
        // outside 4 to 10 shows a toast and keeps the dialog open.
        if (pwdSwitch.isSelected()) {
            if (TextUtils.isEmpty(password)) {
                ToastUtils.show(getContext(), "请设置房间密码");
                return;
            }

            if (password.length() > 10 || password.length() < 4) {
                ToastUtils.show(getContext(), "房间密码4~10位数字密码");
                return;
            }
        }
        // The mode from the arguments is passed back unchanged along with the target and the
        // trimmed password, and the dialog closes afterwards.
        if (listener != null) {
            listener.onUpdateInfo(spellingMode, true, spellingTarget, password);
        }
        dismiss();
    }
}
