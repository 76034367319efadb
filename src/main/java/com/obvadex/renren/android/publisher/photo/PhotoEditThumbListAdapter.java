/*
 * Backs the strip of photo thumbnails in the photo editor. Each photo in mPhotoList becomes a row,
 * and while there are fewer photos than mMaxCount, one extra trailing row shows the add-photo
 * button instead. The owner fills the list through setDataAndNotify, marks the current photo with
 * setSelectedIndex, and can reveal the delete button on one row with ShowDeleteIconForSingleItem.
 * Delete taps are not handled here; they are posted as messages to the Handler given to
 * setHandler, so that must be set before any delete button is tapped.
 */
package com.obvadex.renren.android.publisher.photo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

public class PhotoEditThumbListAdapter extends BaseAdapter {

    /**
     * Upper bound on photos; getCount only adds the add-photo row while the list is shorter than
     * this.
     */
    private int mMaxCount = 9;
    /**
     * Public, so callers may read it directly; setDataAndNotify replaces its contents rather than
     * the list object itself.
     */
    public List<PhotoInfoModel> mPhotoList = new ArrayList<PhotoInfoModel>();
    /**
     * Row drawn with the selected overlay; it defaults to 0, so the first photo starts out
     * selected.
     */
    private int mSelectedIndex;
    private int mThumbSize;
    private Context mContext;
    private boolean isShowDelete = false;
    private Handler mHandler;

   /**
    * Row whose delete button is visible; -5 means none, since no adapter position is negative.
    */
   private int longClickPostion =-5;

    public PhotoEditThumbListAdapter(Context context) {
        mContext = context;
        // Decode size, in pixels, used for both the width and the height of each thumbnail.
        mThumbSize = Methods.computePixelsWithDensity(50);
    }

    public void ShowDeleteIconForSingleItem(int position) {
        this.longClickPostion = position;

    }
    public void removeDeleteIconForSingleItem(){
        longClickPostion =-5;
    }
    public int getLongClickPostion(){
        return  longClickPostion ;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * A null list leaves the current photos in place but still refreshes the views.
     */
    public void setDataAndNotify(List<PhotoInfoModel> infoList) {
        if (infoList != null) {
            mPhotoList.clear();
            mPhotoList.addAll(infoList);
        }

        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {

        // An index equal to the photo count is the add-photo row, so selecting it is ignored and
        // the previous selection stays. Example: with 3 photos, index 3 does nothing, while 0 to 2
        // move the overlay.
        if (index != mPhotoList.size()) {
            mSelectedIndex = index;
            notifyDataSetChanged();
                  }


    }

    public void setMaxPhotoCount(int maxCount) {
        mMaxCount = maxCount;
    }

    @Override
    public int getCount() {
        // Example: with mMaxCount 9, three photos give 4 rows (the fourth is the add button), and
        // nine photos give exactly 9 rows with no add row.
        int count = mPhotoList.size();
        if (count < mMaxCount) {
            count += 1;
        }
        return count;
    }

    @Override
    public PhotoInfoModel getItem(int position) {
        // Positions past the photos, that is the add-photo row, return null, which getView uses to
        // choose the add layout.
        if (position < mPhotoList.size()) {
            return mPhotoList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final   int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Views are looked up once per inflated row and cached in a ViewHolder tag, so recycled
        // rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_edit_thumb_list_item_layout,
                    null);
            holder.mThumbView = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.photo_edit_thumb_image);
            holder.mSelectedView = convertView.findViewById(R.id.photo_edit_thumb_selected);
            holder.mAddView = (ImageView) convertView.findViewById(R.id.photo_edit_thumb_add);

            holder.mDivider = convertView.findViewById(R.id.photo_edit_thumb_divider);
            holder.mDeleteView = (ImageView) convertView.findViewById(R.id.photo_edit_thumb_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PhotoInfoModel itemModel = getItem(position);
        // Add-photo row: only the add icon is visible.
        if (itemModel == null) {
            holder.mAddView.setVisibility(View.VISIBLE);
            holder.mThumbView.setVisibility(View.GONE);
            holder.mSelectedView.setVisibility(View.GONE);
            holder.mDivider.setVisibility(View.GONE);
            holder.mDeleteView.setVisibility(View.GONE);
        } else {

            if(longClickPostion== position){
                holder.mDeleteView.setVisibility(View.VISIBLE);
            }else {
                holder.mDeleteView.setVisibility(View.GONE);
            }
            holder.mAddView.setVisibility(View.GONE);
            holder.mDivider.setVisibility(View.VISIBLE);
            holder.mThumbView.setVisibility(View.VISIBLE);
            // Clears the recycled row's old bitmap so a previous photo is not shown while the new
            // one loads.
            holder.mThumbView.setImageDrawable(null);
            if (mSelectedIndex == position) {

                holder.mSelectedView.setVisibility(View.VISIBLE);
            } else {
                holder.mSelectedView.setVisibility(View.GONE);
            }
            LoadOptions loadOptions = LoadOptions.defaultOption();
            loadOptions.setSize(mThumbSize, mThumbSize);
            loadOptions.isProcessTransfer = true;
            String imagePath = itemModel.mPhotoPath;

            // The file path is wrapped with the FILE scheme and decoded as a square of mThumbSize.
            holder.mThumbView.loadImage(RecyclingUtils.Scheme.FILE.wrap(imagePath), loadOptions, null);
        }

        // Set on every row, including the add row, and captures this row's position.
        holder.mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With one or fewer photos, the handler gets what 2 and no position; otherwise it
                // gets what 3 with the row position in arg1, and the actual removal is left to the
                // handler.
                if (mPhotoList.size() <=1) {
                    Message message = new Message();
                    message.what = 2;
                    mHandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 3;
                    message.arg1 = position;
                    mHandler.sendMessage(message);
                }

            }
        });
        return convertView;
    }

    /**
     * Views of one row, kept in the row's tag.
     */
    private class ViewHolder {
        AutoAttachRecyclingImageView mThumbView;   //相册缩略图
        ImageView mDeleteView;// 删除按钮
        View mDivider;
        View mSelectedView; //“色罩”
        ImageView mAddView;//添加照片
    }
}
