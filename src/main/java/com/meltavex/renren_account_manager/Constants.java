/*
 * Shared constants for the account manager: the account type, account option keys, action and
 * broadcast strings, key strings, an add/verify mode flag and JSON field names. Nothing is
 * computed here. Every member is a compile-time constant, so classes compiled against this one
 * inline the values and must be rebuilt if any value changes.
 */
package com.meltavex.renren_account_manager;

public class Constants {
	/**
	 * The account type string, which the action and broadcast strings below reuse as their common
	 * prefix, as their values show.
	 */
	public static final String ACCOUNT_TYPE = "com.meltavex.renren_account_manager";
	public static final String ACCOUNT_CAN_BE_COOKIE = "account_can_be_cookie";
	public static final String ACCOUNT_CAN_BE_REMOVED = "account_can_be_removed";
	/**
	 * The brackets are part of the value, so any comparison or search using this marker must
	 * include them.
	 */
	public static final String ACCOUNT_VERIFY_HEAD = "[ACCOUNT_VERIFY_HEAD]";
	public static final String SID = "sid";
	public static final String GET_SESSION_KEY = "getSessionKey";//获取session_key
	public static final String GET_SESSION_KEY_BROADCAST = "com.meltavex.renren_account_manager.getsid_broadcast";//获取session_key广播
	public static final String GET_SID_ACTION = "com.meltavex.renren_account_manager.getsid";//第三方获取sid请使用此Action
	public static final String GET_SID = "isGetSid";//是否要获取session_key
	
	public static final String CHOOSE_USER_BROADCAST = "com.meltavex.renren_account_manager.choose_user_broadcast";//选择用户广播
	public static final String CHOOSE_USER_ACTION = "com.meltavex.renren_account_manager.choose_user";//选择用户Action
	public static final String CHOOSE_USER = "isChooseUser";
	
	public static final String KEY_FROM_AM_BOOLEAN = "key_from_am_boolean";
	public static final String KEY_FOR_FIX_4_0_BUG = "key_for_fix_4_0_bug";
	public static final String KEY_FOR_FIX_4_0_BUG_ACCOUNT = "key_for_fix_4_0_bug_account";
	public static final String KEY_FOR_FIX_4_0_BUG_TOKEN = "key_for_fix_4_0_bug_token";
	public static final String KEY_FOR_RENREN_SERVICE_GET_PASSWD_ACCOUNT = "key_for_renren_service_get_passed_account";
	public static final String KEY_FOR_RENREN_SERVICE_GET_PASSWD_PASSWORD = "key_for_renren_service_get_passed_password";
	
	//---AM mode---
	public static final String KEY_AM_MODE_INT = "key_am_mode_int";
	public static final String KEY_AM_ACCOUNT_NAME_STRING = "key_am_account_name_string";
	/**
	 * The two mode values are 1 and 2, so a reader that falls back to 0 when the mode key is
	 * missing matches neither add nor verify.
	 */
	public static final int KEY_AM_MODE_VALUE_ADD = 1;
	public static final int KEY_AM_MODE_VALUE_VERIFY = 2;
	//---AM mode---
	
	//-----登录注销广播相关-----
	public static final String RENREN_MOBILE_LOGIN_BROADCAST = "com.meltavex.renren_account_manager.RENREN_MOBILE_LOGIN_BROADCAST";//登陆广播
	public static final String RENREN_MOBILE_LOGOUT_BROADCAST = "com.meltavex.renren_account_manager.RENREN_MOBILE_LOGOUT_BROADCAST";//注销广播
	/**
	 * Matching is done on the string value, which reads FOR_AM_ACTION, not on the field name,
	 * which says FROM_AM.
	 */
	public static final String RENREN_MOBILE_LOGIN_FROM_AM_ACTION = "com.meltavex.renren_account_manager.RENREN_MOBILE_LOGIN_FOR_AM_ACTION";//account Manager登陆
	public static final String RENREN_MOBILE_VERIFY_FROM_AM_ACTION = "com.meltavex.renren_account_manager.RENREN_MOBILE_VERIFY_FOR_AM_ACTION";//account Manager验证
	//-----登录注销广播相关-----
	
	//-----JSON配置相关-----
	public static final String JSON_KEY_ACCESS_TOKEN = "access_token";
	public static final String JSON_KEY_TOKEN_TYPE = "token_type";
	public static final String JSON_KEY_MAC_KEY = "mac_key";
	public static final String JSON_KEY_MAC_ALGORITHM = "mac_algorithm";
	public static final String JSON_KEY_PACKAGE_NAME = "package_name";
	public static final String JSON_KEY_API_KEY = "api_key";
	public static final String JSON_KEY_SECRET_KEY = "secret_key";
	public static final String JSON_KEY_SCOPE = "scope";
	public static final String JSON_KEY_EXPIRES = "expires";
	public static final String JSON_KEY_TOKEN_FOR_RENREN_SERVICE = "token_for_renren_service";
	public static final String JSON_KEY_CLIENT_ID = "client_id";
	public static final String JSON_KEY_CLIENT_INFO = "client_info";
	//-----JSON配置相关-----
}
