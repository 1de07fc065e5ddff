/*
 * Declares a view callback that receives chat record stats or an error message.
 */
package com.weldalin.mzcz.friend.search;

import com.weldalin.mzcz.data.bean.vo.SearchChatRecordStatVo;

import java.util.List;

/**
 * 显示聊天记录统计结果
 */
public interface SearchChatRecordsView {

    void showChatRecords(List<SearchChatRecordStatVo> list, String message);

}
