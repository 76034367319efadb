/*
 * Updates the user's gender on the server for an IEditPersonalView. updateGender posts the value
 * under update_gender with command 16. If the reply's result is 1, the view is told the new gender
 * and a success toast shows; otherwise a failure toast asks the user to check for banned words.
 */
package com.obvadex.renren.android.profile.personal.Presenter;

import android.content.Context;
import androidx.annotation.NonNull;

import com.obvadex.renren.android.profile.personal.interfaces.IEditPersonalView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.HashMap;

/**
 * 修改个人信息模块
 */

public class EditPsersonalPresenter extends BasePresenter<IEditPersonalView> {

    public EditPsersonalPresenter(@NonNull Context context, IEditPersonalView view, String tag) {
        super(context, view, tag);
    }

    /**
     * 修改性别
     */
    public void updateGender(final String gender) {
        // Only onSuccess reads the result field. The onFailed override just hands the reply to
        // INetResponseWrapper's own onFailed.
        INetResponseWrapper mListener = new INetResponseWrapper() {

            @Override
            public void onSuccess(INetRequest request, JsonObject response) {
                JsonObject originalJson = response;
                int errorCode = (int) originalJson.getNum("result");
                // The view is updated before the toast and only on result 1, so the view never
                // receives a gender the server rejected.
                if (errorCode == 1) {
                    getBaseView().updateGenderSuccess(gender);
                    Methods.showToast("修改成功", true);
                } else {
                    Methods.showToast("修改失败，请检查是否有违禁词", true);
                }
            }

            @Override
            public void onFailed(INetRequest req, JsonValue response) {
                super.onFailed(req, response);
            }
        };
        HashMap<String, String> args = new HashMap<>();

        args.put("update_gender", gender);
        ServiceProvider.updateInfo(16, args, mListener);

    }
}
