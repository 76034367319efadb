/*
 * Shows a paged feed to a visitor who is not signed in, with a header that carries a register
 * prompt, a photo publish button and a login action in the title bar. getContentView builds the
 * views, starts the first request through initData and then wires the list in initView.
 * loadFeedList requests a page, parseNewsfeedItems filters the raw entries, each entry is wrapped
 * as an event, and setNewsfeedItems runs on the UI thread to append events whose ids are not yet
 * in mNewsfeedContain. The isRefresh and isLoadMore flags, set by onRefresh and onMore, decide
 * whether a response replaces or extends the list and which completion call updateCompleteStatus
 * makes. When a request fails while the list is empty, the first page saved in the file cache is
 * shown instead.
 */
package com.obvadex.renren.android.newsfeed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.ImageController;
import com.obvadex.renren.android.loginB.register.ui.InputPhoneFragmentLogB;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertFactory;
import com.obvadex.renren.android.newsfeed.insert.model.CampusData;
import com.obvadex.renren.android.newsfeed.video.VideoPlayerController;
import com.obvadex.renren.android.photo.tag.CommentTag;
import com.obvadex.renren.android.photo.tag.PhotoTagUpdater;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.JasonFileUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The annotation refers to returnTop only by a string, so renaming that method silently breaks the
 * link.
 */
@BackTop(method = "returnTop")
public class NewsfeedContentWithoutLoginFragment extends MiniPublishFragment implements ScrollOverListView.OnPullDownListener, PhotoTagUpdater.onTagUpdateListener, ImageController.ModeAutoChangeListener {


    public static final String TAG = NewsfeedContentWithoutLoginFragment.class.getSimpleName();

    /**
     * 显示新鲜事的ListView
     */
    private ScrollOverListView mListView;

    /**
     * 新鲜事的Adapter
     */
    private NewsfeedAdapter mAdapter = null;

    /**
     * 存放当前Listview中所加载的NewsfeesEvent
     */
    private List<NewsfeedEvent> mNewsfeedItems = new ArrayList<NewsfeedEvent>();

    /**
     * 存放当前Listview中所加载的NewsfeesId，用于过滤重复
     */
    private Set<Long> mNewsfeedContain = new HashSet<Long>();

    /**
     * True from onRefresh or initData until updateCompleteStatus ends the pull-down; while true, a
     * successful response wipes the held items before adding the new page.
     */
    private boolean isRefresh = false;
    /**
     * Set by onMore and reset in updateCompleteStatus, which then calls notifyLoadMoreComplete;
     * while it is set, setNewsfeedItems does not jump back to the top.
     */
    private boolean isLoadMore = false;


    /**
     * Assigned in onCreate before super.onCreate; used by click handlers, the receiver and
     * unRegisterReceiver.
     */
    private BaseActivity mActivity;

    // 已经加载的页数
    private int mLoadedPage = 1;

    /**
     * Forwards scroll events to the base listener and also toggles the pinned register bar.
     */
    private NewsfeedWithoutLoginScrollListener mScrollListener;

    /**
     * Raw feed_list array of the latest successful response, or of the cache when falling back
     * after an error.
     */
    private JsonArray mPureFeedJsonArray = new JsonArray();

    /**
     * Root inflated in getContentView; every view except the header rows is looked up from it.
     */
    private FrameLayout mMainContent;

    /**
     * Pinned copy of the register prompt, visible only while the list header sits near the top of
     * the screen.
     */
    private TextView mRegisterGuideBarCeilingView;

    /**
     * Added as the list's header row, so it scrolls away with the feed.
     */
    private FrameLayout mHeaderLayout;

    private TextView mRegisterGuideBar;

    /**
     * Shows the no-network or no-content image when the list is empty; created at the end of
     * initView.
     */
    private EmptyErrorView mEmptyErrorView;

    private ImageView mBottomPublishBtn;

    /**
     * True between onStart and onStop; onChange skips its refresh while false.
     */
    boolean isForeground;

    /**
     * Built lazily on the first getMiddleView call and returned again on later calls.
     */
    private TextView mMiddleView;

    private TextView mRightView;

