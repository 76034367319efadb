/*
 * Supplies the horizontal tab strip of stamp categories, one TextView per category showing its
 * name, with the selected tab in its own text color. The width of each tab is computed once in the
 * constructor from the screen width and the category count, and it is applied to every freshly
 * inflated view. setSelectedPosition redraws the strip only when the selection really changes.
 */
package com.obvadex.renren.android.publisher.photo.stamp.mini;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.at.view.AbsHListView;
import com.obvadex.renren.android.publisher.photo.StampCategoryInfo;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Variables;

import java.util.List;

/**
 * Mini贴图类别分类Tab adapter
 */
public class MiniStampCategoryAdapter extends BaseAdapter {
    
    private Context mContext;
    private List<StampCategoryInfo> mCategoryInfoList;
    /**
     * Width in pixels given to every tab view; it is computed once, so later changes to the list
     * size do not change it.
     */
    public int mItemWidth;
    private int mSelectedPosition;
    
    public void setSelectedPosition(int selectedPosition) {
        // Skips the refresh when the same tab is selected again, which avoids rebinding every
        // visible view for nothing.
        if (mSelectedPosition == selectedPosition) {
            return;
        }
        this.mSelectedPosition = selectedPosition;
        this.notifyDataSetChanged();
    }
    
    public MiniStampCategoryAdapter(final Context context, final List<StampCategoryInfo> data) {
        mContext = context;
        mCategoryInfoList = data;
        // Spreads the portrait width minus 40dp evenly over the categories, but never below 56dp;
        // at density 2 on a 720px screen, four tabs get (720-80)/4 = 160px, while ten tabs get
        // 64px, which is raised to 112px. The list must be non-empty here because its size is the
        // divisor.
        mItemWidth = Math.max((Variables.screenWidthForPortrait - DisplayUtil.dip2px(40)) / mCategoryInfoList.size(),
                DisplayUtil.dip2px(56));
    }
    
    public static class ViewHolder {
        private TextView tv;
    }
    
    @Override
    public int getCount() {
        return mCategoryInfoList.size();
    }
    
    @Override
    public StampCategoryInfo getItem(final int position) {
        return mCategoryInfoList.get(position);
    }
    
    @Override
    public long getItemId(final int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View retView = convertView;
        ViewHolder holder;
        // Inflates only when no recycled view is given, and caches the holder in the view tag so
        // later binds skip findViewById.
        if (retView == null) {
            retView = View.inflate(mContext, R.layout.mini_stamp_category_item, null);
            holder = new ViewHolder();
            holder.tv = (TextView) retView.findViewById(R.id.category_tv);
            // Layout params are set only on new views; recycled views keep the width they were
            // given when created.
            retView.setLayoutParams(new AbsHListView.LayoutParams(mItemWidth, AbsHListView.LayoutParams.MATCH_PARENT));
            retView.setTag(holder);
        } else {
            holder = (ViewHolder) retView.getTag();
        }
        final StampCategoryInfo item = getItem(position);
        holder.tv.setText(item.categoryName);
        // The color is chosen on every bind, so a recycled view that was once selected is reset to
        // the normal color.
        int color = position == mSelectedPosition ? R.color.photo_edit_tab_text_select
                : R.color.photo_edit_tab_text_normal;
        holder.tv.setTextColor(mContext.getResources().getColor(color));
        return retView;
    }
    
}
