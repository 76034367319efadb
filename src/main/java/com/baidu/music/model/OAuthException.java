/*
 * Exception carrying a numeric error code, either passed in directly or mapped from an OAuth error
 * name such as invalid_grant, with the description as its message.
 */
package com.baidu.music.model;

public class OAuthException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Codes 1 to 9 follow the order of names in getErrorCode, then come 16 and 17. 255 marks any
	 * unrecognised name and 0 is SUCCESS.
	 */
	public static final int ERROR_INVALID_RESQ = 1;

	public static final int ERROR_INVALID_CLIENT = 2;

	public static final int ERROR_INVALID_GRANT = 3;

	public static final int ERROR_UNAUTH_CLIENT = 4;

	public static final int ERROR_UNSUPPORTED_GRANT = 5;

	public static final int ERROR_INVALID_SCOPE = 6;

	public static final int ERROR_EXPIRED_TOKEN = 7;

	public static final int ERROR_REDIRECT_URI_MISMATCH = 8;

	public static final int ERROR_UNSUPPORTED_RESPONSE = 9;

	public static final int ERROR_ACCESS_DENIED = 16;

	public static final int ERROR_CERTIFICATE_ERROR = 17;

	public static final int ERROR_UNKNOWN = 255;

	public static final int SUCCESS = 0;

	private int mErrorCode;

	private String mErrorName;

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorName() {
		return mErrorName;
	}

	/**
	 * errorName must be non-null, since the lookup calls equals on it.
	 */
	public OAuthException(String errorName, String errorDescription) {
		super(errorDescription);
		mErrorName = errorName;
		mErrorCode = getErrorCode(mErrorName);
	}

	/**
	 * Leaves mErrorName null, so getErrorName returns null for exceptions built this way.
	 */
	public OAuthException(int errorCode, String errorDescription) {
		super(errorDescription);
		mErrorCode = errorCode;
	}

	/**
	 * Comparison is exact and case-sensitive: invalid_scope gives 6, while Invalid_Scope or any
	 * unlisted name falls through to ERROR_UNKNOWN.
	 */
	private static int getErrorCode(String errorName) {
		if (errorName.equals("invalid_request")) {
			return ERROR_INVALID_RESQ;
		}
		if (errorName.equals("invalid_client")) {
			return ERROR_INVALID_CLIENT;
		}
		if (errorName.equals("invalid_grant")) {
			return ERROR_INVALID_GRANT;
		}
		if (errorName.equals("unauthorized_client")) {
			return ERROR_UNAUTH_CLIENT;
		}
		if (errorName.equals("unsupported_grant_type")) {
			return ERROR_UNSUPPORTED_GRANT;
		}
		if (errorName.equals("invalid_scope")) {
			return ERROR_INVALID_SCOPE;
		}
		if (errorName.equals("expired_token")) {
			return ERROR_EXPIRED_TOKEN;
		}
		if (errorName.equals("redirect_uri_mismatch")) {
			return ERROR_REDIRECT_URI_MISMATCH;
		}
		if (errorName.equals("unsupported_response_type")) {
			return ERROR_UNSUPPORTED_RESPONSE;
		}
		if (errorName.equals("access_denied")) {
			return ERROR_ACCESS_DENIED;
		}
		if (errorName.equals("certificate_erorr")) {
			return ERROR_CERTIFICATE_ERROR;
		}
		return ERROR_UNKNOWN;
	}
}
