/*
 * Shows one group vote in a pull-to-refresh list and lets the user pick options and submit them,
 * add options, or, as the vote's creator, end the vote. show() puts the vote and group ids in a
 * bundle, onCreate reads them, onCreateView builds the list with an annotation-mapped header and a
 * footer holding the two buttons, and once the enter animation ends getVoteInfo fetches the vote,
 * gives every option a row type and hands the rows to setViewData. Row clicks in VoteAdapter set
 * VoteItemInfo.checked and fill selectedVoteItems, which vote() sends. A successful vote or end
 * posts a group chat message and updates the screen, and the fragment list defaultItems and the
 * adapter's voteItems hold the same VoteItemInfo objects.
 */
package com.obvadex.renren.android.lbsgroup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.lbsgroup.model.VoteInfo;
import com.obvadex.renren.android.lbsgroup.model.VoteItemInfo;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.network.talk.xmpp.node.GroupVote;
import com.obvadex.renren.android.network.talk.xmpp.node.SelectedItem;
import com.obvadex.renren.android.network.talk.xmpp.node.SelectedItems;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.CollapsibleTextView;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.ViewMapUtil;
import com.obvadex.renren.utils.ViewMapping;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The annotation names the layout ViewMapUtil.viewMapping inflates for the list header, and the
 * annotated fields below are bound to views inside that header.
 */
