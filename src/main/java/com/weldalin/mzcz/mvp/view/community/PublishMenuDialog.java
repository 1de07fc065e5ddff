/*
 * Shows a centred dialog that the user cannot cancel, holding a circular menu of four publish
 * actions over a blurred image of the activity window. The menu reports choices through
 * PublishMenuListener, and item indices follow the order in which addMenuItem is called. close
 * dismisses both this dialog and the Dismissible host found on attach. The draft area opens the
 * article home and then closes.
 */
package com.weldalin.mzcz.mvp.view.community;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.mvp.view.community.homepage.Dismissible;
import com.weldalin.mzcz.mvp.view.community.post.CommunityPostActivity;
import com.weldalin.mzcz.mvp.view.write.article.ArticleHomeActivity;
import com.weldalin.mzcz.mvp.view.write.article.write.WriteArticleActivity;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.circlemenu.CircleMenu;
import com.weldalin.mzcz.widget.BlurringView;
import com.weldalin.mzcz.widget.dialog2.ImmersiveDialogFragment;

/**
 * 发布菜单
 */
public class PublishMenuDialog extends ImmersiveDialogFragment implements View.OnClickListener, PublishMenuListener {
    /**
     * Owner that is closed together with the dialog; it is null when neither the activity nor the
     * parent fragment is Dismissible.
     */
    private Dismissible host;
    
    public PublishMenuDialog() {
        super(Gravity.CENTER, true, false);
        fixedWidth = -1;
        // Back presses and outside touches do not dismiss this dialog.
        setCancelable(false);
    }
    
    public static PublishMenuDialog newInstance() {
        return new PublishMenuDialog();
    }
    
    @Override
    public int getTheme() {
        return R.style.BaseDialog_Floating;
    }
    
    @Override
    public int getLayoutRes() {
        return R.layout.dialog_dynamic_menu;
    }
    
    @Override
    public void onViewReady(Context context, View view) {
        RelativeLayout displayLayout = view.findViewById(R.id.relativeOpenMenu);
        CircleMenu circleMenu = new CircleMenu();
        view.findViewById(R.id.relativeDraft).setOnClickListener(this);
        circleMenu.init(getContext(), displayLayout, this);
        
        // This order fixes the indices 0–3 that onMenuItemClick switches on.
        circleMenu.addMenuItem(R.drawable.pic_send_dynamic, "发动态");
        circleMenu.addMenuItem(R.drawable.pic_send_voice, "发语音");
        circleMenu.addMenuItem(R.drawable.pic_send_photo, "传相册");
        circleMenu.addMenuItem(R.drawable.pic_send_article, "发短文");
        ImageView addMainButton = circleMenu.addMainButton(R.drawable.pic_cancel_dynamic);
        // 稍后自动点击主按钮以展开菜单
        addMainButton.postDelayed(addMainButton::callOnClick, 20);
        
        BlurringView blurringView = view.findViewById(R.id.blurringView);
        // Blurs the activity's decor view, which is the screen behind the dialog.
        blurringView.setBlurredView(requireActivity().getWindow().getDecorView(), Color.WHITE);
        blurringView.invalidate();
    }
    
    @Override
    public void close() {
        // Dismisses the dialog first and then the host, so the screen or fragment that opened it
        // closes too.
        dismiss();
        if (host != null) {
            host.dismiss();
        }
    }
    
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment fragment = getParentFragment();
        // The activity is checked first, so it wins when both it and the parent fragment are
        // Dismissible.
        if (context instanceof Dismissible) {
            host = ((Dismissible) context);
        } else if (fragment instanceof Dismissible) {
            host = ((Dismissible) fragment);
        }
    }
    
    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        ArticleHomeActivity.start(getContext());
        close();
    }
    
    @Override
    public void onMenuItemClick(Context context, int index) {
        // Indices match the addMenuItem order, and any other index does nothing; unlike the draft
        // area, these choices do not call close here.
        switch (index) {
            case 0:
                CommunityPostActivity.start(context);
                break;
            case 1:
                CommunityPostActivity.start(context, 30);
                break;
            case 2:
                CommunityPostActivity.start(context, 10);
                break;
            case 3:
                WriteArticleActivity.start(context);
                break;
        }
    }
}
