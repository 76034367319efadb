/*
 * Shows a screen with two parts: a header of sticker groups, each a horizontal strip of photo
 * previews, and a list of hot topics under a title row. loadTagsHotsList sends two requests
 * together, and each response is handled on its own. The sticker response rebuilds the header
 * views through parseHorizontalData and initHorizontalStampListViews. The topic response goes
 * through updateUI into the static mListViewData and then into the adapter's mDiscoverTagHotList.
 * When a request fails and nothing is held in memory, the last good response cached per user is
 * parsed instead. If that cache is empty too, the error view is shown only when both sections are
 * empty.
 */
package com.obvadex.renren.android.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.photo.stamportaggather.PhotoStampOrTagGatherFragment;
import com.obvadex.renren.android.publisher.activity.TopicDetailFragment;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;
import com.obvadex.renren.android.publisher.photo.stamp.StampPaser;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.JasonFileUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 贴纸列表页面
 */
@BackTop(method = "returnTop")
public class DiscoverTagHotGatherFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener, AdapterView.OnItemClickListener {
    /**
     * Log tag for every Log.d call in this class; the Log.i calls use their own literal tag.
     */
    private static String TAG = "DiscoverTagHotGatherFragment";

    /**
     * Row kinds stored in TagHotModel.item_type. The adapter returns item_type directly from
     * getItemViewType, so these values must stay 0..3 to fit the count of 4 returned by
     * getViewTypeCount.
     */
    private static final int ITEM_TYPE_TAG_TITLE = 0;
    private static final int ITEM_TYPE_TAG = 1;
    private static final int ITEM_TYPE_HOT_TITLE = 2;
    private static final int ITEM_TYPE_HOT = 3;

    /**
     * Path piece inserted before the last segment of an image URL by both getScaledImageUrl
     * methods.
     */
    private static final String SCALED_IMAGE_URL_SUBFIX = "/p/m2w300hq85lt_";

    private View mRootView;
    private FrameLayout mContainerLayout;
    private ScrollOverListView mListView;
    private DiscoverTagHotAdapter mDiscoverTagHotAdapter;
    /**
     * Backing list of DiscoverTagHotAdapter. It is filled only by setDataAndNotify and
     * addDataAndNotify, which copy rows in rather than keep the caller's list.
     */
    private List<TagHotModel> mDiscoverTagHotList = new ArrayList<TagHotModel>();
    /**
     * Static, so one list is shared by every instance of this fragment in the process and outlives
     * any single instance. The topic error branch reads its size to decide whether to fall back to
     * the disk cache.
     */
    private static List<TagHotModel> mListViewData = new ArrayList<TagHotModel>();

    private EmptyErrorView mEmptyViewUtil;
    /**
     * isLoadHotData tells the tag branch of updateUI whether topic rows have already arrived. Both
     * flags are reset after a merged list is handed to the adapter.
     */
    private boolean isLoadTagData = false;
    private boolean isLoadHotData = false;

