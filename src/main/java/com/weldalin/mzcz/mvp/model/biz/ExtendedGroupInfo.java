/*
 * Subtype of GroupInfo2 that adds no fields or behavior.
 */
package com.weldalin.mzcz.mvp.model.biz;

public class ExtendedGroupInfo extends GroupInfo2 {
}
