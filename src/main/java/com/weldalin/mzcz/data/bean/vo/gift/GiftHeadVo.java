/*
 * Plain holder for a user's avatar, uid and nickname, with no behavior of its own.
 */
package com.weldalin.mzcz.data.bean.vo.gift;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

public class GiftHeadVo implements BizMarker {

    public String avatar;
    public String uid;
    public String nickname;


}
