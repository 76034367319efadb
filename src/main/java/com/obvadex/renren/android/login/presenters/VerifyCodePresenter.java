/*
 * Handles phone login and registration by SMS code, with a 60-second resend countdown and an image
 * check code the server can ask for. getCodeIck fetches the image and stores its ick token;
 * sendVerifyCode sends that token only when the user has typed an image code, and on success
 * starts the countdown. Login and register responses are routed by error code to success, the
 * first registration screen, or the image-code dialog. A single-thread scheduled executor runs the
 * countdown; it is created in the constructor and shut down in unBindPresenter, so no countdown
 * starts after unbinding.
 */
package com.obvadex.renren.android.login.presenters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.views.CommonProgressDialog;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;
import com.obvadex.renren.android.login.iviews.VerifyCodeView;
import com.obvadex.renren.android.net.ErrorCodeManager;
import com.obvadex.renren.android.net.LoginApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.Base64;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VerifyCodePresenter extends BasePresenter<VerifyCodeView> {
    /**
     * Countdown length in seconds; each scheduled tick takes one second off.
     */
    private final int intervalTime = 60;
    /**
     * Shared by every scheduled tick and reset by scheduleTime before each new countdown.
     */
    private int keepTime = intervalTime;
    /**
     * Created once per presenter; after shutdownNow it accepts no new tasks.
     */
    private ScheduledExecutorService service;
    /**
     * Token from the latest image-code response; null until getCodeIck has succeeded.
     */
    private String ick;

    public VerifyCodePresenter(Context context, VerifyCodeView baseView, String tagName) {
        super(context, baseView, tagName);
        initScheduledExecutor();
    }

    private void initScheduledExecutor() {
        service = Executors.newScheduledThreadPool(1);
    }

    @Override
    public void unBindPresenter() {
        if (service != null) {
            // shutdownNow cancels the periodic countdown, so no ticks reach the view after
            // unbinding.
            service.shutdownNow();
        }
        super.unBindPresenter();
    }

    public void scheduleTime() {
        // Trace: the first tick, one second in, sends 59 with false; the sixtieth sends 0; the
        // sixty-first resets to 60 and sends true, marking the end. Ticks run on the executor's
        // thread, not the UI thread.
        keepTime = intervalTime;
        service.scheduleWithFixedDelay(() -> {
            if (keepTime > 0) {
                keepTime--;
                if (getBaseView() != null) {
                    getBaseView().updateVerifyTime(keepTime, false);
                }
            } else {
                keepTime = intervalTime;
                if (getBaseView() != null) {
                    getBaseView().updateVerifyTime(keepTime, true);
                }
                // throwing cancels further runs of this scheduled task
                throw new RuntimeException("计时完毕");
            }
        }, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    public void sendVerifyCode(String mobile, int flag) {
        CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "查询中");
        commonProgressDialog.show();
        String imgVerifyCode = getBaseView().getImgaeVerifyCode();
        String ic;
        // The ick token goes out only alongside a typed image code; without one, ic is sent empty.
        if (StringUtils.instance().isEmpty(imgVerifyCode)) {
            ic = "";
        } else {
            ic = ick;
        }
        // flag 1 becomes true and any other flag becomes false.
        LoginApiManager.getSmsVerifyCode(mobile, flag == 1, ic, imgVerifyCode, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                commonProgressDialog.unBind();
                if (successOb == null) {
                    return;
                }
                CommonHttpResult commonHttpResult = (CommonHttpResult) successOb;
                if (commonHttpResult.resultIsOk()) {
                    Methods.showToast("发送成功", false);
                    // Scheduling on a shut-down executor throws RejectedExecutionException, so a
                    // reply that arrives after unbinding stops here and also skips the view
                    // callback.
                    if (service.isShutdown()) {
                        return;
                    }
                    scheduleTime();
                    getBaseView().sendVerifyCodeComplete(true);
                } else {
                    // Both codes lead to the server's message and the image-code dialog; any other
                    // error gets the generic failure toast.
                    if (commonHttpResult.errorCode == 1129015 || commonHttpResult.errorCode == 1129018) {
                        if (getBaseView() == null) {
                            return;
                        }
                        T.show(commonHttpResult.errorMsg);
                        getBaseView().showImageVerifyCodeDialog();
                    } else {
                        Methods.showToast("发送失败", false);
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                commonProgressDialog.unBind();
                Methods.showToast("发送失败", false);
            }
        });
    }

    public void loginByVerifyCode(String mobile, String verifyCode) {
        final CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "登录中");
        commonProgressDialog.show();
        // The SMS code is read from the view; the verifyCode parameter goes in as the fourth
        // argument instead.
        String smsVerifyCode = getBaseView().getSMSVerifyCode();
        LoginApiManager.loginByVerifyCode(mobile, smsVerifyCode, "", verifyCode, 0, 0, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                commonProgressDialog.unBind();
                if (successOb == null) {
                    T.show("没有网络返回");
                    return;
                }
                VerifyPasswordBean verifyPasswordBean = null;
                try {
                    verifyPasswordBean = (VerifyPasswordBean) successOb;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (verifyPasswordBean == null) {
                    return;
                }
                int errorCode = verifyPasswordBean.errorCode;

                // With no view bound, the && skips ErrorCodeManager entirely and falls to the
                // error branches, which return early wherever they need the view.
                if (getBaseView() != null && ErrorCodeManager.isSucess(errorCode, verifyPasswordBean.errorMsg)) {
                    getBaseView().loginSuccess(verifyPasswordBean);
                } else {
                    // 1120012 opens the first registration screen, the two image-code errors open
                    // the image-code dialog, 1128011 only shows the server message, and any other
                    // code ends with no further action.
                    if (errorCode == 1120012) {
                        if (getBaseView() == null) {
                            return;
                        }
                        getBaseView().startRegisterFirstActivity();
                        return;
                    } else if (errorCode == 1129015 || errorCode == 1129018) {
                        if (getBaseView() == null) {
                            return;
                        }
                        T.show(verifyPasswordBean.errorMsg);
                        getBaseView().showImageVerifyCodeDialog();
                        return;
                    } else if (errorCode == 1128011) {
                        T.show(verifyPasswordBean.errorMsg);
                        return;
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                commonProgressDialog.unBind();
                T.show("没有网络返回");
            }
        });
    }

    public void register(String phoneNum, String smsVerifyCode, String verifyCode, int
            fromType) {

        int fast_register = 0;
        if (fromType == 0) {
            fast_register = 0;
        } else {
            fast_register = 1;
        }
        String name = "";
        if (getBaseView() != null) {
            name = getBaseView().getName();
        }
        // The dialog covers the request and is dismissed first in both callbacks.
        CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "注册中...");
        commonProgressDialog.show();
        LoginApiManager.registerByVerifyCode(phoneNum, smsVerifyCode, "", verifyCode, "", name, "0", fast_register, "0", new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                commonProgressDialog.dismiss();
                if (successOb == null) {
                    T.show("没有网络返回");
                    return;
                }
                try {
                    VerifyPasswordBean verifyPasswordBean = (VerifyPasswordBean) successOb;

                    if (verifyPasswordBean == null) {
                        return;
                    }
                    if (getBaseView() == null) {
                        return;
                    }

                    int error_code = verifyPasswordBean.errorCode;
                    // Routing matches login, except that success means exactly errorCode 0 and
                    // leads to registerSuccess, with no ErrorCodeManager check.
                    if (error_code == 0) {
                        getBaseView().registerSuccess(verifyPasswordBean);
                    } else if (error_code == 1120012) {
                        getBaseView().startRegisterFirstActivity();
                    } else if (error_code == 1129015 || error_code == 1129018) {
                        T.show(verifyPasswordBean.errorMsg);
                        getBaseView().showImageVerifyCodeDialog();
                    } else if (error_code == 1128011) {
                        T.show(verifyPasswordBean.errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                commonProgressDialog.dismiss();
                T.show("没有网络返回");
            }
        });
    }

    /**
     * Works from the raw result string, pulling data.imageBase64String and data.ick out of the
     * JSON.
     */
    public void getCodeIck(ImageView ivAccountLoginImgVerifyCode) {
        LoginApiManager.getBase64ImgCode(new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                } else {
                    try {
                        JSONObject jsonObject = JSON.parseObject(result);
                        JSONObject data = jsonObject.getJSONObject("data");
                        String imageBase64String = data.getString("imageBase64String");
                        // ick is stored before the image is decoded, so it is updated even if
                        // decoding then fails.
                        ick = data.getString("ick");

                        byte[] Picture_bt = Base64.decode(imageBase64String);
                        Bitmap Picture_bmp = BitmapFactory.decodeByteArray(Picture_bt, 0, Picture_bt.length);
                        ivAccountLoginImgVerifyCode.setImageBitmap(Picture_bmp);
                    } catch (Exception e) {
                        // A missing data object or a failed decode is printed and swallowed, and
                        // the ImageView is left untouched.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }

    /**
     * Sends the same request as register but without an image code; success is judged by
     * ErrorCodeManager and reported through registerSuccessful, and failures get no view callback.
     */
    public void registerFistst(String phoneNum, String verifyCode, int fromType) {

        int fast_register;
        if (fromType == 0) {
            fast_register = 0;
        } else {
            fast_register = 1;
        }
        String name = "";
        if (getBaseView() != null) {
            name = getBaseView().getName();
        }
        LoginApiManager.registerByVerifyCode(phoneNum, verifyCode, "", "", "", name, "0", fast_register, "0", new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (successOb == null) {
                    T.show("没有网络返回");
                    return;
                }
                try {
                    VerifyPasswordBean verifyPasswordBean = (VerifyPasswordBean) successOb;
                    if (!ErrorCodeManager.isSucess(verifyPasswordBean.errorCode, verifyPasswordBean.errorMsg)) {
                        return;
                    }
                    if (verifyPasswordBean == null) {

                        return;
                    }
                    if (getBaseView() == null) {
                        return;
                    }
                    getBaseView().registerSuccessful(verifyPasswordBean);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }
}