@ViewMapping(R.layout.vote_detail_layout)
public class VoteDetailFragment extends BaseFragment implements
		ScrollOverListView.OnPullDownListener {

	public static final int VOTE_USER_MAX = 1000;
	// 投票选项类型
	public static final int VIEW_TYPE_VIEW = 0;// 普通的
	/**
	 * The three VIEW_TYPE values double as adapter view types, so they must stay within 0..2 to
	 * match getViewTypeCount() returning 3.
	 */
	public static final int VIEW_TYPE_ADD = 1;// 添加选项
	public static final int VIEW_TYPE_VOTED = 2; // 投票后的状态
	/**
	 * CHOICE_MAX_SIZE caps the rows of defaultItems and decides whether the add row stays visible.
	 */
	public static final int CHOICE_MAX_SIZE = 10;

	@ViewMapping(R.id.head)
	private RoundedImageView headImg;
	@ViewMapping(R.id.name)
	private TextView name;
	@ViewMapping(R.id.time)
	private TextView time;
	@ViewMapping(R.id.vote_status)
	private TextView status;
	@ViewMapping(R.id.choice_limit)
	private TextView choiceLimit;
	@ViewMapping(R.id.content)
	private TextView content;
	@ViewMapping(R.id.vote_count)
	private TextView voteCount;

	/**
	 * Both ids come from the fragment arguments and stay 0 when no arguments were passed.
	 */
	private long voteId;
	private long groupId;
	private BaseActivity mActivity;
	private ScrollOverListView mVoteDetailScrollListView;
	private VoteAdapter adapter;
	/**
	 * Rows as built by the fragment: the vote's options, plus at most one trailing add row while
	 * options can still be added.
	 */
	private List<VoteItemInfo> defaultItems = new ArrayList<VoteItemInfo>();
	private VoteInfo mVoteInfo;
	private Button confirmBtn;
	private Button cancelBtn;
	/**
	 * Options the user has ticked, kept in step with each item's checked flag by the row click
	 * handler and sent by vote().
	 */
	private ArrayList<VoteItemInfo> selectedVoteItems = new ArrayList<VoteItemInfo>();
	private View footer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		getData();
	}

	@Override
	public String onSetTitleString() {
		return getResources().getString(R.string.group_vote_title);
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Header and footer are added before setAdapter, so they sit around the option rows inside
		// the same scrolling list.
		View view = inflater.inflate(R.layout.vote_detail_scroll_layout, null);
		mVoteDetailScrollListView = (ScrollOverListView) view
				.findViewById(R.id.vote_detail_scrollview);
		View headerView = ViewMapUtil.viewMapping(this, inflater, null);
		footer = inflater.inflate(R.layout.vote_detail_footer, null);
		mVoteDetailScrollListView.addHeaderView(headerView);
		mVoteDetailScrollListView.addFooterView(footer);
		mVoteDetailScrollListView.setDivider(null);
		mVoteDetailScrollListView.setOnPullDownListener(this);
		mVoteDetailScrollListView
				.setOnScrollListener(new ListViewScrollListener(
						new VoteAdapter()));
		mVoteDetailScrollListView.setVerticalFadingEdgeEnabled(false);
		mVoteDetailScrollListView.setFooterDividersEnabled(true);
		confirmBtn = (Button) footer.findViewById(R.id.confirm);
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startVote();
			}
		});
		cancelBtn = (Button) footer.findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startEndVote();
			}
		});
		adapter = new VoteAdapter();
		mVoteDetailScrollListView.setAdapter(adapter);
		// The progress bar is attached to the header's root view, and the later calls to show or
		// dismiss it first check isInitProgressBar().
		initProgressBar((ViewGroup) headerView.getRootView());
		return view;
	}

	@Override
	public void onEnterAnimationEnd(Animation animation) {
		if (isInitProgressBar()) {
			showProgressBar();
		}
		// Data loading waits for the enter animation, and the progress bar it shows here is
		// dismissed by getVoteInfo's callback.
		getVoteInfo();
	}

	/**
	 * Pushes this fragment with the ids under the keys that getData reads back, so both sides must
	 * use the same key strings.
	 */
	public static void show(BaseActivity activity, long voteId, long groupId) {
		Bundle bundle = new Bundle();
		bundle.putLong("vote_id", voteId);
		bundle.putLong("group_id", groupId);
		activity.pushFragment(VoteDetailFragment.class, bundle, null);
	}

	private void getData() {
		if (args != null) {
			voteId = args.getLong("vote_id");
			groupId = args.getLong("group_id");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The returned items are inserted before the last row, which is taken to be the add row.
		// If the list then exceeds CHOICE_MAX_SIZE the last row is dropped. For example, 8 options
		// plus the add row is 9, adding 2 gives 11, and removing the add row leaves 10 options.
		if (requestCode == 801
				&& mActivity.RESULT_OK == resultCode) {
			List<VoteItemInfo> temps = (ArrayList<VoteItemInfo>) data
					.getSerializableExtra("new_items");
			for (VoteItemInfo info : temps) {
				info.type = VIEW_TYPE_VIEW;
				defaultItems.add(defaultItems.size() - 1, info);
			}
			if (defaultItems.size() > CHOICE_MAX_SIZE) {
				defaultItems.remove(defaultItems.size() - 1);
			}
			adapter.setData(defaultItems);
		} else if (requestCode == 801) {
			adapter.notifyDataSetChanged();
		}
	}

	private void getVoteInfo() {
		// Both lists are cleared before the request, so old ticks are lost on every refresh,
		// including the one after a successful vote.
		defaultItems.clear();
		selectedVoteItems.clear();
		ServiceProvider.getVoteInfo(new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue response) {
				if (response instanceof JsonObject) {
					JsonObject obj = (JsonObject) response;
					if (Methods.noError(req, obj)) {
						mVoteInfo = new VoteInfo();
						mVoteInfo.parseVoteInfoFromJsonObject(obj);
						// Options are open rows with checkboxes only while the user has not voted
						// and the vote is not over. In every other case they are shown as result
						// rows.
						final List<VoteItemInfo> items = new ArrayList<VoteItemInfo>();
						// 区分 可以投票 和 已经投过票的
						if (!mVoteInfo.isVoted && !mVoteInfo.isOver) {
							for (VoteItemInfo info : mVoteInfo.voteOps) {
								info.type = VIEW_TYPE_VIEW;
								items.add(info);
							}
							// 增加一个加添项
							if (mVoteInfo.allowAddOps
									&& mVoteInfo.voteOps.size() < 10) {
								VoteItemInfo info = new VoteItemInfo();
								info.type = VIEW_TYPE_ADD;
								items.add(info);
							}
						} else {
							for (VoteItemInfo info : mVoteInfo.voteOps) {
								info.type = VIEW_TYPE_VOTED;
								items.add(info);
							}
						}
						// The network callback builds rows into a local list and only swaps them
						// into defaultItems on the UI thread, because the adapter reads that list.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								defaultItems.clear();
								defaultItems.addAll(items);
								setViewData();
							}
						});

					} else if (Methods.isNetworkError(obj)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mVoteDetailScrollListView.refreshError(getResources()
										.getString(R.string.network_exception));
							}
						});
						Methods.showToast(R.string.network_exception, false);
					}
				}
				// This runs after success, network error and any other response alike, so the
				// pull-to-refresh state and progress bar are always reset.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mVoteDetailScrollListView.refreshComplete();
						if (isInitProgressBar() && isProgressBarShow()) {
							dismissProgressBar();
						}
					}
				});
			}
		}, voteId, groupId, false);
	}

	/**
	 * Fills the adapter and header from mVoteInfo, so it must run only after a successful fetch
	 * has set that field.
	 */
	private void setViewData() {
		adapter.setData(defaultItems);
		// 头部数据
		name.setText(mVoteInfo.creatorName);
		if (!TextUtils.isEmpty(mVoteInfo.headUrl) && headImg != null) {
			LoadOptions lOptions = new LoadOptions();
			lOptions.stubImage = R.drawable.common_default_head;
			lOptions.imageOnFail = R.drawable.common_default_head;
			headImg.loadImage(mVoteInfo.headUrl, lOptions, null);
		}
		headImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserFragment2.show(mActivity, mVoteInfo.creatorId,
						mVoteInfo.creatorName, mVoteInfo.headUrl);
			}
		});

		// createTime is parsed as yyyy-MM-dd HH:mm:ss and its milliseconds go to
		// DateFormat.getNowStr. If parsing fails the error is logged and the time text is left as
		// it was.
		if (!TextUtils.isEmpty(mVoteInfo.createTime) && time != null) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				Date date = simpleDateFormat.parse(mVoteInfo.createTime);
				time.setText(DateFormat.getNowStr(date.getTime()));
			} catch (ParseException e) {
				Log.d(tag, e.getMessage());
			}
		}

		// The confirm button is enabled only for an open vote the user has not yet voted in, and
		// the end button is hidden once the vote is over.
		content.setText(mVoteInfo.title);

		// 底部提交按鈕
		if (mVoteInfo.isOver) {
			changeVoteStatus(false, R.string.status_group_vote_has_end);
			cancelBtn.setVisibility(View.GONE);
		} else {
			if (mVoteInfo.isVoted) {
				changeVoteStatus(false, R.string.status_group_vote_has_voted);
			} else {
				changeVoteStatus(true, R.string.groupfeed_popup_vote);
			}
			// 创建者可以有终止投票的按钮
			if (mVoteInfo.creatorId == Variables.user_id) {
				cancelBtn.setVisibility(View.VISIBLE);
			}
		}

		// 设置成已投票或投票过期的状态 标志
		if (mVoteInfo.expiredTime == 0l) {
			status.setText(mVoteInfo.isOver ? getResources().getString(
					R.string.status_group_vote_has_end) : getResources()
					.getString(R.string.status_group_vote_on_going));
		} else {
			// 一括号中是在有endTime 的时候
			try {
				// With a deadline set, a finished vote whose expiredTime is later than the parsed
				// endTime is shown as ended early, otherwise as ended. An open vote shows its
				// deadline formatted from expiredTime.
				if (mVoteInfo.isOver) {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					long end = simpleDateFormat.parse(mVoteInfo.endTime)
							.getTime();
					if (mVoteInfo.expiredTime > end) {
						status.setText(R.string.status_group_vote_early_end);
					} else {
						status.setText(R.string.status_group_vote_has_end);
					}
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy年M月dd日HH:mm");
					status.setText(RenrenApplication
							.getContext()
							.getResources()
							.getString(R.string.vote_end_time_text,
									sdf.format(new Date(mVoteInfo.expiredTime))));
				}
			} catch (ParseException e) {
				Log.d(tag, e.getMessage());
			}

		}

		// maxVoteCount 1 means single choice, -1 means unlimited multiple choice, and any other
		// value is the most options one voter may pick.
		if (mVoteInfo.maxVoteCount == 1) {
			choiceLimit.setText(R.string.vote_type_single_choice);
		} else if (mVoteInfo.maxVoteCount == -1) {
			choiceLimit.setText(R.string.vote_multi_choice_no_limit);
		} else {
			choiceLimit.setText(RenrenApplication
					.getContext()
					.getResources()
					.getString(R.string.vote_max_count_toast,
							mVoteInfo.maxVoteCount));
		}

		// A user count of 0 leaves the count text as it was.
		if (mVoteInfo.userCount != 0) {
			voteCount.setText(getResources().getString(
					R.string.tip_vote_user_count, mVoteInfo.userCount));
		}
	}

	/**
	 * Enables or disables the footer confirm button and sets its label in one step, so the two
	 * always change together.
	 */
	private void changeVoteStatus(boolean isConfirm, int textRes) {
		confirmBtn.setEnabled(isConfirm);
		confirmBtn.setText(textRes);
	}

	/**
	 * Refuses to send with nothing selected and shows a hint toast instead.
	 */
	private void startVote() {
		if (selectedVoteItems.size() > 0) {
			vote();
		} else {
			Methods.showToast(R.string.tip_choose_group_vote_optioin, true);
		}
	}

	private void vote() {
		if (this.isInitProgressBar()) {
			this.showProgressBar();
		}
		// The callback keeps the progress bar up on success because getVoteInfo is called again
		// and dismisses it when that fetch finishes. Only failure paths dismiss it here.
		ServiceProvider.voteLBSGroup(new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue response) {
				boolean isVoteSucss = false;
				if (response instanceof JsonObject) {
					JsonObject obj = (JsonObject) response;
					if (Methods.noError(req, obj)) {
						// Only result 1 counts as success. Any other value falls through to the
						// dismiss below with no message to the user.
						if ((int) obj.getNum("result") == 1) {
							// The chat message carries the vote with the titles of the chosen
							// options and voteState "2", sent to the group by its id.
							GroupVote vote = mVoteInfo.toGroupVote();
							vote.userMessage = getActivity().getString(
									R.string.groupchat_vote_text_partin);
							SelectedItems it = new SelectedItems();
							it.item = new ArrayList<SelectedItem>();
							for (VoteItemInfo voteItemInfo : selectedVoteItems) {
								SelectedItem item = new SelectedItem();
								item.title = voteItemInfo.content;
								it.item.add(item);
							}
							vote.selectedItems = it;
							vote.voteState = String.valueOf(2);
							ChatMessageModel.sendLBSGroupVoteMessage(
									String.valueOf(groupId), vote);
							if (isInitProgressBar()) {
								showProgressBar();
							}
							getVoteInfo();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									changeVoteStatus(false,
											R.string.status_group_vote_has_voted);
								}
							});
							isVoteSucss = true;
						}
					}
				}
				if (!isVoteSucss) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (isInitProgressBar() && isProgressBarShow()) {
								dismissProgressBar();
							}
						}
					});
				}
			}

		}, voteId, groupId,
				selectedVoteItems.size() == 1 ? selectedVoteItems.get(0).itemId
						: 0, selectedVoteItems, false);
	}

	/**
	 * Ending a vote asks for confirmation first, and the negative button has no listener, so it
	 * only closes the dialog.
	 */
	private void startEndVote() {
		OnClickListener positonButtonListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				endVote();
			}
		};
		new RenrenConceptDialog.Builder(getActivity())
				.setMessage(R.string.tip_end_group_vote)
				.setPositiveButton(
						R.string.lbsgroup_groupprofile_invitefriends_dialogbt_comfirm,
						positonButtonListener)
				.setNegativeButton(
						R.string.lbsgroup_groupprofile_invitefriends_dialogbt_cancel,
						null).create().show();
	}

	private void endVote() {
		if (isInitProgressBar()) {
			showProgressBar();
		}
		ServiceProvider.endVote(new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue response) {
				if (response instanceof JsonObject) {
					JsonObject obj = (JsonObject) response;
					if (Methods.noError(req, obj)) {
						// On result 1 a chat message with voteState "3" is sent, and the local
						// screen is then switched to the ended state without waiting for a new
						// fetch.
						if ((int) obj.getNum("result") == 1) {
							GroupVote vote = mVoteInfo.toGroupVote();
							vote.userMessage = getActivity().getString(
									R.string.groupchat_vote_text_end);
							vote.voteState = String.valueOf(3);
							ChatMessageModel.sendLBSGroupVoteMessage(String.valueOf(groupId), vote);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									changeVoteStatus(false,
											R.string.status_group_vote_has_end);
									cancelBtn.setVisibility(View.GONE);
									// 即使结束推送本地也显示已经结束
									mVoteInfo.isOver = true;
									// After ending, a vote with no deadline reads as ended and one
									// with a deadline reads as ended early.
									if (mVoteInfo.expiredTime == 0) {
										status.setText(R.string.status_group_vote_has_end);
									} else {
										status.setText(R.string.status_group_vote_early_end);
									}
									// The last adapter row is removed when its voteId is 0, which
									// is how the add row built in getVoteInfo is told apart from
									// real options.
									if (adapter.voteItems
											.get(adapter.getCount() - 1).voteId == 0) {
										// 移除adapter最后一个元素是加号的情况
										adapter.voteItems
												.remove(adapter.getCount() - 1);
									}
									// Every remaining row becomes a result row with its tick
									// cleared, matching what a fresh fetch would show for an ended
									// vote.
									for (VoteItemInfo v : adapter.voteItems) {
										v.type = VIEW_TYPE_VOTED;
										v.checked = false;
									}
									adapter.notifyDataSetChanged();
									Methods.showToast(
											R.string.app_msg_setting_success,
											false);
								}
							});
						}
					}
				}
				// Runs on every response, including failures, so the progress bar shown in endVote
				// is always dismissed.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isInitProgressBar() && isProgressBarShow()) {
							dismissProgressBar();
						}
					}
				});
			}
		}, voteId, groupId, Variables.user_id, false);
	}

	@Override
	public void onRefresh() {
		getVoteInfo();
	}

	@Override
	public void onMore() {
	}

	/**
	 * Keeps its own copy of the rows, so changes to defaultItems show only after setData is called
	 * again.
	 */
	class VoteAdapter extends BaseAdapter {
		boolean addMoreShow;
		float maxChoiceCount;
		List<VoteItemInfo> voteItems = new ArrayList<VoteItemInfo>();
		{
			// Evaluated when the adapter is built. At that point voteItems is empty and mVoteInfo
			// is usually still null, so handleAddMoreItem recomputes the flag on each setData.
			addMoreShow = mVoteInfo != null && mVoteInfo.allowAddOps
					&& voteItems.size() < 11;
		}

		@Override
		public int getCount() {
			return voteItems.size();
		}

		@Override
		public Object getItem(int position) {
			return voteItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Copies the list, then raises maxChoiceCount to the largest voter list seen. It is never
		 * lowered, so it keeps the maximum across every setData call on this adapter.
		 */
		public void setData(List<VoteItemInfo> list) {
			voteItems.clear();
			voteItems.addAll(list);
			for (VoteItemInfo v : list) {
				maxChoiceCount = maxChoiceCount < v.voterList.size() ? v.voterList
						.size() : maxChoiceCount;
			}
			handleAddMoreItem();
		}

		public int getViewTypeCount() {
			return 3;
		}

		/**
		 * Returning the row's type lets the list recycle add-row views only for add rows and
		 * choice views only for choice rows.
		 */
		public int getItemViewType(int position) {
			return ((VoteItemInfo) getItem(position)).type;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final VoteItemInfo item = voteItems.get(position);
			LayoutInflater inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (item.type == VIEW_TYPE_ADD) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.vote_add_item, null);
				}
				final TextView hint = (TextView) convertView
						.findViewById(R.id.item_hint);
				hint.setTextColor(getResources().getColor(
						R.color.activity_content));
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (addMoreShow) {
							hint.setTextColor(getResources().getColor(
									R.color.group_info_group_name_color));
							// The count passed on is how many options may still be added.
							// voteItems.size() includes the add row, hence the +1: with 6 options
							// plus the add row, 10 - 7 + 1 gives 4.
							AddVoteItemFragment.show(mActivity, voteId,
									groupId, CHOICE_MAX_SIZE
											- voteItems.size() + 1);
						}
					}
				});
			} else {
				final ChoiceViewHolder choiceViewHolder;
				// Both open and result rows share one layout, and the holder stored in the view
				// tag saves repeated findViewById calls when a view is recycled.
				if (item.type == VIEW_TYPE_VIEW || item.type == VIEW_TYPE_VOTED) {
					if (convertView == null) {
						convertView = inflater.inflate(R.layout.vote_choice_item,
								null);
						choiceViewHolder = new ChoiceViewHolder();
						choiceViewHolder.checkBox = (CheckBox) convertView
								.findViewById(R.id.checkbox);
						choiceViewHolder.votedFlag = (ImageView) convertView
								.findViewById(R.id.flag_voted);
						choiceViewHolder.content = (TextView) convertView
								.findViewById(R.id.content);
						choiceViewHolder.count = (TextView) convertView
								.findViewById(R.id.count);
						choiceViewHolder.percent = (ProgressBar) convertView
								.findViewById(R.id.vote_percent);
						choiceViewHolder.users = (CollapsibleTextView) convertView
								.findViewById(R.id.vote_users);
						convertView.setTag(choiceViewHolder);
					} else {
						choiceViewHolder = (ChoiceViewHolder) convertView.getTag();
					}

					// Open rows show only the checkbox, with the text colour following the tick,
					// while result rows swap the checkbox for the voted flag.
					if (item.type == VIEW_TYPE_VIEW) {// 普通项是未投票或未结束状态下的情况
						choiceViewHolder.checkBox.setVisibility(View.VISIBLE);
						choiceViewHolder.votedFlag.setVisibility(View.GONE);
						choiceViewHolder.percent.setVisibility(View.GONE);
						choiceViewHolder.users.setVisibility(View.GONE);
						choiceViewHolder.checkBox.setChecked(item.checked);
						if (item.checked) {
							choiceViewHolder.content.setTextColor(getResources()
									.getColor(R.color.profile_topbar_bg));
						} else {
							choiceViewHolder.content.setTextColor(getResources()
									.getColor(
											R.color.group_info_group_name_color));
						}
					} else {// VIEW_TYPE_VOTED 已结束或已投项 此时为普通 未点击选中状态
						choiceViewHolder.checkBox.setVisibility(View.GONE);
						choiceViewHolder.votedFlag.setVisibility(View.VISIBLE);
					}
					choiceViewHolder.content.setText(item.content);
					// Counts below 1000 show as numbers and larger ones as a fixed string, while 0
					// clears the text so a recycled view does not keep an old count.
					if (item.voteCount != 0) {
						choiceViewHolder.count
								.setText(item.voteCount < 1000 ? item.voteCount
										+ ""
										: VoteDetailFragment.this
												.getResources()
												.getString(
														R.string.tip_vote_item_count_max));
					} else {
						choiceViewHolder.count.setText("");// 默认为无
					}

					StringBuilder users = new StringBuilder();
					int len = item.voterList.size();
					int truncateStart = 0;
					// Voter names are joined with "、". When i is 18, truncateStart records the
					// length just after the 19th name, before its separator.
					for (int i = 0; i < len; ++i) {
						users.append(item.voterList.get(i));
						if (i != len - 1) {
							if (i == 18) {
								truncateStart = users.length();
							}
							users.append("、");
						}
					}
					// Progress and voter names appear only when there are voters and the user has
					// voted or the vote is over.
					if (!TextUtils.isEmpty(users.toString())
							&& (mVoteInfo.isVoted || mVoteInfo.isOver)) {
						choiceViewHolder.percent.setVisibility(View.VISIBLE);
						choiceViewHolder.users.setVisibility(View.VISIBLE);
						// The bar is this row's voter count relative to the largest voter list.
						// For example, 3 voters against a maximum of 12 gives 25.
						choiceViewHolder.percent
								.setProgress((int) (item.voterList.size()
										/ maxChoiceCount * 100));
						choiceViewHolder.users
								.setMovementMethod(CustomLinkMovementMethod
										.getInstance());
						// With 25 voters or fewer the cut position is 0. Above that it is the
						// point after the first 19 names.
						int cutEnd = truncateStart;
						if (item.voterList.size() <= 25) {
							cutEnd = 0;
						}
						choiceViewHolder.users.setVoteText(users, item.itemId,
								R.drawable.icon_down_arrow_for_group_info,
								R.drawable.icon_up_arrow_for_group_info, cutEnd,
								item.voterList.size());
					} else {
						choiceViewHolder.percent.setVisibility(View.GONE);
						choiceViewHolder.users.setVisibility(View.GONE);
					}
					convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Once the user has voted or the vote is over, clicks only clear the
							// checkbox and change nothing else.
							if (mVoteInfo != null
									&& (mVoteInfo.isVoted || mVoteInfo.isOver)) {
								// 投过票的或者 已经结束的
								choiceViewHolder.checkBox.setChecked(false);
								return;
							}
							// 单选项
							if (mVoteInfo.maxVoteCount == 1) {
								// Single choice clears every tick and the selection, then sets
								// only this item, so clicking a ticked item leaves nothing
								// selected.
								boolean checked = !item.checked;
								selectedVoteItems.clear();
								for (VoteItemInfo it : voteItems) {
									it.checked = false;
								}
								if (checked) {
									selectedVoteItems.add(item);
								}
								item.checked = checked;
							} else if (mVoteInfo.maxVoteCount == -1) {// 多选无限
								// Unlimited multiple choice simply toggles this item in and out of
								// the selection.
								boolean checked = !item.checked;
								if (!checked) {
									selectedVoteItems.remove(item);
								} else {
									selectedVoteItems.add(item);
								}
								item.checked = checked;
							} else {// 多选最多为n项
								// For a limit n, the remaining quota is n minus the ticked rows.
								// With a limit of 3, two ticks leave 1 and the tick is allowed,
								// while three ticks leave 0 and a toast is shown instead.
								boolean checked = !item.checked;
								if (!checked) {
									selectedVoteItems.remove(item);
									item.checked = checked;
								} else {
									int maxCount = mVoteInfo.maxVoteCount;
									for (VoteItemInfo it : voteItems) {
										maxCount = maxCount + (it.checked ? -1 : 0);
									}
									if (maxCount <= 0) {
										Methods.showToast(
												mActivity
														.getString(
																R.string.vote_max_count_toast,
																mVoteInfo.maxVoteCount),
												false);
									} else {
										selectedVoteItems.add(item);
										item.checked = checked;
									}
								}
							}
							// The redraw is what applies the new ticks and text colours, because
							// the click handlers change only the data.
							notifyDataSetChanged();
						}
					});

				}
			}
			return convertView;
		}

		/**
		 * The flag is recomputed only while adding is allowed. More than CHOICE_MAX_SIZE rows
		 * turns it off, and otherwise it is on.
		 */
		private void handleAddMoreItem() {
			if (mVoteInfo != null && mVoteInfo.allowAddOps) {
				if (voteItems.size() > CHOICE_MAX_SIZE) {
					addMoreShow = false;
				} else {
					addMoreShow = true;
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Holds one choice row's child views, attached with setTag and read back with getTag when
	 * getView reuses a view.
	 */
	public class ChoiceViewHolder {
		CheckBox checkBox;
		ImageView votedFlag;
		TextView content;
		TextView count;
		ProgressBar percent;
		CollapsibleTextView users;
	}

}
