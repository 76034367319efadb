/*
 * Shows a public account's profile page and handles following, unfollowing, notification and
 * sharing for it. onViewCreated loads the account through DataAdapter. For accounts whose
 * serviceType is not 3 it then asks the server whether the user follows the account and reads the
 * local notification flag. Both results redraw the views through updateUiByData and
 * showOrHideViews. Callbacks from background threads go through the overridden runOnUiThread,
 * which queues work until onEnterAnimationEnd flushes it. A receiver registered in onCreate and
 * unregistered in onDestroy confirms a recommendation, then saves and sends a business-card
 * message to a friend, a newly created room, a group or a session.
 */
package com.obvadex.renren.android.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.utils.GroupCardSendImpl;
import com.obvadex.renren.android.contentprovider.DataAdapter;
import com.obvadex.renren.android.img.ImageLoaderManager;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.log.RenrenLog;
import com.obvadex.renren.android.network.talk.ResponsableNodeMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.CreateRoom;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.PublicAccount;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.network.talk.xmpp.node.BusinessCard;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.publisher.InputPublisherFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.SlipButton;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.NetworkHandleFramework;
import com.obvadex.renren.utils.ClickMapping;
import com.obvadex.renren.utils.OnClick;
import com.obvadex.renren.utils.ViewMapUtil;
import com.obvadex.renren.utils.ViewMapping;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

/**
 * The layout named here is inflated by ViewMapUtil.viewMapping in getContentView, which also fills
 * the fields below that carry view ids, so those fields are null before that call.
 */
@ViewMapping(R.layout.public_service_profile)
public class PublicServiceSettingFragment extends MiniPublishFragment {

	private View backBtnView;
	/**
	 * Request code passed to ChatBackgroundFragment.show and matched again in onActivityResult.
	 */
	public static final int SELECT_CHAT_BACKGROUND_REQUEST = 1001;
	private static final String TAG = "dev.user:"+PublicServiceSettingFragment.class.getSimpleName();
	/**
	 * The only action in the filter registered in onCreate; recommendPublicAccountReceiver handles
	 * it.
	 */
	public static final String RECOMMEND_TO_FIRENDS_ACTION = "com.obvadex.renren.android.chat.PublicAccountFocusFragment.recommend_to_friend_action";
	/**
	 * Shared by all instances; the CreateRoom callbacks post to it to run the room result or error
	 * handling.
	 */
	private static Handler mHandler = new Handler();
	/**
	 * Read from the "from_chat" argument; when true, opening a chat from here first broadcasts the
	 * finish action to the chat screen already open.
	 */
	private boolean mStartFromChat = false;
	private String mAccountId;
	private String mAccountHeadUrl;
	private String mAccountIntro;
	private String mAccountName;
	private String mReceiverType;
	/**
	 * Set true after a successful unfollow and false after a successful follow; when true, the
	 * back button also broadcasts the finish action for the chat content page.
	 */
	private boolean quitFans = false;
	/**
	 * Runnables waiting for the enter animation to end; only touched inside the synchronized
	 * runOnUiThread.
	 */
	private ArrayList<Runnable> mRunList = new ArrayList<Runnable>();
	private boolean mEnterAnimationRunning = true;
	private static final int ERROR_CODE_IS_ACCEPT_MESSAGE_NOT_FUN = 21701;
	/**
	 * Prefix put before the account name to build the share title in sendAccountLinkToFeed.
	 */
	private final static String SHAREACCOUNT = "分享一个公众号：";
	@ViewMapping(R.id.public_account_cancel_focus)
	private Button mFocusCancelButton;
	@ViewMapping(R.id.public_account_focus_btn)
	private Button mFocusButton;
	@ViewMapping(R.id.public_account_focus_backgound)
	private View mBackgroundView;
	private BaseActivity mActivity;
	private Session mSession;
	@ViewMapping(R.id.public_account_receive_message)
	private SlipButton mMessageSlip;
	@ViewMapping(R.id.name_text)
	TextView mNameTxt;
	@ViewMapping(R.id.head_image)
	RoundedImageView mHeadImg;
	@ViewMapping(R.id.tv_public_share_to_feed)
	private TextView mShareToFeed;
	@ViewMapping(R.id.tv_public_share_to_feed_layout)
	private LinearLayout mShareToFeedLayout;

	@ViewMapping(R.id.tv_public_account_profile)
	private TextView mProfileText;
	@ViewMapping(R.id.tv_public_account_profile_layout)
	private LinearLayout mProfileLayout;


