/*
 * Shows the short videos under one tag as a pull-to-refresh, multi-column list, with a header for
 * the tag's image and description and a publish button that slides away while the user scrolls up.
 * The tag id and name arrive in the arguments bundle and set the title and header. Each refresh or
 * load-more request calls back into shortVideoTagResponse. That callback runs parseData, which
 * fills the header and mListData, then hands the results to operationView on the UI thread. The
 * container's touch direction sets mIsFlingUp, which the scroll listener reads to hide or show the
 * publish button.
 */
package com.obvadex.renren.android.video.tag;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.loginB.bindphone.BindPhoneUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.ShortVideoAggregateModel;
import com.obvadex.renren.android.video.ShortVideoAggregatePageAdapter;
import com.obvadex.renren.android.video.recorder.ShortVideoRecorderActivity;
import com.obvadex.renren.android.view.pinterestLikeAdapterView.MultiColumnListView;
import com.obvadex.renren.android.view.pinterestLikeAdapterView.PLA_AbsListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

/**
 * 视频标签
 */

public class ShortVideoTagFragment extends BaseFragment implements MultiColumnListView.OnPullDownListener {

    private LayoutInflater mInflater;
    private FrameLayout mRootView;
    private BaseActivity mActivity;
    private MultiColumnListView mListView;
    private ShortVideoAggregatePageAdapter mAdapter;
    private EmptyErrorView mEmptyViewUtil;
    /**
     * Read from the "tag_id" argument; it is sent with every list request, passed to the share
     * popup and passed to the recorder.
     */
    private int tagId;
    private ShortVideoTagFrameLayout mContainerLayout;
    private ArrayList<ShortVideoAggregateModel> mListData = new ArrayList<ShortVideoAggregateModel>();
    /**
     * isRefresh and isLoadMore mark which kind of request is in flight; operationView clears both
     * once a response has been shown.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * Set by parseData from the server's total_count; it picks between the "more" footer and the
     * "no more" footer.
     */
    private boolean hasMore = false;
    private int pageSize = 10;
    /**
     * Number of pages requested so far; each request sends page * pageSize as the offset and then
     * increments page, so after a refresh page is 1.
     */
    private int page = 0;
    private ViewGroup mHeaderView;
    private RelativeLayout mHeaderLayout;
    private AutoAttachRecyclingImageView mHeadImg;
    private TextView shortVideoTagName;
    private TextView shortVideoTagDescription;
    private String tagHeadUrl = "";
    private String tagName;
    private String tagDescription = "";
    private int tagType = 0;
    private ObjectAnimator mPublishBtnDismissAnimator;
    private ObjectAnimator mPublishBtnShowAnimator;
    private boolean mIsFlingUp = false;
    private boolean mIsPublishBtnVisible = true;
    private RelativeLayout publishShortVideo;
    private RelativeLayout publishShortVideoBottom;
    private TextView totalShortVideo;

