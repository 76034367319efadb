/*
 * Shows the user's notifications as a pull-down list fed by a cursor loader over NotifyNewsModel's
 * URI, newest first. Pull-down and load-more send a server request for the notify types, and the
 * JSON result goes to ProcessUGCNewsHelper. The static fields isFirstLoadData and hasMore outlive
 * any one instance, so the footer logic depends on whether a load has already happened in the
 * process. On finish, the activity may open the newsfeed, based on how it was launched, and marks
 * notifications read.
 */
package com.obvadex.renren.android.news;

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
import com.obvadex.renren.android.model.NotifyNewsModel;
import com.obvadex.renren.android.newsfeed.NewsfeedContentFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.ListViewScrollListener;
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
 * 通知页面
 *
 */
public class NotifyNewsFragment extends NewsActivity  implements LoaderManager.LoaderCallbacks<Cursor>,
ScrollOverListView.OnPullDownListener, ITitleBar{

	/**
	 * Static, so after the first onLoadFinished in the process it stays false, even for new
	 * instances of this activity. The "查看历史消息" footer text is therefore set only once.
	 */
	private static boolean isFirstLoadData = true;
	/**
	 * Sent unchanged as the types argument of every getNewsList2 call made here.
	 */
	private static String notifyTypes = "541,1092,1093,1094,1095,1096,1097";
	/**
	 * Columns queried by onCreateLoader, so the adapter's cursor holds exactly these, in this
	 * order.
	 */
	public static String[] notifyProjection = {"_id", "id", "type", "user_id", "user_name", "head_url", "head_star",
		"official_logo", "official_type",
		"time", "source_id", "owner_id", "owner_name", 
		"prefix", "title", "sufix",
		"brief", "latest", "user_count", "thumb_url", 
		"comment_content", "source_type", "source_content", "to_id",
		"to_name", "group_id", "album_id", "floor", "ids"};

	private ScrollOverListView mListView;
	private NewsCurserAdapter mCursorAdapter;
	private View mEmptyView;
	/**
	 * In this file it is assigned only on the first load, but it is read after every load and
	 * every network response to show or hide the footer.
	 */
	public static boolean hasMore;
	private final String TAG = "NotifyNewsFragment";
	private View viewBackBtn;
	protected TextView titleView;
	private boolean fromPush = false;
	private boolean fromWelcomeScreen = false;
	public static String getNotifyTypes(){
		return new StringBuilder(notifyTypes).toString();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_fragment_root);
		// Loader id 0 is the only one used. Its results arrive in onLoadFinished, which relies on
		// mCursorAdapter created by initView.
		getSupportLoaderManager().initLoader(0, null, this);
		initView();
		// These extras decide, in finish(), whether the newsfeed is opened.
		if(getIntent() != null) {
			fromPush = getIntent().getBooleanExtra("from_push", false);
			fromWelcomeScreen = getIntent().getBooleanExtra("from_welcomScreeen", false);
		}
		// A density of 0 is taken to mean it has not been set yet.
		if (Variables.density == 0) {
			Variables.setDensity(NotifyNewsFragment.this, false);
		}
	}

	@Override
	protected void onResume() {
		NewsItem.clickLock = true;
		super.onResume();
	}
	
	private void initView(){
		initTitle();
		
		mListView = (ScrollOverListView) findViewById(R.id.pullDownListView);
		mListView.setOnPullDownListener(this);
		mListView.setItemsCanFocus(true);
		mListView.setFadingEdgeLength(0);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setDivider(null);
		// The adapter starts with no cursor. mHandler is passed in, and handleMessage below casts
		// msg.obj to NotificationInfo.
		mCursorAdapter = new NewsCurserAdapter(this, null, true, mHandler, this);
		mListView.setAdapter(mCursorAdapter);
		mListView.setOnScrollListener(new ListViewScrollListener(mCursorAdapter));
		mListView.setDisallowFastMoveToTop(true);
		mEmptyView = findViewById(R.id.newsframe_empty_view);
		mEmptyView.setVisibility(View.GONE);
	}
	
	private final void initTitle() {
		((TitleBar) this.findViewById(R.id.titlebar)).setTitleBarListener(this);
		setTitle("通知");
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// No selection, so all rows are loaded, sorted by time descending.
		return new CursorLoader(this, NotifyNewsModel.getInstance().getUri(), notifyProjection, null, null, "time DESC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		Methods.logInfo(TAG, ">>onLoadFinished()");
		if(data != null){
			// Registers the cursor on the model URI, so a change notified on that URI makes the
			// loader reload and call this method again.
			data.setNotificationUri(getContentResolver(), NotifyNewsModel.getInstance().getUri());
		}
		mCursorAdapter.swapCursor(data);
		
		// Example: if the first load returns 5 rows, hasMore becomes true and the footer shows the
		// history text. Later loads keep that value even if the row count changes.
		if(isFirstLoadData){
			hasMore = !mCursorAdapter.isEmpty();
		}
		
		if(hasMore){
			mListView.setShowFooter();
			if(isFirstLoadData){
				mListView.setFooterViewText("查看历史消息");
			}
		}else{
			mListView.setHideFooter();
		}
		
		checkEmpty();
		
		if(isFirstLoadData){
			isFirstLoadData = false;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's cursor when the loader resets.
		mCursorAdapter.swapCursor(null);
	}

	@Override
	public void onRefresh() {
		getNotifyNews(false);
	}
	
	@Override
	public void onMore() {
		getNotifyNews(true);
	}
	
	/**
	 * A refresh starts from getNotifyNid with 50 items. Load-more starts from getNotifyMinNid with
	 * 30. isLoadMore is passed to both the request and processNotifyData.
	 */
	private void getNotifyNews(final boolean isLoadMore){
		INetResponse response = new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue result) {
				// A null or non-object result is skipped, but the completion block below still
				// runs, so the pull-down state ends even on failure.
				if (result != null && result instanceof JsonObject) {
					JsonObject obj = (JsonObject) result;
					if (Methods.noError(req, obj)) {
						ProcessUGCNewsHelper.getInstance().processNotifyData(obj, RenrenApplication.getContext(), isLoadMore);
					}
				}

				// The list view is touched only inside runOnUiThread.
				NotifyNewsFragment.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mListView.refreshComplete();
						if(isLoadMore){
							mListView.notifyLoadMoreComplete();
						}
						// Nothing in this callback changes hasMore, so the footer follows the
						// value fixed on the first load.
						if(hasMore){
							mListView.setShowFooter();
						}else{
							mListView.setHideFooter();
						}
					}
				});
			}
		};
		final long nid;
		final int pageSize;
		if(isLoadMore){
			nid = SettingManager.getInstance().getNotifyMinNid();
			pageSize = 30;
		}else{
			nid = SettingManager.getInstance().getNotifyNid();
			pageSize = 50;
		}
		ServiceProvider.getNewsList2(response, notifyTypes, nid,
				isLoadMore, pageSize, false);
	}
	
	/**
	 * Bound to the main looper, so item actions posted by the adapter run on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Ignore and delete differ only in the boolean passed to clearNewsByNewsId.
			case R.id.on_long_click_ingore: {
				NotificationInfo item = (NotificationInfo) msg.obj;
				LocalNewsHelper.getInstance().clearNewsByNewsId(item.getItem(), false);
			}
			break;
			case R.id.on_long_click_delete: {
				NotificationInfo item = (NotificationInfo) msg.obj;
				LocalNewsHelper.getInstance().clearNewsByNewsId(item.getItem(), true);
			}
			break;
			// Message code 2 clears by the item's source id and type instead of by news id.
			case 2:{
				NotificationInfo item = (NotificationInfo) msg.obj;
				LocalNewsHelper.getInstance().clearNewsBySourceId(item.getItem().sourceId, item.getItem().type);
				break;
			}
			default:
				break;
			}
		}
	};
	
	@Override
	public View getLeftView(Context context, ViewGroup parent) {
		// Created once and cached, so repeated title bar calls return the same back view.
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
		    titleView.setText("通知");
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
		// Every activity started from here uses the forward transition.
		overridePendingTransition(true);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Called right after super.finish() so the back animation applies to this exit.
		overridePendingTransition(false);
		String sortOption = NewsfeedContentFragment.SORT_OPTION_ALL;
		// When launched from a push, the newsfeed opens only if the desktop activity is not
		// running. When launched from the welcome screen, it always opens.
		if(fromPush) {
			if (!DesktopActivityManager.getInstance().isDesktopActivityStarted()) {
		    	DesktopActivityManager.getInstance().startNewsfeedFragment(NotifyNewsFragment.this, sortOption);
			}
		}else if(fromWelcomeScreen){
			 DesktopActivityManager.getInstance().startNewsfeedFragment(NotifyNewsFragment.this, sortOption);
		}
		
		//标记
		LocalNewsHelper.getInstance().clearNewsBubbles(1);
		// Runs on every finish whatever the launch source, together with the bubble clear above.
		LocalNewsHelper.getInstance().readAllNotifyNews();
	}
	
	private void overridePendingTransition(boolean showNewsTrends){
		// false selects the RENREN_DEFAULT_BACK animation. true selects RENREN_DEFAULT.
		if(!showNewsTrends){
			AnimationManager.overridePendingTransition(NotifyNewsFragment.this, true, AnimationManager.ActivityAnimationType.RENREN_DEFAULT_BACK);
		}else{
			AnimationManager.overridePendingTransition(NotifyNewsFragment.this, showNewsTrends, AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
		}
	}
	
	private void checkEmpty() {
		// Called after each load, so the empty view tracks the current cursor.
		if (mCursorAdapter.isEmpty()) {
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mEmptyView.setVisibility(View.GONE);
		}
	}
	
}
