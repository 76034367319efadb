/*
 * Obtains OAuth 2.0 access tokens, stores them in SharedPreferences and reads them back. Each
 * authority string names its own preferences file, so the user token and the public token are kept
 * apart. The client-credentials path is a chain: requestClientCredentialsToken builds a URL in
 * getOAuthCcResult, executeOAuthRequest fetches the JSON, parseToken(String) turns it into an
 * OAuthToken, and the private saveToken writes it. The implicit-grant path opens a WebviewDialog,
 * and its redirect callback parses the URL parameters into a user token. The static REDIRECT_URI
 * is shared by both ends of that flow, so it must be set before the dialog is built.
 */
package com.baidu.music.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.baidu.music.Config;
import com.baidu.music.interfaces.OAuthInterface;
import com.baidu.music.login.LoginManager;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.OAuthException;
import com.baidu.utils.LogUtil;
import com.baidu.music.util.Util;
import com.baidu.music.util.WebviewDialog;
import com.baidu.utils.TextUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is static, so the only state is the preferences files and the static REDIRECT_URI.
 */
public class OAuthHelper {

	private static final String TAG = "OAuthHelper";
	
	/**
	 * Has the same value that validate returns when no save time or expiry is stored.
	 */
	public static final int INVALID_TOKEN = -1;

	/**
	 * The grant type is already in the query, so the URL builders add each further parameter
	 * starting with "&".
	 */
	private static final String OAUTH_CC_URL = "https://openapi.baidu.com/oauth/2.0/token?grant_type=client_credentials";
	
	private static final String OAUTH_IG_URL = "https://openapi.baidu.com/oauth/2.0/authorize?response_type=token";
	
	private static final String OAUTH_URL = "https://openapi.baidu.com/oauth/2.0/token?";

	private static final String OAUTH_RT_URL = "https://openapi.baidu.com/oauth/2.0/token?grant_type=refresh_token";

	/**
	 * These names serve as query parameter names, as JSON field names in token responses and as
	 * keys in the preferences files.
	 */
	private static final String CLIENT_ID = "client_id";

	private static final String CLIENT_SECRET = "client_secret";

	private static final String ACCESS_TOKEN = "access_token";

	private static final String REFRESH_TOKEN = "refresh_token";

	private static final String SCOPE = "scope";

	private static final String SESSION_SECRET = "session_secret";

	private static final String SESSION_KEY = "session_key";

	/**
	 * Holds the moment the token was written, in seconds since the epoch; EXPIRE_TIME holds the
	 * server's relative expires_in lifetime, also in seconds.
	 */
	private static final String SAVE_TIME = "save_time";

	private static final String EXPIRE_TIME = "expire_time";

	/**
	 * Used as a preferences file name, as is PUBLIC_AUTHORITY, so each authority keeps its own set
	 * of the keys above.
	 */
	public static final String USER_AUTHORITY = "user_implicit_grant_token";

	public static final String PUBLIC_AUTHORITY = "public_client_credentials_token";
	
	/**
	 * Preferences file written by saveClientBaseinfo; nothing in this class reads it back.
	 */
	private static final String CLIENT_BASE_INFO = "client_base_info";
	
	/**
	 * Mutable: requestImplicitGrantToken overwrites it, and both the authorize URL and the
	 * redirect check in getOAuthIGResult read it.
	 */
	public static String REDIRECT_URI = "bdconnect://success";
	
	/**
	 * 判断Token的有效期
	 * @param context
	 * @param authority USER_AUTHORITY或PUBLIC_AUTHORITY
	 * @return token剩余有效时间（单位：秒），若无Token，返回-1
	 */
	public static long validate(Context context, String authority){
		SharedPreferences prefs = context.getSharedPreferences(authority, Context.MODE_PRIVATE);
		long saveTime = prefs.getLong(SAVE_TIME, -1);
		long expiresTime = prefs.getLong(EXPIRE_TIME, -1);
		// Both values are needed, because the expiry is relative to the save time; a token missing
		// either one counts as absent.
		if (saveTime != -1 && expiresTime != -1) {
			// Example: saved at 1000 with expires_in 2592000, now 2000, gives 2591000 seconds
			// left; once the lifetime has passed the result is zero or negative.
			return expiresTime + saveTime - System.currentTimeMillis() / 1000;
		}else{
			return -1;
		}
	}
	
