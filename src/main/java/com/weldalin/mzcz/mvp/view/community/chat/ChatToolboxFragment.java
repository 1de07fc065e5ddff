/*
 * Builds the single-chat toolbox, a four-column grid of five actions: picture, shot, card, red
 * packet and gift. Taps go to a ChatActionListener that onAttach looks up. initView fills
 * optionList and hands it to a MultiTypeListAdapter. Its MenuBinder reports each tap back to
 * onItemClick with an adapter position, and that position indexes optionList again. onItemClick
 * turns the tapped label into an action code. For the red packet it checks hasLevel and then
 * real-name certification before calling the listener. onDestroy releases the listener, and any
 * tap after that is ignored.
 */
package com.weldalin.mzcz.mvp.view.community.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
import com.weldalin.mzcz.chat.presenter.PlaceholderContract;
import com.weldalin.mzcz.chat.presenter.PlaceholderPresenter;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.mvp.view.community.chat.binder.MenuBinder;
import com.weldalin.mzcz.mvp.view.community.self.certification.CertificationActivity;
import com.weldalin.mzcz.utils.ChineseNumberUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.WebRouter;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.weldalin.mzcz.widget.dialog.SimpleAlertDialog;

import java.util.ArrayList;

public class ChatToolboxFragment extends BaseBannerFragment<PlaceholderContract.ChatToolboxView, PlaceholderContract.ChatToolboxPresenter, Object> implements PlaceholderContract.ChatToolboxView, View.OnClickListener, SimpleItemClickListener {

    /**
     * Same list the adapter displays; onItemClick reads it by adapter position, so its order must
     * match what was given to replaceItems.
     */
    private ArrayList<SimpleOptionVo> optionList;
    private ChatActionListener chatToolboxListener;
    /**
     * Becomes true when the session level parses to 3 or more, e.g. 3 sets it and 2 leaves it
     * false; it is set only in initView and read again when the red packet is tapped.
     */
    private boolean hasLevel;

    public static ChatToolboxFragment newInstance() {
        return new ChatToolboxFragment();
    }

    @Override
    protected String getTitle() {
        return "单聊-工具箱";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_single_chat_kit;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        RecyclerView toolbox = view.findViewById(R.id.recyclerChatMenu);
        toolbox.setLayoutManager(new GridLayoutManager(getContext(), 4));
        MultiTypeListAdapter adapter = new MultiTypeListAdapter(new ArrayList<>());
        optionList = new ArrayList<>(5);

        optionList.add(new SimpleOptionVo("图片", R.drawable.icon_chat_kit_picture));
        optionList.add(new SimpleOptionVo("拍摄", R.drawable.icon_chat_kit_photo));
        optionList.add(new SimpleOptionVo("名片", R.drawable.icon_chat_kit_card));

        /**
         * 等级
         */
        int sessionLevelInt = ChineseNumberUtils.parseInt(SessionManager.getSelf().level);

        if (sessionLevelInt >= 3) {
            hasLevel = true;
        }
        /**
         * 会员
         */
        boolean isVip = SessionManager.getSelf().isVip();

        String name = "红包";
        // The red packet entry is relabelled only when the user has neither level 3 nor
        // membership; onItemClick keys on these exact label strings, so changing one here means
        // changing its case there too.
        if (!hasLevel && !isVip) {
            name = "Lv.03解锁";
        }
        optionList.add(new SimpleOptionVo(name, R.drawable.icon_red_pocket));
        optionList.add(new SimpleOptionVo("礼物", R.drawable.icon_chat_present));

        // MenuBinder calls back into this fragment's onItemClick, which ties grid taps to the
        // dispatch below.
        adapter.register(SimpleOptionVo.class, new MenuBinder(this));
        adapter.replaceItems(optionList);
        toolbox.setAdapter(adapter);

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A parent fragment implementing ChatActionListener takes precedence over the host
        // activity; if neither implements it the field stays null and onItemClick ignores every
        // tap.
        Fragment fragment = getParentFragment();
        if (fragment instanceof ChatActionListener) {
            chatToolboxListener = (ChatActionListener) fragment;
        } else if (context instanceof ChatActionListener) {
            chatToolboxListener = (ChatActionListener) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        chatToolboxListener = null;
    }

    @Override
    public void onItemClick(View view, int pos) {
        if (ViewUtils2.isFastClick(view)) {   //优化相同控件连续点击，只运行一次
            return;
        }

        if (chatToolboxListener == null) {
            return;
        }

        // Dispatch goes by label text, not by position: gift maps to 0, picture 1, shot 2, card 3,
        // red packet 4 and the locked red packet 5, while an unmatched label leaves -1, which hits
        // no branch and does nothing.
        SimpleOptionVo item = optionList.get(pos);
        String name = item.optionName;
        int type = -1;
        switch (name) {
            case "图片":
                type = 1;
                break;
            case "拍摄":
                type = 2;
                break;
            case "名片":
                type = 3;
                break;
            case "红包":
                type = 4;
                break;
            case "Lv.03解锁":
                type = 5;
                break;
            case "礼物":
                type = 0;
                break;
        }

        switch (type) {
            case 1:
                chatToolboxListener.sendPicture();
                break;
            case 2:
                chatToolboxListener.sendPhoto();
                break;
            case 3:
                chatToolboxListener.sendCard();
                break;
            // Both red packet labels share one path. The level check uses hasLevel alone, so a
            // member below level 3 whose entry reads 红包 still gets this dialog; certification is
            // checked only after the level passes.
            case 4:
            case 5:
                if (!hasLevel) {
                    // The confirming button (success true) opens the membership purchase route,
                    // the other button opens the level route.
                    ConfirmDialog.newInstanceWithButtons("等级不足", "您的等级不足3级，暂时无法发送红包，你可以选择完成任务升级或充值会员开启特权", "充值会员", "任务中心").setListener((success, arg) -> {
                        if (success) {
                            WebRouter.openRoute(getContext(), "/personal/buyVip");
                        } else {
                            WebRouter.openRoute(getContext(), "/personal/level");
                        }
                    }).show(getChildFragmentManager());
                    return;
                }

                // 未实名认证
                if (! SessionManager.getSelf().isCertification) {
                    // Uncertified users get an alert whose single button opens
                    // CertificationActivity, and the red packet is not sent.
                    SimpleAlertDialog.newInstance("尚未实名认证", "您尚未进行实名认证，无法使用墨石红包相关功能，请实名认证通过后再进行操作", "前往认证").setListener(arg -> {
                        CertificationActivity.start(requireActivity(), 0);
                    }).show(getChildFragmentManager());
                    return;
                }

                // Reached only with level 3 or more and a certified account.
                chatToolboxListener.sendLuckyMoney();
                break;
            case 0:
                chatToolboxListener.sendGift();
                break;


        }
    }

    @Override
    public PlaceholderContract.ChatToolboxPresenter initPresenter() {
        return new PlaceholderPresenter();
    }
}
