/*
 * Empty class with no fields or methods, so only its type carries meaning.
 */
package com.weldalin.mzcz.data.bean.vo.spelling;

public class SpellingHomeGameRoomVo {
}
