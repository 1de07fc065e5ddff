/*
 * Plain holder for one gift's id, name, image, description, price and amount fields.
 */
package com.weldalin.mzcz.data.bean.dto.gift;

public class GiftDto {
    public int mzAmount;
    public int mbAmount;
    public String brief;
    public int id;
    public String imgUrl;
    public String name;
    public int amount;
    public int price;
}
