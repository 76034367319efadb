/*
 * Imports head images of matched friends into local contacts, one contact at a time, and shows
 * each imported head in a growing grid. Pressing import calls doMatching, which loads all local
 * contacts and sends them to ServiceProvider.getFriendHeadPhoto; on a good response the matched
 * list is stored and WrittingThread is started. The writer hands each contact to
 * ContactManager.importContactsByConfig, and the listener's callback, run on the UI thread, adds
 * the head to the adapter, advances the progress bar and detects the end. mState decides what the
 * import button and the back key do. The static FriendsLock.lock flag is set by the writer before
 * each import and cleared by the callback, so the next contact waits for the previous one's
 * result.
 */
package com.obvadex.renren.android.friends;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.view.GroupMembersGridView;
import com.obvadex.renren.android.contact.Contact;
import com.obvadex.renren.android.contact.ContactManager;
import com.obvadex.renren.android.contact.ContactManager.ImportingProgressListner;
import com.obvadex.renren.android.contact.ContactOperations.ContactAssistConfig;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.TextViewClickableSpan;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.ViewMapUtil;
import com.obvadex.renren.utils.ViewMapping;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键导入好友头像
 */
@ViewMapping(R.layout.import_friends_head_image)
public class ImportFriendsHeadImageFragment extends BaseFragment {

	/**
	 * These view fields are filled by ViewMapUtil.viewMapping in onCreateView and are null before
	 * it runs.
	 */
	@ViewMapping(R.id.import_friends_head_image_grid)
	private GroupMembersGridView mFriendsHeadGrid;
	@ViewMapping(R.id.import_friends_head_image_btn)
	private Button mImportBtn;
	@ViewMapping(R.id.import_friends_head_image_hint_2)
	private TextView mHintTextBottom;
	@ViewMapping(R.id.import_friends_head_image_hint_1)
	private TextView mHintTextTop;
	@ViewMapping(R.id.import_friends_head_image_scroll)
	private ScrollView mScrollView;
	@ViewMapping(R.id.import_friends_head_image_progressbar)
	private ProgressBar mImportProgressBar;
	@ViewMapping(R.id.import_friends_head_image_top)
	private RelativeLayout mTopLayout;
	@ViewMapping(R.id.import_friends_head_image_icon)
	private ImageView mIcon;
	@ViewMapping(R.id.override_local_checkbox_and_text)
	private LinearLayout mOverrideLocalFriendsHeadCheck;
	@ViewMapping(R.id.override_local_head_image_checkbox)
	private CheckBox mOverrideLocalHeadImageCheckBox;
	@ViewMapping(R.id.override_local_head_image_text)
	private TextView mOverrideText;
	private View backBtnView;
	private ImageView rightImg;
	/**
	 * Holds one of the STATE_ values: INIT, then MATCHING, then WRITING, then FINISH or
	 * NO_FRIENDS_MATCH. A failed match returns to INIT, and leaving with the back key sets
	 * CANCELD.
	 */
	private int mState = STATE_INIT;
	public static final int STATE_INIT = 0;
	public static final int STATE_MATCHING = 1;
	public static final int STATE_WRITING = 2;
	public static final int STATE_FINISH = 3;
	public static final int STATE_CANCELD = 4;
	public static final int STATE_NO_FRIENDS_MATCH = 5;

	/**
	 * Static, so the flag is shared by every instance of this fragment. The writer sets it before
	 * each import, the import callback clears it, and a confirmed cancel clears it so a later
	 * import is not left waiting.
	 */
	public static class FriendsLock {
		public static boolean lock = false;
	}

	private BaseActivity mActivity;
	private ContactManager mContactManager;
	/**
	 * Replaced by the parsed server response; the writer thread reads its size and items, and the
	 * callback uses its size in the hint text.
	 */
	private List<Contact> mContactsMatched = new ArrayList<Contact>();
	private int imageViewWidth; // 动态计算一个图片显示的宽度
	/**
	 * Counts every import callback, successful or not; counter minus failNum is the number of
	 * heads shown. counter is reset to 0 when the import finishes.
	 */
	private int counter = 0;
	private int failNum = 0;
	private FriendHeadImageGridAdapter mAdapter = new FriendHeadImageGridAdapter();
	/**
	 * Set on the UI thread whenever a head is shown and read by the writer thread to keep heads at
	 * least 300 ms apart.
	 */
	private long lastTime;
	private boolean mIsFromAddFriend;
	/**
	 * Created along with the fragment and started from the match response; set to null after a
	 * confirmed cancel.
	 */
	private WrittingThread mWrittingThread = new WrittingThread();

