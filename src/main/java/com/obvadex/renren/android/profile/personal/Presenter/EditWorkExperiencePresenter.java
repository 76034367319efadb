/*
 * Saves the full list of work entries for an IEdieWorkExperienceView and reports the outcome.
 * updateWorkInfo copies every NewWork into a WorkInfo and sends its string form under
 * save_workplace_info with command 2; updateUserInfo handles the reply. workName is not part of
 * the request. It only steers the reply handling, where the value "2" marks a deletion.
 */
package com.obvadex.renren.android.profile.personal.Presenter;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.obvadex.renren.android.profile.info.NewWork;
import com.obvadex.renren.android.profile.info.WorkInfo;
import com.obvadex.renren.android.profile.personal.interfaces.IEdieWorkExperienceView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.HashMap;
import java.util.List;

/**
 * 修改工作经历
 */

public class EditWorkExperiencePresenter extends BasePresenter<IEdieWorkExperienceView> {

    public EditWorkExperiencePresenter(@NonNull Context context, IEdieWorkExperienceView view, String tag) {
        super(context, view, tag);
    }

    /**
     * 保存工作经历（"2" 表示删除公司）
     */
    public void updateWorkInfo(List<NewWork> mWorkList, final String workName) {
        HashMap<String, String> postBody = new HashMap<>();
        WorkInfo info = new WorkInfo();
        // The whole list is sent each time, however many entries changed.
        info.list.addAll(mWorkList);
        postBody.put("save_workplace_info", info.toString());

        updateUserInfo(2, postBody, workName);
    }

    //修改用户信息
    private void updateUserInfo(int type, HashMap<String, String> postBody, final String workName) {
        ServiceProvider.updateInfo(type, postBody, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject originalJson = (JsonObject) response;
                if (Methods.noError(
                        request, originalJson)) {
                    int errorCode = (int) originalJson.getNum("result");
                    if (errorCode == 1) {
                        // On success, deleteWorkSuccess(workName) is called for both deletes and
                        // updates; only the toast text differs.
                        if (TextUtils.equals(workName, "2")) {
                            Methods.showToast("删除成功", false);
                        } else {
                            Methods.showToast("更新成功", false);
                        }
                        getBaseView().deleteWorkSuccess(workName);
                    } else {
                        // On failure, only a delete (workName "2") tells the view, through
                        // deleteWorkFail; a failed update just shows a toast. A reply rejected by
                        // Methods.noError reaches neither branch.
                        if (TextUtils.equals(workName, "2")) {
                            getBaseView().deleteWorkFail();
                            Methods.showToast("删除失败", false);
                        } else {
                            Methods.showToast("更新失败", false);
                        }
                    }
                }
            }
        });
    }


}