	/**
	 * 申请一个公用的Token（属于未登录token）
	 * 注意：同步方法，子线程中调用
	 * @param context
	 * @param clientId client_id
	 * @param clientSecret client_secret
	 * @throws OAuthException 
	 */
	public static void requestClientCredentialsToken(Context context,
			String clientId, String clientSecret, String scope) throws OAuthException {
		LogUtil.d(TAG, "requestClientCredentialsToken appkey : " + clientId);
		String result = null;
		// An SSL peer failure from executeOAuthRequest is turned into OAuthException code 17;
		// other network failures come back as a null result instead.
		try {
			result = getOAuthCcResult(clientId,
					clientSecret, scope);
		} catch (SSLPeerUnverifiedException e) {
			throw new OAuthException(17,e.getMessage());
		}
		// An empty response or a missing client id or secret returns quietly and leaves the stored
		// public token unchanged.
		if (TextUtil.isEmpty(result)) {
			LogUtil.d(TAG, "getClientCredentialsToken json is empty.");
			return;
		}
		// parseToken throws OAuthException when the server sends an error field, and returns null
		// for malformed JSON.
		OAuthToken token = parseToken(result);
		if (token == null) {
			return;
		}
		// The response does not carry the credentials, so they are copied onto the token so the
		// stored record can be used for later requests.
		token.setClientId(clientId);
		token.setClientSecret(clientSecret);
		// Overwrites the public token's keys in place without clearing the file first.
		saveToken(context, PUBLIC_AUTHORITY, token);
	}  
	
	
	/**
	 * 通过隐式授权（用户名，密码）的方式申请一个Token（属于已登录token）
	 * 注意：activity线程中调用，内部通过启动一个webview完成操作
	 * @param activity
	 * @param clientId client_id
	 * @param clientSecret client_secret
	 * @param scope 不为空时请求music_userdata_basic权限
	 * @param redirectUri  在开发者申请应用中，指定返回urluri
     * @param listener 回调接口
	 */
	public static void requestImplicitGrantToken(final Activity activity, String clientId, String clientSecret, String scope, String redirectUri,
        LoginManager.LoginInterface listener) {
		LogUtil.d(TAG, "getClientCredentialsToken appkey : " + clientId);
        // Set before getOAuthIGResult, since both the authorize URL and the dialog's redirect
        // check read this field.
        REDIRECT_URI = redirectUri;
		getOAuthIGResult(activity, clientId, clientSecret, scope, listener);
	}  
	
	/**
	 * 获取接口需要的Token（USER_Token或PUBLIC_Token）
	 * 注意：同步方法，可以在子线程调用，也可以在UI线程调用
	 * @param context 
	 * @param authority USER_AUTHORITY用户token，PUBLIC_AUTHORITY未登录用户token
	 * @return 返回相应Token（authority不匹配时为null）
	 */
	public static OAuthToken getToken(Context context, String authority) {
		// authority must not be null, because equals is called on it; any other string gives null.
		if (authority.equals(USER_AUTHORITY)) {
			return retrieveToken(context, USER_AUTHORITY);
		}else if (authority.equals(PUBLIC_AUTHORITY)) {
			return retrieveToken(context, PUBLIC_AUTHORITY);
		}
		return null;
	}  
	
