/* Stand-in for Umeng U-Share / U-App / common (com.umeng), which is not served and needs Umeng's servers and the
 * WeChat, QQ and Weibo apps, none of which are on this device: sign-in and sharing answer "app not installed". */
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** One item of the share board: a platform, or an added button (platform null) known by its keyword. */
public class SnsPlatform {
    public String mShowWord;
    public String mKeyword;
    public SHARE_MEDIA mPlatform;

    public SnsPlatform(String showWord, String keyword, SHARE_MEDIA platform) {
        mShowWord = showWord;
        mKeyword = keyword;
        mPlatform = platform;
    }
}
