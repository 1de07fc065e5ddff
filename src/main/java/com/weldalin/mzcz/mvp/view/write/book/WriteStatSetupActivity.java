/*
 * Lets the user choose whether writing statistics count every character type or only Chinese
 * characters. Tapping an option asks the presenter to change the mode. When the reply has no
 * error, the selection is read again from the stored app setup and RESULT_OK is set for the
 * caller. The two texts' selected state is refreshed from the stored mode at creation and after
 * each successful change.
 */
package com.weldalin.mzcz.mvp.view.write.book;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sellarel.fdroid.mvp.FDFragment;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.mvp.model.biz.SetupRepository;
import com.weldalin.mzcz.backup.filebackup.WriteStatModeContract;
import com.weldalin.mzcz.backup.filebackup.WriteStatModePresenterImpl;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 字数统计模式配置
 */
public class WriteStatSetupActivity extends BaseActivity<WriteStatModeContract.WriteStatModeView,
        WriteStatModeContract.WriteStatModePresenter,
        Object>
        implements WriteStatModeContract.WriteStatModeView, View.OnClickListener {

    private TextView normalText;
    private TextView zhText;

    @Override
    protected WriteStatModeContract.WriteStatModePresenter initPresenter() {
        return new WriteStatModePresenterImpl();
    }

    /**
     * Started from a fragment, so the result goes to that fragment's onActivityResult under
     * requestCode.
     */
    public static void start(FDFragment lifecycleView, int requestCode) {
        Intent intent = new Intent(lifecycleView.requireActivity(), WriteStatSetupActivity.class);
        lifecycleView.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_stat_setup);
        // Sets the initial selection from the stored mode once the layout is in place.
        updateStatTypeSelection();
    }

    @Override
    protected void initViews() {
        normalText = findViewById(R.id.normal);
        normalText.setOnClickListener(this);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("统计中文字符与非中文字符（标点.英文.数字）");
        // The label has 22 characters; the span from index 12 to 22 covers the bracketed tail,
        // which is drawn at 80% size and, on the next line, in grey.
        stringBuilder.setSpan(new RelativeSizeSpan(0.8f), 12, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 大小
        stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.grey_B0)), 12, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 着色
        normalText.setText(stringBuilder);
        zhText = findViewById(R.id.zh);
        zhText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        if (v == normalText) {
            // These mode strings must match the case labels in updateStatTypeSelection, or a
            // stored mode will highlight neither option.
            presenter.changeWriteStatMode("All_Type_Character");
        } else if (v == zhText) {
            presenter.changeWriteStatMode("Only_Chinese");
        }
    }

    @Override
    public void updateWriteStatMode(String errorMessage) {
        // On error the selection stays as it was and no result is set.
        if (showError(errorMessage)) {
            return;
        }
        updateStatTypeSelection();
        setResult(RESULT_OK);
    }

    private void updateStatTypeSelection() {
        // Any stored value other than the two known modes leaves both options as they were.
        switch (SetupRepository.loadAppSetup().writeStatisticsType) {
            case "All_Type_Character":
                normalText.setSelected(true);
                zhText.setSelected(false);
                break;
            case "Only_Chinese":
                normalText.setSelected(false);
                zhText.setSelected(true);
                break;
        }
    }
}
