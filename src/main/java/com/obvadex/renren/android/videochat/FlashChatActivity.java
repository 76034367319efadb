/*
 * Runs a flash video chat screen: a fragment container shows either a recording fragment or a
 * watching fragment, above a horizontal history list of video messages. onCreate reads the chat
 * target from the intent, builds FlashChatDataManager, asks it for the latest list and adds the
 * recording fragment. The manager then calls back through clearAndInsert, insertNew, insertOld,
 * deleteAndInsert, updateItem and deleteItem to change mHistoryDatas, which HistoryMsgAdapter
 * draws. Playback state is shared through mCurrentPlayingItem, mCurrentPlayingItemPosition and the
 * static mCurrentPlayingVideoMsgId, and the fragments report back through updateProgress, playOver
 * and updateRecordStatus. Long-press selections for delete and share live in mCheckBoxSelect and
 * mCheckedItems.
 */
package com.obvadex.renren.android.videochat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.friends.at.view.AbsHListView;
import com.obvadex.renren.android.friends.at.view.AbsHListView.OnScrollListener;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.BaseLiveRoomFragment;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.db.orm.query.Update;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.view.LogMonitor;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.videochat.flashChatDataProcess.FlashChatDataManager;
import com.obvadex.renren.android.videochat.flashChatDataProcess.FlashChatDataManager.IUpdate;
import com.obvadex.renren.android.videochat.flashChatDataProcess.FlashChatMessageItem;
import com.obvadex.renren.android.videochat.flashSession.FlashSessionDB;
import com.obvadex.renren.android.videochat.flashSession.FlashSessionListRepose;
import com.obvadex.renren.android.videochat.recorder.FlashChatGrabRedPacketUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * The FlashChatRecord and IUpdate callbacks run on whatever thread calls them. clearAndInsert,
 * updateProgress, playOver and the refresh half of addItemToList hop to the UI thread with
 * runOnUiThread. insertNew, insertOld, deleteAndInsert, updateItem and deleteItem change the list
 * and the views directly.
 */
