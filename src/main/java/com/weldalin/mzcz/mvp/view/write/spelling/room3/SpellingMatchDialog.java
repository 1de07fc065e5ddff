/*
 * Lets the user choose match conditions for a regular spelling game: a mode, either word count or
 * time, and one value from that mode's list. newInstance stores the game type and an earlier
 * condition in the arguments, and onCreate reads them back. onViewReady fetches both condition
 * lists from SpellingRoomManager and selects the starting mode by simulating a click. fillOptions
 * rebuilds the value list for the chosen mode and keeps the chosen condition in the value label's
 * tag. The ok button passes that tag to the registered listener and then dismisses the dialog.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.room3;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.doo.SpellingMatchCondition;
import com.weldalin.mzcz.data.type.SpellingMode;
import com.weldalin.mzcz.listener2.SpellingMatchListener;
import com.weldalin.mzcz.spelling.presenter.EmptyContract;
import com.weldalin.mzcz.spelling.presenter.EmptyPresenterImpl;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;
import java.util.Locale;

/**
 * 匹配规则弹窗
 */
public class SpellingMatchDialog extends BaseDialog<EmptyContract.EmptyView, EmptyContract.EmptyPresenter, Object> implements View.OnClickListener, EmptyContract.EmptyView {
    private TextView modeWordsText;
    private TextView modeTimeText;
    private TextView valueText;
    private LinearLayout valueListLayout;
    private ScrollView optionScroll;
    private Context context;
    /**
     * Condition to preselect, taken from the arguments; when it is null, the first option of the
     * word mode is used.
     */
    private SpellingMatchCondition selectedCondition;
    private List<SpellingMatchCondition> wordsConditions; // 字数模式
    private List<SpellingMatchCondition> timeConditions;  // 时间模式
    /**
     * Stays -100 when there are no arguments; only the value 2 opens word mode when an earlier
     * condition exists.
     */
    private int gameType = -100; //游戏匹配类型
    /**
     * True only while onViewReady triggers the first mode click, so fillOptions can restore the
     * earlier condition instead of taking the first option.
     */
    private boolean initializing;

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_spelling_match_regular;
    }
    
    @Override
    public EmptyContract.EmptyPresenter initPresenter() {
        return new EmptyPresenterImpl();
    }
    
    public SpellingMatchDialog() {
        super(1, false, true);
    }
    
    /**
     * 创建不带参数的弹窗
     */
    public static SpellingMatchDialog newDialog() {
        return new SpellingMatchDialog();
    }
    
    /**
     * 根据类型进行初始化
     * @param type 赛事类型
     * @param selectedCondition 已经选择了的参数
     * @return 弹窗
     */
    public static SpellingMatchDialog newInstance(@SpellingMode int type,
                                                  SpellingMatchCondition selectedCondition) {
        Bundle args = new Bundle();
        SpellingMatchDialog fragment = new SpellingMatchDialog();
        args.putInt("spellingGameType", type);
        args.putParcelable("findMatchConditionDto", selectedCondition);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onViewReady(Context context, View mainView) {
        mainView.findViewById(R.id.cancel).setOnClickListener(this);
        TextView subtitle = mainView.findViewById(R.id.subtitle);
        // The start price comes from the REGULAR play method.
        int startGameMsPrice = SpellingRoomManager.getInstance().findPlayMethod(SpellingPatternParam.REGULAR).startGameMsPrice;
        // The six leading characters stay uncolored; the span begins at the space before the
        // number and runs to the end, covering the price and its unit.
        String label = String.format(Locale.CHINA, "开赛后需支付 %d墨石/每次", startGameMsPrice);
        SpannableStringBuilder sb = new SpannableStringBuilder(label);
        // label第6位起设置颜色
        sb.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_ffb400)), 6, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        subtitle.setText(sb);

        modeWordsText = mainView.findViewById(R.id.modeWords); //word
        modeWordsText.setOnClickListener(this);
        modeTimeText  = mainView.findViewById(R.id.modeTime); //time
        modeTimeText.setOnClickListener(this);
        valueText     = mainView.findViewById(R.id.value);
        valueText.setOnClickListener(this);
        
        valueListLayout = mainView.findViewById(R.id.valueList);
        optionScroll = mainView.findViewById(R.id.scrollOption);
    
        mainView.findViewById(R.id.ok).setOnClickListener(this);
        
        // 根据游戏设置，提取字数模式和时间模式
        wordsConditions = SpellingRoomManager.getInstance().findMatchConditions(SpellingPatternParam.REGULAR.getPlayType(), 2);
        timeConditions = SpellingRoomManager.getInstance().findMatchConditions(SpellingPatternParam.REGULAR.getPlayType(), 1);
    
        initializing = true;
        // An earlier condition with gameType 2 opens word mode; one with any other gameType,
        // including the default -100, opens time mode.
        if (selectedCondition == null) {
            // 默认选择字数模式
            modeWordsText.callOnClick();
        }
        else if (gameType == 2) {
            // 已选字数模式
            modeWordsText.callOnClick();
        } else {
            // 时间模式
            modeTimeText.callOnClick();
        }
        initializing = false;
    }
    
    @Override
    public void onClick(View v) {
        // Rapid repeat clicks on the same view are ignored.
        if (ViewUtils2.isFastClick(v)) return;
        
        switch (v.getId()) {
            case R.id.cancel:
                // 退出
                dismiss();
                break;
            case R.id.modeWords:
                // 字数
                if (modeWordsText.isSelected()) return;
                
                modeWordsText.setSelected(true);
                modeTimeText.setSelected(false);
                // Outside initialization this resets the value to the mode's first option.
                fillOptions(wordsConditions);
                break;
            case R.id.modeTime:
                // 时间
                if (modeTimeText.isSelected()) return;
                
                modeTimeText.setSelected(true);
                modeWordsText.setSelected(false);
                fillOptions(timeConditions);
                break;
            case R.id.value:
                // 显示数字选项
                final String current = valueText.getText().toString();
                if (optionScroll.getVisibility() == View.GONE) {
                    // 打开并定位
                    for (int i = 0; i < valueListLayout.getChildCount(); i++) {
                        TextView tv = (TextView) valueListLayout.getChildAt(i);
                        tv.setTextColor(ContextCompat.getColor(getContext(), current.contentEquals(tv.getText()) ? R.color.blue : R.color.grey_B0));
                    }
                    optionScroll.setVisibility(View.VISIBLE);
                } else {
                    // 关闭
                    optionScroll.setVisibility(View.GONE);
                }
    
                break;
            case R.id.ok: {
                // 无校验
                int type = modeTimeText.isSelected() ? 1 : 2;   // 1：时间 2：字数
                // There is no check here, so if no option was ever chosen the tag is null and null
                // is sent to the listener.
                SpellingMatchCondition MatchCondition = (SpellingMatchCondition) valueText.getTag();
                if (listener != null) {
                    listener.onSpellingMatch(type, MatchCondition, SpellingPatternParam.REGULAR);
                }

                // 关闭并退出
                dismiss();
                break;
            }
            default:
                // Option views created in fillOptions share this click listener and are recognized
                // by having the value list as their parent; their tag carries the condition.
                if (v.getParent() == valueListLayout) {
                    // 选择了一个条件
                    TextView tv = (TextView) v;
                    valueText.setText(tv.getText());
                    valueText.setTag(tv.getTag());
                    optionScroll.setVisibility(View.GONE);
                }
                break;
        }
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as with newDialog, gameType and selectedCondition keep their
        // defaults.
        if (getArguments() != null) {
            Bundle args = getArguments();
            gameType = args.getInt("spellingGameType");
            selectedCondition = args.getParcelable("findMatchConditionDto");
        }
        // Kept for creating the option views in fillOptions.
        context = getContext();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops any callback after the dialog is destroyed.
        listener = null;
    }

    /**
     * 填充模式
     * @param options 字数模式、时间模式选项
     */
    private void fillOptions(List<SpellingMatchCondition> options) {
        // Old options are removed first, so switching mode never mixes the two lists.
        valueListLayout.removeAllViews();
        // 填充选项
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp30);
        for (int i = 0; i < options.size(); i++) {
            SpellingMatchCondition condition = options.get(i);
            TextView v = new TextView(context);
            v.setText(condition.descibes);
            v.setGravity(Gravity.CENTER_VERTICAL);
            v.setTypeface(Typeface.DEFAULT_BOLD);
            v.setTag(condition);
            v.setOnClickListener(this);
            valueListLayout.addView(v, params);
            // During the first fill, the option whose description equals the earlier condition's
            // is chosen, or the first option when there is no earlier condition; if nothing
            // matches, the value label keeps its current text and tag. Later fills take the first
            // option whenever the list is not empty.
            if (initializing) {
                if (selectedCondition == null) {
                    if (i == 0) {
                        // 默认选择第一个
                        valueText.setText(v.getText());
                        valueText.setTag(condition);
                    }
                } else if (selectedCondition.descibes.equals(condition.descibes)) {
                    valueText.setText(v.getText());
                    valueText.setTag(condition);
                }
            } else if (i == 0) {
                valueText.setText(v.getText());
                valueText.setTag(condition);
            }
        }
    }
    

    private SpellingMatchListener listener;

    // 设置匹配监听
    public SpellingMatchDialog setListener(SpellingMatchListener listener) {
        this.listener = listener;
        return this;
    }
    
}
