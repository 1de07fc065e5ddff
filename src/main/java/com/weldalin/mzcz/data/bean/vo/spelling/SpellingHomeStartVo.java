/*
 * Mutable pair of an int image resource and a type string. It is filled through the two-argument
 * constructor or the setters and read back through the getters.
 */
package com.weldalin.mzcz.data.bean.vo.spelling;

/**
 * @Description 接龙游戏开始游戏
 */
public class SpellingHomeStartVo {

  private int imageRes;
  private String type;

  public int getImageRes() {
    return imageRes;
  }

  public String getType() {
    return type;
  }

  public void setImageRes(int imageRes) {
    this.imageRes = imageRes;
  }

  public void setType(String type) {
    this.type = type;
  }

  /**
   * The no-argument constructor leaves imageRes at 0 and type null until the setters run.
   */
  public SpellingHomeStartVo() {

  }

  public SpellingHomeStartVo(int imageRes, String type) {
    this.imageRes = imageRes;
    this.type = type;
  }
}
