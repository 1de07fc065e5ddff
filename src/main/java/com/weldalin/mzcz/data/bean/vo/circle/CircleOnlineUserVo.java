/*
 * A PostVo that also carries a list of online users.
 */
package com.weldalin.mzcz.data.bean.vo.circle;

import com.weldalin.mzcz.data.bean.vo.PostVo;

import java.util.List;

public class CircleOnlineUserVo extends PostVo {

    public List<OnlineUserListVo> userList;

}
