/*
 * ISignGetGiftModelImpl calls it with the gift on success, or with the raw reply on any error,
 * including the already-signed case.
 */
package com.obvadex.renren.android.newuser.listener;

import com.obvadex.renren.android.newuser.bean.SignGetGfitInfo;
import com.obvadex.renren.utils.json.JsonObject;

public interface OnSignGetGiftListener {
    void onSignSuccess(SignGetGfitInfo getGiftInfo);

    void onSignInError(JsonObject error);
}