	@ViewMapping(R.id.description_text)
	TextView mDescriptionTxt;
	@ViewMapping(R.id.public_message_accept_layout)
	private LinearLayout mAcceptOuterLayout;
	@ViewMapping(R.id.text_sending_queue)
	private TextView mQueryMessage;
	@ViewMapping(R.id.text_sending_queue_layout)
	private LinearLayout mQueryMessageLayout;
	@ViewMapping(R.id.public_message_accept)
	private LinearLayout mAcceptLayout;

	@ViewMapping(R.id.public_recommend_to)
	private TextView mRecommendTextView;
	@ViewMapping(R.id.public_recommend_to_layout)
	private LinearLayout mRecommendTextViewLayout;
	@ViewMapping(R.id.start_chat_btn)
	private TextView mLlyt_start_chat;
	@ViewMapping(R.id.container_not_official)
	private LinearLayout mLlyt_container_not_official;
	/**
	 * Null until the account load succeeds; updateUiByData returns early while it is null.
	 */
	private PublicAccount mAccount;
	private ServiceProvider.CommunicationProgress mProgress_gettingAccountInfo;
	private DataAdapter.Process mProcess_gettingAccount;
	private ServiceProvider.CommunicationProgress mProgress_GettingIsFun;
	/**
	 * Contact list, room and session below are filled by the recommendation receiver, depending on
	 * its receiver_type extra.
	 */
	private ArrayList<Contact> mContactList;
	private Room mRoom;
	/**
	 * Packs the id and flag under the keys that getExtras reads, then opens this fragment in a
	 * TerminalIAcitvity.
	 */
	public static void show(Context context, String accountId, boolean isFromChat) {
		Bundle args = new Bundle();
		args.putString("account_id", accountId);
		args.putBoolean("from_chat", isFromChat);
		TerminalIAcitvity.show(context, PublicServiceSettingFragment.class, args);
	}

	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		ImageLoaderManager.get(3, mActivity);
		// Must run before the slip listener is set, because it is what assigns mMessageSlip and
		// the other mapped views.
		final ViewGroup root = (ViewGroup) ViewMapUtil.viewMapping(this, inflater, null);
		ClickMapping.map(root, this);
		// Each toggle of the switch is written to the local contact through setChatStatus.
		mMessageSlip.SetOnChangedListener(new SlipButton.OnChangedListener() {

			public void onChanged(View view, boolean checkState) {
				setChatStatus(checkState);
			}
		});

		// mAccountId must be set here, because tryGettingData passes it to DataAdapter when the
		// view is created.
		getExtras(args);
		initProgressBar(root, false);

