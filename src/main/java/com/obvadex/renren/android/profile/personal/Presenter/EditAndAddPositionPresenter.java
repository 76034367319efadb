/*
 * Saves a user's list of workplace entries to the server and reports the outcome to an
 * IEditAndAddPositionView. The list is wrapped in a WorkInfo, whose string form is sent as a
 * single parameter. On a result of 1, the view gets back the position string it was called with.
 */
package com.obvadex.renren.android.profile.personal.Presenter;

import android.content.Context;
import androidx.annotation.NonNull;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.profile.info.NewWork;
import com.obvadex.renren.android.profile.info.WorkInfo;
import com.obvadex.renren.android.profile.personal.interfaces.IEditAndAddPositionView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;

public class EditAndAddPositionPresenter extends BasePresenter<IEditAndAddPositionView> {
    public EditAndAddPositionPresenter(@NonNull Context context, IEditAndAddPositionView baseView, String tag) {
        super(context, baseView, tag);
    }

    public void updateWorkplaceInfo(ArrayList<NewWork> list, String currentPosition) {
        // An empty list sends nothing, and no toast or callback follows.
        if (ListUtils.isEmpty(list)) {
            return;
        }
        WorkInfo workInfo = new WorkInfo();
        workInfo.list.addAll(list);
        HashMap<String, String> params = new HashMap<>();
        // The whole list goes as one string under save_workplace_info, built by WorkInfo.toString.
        params.put("save_workplace_info", workInfo.toString());
        ServiceProvider.updateInfo(2, params, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                // Any result other than 1 counts as failure: only a toast is shown, and the view
                // is not called.
                int result = (int) ((JsonObject) response).getNum("result");
                if (result == 1) {
                    Methods.showToast("修改完成", false);
                    getBaseView().updatePositionSuccess(currentPosition);
                } else {
                    Methods.showToast("修改失败", false);
                }
            }
        });
    }
}
