/*
 * Requests a new user's sign-in state and turns the newRegisterInfo object of the reply into a
 * SignInInfo for the listener. Requests go out only while the register-day count read from
 * SettingManager is between 0 and 7. Each parsed reply writes its fresh count back through
 * setRegisterDays, and both this class and ISignGetGiftModelImpl read getRegisterDays for that
 * gate. noValid is set when the user already signed in today or a day count is out of range. The
 * three-argument overload adds an IEditGuardListener shown on an error reply or when no request is
 * sent.
 */
package com.obvadex.renren.android.newuser.model;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.newuser.bean.SignInInfo;
import com.obvadex.renren.android.newuser.listener.OnGetSignInInfoListener;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class ISignInModelImpl implements ISignInModel {
    @Override
    public INetRequest getSignInInfo(boolean sign_in_api, final OnGetSignInInfoListener onGetSignInInfoListener) {

        // Stored values 0 through 7 send the request; any other value returns null and the
        // listener is never called.
        int registerDays = SettingManager.getInstance().getRegisterDays();
        if ((registerDays <= 7 && registerDays >= 0)
                || registerDays == 0) {
            return ServiceProvider.getSignInInfo(sign_in_api, new INetResponse() {
                @Override
                public void response(INetRequest req, JsonValue response) {
                    // The reply must be a JsonObject; any other JsonValue makes this cast throw
                    // ClassCastException.
                    JsonObject jsonObject = (JsonObject) response;
                    Log.d("Quill", "getSignInInfo: " + jsonObject.toJsonString());
                    if (Methods.noError(req, jsonObject, false)) {
                        JsonObject newRegisterInfo = jsonObject.getJsonObject("newRegisterInfo");
                        // A success reply without newRegisterInfo ends here silently: neither
                        // listener method runs.
                        if (newRegisterInfo == null) {// newRegisterInfo object is null
                            return;
                        }
                        SignInInfo signInInfo = new SignInInfo();
                        signInInfo.registerTime = newRegisterInfo.getNum("registerTime");
                        signInInfo.registerDays = (int)newRegisterInfo.getNum("registerDays");
                        signInInfo.isSignToday = newRegisterInfo.getNum("signToday") == 1;
                        // Stored before the validity check, so even a reply that ends up noValid
                        // changes the count the gate above reads on the next call.
                        SettingManager.getInstance().setRegisterDays(signInInfo.registerDays);
                        signInInfo.signDays = (int)newRegisterInfo.getNum("signDays");
                        // Worked examples: signToday 0, registerDays 3, signDays 2 is valid;
                        // signToday 1, registerDays 8, signDays 0 or signDays 8 each set noValid
                        // on their own.
                        if ((signInInfo.isSignToday
                                || signInInfo.registerDays>7
                                || signInInfo.registerDays<0
                                || signInInfo.signDays > 7
                                || signInInfo.signDays <= 0)) {
                            signInInfo.noValid = true;
                        }
                        // noValid info still goes to the success callback; the listener decides
                        // what to do with it.
                        onGetSignInInfoListener.onGetSignInInfoSuccess(signInInfo);
                    } else {
                        // Any reply that Methods.noError rejects is passed to the listener as it
                        // is.
                        onGetSignInInfoListener.onGetSignInInfoError(jsonObject);
                    }
                }
            });
        }
        return null;
    }

    /**
     * Same gate, request and parsing as the two-argument overload; the difference is where
     * editGuardListener is shown.
     */
    @Override
    public INetRequest getSignInInfo(boolean sign_in_gift_getGift_api, final OnGetSignInInfoListener onGetSignInInfoListener, final IEditGuardListener editGuardListener) {
        int registerDays = SettingManager.getInstance().getRegisterDays();
        if ((registerDays <= 7 && registerDays >= 0)
                || registerDays == 0) {
            return ServiceProvider.getSignInInfo(sign_in_gift_getGift_api, new INetResponse() {
                @Override
                public void response(INetRequest req, JsonValue response) {
                    JsonObject jsonObject = (JsonObject) response;
                    Log.d("Quill", "getSignInInfo: " + jsonObject.toJsonString());
                    if (Methods.noError(req, jsonObject, false)) {
                        JsonObject newRegisterInfo = jsonObject.getJsonObject("newRegisterInfo");
                        if (newRegisterInfo == null) {// newRegisterInfo object is null
                            return;
                        }
                        SignInInfo signInInfo = new SignInInfo();
                        signInInfo.registerTime = newRegisterInfo.getNum("registerTime");
                        signInInfo.registerDays = (int)newRegisterInfo.getNum("registerDays");
                        signInInfo.isSignToday = newRegisterInfo.getNum("signToday") == 1;
                        SettingManager.getInstance().setRegisterDays(signInInfo.registerDays);
                        signInInfo.signDays = (int)newRegisterInfo.getNum("signDays");
                        if ((signInInfo.isSignToday
                                || signInInfo.registerDays>7
                                || signInInfo.registerDays<0
                                || signInInfo.signDays > 7
                                || signInInfo.signDays <= 0)) {
                            signInInfo.noValid = true;
                        }
                        onGetSignInInfoListener.onGetSignInInfoSuccess(signInInfo);
                    } else {
                        // On an error reply the guard, if given, is shown before the error
                        // callback runs.
                        if (editGuardListener != null) {
                            editGuardListener.show();
                        }
                            onGetSignInInfoListener.onGetSignInInfoError(jsonObject);
                    }
                }
            });
        }
        // Reached only when the range check fails, because the request branch returns above; the
        // guard is then shown and null returned, while the sign-in listener hears nothing.
        if (editGuardListener != null) {
            editGuardListener.show();
        }
        return null;
    }
}
