/*
 * Shows an introduction screen that the user can leave only by ticking two consent rows and
 * pressing the agree button. start() launches it for a result with an IntroduceSync payload, and
 * onCreate reads that payload back from the same "IntroduceSync" extra. initViews fills in the
 * texts and inserts one image view per image entry. Each row tap flips that row's selected state
 * and recomputes the agree button. Agreeing stores true under "function_introduce", returns
 * RESULT_OK and finishes.
 */
package com.weldalin.mzcz.mvp.view.homepage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.fdroid.mvp.LifecycleView;
import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.mvp.model.biz.IntroduceSync;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.DrawableCreator;
import com.weldalin.mzcz.utils.GlideImageLoader2;

import java.util.List;

public class FunctionIntroduceActivity extends BaseActivity implements View.OnClickListener {
    private ViewGroup container;
    private TextView syncToggle;
    private TextView functionToggle;
    private TextView agreeButton;
    private IntroduceSync introduceSync;

    /**
     * Back is swallowed, so the caller receives a result only through confirmAndFinish.
     */
    @Override
    public void onBackPressed() {
        // 禁止返回
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar colour field is assigned before super.onCreate, so it is already in place
        // while the base class's onCreate runs.
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);
        // The payload must be present: initViews dereferences introduceSync for every text and for
        // the image list without a null check.
        introduceSync = (IntroduceSync) getIntent().getSerializableExtra("IntroduceSync");
        setContentView(R.layout.activity_function_introduce, -1);
    }

    @Override
    protected FDPresenter initPresenter() {
        return null;
    }

    @Override
    protected void initViews() {
        container = findViewById(R.id.container);
        // 同步说明
        {
            // Depends on layout order: the container's second child is the sync description text.
            TextView textView = (TextView) container.getChildAt(1);
            textView.setText(introduceSync.syncInfo);
        }
        // 同步勾选
        {
            ViewGroup viewGroup = container.findViewById(R.id.syncSelect);
            viewGroup.setOnClickListener(this);
            // In both consent rows, child 0 is the toggle whose selected state records consent and
            // child 1 is its label.
            syncToggle = (TextView) viewGroup.getChildAt(0);
            TextView textView = (TextView) viewGroup.getChildAt(1);
            textView.setText(introduceSync.syncAgree);
        }
        // 功能勾选
        {
            ViewGroup viewGroup = container.findViewById(R.id.functionSelect);
            viewGroup.setOnClickListener(this);
            functionToggle = (TextView) viewGroup.getChildAt(0);
            TextView textView = (TextView) viewGroup.getChildAt(1);
            textView.setText(introduceSync.functionAgree);
        }
        agreeButton = container.findViewById(R.id.agree);
        agreeButton.setOnClickListener(this);
        // Runs only after both toggles are bound, because it reads their selected state.
        updateAgreeButton();
        // 功能页
        {
            List<String> data = CollectionUtils.splitToList(introduceSync.functionImages, "");
            // Walking the list backwards while always inserting at index 3 leaves the images in
            // list order from position 3: for A, B, C, C goes in first, then B pushes it down,
            // then A, giving A, B, C.
            for (int i = data.size() - 1; i >= 0; i--) {
                String image = data.get(i);
                ImageView imageView = new ImageView(this);
                imageView.setAdjustViewBounds(true);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; together with adjustViewBounds,
                // each image fills the width and takes its height from its aspect ratio.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                container.addView(imageView, 3);
                GlideImageLoader2.loadImage(this, imageView, image);
            }
        }
    }

    private void updateAgreeButton() {
        // The button is enabled only when both toggles are selected. Its rounded 22dp background
        // is rebuilt on every call, with the colour chosen by that state.
        boolean enabled = syncToggle.isSelected() && functionToggle.isSelected();
        agreeButton.setEnabled(enabled);

        final DrawableCreator.DrawableBuilder builder = new DrawableCreator.DrawableBuilder()
                .setCornerRadius(DisplayUtils.dpToPx(22.0F))
                .setSolidColor(Color.parseColor(enabled ? "" : ""));
        agreeButton.setBackground(builder.build());
    }

    @Override
    public void onClick(View v) {
        // The whole row containers are the click targets, so a tap anywhere in a row toggles that
        // row.
        switch (v.getId()) {
            case R.id.agree:
                confirmAndFinish();
                break;
            case R.id.syncSelect:
                syncToggle.setSelected(!syncToggle.isSelected());
                updateAgreeButton();
                break;
            case R.id.functionSelect:
                functionToggle.setSelected(!functionToggle.isSelected());
                updateAgreeButton();
                break;
        }
    }

    private void confirmAndFinish() {
        // The flag is written before the result is set and the screen closes.
        MMKVHelper.put("function_introduce", true);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The requestCode goes to the LifecycleView's startActivityForResult and comes back with
     * RESULT_OK once the user agrees.
     */
    public static void start(LifecycleView lifecycleView, int requestCode, IntroduceSync data) {
        Intent intent = new Intent(lifecycleView.getContext(), FunctionIntroduceActivity.class)
                .putExtra("IntroduceSync", data);
        lifecycleView.startActivityForResult(intent, requestCode);
    }
}
