/*
 * Binds a shared status item: it sets the share text width to the portrait screen width less 20
 * density-scaled pixels, uses a three-line title, and falls back to the forwarded status's emotion
 * text when the item has no spannable title.
 */
package com.obvadex.renren.android.newsfeed.binder;

import android.text.TextUtils;

import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

public class ShareStatusViewBinder extends NewsfeedShareBinder {


    @SuppressWarnings("unchecked")
    public ShareStatusViewBinder(int layoutwitch, BaseFragment activity){
        super(layoutwitch,activity);
        shareTextWidth=Variables.screenWidthForPortrait- Methods.computePixelsWithDensity(20);
        titleLies=3;
    }

    @Override
    public CharSequence getShareTitle(NewsfeedEvent event){
        CharSequence spannableTitle=event.getItem().getSpannableTitle();
        spannableTitle=TextUtils.isEmpty(spannableTitle)?event.getItem().getForwardStatusCoolEmotion():spannableTitle;
        return spannableTitle;
    }
}
