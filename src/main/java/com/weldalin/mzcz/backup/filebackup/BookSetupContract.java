package com.weldalin.mzcz.backup.filebackup;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.BookSetupVo;

/**
 * 编辑册子
 */
public interface BookSetupContract {

    /**
     * From the presenter, showBookSetup receives exactly one of vo and desc as non-null. modify
     * gets null desc on success.
     */
    interface BookSetupView extends BaseView<Object> {
        /**
         * 加载完成
         *
         * @param vo   配置数据
         * @param desc 错误信息 不为null 前者为null
         */
        void showBookSetup(BookSetupVo vo, String desc);

        /** 保存结果, desc 不为null时为错误信息 */
        void modify(String desc);
    }

    /**
     * saveSetup writes to the Book cached by loadSetup, so loadSetup must succeed first.
     */
    abstract class BookSetupPresenter extends NetworkBasePresenter<BookSetupView, Object> {
        /** 装载数据 */
        public abstract void loadSetup(String id);

        /** 保存配置 */
        public abstract void saveSetup(BookSetupVo setup);
    }
}
