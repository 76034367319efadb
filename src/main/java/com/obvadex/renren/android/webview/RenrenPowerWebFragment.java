/*
 * Web page pushed onto a BaseActivity with a single url, loaded with the WebView cache turned off.
 * The title-bar back button and the hardware back key apply the same rule. On one fixed home url
 * the fragment is popped. Otherwise the WebView goes back in its history when it can and
 * checkNet() is true, and in any other case the fragment is popped.
 */
package com.obvadex.renren.android.webview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;

import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;

/**
 * 人品页面
 *
 */
public class RenrenPowerWebFragment extends BaseWebViewFragment{

    /**
     * Created on the first getLeftView call and reused on later calls, so the listener is attached
     * only once.
     */
    ImageView backBtnView;
    public static void show(Context context , String jsonUrl){
        Bundle bundle = new Bundle() ;
        bundle.putString("url", jsonUrl);
        // Any other kind of context opens nothing.
        if(context instanceof BaseActivity){
            BaseActivity headerTileFragmentActivity = (BaseActivity) context ;
            headerTileFragmentActivity.pushFragment(RenrenPowerWebFragment.class , bundle , null);
        }
    }

    @Override
    public View getLeftView(Context context, ViewGroup parent) {
        if(backBtnView == null){
            backBtnView = TitleBarUtils.getLeftBackView(context);
            backBtnView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String backUrl = web.getUrl();
                    // Exact string match, so the home url with a query or trailing slash goes
                    // through the history rule below.
                    if(!TextUtils.isEmpty(backUrl)&& backUrl.equals("http://rp.service.example/wap/myrp")){

                        getActivity().popFragment();
                        return;
                    }
                    // When checkNet() is false the fragment is popped even if history exists.
                    if(web.canGoBack() && checkNet()){
                        web.goBack();
                    }else{
                        getActivity().popFragment();
                    }
                }
            });
        }
        return backBtnView;
    }

    @Override
    public void setWebView() {
        super.setWebView();
        // LOAD_NO_CACHE makes every load go to the network instead of reusing cached pages.
        web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String backUrl = web.getUrl();
            if(!TextUtils.isEmpty(backUrl)&& backUrl.equals("http://rp.service.example/wap/myrp")){

                getActivity().popFragment();
                return true;
            }
            if(web.canGoBack() && checkNet()){
                web.goBack();
            }else{
                getActivity().popFragment();
            }
            // The back key is always consumed here; other keys go to the base class.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
