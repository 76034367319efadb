/*
 * Connection error raised during login. Its location field records the stage that failed, and the
 * two-argument form also passes a code up to ConnectionException.
 */
package com.obvadex.renren.android.network.talk.messagecenter;

/**
 * 用于设定登陆时出现的错误信息
 * 
 * 1.auth<br>
 * 2.build<br>
 *
 */
public class LoginErrorException extends ConnectionException {
	private static final long serialVersionUID = 7702052136720425360L;
	public int location;

	public LoginErrorException(int errorCode) {
		location = errorCode;
	}

	public LoginErrorException(int errorCode, int i) {
		super(i);
		location = errorCode;
	}

}
