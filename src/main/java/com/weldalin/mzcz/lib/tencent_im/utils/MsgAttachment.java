/*
 * Serializable message attachments that produce their own JSON content.
 */
package com.weldalin.mzcz.lib.tencent_im.utils;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    /** 组装附件内容 */
    String toJson();
}
