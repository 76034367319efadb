/*
 * Feeds a Gallery with full-width group images that appear to scroll without end. Once items are
 * loaded, getCount reports Integer.MAX_VALUE, and every position is reduced modulo the real item
 * count in getItem, getItemId and getView. update replaces the backing list and notifies the
 * Gallery. Each row is a single recycling image view built in code rather than inflated, and its
 * height comes from GALLERY_HEIGHT converted from dp to pixels.
 */
package com.obvadex.renren.android.lbsgroup.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.lbsgroup.neargroup.GroupNearGalleryItem;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;

public class LbsGroupNearGroupGalleryAdapter extends BaseAdapter{
    private Activity mContext;
    private ArrayList<GroupNearGalleryItem> data = new ArrayList<>();
    /**
     * In dp; DisplayUtil.dip2px converts it to pixels for both the row height and the image decode
     * size, so the two stay in step.
     */
    private static final int GALLERY_HEIGHT = 150;

    public LbsGroupNearGroupGalleryAdapter(Activity context) {
        super();
        mContext = context;
    }

    /**
     * Clears and refills the same list object; items must be non-null because addAll is called on
     * it.
     */
    public void update(List<GroupNearGalleryItem> items){
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A huge count lets the user keep scrolling while the modulo maps positions back onto the
        // real items; for example with 3 items, position 7 shows item 7 % 3 = 1.
        if (data == null || data.size() == 0)
            return 0;
        else
            return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        if (data == null)
            return null;
        return data.get(position % data.size());
    }

    @Override
    public long getItemId(int position) {
        if (data.size() == 0)
            return 0;
        return position % data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AutoAttachRecyclingImageView layout;
        // New views are created with full width and a fixed height; recycled views are cast back
        // and keep their layout params.
        if (convertView == null) {
            layout = new AutoAttachRecyclingImageView(mContext);
            Gallery.LayoutParams params =new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, DisplayUtil.dip2px(GALLERY_HEIGHT));
            layout.setLayoutParams(params);
        } else {
            layout = (AutoAttachRecyclingImageView)convertView;
        }
        layout.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (data != null && data.size() > 0) {
            // Negative positions are wrapped by one cycle before the modulo; with 3 items,
            // position -2 becomes 1.
            if (position < 0)
                position = position + data.size();
            setConvertView(layout, data.get(position % data.size()));
        }
        return layout;
    }

    private void setConvertView(AutoAttachRecyclingImageView layout, GroupNearGalleryItem item){
        // Items with no image URL trigger no load, so a recycled view keeps its previous picture.
        if(item != null && !TextUtils.isEmpty(item.getGroupImgUrl())) {
            LoadOptions options = new LoadOptions();
            options.imageOnFail = R.drawable.group_bg_album_image_big;
            options.stubImage = R.drawable.group_bg_album_image_big;
            // Asks the loader to decode at the portrait screen width by the gallery height in
            // pixels, matching the view's size.
            options.setSize(Variables.screenWidthForPortrait,DisplayUtil.dip2px(GALLERY_HEIGHT));
            layout.loadImage(item.getGroupImgUrl(), options, null);
        }
    }

}
