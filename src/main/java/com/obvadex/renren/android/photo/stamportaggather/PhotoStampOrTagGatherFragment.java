/*
 * Shows a collection of photos for one stamp, filter or tag id in three tabs: hottest, newest and
 * a ranking list. The id, name and type arrive as arguments. After the enter animation, one gather
 * request runs with default-show control and one ranking request runs alongside it. The first
 * gather response picks the starting tab and asks for the other tab's data. Hot and newest share
 * one MultiColumnListView by swapping two StampGatherAdapter instances, while ranking has its own
 * list, and both lists carry the same header view. A shared scroll listener records per-tab
 * positions, toggles a pinned copy of the filter bar and slides the publish/share bar.
 */
package com.obvadex.renren.android.photo.stamportaggather;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.discover.DiscoverTagHotGatherActivity;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.like.AbsLikeUiUpdater;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.like.LikeManager;
import com.obvadex.renren.android.like.LikeOnTouchListener;
import com.obvadex.renren.android.newsfeed.ImageViewSetting;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.photo.PhotoCommentFragment;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.publisher.InputPublisherFragment;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;
import com.obvadex.renren.android.publisher.photo.stamp.StampPaser;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.queue.ShareRequestModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.pinterestLikeAdapterView.MultiColumnListView;
import com.obvadex.renren.android.view.pinterestLikeAdapterView.PLA_AbsListView;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 图集Fragment，包含最热、最新和排行榜三种展示
 * 首次请求时根据接口返回的default_show决定默认展示最热还是最新
 */

public class PhotoStampOrTagGatherFragment extends BaseFragment implements MultiColumnListView.OnPullDownListener, View.OnClickListener {

    private static final String TAG = "PhotoStampGatherFragment";
    /**
     * Worked example: on a 720 px portrait width, updateHeaderUI sets the preview height to
     * (int)(720 * 0.809375) = (int)582.75 = 582 px.
     */
    private static final float PREVIEW_IMAGE_RATIO = 0.809375f; // 预览图片的高宽比

    /**
     * Set in onCreate from getActivity(). Used as the inflation context in both adapters and for
     * popFragment on the back button.
     */
    private BaseActivity mActivity;

    private ViewGroup mRootView;
    private PhotoStampGatherFrameLayout mContainerLayout;
    private MultiColumnListView mListView;
    /**
     * Separate list for the ranking tab. It stays GONE until onRankingBtnClicked and receives the
     * same mHeaderView as mListView, so only one of the two lists is visible at a time.
     */
    private MultiColumnListView mRankingListView;
    private EmptyErrorView mEmptyErrorView, mEmptyErrorViewRanking;
    private ImageView mBackBtn;
    private TextView mRightView;

    private LinearLayout mPublishOrShareLagout;
    private RelativeLayout mPulishBtn;
    private RelativeLayout mShareBtn;

    private View mHeaderView;
    /*page header view*/
    private View mHeaderContentView, mHeaderCeilingLayout;
    private RelativeLayout mStampImageLayout;
    private AutoAttachRecyclingImageView mStampPreviewImageView;
    private ImageView mStampMengceng;
    private TextView mStampImageCountView;
    private TextView mStampDescView;
    /**
     * Header and ceiling buttons come in pairs (hot, newest, ranking). Every tab switch sets the
     * selected state on both copies, so the pinned bar and the header bar always agree.
     */
    private PhotoStampSelectedBarLayout mHeaderHotBtn, mHeaderAllBtn, mHeaderRankingBtn;

    /*page ceiling view*/
    private View mCeilingLayout;
    /**
     * Pinned copy of the filter bar. PhotoGatherScrollListener.onScroll makes it INVISIBLE while
     * the header's own filter bar is still below it on screen, and VISIBLE once the header bar has
     * scrolled past.
     */
    private PhotoStampSelectedBarLayout mCeilingHotBtn, mCeilingAllBtn, mCeilingRankingBtn;

    private StampGatherAdapter mHotListAdapter;
    private StampGatherAdapter mAllListAdapter;
    private StampRankingAdapter mRankingAdapter;
    private PhotoGatherScrollListener mScrollListener;

    /**
     * Replaced as a whole whenever a gather response contains "photo_chart_list". The publish
     * button passes only its first entry on to the publisher.
     */
    private List<Stamp> mStampList = new LinkedList<Stamp>();// 原始图集数据
    private StampPaser mStampParser = new StampPaser(null);
    private List<RankingItem> rankingList = new ArrayList<RankingItem>();;
    /**
     * Page size sent with every gather request. A hot page shorter than this is treated as the
     * last page, and mHotImageCount is then recomputed from what was actually loaded.
     */
    private int LIMIT = 21;
    /**
     * Read when a gather request is built. onRefresh resets it to 0 and onMore sets it to the
     * current adapter's image count. The hot and newest tabs share this one field.
     */
    private int mOffset = 0;

    private int isFrom = 1;
    private int mStampType; // 获取图集的类型

    private int mStampNormalId; // 图集id
    private String mStampName; // 图集名称
    private String mStampDesc; // 图集描述
    private SpannableStringBuilder mStampDescInfo; // 图集描述（已解析）
    private String mStampPreviewImageUrl; // 图集预览头像
    private String theFirstStampImageUrl;//第一个热门图集url
    /**
     * Total reported for the hot tab. updateListContentUI compares it with the hot adapter's size
     * to decide whether the load-more footer is shown.
     */
    private int mHotImageCount; // 当前模式下图片数量
    /**
     * Total reported for the newest tab. It is also the number shown in the header's "共N张" text,
     * whichever tab is selected.
     */
    private int mAllImageCount; // 当前模式下图片数量

    /**
     * Created lazily on the first onScroll. Each is a 300 ms translationY animation of the
     * publish/share bar between 0 and computePixelsWithDensity(90).
     */
    private ObjectAnimator mPublishBtnDismissAnimator, mPublishBtnShowAnimator;
    /**
     * mIsFlingUp is written by the container's scroll-touch callbacks. mIsPublishBtnVisible
     * records which animation ran last, so each animation starts once per change of direction
     * instead of on every scroll event.
     */
    private boolean mIsFlingUp = false, mIsPublishBtnVisible = true;

    /**
     * Uses the FilterMode constants. It starts at HOT and is overwritten by the first gather
     * response according to default_show.
     */
    private int mFilterMode = 0; // 0代表最热模式 1代表最新模式 2代表排行榜模式

    /**
     * Per-tab scroll positions (first visible position and top of the first child), written by
     * onScroll for the current mode and restored on tab switch. The mNormal pair is captured only
     * while the header filter bar is still below the pinned bar.
     */
    private int mAllListFirstPostion; // 开始 position
    private int mAllScrollTop; // 开始滚动时top
    private int mHotListFirstPostion; // 开始 position
    private int mHotScrollTop; // 开始滚动时top
    private int mRankingFirstPosition;
    private int mRankingScrollTop;
    private int mNormalFirstPosition;
    private int mNormalScrollTop;

    /**
     * Each flag is set when its request fails and cleared when it succeeds. updateListContentUI
     * uses them to choose between the "无内容" empty view and the network-error view for an empty
     * tab.
     */
    private boolean isAllNetError = false, isHotNetError = false,isRankingError = false;

    /**
     * Packs the three values under the same keys that onCreate and onSaveInstanceState use, logs
     * the open event, then opens this fragment inside TerminalIAcitvity.
     */
    public static void show(BaseActivity baseActivity, int normalId, String stampName, int stampType){
        Bundle args = new Bundle();
        args.putInt("normal_id",normalId);
        args.putString("stamp_name",stampName);
        args.putInt("stamp_type",stampType);
        OpLog.For("Ak").lp("Aa").submit();
        TerminalIAcitvity.show(baseActivity, PhotoStampOrTagGatherFragment.class, args);
    }

