/*
 * Shows the groups near the user. Once the enter animation ends, it locates the device and then
 * requests two things: pages of POI sections that list groups, and a hot-group carousel. POI
 * responses are parsed into the parallel lists mPoiList and mGroupList, which feed an expandable
 * list adapter. Hot groups fill galleryData, whose single gallery adapter is moved between the
 * list-header gallery and a standalone hot-only gallery. Pull-to-refresh resets paging and locates
 * again, and load-more requests the next page with the stored coordinates. The first POIs of a
 * load, while the running group total is at most 20, are also written to a local database by a
 * chain of AsyncTasks: optional clear, then POIs, then groups, then POI–group relations.
 */
package com.obvadex.renren.android.lbsgroup.neargroup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.friends.search.SearchFriendAnimationUtil;
import com.obvadex.renren.android.friends.search.SearchFriendManager;
import com.obvadex.renren.android.gallery.LbsGroupNearGroupGallery;
import com.obvadex.renren.android.lbs.baidu.location.BDMapLocationImpl;
import com.obvadex.renren.android.lbsgroup.LbsGroupRecommendationGroupFragment;
import com.obvadex.renren.android.lbsgroup.StatisticsEnum;
import com.obvadex.renren.android.lbsgroup.adapter.LbsGroupNearGroupGalleryAdapter;
import com.obvadex.renren.android.lbsgroup.create.LbsGroupCreateFragment;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupFeedFragment;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.lbsgroup.model.PoiGroupRelationModel;
import com.obvadex.renren.android.lbsgroup.model.PoiModel;
import com.obvadex.renren.android.network.talk.db.LbsGroupDao;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ExpandableListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.JasonFileUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverExpandableListView;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the pull-down and load-more listener of its list, and as the click listener for the
 * create and recommendation buttons and the title-bar create text.
 */
