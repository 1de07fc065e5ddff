/*
 * Storage usage summary for one user, set in a single fill call that stores the raw sizes and
 * derives the percentage and display text from them.
 */
package com.weldalin.mzcz.data.bean.doo;

import com.weldalin.mzcz.data.type.UserType;
import com.weldalin.mzcz.utils.StorageUsageFormatter;
import com.weldalin.mzcz.utils.StringUtils3;

public class UserSpaceStat {

	/**
	 * 用户头像
	 */
	public String avatar;
	/**
	 * 用户昵称
	 */
	public String nickname;

	/**
	 * 总空间大小
	 */
	public long totalSize;
	/**
	 * 已使用的空间大小
	 */
	public long usageSize;

	/**
	 * 使用百分比
	 */
	public int progress;
	/**
	 * 用户类型
	 */
	@UserType
	public int userType;

	public String usageInfo;

	public void fill(String userAvatar, String userNickname,
                   long totalSize, long usageSize, @UserType int userType) {
		this.avatar = userAvatar;
		this.nickname = userNickname;
		this.totalSize = totalSize;
		this.usageSize = usageSize;
		this.userType = userType;

		// Both derived fields come from the sizes just assigned. They stay consistent only while
		// sizes are changed through fill, not by writing the fields directly.
		this.progress = StringUtils3.percent(this.usageSize, this.totalSize);
		this.usageInfo = StorageUsageFormatter.formatUsage(this.usageSize, this.totalSize);
	}
}