	/**
	 * 申请一个Token（属于未登陆token）
	 * 注意：异步方法调用，会在内部线程中请求token，需要传入监控线程执行结果的listener
	 * getToken时，获取到的是申请到的token，注意登陆用户token与非登陆token
	 * @param context
	 * @param clientId client_id
	 * @param clientSecret client_secret
	 * @param listener 线程执行结果回调接口
	 */
    public static void requestClientCredentialsToken(Context context, String clientId, String clientSecret, String scope,
            OAuthInterface.onAuthorizeFinishListener listener) {

		final String appkey = clientId; 
		final String secretkey = clientSecret; 
		final String finalscope = scope;
        DataRequestThreadPool.submit(new Job() {
            // Stays 0 unless run catches an OAuthException, so an empty or unparsable response is
            // also reported to the listener as 0.
            private int status = 0;
            
            @Override
            public void run() {
                try {
                	// Calls the synchronous overload, so the network request runs on the pool
                	// thread and not on the caller's.
                	requestClientCredentialsToken(context, appkey, secretkey, finalscope);
                } catch (OAuthException e) {
                    status = e.getErrorCode();
                }
            }

            @Override
            protected void onPostRun() {
                // The listener is optional; when it is null, the result of the request is simply
                // not reported.
                if (listener != null)
                    listener.onAuthorizeFinish(status);
            }
        });
    }

	/**
	 * 拼接参数获取Token
	 * @param clientId client_id
	 * @param clientSecret client_secret
	 * @param scope 可为空
	 * @return 服务器返回的Json串，失败时为null
	 * 
	 */
	private static String getOAuthCcResult(String clientId, String clientSecret, String scope) throws SSLPeerUnverifiedException {
		// Without credentials no request is made, and the null result makes the caller return
		// without saving.
		if (TextUtil.isEmpty(clientId) || TextUtil.isEmpty(clientSecret)) {
			return null;
		}
		final StringBuilder url = new StringBuilder(OAUTH_CC_URL);
		url.append("&" + CLIENT_ID + "=");
		url.append(clientId);
		url.append("&" + CLIENT_SECRET + "=");
		url.append(clientSecret);

		// Only scope goes through URLEncoder; the client id and secret are appended as they are.
		if (!TextUtil.isEmpty(scope)){
			url.append("&" + SCOPE + "=");
			try {
				url.append(URLEncoder.encode(scope, Config.ENCODING));
			} catch (UnsupportedEncodingException e) {
				// If the encoding is unsupported, the URL still ends with "scope=" and an empty
				// value.
				e.printStackTrace();
			}
		}
		return executeOAuthRequest(url.toString());
	}
	
	private static void getOAuthIGResult(Activity context, final String clientId, final String clientSecret, String scope, final LoginManager.LoginInterface loginListener) {
		// Builds the authorize URL for the implicit grant, which returns the token in the redirect
		// URL rather than in a response body.
		final StringBuilder str =  new StringBuilder();
		str.append(OAUTH_IG_URL);
		str.append("&" + CLIENT_ID + "=");
		str.append(clientId);
		str.append("&" + "redirect_uri=");
		str.append(REDIRECT_URI);
		str.append("&" + "display=");
		str.append("mobile");
		// The scope argument only switches the request on; its own value is never sent, and
		// music_userdata_basic is always requested instead.
		if (!TextUtil.isEmpty(scope)){
			str.append("&" + "scope=");
			str.append("music_userdata_basic");
		}
		str.append("&" + "confirm_login=");
		str.append("1");
		final Activity finalContext = context;
		// The dialog is given REDIRECT_URI so it can report the page it is sent back to through
		// onLoad.
		final WebviewDialog dialog = new WebviewDialog(finalContext, str.toString(), REDIRECT_URI, new WebviewDialog.RedirectListener() {
			
			@Override
			public void onLoad(String redirectUri) {
				LogUtil.d(TAG, "redirectUri = " + redirectUri);
				// Only a redirect to REDIRECT_URI carries the token parameters; any other URL
				// counts as a failed login.
				if (redirectUri.startsWith(REDIRECT_URI)) {
					Bundle bundle = Util.parseUrl(redirectUri);
					// A null or empty parameter bundle ends here with no listener call at all.
					if (bundle != null && !bundle.isEmpty()) {
						String error = bundle.getString("error");
						String errorDescription = bundle.getString("error_description");
						// Either error field on its own is enough to report failure, even if token
						// fields are present as well.
						if (error != null || errorDescription != null) {
							loginListener.onLoginFailed();
						}else{
							OAuthToken token = parseToken(bundle);
							token.setClientId(clientId);
							token.setClientSecret(clientSecret);
							// Clearing first removes every stored user key, so the file holds only
							// values from this login.
							clearToken(finalContext, USER_AUTHORITY);
							saveToken(finalContext, USER_AUTHORITY, token);	
							loginListener.onLoginSuccess();
						}
						
					}
				}else{
					LogUtil.d(TAG, " authorize failed");
					loginListener.onLoginFailed();
				}
			}

			@Override
			public void onCancel() {
				loginListener.onCancel();
			}
		});
		dialog.show();
	}
	