    /**
     * Added on top of the root in initShareBar; its own receiver is released in onDestroy.
     */
    private ShareBarView mShareBarView;

    /**
     * Keeps the mini publisher open when the app is still in front and only drops the keyboard;
     * then stops any sound and video playback before the base pause runs.
     */
    @Override
    public void onPause() {
        if (!Methods.isAppOnForceground(mActivity)) {
            super.hiddenMiniPublish();
        } else {//按了home键返回后有输入法，按back返回没有输入法
            Methods.hideSoftInputMethods(super.getMiniPublishView());
        }
        Methods.stopSoundPlayer();
        VideoPlayerController.getInstance().stop();
        super.onPause();
    }

    @Override
    public void onDetach() {
        Methods.stopSoundPlayer();
        super.onDetach();
    }

    /**
     * Sets the shared static page id on NewsfeedEvent before anything is parsed, stores the host
     * activity before the base onCreate, then registers the login broadcast receiver, which
     * onDestroy must unregister.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Methods.logInfo("ContactTest", ">>> onCreate()");

        NewsfeedEvent.tabPageId = 20;

        mActivity = (BaseActivity) getActivity();

        super.onCreate(savedInstanceState);

        registerReceiver();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Resets paging and marks the request as a refresh so the first response replaces any data;
     * the response handlers touch mListView and mAdapter, so they rely on initView, called right
     * after this, having wired them.
     */
    private void initData() {
        mLoadedPage = 1;
        isRefresh = true;
        loadFeedList(false);
    }

