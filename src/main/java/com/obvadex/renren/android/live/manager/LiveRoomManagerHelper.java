/*
 * Grants and revokes live-room manager rights for one audience member. showMakeSureDialog posts to
 * the application handler, which runs showDialog to build a confirm dialog; that dialog's positive
 * button calls deleteManager, while addManager is called without a confirmation step. Each request
 * method sends a GagService request. When the result is 1, it updates the model's isManager flag
 * and managerCount and asks the attached ManagerDialog to reload its list. Without a ManagerDialog
 * set through setManagerDialog, only the model and a toast change.
 */
package com.obvadex.renren.android.live.manager;

import android.content.Context;
import android.view.View;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.service.GagService;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;

/**
 * 管理员功能
 */

public class LiveRoomManagerHelper {

    public LiveRoomManagerHelper(Context activity) {
        mActivity = activity;
    }


    public Context mActivity;
    /**
     * Cached confirm dialog; it is reused while it is showing and released by dismissDialog
     * otherwise.
     */
    private RenrenConceptDialog dialog;

    /**
     * Set by ManagerDialog's constructor; while null, successful requests skip any list refresh.
     */
    private ManagerDialog mManageDialog;

    public void setManagerDialog(ManagerDialog dialog) {
        mManageDialog = dialog;
    }


    /**
     * 取消管理员
     *
     * @param data
     */
    public void deleteManager(final LiveRoomAudienceModel data) {
        INetResponseWrapper listener = new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest req, final JsonObject result) {
                // The result number is narrowed to int, and only exactly 1 counts as success; any
                // other value shows the failure toast.
                int status = (int) result.getNum("result");

                if (status == 1) {
                    Methods.showToast("取消成功！", true);
                    data.isManager = false;
                    data.managerCount--;
                    if (mManageDialog != null) {
                        // runOnUIThread posts only when the dialog's cancel view exists, so before
                        // the dialog has inflated its views the removal is dropped.
                        mManageDialog.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                data.removeManager(data.userId);
                            }
                        });
                        // Runs at once, before the posted removal executes; it starts a new list
                        // request whose response rebuilds the views.
                        mManageDialog.refreshData();
                    }

                } else {
                    Methods.showToast("取消失败！", true);
                }
            }
        };
        // The response arrives in the listener above; unlike addManager, no room id is sent.
        GagService.deleteHelperToPlayer(data.userId, false, listener);
    }

    /**
     * 显示取消管理员权限对话框
     */
    public void showMakeSureDialog(final LiveRoomAudienceModel data) {
        //主线程创建对话框
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                showDialog(data);
            }
        });
    }

    public void showDialog(final LiveRoomAudienceModel data) {
        // A hidden cached dialog is dropped here so a new one is built for this data; a showing
        // one is kept and shown again with the listeners it was built with.
        dismissDialog();

        if(dialog == null) {
            RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mActivity);
            builder.setButtonNumber(257);
            builder.setMessage("确认取消管理员权限？");
            builder.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
            builder.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is not closed here; it stays until dismissDialog releases it.
                    deleteManager(data);
                }
            });
            dialog = builder.create();
        }
        dialog.show();
    }

    public void dismissDialog() {
        // Only a dialog that is not on screen is dismissed and cleared; a showing dialog is left
        // in place.
        if (dialog != null && !dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 设置管理员
     *
     * @param data
     */
    public void addManager(final LiveRoomAudienceModel data) {
        INetResponseWrapper listener = new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest req, final JsonObject result) {
                // Same rule as deleteManager: exactly 1 is success.
                int status = (int) result.getNum("result");

                if (status == 1) {
                    Methods.showToast("设置管理员成功!", true);
                    data.isManager = true;
                    data.managerCount++;
                    if (mManageDialog != null) {
                        mManageDialog.refreshData();
                    }
                } else {
                    // The limit toast is chosen only when managerCount is exactly 5 at failure
                    // time; for example, a count of 5 gives the limit message and a count of 4
                    // gives the generic failure.
                    if(data.managerCount == 5){
                        Methods.showToast("管理员只可以选5个哦~", true);
                    }else {
                        Methods.showToast("设置管理员失败!", true);
                    }
                }
            }
        };
        // Sends both the user and the room id; the result is handled by the listener above.
        GagService.addHelperToPlayer(data.userId, data.liveRoomId, false, listener);
    }
}
