/*
 * Shows an H5 page inside a dialog sized to the portrait screen. Each constructor registers a
 * receiver so a broadcast with CLOSE_H5_DIALOG_RECEIVER closes a showing instance. onCreate sizes
 * the window, then initView inflates the layout, sizes the WebView frame by isWhiteBorder, and
 * hands the WebView, progress bar and a handler to WebViewParamSettedUtil along with the URL
 * carrying room and player ids. show posts the real show to the UI thread and resizes the window
 * again. dismiss notifies the live room when it is on top, destroys the web helper, drops view
 * references and unregisters the receiver once.
 */
package com.obvadex.renren.android.live.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.BaseLiveRoomFragment;
import com.obvadex.renren.android.live.LiveGiftMallFragment;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.WebViewParamSettedUtil;

/**
 * 宝箱H5
 */
public class LiveRoomTreasureBoxDialog extends Dialog {
    /**
     * Intent action this dialog listens for; any broadcast with it dismisses a showing instance.
     */
    public static final String CLOSE_H5_DIALOG_RECEIVER = "close_h5_dialog_receiver";

    private FrameLayout webViewLayout;
    private WebView webView;
    private ProgressBar bar;
    private ImageView close;
    private Handler loadTimeout;
    private Activity mActivity;
    private WebViewParamSettedUtil webViewUtil;
    private String H5Url;
    private long roomId;
    private long playerId;
    /**
     * True selects the bordered sizing in initView; dismiss resets it to true.
     */
    private boolean isWhiteBorder = true; //空白区域/非空白区域

    /**
     * Each instance registers the receiver when it is built and unregisters it once, in dismiss
     * or when show is skipped because the activity is finishing.
     */
    public LiveRoomTreasureBoxDialog(Activity context, String H5Url, long roomId, long playerId) {
        super(context, R.style.LiveRoomTreasureBoxDialog);
        this.mActivity = context;
        this.H5Url = H5Url;
        this.roomId = roomId;
        this.playerId = playerId;
        this.isWhiteBorder = true;
        mActivity.registerReceiver(closeReceiver, new IntentFilter(CLOSE_H5_DIALOG_RECEIVER));
    }

    /**
     * Same as the other constructor, but the caller chooses the border style.
     */
    public LiveRoomTreasureBoxDialog(Activity context, String H5Url, long roomId, long playerId, boolean isWhiteBorder) {
        super(context, R.style.LiveRoomTreasureBoxDialog);
        this.mActivity = context;
        this.H5Url = H5Url;
        this.roomId = roomId;
        this.playerId = playerId;
        this.isWhiteBorder = isWhiteBorder;
        mActivity.registerReceiver(closeReceiver, new IntentFilter(CLOSE_H5_DIALOG_RECEIVER));
    }


    /**
     * Not final because it is set to null after being unregistered, which marks it as released.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that arrives while the dialog is hidden does nothing, and the receiver
            // stays registered.
            if (isShowing()) {
                dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window is sized before super.onCreate; the Dialog constructor has already created
        // the window.
        layout();
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Left empty without calling super, so nothing runs when the dialog stops.
     */
    @Override
    protected void onStop() {

    }

