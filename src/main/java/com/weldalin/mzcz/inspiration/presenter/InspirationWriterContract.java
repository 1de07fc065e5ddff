/*
 * Declares the inspiration editor contract. The view is told when editing is allowed, receives the
 * loaded writer, and learns whether a save or delete succeeded. The presenter loads, saves and
 * deletes through one writer object.
 */
package com.weldalin.mzcz.inspiration.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.InspirationWriterVo;

public interface InspirationWriterContract {
    interface InspirationWriterContractView extends BaseView<Object> {
        /**
         * false while a load is in flight; the presenter sets it back to true only after a
         * successful load.
         */
        void writable(boolean writable);
        void showWriter(InspirationWriterVo writer, String errorMessage);
        void save(String errorMessage); // errorMessage == null 表示保存成功
        void delete(String errorMessage); // errorMessage == null 表示删除成功
    }

    abstract class InspirationWriterContractPresenter extends NetworkBasePresenter<InspirationWriterContractView, Object> {
        /**
         * 加载编辑项（如果 inspirationId == null 创建一个，不为 null 加载该灵感内容）
         */
        public abstract void loadWriter(String inspirationId);

        /**
         * 保存灵感内容到引用的 writer
         */
        public abstract void saveInspiration(InspirationWriterVo writer);
        public abstract void deleteInspiration(InspirationWriterVo writer);
    }
}
