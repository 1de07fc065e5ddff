/*
 * User profile fields whose equality and hash depend solely on uid, so two instances with
 * different nicknames or avatars still count as equal.
 */
package com.weldalin.mzcz.data.bean.doo;

import com.weldalin.mzcz.data.type.UserType;

public class UserMeta {

  /**
   * 用户id
   */
  public String uid;
  /**
   * 用户昵称
   */
  public String nickname;
  /**
   * M号
   */
  public String mz;
  /**
   * 用户头像(url)
   */
  public String avatar;
  /**
   * 用户认证信息
   */
  public String authenticationImage;
  /**
   * 用户类型
   */
  @UserType
  public int userType;

  /**
   * 与当前登录用户的关注关系
   */
  public int addStatus;
  /**
   * 用户认证图片
   */
  public String userVImage;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof UserMeta)) return false;

    UserMeta userMeta = (UserMeta) o;

    // This uid must be non-null here and in hashCode, or both throw NullPointerException. A null
    // uid on the other object simply compares unequal.
    return uid.equals(userMeta.uid);
  }

  @Override
  public int hashCode() {
    return uid.hashCode();
  }
}
