/*
 * Supplies square image cells for the recentPhotos of one LoginFreeItem. Each cell is sized from
 * the portrait screen width and loads its image by URL, with a placeholder for both loading and
 * failure. The cell at index MAX_PHOTO_SHOW_COUNT - 1 shows a cover layer. Tapping a cell before
 * that index opens the photo viewer on that photo; tapping that cell or any later one opens the
 * owner's profile. setData swaps in another item and redraws.
 */
package com.obvadex.renren.android.friends.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.loginfree.LoginFreeItem;
import com.obvadex.renren.android.photo.RenrenPhotoActivity;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.List;

public class ContactFriendPhotoListAdapter extends BaseAdapter{

    public Context       mContext;
    public LayoutInflater mInflater;
    public LoginFreeItem  mData;
    public List<LoginFreeItem.PhotoInfo> photoDatas;
    /**
     * data may be null here; photoDatas then stays null and getCount returns 0.
     */
    public ContactFriendPhotoListAdapter(Context context,LoginFreeItem data){
        this.mContext = context;
        this.mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mData = data;
        if(mData != null) {
            photoDatas = mData.recentPhotos;
        }
    }

    /**
     * Unlike the constructor, this dereferences data straight away, so it must not be null.
     */
    public void setData(LoginFreeItem data){
        this.mData = data;
        photoDatas = mData.recentPhotos;
        notifyDataSetChanged();
    }

    /**
     * Index 4, the fifth cell, is the one that gets the cover and opens the profile; getCount does
     * not cap the list at 5.
     */
    private final int MAX_PHOTO_SHOW_COUNT = 5;
    @Override
    public int getCount() {
        if(photoDatas != null) {
            return photoDatas.size();
        }
        return 0;
    }
    @Override
    public Object getItem(int position) {
        if(photoDatas != null && photoDatas.size() > position) {
            return photoDatas.get(position);
        } else {
            return null;
        }
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Sizing and lookups are done only when a row is inflated; recycled rows reuse the holder
        // saved in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.discover_image_square_item_layout, null);
            holder.photoView = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.square_image_view);
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) holder.photoView.getLayoutParams();
            // Side length is a fixed fraction of the portrait width; for a width of 720 it is
            // 720/3.5 = 205.7, truncated to 205 px.
            layoutParams.width = (int) (Variables.screenWidthForPortrait/3.5);
            layoutParams.height = (int) (Variables.screenWidthForPortrait/3.5);

            holder.coverView = (RelativeLayout) convertView.findViewById(R.id.cover_more_layout);
            RelativeLayout.LayoutParams layoutCoverParams= (RelativeLayout.LayoutParams) holder.coverView.getLayoutParams();
            // The cover is given the same square size so it lies exactly over the photo.
            layoutCoverParams.width = layoutParams.width;
            layoutCoverParams.height = layoutParams.height;

            holder.photoCountView = (TextView) convertView.findViewById(R.id.total_image_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LoadOptions options = new LoadOptions();
        options.stubImage = R.drawable.discover_pic_bg;
        options.imageOnFail = R.drawable.discover_pic_bg;
        holder.photoView.loadImage(photoDatas.get(position).url, options, null);
        // Visibility is set on every bind because a recycled cell may have shown the cover before.
        if(position == MAX_PHOTO_SHOW_COUNT -1){
            holder.coverView.setVisibility(View.VISIBLE);
        }else {
            holder.coverView.setVisibility(View.GONE);
        }
        // Only the first cell has no left padding; each later one gets one density-scaled pixel,
        // which leaves a thin gap between cells.
        if(position == 0){
            convertView.setPadding(0,0,0,0);
        }else{
            convertView.setPadding(Methods.computePixelsWithDensity(1),0,0,0);
        }

        holder.photoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OpLog.For("Bg").lp("Aa").submit();
                // The bounds check guards against the list having changed since the view was
                // bound; the viewer gets the photo's album and photo ids.
                if(position < MAX_PHOTO_SHOW_COUNT -1){
                    if(photoDatas != null && photoDatas.size() > position) {
                        RenrenPhotoActivity.show(VarComponent.getRootActivity(), mData.getActorId(), mData.getActorName(), photoDatas.get(position).albumId, "", photoDatas.get(position).photoId, 0, null);
                    }
                }else{
                    ProfileFragment2016.show(mContext, mData.getActorName(),mData.getActorId(),mData.getHeadUrl(),1);
                }

            }
        });
        return convertView;
    }

    /**
     * Holds the views found at inflation so binding skips the findViewById calls.
     */
    public class ViewHolder{
        public AutoAttachRecyclingImageView photoView;
        public RelativeLayout               coverView;
        public TextView                     photoCountView;
    }
}