public class FlashChatActivity extends BaseActivity implements
        FlashChatRecord, IUpdate, OnClickListener {

    private static String TAG = "FlashChatActivity";

    private Fragment mCurrentFragment;
    private Fragment mRecordFragment;//录制时fragment
    private Fragment mWatchFragment;//播放时fragment
    private Bundle args;
    private HistoryMsgAdapter mAdapter;
    private LayoutInflater mInflater;
    private ArrayList<FlashChatMessageItem> mHistoryDatas = new ArrayList<FlashChatMessageItem>();
    private HListView mHistoryList;//闪聊历史列表
    private ProgressBar mChatSeekBar;
    private TextView mNoHistoryView;
    private View mListHeaderView;
    private View mBottomMainLayout;
    private View mHeaderText, mHeaderIcon;
    private FragmentManager manager;
    private FlashChatDataManager mDataManager;//数据管理
    /**
     * Used as the seek bar's starting maximum, and as an age limit in milliseconds compared
     * against currentTimeMillis minus startTime: 300000 ms is five minutes.
     */
    public static int mProgressMax = 300000;
    private FlashChatMessageItem mCurrentPlayingItem;//正在播放的闪聊消息
    private String mPushType;
    /**
     * Index into mHistoryDatas, not a list row; the list has a header, so data index i sits at row
     * i + 1. -1 means nothing is selected for playback.
     */
    private int mCurrentPlayingItemPosition = -1;//显示界面列表中当前讯号位置
    /**
     * Static, so every instance sees the same value; it is reset to -1 in onDestroy and whenever
     * playback falls back to the recording fragment.
     */
    public static long mCurrentPlayingVideoMsgId = -1;//当前播放视频的webmsgID
    /**
     * Set only by initData. The value 2 turns on the red-packet badge and guide logic.
     */
    public int mChatType;//1 single 2 group
    public long mChatToUserId = 0;//当前与其闪聊的 id
    private SpannableString noDataString;
    private FlashChatMessageItem chatItem;
    /**
     * Index into mHistoryDatas of the row the red-packet guide points at, kept by
     * getShowGuideIndexInList; -1 when there is none.
     */
    private int showGuideIndexInList = -1;//控制引导位置

    private boolean hideGuidePerpetual;//永久关闭引导标识
    /**
     * Set when switchToWatchFragment creates a new watch fragment from a cover click; the click
     * handler then returns early, because the new fragment already received the video through its
     * arguments.
     */
    private boolean isAddInclick;//控制视频重复加载
    /**
     * Set by both delete paths and read by playOver(true) to pick what plays after the playing
     * item is removed; reset to -1 once used.
     */
    private int mCurrentDeleteItemIndex = -1;//当前正在删除item
    private FlashChatGrabRedPacketUtils redPacketUtils;//开启引导工具类
    private boolean isRefreshGuideViewPosition;//滚动停止后刷新引导位置标识
    private boolean isGuideHasShowed;//引导已显示标识
    private FlashChatRecordFragment.VideoStatus mCurrentStatus = FlashChatRecordFragment.VideoStatus.READY;//当前状态

    /**
     * Holds positions in mHistoryDatas, while mCheckedItems holds the matching item objects handed
     * to the share utility. The adapter reads this set to draw each checkbox.
     */
    private HashSet<Integer> mCheckBoxSelect = new HashSet();//多选 分享删除时的位置标记
    private ArrayList<FlashChatMessageItem> mCheckedItems = new ArrayList<FlashChatMessageItem>();

    private boolean isMutDelete = false;//多选删除标志

    private TextView mFlashChatShare;//分享
    private TextView mFlashChatShareDelete;//删除
    private TextView mFlashChatShareBubble;//小气泡
    private FlashChatSessionDeleteDialog mSessionDeleteDialog;//长按弹出的删除对话框
    private boolean isShowShareLayout = false;//是否显示分享界面
    /**
     * 51 dp converted to pixels: the distance the bottom layout's margin slides when the share bar
     * opens or closes.
     */
    private int shareLayoutBottom = Methods.computePixelsWithDensity(51);
    private FrameLayout mFlashChatShareBubbleLayout;
    private String mUserName = "";//当前闪聊对象名称
    private int mUnReadCount = 0;
    private FlashChatShareUtils mFlashChatShareUtil;
    /**
     * Set when the header opens the history page; onResume returns early while it is true.
     */
    private boolean isGoToHistoryFragment = false;//是否跳转到历史页面
    private FlashChatThirdShareDialog mFlashChatThirdShareDialog;

    private int lastProgressSrcId = -1;
    private boolean isShowSeekBarDivider = false;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initData();
        // The guide helper is built only for group chats, so it stays null in single chats and
        // every guide call checks for null. initData must run first, because it sets mChatType
        // from the intent.
        if (redPacketUtils == null && mChatType == 2)
            redPacketUtils = new FlashChatGrabRedPacketUtils(this);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // initView must run before the data manager is created, because the manager's callbacks
        // use mAdapter, mHistoryList and mNoHistoryView.
        setContentView(R.layout.flash_chat_activity);
        noDataString = initSpnString();
        initView();
        manager = getSupportFragmentManager();

        // The manager is constructed with the target id and chat type that initData just read; its
        // callbacks land on the IUpdate methods below.
        mDataManager = new FlashChatDataManager(this, this, mChatToUserId, mChatType);
        mDataManager.loadLatestTwentyList();

        // The recording fragment is the starting screen; clearAndInsert later moves to the watch
        // fragment if there is an unviewed item to play.
        addRecordFragmentToContainer();
        initFlashChatShareViews();

        // Both receivers are unregistered in onDestroy.
        registerReceiver(hideNameReceiver, new IntentFilter("hide_name_in_flash_chat_activity"));
        registerReceiver(clearFlashReceiver, new IntentFilter("clear_flash_chat_history_activity"));
        // Tells live-room fragments to pause their own video while this screen is open.
        sendBroadcast(new Intent(BaseLiveRoomFragment.PAUSE_VIDEO_FROM_FLASH_CHAT_ACTIVIY));
    }

    private void initFlashChatShareViews() {
        mFlashChatShare = (TextView) findViewById(R.id.flash_chat_share_text);
        mFlashChatShareBubble = (TextView) findViewById(R.id.flash_chat_share_red_bubble);
        mFlashChatShareDelete = (TextView) findViewById(R.id.flash_chat_share_delete);
        mFlashChatShareBubbleLayout = (FrameLayout) findViewById(R.id.flash_chat_share);
        mFlashChatShare.setOnClickListener(this);
        mFlashChatShareDelete.setOnClickListener(this);
        mFlashChatShareBubbleLayout.setOnClickListener(this);
    }


    /**
     * Returns early if the bar is already open. Otherwise it clears any earlier selection first,
     * so moreItem can add its position right after calling this.
     */
    private void showFlashChatShareLayout() {
        if (isShowShareLayout)
            return;
        isShowShareLayout = true;
        mCheckBoxSelect.clear();
        mCheckedItems.clear();

        // The margin helper runs as a posted Runnable on the bottom layout and moves the margin
        // from -shareLayoutBottom to 0, bringing the share bar into view.
        FlashChatChangeMarginUtil marginUtil = new FlashChatChangeMarginUtil();
        marginUtil.setView(mBottomMainLayout, 2);
        marginUtil.setAnimationPosition(-shareLayoutBottom, 0);
        mBottomMainLayout.post(marginUtil);

        if (mCurrentFragment instanceof FlashChatWatchFragment) {
            ((FlashChatWatchFragment) mCurrentFragment).showDisMissShareLayoutBtn(true);
        } else if (mCurrentFragment instanceof FlashChatRecordFragment) {
            ((FlashChatRecordFragment) mCurrentFragment).showDisMissShareLayoutBtn(true);
        }
    }

    private void hidFlashChatShareLayout() {
        // This has no guard, so every call runs the closing animation from 0 to
        // -shareLayoutBottom.
        isShowShareLayout = false;
        FlashChatChangeMarginUtil marginUtil = new FlashChatChangeMarginUtil();
        marginUtil.setView(mBottomMainLayout, 2);
        marginUtil.setAnimationPosition(0, -shareLayoutBottom);
        mBottomMainLayout.post(marginUtil);

        if (mCurrentFragment instanceof FlashChatWatchFragment) {
            ((FlashChatWatchFragment) mWatchFragment).setCancelButton();
        }
        if (mCurrentFragment instanceof FlashChatRecordFragment) {
            ((FlashChatRecordFragment) mRecordFragment).setCancelButton();
        }
    }

    /**
     * Reads the target from one of three extras, in this order: a Session, a pushed
     * FlashChatMessageItem, or plain toUserId, messageSource and userName values. With no extras
     * at all, the fields keep their previous values; onNewIntent relies on this path too.
     */
    private void initData() {
        args = getIntent().getExtras();
        Session uSession = null;
        if (null != args) {
            uSession = (Session) args.getSerializable("flash_chat_session");

            if (uSession != null) {
                // sid is a string; Long.parseLong throws NumberFormatException if it is not
                // numeric.
                mChatToUserId = Long.parseLong(uSession.sid);
                if (uSession.source == MessageSource.SINGLE) {
                    mChatType = 1;
                } else if (uSession.source == MessageSource.GROUP) {
                    mChatType = 2;
                }
                mUserName = uSession.name;
            }else if(getIntent().getSerializableExtra("flash_chat_message") != null ){
                // mPushType and chatItem are set only on this branch; checkIfRecord reads them.
                mPushType = getIntent().getStringExtra("pushType");
                chatItem = (FlashChatMessageItem) getIntent().getSerializableExtra("flash_chat_message");
                // When the logged-in user is the recipient, the chat target is the sender;
                // otherwise it is toId.
                if((chatItem.toId) == Variables.user_id){
                    mChatToUserId = chatItem.fromUserId;
                }else{
                    mChatToUserId = chatItem.toId;
                }
                // The message type doubles as the chat type, so a pushed item of type 1 opens a
                // single chat and type 2 a group chat.
                mChatType = chatItem.msgType;
                if(mChatType == 1){
                    mUserName = chatItem.fromName;
                }else if(mChatType == 2){
                    mUserName = chatItem.groupName;
                }

            }  else {
                mChatToUserId = args.getLong("toUserId");
                MessageSource messageSource = (MessageSource) args.getSerializable("messageSource");
                if (messageSource == MessageSource.GROUP) {
                    mChatType = 2;
                } else if (messageSource == MessageSource.SINGLE) {
                    mChatType = 1;
                }
                mUserName = args.getString("userName");
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before initData, which reads getIntent().
        setIntent(intent);
        initData();
        // A new intent starts playback only when the recorder reports READY and no watch fragment
        // is showing; during a recording it is ignored.
        if (null == mCurrentFragment) {
            return;
        } else if (mCurrentFragment instanceof FlashChatWatchFragment) {
            //判断当前 watch fragment 不处理， 已经在播放了
            return;
        }else if (mCurrentStatus == FlashChatRecordFragment.VideoStatus.READY){
            addWatchFragmentToContainer();
        }

    }

    /**
     * The span offsets depend on the exact text. Characters 2 to 5 are the three characters after
     * the first two. Index 11 is the first character after the space and newline at 9 and 10, so
     * the second line gets the muted color and a 12-size font. Editing the text means recomputing
     * these offsets.
     */
    private SpannableString initSpnString() {
        String str = "点击闪一下开始聊天 \n" + "加上动态贴纸和变声器，让聊天更有趣~";
        SpannableString spn = new SpannableString(str);
        spn.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.flash_chat_green)), 2, 5,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spn.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_filter_popup_btn_divider)), 11,
                str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spn.setSpan(new AbsoluteSizeSpan(Methods.computePixelsTextSize(12)), 11,
                str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spn;
    }

    /**
     * Returns true when the recording fragment should stay, and false after choosing an item to
     * play, having set mCurrentPlayingItem, its position and the static message id.
     */
    private boolean checkIfRecord() {
        if (!TextUtils.isEmpty(mPushType) && chatItem != null) {
            // "flash_chatting" keeps the recorder up. "flash_chat" plays the pushed item, merging
            // it into the list by msgId first.
            if (mPushType.equals("flash_chatting")) {
                return true;
            } else if (mPushType.equals("flash_chat")) {
                chatItem.isPause = false;
                chatItem.isPlaying = true;
                int addPosition = addItemToList(chatItem);
                mCurrentPlayingItem = chatItem;
                mCurrentPlayingVideoMsgId = mCurrentPlayingItem.msgId;
                // addItemToList returns the matching index when the msgId already exists, and -1
                // when it appended. For example, with 5 items and a new msgId, the item lands at
                // index 4, which is size - 1.
                if (addPosition != -1) {
                    mCurrentPlayingItemPosition = addPosition;
                } else {
                    mCurrentPlayingItemPosition = mHistoryDatas.size() - 1;
                }
                return false;
            }
        }
        // An empty list shows the black hint with the styled prompt and keeps recording.
        if(mHistoryDatas == null || mHistoryDatas.size() == 0){
            mNoHistoryView.setVisibility(View.VISIBLE);
            mNoHistoryView.setBackgroundResource(R.color.black);
            mNoHistoryView.setText(noDataString);
            return true;
        }else{
            mNoHistoryView.setVisibility(View.GONE);
        }
        // Picks the first unviewed item in list order. If every item is viewed, it falls through
        // and returns true.
        for (int i = 0; i < mHistoryDatas.size(); i++) {
            if (!mHistoryDatas.get(i).isViewed) {
                mHistoryDatas.get(i).isPlaying = true;
                mHistoryDatas.get(i).isPause = false;

                mCurrentPlayingItem = mHistoryDatas.get(i);
                mCurrentPlayingVideoMsgId = (mHistoryDatas.get(i)).msgId;
                mCurrentPlayingItemPosition = i;
                return false;
            }
        }

        return true;
    }

    private void addRecordFragmentToContainer() {
        FragmentTransaction transaction = manager.beginTransaction();
        mRecordFragment = new FlashChatRecordFragment();
        ((FlashChatRecordFragment) mRecordFragment).setDataManager(mDataManager);
        ((FlashChatRecordFragment) mRecordFragment).setPlayerUtil(this);
        transaction.add(R.id.fragment_container, mRecordFragment, "mRecordFragment");
        mChatSeekBar.setVisibility(View.INVISIBLE);
        mCurrentFragment = mRecordFragment;
        // Arguments are set before commit, while the fragment is not yet attached.
        mRecordFragment.setArguments(args);
        transaction.commit();
    }


    private void addWatchFragmentToContainer() {
        // When nothing needs playing, it only scrolls the history and leaves the recorder showing.
        if (checkIfRecord()) {
            mHistoryList.setSelection(mHistoryDatas.size() - 1);
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (mRecordFragment != null && mRecordFragment.isAdded()) {
            transaction.hide(mRecordFragment);
        }
        if (mCurrentFragment == mWatchFragment)
            return;
        // Any earlier watch fragment is destroyed and replaced by a fresh one, which gets the
        // video through its arguments.
        if (mWatchFragment != null) {
            mWatchFragment.onDestroy();
            mWatchFragment = null;
        }
        mWatchFragment = new FlashChatWatchFragment();

        ((FlashChatWatchFragment) mWatchFragment).setPlayerUtil(this);

        transaction.add(R.id.fragment_container, mWatchFragment, "mWatchFragment");
        mChatSeekBar.setVisibility(View.VISIBLE);
        mChatSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.flash_chat_watch_seek_drawable));
        isShowSeekBarDivider = false;
        // duration is in seconds and the seek bar counts milliseconds, so a 12 s clip gives a
        // maximum of 12000; updateProgress then feeds it positions.
        mChatSeekBar.setMax(mCurrentPlayingItem.duration * 1000);
        mCurrentFragment = mWatchFragment;


        // args is the intent extras bundle reused as the fragment's arguments, so this path needs
        // the activity to have been started with extras.
        args.putString("video_url", mCurrentPlayingItem.playUrl);
        args.putInt("video_duration", mCurrentPlayingItem.duration);
        // An item with zero duration that started at least mProgressMax ms ago is no longer
        // treated as live. For example, started six minutes ago with duration 0 gives isLiving
        // false.
        if((System.currentTimeMillis() - mCurrentPlayingItem.startTime >= FlashChatActivity.mProgressMax)
                && mCurrentPlayingItem.duration == 0){
            mCurrentPlayingItem.isLiving = false;
        }
        args.putBoolean("is_live", mCurrentPlayingItem.isLiving);
        args.putBoolean("has_red_packet", mCurrentPlayingItem.hasRedPacket);
        args.putLong("video_id", mCurrentPlayingItem.msgId);
        args.putInt("video_type", mCurrentPlayingItem.msgType);
        args.putLong("to_id", mCurrentPlayingItem.toId);
        mWatchFragment.setArguments(args);
        //通知阅读
        Log.i(TAG, "==notifyItemViewed=11111");
        mDataManager.notifyItemViewed(mCurrentPlayingItem);
        // isViewed is tested before it is set, so the session database and mUnReadCount drop only
        // once per item.
        if(!mHistoryDatas.get(mCurrentPlayingItemPosition).isViewed){
            FlashSessionDB.updateSessionDB(mChatToUserId);
            mUnReadCount --;
        }
        mHistoryDatas.get(mCurrentPlayingItemPosition).isViewed = true;
        switchToItem(false);
        mChatSeekBar.setProgress(0);

        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved.
        transaction.commitAllowingStateLoss();
        // The guide index is recomputed after the item becomes viewed, because it points at the
        // first unviewed red-packet item.
        showGuideIndexInList = getShowGuideIndexInList();

        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        mHistoryList = (HListView) findViewById(R.id.flash_chat_history);
        mChatSeekBar = (ProgressBar) findViewById(R.id.flash_chat_seek_bar);
        mChatSeekBar.setPadding(0, 0, 0, 0);
        mChatSeekBar.setMax(mProgressMax);
        mBottomMainLayout = findViewById(R.id.bottom_main_layout);
        mNoHistoryView = (TextView) findViewById(R.id.flash_chat_no_history);
        // The empty listener makes the hint clickable, so taps on it are consumed and do not reach
        // the views beneath.
        mNoHistoryView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        setScrollListener();
        mListHeaderView = mInflater.inflate(R.layout.flash_chat_history_list_header_layout, null);
        mHeaderText = mListHeaderView.findViewById(R.id.flash_chat_history_all_news);
        mHeaderText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Playback pauses while the history page is open.
                if (mCurrentFragment instanceof FlashChatWatchFragment) {
                    ((FlashChatWatchFragment) mWatchFragment).pausePlaying();
                }
                isGoToHistoryFragment = true;
                Bundle bundle = new Bundle();
                bundle.putString("userName", mUserName);
                bundle.putLong("toId", mChatToUserId);
                // The history page starts from the first loaded item: its lastMsgId, or msgId - 1
                // when lastMsgId is 0. For example, msgId 500 with lastMsgId 0 gives 499. The
                // header shows only after showGetALlView(true), which runs once items exist.
                bundle.putLong("lastMsgId", (mHistoryDatas.get(0).lastMsgId == 0) ? mHistoryDatas.get(0).msgId - 1 : mHistoryDatas.get(0).lastMsgId);
                bundle.putInt("chatType", mChatType);

                // Request code 1; onActivityResult handles result codes 2 and 3 from this page.
                TerminalIAcitvity.showForResult(FlashChatActivity.this, FlashChatHistoryFragment.class, bundle, 1);
                AnimationManager.overridePendingTransition(FlashChatActivity.this, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);

            }
        });
        mHeaderIcon = mListHeaderView.findViewById(R.id.flash_chat_history_all_icon);
        // The header stays hidden until showGetALlView reports more history.
        setHeaderVisible(View.GONE);
        // The header takes row 0, which is why switchToItem adds 1 to data indexes.
        mHistoryList.addHeaderView(mListHeaderView);
        mAdapter = new HistoryMsgAdapter();
        mHistoryList.setAdapter(mAdapter);

        mFlashChatThirdShareDialog = new FlashChatThirdShareDialog(this, R.style.share_dialog);
        // The share utility gets the current user and the chat target, so initData must already
        // have run.
        mFlashChatShareUtil = new FlashChatShareUtils(Variables.user_id, mChatToUserId, mChatType, this);
        mFlashChatThirdShareDialog.setFlashChatShareI(mFlashChatShareUtil);

        mFlashChatShareUtil.setShareListener(new FlashChatShareUtils.ShareFlashChatListener() {
            @Override
            public void dismissShareDialog() {
                mFlashChatThirdShareDialog.dismiss();
            }

            @Override
            public void shareFinish() {
                // When sharing finishes, the share bar closes and the checkboxes hide, but the
                // selection sets are left as they are.
                hidFlashChatShareLayout();
                mAdapter.setShowCheckBox(false);
                mAdapter.notifyDataSetChanged();

            }
        });
    }

    private void setHeaderVisible(int visible) {
        mHeaderText.setVisibility(visible);
        mHeaderIcon.setVisibility(visible);
    }

    /**
     * 历史滚动监听
     */
    public void setScrollListener() {
        mHistoryList.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsHListView view, int scrollState) {

                // State 0 is idle. Once scrolling stops with the guide row on screen, redrawing
                // the adapter lets setData place the guide again at the row's new location.
                if (isRefreshGuideViewPosition && scrollState == 0) {
                    isRefreshGuideViewPosition = false;
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The guide row counts as visible when its data index falls within the visible
                // range and the guide is still switched on. Otherwise any guide layer is
                // dismissed.
                if (showGuideIndexInList >= firstVisibleItem &&
                        showGuideIndexInList < (firstVisibleItem + visibleItemCount)
                        && SettingManager.getInstance().getIsShowFlashChatRedPacketGuideForWatch()
                        && !hideGuidePerpetual) {
                    isRefreshGuideViewPosition = true;
                } else {
                    if (redPacketUtils != null)
                        redPacketUtils.dismissWatchGuideLayer();
                }

            }
        });
    }

    @Override
    public View onCreateView(final String name, final Context context, final AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Works in two modes. A nonzero max only resets the maximum and ignores progress. A max of 0
     * sets the progress.
     */
    @Override
    public void updateProgress(final int progress, int duration, final int max) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (max != 0) {
                    mChatSeekBar.setMax(max);
                    return;
                }
                mChatSeekBar.setProgress(progress);
            }
        });
    }

    /**
     * Called when a clip ends or the playing item is deleted. It clears the old item's flags, then
     * plays the next item or returns to recording.
     */
    @Override
    public void playOver(final boolean fromDelete) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mCurrentPlayingItem != null) {
                    mCurrentPlayingItem.isPause = false;
                    mCurrentPlayingItem.isPlaying = false;
                    mCurrentPlayingItem.isNew = false;
                }
                //根据play over回调来源，当用户主动删除正在播放的讯号时
                if (fromDelete && mCurrentDeleteItemIndex != -1) {
                    if (mCurrentDeleteItemIndex >= mHistoryDatas.size()) {
                        switchToRecordFragment();
                        mCurrentPlayingItem = null;
                        mCurrentPlayingVideoMsgId = -1;
                    } else {
                        startPlayNextVideo(mCurrentDeleteItemIndex);
                    }
                    // When fromDelete is true but no delete index was recorded, the normal path
                    // below runs instead.
                    mCurrentDeleteItemIndex = -1;
                } else if (mCurrentPlayingItemPosition >= mHistoryDatas.size() - 1
                        || mCurrentPlayingItemPosition == -1) {
                    switchToRecordFragment();
                    mCurrentPlayingItem = null;
                    mCurrentPlayingVideoMsgId = -1;
                    mCurrentPlayingItemPosition = -1;
                } else {
                    startPlayNextVideo(mCurrentPlayingItemPosition + 1);
                }
                showGuideIndexInList = getShowGuideIndexInList();

                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reuses the existing watch fragment through setVideoUrl rather than a fragment transaction,
     * so mWatchFragment must be a FlashChatWatchFragment and position must be a valid index.
     */
    private void startPlayNextVideo(int position) {
        mCurrentPlayingItemPosition = position;
        mHistoryDatas.get(mCurrentPlayingItemPosition).isPause = false;
        mHistoryDatas.get(mCurrentPlayingItemPosition).isPlaying = true;

        mCurrentPlayingItem = mHistoryDatas.get(mCurrentPlayingItemPosition);
        mCurrentPlayingVideoMsgId = mCurrentPlayingItem.msgId;
        mCurrentPlayingItem.isPause = false;
        mCurrentPlayingItem.isPlaying = true;
        mChatSeekBar.setProgress(0);
        // Duration in seconds becomes the seek bar maximum in milliseconds, as in
        // addWatchFragmentToContainer.
        mChatSeekBar.setMax(mCurrentPlayingItem.duration * 1000);
        if((System.currentTimeMillis() - mCurrentPlayingItem.startTime >= FlashChatActivity.mProgressMax)
                && mCurrentPlayingItem.duration == 0){
            mCurrentPlayingItem.isLiving = false;
        }
        ((FlashChatWatchFragment) mWatchFragment).setVideoUrl(mCurrentPlayingItem.playUrl,
                mCurrentPlayingItem.duration, mCurrentPlayingItem.isLiving, mCurrentPlayingItem.hasRedPacket,
                mCurrentPlayingItem.msgId, mCurrentPlayingItem.msgType, mCurrentPlayingItem.toId);
        //通知阅读
        mDataManager.notifyItemViewed(mCurrentPlayingItem);
        if(!mHistoryDatas.get(mCurrentPlayingItemPosition).isViewed){
            FlashSessionDB.updateSessionDB(mChatToUserId);
            mUnReadCount --;
        }
        mHistoryDatas.get(mCurrentPlayingItemPosition).isViewed = true;
        switchToItem(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateRecordStatus(FlashChatRecordFragment.VideoStatus status) {
        // The stored status gates playback: onNewIntent and playNewVideo start videos only while
        // it is READY.
        mCurrentStatus = status;
        updateNoDataBg();
    }

    /**
     * Three cases. An empty list shows the black hint with text. With items, READY hides the hint.
     * Any other status shows an empty, translucent black overlay over the history while recording
     * is in progress.
     */
    private void updateNoDataBg() {
        if (mHistoryDatas.size() == 0) {
            mNoHistoryView.setVisibility(View.VISIBLE);
            mNoHistoryView.setBackgroundResource(R.color.black);
            mNoHistoryView.setText(noDataString);
        } else {
            if (mCurrentStatus == FlashChatRecordFragment.VideoStatus.READY) {
                mNoHistoryView.setVisibility(View.GONE);
            } else {
                mNoHistoryView.setBackgroundResource(R.color.sixty_percent_alpha_black);
                mNoHistoryView.setText("");
                mNoHistoryView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hideShareLayout() {
        // The selections are cleared and the checkboxes hidden before the bar slides away.
        mCheckBoxSelect.clear();
        mCheckedItems.clear();
        mAdapter.setShowCheckBox(false);
        mAdapter.notifyDataSetChanged();

        hidFlashChatShareLayout();
    }

    @Override
    public void addItemToHistory(FlashChatMessageItem item) {
        LogMonitor.INSTANCE.log("addItemToHistory");
        addItemToList(item);
    }

    /**
     * Searches from the end, where new items are appended. A msgId match updates duration,
     * isLiving and gifUrl in place and returns that index; otherwise the item is appended and -1
     * is returned. A null item returns -1 and changes nothing.
     */
    private int addItemToList(FlashChatMessageItem item) {
        Log.i(TAG, "====addItemToList ");
        if (item == null)
            return -1;
        int addPosition = -1;
        for (int i = mHistoryDatas.size() - 1; i >= 0; i--) {
            if (mHistoryDatas.get(i).msgId == item.msgId) {
                mHistoryDatas.get(i).duration = item.duration;
                mHistoryDatas.get(i).isLiving = item.isLiving;
                mHistoryDatas.get(i).gifUrl = item.gifUrl;
                addPosition = i;
                // The incoming isNew is copied only to an item that is neither playing nor paused,
                // so the current item's badge is not restored.
                if (!mHistoryDatas.get(i).isPlaying && !mHistoryDatas.get(i).isPause) {
                    mHistoryDatas.get(i).isNew = item.isNew;
                }
                break;
            }
        }
        if (addPosition == -1) {
            Log.i(TAG, "aaddItemToList to end ");
            mHistoryDatas.add(item);
        }
        // The list changes on the caller's thread; only the redraw, the scroll to the end and the
        // hint update go to the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                showGuideIndexInList = getShowGuideIndexInList();

                mAdapter.notifyDataSetChanged();
                switchToItem(true);
                updateNoDataBg();

            }
        });
        return addPosition;
    }

    @Override
    public void switchToRecordFragment() {
        // Does nothing unless this activity is on top, and then no state is cleared either.
        if(Variables.getTopActivity() == null)
            return;
        if(!(Variables.getTopActivity() instanceof FlashChatActivity)){
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        // The watch fragment is removed and its reference dropped, so the next
        // switchToWatchFragment builds a new one.
        if (mWatchFragment != null && mWatchFragment.isAdded()) {
            transaction.remove(mWatchFragment);
            mWatchFragment = null;
        }
        if (mCurrentPlayingItem != null) {
            mCurrentPlayingItem.isPlaying = false;
            mCurrentPlayingItem.isPause = false;
            mAdapter.notifyDataSetChanged();
        }
        mChatSeekBar.setVisibility(View.INVISIBLE);
        if (mRecordFragment == null) {
            mRecordFragment = new FlashChatRecordFragment();
            ((FlashChatRecordFragment) mRecordFragment).setPlayerUtil(this);
            transaction.add(R.id.fragment_container, mRecordFragment, "mRecordFragment");
            transaction.commitAllowingStateLoss();
            if (isShowShareLayout)
                ((FlashChatRecordFragment) mRecordFragment).showDisMissShareLayoutBtn(false);
            return;
        } else {
            ((FlashChatRecordFragment) mRecordFragment).resetFragment();
            if (mRecordFragment.isAdded()) {
                transaction.show(mRecordFragment);
            } else {
                transaction.add(R.id.fragment_container, mRecordFragment, "mRecordFragment");
            }
        }
        transaction.commitAllowingStateLoss();
        // The share bar state is passed on so the recorder shows its dismiss button while the bar
        // is open.
        if (isShowShareLayout)
            ((FlashChatRecordFragment) mRecordFragment).showDisMissShareLayoutBtn(false);
        mCurrentFragment = mRecordFragment;
    }

    /**
     * When no watch fragment exists, this needs mCurrentPlayingItem set, because a new fragment
     * gets that item's video through args.
     */
    @Override
    public void switchToWatchFragment() {
        if(Variables.getTopActivity() == null)
            return;
        if(!(Variables.getTopActivity() instanceof FlashChatActivity)){
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        mChatSeekBar.setVisibility(View.VISIBLE);
        mChatSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.flash_chat_watch_seek_drawable));
        isShowSeekBarDivider = false;
        mChatSeekBar.setProgress(0);
        if (mRecordFragment != null && mRecordFragment.isAdded()) {
            transaction.hide(mRecordFragment);
            ((FlashChatRecordFragment) mRecordFragment).setCancelButton();
        }
        if (mWatchFragment == null) {
            // The cover click handler checks this flag and returns before calling setVideoUrl a
            // second time.
            isAddInclick = true;//防止首次播放[去多一个播放步骤]
            mWatchFragment = new FlashChatWatchFragment();
            ((FlashChatWatchFragment) mWatchFragment).setPlayerUtil(this);
            // A new fragment learns whether the share bar is open and shows its dismiss button to
            // match.
            if(isShowShareLayout){
                ((FlashChatWatchFragment) mWatchFragment).isShowDismissShareLayoutBtn = true;
            }else{
                ((FlashChatWatchFragment) mWatchFragment).isShowDismissShareLayoutBtn = false;
            }
            transaction.add(R.id.fragment_container, mWatchFragment, "mWatchFragment");
            args.putString("video_url", mCurrentPlayingItem.playUrl);
            args.putInt("video_duration", mCurrentPlayingItem.duration);
            if((System.currentTimeMillis() - mCurrentPlayingItem.startTime >= FlashChatActivity.mProgressMax)
                    && mCurrentPlayingItem.duration == 0){
                mCurrentPlayingItem.isLiving = false;
            }
            args.putBoolean("is_live", mCurrentPlayingItem.isLiving);
            args.putBoolean("has_red_packet", mCurrentPlayingItem.hasRedPacket);
            args.putLong("video_id", mCurrentPlayingItem.msgId);
            args.putInt("video_type", mCurrentPlayingItem.msgType);
            args.putLong("to_id", mCurrentPlayingItem.toId);
            mWatchFragment.setArguments(args);

            //通知阅读
            mDataManager.notifyItemViewed(mCurrentPlayingItem);
            mCurrentPlayingItem.isPlaying = true;
            mCurrentPlayingItem.isNew = false;
            // As in addWatchFragmentToContainer, the unread count and session database drop only
            // the first time an item is viewed.
            if(!mCurrentPlayingItem.isViewed){
                FlashSessionDB.updateSessionDB(mChatToUserId);
                mUnReadCount --;
            }
            mCurrentPlayingItem.isViewed = true;
            mChatSeekBar.setMax(mCurrentPlayingItem.duration * 1000);
            transaction.show(mWatchFragment);
            transaction.commitAllowingStateLoss();
            mCurrentFragment = mWatchFragment;

            showGuideIndexInList = getShowGuideIndexInList();

            mAdapter.notifyDataSetChanged();
            return;
        } else {
            // For an existing fragment, only the visibility changes here; the caller supplies the
            // video with setVideoUrl.
            mCurrentFragment = mWatchFragment;
            if (mWatchFragment.isAdded()) {
                transaction.show(mWatchFragment);
            } else {
                transaction.add(R.id.fragment_container, mWatchFragment, "mWatchFragment");
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * With isMore true, the "all" header text shows, and the icon shows when the stored session's
     * unread count is above the unread count loaded here. For example, stored 8 and loaded 5 shows
     * the icon. If no session row exists, the text shows and the icon is left as it was.
     */
    public void showGetALlView(boolean isMore, int unread) {
        if (isMore) {
            mHeaderText.setVisibility(View.VISIBLE);
            Session session = (Session) new Select().from(Session.class).where("sid = ?", mChatToUserId).executeSingle();
            if (session == null)
                return;
            if (session.flashUnreadCount > unread && session.flashUnreadCount > 0)
                mHeaderIcon.setVisibility(View.VISIBLE);
            else
                mHeaderIcon.setVisibility(View.GONE);
        } else {
            mHeaderIcon.setVisibility(View.GONE);
            mHeaderText.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the whole list on the UI thread. Both branches then call
     * addWatchFragmentToContainer, which either picks the first unviewed item or, for an empty
     * list, keeps recording and shows the hint.
     */
    @Override
    public void clearAndInsert(final ArrayList<FlashChatMessageItem> items, final boolean isMore, final int unread) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mHistoryDatas != null)
                    mHistoryDatas.clear();
                if (items == null || items.size() == 0) {
                    addWatchFragmentToContainer();
                    updateNoDataBg();
                    mAdapter.notifyDataSetChanged();
                    return;
                } else {

                    mHistoryDatas.addAll(items);
                    showGuideIndexInList = getShowGuideIndexInList();
                    // mUnReadCount is stored before showGetALlView uses it, and the list is filled
                    // before addWatchFragmentToContainer reads it.
                    mUnReadCount = unread;
                    showGetALlView(isMore, mUnReadCount);
                    mAdapter.notifyDataSetChanged();
                    addWatchFragmentToContainer();
                    updateNoDataBg();
                }
            }
        });

    }

    /**
     * New items are merged by msgId or appended at the end. Each append schedules playNewVideo 1.5
     * s later; once the first call has switched to the watch fragment, the later ones return
     * early.
     */
    @Override
    public void insertNew(ArrayList<FlashChatMessageItem> addItems) {
        if (addItems == null || addItems.size() == 0) {
            return;
        } else {
            Log.i(TAG, "===insertNew==" + addItems.size());
            for (int i = 0; i < addItems.size(); i++) {
                FlashChatMessageItem item = addItems.get(i);
                if (mHistoryDatas.size() != 0) {
                    int addPosition = -1;
                    for (int j = mHistoryDatas.size() - 1; j >= 0; j--) {
                        if (mHistoryDatas.get(j).msgId == item.msgId) {
                            mHistoryDatas.get(j).gifUrl = item.gifUrl;
                            mHistoryDatas.get(j).duration = item.duration;
                            // -2 marks a merge, so the item is not appended. This merge copies
                            // gifUrl and duration but not isLiving.
                            addPosition = -2;
                            if (!mHistoryDatas.get(j).isPlaying && !mHistoryDatas.get(j).isPause) {
                                mHistoryDatas.get(j).isNew = item.isNew;
                            }
                            break;
                        }
                    }
                    if (addPosition == -1) {
                        mHistoryDatas.add(item);
                        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playNewVideo();
                            }
                        }, 1500);
                    }
                } else {
                    mHistoryDatas.add(item);
                    RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playNewVideo();
                        }
                    }, 1500);
                }
            }
            showGuideIndexInList = getShowGuideIndexInList();
            mAdapter.notifyDataSetChanged();
            updateNoDataBg();
        }
    }

    /*
     * 跳转滚动历史item
     * */
    private void switchToItem(boolean isMoveToEnd) {
        boolean isInScreen = (mHistoryList.getLastVisiblePosition() < mHistoryDatas.size());
        if (isMoveToEnd && isInScreen) {
            mHistoryList.smoothScrollToPosition(mHistoryDatas.size());
        } else if (mCurrentPlayingItemPosition >= 0 && mCurrentPlayingItemPosition < mHistoryDatas.size()) {
            mHistoryList.smoothScrollToPosition(mCurrentPlayingItemPosition + 1);
        }
    }

    /**
     * Plays the newest, last item, but only from the recorder while it is idle, so a running
     * recording or playback is not interrupted.
     */
    private void playNewVideo() {
        if (mCurrentFragment instanceof FlashChatWatchFragment) {
            return;
        } else if (mCurrentStatus != FlashChatRecordFragment.VideoStatus.READY) {
            return;
        }
        mCurrentPlayingItemPosition = mHistoryDatas.size() - 1;
        mCurrentPlayingItem = mHistoryDatas.get(mCurrentPlayingItemPosition);
        mCurrentPlayingVideoMsgId = mCurrentPlayingItem.msgId;
        (mHistoryDatas.get(mCurrentPlayingItemPosition)).isPlaying = true;
        switchToItem(false);
        switchToWatchFragment();
    }

    /**
     * Older items are prepended. Walking the input backwards and inserting each at 0 keeps the
     * input order: for [a, b, c], c goes first, then b before it, then a, giving a, b, c followed
     * by the existing items. Duplicates by msgId update only gifUrl and duration.
     */
    @Override
    public void insertOld(ArrayList<FlashChatMessageItem> items) {
        if (items == null || items.size() == 0) {
            return;
        } else {
            Log.i(TAG, "insertOld item size" + items.size());

            for (int i = items.size() - 1; i >= 0; i--) {
                FlashChatMessageItem ai = items.get(i);
                int addPosition = -1;
                //msgId做唯一标记
                for (int j = 0; j < mHistoryDatas.size(); j++) {
                    if (mHistoryDatas.get(j).msgId == ai.msgId) {
                        mHistoryDatas.get(j).gifUrl = ai.gifUrl;
                        mHistoryDatas.get(j).duration = ai.duration;
                        addPosition = j;
                        break;
                    }
                }
                if (addPosition == -1)
                    mHistoryDatas.add(0, ai);
            }
            showGuideIndexInList = getShowGuideIndexInList();

            mAdapter.notifyDataSetChanged();
            updateNoDataBg();
        }
    }

    @Override
    public void deleteAndInsert(Long startMsgId, ArrayList<FlashChatMessageItem> addItems) {
        Log.i(TAG, "==deleteAndInsert==msg id ===" + startMsgId);

        if (addItems == null || addItems.size() == 0) {
            return;
        } else {
            Log.i(TAG, "==deleteAndInsert==addItems.size()=" + addItems.size());
            // If startMsgId is not found, the scan starts after index 0, so every item past the
            // first with a larger msgId is removed.
            int deleteIndex = 0;
            for (int i = 0; i < mHistoryDatas.size(); i++) {
                if (mHistoryDatas.get(i).msgId == startMsgId) {
                    deleteIndex = i;
                    break;
                }
            }
            Log.i(TAG, "==deleteAndInsert==max id" + mHistoryDatas.get(mHistoryDatas.size() - 1).msgId);
            for (int i = deleteIndex + 1; i < mHistoryDatas.size(); i++) {
                if (mHistoryDatas.get(i).msgId > startMsgId) {
                    Log.i(TAG, "==deleteAndInsert==addItems.size()  delete index =" + i);
                    mHistoryDatas.remove(i);
                    // Stepping back after a removal makes the loop re-check the element that
                    // shifted into slot i.
                    i--;
                }
            }
            mHistoryDatas.addAll(addItems);
            showGuideIndexInList = getShowGuideIndexInList();

            updateNoDataBg();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateItem(FlashChatMessageItem item) {
        Log.i(TAG, "=====updateItem===" + (item == null));
        if (item == null)
            return;
        for (FlashChatMessageItem i : mHistoryDatas) {
            if (i.msgId == item.msgId) {
                i.duration = item.duration;
                i.isLiving = item.isLiving;
                if (!i.isPlaying && !i.isPause) {
                    i.isNew = item.isNew;
                }
                break;
            }
        }

        showGuideIndexInList = getShowGuideIndexInList();

        mAdapter.notifyDataSetChanged();
        updateNoDataBg();
    }

    @Override
    public void deleteItem(FlashChatMessageItem item, boolean success) {
        Log.i(TAG, "==deleteItem===");
        // For a multi-delete, the item is removed whatever the result, with no redraw here;
        // deleteMutItems posts a redraw. An emptied list shows the hint and closes the share bar.
        if (isMutDelete) {
            Log.i(TAG, "==deleteItem===from mutl delete");
            mHistoryDatas.remove(item);
            if (mHistoryDatas.size() == 0) {
                mNoHistoryView.setVisibility(View.VISIBLE);
                mNoHistoryView.setBackgroundResource(R.color.black);
                mNoHistoryView.setText(noDataString);
                hideShareLayout();
            }
            // If the deleted item was playing or paused, playOver(true) moves on, using
            // mCurrentDeleteItemIndex.
            if (item.isPlaying || item.isPause) {
                playOver(true);
            }
            return;
        }
        if (success) {
            mHistoryDatas.remove(item);
            showGuideIndexInList = getShowGuideIndexInList();
            mAdapter.notifyDataSetChanged();
        } else
            Methods.showToast("删除失败，请重试", true);
        // This runs even when the delete failed, so the player still moves on from the current
        // item.
        if (item.isPlaying || item.isPause) {
            playOver(true);
        }
        updateNoDataBg();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marking the item paused lets onResume and the row's play button tell that playback was
        // interrupted.
        if (mCurrentFragment instanceof FlashChatWatchFragment) {
            mCurrentPlayingItem.isPause = true;
            mCurrentPlayingItem.isPlaying = false;
            ((FlashChatWatchFragment) mWatchFragment).pausePlaying();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returns early while the history page flag is set.
        if (isGoToHistoryFragment)
            return;
        isGoToHistoryFragment = false;
        // A paused item is replayed and paused again 50 ms later, so playback stays paused until
        // the user presses play.
        if (mCurrentPlayingItem != null && mCurrentPlayingItem.isPause) {
            ((FlashChatWatchFragment) mWatchFragment).rePlaying();
            RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((FlashChatWatchFragment) mWatchFragment).pausePlaying();

                }
            }, 50);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDataManager.destroy();
        // Static, so it must be cleared here or a later instance would see this screen's message
        // id.
        mCurrentPlayingVideoMsgId = -1;
        if (hideNameReceiver != null) {
            unregisterReceiver(hideNameReceiver);
            hideNameReceiver = null;
        }
        if (clearFlashReceiver != null) {
            unregisterReceiver(clearFlashReceiver);
            clearFlashReceiver = null;
        }
        if (redPacketUtils != null) {
            redPacketUtils.dismissWatchGuideLayer();
            redPacketUtils = null;
        }
        // Once the guide has been shown, the setting is switched off for good.
        if (isGuideHasShowed) {
            SettingManager.getInstance().setIsShowFlashChatRedPacketGuideForWatch(false);
        }
        showGuideIndexInList = -1;
        hideGuidePerpetual = false;
        isRefreshGuideViewPosition = false;
        isGuideHasShowed = false;
        // Runs after teardown and brings the local unread counts in line with the server's.
        CorrectionFlashUnread();
    }

    private void CorrectionFlashUnread() {
        // For each session returned, the local row is updated only when its flash unread count
        // differs; sessions with no local row are skipped.
        new FlashSessionListRepose(new FlashSessionListRepose.IResponse() {
            @Override
            public void onResponse(List<Session> list) {
                for (Session session : list) {
                    Session old = (Session) new Select().from(Session.class).where("sid = ?", session.sid).executeSingle();
                    if (old != null && old.flashUnreadCount != session.flashUnreadCount) {
                        new Update(Session.class).set("flash_unread_count = ?", session.flashUnreadCount).where("sid = ?", session.sid).execute();
                    }
                }
            }
        }).getSessionList();
    }

    private BroadcastReceiver hideNameReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Asks whichever fragment is current to hide the user name.
            if (mCurrentFragment instanceof FlashChatRecordFragment) {
                ((FlashChatRecordFragment) mCurrentFragment).hideUserName();
            } else if (mCurrentFragment instanceof FlashChatWatchFragment) {
                ((FlashChatWatchFragment) mCurrentFragment).hideUserName();
            }
        }
    };
    private BroadcastReceiver clearFlashReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mDataManager != null) {
                // Clearing history reloads the latest list, which comes back through
                // clearAndInsert.
                mDataManager.loadLatestTwentyList();
            }
        }
    };

    //删除当前选中item
    public void deleteItem(int position) {
        // Records the index so that playOver(true) can choose the next item if this one was
        // playing; isMutDelete false routes the callback to the single-item path.
        mDataManager.deleteItem(mHistoryDatas.get(position));
        mCurrentDeleteItemIndex = position;
        isMutDelete = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flash_chat_share_delete:
                deleteMutItems();
                break;
            case R.id.flash_chat_share_text:
            case R.id.flash_chat_share:
                // Sharing needs at least one selected item, and the shared list is mCheckedItems.
                if (mCheckBoxSelect.size() > 0) {
                    mFlashChatShareUtil.setShareIdList(mCheckedItems);
                    mFlashChatThirdShareDialog.show();
                } else {
                    Toast.makeText(this, "您还没选呢！", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    //批量删除
    private void deleteMutItems() {
        // Issues one delete request per selected position, skipping positions past the end of the
        // list. HashSet order is unspecified, so mCurrentDeleteItemIndex ends up holding whichever
        // position was processed last.
        if (mCheckBoxSelect.size() == 0) {
            Methods.showToast("您还没选中要删除的视频呢", true);
            return;
        }
        int count = 0;
        mFlashChatShareBubble.setVisibility(View.GONE);

        for (int i : mCheckBoxSelect) {
            count++;
            // On the last position, a cleanup is posted to run 500 ms later. It clears the
            // selection and the playing position and redraws, which gives the delete callbacks
            // time to arrive first.
            if (count == mCheckBoxSelect.size()) {
                RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCurrentPlayingItemPosition = -1;
                        mCheckBoxSelect.clear();
                        mCheckedItems.clear();
                        showGuideIndexInList = getShowGuideIndexInList();

                        mAdapter.notifyDataSetChanged();
                    }
                }, 500);
            }
            if (i >= mHistoryDatas.size())
                continue;
            isMutDelete = true;
            mDataManager.deleteItem(mHistoryDatas.get(i));
            mCurrentDeleteItemIndex = i;
        }
    }

    //更多
    public void moreItem(int position) {
        // Opening the bar clears earlier selections, so this position becomes the only one and the
        // bubble reads 1.
        showFlashChatShareLayout();
        mCheckBoxSelect.add(position);
        mCheckedItems.add(mHistoryDatas.get(position));
        mFlashChatShareBubble.setVisibility(View.VISIBLE);
        mFlashChatShareBubble.setText("1");
        mAdapter.setShowCheckBox(true);
        mAdapter.notifyDataSetChanged();
    }

    //分享
    public void shareItem(int position) {
        // Replaces the selection with this one item and opens the share dialog at once, without
        // showing the share bar.
        mCheckBoxSelect.clear();
        mCheckedItems.clear();
        mCheckBoxSelect.add(position);
        mCheckedItems.add(mHistoryDatas.get(position));
        mFlashChatShareUtil.setShareIdList(mCheckedItems);
        mFlashChatThirdShareDialog.show();
    }

    //设置长按删除
    private OnLongClickListener getLongClick(final int position) {
        return new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dialog is built once and reused; each long press only updates its position.
                // Its callbacks receive the position back from the dialog.
                if (mSessionDeleteDialog == null) {
                    mSessionDeleteDialog = new FlashChatSessionDeleteDialog(FlashChatActivity.this, true, new FlashChatSessionDeleteDialog.DeleteItem() {
                        @Override
                        public void onDeleteItem(int position) {
                            deleteItem(position);
                        }

                        @Override
                        public void onMoreItem(int position) {
                            moreItem(position);
                        }

                        @Override
                        public void onShareItem(int position) {
                            shareItem(position);
                        }
                    });
                    mSessionDeleteDialog.setPrintInfoListener(new FlashChatSessionDeleteDialog.PrintInfo() {
                        @Override
                        public void printItemInfo(int mSelectedItemPosition) {
                            // Rejects positions outside the list before logging the item's fields.
                            if (mSelectedItemPosition < 0 || mSelectedItemPosition >= mHistoryDatas.size())
                                return;
                            FlashChatMessageItem item = mHistoryDatas.get(mSelectedItemPosition);
                            String info = "msgId==" + item.msgId + "\n" +
                                    "lastMsgId==" + item.lastMsgId + "\n" +
                                    "fromUserId==" + item.fromUserId + "\n" +
                                    "toId==" + item.toId + "\n" +
                                    "duration==" + item.duration + "\n" +
                                    "jointId==" + item.jointId + "\n" +
                                    "msgType==" + item.msgType + "\n" +
                                    "gifUrl==" + item.gifUrl + "\n" +
                                    "playUrl==" + item.playUrl + "\n";
                            LogMonitor.INSTANCE.log(info);
                        }
                    });
                }
                mSessionDeleteDialog.setDeletePosition(position);

                // A long press selects only the pressed row and redraws.
                mCheckBoxSelect.clear();
                mCheckBoxSelect.add(position);
                mCheckedItems.clear();
                mCheckedItems.remove(mHistoryDatas.get(position));
                mAdapter.notifyDataSetChanged();
                mSessionDeleteDialog.show();
                return true;
            }
        };
    }

    /**
     * getItem returns null and getItemId returns 0 for every row, so code that needs a row's data
     * reads mHistoryDatas directly.
     */
    public class HistoryMsgAdapter extends BaseAdapter {

        private boolean isShowCheckBox = false;


        @Override
        public int getCount() {
            return mHistoryDatas == null ? 0 : mHistoryDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryMsgHolder holder = null;
            // Rows are recycled through the holder stored in the view tag; setData rebinds every
            // listener, so recycled rows never keep a stale position.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.flash_chat_history_list_item, null);
                holder = new HistoryMsgHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (HistoryMsgHolder) convertView.getTag();
            }
            setData(holder, mHistoryDatas.get(position), position);
            return convertView;
        }

        private void setData(final HistoryMsgHolder historyMsgHolder, final FlashChatMessageItem data, final int position) {
            // This placeholder is replaced further down by the play/pause listener.
            historyMsgHolder.hPlay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            FlashChatUtil.loadGifAnim(historyMsgHolder.hVideoCover, data.gifUrl, R.drawable.flash_chat_item_no_gif, historyMsgHolder.mLoadding);
            // The badge is chosen in this order: an unviewed red-packet item in a group chat, then
            // any unviewed item, then isNew, and otherwise no badge.
            if (!data.isViewed && mChatType == 2 && data.hasRedPacket) {
                historyMsgHolder.hNew.setImageResource(R.drawable.flash_chat_red_packet_icon);
                historyMsgHolder.hNew.setVisibility(View.VISIBLE);
                if (redPacketUtils != null && SettingManager.getInstance().getIsShowFlashChatRedPacketGuideForWatch() && showGuideIndexInList == position && !hideGuidePerpetual) {

                    // The guide is placed one second later, when the cover has been laid out and
                    // its screen position is final.
                    historyMsgHolder.hVideoCover.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int[] location = new int[2];
                            historyMsgHolder.hVideoCover.getLocationOnScreen(location);
                            if (redPacketUtils.showWatchGuideLayer(location[0], location[1])) {
                                isGuideHasShowed = true;
                            }
                        }
                    }, 1000);
                }
            } else if (!data.isViewed) {
                historyMsgHolder.hNew.setImageResource(R.drawable.flash_chat_new_msg);
                historyMsgHolder.hNew.setVisibility(View.VISIBLE);
            } else if (data.isNew) {
                historyMsgHolder.hNew.setImageResource(R.drawable.flash_chat_new_msg);
                historyMsgHolder.hNew.setVisibility(View.VISIBLE);

            } else {
                historyMsgHolder.hNew.setVisibility(View.GONE);
                // When the guide row's red packet has been viewed, the guide is dismissed, and if
                // it had been shown it is disabled for good.
                if (mChatType == 2 && data.hasRedPacket) {
                    //覆盖引导
                    if (redPacketUtils != null && SettingManager.getInstance().getIsShowFlashChatRedPacketGuideForWatch() && showGuideIndexInList == position && !hideGuidePerpetual) {
                        redPacketUtils.dismissWatchGuideLayer();
                        if (isGuideHasShowed) {
                            hideGuidePerpetual = true;
                            SettingManager.getInstance().setIsShowFlashChatRedPacketGuideForWatch(false);
                        }
                    }
                }
            }
            historyMsgHolder.hUserName.setText(data.fromName);
            // The time is formatted from startTime by getTime.
            historyMsgHolder.hTime.setText(getTime(data.startTime));

            // Long-press listeners capture this row's position and are rebuilt on every bind.
            historyMsgHolder.hPlayLayout.setOnLongClickListener(FlashChatActivity.this.getLongClick(position));
            historyMsgHolder.hVideoCover.setOnLongClickListener(FlashChatActivity.this.getLongClick(position));

            // A cover tap makes this item the playing one. From the recorder it switches to watch.
            // If that created a new fragment, the arguments already carry the video, so it
            // returns; otherwise it hands the video to the existing fragment with setVideoUrl.
            historyMsgHolder.hVideoCover.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!data.isViewed && mChatType == 2 && data.hasRedPacket) {
                        //覆盖引导
                        if (redPacketUtils != null && SettingManager.getInstance().getIsShowFlashChatRedPacketGuideForWatch() && showGuideIndexInList == position && !hideGuidePerpetual) {
                            redPacketUtils.dismissWatchGuideLayer();
                            if (isGuideHasShowed) {
                                hideGuidePerpetual = true;
                                SettingManager.getInstance().setIsShowFlashChatRedPacketGuideForWatch(false);
                            }
                        }
                    }
                    if (mCurrentPlayingItem != null) {
                        mCurrentPlayingItem.isPause = false;
                        mCurrentPlayingItem.isPlaying = false;
                    }
                    data.isPlaying = true;
                    data.isPause = false;
                    mCurrentPlayingItem = data;
                    mCurrentPlayingItemPosition = position;
                    mCurrentPlayingVideoMsgId = mCurrentPlayingItem.msgId;
                    if (mCurrentFragment instanceof FlashChatRecordFragment) {
                        switchToWatchFragment();
                    }
                    // Clearing the flag here means the next tap goes through setVideoUrl.
                    if (isAddInclick) {
                        isAddInclick = false;
                        return;
                    }
                    mChatSeekBar.setProgress(0);
                    mChatSeekBar.setMax(mCurrentPlayingItem.duration * 1000);
                    if((System.currentTimeMillis() - mCurrentPlayingItem.startTime >= FlashChatActivity.mProgressMax)
                            && mCurrentPlayingItem.duration == 0){
                        mCurrentPlayingItem.isLiving = false;
                    }
                    ((FlashChatWatchFragment) mWatchFragment).setVideoUrl(data.playUrl, mCurrentPlayingItem.duration, mCurrentPlayingItem.isLiving,
                            mCurrentPlayingItem.hasRedPacket, mCurrentPlayingItem.msgId, mCurrentPlayingItem.msgType, mCurrentPlayingItem.toId);

                    mDataManager.notifyItemViewed(mCurrentPlayingItem);
                    // Unread is decremented only for an item that was not viewed yet.
                    if(!mCurrentPlayingItem.isViewed){
                        FlashSessionDB.updateSessionDB(mChatToUserId);
                        mUnReadCount --;
                    }
                    mCurrentPlayingItem.isViewed = true;
                    mCurrentPlayingItem.isNew = false;

                    showGuideIndexInList = getShowGuideIndexInList();
                    mAdapter.notifyDataSetChanged();
                }
            });
            OnClickListener playClick = getPlayLayoutClickListener(historyMsgHolder, data);

            historyMsgHolder.hPlayLayout.setOnClickListener(playClick);
            historyMsgHolder.hPlay.setOnClickListener(playClick);
            // The icon shows "play" while paused and "pause" while playing.
            if (data.isPause)
                historyMsgHolder.hPlay.setImageResource(R.drawable.flash_chat_play);
            else
                historyMsgHolder.hPlay.setImageResource(R.drawable.flash_chat_pause);

            // The play overlay appears only on the playing or paused row.
            if (data.isPlaying || data.isPause)
                historyMsgHolder.hPlayLayout.setVisibility(View.VISIBLE);
            else
                historyMsgHolder.hPlayLayout.setVisibility(View.GONE);
            // Checkbox state comes from mCheckBoxSelect by position, so the redraw after a
            // rejected click shows the box unchecked again.
            if (isShowCheckBox) {
                boolean isChecked = mCheckBoxSelect.contains(position);
                historyMsgHolder.hCheckBox.setChecked(isChecked);
                historyMsgHolder.hCheckBox.setVisibility(View.VISIBLE);
                FlashOnClickListener listener = new FlashOnClickListener(position);
                historyMsgHolder.hCheckBox.setOnClickListener(listener);
            } else {
                historyMsgHolder.hCheckBox.setVisibility(View.GONE);
            }
        }

        public void setShowCheckBox(boolean isShow) {
            isShowCheckBox = isShow;
        }
    }

    /**
     * Toggles one row's selection and keeps the bubble count in step.
     */
    class FlashOnClickListener implements OnClickListener {
        private int mIndex;

        FlashOnClickListener(int index) {
            mIndex = index;
        }

        @Override
        public void onClick(View v) {
            if (mCheckBoxSelect.contains(mIndex)) {
                // The int is boxed to Integer, so this removes the value itself, not an index; the
                // matching item is removed from mCheckedItems by equality.
                mCheckBoxSelect.remove(mIndex);
                mCheckedItems.remove(mHistoryDatas.get(mIndex));
            } else {
                // No more than 10 items can be selected. The CheckBox has already toggled itself,
                // so the redraw puts it back to the state in mCheckBoxSelect.
                if (mCheckBoxSelect.size() >= 10) {
                    Toast.makeText(FlashChatActivity.this, "最多只能选10个哦！", Toast.LENGTH_LONG).show();
                    mAdapter.notifyDataSetChanged();
                } else {
                    mCheckBoxSelect.add(mIndex);
                    mCheckedItems.add(mHistoryDatas.get(mIndex));
                }
            }
            // The bubble shows the count and hides at zero.
            if (mCheckBoxSelect.size() > 0) {
                mFlashChatShareBubble.setText("" + mCheckBoxSelect.size());
                mFlashChatShareBubble.setVisibility(View.VISIBLE);
            } else {
                mFlashChatShareBubble.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches each row's child views so recycled rows skip the lookups.
     */
    public class HistoryMsgHolder {
        public ImageView hPlay, hNew;
        public TextView hUserName, hTime;
        public RelativeLayout hPlayLayout;
        public CheckBox hCheckBox;
        public AutoAttachRecyclingImageView hVideoCover;
        public ProgressBar mLoadding;

        public HistoryMsgHolder(View convertView) {
            hVideoCover = (AutoAttachRecyclingImageView) convertView
                    .findViewById(R.id.flash_chat_history_item_cover);
            hPlayLayout = (RelativeLayout) convertView
                    .findViewById(R.id.flash_chat_history_item_play_layout);
            hPlay = (ImageView) convertView.findViewById(R.id.flash_chat_history_item_play);
            hUserName = (TextView) convertView.findViewById(R.id.flash_chat_history_item_name);
            hTime = (TextView) convertView.findViewById(R.id.flash_chat_history_item_time);
            hNew = (ImageView) convertView.findViewById(R.id.flash_chat_history_item_is_new);

            hCheckBox = (CheckBox) convertView.findViewById(R.id.flash_chat_checkbox);
            mLoadding = (ProgressBar) convertView.findViewById(R.id.progress_loading);
        }
    }

    private String getTime(long time) {
        // Two lines, month and day above hours and minutes, in the default locale and time zone.
        String format = "MM月dd" + "\n" + "HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * Toggles pause and resume on the single watch fragment and flips the icon and the item's
     * isPause together. The overlay shows only on the playing row, so it acts on the current
     * video.
     */
    private OnClickListener getPlayLayoutClickListener(final HistoryMsgHolder historyMsgHolder, final FlashChatMessageItem data) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (data == null) {
                    return;
                }
                if (mWatchFragment == null) {
                    return;
                }
                if (data.isPause) {
                    ((FlashChatWatchFragment) mWatchFragment).rePlaying();
                    historyMsgHolder.hPlay.setImageResource(R.drawable.flash_chat_pause);
                    data.isPause = false;
                } else {
                    ((FlashChatWatchFragment) mWatchFragment).pausePlaying();
                    historyMsgHolder.hPlay.setImageResource(R.drawable.flash_chat_play);
                    data.isPause = true;
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 2 hides the "all" header and result 3 shows it with the current unread count;
        // both call cancelClick(1) on a showing watch fragment. Other codes are ignored.
        if (resultCode == 2) {
            showGetALlView(false, 0);
            if (mCurrentFragment instanceof FlashChatWatchFragment) {
                ((FlashChatWatchFragment) mWatchFragment).cancelClick(1);
            }
        } else if (resultCode == 3) {
            showGetALlView(true, mUnReadCount);
            if (mCurrentFragment instanceof FlashChatWatchFragment) {
                ((FlashChatWatchFragment) mWatchFragment).cancelClick(1);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back in recording mode goes to the fragment and is consumed; otherwise the default
            // handling runs.
            if (mCurrentFragment instanceof FlashChatRecordFragment) {
                ((FlashChatRecordFragment) mCurrentFragment).backPressed();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps the current value when the chat is not a group, when the guide has already been shown
     * and placed, or when the setting is off.
     */
    private int getShowGuideIndexInList() {
        if (mChatType != 2 || (isGuideHasShowed && showGuideIndexInList != -1)
                || !SettingManager.getInstance().getIsShowFlashChatRedPacketGuideForWatch()) {
            return showGuideIndexInList;
        }

        // An empty list keeps the current value rather than -1.
        if (mHistoryDatas == null || mHistoryDatas.size() == 0) {
            return showGuideIndexInList;
        }
        // Returns the first unviewed red-packet item. For example, [viewed, unviewed without
        // packet, unviewed with packet] gives 2; no match gives -1.
        for (int i = 0; i < mHistoryDatas.size(); i++) {
            if (!mHistoryDatas.get(i).isViewed && mHistoryDatas.get(i).hasRedPacket) {
                return i;
            }
        }
        return -1;
    }
}
