/*
 * Fetches the guild icon list and turns each icon URL into a view object for the picker,
 * delivering either the list or the error message to the attached view.
 */
package com.weldalin.mzcz.group.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.guild.GuildIconDto;
import com.weldalin.mzcz.data.bean.vo.guild.GuildIconVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.util.ArrayList;
import java.util.List;

public class GuildIconPresenter extends GuildIconContract.Presenter {
    @Override
    public void loadGuildIcons(int i) {
        // The request is tied to this presenter and cancelled on activity destroy. Callbacks move
        // to the main thread before touching the view, and no loading indicator is shown.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().fetchGuildIcon(), this), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<GuildIconDto>() {
                    @Override public void start() {
                    }

                    @Override public void stop() {
                    }

                    @Override public void onSuccess(GuildIconDto dto) {
                        if (isViewAttached()) {
                            // dto.list must be non-null. Each URL becomes one GuildIconVo in the
                            // same order, so an empty list reaches the view as an empty list with
                            // a null error.
                            List<GuildIconVo> vos = new ArrayList<>(dto.list.size());
                            for (String url : dto.list) {
                                vos.add(new GuildIconVo(url));
                            }
                            view.getGuildIconList(vos, null);
                        }
                    }

                    @Override public void onError(Throwable e, String message) {
                        if (isViewAttached()) {
                            view.getGuildIconList(null, message);
                        }
                    }
                }));
    }
}
