/*
 * Shows gift ticket pages in a pushed web view fragment and finishes the host activity when a
 * broadcast with the GFIT_TICKET_FINISH action arrives. The receiver is registered on the activity
 * in onCreate and unregistered in onDestroy. New arguments passed through resetArguments recompute
 * the URL via getData.
 */
package com.obvadex.renren.android.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;

public class GiftTicketWebViewFragment extends BaseWebViewFragment {

    /**
     * The action is checked again even though the filter only lists this one action.
     */
    BroadcastReceiver finishActivity = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && intent.getAction().equals(GFIT_TICKET_FINISH)) {
                getActivity().finish();
            }

        }
    };

    public static String GFIT_TICKET_FINISH = "com.obvadex.renren.android.webview.GiftTicketWebViewFragment.finish";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GFIT_TICKET_FINISH);
        getActivity().registerReceiver(finishActivity, intentFilter);
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering throws if the receiver is not registered; the exception is caught so
            // onDestroy still reaches super.
            getActivity().unregisterReceiver(finishActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private TextView mRightView;

    /**
     * Pushes the fragment only when the context is a BaseActivity; otherwise nothing is shown.
     */
    public static void show(Context activity, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("titleMiddle", title);
        bundle.putString("url", url);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).pushFragment(GiftTicketWebViewFragment.class, bundle, null);
        }

    }

    @Override
    public boolean createNew(Bundle savedInstanceState) {
        return false;
    }


    @Override
    public void resetArguments(Bundle args) {
        super.resetArguments(args);
        // The base stores the new arguments first, so getData reads the updated url.
        getData();
    }

    /**
     * 使用说明
     */
    @Override
    public View getRightView(Context content, ViewGroup group) {
        // Opens a fixed introduction page in a plain web view fragment with no title.
        mRightView = TitleBarUtils.getRightTextView(content, "使用说明");
        mRightView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseWebViewFragment.show(getActivity(), null, "http://huodong.social.example/common/views/renren/giftTicketIntro.html");
            }
        });
        return mRightView;
    }


}
