/*
 * Offers share targets for a LiveSubscribeContent read from the bundle under
 * "live_subscribe_content_key". Construction and display follow the same create, show and onCreate
 * sequence as the confirm dialog, without a confirm callback. Each share click builds a fresh
 * extras Bundle from the content and the current user id, tags it with a channel code, logs an
 * event, and hands it to WXEntryActivity.show. A separate close button dismisses the dialog
 * without sharing.
 */
package com.obvadex.renren.android.profile.livesubscribe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.wxapi.WXEntryActivity;

public class LiveSubscribeShareDialog extends Dialog implements View.OnClickListener{

    private static final String TAG = "LiveSubscribeShareDialog";
    private Activity mActivity;
    private Bundle args;

    private LiveSubscribeContent mLiveSubscribeContent;

    private LayoutInflater mInflater;

    private View mContentLayout;
    private ImageView mClose;
    private TextView shareToWeixin;
    private TextView shareToPYQ;
    private TextView shareToWeibo;
    private TextView shareToQq;

    /**
     * Tapping outside never dismisses the dialog; cancelable only controls the back key. A null
     * listener is left unset.
     */
    public static void showLiveSubscribeShareDialog(Activity activity, boolean cancelable, OnDismissListener listener,
                                               Bundle bundle){
        LiveSubscribeShareDialog dialog = LiveSubscribeShareDialog.create(activity, R.style.RenrenConceptDialog, bundle);

        dialog.setCanceledOnTouchOutside(false);

        if (listener != null) {
            dialog.setOnDismissListener(listener);
        }

        if (!cancelable) {
            // consume the back key so the dialog can't be dismissed with it
            dialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }

        dialog.show();

    }

    public LiveSubscribeShareDialog(Activity activity, int resId, Bundle bundle) {
        super(activity, resId);
        this.mActivity = activity;
        this.args = bundle;
        this.mInflater = (LayoutInflater) RenrenApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static LiveSubscribeShareDialog create(Activity activity, int resId, Bundle bundle) {
        return new LiveSubscribeShareDialog(activity, resId, bundle);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_subscribe_share_dialog);

        initViews();

        initListeners();

        initData();

    }

    private void initViews() {
        mContentLayout = findViewById(R.id.content_layout);
        mClose = (ImageView) findViewById(R.id.close_btn);
        // The four share views are looked up inside content_layout, so the layout must keep them
        // as its descendants.
        shareToWeixin = (TextView) mContentLayout.findViewById(R.id.share_to_weixin);
        shareToPYQ = (TextView) mContentLayout.findViewById(R.id.share_to_pyq);
        shareToWeibo = (TextView) mContentLayout.findViewById(R.id.share_to_sina);
        shareToQq = (TextView) mContentLayout.findViewById(R.id.share_to_qq);

    }

    private void initListeners() {
        // The close button gets its own listener, so this dialog's onClick only ever receives the
        // four share views.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveSubscribeShareDialog.this.dismiss();
            }
        });
        shareToWeixin.setOnClickListener(this);
        shareToPYQ.setOnClickListener(this);
        shareToWeibo.setOnClickListener(this);
        shareToQq.setOnClickListener(this);
    }

    /**
     * The content is only kept for onClick and is not bound to any view. Without a bundle it stays
     * null.
     */
    private void initData() {
        if(args != null) {
            mLiveSubscribeContent = args.getParcelable("live_subscribe_content_key");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A new Bundle is built on every click, and it reads mLiveSubscribeContent, so the dialog
        // must be created with a bundle holding the content.
        Bundle bundle = new Bundle();
        bundle.putString("title", mergeTitle());
        bundle.putString("img_url", mLiveSubscribeContent.coverImgUrl);
        bundle.putString("description", "记得来捧场,等你呦~");
        bundle.putString("type", "liveScheduled");
        bundle.putString("type", "liveScheduled");
        // The owner id is read from Variables.user_id at click time, not when the dialog is
        // created.
        bundle.putLong("onwerid", Variables.user_id);
        bundle.putInt("share_type", 8);
        // Each case adds the channel code under "share_to" and logs an event. The weixin, pyq and
        // sina cases also dismiss the dialog before the share screen opens.
        switch(id) {
            case R.id.share_to_weixin:
                OpLog.For("Xa").lp("zbyg").rp("wx").submit();
                bundle.putString("share_to", "wx");
                this.dismiss();
                break;
            case R.id.share_to_pyq:
                OpLog.For("Xa").lp("zbyg").rp("py").submit();
                bundle.putString("share_to", "pyq");
                this.dismiss();
                break;
            case R.id.share_to_sina:
                OpLog.For("Xa").lp("zbyg").rp("wb").submit();
                bundle.putString("share_to", "wb_web");
                this.dismiss();
                break;
            case R.id.share_to_qq:
                OpLog.For("Xa").lp("zbyg").rp("qz").submit();
                bundle.putString("share_to", "qq");
                break;
            default:
                break;
        }
        // Launches from VarComponent.getCurrentActivity() rather than the stored mActivity.
        WXEntryActivity.show(VarComponent.getCurrentActivity(), bundle);
    }

    /**
     * Wraps subscribeTimeStr between two fixed phrases. If subscribeTimeStr is null, string
     * concatenation inserts the text "null".
     */
    private String mergeTitle() {
        return "我预约了" + mLiveSubscribeContent.subscribeTimeStr + "在人人直播";
    }
}
