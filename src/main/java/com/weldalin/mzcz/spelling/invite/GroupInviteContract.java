/*
 * Declares a group invite presenter that loads group chats and sends an invite to one group id.
 * Its view receives the send result, the group list or an error, and a total.
 */
package com.weldalin.mzcz.spelling.invite;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.group.GroupInviteVo;

import java.util.List;

public interface GroupInviteContract {

	abstract class GroupInvitePresenter extends NetworkBasePresenter<GroupInviteView, Object> {

		public abstract void sendInvite(String groupId);

		public abstract void loadGroupChats();

	}

	interface GroupInviteView extends BaseView<Object> {

		public void showSendResult(String error);//发送结果回调
		public void getGroupChat(List<GroupInviteVo> list, String error);
		public void showTotal(int total);

	}

}
