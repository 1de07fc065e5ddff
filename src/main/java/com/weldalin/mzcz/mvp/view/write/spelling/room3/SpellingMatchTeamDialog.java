/*
 * Shows a team-match setup dialog with two independent pickers, one for people count and one for
 * match time. Each picker has a value view, a hidden scroll list and a list of conditions from
 * SpellingRoomManager. onViewReady prints the team play method's start price, builds both option
 * lists, each defaulting to its first entry, and then applies any conditions passed in through
 * newInstance arguments. Clicks open or close a list, copy a picked row into its value view, or
 * confirm by passing both tagged conditions to the listener with SpellingPatternParam.TEAM. The
 * tags on the two value views hold the only selection state.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.room3;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.doo.SpellingMatchCondition;
import com.weldalin.mzcz.data.bean.doo.SpellingPlayMethodListDto;
import com.weldalin.mzcz.listener2.SpellingMatchListener;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.spelling.presenter.EmptyContract;
import com.weldalin.mzcz.spelling.presenter.EmptyPresenterImpl;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;
import java.util.Locale;

/**
 * Description: 组队赛弹窗
 *  - 匹配时长
 *  - 匹配人数
 */
public class SpellingMatchTeamDialog extends BaseDialog<EmptyContract.EmptyView, EmptyContract.EmptyPresenter, Object> implements View.OnClickListener, EmptyContract.EmptyView {
    /**
     * Bundle keys for the preselected time and people conditions, which onViewReady reads back.
     */
    private static final String ARG_TARGET_TIME = "param_target_time";
    private static final String ARG_TARGET_PEOPLE = "param_target_people";
    
    /**
     * Receives both choices on confirm; it is set through setListener and set to null in
     * onDestroy.
     */
    private SpellingMatchListener listener;
    
    /**
     * Each picker has its own conditions, value view, row container and scroll wrapper; the people
     * fields and the time fields are never mixed.
     */
    private List<SpellingMatchCondition> peopleConditions;
    private TextView peopleValueView;
    private LinearLayout peopleOptionList;
    private ScrollView peopleOptionScroll;
    private List<SpellingMatchCondition> timeConditions;
    private TextView timeValueView;
    private LinearLayout timeOptionList;
    private ScrollView timeOptionScroll;
    

    public SpellingMatchTeamDialog() {
        super(1, false, true);
    }

    public static SpellingMatchTeamDialog newInstance() {
        return new SpellingMatchTeamDialog();
    }

    /**
     * Stores each condition as a Parcelable argument; onViewReady skips a null one, which leaves
     * that picker on its first option.
     */
    public static SpellingMatchTeamDialog newInstance(SpellingMatchCondition time, SpellingMatchCondition people) {
        SpellingMatchTeamDialog fragment = new SpellingMatchTeamDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARG_TARGET_TIME, time);
        args.putParcelable(ARG_TARGET_PEOPLE, people);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks that ViewUtils2.isFastClick flags.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        
        switch (v.getId()) {
            case R.id.textTimeValue:
                String option = timeValueView.getText().toString();
                // Before the list opens, rows whose text matches the current time value turn blue
                // and the rest turn grey; a second tap closes the list again.
                if (timeOptionScroll.getVisibility() == View.GONE) {
                    // show
                    for (int i = 0; i < timeOptionList.getChildCount(); i++) {
                        TextView optionView = (TextView) timeOptionList.getChildAt(i);
                        optionView.setTextColor(ContextCompat.getColor(getContext(), option.contentEquals(optionView.getText()) ? R.color.blue : R.color.grey_B0));
                    }
                    
                    timeOptionScroll.setVisibility(View.VISIBLE);
                }
                else {
                    timeOptionScroll.setVisibility(View.GONE);
                }
                break;
            case R.id.textPeopleValue:
                // Reuses the option variable declared in the time case, since all cases of a
                // switch share one scope.
                option = peopleValueView.getText().toString();
                // Same toggle and highlight as the time picker, applied to the people rows.
                if (peopleOptionScroll.getVisibility() == View.GONE) {
                    // show
                    for (int i = 0; i < peopleOptionList.getChildCount(); i++) {
                        TextView optionView = (TextView) peopleOptionList.getChildAt(i);
                        optionView.setTextColor(ContextCompat.getColor(getContext(), option.contentEquals(optionView.getText()) ? R.color.blue : R.color.grey_B0));
                    }

                    peopleOptionScroll.setVisibility(View.VISIBLE);
                }
                else {
                    peopleOptionScroll.setVisibility(View.GONE);
                }
                break;
            case R.id.ok:
                SpellingMatchCondition people = (SpellingMatchCondition) peopleValueView.getTag();
                SpellingMatchCondition time = (SpellingMatchCondition) timeValueView.getTag();
                // Passes time before people, the reverse of the order in which they are read here;
                // both values come from the value view tags.
                listener.onSpellingTeamMatch(1, time, people, SpellingPatternParam.TEAM);
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
            default:
                // Generated rows have no id and land here; the parent container shows which picker
                // was tapped, and only that picker's list is hidden.
                if (v.getParent() == peopleOptionList) {
                    TextView optionView = (TextView) v;
                    peopleValueView.setText(optionView.getText());
                    peopleValueView.setTag(optionView.getTag());
                    peopleOptionScroll.setVisibility(View.GONE);
                }
                else if (v.getParent() == timeOptionList) {
                    TextView optionView = (TextView) v;
                    timeValueView.setText(optionView.getText());
                    timeValueView.setTag(optionView.getTag());
                    timeOptionScroll.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_spelling_match_team;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the listener reference after the dialog is destroyed.
        listener = null;
    }

    @Override
    public EmptyContract.EmptyPresenter initPresenter() {
        return new EmptyPresenterImpl();
    }

    @Override
    public void onViewReady(Context context, final View v) {
        v.findViewById(R.id.ok).setOnClickListener(this);
        v.findViewById(R.id.cancel).setOnClickListener(this);
        SpellingPlayMethodListDto method = SpellingRoomManager.getInstance().findPlayMethod(SpellingPatternParam.TEAM);
        TextView subtitle = v.findViewById(R.id.subtitle);
        int price = method.startGameMsPrice;
        String s = String.format(Locale.CHINA, "开赛后需支付 %d墨石/每次", price);
        SpannableStringBuilder ss = new SpannableStringBuilder(s);
        // Offset 6 skips the six leading characters; for a price of 5 the colored text is "
        // 5墨石/每次".
        ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_ffb400)), 6, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subtitle.setText(ss);
        
