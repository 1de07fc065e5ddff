package com.weldalin.mzcz.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import common.helper.app.util.Logger;

import com.weldalin.mzcz.base.BaseApp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Notch detection that combines vendor-specific checks with the platform cutout API, plus a real
 * screen height cached per orientation.
 */
public class NotchUtils {

	public static final int FLAG_VALUE_8 = 0x00000008;
	public static final int FEATURE_NOTCH = 0x00000020;
	private static final int ORIENTATION_PORTRAIT_INDEX = 0;
	private static final int ORIENTATION_LANDSCAPE_INDEX = 1;

	public static boolean isXiaomi() {
		return "Xiaomi".equals(Build.MANUFACTURER);
	}

	/**
	 * 判断 activity 是否有刘海屏
	 */
	public static boolean hasNotch(Activity activity) {
		// Checks run in this order and the first positive one wins. Each returns false on devices
		// it does not apply to. The property read returns 0 on every device not made by Xiaomi, so
		// this first check only matters there.
		if (getSystemPropertyInt("ro.miui.notch",  activity) == 1) {
			return true;
		}

		if (hasHuaweiNotchInScreen(activity)) {
			return true;
		}

		if (hasOppoNotchInScreen(activity)) {
			return true;
		}

		if (hasDisplayCutout(activity)) {
			return true;
		}

		if (hasVivoNotchInScreen(activity)) {
			return true;
		}

		// Needs API 28 and a decor view with window insets. Before the insets exist, this check is
		// false.
		if (getDisplayCutout(activity) != null) {
			return true;
		}

		return false;
	}

	/**
	 * 通过系统资源 config_mainBuiltInDisplayCutout 判断是否有刘海屏
	 *
	 * @param activity Activity
	 * @return 是否有刘海屏
	 */
	private static boolean hasDisplayCutout(Activity activity) {
		// Any non-empty value of this framework resource counts as a notch. A missing resource or
		// any exception gives false.
		boolean hasNotchAtAndroidP = false;
		try {
			Resources resources = activity.getResources();
			int resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
			String cutoutSpec = null;
			if (resourceId > 0) {
				cutoutSpec = resources.getString(resourceId);
			}
			hasNotchAtAndroidP = cutoutSpec != null && !TextUtils.isEmpty(cutoutSpec);
		} catch (Exception e) {
			Logger.error("Can not update hasDisplayCutout. " + e.toString());
		}

		return hasNotchAtAndroidP;
	}

