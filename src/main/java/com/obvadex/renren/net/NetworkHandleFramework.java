/*
 * Routes one network result to an INetworkHandler. A null or non-object result becomes error -1. A
 * result that passes Methods.noError goes to handleSuccess, and any other result goes to
 * handleNetworkError with error_code and error_msg read from the JSON. handleFinally runs last in
 * every case, because it sits in a finally block. A default error dialog is also offered, which
 * pops the current fragment however it closes.
 */
package com.obvadex.renren.net;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * 规范网络请求结果的处理流程,统一处理网络错误
 */
public class NetworkHandleFramework {

    private static final String TAG = "sample.user:" + NetworkHandleFramework.class.getSimpleName();

    /**
     * 处理请求结果的逻辑
     *
     * @param request         请求参数
     * @param result          结果
     * @param callbackHandler 回调接口
     * @param isManaged       传给 Methods.noError 的错误处理标志
     */
    public static void handleNetworkResponse(INetRequest request, JsonValue result, INetworkHandler callbackHandler, boolean isManaged) {
        Log.v(TAG, "开始处理请求结果:" + result);
        try {
            // A null or non-object result reports code -1. The return inside try still runs the
            // finally block.
            if (result == null || !(result instanceof JsonObject)) {
                Log.v(TAG, "处理网络错误：响应结果为空或不为Json");
                callbackHandler.handleNetworkError(-1, "unexpected error");
                return;
            }
            JsonObject json = (JsonObject) result;
            // isManaged is passed to noError unchanged.
            if (Methods.noError(request, json, isManaged)) {
                Log.v(TAG, "调用正常处理逻辑");
                callbackHandler.handleSuccess(json);
            } else {
                // Both error fields are read from the same object, and the cast narrows getNum's
                // value to int.
                int errorCode = (int) json.getNum("error_code");
                String errorMsg = json.getString("error_msg");
                Log.v(TAG, "处理网络错误：" + errorMsg + ",error_code=" + errorCode);
                callbackHandler.handleNetworkError(errorCode, errorMsg);
            }
        } finally {
            Log.v(TAG,"处理请求结果的finally");
            // Also runs when handleSuccess or handleNetworkError throws; the exception then
            // propagates after this call.
            callbackHandler.handleFinally();
        }
    }

    /**
     * 处理请求结果的逻辑
     *
     * @param request         请求参数
     * @param result          结果
     * @param callbackHandler 回调接口
     */
    public static void handleNetworkResponse(INetRequest request, JsonValue result, INetworkHandler callbackHandler) {
        // Uses true for isManaged.
        handleNetworkResponse(request, result, callbackHandler, true);
    }


    /**
     * 用于网络处理的回调
     */
    public static interface INetworkHandler {

        /**
         * 进行处理工作
         */
        public void handleSuccess(JsonObject result);

        /**
         * 处理网络错误，此时不调用handleSuccess
         *
         * @param code
         * @param message
         */
        public void handleNetworkError(int code, String message);

        /**
         * 通用的处理操作，
         * handleFinally总是最后一个被调用
         */
        public void handleFinally();
    }

    /**
     * 弹出错误提示，点击按钮或取消后调用 popFragment();
     *
     * @param baseActivity
     * @param errorMsg
     */
    public static void handleNetworkError_byDefault(final BaseActivity baseActivity,final String errorMsg) {
        // A null activity means no dialog is shown at all.
        if (baseActivity == null){
            return;
        }

        // The button and the cancel path (for example the back key) both dismiss the dialog and
        // call popFragment, so the fragment is popped however the dialog closes.
        final DialogInterface.OnClickListener positiveButtonOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                baseActivity.popFragment();
            }
        };
        final DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                baseActivity.popFragment();
            }
        };

        // The dialog is built and shown on the UI thread, so this method may be called from any
        // thread.
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The button label comes from the network_handle_frame_work_back string resource.
                new AlertDialog.Builder(baseActivity).setMessage(errorMsg)
                                                     .setPositiveButton(baseActivity.getApplicationContext().getResources().getString(R.string.network_handle_frame_work_back),
                                                             positiveButtonOnClickListener).setOnCancelListener(onCancelListener).create().show();
            }
        });
    }
}
