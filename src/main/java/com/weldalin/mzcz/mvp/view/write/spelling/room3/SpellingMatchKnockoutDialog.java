/*
 * Shows a knockout-match setup dialog. onViewReady puts the knockout play method's start price
 * into a colored subtitle, loads the match conditions from SpellingRoomManager and builds one
 * clickable row per condition inside a hidden scroll list. Tapping the value view opens or closes
 * that list, tapping a row copies its text and condition tag into the value view, and confirming
 * passes the tagged condition to the listener with SpellingPatternParam.KNOCKOUT. The value view's
 * tag is the selection state shared by these steps, so onViewReady must run before any click.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.room3;

import android.content.Context;
import android.graphics.Typeface;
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
 * Description: 淘汰赛弹窗
 */
public class SpellingMatchKnockoutDialog extends BaseDialog<EmptyContract.EmptyView, EmptyContract.EmptyPresenter, Object> implements View.OnClickListener, EmptyContract.EmptyView {
    
    /**
     * Receives the chosen condition on confirm; it is set through setListener and cleared in
     * onDestroy.
     */
    private SpellingMatchListener listener;
    private LinearLayout optionList;
    private TextView valueView;
    private ScrollView optionScroll;
    /**
     * Filled in onViewReady; each entry becomes one row in optionList, and the first entry is the
     * default pick.
     */
    private List<SpellingMatchCondition> conditions;
    

    public SpellingMatchKnockoutDialog() {
        super(1, false, true);
    }

    public static SpellingMatchKnockoutDialog newInstance() {
        return new SpellingMatchKnockoutDialog();
    }

    @Override
    public void onClick(View v) {
        // Drops clicks that ViewUtils2.isFastClick flags, before any branch runs.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        
        switch (v.getId()) {
            case R.id.value:
                String option = valueView.getText().toString();
                // Before the list opens, every row is recolored: rows whose text equals the
                // current value text turn blue and the rest turn grey, so rows sharing one
                // description would all turn blue.
                if (optionScroll.getVisibility() == View.GONE) {
                    // show
                    for (int i = 0; i < optionList.getChildCount(); i++) {
                        TextView optionView = (TextView) optionList.getChildAt(i);
                        optionView.setTextColor(ContextCompat.getColor(getContext(), option.contentEquals(optionView.getText()) ? R.color.blue : R.color.grey_B0));
                    }

                    optionScroll.setVisibility(View.VISIBLE);
                }
                else {
                    optionScroll.setVisibility(View.GONE);
                }
                break;
            case R.id.ok:
                // The selected condition comes from the tag, not the shown text; addOptions or a
                // row click sets it.
                SpellingMatchCondition condition = (SpellingMatchCondition) valueView.getTag();
                listener.onSpellingMatch(3, condition, SpellingPatternParam.KNOCKOUT);
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
            default:
                // Rows built in addOptions have no id, so their clicks reach this branch; the
                // parent check keeps other id-less views from being treated as options.
                if (v.getParent() == optionList) {
                    TextView optionView = (TextView) v;
                    valueView.setText(optionView.getText());
                    valueView.setTag(optionView.getTag());
                    optionScroll.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_spelling_match_weed_out;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the listener reference once the dialog is destroyed.
        listener = null;
    }

    @Override
    public EmptyContract.EmptyPresenter initPresenter() {
        return new EmptyPresenterImpl();
    }

    @Override
    public void onViewReady(Context context, View v) {
        v.findViewById(R.id.cancel).setOnClickListener(this);
        TextView subtitle = v.findViewById(R.id.subtitle);
        SpellingPlayMethodListDto method = SpellingRoomManager.getInstance().findPlayMethod(SpellingPatternParam.KNOCKOUT);
        int price = method.startGameMsPrice;
        String s = String.format(Locale.CHINA, "开赛后需支付 %d墨石/每次", price);
        SpannableStringBuilder ss = new SpannableStringBuilder(s);
        // Index 6 is just past the six leading characters, so the span colors the space, price and
        // unit; with a price of 20 the colored part is " 20墨石/每次".
        ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_ffb400)), 6, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subtitle.setText(ss);
        valueView = v.findViewById(R.id.value);
        valueView.setOnClickListener(this);
        optionList = v.findViewById(R.id.valueList);
        optionScroll = v.findViewById(R.id.scrollOption);
        v.findViewById(R.id.ok).setOnClickListener(this);
        // Must be loaded before addOptions runs, because addOptions iterates this list.
        conditions = SpellingRoomManager.getInstance().findMatchConditions(SpellingPatternParam.KNOCKOUT.getPlayType(), 3);

        addOptions();
    }

    public SpellingMatchKnockoutDialog setListener(SpellingMatchListener listener) {
        this.listener = listener;
        return this;
    }
    
    /**
     * Rebuilds the rows from scratch, each full width at the DisplayUtils.dp30 height, tagged with
     * its condition and routed to onClick.
     */
    private void addOptions() {
        Context context = getContext();
        optionList.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp30);
        for (int i = 0; i < conditions.size(); i++) {
            SpellingMatchCondition o = conditions.get(i);
            TextView optionView = new TextView(context);
            optionView.setText(o.descibes);
            optionView.setGravity(Gravity.CENTER_VERTICAL);
            optionView.setTypeface(Typeface.DEFAULT_BOLD);
            optionView.setTag(o);
            optionView.setOnClickListener(this);
            optionList.addView(optionView, lp);

            // The first condition becomes the default selection; with an empty list no row is
            // added, and the value view keeps its layout text and a null tag.
            if (i == 0) {
                valueView.setText(optionView.getText());
                valueView.setTag(optionView.getTag());
            }
        }
    }
}
