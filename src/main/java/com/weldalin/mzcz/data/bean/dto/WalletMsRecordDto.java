/*
 * One wallet record with amount, descriptions, type, time and validity.
 */
package com.weldalin.mzcz.data.bean.dto;

public class WalletMsRecordDto {
    public Integer amount;
    public String msTypeDesc;
    public String sourceTypeName;
    public String sourceTypeDesc;
    public Integer recordType;
    public Long createTime;
    public Integer isValid;
    public Integer permanent; // -1代表临时币
}
