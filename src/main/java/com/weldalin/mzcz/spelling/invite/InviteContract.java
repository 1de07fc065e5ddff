/*
 * Declares the shared contract for inviting single users. Its presenter is generic over its view
 * type; it pages users, invites one user and exposes an isInvitable flag. Its view takes a total,
 * a user list or an error, and the outcome of each invite.
 */
package com.weldalin.mzcz.spelling.invite;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.UserInvite;

import java.util.List;

public interface InviteContract {

	/**
	 * Generic in V so the friend and stranger contracts can give their own view types while
	 * sharing BaseInvitePresenter.
	 */
	abstract class Presenter<V extends InviteView> extends NetworkBasePresenter<V, Object> {
		/** 加载用户 */
		public abstract void loadPage(int type, int page, int size);

		/** 邀请用户 */
		public abstract void inviteUser(UserInvite user);

		/** 是否可以邀请 */
		public abstract boolean isInvitable();
	}

	interface InviteView extends BaseView<Object> {
		/** 显示总数 */
		void showTotal(int total);

		// 显示用户
		void showUsers(List<UserInvite> users, String error);

		/** 邀请结果 */
		void invite(UserInvite user, String error);
	}
}
