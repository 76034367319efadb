/*
 * Feeds an expandable list in which each header row is a place (PoiModel) and the rows under it
 * are the groups found there (GroupInfo). Callers pass both lists together to update, which copies
 * them and notifies the list. The list view then asks for counts and rows by position.
 * getGroupView and getChildView reuse inflated rows through holder objects kept in each view's
 * tag. When the first place's name starts with "poi_name", it is a recommended section: its header
 * is collapsed to zero height, and its group rows show a recommend icon and a distance.
 */
package com.obvadex.renren.android.lbsgroup.neargroup;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.lbsgroup.StatisticsEnum;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupFeedFragment;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.lbsgroup.model.PoiModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class LbsGroupNearPoiAdapter extends BaseExpandableListAdapter {
	/**
	 * Header items, one per place; index i must line up with index i of groupList.
	 */
	private ArrayList<PoiModel> poiList = new ArrayList<PoiModel>(); // poiList

	private LayoutInflater mInflater;

	/**
	 * Child rows per header: groupList.get(i) holds the groups shown under poiList.get(i), and
	 * getChild indexes both levels directly.
	 */
	private ArrayList<ArrayList<GroupInfo>> groupList = new ArrayList<ArrayList<GroupInfo>>(); // groupList

	private Context mContext = null;

	/**
	 * Fill ratio at or above which the member count text turns red instead of gray.
	 */
	public static final float MEM_COLOR_RADIO = 0.8f;

	public LbsGroupNearPoiAdapter(Context context) {
		mContext = context;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Clears and refills the adapter's own lists rather than keeping the caller's list objects, so
	 * later changes to those lists reach the adapter only through another update call. The
	 * GroupInfo and PoiModel elements themselves are shared.
	 */
	public void update(ArrayList<PoiModel> poiList,
			ArrayList<ArrayList<GroupInfo>> groupList) {
		this.poiList.clear();
		this.groupList.clear();
		this.poiList.addAll(poiList);
		this.groupList.addAll(groupList);
		notifyDataSetChanged();
	}

	/**
	 * Returns the same value as getGroupCount.
	 */
	public int getCount() {
		return poiList.size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is its position within its group, so children of different groups share
		// ids.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		// Inflates the row and looks up its subviews only once. The holder is stored as the view's
		// tag, so a recycled row skips every findViewById call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lbs_near_group_item, null);
			holder = new ChildViewHolder();
			holder.first_line_layout = (LinearLayout) convertView
					.findViewById(R.id.first_line_layout);
			holder.groupHeadImg = (AutoAttachRecyclingImageView) convertView
					.findViewById(R.id.lbsgroup_groupitem_headphoto);
			holder.groupNameTx = (TextView) convertView
					.findViewById(R.id.lbsgroup_groupitem_groupname);
			holder.groupMemberStatusTx = (TextView) convertView
					.findViewById(R.id.lbsgroup_groupitem_member_text);
			holder.groupExtraInfoTx = (TextView) convertView
					.findViewById(R.id.lbsgroup_groupitem_extrainfo_text);
			holder.groupDescInfoTx = (TextView) convertView
					.findViewById(R.id.lbsgroup_groupitem_descinfo_text);
			holder.icoImg_recomment = (ImageView) convertView
					.findViewById(R.id.lbsgroup_groupitem_recommend_img);
			holder.tagImg_hot = (ImageView) convertView
					.findViewById(R.id.lbsgroup_groupitem_distance_img_hot);
			holder.tagImg_new = (ImageView) convertView
					.findViewById(R.id.lbsgroup_groupitem_distance_img_new);
			holder.tagImg_live = (ImageView) convertView
					.findViewById(R.id.lbsgroup_groupitem_distance_img_live);
			holder.distanceIcon = (TextView) convertView
					.findViewById(R.id.lbsgroup_groupitem_distance_text);
			holder.dividerLine = (View) convertView
					.findViewById(R.id.lbsgroup_groupitem_divider_line);
			holder.groupLevelIcon = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.group_level_icon);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// Hides the divider under the last child of each group except the final group, whose last
		// row keeps its divider.
		if(isLastChild && groupPosition != getGroupCount()-1) {
			holder.dividerLine.setVisibility(View.GONE);
		} else {
			holder.dividerLine.setVisibility(View.VISIBLE);
		}
		setChildConvertView(convertView, groupPosition, childPosition);
		return convertView;
	}

	/**
	 * Reads the holder from the view's tag, so it works only on views prepared by getChildView.
	 * Every visibility and size is set in both directions because a recycled row may still carry
	 * another group's state.
	 */
	private void setChildConvertView(View convertView, int groupPosition,
			int childPosition) {
		ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
		final GroupInfo groupInfo = (GroupInfo) getChild(groupPosition,
				childPosition);

		holder.groupNameTx.setText(groupInfo.groupName);

		// 群组头像
		if (groupInfo.groupHeadUrl == null
				|| groupInfo.groupHeadUrl.length() == 0) {
			holder.groupHeadImg.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.common_default_head));
		} else {
			if (holder.groupHeadImg != null) {
				setHeadImage(holder.groupHeadImg, groupInfo.groupHeadUrl);
			}
		}

		// Group member number
		int poiGroupNowCount = groupInfo.groupMemberCount;
		int poiGroupMaxCount = groupInfo.groupMaxMemCount;
		// Example: 40/50 = 0.8 is not below 0.8, so the text is red; 39/50 = 0.78 is gray. A
		// maximum of 0 gives Infinity or NaN from float division, and neither is below 0.8, so
		// such rows are red.
		if (((float) poiGroupNowCount / poiGroupMaxCount) < MEM_COLOR_RADIO) {
			holder.groupMemberStatusTx.setTextColor(mContext.getResources()
					.getColor(R.color.gray));
		} else {
			holder.groupMemberStatusTx.setTextColor(mContext.getResources()
					.getColor(R.color.lbsgroup_poigroup_member_red));
		}
		holder.groupMemberStatusTx.setText(poiGroupNowCount + "/" + poiGroupMaxCount);

		// 当出现“附近群组”的时候，第一项应该显示推荐群组字样
		if (groupPosition == 0
				&& (poiList.get(groupPosition).poiName.startsWith("poi_name"))) {
			// Names longer than 9 characters get a fixed width of 250 pixels instead of
			// WRAP_CONTENT.
			if (groupInfo.groupName.length() > 9) {
				LayoutParams layoutParams = holder.groupNameTx.getLayoutParams();
				if(layoutParams == null) {
					layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				} 
				layoutParams.width = 250;
				holder.groupNameTx.setLayoutParams(layoutParams);
			}
			holder.icoImg_recomment.setVisibility(View.VISIBLE);
			
			// 显示距离
			try {
				// A null distance throws NullPointerException and non-numeric text throws
				// NumberFormatException; both are caught and hide the distance. Values are in km:
				// 0.35 gives "350.00m", 2.5 gives "2.50km".
				double distanceDouble = Double.valueOf(groupInfo.groupDistance);
				DecimalFormat decimalFormat = new DecimalFormat("0.00");
				String distanceStr;
				if (distanceDouble < 1.0) {
					distanceStr = decimalFormat.format(distanceDouble * 1000)
							+ "m";
				} else {
					distanceStr = decimalFormat.format(distanceDouble) + "km";
				}

				holder.distanceIcon.setText(distanceStr);
				holder.distanceIcon.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				holder.distanceIcon.setVisibility(View.GONE);
				Log.e("lbsgroup", "推荐群组距离处理失败 " + e.getMessage());
			}
		} else {
			// Puts back the wrapping width and hides the recommend icon and distance, in case this
			// recycled row last showed a recommended group.
			LayoutParams layoutParams = holder.groupNameTx.getLayoutParams();
			if(layoutParams == null) {
				layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			} 
			layoutParams.width = LayoutParams.WRAP_CONTENT;
			holder.groupNameTx.setLayoutParams(layoutParams);
			
			holder.icoImg_recomment.setVisibility(View.GONE);
			holder.distanceIcon.setVisibility(View.GONE);
		}

		// groupShowType 按位决定标签：第1位新群，第2位热门，第3位直播
		holder.tagImg_hot.setVisibility(View.GONE);
		holder.tagImg_hot.setVisibility(View.GONE);
		holder.tagImg_new.setVisibility(View.GONE);
		holder.tagImg_live.setVisibility(View.GONE);
		int groupShowType = groupInfo.groupShowType;
		// Each test shifts a bit down and checks it is odd. Example: groupShowType 6 (binary 110)
		// shows the new and hot tags but not live. A negative value gives -1 from %, so no tag is
		// shown.
		if (((groupShowType >> 1) % 2) == 1) {
			holder.tagImg_new.setVisibility(View.VISIBLE);
			holder.tagImg_new
					.setImageResource(R.drawable.v6_0_4_lbsgroup_poigroup_tag_new);
		}
		if (((groupShowType >> 2) % 2) == 1) {
			holder.tagImg_hot.setVisibility(View.VISIBLE);
			holder.tagImg_hot
					.setImageResource(R.drawable.v6_0_4_lbsgroup_poigroup_tag_hot);
		}
		if (((groupShowType >> 3) % 2) == 1) {
			holder.tagImg_live.setVisibility(View.VISIBLE);
			holder.tagImg_live
					.setImageResource(R.drawable.v7_3_7_lbsgroup_poigroup_tag_live);
		}

		// The intro and extra lines collapse when empty, so the row shrinks instead of leaving
		// blank space.
		if (groupInfo.groupIntro == null || groupInfo.groupIntro.equals("")) {
			holder.groupDescInfoTx.setVisibility(View.GONE);
		} else {
			holder.groupDescInfoTx.setVisibility(View.VISIBLE);
			holder.groupDescInfoTx.setText(groupInfo.groupIntro);
		}

		if (groupInfo.Extra == null || groupInfo.Extra.equals("")) {
			holder.groupExtraInfoTx.setVisibility(View.GONE);
		} else {
			holder.groupExtraInfoTx.setVisibility(View.VISIBLE);
			holder.groupExtraInfoTx.setText(groupInfo.Extra);
		}
		// 群组等级
		if (groupInfo.groupLevel != 0) {
			holder.groupLevelIcon.setVisibility(View.VISIBLE);
			holder.groupLevelIcon.loadImage(groupInfo.levelIconUrl);
		} else {
			holder.groupLevelIcon.setVisibility(View.GONE);
		}

		// The listener is set again on every bind so that it captures this row's current groupInfo
		// rather than the one the view first showed.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LbsGroupFeedFragment.ParamsBuilder builder = new LbsGroupFeedFragment.ParamsBuilder(groupInfo.groupId);
				builder.setEnterGroupProfileType(StatisticsEnum.EnterGroupProfile.NEARBY_GROUP);
				// Opens the group's feed for its id and records that it was entered from the
				// nearby-group list.
				LbsGroupFeedFragment.show(mContext, builder);
			}
		});
	}

	/**
	 * Returns without changing the image when the URL is null or empty. Otherwise the default head
	 * shows while the image loads and stays if loading fails.
	 */
	protected void setHeadImage(AutoAttachRecyclingImageView imageView, String headUrl) {
		if (TextUtils.isEmpty(headUrl)) {
			return;
		}
		LoadOptions loadOptions = new LoadOptions();
		loadOptions.stubImage = R.drawable.common_default_head;
		loadOptions.imageOnFail = R.drawable.common_default_head;
		imageView.loadImage(headUrl, loadOptions, null);

	}

	/**
	 * Caches a child row's subviews; one instance is created per inflated row and kept in its tag.
	 */
	class ChildViewHolder {
		TextView groupNameTx, groupMemberStatusTx, groupExtraInfoTx,
				groupDescInfoTx, distanceIcon;
		AutoAttachRecyclingImageView  groupHeadImg, groupLevelIcon;
		ImageView icoImg_recomment, tagImg_hot, tagImg_new, tagImg_live;
		LinearLayout first_line_layout;
		View dividerLine;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An entry of null in groupList counts as a header with no children.
		if (groupList != null && groupList.get(groupPosition) != null)
			return groupList.get(groupPosition).size();
		else
			return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return poiList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return poiList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		// Header rows use the same holder-in-tag reuse as child rows.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.v6_0_3_lbsgroup_groupitem_subtitle, null);
			holder = new GroupViewHolder();
			holder.poiName = (TextView) convertView
					.findViewById(R.id.lbsgroup_groupitem_poiname);
			holder.poiDistance = (TextView) convertView
					.findViewById(R.id.lbsgroup_groupitem_poidistance);
			holder.expandedIcon = (ImageView) convertView
					.findViewById(R.id.lbsgroup_groupitem_expanded_icon);
			convertView.setTag(holder);
		} else {
				// 复用的视图可能被隐藏过，恢复正常显示
				convertView.setMinimumHeight(26);
				// Undoes the zero height set when this view was hidden as the recommended header;
				// without this a reused view would stay invisible.
				LayoutParams layoutParams = convertView.getLayoutParams();
				if(layoutParams == null) {
					layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				} else {
					layoutParams.height = LayoutParams.WRAP_CONTENT;
				}
				convertView.setLayoutParams(layoutParams);
				convertView.refreshDrawableState();
				convertView.setVisibility(View.VISIBLE);
				convertView.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.v5_9_session_separator_bg));

				GroupViewHolder holder1 = (GroupViewHolder) convertView.getTag();
				holder1.poiName.setVisibility(View.VISIBLE);
				holder1.poiDistance.setVisibility(View.VISIBLE);
				holder1.expandedIcon.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.lbsgroup_location_icon).setVisibility(
						View.VISIBLE);

			holder = (GroupViewHolder) convertView.getTag();
			holder.poiName.setVisibility(View.VISIBLE);
			holder.poiDistance.setVisibility(View.VISIBLE);
			holder.expandedIcon.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.lbsgroup_location_icon).setVisibility(
					View.VISIBLE);
		}

		// Header text is the place name followed by its count in brackets, for example "Cafe(3)".
		holder.poiName.setText(poiList.get(groupPosition).poiName + "("
				+ poiList.get(groupPosition).count + ")");

		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		// The distance is in km: below 1 it shows meters, so 0.125 becomes "125.00m"; otherwise
		// 1.5 becomes "1.50km".
		if (poiList.get(groupPosition).poiDistance < 1) {
			holder.poiDistance.setText(decimalFormat.format(poiList.get(
					groupPosition).poiDistance * 1000)
					+ "m");
		} else {
			holder.poiDistance.setText(decimalFormat.format(poiList.get(
					groupPosition).poiDistance)
					+ "km");
		}

		// Chooses the arrow icon that matches whether this header is open or closed.
		if (isExpanded)
			holder.expandedIcon
					.setImageResource(R.drawable.v6_0_4_lbsgroup_neargroup_listpoititle_icon_expanded);
		else
			holder.expandedIcon
					.setImageResource(R.drawable.v6_0_4_lbsgroup_neargroup_listpoititle_icon_unexpanded);

		// POI名字以 "poi_name" 开头说明是推荐群组，不用显示
		if (groupPosition == 0
				&& holder.poiName.getText().toString().startsWith("poi_name")) {
			// Setting the height to zero as well as GONE makes the recommended header take no
			// space. The check reads the displayed text, and the "(count)" suffix does not affect
			// the prefix match.
			AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
			if(layoutParams == null) {
				layoutParams = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, 0);
			} else {
				layoutParams.height = 0;
			}
			convertView.setLayoutParams(layoutParams);
			convertView.setVisibility(View.GONE);
			convertView.setMinimumHeight(0);
			convertView.setBackgroundDrawable(null);
			convertView.refreshDrawableState();

			holder.poiName.setVisibility(View.GONE);
			holder.poiDistance.setVisibility(View.GONE);
			holder.expandedIcon.setVisibility(View.GONE);
			convertView.findViewById(R.id.lbsgroup_location_icon).setVisibility(
					View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches a header row's subviews; the location icon is not cached and is looked up by id each
	 * time.
	 */
	class GroupViewHolder {
		TextView poiName;
		TextView poiDistance;
		ImageView expandedIcon;
	}
}
