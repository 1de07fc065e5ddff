/*
 * Static helpers for chat errors and URLs. getErrorMessage maps three known codes to user-facing
 * text and formats any other code as a fallback with its number, so 404 gives "未知错误(404)".
 * decodeUrl URL-decodes with UTF-8 and returns the input unchanged when decoding fails.
 */
package com.weldalin.mzcz.lib.tencent_im.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

public class TimUtils {

    public static String getErrorMessage(int code) {
        switch (code) {
            case 10010:
                return "比赛房间已关闭";
            case 6014:
                return "您未登录聊天服务";
            case 20010:
                return "对方不是你的好友，无法聊天";
        }
        return "未知错误(" + code + ")";
    }

    public static String decodeUrl(String file_url) {
        String decode_file_url=file_url;
        try {
            // For example, "a%20b+c" decodes to "a b c"; a malformed escape such as "%zz" throws
            // IllegalArgumentException, which is caught, so the original string is returned.
            decode_file_url= URLDecoder.decode(file_url, String.valueOf(Charset.forName("UTF-8")));
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalCharsetNameException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return decode_file_url;
    }
}
