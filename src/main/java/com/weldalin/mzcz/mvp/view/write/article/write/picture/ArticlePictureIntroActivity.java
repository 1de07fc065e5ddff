/*
 * Lets the user edit the caption of one picture. The caller sends the picture in and gets it back
 * with the new caption as the activity result. The picture passed to start is read in onCreate and
 * kept in a field. initViews then shows its caption and limits the text to 20 characters. The
 * title bar's confirm action copies the text back into that same object and returns it.
 */
package com.weldalin.mzcz.mvp.view.write.article.write.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.doo.EditorPicture;
import com.weldalin.mzcz.presenter.article.writer.empty.EmptyContract;
import com.weldalin.mzcz.presenter.article.writer.empty.EmptyPresenterImpl;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.TitleBar;

/**
 * description: 配图介绍
 * 1.限制20个字符
 */
public class ArticlePictureIntroActivity extends BaseActivity implements EmptyContract.EmptyView, View.OnClickListener {
    /**
     * Intent key used both for the picture passed in and for the edited picture sent back to the
     * caller.
     */
    public static final String EXTRA_PICTURE = "EXTRA_PICTURE";
    private EditorPicture picture;
    private TextView descView;

    public static void start(Activity context, int requestCode, EditorPicture picture) {
        context.startActivityForResult(new Intent(context, ArticlePictureIntroActivity.class)
                .putExtra(EXTRA_PICTURE, picture), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity closes before setContentView when no picture was passed, so nothing else
        // runs against a null picture.
        picture = getIntent().getParcelableExtra(EXTRA_PICTURE);
        if (picture == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_article_picture_intro);
    }

    @Override
    protected EmptyContract.EmptyPresenter initPresenter() {
        return new EmptyPresenterImpl();
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        TextView confirmButton = (TextView) titleBar.addRightText("确定");
        confirmButton.setOnClickListener(this);

        TextLengthTipsView textLengthTips = findViewById(R.id.textLengthTips);
        descView = findViewById(R.id.desc);
        descView.setText(picture.desc);
        // The confirm button's enabled state follows the length check, so a caption over 20
        // characters cannot be confirmed.
        textLengthTips.bind(descView, 20, new TextLengthTipsView.LengthValidListener() {
            @Override
            public void onLengthValid(boolean valid) {
                confirmButton.setEnabled(valid);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps are dropped so the result is not set and the screen is not closed
        // twice.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.titleRight:
                picture.desc = descView.getText().toString();
                // The launching intent is reused as the result, with the edited picture put back
                // under the same key.
                setResult(RESULT_OK, getIntent().putExtra(EXTRA_PICTURE, picture));
                // Closing through onBackPressed keeps any back handling the base class has.
                onBackPressed();
                break;
        }
    }
}
