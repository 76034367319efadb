/*
 * Shows the photos of a news-feed entry, or of the entry it shares, in the album photo pager, and
 * adds a feed overlay and statistics on top. show() puts the feed bean, a copy of its photos and
 * the start position into an intent. initParam reads them back, switches the ids to the shared
 * entry when there is one, requests the full feed item and, for more than nine photos, starts
 * paging in the rest. NewsFeedPhotoViewBinder shares the photoItems list and the pager adapter
 * with this page, and page changes go both to it and to a static listener. A timer task measures
 * viewing time between onResume and onPause.
 */
package com.obvadex.renren.android.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.managers.StatisticsManager;
import com.obvadex.renren.android.common.task.StatisticsTimerTask;
import com.obvadex.renren.android.feed.FeedAnalysisUtil;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.FeedSyncParams;
import com.obvadex.renren.android.photo.model.NewsFeedPhotoItem;
import com.obvadex.renren.android.photo.model.PhotoItem;
import com.obvadex.renren.android.photo.viewbinder.BasePhotoViewBinder;
import com.obvadex.renren.android.photo.viewbinder.NewsFeedPhotoViewBinder;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.CenterTipDialog;
import com.obvadex.renren.android.view.CommonCenterDialogMenuListener;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class NewsFeedPhotoDetailActivity extends AlbumPhotoDetailActivity {
    public static final int REQUEST_CODE = 130;
    public static final String PARAM_FEED_BEAN = "feed_bean";
    /**
     * This listener is static, so it is shared by every instance and stays set until
     * setPageChangeListener replaces it.
     */
    private static PageSelectedListener pageSelectedListener;

    protected int feedType;
    protected long sourceId;
    private int photoCount;
    private String pack;
    private FeedItem feedItem;
    /**
     * Both binder fields are assigned only in getPhotoViewBinder and always refer to the same
     * object.
     */
    private NewsFeedPhotoViewBinder mViewBinder;
    private NewsFeedPhotoViewBinder viewBinder;
    /** Owner of the photos (the shared entry's owner for a share) and the entered photo. */
    protected long uid;
    /**
     * pid stays 0 when the entry has no image at the entered index.
     */
    protected long pid;
    private StatisticsTimerTask timerTask;
    /**
     * Collects changes such as deleted source ids, which buildResultBundle writes into the result
     * intent.
     */
    protected FeedSyncParams feedSyncParams = new FeedSyncParams();

    /**
     * Each call builds a new binder and overwrites both fields. A feed item bound to an earlier
     * binder is therefore not carried over; items are bound only in initParam and in the feed
     * response.
     */
    public BasePhotoViewBinder<NewsFeedPhotoItem> getPhotoViewBinder() {
        mViewBinder = new NewsFeedPhotoViewBinder(this);
        viewBinder = mViewBinder;
        return mViewBinder;
    }

    @Override
    public boolean initParam(Intent intent) {
        // Without a bean, initParam returns false before any field is set.
        FeedBean bean = intent.getParcelableExtra(PARAM_FEED_BEAN);
        if (bean == null) {
            return false;
        }
        feedItem = new FeedItem(bean);
        if (mViewBinder != null) {
            mViewBinder.bindFeedItem(feedItem);
        }
        // aid and sourceId start as the entry's id. For a share (from with id > 0), they, uid and
        // the feed type all switch to the shared entry. For example, a share of entry 42 requests
        // and pages entry 42.
        aid = sourceId = bean.id;
        uid = bean.getPublisher().id;
        feedType = bean.type;
        pack = bean.pack;
        if (bean.getFrom() != null && bean.getFrom().id > 0) {
            aid = sourceId = bean.getFrom().id;
            uid = bean.getFrom().getPublisher().id;
            feedType = FeedAnalysisUtil.getInstance().getShareFeedTypeByFeedType(feedType);
        }
        enterIndex = intent.getIntExtra("currentPosition", 0);
        //如果多余一张，需要pid进行翻页
        if (!ListUtils.isEmpty(photosOf(bean)) && photosOf(bean).size() > enterIndex) {
            pid = photosOf(bean).get(enterIndex).id;
        }
        photoCount = photosOf(bean).size();
        // The feed request is sent before the zero-id check below, using the uid already switched
        // to the shared entry's owner.
        requestFeedInfo(sourceId, feedType);
        // The photos passed by show() seed photoItems before any paging request is made.
        enterPhotos = intent.getParcelableArrayListExtra("photos");
        if (!ListUtils.isEmpty(enterPhotos)) {
            photoItems.addAll(enterPhotos);
        }
        if (aid == 0 || uid == 0) {
            return false;
        }
        //九宫格须额外请求图片
        if (photoCount > 9) {
            // Every kind pages through the album request by source id (the album page's paging).
            if(FeedAnalysisUtil.getInstance().isPageFeed(uid)){
                // The page-feed branch calls requestPhotos virtually with sourceId, while the
                // other two branches call the base implementation directly with aid. Both ids hold
                // the same value here, and type 701 takes the same path as the default.
                requestPhotos(sourceId);
            }else if (feedType == 701) {
                super.requestPhotos(aid);
            } else {
                //图片需要翻页
                super.requestPhotos(aid);
            }
        }
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The timer is created before super.initData. onResume and onPause skip it while it is
        // null.
        timerTask = new StatisticsTimerTask();
        super.initData(savedInstanceState);
    }

    @Override
    public void clickItemView(View view, PhotoItem item, int position) {
        super.clickItemView(view, item, position);
        // The base click handling runs for every item, but only feed photo items are forwarded to
        // the binder.
        if (item instanceof NewsFeedPhotoItem) {
            viewBinder.clickItemView(view, (NewsFeedPhotoItem) item, position);
        }
    }

    /**
     * The cover is the feed binder's (the common title bar with its feed overlay); the title bar
     * views are the ones the album page drives.
     */
    @Override
    protected View getCoverView() {
        // The cover is inflated against a throwaway FrameLayout. The binder receives the same
        // photoItems object through a raw cast, so items added later are visible to it. The back,
        // index and more views the album page drives are taken from this cover.
        View cover = getPhotoViewBinder().createCoverView(LayoutInflater.from(this), new FrameLayout(this));
        viewBinder.coverView = cover;
        viewBinder.photoItems = (List) photoItems;
        ivBack = (ImageView) cover.findViewById(R.id.view_back);
        tvIndex = (TextView) cover.findViewById(R.id.tv_title_photo_index);
        ivMore = (ImageView) cover.findViewById(R.id.iv_title_more);
        return cover;
    }

    private NewsFeedPhotoItem getCurrentItem() {
        // Returns null when there are no photos or the current page is not a feed photo item.
        // onActivityResult checks for null before rebinding.
        if (ListUtils.isEmpty(photoItems) || !(photoItems.get(vpPhotos.getCurrentItem()) instanceof NewsFeedPhotoItem)) {
            return null;
        } else {
            return (NewsFeedPhotoItem) photoItems.get(vpPhotos.getCurrentItem());
        }
    }

    /** The photos of the entry, of the shared entry for a share. */
    private static List<PhotoItem> photosOf(FeedBean bean) {
        // For a share, the images come from the shared entry.
        return (bean.getFrom() != null ? bean.getFrom() : bean).getBody().getImages();
    }

    @Override
    public void enterAnimOver() {
        super.enterAnimOver();
        // The entered page is reported only after the enter animation ends. Later pages are
        // reported by onPageSelected only once the adapter flags the animation as over, so the
        // listener hears no page events during it.
        if (pageSelectedListener != null) {
            pageSelectedListener.onPageSelected(enterIndex);
        }
    }


    @Override
    public void startExitAnim() {
        // The overlay and labels are hidden before the base exit animation starts.
        viewBinder.coverView.setVisibility(View.GONE);
        mAdapter.showLabels(getCurrentItem(), false);
        super.startExitAnim();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // The adapter is handed to the binder on every selection, before the binder's own
        // onPageSelected runs.
        viewBinder.mAdapter = mAdapter;
        if (photoItems.get(position) instanceof NewsFeedPhotoItem) {
            viewBinder.onPageSelected(position);
        }
        if (pageSelectedListener != null && mAdapter.enterAnimRunningOver) {
            pageSelectedListener.onPageSelected(position);
        }
    }


    @Override
    protected void buildResultBundle(Intent resultIntent) {
        super.buildResultBundle(resultIntent);
        feedSyncParams.setResultIntent(resultIntent);
        if (pageSelectedListener != null) {
            // The listener gets -1, a value outside any page index, when the result is built.
            pageSelectedListener.onPageSelected(-1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4129 rebinds the current photo's feed views whatever the result code. Code
        // 1011 refreshes the labels only on RESULT_OK.
        if (requestCode == 4129) {
            if (getCurrentItem() != null && viewBinder != null) {
                viewBinder.bindView(getCurrentItem(), vpPhotos.getCurrentItem());
            }
        } else if (requestCode == 1011 && resultCode == Activity.RESULT_OK) {
            mAdapter.updateLabels(getCurrentItem());
        }
    }

    /**
     * 拉取动态详情；动态不存在时记录本地删除并提示
     */
    private void requestFeedInfo(final long sourceId, final int feedType) {
        INetResponse iNetResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue arg1) {
                if (arg1 instanceof JsonObject) {
                    JsonObject jo = (JsonObject) arg1;
                    jo.toJsonString();
                    if (Methods.noError(iNetRequest, jo, false)) {
                        JsonArray array = jo.getJsonArray("feed_list");
                        List<FeedItem> items = FeedAnalysisUtil.getInstance().parseFeedJsonArray(array);
                        if (!ListUtils.isEmpty(items) && items.size() > 0) {
                            // The freshly parsed item takes over the old item's listType (or -1 if
                            // there was none) and the pack from the intent.
                            int listType = -1;
                            if (feedItem != null) {
                                listType = feedItem.getItem().listType;
                            }
                            feedItem = items.get(0);
                            if (feedItem != null) {
                                feedItem.getItem().listType = listType;
                                feedItem.getItem().pack = pack;
                            }
                            if (mViewBinder != null) {
                                mViewBinder.bindFeedItem(feedItem);
                            }
                        } else {
                            // An empty feed_list records the source as deleted in feedSyncParams,
                            // which goes back in the result intent, and then shows a dialog that
                            // closes this page.
                            feedSyncParams.addDeleteSourceId(sourceId);
                            showTipDialog("内容不存在，或已删除！");
                        }
                    }
                }
            }
        };
        ServiceProvider.loadFeedInfo(sourceId, feedType, uid, false, iNetResponse);
    }

    /**
     * 显示内容不存在的提示弹窗
     *
     * @param msg 提示信息
     */
    private void showTipDialog(final String msg) {
        // The dialog is posted with runOnUiThread, so it is shown on the UI thread whichever
        // thread delivers the response.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CenterTipDialog.showTipDialog(NewsFeedPhotoDetailActivity.this, msg, new CommonCenterDialogMenuListener() {
                    @Override
                    public void clickSubmit(View view) {
                        super.clickSubmit(view);
                        NewsFeedPhotoDetailActivity.this.finish();
                    }
                });
            }
        });
    }

    public static void show(Activity context, FeedBean bean, int currentPosition, View coverView) {
        // A quick repeated tap returns without opening anything.
        if (Methods.isQuickClick()) {
            return;
        }
        NewsFeedPhotoItem.parsePhotoItem(context, bean, coverView);
        Intent intent = new Intent(context, NewsFeedPhotoDetailActivity.class);
        intent.putExtra(PARAM_FEED_BEAN, bean);
        intent.putExtra("photos", new ArrayList(photosOf(bean)));
        intent.putExtra("currentPosition", currentPosition);
        context.startActivityForResult(intent, REQUEST_CODE);
        // The open transition is disabled only when the entered photo has viewInfo. The size check
        // keeps get() in range.
        if (photosOf(bean).size() > currentPosition && photosOf(bean).get(currentPosition).viewInfo != null) {
            //如果有缩放动画，则隐藏透明主activity的动画
            context.overridePendingTransition(0, 0);
        }
        StatisticsManager.instance().addStatisticsEvent(bean, 3);
    }

    public static void setPageChangeListener(PageSelectedListener listener) {
        pageSelectedListener = listener;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (timerTask != null) {
            timerTask.startKeepTime();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timerTask != null) {
            timerTask.pauseKeepTime();
        }
        // Time is paused first and then reported as complete only when pack is non-empty, using
        // the same ids as the feed request. Read progress is uploaded on every pause once a binder
        // exists.
        if(timerTask != null && !TextUtils.isEmpty(pack)){
            timerTask.keepTimeComplete(pack, sourceId, feedType, uid);
        }
        if (mViewBinder != null) {
            mViewBinder.uploadReadProgress();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface PageSelectedListener {
        void onPageSelected(int position);
    }
}
