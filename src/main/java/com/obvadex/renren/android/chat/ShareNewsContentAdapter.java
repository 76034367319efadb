/*
 * Binds shared newsfeed items to rows of a chat share list. getView inflates or reuses a row,
 * caches its child views in a ViewHolder kept as the view's tag, then setContent fills the row and
 * setClickListener attaches its handlers. Both helpers read mShareList by position each time, so
 * refilling the list through setData, addData or clearData changes what rows show and open once
 * notifyDataSetChanged redraws them. A click on the share area routes on the item's numeric type
 * to a photo, album, blog, video, browser or live screen, and types not listed do nothing.
 */
package com.obvadex.renren.android.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.blog.BlogContentCommentFragment;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.discover.StarUtil;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedType;
import com.obvadex.renren.android.newsfeed.video.SingleVideoView;
import com.obvadex.renren.android.photo.AlbumCommentFragment;
import com.obvadex.renren.android.photo.PhotoCommentFragment;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.video.VideoShareCommentFragment;
import com.obvadex.renren.android.webview.VideoWebViewActivity;
import com.obvadex.renren.utils.DateFormat;

import java.util.ArrayList;
import java.util.List;

public class ShareNewsContentAdapter extends BaseAdapter implements NewsfeedType{
	/**
	 * Created empty in the constructor and afterwards only cleared and refilled, not replaced, so
	 * the adapter keeps one list instance.
	 */
	private List<NewsfeedItem> mShareList;

	private Context context;
	public ShareNewsContentAdapter(Context context) {
		mShareList = new ArrayList<NewsfeedItem>();
		this.context = context;
	}

	/**
	 * Copies the items into the held list instead of keeping the caller's list, so later changes
	 * to that list don't reach the adapter; a null argument makes addAll throw after the old rows
	 * are already cleared.
	 */
	public void setData(List<NewsfeedItem> list) {
		if (mShareList == null) {
			mShareList = new ArrayList<NewsfeedItem>();
		}
		mShareList.clear();
		mShareList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Works exactly as setData does: the old items are cleared first, not kept.
	 */
	public void addData(List<NewsfeedItem> list) {
		if (mShareList == null) {
			mShareList = new ArrayList<NewsfeedItem>();
		}
		mShareList.clear();
		mShareList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Like setData, this notifies observers, so an attached list drops its old rows at once.
	 */
	public void clearData() {
		if(mShareList != null) {
			mShareList.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mShareList != null && mShareList.size() > 0 ? mShareList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}



	@Override
	public View getView(int positon, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating with a null root drops the layout_* attributes of the row's root element.
			convertView = LayoutInflater.from(context).inflate(R.layout.message_mix_share_item, null);
			holder = new ViewHolder();
			holder.mHeadView = (RoundedImageView) convertView.findViewById(R.id.head_img_iv);
			holder.mHeadViewSign = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.head_img_sign);
			holder.mName = (TextView) convertView.findViewById(R.id.share_item_name);
			holder.mSharePartLayout = (LinearLayout) convertView.findViewById(R.id.share_part_layout);
			holder.mShareTitle = (TextView) convertView.findViewById(R.id.share_item_title);
			holder.mShareDiscribeLayout = (LinearLayout) convertView.findViewById(R.id.share_discribe_layout);
			holder.mShareContent = (TextView) convertView.findViewById(R.id.share_discribe_tv);
			holder.mShareTime = (TextView) convertView.findViewById(R.id.share_time_tv);

			// The holder stored as the tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Content and listeners are set again on every call, because a recycled row still carries
		// the previous position's text and click handlers.
		setContent(positon,holder);
		setClickListener(positon,holder);
		return convertView;
	}

	private void setContent(int position, ViewHolder holder) {
		// The default head drawable shows while the avatar loads and again if loading fails.
		LoadOptions options = new LoadOptions();
		options.stubImage = R.drawable.common_default_head;
		options.imageOnFail = R.drawable.common_default_head;
		holder.mHeadView.loadImage(mShareList.get(position).getHeadUrl(),options,null);
		// Hidden first so a recycled row starts without the previous item's badge, before
		// StarUtil.setTagToView is given the anchor and star flags at the end.
		holder.mHeadViewSign.setVisibility(View.GONE);
		holder.mName.setText(mShareList.get(position).getActorName());
		StringBuffer sb = new StringBuffer(mShareList.get(position).getPrefix());
		// Puts 了 after the first two characters of the prefix: "abcd" becomes "ab了cd". A prefix
		// shorter than two characters makes insert throw StringIndexOutOfBoundsException.
		sb.insert(2,"了");
		holder.mShareTitle.setText(sb.toString());
		// The else branch must hide the block again, or a recycled row would keep showing the
		// previous item's comment.
		if(!TextUtils.isEmpty(mShareList.get(position).getCommentByShare())){
			holder.mShareDiscribeLayout.setVisibility(View.VISIBLE);
			holder.mShareContent.setText(mShareList.get(position).getCommentByShare());
		}
		else holder.mShareDiscribeLayout.setVisibility(View.GONE);
		holder.mShareTime.setText(DateFormat.getNowStr(mShareList.get(position).getTime()));
		StarUtil.setTagToView(holder.mHeadViewSign,mShareList.get(position).isAnchor(),mShareList.get(position).isStar());
	}

	/**
	 * positon is final so the anonymous listeners can capture it; each click looks the item up
	 * again in mShareList at that index.
	 */
	private void setClickListener(final int positon, ViewHolder holder) {
		holder.mHeadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	        	ProfileFragment2016.show(context,mShareList.get(positon).getActorId());
			}
		});

