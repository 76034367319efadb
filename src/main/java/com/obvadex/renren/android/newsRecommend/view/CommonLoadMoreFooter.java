/*
 * Load-more footer for XRecyclerView lists. It sets its padding and its Chinese loading and
 * no-more hints, and routes style -1 to a custom animated drawable. setProgressStyle(-1) swaps the
 * view inside the footer's SimpleViewSwitcher child for an ImageView; any other style is passed to
 * LoadingMoreFooter.
 */
package com.obvadex.renren.android.newsRecommend.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.SimpleViewSwitcher;

/**
 * Description 上拉加载更多的底部
 */

public class CommonLoadMoreFooter extends LoadingMoreFooter {
    public CommonLoadMoreFooter(Context context) {
        super(context);
    }

    public CommonLoadMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        super.initView();
        // Both sides use 5, but the top goes through computePixelsWithDensity and the bottom
        // through computePixelsTextSize.
        this.setPadding(0, Methods.computePixelsWithDensity(5), 0, Methods.computePixelsTextSize(5));
        // -1 selects the custom branch of the override below and needs super.initView() to have
        // run first, since it searches the children that call adds.
        setProgressStyle(-1);
        setLoadingHint("加载中...");
        setNoMoreHint("没有更多了");
    }

    @Override
    public void setProgressStyle(int style) {
        // -1 时使用自定义的加载动画
        if(style==-1){
            // Scans the direct children in order and changes only the first SimpleViewSwitcher; if
            // there is none, the call changes nothing.
            for(int i =0;i<getChildCount();i++){
                if(getChildAt(i) instanceof SimpleViewSwitcher){
                    SimpleViewSwitcher simpleViewSwitcher = (SimpleViewSwitcher) getChildAt(i);
                    // A new ImageView holding anim_jvhua_loading is built on each call and
                    // replaces the switcher's current view.
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.anim_jvhua_loading);
                    ImageView iv = new ImageView(getContext());
                    iv.setImageDrawable(drawable);
                    simpleViewSwitcher.setView(iv);

                    break;
                }
            }
        }else{
            super.setProgressStyle(style);
        }
    }
}
