/*
 * Opens a guard-purchase web page in a web-view fragment, hosted either by a terminable activity
 * or through BaseActivity, and puts a recharge button on its title bar. Both show methods first
 * let WebProtocolDealUtil handle the URL and return early if it reports true. Otherwise they pack
 * the title, url and live-page flag into the bundle the fragment starts with. onCreate sets the
 * host activity's result to OK, so a caller that used showForResult gets that result code when the
 * activity finishes.
 */
package com.obvadex.renren.android.live.guardknight;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.tokenmoney.TokenMoneyRechargeFragment;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.android.webview.WebProtocolDealUtil;

/**
 * 购买守护页面的WebViewFragment
 */

public class BuyGuardWebViewFragment extends BaseWebViewFragment {
    /**
     * REQUEST_CODE is the code showForResult passes when it opens the page in the terminable host.
     */
    public static int REQUEST_CODE = 121;
    public static int RESULT_CODE = 132;

    public static void show(Context context, String titleMiddle, String url, boolean isTerminable, int isOpenLiveH5Page) {
        if (WebProtocolDealUtil.dealWithActionBeforeStart(context, url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("titleMiddle", titleMiddle);
        bundle.putString("url", url);
        bundle.putInt("isOpenLiveH5Page", isOpenLiveH5Page);
        if (isTerminable) {
            TerminalIAcitvity.show(context, BuyGuardWebViewFragment.class, bundle);
        } else {
            BaseActivity.showFragment(context, BuyGuardWebViewFragment.class, bundle);
        }
    }

    /**
     * Same as show except that the terminable path starts the page for a result using
     * REQUEST_CODE.
     */
    public static void showForResult(Context context, String titleMiddle, String url, boolean isTerminable, int isOpenLiveH5Page) {
        if (WebProtocolDealUtil.dealWithActionBeforeStart(context, url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("titleMiddle", titleMiddle);
        bundle.putString("url", url);
        bundle.putInt("isOpenLiveH5Page", isOpenLiveH5Page);
        if (isTerminable) {
            TerminalIAcitvity.showForResult(context, BuyGuardWebViewFragment.class, bundle, REQUEST_CODE);
        } else {
            // This branch passes no request code, so here the method behaves exactly like show.
            BaseActivity.showFragment(context, BuyGuardWebViewFragment.class, bundle);
        }
    }

    public BuyGuardWebViewFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 == Activity.RESULT_OK
        mActivity.setResult(-1, null);
    }

    /**
     * 定制显示右侧的充值按钮
     *
     * @param context   Context
     * @param container ViewGroup
     * @return view
     */
    @Override
    public View getRightView(Context context, ViewGroup container) {
        // Black text on the right of the title bar. Tapping it logs an operation event and opens
        // the recharge page with page_from_origin set to 1000.
        TextView tv = TitleBarUtils.getRightTextView(mActivity, "充值");
        tv.setTextColor(0xFF000000);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OpLog.For("Zv").lp("Aa").submit();
                Bundle bundle = new Bundle();
                bundle.putInt("page_from_origin", 1000);
                TokenMoneyRechargeFragment.show(getActivity(), bundle);
            }

        });
        return tv;
    }
}
