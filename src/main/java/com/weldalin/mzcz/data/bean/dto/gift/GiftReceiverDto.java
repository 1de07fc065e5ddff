/*
 * Pairs a total value with a list of GiftDto entries.
 */
package com.weldalin.mzcz.data.bean.dto.gift;

import java.util.List;

public class GiftReceiverDto {
    public int total;
    public List<GiftDto> list;
}