    /**
     * Prefers savedInstanceState over the base fragment's args bundle, so values saved on
     * recreation take effect. When both are null, the id and type stay 0 and the name stays null,
     * and onCreateView then falls back to the title "图集".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        Bundle args = this.args;
        Bundle bundle = savedInstanceState == null ? args : savedInstanceState;
        if ( bundle != null ) {
            mStampNormalId = bundle.getInt("normal_id");
            mStampName = bundle.getString("stamp_name");
            mStampType = bundle.getInt("stamp_type");
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (ViewGroup) inflater.inflate(R.layout.photo_stamp_gather_layout, null);


        mContainerLayout = (PhotoStampGatherFrameLayout) mRootView.findViewById(R.id.photo_stamp_gather_content_container);
        mListView = (MultiColumnListView) mRootView.findViewById(R.id.photo_stamp_gather_list_view);
        mListView.setDividerHeight(0);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setScrollingCacheEnabled(false);
        mListView.setHeaderDividersEnabled(false);

        // Pull-to-refresh and load-more on this list both call back into onRefresh and onMore
        // here.
        mListView.setOnPullDownListener(this);

        mRankingListView = (MultiColumnListView) mRootView.findViewById(R.id.photo_stamp_gather_ranking_list_view);
        mRankingListView.setVisibility(View.GONE);
        mRankingListView.setDividerHeight(0);
        mRankingListView.setVerticalFadingEdgeEnabled(false);
        mRankingListView.setScrollingCacheEnabled(false);
        mRankingListView.setHeaderDividersEnabled(false);
        // The ranking list also reports pulls here. onRefresh reloads the ranking for the RANKING
        // mode, while onMore has no RANKING case, so nothing pages.
        mRankingListView.setOnPullDownListener(this);

        mCeilingLayout = mRootView.findViewById(R.id.photo_stamp_gather_ceiling_view);
        mCeilingHotBtn = (PhotoStampSelectedBarLayout) mRootView.findViewById(R.id.photo_stamp_gather_ceiling_hot);
        mCeilingAllBtn = (PhotoStampSelectedBarLayout) mRootView.findViewById(R.id.photo_stamp_gather_ceiling_all);
        mCeilingRankingBtn = (PhotoStampSelectedBarLayout) mRootView.findViewById(R.id.photo_stamp_gather_ceiling_ranking);
        mCeilingAllBtn.setTextContent("最新");
        mCeilingHotBtn.setTextContent("最热");
        mCeilingRankingBtn.setTextContent("排行榜");

        mPublishOrShareLagout = (LinearLayout) mRootView.findViewById(R.id.photo_stamp_gather_publish_or_share_layout);
        mPulishBtn = (RelativeLayout) mRootView.findViewById(R.id.photo_stamp_gather_publish_btn);
        mShareBtn = (RelativeLayout) mRootView.findViewById(R.id.photo_stamp_gather_share_btn);
        mPulishBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);

        // For stamp types 1 or 2 combined with one of four specific normal ids, the publish/share
        // bar is hidden. Every other combination shows it.
        if ((mStampType == 1 || mStampType == 2) && (mStampNormalId == 2497 || mStampNormalId == 2495 ||
                mStampNormalId == 2493 || mStampNormalId == 2491)) {
            mPublishOrShareLagout.setVisibility(View.GONE);
        } else {
            mPublishOrShareLagout.setVisibility(View.VISIBLE);
        }

        mHeaderView = inflater.inflate(R.layout.photo_stamp_gather_header, null);
        mHeaderContentView = mHeaderView.findViewById(R.id.photo_stamp_gather_header_content);
        mStampImageLayout  = (RelativeLayout) mHeaderView.findViewById(R.id.photo_stamp_gather_preview_image_layout);
        mStampPreviewImageView = (AutoAttachRecyclingImageView) mHeaderView.findViewById(R.id.photo_stamp_gather_preview_image);
        mStampMengceng = (ImageView)mHeaderView.findViewById(R.id.photo_stamp_mengceng);
        mStampImageCountView = (TextView) mHeaderView.findViewById(R.id.photo_stamp_gather_count);
        mStampDescView = (TextView) mHeaderView.findViewById(R.id.photo_stamp_gather_desc);

        mHeaderCeilingLayout = mHeaderView.findViewById(R.id.photo_stamp_gather_head_filter_view);
        mHeaderHotBtn = (PhotoStampSelectedBarLayout) mHeaderView.findViewById(R.id.photo_stamp_gather_filter_hot);
        mHeaderAllBtn = (PhotoStampSelectedBarLayout) mHeaderView.findViewById(R.id.photo_stamp_gather_filter_all);
        mHeaderRankingBtn = (PhotoStampSelectedBarLayout) mHeaderView.findViewById(R.id.photo_stamp_gather_filter_ranking);
        mHeaderHotBtn.setTextContent("最热");
        mHeaderAllBtn.setTextContent("最新");
        mHeaderRankingBtn.setTextContent("排行榜");

        // The same header view goes into both lists. Only one list is visible at a time, and each
        // tab switch shows one list and hides the other.
        mListView.addHeaderView(mHeaderView);
        mRankingListView.addHeaderView(mHeaderView);
        mHotListAdapter = new StampGatherAdapter();
        mAllListAdapter = new StampGatherAdapter();
        mRankingAdapter = new StampRankingAdapter();

        // Both the list and the scroll listener start on the newest-tab adapter. The first gather
        // response may swap both to the hot adapter on the UI thread.
        mScrollListener = new PhotoGatherScrollListener(mAllListAdapter);
        mListView.setOnScrollListener(mScrollListener);
        mListView.setAdapter(mAllListAdapter);
        mListView.enableAutoFetchMore(true, 1);

        mRankingListView.setOnScrollListener(mScrollListener);
        mRankingListView.setAdapter(mRankingAdapter);
        // The ranking list is loaded in one request without paging, so its footer stays hidden.
        mRankingListView.setHideFooter();

        // Runs before any data has arrived. The preview URL and description are still empty here,
        // so both are hidden and the count reads "共0张".
        updateHeaderUI();
        initProgressBar(mContainerLayout);

        // One empty/error view per list. Gather results report through mEmptyErrorView and ranking
        // results through mEmptyErrorViewRanking.
        mEmptyErrorView = new EmptyErrorView(mActivity, mRootView, mListView);
        mEmptyErrorViewRanking = new EmptyErrorView(mActivity, mRootView, mRankingListView);
        if(TextUtils.isEmpty(mStampName))setTitle("图集");
        else setTitle(mStampName);
        mHeaderHotBtn.setOnClickListener(this);
        mHeaderAllBtn.setOnClickListener(this);
        mHeaderRankingBtn.setOnClickListener(this);
        mCeilingHotBtn.setOnClickListener(this);
        mCeilingAllBtn.setOnClickListener(this);
        mCeilingRankingBtn.setOnClickListener(this);

        // The container's touch direction drives mIsFlingUp. onScroll reads it to slide the
        // publish/share bar out on upward scrolling and back in on downward scrolling.
        mContainerLayout.setOnScrollTouchListener(new PhotoStampGatherFrameLayout.OnScrollTouchListener() {

            @Override
            public void onScrollUp() {
                mIsFlingUp = true;
            }

            @Override
            public void onScrollDown() {
                mIsFlingUp = false;
            }
        });

        return mRootView;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys that onCreate reads back, so a recreated fragment reloads the same collection.
        outState.putInt("stamp_type", mStampType);
        outState.putInt("normal_id", mStampNormalId);
        outState.putString("stamp_name", mStampName);
    }

    @Override
    public View getLeftView(Context context, ViewGroup container) {
        mBackBtn = TitleBarUtils.getLeftBackView(context);
        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.popFragment();
            }
        });
        return mBackBtn;
    }

    @Override
    public View getRightView(Context context, ViewGroup container) {
        // Built once and cached across calls. A click opens DiscoverTagHotGatherActivity with
        // FLAG_ACTIVITY_CLEAR_TOP.
        if (mRightView == null) {
            mRightView = TitleBarUtils.getRightTextView(context, "查看更多");
            mRightView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DiscoverTagHotGatherActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        }
        return mRightView;
    }

    /**
     * Refreshes the header from fields filled by the last gather response. The preview image and
     * its overlay appear only for a non-empty URL and are sized to full width times
     * PREVIEW_IMAGE_RATIO. The description is shown only when non-empty, with parsed links made
     * clickable by LinkMovementMethod.
     */
    private void updateHeaderUI() {
        if (TextUtils.isEmpty(mStampPreviewImageUrl)) {
            mStampImageLayout.setVisibility(View.GONE);
            mStampPreviewImageView.setVisibility(View.GONE);
            mStampMengceng.setVisibility(View.GONE);
        } else {
            int height = (int) (Variables.screenWidthForPortrait * PREVIEW_IMAGE_RATIO);
            Log.d(TAG, "height = " + height);
            ViewGroup.LayoutParams params = mStampPreviewImageView.getLayoutParams();
            ViewGroup.LayoutParams params_xuxiang = mStampMengceng.getLayoutParams();
            params.height = height;
            params_xuxiang.height = height;
            params_xuxiang.width = Variables.screenWidthForPortrait;
            mStampPreviewImageView.setLayoutParams(params);
            mStampMengceng.setLayoutParams(params_xuxiang);
            mStampImageLayout.setVisibility(View.VISIBLE);
            mStampPreviewImageView.setVisibility(View.VISIBLE);
            mStampMengceng.setVisibility(View.VISIBLE);
            LoadOptions options = LoadOptions.defaultOption();
            options.stubImage = R.drawable.news_list_thumb_ddfault;
            options.imageOnFail = R.drawable.news_list_thumb_failed;
            mStampPreviewImageView.loadImage(mStampPreviewImageUrl, options, null);
        }

        if (!TextUtils.isEmpty(mStampName)) {
            setTitle(mStampName);
        }

        if (TextUtils.isEmpty(mStampDesc)) {
            mStampDescView.setVisibility(View.GONE);
        } else {
            mStampDescView.setVisibility(View.VISIBLE);
            mStampDescView.setText(mStampDescInfo);
            mStampDescView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Only the hot and newest buttons are set here. RANKING falls to the empty default, and
        // its buttons are set by onRankingBtnClicked instead.
        switch (mFilterMode) {
            case FilterMode.HOT:
                mHeaderHotBtn.textIsSelected(true);
                mCeilingHotBtn.textIsSelected(true);
                mHeaderAllBtn.textIsSelected(false);
                mCeilingAllBtn.textIsSelected(false);
                break;
            case FilterMode.ALL:
                mHeaderHotBtn.textIsSelected(false);
                mCeilingHotBtn.textIsSelected(false);
                mHeaderAllBtn.textIsSelected(true);
                mCeilingAllBtn.textIsSelected(true);
                break;
            default:
                break;
        }

        mStampImageCountView.setText("共" + mAllImageCount + "张");
    }

    /**
     * Starts both loads once the enter animation ends. The gather request runs with
     * isControlDefaultShow true so its response picks the starting tab, and the ranking request
     * runs alongside it. Either response dismisses the progress bar.
     */
    @Override
    public void onEnterAnimationEnd(Animation animation) {
        showProgressBar();
        loadStampGatherList(false, false, false, true,false);
        loadStampGatherRankingList(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the soft keyboard 50 ms after resuming. Any exception from the call is printed and
        // swallowed, so resuming cannot fail here.
        mRootView.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    Methods.hideSoftInputMethods(mRootView.getFocusedChild());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 50);
    }

    /**
     * Reloads the current tab from the start by resetting the offset to 0. Hot and newest refresh
     * with isRefresh true, so their responses replace the adapter contents and complete the pull
     * animation.
     */
    @Override
    public void onRefresh() {
        mOffset = 0;
        switch (mFilterMode) {
            case FilterMode.HOT:
                loadStampGatherList(true, true, false,false,false);
                break;
            case FilterMode.ALL:
                loadStampGatherList(false, true, false,false,false);
                break;
            case FilterMode.RANKING:
                // The whole ranking is reloaded. This case has no break and falls through to the
                // empty default.
                loadStampGatherRankingList(true);
            default:
                break;
        }
    }

    /**
     * The offset becomes the number of images already in the tab's adapter. For example, with 21
     * hot images loaded the next request asks for 21 items starting at offset 21, and the response
     * is appended. The ranking tab does not page.
     */
    @Override
    public void onMore() {
        Log.d(TAG, "onMore");
        switch (mFilterMode) {
            case FilterMode.HOT:
                mOffset = mHotListAdapter.getImageCount();
                loadStampGatherList(true, false, true,false,false);
                break;
            case FilterMode.ALL:
                mOffset = mAllListAdapter.getImageCount();
                loadStampGatherList(false, false, true,false,false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Header and pinned filter buttons share one case per tab. Each case logs an op event
        // before switching the tab.
        switch (v.getId()) {
        case R.id.photo_stamp_gather_filter_hot:
        case R.id.photo_stamp_gather_ceiling_hot:
            OpLog.For("Ak").lp("Ac").submit();
            onHotBtnClicked();
            break;
        case R.id.photo_stamp_gather_filter_all:
        case R.id.photo_stamp_gather_ceiling_all:
            OpLog.For("Ak").lp("Ab").submit();
            onAllBtnClicked();
            break;
        case R.id.photo_stamp_gather_filter_ranking:
        case R.id.photo_stamp_gather_ceiling_ranking:
            OpLog.For("Ak").lp("Ad").submit();
            onRankingBtnClicked();
            break;
        case R.id.photo_stamp_gather_publish_btn:
            OpLog.For("Ak").lp("Ae").submit();
            Bundle bundle = new Bundle();
            // Type 4 opens the camera with the collection name recorded as the filter source
            // instead of publishing. The break inside the if leaves the switch before the publish
            // path runs.
            if (mStampType == 4) {
                // Extra op events are sent only for these two exact collection names.
                if(mStampName != null && mStampName.equals("哈哈镜")) {
                    OpLog.For("Ck").lp("Ba").rp("MAMI").submit();
                }
                if(mStampName != null && mStampName.equals("橘子红了")) {
                    OpLog.For("Ck").lp("Ba").rp("SINNEL-RED").submit();
                }
                int option = PhotoManager.getTakePhotoOption();
                getActivity().setFrom("filter_gather_fragment_filter_name", mStampName);
                bundle.putBoolean("show_thumb", false);
                getActivity().takePhoto(option, bundle , 0);
                break;
            }
            // Only the first stamp of the latest parsed "photo_chart_list" goes to the publisher,
            // wrapped in a one-element list. If no stamps were parsed, the bundle carries no stamp
            // list.
            if(mStampList.size() > 0 && mStampList.get(0) != null){
                Log.i("yj","mStampList is not null");
                Stamp stampInfo = mStampList.get(0);
                ArrayList<Stamp> mStampListShow = new ArrayList<Stamp>();
                mStampListShow.add(stampInfo);
                bundle.putParcelableArrayList("stamp_list", mStampListShow);
            }
            int option = PhotoManager.getPublishOption();
            // Option flag 16 is removed from the default publish options before publishing from
            // this page.
            option = PhotoManager.removeOption(option, 16);
            // Only tag collections (type 3) record their name as the publishing source.
            if (mStampType == 3) {
                getActivity().setFrom("tag_gather_fragment_tag_name", mStampName);
            }
            getActivity().publishPhoto(option, bundle, 0);
            break;
        case R.id.photo_stamp_gather_share_btn:
            //检查被禁状态
            if(SettingManager.getInstance().isAccountBanned()){
                Methods.showToast(R.string.share_ugc_account_banned_toast, false);
                return;
            }

            Bundle params = new Bundle();
            params.putString("title", mStampName);
            params.putString("description", mStampDesc);
            // The thumbnail prefers the header preview URL. When that is empty it falls back to
            // the first image of the most recently parsed non-empty gather page.
            String thumbUrl = TextUtils.isEmpty(mStampPreviewImageUrl) ? theFirstStampImageUrl : mStampPreviewImageUrl;
            params.putString("img_url", thumbUrl);
            StringBuffer sb = new StringBuffer();
            // The share URL is a fixed base path followed by the normal id and the type as a query
            // parameter. For example, id 10 and type 3 produce ".../10?type=3".
            sb.append("http://share.example/outshare/chart/" + mStampNormalId);
            sb.append("?type="
                    + mStampType);
            params.putString("share_url", String.valueOf(sb));
            Log.d("share##tag=====>",sb.toString());
            params.putString("type", "topic");
            // The share screen is started from the current top activity, with the title,
            // description, thumbnail, URL and type "topic" as extras.
            Intent intent = new Intent(VarComponent.getCurrentActivity(), WXEntryActivity.class);
            intent.putExtras(params);
            VarComponent.getCurrentActivity().startActivity(intent);
            break;
        }
    }

    /**
     * Switches the shared list to the hot adapter and does nothing if hot is already selected.
     * With the pinned bar visible, a saved position below 2 becomes position 2 at the pinned bar's
     * height minus 2. For example, with a ceiling height of 120 px and a saved position of 0, row
     * 2 is placed 118 px from the top. Otherwise the saved hot position is restored. With the
     * pinned bar hidden, the shared normal position is used.
     */
    private void onHotBtnClicked() {
        if (mFilterMode == FilterMode.HOT) {
            return;
        }
        mHeaderHotBtn.textIsSelected(true);
        mCeilingHotBtn.textIsSelected(true);
        mHeaderAllBtn.textIsSelected(false);
        mCeilingAllBtn.textIsSelected(false);
        mHeaderRankingBtn.textIsSelected(false);
        mCeilingRankingBtn.textIsSelected(false);
        mRankingListView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mListView.setAdapter(mHotListAdapter);
        mScrollListener.setAdapter(mHotListAdapter);

        Log.i("PhotoOnScroll", "onHotBtnClicked mHotListFirstPostion = " + mHotListFirstPostion
                + " mHotScrollTop = " + mHotScrollTop + " mAllListFirstPostion = " + mAllListFirstPostion
                + " mAllScrollTop = " + mAllScrollTop);
        if (mCeilingLayout.getVisibility() == View.VISIBLE) {
            if (mHotListFirstPostion < 2) {
                mListView.setSelectionFromTop(2, mCeilingLayout.getHeight() - 2);
            } else {
                mListView.setSelectionFromTop(mHotListFirstPostion, mHotScrollTop);
            }
        } else {
            mListView.setSelectionFromTop(mNormalFirstPosition, mNormalScrollTop);
        }
        mHotListAdapter.notifyDataSetChanged();
        // The mode changes only after the adapter swap and the position restore.
        // updateListContentUI then sets the footer and empty state from the new mode.
        mFilterMode = FilterMode.HOT;
        updateListContentUI();
    }

    /**
     * Same steps as onHotBtnClicked, but for the newest adapter and the mAllList position pair.
     */
    private void onAllBtnClicked() {
        if (mFilterMode == FilterMode.ALL) {
            return;
        }
        mHeaderHotBtn.textIsSelected(false);
        mCeilingHotBtn.textIsSelected(false);
        mHeaderAllBtn.textIsSelected(true);
        mCeilingAllBtn.textIsSelected(true);
        mHeaderRankingBtn.textIsSelected(false);
        mCeilingRankingBtn.textIsSelected(false);
        mRankingListView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mListView.setAdapter(mAllListAdapter);
        mScrollListener.setAdapter(mAllListAdapter);
        Log.i("PhotoOnScroll", "onAllBtnClicked mHotListFirstPostion = " + mHotListFirstPostion
                + " mHotScrollTop = " + mHotScrollTop + " mAllListFirstPostion = " + mAllListFirstPostion
                + " mAllScrollTop = " + mAllScrollTop);
        if (mCeilingLayout.getVisibility() == View.VISIBLE) {
            if (mAllListFirstPostion < 2) {
                mListView.setSelectionFromTop(2, mCeilingLayout.getHeight() - 2);
            } else {
                mListView.setSelectionFromTop(mAllListFirstPostion, mAllScrollTop);
            }
        } else {
            mListView.setSelectionFromTop(mNormalFirstPosition, mNormalScrollTop);
        }
        mAllListAdapter.notifyDataSetChanged();
        mFilterMode = FilterMode.ALL;
        updateListContentUI();
    }

    /**
     * Unlike the other two tabs there is no early return, so clicking ranking again re-applies the
     * adapter and the position restore each time. Position handling follows the same ceiling rule
     * using the ranking position pair.
     */
    private void onRankingBtnClicked() {
        mHeaderHotBtn.textIsSelected(false);
        mCeilingHotBtn.textIsSelected(false);
        mHeaderAllBtn.textIsSelected(false);
        mCeilingAllBtn.textIsSelected(false);
        mHeaderRankingBtn.textIsSelected(true);
        mCeilingRankingBtn.textIsSelected(true);
        mListView.setVisibility(View.GONE);
        mRankingListView.setVisibility(View.VISIBLE);
        mRankingListView.setAdapter(mRankingAdapter);
        mScrollListener.setAdapter(mRankingAdapter);
        if (mCeilingLayout.getVisibility() == View.VISIBLE) {
            if (mRankingFirstPosition < 2) {
                mRankingListView.setSelectionFromTop(2, mCeilingLayout.getHeight() - 2);
            } else {
                mRankingListView.setSelectionFromTop(mRankingFirstPosition, mRankingScrollTop);
            }
        } else {
            mRankingListView.setSelectionFromTop(mNormalFirstPosition, mNormalScrollTop);
        }
        mRankingAdapter.notifyDataSetChanged();
        mFilterMode = FilterMode.RANKING;
        updateListContentUI();
    }

    /**
     * For hot and newest, the footer shows only when some images are loaded and fewer than the
     * reported total. For example, 21 of 50 shows it, while 50 of 50 or 0 hides it. An empty tab
     * shows "无内容" only when its error flag is clear and Methods.checkNet passes, and shows the
     * network-error view otherwise.
     */
    private void updateListContentUI() {
        switch (mFilterMode) {
            case FilterMode.HOT:
                if (mHotListAdapter.getImageCount() > 0 && mHotListAdapter.getImageCount() < mHotImageCount) {
                    mListView.setShowFooter();
                } else {
                    mListView.setHideFooter();
                }
                if (mHotListAdapter.getCount() == 0) {
                    if (!isHotNetError && Methods.checkNet(getActivity(), false)) {
                        mEmptyErrorView.show(R.drawable.common_ic_wu_content, "无内容");
                    } else {
                        mEmptyErrorView.showNetError();
                    }
                    mListView.setHideFooter();
                } else {
                    mEmptyErrorView.hide();
                }
                break;
            case FilterMode.ALL:
                if (mAllListAdapter.getImageCount() > 0 && mAllListAdapter.getImageCount() < mAllImageCount) {
                    mListView.setShowFooter();
                } else {
                    mListView.setHideFooter();
                }
                if (mAllListAdapter.getCount() == 0) {
                    if (!isAllNetError && Methods.checkNet(getActivity(), false)) {
                        mEmptyErrorView.show(R.drawable.common_ic_wu_content, "无内容");
                    } else {
                        mEmptyErrorView.showNetError();
                    }
                    mListView.setHideFooter();
                } else {
                    mEmptyErrorView.hide();
                }
                break;
            // The ranking tab has no footer logic beyond hiding it when empty. The empty/error
            // choice follows the same rule using isRankingError and the ranking's own
            // EmptyErrorView.
            case FilterMode.RANKING:
                if(mRankingAdapter.getCount() == 0){
                    if(!isRankingError && Methods.checkNet(getActivity(), false)){
                        mEmptyErrorViewRanking.show(R.drawable.common_ic_wu_content, "无内容");
                    }else{
                        mEmptyErrorViewRanking.showNetError();
                    }
                    mRankingListView.setHideFooter();
                }else{
                    mEmptyErrorViewRanking.hide();
                }
                break;
            default:
                break;
        }
    }

    /**
     * isGetHot picks which tab's data is requested and filled, isRefresh and isLoadMore pick
     * replace or append and which list callbacks fire, and isControlDefaultShow makes the response
     * choose the starting tab. extraFlag is only passed through to the service call. The offset
     * and LIMIT are read when the request is built.
     */
    private INetRequest loadStampGatherList(final boolean isGetHot, final boolean isRefresh, final boolean isLoadMore,
                                            final boolean isControlDefaultShow,boolean extraFlag) {
        Log.d(TAG, "loadStampGatherList isRefresh = " + isRefresh + " isLoadMore = " + isLoadMore
                + " isGetHot = " + isGetHot);
        return ServiceProvider.getStampOrTagGatherList(new INetResponse() {

            @Override
            public void response(INetRequest request, final JsonValue response) {
                Log.d(TAG, "loadStampGatherList response = " + response.toJsonString());

                // The response is cast straight to JsonObject. Methods.noError then decides
                // between the success path and the failure path.
                JsonObject responseObject = (JsonObject) response;

                if (Methods.noError(request, responseObject)) {
                    boolean tmpIsGetHot = isGetHot;
                    // First request only. default_show 0 selects ALL and any other value selects
                    // HOT. This response's data is labelled as that tab, whatever isGetHot was,
                    // and one follow-up request for the other tab is sent with
                    // isControlDefaultShow false, so no further follow-ups happen. For example,
                    // default_show 1 fills the hot adapter now and requests the newest tab next.
                    if (isControlDefaultShow) {
                        // 首次请求：本次数据按默认模式展示，再请求另一种模式的数据
                        final long default_show = responseObject.getNum("default_show");
                        mFilterMode = (int) default_show == 0 ? FilterMode.ALL : FilterMode.HOT;
                        if (mFilterMode == FilterMode.HOT) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mListView.setAdapter(mHotListAdapter);
                                    mScrollListener.setAdapter(mHotListAdapter);
                                }
                            });
                            Log.i("yj", "the first request is hot data");
                            tmpIsGetHot = true;
                            loadStampGatherList(false, false, false, false,false);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mListView.setAdapter(mAllListAdapter);
                                    mScrollListener.setAdapter(mAllListAdapter);
                                }
                            });
                            Log.i("yj", "the first request is all data");
                            tmpIsGetHot = false;
                            loadStampGatherList(true, false, false, false,false);
                        }
                    }
                    // Shadows the parameter so the runnables below fill the adapter chosen by
                    // default_show.
                    final boolean isGetHot = tmpIsGetHot;
                    if (isGetHot) {
                        isHotNetError = false;
                    } else {
                        isAllNetError = false;
                    }


                    // When present, the photo_count goes to the hot or newest total. Preview URL
                    // and description are overwritten by every response, whichever tab it was for.
                    JsonObject stampInfo = responseObject.getJsonObject("photo_chart_detail_info");
                    if (stampInfo != null) {

                        Log.d(TAG, "loadStampGatherList response stampInfo = " + stampInfo.toJsonString());
                        if (isGetHot) {
                            mHotImageCount = (int) stampInfo.getNum("photo_count");
                        } else {
                            mAllImageCount = (int) stampInfo.getNum("photo_count");
                        }

                        mStampPreviewImageUrl = stampInfo.getString("show_url");
                        mStampDesc = stampInfo.getString("show_desc");
                        SpannableStringBuilder ssb = new SpannableStringBuilder(mStampDesc);
                        mStampDescInfo = RichTextParser.getInstance().parseLinkURL(
                                getActivity(), 13, ssb);
                    }

                    // Images are parsed on the callback thread before being handed to the UI
                    // runnable. The final list is captured by the runnable.
                    JsonArray JsonArray = responseObject.getJsonArray("photo_chartinfo_list");
                    final List<StampOrTagGatherImage> list = parseStampGatherImages(JsonArray);
                    // The stamp list is replaced only when the key is present. Otherwise the
                    // previous stamps remain for the publish button.
                    if (responseObject.containsKey("photo_chart_list")) {
                        JsonArray jsonArray = responseObject.getJsonArray("photo_chart_list");
                        mStampList = mStampParser.parseJsonArray(jsonArray);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing is touched once the activity is gone or finishing. The
                            // adapters therefore keep their old data in that case.
                            if (getActivity() == null || (getActivity() != null && getActivity().isFinishing())) {
                                return;
                            }
                            dismissProgressBar();
                            if (isRefresh) {
                                mListView.refreshComplete();
                            }
                            // A short hot page marks the end, so the total becomes what is
                            // actually loaded. On refresh that is the page size. Otherwise the
                            // adapter's count is read before the append: for example, 21 loaded
                            // plus 5 returned gives 26, which equals the count after adding and
                            // hides the footer. The newest tab keeps the server's total.
                            if (isGetHot && list.size() < LIMIT) {
                                if (isRefresh) {
                                    mHotImageCount = list.size();
                                } else {
                                    mHotImageCount = mHotListAdapter.getImageCount() + list.size();
                                }
                            }

                            // Load-more appends to the chosen adapter. A refresh or first load
                            // refreshes the header and replaces the adapter's contents.
                            if (isLoadMore) {
                                mListView.notifyLoadMoreComplete();
                                if (isGetHot) {
                                    mHotListAdapter.addDataAndNotify(list);
                                } else {
                                    mAllListAdapter.addDataAndNotify(list);
                                }
                            } else { // refresh or first time request
                                updateHeaderUI();
                                if (isGetHot) {
                                    mHotListAdapter.setDataAndNotify(list);
                                } else {
                                    mAllListAdapter.setDataAndNotify(list);
                                }
                            }

                            updateListContentUI();
                        }
                    });

                } else {
                    // The error flag is set on the callback thread before the UI runnable runs, so
                    // updateListContentUI sees it on later calls.
                    if (isGetHot) {
                        isHotNetError = true;
                    } else {
                        isAllNetError = true;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || (getActivity() != null && getActivity().isFinishing())) {
                                return;
                            }
                            dismissProgressBar();
                            if (isRefresh) {
                                mListView.refreshError(getResources().getString(R.string.network_exception));
                            }
                            // After a failed load-more the footer stays visible instead of hiding.
                            if (isLoadMore) {
                                mListView.notifyLoadMoreComplete();
                                mListView.setShowFooter();
                            }

                            // The empty/error view follows the currently selected tab, not the tab
                            // this request was for. It appears only when that tab's adapter is
                            // empty.
                            switch (mFilterMode) {
                                case FilterMode.HOT:
                                    if (mHotListAdapter.getCount() == 0) {
                                        mEmptyErrorView.showNetError();
                                        mListView.setHideFooter();
                                    }
                                    break;
                                case FilterMode.ALL:
                                    if (mAllListAdapter.getCount() == 0) {
                                        mEmptyErrorView.showNetError();
                                        mListView.setHideFooter();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            }

        }, mStampNormalId, mStampType, LIMIT, mOffset, isGetHot, isControlDefaultShow,extraFlag);
    }

    /**
     * Builds one StampOrTagGatherImage per non-null entry and sets up its like data with gid
     * "photo_" plus the photo id. A null or empty array gives an empty list and leaves
     * theFirstStampImageUrl unchanged.
     */
    private List<StampOrTagGatherImage> parseStampGatherImages(JsonArray JsonArray) {
        List<StampOrTagGatherImage> list = new ArrayList<StampOrTagGatherImage>();
        if (JsonArray != null && JsonArray.size() > 0) {
            JsonObject[] Objects = new JsonObject[JsonArray.size()];
            JsonArray.copyInto(Objects);
            for (int i = 0; i < JsonArray.size(); i++) {
                JsonObject JsonObject = Objects[i];
                if (JsonObject != null) {
                    StampOrTagGatherImage image = new StampOrTagGatherImage();
                    image.mPhotoId = JsonObject.getNum("photo_id");
                    image.mPhotoOwnerId = JsonObject.getNum("photo_owner_id");
                    image.mImageLargeUrl = JsonObject.getString("img_large");
                    image.mImageWidth = (int) JsonObject.getNum("img_large_width");
                    image.mImageHeight = (int) JsonObject.getNum("img_large_height");
                    image.likeData.setGid("photo_" + image.mPhotoId);
                    // A zero total falls back to the plain like count. For example,
                    // like_total_count 0 and like_count 7 give 7, while a nonzero total is used as
                    // it is.
                    int likeCount = (int) JsonObject.getNum("like_total_count");
                    if (likeCount == 0) {
                        likeCount = (int) JsonObject.getNum("like_count");
                    }
                    image.likeData.setTotalCount(likeCount);
                    image.likeData.setLiked(JsonObject.getBool("liked"));
                    image.likeData.setOwnerId(image.mPhotoOwnerId);
                    image.likeData.setHostLikeType((int) JsonObject.getNum("host_like_type"));
                    image.likeData.setHostLikeCount((int) JsonObject.getNum("host_like_count"));

                    list.add(image);
                }
            }
            // Remembered as the fallback share thumbnail when the header has no preview URL.
            theFirstStampImageUrl = list.get(0).getScaledImageUrl();
        }

        return list;
    }

    /**
     * Loads the whole ranking in one request with no offset. Parsing runs inside the UI runnable.
     * rankingList is cleared and refilled, then copied into the adapter by setData.
     */
    private void loadStampGatherRankingList(boolean isRefresh){
        ServiceProvider.getStampOrTagGatherRankingList(new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, final JsonValue jsonValue) {
                final JsonObject map = (JsonObject) jsonValue;
                Log.d("BJJ", "map:" + map.toJsonString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (map != null) {
                            if (Methods.noError(iNetRequest, map)) {
                                rankingList.clear();
                                map.getNum("count");
                                if (map.containsKey("photo_rank_list")) {
                                    JsonArray array = map.getJsonArray("photo_rank_list");
                                    if (array != null && array.size() > 0) {
                                        for (int i = 0; i < array.size(); i++) {
                                            JsonObject object = (JsonObject) array.get(i);
                                            RankingItem rankingItem = new RankingItem();
                                            rankingItem.rankingNum = (int) object.getNum("rank");
                                            rankingItem.rankingUserId = (int) object.getNum("owner_id");
                                            rankingItem.rankingUserName = object.getString("owner_name");
                                            rankingItem.rankingUserHeadUrl = object.getString("owner_url");
                                            rankingItem.rankingPhotoId = object.getNum("photo_id");
                                            rankingItem.rankingPhotoUrl = object.getString("large_url");
                                            rankingItem.shareCount = (int) object.getNum("share_count");
                                            rankingItem.likeData.setGid("photo_" + rankingItem.rankingPhotoId);
                                            rankingItem.likeData.setTotalCount((int)object.getNum("like_count"));
                                            rankingItem.likeData.setLiked(object.getBool("liked"));
                                            rankingItem.likeData.setOwnerId(rankingItem.rankingUserId);
                                            rankingItem.likeData.setHostLikeType((int) object.getNum("host_like_type"));
                                            rankingItem.likeData.setHostLikeCount((int) object.getNum("host_like_count"));
                                            // The like count and liked state are also stored as
                                            // plain fields beside likeData. The row UI reads
                                            // likeData through LikeCountUpdater.
                                            rankingItem.likeCount = (int)object.getNum("like_count");
                                            rankingItem.photoHeight = (int)object.getNum("large_height");
                                            rankingItem.photoWidth = (int)object.getNum("large_width");
                                            rankingItem.isLiked = object.getBool("liked");
                                            rankingList.add(rankingItem);
                                        }
                                    }
                                    // The adapter is updated only when "photo_rank_list" is
                                    // present. When the key is missing, rankingList is already
                                    // cleared but the adapter keeps its previous rows.
                                    mRankingAdapter.setData(rankingList);
                                }
                                // The adapter update above happens before this check. Only the
                                // progress bar, refresh and empty-view steps are skipped once the
                                // activity is gone.
                                if (getActivity() == null || (getActivity() != null && getActivity().isFinishing())) {
                                    return;
                                }
                                dismissProgressBar();
                                if (isRefresh) {
                                    mRankingListView.refreshComplete();
                                }
                                isRankingError = false;
                                // Success only hides the empty view when there are rows. Showing
                                // "无内容" for an empty ranking is left to updateListContentUI when
                                // the tab is selected.
                                if (mRankingAdapter.getCount() > 0) {
                                    mEmptyErrorViewRanking.hide();
                                }
                            } else {
                                // The ranking error flag stays set until the next successful
                                // ranking response.
                                isRankingError = true;
                                if (getActivity() == null || (getActivity() != null && getActivity().isFinishing())) {
                                    return;
                                }
                                dismissProgressBar();
                                if (isRefresh) {
                                    mRankingListView.refreshComplete();
                                    mRankingListView.refreshError(getResources().getString(R.string.network_exception));
                                }
                                // Shown on the ranking list's own view whichever tab is selected,
                                // which stays invisible until the ranking list is shown.
                                mEmptyErrorViewRanking.showNetError();
                                mRankingListView.setHideFooter();
                            }
                        }
                    }
                });
            }
        },mStampNormalId,mStampType);
    }

    /**
     * Holds one tab's images. Two instances exist, one for hot and one for newest, and they are
     * swapped into the shared list. getCount and getImageCount both return the list size.
     */
    private class StampGatherAdapter extends BaseAdapter {

        private List<StampOrTagGatherImage> mStampGatherImageList = new ArrayList<StampOrTagGatherImage>();

        public StampGatherAdapter() {
        }

        /**
         * Replaces the contents. Notification happens only through addDataAndNotify, which skips
         * null or empty input, so an empty page clears the rows without calling
         * notifyDataSetChanged here.
         */
        public void setDataAndNotify(List<StampOrTagGatherImage> list) {
            mStampGatherImageList.clear();
            addDataAndNotify(list);
        }

        public void addDataAndNotify(List<StampOrTagGatherImage> list) {
            if (list != null && list.size() > 0) {
                mStampGatherImageList.addAll(list);
                notifyDataSetChanged();
            }
        }

        public int getImageCount() {
            return mStampGatherImageList.size();
        }

        @Override
        public int getCount() {
            return mStampGatherImageList.size();
        }

        /**
         * Always returns null. getView reads mStampGatherImageList directly by position instead.
         */
        @Override
        public StampOrTagGatherImage[] getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates the item layout only when there is no recycled view and keeps the holder in the
         * view's tag. Likes and image are rebound on every call, so recycled rows show the current
         * item.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(mActivity).inflate(R.layout.photo_stamp_or_tag_item_layout, null);
                holder = new ViewHolder();
                holder.imageView = (AutoAttachRecyclingImageView) view.findViewById(R.id.item_image);
                holder.likeLayout = (LinearLayout) view.findViewById(R.id.item_like_layout);
                holder.likeBtn = (ImageView) view.findViewById(R.id.item_like_checkbox);
                holder.likeCount = (TextView) view.findViewById(R.id.item_like_count);
                holder.likeGrayMask = (AutoAttachRecyclingImageView) view.findViewById(R.id.item_like_bottom_gray_mask);

                view.setTag(holder);
            }

            holder = (ViewHolder) view.getTag();
            setLikeView(holder.likeCount, holder.likeBtn, mStampGatherImageList.get(position));
            setImageView(holder.imageView, mStampGatherImageList.get(position));
            return view;
        }

        /**
         * Scales every image to the column width, (screen width minus computePixelsWithDensity(4))
         * / 2, keeping the aspect ratio. For example, with a 720 px screen and an 8 px result the
         * width is 356, so a 600x900 image becomes 356x534. An image already exactly that wide
         * keeps its own size.
         */
        private void setImageView(AutoAttachRecyclingImageView iv, StampOrTagGatherImage stampImage) {
            if (stampImage == null) {
                iv.setVisibility(View.INVISIBLE);
            } else {
                String url = stampImage.getScaledImageUrl();
                final long photoId = stampImage.mPhotoId;
                final long photoOwnerId = stampImage.mPhotoOwnerId;
                int realWidth = stampImage.mImageWidth;
                int realHeight = stampImage.mImageHeight;
                int width = 0;
                int height = 0;
                if (realWidth != (int) ((Variables.screenWidthForPortrait * 1.0 - Methods.computePixelsWithDensity(4)) / 2.0)) {
                    width = (int) ((Variables.screenWidthForPortrait * 1.0 - Methods.computePixelsWithDensity(4)) / 2.0);
                    height = width * realHeight / realWidth;
                } else {
                    width = realWidth;
                    height = realHeight;
                }
                Log.i("yj","original width:" + realWidth + ", original height:" +
                        realHeight + "--scaled width:" + width + ", scaled height:" + height);
                ViewGroup.LayoutParams params = iv.getLayoutParams();
                params.height = height;
                params.width = width;
                iv.setLayoutParams(params);
                // The stub background is set and the old bitmap cleared before loading, so a
                // recycled view does not briefly show the previous row's photo.
                iv.setBackgroundResource(R.drawable.news_list_thumb_ddfault);
                iv.setImageBitmap(null);
                iv.setVisibility(View.VISIBLE);

                LoadOptions options = LoadOptions.defaultOption();
                options.stubImage = R.drawable.news_list_thumb_ddfault;
                options.imageOnFail = R.drawable.news_list_thumb_failed;
                options.setSize(width, height);
                iv.loadImage(url, options, null);

                // The photo and owner ids are captured per bind. A click logs the collection id
                // and opens the photo's comment page.
                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        OpLog.For("Cc").rp(mStampNormalId + "").submit();
                        PhotoCommentFragment.show(mActivity, null, photoOwnerId, photoId,
                                BaseCommentFragment.From_newsList);
                    }
                });
            }
        }

        /**
         * Without a gid, the like button and count are hidden. Otherwise a new LikeCountUpdater is
         * registered with LikeManager for this bind, and one touch listener serves both the button
         * and the count. Calling setLiked with the current value redraws the icon and the count
         * right away.
         */
        private void setLikeView(TextView likeCountView, ImageView likeBtnView, StampOrTagGatherImage stampImage) {
            boolean hasGid = true;
            if (stampImage.likeData == null || TextUtils.isEmpty(stampImage.likeData.getGid())) {
                hasGid = false;
            }

            likeCountView.setVisibility(hasGid ? View.VISIBLE : View.GONE);
            likeBtnView.setVisibility(hasGid ? View.VISIBLE : View.GONE);
            if(!hasGid)return;

            LikeDataImpl likeData = stampImage.likeData;
            LikeData countUpdater = new LikeCountUpdater(likeData, likeBtnView, null, mActivity, likeCountView, false);
            LikeManager.getInstance().registerLikeData(countUpdater);
            LikeOnTouchListener onLikeClick = new LikeOnTouchListener(countUpdater);
            onLikeClick.setSource("stamptag_page");
            likeBtnView.setOnTouchListener(onLikeClick);
            countUpdater.setLiked(countUpdater.isLiked());;
            likeCountView.setOnTouchListener(onLikeClick);
        }

        private class ViewHolder {
            AutoAttachRecyclingImageView imageView;
            LinearLayout likeLayout;
            ImageView likeBtn;
            TextView likeCount;
            AutoAttachRecyclingImageView likeGrayMask;
        }
    }

    /**
     * Adapter for the ranking tab. Each row shows a rank badge, the owner's avatar and name, the
     * photo, likes and a share action.
     */
    private class StampRankingAdapter extends BaseAdapter {

        private List<RankingItem> mRankList = new ArrayList<>();

        public StampRankingAdapter() {
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Copies the elements into its own list, so the later clear of rankingList in the ranking
         * loader does not empty the adapter.
         */
        public void setData(List<RankingItem> list) {
            if (mRankList == null) {
                mRankList = new ArrayList<>();
            }
            mRankList.clear();
            mRankList.addAll(list);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (mRankList != null && mRankList.size() > 0) {
                return mRankList.size();
            } else {
                return 0;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.photo_stamp_gather_ranking_item_layout,
                        null);
                holder = new ViewHolder();
                holder.userInfoLayout = (LinearLayout) convertView.findViewById(R.id.user_info_layout);
                holder.headImage = (AutoAttachRecyclingImageView)convertView.findViewById(R.id.ranking_head_image);
                holder.photoUserName = (TextView)convertView.findViewById(R.id.photo_stamp_ranking_name);
                holder.rankingMark = (TextView)convertView.findViewById(R.id.ranking_mark);
                holder.rankingPhoto = (AutoAttachRecyclingImageView)convertView.findViewById(R.id.ranking_image);
                holder.likeBtn = (ImageView)convertView.findViewById(R.id.ranking_like_btn);
                holder.likeCount = (TextView)convertView.findViewById(R.id.ranking_like_count);
                holder.likeLayout = (LinearLayout)convertView.findViewById(R.id.ranking_like_layout);
                holder.shareLayout = (RelativeLayout)convertView.findViewById(R.id.ranking_share_layout);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            setRankingIamge(position, holder.rankingMark);

            ImageViewSetting setting = NewsfeedImageHelper.getInstance()
                    .getImageSetting(mRankList.get(position).photoWidth, mRankList.get(position).photoHeight);
            ViewGroup.LayoutParams params = holder.rankingPhoto.getLayoutParams();
            params.height = setting.h;
            params.width = setting.w;
            holder.rankingPhoto.setLayoutParams(params);
            holder.rankingPhoto.setBackgroundResource(R.drawable.news_list_thumb_ddfault);
            holder.rankingPhoto.setImageBitmap(null);
            holder.rankingPhoto.setVisibility(View.VISIBLE);
            LoadOptions options = new LoadOptions();
            options.stubImage = R.drawable.news_list_thumb_ddfault;
            options.imageOnFail = R.drawable.news_list_thumb_ddfault;
            holder.rankingPhoto.loadImage(mRankList.get(position).rankingPhotoUrl, options, null);

            LoadOptions userHeadOptions = new LoadOptions();
            userHeadOptions.stubImage = R.drawable.common_default_head;
            userHeadOptions.imageOnFail = R.drawable.common_default_head;
            holder.headImage.loadImage(mRankList.get(position).rankingUserHeadUrl, userHeadOptions, null);
            holder.photoUserName.setText(mRankList.get(position).rankingUserName);

            setLikeView(holder.likeCount, holder.likeBtn, holder.likeLayout, mRankList.get(position));

            // Click listeners are reattached on every bind and capture this row's position. They
            // read mRankList at click time.
            holder.userInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileFragment2016.show(getActivity(), mRankList.get(position).rankingUserId);
                }
            });
            holder.rankingPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoCommentFragment.show(getActivity(), mRankList.get(position).rankingUserName, mRankList.get(position).rankingUserId, mRankList.get(position).rankingPhotoId, 0);
                }
            });
            // Builds the share data into the fragment's shareThirdBundle field.
            // shareHandlerResponse later reads "source_id" and "onwerid" from it, so the key
            // spelling here must match the reads.
            holder.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //检查被禁状态
                    if(SettingManager.getInstance().isAccountBanned()){
                        Methods.showToast(R.string.share_ugc_account_banned_toast, false);
                        return;
                    }

                    shareThirdBundle = new Bundle();
                    Bundle renrenBundle = new Bundle();
                    shareThirdBundle.putString("title", mStampName);
                    shareThirdBundle.putString("description", mStampDesc);
                    shareThirdBundle.putLong("source_id", mRankList.get(position).rankingPhotoId);
                    shareThirdBundle.putLong("onwerid" , mRankList.get(position).rankingUserId);
                    shareThirdBundle.putString("photo_tag", mStampName);
                    shareThirdBundle.putString("img_url",
                            mRankList.get(position).rankingPhotoUrl);
                    shareThirdBundle.putString("type", "photo");
                    shareThirdBundle.putInt("call_type", 2);

                    renrenBundle = getShareToRenrenBundle(mRankList.get(position).rankingPhotoUrl, mRankList.get(position).rankingUserId,
                            mRankList.get(position).rankingUserName, mStampDesc);
                    shareThirdBundle.putBundle("share_renren_bundle", renrenBundle);
                    // shareHandler receives the share result messages and finishes the publish.
                    WXEntryActivity.show(getActivity(), shareHandler, shareThirdBundle);
                }
            });
            return convertView;
        }

        /**
         * The first three positions get medal backgrounds with the text cleared, because recycled
         * rows may still hold a number. From position 3 on, the normal badge shows position plus
         * 1. For example, position 3 shows "4".
         */
        private void setRankingIamge(int position, TextView rankingMark) {
            if (position < getCount()) {
                if (position < 3) {
                    rankingMark.setText("");
                    if (position == 0) {
                        rankingMark.setBackgroundResource(R.drawable.photo_stamp_ranking_first);
                    }
                    if (position == 1) {
                        rankingMark.setBackgroundResource(R.drawable.photo_stamp_ranking_second);
                    }
                    if (position == 2) {
                        rankingMark.setBackgroundResource(R.drawable.photo_stamp_ranking_third);
                    }
                } else {
                    rankingMark.setBackgroundResource(R.drawable.photo_stamp_ranking_normal);
                    rankingMark.setText(String.valueOf(position + 1));
                }
            }

        }

        private class ViewHolder {
            LinearLayout userInfoLayout;
            AutoAttachRecyclingImageView headImage;
            TextView photoUserName;
            TextView rankingMark;
            AutoAttachRecyclingImageView rankingPhoto;
            ImageView likeBtn;
            TextView likeCount;
            LinearLayout likeLayout;
            RelativeLayout shareLayout;
        }

        /**
         * Unlike the gather adapter, the button and count stay visible even without a gid. With a
         * gid, the whole like layout is also a touch target, and isRank true gives a grey unliked
         * icon and "0" for no likes.
         */
        private void setLikeView(TextView likeCountView, ImageView likeBtnView, LinearLayout likeLayout, RankingItem stampImage) {
            boolean hasGid = true;
            if (stampImage.likeData == null || TextUtils.isEmpty(stampImage.likeData.getGid())) {
                hasGid = false;
            }
            likeCountView.setVisibility(View.VISIBLE);
            likeBtnView.setVisibility(View.VISIBLE);
            if(!hasGid)return;

            LikeDataImpl likeData = stampImage.likeData;
            LikeData countUpdater = new LikeCountUpdater(likeData, likeBtnView, likeLayout, getActivity(), likeCountView, true);
            LikeManager.getInstance().registerLikeData(countUpdater);
            LikeOnTouchListener onLikeClick = new LikeOnTouchListener(countUpdater);
            onLikeClick.setSource("stamptag_page");
            likeLayout.setOnTouchListener(onLikeClick);
            likeBtnView.setOnTouchListener(onLikeClick);
            countUpdater.setLiked(countUpdater.isLiked());;
            likeCountView.setOnTouchListener(onLikeClick);
        }
    }

    /**
     * One ranking row, filled by loadStampGatherRankingList from one "photo_rank_list" entry.
     * likeData carries the gid and state that LikeCountUpdater uses.
     */
    public static class RankingItem{
        int rankingNum;
        int rankingUserId;
        String rankingUserName;
        String rankingUserHeadUrl;
        long rankingPhotoId;
        String rankingPhotoUrl;
        int shareCount;
        public LikeDataImpl likeData = new LikeDataImpl();
        int likeCount;
        int photoHeight;
        int photoWidth;
        boolean isLiked;

    }

    /**
     * Values stored in mFilterMode: 0 hot, 1 newest, 2 ranking.
     */
    private class FilterMode {
        protected static final int HOT = 0;
        protected static final int ALL = 1;
        protected static final int RANKING = 2;
    }

    /**
     * A single instance serves both lists. setAdapter retargets it on every tab switch, so the
     * refresh posted after scrolling stops goes to the visible adapter.
     */
    private class PhotoGatherScrollListener implements PLA_AbsListView.OnScrollListener {
        Handler handler = new Handler(Looper.getMainLooper());
        protected BaseAdapter adapter;

        protected int mAheadPullUpCount = 0;


        public PhotoGatherScrollListener(BaseAdapter adapter) {
            this.adapter = adapter;
        }

        public void setAdapter(BaseAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Image downloading is turned off for scroll states 1 and 2. State 0 turns it back on and
         * posts notifyDataSetChanged, so visible rows rebind and start their image loads.
         */
        @Override
        public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
            // 只在停止滚动时加载图片
            switch (scrollState) {
                case 2:
                    ImageLoader.mIsDownLoad = false;
                    break;
                case 0:
                    ImageLoader.mIsDownLoad = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });

                    break;
                case 1:
                    ImageLoader.mIsDownLoad = false;
                    break;
            }

        }
        /**
         * The previous call's last visible index and item count, used to fire the bottom-reached
         * callback once per arrival instead of on every scroll event.
         */
        int mLastVisibleIndex = -1;

        int mLastItemCount = -1;
        @Override
        public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // 滚动到底部时通知列表加载更多
            if (view instanceof MultiColumnListView) {
                MultiColumnListView pLA_ListView = ((MultiColumnListView) view);
                pLA_ListView.setFirstItemIndex(firstVisibleItem);


                int lastVisibleIndex = firstVisibleItem + visibleItemCount;


                // With mAheadPullUpCount 0 this fires when the last visible index reaches the
                // total and has changed since the last call. For example, first 10, visible 5,
                // total 15 gives 15 == 15 after 14 and fires once. A repeat call with the same
                // values fails both clauses.
                if ((lastVisibleIndex == totalItemCount && lastVisibleIndex != mLastVisibleIndex)
                        || ((lastVisibleIndex + mAheadPullUpCount) >= totalItemCount && ((mLastVisibleIndex + mAheadPullUpCount) < mLastItemCount))) {
                    pLA_ListView.onListViewBottomAndPullUp(0);
                }
                mLastVisibleIndex = lastVisibleIndex;
                mLastItemCount = totalItemCount;
            }

            // Compares the on-screen y of the header's filter bar with the pinned bar. For
            // example, a header bar at y 600, a pinned bar at y 200 and first item 0 hide the
            // pinned bar and record the normal position. Otherwise the pinned bar is shown.
            int[] headerCeilingLocation = new int[2];
            int[] ceilingLayoutLocation = new int[2];
            View firstView = view.getChildAt(0);
            mCeilingLayout.getLocationOnScreen(ceilingLayoutLocation);
            mHeaderCeilingLayout.getLocationOnScreen(headerCeilingLocation);
            Log.d("PhotoOnScroll", "firstPosition = " + firstVisibleItem + " headerCeilingLocation = "
                                               + headerCeilingLocation[1] + " ceilingLayoutLocation = " + ceilingLayoutLocation[1]);
            if (headerCeilingLocation[1] > ceilingLayoutLocation[1] && firstVisibleItem <= 2) {
                mCeilingLayout.setVisibility(View.INVISIBLE);
                mNormalFirstPosition = firstVisibleItem;
                mNormalScrollTop = firstView == null ? 0 : firstView.getTop();
            } else {
                mCeilingLayout.setVisibility(View.VISIBLE);
            }
            // Records the position under the current mode, so a tab switch can return each tab to
            // its own place.
            switch (mFilterMode) {
                case FilterMode.HOT:
                    mHotListFirstPostion = firstVisibleItem;
                    mHotScrollTop = firstView == null ? 0 : firstView.getTop();
                    break;
                case FilterMode.ALL:
                    mAllListFirstPostion = firstVisibleItem;
                    mAllScrollTop = firstView == null ? 0 : firstView.getTop();
                    break;
                case FilterMode.RANKING:
                    mRankingFirstPosition = firstVisibleItem;
                    mRankingScrollTop = firstView == null ? 0 : firstView.getTop();
                    break;
                default:
                    break;
            }
            Log.d("PhotoOnScroll", "mHotListFirstPostion = " + mHotListFirstPostion + " mHotScrollTop = "
                                            + mHotScrollTop + " mAllListFirstPostion = " + mAllListFirstPostion + " mAllScrollTop = "
                                            + mAllScrollTop);

            if (mPublishBtnDismissAnimator == null) {
                mPublishBtnDismissAnimator = ObjectAnimator.ofFloat(mPublishOrShareLagout, "translationY", 0,
                        Methods.computePixelsWithDensity(90));
                mPublishBtnDismissAnimator.setDuration(300);
            }
            if (mPublishBtnShowAnimator == null) {
                mPublishBtnShowAnimator = ObjectAnimator.ofFloat(mPublishOrShareLagout, "translationY",
                        Methods.computePixelsWithDensity(90), 0);
                mPublishBtnShowAnimator.setDuration(300);
            }

            // Slides the bar out on upward scrolling and back in on downward scrolling. The
            // opposite animation is cancelled first, and the visibility flag stops the same
            // animation from restarting on every event.
            if (mIsFlingUp && mIsPublishBtnVisible) {
                mIsPublishBtnVisible = false;
                mPublishBtnShowAnimator.cancel();
                mPublishBtnDismissAnimator.start();
            } else if (!mIsFlingUp && !mIsPublishBtnVisible) {
                mIsPublishBtnVisible = true;
                mPublishBtnDismissAnimator.cancel();
                mPublishBtnShowAnimator.start();
            }
        }
    }

    /**
     * Written by the ranking share click and read by shareHandlerResponse. It stays null until a
     * ranking row has been shared.
     */
    private Bundle shareThirdBundle;
    /**
     * Runs on the main looper. Codes 0–2 and 4–12 dismiss the publisher dialog, send the typed
     * text (msg.obj) with the page id (msg.arg2), then finish the publisher. Code 3 goes to
     * handleSpecialShare instead, and other codes are ignored.
     */
    protected Handler shareHandler = new Handler(RenrenApplication.getContext().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 1:
                case 2:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                    InputPublisherFragment.dismissDialog();
                    String text = (String) msg.obj;
                    int pageId = msg.arg2;
                    Log.d("share ", "shareHandler pageId = " + pageId);
                    shareHandlerResponse(msg, null, text, pageId, listener);
                    InputPublisherFragment.finishActivity();
                    break;
                case 3:
                    InputPublisherFragment.dismissDialog();
                    handleSpecialShare(msg);
                    InputPublisherFragment.finishActivity();
                    break;
            }
        }
    };

    /**
     * 把分享内容发送到人人网
     */

    private void shareHandlerResponse(Message msg, final INetResponse response, String text, int pageId, final QueueCommend.OnResponseListener listener) {
        Log.d("Wyy_Publisher", "shareHandlerResponse pageId = " + pageId);
        // Source id and owner id come from the shareThirdBundle saved at click time. The response
        // argument is null when called from shareHandler, and the result is reported through
        // listener.
        ServiceProvider.sharePublishWithMisc(null, shareThirdBundle.getLong("source_id"), shareThirdBundle.getLong("onwerid"), 2, 0, text,
                null,0,0,response, false, Methods.getMisc(VarComponent.getRootActivity(), 0, true, 0), pageId,
                listener, null);
    }

    /**
     * Builds the publisher arguments for the in-app share. The description joins the owner's name
     * and the collection description with two spaces, for example "name  desc", and the single
     * image URL is passed as a one-element list.
     */
    private static Bundle getShareToRenrenBundle(String url, long rankingId, String rankingUserName, String desc) {
        Bundle data = new Bundle();
        data.putString("tag", InputPublisherActivity.TAG_SHARE_PUBLISHER);
        data.putInt("feedType", 701);
        data.putLong("userId", rankingId);
        data.putString("title", "分享");
        data.putString("hint", NewsfeedUtils.getString(R.string.publisher_say_why_share));
        data.putInt("maxlength", InputPublisherActivity.SHARE_WORD_COUNT);
        data.putBoolean("check_blank", false);
        data.putInt("whisper", 1);
        data.putString("loadingmess", NewsfeedUtils.getString(R.string.publisher_sending));
        data.putBoolean("check_blank", false);
        ArrayList<String> sourceImageUrlList = new ArrayList<String>();
        sourceImageUrlList.add(url);
        data.putStringArrayList("share_source_image_urls", sourceImageUrlList);
        data.putString("share_source_desc", rankingUserName + "  " + desc);
        data.putInt("share_source_image_count", 0);
        data.putBoolean("share_source_has_media", false);
        return data;
    }
    /**
     * Reports the in-app share result as a toast. A ShareRequestModel of type 1 stays silent on
     * success, a network error gets the generic network toast, any other error gets the failure
     * toast, and non-object responses are ignored.
     */
    protected QueueCommend.OnResponseListener listener = new QueueCommend.OnResponseListener() {
        @Override
        public void onResponse(BaseRequest baseRequest, JsonValue jsonValue,
                               BaseRequestModel<?> baseRequestModel) {
            if (jsonValue instanceof JsonObject) {
                JsonObject jsonObject = (JsonObject) jsonValue;
                if (Methods.noError(baseRequest, jsonObject)) {
                    if (baseRequestModel instanceof ShareRequestModel) {
                        int type = ((ShareRequestModel) baseRequestModel).getType();
                        if (type == 1) {
                        } else {
                            Methods.showToast("人人网分享成功", false);
                        }
                    } else {
                        Methods.showToast("人人网分享成功", false);
                    }
                } else if (Methods.isNetworkError(jsonObject)) {
                    Methods.showToastByNetworkError();
                }
                else
                {
                    Methods.showToast("人人网分享失败", false);
                }
            }
        }
    };
    /**
     * Receives message code 3 from shareHandler and does nothing here.
     */
    public void handleSpecialShare(Message msg){
    }

    /**
     * Like UI shared by both adapters. isRank picks the grey unliked icon and "0" for ranking
     * rows, and the white icon and empty text for grid rows.
     */
    private class LikeCountUpdater extends AbsLikeUiUpdater {
        ImageView likeIcon;
        TextView likeCount;
        Activity activity;
        boolean isRank;
        LinearLayout likeLayout;

        /**
         * layoutView is cast to LinearLayout. The gather adapter passes null and the ranking
         * adapter passes the row's like layout.
         */
        public LikeCountUpdater(LikeData likeData, View likeIcon, View layoutView, Activity parent, TextView likeCount, boolean isRank) {
            super(likeData, likeIcon, parent);
            this.likeIcon = (ImageView) likeIcon;
            this.likeCount = likeCount;
            this.activity = parent;
            this.isRank = isRank;
            this.likeLayout = (LinearLayout) layoutView;
        }

        @Override
        public void setLiked(final boolean liked) {
            super.setLiked(liked);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (liked) {
                        likeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.like_btn_pressed));
                    } else {
                        if(isRank) {
                            likeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.like_btn_grey));
                        }else {
                            likeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.like_btn_white));
                        }
                    }
                    if (getTotalCount() != 0) {
                        likeCount.setText(Methods.getLikeCount(getTotalCount()));
                    } else {
                        if(isRank) {
                            likeCount.setText("0");
                        }else {
                            likeCount.setText("");
                        }
                    }
                }
            });

        }
    }
}
