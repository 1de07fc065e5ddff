/*
 * Builds the knockout room form. It reads the knockout method's time options, player range and
 * price from SpellingRoomManager and fills a time dropdown with those options. It recolours the
 * player-count and password fields as the user types. The password switch enables the password
 * field and keeps the typed password while the switch is off. createRoom, called by the hosting
 * dialog, checks the same rules again and passes a CreateRoomParams to the listener found in
 * onAttach.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.room;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BasePermissionFragment;
import com.weldalin.mzcz.data.bean.doo.SpellingPlayMethodListDto;
import com.weldalin.mzcz.data.bean.dto.spelling.CreateRoomParams;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.listener2.CreateRoomListener;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 淘汰赛创建房间
 */
public class KnockoutRoomFragment extends BasePermissionFragment implements View.OnClickListener {
    private TextView timeValue;              // 当前选中的时间
    /**
     * The comma-separated timeArrayStr split into entries. The first entry becomes the default
     * shown value.
     */
    private ArrayList<String> timeOptions;  // 时间选项
    private LinearLayout optionList; //选择列表
    private ScrollView optionScroll; //选择滚动
    private EditText peopleNum; //人数
    private TextView peopleError; //人数错误
    private ImageView passwordSwitch; //密码开关
    private TextView passwordError; //密码错误
    private EditText roomPassword; //密码
    /**
     * Password held while the switch is off and restored when it is turned on again.
     */
    private String savedPassword;
    /**
     * The parent fragment or host that receives the params. It is null when neither implements
     * CreateRoomListener, in which case createRoom validates but sends nothing.
     */
    private CreateRoomListener listener;
    /**
     * Inclusive range copied from the knockout method. Both the live colouring and createRoom use
     * it.
     */
    private int maxPeople; //最大人数
    private int minPeople; //最小人数

    public KnockoutRoomFragment() {}

    @Override
    public com.sellarel.fdroid.mvp.FDPresenter initPresenter() {
        // No presenter is supplied; validation and parameter building happen in this fragment.
        return null;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The parent fragment is tried first because CreateRoomDialog adds this form through its
        // child fragment manager. The context is the fallback.
        Fragment f = getParentFragment();
        if (f instanceof CreateRoomListener) {
            listener = (CreateRoomListener) f;
        } else if (context instanceof CreateRoomListener) {
            listener = (CreateRoomListener) context;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_spelling_create_weed_out, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Options, limits and price come from the manager's knockout entry at the time the view is
        // created.
        SpellingPlayMethodListDto tem = SpellingRoomManager.getInstance().findPlayMethod(SpellingPatternParam.KNOCKOUT);
        timeOptions = StringUtils2.splitCommaString(tem.timeArrayStr);
        minPeople = tem.minPeople;
        maxPeople = tem.maxPeople;

        TextView subtitle = view.findViewById(R.id.subtitle);
        int price = tem.costPrice;
        String msg = String.format(Locale.CHINA, "创建淘汰赛拼字，需支付%d墨石", price);
        SpannableStringBuilder style = new SpannableStringBuilder(msg);
        // Colours from index 11 to the end, which covers the price and the 墨石 suffix. With a price
        // of 50 the text is 创建淘汰赛拼字，需支付50墨石, and its first 11 characters stay plain.
        style.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_ffb400)), 11, msg.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subtitle.setText(style);

        peopleNum = view.findViewById(R.id.editRoomPeopleNum);
        peopleError = view.findViewById(R.id.textRoomPeopleError);
        // The range hint is always visible; setErrorState only recolours it.
        peopleError.setText(StringUtils2.formatChinese("可设置范围%d~%d人", minPeople, maxPeople));
        // Type 2 selects the player-count rules in bindInputWatcher; any other value is treated as
        // the password field.
        bindInputWatcher(peopleNum, 2);

        passwordSwitch = view.findViewById(R.id.imageRoomPwdSwitch);
        passwordError = view.findViewById(R.id.textRoomPwdError);
        passwordSwitch.setOnClickListener(this);
        // The switch starts off. Its selected state is what onClick and createRoom read as
        // "password on".
        passwordSwitch.setSelected(false);
        roomPassword = view.findViewById(R.id.editRoomPwd);
        bindInputWatcher(roomPassword, 10);

