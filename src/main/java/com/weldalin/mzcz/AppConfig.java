/*
 * Fixed constants for the release build: application id com.weldalin.mzcz, version code 3300 named
 * 3.3.0, debug and logging switched off, signing key and salt strings, and the base URLs for API
 * requests and shared links.
 */
package com.weldalin.mzcz;

/**
 * Build configuration constants.
 */
public final class AppConfig {

	public static final String APPLICATION_ID = "com.weldalin.mzcz";
	public static final String FLAVOR = "";
	public static final String BUILD_TYPE = "release";

	public static final int VERSION_CODE = 3300;
	public static final String VERSION_NAME = "3.3.0";
	public static final boolean DEBUG = false;
	public static final boolean LOG_ENABLED = false;
	public static final String SIGN_KEY = "YOUR_SIGN_KEY";
	public static final String SALT = "YOUR_SALT";
	public static final String API_BASE_URL = "https://api.example/yswx_writing/";
	public static final String SHARE_BASE_URL = "https://share.example/";

}
