/*
 * Mutable title row data: a title string, a packed ARGB line color and a refresh flag. Getters and
 * setters expose the fields, and the class is tagged with the BizMarker interface.
 */
package com.weldalin.mzcz.data.bean.vo.spelling;

import androidx.annotation.ColorInt;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

/**
 * @Description 接龙游戏——头部数据类
 */
public class SpellingHomeTitleVo implements BizMarker {
  private String titleName;
  @ColorInt private int lineBgColor;
  private boolean hasRefresh;

  public SpellingHomeTitleVo(String titleName, @ColorInt int lineBgColor, boolean hasRefresh) {
    this.titleName = titleName;
    this.lineBgColor = lineBgColor;
    this.hasRefresh = hasRefresh;
  }

  @ColorInt
  public int getLineBgColor() {
    return lineBgColor;
  }

  public String getTitleName() {
    return titleName;
  }

  public boolean isHasRefresh() {
    return hasRefresh;
  }

  public void setHasRefresh(boolean hasRefresh) {
    this.hasRefresh = hasRefresh;
  }

  public void setLineBgColor(@ColorInt int lineBgColor) {
    this.lineBgColor = lineBgColor;
  }

  public void setTitleName(String titleName) {
    this.titleName = titleName;
  }

  /**
   * This title-only constructor leaves lineBgColor at 0, which as a packed ARGB color is fully
   * transparent, and hasRefresh false.
   */
  public SpellingHomeTitleVo(String titleName) {
    this.titleName = titleName;
  }
}
