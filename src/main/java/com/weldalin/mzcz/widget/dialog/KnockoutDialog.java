/*
 * Tells a player knocked out of a spelling round how they finished. The user passed to newInstance
 * travels in the arguments, is read back in onCreate and is formatted into the subtitle with
 * colored spans in onViewReady. Each of the three buttons closes the dialog. The spelling button
 * first opens the room screen while a game is running, or shows a toast when it is not.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.doo.SpellingEventKnockout;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.Locale;

/**
 * 拼字淘汰提示框
 */
public class KnockoutDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Set only from the arguments; onViewReady reads its words and rank, so the dialog must be
     * built through newInstance.
     */
    private SpellingEventKnockout.User user;
    
    public static KnockoutDialog newInstance(SpellingEventKnockout.User user) {
        Bundle args = new Bundle();
        // Stored as Serializable in the arguments so the value is still available if the fragment
        // is recreated.
        args.putSerializable("knockout", user);
        KnockoutDialog fragment = new KnockoutDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public KnockoutDialog() {
        super(1, false, true);
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle arguments = getArguments();
        if (arguments != null) {
            user = (SpellingEventKnockout.User) arguments.getSerializable("knockout");
        }
    }
    
    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.spelling :
                if (SpellingController.getInstance().isStarted()
                        && SpellingController.getInstance().getGame().isRunning()) {
                    SpellingRoomManager.startRoomActivity(requireActivity(), 0);
                } else {
                    ToastUtils.show(requireContext(), "拼字已经结束");
                }
                break;
        }
        // Reached for every button, so cancel and ok only close the dialog.
        dismiss();
    }
    
    @Override
    public void onViewReady(Context context, View view) {
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.ok).setOnClickListener(this);
        view.findViewById(R.id.spelling).setOnClickListener(this);
    
        TextView subtitle = view.findViewById(R.id.subtitle);
        // With zero words, a fixed sentence is colored between indices 26 and 28: the count digit
        // sits at index 26 and the string is 28 characters long. Changing the wording means
        // changing these numbers.
        if (user.words == 0) {
            String text = "很遗憾，倒计时结束，您尚未码字，已被淘汰，最终字数 0字";
            ViewUtils2.setColorSpan(subtitle, text, Color.parseColor("#24C7C9"), 26, 28);
        } else {
            String text = String.format(Locale.CHINA, "很遗憾，倒计时结束，您处于末位\n最终名次：第%d名，字数 %d字", user.rank, user.words);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // The first span runs from just after the full-width colon to just past the first
            // "名，", so for rank 3 it colors "第3名". The second span starts after the first space
            // and covers the word count, such as "120字".
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB400")), text.indexOf("：") + 1, text.indexOf("名，") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#24C7C9")), text.indexOf(" ") + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            subtitle.setText(style);
        }
    }
    
    @Override
    public int getLayoutRes() {
        return R.layout.dialog_knockout;
    }
}