        peopleValueView = v.findViewById(R.id.textPeopleValue);
        peopleValueView.setOnClickListener(this);
        peopleOptionList = v.findViewById(R.id.linearListPeople);
        peopleOptionScroll = v.findViewById(R.id.scrollOptionPeople);
        // Uses the same play type as the time list below and differs only in the second argument
        // passed to findMatchConditions.
        peopleConditions = SpellingRoomManager.getInstance().findMatchConditions(SpellingPatternParam.TEAM.getPlayType(), 3);

        timeValueView = v.findViewById(R.id.textTimeValue);
        timeValueView.setOnClickListener(this);
        timeOptionList = v.findViewById(R.id.linearListTime);
        timeOptionScroll = v.findViewById(R.id.scrollOptionTime);
        timeConditions = SpellingRoomManager.getInstance().findMatchConditions(SpellingPatternParam.TEAM.getPlayType(), 1);
        // Both lists must be built before the arguments are read, because building resets each
        // value view to its first option and would overwrite a preselection.
        addPeopleOptions();
        addTimeOptions();
        
        // Arguments exist only when the two-argument newInstance was used; a preselected
        // condition's description and object replace the default text and tag.
        if (getArguments() != null) {
            SpellingMatchCondition time = getArguments().getParcelable(ARG_TARGET_TIME);
            if (time != null) {
                timeValueView.setText(time.descibes);
                timeValueView.setTag(time);
            }
            SpellingMatchCondition people = getArguments().getParcelable(ARG_TARGET_PEOPLE);
            if (people != null) {
                peopleValueView.setText(people.descibes);
                peopleValueView.setTag(people);
            }
        }
    }

    public SpellingMatchTeamDialog setListener(SpellingMatchListener listener) {
        this.listener = listener;
        return this;
    }
    
    /**
     * Rebuilds the people rows, each full width at the DisplayUtils.dp30 height, tagged with its
     * condition and routed to onClick.
     */
    private void addPeopleOptions() {
        Context context = getContext();
        peopleOptionList.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp30);
        for (int i = 0; i < peopleConditions.size(); i++) {
            SpellingMatchCondition o = peopleConditions.get(i);
            TextView optionView = new TextView(context);
            optionView.setText(o.descibes);
            optionView.setGravity(Gravity.CENTER_VERTICAL);
            optionView.setTypeface(Typeface.DEFAULT_BOLD);
            optionView.setTag(o);
            optionView.setOnClickListener(this);
            peopleOptionList.addView(optionView, lp);
            
            // The first condition is the default; an empty list leaves the layout text and a null
            // tag.
            if (i == 0) {
                peopleValueView.setText(optionView.getText());
                peopleValueView.setTag(optionView.getTag());
            }
        }
    }

    /**
     * Mirrors addPeopleOptions for the time rows, defaulting to the first time condition.
     */
    private void addTimeOptions() {
        Context context = getContext();
        timeOptionList.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp30);
        for (int i = 0; i < timeConditions.size(); i++) {
            SpellingMatchCondition o = timeConditions.get(i);
            TextView optionView = new TextView(context);
            optionView.setText(o.descibes);
            optionView.setGravity(Gravity.CENTER_VERTICAL);
            optionView.setTypeface(Typeface.DEFAULT_BOLD);
            optionView.setTag(o);
            optionView.setOnClickListener(this);
            timeOptionList.addView(optionView, lp);

            if (i == 0) {
                timeValueView.setText(optionView.getText());
                timeValueView.setTag(optionView.getTag());
            }
        }
    }
}
