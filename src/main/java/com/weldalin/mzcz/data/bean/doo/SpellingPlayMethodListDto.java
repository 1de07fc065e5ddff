/*
 * Holds the settings of one spelling play method, mostly as public fields. The word limits are
 * kept as strings and turned into ints on demand through ChineseNumberUtils.parseInt.
 */
package com.weldalin.mzcz.data.bean.doo;

import com.weldalin.mzcz.utils.ChineseNumberUtils;

public class SpellingPlayMethodListDto {

  public boolean checkStatus;
  public int costPrice;
  public boolean discount;
  public int discountPrice;
  public int eliminateInterval;
  public int id;
  public String imgUrl;
  public String introduction;
  public int maxDeposit;
  public int maxPeople;
  public int maxTime;
  public String maxWords;
  public int minDeposit;
  public int minPeople;
  public int minTime;
  public String minWords;
  public String peopleArrayStr;
  public String playName;
  public int playType;
  public int startGameDiscount;
  public int startGameMsPrice;
  public boolean status;
  public String timeArrayStr;
  public String wordArrayStr;
  /**
   * 启动游戏最低金额
   */
  public Integer minMsAmount;
  /**
   * 是否显示 true显示 false不显示
   */
  public Boolean clientShow;

  public SpellingPlayMethodListDto() {}

  /**
   * Parses maxWords on every call and leaves the raw string unchanged, so the result for a null or
   * unparseable value is whatever ChineseNumberUtils.parseInt returns.
   */
  public int getMaxWords() {
    return ChineseNumberUtils.parseInt(maxWords);
  }

  public int getMinWords() {
    return ChineseNumberUtils.parseInt(minWords);
  }

  /**
   * checkStatus is the only field here with its own getter and setter.
   */
  public boolean isCheckStatus() {
    return checkStatus;
  }

  public void setCheckStatus(boolean checkStatus) {
    this.checkStatus = checkStatus;
  }


}
