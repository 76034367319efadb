/*
 * Implements the Android account authenticator for one account type. addAccount takes one of three
 * routes based on options. It can return the encrypted stored password to a caller whose signing
 * certificate matches this app's. It can start AuthActivity for a token request packed as JSON in
 * authTokenType. Or it can start a login screen, or a reject screen if an account of this type
 * already exists. getAccountRemovalAllowed permits removal only for accounts carrying the
 * "account_can_be_removed" user-data flag, which RenrenAccountManager.removeDefaultAccount sets
 * first. updateCredentials hands its response to a broadcast receiver. confirmCredentials,
 * editProperties, getAuthToken and hasFeatures always fail with code 6.
 */
package com.meltavex.renren_account_manager.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;

import com.meltavex.renren_account_manager.Config;
import com.meltavex.renren_account_manager.R;
import com.meltavex.renren_account_manager.activity.AddMoreAccountRejectActivity;
import com.meltavex.renren_account_manager.activity.AuthActivity;
import com.meltavex.renren_account_manager.util.EncryptUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人人账户验证器
 * */
public class RenrenAccountAuthenticator extends AbstractAccountAuthenticator
{
	private static final String TAG = "[RenrenAccountManager]RenrenAccountAuthenticator";
	//启动登录界面添加账户时置为true
	public static boolean isInputLoginInfo = false;
	private Context mContext = null;
	private AccountManager mAccountManager = null;
	
    public RenrenAccountAuthenticator(Context context) 
    {
        super(context);
        mContext = context;
        // Fetched once from the service context and reused for password lookups, account counts
        // and user-data reads.
        mAccountManager = AccountManager.get(mContext);
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
            String authTokenType, String[] requiredFeatures, Bundle options) 
    		throws NetworkErrorException 
    {
    	// Each error path puts its code and message in this Bundle and also calls
    	// response.onError; "errorCode" and "errorMessage" are the string values of
    	// AccountManager.KEY_ERROR_CODE and KEY_ERROR_MESSAGE.
    	Bundle reply = new Bundle();    
    	if (options != null && options.containsKey("key_for_renren_service_get_passed_account"))
    	{//如果是为了给人人服务获取账户密码，不用添加账户，走特别的路由，直接将账户，密码返回就好
    		Config.LOGD(TAG, "addAccount() is called for getting password for renren service");
    		// A missing uid yields -1, which is refused along with any caller whose packages are
    		// not signed with the same certificate as this process.
    		int callerUid = options.getInt(AccountManager.KEY_CALLER_UID, -1);
    		if (callerUid == -1 || mContext.getPackageManager().checkSignatures(callerUid,
    				android.os.Process.myUid()) != PackageManager.SIGNATURE_MATCH)
    		{
    			String errMsg = "the caller is not allowed to get the password";
    			Config.LOGD(TAG, errMsg);
    			reply.putInt("errorCode", AccountManager.ERROR_CODE_BAD_REQUEST);
    			reply.putString("errorMessage", errMsg);
    			response.onError(AccountManager.ERROR_CODE_BAD_REQUEST, errMsg);
    			return reply;
    		}
    		Account account = options.getParcelable("key_for_renren_service_get_passed_account");
    		// getPassword gives null when no password is stored for the account, handled just
    		// below.
    		String password = mAccountManager.getPassword(account);
    		if (password == null)
    		{
    			String errMsg = "the password for account:" + account.name + " cannot be got";
    			Config.LOGD(TAG, errMsg);
    			reply.putInt("errorCode", 5);
    			//一般的错误信息字段
    			reply.putString("errorMessage", errMsg);
    			response.onError(5, errMsg);
    			return reply;
    		}
    		//将密码转变为看不清楚的字符串
    		String encryptedpass = EncryptUtil.Encrypt(password, "PLACEHOLDER_ENCRYPT_KEY_32_BYTES".getBytes());
    		// "authAccount" and "accountType" are the string values of
    		// AccountManager.KEY_ACCOUNT_NAME and KEY_ACCOUNT_TYPE, so standard callers can read
    		// the account from this reply.
    		reply.putString("authAccount", account.name);
    		reply.putString("accountType", account.type);
    		reply.putString("key_for_renren_service_get_passed_password", encryptedpass);
    		response.onResult(reply);
    		return reply;
    	}
    	
    	// Token route, since getAuthToken is refused; authTokenType carries a JSON object, e.g.
    	// {"client_id":"123","package_name":"com.example.app"}, where those two fields are
    	// required and scope, client_info and token_type default to "".
    	if (options != null && options.getBoolean("key_for_fix_4_0_bug", false))
    	{
    		Config.LOGD(TAG, "addAccount() is called for fixing android4.0 bug of error to getAuthToken()");
    		
    		JSONObject obj;
    		String clientId, packageName, scopeStr, clientInfo, tokenType;
    		try 
    		{
    			obj = new JSONObject(authTokenType);
    			clientId = obj.getString("client_id");
    			packageName = obj.getString("package_name");
    		} 
    		catch (JSONException e) 
    		{
    			// Reached on malformed JSON or when client_id or package_name is absent, since
    			// getString throws for a missing key.
    			String errMsg = "the authTokenType(" + authTokenType + ") for method getAuthToken with wrong format";
    			Config.LOGD(TAG, errMsg);
    			reply.putInt("errorCode", 7);
    			reply.putString("errorMessage", errMsg);
    			response.onError(7, errMsg);
				return reply;
			}
			scopeStr = obj.optString("scope", "");
			clientInfo = obj.optString("client_info", "");
			tokenType = obj.optString("token_type", "");

			//启动授权界面获取token
    		Intent intent = new Intent(mContext, AuthActivity.class);
    		// NEW_TASK with MULTIPLE_TASK makes each request open AuthActivity in its own task,
    		// instead of bringing an existing one forward.
    		intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("key_api_version", options.getString("API_VERSION"));
    		intent.putExtra("key_account", (Parcelable)options.getParcelable("key_for_fix_4_0_bug_account"));
    		intent.putExtra("key_client_id", clientId);
    		intent.putExtra("key_client_info", clientInfo);
    		intent.putExtra("key_scope", scopeStr);
    		intent.putExtra("key_token_type", tokenType);
    		intent.putExtra("key_package_name", packageName);
    		// AuthActivity receives the response so it can deliver the token later; returning
    		// KEY_INTENT makes AccountManager start this activity.
    		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
    		reply.putParcelable(AccountManager.KEY_INTENT, intent);
    		return reply;
    	}
    	
    	// Only one account of this type may exist, so any existing account routes the caller to
    	// the reject screen, which also receives the response.
    	if (mAccountManager.getAccountsByType("com.meltavex.renren_account_manager").length != 0) 
        {
    		Config.LOGD(TAG, "only one account is supported for RenrenAccountAuthenticator.addAccount()");
			Intent intentAddMoreAccountReject = new Intent(mContext, AddMoreAccountRejectActivity.class);
			intentAddMoreAccountReject.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
			reply.putParcelable(AccountManager.KEY_INTENT, intentAddMoreAccountReject);
			return reply;
		}
    	
    	//开启人人客户端的登录界面
    	Intent intent = new Intent("com.meltavex.renren_account_manager.RENREN_MOBILE_LOGIN_FOR_AM_ACTION");
    	intent.putExtra("key_from_am_boolean", true);
    	intent.putExtra("key_am_mode_int", 1);
    	intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
    	isInputLoginInfo = true;
        reply.putParcelable(AccountManager.KEY_INTENT, intent);
        Config.LOGD(TAG, "start activity for adding account in RenrenAccountAuthenticator.addAccount()");
        return reply;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
            Bundle options) throws NetworkErrorException
    {
    	Bundle reply = new Bundle();
    	reply.putInt("errorCode", 6);
        reply.putString("errorMessage", "the confirmCredentials() of RenrenAccountAuthenticator is unsupported");
    	response.onError(6, "the confirmCredentials() of RenrenAccountAuthenticator is unsupported");
    	return reply;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType)
    {
    	Bundle reply = new Bundle();
    	reply.putInt("errorCode", 6);
        reply.putString("errorMessage", "the editProperties() of RenrenAccountAuthenticator is unsupported");
    	response.onError(6, "the editProperties() of RenrenAccountAuthenticator is unsupported");
    	return reply;
    }