	/**
	 * 解析含有Token的Url，并保存Token
	 * @param context
	 * @param redirectUri
	 */
	public static void saveToken(Context context, String redirectUri) {
		// Unlike the dialog callback, this does not check the redirect prefix or the error fields,
		// and it sets no client id or secret on the token.
		Bundle bundle = Util.parseUrl(redirectUri);
		if (bundle != null && !bundle.isEmpty()) {
			OAuthToken token = parseToken(bundle);
			clearToken(context, USER_AUTHORITY);
			saveToken(context, USER_AUTHORITY, token);
		}
	}

	/**
	 * 保存用户Token
	 * @param context
	 * @param clientId client_id
	 * @param clientSecret client_secret
	 * @param accessToken Token解析后的accessToken
	 * @param refreshToken Token解析后的refreshToken
	 * @param scope Token解析后的scope
	 * @param expiresTime Token解析后的expiresTime
	 */
	public static void saveToken(Context context, String clientId,
			String clientSecret, String accessToken, String refreshToken,
			String scope, long expiresTime) {
		// This overload writes no session key or secret, so after clearToken those two keys stay
		// absent.
		clearToken(context, USER_AUTHORITY);
		SharedPreferences.Editor editor = context.getSharedPreferences(USER_AUTHORITY, Context.MODE_PRIVATE).edit();
		editor.putString(CLIENT_ID, clientId);
		editor.putString(CLIENT_SECRET, clientSecret);
		editor.putString(SCOPE, scope);
		editor.putString(ACCESS_TOKEN, accessToken);
		editor.putString(REFRESH_TOKEN, refreshToken);
		// Saved in seconds so that validate can subtract it directly from the current time divided
		// by 1000.
		editor.putLong(SAVE_TIME, System.currentTimeMillis() / 1000);
		editor.putLong(EXPIRE_TIME, expiresTime);
		editor.commit();
	}
	
	/**
	 * 保存用户Token，OAUthToken中必须含有参数
	 * @param context
	 * @param token OAuthToken形式的Token
	 */
	public static void saveToken(Context context, OAuthToken token) {
        // A null token returns at once, leaving the stored user token as it was.
        if (token == null) {
            return;
        }
		clearToken(context, USER_AUTHORITY);
		saveToken(context, USER_AUTHORITY, token);
	}
	
