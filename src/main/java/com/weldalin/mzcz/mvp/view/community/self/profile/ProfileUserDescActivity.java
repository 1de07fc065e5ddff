/*
 * Lets the user edit a profile description that arrives in the DESC extra, and returns the saved
 * text to the calling fragment. The length widget turns the save text on or off. A change listener
 * trims extra line breaks. Tapping save stores the input in desc and passes it to the presenter.
 * The presenter replies through changeUserDescriptionResult, which returns that same desc as the
 * result and closes the screen.
 */
package com.weldalin.mzcz.mvp.view.community.self.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.circle.UserDescriptionContract;
import com.weldalin.mzcz.circle.UserDescriptionPresenter;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.TitleBar;

/**
 * 修改简介
 */
public class ProfileUserDescActivity extends BaseActivity<UserDescriptionContract.UserDescriptionContractView, UserDescriptionContract.UserDescriptionContractPresenter, Object>
        implements UserDescriptionContract.UserDescriptionContractView, View.OnClickListener {
    public static final String DESC = "DESC";
    private static final int maxLines = 4;

    private EditText descInput;
    private TextView saveView;
    private String desc;

    /**
     * Starting from a fragment sends the result to that fragment under the given request code, and
     * desc fills the input.
     */
    public static void start(Fragment activity, int requestCode, String desc) {
        activity.startActivityForResult(new Intent(activity.getContext(), ProfileUserDescActivity.class)
                        .putExtra(DESC, desc),
                requestCode);
    }
    @Override
    public void changeUserDescriptionResult(String error) {
        // When showError returns true the method stops here, so the screen stays open and no
        // result is set.
        if(showError(error)){ return ;}
        // Returns desc as it was captured at the click, not the current input, so edits made while
        // waiting for the reply are not sent back.
        setResult(RESULT_OK,getIntent().putExtra(DESC, desc));
        finish();
    }
    @Override
    protected void initViews() {
        TitleBar bar = findViewById(R.id.titleBar);
        bar.showBack();

        // 字数提示
        TextLengthTipsView textLengthTipsView = findViewById(R.id.textLengthTips);
        descInput = findViewById(R.id.editDesc);
        // 保存按钮
        saveView = (TextView) bar.addRightText("保存");
        saveView.setOnClickListener(this);

        // The widget gets a limit of 150. Its validity callback is the only place in the shown
        // code that enables or disables save.
        textLengthTipsView.bind(descInput, 150, new TextLengthTipsView.LengthValidListener() {
            @Override
            public void onLengthValid(boolean valid) {
                saveView.setEnabled(valid);
            }

            @Override
            public void onLengthChange() {
                super.onLengthChange();
                // 最大行数限制
                String content = descInput.getText().toString();
                int count = StringUtils2.countOccurrences(content, "\n");
                // A trim starts once there are five or more breaks, and one break is removed each
                // time this runs.
                if (count > maxLines) {
                    // 裁剪
                    int cursor = descInput.getSelectionStart();
                    // This removes the nearest break before the cursor, or the last break when the
                    // cursor is at 0 or no break lies before it. For example, in a\nb\nc\nd\ne\nf
                    // with the cursor at 10, index is 9 and the text becomes a\nb\nc\nd\nef.
                    int index = cursor > 0 ? content.lastIndexOf('\n', cursor - 1) : -1;
                    if (index < 0) {
                        index = content.lastIndexOf('\n');
                    }
                    content = content.substring(0, index) + content.substring(index + 1);
                    descInput.setText(content);
                    // setText resets the cursor, so move it back to where the break was removed.
                    descInput.setSelection(Math.min(index, descInput.getText().length()));
                }
            }
        });

        // This local desc shadows the field, so the field stays unset until save is tapped.
        String desc = getIntent().getStringExtra(DESC);
        descInput.setText(desc);
    }

    @Override
    public void onClick(View v) {
        // When isFastClick reports true the tap is dropped, so rapid taps do not send several
        // change requests.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            // Only saveView registers this activity as its click listener.
            case R.id.titleRight:
                desc = descInput.getText().toString();
                presenter.changeDescription(desc);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_desc);
    }

    @Override
    protected UserDescriptionPresenter initPresenter() {
        return new UserDescriptionPresenter();
    }


}
