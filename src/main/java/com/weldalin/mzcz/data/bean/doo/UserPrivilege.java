/*
 * Links one privilege name to per-user-type values held in the condition array.
 */
package com.weldalin.mzcz.data.bean.doo;

import com.weldalin.mzcz.data.type.UserType;
import com.weldalin.mzcz.lib.privilege.PrivilegeType;

public class UserPrivilege {

	/**
	 * 特权类型
	 */
	@PrivilegeType
	public String name;

	/**
	 * 对用户类型的限制
	 */
	public Condition[] condition;

	/**
	 * Returns the value of the first Condition whose type equals userType, or 0 when none matches.
	 * The condition array must be non-null.
	 */
	public int getPrivilegeValue(@UserType int userType) {
		for (Condition item : condition) {
			if (item.type == userType) {
				return item.value;
			}
		}
		return 0;
	}

	/**
	 * 对用户类型的限制
	 */
	public static class Condition {
		/**
		 * 用户类型
		 */
		@UserType
		public int type;
		public int value;
	}
}