    private BaseActivity mActivity;
    private LayoutInflater mInflater;
    private FrameLayout mHorizontalStampHeaderLayout;
    private FrameLayout mTagTitleHeaderLayout;
    private LinearLayout  mAllHorizontalStampListLayout;
    /**
     * Parsed sticker groups, one per header block, in server order. The horizontal adapters read
     * photoCount from it by group index when they bind, so it must match the blocks currently
     * built.
     */
    private List<HorizontalStampModel> mHorizontalStampData = new LinkedList<HorizontalStampModel>();
    private StampPaser mStampParser = new StampPaser(null);
    private ImageView mBackBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because the item-click and adapter code call into mActivity, and the cast
        // assumes the host is a BaseActivity.
        mActivity = (BaseActivity) getActivity();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root holds the list inside mContainerLayout, which is also handed to the progress
        // bar and to EmptyErrorView.
        mRootView = inflater.inflate(R.layout.discover_tag_hot_layout, null);
        mContainerLayout = (FrameLayout) mRootView.findViewById(R.id.discover_tag_hot_container);
        mListView = (ScrollOverListView) mRootView.findViewById(R.id.discover_tag_hot_listview);
        // Starts hidden and is made visible only once at least one sticker group has been parsed,
        // from the network or from the cache.
        mTagTitleHeaderLayout = (FrameLayout) inflater.inflate(R.layout.discover_more_tag_title_header, null);
        mTagTitleHeaderLayout.setVisibility(View.GONE);
        mTagTitleHeaderLayout.setOnClickListener(null);
        mHorizontalStampHeaderLayout = (FrameLayout) inflater.inflate(R.layout.discover_more_hlist_header_layout, null);
        mInflater = inflater;
        mAllHorizontalStampListLayout = (LinearLayout) mHorizontalStampHeaderLayout.findViewById(R.id.all_horizontal_stamp_list_layout);
        // Header order fixes the layout: the sticker title comes first, then the container of
        // sticker groups, then the adapter rows. Header rows shift the positions that onItemClick
        // receives.
        mListView.addHeaderView(mTagTitleHeaderLayout);
        mListView.addHeaderView(mHorizontalStampHeaderLayout);
        mListView.setDividerHeight(0);
        mListView.setHeaderDividersEnabled(false);
        mListView.setOnPullDownListener(this);
        mListView.setOnItemClickListener(this);
        mDiscoverTagHotAdapter = new DiscoverTagHotAdapter();
        mListView.setAdapter(mDiscoverTagHotAdapter);
        initProgressBar(mContainerLayout);
        // Swaps between the list and an error view inside the same container; hide() and
        // showNetError() below are the only calls made on it.
        mEmptyViewUtil = new EmptyErrorView(getActivity(), mContainerLayout, mListView);
        return mRootView;
    }

    @Override
    public void onRefresh() {
        // A pull-down refresh reloads both sections. Passing true makes the callbacks call
        // refreshComplete so the pull header closes.
        loadTagsHotsList(true);
    }

    @Override
    public void onMore() {
        // Loading more does not page: it sends the same two requests as a first load, and the
        // results replace the list.
        loadTagsHotsList(false);
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // The first load starts only after the enter animation ends. isRefresh is false, so the
        // callbacks only dismiss the progress bar shown here.
        showProgressBar();
        loadTagsHotsList(false);
    }

    /**
     * Builds the topic request and the sticker request, then submits both in one batch. Their
     * callbacks run independently, so either may arrive first; each decides on its own whether to
     * show data, the cache or an error.
     */
    private void loadTagsHotsList(final boolean isRefresh){
        Log.d(TAG, "loadTagsHotsList isRefresh = " + isRefresh);
        INetRequest hotsrequest = ServiceProvider.getDiscoverHotList(new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                // Every topic response goes through the synchronized updateUI with the "hot"
                // branch selected.
                DiscoverTagHotGatherFragment.this.updateUI(iNetRequest,jsonValue,isRefresh,"hot");
            }
        },1,5,true,"moretab");

        // true is passed on to the service as its clear flag; isRefresh is captured so the sticker
        // callback knows whether to close the pull header.
        INetRequest horizontalrequest = loadHorizontalStampData(true,isRefresh);

        ServiceProvider.batchRun(horizontalrequest,hotsrequest);
    }

    /**
     * Synchronized on the fragment, so two responses cannot rebuild mListViewData at the same
     * time. The UI work is posted through runOnUiThread and runs later, outside the lock. Each
     * posted block returns early when the activity is gone or finishing.
     */
    private synchronized void updateUI(final INetRequest iNetRequest,final JsonValue jsonValue,final boolean isRefresh,String parameter){
            // Tag path: it builds a title row plus one row per tag group. If topics have not
            // arrived yet, the rows are only stored; otherwise they are put in front of the stored
            // topic rows and shown.
            if ("tag".equals(parameter)) {
                Log.d(TAG, "loadTagsList response = " + jsonValue.toJsonString());
                JsonObject obj = (JsonObject) jsonValue;
                if (Methods.noError(iNetRequest, obj)) {
                    isLoadTagData = true;
                    final List<TagHotModel> resultList = new ArrayList<TagHotModel>();
                    TagHotModel tagTitle = new TagHotModel();
                    tagTitle.item_type = ITEM_TYPE_TAG_TITLE;
                    resultList.add(tagTitle);
                    JsonArray tagsGroupArray = obj.getJsonArray("photo_chartextinfo_list");
                    List<TagHotModel> tagsList = parseTagsJsonArray(tagsGroupArray);
                    resultList.addAll(tagsList);
                    // Without topic data, the tag rows replace the shared list and nothing is
                    // shown yet. A later topic response then clears and rebuilds that list.
                    if (isLoadHotData == false){
                        mListViewData.clear();
                        mListViewData.addAll(resultList);
                    }else {
                        // With topic data present, the result order is tag title, tags, then
                        // everything in mListViewData.
                        resultList.addAll(mListViewData);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                dismissProgressBar();
                                if (isRefresh) {
                                    mListView.refreshComplete();
                                }
                                mEmptyViewUtil.hide();
                                mDiscoverTagHotAdapter.setDataAndNotify(resultList);
                                isLoadTagData = false;
                                isLoadHotData = false;
                            }
                        });
                    }
                } else {
                    // On a failed tag response the adapter is emptied and the network error view
                    // is shown.
                    isLoadTagData = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            dismissProgressBar();
                            if (isRefresh) {
                                mListView.refreshComplete();
                            }
                            mDiscoverTagHotAdapter.setDataAndNotify(null);
                            mEmptyViewUtil.showNetError();
                        }
                    });
                }
            } else if ("hot".equals(parameter)){

                Log.d(TAG, "loadHotsList response = " + jsonValue.toJsonString());
                JsonObject obj = (JsonObject) jsonValue;
                if (Methods.noError(iNetRequest, obj)) {
                    // Topic path on success: a topic title row, then at most show_count topics.
                    // The result replaces mListViewData entirely.
                    isLoadHotData = true;
                    final List<TagHotModel> list = new ArrayList<TagHotModel>();
                    TagHotModel tagTitle = new TagHotModel();
                    tagTitle.item_type = ITEM_TYPE_HOT_TITLE;
                    list.add(tagTitle);
                    // show_count caps how many topics are listed, with 3 as the default. For
                    // example, 5 topics with no show_count gives 3 rows plus the title.
                    int showCount = (int)obj.getNum("show_count", 3);
                    JsonArray array = obj.getJsonArray("topic_list");
                    boolean isHasData = false;
                    if (array != null && array.size() > 0){
                        isHasData = true;
                    }
                    // Only a non-empty topic_list is cached, so an empty reply never overwrites a
                    // good cache entry for this user.
                    if (isHasData){
                            JasonFileUtil.saveJasonIntoCache(JasonFileUtil.JASONCACHETYPE.DISCOVER_MORE_HOT_TOPIC_CONTENT, String.valueOf(Variables.user_id), obj);
                    }
                    List<TagHotModel> hotsList = parseHotsJsonArray(array,showCount);

                    list.addAll(hotsList);
                    mListViewData.clear();
                    mListViewData.addAll(list);

                    // The shared list itself is captured. The adapter copies its rows when the
                    // runnable runs, so the rows it gets are the ones present at that moment.
                    final List<TagHotModel> resultList = mListViewData;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            dismissProgressBar();
                            if (isRefresh) {
                                mListView.refreshComplete();
                            }
                            mEmptyViewUtil.hide();
                            mDiscoverTagHotAdapter.setDataAndNotify(resultList);
                            isLoadHotData = false;
                            isLoadTagData = false;
                        }
                    });
                } else {
                    // On a failed topic request the disk cache is read only when nothing is
                    // already in memory. If rows are held, the screen keeps them and only the
                    // progress bar and pull header are closed.
                    if (mListViewData != null && mListViewData.size() == 0) { //本地缓存
                        Log.i("yj","mListViewData中没有数据");
                        Object cacheResult = JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.DISCOVER_MORE_HOT_TOPIC_CONTENT, String.valueOf(Variables.user_id));
                       // The cached object is cast to JsonObject and must have at least one key to
                       // count as usable. It is then parsed exactly like a live response.
                       if (cacheResult != null && ((JsonObject)cacheResult).size() > 0){
                           Log.i("yj","缓存中有数据");
                           JsonObject hotJsonObject = (JsonObject) cacheResult;
                           int showCount = (int) hotJsonObject.getNum("show_count", 3);
                           JsonArray array = hotJsonObject.getJsonArray("topic_list");
                           mListViewData.clear();
                           TagHotModel tagTitle = new TagHotModel();
                           tagTitle.item_type = ITEM_TYPE_HOT_TITLE;
                           mListViewData.add(tagTitle);
                           List<TagHotModel> hotsList = parseHotsJsonArray(array, showCount);
                           mListViewData.addAll(hotsList);
                           final List<TagHotModel> resultList = mListViewData;
                           runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   if (getActivity() == null || getActivity().isFinishing()) {
                                       return;
                                   }
                                   dismissProgressBar();
                                   if (isRefresh) {
                                       mListView.refreshComplete();
                                   }
                                   mEmptyViewUtil.hide();
                                   mDiscoverTagHotAdapter.setDataAndNotify(resultList);
                                   isLoadHotData = false;
                                   isLoadTagData = false;
                               }
                           });
                       }else {
                           Log.i("yj","mListViewData中没有数据且缓存中没有数据");
                           runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   if (getActivity() == null || getActivity().isFinishing()) {
                                       return;
                                   }
                                   dismissProgressBar();
                                   if (isRefresh) {
                                       mListView.refreshComplete();
                                   }
                                   mDiscoverTagHotAdapter.setDataAndNotify(null);
                                   // This reduces to: hide the error view when either the sticker
                                   // groups or the shared list holds at least one item, and show
                                   // the network error only when both are empty or null.
                                   if (mHorizontalStampData != null && !(mHorizontalStampData != null && mHorizontalStampData.size() == 0) || mListViewData != null && !(mListViewData != null && mListViewData.size() == 0)){
                                       mEmptyViewUtil.hide();
                                   }else {
                                       mEmptyViewUtil.showNetError();
                                   }
                               }
                           });
                       }
                    }else {
                        Log.i("yj","mListViewData中有数据不需要再从缓存中取");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                dismissProgressBar();
                                if (isRefresh) {
                                    mListView.refreshComplete();
                                }
                            }
                        });
                    }
                }
            }
    }

    @ProguardKeep
    public void returnTop() {
        if(mListView != null){
            mListView.setSelection(0);
        }
    }

    @Override
    public void refreshData() {
        mListView.update2RefreshStatus();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include the header rows. Items that come back null are ignored, and so are
        // title rows, because only the TAG and HOT types are handled.
        TagHotModel model = (TagHotModel) parent.getItemAtPosition(position);
        if (model != null){
            if (model.item_type == ITEM_TYPE_TAG){
                PhotoStampOrTagGatherFragment.show(mActivity, model.tagNormalId, model.tagName, model.tagType);
            }else if (model.item_type == ITEM_TYPE_HOT){
                Bundle bundle = new Bundle();
                bundle.putString("source","moretab");
                // The topic title is wrapped in '#' characters to form the topic name, the same
                // way getView displays it. The "moretab" source is sent along in the bundle.
                TopicDetailFragment.show(mActivity,"#" + model.hotTitle + "#",model.hotSuffix,bundle);
            }
        }
    }

    /**
     * Turns each tag group into one ITEM_TYPE_TAG row. A null or empty array gives an empty list.
     * Null entries are skipped.
     */
    private List<TagHotModel> parseTagsJsonArray(JsonArray array) {
        final List<TagHotModel> list = new ArrayList<TagHotModel>();
        if (array != null && array.size() > 0) {
            JsonObject[] objs = new JsonObject[array.size()];
            array.copyInto(objs);
            for (int i = 0; i < array.size(); i++) {
                JsonObject obj = objs[i];
                if (obj != null) {
                    TagHotModel model = new TagHotModel();
                    // If the detail object is missing, the model keeps item_type 0, but any
                    // preview images are still attached.
                    JsonObject detailJsonObject = obj.getJsonObject("photo_chart_detail_info");
                    if (detailJsonObject != null){
                        model.item_type = ITEM_TYPE_TAG;
                        model.tagNormalId = (int) detailJsonObject.getNum("normal_id");
                        model.tagName = detailJsonObject.getString("name");
                        model.tagImageDesc = detailJsonObject.getString("show_desc");
                        model.tagType = (int) detailJsonObject.getNum("type");
                        model.tagPhotoCount = (int) detailJsonObject.getNum("photo_count");
                        model.tagPhotoPreview = detailJsonObject.getString("show_url");
                    }
                    JsonArray imageTagsArray = obj.getJsonArray("photo_chartinfo_list");
                    if (imageTagsArray != null && imageTagsArray.size() > 0){
                        JsonObject[] imageObjs = new JsonObject[imageTagsArray.size()];
                        imageTagsArray.copyInto(imageObjs);
                        for (int j = 0; j < imageTagsArray.size(); j++) {
                            JsonObject imageObj = imageObjs[j];
                            if (imageObj != null){
                                TagHotModel.TagImage tagImage = model.new TagImage();
                                tagImage.mPhotoId = imageObj.getNum("photo_id");
                                tagImage.mPhotoOwnerId = imageObj.getNum("photo_owner_id");
                                tagImage.mImageLargeUrl = imageObj.getString("img_large");
                                tagImage.mImageWidth = (int) imageObj.getNum("img_large_width");
                                tagImage.mImageHeight = (int) imageObj.getNum("img_large_height");
                                // At most three preview images are kept, matching the three image
                                // views in TagViewHolder. A group with 5 images stores images 0..2
                                // and drops 3 and 4.
                                if (j <model.tagImages.length){
                                    model.tagImages[j] = tagImage;
                                }
                            }
                        }
                    }
                    list.add(model);
                }
            }
        }

        return list;
    }

    /**
     * Builds topic rows from the first min(showCount, size) entries. For example, showCount 3 with
     * 2 entries gives 2 rows.
     */
    private List<TagHotModel> parseHotsJsonArray(JsonArray array,int showCount){
        final List<TagHotModel> list = new ArrayList<TagHotModel>();
        if (array != null && array.size() > 0) {
            JsonObject[] objs = new JsonObject[array.size()];
            array.copyInto(objs);
            int showLength = showCount > array.size() ? array.size() : showCount;
            for (int i = 0; i < showLength; i++) {
                JsonObject obj = objs[i];
                TagHotModel model = new TagHotModel();
                // A null entry still adds a model; its fields stay at their defaults, so item_type
                // is 0.
                if (obj != null) {
                    model.item_type = ITEM_TYPE_HOT;
                    model.hotId = (int) obj.getNum("id");
                    model.hotTitle = obj.getString("title");
                    model.hotSuffix = obj.getString("suffix");
                    model.hotSummaryThumbUrl = obj.getString("summary_thumb_url");
                    // The regex removes every newline, so a description "a\nb" becomes "ab" and
                    // fits on the row.
                    model.hotShareDescription = obj.getString("share_description").replaceAll("[\\n]*","");
                    model.hotCreateTime = obj.getString("create_time");
                }
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Returns the sticker request without sending it; the caller batches it. The callback replaces
     * mHorizontalStampData and rebuilds the header blocks from it. On failure it falls back to the
     * disk cache only when no groups are already loaded.
     */
    private INetRequest loadHorizontalStampData(boolean isClearNewsData,final boolean isRefresh) {
        return ServiceProvider.getHotStampOrTagGatherList(new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                final JsonObject resultData = (JsonObject) response;
                // Posts the dismissal to the UI thread, and only when the bar is showing, because
                // this callback may run first or second in the batch.
                disMissProgressBar();
                if (Methods.noError(request, resultData)) {

                    if (mHorizontalStampData != null) {
                        mHorizontalStampData.clear();
                    }
                    // parseHorizontalData returns null when the response has no groups, so the
                    // field can become null here. The checks below test for null before using it.
                    mHorizontalStampData = parseHorizontalData(resultData);
                    // A successful response with at least one group is cached per user and drawn.
                    // Otherwise the tag title is hidden and the empty or error state is chosen
                    // below.
                    if (mHorizontalStampData != null && mHorizontalStampData.size() > 0) {
                        JasonFileUtil.saveJasonIntoCache(JasonFileUtil.JASONCACHETYPE.DISCOVER_MORE_TAG_CONTENT, String.valueOf(Variables.user_id), resultData);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTagTitleHeaderLayout.setVisibility(View.VISIBLE);
                                // Old blocks are removed first so a refresh does not stack a
                                // second copy of every group. The loop index is passed as the
                                // group index that StampHorizontalAdapter uses to look up
                                // photoCount.
                                mAllHorizontalStampListLayout.removeAllViews();
                                for (int i = 0; i < mHorizontalStampData.size(); i++) {

                                    initHorizontalStampListViews(mHorizontalStampData.get(i).normalId,
                                            mHorizontalStampData.get(i).name,mHorizontalStampData.get(i).type,
                                            mHorizontalStampData.get(i).photoCount,
                                            mHorizontalStampData.get(i).ShowDesc,
                                            mHorizontalStampData.get(i).stampHorizontalData,
                                            mHorizontalStampData.get(i).firstStamp,mHorizontalStampData.get(i).isAddTag,i);
                                }
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                if (isRefresh) {
                                    mListView.refreshComplete();
                                }
                                mEmptyViewUtil.hide();
                            }
                        });
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (mHorizontalStampData != null && mHorizontalStampData.size() > 0){
                                    mTagTitleHeaderLayout.setVisibility(View.VISIBLE);
                                }else {
                                    mTagTitleHeaderLayout.setVisibility(View.GONE);
                                }
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                if (isRefresh){
                                    mListView.refreshComplete();
                                }
                                // Hide the error when either section has data, and show it only
                                // when both the sticker groups and the shared topic list are empty
                                // or null.
                                if (mHorizontalStampData != null && !(mHorizontalStampData != null && mHorizontalStampData.size() == 0) || mListViewData != null && !(mListViewData != null && mListViewData.size() == 0)){
                                    mEmptyViewUtil.hide();
                                }else {
                                    mEmptyViewUtil.showNetError();
                                }
                            }
                        });
                    }
                }else {
                    // The cache is used only when the in-memory list exists and is empty. A null
                    // list or one that still has groups skips to the branch that only sets the
                    // title visibility.
                    if (mHorizontalStampData != null && mHorizontalStampData.size() == 0) { //本地缓存
                        final Object cacheResult = JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.DISCOVER_MORE_TAG_CONTENT, String.valueOf(Variables.user_id));
                        Log.i("yj","resultData" + (cacheResult == null ? null : ((JsonObject)cacheResult).size()));
                        if (cacheResult != null && ((JsonObject)cacheResult).size() > 0) {
                            mHorizontalStampData.clear();
                            // The cached JSON is parsed through the same parseHorizontalData as a
                            // live reply, so the cached blocks look the same as fresh ones.
                            mHorizontalStampData.addAll(parseHorizontalData((JsonObject) cacheResult));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mTagTitleHeaderLayout.setVisibility(View.VISIBLE);
                                    mAllHorizontalStampListLayout.removeAllViews();
                                    for (int i = 0; i < mHorizontalStampData.size(); i++) {

                                        initHorizontalStampListViews(mHorizontalStampData.get(i).normalId,
                                                mHorizontalStampData.get(i).name,mHorizontalStampData.get(i).type,
                                                mHorizontalStampData.get(i).photoCount,
                                                mHorizontalStampData.get(i).ShowDesc,
                                                mHorizontalStampData.get(i).stampHorizontalData,
                                                mHorizontalStampData.get(i).firstStamp,mHorizontalStampData.get(i).isAddTag,i);
                                    }
                                    if (getActivity() == null || getActivity().isFinishing()) {
                                        return;
                                    }
                                    if (isRefresh){
                                        mListView.refreshComplete();
                                    }
                                    mEmptyViewUtil.hide();
                                }
                            });
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (mHorizontalStampData != null && mHorizontalStampData.size() > 0){
                                        mTagTitleHeaderLayout.setVisibility(View.VISIBLE);
                                    }else {
                                        mTagTitleHeaderLayout.setVisibility(View.GONE);
                                    }
                                    if (getActivity() == null || getActivity().isFinishing()) {
                                        return;
                                    }
                                    if (isRefresh){
                                        mListView.refreshComplete();
                                    }
                                    if (mHorizontalStampData != null && !(mHorizontalStampData != null && mHorizontalStampData.size() == 0) || mListViewData != null && !(mListViewData != null && mListViewData.size() == 0)){
                                        mEmptyViewUtil.hide();
                                    }else {
                                        mEmptyViewUtil.showNetError();
                                    }
                                }
                            });
                        }

                    }else{
                        // Groups already in memory stay on screen; only the tag title visibility
                        // is brought in line with them.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (mHorizontalStampData != null && mHorizontalStampData.size() > 0){
                                    mTagTitleHeaderLayout.setVisibility(View.VISIBLE);
                                }else {
                                    mTagTitleHeaderLayout.setVisibility(View.GONE);
                                }

                            }
                        });
                    }
                }
            }
        }, 1, isClearNewsData);
    }

    /**
     * Returns null when photo_chartextinfo_list is missing or empty, and otherwise a list that may
     * be empty. Groups with no detail object or no preview items are skipped, so indices in the
     * result can differ from indices in the JSON.
     */
    List<HorizontalStampModel> parseHorizontalData(JsonObject resultsData) {
        JsonArray tagsGroupArray = resultsData.getJsonArray("photo_chartextinfo_list");
        List<HorizontalStampModel> list = null;
        if (tagsGroupArray != null && tagsGroupArray.size() > 0) {
            JsonObject[] tagsGroupObjs = new JsonObject[tagsGroupArray.size()];
            tagsGroupArray.copyInto(tagsGroupObjs);
            list = new LinkedList<HorizontalStampModel>();
            for (int i = 0; i < tagsGroupArray.size(); i++) {
                final JsonObject tagsGroupObj = tagsGroupObjs[i];
                if (tagsGroupObj != null) {
                    HorizontalStampModel stampModel = new HorizontalStampModel();
                    List<Stamp> stampList = parseStampLibraryDataForHorizontalData(tagsGroupObj);
                    JsonObject tagsObject = tagsGroupObj.getJsonObject("photo_chart_detail_info");
                    JsonArray tagsgroupArray = tagsGroupObj.getJsonArray("photo_chartinfo_list");
                    // add_tag equal to 1 marks the group as one whose name is passed to the
                    // publisher; any other value means false.
                    int addTagFlag = (int)tagsGroupObj.getNum("add_tag");
                    boolean isAddTag = false;
                    if (addTagFlag == 1){
                        isAddTag = true;
                    }else {
                        isAddTag = false;
                    }
                    if (tagsObject != null && tagsgroupArray != null && tagsgroupArray.size() > 0){
                        stampModel.photoCount = (int) tagsObject.getNum("photo_count");
                        stampModel.normalId = (int) tagsObject.getNum("normal_id");
                        stampModel.type = (int) tagsObject.getNum("type");
                        stampModel.name = tagsObject.getString("name");
                        stampModel.showUrl = tagsObject.getString("show_url");
                        stampModel.showTitle = tagsObject.getString("show_title");
                        stampModel.ShowDesc = tagsObject.getString("show_desc");
                        // Picks the stamp whose id equals normal_id, falls back to the first stamp
                        // in photo_chart_list, or gets null when that list is absent.
                        stampModel.firstStamp = getStampById(stampModel.normalId,stampList);
                        stampModel.isAddTag = isAddTag;
                        List<HorizontalStampItem> stampListRootList = new LinkedList<HorizontalStampItem>();
                        for (int j = 0; j < tagsgroupArray.size(); j++) {
                            // Each preview entry is cast straight to JsonObject; unlike the outer
                            // loop, there is no null check here.
                            final JsonObject itemObj = (JsonObject) tagsgroupArray.get(j);
                            HorizontalStampItem stampHorizontalItem = new HorizontalStampItem();
                                stampHorizontalItem.mNormalId = (int) itemObj.getNum("normal_id");
                                stampHorizontalItem.mType = (int) itemObj.getNum("type");
                                stampHorizontalItem.mName = itemObj.getString("name");
                                stampHorizontalItem.mPhotoId = itemObj.getNum("photo_id");
                                stampHorizontalItem.mPhotoOwnerId = itemObj.getNum("photo_owner_id");
                                stampHorizontalItem.mImageLargeUrl = itemObj.getString("img_large");
                                stampHorizontalItem.mImageWidth = (int) itemObj.getNum("img_large_width");
                                stampHorizontalItem.mImageHeight = (int) itemObj.getNum("img_large_height");
                                stampHorizontalItem.mCreateTime = itemObj.getNum("create_time");
                                stampListRootList.add(stampHorizontalItem);
                        }
                        stampModel.stampHorizontalData = stampListRootList;
                        list.add(stampModel);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 动态加载的水平header布局
     */
    private void initHorizontalStampListViews(final int normalId,final String name,final int type,
                                              int photoCount,
                                              String ShowDesc,List<HorizontalStampItem> dataList,
                                              final Stamp firstStamp,final boolean isAddTag,final int position){
        // Builds one header block per sticker group and appends it to
        // mAllHorizontalStampListLayout, so the blocks appear in call order. Tapping the info area
        // or any preview opens the gather screen for this normalId, name and type. The publish
        // button is shown only when the group has preview items.
        LinearLayout headerView = (LinearLayout) mInflater.inflate(R.layout.discover_more_horizontal_list_and_list_title_layout,null);
        RelativeLayout mStampLayout = (RelativeLayout) headerView.findViewById(R.id.stamp_info_layout);
        mStampLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoStampOrTagGatherFragment.show(getActivity(), normalId, name, type);
            }
        });
        final TextView mName = (TextView) headerView.findViewById(R.id.stamp_name);
        if (!TextUtils.isEmpty(name)){
            mName.setText(name);
            mName.setVisibility(View.VISIBLE);
        }else {
            mName.setVisibility(View.GONE);
        }
        TextView mPhotoCount = (TextView) headerView.findViewById(R.id.stamp_count);
        if(photoCount > 0){
            mPhotoCount.setText("共" + photoCount +"张");
            mPhotoCount.setVisibility(View.VISIBLE);
        }else {
            mPhotoCount.setVisibility(View.GONE);
        }
        TextView mStampDesc = (TextView) headerView.findViewById(R.id.goto_publish_btn);
        if (dataList != null && dataList.size() > 0){
            mStampDesc.setVisibility(View.VISIBLE);
            mStampDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored tag name is cleared first, so a name left from an earlier tap is
                    // never reused. It is set again below only for type 3 groups with isAddTag.
                    getActivity().removeFrom("tag_gather_fragment_tag_name");
                    Bundle mBundle = new Bundle();
                    if (firstStamp != null) {
                        Log.i("yj", "mStampList is not null");
                        ArrayList<Stamp> stampList = new ArrayList<Stamp>();
                        stampList.add(firstStamp);
                        // The chosen first stamp goes to the publisher as a one-element list under
                        // "stamp_list"; with no stamp the bundle stays empty.
                        mBundle.putParcelableArrayList("stamp_list", stampList);
                    }
                    int mPublishOption = PhotoManager.getPublishOption();
                    // Starts from the current publish options and removes the flag value 16 before
                    // publishing.
                    mPublishOption = PhotoManager.removeOption(mPublishOption, 16);
                    if (type == 3 && isAddTag){
                        getActivity().setFrom("tag_gather_fragment_tag_name",name);
                    }
                    getActivity().publishPhoto(mPublishOption, mBundle, 0);
                }
            });
        }else {
            mStampDesc.setVisibility(View.GONE);
        }
        TextView stampDesc = (TextView) headerView.findViewById(R.id.stamp_descrption);
        if (!TextUtils.isEmpty(ShowDesc)){
            stampDesc.setText(ShowDesc);
            stampDesc.setVisibility(View.VISIBLE);
        }else {
            stampDesc.setVisibility(View.GONE);
        }
        final HListView horizontalStampListView = (HListView) headerView.findViewById(R.id.stamp_horizontal_list);
        // position is this group's index in mHorizontalStampData. The adapter uses it to read the
        // group's total photo count for the last tile.
        StampHorizontalAdapter adapter = new StampHorizontalAdapter(getActivity(),dataList,position);
        horizontalStampListView.setAdapter(adapter);
        horizontalStampListView.setCacheColorHint(0);
        horizontalStampListView.setVerticalFadingEdgeEnabled(false);
        horizontalStampListView.setItemsCanFocus(true);
        horizontalStampListView.setFooterDividersEnabled(false);
        horizontalStampListView.setDivider(null);
        horizontalStampListView.setOnItemClickListener(new com.obvadex.renren.android.friends.at.view.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(com.obvadex.renren.android.friends.at.view.AdapterView<?> parent, View view, int position, long id) {
                PhotoStampOrTagGatherFragment.show(getActivity(), normalId, name, type);
            }
        });

        mAllHorizontalStampListLayout.addView(headerView);
    }

    /**
     * Inserts SCALED_IMAGE_URL_SUBFIX in front of the last path segment: "a/b/c.jpg" becomes "a/b"
     * + SCALED_IMAGE_URL_SUBFIX + "c.jpg". Empty or null input gives "". A non-empty URL must
     * contain a '/'.
     */
    private String getScaledImageUrl(String imageUrl) {
        String url = "";
        if (!TextUtils.isEmpty(imageUrl)) {
            int lastIndexOf = imageUrl.lastIndexOf('/');
            String urlPrefix = imageUrl.substring(0, lastIndexOf);
            String urlsuffix = imageUrl.substring(
                    lastIndexOf + 1, imageUrl.length());
            url = urlPrefix + SCALED_IMAGE_URL_SUBFIX + urlsuffix;
        }
        return url;
    }

    /**
     * Callable from network callback threads; it hops to the UI thread and dismisses the bar only
     * if it is showing.
     */
    private void disMissProgressBar(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(DiscoverTagHotGatherFragment.this.isProgressBarShow()){
                    DiscoverTagHotGatherFragment.this.dismissProgressBar();
                }
            }
        });
    }

    /**
     * Returns null when photo_chart_list is absent or empty, and otherwise one parsed Stamp per
     * entry, in order.
     */
    private List<Stamp> parseStampLibraryDataForHorizontalData(JsonObject tagsGroupObj){
        List<Stamp> stampes = null;
        JsonArray stampArray = tagsGroupObj.getJsonArray("photo_chart_list");
        if (stampArray != null && stampArray.size() > 0){
            stampes = new LinkedList<Stamp>();
            for (int i = 0; i < stampArray.size(); i++) {
                JsonObject itemObj = (JsonObject) stampArray.get(i);
                Log.d("yj", "StampPaser parseJson obj = " + itemObj.toJsonString());
                Stamp stamp = mStampParser.parseStampItem(itemObj);
                stampes.add(stamp);
            }
        }
        return stampes;
    }

    /**
     * Returns null for a null or empty list. Otherwise it returns the first stamp whose id matches
     * stampId. j counts mismatches, so j reaching the list size means no match, and the first
     * stamp is used. For example, ids [7, 9] with stampId 4 give the stamp with id 7.
     */
    private Stamp getStampById(int stampId, List<Stamp> list){
        Stamp stamp = new Stamp();
        if (list != null && list.size() > 0){
            int j = 0;
            for (int i = 0; i < list.size(); i++) {
                if (Integer.valueOf(list.get(i).id).intValue() == stampId){
                    stamp = list.get(i);
                    break;
                }else {
                    j++;
                    continue;
                }
            }
            if (j == list.size()){
                stamp = list.get(0);
            }
        }else {
            return null;
        }
        return stamp;
    }

    /**
     * Adapter for the topic section, and the tag section when present. It reads the outer
     * mDiscoverTagHotList and has one row kind per ITEM_TYPE value.
     */
    private class DiscoverTagHotAdapter extends BaseAdapter {

        /**
         * Clears the rows, then notifies only when the new list is non-empty. After a null or
         * empty list the backing list is empty, but no change notice is sent.
         */
        public void setDataAndNotify(List<TagHotModel> list) {
            mDiscoverTagHotList.clear();
            addDataAndNotify(list);
        }

        public void addDataAndNotify(List<TagHotModel> list) {
            if (list != null && list.size() > 0) {
                mDiscoverTagHotList.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mDiscoverTagHotList.size();
        }

        @Override
        public TagHotModel getItem(int position) {
            return mDiscoverTagHotList.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            return mDiscoverTagHotList.get(position).item_type;
        }

        /**
         * Title rows are inflated fresh on every call. The TAG and HOT rows reuse convertView
         * through their holders, which is safe because getItemViewType keeps the different kinds
         * from being mixed.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TagHotModel model = mDiscoverTagHotList.get(position);

            switch (model.item_type){
                case ITEM_TYPE_TAG_TITLE:
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.discover_tag_hot_title_layout, null);
                    TextView tagTitle = (TextView) convertView.findViewById(R.id.discover_more_list_type_title);
                    // Tag title row: the title text is set and the "more" text and arrow are
                    // hidden. The title row for topics uses the same layout but shows them.
                    tagTitle.setText("贴纸");
                    TextView hotTitle = (TextView) convertView.findViewById(R.id.discover_more_hot_text);
                    hotTitle.setVisibility(View.INVISIBLE);
                    ImageView image = (ImageView) convertView.findViewById(R.id.discover_hot_more_image);
                    image.setVisibility(View.INVISIBLE);
                    return convertView;
                case ITEM_TYPE_TAG:
                    TagViewHolder tagViewHolder = null;
                    if (convertView == null) {
                        tagViewHolder = new TagViewHolder();
                        convertView = LayoutInflater.from(mActivity).inflate(R.layout.hot_stamp_gather_list_item, null);
                        tagViewHolder.mTagNameView = (TextView) convertView.findViewById(R.id.photo_stamp_gather_name);
                        tagViewHolder.mTagImageCountView = (TextView) convertView.findViewById(R.id.photo_stamp_gather_count);
                        tagViewHolder.mTagDescView = (TextView) convertView.findViewById(R.id.photo_stamp_gather_desc);
                        tagViewHolder.mImageViews[0] = (AutoAttachRecyclingImageView) convertView
                                .findViewById(R.id.photo_stamp_gather_item_image_0);
                        tagViewHolder.mImageViews[1] = (AutoAttachRecyclingImageView) convertView
                                .findViewById(R.id.photo_stamp_gather_item_image_1);
                        tagViewHolder.mImageViews[2] = (AutoAttachRecyclingImageView) convertView
                                .findViewById(R.id.photo_stamp_gather_item_image_2);
                        convertView.setTag(tagViewHolder);
                    }else {
                        tagViewHolder = (TagViewHolder) convertView.getTag();
                    }

                    if (!TextUtils.isEmpty(model.tagName)) {
                        tagViewHolder.mTagNameView.setText(model.tagName);
                    }
                    if (TextUtils.isEmpty(model.tagImageDesc)) {
                        tagViewHolder.mTagDescView.setVisibility(View.GONE);
                    } else {
                        tagViewHolder.mTagDescView.setVisibility(View.VISIBLE);
                        tagViewHolder.mTagDescView.setText(model.tagImageDesc);
                    }
                    if (model.tagPhotoCount > 0) {
                        tagViewHolder.mTagImageCountView.setVisibility(View.VISIBLE);
                        tagViewHolder.mTagImageCountView.setText("共" + model.tagPhotoCount + "张" );
                    } else {
                        tagViewHolder.mTagImageCountView.setVisibility(View.GONE);
                    }

                    // Loops over all three slots, so a recycled row hides slots this model has no
                    // image for instead of showing another tag's photos.
                    for (int i = 0; i < model.tagImages.length; i++) {
                        setImageView(tagViewHolder.mImageViews[i], model.tagImages[i]);
                    }

                    return convertView;
                case ITEM_TYPE_HOT_TITLE:
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.discover_tag_hot_title_layout, null);
                    TextView hotTitle1 = (TextView) convertView.findViewById(R.id.discover_more_list_type_title);
                    hotTitle1.setText("话题");
                    TextView mHotMore = (TextView) convertView.findViewById(R.id.discover_more_hot_text);
                    mHotMore.setVisibility(View.VISIBLE);
                    // Only the topic title row is clickable; it opens the full topic list.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HotListFragment.show(mActivity);
                        }
                    });
                    ImageView mImage = (ImageView) convertView.findViewById(R.id.discover_hot_more_image);
                    mImage.setVisibility(View.VISIBLE);
                    return convertView;
                case ITEM_TYPE_HOT:
                    HotViewHolder hotViewHolder = null;
                    if (convertView == null) {
                        hotViewHolder = new HotViewHolder();
                        convertView = LayoutInflater.from(mActivity).inflate(R.layout.discover_hot_list_item, null);
                        hotViewHolder.mHotView = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.discover_hot_item_image_view);
                        hotViewHolder.mHotTitle = (TextView) convertView.findViewById(R.id.discover_hot_item_title);
                        hotViewHolder.mHotDesc = (TextView) convertView.findViewById(R.id.discover_hot_item_summary);
                        convertView.setTag(hotViewHolder);
                    }else {
                        hotViewHolder = (HotViewHolder) convertView.getTag();
                    }
                    // A null or empty thumbnail URL skips loading, leaving whatever image the
                    // reused view already has.
                    if (!TextUtils.isEmpty(model.hotSummaryThumbUrl)) {
                        LoadOptions loadOptions = LoadOptions.defaultOption();
                        loadOptions.stubImage = R.drawable.news_list_thumb_ddfault;
                        loadOptions.imageOnFail = R.drawable.news_list_thumb_failed;
                        hotViewHolder.mHotView.loadImage(model.hotSummaryThumbUrl, loadOptions,null);
                    }
                    hotViewHolder.mHotTitle.setText("#" + model.hotTitle + "#");
                    hotViewHolder.mHotDesc.setText(model.hotShareDescription);
                    return convertView;
                default:
                    return convertView;
            }

        }

        /**
         * A null image hides its slot but keeps its space (INVISIBLE), so the three slots stay
         * aligned. A non-empty URL is loaded in its scaled form.
         */
        private void setImageView(AutoAttachRecyclingImageView imageView, TagHotModel.TagImage tagImage) {
            if (tagImage == null) {
                imageView.setVisibility(View.INVISIBLE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                String imageUrl = tagImage.getScaledImageUrl();
                long photoId = tagImage.mPhotoId;
                long photoOwnerId = tagImage.mPhotoOwnerId;
                if (!TextUtils.isEmpty(imageUrl)) {
                    LoadOptions loadOptions = LoadOptions.defaultOption();
                    loadOptions.stubImage = R.drawable.news_list_thumb_ddfault;
                    loadOptions.imageOnFail = R.drawable.news_list_thumb_failed;
                    imageView.loadImage(imageUrl, loadOptions,null);
                }
            }

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Four kinds, matching ITEM_TYPE_TAG_TITLE through ITEM_TYPE_HOT.
            return 4;
        }

        /**
         * Holds the views of a tag row. mImageViews has three slots, matching
         * TagHotModel.tagImages, and getView indexes both with the same i.
         */
        private class TagViewHolder{
            TextView mTagNameView;
            TextView mTagDescView;
            TextView mTagImageCountView;
            AutoAttachRecyclingImageView[] mImageViews = new AutoAttachRecyclingImageView[3];

        }
        private class HotViewHolder{
            AutoAttachRecyclingImageView mHotView;
            TextView mHotTitle;
            TextView mHotDesc;

        }



    }

    /**
     * One model covers all four row kinds. The tag fields are used for types 0 and 1 and the topic
     * fields for types 2 and 3, and item_type decides which set the adapter reads.
     */
    private class TagHotModel {

        int item_type;

        //item_type = 0，标签标题
        //item_type = 1，标签
        int tagNormalId;
        String tagName;
        String tagPhotoPreview;
        int tagPhotoCount;
        String tagImageDesc;
        /**
         * Fixed at three to match the image views in a tag row. parseTagsJsonArray drops any
         * images beyond the third.
         */
        TagImage[] tagImages = new TagImage[3];
        int tagType;

        //item_type = 2,话题标题
        //item_type = 3,话题
        int hotId;
        String hotTitle;
        String hotSuffix;
        String hotSummaryThumbUrl;
        String hotShareDescription;
        String hotCreateTime;

        private class TagImage {
            long mPhotoId;
            long mPhotoOwnerId;
            String mImageLargeUrl;
            int mImageWidth;
            int mImageHeight;

            /**
             * Same rewrite as the outer getScaledImageUrl: the suffix constant goes in before the
             * last '/' segment of mImageLargeUrl, and an empty URL gives "".
             */
            String getScaledImageUrl() {
                String url = "";
                if (!TextUtils.isEmpty(mImageLargeUrl)) {
                    int lastIndexOf = mImageLargeUrl.lastIndexOf('/');
                    String urlPrefix = mImageLargeUrl.substring(0, lastIndexOf);
                    String urlsuffix = mImageLargeUrl.substring(
                            lastIndexOf + 1, mImageLargeUrl.length());
                    url = urlPrefix + SCALED_IMAGE_URL_SUBFIX + urlsuffix;
                }
                return url;
            }
        }
    }

    /**
     * Adapter for one group's horizontal strip. groupId is the group's index in
     * mHorizontalStampData, and the last tile overlays that group's total photo count.
     */
    public class StampHorizontalAdapter extends BaseAdapter{

        private List<HorizontalStampItem> stampHorizontalItems = new LinkedList<HorizontalStampItem>();
        private int groupId;

        /**
         * The list passed in is kept by reference, not copied. The context argument is not stored;
         * inflation uses the fragment's mInflater.
         */
        public StampHorizontalAdapter(Context context, List<HorizontalStampItem> stampHorizontalItems,int groupId) {
            this.stampHorizontalItems = stampHorizontalItems;
            this.groupId = groupId;
        }

        @Override
        public int getCount() {
            return stampHorizontalItems.size();
        }

        @Override
        public Object getItem(int position) {
            return stampHorizontalItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StampHorizontalViewHolder horizontalViewHolder = null;
            // Each tile is a square one 3.4th of the portrait screen width, so about three and a
            // half tiles are visible. For example, a width of 1080 gives (int) 317.6 = 317 pixels.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)((Variables.screenWidthForPortrait)/3.4),((int)(Variables.screenWidthForPortrait/3.4)));
            if (convertView == null) {
                horizontalViewHolder = new StampHorizontalViewHolder();
                convertView = mInflater.inflate(R.layout.photo_stamp_library_horizontal_list_item, null);
                horizontalViewHolder.stampImgView = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.stamp_img_view);
                horizontalViewHolder.mStampImgMaskView = (RelativeLayout) convertView.findViewById(R.id.stamp_img_mask_view);
                horizontalViewHolder.mStampCount = (TextView) convertView.findViewById(R.id.stamp_count);
                horizontalViewHolder.divider = convertView.findViewById(R.id.divider);
                convertView.setTag(horizontalViewHolder);
            }else {
                horizontalViewHolder = (StampHorizontalViewHolder) convertView.getTag();
            }

            horizontalViewHolder.stampImgView.setLayoutParams(layoutParams);
            horizontalViewHolder.mStampImgMaskView.setLayoutParams(layoutParams);
            String mImageUrl = stampHorizontalItems.get(position).mImageLargeUrl;
            String imageUrl = getScaledImageUrl(mImageUrl);
            if (!TextUtils.isEmpty(imageUrl)) {
                LoadOptions loadOptions = LoadOptions.defaultOption();
                loadOptions.stubImage = R.drawable.news_list_thumb_ddfault;
                loadOptions.imageOnFail = R.drawable.news_list_thumb_failed;
                loadOptions.setSize((int) (Variables.screenWidthForPortrait / 3.4), (int) (Variables.screenWidthForPortrait / 3.4));
                horizontalViewHolder.stampImgView.loadImage(imageUrl, loadOptions,null);
                // Only the last tile gets the count mask. Every other tile clears it so a recycled
                // view does not keep it. If the URL is empty, this whole block is skipped.
                if (position == getCount() - 1) {
                    if (mHorizontalStampData != null && groupId >= 0 && groupId < mHorizontalStampData.size()) {
                        // Counts from 1000 up are shown as "999+" at size 25, so 1500 displays
                        // "999+" and 42 displays "42" at size 30.
                        if (mHorizontalStampData.get(groupId).photoCount >= 1000) {
                            horizontalViewHolder.mStampCount.setTextSize(25);
                            horizontalViewHolder.mStampCount.setText("999+");
                        } else {
                            horizontalViewHolder.mStampCount.setTextSize(30);
                            horizontalViewHolder.mStampCount.setText(String.valueOf(mHorizontalStampData.get(groupId).photoCount));
                        }
                        horizontalViewHolder.mStampImgMaskView.setVisibility(View.VISIBLE);
                    } else {
                        horizontalViewHolder.mStampImgMaskView.setVisibility(View.GONE);
                    }
                } else {
                    horizontalViewHolder.mStampImgMaskView.setVisibility(View.GONE);
                }
            }
            setDivider(horizontalViewHolder,position);
            return convertView;
        }

        /**
         * The last tile has no trailing divider; every earlier tile shows one.
         */
        private void setDivider(StampHorizontalViewHolder holder, int position) {
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    public final class StampHorizontalViewHolder {
        public AutoAttachRecyclingImageView stampImgView;     //封面图片
        public TextView mStampCount;                          //贴纸数量
        public RelativeLayout mStampImgMaskView;              //贴图图片遮罩
        public View divider;
    }

    /**
     * One sticker group in the header. stampHorizontalData is its preview strip and firstStamp is
     * what the publish button hands to the publisher.
     */
    private class HorizontalStampModel{
        int normalId;
        String name;
        int type;
        int photoCount;
        String showUrl;
        String showTitle;
        String ShowDesc;
        List<HorizontalStampItem> stampHorizontalData;
        Stamp firstStamp;
        boolean isAddTag;
    }

    /**
     * One preview tile in a group strip. Only mImageLargeUrl is read by the adapter here; the
     * other fields are filled by the parser.
     */
    private class HorizontalStampItem{
        int mNormalId;
        int mType;
        String mName;
        long mPhotoId;
        long mPhotoOwnerId;
        String mImageLargeUrl;
        int mImageWidth;
        int mImageHeight;
        long mCreateTime;
    }

    /**
     * The back button in the title bar broadcasts the finish action and pops this fragment, the
     * same as the hardware back key in onKeyDown.
     */
    @Override
    public View getLeftView(Context context, ViewGroup container) {
        mBackBtn = TitleBarUtils.getLeftBackView(context);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any receiver registered for this action is told that the gather screen is
                // closing.
                Intent intent = new Intent("action.discover.tag.hot.gather.activity.finish");
                getActivity().sendBroadcast(intent);
                getActivity().popFragment();
            }
        });
        return mBackBtn;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // On back, the broadcast and pop happen first, and super.onKeyDown still runs
            // afterwards and decides the return value.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Intent intent = new Intent("action.discover.tag.hot.gather.activity.finish");
                getActivity().sendBroadcast(intent);
                getActivity().popFragment();
            }
            return super.onKeyDown(keyCode, event);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was thrown above; it is printed and the key is reported
        // as not handled.
        return false;
    }

    @Override
    public String onSetTitleString() {
        // Fixed title-bar text for this screen.
        return "更多";
    }
}
