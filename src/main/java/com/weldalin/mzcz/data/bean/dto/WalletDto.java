/*
 * Three wallets; MsWalletDto extends WalletTotalDto, so it has total and today's figures plus
 * permanent, temporary and toBeClear fields.
 */
package com.weldalin.mzcz.data.bean.dto;

/**
 * 钱包
 */
public class WalletDto {

    public MsWalletDto msWallet;
    public WalletTotalDto mbWallet;
    public WalletTotalDto mzWallet;


    public static class MsWalletDto extends WalletTotalDto {
        public Integer permanent;
        public Integer temporary;
        public Long toBeClearTime;
        public Integer toBeClearCount;
    }

    public static class WalletTotalDto {
        public Integer total;
        public Integer todayIncome;
        public Integer todayExpenditure;
    }


}
