/*
 * Links the spelling PK list screen to its presenter. The view asks for a page from a start index,
 * and gets back the team list or an error message, plus a match status value.
 */
package com.weldalin.mzcz.spelling.room2;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.SpellingPKVo;

import java.util.List;

public interface SpellingPKContract {

    abstract class PKPresenter extends NetworkBasePresenter<PKView, Object> {

        // 查询拼字PK列表
        public abstract void loadPkList(long startIndex);
    }

    interface PKView extends BaseView<Object> {
        // 查询拼字PK列表
        void showSpellingPkList(List<SpellingPKVo> data, String message);

        // 拼字PK弱点
        void showSpellingPKWeakness(int matchStatus);
    }
}
