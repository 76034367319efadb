/*
 * Receives the WeChat SDK's result intent, turns the response into a call on the listener held by
 * WxShareManager's singleton, and closes itself right away. onCreate builds the API object, has it
 * dispatch the launching intent back into onReq or onResp, then finishes.
 */
package com.obvadex.base.shareandlogin.wx.listeners;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.obvadex.base.R;
import com.obvadex.base.managers.ObvaDexShareManager;
import com.obvadex.base.shareandlogin.wx.managers.WxShareManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WxCallBackActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A loading layout is shown for the brief moment before finish.
        setContentView(R.layout.obvadex_base_loading);
        if (api == null) {
            // Uses the app id configured on ObvaDexShareManager when this activity is created.
            api = WXAPIFactory.createWXAPI(this, ObvaDexShareManager.getInstance().SHARE_WX_APPID, false);
        }
        api.handleIntent(getIntent(), this);
        finish();
    }


    /**
     * Incoming requests from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only three codes are handled; any other errCode falls out of the switch and no listener
        // callback fires.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                try {
                    JSONObject json = new JSONObject();
                    // On success only transaction and openId are passed on; a JSON failure is
                    // printed and the listener is not called.
                    json.put("transaction", baseResp.transaction);
                    json.put("openId", baseResp.openId);
                    if (WxShareManager.getInstance().iObvaDexAuthListenerListener != null) {
                        WxShareManager.getInstance().iObvaDexAuthListenerListener.onSuccess(json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (WxShareManager.getInstance().iObvaDexAuthListenerListener != null) {
                    // The numeric code and errStr are joined with no separator.
                    String errorInfo = baseResp.errCode + baseResp.errStr;
                    WxShareManager.getInstance().iObvaDexAuthListenerListener.onError(errorInfo);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (WxShareManager.getInstance().iObvaDexAuthListenerListener != null) {
                    WxShareManager.getInstance().iObvaDexAuthListenerListener.onCancel();
                }
                break;
        }
    }
}
