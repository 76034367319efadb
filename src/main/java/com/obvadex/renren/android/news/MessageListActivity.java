/*
 * Shows the message list screen: a scrolling list of stored news rows topped by three optional
 * header rows for notifications, birthday reminders and greetings. A CursorLoader on the news
 * table feeds the adapter, and a second loader on the notify table fills the notification header.
 * Pull-down and load-more fetch pages from the server, hand them to ProcessUGCNewsHelper, and the
 * loader picks up the new rows. checkEmpty ties the parts together: it shows the empty view only
 * when every header is hidden and the adapter has no rows. On destroy the screen marks news read,
 * zeroes the greet and watched counters and cancels posted notifications.
 */
package com.obvadex.renren.android.news;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.desktop.DesktopActivityManager;
import com.obvadex.renren.android.guide.activitys.SplashActivity;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.model.GreetModel;
import com.obvadex.renren.android.model.NewsModel;
import com.obvadex.renren.android.model.NotifyNewsModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.activitys.CommonSettingActivity;
import com.obvadex.renren.android.setting.utils.SettingManager;
import com.obvadex.renren.android.ui.GifView;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.BottomMenuBuilder;
import com.obvadex.renren.android.view.BottomMenuDialog;
import com.obvadex.renren.android.view.CommonHeadView;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.List;

