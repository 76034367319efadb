/*
 * ISignInModelImpl calls it with the parsed SignInInfo on success, or with the raw reply object
 * when Methods.noError rejects it.
 */
package com.obvadex.renren.android.newuser.listener;

import com.obvadex.renren.android.newuser.bean.SignInInfo;
import com.obvadex.renren.utils.json.JsonObject;

public interface OnGetSignInInfoListener {
    void onGetSignInInfoSuccess(SignInInfo signInInfo);

    void onGetSignInInfoError(JsonObject error);
}
