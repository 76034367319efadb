/*
 * A PagerAdapter that shows profile photo-wall pictures in a ViewPager. It keeps a copy of the
 * photo data together with a parallel list of image views, so position i uses imageViews.get(i)
 * and that view is reused across refreshes. instantiateItem attaches the stored view and loads
 * that item's large picture URL into it. upData replaces the data and grows the view list. Because
 * getItemPosition returns POSITION_NONE, notifyDataSetChanged makes every page be rebuilt.
 */
package com.obvadex.renren.android.profile.ProfileHeader;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.profile.ProfilePhotoWallData;

import java.util.ArrayList;

public class PhotoPageAdaper extends PagerAdapter {

    /**
     * The caller's list is copied here, so later changes to it do not reach the adapter until
     * upData is called.
     */
    public ArrayList<ProfilePhotoWallData> datas = new ArrayList<ProfilePhotoWallData>();
    /**
     * Holds one view per data index; the list only grows, so after the data shrinks the views
     * beyond the data count stay unused.
     */
    public ArrayList<AutoAttachRecyclingImageView> imageViews = new ArrayList<AutoAttachRecyclingImageView>();
    int lastPosition;

    private Context mContext;

    public PhotoPageAdaper(ArrayList<ProfilePhotoWallData> datas, Context context) {
        this.datas.clear();
        this.datas.addAll(datas);
        mContext = context;
        imageViews.clear();
        // An empty data list creates no views.
        if (datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                imageViews.add((AutoAttachRecyclingImageView) createView());
            }
        }
    }

    public Object createView() {
        final AutoAttachRecyclingImageView imageView = new AutoAttachRecyclingImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /**
     * Replaces the data and clamps change to a valid page: with 5 items, a change of 2 returns 2
     * and a change of 7 returns 4; with no items it returns 0.
     */
    public int upData(ArrayList<ProfilePhotoWallData> datas, int change) {
        this.datas.clear();
        this.datas.addAll(datas);
        int size = imageViews.size();
        int dataSize = this.datas.size();
        // For example, 3 views and 5 items add 2 new views, so every position has a view before
        // the pager asks for it.
        if (size < dataSize) {
            for (int i = 0; i < this.datas.size() - size; i++) {
                imageViews.add((AutoAttachRecyclingImageView) createView());
            }
        }
        // Called after the views exist, so the re-instantiated pages find a view at each new
        // position.
        notifyDataSetChanged();
        if (change < this.datas.size()) {
            return change;
        } else {
            return this.datas.size() - 1 > 0 ? this.datas.size() - 1 : 0;
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view object is reused for this position, and its image is loaded again each
        // time the page is created.
        ImageView img = imageViews.get(position);
        loadImage(position);

        container.addView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return img;
    }

    /**
     * 抽取出的一个方法，用来加载指定位置的图片
     */

    public void loadImage(int position) {
        AutoAttachRecyclingImageView img = imageViews.get(position);
        LoadOptions options = LoadOptions.defaultOption();
        // A failed load shows the default head drawable.
        options.imageOnFail = R.drawable.common_default_head;
        img.loadImage(datas.get(position).picLargeUrl, options, null);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached from the pager; it stays in imageViews for reuse.
        container.removeView((View) object); // 释放item
    }

    /**
     * Reads a Boolean tag on the view; a null view, a missing tag or a tag of any other type gives
     * false.
     */
    public boolean isChanged(AutoAttachRecyclingImageView view) {
        if (view != null && view.getTag() != null && view.getTag() instanceof Boolean) {
            return (Boolean) view.getTag();
        } else {
            return false;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page on notifyDataSetChanged,
        // so new data is shown.
        return POSITION_NONE; // 强制刷新item
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so identity comparison is enough.
        return view == object;
    }
}
