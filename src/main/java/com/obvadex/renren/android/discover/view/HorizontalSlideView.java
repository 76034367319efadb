/*
 * Fills a horizontal row with square thumbnails built from a RecommendFriend's recent photos,
 * showing at most ten. The last thumbnail shown carries an overlay with the friend's latest photo
 * count. Taps are mapped back to a thumbnail index through string view tags and passed, together
 * with the data, to an OnItemSelectListener if one is set.
 */
package com.obvadex.renren.android.discover.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.discover.RecommendFriend;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.List;

/**
 *  发现页面中的横滑控件
 */
public class HorizontalSlideView extends LinearLayout implements View.OnClickListener {
    public final String  TAG              = "HorizontalSlideView";
    private final int    MAX_SHOW_PHOTO_COUNT = 10;
    // 点击 回调
    private OnItemSelectListener                mListener;
    private RecommendFriend                     mData;

    public HorizontalSlideView(Context context) {
        this(context,null,0);
    }

    public HorizontalSlideView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HorizontalSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 初始化 数据
    private void initData(){
        // 是否发现不移除就会导致 界面数据重复
        removeAllViews();

        // 获取最近数据
        List<RecommendFriend.PhotoInfo> datas = mData.recentPhotos;
        // Used as the loop index and as the position of each view, so the tiles stay in photo
        // order.
        int length = 0;

        // 最多十个图片
        for (length = 0 ; length < datas.size() && length < MAX_SHOW_PHOTO_COUNT ; ++ length ) {
            // Each photo gets its own inflated item view. initData first clears old children, so
            // calling it again does not duplicate tiles.
            View itemView = inflate( getContext(), R.layout.discover_image_square_item_layout, null);
            AutoAttachRecyclingImageView imageView =  (AutoAttachRecyclingImageView) itemView.findViewById(R.id.square_image_view);
            // Image 控件 按比例设置 长宽
            RelativeLayout.LayoutParams   lp = (RelativeLayout.LayoutParams)imageView.getLayoutParams();

            // The tile size is the portrait screen width divided by 3.5, e.g. 1080 / 3.5 = 308.57,
            // cut to 308 px, so about three and a half tiles fit across.
            lp.width= (int)( (double)Variables.screenWidthForPortrait / (double)3.5);
            lp.height = (int)( (double)Variables.screenWidthForPortrait / (double)3.5);

            // The same background drawable is shown while loading and on failure.
            LoadOptions options = new LoadOptions();
            options.stubImage= R.drawable.discover_pic_bg;
            options.imageOnFail=R.drawable.discover_pic_bg;
            imageView.loadImage(datas.get(length).url,options,null);

            LinearLayout coverMaskView =  (LinearLayout) itemView.findViewById(R.id.cover_more_layout);

            // 显示最后一个或者更多
            if( length == MAX_SHOW_PHOTO_COUNT - 1 || length == datas.size()-1) {
                // Reached for index 9 when there are ten or more photos, otherwise for the last
                // photo, e.g. index 3 of four photos.
                coverMaskView.setVisibility( VISIBLE );
                TextView countTextView = (TextView) itemView.findViewById( R.id.total_image_count );
                // Shows the friend's total latest photo count, which can be larger than the number
                // of tiles shown.
                countTextView.setText( mData.latestPhotoCount +"" );
            }else{
                coverMaskView.setVisibility( GONE );
            }

            // 设置其他图片间隙
            if(length == 0)
                itemView.setPadding(0,0,0,0);
            else
                itemView.setPadding(Methods.computePixelsWithDensity(1),0,0,0);

            // The index is stored as a String, and onClick converts it back with Integer.valueOf.
            itemView.setTag(String.valueOf(length));
            itemView.setOnClickListener( this );

            // Inserting at the loop index keeps the children in photo order.
            addView( itemView , length );
        }

        // Called once after all tiles are added instead of once per tile.
        requestLayout();
        invalidate();
    }

    public interface OnItemSelectListener{
        void onClick(RecommendFriend data,int index);
    }

    @Override
    public void onClick(View v) {
        if( mListener == null )
            return;

        int index = Integer.valueOf( (String) v.getTag());

        // Both branches only log, and the index is reported the same way whether or not the tapped
        // tile carries the count overlay.
        if( index == mData.recentPhotos.size()-1 || index == MAX_SHOW_PHOTO_COUNT - 1 ) {
            Log.d("Morgan", "点击更多");

        }else{
            Log.d("Morgan","普通照片点击");
        }

        // index is zero-based within recentPhotos.
        mListener.onClick(mData, index);
    }
}
