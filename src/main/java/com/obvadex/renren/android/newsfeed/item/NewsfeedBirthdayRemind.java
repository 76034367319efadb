/*
 * Feed card that lists friends' upcoming birthdays in a horizontal list. The constructor sets the
 * avatar placeholder images. init reloads the list from NewsBirthdayHelper, keeps at most six
 * entries taken from its end, and sizes the list for one or many entries. It then sets an adapter
 * and restores the scroll position saved by its scroll listener. Each row shows an avatar, a name,
 * a date label that becomes "今天" when the birthday is today, and a send-gift button that opens
 * SecretGiftFragment for that friend. When no entries remain, init broadcasts a delete-feed intent
 * with the item id and profile uid.
 */
package com.obvadex.renren.android.newsfeed.item;

import android.content.Intent;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.friends.at.view.AbsHListView;
import com.obvadex.renren.android.gift.ui.SecretGiftFragment;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.news.NewsBirthdayHelper;
import com.obvadex.renren.android.news.NewsBirthdayItem;
import com.obvadex.renren.android.newsfeed.BirthdayRemindHolder;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.net.INetResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class NewsfeedBirthdayRemind extends NewsfeedEvent{
	/**
	 * Full birthday list; the value set in the constructor is replaced by the helper's list on
	 * every init.
	 */
	private Vector<NewsBirthdayItem> oldBirthDataList=new Vector<NewsBirthdayItem>();
	/**
	 * Up to six entries actually shown, rebuilt on each init call.
	 */
	private Vector<NewsBirthdayItem> newBirthDataList=new Vector<NewsBirthdayItem>();
	private LoadOptions options;
	
	/**
	 * Window x coordinate of the first visible row, captured when the scroll state changes.
	 * Together with firstVisiblePhotoIndex it is fed back to setSelectionFromLeft so a rebound
	 * card keeps its scroll position.
	 */
	public int deltDistance;
	public int firstVisiblePhotoIndex;
	
	public NewsfeedBirthdayRemind(NewsfeedItem item, MiniPublishFragment fragment) {
		super(item, fragment);
		oldBirthDataList = item.getBirthdayRemind();
		options = new LoadOptions();
		options.stubImage = R.drawable.vc_0_0_1_newsfeed_image_default;
		options.imageOnFail = R.drawable.vc_0_0_1_newsfeed_image_default;
	}

	public void init(BirthdayRemindHolder holder){
		// Reassigned before the null checks, so even a call with a null holder refreshes the list.
		oldBirthDataList = NewsBirthdayHelper.getInstance().getFriendsBirthdayList();
		if(holder == null){
			return;
		}
		if(oldBirthDataList == null){
			return;
		}
 		// Cleared because init runs again each time the card is bound; without this, entries would
 		// pile up past six.
 		if (newBirthDataList != null) {
			newBirthDataList.clear();
		}
		
 		// Walks from the end backwards. Example: with ten entries at indices 0 to 9, it adds 9, 8,
 		// 7, 6, 5 and 4 in that order and stops.
 		for (int i = oldBirthDataList.size()-1; i  > -1 ; i--) {
			if(newBirthDataList.size() < 6){
				newBirthDataList.add(oldBirthDataList.get(i));
			}else{
				break;
			}
		} 
		// Execution continues after the broadcast, so the list still gets an empty adapter below.
		if (newBirthDataList.size()  == 0) {
 			Intent intent = new Intent("com.obvadex.renren.android.DELETE_FEED_ACTION");
			intent.putExtra("DELETE_FEED_ID", mItem.getId());
			intent.putExtra("PID", mItem.getProfileModel_Uid());
			VarComponent.getRootActivity().sendBroadcast(intent);
		}
		// A single entry is shrunk to its own width and centred. Two or more fill the width and
		// scroll from the left.
		if (newBirthDataList.size()  == 1 ) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.birthdayListView.getLayoutParams();
			lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			holder.birthdayListView.setLayoutParams(lp);
		} else {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.birthdayListView.getLayoutParams();
			lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
			lp.gravity = Gravity.NO_GRAVITY;
			holder.birthdayListView.setLayoutParams(lp);
		}
		BirthdayRemindAdapter adapter = new BirthdayRemindAdapter(newBirthDataList);
		holder.birthdayListView.setAdapter(adapter);
		holder.birthdayListView.setOnScrollListener(new AbsHListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsHListView view, int scrollState) {
				// Only reads the first child when the scroll state changes, so the saved offset
				// reflects where scrolling settled. With no children, the previous values are
				// kept.
				View v = view.getChildAt(0);
				if (v == null) {
					return;
				}
				int firstVisiblePosition = view.getFirstVisiblePosition();
				int[] location = new int[] { 0, 0 };
				// getLocationInWindow gives coordinates relative to the window, not to the list,
				// and this value is used directly as the left offset.
				v.getLocationInWindow(location);
				deltDistance = location[0];
				firstVisiblePhotoIndex = firstVisiblePosition;
			}

			@Override
			public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		// On the first bind both values are 0, which shows the list from its first entry.
		holder.birthdayListView.setSelectionFromLeft(firstVisiblePhotoIndex, deltDistance);
	}
	
	/**
	 * 生日是今天时返回 今天，否则原样返回
	 * @param birthday
	 * @return
	 */
	private String getBirthdayPre(String birthday) {
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		Date date = null;
		Long birthDayTime = null, todayTime = null;
		// 获得今年的日期 并截取成 xxxx-xx-xx 形式
		String birthdayStr = c.get(Calendar.YEAR) + "年" + birthday;
		birthdayStr = birthdayStr.replace("年","-").replace("月","-").replace("日","-");
 		try {
			date = sdf2.parse(birthdayStr);
			birthDayTime = date.getTime();
 		} catch (ParseException e) {
 			e.printStackTrace();
		}
		try {
			// Formatting and re-parsing today drops the time of day, so both values are local
			// midnights and their difference is a whole number of days.
			Date todayDate = sdf2.parse(sdf2.format(new Date()));
			todayTime = todayDate.getTime();
 		} catch (ParseException e) {
 			e.printStackTrace();
		} 
  		// If either parse failed, the input text is shown unchanged.
  		if (birthDayTime == null || todayTime == null) {
  			return birthday;
  		}
  		// Integer division by one day in milliseconds. Only a result of 0 gives "今天"; tomorrow
  		// gives 1, and a birthday already past this year is negative, so both keep the original
  		// text.
  		int compareT = (int) ((birthDayTime - todayTime) / (24*60*60*1000));
 		switch (compareT) {
 		case 0:
 			return "今天";
 		default:
			return birthday;
		}
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	public class BirthdayRemindItemHolder{
		public RoundedImageView headImg;
		public TextView name;
 		public TextView date;
		public TextView sendGift;
		public LinearLayout itemView;

	}
	
	public class BirthdayRemindAdapter extends BaseAdapter{
		private Vector<NewsBirthdayItem> birthDataList=new Vector<NewsBirthdayItem>();

		public BirthdayRemindAdapter(Vector<NewsBirthdayItem> birthDataList){
			this.birthDataList=birthDataList;
		}
		
		@Override
		public int getCount() {
			return birthDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return birthDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BirthdayRemindItemHolder holder;
 			
 			// A recycled convertView already carries its holder from an earlier inflate, so only
 			// new rows are inflated.
 			if(convertView == null){
				holder = new BirthdayRemindItemHolder();
				convertView = View.inflate(RenrenApplication.getContext(),R.layout.newsfeed_item_template_birthday_item, null);
				holder.headImg = (RoundedImageView) convertView.findViewById(R.id.birthday_user_head_img);
				holder.name = (TextView) convertView.findViewById(R.id.birthday_user_name);
  				holder.date = (TextView) convertView.findViewById(R.id.birthday_date);
 				holder.sendGift = (TextView) convertView.findViewById(R.id.birthday_send_gift);
 				holder.itemView = (LinearLayout) convertView.findViewById(R.id.birthday_itemView);
 				convertView.setTag(holder);
			}
			else{
				holder = (BirthdayRemindItemHolder) convertView.getTag();
			}
			NewsBirthdayItem b = birthDataList.get(position);
			long userId = b.getUserId();
			final String name = b.getUserName();
			String birthday = b.getBirthday();
 			String headUrl = b.getHeadUrl();
 			
			holder.headImg.loadImage(headUrl, options, null);
			holder.name.setText(name);
			holder.date.setText(getBirthdayPre(birthday));
			View view = new View(RenrenApplication.getContext());
			if(position != birthDataList.size()-1){
				view.setBackgroundColor(RenrenApplication.getContext().getResources().getColor(R.color.grey_listview_divider));
			}else{
				view.setBackgroundColor(RenrenApplication.getContext().getResources().getColor(R.color.white));
			}
  			// With several entries, every row has a 10dp right gap and the first row also gets a
  			// 15dp left inset. A single entry gets no padding, so it stays centred.
  			if (birthDataList.size() > 1) {
				holder.itemView.setPadding(0, 0, DisplayUtil.dip2px(10), 0);
			}
			if (birthDataList.size() > 1 && position == 0) {
				holder.itemView.setPadding(DisplayUtil.dip2px(15), 0, DisplayUtil.dip2px(10), 0);
			} else if(birthDataList.size() > 1){
				holder.itemView.setPadding(0, 0, DisplayUtil.dip2px(10), 0);
			}else{
				holder.itemView.setPadding(0, 0, 0, 0);
			}

 			// Final copy captured by the click listener below.
 			final long uid = userId;

			View.OnClickListener onClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v){				
					SecretGiftFragment.show(RenrenApplication.getContext(), uid, name, 0);
				}
			};
			// The listener is set again on each bind, so a recycled row opens the gift page for
			// its current friend, not an earlier one.
			holder.sendGift.setOnClickListener(onClickListener);
			return convertView;

		}

 	}

	@Override
	public NewsfeedTemplate getNewsfeedTemplate() {
		return NewsfeedTemplate.BIRTHDAY_REMIND;
	}
	
	@Override
	public void handlerResponse(Message msg, INetResponse response, long requestNumber) {
		
	}
	@Override
	public SpannableStringBuilder getTitleText() {
		return null;
	}
}
