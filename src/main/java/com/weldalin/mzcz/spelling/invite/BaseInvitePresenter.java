/*
 * Shared presenter for inviting single users to the current spelling room; subclasses choose only
 * isInvitable. loadPage fetches one page of users for a type and the current game's title on a
 * background thread. It converts each SpellingUserDto to a UserInvite and sends the total and the
 * list to the view. It remembers the server's last page so it can skip requests past it.
 * inviteUser builds an invite from the current RegularSpellingRoom and the signed-in user, then
 * sends it through MzczApiService while loading is shown.
 */
package com.weldalin.mzcz.spelling.invite;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.doo.SpellingEventInvite;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.dto.SpellingUserDto;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.data.bean.vo.UserInvite;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.regular.RegularSpellingRoom;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

public abstract class BaseInvitePresenter<V extends InviteContract.InviteView> extends InviteContract.Presenter<V> {

	/**
	 * Last page number from the most recent response. It is null until a response arrives, so no
	 * request is skipped before the first load.
	 */
	private Integer lastPage;

	@Override
	public void loadPage(final int type, int page, final int size) {
		// 若当前页码大于1并且超过了最后一页，那么直接返回空
		if (page > 1 && lastPage != null && page > lastPage) {
			// Example: with lastPage 3, page 4 returns here with no request, while page 1 always
			// fetches. showTotal is not called on this path.
			view.showUsers(Collections.emptyList(), null);
			return;
		}
		new BackgroundTask<BackgroundTask.ResultPair<Integer, List<UserInvite>>>() {
			@Override
			public BackgroundTask.ResultPair<Integer, List<UserInvite>> task() throws Exception {
				// The network check runs before any request in the task.
				NetworkUtils.checkNetwork();

				PageList<SpellingUserDto> pageList = MzczApiService.getInstance().fetchSpellingUsers(
						type, SpellingController.getInstance().getGame().getTitle(),
						page, size);
				// This value is written from the background thread, and it decides the early
				// return on the next call.
				lastPage = pageList.lastPage;
				List<UserInvite> users = new ArrayList<>(pageList.list.size());
				for (SpellingUserDto dto : pageList.list) {
					UserInvite u = new UserInvite();
					u.uid = dto.userUuid;
					u.avatar = dto.imageUrl;
					u.nickname = dto.nickName;
					u.userType = dto.userType;
					u.levelUrl = dto.userLevelImgUrl;
					u.status = dto.showStatus;
					u.mzOpenId = dto.mzOpenId;
					users.add(u);
				}
				// Pairs the server total with the converted users; success reads them back as
				// first() and second().
				return ((BackgroundTask.ResultPair<Integer, List<UserInvite>>) null).of(pageList.total, users);
			}
		}.runIO(new BackgroundTask.TaskCallback<BackgroundTask.ResultPair<Integer, List<UserInvite>>>() {
			@Override
			public void success(BackgroundTask.ResultPair<Integer, List<UserInvite>> result) {
				if (isViewAttached()) {
					// The total is shown before the users. A failure instead passes a null list
					// with the exception's message.
					view.showTotal(result.first());
					view.showUsers(result.second(), null);
				}
			}

			@Override
			public void fail(Throwable e) {
				if (isViewAttached()) {
					view.showUsers(null, e.getMessage());
				}
			}
		});
	}

	@Override
	public void inviteUser(final UserInvite user) {
		new BackgroundTask<VoidResult>() {
			@Override
			public VoidResult task() throws Exception {
				NetworkUtils.checkNetwork();

				SelfInfo selfInfo = SessionManager.getSelf();
				// 发送邀请
				RegularSpellingRoom room = (RegularSpellingRoom) SpellingController.getInstance().getGame();
				// The cast requires the current game to be a RegularSpellingRoom. The invite
				// carries the room's pattern, user id, code, type, names and settings. It also
				// carries the sender's uuid and nickname, the subclass's isInvitable() value, the
				// target's uid and nickname, and the room's player limit.
				SpellingEventInvite invite = new SpellingEventInvite(
						room.getPatternParam().getMessagePattern(),
						room.getUserId(), room.getCurrentCode(), room.getRoomType().getMessageCode(),
						room.getRoomName(), room.getRoomSummary(), room.getRoomSubtitle(),
						room.getTitle(), room.getMode(), room.getWordCount(),
						selfInfo.uuid, selfInfo.nickname,
						isInvitable(),
						user.uid, user.nickname, room.getMaxPlayer());
				MzczApiService.getInstance().sendSpellingInvite(invite);
				return VoidResult.INSTANCE;
			}
		}.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
			@Override
			public void start() {
				// Only the invite path shows loading; the loadPage callback does not.
				BaseInvitePresenter.this.showLoading();
			}

			@Override
			public void stop() {
				BaseInvitePresenter.this.hideLoading();
			}

			@Override
			public void success(VoidResult data) {
				if (isViewAttached()) {
					view.invite(user, null);
				}
			}

			@Override
			public void fail(Throwable e) {
				if (isViewAttached()) {
					view.invite(user, e.getMessage());
				}
			}
		}, view);
	}
}
