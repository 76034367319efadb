/*
 * Feeds a ListView with comment rows from a DoubleEndedArrayList that the caller passes to
 * setCommentDatas, which must happen before the list asks for its count. Each row holds a single
 * CommentTextView. setData hands the row's data and view to one shared CommentAdapterHelper
 * through updateData and then calls combine, so for each row the two calls must stay in that
 * order.
 */
package com.obvadex.renren.android.live;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.util.DoubleEndedArrayList;
import com.obvadex.renren.android.live.view.CommentAdapterHelper;
import com.obvadex.renren.android.live.view.CommentTextView;
import com.obvadex.renren.android.profile.ProfileIconUtils;

public class CommentAdapter extends BaseAdapter {
	private Context mContext;
	private DoubleEndedArrayList<LiveCommentData> commentDatas;
	private CommentAdapterHelper mCommentAdapterHelper;
	private BaseLiveRoomFragment mBaseLiveRoomFragment;

	public CommentAdapter(Context context) {
		mContext = context;
		mCommentAdapterHelper = new CommentAdapterHelper(context);
	}

	public CommentAdapter(Context context, BaseLiveRoomFragment fragment) {
		mContext = context;
		mBaseLiveRoomFragment = fragment;
		mCommentAdapterHelper = new CommentAdapterHelper(mContext, mBaseLiveRoomFragment);
	}

	private int commentAndNameSize = 15;
	private static final String TAG = "CommentAdapter";

	public void setCommentDatas(DoubleEndedArrayList<LiveCommentData> commentDatas) {
		this.commentDatas = commentDatas;
	}

	@Override
	public int getCount() {
		return commentDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return commentDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids follow list positions rather than individual
		// comments.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows inflate the layout and keep a ViewHolder in the tag, and recycled rows reuse
		// that holder; both branches refill the CommentTextView for the current position.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.live_room_comment_style_layout, null);
			holder.name = (CommentTextView)convertView.findViewById(R.id.name);
			setData(holder, position);
			convertView.setTag(holder);
		} else {
			ViewHolder holder = (ViewHolder)convertView.getTag();
			setData(holder, position);
		}
		return convertView;
	}

	public void setData(ViewHolder holder, int position) {
		LiveCommentData data = commentDatas.get(position);
		mCommentAdapterHelper.updateData(data, holder.name);
		mCommentAdapterHelper.combine();
	}

	public void setLevelData(TextView consumeLevel, int position) {
		LiveCommentData data = commentDatas.get(position);
		ProfileIconUtils.getInstance().setConsumeLevelBackground(data.consumeLevelModel, consumeLevel);
	}

	/**
	 * Full mode uses size 18 and otherwise 14; commentAndNameSize stays at 15 until this is first
	 * called.
	 */
	public void changeFontSize(boolean isFullMode) {
		if (isFullMode) {
			mCommentAdapterHelper.changeFontSize(18);
			commentAndNameSize = 18;
		} else {
			mCommentAdapterHelper.changeFontSize(14);
			commentAndNameSize = 14;
		}
	}

	class ViewHolder {
		CommentTextView name;
	}
}
