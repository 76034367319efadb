/*
 * Shows a web page whose title bar carries a right-hand text button, configured by the bundle that
 * show builds. onCreate copies the url, right title, right url and fragment type out of the
 * inherited args. getRightView turns that type into a click target. onResume reloads the page on
 * every resume except the first. show lets WebProtocolDealUtil take the url first, then opens the
 * fragment through TerminalIAcitvity or BaseActivity.showFragment.
 */
package com.obvadex.renren.android.webview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;

public class LiveCarWebViewFragment extends BaseWebViewFragment{
    private String mRightTitle;
    private String mUrl;
    private String mRightUrl;
    private TextView mRightView;
    /**
     * Holds ACTIVITY_TYPE or PIECE_TYPE; any other value, including 0 when the key is absent from
     * args, leaves the right button without an action.
     */
    private int mFragmentType;

    //页面类型，决定右侧按钮的跳转
    private static final int ACTIVITY_TYPE = 1;
    private static final int PIECE_TYPE = 2;

    /**
     * False until the first onResume finishes, so the load that follows creation is not followed
     * by a second refresh.
     */
    private boolean isRefresh = false;

    public void onCreate(android.os.Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // When args is null every field keeps its default (null strings, type 0).
        if(args != null){
            mFragmentType = args.getInt("fragment_type");
            mRightTitle = args.getString("right_title");
            mUrl = args.getString("url");
            mRightUrl = args.getString("right_url");
        }
    }

    public View getRightView(final Context context, ViewGroup parent) {
        mRightView = TitleBarUtils.getRightTextView(context, mRightTitle);
        mRightView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ACTIVITY_TYPE opens the piece record page in MyCarPieceWebViewFragment;
                // PIECE_TYPE reopens this class on mRightUrl with no right url and ACTIVITY_TYPE,
                // so that new page's button leads to the piece record page.
                if (mFragmentType == ACTIVITY_TYPE) {
                    MyCarPieceWebViewFragment.show(context, "http://live.service.example/car/carchiplist", "碎片记录", "http://live.service.example/car/chipgainlist", false);
                }else if (mFragmentType == PIECE_TYPE){
                    show(context,mRightUrl,"我的碎片",null,false,ACTIVITY_TYPE);
                }
            }
        });
        return mRightView;
    }

    public void onResume (){
        super.onResume();

        // Every resume after the first, for example on returning from a page opened by the right
        // button, reloads the content.
        if(isRefresh){
            refresh("");
        }
        isRefresh = true;
    }


    public static void show(Context context,String url,String rightTitle,String URRight,boolean needTerminal,int fragmentType){
        // A true result means the url was handled here and no fragment is opened.
        if(WebProtocolDealUtil.dealWithActionBeforeStart(context,url))
            return;
        Bundle bundle = new Bundle();
        bundle.putString("right_title", rightTitle);
        bundle.putString("url",url);
        // An empty or null right url is left out, so onCreate reads null for it.
        if(!TextUtils.isEmpty(URRight)){
            bundle.putString("right_url",URRight);
        }
        bundle.putInt("fragment_type",fragmentType);
        // needTerminal selects the hosting screen; both paths pass the same bundle.
        if(needTerminal){
            TerminalIAcitvity.show(context, LiveCarWebViewFragment.class, bundle);
        }else{
            BaseActivity.showFragment(context, LiveCarWebViewFragment.class, bundle);
        }
    }
}
