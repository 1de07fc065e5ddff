/*
 * Collects the settings for a team spelling room, which offers only a time limit, and turns them
 * into CreateRoomParams for the listener found in onAttach. onViewCreated reads the TEAM play
 * method for the people range, the cost and the comma-separated time options, then wires the views
 * and fills the option list. onClick handles the dropdown of time options, its rows and the
 * password switch, while text watchers recolor the people and password fields as they change.
 * createRoom is called from outside, checks the same rules and hands the result on only when a
 * listener was found.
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
import com.weldalin.mzcz.utils.ToastUtils;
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

import java.util.ArrayList;
import java.util.Locale;

public class TeamRoomFragment extends Fragment implements View.OnClickListener {
  private ImageView pwdSwitch;
  private TextView pwdError;
  private EditText pwdInput;
  private EditText peopleInput;
  private TextView peopleError;
  private TextView selectedValueText;
  private LinearLayout optionContainer;
  /**
   * Time values from the play method; each becomes one clickable row in optionContainer.
   */
  private ArrayList<String> timeOptions;
  private ScrollView optionPanel;
  
  private int maxPeople;
  private int minPeople;
  
  private CreateRoomListener roomListener;
  /**
   * Password kept while the switch is off, so turning the switch back on restores it.
   */
  private String savedPassword;
  
  /**
   * 输入校验
   * @param input 输入框
   * @param type 2：人数、否则密码
   */
  private void addValidator(EditText input, int type) {
    // The type is fixed per field when the watcher is added: onViewCreated passes 2 for the people
    // field and 10 for the password field, and any value other than 2 takes the password branch.
    // An empty field is shown in the normal colors.
    input.addTextChangedListener(new SimpleTextWatcher(s -> {
      String text = s.toString();
      if (TextUtils.isEmpty(text)) {
        if (type == 2) {
          setInputState(false, peopleInput, peopleError);
        } else {
          setInputState(false, pwdInput, pwdError);
        }
        return;
      }
      
      if (type == 2) {
        // With limits of, say, 2~20, entering 25 turns the field and its hint red, and entering 10
        // turns them back.
        int peopleNum = Integer.valueOf(text);
        if (peopleNum < minPeople || peopleNum > maxPeople) {
          setInputState(true, peopleInput, peopleError);
        } else {
          setInputState(false, peopleInput, peopleError);
        }
      } else {
        // Password length counts the raw text: 4 to 10 characters is normal, and anything else is
        // red.
        if (s.length() > 10 || s.length() < 4) {
          setInputState(true, pwdInput, pwdError);
        } else {
          setInputState(false, pwdInput, pwdError);
        }
      }
    }));
  }
  
  /**
   * Rebuilds the rows from timeOptions and makes the first value the current choice; it is called
   * once, from onViewCreated.
   */
  private void showTimeOptions() {
    Context ctx = getContext();
    optionContainer.removeAllViews();
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp30);
    for (int i = 0; i < timeOptions.size(); i++) {
      String s = timeOptions.get(i);
      TextView text = new TextView(ctx);
      text.setText(s);
      text.setGravity(Gravity.CENTER_VERTICAL);
      text.setTypeface(Typeface.DEFAULT_BOLD);
      // The tag mirrors the text and is copied onto selectedValueText along with it when a row is
      // clicked.
      text.setTag(s);
      text.setOnClickListener(this);
      optionContainer.addView(text, params);
      if (i == 0) {
        selectedValueText.setText(text.getText());
        selectedValueText.setTag(text.getTag());
      }
    }
  }
  
  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // Prefers the parent fragment as the listener and falls back to the host context; if neither
    // implements CreateRoomListener, roomListener stays null and createRoom delivers nothing.
    Fragment parentFragment = getParentFragment();
    if (parentFragment instanceof CreateRoomListener) {
      roomListener = (CreateRoomListener) parentFragment;
    } else if (context instanceof CreateRoomListener) {
      roomListener = (CreateRoomListener) context;
    }
  }
  
  @Override
  public void onClick(View v) {
    // Clicks flagged by ViewUtils2.isFastClick are ignored.
    if (ViewUtils2.isFastClick(v)) return;
    switch (v.getId()) {
      case R.id.value: { // 选择值
        // The value is trimmed before the comparison, and the rows are recolored each time the
        // panel opens so the current choice is blue.
        String valueText = selectedValueText.getText().toString().trim();
        if (optionPanel.getVisibility() == View.GONE) {
          int count = optionContainer.getChildCount();
          for (int i = 0; i < count; i++) {
            TextView text = (TextView) optionContainer.getChildAt(i);
            int color = ResourceUtils.getColor(valueText.contentEquals(text.getText()) ? // 当前选中状态的要亮起来
              R.color.blue : R.color.grey_B0);
            text.setTextColor(color);
          }
          optionPanel.setVisibility(View.VISIBLE);
        } else {
          optionPanel.setVisibility(View.GONE);
        }
        break;
      }
      case R.id.imageRoomPwdSwitch: { // 房间密码开关
        if (pwdSwitch.isSelected()) {
          pwdSwitch.setSelected(false);
          pwdSwitch.setImageResource(R.drawable.pic_close_password);
        } else {
          pwdSwitch.setSelected(true);
          pwdSwitch.setImageResource(R.drawable.pic_open_password);
        }
        // The input is enabled exactly while the switch is on.
        pwdInput.setEnabled(pwdSwitch.isSelected());
        if (pwdSwitch.isSelected()) {
          if (!TextUtils.isEmpty(savedPassword)) {
            pwdInput.setText(savedPassword);
            pwdInput.setSelection(savedPassword.length());
          }
          pwdInput.requestFocus();
        } else {
          // Turning the switch off saves the trimmed text for a later restore, clears the field
          // and resets its colors.
          savedPassword = pwdInput.getText().toString().trim();
          pwdInput.setText("");
          setInputState(false, pwdInput, pwdError);
        }
        break;
      }
      default: {
        // Only option rows have this parent; the picked value replaces the current one and the
        // panel closes.
        if (v.getParent() == optionContainer) {
          TextView txt = (TextView) v;
          selectedValueText.setText(txt.getText());
          selectedValueText.setTag(txt.getTag());
          optionPanel.setVisibility(View.GONE);
        }
        break;
      }
    }
  }
  
  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_spelling_create_team, container, false);
  }
  
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Limits and time options come from the TEAM play method and are read before the views that
    // use them.
    SpellingPlayMethodListDto method = SpellingRoomManager.getInstance().findPlayMethod(SpellingPatternParam.TEAM);
  
    timeOptions = StringUtils2.splitCommaString(method.timeArrayStr);
    minPeople = method.minPeople;
    maxPeople = method.maxPeople;
  
    TextView subTitle = view.findViewById(R.id.subtitle);
    int costPrice = method.costPrice;
    String title = String.format(Locale.CHINA, "创建团队赛拼字，需支付%d墨石", costPrice);
    SpannableStringBuilder builder = new SpannableStringBuilder(title);
    // The prefix before %d is 11 characters, so the color starts at the price and runs to the end.
    // A cost of 100 colors 100墨石, which is characters 11 to 15 of a 16-character title.
    builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_ffb400)), 11, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    subTitle.setText(builder);
    // 房间人数
    peopleInput = view.findViewById(R.id.editRoomPeopleNum);
    peopleError = view.findViewById(R.id.textRoomPeopleError);
    
    String errorMsg = StringUtils2.formatChinese("可设置范围%d~%d人", minPeople, maxPeople);
    peopleError.setText(errorMsg);
    // Type 2 selects the people branch of the watcher.
    addValidator(peopleInput, 2);
    // 房间密码开关
    pwdSwitch = view.findViewById(R.id.imageRoomPwdSwitch);
    pwdError = view.findViewById(R.id.textRoomPwdError);
    pwdSwitch.setOnClickListener(this);
    pwdSwitch.setSelected(false);
    // 房间密码输入框
    pwdInput = view.findViewById(R.id.editRoomPwd);
    addValidator(pwdInput, 10);
    
    selectedValueText = view.findViewById(R.id.value);
    selectedValueText.setOnClickListener(this);
    optionContainer = view.findViewById(R.id.valueList);
    optionPanel = view.findViewById(R.id.scrollOption);
    // Called after the container and value view are found, so the first time option becomes the
    // initial choice.
    showTimeOptions();
  }
  
  /**
   * Each failed check shows a toast and stops; the password rules apply only while the switch is
   * on.
   */
  public void createRoom() {
    String peopleStr = peopleInput.getText().toString().trim();
    if (TextUtils.isEmpty(peopleStr)) {
      ToastUtils.show(getContext(), "请设置房间人数");
      return;
    }
    int peopleNum = Integer.valueOf(peopleStr);
    if (peopleNum < minPeople || peopleNum > maxPeople) {
      ToastUtils.show(getContext(), StringUtils2.formatChinese("房间人数上限范围%d~%d", minPeople, maxPeople));
      return;
    }
    
    String pwd = pwdInput.getText().toString().trim();
    if (pwdSwitch.isSelected()) { // 密码房
      if (TextUtils.isEmpty(pwd)) {
        ToastUtils.show(getContext(), "请设置房间密码");
        return;
      }
      if (pwd.length() > 10 || pwd.length() < 4) {
        ToastUtils.show(getContext(), "房间密码4~10位数字密码");
        return;
      }
    }
    
    CreateRoomParams params = new CreateRoomParams();
    // Team rooms always use the time mode, so the condition is fixed at 1 and only the minutes
    // unit is stripped; for example, 15分钟 becomes 15.
    params.setCondition("1"); // 1:限时、2:限字数
    params.setGameType(SpellingPatternParam.TEAM.getPlayType());
    String conditionParam = selectedValueText.getText().toString().trim();
    params.setConditionParameter(conditionParam.replace("分钟", "")); // 根据Condition参数传值，限时传进拼字时间(分钟)，限字数传进拼字字数
    params.setMaxPlayer(peopleStr);
    params.setOpenPassword(pwdSwitch.isSelected() ? "1" : "0"); // 1：开启、0：关闭
    params.setRoomPassword(pwd);
  
    // Without a listener the params are built but not delivered.
    if (roomListener != null) {
      roomListener.onCreateRoom(params);
    }
  }
  
  /**
   * The error state paints both views red; the normal state uses blue for the input and grey for
   * the hint text.
   */
  private void setInputState(boolean showError, EditText input, TextView errTextView) {
    if (showError) {
      input.setTextColor(ResourceUtils.getColor(R.color.error_AA));
      errTextView.setTextColor(ResourceUtils.getColor(R.color.error_AA));
    } else {
      input.setTextColor(ResourceUtils.getColor(R.color.color_2dbcff));
      errTextView.setTextColor(ResourceUtils.getColor(R.color.grey_98));
    }
  }
}
