/*
 * A PostVo subtype with no fields of its own; it differs from PostVo only in its runtime class.
 */
package com.weldalin.mzcz.data.bean.vo;

public class PostHobbyHeadVo extends PostVo {
}
