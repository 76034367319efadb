/*
 * Handles the server reply to a gift claim request. A result of 1 or 0 calls the optional
 * IReceiveGift success callback and stores the claimed flag in SettingManager. A result of 1 also
 * packs the reward name, image URL and count into a Bundle and posts a task that opens
 * ProfileEditGetGiftDialog. A failed request runs the base failure handling and then the error
 * callback.
 */
package com.obvadex.renren.android.profile;

import android.content.Context;
import android.os.Bundle;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

final class GiftReceiveResponse extends INetResponseWrapper {

    final ProfileEditGuardHelper.IReceiveGift receiveGift;
    final Context context;

    GiftReceiveResponse(ProfileEditGuardHelper.IReceiveGift receiveGift, Context context) {
        this.receiveGift = receiveGift;
        this.context = context;
    }

    @Override
    public void onSuccess(INetRequest request, JsonObject response) {
        if (response == null) {
            return;
        }

        // The number is cast to int. Only 1 and 0 change anything; any other result leaves the
        // callback and the flag untouched.
        int result = (int) response.getNum("result");

        if (result == 1) {
            if(receiveGift != null){
                receiveGift.receiveSuccess();
            }
            // ProfileEditGuardHelper reads this flag first, so once a claim succeeds its later
            // checks are skipped.
            SettingManager.getInstance().setEditGuardReceiveGift(true);
            final int giftCount = (int) response.getNum("giftCount");
            final String rewardName = response.getString("reward");
            final String rewardUrl = response.getString("rewardURL");
            // These keys must match the ones ProfileEditGetGiftDialog.initData reads: giftName,
            // giftUrl and giftCount.
            final Bundle bundle = new Bundle();
            bundle.putString("giftName", rewardName);
            bundle.putString("giftUrl", rewardUrl);
            bundle.putInt("giftCount", giftCount);
            // The dialog is posted to the application handler rather than shown inside this
            // callback. It is not cancelable and has no dismiss listener.
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    ProfileEditGetGiftDialog.showProfileEditGetGiftDialog(context, false, null, bundle);
                }
            });
        } else if (result == 0) {
            if(receiveGift != null){
                receiveGift.receiveSuccess();
            }
            SettingManager.getInstance().setEditGuardReceiveGift(true);
        }
    }

    @Override
    public void onFailed(INetRequest request, JsonValue error) {
        // The base failure handling runs before the callback, and the callback is skipped when it
        // is null.
        super.onFailed(request, error);
        if(receiveGift != null){
            receiveGift.receiveError();
        }
    }
}
