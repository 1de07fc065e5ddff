/*
 * Fetches the area list from the API, turns each entry into an AreaVo with a one-character index
 * title, sorts the result and hands it to the attached view. The conversion runs inside map, so
 * the subscriber only ever receives finished, sorted lists. Loading is shown on start and hidden
 * on stop, and a detached view receives nothing.
 */
package com.weldalin.mzcz.login;

import com.sellarel.fdroid.mvp.model.api.bean.ErrorSubscriber;
import com.weldalin.mzcz.data.bean.dto.AreaDto;
import com.weldalin.mzcz.data.bean.vo.AreaVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AreaPresenterImpl extends AreaContract.Presenter {
    @Override
    public void loadAreas() {
        bindLifecycle(applySchedulers(MzczApiService.getInstance().fetchAreas()))
                .map(areaDtos -> {
                    // 拼装排序
                    List<AreaVo> areaVos = new ArrayList<>();
                    for (AreaDto dto : areaDtos) {
                        AreaVo vo = new AreaVo(dto.chinese, dto.code);
                        // The title is the first character of the converted toneless pinyin,
                        // upper-cased; e.g. if the conversion yields "beijing", the title is "B".
                        String titleStr = PinyinUtils.toPinyinNoTone(vo.name).substring(0, 1).toUpperCase();
                        // Only a single letter A to Z is kept; digits, symbols or any other
                        // character put the area in the "#" group.
                        if (titleStr.matches("[A-Z]")) {
                            vo.title = titleStr;
                        } else {
                            vo.title = "#";
                        }
                        areaVos.add(vo);
                    }
                    // The order comes from AreaVo's own compareTo.
                    Collections.sort(areaVos);
                    return areaVos;
                }).subscribe(MzczApiService.getInstance().wrapSubscriber(new ErrorSubscriber<List<AreaVo>>() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void onSuccess(List<AreaVo> areaVos) {
                if (isViewAttached()) {
                    view.showAreas(areaVos, null);
                }
            }

            @Override
            public void onError(Throwable ex, String message) {
                if (isViewAttached()) {
                    // Failure passes a null list together with the message, so the view tells the
                    // outcomes apart by which argument is null.
                    view.showAreas(null, message);
                }
            }
        }));
    }
}