	/**
	 * 保存Token，OAUthToken中必须含有参数
	 * @param context
	 * @param authority 指去保存的是公用token还是用户token（PUBLIC_AUTHORITY，USER_AUTHORITY）
	 * @param token OAuthToken形式的Token
	 */
	private static void saveToken(Context context, String authority, OAuthToken token) {
        if (token == null) {
            return;
        }

        // Does not clear the file first; keys written here replace earlier values, while any other
        // keys in the file remain.
        SharedPreferences prefs = context.getSharedPreferences(authority, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(CLIENT_ID, token.getClientId());
        editor.putString(CLIENT_SECRET, token.getClientSecret());
        editor.putString(SCOPE, token.getScope());
        editor.putString(ACCESS_TOKEN, token.getAccessToken());
        editor.putString(REFRESH_TOKEN, token.getRefreshToken());
        editor.putString(SESSION_KEY, token.getSessionKey());
        editor.putString(SESSION_SECRET, token.getSessionSecret());
        editor.putLong(SAVE_TIME, System.currentTimeMillis() / 1000);
        editor.putLong(EXPIRE_TIME, token.getExpiresTime());
        editor.commit();
    }

    /**
     * Stores the app credentials in their own file, apart from either token file.
     */
    public static void saveClientBaseinfo(Context context, String clientId, String clientSecret, String scope) {
        SharedPreferences.Editor editor = context.getSharedPreferences(CLIENT_BASE_INFO, Context.MODE_PRIVATE).edit();
        editor.putString(CLIENT_ID, clientId);
        editor.putString(CLIENT_SECRET, clientSecret);
        editor.putString(SCOPE, scope);
        editor.commit();
    }
	/**
	 * 获取保存好的Token
	 * @param context
	 * @param authority 指去读取的是公用token还是用户token（PUBLIC_AUTHORITY，USER_AUTHORITY）
	 * @return OAuthToken形式的Token
	 */
	private static OAuthToken retrieveToken(Context context, String authority) {
		// Never returns null: missing strings come back as "" and a missing expiry as 0. The save
		// time is not copied, so the remaining lifetime has to come from validate.
		OAuthToken token = new OAuthToken();
		SharedPreferences prefs = context.getSharedPreferences(authority, Context.MODE_PRIVATE);
		token.setAccessToken(prefs.getString(ACCESS_TOKEN, ""));
		token.setClientId(prefs.getString(CLIENT_ID, ""));
		token.setClientSecret(prefs.getString(CLIENT_SECRET, ""));
		token.setRefreshToken(prefs.getString(REFRESH_TOKEN, ""));
		token.setScope(prefs.getString(SCOPE, ""));
		token.setSessionKey(prefs.getString(SESSION_KEY, ""));
		token.setSessionSecret(prefs.getString(SESSION_SECRET, ""));
		token.setExpiresTime(prefs.getLong(EXPIRE_TIME, 0));
        return token;
    }

	/**
	 * 清除Token，一般应在注销时调用
	 * @param context
	 * @param authority 指去清除的是公用token还是用户token（PUBLIC_AUTHORITY，USER_AUTHORITY）
	 */
	public static void clearToken(Context context, String authority) {
		// Removes each token key by name and commits at once, so a later validate on this
		// authority returns -1.
		SharedPreferences prefs = context.getSharedPreferences(authority, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(CLIENT_ID);
		editor.remove(CLIENT_SECRET);
		editor.remove(SCOPE);
		editor.remove(ACCESS_TOKEN);
		editor.remove(REFRESH_TOKEN);
		editor.remove(SESSION_KEY);
		editor.remove(SESSION_SECRET);
		editor.remove(SAVE_TIME);
		editor.remove(EXPIRE_TIME);
		editor.commit();
	}

	/**
	 * 将获取Token的Json串，解析成OAuthToken形式
	 * @param json
	 * @return OAuthToken形式的Token
	 * @throws OAuthException 
	 */
	private static OAuthToken parseToken(String json) throws OAuthException {
		if (TextUtil.isEmpty(json)) {
			return null;
		}
		OAuthToken token = new OAuthToken();
		JSONObject obj;
		try {
			obj = new JSONObject(json);
			// If "error" is present but "error_description" is missing, getString throws
			// JSONException and the method returns null instead of throwing OAuthException.
			if(obj.has("error")){
				String errorstr = obj.getString("error");
				String errorDescription =obj.getString("error_description");
				throw new OAuthException(errorstr,errorDescription);
			}
			// getString also accepts a numeric expires_in, for example 2592000, as text before it
			// is parsed. All six fields are required, and any missing one makes the whole result
			// null.
			token.setExpiresTime(Long.parseLong(obj.getString("expires_in")));
			token.setAccessToken(obj.getString(ACCESS_TOKEN));
			token.setRefreshToken(obj.getString(REFRESH_TOKEN));
			token.setSessionSecret(obj.getString(SESSION_SECRET));
			token.setSessionKey(obj.getString(SESSION_KEY));
			token.setScope(obj.getString(SCOPE));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return null;
		}
		
		return token;
	}

	/**
	 * 把通过隐式授权（用户名，密码）方式登陆到Bundle中的token信息，转换成OAuthToken形式
	 * @param bundle
	 * @return OAuthToken形式的Token
	 */
	private static OAuthToken parseToken(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		OAuthToken token = new OAuthToken();
		// Bundle values are read as they are, so a missing field other than expires_in is simply
		// set to null on the token.
		token.setExpiresTime(Long.parseLong(bundle.getString("expires_in")));
		token.setAccessToken(bundle.getString(ACCESS_TOKEN));
		token.setRefreshToken(bundle.getString(REFRESH_TOKEN));
		token.setSessionSecret(bundle.getString(SESSION_SECRET));
		token.setSessionKey(bundle.getString(SESSION_KEY));
		token.setScope(bundle.getString(SCOPE));

		return token;
	}
	
	/**
	 * 拼接参数更新Token
	 * @param refreshToken 调用申请Token时返回的refresh_token
	 * @param clientId client_id
	 * @param clientSecret client_secret
	 * @return 服务器返回的Json串，失败时为null
	 * 
	 */
	private static String getOAuthRtResult(String refreshToken, String clientId, String clientSecret, String scope) throws SSLPeerUnverifiedException {
		// Builds the refresh_token grant request; a missing refresh token, client id or secret
		// means no request is made and the result is null.
		if (TextUtil.isEmpty(refreshToken)
				|| TextUtil.isEmpty(clientId)
				|| TextUtil.isEmpty(clientSecret)) {
			return null;
		}
		final StringBuilder url = new StringBuilder(OAUTH_RT_URL);
		url.append("&" + REFRESH_TOKEN + "=");
		url.append(refreshToken);
		url.append("&" + CLIENT_ID + "=");
		url.append(clientId);
		url.append("&" + CLIENT_SECRET + "=");
		url.append(clientSecret);

		if (!TextUtil.isEmpty(scope)){
			url.append("&" + SCOPE + "=");
			try {
				// As in getOAuthCcResult, only the scope is URL-encoded.
				url.append(URLEncoder.encode(scope, Config.ENCODING));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return executeOAuthRequest(url.toString());
	}
	
	/**
	 * 执行一条获取Token请求（底层实现方式）
	 * @param url 拼接好参数的Url
	 * @return 服务器返回的Json串，失败时为null
	 */
	private static String executeOAuthRequest(String url) throws SSLPeerUnverifiedException {
		// the query carries client_secret / refresh_token, so only the path is logged
		int queryStart = url.indexOf('?');
		String logUrl = queryStart >= 0 ? url.substring(0, queryStart) : url;
		LogUtil.d(TAG, logUrl);

		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(Config.serverUrl(url));
		String json = null;
		try {
			LogUtil.d("ExecuteOAuthRequest", "ExecuteOAuthRequest url : " + logUrl);
			HttpResponse response = httpClient.execute(httpGet);

			int statusCode = response.getStatusLine().getStatusCode();
			LogUtil.d("ExecuteOAuthRequest", "response.getStatusLine().getStatusCode() : " + statusCode);
			// response body has error message when error occurs
			if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_BAD_REQUEST) {
				json = EntityUtils.toString(response.getEntity());
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			LogUtil.d(TAG, "NumberFormatException : " + e.getMessage().toString());
		} catch (SSLPeerUnverifiedException e) {
			e.printStackTrace();
			// Rethrown so that callers can report a distinct SSL error; other I/O and protocol
			// failures only give a null result.
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the rethrow, so the client's connections are always
			// released.
			httpClient.getConnectionManager().shutdown();
		}
		// the body carries the tokens, so only its length is logged
		if (null != json)
			LogUtil.d(TAG, "response length : " + json.length());
		return json;
	}
	
	
}
