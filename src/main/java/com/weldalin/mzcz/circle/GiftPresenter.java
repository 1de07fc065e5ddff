/*
 * Runs gift requests on background threads through BackgroundTask and hands the results to the
 * gift view. Each method makes a blocking API call inside task(), converts gift DTOs into GiftVo
 * objects where needed, and reports through runIO's callback on success or failure. Sending a gift
 * also writes the returned count into the signed-in user's session data.
 */
package com.weldalin.mzcz.circle;

import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.dto.gift.GiftDto;
import com.weldalin.mzcz.data.bean.dto.gift.GiftReceiverDto;
import com.weldalin.mzcz.data.bean.vo.gift.GiftVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 礼物界面逻辑处理方法实现类
 */

public class GiftPresenter extends GiftContract.GiftContractPresenter {

    @Override
    public void loadGiftList() {
        new BackgroundTask<List<BizMarker>>() {

            @Override
            public List<BizMarker> task() throws Exception {
                // Only the first catalogue page is requested, so the view shows what that page
                // returns.
                PageList<GiftDto> pageList = MzczApiService.getInstance().fetchGifts(1);

                int size = pageList.list.size();
                // Sized to the page so the list never grows; GiftVo entries are stored as
                // BizMarker, the type getGift expects.
                List<BizMarker> metaData = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    GiftDto dto = pageList.list.get(i);
                    GiftVo vo = new GiftVo();
                    vo.giftName = dto.name;
                    vo.giftIcon = dto.imgUrl;
                    vo.giftDesc = dto.brief;
                    // Unlike the received-gift mapping, catalogue entries copy dto.price and
                    // dto.id.
                    vo.giftPrice = dto.price;
                    vo.giftId = dto.id;
                    vo.giftNumber = dto.amount;
                    metaData.add(vo);
                }
                return metaData;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<BizMarker>>() {
            @Override
            public void success(List<BizMarker> data) {
                if (isViewAttached()) {
                    view.getGift(data, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                super.fail(e);
                view.getGift(null, e.getMessage());
            }
        });
    }

    @Override
    public void loadUserGiftList() {
        new BackgroundTask<BackgroundTask.ResultPair<List<GiftVo>, Integer>>() {

            @Override
            public BackgroundTask.ResultPair<List<GiftVo>, Integer> task() throws Exception {
                // Received gifts are always those of the signed-in user, looked up by the session
                // uuid.
                GiftReceiverDto pageList = MzczApiService.getInstance().fetchGiftReceiver(SessionManager.getSelf().uuid);

                List<GiftDto> data = pageList.list;
                int size = data.size();
                List<GiftVo> metaData = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    GiftDto dto = data.get(i);
                    GiftVo vo = new GiftVo();
                    vo.giftName = dto.name;
                    vo.giftIcon = dto.imgUrl;
                    vo.giftDesc = dto.brief;
                    // The received-gift price comes from mbAmount rather than price, and no id is
                    // copied.
                    vo.giftPrice = dto.mbAmount;
                    vo.giftNumber = dto.amount;
                    metaData.add(vo);
                }
                // The total travels with the list in a ResultPair because task() returns a single
                // value.
                return BackgroundTask.ResultPair.of(metaData, pageList.total);
            }
        }.runIO(new BackgroundTask.TaskCallback<BackgroundTask.ResultPair<List<GiftVo>, Integer>>() {
            @Override
            public void success(BackgroundTask.ResultPair<List<GiftVo>, Integer> data) {
                if (isViewAttached()) {
                    view.getUserGift(data.first(), data.second(), null);
                }
            }

            @Override
            public void fail(Throwable e) {
                super.fail(e);
                // On failure the total is reported as 0, alongside the error message.
                view.getUserGift(null, 0, e.getMessage());
            }
        });
    }

    @Override
    public void sendGift(String receiverUuid, int giftId) {
        new BackgroundTask<Integer>() {

            @Override
            public Integer task() throws Exception {
                // The API returns an Integer, which success stores as the user's mbCount.
                return MzczApiService.getInstance().sendGift(receiverUuid, giftId);
            }
        }.runIO(new BackgroundTask.TaskCallback<Integer>() {

            // The session is updated before the view check, so the balance changes even when no
            // view is attached.
            @Override
            public void success(Integer data) {
                // 更新当前用户的 mbCount
                SessionManager.getSelf().mbCount = data;
                if (isViewAttached()) {
                    view.sendGift(null);
                }
            }

            @Override
            public void fail(Throwable e) {
                super.fail(e);
                view.sendGift(e.getMessage());
            }
        });
    }
}
