package com.weldalin.mzcz.lib.push;

import cn.jpush.android.service.JCommonService;

/**
 * 推送长连接服务
 */

public class PushService extends JCommonService {
    
}
