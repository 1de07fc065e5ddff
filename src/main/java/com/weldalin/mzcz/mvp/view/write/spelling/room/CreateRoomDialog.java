/*
 * Runs a two-step dialog for creating a spelling room. The first step shows a method list
 * fragment. The second shows a form fragment chosen by the selected play type. All of them sit in
 * one container and are switched by hide/show transactions on the child fragment manager. The back
 * button's enabled flag doubles as the step marker, so onClick reads it to decide whether "next"
 * advances or submits. A form hands its params back through onCreateRoom and the presenter creates
 * the room. onRoomCreated then either forwards the room to the callback and closes, or shows the
 * error.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.room;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.doo.SpellingPlayMethodListDto;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDto;
import com.weldalin.mzcz.data.bean.dto.spelling.CreateRoomParams;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.listener2.CreateRoomListener;
import com.weldalin.mzcz.listener2.SpellingRoomListener;
import com.weldalin.mzcz.spelling.presenter.CreateRoomContract;
import com.weldalin.mzcz.spelling.presenter.CreateRoomPresenterImpl;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CreateRoomDialog extends BaseDialog<CreateRoomContract.CreateRoomView, CreateRoomContract.CreateRoomPresenter, Object>
        implements View.OnClickListener, CreateRoomListener, CreateRoomContract.CreateRoomView {
    private FragmentManager childFragmentManager;
    private SpellingMethodFragment rootFragment;
    /**
     * Form fragments are created lazily on the first visit to step two: this one for play type 0,
     * timedFragment for 5 and teamFragment for 3. Each stays null until then.
     */
    private RegularRoomFragment normalFragment;
    private TeamRoomFragment timedFragment;
    private KnockoutRoomFragment teamFragment;
    private LinearLayout backButton; //返回
    private TextView nextButton; //下一步
    private View nextIndicator; //下一步指示
    private View leftIndicator; //上一步指示
    /**
     * Receives the created room in onRoomCreated. It may stay null, in which case a successful
     * creation only closes the dialog.
     */
    private SpellingRoomListener callback;
    private List<SpellingPlayMethodListDto> playMethods; //数据显示
    /**
     * Index into playMethods, set by setSelectedIndex. The next button is enabled only there, so
     * onClick and showPlayFragment read it only after a selection.
     */
    private int selectedIndex = -1; //默认
    /**
     * Every fragment added to the container, in add order. hideFragments walks this list, so each
     * new form must be appended here when it is added.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public CreateRoomDialog() {
        super(Gravity.CENTER, false, false);
    }

    //隐藏Fragment
    private void hideFragments() {
        // Hides every added fragment, the method list included, in its own committed transaction.
        // Callers then show the wanted fragment in a later transaction, which runs after this one
        // because commits execute in order.
        FragmentTransaction t = childFragmentManager.beginTransaction();
        int s = fragments.size();
        for (int i = 0; i < s; i++) {
            if (fragments.get(i).isAdded()) {
                t.hide(fragments.get(i));
            }
        }
        t.commitAllowingStateLoss();
    }

    public static CreateRoomDialog newInstance() {
        return new CreateRoomDialog();
    }

    /**
     * When nextStep is true, the highlighted shape moves to the next indicator, which widens from
     * 10 to 28 dp while the left one shrinks from 28 to 10. When false, the reverse plays.
     */
    private void animateStepIndicator(boolean nextStep) {
        nextIndicator.setBackgroundResource(nextStep ? R.drawable.shape_radius5dp_bgcolor_24c7c9 : R.drawable.shape_circle_bgcolor_bdeeef);
        leftIndicator.setBackgroundResource(nextStep ? R.drawable.shape_circle_bgcolor_bdeeef : R.drawable.shape_radius5dp_bgcolor_24c7c9);
        ValueAnimator leftToEnd = nextStep ? ValueAnimator.ofInt(28, 10) : ValueAnimator.ofInt(10, 28);
        ValueAnimator rightToEnd = nextStep ? ValueAnimator.ofInt(10, 28) : ValueAnimator.ofInt(28, 10);
        animateWidth(leftToEnd, leftIndicator);
        animateWidth(rightToEnd, nextIndicator);
    }

    @Override
    public void onViewReady(Context context, View view) {
        cancelable(false);
        playMethods = SpellingRoomManager.getInstance().getPlayMethods();
        childFragmentManager = getChildFragmentManager();
        rootFragment = new SpellingMethodFragment();
        // The method list is step one's content and the first fragment in the container. It is
        // recorded in fragments so that later hides include it.
        childFragmentManager.beginTransaction().add(R.id.frameCreateContent, rootFragment).commitAllowingStateLoss();
        fragments.add(rootFragment); //先加根布局
        view.findViewById(R.id.cancel).setOnClickListener(this);
        // 墨石
        TextView textMyMs = view.findViewById(R.id.textMyMs);
        SelfInfo self = SessionManager.getSelf();
        // Shows the current user's 墨石 balance from the session as a plain integer.
        textMyMs.setText(String.format(Locale.CHINESE, "我的墨石：%d", self.msCount));

        backButton = view.findViewById(R.id.linearBtnBack);
        backButton.setOnClickListener(this);
        // Both buttons start disabled: back because step one is showing, and next until
        // setSelectedIndex picks an available method.
        backButton.setEnabled(false);
        leftIndicator = view.findViewById(R.id.viewPreBack);
        nextIndicator = view.findViewById(R.id.viewBtnNext);
        nextButton = view.findViewById(R.id.textBtnNext);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // The picked method's status decides whether step two can be reached, so choosing an
        // unavailable method disables next again.
        if (playMethods.get(this.selectedIndex).status) {//显示下一步按钮
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within the fast-click window are dropped, so one burst of taps cannot both
        // advance and submit.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        // Collects this click's show/add operations and is committed at the end. hideFragments
        // commits its own transaction before this one.
        FragmentTransaction f = childFragmentManager.beginTransaction();
        int id = v.getId();
        if (id == R.id.cancel) {
            dismiss();
        } else if (id == R.id.linearBtnBack) {
            // Going back to step one: hide everything, show the method list through f, swap the
            // indicators back and mark step one by disabling back.
            hideFragments();
            nextButton.setText("下一步");
            f.show(rootFragment);
            animateStepIndicator(false);
            backButton.setEnabled(false);
        } else if (id == R.id.textBtnNext) {
            // Back enabled means step two is showing, so next submits the visible form instead of
            // advancing. The form validates and calls onCreateRoom itself.
            if (backButton.isEnabled()) {
                //创建房间 根据条件判断 房间对象
                switch (playMethods.get(selectedIndex).playType) {
                    case 0:
                        normalFragment.createRoom();
                        break;
                    case 3: //淘汰赛
                        teamFragment.createRoom();
                        break;
                    case 5:
                        timedFragment.createRoom();
                        break;
                    default:
                        break;
                }
                // Returns before the commit because submitting changes no fragments.
                return;
            } else {// 开启 应该隐藏别的Fragment
                // Advancing: back is enabled here so the next tap on next is read as a submit.
                backButton.setEnabled(true);
                nextButton.setText("创建房间");
                animateStepIndicator(true);
                hideFragments();
                showPlayFragment(f);
            }
        }
        f.commitAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the check flag on each play method the manager returns, so the selection does not
        // carry into a later dialog.
        List<SpellingPlayMethodListDto> list = SpellingRoomManager.getInstance().getPlayMethods();
        for (int i = 0, s = list.size(); i < s; i++) {
            list.get(i).setCheckStatus(false);
        }
        super.onDismiss(dialog);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_spelling_create;
    }

    @Override
    public CreateRoomContract.CreateRoomPresenter initPresenter() {
        return new CreateRoomPresenterImpl();
    }

    //显示下一步Fragment信息
    private void showPlayFragment(FragmentTransaction transaction) {
        // 已创建的不再重新创建
        switch (playMethods.get(selectedIndex).playType) {
            case 0:
                if (normalFragment == null) {
                    normalFragment = new RegularRoomFragment();
                    transaction.add(R.id.frameCreateContent, normalFragment);
                    fragments.add(normalFragment);
                } else {
                    transaction.show(normalFragment);
                }
                break;
            case 3: //淘汰赛
                if (teamFragment == null) {
                    teamFragment = new KnockoutRoomFragment();
                    transaction.add(R.id.frameCreateContent, teamFragment);
                    fragments.add(teamFragment);
                } else {
                    transaction.show(teamFragment);
                }
                break;
            case 5:
                if (timedFragment == null) {
                    timedFragment = new TeamRoomFragment();
                    transaction.add(R.id.frameCreateContent, timedFragment);
                    fragments.add(timedFragment);
                } else {
                    transaction.show(timedFragment);
                }
                break;
            default:
                break;
        }
    }

    private void animateWidth(ValueAnimator widthAnim, View indicator) {
        // On each frame, converts the animated dp value to pixels and reassigns the layout params
        // so the view lays out at the new width.
        widthAnim.addUpdateListener(valueAnimator -> {
            int width = (int) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams lp = indicator.getLayoutParams();
            lp.width = DisplayUtils.dp2px(width);
            indicator.setLayoutParams(lp);
        });
        widthAnim.setDuration(300);
        widthAnim.start();

    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreateRoom(CreateRoomParams param) { //正式创建房间
        // Called by a form fragment once its inputs pass validation. The presenter's result
        // arrives in onRoomCreated.
        presenter.createRoom(param);
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public CreateRoomDialog setCallback(SpellingRoomListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onRoomCreated(SpellingRoomDto dto, String error) {
        // An empty or null error means success: the room goes to the callback, if one is set, and
        // the dialog closes. Otherwise the dialog stays open with a toast so the user can retry.
        if (TextUtils.isEmpty(error)) {
            if (this.callback != null) {
                this.callback.onRoomSelected(dto);
            }
            dismiss();
        } else {
            ToastUtils.show(getContext(), error);
        }
    }
}
