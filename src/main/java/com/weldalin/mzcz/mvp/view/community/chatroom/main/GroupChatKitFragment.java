/*
 * A toolbox panel whose direct child views act as buttons. Each click is matched by view id and
 * passed to a GroupChatKitActions host, which is found when the fragment attaches; the parent
 * fragment is checked before the activity. The lucky-money button is hidden but keeps its place in
 * the layout.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.chat.presenter.PlaceholderContract;
import com.weldalin.mzcz.chat.presenter.PlaceholderPresenter;

/**
 * Description:
 *
 * -单聊工具箱
 */
public class GroupChatKitFragment extends BaseBannerFragment<PlaceholderContract.ChatToolboxView, PlaceholderContract.ChatToolboxPresenter, Object>
        implements PlaceholderContract.ChatToolboxView, View.OnClickListener {

    public static GroupChatKitFragment newInstance() {
        return new GroupChatKitFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_chat_kit;
    }

    /**
     * The host that receives button actions. It is null until attach, null again after destroy,
     * and also null if neither the parent fragment nor the activity implements the interface.
     */
    private GroupChatKitActions actions;

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) view;
        // Only direct children of the root get this listener. The switch in onClick ignores any id
        // it does not list, so clicks on other children do nothing.
        for (int i = 0; i < root.getChildCount(); i++) {
            root.getChildAt(i).setOnClickListener(this);
        }
        // INVISIBLE rather than GONE, so the button's slot stays in the layout and the other
        // buttons do not move.
        view.findViewById(R.id.luckyMoney).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        // When both the parent fragment and the activity implement the interface, the parent
        // fragment wins.
        if (parent instanceof GroupChatKitActions) {
            actions = ((GroupChatKitActions) parent);
        } else if (context instanceof GroupChatKitActions) {
            actions = ((GroupChatKitActions) context);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive with no host are dropped.
        if (actions == null) return;
        switch (v.getId()) {
            case R.id.photo:
                actions.sendPhoto();
                break;
            case R.id.picture:
                actions.sendPicture();
                break;
            case R.id.card:
                actions.sendCard();
                break;
            case R.id.luckyMoney:
                actions.sendLuckyMoney();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The host reference is cleared on destroy so the panel does not hold on to it afterwards.
        actions = null;
    }

    @Override
    public PlaceholderContract.ChatToolboxPresenter initPresenter() {
        return new PlaceholderPresenter();
    }

    @Override
    protected String getTitle() {
        return "单聊-工具箱";
    }

}
