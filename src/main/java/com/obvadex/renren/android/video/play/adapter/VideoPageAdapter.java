/*
 * Serves any number of pages from just two VideoInfoView objects, picked by page parity, so page n
 * always uses view n % 2. slotPosition records which page each view currently holds, and
 * showVideoData fills the view for a given index with that item's data.
 */
package com.obvadex.renren.android.video.play.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.video.play.entity.ShortVideoItem;
import com.obvadex.renren.android.video.play.view.VideoInfoView;

import java.util.List;

public class VideoPageAdapter extends PagerAdapter{
    private BaseActivity mActivity ;
    private List<ShortVideoItem> dataList ;
    private VideoInfoView[] viewList = new VideoInfoView[2];
    /**
     * Page each of the two views holds, or -1 when the view is detached.
     */
    private int[] slotPosition = {-1, -1};
    public VideoPageAdapter(BaseActivity activity , List<ShortVideoItem> dataList){
        this.mActivity = activity;
        this.dataList = dataList;
        init();
    }
    @Override
    public int getCount() {
        if(dataList != null){
            return dataList.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        VideoInfoView view = viewList[position % 2];
        // The view is detached first, since Android refuses to add a view that already has a
        // parent.
        container.removeView(view);
        container.addView(view);
        slotPosition[position % 2] = position;
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages 2 and 4 share view 0; if page 4 was built before page 2 is destroyed,
        // slotPosition[0] is 4 and the view stays attached.
        if (slotPosition[position % 2] == position) {
            container.removeView(viewList[position % 2]);
            slotPosition[position % 2] = -1;
        }
    }

    private void init(){
        viewList[0] = new VideoInfoView(mActivity);
        viewList[1] = new VideoInfoView(mActivity);
    }

    public void showVideoData(int index){
        viewList[index % 2].setData(dataList.get(index) , mActivity);
    }



}
