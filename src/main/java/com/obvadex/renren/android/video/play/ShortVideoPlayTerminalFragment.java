/*
 * Plays a vertically swiped list of short videos that starts from one given video and grows as the
 * user nears the end. Each load sends two batched requests: one for the starting video's info and
 * one for either the owner's videos (paged) or same-label recommendations (offset-based). List
 * responses put the starting video at the head and add one ShortVideoPlayFragment per new item.
 * The first load builds the pager adapter; later loads only notify it. recomendVideoList and
 * fragmentList must stay index-aligned, because the adapter counts pages from the first and
 * returns pages from the second.
 */
package com.obvadex.renren.android.video.play;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.event.EventShare;
import com.obvadex.renren.android.profile.LiveFloatingScreen;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.RRFragmentAdapter;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.play.entity.PlayShortVideoItem;
import com.obvadex.renren.android.video.play.entity.ShortVideoItem;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.ksyun.ks3.util.DateUtil;

import de.greenrobot.event.EventBus;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoPlayTerminalFragment extends BaseFragment {

    /**
     * Profile user id from the launch arguments, passed to each play fragment with its video id;
     * it stays 0 when the launcher does not supply it.
     */
    private long mUserId = 0l;
    private int mUsedFor;
    private long mVideoId;
    private long mVideoOwnerId;
    private View mContentView;
    private VerticalViewPager videoViewPager;
    private List<ShortVideoItem> recomendVideoList;
    private RRFragmentAdapter videoPagerAdapter;
    /**
     * Index of the page now playing; -1 until the first list load selects page 0, and page-change
     * and destroy logic skip the current page while it is out of range.
     */
    private int currVideoIndex = -1;
    /**
     * Offset for the recommendation list; after each load it is set to the last list index, so the
     * next load builds fragments from offset + 1.
     */
    private int offset = 0;
    private int limit = 20;
    /**
     * Page number for the owner's list; it only advances when a response actually added items.
     */
    private int page = 1;
    private int page_size = 20;
    /**
     * 1 while the server reports more videos, otherwise 0; only the value 1 triggers further
     * loads.
     */
    private int hasMore = 1;
    /**
     * True from the moment a request is sent until its list response or failure returns, so paging
     * does not fire a second load meanwhile.
     */
    private boolean isLoadMoreIng = false;
    /**
     * False for the first load, which creates the adapter and adds the starting video at the head;
     * true for later loads, which only append and notify.
     */
    private boolean loadMore = false;
    /**
     * Play fragments in the same order as recomendVideoList; page i of the adapter is
     * fragmentList.get(i).
     */
    private List<BaseFragment> fragmentList;
    /**
     * Set when a drag settles into a page change; read when scrolling goes idle to tell a drag
     * that turned no page.
     */
    private boolean mIsScrolled;
    private ImageView closeView;
    private ImageView guideView;
    private boolean isAutoShowGiftSelectDialog;

    private PlayShortVideoItem mVideoInfo;


    public static final String VALUE_PROFILESHORTVIDEO_USERID = "value_profileshortvideo_userid";
    public static final String VALUE_USED_FOR = "value_used_for";
    public static final String VALUE_VIDEO_ID = "value_video_id";
    public static final String VALUE_USER_ID = "value_user_id";
    public static final String VALUE_AUTO_SHOW_GIFT_SELECT_DIALOG = "value_auto_show_gift_select_dialog";

    /**
     * 默认的为0
     */
    public static final int USED_FOR_GET_SAME_USER_VIDEO = 0;
    /**
     * 1 为相同标签视频来源
     */
    public static final int USED_FOR_GET_SAME_LABLE_VIDEO = 1;


    public static final String VALUE_SOFT_INPUT_MODE = "value_soft_input_mode";

    /***
     * 此接口为获取短视频的信息请求，即视频必备接口
     */
    private INetResponseWrapper shortVideoInfoResponse = new INetResponseWrapper() {
        @Override
        public void onSuccess(INetRequest request, JsonObject response) {
            Log.d("Tobin", "短视频info = " + response.toJsonString());
            // The parsed item is only used by a list response that arrives after it; if the list
            // comes first, the starting video is neither put at the head nor filtered out of the
            // list.
            mVideoInfo = PlayShortVideoItem.parse(response);
        }

        @Override
        public void onFailed(INetRequest request, JsonValue response) {
            // The gift-dialog flag is dropped when the starting video's info cannot be loaded.
            isAutoShowGiftSelectDialog = false;
        }
    };

    /**
     * 获取短视频接口
     */
    private INetResponse perserVideoListResp = new INetResponseWrapper() {
        @Override
        public void onSuccess(final INetRequest request, final JsonObject response) {
            // The list and fragment collections are only changed on the main thread, so a response
            // on another thread re-posts this same call there and returns.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess(request, response);
                    }
                });
                return;
            }
            Log.d("Tobin", "个人短视频列表 = " + response.toJsonString());
            // Missing total_count leaves 0, which makes hasMore 0 below, so no further pages are
            // requested.
            int totalCount = 0;
            if (response.containsKey("total_count")) {
                totalCount = (int) response.getNum("total_count");
            }
            JsonArray jsonArray = response.getJsonArray("play_short_video_list");
            if (jsonArray != null) {
                int startInt = 0;
                // For later pages, new fragments start at the list size before this response; on
                // page 1 they start at 0 so the head video also gets a fragment.
                if (page != 1) {
                    startInt = recomendVideoList.size();
                }

                // Only the first load puts the starting video at index 0.
                if (!loadMore) {
                    if (mVideoInfo != null && mVideoInfo.shortVideoInfo != null) {
                        recomendVideoList.add(mVideoInfo.shortVideoInfo);
                    }
                }

                for (int j = 0; j < jsonArray.size(); j++) {
                    ShortVideoItem item = ShortVideoItem.parse((JsonObject) jsonArray.get(j));
                    // Skips the starting video if it shows up in the owner's list, so it plays
                    // once; e.g. 20 items that include it add 19 after the head, giving 20 in all.
                    if (mVideoInfo != null && mVideoInfo.shortVideoInfo != null) {
                        if (item.id != mVideoInfo.shortVideoInfo.id) {
                            recomendVideoList.add(item);
                        }
                    } else {
                        recomendVideoList.add(item);
                    }
                }

                // Builds fragments only for items added by this response, which keeps fragmentList
                // aligned with recomendVideoList.
                for (int i = startInt; i < recomendVideoList.size(); i++) {
                    ShortVideoPlayFragment fragment = new ShortVideoPlayFragment();
                    fragment.setVideoData(recomendVideoList.get(i));
                    fragmentList.add(fragment);
                }
                // An empty page leaves page unchanged, so the next request asks for the same page.
                if (recomendVideoList.size() > startInt) {
                    page++;
                }


                // With total_count 25 and 20 items held, hasMore becomes 1; once 25 are held it
                // becomes 0.
                if (totalCount > recomendVideoList.size()) {
                    hasMore = 1;
                } else {
                    hasMore = 0;
                }
                // First load: a new adapter is set and page 0 is given its video id to start
                // playback.
                if (!loadMore) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoPagerAdapter = new RRFragmentAdapter(getActivity(), null, null) {
                                @Override
                                public BaseFragment getItem(int position) {
                                    // Each play page is shown without a title bar.
                                    fragmentList.get(position).titleBarEnable = false;
                                    return fragmentList.get(position);
                                }

                                @Override
                                public int getCount() {
                                    // The page count comes from the video list, so it must never
                                    // exceed fragmentList's size.
                                    return recomendVideoList == null ? 0 : recomendVideoList.size();
                                }
                            };
                            videoViewPager.setAdapter(videoPagerAdapter);
                            // 默认从第一个索引开始吧
                            if (recomendVideoList.isEmpty()) {
                                return;
                            }
                            // Selecting page 0 and setting currVideoIndex here enables
                            // onPageSelected, which ignores changes while the index is still -1.
                            videoViewPager.setCurrentItem(0);
                            currVideoIndex = 0;
                            long videoId = recomendVideoList.get(currVideoIndex).id;

                            ((ShortVideoPlayFragment) fragmentList.get(currVideoIndex)).setData(videoId, mUserId);
                        }
                    });
                } else {
                    // Later loads keep the current adapter and page; notifying it is enough to
                    // show the appended pages.
                    if (videoPagerAdapter != null) {
                        videoPagerAdapter.notifyDataSetChanged();
                    }
                }
                loadMore = false;
            }
            // Cleared even when the response has no list array, so paging can request again.
            isLoadMoreIng = false;
        }

        @Override
        public void onFailed(INetRequest request, JsonValue response) {
            super.onFailed(request, response);
            isLoadMoreIng = false;
        }
    };


    /**
     * 获取更多相同标签短视频列表
     */
    private INetResponse recommendVideoListResp = new INetResponseWrapper() {
        @Override
        public void onSuccess(final INetRequest request, final JsonObject response) {
            // Same main-thread re-post as the owner list response.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess(request, response);
                    }
                });
                return;
            }
            Log.d("Tobin", "推荐短视频列表 = " + response.toJsonString());
            // The recommendation list reports hasMore directly instead of a total count; without
            // the key the previous value is kept.
            if (response.containsKey("hasMore")) {
                hasMore = (int) response.getNum("hasMore");
            }

            JsonArray jsonArray = response.getJsonArray("playShortVideoInfoList");
            if (jsonArray != null) {
                // Recommendations are not filtered by the starting video's id; it is only put at
                // the head on the first load.
                if (!loadMore) {
                    if (mVideoInfo != null && mVideoInfo.shortVideoInfo != null) {
                        recomendVideoList.add(mVideoInfo.shortVideoInfo);
                    }
                }

                for (int j = 0; j < jsonArray.size(); j++) {
                    ShortVideoItem item = ShortVideoItem.parse((JsonObject) jsonArray.get(j));
                    recomendVideoList.add(item);
                }

                int startInt = 0;
                // Example: the first load holds head + 20 items, so offset becomes 20; the next
                // load of 20 gives 41 items, fragments are built for 21 to 40, and offset becomes
                // 40.
                if (offset != 0) {
                    startInt = offset + 1;
                }

                for (int i = startInt; i < recomendVideoList.size(); i++) {
                    ShortVideoPlayFragment fragment = new ShortVideoPlayFragment();
                    fragment.setVideoData(recomendVideoList.get(i));
                    fragmentList.add(fragment);
                }

                // Also sent as the offset of the next recommendation request.
                offset = recomendVideoList.size() - 1;

                if (!loadMore) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoPagerAdapter = new RRFragmentAdapter(getActivity(), null, null) {
                                @Override
                                public BaseFragment getItem(int position) {
                                    fragmentList.get(position).titleBarEnable = false;
                                    return fragmentList.get(position);
                                }

                                @Override
                                public int getCount() {
                                    return recomendVideoList == null ? 0 : recomendVideoList.size();
                                }
                            };
                            videoViewPager.setAdapter(videoPagerAdapter);
                            // 默认从第一个索引开始吧
                            if (recomendVideoList.isEmpty()) {
                                return;
                            }
                            videoViewPager.setCurrentItem(0);
                            currVideoIndex = 0;
                            long videoId = recomendVideoList.get(currVideoIndex).id;
                            ((ShortVideoPlayFragment) fragmentList.get(currVideoIndex)).setData(videoId, mUserId);
                        }
                    });
                } else {
                    if (videoPagerAdapter != null) {
                        videoPagerAdapter.notifyDataSetChanged();
                    }
                }
                loadMore = false;
            }
            isLoadMoreIng = false;
        }

        @Override
        public void onFailed(INetRequest request, JsonValue response) {
            super.onFailed(request, response);
            isLoadMoreIng = false;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers once for EventBus, which delivers share events to onEventMainThread; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A counter in shared preferences that rises on each create here and falls on destroy,
        // never going below zero.
        SharedPrefHelper.singlePutInt(SHORT_VIDEO_PLAY_TERMINAL,SharedPrefHelper.getInt(SHORT_VIDEO_PLAY_TERMINAL)+1);
        recomendVideoList = new ArrayList<>();
        // Arguments must be read before the first requests in onCreateView, which use the video,
        // owner and mode values.
        getData();
        updateShortVedioIds(mVideoId);
    }

    public final String SHORT_VIDEO_PLAY_TERMINAL = "Short_Video_Play_Terminal";
    private void updateShortVedioIds(long id) {
        // Stored per signed-in user as a date, an underscore, then viewed video ids joined by '#'.
        String task_watch_shortvideos_date = SharedPrefHelper.getStr(Variables.user_id+"profile_task_watch_short_video_ids","");
        if (TextUtils.isEmpty(task_watch_shortvideos_date)){
            SharedPrefHelper.singlePutStr(Variables.user_id+"profile_task_watch_short_video_ids", DateUtil.getTodayDate()+"_"+id);
        }else{
            // The first part is the saved date, the second the ids saved on that date.
            String nums[] = task_watch_shortvideos_date.split("_");
            String saveDate = nums[0];
            // Ids from an earlier day are replaced by today's date and the new id.
            if(DateUtil.getTodayDate().equals(saveDate)){
                String ids = nums[1];
                String[] ids_ = ids.split("#");
                int length_ = ids_.length;
                // Appends only new ids and only while fewer than five are stored; e.g. four stored
                // ids plus a new one make five.
                if (ids != null && length_<5 && !isContains(id,ids_)){
                    SharedPrefHelper.singlePutStr(Variables.user_id+"profile_task_watch_short_video_ids", DateUtil.getTodayDate()+"_"+ids+"#"+id);
                    // Reaching exactly five sends a log entry and the task-count broadcast once;
                    // after that the list is full and no longer grows.
                    if(length_+1==5){
                        OpLog.For("Ze").lp("Fb").rp("Bb").submit();
                        Intent intent = new Intent("com.obvadex.renren.android.action_task_entrance_add_count");
                        getActivity().sendBroadcast(intent);
                    }
                }
            }else{
                // A different saved date starts a fresh list of one id.
                SharedPrefHelper.singlePutStr(Variables.user_id+"profile_task_watch_short_video_ids", DateUtil.getTodayDate()+"_"+id);
            }
        }
    }
    /**
     * Compares the id as decimal text with each stored id.
     */
    private boolean isContains(long id, String[] ids_) {
        for(String val:ids_){
            if(String.valueOf(id).equals(val)){//如果已包含
                return true;
            }
        }
        return false;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = View.inflate(getActivity(), R.layout.short_video_play_main_layout_2, null);
        initViews();
        bindEvent();
        // Sends the first load; responses come back later and need fragmentList, which is created
        // on the next lines before they can use it.
        getVideoData(false);

        fragmentList = new ArrayList<BaseFragment>();

        // A floating live screen that is showing is hidden while videos play here.
        if (LiveFloatingScreen.INSTANCE.fSViewIsShow()) {
            LiveFloatingScreen.INSTANCE.hideFloatingScreen();
        }

        return mContentView;
    }

    /**
     * fragment生命周期
     */
    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle callback is passed on to the adapter once it exists, so the play pages
        // follow this fragment's state.
        if (videoPagerAdapter != null) {
            videoPagerAdapter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPagerAdapter != null) {
            videoPagerAdapter.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPagerAdapter != null) {
            videoPagerAdapter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoPagerAdapter != null) {
            videoPagerAdapter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Lowers the counter raised in onCreate, stopping at zero.
        if(SharedPrefHelper.getInt(SHORT_VIDEO_PLAY_TERMINAL)!=0){
            SharedPrefHelper.singlePutInt(SHORT_VIDEO_PLAY_TERMINAL,SharedPrefHelper.getInt(SHORT_VIDEO_PLAY_TERMINAL)-1);
        }
        // 列表尚未加载时没有当前视频
        if (currVideoIndex >= 0 && currVideoIndex < fragmentList.size()) {
            ShortVideoPlayFragment current = ((ShortVideoPlayFragment) fragmentList.get(currVideoIndex));
            current.stopPlay();
        }
        // Every play fragment releases its video resources, not only the one playing; the list is
        // then cleared.
        for (int i = 0; i < fragmentList.size(); i++) {
            ((ShortVideoPlayFragment) fragmentList.get(i)).releaseVideoRS();
        }
        fragmentList.clear();
        super.onDestroy();
    }

    private void getData() {
        // Values missing from the arguments read as 0 or false; the first and third show overloads
        // never set the profile user id.
        if (args != null) {
            mUserId = args.getLong(VALUE_PROFILESHORTVIDEO_USERID, 0);
            mUsedFor = args.getInt(VALUE_USED_FOR);
            mVideoId = args.getLong(VALUE_VIDEO_ID);
            mVideoOwnerId = args.getLong(VALUE_USER_ID, 0);
            isAutoShowGiftSelectDialog = args.getBoolean(VALUE_AUTO_SHOW_GIFT_SELECT_DIALOG, false);
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        titleBarEnable = false;
        guideView = (ImageView) mContentView.findViewById(R.id.guide_icon);
        closeView = (ImageView) mContentView.findViewById(R.id.close_view);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Aw").lp("Ba").rp("Af").submit();
                getActivity().finish();
            }
        });
        // The swipe guide setting is cleared on the first visit so it reads false later.
        if (SettingManager.getInstance().getVideoPlayTouchSwichGuideVisible()) {

            SettingManager.getInstance().setVideoPlayTouchSwitchGuideVisible(false);
        }
        videoViewPager = (VerticalViewPager) mContentView.findViewById(R.id.short_video_view_pager);
        // Keeps one page on each side of the current one alive.
        videoViewPager.setOffscreenPageLimit(1);
    }

    /**
     * 绑定事件
     */
    private void bindEvent() {
        videoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Ignores page changes until the first load has selected a current page.
                if (currVideoIndex < 0 || currVideoIndex >= fragmentList.size()) {
                    return;
                }
                OpLog.For("Aw").lp("Ba").rp("Ae").submit();
                // The page now shown gets its video id and the previous one is stopped, in that
                // order.
                long currVideoId = recomendVideoList.get(position).id;
                //更新短视频任务ids
                updateShortVedioIds(currVideoId);
                //更新下一个视频的videoId
                ShortVideoPlayFragment newCurrentVideo = ((ShortVideoPlayFragment) fragmentList.get(position));
                newCurrentVideo.setData(currVideoId, mUserId);
                ShortVideoPlayFragment lastVideo = ((ShortVideoPlayFragment) fragmentList.get(currVideoIndex));
                lastVideo.stopBeforeVideo();
                currVideoIndex = position;
                // Reaching the last page also counts as the trigger for loading more.
                if (currVideoIndex == recomendVideoList.size() - 1) {//当检测到播放到列表最后一个视频时，如果存在服务器更多视频，需要请求更多视频
                    if (hasMore == 1 && !isLoadMoreIng) {//true，需要去请求更多视频
                        getVideoData(true);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Values follow ViewPager's scroll states: 1 dragging, 2 settling, 0 idle.
                switch (state) {
                    case 1://开始滑动
                        mIsScrolled = false;
                        break;
                    case 2://松手后自动滑动
                        mIsScrolled = true;
                        break;
                    case 0://移动结束
                        if (!mIsScrolled) {//拖动后没有翻页，尝试加载更多
                            if (hasMore == 1 && !isLoadMoreIng) {
                                getVideoData(true);
                            }
                        }
                        // Reset at idle so a later idle without a new drag does not load again.
                        mIsScrolled = true;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 获取视频data
     *
     * @param loadMore
     */
    private void getVideoData(boolean loadMore) {
        // Both flags are set before sending so responses and paging see the current load kind.
        this.loadMore = loadMore;
        isLoadMoreIng = true;
        INetRequest[] request = new INetRequest[2];
        // The starting video's info is requested again with every load, load-more included.
        request[0] = ServiceProvider.getPlayShortVideoInfo(true, shortVideoInfoResponse, mVideoId);

        // Mode 1 uses offset and limit for recommendations; mode 0 uses page and page size for the
        // owner's list; any other value builds only the info request.
        if (mUsedFor == USED_FOR_GET_SAME_LABLE_VIDEO) {//请求推荐短视频列表
            request[1] = ServiceProvider.getRecommendListForVideo(mVideoOwnerId, mVideoId, Variables.user_id, offset, limit, recommendVideoListResp, true);
        } else if (mUsedFor == USED_FOR_GET_SAME_USER_VIDEO) {//请求个人短视频列表
            request[1] = ServiceProvider.getPlayerShortVideoList(mVideoOwnerId, page, page_size, true, perserVideoListResp);
        }

        ServiceProvider.m_batchRun(request);
    }

    /**
     * 用于取决显示的地方
     * %%用于获取同用户下的视频列表
     *
     * @param context
     * @param videoId
     * @param userId  usedFor为0，userId代表短视频所有者的userid, usedFor为1时,userId代表当前登录的userid
     * @param usedFor 0 为同一用户视频,1为相同标签下的视频
     */
    public static void show(final Context context, long
            videoId, long userId, int usedFor) {
        /**
         * 获取播放短视频列表界面的方式为:
         * 1、获取个人动态中的视频列表，传入usedFor＝0，videoId,videoOwnerId
         * 2、获取标签下的动态
         */

        Bundle bundle = new Bundle();
        // Opens the player without a profile user id or gift-dialog flag; the soft input values
        // keep the keyboard hidden on entry.
        bundle.putInt(VALUE_USED_FOR, usedFor);
        bundle.putLong(VALUE_VIDEO_ID, videoId);
        bundle.putLong(VALUE_USER_ID, userId);
        bundle.putIntArray(VALUE_SOFT_INPUT_MODE, new int[]{WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN,
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED});
        TerminalIAcitvity.show(context, ShortVideoPlayTerminalFragment.class, bundle);
    }

    /**
     * 用于个人页面的时候
     *
     * @param context
     * @param profileUserId 代表个人页面的userid
     * @param videoId
     * @param videoOwnerId  usedFor为0，userId代表短视频所有者的userid, usedFor为1时,userId代表当前登录的userid
     * @param usedFor       0 为同一用户视频,1为相同标签下的视频
     */
    public static void show(final Context context, long profileUserId, long videoId, long videoOwnerId, int usedFor) {

        Bundle bundle = new Bundle();
        // Same launch with the profile user id added, which each play fragment receives with its
        // video id.
        bundle.putLong(VALUE_PROFILESHORTVIDEO_USERID, profileUserId);
        bundle.putInt(VALUE_USED_FOR, usedFor);
        bundle.putLong(VALUE_VIDEO_ID, videoId);
        bundle.putLong(VALUE_USER_ID, videoOwnerId);
        bundle.putIntArray(VALUE_SOFT_INPUT_MODE, new int[]{WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN,
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED});
        TerminalIAcitvity.show(context, ShortVideoPlayTerminalFragment.class, bundle);
    }


    /**
     * 用于取决显示的地方
     * %%用于获取同用户下的视频列表
     *
     * @param context
     * @param videoId
     * @param userId                    usedFor为0，userId代表短视频所有者的userid, usedFor为1时,userId代表当前登录的userid
     * @param usedFor                   0 为同一用户视频,1为相同标签下的视频
     * @param autoShowGiftSelectDialog
     */
    public static void show(final Context context, long
            videoId, long userId, int usedFor, boolean autoShowGiftSelectDialog) {
        /**
         * 获取播放短视频列表界面的方式为:
         * 1、获取个人动态中的视频列表，传入usedFor＝0，videoId,videoOwnerId
         * 2、获取标签下的动态
         */

        Bundle bundle = new Bundle();
        bundle.putInt(VALUE_USED_FOR, usedFor);
        bundle.putLong(VALUE_VIDEO_ID, videoId);
        bundle.putLong(VALUE_USER_ID, userId);
        // Same as the first overload plus the auto gift-dialog flag.
        bundle.putBoolean(VALUE_AUTO_SHOW_GIFT_SELECT_DIALOG, autoShowGiftSelectDialog);
        bundle.putIntArray(VALUE_SOFT_INPUT_MODE, new int[]{WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN,
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED});
        TerminalIAcitvity.show(context, ShortVideoPlayTerminalFragment.class, bundle);
    }

    public void onEventMainThread(EventShare eventShare) {
        // After a successful share, the page now playing raises its outside share count; nothing
        // happens before the first load selects a page.
        if (eventShare.shareState && currVideoIndex >= 0) {
            ShortVideoPlayFragment lastVideo = ((ShortVideoPlayFragment) fragmentList.get(currVideoIndex));
            lastVideo.getIncreaseOutShareCount();
        }

    }
}
