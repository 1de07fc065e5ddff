/*
 * Edits the signature text and returns it to the caller. The current signature arrives in the SIGN
 * extra and fills signEdit. TextLengthTipsView watches the field and enables save only while its
 * length is valid. A listener also removes any newline beyond MAX_LINES. Tapping save puts the
 * text back under SIGN with RESULT_OK and closes the screen.
 */
package com.weldalin.mzcz.mvp.view.community.self.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.TitleBar;

/**
 * <p/>
 * Comments：个人设置-个性签名
 */
public class ProfileSignActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The highest number of newline characters allowed, which gives at most six lines.
     */
    private static final int MAX_LINES = 5;
    public static final String SIGN = "SIGN";

    private TitleBar titleBar;
    private TextLengthTipsView lengthTipsView;
    private EditText signEdit;
    private TextView saveView;

    public static void start(Activity activity, int requestCode, String sign) {
        activity.startActivityForResult(new Intent(activity, ProfileSignActivity.class).putExtra(SIGN, sign), requestCode);
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titleBar);
        lengthTipsView = findViewById(R.id.textLengthTips);
        signEdit = findViewById(R.id.sign);

        titleBar.setTitleText("编辑签名");
        saveView = (TextView) titleBar.setRightText("保存");
        saveView.setOnClickListener(this);

        // 换行不超过五个
        lengthTipsView.bind(signEdit, 30, new TextLengthTipsView.LengthValidListener() {
            @Override
            public void onLengthChange() {
                super.onLengthChange();
                String text = signEdit.getText().toString();
                if (StringUtils2.countOccurrences(text, "\n") > MAX_LINES) {
                    // Drops the newline just before the cursor (or the last newline), then puts
                    // the cursor back where that newline was.
                    int cursor = signEdit.getSelectionStart();
                    // For example, with six newlines and the cursor right after one at index 12,
                    // index is 12. That newline is cut out of the text and the cursor is placed at
                    // 12.
                    int index = cursor > 0 && text.charAt(cursor - 1) == '\n' ? cursor - 1 : text.lastIndexOf('\n');
                    text = text.substring(0, index) + text.substring(index + 1);
                    signEdit.setText(text);
                    signEdit.setSelection(Math.min(index, signEdit.getText().length()));
                }
            }

            @Override
            public void onLengthValid(boolean lengthValid) {
                // The save button follows the tips view's length check.
                saveView.setEnabled(lengthValid);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (ViewUtils2.isFastClick(view)) return;

        if (view.getId() == R.id.titleRight) {
            String sign = signEdit.getText().toString();
            // Reuses the starting intent, so the SIGN extra is overwritten with the edited text.
            setResult(RESULT_OK, getIntent().putExtra(SIGN, sign));
            // The result is set before the back-press so it is the one returned when the screen
            // closes.
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_sign);

        String sign = getIntent().getStringExtra(SIGN);
        // A missing extra gives null, and the field is left empty.
        signEdit.setText(sign);
    }

    @Override
    protected NetworkBasePresenter initPresenter() {
        return null;
    }

}
