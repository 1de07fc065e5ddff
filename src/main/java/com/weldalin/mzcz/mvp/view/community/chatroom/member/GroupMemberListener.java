/*
 * Combines GroupMemberSearchBinder.SearchListener, GroupMemberAtBinder.OnAtAllListener and
 * GroupMemberBinder.MemberClickListener so one host type receives all three callbacks.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.member;

import com.weldalin.mzcz.data.binder.GroupMemberAtBinder;
import com.weldalin.mzcz.data.binder.GroupMemberBinder;
import com.weldalin.mzcz.data.binder.GroupMemberSearchBinder;

public interface GroupMemberListener extends GroupMemberSearchBinder.SearchListener, GroupMemberAtBinder.OnAtAllListener, GroupMemberBinder.MemberClickListener {

}