	String mNewsFeedContent = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mContactManager = ContactManager.getInstance(mActivity);
		// Reserves 38 dp and gives each head a quarter of the rest. Example: 1080 px wide at 3 px
		// per dp leaves 1080 - 114 = 966, so (int) 966 / 4 = 241 px.
		DisplayMetrics outMetrics = new DisplayMetrics();
		float space_width = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, getActivity().getResources()
						.getDisplayMetrics());

		mActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		float allSpace = (2 * 5 + 3 * 6 + 2 * 5) * space_width;
		float allWidth = outMetrics.widthPixels - allSpace;

		imageViewWidth = (int) allWidth / 4;
		// Without saved state this stays false, so the no-match screen then just closes.
		if (savedInstanceState != null)
			mIsFromAddFriend = savedInstanceState.getBoolean(
					"is_from_addFriend", false);
	}

	@Override
	protected View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v1 = null;
		v1 = ViewMapUtil.viewMapping(this, inflater, null);
		// The checkbox value is read once, when the writer thread starts, and copied into the
		// import config.
		mOverrideLocalHeadImageCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				mOverrideLocalHeadImageCheckBox.setChecked(isChecked);
			}
		});
		final SpannableStringBuilder builder = new SpannableStringBuilder(
				getResources().getString(R.string.import_friends_head_setting_hint));
		OnClickListener advanceSetting = new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.pushFragment(ImportFriendsHeadImageSettingFragment.class, null, null);
			}
		};
		// The clickable span covers characters 18 to 22 of the hint string (end exclusive) and
		// opens the settings screen, so these offsets must match that string's text.
		builder.setSpan(new TextViewClickableSpan(-15503685, advanceSetting), 18, 23,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mHintTextBottom.setText(builder, TextView.BufferType.SPANNABLE);
		mHintTextBottom.setMovementMethod(CustomLinkMovementMethod.getInstance());
		mImportBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled first so repeated taps do nothing. It is enabled again only on no
				// network, a failed match, no matches or a finished import; in MATCHING, WRITING
				// and CANCELD a tap does nothing and the button stays disabled.
				mImportBtn.setEnabled(false);
				switch (mState) {
				case STATE_INIT:
					if (!Methods.checkNet(mActivity, false)) {
						Methods.showToast(getResources()
								.getString(R.string.groupchat_iqerror_toast),
								true);
						mImportBtn.setEnabled(true);
					} else {
						//开始匹配通讯录
						//匹配之前先隐藏 "覆盖同名本地头像" 的选项
						mOverrideLocalFriendsHeadCheck.setVisibility(View.INVISIBLE);
						mImportProgressBar.setVisibility(View.VISIBLE);
						mIcon.setImageResource(R.drawable.import_friends_head_matching_icon);
						mHintTextTop.setText(R.string.import_friends_head_matching);
						mHintTextBottom.setVisibility(View.GONE);
						// rightImg is created in getRightView, so the title bar must be built
						// before this tap.
						rightImg.setVisibility(View.GONE);
						doMatching();
					}
					break;
				case STATE_FINISH:
					getActivity().popFragment();
					break;
				case STATE_NO_FRIENDS_MATCH:
					// Coming from the add-friend flow, the no-match result closes this screen and
					// opens AddFriendFragment in its place.
					if (mIsFromAddFriend) {
						getActivity().popFragment();
						getActivity().pushFragment(
								AddFriendFragment.class, null, null);
					} else
						getActivity().popFragment();
					break;
				
				}
			}
		});
		mFriendsHeadGrid.setAdapter(mAdapter);
		return v1;
	}

	@Override
	public View getLeftView(Context context, ViewGroup container) {
		// Created once, then reused on later title bar builds.
		if (backBtnView == null) {
			backBtnView = TitleBarUtils.getLeftBackView(context);
			backBtnView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					handleBackKey();
				}
			});
		}
		return backBtnView;
	}

	@Override
	public String onSetTitleString() {
		return getResources().getString(R.string.import_friends_head_title);
	}

	@Override
	public View getRightView(Context context, ViewGroup container) {
		if (rightImg == null) {
			rightImg = TitleBarUtils.getRightImageView(context, R.drawable.profile_details_2015_setting_icon);
			rightImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.pushFragment(ImportFriendsHeadImageSettingFragment.class, null, null);
					
				}
			});
		}
		return rightImg;
	}
	
	/**
	 * During WRITING the user must confirm; confirming stops the writer, clears the shared lock
	 * and closes the screen. In every other state it marks the screen canceled and closes at once.
	 * Always returns true.
	 */
	private boolean handleBackKey() {
		if (mState == STATE_WRITING)
			new RenrenConceptDialog.Builder(mActivity).setTitle(
					getResources().getString(
							R.string.import_friends_head_back_key_confirm))
					.setPositiveButton(R.string.publisher_back_dialog_ok_btn,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									mWrittingThread.stopRun();
									mWrittingThread = null;
									mState = STATE_CANCELD;
									FriendsLock.lock = false;
									mActivity.popFragment();
								}
							})
					.setNegativeButton(
							R.string.publisher_back_dialog_cancel_btn,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).create().show();
		else {
			mState = STATE_CANCELD;
			mActivity.popFragment();
		}
		return true;
	}
	
	@Override
	public boolean controlSelfBackKey() {
		handleBackKey();
		return true;
	}
	private void doMatching() {
			// The progress bar shows 70 while the match request runs.
			mState = STATE_MATCHING;
			Contact[] contacts = mContactManager.loadAllContacts();
			mImportProgressBar.setProgress(70);
			ServiceProvider.getFriendHeadPhoto(contacts, new INetResponse() {

				@Override
				public void response(INetRequest req, JsonValue response) {
					JsonObject json = (JsonObject) response;
					if (Methods.noError(req, json, false)) {
						mContactsMatched = Contact
								.parseContactsForContactAssist(json);
						// A back press during matching sets CANCELD, so a late response stores the
						// list but starts no writing.
						if (mState == STATE_MATCHING) {
							// WRITING is set before the empty check, and the empty branch then
							// switches to NO_FRIENDS_MATCH on the UI thread.
							mState = STATE_WRITING;
							if(mContactsMatched.size() == 0){
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mHintTextTop
										.setText(R.string.import_friends_head_no_match);
										mImportProgressBar
										.setVisibility(View.INVISIBLE);
										mImportBtn
										.setText(R.string.import_friends_head_finish);
										mImportBtn.setEnabled(true);
										mIcon.setImageResource(R.drawable.import_friends_head_fail);
										mState = STATE_NO_FRIENDS_MATCH;
									}
								});
								return;
							}
							// Resets progress and shows the hint for the first of
							// mContactsMatched.size() contacts before the writer thread starts.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mImportProgressBar.setProgress(0);
									mHintTextTop.setText(String
											.format(getResources()
													.getString(
															R.string.import_friends_head_importing),
													mContactsMatched.size(), 1));
								}
							});
							mWrittingThread.start();
						}
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Methods.showToast(getResources().getString(
										R.string.groupchat_iqerror_toast), true);
								mImportBtn.setEnabled(true);
								mImportBtn.setText(R.string.import_friends_head_import_again);
								mImportProgressBar
										.setVisibility(View.INVISIBLE);
								mHintTextTop.setText(R.string.import_friends_head_match_fail);
								mIcon.setImageResource(R.drawable.import_friends_head_fail);
							}
						});
						// Back to INIT so the next button tap runs the match again.
						mState = STATE_INIT;
					}
				}
			});
		}

	/**
	 * Walks the matched contacts in order. For each it waits until the lock is free and 300 ms
	 * have passed since the last head, then sets the lock and starts that contact's import.
	 * stopRun ends the loop at its next check of running.
	 */
	class WrittingThread extends Thread {
		volatile boolean running = true;
		public void stopRun() {
			running = false;
		}
		@Override
		public void run() {
			int size = mContactsMatched.size();
			ContactAssistConfig config = ContactAssistConfig.getInstance(mActivity);
			// Copied once into the shared config before any contact is imported.
			config.mShouldOverrideLocalHead = mOverrideLocalHeadImageCheckBox.isChecked();
			ImportingProgressListner listener = new ImportingProgressListner() {
				@Override
				public void onFinishImportingItem(final String name,
						final String photo) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Counts each finished contact; a callback with a null name or photo
							// counts as a failure.
							counter++;
							if (photo != null && name != null) {
								// The first successful head shows the grid and hides the icon;
								// later heads only refresh lastTime.
								if (counter - failNum == 1) {
									mScrollView.setVisibility(View.VISIBLE);
									mFriendsHeadGrid.setVisibility(View.VISIBLE);
									mIcon.setVisibility(View.GONE);
									lastTime = System.currentTimeMillis();
								} else {
									// Records when this head was shown; the writer thread waits
									// until 300 ms have passed before starting the next contact.
									lastTime = System.currentTimeMillis();
								}
								FriendsHeadAndName one = new FriendsHeadAndName();
								one.name = name;
								one.headUrl = photo;
								mAdapter.addData(one);
								mAdapter.notifyDataSetChanged();
								mScrollView.post(new Runnable() {
									@Override
									public void run() {
										mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
									}
								});
								// Example: size 8 with 3 heads shown gives 3 * 100 / 8 = 37; the
								// hint then names head number 4.
								mImportProgressBar
										.setProgress((counter - failNum)
												* 100 / size);
								mHintTextTop.setText(String.format(getResources()
												.getString(
														R.string.import_friends_head_importing),
												mContactsMatched.size(), counter
														- failNum + 1));
							} else {
								failNum++;
							}
							// Finishes when the callback count equals the matched total. Example:
							// 5 contacts with 1 failure shows a success count of 4. The flag for
							// the first head import is cleared here.
							if (counter == size) {
								mState = STATE_FINISH;
								mHintTextTop
										.setText(String
												.format(getResources()
														.getString(
																R.string.import_friends_head_import_success),
														counter - failNum));
								mImportProgressBar.setVisibility(View.GONE);
								mOverrideText.setText("");
								mOverrideLocalFriendsHeadCheck.setVisibility(View.INVISIBLE);
								if(SettingManager.getInstance().isFirstImportFriendsHead()){
									SettingManager.getInstance().setFirstImportFriendsHead(false);
								}
								mImportBtn.setText(R.string.import_friends_head_finish);
								mImportBtn.setBackgroundResource(R.drawable.common_btn_red_selector);
								mImportBtn.setEnabled(true);
								counter = 0;
							}
							// Cleared after each callback, success or failure, which lets the
							// writer move to the next contact.
							FriendsLock.lock = false;
						}
					});
				}
			};
			for (int i = 0; i < size; i++) {
				if(!running)
					return;
				// Polls the lock every 500 ms, checking running each time so a cancel ends the
				// wait.
				while (FriendsLock.lock) {
					if(!running)
						return;
					try {
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Spaces heads at least 300 ms apart by sleeping this writer thread. Example:
				// 120 ms since the last head gives a 180 ms pause.
				long diff = 300 - (System.currentTimeMillis() - lastTime);
				if (diff > 0)
					try {
						sleep(diff);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				if(!running)
					return;
				// Set just before the import so the next loop pass waits for this contact's
				// callback.
				FriendsLock.lock = true;
				mContactManager.importContactsByConfig(mContactsMatched.get(i), listener, config);
			}
		}
	}

	/**
	 * Holds the shown heads in arrival order; the import callback appends to it and then calls
	 * notifyDataSetChanged.
	 */
	private class FriendHeadImageGridAdapter extends BaseAdapter {

		private List<FriendsHeadAndName> dataList;

		public FriendHeadImageGridAdapter() {
			dataList = new ArrayList<FriendsHeadAndName>();
		}

		@Override
		public int getCount() {
			return dataList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			FriendsHeadAndName headAndName = dataList.get(position);
			// viewMapForConvert reuses convertView when given and returns the holder with the row
			// view to return.
			Pair<ViewHolder, View> holderPair = ViewMapUtil.viewMapForConvert(
					ViewHolder.class, convertView);
			ViewHolder holder = holderPair.first;
			setItemView(holder, headAndName);
			return holderPair.second;
		}

		private void setItemView(ViewHolder holder, FriendsHeadAndName headAndName) {
			holder.userName.setText(headAndName.name);
			LoadOptions options = new LoadOptions();
			options.stubImage = R.drawable.common_default_head;
			options.imageOnFail = R.drawable.common_default_head;
			// Each head loads as an imageViewWidth square, with the default head shown while
			// loading and on failure.
			options.setSize(imageViewWidth, imageViewWidth);
			holder.headImage.loadImage(headAndName.headUrl, options, null);
		}

		public void addData(FriendsHeadAndName one) {
			dataList.add(one);
		}
	}

	/**
	 * Row holder whose fields are bound from the item layout by ViewMapUtil.viewMapForConvert.
	 */
	@ViewMapping(R.layout.import_friends_head_image_item)
	public static class ViewHolder {
		@ViewMapping(R.id.import_friends_head_image_item_head)
		AutoAttachRecyclingImageView headImage;
		@ViewMapping(R.id.import_friends_head_image_item_name)
		TextView userName;
	}

	/**
	 * One grid entry: a contact name and the head image URL from the import callback.
	 */
	public class FriendsHeadAndName {
		public String headUrl = null;
		public String name = null;
	}
}