@BackTop(method = "backTop")
public class LbsGroupNearGroupFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener,
        View.OnClickListener {

    // adapter数据的view 类型
    private final static int VIEW_TYPE_LIST = 0;
    /**
     * Passed to viewSwitcher: LIST shows only the POI list, NULL only the empty-content view, HOT
     * only the standalone hot-group gallery.
     */
    private final static int VIEW_TYPE_NULL = 1;
    private final static int VIEW_TYPE_HOT = 2;

    /**
     * Page size sent with every POI request; current_page_index counts the pages that returned a
     * positive count.
     */
    private final static int NUM_PER_PAGE = 10;
    private BaseActivity mActivity;
    private BaseFragment mFragment;
    /**
     * Title bar view handed in through postTitleBar; the search start and end animations need it.
     */
    private View mTitleBarView;
    /** 地图定位 */
    private BDMapLocationImpl mBDMapLocation;

    /** 标识是否第一次进*/
    protected boolean mIsFirstInit = true;
    /** 标识是否需要清空db数据*/
    protected boolean mIsNeedClearDB = false;

    // DB相关
    private final static int DB_OPERATION_TYPE_POI_UPDATE = 1;
    /**
     * Operation types for asyncTaskFactory. Their runs chain: CLEAR starts POI_UPDATE, which
     * starts GROUP_UPDATE, which starts POI_GROUP_UPDATE.
     */
    private final static int DB_OPERATION_TYPE_GROUP_UPDATE = 2;
    private final static int DB_OPERATION_TYPE_POI_GROUP_UPDATE = 3;
    private final static int DB_OPERATION_TYPE_CLEAR = 4;
    /**
     * Limit on the running group total. A POI's rows are collected for the database only while
     * currentGroupCount, before that POI is counted, is at most this value. With POI counts 8, 9,
     * 7 and 4, the first three are collected (totals 0, 8 and 17 before each) and the fourth is
     * not (total 24).
     */
    private final static int DB_GROUP_COUNT = 20;

    /**
     * Running sum of group counts parsed since the last reset; getNearGroupList zeroes it when a
     * first page arrives without recommended groups.
     */
    private int currentGroupCount = 0;
    /**
     * Threshold recorded at the last database write trigger in parseListItem; a new write starts
     * only when mGroupList4DB has grown beyond it.
     */
    private int currentDBGroupCount = 0;
    /**
     * Pending database rows, filled by the parse methods and read by the update tasks. A task
     * holds a list's lock while iterating it, and the matching mIsUpdating flag makes collection
     * skip that list during the write.
     */
    private ArrayList<PoiModel> mPoiList4DB = new ArrayList<PoiModel>();
    private ArrayList<ArrayList<GroupInfo>> mGroupList4DB = new ArrayList<ArrayList<GroupInfo>>();
    private ArrayList<PoiGroupRelationModel> mPoiGroupRelationList4DB = new ArrayList<PoiGroupRelationModel>();
    /**
     * Every task made by asyncTaskFactory is recorded here so onDestroy can cancel those still
     * running; it is cleared before each new write chain starts.
     */
    private ArrayList<AsyncTask<Void, Void, ?>> asyncTaskList = new ArrayList<AsyncTask<Void, Void, ?>>();

    /** 标识是否正在更新db*/
    protected boolean mIsUpdatingPoiListDb = false;
    /**
     * Each flag is true only while its update task is iterating its list inside the lock;
     * localTempDBDataClear leaves a list alone while its flag is set.
     */
    protected boolean mIsUpdatingGroupListDb = false;
    protected boolean mIsUpdatingPoiGroupRelationDb = false;

    /** 标识是否刷新*/
    protected boolean mIsRefresh = false;
    /** 标识是否加载更多*/
    protected boolean mIsOnMore = false;
    /** 当前页码数*/
    private int current_page_index = 0;
    int last_group_index = 0;
    /** 当前采集的poi index*/
    int current_poi_index =0;
    /** 纬度*/
    private double mLatitude = 255000000.0d;
    /** 经度*/
    private double mLongitude = 255000000.0d;

    /**
     * Wraps resultListView to show the network error state when the list is empty and there is no
     * network.
     */
    private EmptyErrorView mEmptyErrorView;// 空的view
    /**
     * Main expandable list: each group is a POI section from mPoiList and each child a group from
     * the matching entry of mGroupList, with the hot-group carousel attached as header view.
     */
    private ScrollOverExpandableListView resultListView;
    private LbsGroupNearPoiAdapter mGroupAdapter;

    /**
     * Alternative content views; viewSwitcher makes exactly one of these two or resultListView
     * visible.
     */
    private View mNullContentView;
    private View mHotOnlyView;
    private Button mNullContentCreateBtn;
    private Button mHotOnlyCreateBtn;

    /**
     * Set when the search box is tapped, so that the next onResume plays the search end animation
     * once.
     */
    private boolean isGotoSearch = false;
    /**
     * Parallel lists in section order: entry i of mPoiList is the header of a section whose groups
     * are entry i of mGroupList. Both are cleared on reset and appended to by both parse methods.
     */
    ArrayList<ArrayList<GroupInfo>> mGroupList = new ArrayList<>();
    ArrayList<PoiModel> mPoiList = new ArrayList<>();
    /**
     * Latest recommended groups parsed from a first-page response; they are also added to the
     * section lists as a section of their own.
     */
    ArrayList<GroupInfo> mRecommendGroupList = new ArrayList<>();

    /**
     * true ：从小组feed流创建 返回
     * false ：主客户端进入小组首页 默认
     */
    private boolean isFromCreateGroup = false;
    /***********************************galleryView相关************************************************/
    private LbsGroupNearGroupGalleryAdapter mLbsGroupNearGroupGalleryAdapter;
    /**
     * Carousel inside the list header; lbsGroupAd is the inflated header view that holds it, its
     * dots and its title.
     */
    private LbsGroupNearGroupGallery mLbsGroupNearGroupGallery;
    /**
     * Hot-group items, replaced as a whole by parseADListItem and shared by both galleries and
     * their listeners, which map gallery positions back to indexes by modulo.
     */
    private ArrayList<GroupNearGalleryItem> galleryData = new ArrayList<GroupNearGalleryItem>();
    private View lbsGroupAd;
    private RadioGroup mShowCurrentImg;
    private TextView mHotGroupTitle;
    /**
     * True while lbsGroupAd is attached as list header. It starts true because
     * initNearGroupListView attaches it, and showHotGroupsInHeader checks it so the header is
     * never added twice.
     */
    private boolean mIsHeadAdded = true;// 判断head是否添加了


    // 热门群相关
    private LbsGroupNearGroupGallery mHotGroupGallery;
    /**
     * Dots and title of the standalone hot-only gallery, counterparts of mShowCurrentImg and
     * mHotGroupTitle in the header.
     */
    private RadioGroup mHotGroupRadio;
    private TextView mHotGroupOnlyTitle;

    /**
     * Chooses which gallery the autoplay runnable drives: true for the header gallery, false after
     * showHotGallery has moved the adapter to the hot-only gallery.
     */
    private boolean isHeaderPlaying = true;
    /**
     * Next gallery position for autoplay. It starts at size times 100, and each selection sets it
     * to one past the selected item, so with 5 items it goes 500, then 501 once item 0 is shown,
     * then 502.
     */
    private int mCurrentGalleryIndex = 0;
    /**
     * Main-thread handler that repeats mRunnable; its callbacks are removed in onDestroy and
     * before each hot-group reload.
     */
    private Handler mHandler = new Handler();

    /**
     * Advances the active gallery every 3000 ms by reposting itself after each step;
     * parseADListItem starts it after new data arrives.
     */
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            autoPlayGallery();
            mHandler.postDelayed(mRunnable, 3000);
        }
    };

    /**
     * Selects mCurrentGalleryIndex in whichever gallery holds the adapter; that gallery's
     * selection listener then updates the dots, the title and the next index.
     */
    private void autoPlayGallery() {
        if(isHeaderPlaying) {
            mLbsGroupNearGroupGallery.setSelection(mCurrentGalleryIndex);
        } else {
            mHotGroupGallery.setSelection(mCurrentGalleryIndex);
        }
    }
    /** 热门群更新标志位*/
    private static final int DO_NOT_UPDATE_HOT_GROUP = 0;
    /**
     * How showHotGroupsInHeader treats the header: DO_NOT_UPDATE removes it, FROM_NETWORK re-adds
     * it if needed, FROM_CACHE loads cached data and keeps the header only if that succeeds.
     */
    private static final int UPDATE_HOT_GROUP_FROM_NETWORK = 1;
    private static final int UPDATE_HOT_GROUP_FROM_CACHE = 2;

    /** 热门群数量*/
    private int adCount = 0;
    /********************************************************************************************/

    /**
     * 从小组流创建小组过来
     * @param activity
     * @param bundle
     */
    public static void show(Activity activity, Bundle bundle){
        // Uses the caller's bundle when given, so its other extras travel along, and marks it as
        // opened from group creation; getData reads back the same key.
        Bundle params = null;
        if (bundle == null) {
            params = new Bundle();
        } else {
            params = bundle;
        }
        params.putBoolean("isfromisFromCreateGroup", true);

        TerminalIAcitvity.show(activity, LbsGroupNearGroupFragment.class, params);
    }


    /**
     * 拿到传进来的值
     */
    private void getData() {
        // args holds the fragment arguments; without the key the page is treated as opened from
        // the main client.
        isFromCreateGroup = args.getBoolean("isfromisFromCreateGroup", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = this;
        mActivity = getActivity();
        // Location helper built on the application context; onDestroy stops it.
        mBDMapLocation = new BDMapLocationImpl(getActivity().getApplicationContext());
        // Must run before onCreateView, because initNearGroupListView reads isFromCreateGroup.
        this.getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The null-content views are set up first; initNearGroupGallery, run from
        // initNearGroupListView, then replaces the gallery adapter made there with a fresh one
        // attached to the header gallery.
        FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.v6_0_3_lbs_near_group_content,
                container, false);

        initNullContentView(layout);
        initNearGroupListView(inflater, layout);

        // Needs resultListView, so it comes after the list is built.
        mEmptyErrorView = new EmptyErrorView(mActivity, layout, resultListView);

        initProgressBar(layout);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(isGotoSearch)
        {
            // Cleared before the animation so it plays only once per trip to search.
            isGotoSearch = false;
            SearchFriendAnimationUtil.onSearchFriendEnd(this.getActivity(), view, mTitleBarView);
        }

        // 尚未拿到定位且列表可见时，重新定位
        if (mLatitude == 255000000.0d && mLongitude == 255000000.0d && resultListView.getVisibility() == View.VISIBLE) {
            // Shows progress before the retry; getUserLocation hides it on failure, and
            // getNearGroupList hides it after the response.
            Methods.progressSwitcher(mFragment, true);
            getUserLocation();
        }
    }

    /**
     * 无网络或者 第一次打开没有定位，没有点过创建
     * @param state view的类型
     */
    private void viewSwitcher(int state) {

        // Each case posts its change through runOnUiThread, so it can be called from any thread;
        // the cases differ only in which of the list, hot-only and null views is visible.
        switch (state) {
        case VIEW_TYPE_LIST:
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    resultListView.setVisibility(View.VISIBLE);
                    mHotOnlyView.setVisibility(View.GONE);
                    mNullContentView.setVisibility(View.GONE);
                }
            });
            break;
        case VIEW_TYPE_NULL:
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    resultListView.setVisibility(View.GONE);
                    mHotOnlyView.setVisibility(View.GONE);
                    mNullContentView.setVisibility(View.VISIBLE);
                }
            });
            break;
        case VIEW_TYPE_HOT:
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    resultListView.setVisibility(View.GONE);
                    mHotOnlyView.setVisibility(View.VISIBLE);
                    mNullContentView.setVisibility(View.GONE);

                }
            });
            break;
        default:
            break;
        }
    }

    /**
     * 回到顶部
     */
    @ProguardKeep
    public void backTop() {
        // Selecting flat position 0 scrolls to the very top of the list, header included when it
        // is attached.
        resultListView.setSelection(0);
    }

    /**
     * 无网或空内容界面Views 初始化
     *
     * @param contentView
     */
    private void initNullContentView(FrameLayout contentView) {
        // Looks up the empty-content and hot-only layouts and wires the hot-only gallery; its
        // adapter is attached later by showHotGallery.
        mNullContentView = contentView.findViewById(R.id.null_content);
        mHotOnlyView = contentView.findViewById(R.id.hot_only_layout);

        // 初始化hot only view
        View hotView = mHotOnlyView.findViewById(R.id.hot_gallery_layout);
        // The gallery block inside the hot-only layout is shown here; whether the layout itself
        // shows is decided by viewSwitcher.
        hotView.setVisibility(View.VISIBLE);
        mHotGroupGallery = (LbsGroupNearGroupGallery) hotView.findViewById(R.id.gallery_ad);
        mHotGroupRadio = (RadioGroup) hotView.findViewById(R.id.showCurrentImg);
        mHotGroupOnlyTitle = (TextView) hotView.findViewById(R.id.hot_group_title);

        // Created only if absent. Because onCreateView calls this method before
        // initNearGroupGallery, that later method replaces it.
        if(mLbsGroupNearGroupGalleryAdapter == null) {
            mLbsGroupNearGroupGalleryAdapter = new LbsGroupNearGroupGalleryAdapter(mActivity);
        }
        mHotGroupGallery.setFocusable(true);
        mHotGroupGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Gallery positions can exceed the item count, so they are reduced modulo the
                // size; with 5 items, position 502 opens item 2. With no data a toast is shown
                // instead.
                if (galleryData != null && galleryData.size() > 0) {
                    position = galleryData.size() == 0 ? position : position
                            % galleryData.size();
                    GroupNearGalleryItem item = galleryData.get(position);
                    if (item != null) {
                        // Opens the group's feed, tagged as entered from the nearby-group page for
                        // statistics.
                        LbsGroupFeedFragment.ParamsBuilder builder = new LbsGroupFeedFragment.ParamsBuilder(
                                item.getGroupId());
                        builder.setEnterGroupProfileType(StatisticsEnum.EnterGroupProfile.NEARBY_GROUP);
                        LbsGroupFeedFragment.show(mFragment.getActivity(), builder);
                    }
                } else {
                    Methods.showToast("数据错误", false);
                }
            }
        });
        mHotGroupGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                    long id) {
                // Same modulo mapping as the click listener. With no data the raw position is
                // used, and the bounds check below returns when there are no more dots than that
                // index.
                int indexPosition = 0;
                if (galleryData.size() == 0) {
                    indexPosition = position;
                } else {
                    indexPosition = position % galleryData.size();
                }
                if ((null == mHotGroupRadio)
                        || (mHotGroupRadio.getChildCount() <= indexPosition)) {
                    return;
                }
                // Resets every dot to normal before marking the selected one, so only one dot is
                // highlighted.
                for (int i = 0; i != mHotGroupRadio.getChildCount(); i++) {
                    ImageView iv = (ImageView) mHotGroupRadio.getChildAt(i);
                    iv.setImageResource(R.drawable.hot_groups_gallery_radio_normal);
                }
                ImageView target = (ImageView) mHotGroupRadio
                        .getChildAt(indexPosition);

                mHotGroupOnlyTitle.setText(galleryData.get(indexPosition).getGroupName());

                target.setImageResource(R.drawable.hot_groups_gallery_radio_selected);

                // Sets the next autoplay position to one past this item in the middle range; with
                // 5 items and item 4 selected it becomes 505, which maps back to item 0.
                mCurrentGalleryIndex = galleryData.size() * 100 + indexPosition + 1;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 绑定监听器
        mNullContentCreateBtn = (Button) contentView.findViewById(R.id.lbsgroup_neargroup_nullcontent_create_btn);
        // The recommendation buttons open the recommendation page and the create buttons open
        // group creation; onClick tells them apart by view id.
        contentView.findViewById(R.id.lbsgroup_neargroup_nullcontent_recommendation_btn).setOnClickListener(this);
        mNullContentCreateBtn.setOnClickListener(this);
        contentView.findViewById(R.id.lbsgroup_neargroup_hot_only_recommendation_btn).setOnClickListener(this);
        mHotOnlyCreateBtn = (Button) contentView.findViewById(R.id.lbsgroup_neargroup_hot_only_create_btn);
        mHotOnlyCreateBtn.setOnClickListener(this);
    }

    /**
     * 附近小组页面进入动画执行完后，如果有网络请求数据显示在屏幕上
     *
     * @param animation
     */
    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // First load of the page, started only after the enter animation has finished; it resets
        // paging and locates.
        loadGroupData(true);
    }

    /**
     * 标题栏右侧的创建小组按钮
     * @param context
     * @param content 标题栏父类ViewGroup
     * @return
     */
    @Override
    public View getRightView(Context context, ViewGroup content) {

        // 获取右标题栏按钮
        TextView createGroupTv = TitleBarUtils.getRightTextView(mActivity,
                mActivity.getString(R.string.lbs_create_group));
        // Handled by onClick, whose default branch opens group creation for any id other than the
        // two recommendation buttons.
        createGroupTv.setOnClickListener(this);
        return createGroupTv;
    }

    @Override
    public String onSetTitleString() {
        return getResources().getString(R.string.v6_0_3_lbsgroup_create_complete_nearby_group);
    }

    /**
     * 初始化搜小组的-listView控件
     *
     * @param inflater 布局加载器
     * @param result   初始化的ListView的父类layout
     */
    private void initNearGroupListView(LayoutInflater inflater,
            FrameLayout result) {

        // The search box is a plain text view that, on tap, starts the search animation with the
        // current coordinates instead of taking input here.
        TextView groupSearchText = (TextView) result.findViewById(R.id.search_layout_edit_text);
        groupSearchText.setText(R.string.search_friend_lbs_edit_hint);

        groupSearchText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Makes the next onResume play the search end animation.
                isGotoSearch = true;
                SearchFriendManager.getInstance().setSearchHintText(getResources().getString(R.string.search_friend_lbs_edit_hint));
                SearchFriendAnimationUtil.onSearchFriendStart(mActivity, view, mTitleBarView, 4, mLatitude, mLongitude);
            }
        });

        resultListView = (ScrollOverExpandableListView) result.findViewById(R.id.listview);

        // The header is built and added before setAdapter, the order older ListView versions
        // require for header views.
        initNearGroupGallery(inflater);
        resultListView.addHeaderView(lbsGroupAd);  // 热门群轮播作为头部

        // 初始化adapter
        mGroupAdapter = new LbsGroupNearPoiAdapter(mActivity);
        resultListView.setAdapter(mGroupAdapter); // 添加adapter的数据和每个数据的view
        resultListView.setFooterDividersEnabled(false);
        resultListView.setDivider(null);
        resultListView.setItemsCanFocus(true);
        resultListView.setAddStatesFromChildren(true);
        resultListView.setFocusableInTouchMode(true);
        resultListView.setVerticalFadingEdgeEnabled(false);
        resultListView.setOnPullDownListener(this);
        resultListView.enableAutoFetchMore(true, 1);

        resultListView.setOnScrollListener(new ExpandableListViewScrollListener(mGroupAdapter));
        resultListView.setGroupIndicator(null); // 去掉自带的展开图标

        // When opened from group creation, the list keeps the layout parameters from the XML;
        // otherwise it is set to fill its parent.
        if (!isFromCreateGroup) {
            FrameLayout.LayoutParams pm = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            float density = Variables.density;
            resultListView.setLayoutParams(pm);
        }
    }

    /**
     * 轮播图
     *
     * @param inflater 布局加载器
     */
    private void initNearGroupGallery(LayoutInflater inflater) {
        // Inflated without a parent because it becomes a list header; showHotGroupsInHeader later
        // adds or removes it.
        lbsGroupAd = inflater.inflate(R.layout.lbsgroup_near_ad, null);
        mLbsGroupNearGroupGallery = (LbsGroupNearGroupGallery) lbsGroupAd.findViewById(R.id.gallery_ad);
        mShowCurrentImg = (RadioGroup) lbsGroupAd.findViewById(R.id.showCurrentImg);
        mHotGroupTitle = (TextView) lbsGroupAd.findViewById(R.id.hot_group_title);

        // Creates the shared gallery adapter; the hot-only gallery is emptied first if it already
        // holds one, so only the header gallery shows the data.
        mLbsGroupNearGroupGalleryAdapter = new LbsGroupNearGroupGalleryAdapter(mActivity);

        // 如果已经被用于没网那边的显示则重设
        if(mHotGroupGallery != null) {
            mHotGroupGallery.setAdapter(null);
        }

        // Autoplay now drives the header gallery.
        isHeaderPlaying = true;

        mLbsGroupNearGroupGallery.setAdapter(mLbsGroupNearGroupGalleryAdapter);
        mLbsGroupNearGroupGallery.setFocusable(true);
        mLbsGroupNearGroupGallery
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        // Same click handling as the hot-only gallery: reduce modulo the item
                        // count, then open the group's feed.
                        if (galleryData != null && galleryData.size() > 0) {
                            position = galleryData.size() == 0 ? position : position
                                    % galleryData.size();
                            GroupNearGalleryItem item = galleryData.get(position);
                            if (item != null) {
                                LbsGroupFeedFragment.ParamsBuilder builder = new LbsGroupFeedFragment.ParamsBuilder(
                                        item.getGroupId());
                                builder.setEnterGroupProfileType(StatisticsEnum.EnterGroupProfile.NEARBY_GROUP);
                                LbsGroupFeedFragment.show(mFragment.getActivity(), builder);
                            }
                        } else {
                            Methods.showToast("数据错误", false);
                        }
                    }
                });

        mLbsGroupNearGroupGallery
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                            long id) {
                        // Same selection handling as the hot-only gallery, applied to the header
                        // dots and title.
                        int indexPosition = 0;
                        if (galleryData.size() == 0) {
                            indexPosition = position;
                        } else {
                            indexPosition = position % galleryData.size();
                        }
                        if ((null == mShowCurrentImg)
                                || (mShowCurrentImg.getChildCount() <= indexPosition)) {
                            return;
                        }
                        for (int i = 0; i != mShowCurrentImg.getChildCount(); i++) {
                            ImageView iv = (ImageView) mShowCurrentImg.getChildAt(i);
                            iv.setImageResource(R.drawable.hot_groups_gallery_radio_normal);
                        }
                        ImageView target = (ImageView) mShowCurrentImg
                                .getChildAt(indexPosition);

                        mHotGroupTitle.setText(galleryData.get(indexPosition).getGroupName());

                        target.setImageResource(R.drawable.hot_groups_gallery_radio_selected);

                        // Next autoplay position, one past the selected item; for 3 items and item
                        // 1 this is 302.
                        mCurrentGalleryIndex = galleryData.size() * 100 + indexPosition + 1;

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
    }

    /**
     * 获取附近小组列表
     *
     * @param isReset true 清空已有数据并从第一页加载
     *
     */
    public void loadGroupData(boolean isReset){

        // 非下拉刷新和加载更多时显示进度条
        if (!mIsRefresh && !mIsOnMore) {
            // Pull-to-refresh and load-more show their own list indicators instead.
            Methods.progressSwitcher(mFragment, true);
        }

        // A reset empties both section lists and restarts paging from page 0, so the next response
        // refills the list from the top.
        if (isReset) {
            mGroupList.clear();
            mPoiList.clear();
            current_page_index = 0;
            current_poi_index = 0;

        }

        // 如果是加载更多数据就不做定位了，直接调下一页即可
        if (mIsOnMore) {
            // Passes false so that the response ends load-more rather than refresh.
            getNearGroupList(false);
        } else {
            // Every call that is not load-more locates again; the location success callback then
            // requests page current_page_index and the hot groups.
            getUserLocation();
        }

    }

    private void loadHotGroupsWithLocation() {
        // Stops the autoplay before fetching, so the old carousel does not advance while its data
        // is being replaced; parseADListItem restarts it.
        mHandler.removeCallbacks(mRunnable);
        loadHotGroups();
    }

    /**
     * 加载热门群数据
     */
    private void loadHotGroups() {
        // A successful response with a positive count and a non-empty group_list caches the raw
        // response, refills galleryData, rebuilds the dots and shows the header. A count of zero
        // or less removes the header, and an error response falls back to the cached copy. A
        // positive count with an empty array changes nothing.
        INetResponse iNetResponse = new INetResponse() {

            @Override
            public void response(INetRequest iNetRequest, JsonValue response) {
                JsonObject jsonObject = (JsonObject) response;
                if (Methods.noError(iNetRequest, jsonObject, false)) {
                    if (jsonObject != null) {
                        JsonArray array = jsonObject.getJsonArray("group_list");
                        int count = (int) jsonObject.getNum("count");
                        // adCount decides how many dots are built, here and in showHotGallery,
                        // independently of the array size.
                        LbsGroupNearGroupFragment.this.adCount = count;
                        if (count > 0) {
                            if (array != null && array.size() > 0) {
                                // Saved before parseADListItem, which empties the array after
                                // reading it.
                                JasonFileUtil.saveJasonIntoCache(JasonFileUtil.JASONCACHETYPE.HOT_GROUPS, response);
                                parseADListItem(array);

                                if (lbsGroupAd != null) {
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Dots are rebuilt from scratch so their number
                                            // follows the new count.
                                            mShowCurrentImg.removeAllViews();

                                            for (int i = 0; i != adCount; i++) {
                                                ImageView iva = new ImageView(getActivity());
                                                iva.setImageResource(R.drawable.hot_groups_gallery_radio_normal);
                                                iva.setPadding(4, 0, 0, 0);
                                                mShowCurrentImg.addView(iva);
                                            }

                                            lbsGroupAd.setVisibility(View.VISIBLE);
                                            // Re-attaches the header if an earlier update removed
                                            // it.
                                            showHotGroupsInHeader(UPDATE_HOT_GROUP_FROM_NETWORK);
                                        }
                                    });
                                }
                            }
                        } else {
                            showHotGroupsInHeader(DO_NOT_UPDATE_HOT_GROUP);
                        }
                    }
                } else {
                    showHotGroupsInHeader(UPDATE_HOT_GROUP_FROM_CACHE);
                }

            }
        };
        // Uses the stored coordinates, which a failed location leaves unchanged.
        ServiceProvider.getHotGroups(iNetResponse, mLatitude, mLongitude);

    }

    /**
     * Reads the cached hot-group response and rebuilds galleryData and the header dots from it.
     * Returns true only when the cache has a positive count, a non-empty group_list and the header
     * view exists.
     */
    private boolean loadHotGroupsCacheData() {
        JsonObject jsonObject = (JsonObject) JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.HOT_GROUPS);
        if (jsonObject != null) {
            JsonArray array = jsonObject.getJsonArray("group_list");
            int count = (int) jsonObject.getNum("count");
            adCount = count;
            if (count > 0) {
                if (array != null && array.size() > 0) {
                    parseADListItem(array);

                    if (lbsGroupAd != null) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mShowCurrentImg.removeAllViews();
                                for (int i = 0; i != adCount; i++) {
                                    ImageView iva = new ImageView(getActivity());
                                    iva.setImageResource(R.drawable.hot_groups_gallery_radio_normal);
                                    iva.setPadding(4, 0, 0, 0);
                                    mShowCurrentImg.addView(iva);
                                }

                                lbsGroupAd.setVisibility(View.VISIBLE);
                            }

                        });
                        return true;
                    }

                }

            }
        }

        return false;
    }

    /**
     * 处理热门群显示做处理
     *
     * @param updateType
     */
    private void showHotGroupsInHeader(int updateType) {
        // Header changes go through runOnUiThread so callers on any thread can use this;
        // mIsHeadAdded keeps adds and removes balanced.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(lbsGroupAd != null) {
                    switch (updateType) {
                        case DO_NOT_UPDATE_HOT_GROUP:
                            mIsHeadAdded = false;
                            resultListView.removeHeaderView(lbsGroupAd);
                            break;
                        case UPDATE_HOT_GROUP_FROM_NETWORK:
                            if (!mIsHeadAdded) {
                                mIsHeadAdded = true;
                                resultListView.addHeaderView(lbsGroupAd);
                            }
                            break;
                        case UPDATE_HOT_GROUP_FROM_CACHE:
                            // Fallback after a failed request: the header stays only if the cache
                            // supplied data.
                            if (loadHotGroupsCacheData()) {
                                if (!mIsHeadAdded) {
                                    mIsHeadAdded = true;
                                    resultListView.addHeaderView(lbsGroupAd);
                                }
                            } else {
                                mIsHeadAdded = false;
                                resultListView.removeHeaderView(lbsGroupAd);
                            }
                            break;

                        default:
                            break;
                    }
                }

            }
        });
    }

    /**
     * 解析轮播数据
     *
     * @param listObj
     */
    private void parseADListItem(JsonArray listObj) {
        // A null array leaves galleryData and both galleries untouched.
        if (listObj == null) {
            return;
        }

        // Copies into an array so that the source can be cleared after reading.
        JsonObject[] objs = new JsonObject[listObj.size()];
        listObj.copyInto(objs);

        // Replaces the whole carousel: previous items are dropped before the new ones are added.
        galleryData.clear();
        for (JsonObject obj : objs) {
            GroupNearGalleryItem item = new GroupNearGalleryItem();
            item.setGroupId(obj.getNum("group_id"));
            item.setGroupType((int) obj.getNum("group_type"));
            item.setGroupName(obj.getString("group_name"));
            item.setGroupImgUrl(obj.getString("group_img_url"));
            item.setGroupDesc(obj.getString("group_description"));
            item.setGroupMemberCount((int) obj.getNum("group_members_count"));
            item.setMaxMemberCount((int) obj.getNum("max_member_count"));
            item.setGroupNumber(obj.getString("group_number"));
            item.setGroupMainUrl(obj.getString("group_main_url"));
            galleryData.add(item);
        }
        listObj.clear();

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Adapter, titles and autoplay are updated on the UI thread. Both callers pass
                // only non-empty arrays, so galleryData.get(0) below has an item.
                mLbsGroupNearGroupGalleryAdapter.update(galleryData);
                // 让默认图片定在中间
                mCurrentGalleryIndex = galleryData.size() * 100;
                isHeaderPlaying = true;

                // Removing pending posts first keeps a single autoplay cycle alive when it
                // restarts from the middle position.
                mHandler.removeCallbacks(mRunnable);
                mHandler.post(mRunnable);

                mHotGroupTitle.setText(galleryData.get(0).getGroupName());
                mHotGroupOnlyTitle.setText(galleryData.get(0).getGroupName());
            }
        });
    }

    /**
     * 定位 获取用户当前位置
     */
    private void getUserLocation() {

        // Only the first call reads the stored nearby-group JSON on a background thread; later
        // calls go straight to locating.
        if (mIsFirstInit) {
            mIsFirstInit = false;

            // 开启新线程读取本地缓存的附近小组数据
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject poiList = LbsGroupDao.getNeaybyGroupJsonObject();
                    if(poiList == null) {
                        return;
                    }
                    try {
                        int length = poiList.getJSONArray("poi_group_list").length();
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        }

        // Location results arrive in a listener; both outcomes switch to the UI thread before
        // touching fields and views.
        mBDMapLocation.checkBDLocation(new BDMapLocationImpl.LocateStatusListener() {

            @Override
            public void onLocateSuccess(final double latitude, final double longitude) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The fix is stored before requesting, since getNearGroupList and
                        // loadHotGroups read these fields; refresh=true makes the response end the
                        // pull-to-refresh state.
                        mLatitude = latitude;
                        mLongitude = longitude;
                        getNearGroupList(true);
                        loadHotGroupsWithLocation();
                    }
                });
            }

            @Override
            public void onLocationSuccess(PlacePoiBean placePoiBean) {

            }

            @Override
            public void onLocateFail(final String msg) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // No POI request is made on failure, so progress and refresh state end
                        // here; the null view and the message are shown, and hot groups are still
                        // requested with the previous coordinates.
                        Methods.progressSwitcher(mFragment, false);
                        if (mIsRefresh) {
                            resultListView.refreshComplete();
                        }
                        viewSwitcher(VIEW_TYPE_NULL);
                        Methods.showToast(msg, false);
                        loadHotGroupsWithLocation();
                    }
                });
            }

            @Override
            public void onLocateCancel() {

            }

            @Override
            public void saveLocation() {

            }
        });
    }


    /**
     * Builds one database task of the given type and records it in asyncTaskList; the caller runs
     * execute. Each task checks for cancellation before starting its work.
     */
    private AsyncTask<Void, Void, ?> asyncTaskFactory(int type) {
        AsyncTask<Void, Void, ?> asyncTask = null;
        switch (type) {
            case DB_OPERATION_TYPE_POI_UPDATE:
                asyncTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        if (isCancelled())
                            return null;
                        // Holds the POI list lock for the whole write, so parseListItem waits to
                        // add; the flag lets the parse methods skip this list during the write.
                        synchronized (mPoiList4DB) {
                            mIsUpdatingPoiListDb = true;
                            for (PoiModel poiModel : mPoiList4DB) {
                                if (poiModel == null)
                                    continue;
                                LbsGroupDao.insertNearbyPoiById(
                                        poiModel.poiId,
                                        poiModel.poiName,
                                        poiModel.poiDistance,
                                        poiModel.count
                                );
                            }
                            mIsUpdatingPoiListDb = false;
                            // Starts the next step of the chain, the group write, from inside this
                            // background work before the lock is released.
                            asyncTaskFactory(DB_OPERATION_TYPE_GROUP_UPDATE).execute();
                            return null;
                        }
                    }
                };
                break;
            case DB_OPERATION_TYPE_GROUP_UPDATE:
                asyncTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        if (isCancelled())
                            return null;
                        synchronized (mGroupList4DB) {
                            mIsUpdatingGroupListDb = true;
                            // A section whose group list is null, from a POI whose group_list was
                            // missing, is skipped.
                            for (ArrayList<GroupInfo> groupInfoList : mGroupList4DB) {
                                if (groupInfoList == null)
                                    continue;
                                for (GroupInfo groupInfo : groupInfoList) {
                                    if (groupInfo == null)
                                        continue;
                                    LbsGroupDao.insertNearbyGroupById(
                                            Long.toString(groupInfo.groupId),
                                            groupInfo.groupName,
                                            groupInfo.groupHeadUrl,
                                            groupInfo.groupMemberCount,
                                            groupInfo.groupMaxMemCount,
                                            groupInfo.groupDistance,
                                            groupInfo.Extra
                                    );
                                }
                            }
                            mIsUpdatingGroupListDb = false;
                            // Chains to the POI–group relation write, the last step.
                            asyncTaskFactory(DB_OPERATION_TYPE_POI_GROUP_UPDATE).execute();

                            return null;
                        }
                    }
                };
                break;
            case DB_OPERATION_TYPE_POI_GROUP_UPDATE:
                asyncTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        if (isCancelled())
                            return null;
                        synchronized (mPoiGroupRelationList4DB) {
                            mIsUpdatingPoiGroupRelationDb = true;
                            for (PoiGroupRelationModel poiGroupRelationModel : mPoiGroupRelationList4DB) {
                                if (poiGroupRelationModel == null)
                                    continue;
                                LbsGroupDao.insertPoiGroupRelation(
                                        poiGroupRelationModel.poiId,
                                        Long.toString(poiGroupRelationModel.groupId));
                            }
                            mIsUpdatingPoiGroupRelationDb = false;
                            return null;
                        }
                    }
                };
                break;
            case DB_OPERATION_TYPE_CLEAR:
                // Returns Boolean so onPostExecute can start the writes; a cancelled task returns
                // null before clearing.
                asyncTask = new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        if (isCancelled())
                            return null;

                        LbsGroupDao.clearNearbyGroup();
                        return true;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        Log.i("yyb", "clear ope:" + result);
                        // After a successful clear, the task list is emptied and the POI write
                        // starts, so the new rows are written after the old ones are removed.
                        if (result) {
                            // 保证执行数据更新操作
                            synchronized (asyncTaskList) {
                                asyncTaskList.clear();
                            }
                            asyncTaskFactory(DB_OPERATION_TYPE_POI_UPDATE).execute();
                        }
                        super.onPostExecute(result);
                    }
                };
                break;
        }
        synchronized (asyncTaskList) {
            asyncTaskList.add(asyncTask);
        }
        return asyncTask;
    }

    /**
     * 设置列表为空列表时，页面显示的内容
     */
    private void setListViewEmptyInfo() {
        // Picks the visible view after each POI response. With an empty adapter: no network shows
        // the list with the network error, hot data present shows the hot-only gallery, otherwise
        // the null view appears. A non-empty adapter shows the list.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mGroupAdapter.getCount() <= 0) {
                    if (!Methods.checkNet(mActivity, false)) {
                        // 无网络
                        viewSwitcher(VIEW_TYPE_LIST);
                        mEmptyErrorView.showNetError();
                    } else {
                        if (galleryData.size() > 0) {
                            showHotGallery();
                            viewSwitcher(VIEW_TYPE_HOT);
                            mEmptyErrorView.hide();
                        } else {
                            viewSwitcher(VIEW_TYPE_NULL);
                            mEmptyErrorView.hide();
                        }
                    }
                } else {
                    viewSwitcher(VIEW_TYPE_LIST);
                    mEmptyErrorView.hide();
                }
            }
        });
    }

    /**
     * 显示热门群小组
     */
    private void showHotGallery() {
        // 如果已经被用于headView的显示则重设
        if (mLbsGroupNearGroupGallery != null) {
            // Moves the shared adapter from the header gallery to the hot-only gallery and points
            // autoplay at the latter.
            mLbsGroupNearGroupGallery.setAdapter(null);
        }

        isHeaderPlaying = false;

        mHotGroupGallery.setAdapter(mLbsGroupNearGroupGalleryAdapter);

        // One dot per adCount, rebuilt each time.
        mHotGroupRadio.removeAllViews();
        for (int i = 0; i != adCount; i++) {
            ImageView iva = new ImageView(getActivity());
            iva.setImageResource(R.drawable.hot_groups_gallery_radio_normal);
            iva.setPadding(4, 0, 0, 0);
            mHotGroupRadio.addView(iva);
        }

    }

    /**
     * 获取附近小组列表
     */
    private void getNearGroupList (final boolean refresh) {

        // Handles one page: recommended groups are parsed only when not loading more, and POI
        // sections are appended. The footer follows has_more, and the empty-state view, list
        // indicators and progress bar are updated whatever the outcome.
        INetResponse iNetResponse = new INetResponse() {

            @Override
            public void response(INetRequest iNetRequest, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject jsonObject = (JsonObject) response;
                    if (Methods.noError(iNetRequest, jsonObject)) {
                        JsonArray groupArray = jsonObject.getJsonArray("poi_group_list"); // poi组
                        JsonObject recommendGroups = jsonObject.getJsonObject("recommend_groups");
                        int total_count = (int) jsonObject.getNum("count");
                        if(!mIsOnMore && recommendGroups != null) { // 非加载更多时，将推荐小组进行处理
                            Log.i("danm.tu_group", "recommend_groups" + recommendGroups.toJsonString());

                            JsonArray group_array = recommendGroups.getJsonArray("group_list"); // 推荐小组的组
                            parseRecommendGroupsList(group_array); // 推荐小组列表
                        }
                        if (total_count > 0) {  // poi总数
                            // A positive count advances the page for the next request, and
                            // current_poi_index accumulates the counts reported by each page; with
                            // count 10 twice, the page becomes 2 and the index 20.
                            current_page_index += 1;
                            current_poi_index += total_count;
                            if (groupArray != null && groupArray.size() > 0) {
                                // A first page without recommended groups replaces the list
                                // contents and the pending database rows; with recommended groups,
                                // the lists keep the section just added for them.
                                if (!mIsOnMore && recommendGroups == null) {
                                    currentGroupCount =0;
                                    localDataClear();
                                    localTempDBDataClear();
                                }

                                parseListItem(groupArray);
                            }
                            // 是否有更多数据回来
                            final int has_more = (int) jsonObject.getNum("has_more");
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // has_more equal to 1 shows the load-more footer; any other
                                    // value hides it.
                                    if (has_more == 1) {
                                        resultListView.setShowFooter();
                                    } else {
                                        resultListView.setHideFooter();
                                    }
                                }
                            });
                        }
                    } else {
                        setError(jsonObject);
                    }
                }

                // Runs for every response, including errors and non-object ones, so the visible
                // view reflects the adapter after each request.
                setListViewEmptyInfo();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The refresh argument decides which list indicator to end; load-more also
                        // clears mIsOnMore so the next loadGroupData shows the progress bar again.
                        if (refresh) {
                            resultListView.refreshComplete();
                            mIsRefresh = false;
                        } else {
                            mIsOnMore = false;
                            resultListView.notifyLoadMoreComplete();
                        }
                    }
                });
                Methods.progressSwitcher(mFragment, false);
            }
        };

        // 关闭数字分组
        NumberFormat.getInstance().setGroupingUsed(false);

        // Any group ids stored under this preference are sent with the location and page.
        SharedPreferences group = mActivity.getSharedPreferences("recommend_nearby_group",Activity.MODE_PRIVATE);
        String groupIds = group.getString("groupIds", "");

        ServiceProvider.getPOIsByLocation(iNetResponse, mLatitude, mLongitude, current_page_index, NUM_PER_PAGE, groupIds, false);
    }

    /**
     * 设置失败信息
     *
     * @param jsonObject
     */
    public void setError(JsonObject jsonObject) {
        // error_msg is read before posting. A network error ends the refresh with the network
        // message; any other error shows the server text and ends the refresh normally.
        final JsonObject obj = jsonObject;
        final String errorMsg = obj.getString("error_msg");
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (Methods.isNetworkError(obj)) {
                    resultListView.refreshError(getResources().getString(R.string.network_exception));
                } else {
                    Methods.showToast(errorMsg, false);
                    resultListView.refreshComplete();
                }
            }
        });
    }

    /**
     * 下拉刷新(pull to refresh)
     */
    @Override
    public void onRefresh() {
        // Set first so loadGroupData skips the progress bar; the response clears it.
        mIsRefresh = true;
        loadGroupData(true);
    }

    /**
     * 加载更多数据(clicking to fetch more)
     */
    @Override
    public void onMore() {
        // Load-more keeps the lists and the page index and skips locating.
        mIsOnMore = true;
        loadGroupData(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        showTitleBar(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops autoplay and location, then cancels the recorded database tasks that are running;
        // tasks still pending are not cancelled here.
        mHandler.removeCallbacks(mRunnable);
        mBDMapLocation.onStop();
        synchronized (asyncTaskList) {
            for (AsyncTask<Void, Void, ?> asyncTask : asyncTaskList) {
                if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                    asyncTask.cancel(true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two recommendation buttons have their own case; any other clicked view, such as
        // the create buttons, opens group creation.
        switch (v.getId()) {
            case R.id.lbsgroup_neargroup_nullcontent_recommendation_btn:
            case R.id.lbsgroup_neargroup_hot_only_recommendation_btn:
                LbsGroupRecommendationGroupFragment.show(mActivity);
                break;
            default:
                // 创建小组进来的方式标志位设置
                Bundle bundle = new Bundle();
                // Tells the create page it was opened from the nearby-group page.
                bundle.putBoolean("is_from_neargroup", true);
                LbsGroupCreateFragment.show(mActivity , bundle);
                break;
        }

    }

    /**
     * Turns one page of POI sections into PoiModel and GroupInfo lists, appends them to the
     * adapter lists and, within the group-count limit, to the pending database lists. On the UI
     * thread it then refreshes the adapter, expands the new sections and starts a database write
     * when the pending group list has grown.
     */
    public void parseListItem(JsonArray listObj) {

        // An empty page leaves the lists and the database untouched.
        if(listObj == null || listObj.size() == 0)
            return;

        final int listObjCount = listObj.size();
        JsonObject[] objs = new JsonObject[listObjCount];
        listObj.copyInto(objs);

        for(JsonObject obj : objs)
        {
            PoiModel poiModel = new PoiModel();
            poiModel.poiName = obj.getString("poi_name");
            poiModel.poiDistance = obj.getNumDouble("poi_distance");
            poiModel.poiId = obj.getString("poi_id");
            JsonObject groupInfo = obj.getJsonObject("groups");
            // Each POI needs a groups object; its count is added to currentGroupCount after this
            // POI is collected.
            poiModel.count = (int)groupInfo.getNum("count");
            // Parsing the groups also records the POI–group relations, checked against the total
            // before this POI's count is added.
            ArrayList<GroupInfo> groupList = parsePoiGroupsList(groupInfo.getJsonArray("group_list"), poiModel.poiId);
            mGroupList.add(groupList);
            mPoiList.add(poiModel);

            // DB小于等于20时，收集DB数据
            synchronized (mPoiList4DB) {
                // Collected only while the running total is at most DB_GROUP_COUNT and no write is
                // iterating this list.
                if(currentGroupCount <= DB_GROUP_COUNT && !mIsUpdatingPoiListDb)
                    mPoiList4DB.add(poiModel);
            }
            synchronized (mGroupList4DB) {
                if(currentGroupCount <= DB_GROUP_COUNT && !mIsUpdatingGroupListDb) {
                    mGroupList4DB.add(groupList);
                }
            }
            currentGroupCount += poiModel.count;
        }

        // Clears the source after copying, as the other parse methods do.
        listObj.clear();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mGroupAdapter.update(mPoiList, mGroupList);

                // Load-more expands only the sections just added: with 20 sections after a 10-item
                // page, expansion starts at 10. Otherwise every section is expanded.
                if (mIsOnMore) {
                    expandAll(mPoiList.size() - listObjCount);
                } else {
                    expandAll(0);
                }
                if(mGroupList4DB.size() > currentDBGroupCount) { // 当组数目改变后，执行db更新
                    Log.i("yyb", "update db!!!!!!!!!!!!!!!!!!!!!");
                    // Records the pending POI count as the threshold for the next write.
                    currentDBGroupCount = mPoiList4DB.size();
                    // Cleared before a new chain, so onDestroy cancels only tasks of the latest
                    // chain.
                    synchronized (asyncTaskList) {
                        asyncTaskList.clear();
                    }
                    // A pending clear runs first and starts the POI write itself when it finishes.
                    if(mIsNeedClearDB) {
                        mIsNeedClearDB = false;
                        asyncTaskFactory(DB_OPERATION_TYPE_CLEAR).execute();
                    } else {
                        asyncTaskFactory(DB_OPERATION_TYPE_POI_UPDATE).execute();

                    }
                }
            }
        });
    }

    /**
     * Builds GroupInfo objects for one POI and records one POI–group relation per group for the
     * database. Returns null when group_list is absent, and parseListItem still stores that null
     * as the section's groups.
     */
    public ArrayList<GroupInfo> parsePoiGroupsList(JsonArray listObj, String poiId) {
        if (listObj == null) {
            return null;
        }
        ArrayList<GroupInfo> groupList = new ArrayList<GroupInfo>();

        JsonObject[] objs = new JsonObject[listObj.size()];
        listObj.copyInto(objs);

        for (JsonObject obj : objs) {
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.groupName = obj.getString("group_name");
            groupInfo.groupId = obj.getNum("group_id");
            groupInfo.groupMemberCount = (int) obj.getNum("group_members_count");
            groupInfo.groupHeadUrl = obj.getString("group_img_url");
            groupInfo.groupMaxMemCount = (int) obj.getNum("max_member_count");
            groupInfo.Extra = obj.getString("extra_new");
            groupInfo.groupIntro = obj.getString("group_description");
            // show_type is split on '|' into at least three flags; the first adds 2, the second 1,
            // the third 4, so "1|0|1" adds 6. Fewer than three parts set the value to 0.
            String applyTypes[] = obj.getString("show_type").split("\\|");
            if (applyTypes.length < 3) {
                groupInfo.groupShowType = 0;
            } else {
                if (applyTypes[0].equals("1")) {
                    groupInfo.groupShowType += 2;
                }
                if (applyTypes[1].equals("1")) {
                    groupInfo.groupShowType += 1;
                }
                if (applyTypes[2].equals("1")) {
                    groupInfo.groupShowType += 4;
                }
            }

            // Runs before parseListItem adds this POI's count, so relations are kept for the same
            // POIs whose rows are kept. The add waits while the relation task is iterating the
            // list.
            synchronized (mPoiGroupRelationList4DB) {
                if (currentGroupCount <= DB_GROUP_COUNT && !mIsUpdatingPoiGroupRelationDb)
                    mPoiGroupRelationList4DB.add(new PoiGroupRelationModel(poiId, groupInfo.groupId));
            }
            groupInfo.groupLevel = (int) obj.getNum("level");
            groupInfo.groupScore = obj.getNum("groupScore");
            groupInfo.groupVipType = (int) obj.getNum("vipType");
            groupInfo.levelIconUrl = obj.getString("level_icon");
            groupList.add(groupInfo);
        }
        listObj.clear();
        return groupList;
    }

    /**
     * Parses recommended groups like parsePoiGroupsList but also reads the distance and records no
     * POI–group relations. The result becomes mRecommendGroupList and is appended as its own
     * section.
     */
    public ArrayList<GroupInfo> parseRecommendGroupsList(JsonArray listObj) {
        if (listObj == null) {
            return null;
        }
        ArrayList<GroupInfo> groupList = new ArrayList<GroupInfo>();

        JsonObject[] objs = new JsonObject[listObj.size()];
        listObj.copyInto(objs);

        for (JsonObject obj : objs) {
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.groupName = obj.getString("group_name");
            groupInfo.groupId = obj.getNum("group_id");
            groupInfo.groupMemberCount = (int) obj.getNum("group_members_count");
            groupInfo.groupHeadUrl = obj.getString("group_img_url");
            groupInfo.groupMaxMemCount = (int) obj.getNum("max_member_count");
            groupInfo.Extra = obj.getString("extra_new");
            groupInfo.groupIntro = obj.getString("group_description");
            groupInfo.groupDistance = obj.getString("group_disatance");
            String applyTypes[] = obj.getString("show_type").split("\\|");
            if (applyTypes.length < 3) {
                groupInfo.groupShowType = 0;
            } else {
                if (applyTypes[0].equals("1")) {
                    groupInfo.groupShowType += 2;
                }
                if (applyTypes[1].equals("1")) {
                    groupInfo.groupShowType += 1;
                }
                if (applyTypes[2].equals("1")) {
                    groupInfo.groupShowType += 4;
                }
            }

            groupInfo.groupLevel = (int) obj.getNum("level");
            groupInfo.groupScore = obj.getNum("groupScore");
            groupInfo.groupVipType = (int) obj.getNum("vipType");
            groupInfo.levelIconUrl = obj.getString("level_icon");
            groupList.add(groupInfo);
        }
        listObj.clear();

        mRecommendGroupList = groupList;

        // Synthetic section header for the recommended groups, with a fixed name, distance and
        // count and no POI id assigned here.
        PoiModel poiModel = new PoiModel();
        poiModel.poiName = "poi_name";
        poiModel.poiDistance = -0.1;
        poiModel.count = 2;
        mGroupList.add(groupList);
        mPoiList.add(poiModel);

        // DB小于等于20时，收集DB数据
        if(currentGroupCount <= DB_GROUP_COUNT && !mIsUpdatingPoiListDb)
            mPoiList4DB.add(poiModel);
        // Same limit as parseListItem, checked before the recommended groups add their size to the
        // total.
        if(currentGroupCount <= DB_GROUP_COUNT && !mIsUpdatingGroupListDb) {
            mGroupList4DB.add(groupList);
        }
        // Adds the number of groups parsed, not a count sent by the server.
        currentGroupCount += groupList.size();
        return groupList;
    }

    /**
     * Walks from the last section down to start and expands only sections that have children, so
     * empty sections stay collapsed.
     */
    private void expandAll(int start) {
        final int groupCount = mGroupAdapter.getGroupCount();
        for (int i = groupCount - 1; i >= start; i--) {
            // 只展开有子项的分组
            if(mGroupAdapter.getChildrenCount(i) > 0)
                resultListView.expandGroup(i);

        }
    }

    // 清空待写入db的临时数据，正在写入的列表不清空
    private void localTempDBDataClear() {
        // Called when a first page replaces the content; a list being written by a task is kept so
        // that task can finish iterating it.
        if(!mIsUpdatingPoiListDb) {
            mPoiList4DB.clear();
        }
        if(!mIsUpdatingGroupListDb) {
            mGroupList4DB.clear();
        }
        if(!mIsUpdatingPoiGroupRelationDb) {
            mPoiGroupRelationList4DB.clear();
        }
    }

    private void localDataClear() {
        mPoiList.clear();
        mGroupList.clear();
    }

    @Override
    public void postTitleBar(ViewGroup mTitleBarView) {
        // Stored for the search start and end animations.
        this.mTitleBarView = mTitleBarView;
    }
}
