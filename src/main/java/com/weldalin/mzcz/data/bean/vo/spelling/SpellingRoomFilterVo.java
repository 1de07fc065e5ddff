/*
 * One filter option: a display name plus a checked flag. Both are set in the constructor and can
 * be changed later through the setters.
 */
package com.weldalin.mzcz.data.bean.vo.spelling;

/**
 * @Description 接龙房间筛选类型数据类
 */
public class SpellingRoomFilterVo {

  private String optionName;
  private boolean checkStatus;

  public SpellingRoomFilterVo(String optionName, boolean checkStatus) {
    this.optionName = optionName;
    this.checkStatus = checkStatus;
  }

  public String getOptionName() {
    return optionName;
  }

  public boolean isCheckStatus() {
    return checkStatus;
  }

  public void setCheckStatus(boolean checkStatus) {
    this.checkStatus = checkStatus;
  }

  public void setOptionName(String optionName) {
    this.optionName = optionName;
  }
}