    @Override
    public void show() {

        // While the activity is finishing the dialog is never shown, and the receiver is released
        // here instead of in dismiss.
        if (!mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The qualified call reaches Dialog.show, not this override, so it does not
                    // recurse.
                    LiveRoomTreasureBoxDialog.super.show();
                    // Reapplies the portrait screen size after showing.
                    layout();

                }
            });
        } else if (closeReceiver != null) {
            mActivity.unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
    }

    @Override
    public void dismiss() {

        // The cast requires the host to be a BaseActivity, although the constructors accept any
        // Activity. The broadcast, with type 1 and isUpdateTokensAccount true, is sent only when
        // the top fragment is a live room fragment.
        if (((BaseActivity) mActivity).getTopFragment() instanceof BaseLiveRoomFragment) {
            Intent intent = new Intent(LiveGiftMallFragment.SHOW_NEW_TASK_STEP_4);
            intent.putExtra("type", 1); //表示打开了宝箱
            intent.putExtra("isUpdateTokensAccount", true);
            mActivity.sendBroadcast(intent);
        }

        // The helper is destroyed once and then cleared, so a second dismiss skips it.
        if (webViewUtil != null) {
            webViewUtil.onDestroy();
            webViewUtil = null;
        }

        if (webViewLayout != null) {
            // The view references are released after dismiss; code that touches them later must
            // check for null.
            webViewLayout = null;
        }
        if (webView != null) {
            webView = null;
        }
        if (bar != null) {
            bar = null;
        }
        if (close != null) {
            close = null;
        }
        if (loadTimeout != null) {
            loadTimeout = null;
        }

        // While the activity is finishing, only the cleanup runs and the dialog itself is not
        // dismissed.
        if (!mActivity.isFinishing()) {
            super.dismiss();
        }

        //默认为显示白色的边框
        isWhiteBorder = true;
        // closeReceiver is cleared once unregistered, so a second dismiss does not unregister it
        // again.
        if (closeReceiver != null) {
            mActivity.unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
    }

    /**
     * Centers the window and sets it to the portrait width and height stored in Variables.
     */
    public void layout() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();
        dialogParams.width = Variables.screenWidthForPortrait;
        dialogParams.height = Variables.screenHeightForPortrait;
        dialogWindow.setAttributes(dialogParams);
    }

    private void initView() {
        setContentView(R.layout.live_treasure_box_dialog);
        webViewLayout = (FrameLayout) findViewById(R.id.webview_layout);
        webView = (WebView) findViewById(R.id.treasure_box_web_view);

        // The casts require webViewLayout to sit in a LinearLayout and the WebView in a
        // FrameLayout; any other parent type throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webViewLayout.getLayoutParams();
        FrameLayout.LayoutParams webViewParams = (FrameLayout.LayoutParams) webView.getLayoutParams();

        // Bordered style uses a 300 x 394 dp frame with a WebView 8 dp narrower and shorter (292 x
        // 386). Borderless style makes the WebView fill a 300 x 430 dp frame with a transparent
        // background.
        if (isWhiteBorder) {
            layoutParams.width = DisplayUtil.dip2px(300f);
            layoutParams.height = DisplayUtil.dip2px(394f);
            webViewParams.width = DisplayUtil.dip2px(292f);
            webViewParams.height = DisplayUtil.dip2px(386f);
        } else {
            layoutParams.width = DisplayUtil.dip2px(300f);
            layoutParams.height = DisplayUtil.dip2px(430f);
            webViewParams.width = DisplayUtil.dip2px(300f);
            webViewParams.height = DisplayUtil.dip2px(430f);
            webView.setBackgroundColor(Color.TRANSPARENT);
        }

        bar = (ProgressBar) findViewById(R.id.load_progressbar);
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // handleMessage is empty, so any message the web helper sends to this handler is ignored
        // here.
        loadTimeout = new Handler(){
            @Override
            public void handleMessage(Message msg) {
            }
        };


        // With an empty URL no web helper is created and no page is loaded; dismiss tolerates the
        // null helper.
        if (mActivity != null && !TextUtils.isEmpty(H5Url)) {
            // The query is appended with "?" directly. For example, with roomId 12 and playerId 34
            // the URL ends "?roomId=12&playerId=34"; with playerId 0 it ends "?roomId=12".
            if (playerId > 0) {
                webViewUtil = new WebViewParamSettedUtil(mActivity, webView, bar, loadTimeout, H5Url + "?roomId=" + roomId + "&playerId=" + playerId);
            } else {
                webViewUtil = new WebViewParamSettedUtil(mActivity, webView, bar, loadTimeout, H5Url + "?roomId=" + roomId);
            }
        }

    }
}
