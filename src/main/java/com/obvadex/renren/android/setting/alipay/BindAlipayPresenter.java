/*
 * Runs the Alipay binding flow in three steps. It fetches a signed authorization string from the
 * server, runs the Alipay SDK's auth task with it, and sends the returned auth code and user id
 * back to the server for the verification result. Outcomes reach the view through the application
 * handler, and both the view and the activity are held weakly. isAuthing is set when a flow starts
 * and cleared when it ends in a result or an error.
 */
package com.obvadex.renren.android.setting.alipay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.AuthTask;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.comment.listener.OnGetDataCallBack;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.utils.json.JsonObject;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class BindAlipayPresenter {


    private final String TAG = "BindAlipayPresenter";
    private BindAlipayModel bindAlipayModel;
    private final WeakReference<IBindAlipayView> iBindAlipayView;
    private Handler UIHandler;
    private AtomicBoolean isAuthing = new AtomicBoolean(false);
    private WeakReference<Activity> activityWeakReference;

    public BindAlipayPresenter(IBindAlipayView iBindAlipayView, Activity activity){
        this.iBindAlipayView = new WeakReference<>(iBindAlipayView);
        bindAlipayModel = new BindAlipayModel();
        UIHandler = RenrenApplication.getApplicationHandler();
        activityWeakReference= new WeakReference<>(activity);
    }

    public INetRequest authAlipay(boolean isTest){
        // Returns null without starting anything when the view is already gone.
        if (iBindAlipayView.get() == null) {
            Log.d(TAG, "为什么会这样子, 宿主都不存在了！");
            return null;
        }
        isAuthing.set(true);
        return bindAlipayModel.getSign(isTest ,new OnGetDataCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                authWithAlipay(data);
            }

            @Override
            public void onError(JsonObject error) {
                showError(error.getString("error_msg"));
            }
        });

    }

    private void authWithAlipay(String authInfo){
        // AuthTask.auth waits for the Alipay flow to return, and here it runs on whichever thread
        // delivers the sign response.
        AuthTask authTask = new AuthTask(activityWeakReference.get());
        String result = authTask.auth(authInfo);
        AuthResult authResult = new AuthResult(result, true);
        // Only status "9000" together with result code "200" moves on to the server check;
        // anything else reports the memo as the error. The user id must parse as a long.
        if("9000".equals(authResult.getResultStatus()) && "200".equals(authResult.getResultCode())){
            long userId = Long.parseLong(authResult.getUserId());
            bindAlipayModel.getUserState(authResult.getAuthCode(), authResult.getResultStatus(), userId, false, new OnGetDataCallBack<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if (iBindAlipayView.get() == null) {
                        return;
                    }
                    isAuthing.set(false);
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            iBindAlipayView.get().onBindSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(JsonObject error) {
                    showError(error.getString("error_msg"));
                }
            });
        }else{
            showError(authResult.getMemo());
        }
    }

    private void showError(final String msg){
        // The flag is cleared at once, but the view is checked inside the posted task because it
        // may be collected before the task runs.
        isAuthing.set(false);
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (iBindAlipayView.get() == null) {
                    return;
                }
                iBindAlipayView.get().onBindFailure(msg);
            }
        });
    }

    /**
     * Returns the shared flag object itself, so callers see later changes to it.
     */
    public AtomicBoolean getIsAuthing() {
        return isAuthing;
    }

    public void setIsAuthing(AtomicBoolean isAuthing) {
        this.isAuthing = isAuthing;
    }

}
