/*
 * Shows a web page whose middle title gets a help icon on its right, and clicking that title opens
 * an explanation page in a plain BaseWebViewFragment. getMiddleView decorates whatever view the
 * base class builds, and show packs the url, right title and right url into the bundle before
 * opening the fragment.
 */
package com.obvadex.renren.android.webview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;

public class MyCarPieceWebViewFragment extends BaseWebViewFragment{

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

    }

    //标题右侧加帮助图标，点击打开说明页
    public View getMiddleView(final Context context, ViewGroup parent) {
        View tabView = super.getMiddleView(context, parent);
        // Only a TextView title is decorated; any other view is returned unchanged and gets no
        // click listener.
        if(tabView instanceof TextView) {
            final TextView title = (TextView)tabView;
            // Gap between the title text and the icon, 5 units passed through
            // Methods.computePixelsWithDensity.
            title.setCompoundDrawablePadding(Methods.computePixelsWithDensity(5));
            Drawable mDrawable = context.getResources().getDrawable(R.drawable.live_car_piece_help);
            if(mDrawable != null){
                // setCompoundDrawables draws nothing useful without bounds, so the icon is sized
                // to its minimum width and height.
                mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
                title.setCompoundDrawables(null, null, mDrawable, null);
            }
            tabView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View tabTitle) {
                    BaseWebViewFragment.show(context, "http://live.service.example/car/caption", "", "", false);
                }
            });
        }
        return tabView;
    }

    public static void show(Context context,String url,String rightTitle,String URRight,boolean needTerminal){
        // When this returns true the url has been handled and no fragment is opened.
        if(WebProtocolDealUtil.dealWithActionBeforeStart(context,url))
            return;
        Bundle bundle = new Bundle();
        bundle.putString("right_title", rightTitle);
        bundle.putString("url",url);
        // Unlike LiveCarWebViewFragment.show, the right url is stored even when null or empty.
        bundle.putString("right_url",URRight);
        if(needTerminal){
            TerminalIAcitvity.show(context, MyCarPieceWebViewFragment.class, bundle);
        }else{
            BaseActivity.showFragment(context, MyCarPieceWebViewFragment.class, bundle);
        }
    }
}
