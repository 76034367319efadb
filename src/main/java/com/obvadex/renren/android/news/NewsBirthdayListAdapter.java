/*
 * Binds birthday entries to list rows, each showing an avatar, a shortened name, how soon the
 * birthday is, and a button that opens a one-to-one chat tagged as a birthday notice. Row views
 * are reused through a ViewHolder kept in the view's tag. setConvertView rebinds every field,
 * including the button's label, background and click listener, on each call. The entries
 * themselves live in the base adapter's dataList.
 */
package com.obvadex.renren.android.news;

import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.RBaseAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class NewsBirthdayListAdapter extends RBaseAdapter{
	private BaseActivity mActivity = null;
	private ListView listView;//ListView对象
	private ListViewScrollListener scoll_listener;
	
	/**
	 * The scroll listener is set only when list is non-null. mActivity is always set so the chat
	 * button has an activity.
	 */
	public NewsBirthdayListAdapter(ArrayList<Object> dataSource, View prev,
			View next, BaseActivity activity, ListView list) {
		super(dataSource, prev, next, activity, list);
		mActivity= activity;
		if(list != null){
			listView = list;
			// The listener is built around this adapter so scroll events reach it.
			scoll_listener=new ListViewScrollListener(this);
			listView.setOnScrollListener(scoll_listener);
			listView.setScrollingCacheEnabled(false);
		}
	}

	//外部调用时赋值
	public void setListView(ListView lv){
		// Only replaces the reference; unlike the constructor it attaches no scroll listener.
		this.listView = lv;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only freshly inflated rows get a ViewHolder, so any reused view must come from this same
		// layout because its tag is cast back to ViewHolder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.news_birthday_item, null);
			ViewHolder holder = new ViewHolder();
			holder.headImage = (RoundedImageView) convertView.findViewById(R.id.birthday_head);
			holder.name = (TextView) convertView.findViewById(R.id.birthday_name);
			holder.time = (TextView) convertView.findViewById(R.id.birthday_time);
			holder.headImage.setClickable(false);
			holder.chat = (Button) convertView.findViewById(R.id.chat);
			holder.divider = (ImageView) convertView.findViewById(R.id.birthday_divider);
			convertView.setTag(holder);
		}
		setConvertView(convertView,position);
		return convertView;
	}
	
	private void setConvertView(View view,final int position){
		final  ViewHolder  holder= (ViewHolder)view.getTag();
		final NewsBirthdayItem item = (NewsBirthdayItem) dataList.get(position);
		final long userId = item.getUserId();
		final String name = item.getUserName();
		String birthday = item.getBirthday();
		String headUrl = item.getHeadUrl();
		setTextViewContent(holder.name, getEllipsizeStr(holder.name,name));
		// The time line is the relative label or the raw birthday string, followed by a string
		// resource suffix.
		setTextViewContent(holder.time,getBirthdayPre(birthday) + RenrenApplication.getContext().getString(R.string.news_birthday_suffix2));
		setHead(holder.headImage,headUrl);
		// The divider is hidden only on the last row; the else branch restores it on reused views
		// that were last shown as the final row.
		if(position == this.getCount()-1){
			holder.divider.setVisibility(View.INVISIBLE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
		}

		// Label and background are set in both branches so a reused row never keeps the other
		// state.
		if(item.isBlessed == 1){
			holder.chat.setText("已祝福");
			holder.chat.setBackgroundResource(R.drawable.common_white_normal);
		}else{
			holder.chat.setText("祝福ta");
			holder.chat.setBackgroundResource(R.drawable.common_btn_gold_normal);

		}
		// A new listener per bind captures this row's userId and name, so a reused view opens chat
		// with the friend it now shows.
		holder.chat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OpLog.For("Ia").lp("Ba").rp("Aa").submit();

				//祝福
				ChatContentFragment.show(mActivity, userId,name, MessageSource.SINGLE, "birthday_notice", ChatAction.NORMAL_MESSAGE);
			}
		});
	}
	
	/**
	 * Prepends the current year and 年 to str, turns 年, 月 and 日 into '-', and parses as yyyy-MM-dd,
	 * leaving a trailing '-' unparsed; today is cut to midnight by format-then-parse, and any
	 * parse failure returns str unchanged.
	 */
	private String getBirthdayPre(String str){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String bd = Calendar.getInstance().get(Calendar.YEAR) + "年" + str;
		Long bithday = null;
		try {
			bithday = sdf.parse(bd.replace("年", "-").replace("月", "-").replace("日", "-")).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String nowtime = sdf.format(new Date());
		Long nowTime = null;
		try {
			nowTime = sdf.parse(nowtime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (bithday == null || nowTime == null) {
			return str;
		}
		// Both times are local midnights, so the difference is whole days. Past birthdays come out
		// negative and are checked again in the next year; anything beyond two days shows the raw str.
		long day = (bithday - nowTime)/(1000*60*60*24);
		// Example: a birthday two days after today's midnight gives 172,800,000 ms / 86,400,000 =
		// 2; if the next-year parse fails, day stays negative.
		if (day < 0) {
			try {
				bithday = sdf.parse(((Calendar.getInstance().get(Calendar.YEAR) + 1) + "年" + str).replace("年", "-").replace("月", "-").replace("日", "-")).getTime();
				day = (bithday - nowTime)/(1000*60*60*24);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Only 0, 1 and 2 map to fixed labels for today, tomorrow and the day after; other values,
		// including a still negative day, fall to default.
		switch ((int) day) {
		case 0:
			return "今天";
		case 1:
			return "明天";
		case 2:
			return "后天";

		default:
			return str;
		}
	}
	
	/**
	 * Returns an empty string for a null view or empty text; otherwise ellipsizes to ten times the
	 * text size, e.g. 140 px for 14 px text, whatever the view's real width.
	 */
	private String getEllipsizeStr(TextView tv, String srcStr) {
		String ellipsizeStr = "";

		if (tv == null || TextUtils.isEmpty(srcStr)) {
			return ellipsizeStr;
		}

		TextPaint paint = tv.getPaint();
		float textWidth = paint.getTextSize() * 10;
		CharSequence charSeq = TextUtils.ellipsize(srcStr, paint, textWidth,
				TextUtils.TruncateAt.END);
		ellipsizeStr = charSeq.toString();

		return ellipsizeStr;
	}
	
	/**
	 * The default head image shows while loading and again if loading fails.
	 */
	private void setHead(AutoAttachRecyclingImageView view, String url) {
		LoadOptions options = new LoadOptions();
		options.stubImage = R.drawable.newslist_default_head;
		options.imageOnFail = R.drawable.newslist_default_head;
		view.loadImage(url, options, null);
	}
	
	
	/**
	 * Caches each row's child views so rebinding skips findViewById.
	 */
	private  class  ViewHolder{
		RoundedImageView headImage;
		TextView name;
		TextView time;		
		Button chat;
		ImageView divider;
	}
	
	@Override
	public void setNewsBirthdayVector(Vector<NewsBirthdayItem> vec) {
		super.setNewsBirthdayVector(vec);
	}
	
	@Override
	public void addNewsBirthdayVector(Vector<NewsBirthdayItem> vec) {
		super.addNewsBirthdayVector(vec);
	}

}
