/*
 * Backs the horizontal row of filter category labels and highlights the category that contains the
 * currently selected PhotoFilter. A category is treated as covering the filter ordinals from its
 * own position up to the next category's position, so the same range test appears in
 * getSelectedPosition and getView. setSelectedFilter refreshes the labels and scrolls the owning
 * HListView, which the adapter only learns about from its first getView call.
 */
package com.obvadex.renren.android.publisher.photo;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.at.view.AbsHListView;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.List;

public class PhotoFilterCategoryAdapter extends BaseAdapter {

    private static final String TAG = "FilterCategoryAdapter";

    private Context mContext;
    private List<FilterCategory> mCategoryList;
    private PhotoFilter mSelectedFilter = null;
    /**
     * Captured from getView's parent; it stays null until a row is first drawn, so earlier
     * setSelectedFilter calls refresh the labels without scrolling.
     */
    private HListView mListView;

    public PhotoFilterCategoryAdapter(Context context, boolean isVip) {
        mContext = context;
        mCategoryList = FilterCategory.getFilterCategoryList(isVip);
    }

    public void setSelectedFilter(final PhotoFilter filter) {
        mSelectedFilter = filter;
        notifyDataSetChanged();
        if(mListView != null){
            if(getSelectedPosition() >= 0 ){
                // Scrolls the selected label to an offset of half of (screen width minus the 44
                // helper value), minus the 50 helper value, from the list's left edge. Example: if
                // the helpers returned 132 and 150 on a 1080 px screen, the offset is (1080 - 132)
                // / 2 - 150 = 324 px.
                mListView.smoothScrollToPositionFromLeft(
                        getSelectedPosition(), (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(44)) / 2
                        - Methods.computePixelsWithDensity(50));
            }else{
                // With no selected filter, or no category matching it, the list resets to its
                // first label.
                mListView.setSelection(0);
            }
        }
    }
    
    /**
     * Returns the index of the category containing mSelectedFilter, or -1 when no filter is
     * selected or none matches. Example: if categories started at ordinals 0, 5 and 12, a filter
     * with ordinal 7 passes 5 <= 7 < 12 and yields 1.
     */
    public int getSelectedPosition(){
        if(mSelectedFilter == null ) return -1;
          for(int j=0;j<mCategoryList.size();j++){
              // For the last category, getItem(j + 1) is clamped to the same category, so the
              // half-open test fails and the branch below matches any ordinal from its position on.
              if(mSelectedFilter.ordinal()>=getItem(j).position && mSelectedFilter.ordinal() < getItem(j+1).position){
            	
            	 return j;
              }else{
            	  // When two consecutive categories start at the same ordinal, the half-open test
            	  // cannot match, so this branch gives that ordinal to the earlier category.
            	  if( (mSelectedFilter.ordinal() == getItem(j).position && mSelectedFilter.ordinal() == getItem(j+1).position)
            	          || (j == getCount() - 1 && mSelectedFilter.ordinal() >= getItem(j).position)){
            		 
            		  return j;
            	  }
              }
          }	
          
          return -1; 	
    }

    @Override
    public int getCount() {
        return mCategoryList.size();
    }

    @Override
    public FilterCategory getItem(int position) {
        // Indexes past the end are clamped to the category at getCount() - 1, so range tests can
        // read getItem(position + 1) without going out of bounds; entries come from
        // FilterCategory.values(), not from mCategoryList.
        if (position >= getCount()) {
            return FilterCategory.values()[getCount() - 1];
        } else {
            return FilterCategory.values()[position];
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(mListView == null){
            // Assumes the adapter is attached to an HListView; the first parent seen is kept for
            // scrolling.
            mListView = (HListView) parent;
        }
        TextView textView;
        if (convertView == null) {
            // Rows are plain TextViews built in code, wrapping their text width and filling the
            // list height.
            textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setIncludeFontPadding(false);
            textView.setTextSize(12);
            textView.setPadding(Methods.computePixelsWithDensity(10),
                    0, Methods.computePixelsWithDensity(10), 0);
            AbsHListView.LayoutParams layoutParams = new AbsHListView.LayoutParams(
                    AbsHListView.LayoutParams.WRAP_CONTENT, AbsHListView.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(layoutParams);
            convertView = textView;
        } else {
            textView = (TextView) convertView;
        }

        FilterCategory filterCategory = getItem(position);
        textView.setText(filterCategory.name);
        Log.d(TAG, "getView() called with " + "position = [" + position + "]");
        if (mSelectedFilter != null) {
            Log.d(TAG, "mSelectedFilter = " + mSelectedFilter.name);
            //这里 判断mSelectedFilter位置的值大于position并且小于position+1的值   则显示选择效果
            if(mSelectedFilter.ordinal()>=filterCategory.position && mSelectedFilter.ordinal() < getItem(position+1).position){
            	textView.setTextColor(mContext.getResources().getColor(R.color.photo_filter_position_text_selected));
            }else{
            	// Uses the same range rules as getSelectedPosition, so the highlighted label
            	// matches the index that setSelectedFilter scrolls to.
            	if( (mSelectedFilter.ordinal() == filterCategory.position && mSelectedFilter.ordinal() == getItem(position+1).position)
            	        || (position == getCount() - 1 && mSelectedFilter.ordinal() >= filterCategory.position)){
            		 textView.setTextColor(mContext.getResources().getColor(R.color.photo_filter_position_text_selected));
            	}else{
            		 textView.setTextColor(mContext.getResources().getColor(R.color.photo_filter_position_text));
            	}
            	
            }
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.photo_filter_position_text));
        }

        return convertView;
    }
}
