/*
 * Data package status response: parse copies phone, subscription state, product id, period,
 * membership, proxy, saved-data total, signature and server time fields from result, or from the
 * top level when there is no result key. calculateMemSize sums the lengths of those strings plus a
 * fixed amount per int field. The constants give the user status codes, the revocable flag values,
 * and default proxy host and port strings for normal and wap access.
 */
package com.baidu.music.model;

import org.json.JSONObject;

/**
 * 流量包返回
 */
public class FlowProduct extends BaseObject {
	
	/**
	 * Values that mUserStatus takes when parsed from user_status.
	 */
	public final static int INT_NOT_ORDER =0;//未订购
	public final static int INT_ORDER =1;//订购
	public final static int INT_CANCEL_ORDER =2;//退订
	public final static int INT_TRY =3;//试用
	public final static int INT_TRY_INVALIDE =4;//非法
	 
	/**
	 * Values of the revocable flag; mStatus keeps it as text, so parse leaves "1" there rather
	 * than the int 1.
	 */
	public final static int INT_TRY_CANCEL =0;//不可退
	public final static int INT_TRY_NOT_CANCEL =1;//可撤销
	
	/**
	 * Default proxy strings kept next to the server-supplied agent fields, which start as empty
	 * strings.
	 */
	public  final static String DEFAULT_PROXY_URL = "music-proxy.example";
	public  final static String DEFAULT_PROXY_PORT = "8080";
    //wap
	public  final static String DEFAULT_WAP_PROXY_URL = "10.123.254.46";
    public  final static String DEFAULT_WAP_PROXY_PORT = "8080";
	
	/** 手机号码 */
	public String mPhoneNo = "";  
	
	/** 用户状态 0:未订购 1 订购  2 退订 3 试用*/ 
	public int mUserStatus = 0;  
	
	/** 产品ID */
	public String mProductId = "";  
	
	/** 1表示该产品可撤销 0 表示不可 ,注：前端在第一次拿到该字段值后后续不用再判断值了应该直接展现该按钮 */
	public String mStatus = "";  
	
	/**  包月生效时间 */
	public String mStartTime = "";      
	
	/** 包月失效时间 */
	public String mEndTime = "";        
	
	/** 是否是会员。 1是会员  0非会员 */
	public int mMemberShip = 0; 
	
	/** 代理服务器地址 */
	public String mAgentUrl = "";       

	/** 服务器端口  */
	public String mAgentPort = "";      
	
	/** 流量保存总额 */
	public String mTotalData = "";       
	
	/** wap代理服务器地址 */
	public String mAgentWapUrl = "";     
	
	/** wap服务器端口  */
	public String mAgentWapPort = ""; 
	
	/** 手机号加密串，用于wap流量使用请求 */
	public String mPhoneSign = "";       
	
	/** 当前系统时间 用于计算试用期的到期时间*/
	public String mServiceTime = "";    
	
	/**imsi from service*/
	public String mImsi = "";
	

    @Override
    public String toString() {
        return "Channel [mErrorCode=" + mErrorCode + ", mErrorDescription="
                + mErrorDescription + ", mPhoneNo=" + mPhoneNo + ", mUserStatus="
                + mUserStatus + "mProductId=" + mProductId +  "mStatus=" + mStatus 
                + ", mStartTime=" + mStartTime + ", mEndTime=" + mEndTime
                + ", mMemberShip=" + mMemberShip + ", mAgentUrl=" + mAgentUrl + ", mAgentPort=" + mAgentPort 
                + ", mAgentWapUrl=" + mAgentWapUrl + ", mAgentWapPort=" + mAgentWapPort + ", mPhoneSign=" + mPhoneSign
                + ", mServiceTime="+mServiceTime + "]";
    }

	
	@Override
	protected void parse(JSONObject json) {
		JSONObject result = null;
		// If result exists but is not an object, optJSONObject returns null and the check below
		// skips every field, leaving the empty-string and zero defaults.
		if (json.has("result")) {
		    result = json.optJSONObject("result");
		}else{
		    result= json;
		}
		
		if(result!=null){
			mPhoneNo = result.optString("phone_no");
			// optInt turns a missing or non-numeric status into 0, the not-ordered value.
			mUserStatus = result.optInt("user_status");
			mProductId = result.optString("product_id");
			mStatus = result.optString("status");
			mStartTime = result.optString("start_time");
			mEndTime = result.optString("end_time");
			mMemberShip = result.optInt("membership");
			mAgentUrl = result.optString("agent_url");
			mAgentPort = result.optString("agent_port");
			mTotalData = result.optString("data_save_total");
			mAgentWapUrl = result.optString("agent_url_wap");
			mAgentWapPort = result.optString("agent_port_wap");
			mPhoneSign = result.optString("phone_no_sign");
			mServiceTime = result.optString("nowtime");
		}
		
	}


	@Override
	public long calculateMemSize() {
		// Strings count their character length and each of the two int fields counts a fixed 4,
		// e.g. an 11-character phone number with every other string empty gives 11 + 4 + 4 = 19.
		long memSize =  (mPhoneNo == null ? 0 : mPhoneNo.length())
		+ 4
		+ (mStartTime == null ? 0 : mStartTime.length())
		+ (mEndTime == null ? 0 : mEndTime.length())
		+ (mProductId == null ? 0 : mProductId.length())
		+ (mStatus == null ? 0 : mStatus.length())
		+ 4
		+ (mAgentUrl == null ? 0 : mAgentUrl.length())    
		+ (mAgentPort == null ? 0 : mAgentPort.length()) 	
		+ (mTotalData == null ? 0 : mTotalData.length())	
		+ (mAgentWapUrl == null ? 0 : mAgentWapUrl.length())
		+ (mAgentWapPort == null ? 0 : mAgentWapPort.length())
		+ (mPhoneSign == null ? 0 : mPhoneSign.length())
		+ (mServiceTime == null ? 0 : mServiceTime.length());
		return memSize;
	}


}
