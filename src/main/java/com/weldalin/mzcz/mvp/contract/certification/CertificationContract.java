/*
 * Declares the certification view, which receives either the stored real-name info or an error,
 * and the outcome of a submission. Also declares the abstract network presenter that loads and
 * submits that info.
 */
package com.weldalin.mzcz.mvp.contract.certification;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.CertificationInfoVo;

public interface CertificationContract {

    interface View2 extends BaseView<Object> {
        void submit(String errorMessage);
        void showCertificationInfo(CertificationInfoVo vo, String errorMessage);
    }

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {

        public abstract void loadCertificationInfo();
        public abstract void submit(String realName, String idCard);
    }
}
