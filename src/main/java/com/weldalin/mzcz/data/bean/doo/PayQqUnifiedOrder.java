/*
 * Carries the fields of a QQ unified payment order as plain strings.
 */
package com.weldalin.mzcz.data.bean.doo;

public class PayQqUnifiedOrder {
    public String appId;
    public String pubAcc;
    public String bargainorId;
    public String tokenId;
    public String nonce;
    public String sign;
    public String serialNumber;
}