    @Override
    public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account)
    {
    	boolean result = true;
    	Bundle reply = new Bundle();
    	//可以被app删除的时候，账户中设置有account_can_be_removed标志
    	String userdata = mAccountManager.getUserData(account, "account_can_be_removed");
    	if (userdata == null)
    		result = false;
    	reply.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, result);
    	Config.LOGD(TAG, "account(" + account + ") " + (result ? "can" : "can not") + " be removed");
    	return reply;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
            String authTokenType, Bundle options) throws NetworkErrorException
    {
    	// Tokens are obtained only through addAccount with "key_for_fix_4_0_bug" set, as the
    	// message tells callers.
    	Bundle reply = new Bundle();
    	reply.putInt("errorCode", 6);
        reply.putString("errorMessage", "the getAuthToken() of RenrenAccountAuthenticator" + 
        		" is unsupported, use addAccount() to get auth token");
    	response.onError(6, "the getAuthToken() of RenrenAccountAuthenticator" + 
    			" is unsupported, use addAccount() to get auth token");
    	return reply;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) 
    {
        // The same label is returned whatever authTokenType is passed.
        return mContext.getString(R.string.ram_auth_token_label);
    }

    /**
     * 检查账户是否有指定的feature
     * */
    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
            String[] features) throws NetworkErrorException 
    {
    	Bundle reply = new Bundle();
    	reply.putInt("errorCode", 6);
        reply.putString("errorMessage", "the hasFeatures() of RenrenAccountAuthenticator is unsupported");
    	response.onError(6, "the hasFeatures() of RenrenAccountAuthenticator is unsupported");
    	return reply;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
            String authTokenType, Bundle options) throws NetworkErrorException 
    {
    	Config.LOGD(TAG, "send broadcast to verify account by RenrenMobile for AM");
    	Intent intent = new Intent("com.meltavex.renren_account_manager.RENREN_MOBILE_VERIFY_FOR_AM_ACTION");
    	intent.putExtra("key_from_am_boolean", true);
		intent.putExtra("key_am_mode_int", 2);
		intent.putExtra("key_am_account_name_string", account.name);
    	intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
    	// Whichever receiver handles this action owns the response and must finish it; returning
    	// null tells AccountManager the result will come through that response.
    	mContext.sendBroadcast(intent);
    	
    	//结果通过response异步返回
    	return null;
    }
}
