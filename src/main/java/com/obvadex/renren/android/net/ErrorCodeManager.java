/*
 * Turns numeric server result codes into a success flag and, for failures, can show a short toast
 * message. loginErrorCode handles login codes and passes any other code to friendErrorCode, which
 * handles friend-relation codes and falls back to the server's own message. Both skip the toast
 * while the app is in the background but still return the same result. isSucess is the usual entry
 * point, with toasts turned on.
 */
package com.obvadex.renren.android.net;

import android.text.TextUtils;

import com.obvadex.base.utils.T;
import com.obvadex.renren.android.base.RenrenApplication;

public class ErrorCodeManager {

    public static boolean loginErrorCode(int code, String errorMsg, boolean showToast) {

        // Only the toast is suppressed here; the returned result does not depend on whether the
        // app is in the background.
        if (RenrenApplication.isAppBackground()) {
            showToast = false;
        }

        switch (code) {
            // Code 0 is the only success code in this switch. Codes 200 and 1010010 also count as
            // success, through the delegation to friendErrorCode.
            case 0: {
                return true;
            }
            case 1120011:
                //系统错误
                showToast("系统错误", showToast);
                return false;
            // This failure returns false without any toast.
            case 1120012:
                return false;
            case 1120013:
                //密码错误
                showToast("密码错误", showToast);
                return false;
            case 1120014:
                //参数非法
                showToast("参数非法", showToast);
                return false;
            default:
                // Any other code, including 200, is passed on with the showToast flag as already
                // adjusted. Example: 1010016 falls through to friendErrorCode, which shows "已经是朋友"
                // and returns false.
                return friendErrorCode(code, errorMsg, showToast);
        }
    }


    public static boolean friendErrorCode(int code, String errorMsg, boolean showToast) {
        if (RenrenApplication.isAppBackground()) {
            showToast = false;
        }
        switch (code) {
            case 200:
            case 1010010:
                //恭喜，成功啦!
                return true;
            case 1010011:
                //出现未知错误
                showToast("未知错误", showToast);
                return false;
            case 1010012:
                //参数错误
                showToast("参数错误", showToast);
                return false;
            case 1010013:
                //可能是由于db故障
                showToast("db错误", showToast);
                return false;
            case 1010014:
                //数据库更新失败可能是由于db故障
                showToast("db失败", showToast);
                return false;
            case 1010015:
                // 调用频繁
                showToast("调用频繁", showToast);
                return false;
            case 1010016:
                // 已经是好友
                showToast("已经是朋友", showToast);
                return false;
            case 1010017:
                // 并不是好友关系
                showToast("并不是好友关系", showToast);
                return false;
            case 1010018:
                //超过好友上限
                showToast("超过好友上限", showToast);
                return false;
            case 1010019:
                //加好友失败
                showToast("加好友失败", showToast);
                return false;
            case 1010020:
                //依赖服务错误返回基础服务
                showToast("依赖服务出错", showToast);
                return false;
            case 1010021:
                //用户账号状态异常
                showToast("好友账号状态异常", showToast);
                return false;
            case 1010023:
                showToast("你和自己无法进行该业务请求", showToast);
                return false;
            case 1010024:
                showToast("已经申请过了,不需要重复申请", showToast);
                return false;
            case 1010025:
                showToast("已申请被申请过了,不允许申请,只能接受或拒绝", showToast);
                return false;
            case 1010026:
                showToast("不允许进行该操作的用户关系", showToast);
                return false;
            case 1010027:
                showToast("依赖服务调用异常", showToast);
                return false;
            case 1010028:
                showToast("依赖服务返回值异常", showToast);
                return false;
            case 1010029:
                showToast("您或者对方设置不允许加好友", showToast);
                return false;
            case 1010030:
                showToast("组名重复", showToast);
                return false;
            case 1010031:
                showToast("分组不存在", showToast);
                return false;
            case 1010032:
                showToast("口令错误", showToast);
                return false;
            case 1010033:
                showToast("口令过期", showToast);
                return false;
            case 1010034:
                showToast("时间解析错误", showToast);
                return false;
            case 1010035:
                showToast("双方已经是好友关系", showToast);
                return false;
            default:
                // Codes with no case of their own show the server-supplied errorMsg instead. A
                // null or empty message gives no toast, because showToast checks for that.
                showToast(errorMsg, showToast);
                return false;
        }
    }

    /**
     * 返回码含义
     */
    public static boolean isSucess(int code, String errorMsg) {
        // Example: isSucess(1120013, msg) shows "密码错误" and returns false. isSucess(200, msg) is
        // not handled by loginErrorCode, so friendErrorCode returns true.
        return loginErrorCode(code, errorMsg, true);
    }

    /**
     * 弹出吐丝
     *
     * @param showToast
     */
    public static void showToast(CharSequence text, boolean showToast) {
        // Returns early when toasts are off or the text is null or empty, so nothing is posted to
        // the handler.
        if (!showToast || TextUtils.isEmpty(text)) {
            return;
        }
        Runnable updateThread = new Runnable() {
            @Override
            public void run() {
                T.show(text.toString());
            }
        };

        // The toast runs later, on the application handler's thread rather than the caller's, so
        // this method can be called from any thread that can reach the handler.
        RenrenApplication.getApplicationHandler().post(updateThread);

    }


}
