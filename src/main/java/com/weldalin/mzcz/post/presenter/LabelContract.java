/*
 * Declares the contract for a label picker with three lists: recently used labels, hot labels and
 * keyword search results. Each view method takes either data or an error string. The presenter
 * loads each list and can clear the recent history.
 */
package com.weldalin.mzcz.post.presenter;

import android.widget.ImageView;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.PostCircle;
import com.weldalin.mzcz.data.bean.vo.PostLabelSearchVo;

import java.util.List;

public interface LabelContract {

    interface LabelView extends BaseView<Object> {
        /** 显示最近标签 */
        void showHistoryLabels(List<PostCircle> labels, String error);
        /** 显示热门标签 */
        void showHotLabels(List<PostCircle> labels, String error);
        /** 显示搜索标签 */
        void showSearchLabels(List<PostLabelSearchVo> labels, String error);
    }

    abstract class LabelPresenter extends NetworkBasePresenter<LabelView, Object> {
        /** 拉取最近标签 */
        public abstract void loadHistoryLabels();
        /** 拉取热门标签 */
        public abstract void loadHotLabels();
        /** 清空历史标签 */
        public abstract void clearHistoryLabels(ImageView button);
        /** 搜索标签 */
        public abstract void searchLabels(String keyword);
    }

}
