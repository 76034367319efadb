package com.obvadex.renren.android.data;

import com.google.gson.annotations.SerializedName;

/**
 * Error part of a legacy API reply read with Gson ("error_code", "error_msg"; 0 means no error).
 */
public class BaseResponseModel {
	@SerializedName("error_code")
	private int errCode;

	@SerializedName("error_msg")
	private String errMsg;

	public BaseResponseModel() {
	}

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
