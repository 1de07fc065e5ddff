/*
 * Collects the settings for a regular spelling room and turns them into CreateRoomParams for the
 * listener found in onAttach. onViewCreated reads the REGULAR play method from SpellingRoomManager
 * to get the people range, the cost and the comma-separated word and time options. It then wires
 * the views and clicks the word tab so that a first option is chosen. onClick handles the two mode
 * tabs, the dropdown panel of options, the option rows and the password switch, while text
 * watchers recolor the people and password fields as they change. createRoom is called from
 * outside, checks the same rules again and hands the result on.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.room;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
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

import org.jetbrains.annotations.NotNull;

public class RegularRoomFragment extends Fragment implements View.OnClickListener {
  private ImageView pwdSwitch;
  private TextView pwdError;
  private EditText pwdInput;
  private EditText peopleInput;
  private TextView peopleError;
  private TextView wordModeTab;
  private TextView timeModeTab;
  private TextView targetTip;
  /**
   * Shows the chosen option and carries the same string in its tag; createRoom reads its text, so
   * it holds the value that is sent.
   */
  private TextView selectedValueText;
  /**
   * VISIBLE while the option list is open and GONE otherwise; clicking the value view toggles
   * between the two.
   */
  private ScrollView optionPanel;
  private LinearLayout optionContainer;
  
  private ArrayList<String> timeOptions;
  private ArrayList<String> wordOptions;
  
  /**
   * Allowed people range, copied from the play method in onViewCreated and checked both while
   * typing and in createRoom.
   */
  private int maxPeople;
  private int minPeople;
  
  private CreateRoomListener roomListener;
  /**
   * Password kept while the switch is off, so turning the switch back on restores what was typed.
   */
  private String savedPassword;
  
  /**
   * Attaches a watcher that recolors a field on each change. The people field is matched by its
   * id, and any other field is treated as the password field. An empty field is shown in the
   * normal colors, not as an error.
   */
  private void addValidator(EditText input) {
    input.addTextChangedListener(new SimpleTextWatcher(s -> {
      String text = s.toString();
      if (input.getId() == R.id.editRoomPeopleNum) {
        if (TextUtils.isEmpty(text)) {
          setInputState(false, peopleInput, peopleError);
          return;
        }
        // Range example: with limits of 2~50, typing 1 or 51 turns the field and its hint red,
        // while 20 restores the normal colors.
        long peopleNum = Long.valueOf(text);
        if (peopleNum < minPeople || peopleNum > maxPeople) {
          setInputState(true, peopleInput, peopleError);
        } else {
          setInputState(false, peopleInput, peopleError);
        }
      } else {
        if (TextUtils.isEmpty(text)) {
          setInputState(false, pwdInput, pwdError);
          return;
        }
        // Length is checked on the raw text, so a 3-character entry is red and 4 to 10 characters
        // are normal.
        if (s.length() > 10 || s.length() < 4) {
          setInputState(true, pwdInput, pwdError);
        } else {
          setInputState(false, pwdInput, pwdError);
        }
      }
    }));
  }
  
  /**
   * Fills the option list with the time values and makes the first one the current choice. The
   * guard means that clicking the tab that is already active keeps the user's choice instead of
   * resetting it.
   */
  private void showTimeOptions() {
    if (!timeModeTab.isSelected()) {
      Context ctx = getContext();
      wordModeTab.setSelected(false);
      timeModeTab.setSelected(true);
      
      // Old rows are removed first, so switching modes never mixes word and time options.
      optionContainer.removeAllViews();
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp30);
      for (int i = 0; i < timeOptions.size(); i++) {
        String s = timeOptions.get(i);
        TextView text = new TextView(ctx);
        text.setText(s);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        // The tag holds the same string as the text; a row click copies both onto
        // selectedValueText.
        text.setTag(s);
        // Rows share this fragment's click handler, where the default branch recognises them by
        // their parent.
        text.setOnClickListener(this);
        optionContainer.addView(text, params);
        if (i == 0) {
          selectedValueText.setText(text.getText());
          selectedValueText.setTag(text.getTag());
        }
      }
      
      targetTip.setText("请选择拼字时长（进房后可修改）");
    }
  }
  
  /**
   * Works like showTimeOptions but for the word-count values: it selects the word tab, rebuilds
   * the rows and picks the first value.
   */
  private void showWordOptions() {
    if (!wordModeTab.isSelected()) {
      Context ctx = getContext();
      wordModeTab.setSelected(true);
      timeModeTab.setSelected(false);
      
      optionContainer.removeAllViews();
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp30);
      for (int i = 0; i < wordOptions.size(); i++) {
        String s = wordOptions.get(i);
        TextView text = new TextView(ctx);
        text.setText(s);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setTag(s);
        text.setOnClickListener(this);
        optionContainer.addView(text, params);
        if (i == 0) {
          selectedValueText.setText(text.getText());
          selectedValueText.setTag(text.getTag());
        }
      }
      
      targetTip.setText("请选择拼字字数（进房后可修改）");
    }
  }
  
  @Override
  public void onAttach(@NotNull Context context) {
    super.onAttach(context);
    // Uses the parent fragment as the listener when it implements CreateRoomListener, otherwise
    // the host context; if neither does, roomListener stays null.
    Fragment parentFragment = getParentFragment();
    if (parentFragment instanceof CreateRoomListener) {
      roomListener = (CreateRoomListener) parentFragment;
    } else if (context instanceof CreateRoomListener) {
      roomListener = (CreateRoomListener) context;
    }
  }
  
  @Override
  public void onClick(View v) {
    // Clicks that ViewUtils2.isFastClick flags are dropped before any branch runs.
    if (ViewUtils2.isFastClick(v)) return;
    switch (v.getId()) {
      case R.id.modeWords: { // 字数
        showWordOptions();
        break;
      }
      case R.id.modeTime: { // 时间
        showTimeOptions();
        break;
      }
      case R.id.value: { // 选择值
        // When the panel opens, rows whose text equals the current value are painted blue and the
        // rest grey; this is recomputed each time so it reflects the latest choice.
        String valueText = selectedValueText.getText().toString();
        if (optionPanel.getVisibility() == View.GONE) {
          int count = optionContainer.getChildCount();
          for (int i = 0; i < count; i++) {
            TextView text = (TextView) optionContainer.getChildAt(i);
            int color = ResourceUtils.getColor(valueText.contentEquals(text.getText()) ? R.color.blue : R.color.grey_B0);
            text.setTextColor(color);
          }
          optionPanel.setVisibility(View.VISIBLE);
        } else {
          optionPanel.setVisibility(View.GONE);
        }
        break;
      }
      case R.id.imageRoomPwdSwitch: { // 房间密码开关
        // The switch's selected state is the password-on flag; createRoom reads it to decide
        // whether to validate the password and what to send as openPassword.
        if (pwdSwitch.isSelected()) {
          pwdSwitch.setSelected(false);
          pwdSwitch.setImageResource(R.drawable.pic_close_password);
        } else {
          pwdSwitch.setSelected(true);
          pwdSwitch.setImageResource(R.drawable.pic_open_password);
        }
        // 更新输入控件
        pwdInput.setEnabled(pwdSwitch.isSelected());
        if (pwdSwitch.isSelected()) {
          if (!TextUtils.isEmpty(savedPassword)) {
            pwdInput.setText(savedPassword);
            pwdInput.setSelection(savedPassword.length());
          }
          pwdInput.requestFocus();
        } else {
          // Turning the switch off stashes the trimmed text for a later restore, then clears the
          // field and resets its colors.
          savedPassword = pwdInput.getText().toString().trim();
          pwdInput.setText("");
          setInputState(false, pwdInput, pwdError);
        }
        break;
      }
      default: {
        // Any other click counts only if it came from a row in the option list; that row's value
        // becomes the choice and the panel closes.
        if (v.getParent() == optionContainer) {
          TextView textView = (TextView) v;
          selectedValueText.setText(textView.getText());
          selectedValueText.setTag(textView.getTag());
          // 关闭面板
          optionPanel.setVisibility(View.GONE);
        }
        break;
      }
    }
  }
  
  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_spelling_create_regular, container, false);
  }
  
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // All limits and option lists come from the REGULAR play method held by SpellingRoomManager,
    // so they are read before any view uses them.
    SpellingPlayMethodListDto method = SpellingRoomManager.getInstance().findPlayMethod(SpellingPatternParam.REGULAR);
    
    maxPeople = method.maxPeople;
    minPeople = method.minPeople;
    
    wordOptions = StringUtils2.splitCommaString(method.wordArrayStr);
    timeOptions = StringUtils2.splitCommaString(method.timeArrayStr);
    
    targetTip = view.findViewById(R.id.textTargetTip);
    TextView subTitle = view.findViewById(R.id.subtitle);
  
    int costPrice = method.costPrice;
    String title = String.format(Locale.CHINA, "创建常规赛拼字，需支付%d墨石", costPrice);
    SpannableStringBuilder builder = new SpannableStringBuilder(title);
    // Index 11 is where %d lands after the 11-character prefix, so the color covers the price and
    // its unit. With a cost of 50 the title has 15 characters, and characters 11 to 14, 50墨石, are
    // colored.
    builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_ffb400)), 11, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    subTitle.setText(builder);
    
    // 房间人数
    peopleInput = view.findViewById(R.id.editRoomPeopleNum);
    peopleError = view.findViewById(R.id.textRoomPeopleError);
    peopleError.setText(String.format(Locale.CHINESE, "可设置范围%d~%d人", minPeople, maxPeople));
    // The length cap is one character more than maxPeople has digits: a maximum of 50 has 2 digits
    // and gives a limit of 3 characters.
    int strLen = String.valueOf(maxPeople).length();
    peopleInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(strLen + 1)});
    addValidator(peopleInput);
    // 房间密码开关
    pwdSwitch = view.findViewById(R.id.imageRoomPwdSwitch);
    pwdError = view.findViewById(R.id.textRoomPwdError);
    pwdSwitch.setOnClickListener(this);
    pwdSwitch.setSelected(false);
    // 房间密码输入框
    pwdInput = view.findViewById(R.id.editRoomPwd);
    addValidator(pwdInput);
    
    wordModeTab = view.findViewById(R.id.modeWords);
    wordModeTab.setOnClickListener(this);
    timeModeTab = view.findViewById(R.id.modeTime);
    timeModeTab.setOnClickListener(this);
    selectedValueText = view.findViewById(R.id.value);
    selectedValueText.setOnClickListener(this);
    optionContainer = view.findViewById(R.id.valueList);
    optionPanel = view.findViewById(R.id.scrollOption);
    // Runs last because showWordOptions needs the option container, the value view and the tip,
    // all looked up above. It selects the word mode and its first value as the starting state.
    wordModeTab.callOnClick();
  }
  
  /**
   * Called from outside when the user confirms. Each failed check shows a toast and returns
   * without calling the listener; the people count is checked first, and the password is checked
   * only when the switch is on.
   */
  public void createRoom() {
    String peopleStr = peopleInput.getText().toString().trim();
    if (TextUtils.isEmpty(peopleStr)) {
      ToastUtils.show(getContext(), "请设置房间人数");
      return;
    }
    int peopleNum = Integer.valueOf(peopleStr);
    if (peopleNum < minPeople || peopleNum > maxPeople) {
      ToastUtils.show(getContext(), "房间人数上限范围" + minPeople + '~' + maxPeople + "人");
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
  
    // The mode follows the selected tab: the time tab gives 1, and otherwise the word mode gives
    // 2.
    int condition = timeModeTab.isSelected() ? 1 : 2; // 1：限时、2：限字数
    CreateRoomParams params = new CreateRoomParams();
    params.setCondition(String.valueOf(condition)); // 1：限时、2：限字数
    params.setGameType(SpellingPatternParam.REGULAR.getPlayType());
    
    // The unit suffix is stripped so only the number is sent; an option such as 500字 becomes 500,
    // and 30分钟 becomes 30.
    String conditionParam = selectedValueText.getText().toString().trim();
    if (condition == 2) {
      conditionParam = conditionParam.replace("字", "");
    } else {
      conditionParam = conditionParam.replace("分钟", "");
    }
    params.setConditionParameter(conditionParam); // 根据Condition参数传值，限时传进拼字时间(分钟)，限字数传进拼字字数
    // The people count is sent as the trimmed string that passed the range check.
    params.setMaxPlayer(peopleStr);
    params.setOpenPassword(pwdSwitch.isSelected() ? "1" : "0"); // 1：开启、0：关闭
    params.setRoomPassword(pwd);
    roomListener.onCreateRoom(params);
  }
  
  /**
   * The error text also serves as the range hint: it is grey in the normal state and turns red,
   * like the field, on an error.
   */
  private void setInputState(boolean showError, EditText input, TextView errorText) {
    if (showError) {
      input.setTextColor(ResourceUtils.getColor(R.color.error_AA));
      errorText.setTextColor(ResourceUtils.getColor(R.color.error_AA));
    } else {
      input.setTextColor(ResourceUtils.getColor(R.color.color_2dbcff));
      errorText.setTextColor(ResourceUtils.getColor(R.color.grey_98));
    }
  }
}
