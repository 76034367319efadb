/*
 * Shows an H5 page in a WebView inside a bottom-anchored dialog sized from the portrait screen
 * width. The five-argument constructor stores the activity, the page URL and the room, player and
 * user values. initView, run from onCreate, inflates the layout and passes the WebView, progress
 * bar, Handler and the URL plus its query to WebViewParamSettedUtil. That happens only when an
 * activity and a non-empty URL are both present. dismiss() destroys that helper and drops the view
 * references before closing the window.
 */
package com.obvadex.renren.android.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.WebViewParamSettedUtil;

public class LiveRoomNewTreasureBoxDialog extends Dialog {

    private WebView webView;
    private FrameLayout webViewLayout;
    private WebViewParamSettedUtil webViewUtil;
    private Handler loadTimeout;
    private ProgressBar bar;
    private Activity mActivity;
    private String H5Url;
    private long roomId;
    private long playerId;
    private int user;

    public LiveRoomNewTreasureBoxDialog(Context context) {
        super(context);

    }

    /**
     * roomId, playerId and user are only used to build the page URL's query string in initView.
     */
    public LiveRoomNewTreasureBoxDialog(Activity mActivity, String H5Url, long roomId, long playerId, int user) {
        super(mActivity, R.style.LiveRoomNewTreasureBoxDialog);

        this.mActivity = mActivity;
        this.H5Url = H5Url;
        this.roomId = roomId;
        this.playerId = playerId;
        this.user = user;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window gravity and size are set before the content view is installed by initView.
        layout();
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void show() {
        // Posting to the UI thread lets show() be called from any thread; mActivity is set only by
        // the five-argument constructor, and without it the dialog is shown directly.
        if (mActivity == null) {
            super.show();
            layout();
        } else if (!mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LiveRoomNewTreasureBoxDialog.super.show();
                    layout();
                }
            });
        }
    }

    public void layout() {
        Window w = getWindow();
        w.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = Variables.screenWidthForPortrait;
        // Height keeps a 750:780 ratio to the width using integer division. A width of 750 gives
        // 780, and 1080 gives 842400 / 750 = 1123.
        lp.height = Variables.screenWidthForPortrait * 780 / 750;
        w.setAttributes(lp);

    }

    @Override
    public void dismiss() {

        if (webViewUtil != null) {
            // The helper is destroyed before the references are cleared. A second dismiss finds
            // them null and skips straight to the close check.
            webViewUtil.onDestroy();
            webViewUtil = null;
        }
        if (webViewLayout != null) {
            webViewLayout = null;
        }
        if (webView != null) {
            webView = null;
        }
        if (bar != null) {
            bar = null;
        }
        if (loadTimeout != null) {
            loadTimeout = null;
        }
        // A dialog built without an activity always closes. With an activity, a finishing one
        // skips super.dismiss.
        if (mActivity == null || !mActivity.isFinishing()) {
            super.dismiss();
        }
    }

    private void initView() {
        setContentView(R.layout.live_room_treasure_box_new_dialog);
        webViewLayout = (FrameLayout) findViewById(R.id.webview_layout);

        webView = (WebView) findViewById(R.id.treasure_box_web_view);

        bar = (ProgressBar) findViewById(R.id.load_progressbar);

        loadTimeout = new Handler() {
            @Override
            public void handleMessage(Message msg) {

            }

        };
        // With an empty URL or no activity, no helper is made and the WebView is left unloaded.
        if (mActivity != null && !TextUtils.isEmpty(H5Url)) {
            webViewUtil = new WebViewParamSettedUtil(mActivity, webView, bar, loadTimeout, H5Url);
            // H5Url gets "?" appended, so it must not already carry a query. With playerId 34 the
            // query is ?roomId=12&playerId=34&user=1, and a playerId of 0 or less drops the player
            // part.
            if (playerId > 0) {
                webViewUtil = new WebViewParamSettedUtil(mActivity, webView, bar, loadTimeout, H5Url + "?roomId=" + roomId + "&playerId=" + playerId + "&user=" + user);
            } else {
                webViewUtil = new WebViewParamSettedUtil(mActivity, webView, bar, loadTimeout, H5Url + "?roomId=" + roomId + "&user=" + user);
            }
        }
    }

}