@BackTop(method = "returnTop")
public class MessageListActivity extends BaseActivity implements
        ScrollOverListView.OnPullDownListener,
        LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener {
    // - 通知
    public static final String newsType = "16,17,18,19,27,28,550,556,1054,1055,1056,1057,1058,1059,100001,100002,100003,100004,100005,100006,100007,100008,100009,100010,170,171,172,173,175,196,197,100011,100012,100013,100014,100015,100016,100017,100018,100019,100020,142,635,1050,1052,100501,100502,100503,100504,100505,543,100032,100034,100035,1106,1107,100033,1109,1110,1111,1116,1118,1119,1124,1125,1126,1127,1128,1129,1132,1133,1134,1135,1136,1137";
    // Greet
    public static final int REQUEST_GREET = 0x01;
    private final String TAG = "NewsFragment";
    /**
     * Columns requested from the news table for the main list loader; the adapter builds rows from
     * these columns.
     */
    public static String[] newsProjection = new String[]{"_id",
            "id", "type",
            "user_id", "user_name", "head_url", "head_star",
            "official_logo", "official_type", "time",
            "source_id", "owner_id", "owner_name",
            "prefix", "title", "sufix", "brief",
            "latest", "user_count", "thumb_url",
            "comment_content", "source_type", "source_content",
            "to_id", "to_name", "group_id",
            "album_id", "floor", "ids", "share_id",
            "source_owner_id", "share_name", "share_time",
            "share_img", "like_count", "gift_name",
            "gift_count"};

    public static final String GREET_DAO_CHANGE = "com.meltavex.greet.dao.change";
    /**
     * Loader IDs must be distinct within this activity's LoaderManager; initLoader reuses an
     * existing loader with the same ID instead of creating a new one.
     */
    private static final int INIT_LOADER_ID = 0;
    private static final int NOTIFY_LOADER_ID = 1;
    private static final int GREET_LOADER_ID = 2;
    private static final int REWARD_LOADER_ID = 3;
    /**
     * Static, so it lives for the whole process rather than one screen instance: only the first
     * load after the process starts derives the footer state from the row count and sets the
     * history footer text.
     */
    private static boolean isFirstLoadData = true;
    private ScrollOverListView mListView;
    private NewsCurserAdapter mCursorAdapter;
    private View notifyHeaderView;
    private TextView notifyTv;
    LinearLayout notifyHeaderLy;
    private View notifyUnreadIcon;
    private View birthdayHeaderView;
    private TextView birthTv;
    LinearLayout birthdayHeaderLy;
    private View birthdayUnreadIcon;
    private View greetHeaderView;
    LinearLayout greetHeaderLy;
    private TextView greetTitle;
    private TextView greetTv;
    private View greetUnreadIcon;
    private CommonEmptyView empty_msglist;
    /**
     * True from initData until the first onResume finishes; while true, checkEmpty keeps the empty
     * view hidden and the clear button always shows its confirm menu.
     */
    private boolean isFirstComeIn;
    private boolean mFromPush = false;
    /**
     * Type codes left out of the main list through the loader's "type not in (...)" SQL selection;
     * the string is pasted into the SQL as is.
     */
    private final String shieldType = "100100,100026,100027,100101,100028,100506,100507,100060,400155,400156,1089";
    /**
     * Runs on the main looper so the adapter can post row actions from any thread; each message
     * carries a NotificationInfo in obj.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.on_long_click_delete:
                    NotificationInfo deleteInfo = (NotificationInfo) msg.obj;
                    // The delete and ignore actions both clear by news id and differ only in the
                    // boolean passed to clearNewsByNewsId.
                    LocalNewsHelper.getInstance().clearNewsByNewsId(deleteInfo.getItem(), true);
                    break;
                case R.id.on_long_click_ingore:
                    NotificationInfo ingoreInfo = (NotificationInfo) msg.obj;
                    LocalNewsHelper.getInstance().clearNewsByNewsId(ingoreInfo.getItem(), false);
                    break;
                case 2:
                    NotificationInfo info = (NotificationInfo) msg.obj;
                    // what == 2 clears every stored row that shares this item's source id and
                    // type, not just the one row.
                    LocalNewsHelper.getInstance().clearNewsBySourceId(info.getItem().sourceId, info.getItem().type);
                    break;
                default:
                    break;
            }
        }

    };
    private LoaderManager.LoaderCallbacks<Cursor> mGreetLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Uri uri = GreetModel.getInstance().getUri();
            String[] projection = new String[]{"id"};
            String selection = "latest = ?";
            String[] selectionArgs = new String[]{"1"};
            return new CursorLoader(RenrenApplication.getContext(), uri,
                    projection, selection, selectionArgs, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (data != null) {
                data.setNotificationUri(getContentResolver(), GreetModel
                        .getInstance().getUri());
                if (data.getCount() > 0) {
                    greetHeaderLy.setVisibility(View.VISIBLE);
                    updateGreetHelperRedPoint();
                } else {
                    greetHeaderLy.setVisibility(View.GONE);
                }
                data.close();
            } else {
                greetHeaderLy.setVisibility(View.GONE);
            }
            checkEmpty();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

    };

    @Override
    public int getContentLayout() {
        return R.layout.news_new_fragment_root;
    }

    @Override
    public void initData(Bundle bundle) {
        isFirstComeIn = true;
        initView();
        getSupportLoaderManager().initLoader(INIT_LOADER_ID, null,
                (LoaderManager.LoaderCallbacks<Cursor>) this);
        initNotifyLoader();
        updateBirthdayHeader();
        // from_push is read here and used in onDestroy to decide whether to open the newsfeed when
        // this screen closes.
        if (getIntent() != null) {
            mFromPush = getIntent().getBooleanExtra("from_push", false);
        }
        IntentFilter filter = new IntentFilter();
        // Matched by updateNotifyReceiver, which checks the same action string again before it
        // reads the extras.
        filter.addAction("com.obvadex.renren.android.update_message_count");
        registerReceiver(updateNotifyReceiver, filter);
        // A density of 0 means the shared Variables value has not been set yet, so it is computed
        // from this activity.
        if (Variables.density == 0) {
            Variables.setDensity(this, false);
        }
        IntentFilter greetFilter = new IntentFilter(GREET_DAO_CHANGE);
        registerReceiver(getGreetChangeReceiver, greetFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_msglist_back:
                finish();
                break;
            case R.id.tv_msglist_clear:
                // Skips the confirm menu only when nothing is on screen and the first resume has
                // already passed; on first entry the menu still shows even if the list looks
                // empty.
                if (notifyHeaderLy.getVisibility() == View.GONE && birthdayHeaderLy.getVisibility() == View.GONE && greetHeaderLy.getVisibility() == View.GONE && mCursorAdapter.isEmpty() && !isFirstComeIn) {
                    //条目为0，不用弹窗
                    break;
                }
                // The menu has one entry, and clicking it wipes all news through removeAllNews.
                BottomMenuBuilder.create(this).addMenu("确定")
                        .setOnItemClickListener(new BottomMenuDialog.OnMenuClickListener() {
                            @Override
                            public void clickItem(int index, String menu) {
                                removeAllNews();
                            }
                        }).builder().show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_GREET:
                break;
            default:
                break;
        }
    }

    private void initNotifyLoader() {
        // Reads the notify table newest first and passes the cursor to updateNotifyHeader; only
        // the first row is used to build the header text.
        getSupportLoaderManager().initLoader(NOTIFY_LOADER_ID, null,
                new LoaderManager.LoaderCallbacks<Cursor>() {

                    @Override
                    public Loader<Cursor> onCreateLoader(int order, Bundle args) {
                        return new CursorLoader(RenrenApplication.getContext(),
                                NotifyNewsModel.getInstance().getUri(),
                                NotifyNewsFragment.notifyProjection, null, null,
                                "time DESC");
                    }


                    @Override
                    public void onLoadFinished(Loader<Cursor> loader,
                                               Cursor data) {
                        if (data != null) {
                            // Marks the cursor to be notified when the notify URI changes, so the
                            // loader reloads and the header refreshes by itself after inserts or
                            // deletes.
                            data.setNotificationUri(getContentResolver(),
                                    NotifyNewsModel.getInstance().getUri());
                        }
                        updateNotifyHeader(data);
                    }

                    @Override
                    public void onLoaderReset(Loader<Cursor> loader) {

                    }
                });
    }

    private void initGreetLoader() {
    }


    @Override
    public void onResume() {
        // Set before super.onResume so the flag is already in place while the list is shown again.
        NewsItem.clickLock = true;
        super.onResume();
        // On the first resume isFirstComeIn is still true here, so this call can only hide the
        // empty view; it is cleared right after, and later checks may show the empty view.
        checkEmpty();
        LocalNewsHelper.getInstance().clearNewsBubbles(0);
        isFirstComeIn = false;
        // Toggled against onPause: message toasts are off while this screen is in front and back
        // on once it leaves.
        RenrenApplication.isShowMsgToast = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        RenrenApplication.isShowMsgToast = true;
    }

    private void initView() {
        // back
        findViewById(R.id.tv_msglist_back).setOnClickListener(this);
        // clear(一键删除)
        findViewById(R.id.tv_msglist_clear).setOnClickListener(this);
        empty_msglist = findViewById(R.id.empty_msglist);
        mListView = (ScrollOverListView) findViewById(R.id.pullDownListView);
        mListView.setOnPullDownListener(this);
        mListView.setItemsCanFocus(true);
        mListView.setFadingEdgeLength(0);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setDivider(null);
        // Headers are set up before setAdapter; older ListView versions reject addHeaderView once
        // an adapter is set.
        mListView.setDisallowFastMoveToTop(true);
        // -- define header
        initHeader();
        // use list adapter
        mCursorAdapter = new NewsCurserAdapter(this, null, true, mHandler, this);
        mListView.setAdapter(mCursorAdapter);
        // The scroll listener is built around the adapter so it can act on the adapter's rows
        // while the list scrolls.
        mListView.setOnScrollListener(new ListViewScrollListener(mCursorAdapter));
        // When a row view goes to the scrap heap, its image views are cleared so recycled rows do
        // not keep bitmaps. A row that is a ViewGroup has each direct child passed to recycle,
        // which recurses; a leaf row is handled here, and GifView is cleaned only in this branch.
        mListView.setRecyclerListener(new AbsListView.RecyclerListener() {

            @Override
            public void onMovedToScrapHeap(View view) {
                if (view instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) view;
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        View child = viewGroup.getChildAt(i);
                        recycle(child);
                    }
                } else {
                    if (view instanceof AutoAttachRecyclingImageView) {
                        ((AutoAttachRecyclingImageView) view).setImageDrawable(null);
                        ((AutoAttachRecyclingImageView) view).reset();
                        Log.d(TAG, "" + view);
                    }
                    if (view instanceof CommonHeadView) {
                        ((CommonHeadView) view).clearImg();
                        Log.d(TAG, "" + view);
                    }
                    if (view instanceof GifView) {
                        Log.d(TAG, "clean gif view :" + view);
                        ((GifView) view).clean();
                        ((GifView) view).setImageDrawable(null);
                    }
                }
            }
        });
    }

    /**
     * Walks the tree depth first and clears every AutoAttachRecyclingImageView and CommonHeadView
     * it finds; other leaf views are left alone. For example, a row holding a layout with a head
     * view and a text view clears only the head view.
     */
    public static void recycle(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                recycle(child);
            }
        } else {
            if (view instanceof AutoAttachRecyclingImageView) {
                ((AutoAttachRecyclingImageView) view).setImageDrawable(null);
                ((AutoAttachRecyclingImageView) view).reset();
            }
            if (view instanceof CommonHeadView) {
                ((CommonHeadView) view).clearImg();
            }
        }
    }

    /**
     * Inflates the same header layout three times and starts each inner layout as GONE, so each
     * header stays hidden until its data source turns it on. They are added in notify, birthday,
     * greet order, which makes list positions 0 to 2 the headers.
     */
    private void initHeader() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 通知
        notifyHeaderView = inflater.inflate(R.layout.news_fragment_header, null);
        notifyHeaderLy = notifyHeaderView.findViewById(R.id.news_fragment_header_ly);
        notifyHeaderLy.setVisibility(View.GONE);
        AutoAttachRecyclingImageView notifyHeaderIcon = notifyHeaderView.findViewById(R.id.header_icon);
        TextView notifyHeaderTitle = notifyHeaderView.findViewById(R.id.header_title);
        notifyTv = notifyHeaderView.findViewById(R.id.header_desc);
        notifyUnreadIcon = notifyHeaderView.findViewById(R.id.header_unread_icon);

        notifyHeaderIcon.setImageResource(R.drawable.message_notify_head_img);
        notifyHeaderTitle.setText("通知");

        notifyHeaderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageListActivity.this, NotifyNewsFragment.class);
                startActivity(intent);
                // The red dot is hidden right away on click; the stored notify count is not
                // changed here.
                notifyUnreadIcon.setVisibility(View.GONE);
            }
        });

        // 生日提醒
        birthdayHeaderView = inflater.inflate(R.layout.news_fragment_header, null);
        birthdayHeaderLy = birthdayHeaderView.findViewById(R.id.news_fragment_header_ly);
        birthdayHeaderLy.setVisibility(View.GONE);
        AutoAttachRecyclingImageView birthdayHeaderIcon = birthdayHeaderView.findViewById(R.id.header_icon);
        TextView birthdayHeaderTitle = birthdayHeaderView.findViewById(R.id.header_title);
        birthTv = birthdayHeaderView.findViewById(R.id.header_desc);
        birthdayUnreadIcon = birthdayHeaderView.findViewById(R.id.header_unread_icon);

        birthdayHeaderIcon.setImageResource(R.drawable.icon_cell_friends_birthday);
        birthdayHeaderTitle.setText("生日提醒");

        birthdayHeaderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the birthday screen and clears the red dot both in NewsBirthdayHelper and
                // on this header.
                NewsBirthdayFragment.show(MessageListActivity.this);
                NewsBirthdayHelper.getInstance().hideRedPoint();
                birthdayUnreadIcon.setVisibility(View.GONE);
            }
        });

        // A long press offers one "删除" item, then asks for confirmation. "是" opens the common
        // settings screen; "否" hides this header, deletes all stored birthday news and rechecks
        // the empty state. Returning true consumes the long press so a normal click does not also
        // fire.
        birthdayHeaderView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                final String[] item = new String[]{"删除"};
                new RenrenConceptDialog.Builder(MessageListActivity.this)
                        .setTitle("title")
                        .setItems(item, new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                new RenrenConceptDialog.Builder(MessageListActivity.this)
                                        .setMessage("是否永久删除生日提醒？")
                                        .setPositiveButton("是", new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                CommonSettingActivity.show(MessageListActivity.this);
                                            }
                                        })
                                        .setNegativeButton("否", new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                birthdayHeaderLy.setVisibility(View.GONE);
                                                NewsBirthdayHelper.getInstance().deleteAllNewsBirthday();
                                                checkEmpty();
                                            }
                                        }).create()
                                        .show();
                            }

                        }).setCanceledOnTouchOutside(true)
                        .create().show();
                return true;
            }
        });

        // 小助手
        greetHeaderView = inflater.inflate(R.layout.news_fragment_header, null);
        greetHeaderLy = greetHeaderView.findViewById(R.id.news_fragment_header_ly);
        greetHeaderLy.setVisibility(View.GONE);
        AutoAttachRecyclingImageView greetHeaderIcon = greetHeaderView.findViewById(R.id.header_icon);
        greetTitle = greetHeaderView.findViewById(R.id.header_title);
        greetTv = greetHeaderView.findViewById(R.id.header_desc);
        greetUnreadIcon = greetHeaderView.findViewById(R.id.header_unread_icon);

        greetHeaderIcon.setImageResource(R.drawable.greet_helper);
        greetTitle.setText(getString(R.string.greet_helper));
        greetTv.setText(getString(R.string.new_greet_hint));
        // The listener sits on the inner layout, not the header root; a click zeroes the greet
        // counters in memory and in settings, then hides the dot.
        greetHeaderLy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearGreets();
                greetUnreadIcon.setVisibility(View.GONE);
            }
        });
        mListView.addHeaderView(notifyHeaderView);
        mListView.addHeaderView(birthdayHeaderView);
        mListView.addHeaderView(greetHeaderView);

    }

    /**
     * Only acts while the greet header is visible; the dot needs both a positive in-memory greet
     * count and the greet reminder setting on.
     */
    public void updateGreetHelperRedPoint() {
        if (greetHeaderLy.getVisibility() == View.VISIBLE) {
            if (Variables.sGreetCount > 0 && SettingManager.getInstance().getRemindByGreet()) {
                greetUnreadIcon.setVisibility(View.VISIBLE);
            } else {
                greetUnreadIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh() {
        getNewsList2(false);
    }

    @Override
    public void onMore() {
        Methods.logInfo(TAG, "onMore");
        getNewsList2(true);
    }

    /**
     * Both refresh and load-more go through this method; only the page size and the starting nid
     * differ. The response runs off the UI thread: data is stored first, then the list state is
     * updated on the UI thread.
     */
    private void getNewsList2(final boolean isLoadMore) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue obj) {
                // A null, non-object or error response skips processing but still runs the UI
                // block below, so the pull-down and load-more spinners are always stopped.
                if (obj != null && obj instanceof JsonObject) {
                    JsonObject map = (JsonObject) obj;
                    if (Methods.noError(req, map)) {
                        ProcessUGCNewsHelper.getInstance().processNewsData(map, RenrenApplication.getContext(), isLoadMore);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListView.refreshComplete();
                        if (isLoadMore) {
                            mListView.notifyLoadMoreComplete();
                        }
                        // newsHasMore is shared static state set by processNewsData (and by
                        // onLoadFinished), so the footer follows whichever of them wrote it last.
                        if (ProcessUGCNewsHelper.newsHasMore) {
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
        // Load-more asks for 30 rows starting from the smallest nid already stored; a refresh asks
        // for 100 rows from the common-news nid kept in settings.
        if (isLoadMore) {
            pageSize = 30;
            nid = SettingManager.getInstance().getNewsMinNid();
        } else {
            pageSize = 100;
            nid = SettingManager.getInstance().getCommonNewsNid();
        }
        ServiceProvider.getNewsList2(response, newsType, nid, isLoadMore, pageSize, false, false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Builds the selection straight from shieldType with no selection arguments, so shieldType
        // must stay a plain comma list of numbers.
        String seletion = "type not in (" + shieldType + ")";
        return new CursorLoader(this, NewsModel.getInstance().getUri(), newsProjection, seletion, null, "time DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Methods.logInfo(TAG, ">>onLoadFinished()");
        // With a notification URI set, writes to the news table make the loader deliver a fresh
        // cursor, which lands back here.
        if (data != null) {
            data.setNotificationUri(this.getContentResolver(), NewsModel.getInstance().getUri());
        }
        // swapCursor hands the old cursor back without closing it; the loader owns and closes its
        // cursors.
        mCursorAdapter.swapCursor(data);
        // 首次进入，根据是否有数据设置是否有底部加载按钮
        if (isFirstLoadData) {
            ProcessUGCNewsHelper.newsHasMore = !mCursorAdapter.isEmpty();
        }
        if (mCursorAdapter.isEmpty()) {
            ProcessUGCNewsHelper.newsHasMore = false;
        }
        if (ProcessUGCNewsHelper.newsHasMore) {
            mListView.setShowFooter();
            if (isFirstLoadData) {
                mListView.setFooterViewText("查看历史消息");
            }
        } else {
            mListView.setHideFooter();
        }
        if (isFirstLoadData) {
            isFirstLoadData = false;
        }
        checkEmpty();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Methods.logInfo(TAG, ">>onLoadReset()");
        // Drops the adapter's cursor before the loader closes it, so the list never reads a closed
        // cursor.
        mCursorAdapter.swapCursor(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every exit marks all common news read and zeroes the greet and watched counters, so
        // counts shown elsewhere reset after this screen is viewed.
        LocalNewsHelper.getInstance().readAllCommonNews();
        clearGreets();
        clearWatched();
        clearNewsNotification();
        clearBubbles();
        SettingManager.getInstance().showNotifyBubble(false);
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered;
        // that case is caught and logged.
        try {
            if (updateNotifyReceiver != null) {
                unregisterReceiver(updateNotifyReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // A screen opened from a push with no desktop activity running would close into nothing,
        // so the newsfeed is started with an empty sort option.
        if (mFromPush
                && !DesktopActivityManager.getInstance()
                .isDesktopActivityStarted()) {
            String sortOption = "";
            DesktopActivityManager.getInstance().startNewsfeedFragment(this,
                    sortOption);
        }
        if (getGreetChangeReceiver != null) {
            unregisterReceiver(getGreetChangeReceiver);
        }
    }

    private void clearWatched() {
        Variables.sWatchedCount = 0;
        SettingManager.getInstance().setWatchedCount(0);
        SettingManager.getInstance().setRemindByWatched(false);
    }

    private void clearGreets() {
        Variables.sGreetCount = 0;
        SettingManager.getInstance().setGreetCount(0);
        SettingManager.getInstance().setRemindByGreet(false);
    }

    /**
     * Cancels each notification id kept in NewsConstant.newsNotificationList, then empties the
     * list so the same ids are not cancelled again.
     */
    public static void clearNewsNotification() {
        for (int i = 0; i < NewsConstant.newsNotificationList.size(); i++) {
            NotificationManager mNotificationManager = (NotificationManager) RenrenApplication.getContext().getSystemService(
                    Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(NewsConstant.newsNotificationList.get(i));
        }
        NewsConstant.newsNotificationList.removeAllElements();
    }

    public static void clearBubbles() {
        LocalNewsHelper.getInstance().clearNewsBubbles(0);
    }

    /**
     * Clears stored news and resets the birthday count, then shows the empty view directly instead
     * of through checkEmpty. The notify header is not hidden here; it follows its own loader.
     */
    private void removeAllNews() {
        LocalNewsHelper.getInstance().removeAllNews();
        birthdayHeaderLy.setVisibility(View.GONE);
        greetHeaderLy.setVisibility(View.GONE);
        SettingManager.getInstance().setBirthdayCount(0);
        mListView.setHideFooter();
        empty_msglist.setVisibility(View.VISIBLE);
        empty_msglist.showEmptyView();
    }

    /**
     * The cursor is sorted newest first, so moveToFirst gives the latest notification, and its
     * title text becomes the header line. A null or empty cursor, or an item whose title text is
     * empty, hides the header.
     */
    private void updateNotifyHeader(Cursor data) {
        String notifyCellStr = "";
        if (data != null && data.moveToFirst()) {
            NewsItem newsItem = NewsCurserAdapter.getNewsItemFromCursor(data);
            notifyCellStr = NewsConstant.getTitleContent(newsItem);
        }
        if (!TextUtils.isEmpty(notifyCellStr)) {
            notifyTv.setText(notifyCellStr);
            notifyHeaderLy.setVisibility(View.VISIBLE);
            // The dot count comes from settings, read only after the header has been made visible,
            // because updateNotifyCount does nothing while the header is hidden.
            updateNotifyCount(SettingManager.getInstance().getNotifyCount());
        } else {
            notifyHeaderLy.setVisibility(View.GONE);
        }
        checkEmpty();
    }

    private void updateNotifyCount(int notifyCount) {
        // While the header is hidden the dot is left as it was, so a count that arrives earlier
        // has no effect until the next header update.
        if (notifyHeaderLy.getVisibility() == View.VISIBLE) {
            if (notifyCount > 0) {
                notifyUnreadIcon.setVisibility(View.VISIBLE);
            } else {
                notifyUnreadIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The header is shown only when the birthday setting allows it and the helper holds entries;
     * an empty cell string hides it even then. For example, setting on, two entries, empty cell
     * string gives GONE.
     */
    private void updateBirthdayHeader() {
        if (SettingManager.getInstance().showBirthdayHeader() && !NewsBirthdayHelper.getInstance().isEmpty()) {
            birthdayHeaderLy.setVisibility(View.VISIBLE);
            // The dot is tied to the stored birthday count, which removeAllNews resets to 0.
            if (SettingManager.getInstance().getBirthdayCount() > 0) {
                birthdayUnreadIcon.setVisibility(View.VISIBLE);
            } else {
                birthdayUnreadIcon.setVisibility(View.GONE);
            }
        } else {
            birthdayHeaderLy.setVisibility(View.GONE);
        }
        String cellStr = NewsBirthdayHelper.getInstance().getCellStr();
        if (!TextUtils.isEmpty(cellStr)) {
            birthTv.setText(cellStr);
        } else {
            birthdayHeaderLy.setVisibility(View.GONE);
        }
    }

    private BroadcastReceiver getGreetChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private BroadcastReceiver updateNotifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if ("com.obvadex.renren.android.update_message_count".equals(action)) {
                // Only update type 0 is handled: recheck the empty state, then set the notify dot
                // from the broadcast count, or from the stored count when the extra is missing.
                int update_type = intent.getIntExtra("extra_int_update_message_type", -1);
                switch (update_type) {
                    case 0:
                        checkEmpty();
                        int notifyCount = intent.getIntExtra("notify_news_count",
                                SettingManager.getInstance().getNotifyCount());
                        updateNotifyCount(notifyCount);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * The empty view shows only when all three headers are GONE and the adapter has no rows, and
     * never before the first onResume ends. For example, a hidden notify header, a hidden birthday
     * header, a visible greet header and 0 rows give a hidden empty view.
     */
    private void checkEmpty() {
        if (notifyHeaderLy.getVisibility() == View.GONE && birthdayHeaderLy.getVisibility() == View.GONE && greetHeaderLy.getVisibility() == View.GONE && mCursorAdapter.isEmpty()) {
            if (isFirstComeIn) {
                empty_msglist.setVisibility(View.GONE);
            } else {
                empty_msglist.setVisibility(View.VISIBLE);
                empty_msglist.showEmptyView();
            }
        } else {
            empty_msglist.setVisibility(View.GONE);
        }
    }

    @ProguardKeep
    public void returnTop() {
        if (mListView != null) {
            mListView.setSelection(0);
        }
    }

    /**
     * If this screen is already the top activity, its task is brought to the front instead of
     * starting a second copy. isThirdOpen adds FLAG_ACTIVITY_NEW_TASK, which startActivity needs
     * when the context is not an activity.
     */
    public static void show(Context mContent, boolean isThirdOpen) {
        if (mContent == null) {
            return;
        }
        if (RenrenApplication.getTopActivity() instanceof MessageListActivity) {
            setTopApp(RenrenApplication.getTopActivity());
            return;
        }
        Intent intent = new Intent(mContent, MessageListActivity.class);
        if (isThirdOpen) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContent.startActivity(intent);
    }

    /**
     * Scans up to 100 running tasks and moves the first one whose top activity belongs to this
     * app's package to the front; if none match, nothing happens.
     */
    public static void setTopApp(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfoList = mActivityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
            if (taskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                mActivityManager.moveTaskToFront(taskInfo.id, 0);
                break;
            }
        }
    }

    /**
     * Without a running desktop activity the app starts again from the splash screen; NEW_TASK
     * together with CLEAR_TASK clears any existing task first.
     */
    public static void pushShow(Context mContent) {
        if (mContent == null) {
            return;
        }
        if (DesktopActivityManager.getInstance().isDesktopActivityStarted()) {
            Intent intent = new Intent(mContent, MessageListActivity.class);
            mContent.startActivity(intent);
        } else {
            Intent intent = new Intent(mContent, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContent.startActivity(intent);
        }
    }
}
