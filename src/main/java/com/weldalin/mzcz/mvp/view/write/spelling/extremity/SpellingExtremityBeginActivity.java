/*
 * Pre-start screen of an extremity-mode game: it shows the room's target condition, the own team
 * and, when notifyUrgePlay() is true, the opposing team, then displays countdown seconds until the
 * game aborts or moves on. All data comes from the ExtremityRoom held by SpellingController. The
 * activity supplies avatar views to both StackLayouts as their ImageCreator and ImageLoader, and
 * it registers a listener in onCreate that onDestroy removes.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.extremity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDto;
import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.lib.spelling.SpellingActivity;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.extremity.EmptySpellingListener;
import com.weldalin.mzcz.lib.spelling.extremity.ExtremityRoom;
import com.weldalin.mzcz.lib.spelling.regular.RegularSpellingListener;
import com.weldalin.mzcz.utils.DrawableCreator;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.widget.StackLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Description: 极限模式开始界面
 */
public class SpellingExtremityBeginActivity extends BaseActivity implements SpellingActivity, StackLayout.ImageLoader, StackLayout.ImageCreator {

    /**
     * The current game from SpellingController, read once in onCreate and used by the layout
     * choice, initViews and onCreateImageView.
     */
    private ExtremityRoom spellingController;
    /**
     * Kept so onDestroy can remove the same listener instance.
     */
    private RegularSpellingListener spellingListener;
    private TextView countdownText;

    public static void start(FDActivity activity) {
        activity.startActivity(new Intent(activity,  SpellingExtremityBeginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarDarkMode = false;
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);
        // The cast requires the current game to be an ExtremityRoom, and the game is fetched
        // before setContentView because the layout choice depends on it.
        spellingController = (ExtremityRoom) SpellingController.getInstance().getGame();
        // isSurvival picks the layout: survival when true, PK otherwise.
        // onCreateImageView uses the same flag for avatar size.
        setContentView(spellingController.isSurvival() ? R.layout.activity_spelling_extremity_begin_survival : R.layout.activity_spelling_extremity_begin_pk);
        // Only two callbacks are overridden: an abort closes the screen, and each countdown tick
        // writes its seconds into countdownText.
        spellingController.addListener(spellingListener = new EmptySpellingListener() {
            @Override
            public void onSpellingAbort(int code, String msg) {
                finish();
            }

            @Override
            public void onSpellingCountdown(int second) {
                countdownText.setText(String.valueOf(second));
            }
        });
    }

    @Override
    protected void initViews() {
        // 模式
        TextView modeText = findViewById(R.id.mode);
        // The room's condition label fills the target line.
        modeText.setText(String.format(Locale.CHINA, "目标：%s", spellingController.getConditionLabel()));
        // 队伍信息
        GlideImageLoader2.loadRounded(this, (ImageView)findViewById(R.id.avatar), spellingController.getOwnTeam().teamImg, DisplayUtils.dp3);
        // 队名
        TextView nameText = findViewById(R.id.name);
        nameText.setText(spellingController.getOwnTeam().teamName);
        // 成员头像
        StackLayout stack = findViewById(R.id.stack);
        stack.setParallax(15);
        stack.setImageCreater(this);
        stack.setImageLoader(this);
        // 5 is only the initial capacity, so any number of players fits.
        List<String> imageList = new ArrayList<>(5);
        for (Player player : spellingController.getPlayers()) {
            imageList.add(player.avatar);
        }
        // Reversed so the last player returned by getPlayers is handed to the stack first.
        Collections.reverse(imageList);
        stack.setPictures(imageList);
        // The opponent section is only filled when notifyUrgePlay() is true; its image, name and
        // member avatars come from the team that notifyFinish() returns, and otherwise those views
        // keep their layout defaults.
        if (spellingController.notifyUrgePlay()) {
            findViewById(R.id.targetWrapper)
                    .setBackground(new DrawableCreator.DrawableBuilder()
                            .setShape(DrawableCreator.Shape.Rectangle)
                            .setSolidColor(Color.parseColor("#19FFFFFF"))
                            .setCornersRadius(DisplayUtils.dp4)
                            .build());
            // 对手信息
            GlideImageLoader2.loadRounded(this, (ImageView)findViewById(R.id.targetAvatar), spellingController.notifyFinish().teamImg, DisplayUtils.dp3);
            // 队名
            TextView targetNameText = findViewById(R.id.targetName);
            targetNameText.setText(spellingController.notifyFinish().teamName);
            // 成员头像
            StackLayout targetStack = findViewById(R.id.targetStack);
            targetStack.setParallax(15);
            targetStack.setImageCreater(this);
            targetStack.setImageLoader(this);
            List<String> targetImageList = new ArrayList<>(5);
            for (SpellingRoomDto.MemberInfo info : spellingController.notifyFinish().members) {
                targetImageList.add(info.imageUrl);
            }
            Collections.reverse(targetImageList);
            targetStack.setPictures(targetImageList);

        }
        // 倒数计时
        countdownText = findViewById(R.id.countdown);
    }

    /**
     * Back presses are ignored, so the screen closes only through the abort callback.
     */
    @Override
    public void onBackPressed() {
        // disable
    }

    @Override
    public ImageView onCreateImageView(Context context) {
        // Avatars are 33dp in survival mode and 26dp in PK mode.
        int size = DisplayUtils.dpToPx(spellingController.isSurvival() ? 33.0F : 26.0F);
        ImageView imageView = new ImageView(mContext);
        // The white circle background plus 1dp padding leaves a white ring around the
        // circle-cropped image from onLoadImage.
        imageView.setBackgroundResource(R.drawable.shape_circle_white);
        imageView.setLayoutParams(new ViewGroup.MarginLayoutParams(size, size));
        int padding = DisplayUtils.dp1;
        imageView.setPadding(padding, padding, padding, padding);
        return imageView;
    }

    @Override
    protected void onDestroy() {
        // Removing the listener stops the game from calling into this activity after it is
        // destroyed.
        super.onDestroy();
        // 移除监听
        if (spellingListener != null) {
            spellingController.removeListener(spellingListener);
        }
    }

    @Override
    protected com.sellarel.fdroid.mvp.FDPresenter initPresenter() {
        // No presenter is used; every value comes from the game object.
        return null;
    }

    @Override
    public void onLoadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).circleCrop().into(imageView);
    }
}
