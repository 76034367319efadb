/*
 * Drives a message list screen with four summary header rows (notifications, rewards, birthdays,
 * greetings) above a pull-to-refresh list of news rows. Four cursor loaders keep the screen in
 * sync with local storage. The main loader fills the list adapter, and the other three decide
 * whether each header row shows and what it says. Pull-down and load-more start network requests
 * whose responses are written to storage by helper classes, and each cursor's notification URI
 * lets those writes trigger a reload. After each header or list change, checkEmpty toggles the
 * empty view and the clear button, and finish resets unread counters, notifications and bubbles.
 */
package com.obvadex.renren.android.news;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.GreetDAO;
import com.obvadex.renren.android.desktop.DesktopActivityManager;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.model.GreetModel;
import com.obvadex.renren.android.model.NewsModel;
import com.obvadex.renren.android.model.NotifyNewsModel;
import com.obvadex.renren.android.model.RewardNewsModel;
import com.obvadex.renren.android.newsfeed.NewsfeedContentFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.CommonSettingFragment;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.GifView;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.newui.ITitleBar;
import com.obvadex.renren.android.ui.newui.TitleBar;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.CommonHeadView;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * Plays three roles at once: pull listener for the list (onRefresh, onMore), provider of the title
 * bar's three views, and loader callbacks for the main list loader only; the notify, reward and
 * greet loaders use their own callback objects.
 */
