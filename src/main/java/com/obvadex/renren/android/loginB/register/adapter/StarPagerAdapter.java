/*
 * Serves a pager whose pages are prebuilt FrameLayouts kept in the public holders map, keyed by
 * page position. instantiateItem adds a holder's layout to the container and returns the position
 * as the page key. isViewFromObject turns that key back into an int to find the layout, and
 * destroyItem removes it again. Each StarPagerHolder also holds one page's items and builds
 * comma-separated uid strings from the items whose isSelectFollow flag is set.
 */
package com.obvadex.renren.android.loginB.register.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.loginB.register.data.StarItem;
import com.obvadex.renren.android.view.ScrollOverListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StarPagerAdapter extends PagerAdapter{
    public static class StarType{
        /**
         * Values meant for StarPagerHolder.starType.
         */
        public static final int NORMAL_STAR = 0;
        public static final int LIVE_STAR = 1;
    }
    public static class StarPagerHolder{
        public FrameLayout layout;
        public List<StarItem> starItemList = new ArrayList<StarItem>();
        public ScrollOverListView listView;
        public BaseAdapter starListAdapter;
        public EmptyErrorView mEmptyUtil;
        public int starType;
        public boolean isNeedLoadData = true;
        public boolean isNeedSetData = true;
        public boolean isLoadding = false;
        public int mCurPage = 0;
        public int defaultFollowStar = 0;

        /**
         * Joins the uids of all selected items in list order. For example, uids 11, 22 and 33 with
         * the first and last selected give "11,33". No selection gives "".
         */
        public String getSelectStarList(){
            StringBuilder sb = new StringBuilder();
            for(int i = 0;i < starItemList.size();i ++){
                if(starItemList.get(i).isSelectFollow){
                    if(!sb.toString().equals("")){
                        sb.append(",");
                    }
                    sb.append(starItemList.get(i).uid);
                }
            }
            return sb.toString();
        }

        public String getSelectStarListByCount(int count){
            StringBuilder sb = new StringBuilder();
            // Only the first count items are considered, so later selections are ignored and a
            // count of 0 gives "".
            for(int i = 0;i < starItemList.size() && i < count;i ++){
                if(starItemList.get(i).isSelectFollow){
                    if(!sb.toString().equals("")){
                        sb.append(",");
                    }
                    sb.append(starItemList.get(i).uid);
                }
            }
            return sb.toString();
        }

        public int getSelectStarCount(){
            int count = 0;
            for(int i = 0;i < starItemList.size();i ++){
                if(starItemList.get(i).isSelectFollow){
                    count ++;
                }
            }
            return count;
        }
    }

    /**
     * Must be assigned before the pager asks for its count. Keys must cover every position from 0
     * to getCount()-1, because each lookup uses the position directly.
     */
    public Map<Integer, StarPagerHolder> holders = null;

    @Override
    public int getCount() {
        return holders.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // object is the Integer returned by instantiateItem, so its string form parses back to the
        // page position.
        return view == (holders.get(Integer.parseInt(object.toString())).layout);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(holders.get(position).layout);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(holders.get(position).layout);
        return position;
    }
}
