/*
 * Adapter that shows a recommended friend's recent photos as square tiles in a row, read from the
 * recentPhotos list of the RecommendFriend given to the constructor or to setData. getView
 * inflates a tile once, keeps its views in a ViewHolder stored in the view tag, and rebinds the
 * image, cover, padding and click handler on every call. The from value, fixed at construction,
 * decides which statistics event a tap logs. After logging, taps on the first four tiles open that
 * photo and taps on later tiles open the friend's profile.
 */
package com.obvadex.renren.android.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.discover.RecommendFriend;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.photo.RenrenPhotoActivity;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.List;

public class PhotoListAdapter extends BaseAdapter {

    public Context mContext;
    public LayoutInflater mInflater;
    public RecommendFriend mData;
    public List<RecommendFriend.PhotoInfo> photoDatas;
    private final int MAX_PHOTO_SHOW_COUNT = 5;
    /**
     * Read in the click handler: values 1 to 4 each log a different event, and any other value
     * logs nothing.
     */
    public int from;

    public PhotoListAdapter(Context context, RecommendFriend data, int from) {
        this.mContext = context;

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mData = data;
        this.from = from;

        // A null friend leaves photoDatas null, so getCount reports 0 until setData supplies data.
        if (mData != null) {
            photoDatas = mData.recentPhotos;
        }
    }

    /**
     * The adapter keeps a reference to the friend's recentPhotos list rather than a copy, and the
     * notify call makes the list rebind against it.
     */
    public void setData(RecommendFriend data) {
        this.mData = data;
        photoDatas = mData.recentPhotos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if ((photoDatas != null)) {
            return photoDatas.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // An index past the end returns null instead of throwing.
        if (photoDatas != null && photoDatas.size() > position) {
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.discover_image_square_item_layout, null);
            viewHolder.photoView = (AutoAttachRecyclingImageView) convertView
                    .findViewById(R.id.square_image_view);

            //根据比例适配好widht, height值
            RelativeLayout.LayoutParams contentParams =(RelativeLayout.LayoutParams) viewHolder.photoView.getLayoutParams();
            // Width and height are both the portrait screen width divided by 3.5, truncated, so
            // the tile is square. For example, 720 / 3.5 = 205.7 gives 205 px. This runs only on
            // first inflation, and recycled tiles keep the size.
            contentParams.width = (int) (Variables.screenWidthForPortrait/3.5);
            //图片
            contentParams.height = (int) (Variables.screenWidthForPortrait/3.5);
            //图片等高

            viewHolder.coverView = (RelativeLayout) convertView
                    .findViewById(R.id.cover_more_layout);
            // The cover layout is given exactly the photo's size.
            RelativeLayout.LayoutParams coverParams =(RelativeLayout.LayoutParams) viewHolder.coverView.getLayoutParams();
            coverParams.width =contentParams.width;
            coverParams.height = contentParams.height;
            viewHolder.photoCountView = (TextView)convertView.findViewById(R.id.total_image_count);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both the placeholder and the failure image use the same background drawable.
        LoadOptions options = new LoadOptions();
        options.stubImage = R.drawable.discover_pic_bg;
        options.imageOnFail = R.drawable.discover_pic_bg;
        //采用灰色的背景图
        viewHolder.photoView.loadImage(photoDatas.get(position).url,options,null);

        // Only the fifth tile (position 4) shows the cover. It is set both ways because a recycled
        // tile may have shown it before.
        if(position==4){
            viewHolder.coverView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.coverView.setVisibility(View.GONE);
        }

        /**
         * 设置图片间的间距显示
         */
        if(position==0){
            // Every tile except the first gets 1 dp of left padding, which spaces the tiles apart.
            convertView.setPadding(0, 0, 0, 0);
        }else{
            convertView.setPadding(Methods.computePixelsWithDensity(1), 0, 0, 0);
        }

        // A new listener is attached on every bind, so the captured position and the current from
        // value match this row.
        viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With from 4 the event also uses a different second code.
                if(from ==1){
                    OpLog.For("Bc").lp("Aa").submit();
                }else if(from ==2){
                    OpLog.For("Bd").lp("Aa").submit();
                }else if(from ==3){
                    OpLog.For("Be").lp("Aa").submit();
                }else if(from ==4){
                    OpLog.For("Bj").lp("Ba").submit();
                }

                // Positions 0 to 3 open the tapped photo by the friend's uid and the photo's album
                // and photo ids, after checking the list still holds that index. Position 4 and
                // above opens the profile.
                if(position < 4){
                    if ((photoDatas != null) && (photoDatas.size()>position)){
                        RenrenPhotoActivity.show(VarComponent.getRootActivity(),mData.uid,mData.name,photoDatas.get(position).albumId,"",
                                photoDatas.get(position).photoId,0,null);
                    }
                }else{
                    ProfileFragment2016.show(mContext, mData.name, mData.uid, mData.headUrl,1);
                }

            }
        });
        return convertView;
    }

    public class ViewHolder {
        public AutoAttachRecyclingImageView photoView;
        public TextView photoCountView;
        public RelativeLayout  coverView;
    }

}
