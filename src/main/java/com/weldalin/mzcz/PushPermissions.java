/*
 * Custom Android permission names for push messaging, gathered in the nested Permission class so
 * callers write PushPermissions.Permission.NAME. Each value starts with the application id, so
 * they must change together with it.
 */
package com.weldalin.mzcz;

/**
 * 推送相关的权限名
 */
public final class PushPermissions {

	public static final class Permission {

		public static final String JPUSH_MESSAGE = "com.weldalin.mzcz.permission.JPUSH_MESSAGE";

		public static final String PROCESS_PUSH_MSG = "com.weldalin.mzcz.permission.PROCESS_PUSH_MSG";

		public static final String C2D_MESSAGE = "com.weldalin.mzcz.permission.C2D_MESSAGE";

		public static final String MIPUSH_RECEIVE = "com.weldalin.mzcz.permission.MIPUSH_RECEIVE";

		public static final String PUSH_MESSAGE = "com.weldalin.mzcz.push.permission.MESSAGE";

		public static final String PUSH_PROVIDER = "com.weldalin.mzcz.permission.PUSH_PROVIDER";

		public static final String PUSH_WRITE_PROVIDER = "com.weldalin.mzcz.permission.PUSH_WRITE_PROVIDER";
	}
}
