/*
 * Empty class with no fields or methods; an instance carries only its type.
 */
package com.weldalin.mzcz.data.bean.vo;

public class DividerItemDecorationVo {
}
