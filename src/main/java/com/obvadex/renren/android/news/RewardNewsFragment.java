/*
 * Activity, despite its name, that lists reward messages from a local content provider through a
 * CursorLoader, newest first. Pull-down refresh and load-more request the reward types from the
 * server and hand successful replies to ProcessRewardNewsHelper. The cursor is registered on the
 * model's URI, so changes there reload the list. The static hasMore flag drives the list footer.
 * finish cancels reward notifications, clears bubbles, marks reward news read, and may open the
 * newsfeed depending on how the activity was launched. A main-looper Handler carries delete and
 * ignore requests from the adapter.
 */
package com.obvadex.renren.android.news;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.desktop.DesktopActivityManager;
import com.obvadex.renren.android.model.RewardNewsModel;
import com.obvadex.renren.android.newsfeed.NewsfeedContentFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.newui.ITitleBar;
import com.obvadex.renren.android.ui.newui.TitleBar;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * 打赏消息列表页面
 *
 */
public class RewardNewsFragment extends NewsActivity implements
		LoaderManager.LoaderCallbacks<Cursor>, ScrollOverListView.OnPullDownListener, ITitleBar {

	private final String TAG = "RewardNewsFragment";
	private final String DELETE_ALL = "清空所有消息";
	private View mEmptyView;
	private ScrollOverListView mListView;
	private NewsCurserAdapter mCursorAdapter;
	/**
	 * Read from the launching intent in onCreate and used in finish to choose whether to open the
	 * newsfeed.
	 */
	private boolean fromPush = false;
	private boolean fromWelcomeScreen = false;
	/**
	 * Static, so it is shared by every instance; onLoadFinished sets it from the local data only
	 * on the first load, and the response callback reads it to show or hide the footer.
	 */
	public static boolean hasMore;
	/**
	 * Static, so once the first load has run it stays false for the whole process; later instances
	 * neither recompute hasMore from local data nor show the history footer text.
	 */
	private static boolean isFirstLoadData = true;
	/**
	 * Comma-separated type codes sent to the server as the filter for reward messages.
	 */
	private static String rewardTypes = "1099,1100,1102,1103,1108";

	public static String getRewardTypes() {
		// Returns a new String with the same content as rewardTypes.
		return new StringBuilder(rewardTypes).toString();
	}

	/**
	 * Cancels each notification id in the shared list, then empties the list, so a second call
	 * cancels nothing more. Called on open and again in finish.
	 */
	public static void CancleRewardNotification() {
		for (int i = 0; i < NewsConstant.rewardNotificationList.size(); i++) {
			((NotificationManager) RenrenApplication
					.getContext().getSystemService(
							Context.NOTIFICATION_SERVICE))
					.cancel(NewsConstant.rewardNotificationList.get(i));
		}

		NewsConstant.rewardNotificationList.removeAllElements();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.news_fragment_root);
		// 初始化Loader对象
		this.getSupportLoaderManager().initLoader(0, null, this);
		initView();
		// 判断是否从推送启动Activity
		if (getIntent() != null) {
			fromPush = getIntent().getBooleanExtra("from_push", false);
			fromWelcomeScreen = getIntent().getBooleanExtra("from_welcomScreeen", false);
		}

		if (Variables.density == 0)
			Variables.setDensity(this, false);

		CancleRewardNotification();


	}

	@Override
	protected void onResume() {

		NewsItem.clickLock = true;
		super.onResume();
	}

	private void initView() {
		initTitle();
		// 获取listView
		mListView = (ScrollOverListView) findViewById(R.id.pullDownListView);
		mListView.setOnPullDownListener(this);
		mListView.setItemsCanFocus(true);
		mListView.setFadingEdgeLength(0);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setDivider(null);
		// Created without a cursor; the loader supplies one later through swapCursor. mHandler is
		// already set here because field initializers run before onCreate.
		mCursorAdapter = new NewsCurserAdapter(this, null, true, mHandler, this);
		mListView.setAdapter(mCursorAdapter);
		mListView.setOnScrollListener(new ListViewScrollListener(mCursorAdapter));
		mListView.setDisallowFastMoveToTop(true);
		mEmptyView = findViewById(R.id.newsframe_empty_view);
		// Stays hidden until checkEmpty decides from the loaded cursor.
		mEmptyView.setVisibility(View.GONE);
	}

	private final void initTitle() {
		TitleBar bar = (TitleBar) findViewById(R.id.titlebar);
		bar.setTitleBarListener(this);
		setTitle("打赏详情");
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Queries the model's URI for the columns in rewardNewsProjection, with no selection,
		// sorted by "time DESC".
		CursorLoader loader = new CursorLoader(this, RewardNewsModel
				.getInstance().getUri(), rewardNewsProjection, null, null,
				"time DESC");
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		Methods.logInfo(TAG, ">>onLoadFinished()");
		if (cursor != null) {
			// Registers the cursor on the model URI so that a change notified there makes the
			// loader deliver a fresh cursor.
			cursor.setNotificationUri(this.getContentResolver(),
					RewardNewsModel.getInstance().getUri());
		}
		mCursorAdapter.swapCursor(cursor);
		// 首次加载时，根据本地是否有数据判断是否有更多
		if (isFirstLoadData) {
			// Only on the first load: local rows mean older messages may exist, so the footer is
			// offered; no rows means it is hidden.
			hasMore = !mCursorAdapter.isEmpty();
		}
		Methods.log(null, "RewardNews", "onLoadFinished:hasMore=" + hasMore);

		if (hasMore) {
			mListView.setShowFooter();

			if (isFirstLoadData)
				mListView.setFooterViewText("查看历史消息");

		} else {
			mListView.setHideFooter();
		}
		// Runs after the swap so the empty view matches the new cursor.
		checkEmpty();
		if (isFirstLoadData) {
			isFirstLoadData = false;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference to the cursor the loader is about to release.
		mCursorAdapter.swapCursor(null);
	}

	@Override
	public void onRefresh() {
		Methods.log(null, TAG, "onRefresh");

		getRewardNews(false);
	}

	@Override
	public void onMore() {
		Methods.log(null, TAG, "onMore");
		getRewardNews(true);
	}

	/**
	 * Fetches one page of reward messages. Load-more starts from the stored minimum nid with 30
	 * items; refresh starts from the stored latest nid with 50. Only replies passing
	 * Methods.noError are processed, but the UI block runs on every reply, including null or
	 * failed ones, so the pull-down and load-more indicators always end.
	 */
	private void getRewardNews(final boolean isLoadMore) {

		INetResponse responseListener = new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue jsonValue) {
				Methods.log(null, TAG, "return  response");
				if (jsonValue != null && jsonValue instanceof JsonObject) {
					JsonObject jsonObject = (JsonObject) jsonValue;
					if (Methods.noError(req, jsonObject))
						ProcessRewardNewsHelper.getInstance().processRewardData(
								jsonObject, RenrenApplication.getContext(),
								isLoadMore);
				}

				// List views must be changed on the UI thread, so the completion work is posted
				// there.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Methods.log(null, TAG, "isLoadMore = " + isLoadMore);
						Methods.log(null, TAG, "hasMore = " + hasMore);
						mListView.refreshComplete();
						// 加载更多之后，调用该方法
						if (isLoadMore)
							mListView.notifyLoadMoreComplete();
						// Uses hasMore as it stands after the reply has been handled.
						if (hasMore) {
							mListView.setShowFooter();
						} else {
							mListView.setHideFooter();
						}
					}
				});
			}
		};

		long nid;
		int pageSize;
		if (isLoadMore) {
			nid = SettingManager.getInstance().getRewardNewsMinNid();
			pageSize = 30;
		} else {
			// 获取最新的nid
			nid = SettingManager.getInstance().getRewardNewsNid();
			pageSize = 50;
		}
		Methods.log(null, TAG, "isLoadMore=" + isLoadMore
				+ ", pageSize=" + pageSize + ", nid=" + nid);

		ServiceProvider.getNewsList2(responseListener, getRewardTypes(), nid,
				false, pageSize, false);
	}

	protected TextView titleView;
	private View viewBackBtn;
	private View viewDelteAllBtn;
	RenrenConceptDialog menuDialog;

	/**
	 * Columns the loader selects; the cursor given to the adapter holds only these columns.
	 */
	public static String[] rewardNewsProjection = new String[]{
			"_id", "id",
			"type", "user_id",
			"user_name", "head_url",
			"head_star",
			"official_logo",
			"official_type", "time",
			"source_id", "owner_id",
			"owner_name", "prefix",
			"title", "sufix",
			"brief", "latest",
			"user_count", "thumb_url",
			"comment_content",
			"source_type",
			"source_content", "to_id",
			"to_name", "group_id",
			"album_id", "floor",
			"ids", "rewardAmount"

	};

	@Override
	public View getLeftView(Context context, ViewGroup parent) {
		// Built once and reused on later title-bar calls; tapping it closes the activity through
		// finish.
		if (viewBackBtn == null) {
			viewBackBtn = TitleBarUtils.getLeftBackView(context);
			viewBackBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		return viewBackBtn;
	}

	@Override
	public View getMiddleView(Context context, ViewGroup parent) {
		if (titleView == null) {
			titleView = TitleBarUtils.getTitleView(context);
			// Same text that initTitle sets.
			titleView.setText("打赏详情");
		}
		return titleView;
	}

	@Override
	public View getRightView(Context context, ViewGroup parent) {
		return null;
	}

	@Override
	public void preTitleBar(ViewGroup parent) {
	}

	@Override
	public void postTitleBar(ViewGroup parent) {
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every forward navigation from this screen uses the default enter animation.
		overridePendingTransition(true);
	}

	@Override
	public void finish() {
		// Reward notifications are cancelled and bubbles cleared on every exit, after
		// super.finish.
		super.finish();
		CancleRewardNotification();

		LocalNewsHelper.getInstance().clearNewsBubbles(2);
		LocalNewsHelper.getInstance().readAllRewardNews();
		overridePendingTransition(false);

		String sortOption = NewsfeedContentFragment.SORT_OPTION_ALL;

		// Launched from a push: opens the newsfeed only if the desktop activity is not running, so
		// the user does not land outside the app. Launched from the welcome screen: always opens
		// it.
		if (fromPush) {
			if (!DesktopActivityManager.getInstance()
					.isDesktopActivityStarted()) {
				DesktopActivityManager.getInstance().startNewsfeedFragment(
						RewardNewsFragment.this, sortOption);
			}
		}else if(fromWelcomeScreen)
		{
			DesktopActivityManager.getInstance().startNewsfeedFragment(RewardNewsFragment.this, sortOption);
		} 

	}

	/**
	 * true applies the default forward animation; false applies the back animation.
	 */
	private void overridePendingTransition(boolean in) {
		if (!in) {
			AnimationManager.overridePendingTransition(this, true,
					AnimationManager.ActivityAnimationType.RENREN_DEFAULT_BACK);
		} else {
			AnimationManager.overridePendingTransition(this, in,
					AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
		}

	}

	private void checkEmpty() {
		if (mCursorAdapter.isEmpty()) {
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mEmptyView.setVisibility(View.GONE);
		}
	}
	
	// 消息处理
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is bound to the main looper, so these cases run on the UI thread.
			// msg.obj must be a NotificationInfo or the cast throws. The delete and ignore cases
			// differ only in the flag passed to clearNewsByNewsId; case 2 clears every message
			// sharing the item's source id and type.
			switch (msg.what) {
			case R.id.on_long_click_delete: {
				NotificationInfo info = (NotificationInfo) msg.obj;

				LocalNewsHelper.getInstance().clearNewsByNewsId(info.getItem(), true);
			}
				break;
			case R.id.on_long_click_ingore: {
				NotificationInfo info = (NotificationInfo) msg.obj;

				LocalNewsHelper.getInstance()
						.clearNewsByNewsId(info.getItem(), false);
			}
				break;
			case 2: {
				NotificationInfo info = (NotificationInfo) msg.obj;

				LocalNewsHelper.getInstance().clearNewsBySourceId(
						info.getItem().sourceId, info.getItem().type);
			}
				break;
			}
		};
	};

}