		return root;
	}

	/**
	 * Clears the flag first, so that calling runOnUiThread with null flushes every queued runnable
	 * instead of queueing again.
	 */
	public void onEnterAnimationEnd(Animation animation) {
		mEnterAnimationRunning = false;
		runOnUiThread(null);
	}

	/**
	 * While the enter animation runs, work is only queued. Once it has ended, the new runnable is
	 * appended and the whole list is posted in arrival order, then cleared. For example, two
	 * network callbacks during the animation leave two entries, and onEnterAnimationEnd posts both
	 * in that order. The method is synchronized so the flag and list stay consistent across
	 * calling threads.
	 */
	public synchronized void runOnUiThread(Runnable r) {

		if(!mEnterAnimationRunning) {
			if(r != null) {
				mRunList.add(r);
			}
			for(Runnable run : mRunList) {
				super.runOnUiThread(run);
			}
			mRunList.clear();
		} else {
			if(r != null) {
				mRunList.add(r);
			}
		}

	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		// 获取公众账号的基本信息
		tryGettingData();
		// The progress bar stays up until one of the account callbacks, or doGetIsFun's
		// handleFinally, dismisses it.
		showProgressBar();
	}

	@Override
	public View getLeftView(Context context, ViewGroup inflater) {
		// Built once and reused, so the listener is attached only a single time.
		if (backBtnView == null) {
			backBtnView = TitleBarUtils.getLeftBackView(context);
			backBtnView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (quitFans) {
						getActivity().sendBroadcast(
								new Intent("chatcontentfragment_finish_self_action"));
					}
					getActivity().popFragment();
				}
			});
		}
		return backBtnView;
	}

	/**
	 * show never puts "url", so mAccountHeadUrl stays null unless a caller adds it or the account
	 * load fills it.
	 */
	private void getExtras(Bundle args) {

		mAccountId = args.getString("account_id");
		mStartFromChat = args.getBoolean("from_chat"); // 判断公众账号详情页面是否来自聊天界面
		mAccountHeadUrl = args.getString("url");
	}

	@Override
	public void onResume() {
		super.onResume();

		// An existing holder is only marked not shown. A new one is created for this account only
		// when none exists and the account has loaded; parseLong throws if accountId is not
		// numeric.
		if(Variables.chatStateHolder!=null){
			Variables.chatStateHolder.isShow=false;
		}else{
			if(mAccount!=null){
				long sourceId = Long.parseLong(mAccount.accountId);
				Variables.chatStateHolder=new ChatContentFragment.ChatStateHolder(sourceId, MessageSource.SINGLE,false);
			}
		}
	}

	private void tryGettingData() {
		// Any earlier load is cancelled, so only the latest request's callbacks reach
		// mResponse_gettingAccount.
		if (mProcess_gettingAccount != null) {
			mProcess_gettingAccount.cancel();
		}
		mProcess_gettingAccount = DataAdapter.getPublicAccount(mAccountId, mResponse_gettingAccount, null, null);
	}

	/**
	 * Receives the public account from DataAdapter and decides whether the follow state must also
	 * be fetched before the views are drawn.
	 */
	private DataAdapter.IDataAdapterResponse<PublicAccount> mResponse_gettingAccount = new DataAdapter.IDataAdapterResponse<PublicAccount>() {

		@Override
		public void handleSuccess(PublicAccount account) {
			mAccount = account;
			mAccountHeadUrl = account.headUrl;
			mAccountIntro = account.desc;
			mAccountName = account.accountName;
			RenrenLog.v(TAG,account.toString());
			// For serviceType 3 the follow state is not needed, since showOrHideViews then shows
			// only the start-chat button; other types wait for doGetIsFun to redraw.
			if (account.serviceType != 3) {
				doGetIsFun(mAccountId);
				getIsAcceptMessage(mAccountId);
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateUiByData();
						dismissProgressBar();
					}
				});
			}
		}

		@Override
		public void handleError(int errorCode, String errorReason) {
			Methods.showToast(R.string.public_account_fail_to_get_account_info, true);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissProgressBar();
				}
			});
		}

		@Override
		public void handleFinally() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checked because the bar may not be set up yet, or may already have been
					// dismissed by another callback.
					if(isInitProgressBar() && isProgressBarShow()) {
						dismissProgressBar();
					}
				}
			});
		}
	};

	@Override
	public String onSetTitleString() {
		return getResources().getString(R.string.public_account_title);
	}

	@OnClick(R.id.start_chat_btn)
	private void startChat() {
		// Closes the existing chat page first, so only the newly opened chat remains.
		if (mStartFromChat) {
			getActivity().sendBroadcast(
					new Intent("chatcontentfragment_finish_self_action"));
		}
		if (mAccount != null) {
			PublicAccountChatFragment.show(mActivity,Long.parseLong(mAccountId),
					mAccount.accountName, MessageSource.SINGLE,ChatAction.NORMAL_MESSAGE);
			// This page is popped 800 ms after the chat opens; the null check covers the fragment
			// having been detached by then.
			RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(getActivity()!=null){
						getActivity().popFragment();
					}
				}
			}, 800);
			
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		IntentFilter filter = new IntentFilter(RECOMMEND_TO_FIRENDS_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(recommendPublicAccountReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(recommendPublicAccountReceiver, filter);
		}
	}

	private void updateUiByData() {
		if(mAccount == null) {
			return;
		}
		showOrHideViews(mAccount.isFriend);
		// serviceType 2 uses subscribe wording on both buttons and shows the chat background
		// entry.
		if (mAccount.serviceType == 2) {
			mFocusButton.setText(R.string.public_account_focus_subscribe);
			mFocusCancelButton.setText(R.string.public_account_focus_cancel_subscribe);
			mProfileLayout.setVisibility(View.VISIBLE);
		}
		mNameTxt.setText(mAccountName);
		mDescriptionTxt.setText(mAccountIntro);
		LoadOptions loadOptions = new LoadOptions();
		// The default head is shown while the image loads and also when loading fails.
		loadOptions.stubImage = R.drawable.common_default_head;
		loadOptions.imageOnFail = R.drawable.common_default_head;
		mHeadImg.loadImage(mAccountHeadUrl, loadOptions, null);
	}

	@OnClick(R.id.tv_public_share_to_feed)
	private void shareToFeed() {
		Handler handler = new Handler(RenrenApplication.getContext().getMainLooper()) {
			public void handleMessage(Message msg) {
				InputPublisherFragment.dismissDialog();
				String imageurl = (String) msg.obj;
				sendAccountLinkToFeed(imageurl);
				InputPublisherFragment.finishActivity();
			}
		};
		InputPublisherActivity.showShareGroupPublisher(getActivity(), handler);

	}

	@OnClick(R.id.tv_public_account_profile)
	private void selectChatBackground(){
		ChatBackgroundFragment.show(mActivity, Long.parseLong(mAccountId),SELECT_CHAT_BACKGROUND_REQUEST);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==SELECT_CHAT_BACKGROUND_REQUEST){
			if(resultCode==Activity.RESULT_OK){
				if(mStartFromChat){
					mActivity.finish();
				}else{
					getActivity().sendBroadcast(
							new Intent("chatcontentfragment_finish_self_action"));
					jumpToChat();
				}
			}
		}
	}
	
	/**
	 * Runs only when Methods.checkNet passes, and cancels any earlier check first. The reply is
	 * read as "result" == 1 for success and "successed" == 1 for following; for example
	 * {"result":1,"successed":0} sets isFriend false, so the follow button shows. The flag is
	 * saved to the account record after the redraw is queued.
	 */
	private void doGetIsFun(String accountId) {
		if (Methods.checkNet(mActivity, true)) {
			if (mProgress_GettingIsFun != null) {
				mProgress_GettingIsFun.cancel();
			}
			showProgressBar();
			mProgress_GettingIsFun = ServiceProvider.publicAccount_getIsFocused(accountId, new INetResponse() {

				@Override
				public void response(INetRequest req, JsonValue response) {
					NetworkHandleFramework.handleNetworkResponse(req, response, new NetworkHandleFramework.INetworkHandler() {

						@Override
						public void handleSuccess(JsonObject jsonBody) {
							long resultCode = jsonBody.getNum("result");
							long isFun = jsonBody.getNum("successed");
							if (resultCode == 1) {
								mAccount.isFriend = (isFun == 1);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										updateUiByData();
									}
								});
								mAccount.save();
							} else {
								Methods.showToast(getResources().getString(R.string.groupchat_iqerror_toast), true);
							}
						}

						@Override
						public void handleNetworkError(int errorCode, String errorReason) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateUiByData();
								}
							});
						}

						@Override
						public void handleFinally() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissProgressBar();
								}
							});
						}
					});
				}
			});
		}
	}

	@Override
	public void showProgressBar() {
		super.showProgressBar();
		mBackgroundView.setVisibility((View.INVISIBLE));
	}

	@Override
	public void dismissProgressBar() {
		super.dismissProgressBar();
		mBackgroundView.setVisibility((View.VISIBLE));
	}

	/**
	 * True only when an active network exists and reports itself available; the follow and
	 * unfollow clicks check this.
	 */
	private boolean checkNet() {
		ConnectivityManager cManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cManager.getActiveNetworkInfo();
		return (network != null && network.isAvailable());
	}

	/**
	 * The button is disabled until handleFinally enables it again, so repeated taps do not send
	 * duplicate follow requests. On "result" and "successed" both equal to 1, focusHandler
	 * switches to the followed layout. The account is then saved as followed, the notification
	 * switch is reloaded and notifications are turned on. Any other reply only shows the failure
	 * toast.
	 */
	private void becomePageFun() {

		StatisticsManager.insertSquareRelatedLog("8");
		mFocusButton.setEnabled(false);
		INetResponse response = new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue response) {
				NetworkHandleFramework.handleNetworkResponse(req, response, new NetworkHandleFramework.INetworkHandler() {

					@Override
					public void handleSuccess(JsonObject jsonBody) {
						long resultCode = jsonBody.getNum("result");
						long data = jsonBody.getNum("successed");
						if (1 == resultCode) {
							if (1 == data) { // 成功关注公众账号
								Message msg = focusHandler.obtainMessage();
								msg.arg1 = 1;
								focusHandler.sendMessage(msg);
								PublicAccount.saveAfterFocus(mAccountId, true);
								getIsAcceptMessage(mAccountId);
								showFocusStatus(getResources().getString(R.string.profile_add_focuse_account_success), getResources()
										.getString(R.string.public_account_subscribe_success));
								setNotification(mAccountId, true);
								quitFans = false;
							} else {
								showFocusStatus(getResources().getString(R.string.profile_quite_account_fail), getResources()
										.getString(R.string.public_account_subscribe_fail));
							}
						} else {
							showFocusStatus(getResources().getString(R.string.profile_quite_account_fail), getResources()
									.getString(R.string.public_account_subscribe_fail));
						}
					}


					@Override
					public void handleFinally() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mFocusButton.setEnabled(true);
							}
						});
					}

					@Override
					public void handleNetworkError(int errorCode, String errorReason) {
					}
				});
			}
		};
		// The reply comes back on the INetResponse above.
		ServiceProvider.m_makeAccountFan(Long.valueOf(mAccountId), response, false, 10103);
	}

	/**
	 * 设置是否接收消息提醒
	 *
	 * @param isSose
	 */
	protected void setChatStatus(boolean isSose) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				setNotification(mAccountId, isSose);
				mMessageSlip.setStatus(isSose);
			}
		});
	}

	@OnClick(R.id.public_account_focus_btn)
	private void clickFocusButton() {
		// The server is only called when checkNet sees a network; otherwise a toast is shown.
		if (checkNet()) {
			becomePageFun();
		} else {
			Methods.showToast(R.string.profile_add_account_net_status, false);
		}
	}

	@OnClick(R.id.public_account_cancel_focus)
	private void clickCancelFocueButton() {
		if (checkNet()) {
			deleteAccountFun();
		} else {
			Methods.showToast(R.string.profile_add_account_net_status, false);
		}
	}

	@OnClick(R.id.text_sending_queue)
	private void jumpToChat() {
		if (mStartFromChat) {
			getActivity().sendBroadcast(new Intent("chatcontentfragment_finish_self_action"));
		}
		PublicAccountChatFragment.show_enterFromAccountInfo(getActivity(), Long.valueOf(mAccount.accountId), mAccount.accountName, MessageSource.SINGLE,ChatAction.NORMAL_MESSAGE);
	}

	@OnClick(R.id.public_recommend_to)
	private void recommentToFriends() {
		// Opens the recent-session picker with the card fields, under the same keys the
		// recommendation receiver reads back.
		Bundle bundle = new Bundle();
		bundle.putInt("action_type", 8);
		bundle.putString("account_head_url", mAccountHeadUrl);
		bundle.putString("account_name", mAccountName);
		bundle.putLong("account_uid", Long.valueOf(mAccountId));
		bundle.putString("account_intro", mAccountIntro);
		TerminalIAcitvity.show(VarComponent.getRootActivity(), RecentSessionContentFragment.class,
				bundle, null);
	}


	/**
	 * Mirrors becomePageFun for unfollowing. The cancel button stays disabled until handleFinally.
	 * Success flips the layout through focusCancelHandler, saves the account as not followed, and
	 * sets quitFans so that leaving also closes the chat page.
	 */
	protected void deleteAccountFun() {

		StatisticsManager.insertSquareRelatedLog("8");
		mFocusCancelButton.setEnabled(false);
		INetResponse response = new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue response) {
				NetworkHandleFramework.handleNetworkResponse(req, response, new NetworkHandleFramework.INetworkHandler() {

					@Override
					public void handleSuccess(JsonObject jsonBody) {
						long resultCode = jsonBody.getNum("result");
						long data = jsonBody.getNum("successed");
						if (1 == resultCode) {
							if (1 == data) { // 成功取消关注公众账号
								Message msg = focusCancelHandler.obtainMessage();
								msg.arg1 = 1;
								focusCancelHandler.sendMessage(msg);
								PublicAccount.saveAfterFocus(mAccountId, false);
								Methods.showToast(R.string.profile_delete_focuse_account_success, false);
								showFocusStatus(getResources().getString(R.string.profile_delete_focuse_account_success),
										getResources().getString(R.string.public_account_focus_cancel_subscribe_success));
								quitFans = true;
							} else {
								showFocusStatus(getResources().getString(R.string.profile_quite_account_fail), getResources()
										.getString(R.string.public_account_focus_cancel_subscribe_fail));
							}
						} else {
							showFocusStatus(getResources().getString(R.string.profile_quite_account_fail), getResources()
									.getString(R.string.public_account_focus_cancel_subscribe_fail));
						}
					}


					@Override
					public void handleFinally() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mFocusCancelButton.setEnabled(true);
							}
						});
					}

					@Override
					public void handleNetworkError(int errorCode, String errorReason) {
					}
				});
			}
		};
		ServiceProvider.m_accountQuitFans(Long.valueOf(mAccountId), response, false);
	}


	/**
	 * 根据用户是否订阅以及订阅者类型显示相应界面
	 * @param isFriend
	 */
	private void showOrHideViews(boolean isFriend){
		switch(mAccount.serviceType){
		case 2:
			mProfileLayout.setVisibility(View.VISIBLE);
			break;
		case 3:
			mLlyt_start_chat.setVisibility(View.VISIBLE);
			mLlyt_container_not_official.setVisibility(View.GONE);
			return;
		}
		mLlyt_start_chat.setVisibility(View.GONE);
		mLlyt_container_not_official.setVisibility(View.VISIBLE);
		if(isFriend){
			mQueryMessageLayout.setVisibility(View.VISIBLE);
			mFocusButton.setVisibility(View.GONE);
			mFocusCancelButton.setVisibility(View.VISIBLE);
			mAcceptOuterLayout.setVisibility(View.VISIBLE);
			mRecommendTextViewLayout.setVisibility(View.VISIBLE);
			mShareToFeedLayout.setVisibility(View.VISIBLE);
		}
		else{
			mQueryMessageLayout.setVisibility(View.GONE);
			mFocusButton.setVisibility(View.VISIBLE);
			mFocusCancelButton.setVisibility(View.GONE);
			mAcceptOuterLayout.setVisibility(View.GONE);
			mRecommendTextViewLayout.setVisibility(View.GONE);
			mShareToFeedLayout.setVisibility(View.GONE);
		}
	}
	@Override
	public void clear() {
		super.clear();
		if (mProgress_GettingIsFun != null) {
			mProgress_GettingIsFun.cancel();
		}
		if (mProgress_gettingAccountInfo != null) {
			mProgress_gettingAccountInfo.cancel();
		}
		if (mProcess_gettingAccount != null) {
			mProcess_gettingAccount.cancel();
		}
	}

	@Override
	public void onDestroy() {
		if (mActivity != null) {
			mActivity.unregisterReceiver(recommendPublicAccountReceiver);
		}
	}

	/**
	 * Overwrites this page's account fields with the intent's values, and a missing account_uid
	 * becomes "0". receiver_type must be present. "friend" keeps the contact list, "lbsGroup" or
	 * "chatGroup" the room, and "session" the session. A confirm dialog then does the sending.
	 */
	private BroadcastReceiver recommendPublicAccountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mReceiverType = intent.getStringExtra("receiver_type");
			mAccountId = String.valueOf(intent.getLongExtra("account_uid", 0));
			mAccountName = intent.getStringExtra("account_name");
			mAccountIntro = intent.getStringExtra("account_intro");
			mAccountHeadUrl = intent.getStringExtra("account_head_url");
			if (mReceiverType.equals("friend")) {
				mContactList = (ArrayList<Contact>) intent.getSerializableExtra("contact");
			}
			if (mReceiverType.equals("lbsGroup")||mReceiverType.equals("chatGroup")) {
				mRoom = (Room) intent.getSerializableExtra("room");
			}
			if (mReceiverType.equals("session")) {
				mSession = (Session) intent.getSerializableExtra("session");
			}
			RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mActivity);
			builder.setMessage(R.string.public_account_confirm_recommend);
			builder.setPositiveButton(R.string.chatcontact_forward_message_dialog_ok, new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Nothing is sent without a good network; a toast reports it instead.
					if (!Utils.isNetworkWell()) {
						Methods.showToastByNetworkError();
						return;
					}
					// One contact gets the card directly, more than one get a new room first, and
					// an empty list sends nothing.
					if (mReceiverType.equals("friend") && mContactList != null) {
						if (mContactList.size() == 1) {
							sendPublicAccountCard2Friend(mContactList.get(0), mAccountId, mAccountHeadUrl, mAccountIntro, mAccountName);
						} else if (mContactList.size() > 1) {
							sendPublicAccountCard2CreatedRoom();
						}
					} 
					if (mReceiverType.equals("lbsGroup")||mReceiverType.equals("chatGroup")) {
						sendPublicAccountCard2Group(mAccountId, mAccountName, mAccountHeadUrl, mAccountIntro,mRoom);
					} if(mReceiverType.equals("session")) {
						sendPublicAccountCard2Session(mAccountId, mAccountName, mAccountHeadUrl, mAccountIntro,mSession);
					}
				}
			});
			builder.setNegativeButton(R.string.chatcontact_forward_message_dialog_no, new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			builder.create().show();
		}
	};

	/**
	 * arg1 == 1 shows the followed layout; any other value shows the not-followed one.
	 */
	Handler focusHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				showOrHideViews(true);
			} else {
				showOrHideViews(false);
			}
		}
	};
	/**
	 * The inverse of focusHandler: arg1 == 1 means the unfollow succeeded, so the not-followed
	 * layout is shown.
	 */
	Handler focusCancelHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				showOrHideViews(false);
			} else {
				showOrHideViews(true);
			}
		}
	};

	/**
	 * 单聊默认发送模式
	 *
	 * @param contact
	 * @param userid
	 * @param headurl
	 * @param description
	 * @param username
	 */
	private void sendPublicAccountCard2Friend(final Contact contact, final String userid, final String headurl, final String description, final String username) {
		if (contact == null) {
			return;
		}
		final MessageHistory mh = new MessageHistory();
		mh.type = MessageType.BUSINESS_CARD;
		mh.businessCard = new BusinessCard();
		mh.businessCard.username = username;
		mh.businessCard.description = description;
		mh.businessCard.userid = userid;
		mh.businessCard.headurl = headurl;
		mh.businessCard.type = "1000";
		mh.status = MessageStatus.SEND_ING;
		mh.direction = MessageDirection.SEND_TO_SERVER;
		mh.sessionId = contact.userId;
		mh.fname = Variables.user_name;
		mh.source = MessageSource.SINGLE;
		mh.speaker = Contact.getContact(String.valueOf(Variables.user_id), Variables.user_name,Variables.head_url);
		DBInUiRequest<ChatMessageModel, Object> request = new DBInUiRequest<ChatMessageModel, Object>(null) {

			@Override
			public ChatMessageModel dbOperation(Object param) {
				mh.save();
				ChatMessageModel mm = new ChatMessageModel(mh);
				mm.setMessagSendCallBack(new GroupCardSendImpl(mm));
				mm.sendNodeMessage();
				return mm;
			}

			@Override
			public void onDbOperationFinishInUI(Object param, ChatMessageModel result) {
				if (result == null) {
					return;
				}
			}

		};
		DBEvent.sendDbRequest(request);
	}

	/**
	 * 单聊创建讨论组发送模式
	 */
	protected void sendPublicAccountCard2CreatedRoom() {
		// Asks the server to create a room for all chosen contacts. On success, the new room is
		// handed to sendPublicAccountCard2Group on the shared handler. On error, the node's
		// message is shown as a toast.
		CreateRoom action = new CreateRoom(mContactList) {

			@Override
			public void onProcessNode(final Iq iq) {
				super.onProcessNode(iq);
				final Room room = getNewRoom();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Methods.log(null, "chatdev", "onProcessNode create room");
						dismissProgressBar();
						Methods.log(null, "chatdev", "create room return name " + room.roomName);
						sendPublicAccountCard2Group(mAccountId, mAccountName, mAccountHeadUrl, mAccountIntro,room);
					}
				});
			}

			@Override
			public void onRecvErrorNode(final Iq node) {
				super.onRecvErrorNode(node);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						dismissProgressBar();
						Methods.showToast(node.getErrorMsg(), true);
					}
				});
			}

		};
		// Sends the create-room node built from the same contact list, with the action above
		// handling the reply.
		new ResponsableNodeMessage<Iq, Iq>(CreateRoom.createNode(mContactList), action) {
			@Override
			public void onStatusChanged(int status) {
			}
		}.send();

	}

	/**
	 * 群或好友圈发送默认模式
	 *
	 * @param userid
	 * @param username
	 * @param headurl
	 * @param description
	 * @param room
	 */
	protected void sendPublicAccountCard2Group(final String userid, final String username, final String headurl,
			final String description, final Room room) {
		final MessageHistory mh = new MessageHistory();
		mh.type = MessageType.BUSINESS_CARD;
		mh.businessCard = new BusinessCard();
		mh.businessCard.username = username;
		mh.businessCard.description = description;
		mh.businessCard.userid = userid;
		mh.businessCard.headurl = headurl;
		mh.businessCard.type = "1000";
		mh.status = MessageStatus.SEND_ING;
		mh.direction = MessageDirection.SEND_TO_SERVER;
		mh.sessionId = room.roomId;
		mh.fname = Variables.user_name;
		mh.source = MessageSource.GROUP;
		mh.speaker = Contact.getContact(String.valueOf(Variables.user_id), Variables.user_name,Variables.head_url);
		DBInUiRequest<ChatMessageModel, Object> request = new DBInUiRequest<ChatMessageModel, Object>(null) {

			@Override
			public ChatMessageModel dbOperation(Object param) {
				mh.save();
				ChatMessageModel mm = new ChatMessageModel(mh);
				mm.setMessagSendCallBack(new GroupCardSendImpl(mm));
				mm.sendNodeMessage();
				return mm;
			}

			@Override
			public void onDbOperationFinishInUI(Object param, ChatMessageModel result) {
				if (result == null) {
					return;
				}
			}

		};
		DBEvent.sendDbRequest(request);
	}
	/**
	 * 讨论组发送模式
	 *
	 * @param userid
	 * @param username
	 * @param headurl
	 * @param description
	 * @param session
	 */
	protected void sendPublicAccountCard2Session(final String userid, final String username, final String headurl,
			final String description, final Session session) {
		final MessageHistory mh = new MessageHistory();

		mh.type = MessageType.BUSINESS_CARD;
		mh.businessCard = new BusinessCard();
		mh.businessCard.username = username;
		mh.businessCard.description = description;
		mh.businessCard.userid = userid;
		mh.businessCard.headurl = headurl;
		mh.businessCard.type = "1000";
		mh.status = MessageStatus.SEND_ING;
		mh.direction = MessageDirection.SEND_TO_SERVER;
		mh.sessionId = session.sid;
		mh.fname = Variables.user_name;
		mh.source = session.source;	
		mh.speaker = Contact.getContact(String.valueOf(Variables.user_id), Variables.user_name,Variables.head_url);
		DBInUiRequest<ChatMessageModel, Object> request = new DBInUiRequest<ChatMessageModel, Object>(null) {

			@Override
			public ChatMessageModel dbOperation(Object param) {
				mh.save();
				ChatMessageModel mm = new ChatMessageModel(mh);
				mm.setMessagSendCallBack(new GroupCardSendImpl(mm));
				mm.sendNodeMessage();
				return mm;
			}

			@Override
			public void onDbOperationFinishInUI(Object param, ChatMessageModel result) {
				if (result == null) {
					return;
				}
			}

		};
		DBEvent.sendDbRequest(request);
	}
	/**
	 * 获取是否接收公众号推送信息
	 *
	 * @param accountId
	 */
	protected void getIsAcceptMessage(final String accountId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Contact contact = Model.load(Contact.class, "userid=?", accountId);
				if (contact != null) {
					mMessageSlip.setStatus(contact.isSendNotification);
				} else {
					mMessageSlip.setStatus(true);
				}
			}
		});
	}


	/**
	 * 判断公众账号类型进行跳转
	 * @param accountId
	 * @param context
	 */
	public static void showAccountJumpPageById(final String accountId,
			final Context context,final IProgressHandler handler) {
		if (handler != null) {
			handler.showProgressBar();
		}
		DataAdapter.getPublicAccount(
				accountId,
				new DataAdapter.IDataAdapterResponse<PublicAccount>() {
					@Override
					public void handleSuccess(PublicAccount account) {
						if(account.serviceType!=2){
							PublicServiceSettingFragment.show(context, accountId, false);
						}
						
					}

					@Override
					public void handleError(int errorCode, String errorReason) {
						Methods.showToast(errorReason, true);
					}

					@Override
					public void handleFinally() {
						if (handler != null) {
							handler.dismissProgressBar();
							handler.handleFinally();
						}
					}
				}, null, null);
	}

	/**
	 * 设置是否接收消息提醒
	 */
	public static void setNotification(String accountId, boolean isNotify) {
		Contact contact = Model.load(Contact.class, "userid=?", accountId);
		if (contact != null) {
			contact.isSendNotification = isNotify;
			contact.save();
		}
	}

	/**
	 *  根据公众号类型
	 *  显示不同的关注和取消关注提示
	 * @param falseResponse
	 * @param trueResponse
	 */
	public void showFocusStatus(String falseResponse,String trueResponse) {
		if(mAccount!=null&&mAccount.serviceType==2){
			Methods.showToast(trueResponse,false);
		}else{
			Methods.showToast(falseResponse,false);
		}
	}
	/**
	 * 分享公众号链接到新鲜事
	 * @param imageurl
	 */
	public void sendAccountLinkToFeed(String imageurl) {
		String linkurl = "";
		if (mAccount.serviceType == 2) {
			String account_url = getResources().getString(R.string.see_world_account_url);
			linkurl = String.format(account_url, mAccountId);
		} else {
			String account_url = getResources().getString(R.string.see_world_service_url);
			linkurl = String.format(account_url, mAccountId);
		}
		INetResponse modifyResponse = new INetResponse() {

			@Override
			public void response(INetRequest request, JsonValue response) {
				if (response instanceof JsonObject) {
					JsonObject result = (JsonObject) response;
					if (Methods.noError(request, result)) {
						final long flag = result.getNum("result");
						if (1 == flag) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.minisite_share_activity_success), true);
								}
							});
						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.minisite_share_activity_failed), true);
								}
							});
						}
					}
				}
			}
		};
		// Title, description and head come from mAccount, not from the fields the recommendation
		// receiver may have overwritten.
		String share = SHAREACCOUNT + mAccount.accountName;
		ServiceProvider.sharePublishLink(share, mAccount.desc, linkurl, 0, mAccount.headUrl, imageurl, modifyResponse);
	}

	/**
	 * Callbacks used by showAccountJumpPageById: the bar is shown before the request, then
	 * dismissed and handleFinally called after it ends.
	 */
	public static abstract interface IProgressHandler {
		public abstract void showProgressBar();

		public abstract void dismissProgressBar();

		public abstract void handleFinally();
	}

}
