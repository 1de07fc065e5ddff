/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.weldalin.mzcz.data.bean.vo;

public class BannerVo {
}
