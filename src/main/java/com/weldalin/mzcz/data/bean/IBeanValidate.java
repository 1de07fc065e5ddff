package com.weldalin.mzcz.data.bean;

/**
 * Implementations return false when the data is incomplete, which stops further handling.
 */
public interface IBeanValidate {
    /**
    * 校验数据完整性，默认行为由Bean的具体实现类决定
     *
     * @return true 表切数据完成，继续进一步处理
    * */
    boolean ok();
}
