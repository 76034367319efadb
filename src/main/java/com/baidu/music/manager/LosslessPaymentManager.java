/*
 * Runs the purchase flow for a lossless song. payLosslessSong checks the stored OAuth token, the
 * login state and that the secure payment service is installed, then fetches order info in a
 * background Job and, on the main thread, hands it to MobileSecurePayer. The payer reports through
 * onFinish; handleResult reads resultStatus from the result string and either reports an error
 * code to the listener or, on success, confirms the payment through the paycallback endpoint in
 * another Job. The listener is one field shared by all calls on the singleton.
 */
package com.baidu.music.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.baidu.music.SDKEngine;
import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.login.LoginManager;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.VirtualObject;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.oauth.OAuthToken;
import com.baidu.music.payment.alipay.MobileSecurePayHelper;
import com.baidu.music.payment.alipay.MobileSecurePayer;
import com.baidu.utils.LogUtil;
import com.baidu.utils.TextUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class LosslessPaymentManager implements MobileSecurePayer.PayCallback{
    private static final String TAG = "LosslessPaymentManager";
    
    /**
     * Compared against the text between "resultStatus={" and "};memo=" in the payer's result.
     */
    private static final String USER_CANCEL = "6001";
    private static final String PAYMENT_SUCCESS = "9000";
    private static final String NETWORK_ERROR = "6002";
    private static final String UNKNOW_ERROR = "4000";
    
    /**
     * Single listener for the whole singleton; a new registration replaces the previous one.
     */
    private LosslessPaymentListener listener;
    private static LosslessPaymentManager manager;
    private Context context;
    
    public static final String server_url = "https://msp.alipay.com/x.htm";
	private LosslessPaymentManager(Context context) {
	    this.context = context;
    }
	
	public void registerPaymentListener(LosslessPaymentListener listener) {
	    this.listener = listener;
	}
	
	public void unregisterPaymentListener() {
	    this.listener = null;
	}
	
	/**
	 * The first context is kept for all later calls.
	 */
	public static LosslessPaymentManager getInstance(Context context) {
	    if(manager != null) {
	        return manager;
	    }
	    
	    synchronized (LosslessPaymentManager.class) {
	        if(manager == null) {
	            manager = new LosslessPaymentManager(context);
	        }
        }
	    return manager;
	}
    public interface LosslessPaymentListener {
        public void onGetResult(int errorCode);
    }
	
    /**
     * Blocking request, called only inside a Job's run so it stays off the main thread; returns
     * the order info the payer needs.
     */
    private String buyLosslessSong(String songId) {
        VirtualObject obj = new VirtualObject();
        DataAcquirer<VirtualObject> aquirer = new DataAcquirer<VirtualObject>();
        
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("song_id", songId);
        param.put("partner_type", "sdk");
        param.put("appid", getClientId());
        try {
            // The model name is URL-encoded because it can hold spaces; UTF-8 is always supported
            // in Java, so the catch does not fire in practice.
            param.put("partner_model", URLEncoder.encode(Build.MODEL,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        aquirer.acquire(context, "https://openapi.baidu.com/rest/2.0/music/lossless/buysong?", param, obj, 0, 3);
        return obj.orderInfo;
    }
    
    /**
     * Sends the raw payment result for server confirmation and counts it as success only when the
     * parsed error code equals BaseObject.OK.
     */
    private boolean payCallBackSync(String content) {
        VirtualObject obj = new VirtualObject();
        DataAcquirer<VirtualObject> aquirer = new DataAcquirer<VirtualObject>();
        
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("content", content);
        param.put("appid", getClientId());
        param.put("partner_type", "sdk");
        
        try {
            param.put("partner_model", URLEncoder.encode(Build.MODEL,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        aquirer.acquire(context, "https://openapi.baidu.com/rest/2.0/music/lossless/paycallback?", param, obj, 0, 3);

        return obj.getErrorCode() == BaseObject.OK;
    }
    
    /**
     * Confirms off the main thread; onPostRun reports 1 on success and -8 otherwise. The returned
     * true only means the job was handed to the pool.
     */
    private boolean payCallBack(final String content) {
        DataRequestThreadPool.submit(new Job() {
            boolean isOk = false;
            @Override
            protected void run() {
                isOk = payCallBackSync(content);
            }
            
            @Override
            protected void onPostRun() {
                if(isOk) {
                    listener.onGetResult(1);
                } else {
                    listener.onGetResult(-8);
                }
            }
        });
        return true;
    }
    
    public void payLosslessSong(final String songId, final Activity activity) {
        if (!isValid(context)) {
            return;
        }
        if (activity == null) {
            throw new IllegalArgumentException("param: activity is null");
        }
        
        // A negative login validation reports -6 and stops before any payment work.
        long valid = LoginManager.getInstance(activity.getApplicationContext()).validate();
        if(valid < 0) {
            if(listener != null) {
                listener.onGetResult(-6);
            }
            return;
        }
        
        MobileSecurePayHelper payHelper = new MobileSecurePayHelper(context);
        // When the payment service is missing, the method returns after a log line and the
        // listener is not told.
        if(! payHelper.detectMobile_sp()) {
            LogUtil.d(TAG, "service is not install");
            return;
        }
        
        DataRequestThreadPool.submit(new Job() {
            String orderInfo;

            @Override
            protected void run() {
                orderInfo = buyLosslessSong(songId);
            }
            
            @Override
            protected void onPostRun() {
                // onPostRun runs on the main thread, so pay starts there with the caller's
                // activity and this manager as the callback.
                new MobileSecurePayer().pay(orderInfo, LosslessPaymentManager.this, activity);
            }
        });
    }
    
    private void handleResult(String result) {
        LogUtil.d(TAG, "handleResult result = " + result);
        if(listener == null) {
            LogUtil.d(TAG, "handleResult the listener is null");
            return;
        }
        if(TextUtil.isEmpty(result)) {
            listener.onGetResult(-8);
            return;
        }
        
        // For a result such as resultStatus={9000};memo={...}, the text between "resultStatus={"
        // and "};memo=" is 9000.
        String resultStatus = result.substring(result.indexOf("resultStatus=") + "resultStatus={".length(), result.indexOf("};memo=")); 
        
        // 9000 goes on to server confirmation; 6001 reports -9, 6002 reports -7, and any other
        // status, UNKNOW_ERROR included, reports -8.
        if(resultStatus.equals(PAYMENT_SUCCESS)) {
            payCallBack(result);
        } else if(resultStatus.equals(USER_CANCEL)) {
            listener.onGetResult(-9);
        } else if(resultStatus.equals(NETWORK_ERROR)) {
            listener.onGetResult(-7);
        } else {
            listener.onGetResult(-8);
        }
    }
    
    @Override
    public void onFinish(String result) {
        handleResult(result);
    }
    
    private String getClientId(){
        OAuthToken token = OAuthHelper.getToken(context, "user_implicit_grant_token");
        if(token != null) {
            return token.getClientId();
      }

      return null;
    }
    
    /**
     * A non-positive token validation notifies the SDK interface through onAccountTokenInvalid and
     * stops the purchase.
     */
    private boolean isValid(Context context){
        long valid = OAuthHelper.validate(context, "user_implicit_grant_token");
        if(valid <= 0) {
            SDKEngine.getInstance().getInterface().onAccountTokenInvalid();
            return false;
        }
        return true;
    }
}
