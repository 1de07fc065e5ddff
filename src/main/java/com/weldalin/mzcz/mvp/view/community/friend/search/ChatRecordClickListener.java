/*
 * Single callback that receives a selected chat-record search entry.
 */
package com.weldalin.mzcz.mvp.view.community.friend.search;

import com.weldalin.mzcz.data.bean.vo.SearchChatRecordVo;

public interface ChatRecordClickListener {

    void onRecordSelected(SearchChatRecordVo vo);
}
