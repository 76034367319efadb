/*
 * Picks the list item view binder for a numeric view type, and each call creates a fresh binder
 * bound to the given activity. Types 99 to 109 map to fixed binder classes. Any other value falls
 * back to UnknownViewBinder, so an unrecognised type still gets a holder instead of failing. The
 * class also implements ItemViewType and reports type 0 for itself.
 */
package com.obvadex.renren.android.common.utils;

import android.app.Activity;

import com.obvadex.renren.android.common.adapters.BaseViewBinder;
import com.obvadex.renren.android.common.adapters.UnknownViewBinder;
import com.obvadex.renren.android.common.interfaces.ItemViewType;
import com.obvadex.renren.android.group.viewBinder.EssayBlogDetailViewBinder;
import com.obvadex.renren.android.group.viewBinder.EssayBlogViewBinder;
import com.obvadex.renren.android.group.viewBinder.EssayLikeUserViewBinder;
import com.obvadex.renren.android.group.viewBinder.EssayPhotoViewBinder;
import com.obvadex.renren.android.group.viewBinder.EssayShareViewBinder;
import com.obvadex.renren.android.group.viewBinder.EssayTextViewBinder;
import com.obvadex.renren.android.group.viewBinder.EssayVideoViewBinder;
import com.obvadex.renren.android.group.viewBinder.FindGroupHomeClassifyViewBinder;
import com.obvadex.renren.android.group.viewBinder.GroupHomeMyGroupViewBinder;
import com.obvadex.renren.android.group.viewBinder.GroupItemViewBinder;
import com.obvadex.renren.android.group.viewBinder.ItemTitleDivideViewBinder;

public class ViewBinderFactory implements ItemViewType {

    /**
     * Nothing is cached, so two calls with 104 yield two separate EssayBlogViewBinder objects. A
     * new item kind needs a case here with the same number the item reports as its view type.
     */
    public static BaseViewBinder<?> onCreateViewHolder(Activity mContext, int viewType) {
        BaseViewBinder<?> viewBinder;
        switch (viewType) {
            case 99:
                viewBinder = new ItemTitleDivideViewBinder(mContext);
                break;
            case 100:
                viewBinder = new GroupHomeMyGroupViewBinder(mContext);
                break;
            case 101:
                viewBinder = new EssayTextViewBinder(mContext);
                break;
            case 102:
                viewBinder = new EssayPhotoViewBinder(mContext);
                break;
            case 103:
                viewBinder = new EssayVideoViewBinder(mContext);
                break;
            case 104:
                viewBinder = new EssayBlogViewBinder(mContext);
                break;
            case 105:
                viewBinder = new EssayBlogDetailViewBinder(mContext);
                break;
            case 106:
                viewBinder = new GroupItemViewBinder(mContext);
                break;
            case 107:
                viewBinder = new FindGroupHomeClassifyViewBinder(mContext);
                break;
            case 108:
                viewBinder = new EssayLikeUserViewBinder(mContext);
                break;
            case 109:
                viewBinder = new EssayShareViewBinder(mContext);
                break;

            // Covers every unmapped value, including 0, which this class itself returns from
            // getItemViewType.
            default:
                viewBinder = new UnknownViewBinder(mContext);
        }
        return viewBinder;
    }

    @Override
    public int getItemViewType() {
        return 0;
    }
}
