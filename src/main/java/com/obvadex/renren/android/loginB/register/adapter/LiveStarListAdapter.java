/*
 * Shows recommended live-streaming stars, one row each, with head, name, gender icon, star badge,
 * fans line, reason and a follow toggle. Each getView binds three layers in order:
 * handleBaseItemData fills the profile part, loadLiveInfo fills two stream previews that open
 * LiveVideoActivity when tapped, and initEvent wires the follow button. The follow choice lives on
 * the StarItem itself, so it survives view recycling and is read back on every bind. Localized
 * strings and gender drawables are loaded once in the constructor and shared by all rows.
 */
package com.obvadex.renren.android.loginB.register.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.loginB.register.data.StarItem;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

public class LiveStarListAdapter extends BaseAdapter{


	private Context context = null;
	private List<StarItem> dataList = new ArrayList<StarItem>();
	private LayoutInflater mInflater = null;
	private com.obvadex.renren.android.img.recycling.LoadOptions headOptions;
	private com.obvadex.renren.android.img.recycling.LoadOptions photoOptions;

    private String mayKnow;
    /**
     * male and female are the localized labels compared with StarItem.gender in handleGender.
     */
    private String male;
    private String female;
    
    private Drawable maleDrawable;
    private Drawable femaleDrawable;
    private BaseActivity mActivity;

	/**
	 * The context must be a BaseActivity, since it is cast here for resources and for starting
	 * LiveVideoActivity; any other Context throws ClassCastException.
	 */
	public LiveStarListAdapter(Context context) {
		this.context = context;
		mActivity = (BaseActivity) context;
		mInflater = LayoutInflater.from(context);
		headOptions = new LoadOptions();
		headOptions.stubImage = R.drawable.common_default_head;
        headOptions.imageOnFail = R.drawable.common_default_head;
        
		// Stream covers use their own placeholder, shown while loading and on failure.
		photoOptions = new LoadOptions();
		photoOptions.stubImage = R.drawable.discover_pic_bg;
        photoOptions.imageOnFail = R.drawable.discover_pic_bg;
        
        mayKnow = mActivity.getResources().getString(R.string.dsicover_relation_may_know); 
        male = mActivity.getResources().getString(R.string.schoolmate_filter_male);
        female = mActivity.getResources().getString(R.string.schoolmate_filter_female);
        maleDrawable = mActivity.getResources().getDrawable(R.drawable.v5_10_nearby_user_male);
        femaleDrawable = mActivity.getResources().getDrawable(R.drawable.v5_10_nearby_user_female);
	}


	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
		// getItem reads dataList directly, so position must be below getCount.
		final StarItem item = (StarItem) getItem(position);
        View itemView;
        LiveStarHolder holder;
        // First use inflates the row and caches every child view in a LiveStarHolder tag. Recycled
        // rows reuse that holder, so each helper below must reset every view it touches.
        if (convertView == null) {
        	holder =new LiveStarHolder();
        	itemView = mInflater.inflate(R.layout.register_live_star_list_item_layout, null);
        	holder.roundedImageView = (RoundedImageView) itemView.findViewById(R.id.icon_person_head);
            holder.itemVip = (ImageView) itemView.findViewById(R.id.icon_vip);
            holder.nameText = (TextView)itemView.findViewById(R.id.name_text);
            holder.fansText = (TextView)itemView.findViewById(R.id.fans_text);
            holder.reasonText = (TextView)itemView.findViewById(R.id.reason_text);
            holder.followBtn = (ImageView)itemView.findViewById(R.id.btn_follow);
            
            holder.liveInfoLayout = (LinearLayout)itemView.findViewById(R.id.live_star_live_info_layout);
            
            holder.liveOneLayout = (FrameLayout)itemView.findViewById(R.id.live_star_layout1);
            holder.liveOnePic = (RoundedImageView)itemView.findViewById(R.id.live_star_pic1);
            holder.liveOneName = (TextView)itemView.findViewById(R.id.live_star_livename1);
            holder.liveOneLikeInfo = (TextView) itemView.findViewById(R.id.live_star_like_info1);
            holder.liveOneScanInfo = (TextView) itemView.findViewById(R.id.live_star_scan_info1);

            holder.liveTwoLayout = (FrameLayout)itemView.findViewById(R.id.live_star_layout2);
            holder.liveTwoPic = (RoundedImageView)itemView.findViewById(R.id.live_star_pic2);
            holder.liveTwoName = (TextView)itemView.findViewById(R.id.live_star_livename2);
            holder.liveTwoLikeInfo = (TextView) itemView.findViewById(R.id.live_star_like_info2);
            holder.liveTwoScanInfo = (TextView) itemView.findViewById(R.id.live_star_scan_info2);
            
            itemView.setTag(holder);
        }else{
        	itemView = convertView;
        	holder = (LiveStarHolder) itemView.getTag();
        }
        
