/*
 * Shows a received red packet, with the sender's avatar, name and title, and lets the user open
 * it. Tapping the open button plays an SVGA animation. One second later the presenter is asked to
 * open the packet by id. The presenter answers through openLuckyMoneyResult, which restores the
 * static button and then either shows the error or opens ChatRedPacketDetailActivity and closes.
 * onViewReady caches the packet's id and info from the arguments for those later callbacks. A
 * packet with status 3 shows a tip and no open button.
 */
package com.weldalin.mzcz.mvp.view.community.chat.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.dto.chat.ChatLuckyMoneyInfoDto;
import com.weldalin.mzcz.data.bean.dto.chat.ChatLuckyMoneyOpenInfoDto;
import com.weldalin.mzcz.chat.presenter.LuckyMoneyOpenContract;
import com.weldalin.mzcz.chat.presenter.LuckyMoneyOpenPresenter;
import com.weldalin.mzcz.mvp.view.community.chat.ChatRedPacketDetailActivity;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.dialog2.ImmersiveDialogFragment;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

/**
 * 拆红包
 */
public class RedPacketOpenDialog extends ImmersiveDialogFragment<LuckyMoneyOpenContract.RedPacketOpenView, LuckyMoneyOpenContract.RedPacketOpenPresenter, Object> implements View.OnClickListener, LuckyMoneyOpenContract.RedPacketOpenView {

    /**
     * Copied from the arguments so the delayed open request and the detail screen use the same id.
     */
    private Long redEnvelopeId;
    private SVGAImageView svgaImage;
    /**
     * Kept for openLuckyMoneyResult, which passes the sender's name, avatar and uid to the detail
     * screen.
     */
    private ChatLuckyMoneyOpenInfoDto openInfo;

    public static RedPacketOpenDialog newInstance(ChatLuckyMoneyOpenInfoDto info) {
        RedPacketOpenDialog fragment = new RedPacketOpenDialog();
        Bundle args = new Bundle();
        // Stored as a Parcelable so the info can be rebuilt from the arguments if the dialog is
        // recreated.
        args.putParcelable("luckyMoneyInfo", info);
        fragment.setArguments(args);
        return fragment;
    }

    public RedPacketOpenDialog() {
        super(Gravity.CENTER, true, false);
        fixedWidth = -1;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_luck_money_open;
    }

    @Override
    public LuckyMoneyOpenPresenter initPresenter() {
        return new LuckyMoneyOpenPresenter();
    }

    @Override
    public void onViewReady(Context context, View view) {
        // No arguments means nothing to display, so the dialog closes at once.
        if (getArguments() == null) {
            dismiss();
            return;
        }
        ChatLuckyMoneyOpenInfoDto info = getArguments().getParcelable("luckyMoneyInfo");
        if (info == null) {
            return;
        }
        openInfo = info;
        redEnvelopeId = info.redEnvelope.id;
        view.findViewById(R.id.imageClose).setOnClickListener(this);
        ImageView imageView = view.findViewById(R.id.imageHead);
        GlideImageLoader2.loadObject(getContext(), imageView, info.redEnvelope.imageHead);

        TextView nameView = view.findViewById(R.id.textName);
        nameView.setText(info.redEnvelope.nickName);

        TextView titleView = view.findViewById(R.id.textTitle);
        titleView.setText(info.redEnvelope.title);

        svgaImage = view.findViewById(R.id.imageClickOpen);
        svgaImage.setOnClickListener(this);
        // Status 3 hides the open button, so no open request can be sent; any other status keeps
        // it clickable.
        if (info.redEnvelope.status == 3) {
            TextView tipsView = view.findViewById(R.id.textTips);
            tipsView.setVisibility(View.VISIBLE);
            svgaImage.setVisibility(View.GONE);
        } else {
            svgaImage.setOnClickListener(this);
        }
    }

    private void playRedPacketAnimation() {
        SVGAParser parser = new SVGAParser(getContext());
        // Parsing is asynchronous; the button switches to the animation once the asset is decoded,
        // independent of the one-second delay before the request.
        parser.decodeFromAssets("svg/red_pocket.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {

                svgaImage.setImageDrawable(new SVGADrawable(videoItem));
                svgaImage.startAnimation();
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {   //优化相同控件连续点击，只运行一次
            return;
        }

        switch (v.getId()) {
            case R.id.imageClose:
                dismissAllowingStateLoss();
                break;
            case R.id.imageClickOpen:
                playRedPacketAnimation();
                // The request waits 1000 ms so the animation plays first; the fast-click guard
                // above drops rapid repeat taps.
                svgaImage.postDelayed(() -> {
                    presenter.openLuckyMoney(redEnvelopeId);
                }, 1000);

                break;
        }
    }

    @Override
    public void onLuckyMoneyInfo(ChatLuckyMoneyOpenInfoDto info, String error) {

    }

    @Override
    public void openLuckyMoneyResult(String error) {
        // Runs for both outcomes, so the button returns to its static image before the error or
        // the detail screen appears.
        svgaImage.clearAnimation();
        svgaImage.setImageResource(R.drawable.button_open_pocket);
        // On error the dialog stays open with the button restored, so the user can tap it again.
        if (StringUtils3.isNotEmpty(error)) {
            SnackbarUtils.showError(getActivity(), error);
            return;
        }
        ChatLuckyMoneyInfoDto info = openInfo.redEnvelope;
        // Sender details come from openInfo, since the result callback carries only an error
        // string.
        ChatRedPacketDetailActivity.start(getContext(), redEnvelopeId, info.nickName, info.imageHead, info.uid);
        dismissAllowingStateLoss();
    }
}