    private void initView() {
        // Hidden at start; the scroll listener shows it once the header nears the top.
        mRegisterGuideBarCeilingView = (TextView) mMainContent.findViewById(R.id.register_guide_bar_ceiling_view);
        mRegisterGuideBarCeilingView.setVisibility(View.GONE);
        mRegisterGuideBarCeilingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the pinned bar and the header bar open the same visitor phone-input flow
                // with the same arguments.
                InputPhoneFragmentLogB.showForVisitor(getActivity(), 2, true);
            }
        });

        mBottomPublishBtn = (ImageView) mMainContent.findViewById(R.id.bottom_publish_btn);
        mBottomPublishBtn.setVisibility(View.VISIBLE);
        // Logs the tap, then opens photo publishing with the bundle's gallery options.
        mBottomPublishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Zh").lp("Cb").submit();
                Bundle bundle = new Bundle();
                bundle.putInt("gallery_filter_mode", 2);
                bundle.putBoolean("show_video", false);
                mActivity.publishPhoto(PhotoManager.getPublishOption(), bundle, 0, 10015);
            }
        });

        // 获得ListView的引用
        mListView = (ScrollOverListView) mMainContent.findViewById(R.id.pullDownListView);
        // The header is added before setAdapter, as older Android versions refuse addHeaderView
        // after an adapter is set; it is therefore row 0 of the list.
        mListView.addHeaderView(mHeaderLayout);

        // 初始化数据
        mAdapter = new NewsfeedAdapter(mActivity, mListView, this);
        // Tells the shared adapter it is serving this visitor feed.
        mAdapter.setFromNewsfeedWithoutLoginFragment(true);
        mListView.setAdapter(mAdapter);

        // 初始化滚动
        mScrollListener = new NewsfeedWithoutLoginScrollListener(mAdapter);
        mListView.setOnScrollListener(mScrollListener);
        mListView.enableAutoFetchMore(true, 1);
        // This fragment receives the list's pull-down and fetch-more callbacks as onRefresh and
        // onMore.
        mListView.setOnPullDownListener(this);
        mListView.setItemsCanFocus(true);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setDividerHeight(0);

        // 回收item时，释放其资源
        mListView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                // Releases item resources as rows leave the screen, so recycled views do not keep
                // old content.
                NewsfeedUtils.recycleNewsfeedItem(view);
            }
        });

        mListView.setScrollingCacheEnabled(false);

        // The register bar lives in the header layout, so it is looked up there, not in the root.
        mRegisterGuideBar = (TextView) mHeaderLayout.findViewById(R.id.register_guide_bar);
        mRegisterGuideBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputPhoneFragmentLogB.showForVisitor(getActivity(), 2, true);
            }
        });

        // Built last, after the list exists, since it is given both the root and the list.
        mEmptyErrorView = new EmptyErrorView(mActivity, mMainContent, mListView);
    }

    @ProguardKeep
    public void returnTop() {
        if (mListView != null) {
            mListView.setSelection(0);
        }
    }

    /**
     * Same jump as returnTop; setNewsfeedItems uses it after a refresh.
     */
    private void returnTopNoScroll() {
        if (mListView != null) {
            mListView.setSelection(0);
        }
    }

    /**
     * 加载新鲜事的接口，并进行数据处理和View刷新
     */
    private void loadFeedList(final boolean fromChange) {
        ServiceProvider.getFeedListForWithoutLogin(new INetResponse() {
                                                       @Override
                                                       public void response(INetRequest request, JsonValue response) {
                                                           // The reply is cast before the error check, so the
                                                           // same object serves both the error test and the
                                                           // success path.
                                                           final JsonObject jsonObject = (JsonObject) response;
                                                           // Runs on every reply, success or failure, so the
                                                           // first-load spinner never stays up.
                                                           disMissProgressBar();
                                                           // On error with items already shown, the list is
                                                           // left as is and only the status is updated; the
                                                           // cache is tried only when nothing is shown.
                                                           if (!Methods.noError(request, jsonObject)) {
                                                               // 当前没有数据时，尝试使用缓存数据
                                                               if (mNewsfeedItems != null
                                                                       && mNewsfeedItems.size() == 0) {
                                                                   // Empties the id set first, so every cached id
                                                                   // passes the duplicate filter.
                                                                   clearAllData();
                                                                   // Same cache type and key that the success path
                                                                   // writes for page one, so this reads the last good
                                                                   // first page.
                                                                   final JsonObject jsonObjectCacheData = (JsonObject) JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.NEWSFEED_CONTENT_FOR_WITHOUT_LOGIN, "-1");
                                                                   if (jsonObjectCacheData != null && jsonObjectCacheData.size() > 0) {
                                                                       mPureFeedJsonArray = jsonObjectCacheData.getJsonArray("feed_list");
                                                                       final List<NewsfeedItem> parseList = parseNewsfeedItems(mPureFeedJsonArray);

                                                                       final List<NewsfeedEvent> items = new ArrayList<NewsfeedEvent>();
                                                                       if (parseList != null && parseList.size() > 0) {
                                                                           for (final NewsfeedItem item : parseList) {
                                                                               final NewsfeedEvent newsfeedEvent = NewsfeedEventWrapper
                                                                                       .getInstance().parseNewsfeedItem(item, NewsfeedContentWithoutLoginFragment.this);
                                                                               if (newsfeedEvent != null)
                                                                                   items.add(newsfeedEvent);
                                                                           }

                                                                           // setNewsfeedItems changes the adapter data, so it
                                                                           // must run on the UI thread.
                                                                           runOnUiThread(new Runnable() {

                                                                               @Override
                                                                               public void run() {
                                                                                   setNewsfeedItems(items);
                                                                                   updateCompleteStatus();
                                                                               }

                                                                           });

                                                                       } else {
                                                                           // Cache present but nothing survived filtering: only
                                                                           // the status is updated, which shows the empty view.
                                                                           runOnUiThread(new Runnable() {

                                                                               @Override
                                                                               public void run() {
                                                                                   updateCompleteStatus();
                                                                               }
                                                                           });
                                                                       }
                                                                   } else {
                                                                       runOnUiThread(new Runnable() {

                                                                           @Override
                                                                           public void run() {
                                                                               updateCompleteStatus();
                                                                           }
                                                                       });
                                                                   }
                                                               } else {
                                                                   // Error with items already showing: keeps them and
                                                                   // only ends the pull or load indicator.
                                                                   runOnUiThread(new Runnable() {

                                                                       @Override
                                                                       public void run() {
                                                                           updateCompleteStatus();

                                                                       }
                                                                   });
                                                               }
                                                               // Leaves before the success path, so mLoadedPage is
                                                               // not advanced and a retry asks for the same page.
                                                               return;
                                                           }
                                                           mPureFeedJsonArray = jsonObject.getJsonArray("feed_list");
                                                           // 首先获取has_more的值，再对数据是否为空进行判断，因为不论数据是否为空，该参数都要被获取，否则
                                                           // 当数据为空时，该参数无法被获取到
                                                           final boolean hasMore = jsonObject.getNum("has_more") == 1;

                                                           // has_more counts as true only when it equals
                                                           // exactly 1.
                                                           Log.i("yj", "has more： " + jsonObject.getNum("has_more") + "size:" + (mPureFeedJsonArray != null ? mPureFeedJsonArray.size() : "mPureFeedJsonArray is null"));
                                                           final List<NewsfeedItem> parseList = parseNewsfeedItems(mPureFeedJsonArray);

                                                           final List<NewsfeedEvent> items = new ArrayList<NewsfeedEvent>();
                                                           // Only a non-empty first page is written to the
                                                           // cache, and the whole reply object is saved, which
                                                           // is why the fallback reads feed_list from it.
                                                           if (parseList != null && parseList.size() > 0) {
                                                               // 在第一次加载时，假设有数据才缓存数据
                                                               if (mLoadedPage == 1) {
                                                                   JasonFileUtil.saveJasonIntoCache(
                                                                           JasonFileUtil.JASONCACHETYPE.NEWSFEED_CONTENT_FOR_WITHOUT_LOGIN,
                                                                           "-1", jsonObject);
                                                               }
                                                               for (final NewsfeedItem item : parseList) {
                                                                   final NewsfeedEvent newsfeedEvent = NewsfeedEventWrapper
                                                                           .getInstance().parseNewsfeedItem(item, NewsfeedContentWithoutLoginFragment.this);
                                                                   if (newsfeedEvent != null)
                                                                       items.add(newsfeedEvent);
                                                               }

                                                           }

                                                           // Page bookkeeping and list changes happen together
                                                           // here on the UI thread.
                                                           runOnUiThread(new Runnable() {
                                                                             @Override
                                                                             public void run() {
                                                                                 // Advances on every successful reply, even an empty
                                                                                 // one: initData asks for page 1, the reply makes it
                                                                                 // 2, onMore then asks for 2 and its reply makes it
                                                                                 // 3; onRefresh resets it to 1.
                                                                                 mLoadedPage++;
                                                                                 // The old list is cleared only now, when new data
                                                                                 // has arrived, so it stays visible during the
                                                                                 // request; for a refresh that returns nothing the
                                                                                 // list ends up empty and the no-content view
                                                                                 // appears.
                                                                                 if (isRefresh) {
                                                                                     clearAllData();
                                                                                 }
                                                                                 if (items != null
                                                                                         && items.size() > 0) {
                                                                                     setNewsfeedItems(items);
                                                                                 }

                                                                                 // The footer follows has_more, which keeps auto
                                                                                 // fetch-more from asking for pages past the end.
                                                                                 if (hasMore) {
                                                                                     mListView.setShowFooter();
                                                                                 } else {
                                                                                     mListView.setHideFooter();
                                                                                 }
                                                                                 updateCompleteStatus();
                                                                             }
                                                                         }

                                                           );

                                                       }
                                                   }

                ,
                mLoadedPage, 20, false
        );

    }

    /**
     * 解析方法
     *
     * @param array
     * @return
     *
     */
    private List<NewsfeedItem> parseNewsfeedItems(JsonArray array) {
        List<NewsfeedItem> list = new ArrayList<NewsfeedItem>();
        if (array != null && array.size() > 0) {
            final JsonObject[] jObjects = new JsonObject[array.size()];
            array.copyInto(jObjects);
            for (int i = 0; i < jObjects.length; i++) {
                final JsonObject jObject = jObjects[i];
                NewsfeedItem item = null;
                // An advert whose data fails to parse is dropped instead of added.
                if (jObject.containsKey("adzoneid")) {
                    Methods.log("" + jObject);

                    item = NewsfeedInsertFactory.parseAdvert(jObject
                            .getJsonObject("data"));
                    Methods.log(item != null ? (item.getType() + " ") : ("null"));
                    if (item == null) {// advert must have data.
                        continue;
                    }
                } else {
                    item = NewsfeedFactory
                            .parseNewsfeed(jObject);
                }
                // This type survives only with subtype 1.
                if (item.getType() == 3905
                        && item.getSubType() != 1) {
                    continue;
                }
                // 无图模式下不显示带图的新鲜事
                if ((item.getType() == 8030
                        || item.getType() == 8031
                        || item.getType() == 8026
                        || item.getType() == 3901
                        || item.getType() == 3902
                        || item.getType() == 3906
                        || item.getType() == 8120
                        || item.getType() == 3905)
                        && ImageController.getInstance().getImageMode() == 1) {
                    // The same image-mode test applies to a second group of type codes below.
                    continue;
                }
                if ((item.getType() == 34200000
                        || item.getType() == 34000000
                        || item.getType() == 32100000
                        || item.getType() == 34400000
                        || item.getType() == 32300000
                        || item.getType() == 34600000
                        || item.getType() == 34800000
                        || item.getType() == 37200000
                        || item.getType() == 41100000)
                        && ImageController.getInstance().getImageMode() == 1) {
                    continue;
                }

                // These three checks keep the listed types only with subtype 1; for example type
                // 3904 with subtype 2 is skipped.
                if (item.getType() == 3901 && item.getSubType() != 1) {
                    continue;
                }

                if (item.getType() == 3904 && item.getSubType() != 1) {
                    continue;
                }

                if ((item.getType() == 8120 || item.getType() == 34200000)
                        && item.getSubType() != 1) {
                    continue;
                }

                // Subtype must be between 1 and 6 inclusive: 7 or 0 drops the item; a null campus
                // list keeps it.
                if (item.getType() == 3906) {
                    if (item.getSubType() > 6 || item.getSubType() < 1) {
                        continue;
                    } else if (item.getInsertCampusList() != null) {

                        boolean hasOtherPostType = false;
                        // Null campus entries are ignored; one entry with a postType other than 1
                        // or 2 drops the whole item.
                        for (CampusData mCampusData1 : item.getInsertCampusList()) {

                            if (mCampusData1 != null) {
                                if (mCampusData1.postType != 1
                                        && mCampusData1.postType != 2) {
                                    hasOtherPostType = true;
                                    break;
                                }

                            }
                        }

                        // 含有postType不为1、2的数据时不显示
                        if (hasOtherPostType) {
                            continue;
                        }
                    }
                }

                list.add(item);

            }
        }
        return list;
    }

    /**
     * 去掉本页重复的Newsfeed
     *
     * @param newsfeedItems
     * @return
     */
    private List<NewsfeedEvent> newsFeedShowFilt(List<NewsfeedEvent> newsfeedItems) {
        List<NewsfeedEvent> newList = new ArrayList<NewsfeedEvent>();
        for (final NewsfeedEvent newsfeedEvent : newsfeedItems) {
            if (hasContainNewsfeed(newsfeedEvent.getId())) {
                continue;
            }
            newList.add(newsfeedEvent);
        }
        return newList;
    }

    /**
     * 更新数据并通知Adapter刷新View
     *
     * @param newsfeedItems
     */
    private void setNewsfeedItems(List<NewsfeedEvent> newsfeedItems) {

        List<NewsfeedEvent> filtedNewsFeedList = newsFeedShowFilt(newsfeedItems);

        // Nothing new: an empty list is still pushed to the adapter so stale rows vanish; a
        // non-empty list just hides the empty view.
        if (!(filtedNewsFeedList != null && filtedNewsFeedList.size() > 0)) {
            if (mNewsfeedItems.size() == 0) {
                mAdapter.setDataAndNotify(mNewsfeedItems);
                this.mListView.invalidate();
            } else {
                mEmptyErrorView.hide();
            }
            return;
        }

        mEmptyErrorView.hide();
        for (final NewsfeedEvent newsfeedEvent : filtedNewsFeedList) {
            if (newsfeedEvent != null) {
                // Checked again because ids are recorded as the loop runs: a batch with ids 5 and
                // 5, where 5 is not yet held, passes the filter twice, but only the first is
                // added.
                if (!hasContainNewsfeed(newsfeedEvent.getId())) {
                    mNewsfeedItems.add(newsfeedEvent);
                    mNewsfeedContain.add(newsfeedEvent.getId());
                }
            }
        }

        mAdapter.setDataAndNotify(mNewsfeedItems);


        // isRefresh is still set here because updateCompleteStatus, which resets it, runs after
        // this call.
        if (isRefresh && !isLoadMore) {
            returnTopNoScroll();
            Methods.stopSoundPlayer();
        }

    }

    /**
     * Looks up the id in mNewsfeedContain, a hash set, so each check is constant time.
     */
    private boolean hasContainNewsfeed(long feedId) {
        return mNewsfeedContain.contains(feedId);
    }

    /**
     * Clears the list and the id set together so they keep holding the same ids.
     */
    private void clearAllData() {
        if (mNewsfeedItems != null) {
            mNewsfeedItems.clear();
        }
        if (mNewsfeedContain != null) {
            mNewsfeedContain.clear();
        }
    }

    @Override
    public void onDestroy() {
        if (mShareBarView != null) {
            mShareBarView.unRegistReceiver();
        }

        unRegisterReceiver();

        lightweightClear();

        clear();

        super.onDestroy();

        VideoPlayerController.getInstance().stop();
    }

    /**
     * 轻量级无论如何都能快速清理完的清理方法；
     */
    private void lightweightClear() {
        if (mAdapter != null) {
            mAdapter.clear(false);
        }
        if (this.mListView != null) {
            this.mListView.setAdapter(null);
            // Only the currently attached rows are reached here; each tag is set to null.
            for (int i = 0; i < this.mListView.getChildCount(); i++) {
                this.mListView.getChildAt(i).setTag(null);
            }
            // 清空滚动监听器
            this.mListView.setOnScrollListener(null);
        }


    }

    @Override
    public void clear() {
        clearAllData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mListView.requestLayout();
        if (null != mAdapter) {
            mListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            }, 10);

            mListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            }, 100);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isForeground = true;
        ImageController.getInstance().setModeAutoChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        isForeground = false;
        ImageController.getInstance().removeModeAutoChangeListener(this);
        SettingManager.getInstance().writeLastImageMode(ImageController.getInstance().getImageMode());
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() instanceof NewDesktopActivity && !((NewDesktopActivity) getActivity()).isTabShow() && !isMiniPublisherShow()) {
            ((NewDesktopActivity) getActivity()).showTabs(true);
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        if (getMiniPublishView() != null)
            getMiniPublishView().onResume();

        // If the message view flag is set and the count is above zero, only that flag is cleared;
        // the notice flag is checked only otherwise.
        if (SettingManager.getInstance().needShowMessageView()
                && SettingManager.getInstance().getCommenNewsCount() > 0) {
            SettingManager.getInstance().setShowMessageView(false);
        } else if (SettingManager.getInstance().isNeedResumeOperationNotice()) {
            SettingManager.getInstance().setNeedResumeOperationNotice(false);
        }


    }

    @Override
    public void onAddTag(final long photoId, CommentTag... tags) {
        PhotoTagUpdater.addTag(mNewsfeedItems, photoId, tags);
        runOnUiThread(new Runnable() {
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDeleteTag(long taggerId) {
        PhotoTagUpdater.deleteTag(mNewsfeedItems, taggerId);
        runOnUiThread(new Runnable() {
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRefresh() {
        mLoadedPage = 1;
        isRefresh = true;
        loadFeedList(false);
    }

    @Override
    public void onMore() {
        isLoadMore = true;
        isRefresh = false;
        loadFeedList(false);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainContent = (FrameLayout) inflater.inflate(
                R.layout.newsfeed_without_login_fragment_root, container, false);
        mHeaderLayout = (FrameLayout) inflater.inflate(
                R.layout.newsfeed_without_login_header_layout, null);
        initShareBar(inflater, mMainContent);

        initProgressBar(mMainContent);
        if (isInitProgressBar()) {
            showProgressBar();
        }

        initData();
        initView();

        return mMainContent;
    }

    @Override
    public boolean createNew(Bundle bundle) {
        return false;
    }

    @Override
    public void onChange() {
        Log.d("rr", "newsfeedconentfragment");

        if (isForeground)
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });

    }

    @Override
    public View getMiddleView(Context context, ViewGroup container) {
        if (null == mMiddleView) {
            mMiddleView = TitleBarUtils.getTitleView(context);
            mMiddleView
                    .setText("新鲜事");
        }
        return mMiddleView;
    }

    @Override
    public View getRightView(Context context, ViewGroup container) {
        if (null == mRightView) {
            mRightView = TitleBarUtils.getRightTextView(context,
                    "登录");
            mRightView.setTextColor(Color.parseColor("#2f9bff"));
            mRightView.setTextSize(13);
            mRightView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.popFragment();
                }
            });
        }
        return mRightView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds the share bar as the last child of the root FrameLayout, full width at the top, so it
     * draws above the content inflated before it.
     */
    private void initShareBar(LayoutInflater inflater, ViewGroup container) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP;
        mShareBarView = (ShareBarView) inflater.inflate(R.layout.newsfeed_share_bar_top_view, null);
        container.addView(mShareBarView, layoutParams);
    }

    /**
     * Ends the pull-down with a network error text when offline, or as complete otherwise, ends
     * any load-more, then picks the empty view: no network, no content, or hidden when items
     * exist. A refresh that returns nothing while online completes normally and shows the
     * no-content image.
     */
    private void updateCompleteStatus() {
        if (isRefresh) {
            if (!Methods.checkNet(getActivity(), false)) {
                mListView.refreshError(getActivity().getResources().getString(
                        R.string.network_exception));
            } else {
                mListView.refreshComplete();
            }
            isRefresh = false;
        }

        if (isLoadMore) {
            mListView.notifyLoadMoreComplete();
            isLoadMore = false;
        }

        if (mNewsfeedItems.size() == 0 && !Methods.checkNet(getActivity(), false)) {
            mEmptyErrorView.show(R.drawable.common_ic_wuwangluo,
                    R.string.common_no_network);
        } else if (mNewsfeedItems.size() == 0) {
            mEmptyErrorView.show(R.drawable.common_ic_wu_content,
                    R.string.no_content);
        } else {
            mEmptyErrorView.hide();
        }
    }

    /**
     * Besides the base adapter handling, shows the pinned register bar once the header's top edge
     * on screen is above a 50 dp mark and hides it below.
     */
    private class NewsfeedWithoutLoginScrollListener extends ListViewScrollListener {

        public NewsfeedWithoutLoginScrollListener(BaseAdapter adapter) {
            super(adapter);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

            // Measured on every scroll event; index 1 of the result is the screen y of the
            // header's top edge.
            int[] headerLocation = new int[2];
            mHeaderLayout.getLocationOnScreen(headerLocation);

            Log.i("yj", "headerLocation[1]:" + headerLocation[1]);

            if (headerLocation[1] < Methods.computePixelsWithDensity(50)) {
                mRegisterGuideBarCeilingView.setVisibility(View.VISIBLE);
            } else {
                mRegisterGuideBarCeilingView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Posted to the UI thread because network replies call it; it only dismisses when the bar is
     * showing.
     */
    private void disMissProgressBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isProgressBarShow())
                    dismissProgressBar();
            }
        });
    }

    /**
     * Listens for one action; any broadcast of it pops this fragment and finishes the host
     * activity.
     */
    private void registerReceiver() {

        //注册接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meltavex.mobile.android.wxapi.SHAREUGC_LOGIN_SUCCESS_ACTION");
        loginThirdReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Ignores intents without an action.
                if(intent.getAction() == null){
                    return;
                }

                mActivity.popFragment();
                mActivity.finish();
            }
        };

        // From Android 13 the receiver is registered as not exported, so only this app's own
        // broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(loginThirdReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(loginThirdReceiver, filter);
        }
    }

    /**
     * Unregisters on the same activity that was stored in onCreate; nulling the field makes a
     * repeated call do nothing.
     */
    private void unRegisterReceiver() {
        if (loginThirdReceiver != null && mActivity != null) {
            mActivity.unregisterReceiver(loginThirdReceiver);
            loginThirdReceiver = null;
        }
    }

    /**
     * Set by registerReceiver and cleared by unRegisterReceiver.
     */
    private BroadcastReceiver loginThirdReceiver;
}