        handleBaseItemData(holder, item);
        loadLiveInfo(holder, item);
        initEvent(holder, item);
        return itemView;
	}


	/**
	 * base信息
	 * @param holder
	 * @param item
	 */
	private void handleBaseItemData(LiveStarHolder holder, StarItem item){
		loadHeadImage(holder.roundedImageView,item.headUrl);
    	holder.nameText.setText(item.name);
    	handleGender(holder, item);
        // Only a starIconShow of exactly 1 shows the badge. INVISIBLE keeps the badge's space in
        // the layout.
        if (item.starIconShow == 1) {
        	holder.itemVip.setVisibility(View.VISIBLE);
        	holder.itemVip.setImageResource(R.drawable.common_s_icon_32_32);
        }else{
        	holder.itemVip.setVisibility(View.INVISIBLE);
        }
        // A null or empty reason clears the view's text. The same goes for
        // fansInfo below.
        if (item.reason != null && !"".equals(item.reason)) {
        	holder.reasonText.setText(item.reason);
        } else {
        	holder.reasonText.setText("");
        }
        
        if (item.fansInfo != null && !"".equals(item.fansInfo)) {
        	holder.fansText.setText(item.fansInfo);
        } else {
        	holder.fansText.setText("");
        }
        
        // Reflects the item's saved follow choice, which initEvent flips.
        if (item.isSelectFollow) {
        	holder.followBtn.setImageResource(R.drawable.register_star_followed_icon);
        }else {
        	holder.followBtn.setImageResource(R.drawable.register_star_unfollow_icon);
        }
        		
	}
	
	/**
	 * 性别设置
	 * @param holder
	 * @param item
	 */
    private void handleGender(LiveStarHolder holder, StarItem item) {
        // Gender arrives either as the localized label or as a code, "1" for male and "0" for
        // female. Anything else, including null, removes the icon, which a recycled row still
        // needs.
        if (male.equals(item.gender) || "1".equals(item.gender)) {
            holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null , maleDrawable, null);
        } else if (female.equals(item.gender) || "0".equals(item.gender)) {
            holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null ,femaleDrawable, null);
        } else {
            holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
	}
	
	/**
	 * loadLiveInfo
	 * @param holder
	 * @param item
	 */
	private void loadLiveInfo(LiveStarHolder holder, final StarItem item){
		// Both previews are required: if either liveInfo1 or liveInfo2 is null, the whole section
		// is hidden rather than showing a single preview.
		if (item.liveInfo1 != null && item.liveInfo2 != null) {
			holder.liveInfoLayout.setVisibility(View.VISIBLE);
			//第一个数据
			holder.liveOneLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap logs an OpLog event before opening the stream with its roomId and
					// playerId.
					OpLog.For("Bl").lp("Ja").submit();
					LiveVideoActivity.show(mActivity, item.liveInfo1.roomId, item.liveInfo1.playerId, true);
				}
			});
			loadPhotoImage(holder.liveOnePic, item.liveInfo1.liveCoverUrl);
			holder.liveOneName.setText(item.liveInfo1.liveTitle);
			
			// The formatted like text is colored by setGoldTextView: all but its last 2 characters
			// are gold and the last 2 white. The scan text below keeps its last 3 white.
			SpannableStringBuilder likeStringBuilder = setGoldTextView(String.format(mActivity.getResources().getString(R.string.live_aggreate_tag_like_des), Methods.getLikeCount(item.liveInfo1.liveLikeCount)),2);
			holder.liveOneLikeInfo.setText(likeStringBuilder);
			
			SpannableStringBuilder scanStringBuilder = setGoldTextView(String.format(mActivity.getResources().getString(R.string.live_aggreate_tag_scan_des), Methods.getLikeCount(item.liveInfo1.liveScanCount)),3);
			holder.liveOneScanInfo.setText(scanStringBuilder);
			
			//第二个数据
			holder.liveTwoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OpLog.For("Bl").lp("Ja").submit();
					LiveVideoActivity.show(mActivity, item.liveInfo2.roomId, item.liveInfo2.playerId, true);
				}
			});
			loadPhotoImage(holder.liveTwoPic, item.liveInfo2.liveCoverUrl);
			holder.liveTwoName.setText(item.liveInfo2.liveTitle);
			
			SpannableStringBuilder likeStringBuilder2 = setGoldTextView(String.format(mActivity.getResources().getString(R.string.live_aggreate_tag_like_des), Methods.getLikeCount(item.liveInfo2.liveLikeCount)),2);
			holder.liveTwoLikeInfo.setText(likeStringBuilder2);
			
			SpannableStringBuilder scanStringBuilder2 = setGoldTextView(String.format(mActivity.getResources().getString(R.string.live_aggreate_tag_scan_des), Methods.getLikeCount(item.liveInfo2.liveScanCount)),3);
			holder.liveTwoScanInfo.setText(scanStringBuilder2);
		}else {
			holder.liveInfoLayout.setVisibility(View.GONE);
		}
	}
	

	/**
	 * Colors infoString gold (255, 215, 0) up to length - startIndex and white from there to the
	 * end. For an 8-character text with startIndex 2, indices 0–5 are gold and 6–7 white. A text
	 * shorter than startIndex gives a negative span bound, and setSpan throws.
	 */
	private SpannableStringBuilder setGoldTextView(String infoString, int startIndex){
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(infoString);
		ForegroundColorSpan goldSpan = new ForegroundColorSpan(Color.rgb(255, 215, 0));
		ForegroundColorSpan whiteSpan = new ForegroundColorSpan(Color.rgb(255, 255, 255));
		stringBuilder.setSpan(goldSpan, 0, stringBuilder.length()-startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilder.setSpan(whiteSpan, stringBuilder.length()-startIndex, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return stringBuilder;
	}

    private void initEvent(final LiveStarHolder holder, final StarItem starItem){
    	
    	// The listener is replaced on every bind, so a recycled button toggles the item now shown.
    	// A tap flips the item's flag and updates the icon at once, without notifying the adapter.
    	holder.followBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				starItem.isSelectFollow = !starItem.isSelectFollow;
				if (starItem.isSelectFollow) {
		        	holder.followBtn.setImageResource(R.drawable.register_star_followed_icon);
		        }else {
		        	holder.followBtn.setImageResource(R.drawable.register_star_unfollow_icon);
		        }
			}
		});
    	
    }
    
    /**
     * An empty url also goes through loadImage, which drops the earlier request and shows the fail image.
     */
    private void loadHeadImage(AutoAttachRecyclingImageView imageView, String url) {
        imageView.loadImage(url, headOptions, null);
    }
    
    /**
     * Uses the cover placeholder instead of the default head.
     */
    private void loadPhotoImage(AutoAttachRecyclingImageView imageView, String url) {
        imageView.loadImage(url, photoOptions, null);
    }

	/**
	 * Copies the given items into the adapter's own list and redraws. A null list throws
	 * NullPointerException from addAll.
	 */
	public void setDataList(List<StarItem> dataList) {
		this.dataList.clear();
		this.dataList.addAll(dataList);
		notifyDataSetChanged();
	}
	
	/**
	 * Holds the row's views: the profile part first, then the two stream preview cards, each with
	 * a cover, a title, a like line and a scan line.
	 */
	public class LiveStarHolder{
		public RoundedImageView roundedImageView;
		public TextView nameText;
		public ImageView itemVip;
		public TextView fansText;
		public TextView reasonText;
		public ImageView followBtn;

        public LinearLayout liveInfoLayout;
        public FrameLayout liveOneLayout;
        public RoundedImageView liveOnePic;
        public TextView liveOneName;
        public TextView liveOneLikeInfo;
        public TextView liveOneScanInfo;

        public FrameLayout liveTwoLayout;
        public RoundedImageView liveTwoPic;
        public TextView liveTwoName;
        public TextView liveTwoLikeInfo;
        public TextView liveTwoScanInfo;

    }
}