	public static DisplayCutout getDisplayCutout(Activity activity) {
		DisplayCutout displayCutout = null;
		View rootView = activity.getWindow().getDecorView();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowInsets rootWindowInsets = rootView.getRootWindowInsets();
			if (rootWindowInsets != null) {
				displayCutout = rootWindowInsets.getDisplayCutout();
			}
		}
		return displayCutout;
	}

	public static boolean hasVivoNotchInScreen(Context context) {
		boolean ret = false;
		try {
			ClassLoader cl = context.getClassLoader();
			Class FtFeature = cl.loadClass("android.util.FtFeature");
			Method get = FtFeature.getMethod("isFeatureSupport",int.class);
			// The method is static, so the class object passed as the target is ignored. Any
			// failure is logged, and false comes back through the finally block.
			ret = (boolean) get.invoke(FtFeature,FEATURE_NOTCH);
		} catch (ClassNotFoundException e) {
			Logger.error("hasNotchAtVivo ClassNotFoundException");
		}catch (NoSuchMethodException e) {
			Logger.error("hasNotchAtVivo NoSuchMethodException");
		}catch (Exception e) {
			Logger.error("hasNotchAtVivo Exception");
		}finally {
			return ret;
		}
	}

	/**
	 * 判断是否有挖孔屏
	 */
	public static boolean hasOppoNotchInScreen(Context context) {
		return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}

	/**
	 * 华为手机检测是否有刘海屏
	 *
	 * @param context context
	 * @return 是否有刘海屏
	 */
	public static boolean hasHuaweiNotchInScreen(Context context) {
		boolean ret = false;
		try {
			ClassLoader cl = context.getClassLoader();
			Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
			// Same pattern as the Vivo check: a device without this class returns false.
			ret = (boolean) get.invoke(hwNotchSizeUtil);
		} catch (ClassNotFoundException e) {
			Logger.error("hasNotchAtHuawei ClassNotFoundException");
		}catch (NoSuchMethodException e) {
			Logger.error("hasNotchAtHuawei NoSuchMethodException");
		}catch (Exception e) {
			Logger.error("hasNotchAtHuawei Exception");
		}finally {
			return ret;
		}
	}

	/**
	 * 获取Huawei刘海尺寸：width、height
	 * int[0]值为刘海宽度 int[1]值为刘海高度
	 */
	public static int[] getHuaweiNotchSize(Context context) {
		// Stays {0, 0} when the class or method is missing or when the call throws.
		int[] ret = new int[]{0, 0};
		try {
			ClassLoader cl = context.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("getNotchSize");
			ret = (int[]) get.invoke(HwNotchSizeUtil);
		} catch (ClassNotFoundException e) {
			Logger.error("test","getNotchSize ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Logger.error("test","getNotchSize NoSuchMethodException");
		} catch (Exception e) {
			Logger.error("test","getNotchSize Exception");
		} finally {
			return ret;
		}
	}

	/**
	 * 读取小米手机的整型系统属性，非小米手机返回 0
	 * @param key 属性名
	 * @param activity 传入 acitivity 即可
	 * @return 属性值
	 */
	public static int getSystemPropertyInt(String key, Activity activity) {
		// Returns 0 unless Build.MANUFACTURER is exactly "Xiaomi". It also returns 0 when the
		// property is unset or reflection fails.
		int ret = 0;
		if (isXiaomi()) {
			try {
				ClassLoader classLoader = activity.getClassLoader();
				@SuppressWarnings("rawtypes")
				Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
				// 参数类型
				@SuppressWarnings("rawtypes")
				Class[] typeArgs = new Class[2];
				typeArgs[0] = String.class;
				typeArgs[1] = int.class;
				Method get = SystemProperties.getMethod("getInt", typeArgs);
				// 参数
				Object[] valueArgs = new Object[2];
				valueArgs[0] = key;
				// Default handed to SystemProperties.getInt and returned for an unset key.
				valueArgs[1] = 0;
				ret = (int) get.invoke(SystemProperties, valueArgs);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}
	/**
	 * One slot per orientation: index 0 for portrait and 1 for landscape. A filled slot is never
	 * cleared.
	 */
	private static volatile Point[] cachedRealSizes = new Point[2];

	/** 通过 Resources 获取屏幕高度 */
	private static int getScreenHeight(@Nullable Context context) {
		// A null context gives 0.
		if (context != null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			return dm.heightPixels;
		}
		return 0;
	}

	public static int getRealScreenHeight(@Nullable Activity activity) {
		Resources resources = BaseApp.getInstance().getResources();
		int orientation = resources.getConfiguration().orientation;
		// Any orientation other than portrait, including undefined, uses the landscape slot.
		int orientationIndex = (orientation == Configuration.ORIENTATION_PORTRAIT)
				? ORIENTATION_PORTRAIT_INDEX : ORIENTATION_LANDSCAPE_INDEX;
		if (cachedRealSizes[orientationIndex] == null) {
			WindowManager windowManager;
			if (activity != null) {
				windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			} else {
				windowManager = (WindowManager) BaseApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
			}

			// Without a notch, the display metrics height is returned and nothing is cached, so
			// hasNotch runs again on every call.
			if (windowManager == null || activity == null || !NotchUtils.hasNotch(activity)) {
				return getScreenHeight(activity);
			}

			Display display = windowManager.getDefaultDisplay();
			final Point size = new Point();
			// The real size includes system decoration areas, unlike heightPixels.
			display.getRealSize(size);
			cachedRealSizes[orientationIndex] = size;
		}
		return cachedRealSizes[orientationIndex].y;
	}

}
