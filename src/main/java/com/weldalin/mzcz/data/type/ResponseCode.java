/*
 * Response status values. The HTTP-like codes are 200, 201, 400, 401, 402, 404, 500 and 502, and
 * the app-specific codes are 600, 700, 800, 1701, 1801–1808, 1901, 10001 and 10002. Follow-limit
 * codes in the 1801–1808 range are split by user tier and level. DOWN is 201, so a 2xx range test
 * would count it as success; success is only exactly SUCCESS.
 */
package com.weldalin.mzcz.data.type;

public @interface ResponseCode {
    /**
     * 成功
     */
    int SUCCESS = 200;
    /**
     * 失败
     */
    int FAIL = 400;
    /**
     * token过期
     */
    int TOKEN_EXPIRE = 402;
    /**
     * 未授权
     */
    int UNAUTHORIZED = 401;
    /**
     * 资源不存在
     */
    int NOT_FOUND = 404;
    /**
     * 服务维护中
     */
    int SERVER_DOWN = 502;
    /**
     * 内部服务异常
     */
    int INTERNAL_SERVER_ERROR = 500;
    /**
     * 资源已下架
     */
    int DOWN = 201;
    /**
     * 资源被举报
     */
    int RESOURCES_REPORT = 600;
    /**
     * 业务受限制
     */
    int BUSINESS_LIMIT_CONTROL = 10002;
    /**
     * 用户名或密码错误
     */
    int USERNAME_PASSWORD_WRONG = 700;


    /**
     * 用户不存在
     */
    int USER_NOT_EXIST = 800;

    /**
     * 请先登录
     */
    int USER_UNLOGIN = 10001;

    /**
     * The only negative value here, so it can't collide with any other code in this set.
     */
    int CANCEL = -1;

    /**
     * VIP用户达到7级
     */
    int FOLLOW_NUM_VIP_LEVEL_SEVEN = 1804;
    /**
     * VIP用户7级关注达到上限
     */
    int FOLLOW_NUM_VIP_LEVEL_SEVEN_ERROR = 1803;

    /**
     * 普通用户7级关注达到上限
     */
    int FOLLOW_NUM_USER_LEVEL_SEVEN_ERROR = 1805;
    /**
     * 普通用户达到7级
     */
    int FOLLOW_NUM_USER_LEVEL_SEVEN = 1806;
    /**
     * SVIP用户达到7级
     */
    int FOLLOW_NUM_SVIP_LEVEL_SEVEN = 1807;
    /**
     * SVIP用户7级关注达到上限
     */
    int FOLLOW_NUM_SVIP_LEVEL_SEVEN_ERROR = 1808;
    /**
     * VIP认证用户关注达到上限
     */
    int FOLLOW_NUM_VIP_AUTH = 1701;
    /**
     * VIP用户关注达到上限
     */
    int FOLLOW_NUM_MAX_VIP = 1802;
    /**
     * SVIP用户关注达到上限
     */
    int FOLLOW_NUM_MAX_SVIP = 1801;
    /**
     * 登录禁用
     */
    int USER_LOGIN_BANNED = 1901;

}
