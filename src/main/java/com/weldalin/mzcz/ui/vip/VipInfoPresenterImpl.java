/*
 * Loads the member's membership cards and the purchasable membership list, with a loading
 * indicator around each request. The result or error text is handed to the view on the main
 * thread. Membership data is rebuilt into one display object holding the signed-in user's avatar
 * and nickname, one card per membership, and a summary line counting the valid ones.
 */
package com.weldalin.mzcz.ui.vip;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.dto.VipBuyDto;
import com.weldalin.mzcz.data.bean.dto.VipDto;
import com.weldalin.mzcz.data.bean.vo.VipInfoCardVo;
import com.weldalin.mzcz.data.bean.vo.VipInfoVo;
import com.weldalin.mzcz.data.bean.vo.VipItemVo;
import com.weldalin.mzcz.data.bean.vo.VipTitleVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class VipInfoPresenterImpl extends VipInfoContract.VipInfoPresenter {

    @Override
    public void loadVipBuyList() {
        bindLifecycle(bindPresenter(MzczApiService.getInstance().getVipBuyList(), this))
                .doOnNext(Collections::sort)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<List<VipBuyDto>>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(List<VipBuyDto> data) {
                        if (isViewAttached()) view.showVipBuy(data, null);
                    }

                    @Override
                    public void onError(Throwable e, String error) {
                        if (isViewAttached()) view.showVipBuy(null, error);
                    }
                }));
    }

    @Override
    public void loadVipInfo() {
        bindLifecycle(bindPresenter(MzczApiService.getInstance().getVipInfo(), this))
                .map(data -> {
                    VipInfoVo vo = new VipInfoVo();
                    // Avatar and nickname come from the session, not the response, so they reflect
                    // the signed-in user at the time of mapping.
                    vo.avatar = SessionManager.getSelf().avatar;
                    vo.nickname = SessionManager.getSelf().nickname;
                    vo.vips = new ArrayList<>();

                    int vipCount = 0;
                    VipInfoCardVo vipInfoCard;
                    // The response list, each memberPrivileges list and each privileges list must
                    // be non-null, since all three are iterated without checks.
                    for (VipDto vip : data) {
                        // Every membership gets a card, valid or not; only valid ones count toward
                        // the summary.
                        if (vip.valid) {
                            vipCount++;
                        }
                        vipInfoCard = new VipInfoCardVo();
                        vipInfoCard.name = vip.memberName;
                        vipInfoCard.desc = vip.memberDesc;
                        vipInfoCard.vipType = vip.memberType;
                        vipInfoCard.valid = vip.valid;
                        vipInfoCard.expireDesc = vip.expireDesc;
                        vipInfoCard.vipPrivileges = new ArrayList<>();

                        vo.vips.add(vipInfoCard);

                        // Each card's vipPrivileges is a flat list mixing group titles and their
                        // items, with each title followed by all its items. Two groups with three
                        // and one items give six entries: title, item, item, item, title, item.
                        for (VipDto.MemberPrivilegeDto privilege : vip.memberPrivileges) {
                            VipTitleVo vipTitle = new VipTitleVo();
                            vipTitle.name = privilege.privilegeGroupName;
                            vipTitle.info = privilege.privilegeGroupDesc;

                            vipInfoCard.vipPrivileges.add(vipTitle);

                            for (VipDto.MemberPrivilegeDto.PrivilegesBean item : privilege.privileges) {
                                VipItemVo vipItem = new VipItemVo();
                                vipItem.name = item.privilegeName;
                                vipItem.image = item.privilegeImage;
                                vipItem.statusImage = item.superscriptImage;

                                vipInfoCard.vipPrivileges.add(vipItem);
                            }
                        }
                    }
                    // Example: one valid and two expired memberships give a count of 1, so the
                    // summary is 已开通1项会员服务; with no valid ones the not-yet-opened text is used.
                    if (vipCount == 0) {
                        vo.info = "尚未开通会员服务";
                    } else {
                        vo.info = String.format(Locale.CHINA, "已开通%d项会员服务", vipCount);
                    }

                    return vo;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<VipInfoVo>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(VipInfoVo data) {
                        if (isViewAttached()) view.showVipInfo(data, null);
                    }

                    @Override
                    public void onError(Throwable e, String error) {
                        if (isViewAttached()) view.showVipInfo(null, error);
                    }
                }));
    }
}
