/*
 * Each launch of this activity performs one QQ login, QQ share, Qzone share or Weibo share, chosen
 * by the intent extras in onCreate. Tencent results come back through onActivityResult, and Weibo
 * results through onNewIntent. Every outcome, including an early failure, goes through respond,
 * which reports to the static response and then finishes. A caller must store the response before
 * starting the activity; shareToWeibo does this itself.
 */
package com.obvadex.renren.android.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

/**
 * Invisible screen that carries out a QQ or Weibo request that SocialManager/Social prepared
 * (extras "platform", "action", "qq_bundle", and for a temp image "delete"/"url"), and reports the
 * outcome to the SocialResponse registered with setSocialResponse, then closes.
 */
public class SocialActivity extends Activity implements IUiListener, WbShareCallback {

    static final int PLATFORM_QQ = 101;
    static final int PLATFORM_WEIBO = 102;
    static final int ACTION_QQ_LOGIN = 5;
    static final int ACTION_QZONE = 8;

    /**
     * Static, because the caller sets it before the activity exists. Only one share can be pending
     * at a time, and a later setSocialResponse replaces an earlier one.
     */
    private static SocialResponse sSocialResponse;

    private WbShareHandler mWbShareHandler;

    public static void setSocialResponse(SocialResponse response) {
        sSocialResponse = response;
    }

    static void shareToWeibo(Context context, String text, String imagePath, SocialResponse response) {
        setSocialResponse(response);
        Intent intent = new Intent(context, SocialActivity.class);
        intent.putExtra("platform", PLATFORM_WEIBO);
        intent.putExtra("text", text);
        intent.putExtra("image_path", imagePath);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int platform = intent.getIntExtra("platform", 0);
        if (platform == PLATFORM_QQ) {
            Tencent tencent = Tencent.createInstance(SocialManager.getInstance().getQqAppId(), getApplicationContext());
            Bundle params = intent.getBundleExtra("qq_bundle");
            int action = intent.getIntExtra("action", 0);
            // The action extra defaults to 0, so any action other than login or Qzone goes to
            // shareToQQ with the qq_bundle.
            if (action == ACTION_QQ_LOGIN) {
                tencent.login(this, "all", this);
            } else if (action == ACTION_QZONE) {
                tencent.shareToQzone(this, params, this);
            } else {
                tencent.shareToQQ(this, params, this);
            }
        } else if (platform == PLATFORM_WEIBO) {
            SocialManager manager = SocialManager.getInstance();
            WbSdk.install(this, new AuthInfo(this, manager.getWeiboAppKey(), manager.getWeiboRedirectUrl(),
                    manager.getWeiboScope()));
            mWbShareHandler = new WbShareHandler(this);
            mWbShareHandler.registerApp();
            // If the Weibo app is missing, no message is built; respond reports the failure and
            // closes the screen at once.
            if (!mWbShareHandler.isWbAppInstalled()) {
                respond(SocialResponse.ACTION_FAILED, "weibo is not installed");
                return;
            }
            WeiboMultiMessage message = new WeiboMultiMessage();
            message.textObject = new TextObject();
            message.textObject.text = intent.getStringExtra("text");
            String imagePath = intent.getStringExtra("image_path");
            // The image is attached only when the path names an existing regular file; otherwise
            // the share is text only.
            if (imagePath != null && new File(imagePath).isFile()) {
                message.imageObject = new ImageObject();
                message.imageObject.setImageObject(BitmapFactory.decodeFile(imagePath));
            }
            mWbShareHandler.shareMessage(message, false);
        } else {
            respond(SocialResponse.ACTION_FAILED, "unknown platform");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The handler is created only on the Weibo path, so new intents that arrive during a QQ
        // request are ignored.
        if (mWbShareHandler != null) {
            mWbShareHandler.doResultIntent(intent, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tencent routes the result to this activity's IUiListener methods, which all end in
        // respond.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    private void respond(int action, String info) {
        // The response is read and cleared before it is used, so a second callback for the same
        // share reports to no one.
        SocialResponse response = sSocialResponse;
        sSocialResponse = null;
        // A caller that prepared a temporary image sets "delete" and "url", and the file is
        // removed here before the outcome is reported.
        if (getIntent().getBooleanExtra("delete", false)) {
            String url = getIntent().getStringExtra("url");
            if (url != null) {
                new File(url).delete();
            }
        }
        if (response != null) {
            response.onResponse(action, info, null);
        }
        finish();
    }

    @Override
    public void onComplete(Object o) {
        // String.valueOf turns a null result into the text "null" rather than a null info.
        respond(SocialResponse.ACTION_SUCCESS, String.valueOf(o));
    }

    @Override
    public void onError(UiError uiError) {
        respond(SocialResponse.ACTION_FAILED, uiError == null ? null : uiError.errorMessage);
    }

    @Override
    public void onCancel() {
        respond(SocialResponse.ACTION_CANCEL, null);
    }

    @Override
    public void onWbShareSuccess() {
        respond(SocialResponse.ACTION_SUCCESS, null);
    }

    @Override
    public void onWbShareCancel() {
        respond(SocialResponse.ACTION_CANCEL, null);
    }

    @Override
    public void onWbShareFail() {
        respond(SocialResponse.ACTION_FAILED, null);
    }
}