    /**
     * sendType is stored as the tag name, which becomes the title and header text.
     */
    public static void show(Context context, int id, String sendType) {
        Bundle bundle = new Bundle();
        bundle.putInt("tag_id", id);
        bundle.putString("tag_name", sendType);
        TerminalIAcitvity.show(context, ShortVideoTagFragment.class, bundle);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root must be a FrameLayout; it is also the parent the empty view and the
        // progress bar attach to.
        mRootView = (FrameLayout) inflater.inflate(R.layout.fragment_short_video_tag, container);
        mInflater = inflater;
        mActivity = getActivity();
        initProgressBar(mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initData must run first because initViews builds the title from tagName, and onRefresh
        // comes last because its response writes into the views created here.
        initData();
        initViews();
        onRefresh();
    }

    private void initData() {
        // Without arguments, tagId stays 0 and tagName stays null, so the title falls back to
        // "#标签#".
        if (args != null) {
            tagId = args.getInt("tag_id");
            tagName = args.getString("tag_name");
        }
    }

    private void initViews() {
        if (TextUtils.isEmpty(tagName)) {
            setTitle("#标签#");
        }  else if (tagName.length()>10){
            setTitle("#" +tagName.substring(0,10)+ "...#");
        } else {
            setTitle("#" + tagName + "#");
        }
        mContainerLayout = (ShortVideoTagFrameLayout) mRootView.findViewById(R.id.short_video_content_container);
        mListView = (MultiColumnListView) mRootView.findViewById(R.id.short_video_tag_list_view);
        publishShortVideoBottom = (RelativeLayout) mRootView.findViewById(R.id.publish_short_video_layout_bottom);
        publishShortVideoBottom.setOnClickListener(clickListener);
        // Both animators are made only once and share the same 90-dip travel and 300 ms duration:
        // dismiss moves the bottom button down off its place, and show moves it back to 0.
        if (mPublishBtnDismissAnimator == null) {
            mPublishBtnDismissAnimator = ObjectAnimator.ofFloat(publishShortVideoBottom, "translationY", 0.0F, Methods.computePixelsWithDensity(90));
            mPublishBtnDismissAnimator.setDuration(300);
        }
        if (mPublishBtnShowAnimator == null) {
            mPublishBtnShowAnimator = ObjectAnimator.ofFloat(publishShortVideoBottom, "translationY", Methods.computePixelsWithDensity(90), 0.0F);
            mPublishBtnShowAnimator.setDuration(300);
        }

        // The header is inflated without a parent and added to the list before the adapter is set;
        // its image and description are filled in later by parseData.
        mHeaderView = (ViewGroup) mInflater.inflate(R.layout.short_video_tag_header, null, false);
        mHeaderLayout = (RelativeLayout) mHeaderView.findViewById(R.id.short_video_header_layout);
        mHeadImg = (AutoAttachRecyclingImageView) mHeaderView.findViewById(R.id.short_video_tag_background);
        shortVideoTagName = (TextView) mHeaderView.findViewById(R.id.short_video_tag_name);
        shortVideoTagDescription = (TextView) mHeaderView.findViewById(R.id.short_video_tag_description);
        // The header name uses the same 10-character cut as the title, but without the # marks; a
        // null name is set as-is.
        if (tagName != null && tagName.length()>10){
            String substringStr = tagName.substring(0, 10);
            shortVideoTagName.setText(substringStr+"...");
        }else {
            shortVideoTagName.setText(tagName);
        }
        publishShortVideo = (RelativeLayout) mHeaderView.findViewById(R.id.publish_short_video_layout);
        publishShortVideo.setOnClickListener(clickListener);
        mListView.addHeaderView(mHeaderView);

        mAdapter = new ShortVideoAggregatePageAdapter(getActivity(), 1);
        mListView.setOnPullDownListener(this);
        mListView.setOffset(Methods.computePixelsWithDensity(5));
        mListView.setAdapter(mAdapter);
        ShortVideoScrollListener videoScrollListener = new ShortVideoScrollListener(mAdapter);
        mListView.setOnScrollListener(videoScrollListener);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setItemsCanFocus(true);
        mListView.setFooterDividersEnabled(false);
        mListView.setDivider(null);
        mListView.setSelector(R.drawable.transparent_list_item_selector);

        // The empty or error view is shown over mListView inside mRootView by operationView when
        // there is no data.
        mEmptyViewUtil = new EmptyErrorView(getActivity(), mRootView, mListView);

        // The direction of a finger drag on the container, not the list's own scroll state,
        // decides whether the next scroll hides or shows the publish button.
        mContainerLayout.setOnScrollTouchListener(new ShortVideoTagFrameLayout.OnScrollTouchListener() {
            @Override
            public void onScrollUp() {
                mIsFlingUp = true;
            }

            @Override
            public void onScrollDown() {
                mIsFlingUp = false;
            }
        });
    }

    @Override
    public View getLeftView(Context context, ViewGroup titleBar) {
        super.getLeftView(context, titleBar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        // super.getLeftView is called a second time for the returned view, so the back-click
        // listener only takes effect if the base class returns the same view each time.
        return super.getLeftView(context, titleBar);
    }

    @Override
    public View getRightView(Context context, ViewGroup titleBar) {
        TextView rightSmallTextView = TitleBarUtils.getRightTextView(getActivity(), "分享");
        rightSmallTextView.setTextSize(14);
        rightSmallTextView.setTextColor(Color.parseColor("#282828"));
        rightSmallTextView.setPadding(0, 0, Methods.computePixelsWithDensity(15), 0);
        rightSmallTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //Aw.Bb.Aa
                OpLog.For("Aw").lp("Bb").rp("Aa").submit();
                // The popup spans the portrait screen width and wraps its content height, and is
                // anchored to the bottom of the window.
                ShortVideoTagThirdSharePW tagDetailSharePW = new ShortVideoTagThirdSharePW(getActivity(), tagId, tagName,
                        Variables.screenWidthForPortrait, ViewGroup.LayoutParams.WRAP_CONTENT);
                tagDetailSharePW.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        });
        return rightSmallTextView;
    }

