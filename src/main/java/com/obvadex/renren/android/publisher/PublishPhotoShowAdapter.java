/*
 * Shows the picked photos as square thumbnails, optionally followed by an add-photo cell. setData
 * copies the caller's list into the adapter's own list. getItemCount adds one slot when the add
 * cell is enabled and the list is below the limit for the current mode. getView draws that extra
 * slot with the add icon and loads every other slot from its photo file through the recycling
 * image view. mAdapterSize, the cell side in pixels, is shared by all cells and can be fixed by
 * the first photo cell bound.
 */
package com.obvadex.renren.android.publisher;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.gallery.GalleryActivity;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.utils.DisplayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublishPhotoShowAdapter extends BaseAdapter{
    
    private LayoutInflater mLayoutInflater = null;
    /**
     * -1 means not set. Both 0 and -1 fall back to 60 dp once a photo cell is bound.
     */
    private int mAdapterSize = -1;
    private List<PhotoInfoModel> dataList = new ArrayList<PhotoInfoModel>();
    /**
     * Picks the limit getItemCount applies: CHAT_PHOTO_MAX_NUM when true, PHOTO_MAX_NUM otherwise.
     */
    public boolean mIsFromgroup = false;
    private boolean isShowAddButton = true;
    
	public PublishPhotoShowAdapter(Context context){
	    mLayoutInflater = LayoutInflater.from(context);
	}
	
	class DataHolder{
	    public AutoAttachRecyclingImageView imgView  = null;
	}

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object getItem(int position) {
        // The trailing add cell has no model, so this returns null for it.
        if(position < dataList.size()){
            return dataList.get(position);
        }else{
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retval = convertView;
        DataHolder holder = null;
        // The add cell is always inflated fresh instead of reusing convertView, so it never starts
        // from a recycled photo cell's holder.
        if(retval == null || position == dataList.size()){
            retval  = mLayoutInflater.inflate(R.layout.publish_photos_show_item_layout, null);
            holder = new DataHolder();
            holder.imgView = (AutoAttachRecyclingImageView)retval.findViewById(R.id.publish_photos_show_girdview_item);
            retval.setTag(holder); 
        }else{
            holder = (DataHolder) retval.getTag();
        }
        
        if(mAdapterSize == 0 && position < dataList.size()){
            mAdapterSize = DisplayUtil.dip2px(60.0f);
        }
        if(mAdapterSize != -1 && mAdapterSize != 0){
            // This cast requires the image view's parent in publish_photos_show_item_layout to be
            // a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imgView.getLayoutParams();
            params.width = mAdapterSize;
            params.height = mAdapterSize;
            params.gravity = Gravity.CENTER;
            holder.imgView.setLayoutParams(params);
        }
        
        if (position == dataList.size()) {
            holder.imgView.setImageResource(R.drawable.publisher_icon_add_photo);
        }else{
            PhotoInfoModel file = dataList.get(position);
            Uri sLocalThumbUri = Uri.fromFile(new File(file.mPhotoPath));
            // Trace with the default -1: the first photo bound skips the resize above and sets the
            // size to 60 dp here. Cells bound after it are resized to that square at the earlier
            // step.
            if(mAdapterSize <= 0){
                // 当bar的大小为0，则使用默认大小
                mAdapterSize = DisplayUtil.dip2px(60.0f);
            }
            LoadOptions options = new LoadOptions();
            options.setSize(mAdapterSize, mAdapterSize);
            options.stubImage = R.drawable.group_bg_album_image;
            options.isProcessTransfer = true;
            holder.imgView.loadImage(sLocalThumbUri.toString(),options,null );
        }
        
       return retval;
    }
    
    public void setAdapterItemSize(int size){
        mAdapterSize = size;
    }
    
    
    /**
     * Copies the elements, so later changes to the caller's list do not reach the adapter; a null
     * argument just empties it. It does not call notifyDataSetChanged.
     */
    public void setData(List<PhotoInfoModel> data){
        
        if(dataList == null){
            dataList = new ArrayList<PhotoInfoModel>();
        }
        
        dataList.clear();
        if(data != null){
            dataList.addAll(data);
        }
    }
    
    private int getItemCount() {
        // Example: with the add cell shown and 3 photos below the limit, the count is 4 and
        // position 3 is the add cell. At the limit, the count equals the photo count and no add
        // cell appears.
        int count = dataList.size();
        if (!isShowAddButton) {
            return count;
        }
        if (mIsFromgroup) {
            if (dataList.size() < GalleryActivity.CHAT_PHOTO_MAX_NUM) {
                count++;
            }
        } else {
            if (dataList.size() < GalleryActivity.PHOTO_MAX_NUM) {
                count = dataList.size() + 1;
            }
        }
        return count;
    }

    public void setIsShowAddButton(boolean isShowAddButton){
        this.isShowAddButton=isShowAddButton;
    }

}