		holder.mSharePartLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (mShareList.get(positon).getType()) {
					case 103:
					case 2004:
					case 2036:
					case 2058:
					case 8025:
						// Opens the first media id of the attachment, so this branch needs a
						// non-empty attachment id array.
						PhotoCommentFragment.show(VarComponent.getRootActivity(),mShareList.get(positon).getFromName(), mShareList.get(positon).getFromId()
								, mShareList.get(positon).getMediaIdOfAttachement()[0], BaseCommentFragment.From_newsList);
						break;
					case 104:
					case 2009:
					case 2035:
					case 2057:
						AlbumCommentFragment.show(VarComponent.getRootActivity(),mShareList.get(positon).getFromName(),mShareList.get(positon).getFromId(),
								mShareList.get(positon).getSourceIdByShare(),mShareList.get(positon).getTitle(), BaseCommentFragment.From_newsList);
						break;
					case 102:
					case 2003:
					case 2032:
					case 2056:
						NewsfeedItem item = mShareList.get(positon);
				  		BlogContentCommentFragment.show(VarComponent.getRootActivity(), item.getFromName(),item.getFromId(),item.getSourceIdByShare(),item.getTitle(), item.getType());
						break;
					case 110:
					case 2006:
					case 2055:
						mShareList.get(positon).getTypeShareOrCollection();
						// Short videos leave the listener through return: a videoStatus of 0 only
						// shows a toast and opens nothing, otherwise the single-video view opens
						// with the cover URL from videoModel.
						if(mShareList.get(positon).getIsShortvideo()){
							if(mShareList.get(positon).videoStatus == 0){
								Methods.showToast("视频审核中,请稍后再试",false);
								return;
							}

							SingleVideoView.show(VarComponent.getRootActivity(),mShareList.get(positon).getRealSourceId(),mShareList.get(positon).getShortVideoUserId(),
									mShareList.get(positon).videoModel.mCoverUrl);
							return;
						}
						// For other videos, videoSupport 0 opens a web view on the video URL with
						// the first attachment URL, 1 opens the video comment screen, and any
						// other value opens nothing.
						if (mShareList.get(positon).getVideoSupport()==0) {
							VideoWebViewActivity.show(VarComponent.getRootActivity(), "返回", mShareList.get(positon).getTitle(),mShareList.get(positon).getVideoUrl(),
									mShareList.get(positon).getUrlOfAttachement()[0], mShareList.get(positon).getUrlByShare(), false);
						} else if(mShareList.get(positon).getVideoSupport()==1){
							VideoShareCommentFragment.show(VarComponent.getRootActivity(), mShareList.get(positon).getFromName(), mShareList.get(positon).getFromId(),
									mShareList.get(positon).getRealSourceId(),BaseCommentFragment.From_newsList);
						}
						break;
					case 107:
					case 2005:
					case 4005:
						Methods.startDownloadWithBrowser(mShareList.get(positon).getUrlByShare(),VarComponent.getRootActivity());
						break;
					case 150:
						// Same browser call as the case above; 150 simply has its own case.
						Methods.startDownloadWithBrowser(mShareList.get(positon).getUrlByShare(),VarComponent.getRootActivity());
						break;
					case 117:
						// Unlike the other branches, this one starts from the current activity
						// instead of the root activity.
						LiveVideoActivity.show(VarComponent.getCurrentActivity(),mShareList.get(positon).getSourceIdByShare(),mShareList.get(positon).getFromId());
						break;
					default:
						break;
				}
			}
		});
	}

	private class ViewHolder {
		private RoundedImageView mHeadView;//头像
		private AutoAttachRecyclingImageView mHeadViewSign;//认证图片
		private TextView mName;//名称
		private LinearLayout mSharePartLayout;//分享有关的集合
		private TextView mShareTitle;//分享的标题
		private LinearLayout mShareDiscribeLayout;//描述集合
		private TextView mShareContent;//内容
		private TextView mShareTime;//时间
	}


	public static class ShareItem {
		String userName;
		String headUrl;
		int zhuboFlag;
		int starFlag;
		long userId;
		String prefix;
		int type;
		String comment;
		long time;
	}

}