    /**
     * Shared by the header publish button and the bottom publish button. When
     * BindPhoneUtils.toBindPhoneFrament returns true, the recorder is not opened. Otherwise the
     * recorder starts with this tag's id.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(BindPhoneUtils.toBindPhoneFrament(getActivity())) return;
            ShortVideoRecorderActivity.show(ShortVideoTagFragment.this.getActivity(),tagId);
        }
    };

    private class ShortVideoScrollListener implements PLA_AbsListView.OnScrollListener {
        /**
         * Stays 0, so bottom detection in onScroll only fires once the last item is actually
         * visible.
         */
        protected int mAheadPullUpCount = 0;
        /**
         * mLastVisibleIndex and mLastItemCount hold the previous onScroll values, so the bottom
         * trigger fires once per arrival rather than on every scroll callback.
         */
        int mLastVisibleIndex = -1;
        int mLastItemCount = -1;
        protected BaseAdapter adapter;

        public ShortVideoScrollListener(BaseAdapter mAdapter) {
            this.adapter = mAdapter;
        }

        public void setAdapter(BaseAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    // ImageLoader.mIsDownLoad is a static flag: it is cleared while a touch scroll
                    // or fling is under way and set again when scrolling goes idle.
                    ImageLoader.mIsDownLoad = false;
                    // mIsPublishBtnVisible makes each animator start only when the state changes.
                    // The opposite animator is cancelled first, so the two never drive
                    // translationY at the same time.
                    if (mIsFlingUp && mIsPublishBtnVisible) {
                        mIsPublishBtnVisible = false;
                        mPublishBtnShowAnimator.cancel();
                        mPublishBtnDismissAnimator.start();
                    } else if (!mIsFlingUp && !mIsPublishBtnVisible) {
                        mIsPublishBtnVisible = true;
                        mPublishBtnDismissAnimator.cancel();
                        mPublishBtnShowAnimator.start();
                    }
                    break;

                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    ImageLoader.mIsDownLoad = true;
                    // Whatever direction the last scroll had, the publish button always slides
                    // back when scrolling stops.
                    if (!mIsPublishBtnVisible) {
                        mIsPublishBtnVisible = true;
                        mPublishBtnDismissAnimator.cancel();
                        mPublishBtnShowAnimator.start();
                    }
                    break;
            }
        }

        @Override
        public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (view instanceof MultiColumnListView) {
                MultiColumnListView m = (MultiColumnListView) view;
                m.setFirstItemIndex(firstVisibleItem);
                int lastVisibleItem = firstVisibleItem + visibleItemCount;
                // Example: first=5, visible=5, total=10 gives last=10, which equals total. If the
                // previous last was 9, the list reports it reached the bottom, which leads to
                // onMore.
                if (lastVisibleItem == totalItemCount && lastVisibleItem != mLastVisibleIndex
                        || (lastVisibleItem + mAheadPullUpCount) >= totalItemCount && (mLastVisibleIndex + mAheadPullUpCount) < mLastItemCount) {
                    //滑动到底部
                    m.onListViewBottomAndPullUp(0);
                }
                mLastVisibleIndex = lastVisibleItem;
                mLastItemCount = totalItemCount;
            }
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        page = 0;
        ServiceProvider.getShortVideoTagList(false, shortVideoTagResponse, page++ * pageSize, pageSize, tagId);
    }

    @Override
    public void onMore() {
        isLoadMore = true;
        isRefresh = false;
        ServiceProvider.getShortVideoTagList(false, shortVideoTagResponse, page++ * pageSize, pageSize, tagId);
    }

    private INetResponse shortVideoTagResponse = new INetResponse() {
        @Override
        public void response(INetRequest iNetRequest, JsonValue jsonValue) {
            // Both branches dismiss the progress bar and refresh the footer and empty state; only
            // a response without an error is parsed into the header and list.
            JsonObject response = (JsonObject) jsonValue;
            if (Methods.noError(iNetRequest, response)) {
                parseData(response);
                disMissProgressBar();
                operationView();
            } else {
                disMissProgressBar();
                operationView();
            }
        }
    };


    /**
     * Applies only the first tagInfo entry to the header fields. The fields keep their old values
     * when tagInfo is absent or empty.
     */
    private void parseData(JsonObject response) {
        if (response == null) return;
            JsonArray tagInfo = response.getJsonArray("tagInfo");
            if(tagInfo != null && tagInfo.size() != 0) {
                JsonObject[] jsonItems = new JsonObject[tagInfo.size()];
                tagInfo.copyInto(jsonItems);
                tagHeadUrl = jsonItems[0].getString("headImgUrl");
                tagType = (int) jsonItems[0].getNum("type");
                tagDescription = jsonItems[0].getString("description");
            }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The header is hidden for an empty image URL and for type 0 or 1; only other
                // types show the image and, if present, the description with its divider line.
                if (TextUtils.isEmpty(tagHeadUrl) || (tagType == 0) || (tagType == 1)) {
                    mHeaderLayout.setVisibility(View.GONE);
                } else {
                    mHeaderLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(tagDescription)) {
                        shortVideoTagDescription.setVisibility(View.VISIBLE);
                        mHeaderView.findViewById(R.id.line2).setVisibility(View.VISIBLE);
                        shortVideoTagDescription.setText(tagDescription);
                    }
                    LoadOptions options = LoadOptions.defaultOption();
                    options.stubImage = R.drawable.news_list_thumb_ddfault;
                    options.imageOnFail = R.drawable.news_list_thumb_ddfault;
                    mHeadImg.loadImage(tagHeadUrl, options,null);
                }
            }
        });

        // A missing or empty video list leaves mListData and hasMore as they were and just
        // refreshes the footer and empty state.
        JsonArray jsonArray = response.getJsonArray("new_short_video_list");
        if (null == jsonArray) {
            //设置footer状态
            operationView();
            return;
        } else if (jsonArray.size() == 0) {
            //清空adapter
            operationView();
            return;
        }
        long total_size = response.getNum("total_count", 0);
        // Example: with total_count 25, after the first page page=1 and 25>10 gives more; after
        // the third page page=3 and 25>30 is false, so the "no more" footer shows.
        if (total_size > (pageSize * page)) {
            hasMore = true;
        } else {
            hasMore = false;
        }
        JsonObject[] jsonItems = new JsonObject[jsonArray.size()];
        jsonArray.copyInto(jsonItems);
        // A refresh replaces the list and a load-more appends to it. Items for which
        // ShortVideoAggregateModel.getModel returns null are skipped.
        if (!isLoadMore) {
            if (mListData != null)
                mListData.clear();
        }
        for (JsonObject jsonItem : jsonItems) {
            ShortVideoAggregateModel statusModel = ShortVideoAggregateModel.getModel(jsonItem);
            if (statusModel != null) {
                mListData.add(statusModel);
            }
        }
    }

    /**
     * Runs on the UI thread and only dismisses the progress bar if it is showing.
     */
    private void disMissProgressBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isProgressBarShow()) {
                    dismissProgressBar();
                }
            }
        });
    }

    private void operationView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hasMore) {
                    mListView.setShowFooter();
                } else {
                    mListView.setShowFooterNoMoreComments();
                }
                mListView.refreshComplete();
                mListView.notifyLoadMoreComplete();
                // The refresh flag is saved before the flags are reset below, so the adapter still
                // learns whether this response came from a refresh.
                boolean refreshMode = isRefresh;

                if (isRefresh) {
                    isRefresh = false;
                }

                if (isLoadMore) {
                    isLoadMore = false;
                }

                if (null != mListData && mListData.size() > 0) {
                    mAdapter.setData(mListData, refreshMode);
                } else {
                    mAdapter.clearData();
                }
                // An empty list with no network shows the no-network view; an empty list with
                // network shows the no-video view. Both hide the footer, and any data hides the
                // empty view.
                if (mListData.size() == 0 && !Methods.checkNet(getActivity(), false)) {
                    mListView.setHideFooter();
                    mEmptyViewUtil.show(R.drawable.common_ic_wuwangluo, R.string.common_no_network);
                } else if (mListData.size() == 0) {
                    mEmptyViewUtil.show(R.drawable.common_ic_wu_content, R.string.discover_no_shortvideo);
                    mListView.setHideFooter();
                } else {
                    mEmptyViewUtil.hide();
                }
            }
        });
    }

}
