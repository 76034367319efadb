/*
 * Sends the sign-in-and-get-gift request for users whose stored register-day count is between 0
 * and 7, and turns the reply into a listener call. The count is read from SettingManager, which
 * ISignInModelImpl updates through setRegisterDays from each parsed sign-in reply, so that call
 * can change whether this one sends anything. Success yields a SignGetGfitInfo with the
 * receiveGift text; errors show a toast or go to Methods.noError, then reach onSignInError.
 * Outside the range no request is made, null is returned and the listener is never called.
 */
package com.obvadex.renren.android.newuser.model;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.newuser.bean.SignGetGfitInfo;
import com.obvadex.renren.android.newuser.listener.OnSignGetGiftListener;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class ISignGetGiftModelImpl implements ISignGetGiftModel {
    /**
     * When true, the reply is logged but ignored and a fixed gift string is reported as success;
     * nothing in this class changes it from false.
     */
    private boolean isTest = false;

    @Override
    public INetRequest signAndGetGift(boolean sign_in_gift_getGift_api, final OnSignGetGiftListener onSignGetGiftListener) {

        int registerDays = SettingManager.getInstance().getRegisterDays();
        // Worked range: stored values 0 through 7 send the request, while 8 or -1 skip to the null
        // return.
        if ((registerDays <= 7 && registerDays >= 0)
                || registerDays == 0) {
            return ServiceProvider.signAndGetGift(sign_in_gift_getGift_api, new INetResponse() {
                @Override
                public void response(INetRequest req, JsonValue response) {
                    // The reply must be a JsonObject; any other JsonValue makes this cast throw
                    // ClassCastException.
                    JsonObject jsonObject = (JsonObject) response;
                    Log.d("Quill", "SignAndGetGift: " + jsonObject.toJsonString());
                    if (isTest) {
                        SignGetGfitInfo signGetGfitInfo = new SignGetGfitInfo();
                        signGetGfitInfo.gift = "礼物";
                        onSignGetGiftListener.onSignSuccess(signGetGfitInfo);
                        return;
                    }
                    // Success is decided by Methods.noError with false as third argument; the
                    // error branch below handles the reply itself.
                    if (Methods.noError(req, jsonObject, false)) {
                        SignGetGfitInfo signGetGfitInfo = new SignGetGfitInfo();
                        signGetGfitInfo.gift = jsonObject.getString("receiveGift");
                        onSignGetGiftListener.onSignSuccess(signGetGfitInfo);
                    } else {
                        // Error code 11124 shows the signed-in-today toast instead of passing
                        // through the two-argument Methods.noError; both paths then report the
                        // error to the listener.
                        if (jsonObject.getNum("error_code") == 11124){//已领取
                            Methods.showToast(R.string.new_user_sign_in_ed_today,false);
                        } else {
                            Methods.noError(req, jsonObject);
                        }
                        onSignGetGiftListener.onSignInError(jsonObject);
                    }
                }
            });
        }
        return null;
    }
}
