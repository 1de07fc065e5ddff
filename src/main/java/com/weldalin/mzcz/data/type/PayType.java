/*
 * Payment channel codes numbered from 1: Alipay is 1, WeChat Pay is 2, and QQ Pay is 3.
 */
package com.weldalin.mzcz.data.type;

/**
 * 支付类型
 */
public @interface PayType {
    int ALIPAY = 1;
    int WXPAY = 2;
    int QQPAY = 3;
}