        timeValue = view.findViewById(R.id.value);
        timeValue.setOnClickListener(this);
        optionList = view.findViewById(R.id.valueList);
        optionScroll = view.findViewById(R.id.scrollOption);
        populateOptions();
    }

    private void populateOptions() {
        Context context = getContext();
        // Removes earlier rows so that repeated calls do not duplicate options.
        optionList.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp30);

        for (int i = 0; i < timeOptions.size(); i++) {
            String item = timeOptions.get(i);

            TextView textView = new TextView(context);
            textView.setText(item);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            // The tag carries the raw option text. It is copied to timeValue together with the
            // text when the option is picked.
            textView.setTag(item);

            textView.setOnClickListener(this);
            optionList.addView(textView, lp);

            // 默认第一个为显示值
            if (i == 0) {
                timeValue.setText(textView.getText());
                timeValue.setTag(textView.getTag());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        int id = v.getId();
        if (id == R.id.imageRoomPwdSwitch) {
            // Toggles the selected state and the matching icon, then enables the password field
            // only while the switch is on.
            if (passwordSwitch.isSelected()) {
                passwordSwitch.setSelected(false);
                passwordSwitch.setImageResource(R.drawable.pic_close_password);
            } else {
                passwordSwitch.setSelected(true);
                passwordSwitch.setImageResource(R.drawable.pic_open_password);
            }
            roomPassword.setEnabled(passwordSwitch.isSelected());
            if (passwordSwitch.isSelected()) {
                // Turning the switch on restores the saved password, if there is one, with the
                // cursor at its end.
                if (!TextUtils.isEmpty(savedPassword)) {
                    roomPassword.setText(savedPassword);
                    roomPassword.setSelection(savedPassword.length());
                }
                roomPassword.requestFocus();
            } else {
                // Turning the switch off saves the trimmed text, empties the field and resets its
                // colours.
                savedPassword = roomPassword.getText().toString().trim();
                roomPassword.setText("");
                setErrorState(false, roomPassword, passwordError);
            }
        } else if (id == R.id.value) {
            String currentValue = timeValue.getText().toString().trim();
            // Opening the list shows in blue the row whose text equals the current value and greys
            // the rest. Tapping again closes the list.
            if (optionScroll.getVisibility() == View.GONE) {

                for (int i = 0; i < optionList.getChildCount(); i++) {
                    TextView textView = (TextView) optionList.getChildAt(i);
                    textView.setTextColor(ResourceUtils.getColor(currentValue.contentEquals(textView.getText()) ? R.color.blue : R.color.grey_B0));
                }

                optionScroll.setVisibility(View.VISIBLE);
            } else {
                optionScroll.setVisibility(View.GONE);
            }
        } else if (v.getParent() == optionList) {
            // 属于下拉菜单
            TextView textView = (TextView) v;
            timeValue.setText(textView.getText());
            timeValue.setTag(textView.getTag());
            optionScroll.setVisibility(View.GONE);
        }
    }

    private void bindInputWatcher(EditText editText, int type) {
        editText.addTextChangedListener(new SimpleTextWatcher(s -> {
                    // Runs on every edit. An empty field goes back to normal colours rather than
                    // the error colour.
                    String content = s.toString();
                    if (TextUtils.isEmpty(content)) {
                        if (type == 2) {
                            setErrorState(false, peopleNum, peopleError);
                        } else {
                            setErrorState(false, roomPassword, passwordError);
                        }
                        return;
                    } else {
                        if (type == 2) { //房间是否在人数区间范围
                            // Parses the text as an int. For example, with a range of 2 to 8, an
                            // entry of 5 shows normal colours and 9 shows the error colour.
                            int n = Integer.valueOf(content);
                            if (n >= minPeople && n <= maxPeople) {
                                setErrorState(false, peopleNum, peopleError);
                            } else {
                                setErrorState(true, peopleNum, peopleError);
                            }
                        } else { //密码
                            // A length of 4 to 10 characters counts as valid, matching the check
                            // in createRoom.
                            if (s.length() <= 10 && s.length() >= 4) {
                                setErrorState(false, roomPassword, passwordError);
                            } else {
                                setErrorState(true, roomPassword, passwordError);
                            }
                        }
                    }
                }
        ));
    }

    /**
     * Works on any field and hint pair despite the parameter names. It applies the error colour to
     * both, or blue text with a grey hint.
     */
    private void setErrorState(boolean isError, EditText editRoomPwd, TextView textRoomPwdError) {
        if (isError) {
            editRoomPwd.setTextColor(ResourceUtils.getColor(R.color.error_AA));
            textRoomPwdError.setTextColor(ResourceUtils.getColor(R.color.error_AA));
        } else {
            editRoomPwd.setTextColor(ResourceUtils.getColor(R.color.color_2dbcff));
            textRoomPwdError.setTextColor(ResourceUtils.getColor(R.color.grey_98));
        }
    }

    public void createRoom() {
        // Checks run in order, and each failure shows a toast and stops. They cover an empty
        // count, a count out of range, and then, only when the switch is on, an empty password or
        // one outside 4 to 10 characters.
        String peopleNum = this.peopleNum.getText().toString().trim();
        if (TextUtils.isEmpty(peopleNum)) {
            ToastUtils.show(getContext(), "请设置房间人数");
            return;
        }
        int people = Integer.valueOf(peopleNum);
        if (people < minPeople || people > maxPeople) {
            ToastUtils.show(getContext(), StringUtils2.formatChinese("房间人数上限范围%d~%d", minPeople, maxPeople));
            return;
        }

        String pwd = roomPassword.getText().toString().trim();
        if (passwordSwitch.isSelected()) {
            if (TextUtils.isEmpty(pwd)) {
                ToastUtils.show(getContext(), "请设置房间密码");
                return;
            } else if (pwd.length() > 10 || pwd.length() < 4) {
                ToastUtils.show(getContext(), "房间密码4~10位数字密码");
                return;
            }
        }

        CreateRoomParams param = new CreateRoomParams();
        // The game type is the knockout play type. The later setCondition("3") replaces the
        // condition set here, so "3" is what is sent.
        param.setCondition(String.valueOf(SpellingPatternParam.KNOCKOUT.getPlayType()));
        param.setGameType(SpellingPatternParam.KNOCKOUT.getPlayType());
        // Drops the 分钟 unit, so a chosen 5分钟 is sent as 5.
        param.setConditionParameter(timeValue.getText().toString().trim().replace("分钟", ""));
        // Max players is sent as the trimmed text, not as the parsed int.
        param.setMaxPlayer(peopleNum);
        // The password flag is 1 when the switch is on and 0 when it is off. The password text is
        // set either way.
        param.setOpenPassword(passwordSwitch.isSelected() ? "1" : "0");
        param.setRoomPassword(pwd);
        param.setCondition("3");
        // When the form is hosted by CreateRoomDialog, this reaches its onCreateRoom, which hands
        // the params to the presenter.
        if (listener != null) {
            listener.onCreateRoom(param);
        }
    }
}