public class NewsFragment extends NewsActivity implements ScrollOverListView.OnPullDownListener, ITitleBar, androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Comma-separated type codes sent as the type filter with each main-list request in
     * getNewsList2; the string is passed through as is.
     */
    public static final String newsType = "16,17,18,19,27,28,1054,"
            + "1055,1056,1057,1058,1059,100001,100002,100003,100004,100005,100006,100007,100008,100009,100010,170,171,172,173,175,196,197,100011,100012,100013,100014,100015,100016,100017,"
            + "100018,100019,100020,142,635,1050,1052,100501,100502,100503,100504,100505,543,100032,1106,1107,100033,1109,1110,1111,1116";

    /**
     * Loader ids must differ within this screen's LoaderManager, since initLoader with an existing
     * id reuses that loader instead of creating a new one.
     */
    private static final int INIT_LOADER_ID = 0;
    private static final int NOTIFY_LOADER_ID = 1;
    private static final int GREET_LOADER_ID = 2;
    private static final int REWARD_LOADER_ID = 3;
    private final String TAG = "NewsFragment";
    /**
     * Column list handed to the main list's CursorLoader in onCreateLoader; the adapter reads rows
     * of this shape.
     */
    public static String[] newsProjection = new String[]{
            "_id", "id", "type",
            "user_id", "user_name",
            "head_url", "head_star", "official_logo", "official_type", "time",
            "source_id", "owner_id", "owner_name",
            "prefix", "title", "sufix", "brief",
            "latest", "user_count", "thumb_url",
            "comment_content", "source_type",
            "source_content", "to_id", "to_name",
            "group_id", "album_id", "floor",
            "ids", "share_id", "source_owner_id",
            "share_name", "share_time",
            "share_img", "like_count", "gift_name",
            "gift_count"

    };
    /**
     * These are the inner layouts of the four header views. Visibility is toggled on them rather
     * than on the header views, so the header views stay attached to the list, and checkEmpty and
     * the greet mask margin read these same layouts.
     */
    LinearLayout notifyHeaderLy, birthdayHeaderLy, greetHeaderLy, rewardHeaderLy;
    protected TextView titleView;
    RenrenConceptDialog mAffirmDialog, menuDialog;
    private NewsCurserAdapter mCursorAdapter;
    private ScrollOverListView mListView;
    private TextView notifyTv, birthTv, greetTv;
    private View viewBackBtn, viewDelteAllBtn, notifyHeaderView, birthdayHeaderView;
    private View mEmptyView, greetHeaderView, greetUnreadIcon, notifyUnreadIcon, birthdayUnreadIcon;
    private RelativeLayout mGreetHelperMaskRL;
    private ImageView mGreetHelperMaskIV;
    /**
     * Set from the "from_push" intent extra in onCreate and read in finish to decide whether to
     * open the newsfeed.
     */
    private boolean mFromPush = false;
    /**
     * Static, so it becomes false after the first main-list load in the process and stays false
     * for later instances of this screen; onLoadFinished uses it to pick the footer behaviour.
     */
    private static boolean isFirstLoadData = true;
    private TextView greetTitle, rewardTv;
    private View rewardUnreadIcon, rewardHeardView;
    /**
     * Request code for the greet list; onActivityResult restarts the greet loader when that screen
     * returns result code 0, which is RESULT_CANCELED.
     */
    public static final int REQUEST_GREET = 1;
    /**
     * Type codes left out of the main list: onCreateLoader splices them into the selection "type
     * not in (...)".
     */
    private final String shieldType = "100100,100026,100027,100101,100028,100506,100507,100060,400155,400156,1089";
    /**
     * Used both as the only menu label and as the value the clicked row's text is compared
     * against, so the two uses must stay the same string.
     */
    private final String DELETE_ALL = "清空所有消息";
    /**
     * Runs on the main looper and is handed to the list adapter and to CommonSettingFragment.show,
     * which send it the message codes handled below.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Both long-click actions clear the one news item; they differ only in the boolean
                // passed to clearNewsByNewsId.
                case R.id.on_long_click_ingore:
                    NotificationInfo notificationInfo = (NotificationInfo) msg.obj;
                    LocalNewsHelper.getInstance().clearNewsByNewsId(notificationInfo.getItem(), false);
                    break;
                case R.id.on_long_click_delete:
                    notificationInfo = (NotificationInfo) msg.obj;
                    LocalNewsHelper.getInstance().clearNewsByNewsId(notificationInfo.getItem(), true);
                    break;
                // Re-reads the birthday settings and helper state so the birthday header matches
                // what the settings screen changed.
                case R.id.delete_birthday_cell:
                    updateBirthdayHeader();
                    break;
                // Message code 2 clears every stored item sharing the item's sourceId and type,
                // not just the clicked one.
                case 2:
                    notificationInfo = (NotificationInfo) msg.obj;
                    LocalNewsHelper.getInstance().clearNewsBySourceId(notificationInfo.getItem().sourceId, notificationInfo.getItem().type);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.news_fragment_root);
        // Views and the adapter are built before any loader starts, because every loader callback
        // writes to mCursorAdapter or the header layouts.
        initView();
        getSupportLoaderManager().initLoader(INIT_LOADER_ID, null, this);
        initNotifyLoader();
        initRewardLoader();
        initGreetLoader();
        if(getIntent()!=null){
            mFromPush = getIntent().getBooleanExtra("from_push", false);
        }
        // Unregistered in finish() and onDestroy(). The catches there cover either one running after
        // the receiver is already gone.
        registerReceiver(updateNotifyReceiver, new IntentFilter("com.obvadex.renren.android.update_message_count"));
        // A density of 0 means it was never set, so it is computed here once.
        if (Variables.density == 0)
            Variables.setDensity(this, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GREET && resultCode == 0) {
            // Restarting with the same callbacks object queries the greet table again, so the
            // header reflects greetings handled in the greet list.
            getSupportLoaderManager().restartLoader(GREET_LOADER_ID, null, mGreetLoaderCallbacks);
        }
    }

    /**
     * Results are ordered newest first, so updateNotifyHeader builds its summary from the first
     * row.
     */
    private void initNotifyLoader() {
        getSupportLoaderManager().initLoader(NOTIFY_LOADER_ID, null, new androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor>() {

            @Override
            public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
                return new CursorLoader(RenrenApplication.getContext(), NotifyNewsModel.getInstance().getUri(), NotifyNewsFragment.notifyProjection, null, null, "time DESC");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor newCursor) {
                // Tying the cursor to the model URI makes a change notified on that URI cause the
                // loader to query again and call back here.
                if (newCursor != null)
                    newCursor.setNotificationUri(getContentResolver(), NotifyNewsModel.getInstance().getUri());
                updateNotifyHeader(newCursor);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {

            }
        });
    }

    /**
     * Kept in a field, unlike the notify and reward callbacks, so onActivityResult can restart the
     * greet loader with it. It selects only rows with latest = 1, and just the row count is used.
     */
    private LoaderManager.LoaderCallbacks<Cursor> mGreetLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
            return new CursorLoader(RenrenApplication.getContext(), GreetModel.getInstance().getUri(), new String[]{"id"}, "latest = ?", new String[]{"1"}, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor newCursor) {
            if (newCursor != null) {
                newCursor.setNotificationUri(getContentResolver(), GreetModel.getInstance().getUri());
                // At least one such row shows the greet header and refreshes its red dot. The help
                // mask runs 300 ms later on the application handler and reads the other headers'
                // visibility at that moment.
                if (newCursor.getCount() > 0) {
                    greetHeaderLy.setVisibility(View.VISIBLE);
                    updateGreetHelperRedPoint();
                    RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The mask shows only while the setting allows it. Tapping the mask
                            // turns the setting off, so it is seen until dismissed once.
                            if (SettingManager.getInstance().showGreetHelperMask()) {
                                mGreetHelperMaskRL.setBackgroundColor(getResources().getColor(com.obvadex.renren.android.R.color.sixty_percent_alpha_black));
                                greetTitle.setVisibility(View.INVISIBLE);
                                mGreetHelperMaskRL.setVisibility(View.VISIBLE);
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mGreetHelperMaskIV.getLayoutParams();
                                // Each visible header above adds 60 dp. Example: notify and
                                // birthday both visible gives 120, so the top margin is dip2px(50)
                                // + dip2px(124). The notify, reward and birthday headers are counted.
                                int topMargin = notifyHeaderLy.getVisibility() == View.VISIBLE ? 60 : 0;
                                topMargin += rewardHeaderLy.getVisibility() == View.VISIBLE ? 60 : 0;
                                topMargin += birthdayHeaderLy.getVisibility() == View.VISIBLE ? 60 : 0;
                                // Left margin is 55 dp, and the top is 50 dp plus the header
                                // offset plus 4 dp, each converted separately by dip2px.
                                lp.setMargins(DisplayUtil.dip2px(55), DisplayUtil.dip2px(50) + DisplayUtil.dip2px(topMargin + 4), 0, 0);
                                mGreetHelperMaskRL.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SettingManager.getInstance().setGreetHelperMask(false);
                                        greetTitle.setVisibility(View.VISIBLE);
                                        mGreetHelperMaskRL.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }, 300);
                } else {
                    greetHeaderLy.setVisibility(View.GONE);
                }
                // Only the row count is needed. The loader owns the cursor and closes it itself.
            } else {
                greetHeaderLy.setVisibility(View.GONE);
            }
            // The greet header may have just appeared or disappeared, so the empty state is
            // recomputed.
            checkEmpty();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    private void initGreetLoader() {
        getSupportLoaderManager().initLoader(GREET_LOADER_ID, null, mGreetLoaderCallbacks);
    }

    @Override
    protected void onResume() {
        NewsItem.clickLock = true;
        super.onResume();
        // Headers or list rows may have changed while another screen was on top, so the empty
        // state is checked again.
        checkEmpty();
    }

    @Override
    protected void onDestroy() {
        // finish also unregisters this receiver, so the second unregister throws
        // IllegalArgumentException, which is caught and logged here.
        try {
            unregisterReceiver(updateNotifyReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void initView() {
        // The title bar is wired before the list, so the title bar views come from this class's
        // getLeftView, getMiddleView and getRightView.
        initTitle();
        mListView = (ScrollOverListView) findViewById(R.id.pullDownListView);
        mListView.setOnPullDownListener(this);
        mListView.setItemsCanFocus(true);
        mListView.setFadingEdgeLength(0);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setDivider(null);
        mListView.setDisallowFastMoveToTop(true);
        // Header views are added before setAdapter; ListView before API 19 rejects addHeaderView
        // once an adapter is set.
        initHeader();
        mCursorAdapter = new NewsCurserAdapter(this, null, true, mHandler, this);
        mListView.setAdapter(mCursorAdapter);
        mListView.setOnScrollListener(new ListViewScrollListener(mCursorAdapter));
        // When a row moves to the scrap heap, its images are released. For a ViewGroup, each child
        // goes to the static recycle, which has no GifView branch, so the gif cleanup below runs
        // only when the scrapped view itself is a GifView.
        mListView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                if (view instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) view;
                    for (int i = 0; i < group.getChildCount(); i++) {
                        recycle(group.getChildAt(i));
                    }
                } else {
                    if (view instanceof AutoAttachRecyclingImageView) {
                        AutoAttachRecyclingImageView autoAttachRecyclingImageView = (AutoAttachRecyclingImageView) view;
                        autoAttachRecyclingImageView.setImageDrawable(null);
                        autoAttachRecyclingImageView.reset();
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
        mEmptyView = findViewById(R.id.newsframe_empty_view);
        mGreetHelperMaskRL = (RelativeLayout) findViewById(R.id.greet_helper_mask_rl);
        mGreetHelperMaskIV = (ImageView) findViewById(R.id.greet_helper_mask_iv);
    }

    /**
     * Walks the view tree depth-first and acts only on leaves: image drawables are cleared and
     * reset, head views drop their image, and any other leaf is left untouched.
     */
    public static void recycle(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                recycle(group.getChildAt(i));
            }
        } else {
            if (view instanceof AutoAttachRecyclingImageView) {
                AutoAttachRecyclingImageView autoAttachRecyclingImageView = (AutoAttachRecyclingImageView) view;
                autoAttachRecyclingImageView.setImageDrawable(null);
                autoAttachRecyclingImageView.reset();
            }
            if (view instanceof CommonHeadView) {
                ((CommonHeadView) view).clearImg();
            }
        }
    }

    //初始化列表头部：通知、打赏、生日提醒、打招呼
    private void initHeader() {
        // All four headers are inflated from the same layout and added in display order: notify,
        // reward, birthday, greet. Each keeps references to its inner layout, description text and
        // unread dot so the update methods can change them later.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        notifyHeaderView = inflater.inflate(R.layout.news_fragment_header, null);
        notifyHeaderLy = (LinearLayout) notifyHeaderView.findViewById(R.id.news_fragment_header_ly);
        AutoAttachRecyclingImageView notifyIv = (AutoAttachRecyclingImageView) notifyHeaderView.findViewById(R.id.header_icon);
        TextView notifyTitle = (TextView) notifyHeaderView.findViewById(R.id.header_title);
        notifyTv = (TextView) notifyHeaderView.findViewById(R.id.header_desc);
        notifyUnreadIcon = notifyHeaderView.findViewById(R.id.header_unread_icon);
        notifyIv.setImageResource(R.drawable.message_notify_head_img);
        notifyTitle.setText("通知");
        notifyHeaderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(NewsFragment.this, NotifyNewsFragment.class);
                startActivity(intent);
                // The dot is hidden right away. The next updateNotifyCount can show it again from
                // the stored notify count.
                notifyUnreadIcon.setVisibility(View.GONE);
            }
        });
        mListView.addHeaderView(notifyHeaderView);

        rewardHeardView = inflater.inflate(R.layout.news_fragment_header, null);
        rewardHeaderLy = (LinearLayout) rewardHeardView.findViewById(R.id.news_fragment_header_ly);
        AutoAttachRecyclingImageView rewardIv = (AutoAttachRecyclingImageView) rewardHeardView.findViewById(R.id.header_icon);
        TextView rewardTitle = (TextView) rewardHeardView.findViewById(R.id.header_title);
        rewardTv = (TextView) rewardHeardView.findViewById(R.id.header_desc);
        rewardUnreadIcon = rewardHeardView.findViewById(R.id.header_unread_icon);
        rewardIv.setImageResource(R.drawable.icon_cell_reward);
        rewardTitle.setText("人人打赏");
        rewardHeardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(NewsFragment.this, RewardNewsFragment.class);
                startActivity(intent);
                rewardUnreadIcon.setVisibility(View.GONE);
            }
        });
        // The dialog offers a single item, so any item click deletes. The header is hidden, the
        // reward counters and stored reward news are cleared, and the empty state is rechecked.
        rewardHeardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String[] item = {"删除"};
                RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(NewsFragment.this);
                builder.setTitle("title");
                builder.setItems(item, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        rewardHeaderLy.setVisibility(View.GONE);
                        clearRewardNews();
                        checkEmpty();
                    }
                });
                builder.setCanceledOnTouchOutside(true);
                builder.create().show();
                return true;
            }
        });
        mListView.addHeaderView(rewardHeardView);

        // birthday
        birthdayHeaderView = inflater.inflate(R.layout.news_fragment_header, null);
        birthdayHeaderLy = (LinearLayout) birthdayHeaderView.findViewById(R.id.news_fragment_header_ly);
        AutoAttachRecyclingImageView birthdayIv = (AutoAttachRecyclingImageView) birthdayHeaderView.findViewById(R.id.header_icon);
        TextView birthdayTitle = (TextView) birthdayHeaderView.findViewById(R.id.header_title);
        birthTv = (TextView) birthdayHeaderView.findViewById(R.id.header_desc);
        birthdayUnreadIcon = birthdayHeaderView.findViewById(R.id.header_unread_icon);
        birthdayIv.setImageResource(R.drawable.icon_cell_friends_birthday);
        birthdayTitle.setText("生日提醒");
        // Called before the greet header exists; it touches only the birthday views and
        // SettingManager, so this order is allowed.
        updateBirthdayHeader();
        birthdayHeaderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                NewsBirthdayFragment.show(NewsFragment.this);
                NewsBirthdayHelper.getInstance().hideRedPoint();
                birthdayUnreadIcon.setVisibility(View.GONE);
            }
        });
        birthdayHeaderView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String[] item = {"删除"};
                RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(NewsFragment.this);
                builder.setTitle("title");
                // Choosing the item opens a second confirmation: "是" (yes) opens the settings
                // screen with mHandler, which can later post delete_birthday_cell, and "否" (no)
                // hides the header and deletes all stored birthday news.
                builder.setItems(item, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(NewsFragment.this);
                        builder.setMessage("是否永久删除生日提醒？");
                        builder.setPositiveButton("是", new View.OnClickListener() {
                            public void onClick(View v) {
                                CommonSettingFragment.show(NewsFragment.this, BaseCommentFragment.From_newsList, mHandler);
                            }
                        });
                        builder.setNegativeButton("否", new View.OnClickListener() {
                            public void onClick(View v) {
                                birthdayHeaderLy.setVisibility(View.GONE);
                                NewsBirthdayHelper.getInstance().deleteAllNewsBirthday();
                                checkEmpty();
                            }
                        });
                        builder.create().show();
                    }
                });
                builder.setCanceledOnTouchOutside(true);
                builder.create().show();
                return true;
            }
        });
        mListView.addHeaderView(birthdayHeaderView);

        // add greet to header
        greetHeaderView = inflater.inflate(R.layout.news_fragment_header, null);
        greetHeaderLy = (LinearLayout) greetHeaderView.findViewById(R.id.news_fragment_header_ly);
        AutoAttachRecyclingImageView greetIv = (AutoAttachRecyclingImageView) greetHeaderView.findViewById(R.id.header_icon);
        greetTitle = (TextView) greetHeaderView.findViewById(R.id.header_title);
        greetTv = (TextView) greetHeaderView.findViewById(R.id.header_desc);
        greetUnreadIcon = greetHeaderView.findViewById(R.id.header_unread_icon);
        greetIv.setImageResource(R.drawable.greet_helper);
        greetTitle.setText(getString(R.string.greet_helper));
        greetTv.setText(getString(R.string.new_greet_hint));
        // The greet listener is on the inner layout, not the header view as with the other three
        // headers. Counters are cleared before the greet list opens, and its result drives the
        // loader restart in onActivityResult.
        greetHeaderLy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(NewsFragment.this, GreetListActivity.class);
                clearGreets();
                greetUnreadIcon.setVisibility(View.GONE);
                startActivityForResult(intent, REQUEST_GREET);
            }
        });
        mListView.addHeaderView(greetHeaderView);
        // Starts hidden; the greet loader or the unread-greet count in getNotifyAndFriendsNews
        // shows it.
        greetHeaderLy.setVisibility(View.GONE);
    }

    /**
     * Only a visible greet header has its dot changed. The dot needs both a positive in-memory
     * greet count and the greet reminder setting on; otherwise it is hidden.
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

    private final void initTitle() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitleBarListener(this);
        // The window title is set here, while the bar's middle text comes from getMiddleView.
        setTitle("消息");
    }

    @Override
    public void onRefresh() {
        // Pull-down refreshes from the newest known id, and onMore pages older items; both go
        // through getNewsList2.
        getNewsList2(false);
    }

    @Override
    public void onMore() {
        Methods.logInfo(TAG, "onMore");
        getNewsList2(true);
    }

    /**
     * Sends the main-list request. The response is parsed off the UI thread and written to
     * storage, which reloads the main loader through its notification URI. The posted runnable
     * stops the refresh indicator whether the call succeeded or not, and sets the footer from
     * newsHasMore as left by processNewsData.
     */
    private void getNewsList2(final boolean isLoadMore) {
        INetResponse networkResponse = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject result = (JsonObject) response;
                    if (Methods.noError(request, result)) {
                        ProcessUGCNewsHelper.getInstance().processNewsData(result, RenrenApplication.getContext(), isLoadMore);
                    }
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mListView.refreshComplete();
                        if (isLoadMore) {
                            mListView.notifyLoadMoreComplete();
                        }
                        if (ProcessUGCNewsHelper.newsHasMore) {
                            mListView.setShowFooter();
                        } else {
                            mListView.setHideFooter();
                        }
                    }
                });

            }

        };
        // Load more starts from the stored minimum id and asks for 30 items. A refresh starts from
        // the stored common id and asks for 100.
        long minId = isLoadMore ? SettingManager.getInstance().getNewsMinNid() : SettingManager.getInstance().getCommonNewsNid();
        ServiceProvider.getNewsList2(networkResponse, newsType, minId,
                isLoadMore, isLoadMore ? 30 : 100, false);
        // Only a refresh also fetches notifications and friend news; paging does not.
        if (!isLoadMore) {
            getNotifyAndFriendsNews();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
        // Main list rows from the news table, minus the types in shieldType, newest first.
        return new CursorLoader(this, NewsModel.getInstance().getUri(), newsProjection,
                "type not in (" + shieldType + ")", null, "time DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor newCursor) {
        Methods.logInfo(TAG, ">>onLoadFinished()");
        if (newCursor != null)
            newCursor.setNotificationUri(getContentResolver(), NewsModel.getInstance().getUri());
        mCursorAdapter.swapCursor(newCursor);
        // On the first load in the process, "has more" means the list is non-empty. Later loads
        // keep the value set by the last network response, except that an empty list always forces
        // it false. Example: first load with 5 rows sets it true, so the footer shows with the
        // history label; if a later response clears it, the footer is hidden on the next reload.
        if (isFirstLoadData)
            ProcessUGCNewsHelper.newsHasMore = mCursorAdapter.isEmpty() ? false : true;
        if (mCursorAdapter.isEmpty())
            ProcessUGCNewsHelper.newsHasMore = false;
        if (ProcessUGCNewsHelper.newsHasMore) {
            mListView.setShowFooter();
            if (isFirstLoadData)
                mListView.setFooterViewText("查看历史消息");
        } else {
            mListView.setHideFooter();
        }
        if (isFirstLoadData)
            isFirstLoadData = false;
        // The adapter may have gone from empty to non-empty or back, which changes the empty view.
        checkEmpty();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Methods.logInfo(TAG, ">>onLoadReset()");
        // The adapter drops its cursor when the loader resets, so it stops reading rows from it.
        mCursorAdapter.swapCursor(null);
    }

    @Override
    public View getLeftView(Context context, ViewGroup parent) {
        // Created on the first call and reused afterward, so the listener is attached once.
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
        // The text is created once, but the color is chosen on every call, so a theme change shows
        // when the bar asks for the view again.
        if (titleView == null) {
            titleView = TitleBarUtils.getTitleView(context);
            titleView.setText("我的消息");
        }
        if (ThemeManager.getInstance().isDefualtTheme()) {
            titleView.setTextColor(getResources().getColor(R.color.default_theme_text_color));
        } else {
            titleView.setTextColor(getResources().getColor(R.color.nodefault_theme_text_color));
        }
        return titleView;
    }

    @Override
    public View getRightView(Context context, ViewGroup parent) {
        // checkEmpty calls setEnabled on this view, so it relies on the title bar having requested
        // the right view before the first empty check.
        if (viewDelteAllBtn == null) {
            viewDelteAllBtn = TitleBarUtils.getRightTextView(context, "清空");
            viewDelteAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenuDialog();
                }
            });
        }
        return viewDelteAllBtn;
    }

    @Override
    public void preTitleBar(ViewGroup parent) {
    }

    @Override
    public void postTitleBar(ViewGroup parent) {
    }

    @Override
    public void startActivity(Intent intent) {
        // Every startActivity from this screen plays the forward animation; startActivityForResult
        // is not routed through here.
        super.startActivity(intent);
        this.overridePendingTransition(true);
    }

    @Override
    public void finish() {
        // Leaving marks common news read and clears the greet and watched counters, system
        // notifications, bubbles and the notify-bubble flag.
        super.finish();
        this.overridePendingTransition(false);
        LocalNewsHelper.getInstance().readAllCommonNews();
        clearGreets();
        clearWatched();
        clearNewsNotification();
        clearBubbles();
        SettingManager.getInstance().showNotifyBubble(false);
        // Unregistering here as well as in onDestroy means one of the two calls finds the receiver
        // already gone; the catch absorbs that.
        try {
            if (updateNotifyReceiver != null)
                unregisterReceiver(updateNotifyReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Opened from a push while the desktop screen is not running: the newsfeed is started with
        // the all-items sort option.
        if (mFromPush && !DesktopActivityManager.getInstance().isDesktopActivityStarted()) {
            String currentPage = NewsfeedContentFragment.SORT_OPTION_ALL;
            DesktopActivityManager.getInstance().startNewsfeedFragment(this, currentPage);
        }
    }

    private void clearWatched() {
        // Resets both the in-memory and the stored watched count and turns its reminder off.
        Variables.sWatchedCount = 0;
        SettingManager.getInstance().setWatchedCount(0);
        SettingManager.getInstance().setRemindByWatched(false);
    }

    private void clearGreets() {
        // Same reset for greetings; updateGreetHelperRedPoint then hides the dot, because the
        // count is 0.
        Variables.sGreetCount = 0;
        SettingManager.getInstance().setGreetCount(0);
        SettingManager.getInstance().setRemindByGreet(false);
    }

    private void overridePendingTransition(boolean in) {
        // false plays the back animation and true the default forward one.
        if (!in) {
            AnimationManager.overridePendingTransition(this, true, AnimationManager.ActivityAnimationType.RENREN_DEFAULT_BACK);
        } else {
            AnimationManager.overridePendingTransition(this, in, AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
        }
    }

    private void clearRewardNews() {
        // Resets the in-memory and stored reward counts, then deletes the stored reward news,
        // which the reward loader sees as an empty cursor.
        Variables.rewardCount = 0;
        SettingManager.getInstance().setRewardCount(0);
        LocalNewsHelper.getInstance().removeAllRewardNews();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Methods.logInfo(TAG, ">>onContentChanged() ");
    }

    public static void clearNewsNotification() {
        // Cancels each recorded notification id, then empties the list so the same ids are not
        // cancelled again; it is static, so it works without an instance.
        for (int i = 0; i < NewsConstant.newsNotificationList.size(); i++) {
            NotificationManager manager = (NotificationManager) RenrenApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(NewsConstant.newsNotificationList.get(i));
        }
        NewsConstant.newsNotificationList.removeAllElements();
    }

    public static void clearBubbles() {
        // Turns off the message view flag and clears news bubbles through LocalNewsHelper.
        SettingManager.getInstance().setShowMessageView(false);
        LocalNewsHelper.getInstance().clearNewsBubbles(0);
    }

    private void showMenuDialog() {
        // One dialog is created on the first call and reused. If it is already showing, it is
        // dismissed before its items are reset and it is shown again.
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
        if (menuDialog == null) {
            RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(NewsFragment.this);
            menuDialog = builder.create();
        }

        String[] items;
        items = new String[]{DELETE_ALL};

        menuDialog.setItems(items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                TextView tv = (TextView) arg1.findViewById(R.id.menu_text);
                // The action is chosen by the clicked row's text rather than its position, so it
                // depends on DELETE_ALL matching the label exactly.
                if (tv.getText().equals(DELETE_ALL)) {
                    removeAllNews();
                }
            }
        });
        menuDialog.show();
    }

    /**
     * Deletes stored news, hides the birthday, greet and reward headers, zeroes the birthday and
     * reward counts, and shows the empty view directly instead of through checkEmpty.
     */
    private void removeAllNews() {
        LocalNewsHelper.getInstance().removeAllNews();
        birthdayHeaderLy.setVisibility(View.GONE);
        greetHeaderLy.setVisibility(View.GONE);
        rewardHeaderLy.setVisibility(View.GONE);
        SettingManager.getInstance().setBirthdayCount(0);
        clearRewardNews();
        mListView.setHideFooter();
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * The first row of the time-descending cursor gives the summary. A null cursor, zero rows or
     * an empty title hides the header; otherwise the text is set and the dot follows the stored
     * notify count.
     */
    private void updateNotifyHeader(Cursor cursor) {
        String tvStr = "";
        if (cursor != null && cursor.moveToFirst()) {
            tvStr = NewsConstant.getTitleContent(NewsCurserAdapter.getNewsItemFromCursor(cursor));
        }
        if (!TextUtils.isEmpty(tvStr)) {
            notifyTv.setText(tvStr);
            notifyHeaderLy.setVisibility(View.VISIBLE);
            updateNotifyCount(SettingManager.getInstance().getNotifyCount());
        } else {
            notifyHeaderLy.setVisibility(View.GONE);
        }
        checkEmpty();
    }

    private void updateRewardHeader(Cursor cursor) {
        String tvStr = "";
        // Same as the notify header, but a row that yields no news item also leaves the text empty
        // and hides the header.
        if (cursor != null && cursor.moveToFirst() && NewsCurserAdapter.getNewsItemFromCursor(cursor) != null) {
            tvStr = NewsConstant.getTitleContent(NewsCurserAdapter.getNewsItemFromCursor(cursor));
        }
        if (!TextUtils.isEmpty(tvStr)) {
            rewardTv.setText(tvStr);
            rewardHeaderLy.setVisibility(View.VISIBLE);
            updateRewardCount(SettingManager.getInstance().getRewardCount());
        } else {
            rewardHeaderLy.setVisibility(View.GONE);
        }
        checkEmpty();
    }

    private void updateNotifyCount(int notifyCount) {
        // A hidden header keeps its dot untouched. Counts of 0 or less hide the dot, and any
        // positive count shows it.
        if (notifyHeaderLy.getVisibility() == View.VISIBLE) {
            if (notifyCount > 0) {
                notifyUnreadIcon.setVisibility(View.VISIBLE);
            } else {
                notifyUnreadIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same rule for the reward dot: it is changed only while the reward header is visible.
     */
    private void updateRewardCount(int rewardCount) {
        if (rewardHeaderLy.getVisibility() == View.VISIBLE) {
            if (rewardCount > 0) {
                rewardUnreadIcon.setVisibility(View.VISIBLE);
            } else {
                rewardUnreadIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only type 0 updates are handled; other types, or a missing type, which defaults to -1, are
     * ignored. The notify dot gets the sum of the notify and reward extras, each falling back to
     * the stored count. Example: a notify extra of 0 and no reward extra with a stored reward
     * count of 2 gives 2, so the dot shows.
     */
    private BroadcastReceiver updateNotifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.obvadex.renren.android.update_message_count".equals(intent.getAction())) {
                int type = intent.getIntExtra("extra_int_update_message_type", -1);
                if (type == 0) {
                    checkEmpty();
                    int notifyCount = intent.getIntExtra("notify_news_count", SettingManager.getInstance().getNotifyCount()) +
                            intent.getIntExtra("reward_news_count", SettingManager.getInstance().getRewardCount());
                    updateNotifyCount(notifyCount);
                }
            }
        }
    };

    private void updateBirthdayHeader() {
        // Shown only when the birthday header setting is on and the helper has entries; the dot
        // follows the stored birthday count.
        if (SettingManager.getInstance().showBirthdayHeader() && !NewsBirthdayHelper.getInstance().isEmpty()) {
            birthdayHeaderLy.setVisibility(View.VISIBLE);
            if (SettingManager.getInstance().getBirthdayCount() > 0) {
                birthdayUnreadIcon.setVisibility(View.VISIBLE);
            } else {
                birthdayUnreadIcon.setVisibility(View.GONE);
            }
        } else {
            birthdayHeaderLy.setVisibility(View.GONE);
        }
        // The summary string is checked separately: an empty string hides the header even if the
        // checks above made it visible.
        String tvStr = NewsBirthdayHelper.getInstance().getCellStr();
        if (!TextUtils.isEmpty(tvStr)) {
            birthTv.setText(tvStr);
        } else {
            birthdayHeaderLy.setVisibility(View.GONE);
        }
    }

    private void initRewardLoader() {
        getSupportLoaderManager().initLoader(REWARD_LOADER_ID, null, new androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor>() {

            @Override
            public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
                // Reward news, newest first; updateRewardHeader reads only the first row.
                return new CursorLoader(RenrenApplication.getContext(), RewardNewsModel.getInstance().getUri(), RewardNewsFragment.rewardNewsProjection, null, null, "time DESC");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor newCursor) {
                if (newCursor != null)
                    newCursor.setNotificationUri(getContentResolver(), RewardNewsModel.getInstance().getUri());
                updateRewardHeader(newCursor);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {

            }
        });
    }

    /**
     * The screen counts as empty only when all four header layouts are GONE and the adapter has no
     * rows; INVISIBLE does not count as hidden. Empty shows the empty view and disables the clear
     * button.
     */
    private void checkEmpty() {
        if (notifyHeaderLy.getVisibility() == View.GONE && birthdayHeaderLy.getVisibility() == View.GONE && greetHeaderLy.getVisibility() == View.GONE
                && rewardHeaderLy.getVisibility() == View.GONE && mCursorAdapter.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            viewDelteAllBtn.setEnabled(false);
        } else {
            mEmptyView.setVisibility(View.GONE);
            viewDelteAllBtn.setEnabled(true);
        }
    }

    /**
     * Builds a notification request and a friend-news request and runs them together with
     * batchRun. The notify response goes to processNotifyData. The friend-news response is
     * processed, then the unread greet count is read off the UI thread and only the visibility
     * change is posted to the UI thread.
     */
    public void getNotifyAndFriendsNews() {
        INetResponse notifyResponse = new INetResponse() {
            public void response(INetRequest request, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject result = (JsonObject) response;
                    if (Methods.noError(request, result)) {
                        ProcessUGCNewsHelper.getInstance().processNotifyData(result, RenrenApplication.getContext(), false);
                    }
                }
            }
        };
        // Created but not sent here, asking for up to 50 items of the notify types from the stored
        // notify id; batchRun sends it.
        INetRequest topNotifyRequest = ServiceProvider.getNewsList2(notifyResponse, NotifyNewsFragment.getNotifyTypes(),
                SettingManager.getInstance().getNotifyNid(), false, 50, true);

        INetResponse newsListResponse = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response instanceof JsonObject) {
                    if (Methods.noError(request, (JsonObject) response)) {
                        GetNewsListHelper.getInstance().processNewsList(request, response, 3, false);
                        try {
                            // The DAO lookup can throw NotFoundDAOException, which is only logged,
                            // leaving the greet header as it was.
                            final int unReadCount = ((GreetDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.GREET)).getUnreadGreetCount(NewsFragment.this);
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (unReadCount > 0) {
                                        greetHeaderLy.setVisibility(View.VISIBLE);
                                    } else {
                                        greetHeaderLy.setVisibility(View.GONE);
                                    }
                                }
                            });
                        } catch (NotFoundDAOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        };
        // The two requests differ only in their type lists: with contact matching on, code 581 is
        // added to the list.
        INetRequest ts = SettingManager.getInstance().isContactMatchTurnOn() ? ServiceProvider.getNewsList(newsListResponse, "256,581,1088,1089", 4,
                SettingManager.getInstance().getFriendsNewsNid(), Variables.friendRequestNewsStartTime, true) : ServiceProvider.getNewsList(newsListResponse, "256,1088,1089",
                4, SettingManager.getInstance().getFriendsNewsNid(), Variables.friendRequestNewsStartTime, true);

        ServiceProvider.batchRun(topNotifyRequest, ts);
    }
}
