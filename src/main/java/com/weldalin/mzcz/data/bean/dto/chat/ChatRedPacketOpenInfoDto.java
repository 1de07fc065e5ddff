/*
 * Holds an amount as a double together with an int currency type.
 */
package com.weldalin.mzcz.data.bean.dto.chat;

public class ChatRedPacketOpenInfoDto {

    public int currencyType;
    public double amount;
}
