/*
 * Fetches one user's photo feed items from the network page by page and shows them in a
 * pull-to-refresh list, where each row holds a title, a date and a grid of up to nine thumbnails.
 * The first load starts when the enter animation ends. Pull-down and load-more then call
 * getUserPhotos, whose callback parses feed_list into NewsfeedItems, replaces or extends
 * mPhotoList, and posts a copy to the adapter on the UI thread. curPage, isFirstLoad and
 * mPhotoList are shared between the callback and the UI runnables, and onDestroy sets a flag so
 * late responses are dropped. InitViews must have run before any load, since getUserPhotos uses
 * the progress dialog, the list and the empty view it creates.
 */
package com.obvadex.renren.android.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.newsfeed.NewsfeedFactory;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.photo.PhotosNew;
import com.obvadex.renren.android.photo.RenrenPhotoActivity;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.ThumbnailServiceutil;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.IconImageView;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Date;

/**
 * 个人详情页 浏览更多 相册
 */
public class ProfilePhotoFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener {

    /**
     * Captured in onCreate; used to post work to the UI thread, build the adapter and dialog, and
     * launch the photo screens.
     */
    private BaseActivity mActivity;
    private ViewGroup mRootLayout;
    private LayoutInflater mLayoutInflater;

    private ScrollOverListView mListView;
    private ProfileNewVersionPhotoAdapter mAdapter;
    private EmptyErrorView mEmptyViewUtil;
    private ProgressDialog mProgressBar;
    /**
     * Holds every page loaded so far. A first-page response empties it before adding, while later
     * pages append. onDestroy sets it to null.
     */
    private ArrayList<NewsfeedItem> mPhotoList = new ArrayList<NewsfeedItem>();

    //请求的用户UID，默认是自己
    private long mUid = Variables.user_id;
    /**
     * The only constructor assigns both fields after these initializers run, so the values passed
     * to it always replace these defaults.
     */
    private String mUserName = Variables.user_name;

    /**
     * Set in onDestroy and read first in the network callback, so any response that arrives after
     * teardown is dropped before it touches the nulled list or the views.
     */
    private boolean isFragmentDestroyed = false;

    /**
     * Counts the pages loaded successfully. A request asks for curPage + 1. A refresh resets it to
     * 0 before sending, and it is incremented only after a successful response with a non-null
     * feed_list.
     */
    private int curPage = 0;

    private boolean isRefresh = false;

    /**
     * While true, a refresh shows the progress dialog and the error path skips the
     * network-exception message. Both response branches set it to false.
     */
    private boolean isFirstLoad = true;

    public ProfilePhotoFragment(long uid, String userName) {
        mUid = uid;
        mUserName = userName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView and onViewCreated, so mActivity is already set when
        // InitViews builds the adapter, empty view and dialog from it.
        mActivity = getActivity();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mLayoutInflater = inflater;
        titleBarEnable = false;
        // Inflated without a parent and kept in mRootLayout so InitViews can look up the list and
        // the empty view can wrap it.
        mRootLayout = (ViewGroup) mLayoutInflater.inflate(R.layout.profile_album_fragment_layout, null);
        return mRootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // InitViews runs here because it looks up children of mRootLayout, which exists only after
        // onCreateView has returned.
        InitViews();
    }

    /**
     * Sets up the list without dividers, fading edges or a visible selector, and registers this
     * fragment for pull-down and load-more callbacks. Builds the empty/error view around the list
     * and a cancelable, indeterminate progress dialog that getUserPhotos shows on the first load.
     */
    private void InitViews() {
        mListView = (ScrollOverListView) mRootLayout.findViewById(R.id.profile_album_list_view);
        mListView.setOnPullDownListener(this);
        mListView.setItemsCanFocus(true);
        mListView.setFadingEdgeLength(0);
        mListView.setDividerHeight(0);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setSelector(R.color.transparent);

        mAdapter = new ProfileNewVersionPhotoAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        // The adapter is also the scroll listener. That lets it pause image downloads while the
        // list moves and report when the bottom is reached so the list can start a load-more.
        mListView.setOnScrollListener(mAdapter);

        mEmptyViewUtil = new EmptyErrorView(mActivity, mRootLayout, mListView);

        mProgressBar = new ProgressDialog(mActivity);
        mProgressBar.setMessage(getResources().getString(R.string.lbsgroup_sys_msg_loading));
        mProgressBar.setCancelable(true);
        mProgressBar.setIndeterminate(true);
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        mListView.update2RefreshStatus();
        getUserPhotos(true);
    }

    @Override
    public void onMore() {
        isRefresh = false;
        getUserPhotos(false);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListView.setShowFooter();
            }
        });
    }

    /**
     * The flag picks the page. true resets curPage to 0 and requests page 1, while false requests
     * curPage + 1. For example, after two successful loads curPage is 2, so a load-more requests
     * page 3. The callback is built first and the request is sent last, and the result arrives
     * later through that callback.
     */
    private void getUserPhotos(final boolean isRefresh) {
        // Clears any empty or error view left by an earlier load before new data arrives.
        hideErrorBackgroundView();
        // The dialog appears only for a refresh during the first load and only if it is not
        // already showing. Later refreshes rely on the list's own pull-down indicator.
        if (isRefresh && !mProgressBar.isShowing()) {
            if (isFirstLoad)
                mProgressBar.show();
        }
        INetResponse response = new INetResponse() {
            //是否为网络错误
            boolean networkError = false;

            @Override
            public void response(INetRequest req, JsonValue value) {
                // Without this check, a response arriving after onDestroy would call addAll on the
                // null mPhotoList and update views that are gone.
                if (isFragmentDestroyed) {
                    Log.i("changxin", "handle response of getParticipantsFromNetwork ------- return directly");
                    return;
                }

                // Any value that is not a JsonObject, and any call with a null request, is ignored
                // with no change to the list, dialog or page count.
                if (value instanceof JsonObject && req != null) {
                    // The page is read back from the request's extra Bundle under the key
                    // requst_page, not from curPage. A missing Bundle or page 1 gives refresh
                    // true, and page 2 or higher gives false, so each response is judged by the
                    // page it asked for.
                    Bundle extraData = (Bundle) req.getExtraData();
                    // 请求第一页视为刷新
                    final boolean refresh = !(extraData != null && extraData.getInt("requst_page") > 1);
                    JsonObject json = (JsonObject) value;
                    final JsonObject jo = json;
                    // Success parses the feed. Any other outcome takes the error branch below,
                    // which reads error_code from the same object.
                    if (Methods.noError(req, jo, false)) {
                        Log.i("changxin", "正常处理");
                        networkError = false;
                        final JsonArray jsonArray = jo.getJsonArray("feed_list");
                        // A success response without feed_list returns before curPage++, before
                        // isFirstLoad is cleared and before any UI update.
                        if (jsonArray == null) {
                            return;
                        }
                        // Only a has_more value of exactly 1 counts as more pages being available.
                        final int hasMore = (int) jo.getNum("has_more");

                        curPage++;
                        ArrayList<NewsfeedItem> photoList = new ArrayList<NewsfeedItem>();
                        int len = jsonArray.size();

                        // Each element is copied into a typed array and parsed in order, so list
                        // order follows server order.
                        JsonObject[] objects = new JsonObject[len];
                        jsonArray.copyInto(objects);

                        for (JsonObject jsonObject : objects) {
                            photoList.add(NewsfeedFactory.parseNewsfeed(jsonObject));
                        }

                        // A first-page response replaces the list, while later pages append. For
                        // example, with 30 items shown, a refresh that returns 10 leaves 10.
                        if (refresh) {
                            mPhotoList.clear();
                        }
                        mPhotoList.addAll(photoList);

                        // Both conditions are required. has_more = 1 with an empty page still
                        // hides the footer, so an empty page cannot cause endless load-more calls.
                        final boolean isShownMore = (hasMore == 1 && jsonArray.size() > 0);
                        // All view work is posted to the main thread. setDataAndNotify copies
                        // mPhotoList, so the adapter keeps its own list.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.setDataAndNotify(mPhotoList);
                                if (mProgressBar.isShowing()) {
                                    mProgressBar.dismiss();
                                    Log.i("changxin", "dismissProgressBar");
                                }
                                // More pages exist: the footer stays available for automatic
                                // load-more, and the fetching flag is reset so the next scroll to
                                // the bottom can call onMore again.
                                if (isShownMore) {
                                    mListView.setFooterViewBackground(0);
                                    mListView.enableAutoFetchMore(true, 1);
                                    mListView.resetIsFetchMoreing();
                                    Log.i("changxin", "setShowFooter");
                                } else {
                                    mListView.setHideFooter();
                                    // The no-more toast appears only when a load-more page runs
                                    // out, never after a first-page refresh.
                                    if (!refresh) {
                                        Methods.showToast("没有更多啦", false);
                                    }
                                    Log.i("changxin", "setHideFooter");
                                }
                                // Ends whichever list state this page started: the pull-down
                                // refresh for page 1, the load-more for later pages.
                                if (refresh) {
                                    mListView.refreshComplete();
                                    Log.i("changxin", "refreshComplete");
                                } else {
                                    mListView.notifyLoadMoreComplete();
                                    Log.i("changxin", "notifyLoadMoreComplete");
                                }
                                // A successful but empty result hides the footer and shows the
                                // empty view with the no-photos image and text.
                                if (mPhotoList == null || mPhotoList.size() == 0) {
                                    //隐藏listview footview
                                    mListView.setHideFooter();
                                    mEmptyViewUtil.show(R.drawable.common_ic_wuzhaopian, R.string.common_no_pics);
                                    Log.i("changxin", "setHideFooter");
                                }
                            }
                        });
                        // Cleared after the first successful page, so later refreshes no longer
                        // show the progress dialog.
                        isFirstLoad = false;
                    } else {
                        Log.i("changxin", "出错处理");
                        final int restErrorCode = (int) jo.getNum("error_code");
                        // Always true here, and each request gets a new callback object, so inside
                        // the runnable below the network-exception check depends only on
                        // isFirstLoad.
                        networkError = true;
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgressBar.isShowing()) {
                                    mProgressBar.dismiss();
                                    Log.i("changxin", "dismissProgressBar");
                                }
                                // Re-sends the list already loaded, so earlier pages stay on
                                // screen after a failed request.
                                mAdapter.setDataAndNotify(mPhotoList);
                                // Error codes 200 and 20006 end the refresh with an empty message.
                                // Any other code shows the network-exception text, but only after
                                // the first load.
                                if (restErrorCode == 200 || restErrorCode == 20006) {
                                    mListView.refreshError("");
                                } else if (networkError && !isFirstLoad) {
                                    //网络异常
                                    mListView.refreshError(getActivity().getResources()
                                            .getString(R.string.network_exception));
                                    Log.i("changxin", "refreshError");
                                }

                                // Called for every error, whether the failed request was a refresh
                                // or a load-more, so the list leaves its loading state.
                                mListView.notifyLoadMoreComplete();
                                // With nothing loaded, codes 200 and 20006 get their own empty
                                // image and text, and other codes get the network-error
                                // background. With items already loaded, the footer stays and the
                                // fetching flag is reset so scrolling can retry.
                                if (mPhotoList != null && mPhotoList.size() == 0) {
                                    if (restErrorCode == 200 || restErrorCode == 20006) {
                                        mEmptyViewUtil.show(R.drawable.common_ic_wuquanxian, R.string.NewsfeedAdapter_java_4);
                                    } else {
                                        showNetErrorBackground();
                                    }
                                    //隐藏空页listview footview
                                    mListView.setHideFooter();

                                    Log.i("changxin", "setHideFooter");
                                } else {
                                    hideErrorBackgroundView();
                                    mListView.setShowFooter();
                                    mListView.resetIsFetchMoreing();
                                    Log.i("changxin", "setShowFooter");
                                }

                                // Runs on the main thread inside the error runnable, after the
                                // isFirstLoad check above has used the old value.
                                isFirstLoad = false;
                            }
                        });
                    }
                }
            }
        };
        // Reset happens just before the page is computed, so a refresh always requests page 1 even
        // if earlier pages were loaded.
        if (isRefresh) {
            curPage = 0;
        }
        int page = curPage + 1;
        ServiceProvider.getFeedPhotos(mUid, page, response, 10);
    }

    /**
     * Both helpers post through runOnUiThread so the network callback can call them from any
     * thread.
     */
    private void hideErrorBackgroundView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEmptyViewUtil.hide();
            }
        });
    }

    private void showNetErrorBackground() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEmptyViewUtil.showNetError();
            }
        });
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        Log.i("changxin", "ProfileAlbumFragmentV2::onEnterAnimationEnd()");
        // The initial load waits for the enter animation to finish, so the first progress dialog
        // and request start only then.
        getUserPhotos(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before the list and adapter are cleared, so a response that comes in afterwards
        // returns at the flag check instead of using the nulled list.
        isFragmentDestroyed = true;

        if (mProgressBar != null) {
            mProgressBar.dismiss();
        }
        if (mAdapter != null) {
            mAdapter.clear();
        }
        if (mPhotoList != null) {
            mPhotoList.clear();
            mPhotoList = null;
        }
    }

    /**
     * Binds NewsfeedItems to rows. Each row shows a rich-text title, a day plus year/month label,
     * and either one full-width photo or a grid of two-column and full-width tiles sized from the
     * URL count. It also acts as the list's scroll listener, pausing image downloads during
     * scrolling and telling the list when its bottom is reached.
     */
    private class ProfileNewVersionPhotoAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

        private Context mContext = null;
        private LayoutInflater mLayoutInflater = null;
        Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Visible end index and item count from the previous onScroll call. Comparing against them
         * keeps the bottom callback from firing again at the same position.
         */
        int mLastVisibleIndex = -1;
        int mLastItemCount = -1;
        /**
         * How many items before the end the bottom callback may fire. At 0 it fires only when the
         * last item is visible.
         */
        protected int mAheadPullUpCount = 0;

        private ArrayList<NewsfeedItem> mDataList = new ArrayList<NewsfeedItem>();

        /**
         * Tile sizes in pixels: full-width tiles are singlePhotoHeight tall, half-width tiles are
         * doublePhotoHeight tall, and sepratorWidth is the gap between rows and columns.
         */
        private int singlePhotoHeight = DisplayUtil.dip2px(192);
        private int doublePhotoHeight = DisplayUtil.dip2px(159);
        private int sepratorWidth = DisplayUtil.dip2px(2);
        private int screenWidth;
        /**
         * Width of one half-width tile: half of the screen width minus one gap. For example, a
         * screen 1080 px wide with a gap of 6 px gives (1080 - 6) / 2 = 537.
         */
        int viewWidthInTwo;

        /**
         * Computed once in the constructor. Date.getYear returns the year minus 1900, so 1900 is
         * added back.
         */
        private int currentYear;

        public ProfileNewVersionPhotoAdapter(Context context) {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(mContext);
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            viewWidthInTwo = (screenWidth - sepratorWidth) / 2;
            long currentTime = System.currentTimeMillis();
            currentYear = new Date(currentTime).getYear() + 1900;
        }

        /**
         * Copies the given list into the adapter's own list and refreshes. A null argument leaves
         * the adapter empty, and a list nulled by clear() is recreated first.
         */
        public void setDataAndNotify(ArrayList<NewsfeedItem> dataList) {
            if (mDataList == null) {
                mDataList = new ArrayList<NewsfeedItem>();
            }
            mDataList.clear();
            if (dataList != null) {
                mDataList.addAll(dataList);
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (mDataList == null) {
                return 0;
            }
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            if (mDataList != null && position >= 0 && position < mDataList.size()) {
                return mDataList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A position outside the data returns null instead of a row.
            if (position < 0 || position >= mDataList.size()) {
                return null;
            }

            NewsfeedItem item = mDataList.get(position);
            ViewHolder holder;
            View view = convertView;
            // Rows are recycled: the holder is created only for a newly inflated view and is read
            // back from the tag afterwards.
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.profile_new_album_photo_adapter_layout, null);
                holder = new ViewHolder();
                holder.txtTitle = (TextView) view.findViewById(R.id.profile_new_photo_title);
                holder.txtTimeDay = (TextView) view.findViewById(R.id.profile_new_photo_time_day);
                holder.txtTimeYearMonth = (TextView) view.findViewById(R.id.profile_new_photo_time_year_month);
                holder.photoLayout = (FrameLayout) view.findViewById(R.id.profile_photo_layout);
                holder.singlePhotoLayout = (FrameLayout) view.findViewById(R.id.profile_album_photo_adapter_one_photo_layout);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            String strTitle = "";
            String[] digestStr = item.getDigestOfAttachement();
            if (digestStr != null && digestStr.length > 0) {
                strTitle = digestStr[0];
            }
            // Title fallback order: the first attachment digest, then the item title, then a fixed
            // label chosen by type. A literal "&nbsp" counts as empty at each step.
            if (TextUtils.isEmpty(strTitle) || "&nbsp".equals(strTitle)) {
                strTitle = item.getTitle();
            }
            if (TextUtils.isEmpty(strTitle) || "&nbsp".equals(strTitle)) {
                // Only types 501 and 2015 get the first fixed label. Every other type gets the
                // second.
                if (item.getType() == 501
                        || item.getType() == 2015) {
                    strTitle = "更新头像";
                }
                else {
                    strTitle = "手机相册";
                }
            }
            // The title is parsed as rich text, and LinkMovementMethod makes its link spans
            // respond to taps.
            SpannableStringBuilder content = RichTextParser.getInstance().parse(
                    getActivity(), strTitle);
            holder.txtTitle.setText(content, TextView.BufferType.SPANNABLE);
            holder.txtTitle.setMovementMethod(LinkMovementMethod.getInstance());

            Date itemDate = new Date(item.getTime());
            int day = itemDate.getDate();
            int month = itemDate.getMonth() + 1;
            int year = itemDate.getYear() + 1900;
            holder.txtTimeDay.setText(String.valueOf(day));
            // The year appears only when it differs from the year at adapter creation. Otherwise
            // only the month follows the slash.
            if (currentYear != year) {
                holder.txtTimeYearMonth.setText(year + "/" + month);
            } else {
                holder.txtTimeYearMonth.setText("/" + month);
            }

            // Every image in the row uses the same options: one placeholder for loading and
            // failure, and a square decode size of singlePhotoHeight.
            LoadOptions loadOptions = new LoadOptions();
            loadOptions.stubImage = R.drawable.group_bg_album_image;
            loadOptions.imageOnFail = R.drawable.group_bg_album_image;
            loadOptions.setSize(singlePhotoHeight, singlePhotoHeight);

            // URL fallback: large, then main, then plain attachment URLs. A list counts as usable
            // if any entry is non-empty. The last fallback is not checked, so a null result leaves
            // the photo area unchanged.
            String[] urls = item.getLargeUrlOfAttachement();
            if (!isUrlValid(urls)) {
                urls = item.getMainUrlOfAttachement();
                if (!isUrlValid(urls)) {
                    urls = item.getUrlOfAttachement();
                }
            }

            // The item's photo count, not the URL count, controls the mask text on FrameLayout
            // children: exactly 9 hides it and more than 9 shows it.
            long masSize = item.getPhotoCount();
            if (urls != null) {
                // One URL uses the separate single-photo layout. Two or more use the grid, whose
                // children are shown, sized and placed by adjustLayoutParams.
                if (urls.length == 1) {
                    holder.photoLayout.setVisibility(View.GONE);
                    holder.singlePhotoLayout.setVisibility(View.VISIBLE);

                    IconImageView iconImg = (IconImageView) holder.singlePhotoLayout
                            .findViewById(R.id.profile_single_photo_img);
                    // The GIF icon appears if the first gif flag is 1 or the URL ends in .gif,
                    // ignoring case.
                    if ((item.getGif() != null && item.getGif().length > 0 && item.getGif()[0] == 1)
                            || (urls[0] != null && urls[0].toLowerCase().endsWith(".gif"))) {
                        iconImg.setIconType(IconImageView.IconType.GIF_ICON);
                        iconImg.setVisibility(View.VISIBLE);
                    }
                    else {
                        iconImg.setIconType(IconImageView.IconType.NO_ICON);
                    }
                } else {
                    holder.photoLayout.setVisibility(View.VISIBLE);
                    holder.singlePhotoLayout.setVisibility(View.GONE);
                    adjustLayoutParams(holder.photoLayout, urls);
                }

                int imgCount = holder.photoLayout.getChildCount();
                // Bounded by the URL count and by the number of grid children. With one URL only
                // index 0 runs, and it loads into the single-photo image instead of the grid.
                for (int i = 0; i < urls.length && i < imgCount; ++i) {
                    View imgView = holder.photoLayout.getChildAt(i);
                    if (masSize >= 9 && imgView instanceof FrameLayout) {
                        TextView textMask = (TextView) imgView.findViewById(R.id.profile_photo_img_mask_tv);
                        if (masSize == 9) {
                            textMask.setVisibility(View.GONE);
                        } else {
                            textMask.setVisibility(View.VISIBLE);
                        }
                    }

                    AutoAttachRecyclingImageView imgImg = null;
                    View.OnClickListener itemClick = null;
                    // Three cases get a plain image target and the listener below: a single photo,
                    // a grid child that is itself an image, and a FrameLayout child when the photo
                    // count is exactly 9. FrameLayout children with any other count use the inner
                    // image and the album listener in the else branch.
                    if (urls.length == 1 || imgView instanceof AutoAttachRecyclingImageView || (masSize == 9 && imgView instanceof FrameLayout)) {
                        if (urls.length == 1) {
                            imgImg = (AutoAttachRecyclingImageView) holder.singlePhotoLayout
                                    .findViewById(R.id.profile_single_photo_img);
                        } else if (masSize == 9 && imgView instanceof FrameLayout) {
                            imgImg = (AutoAttachRecyclingImageView) imgView.findViewById(R.id.profile_photo_img_8);
                        } else {
                            imgImg = (AutoAttachRecyclingImageView) imgView;
                        }
                        // Captured so the tap opens the media id at this tile's position. Only the
                        // first media id is checked for non-zero before any of them is used.
                        final int index = i;
                        itemClick = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (item.getMediaIdOfAttachement() != null
                                        && item.getMediaIdOfAttachement().length > 0
                                        && item.getMediaIdOfAttachement()[0] != 0) {
                                    Log.i("changxin", "show photo content");
                                    if (v instanceof AutoAttachRecyclingImageView) {
                                        // The tapped image's bitmap is stored on the application
                                        // object before the photo screen opens.
                                        RenrenApplication renrenApplication = (RenrenApplication) VarComponent
                                                .getRootActivity().getApplication();
                                        renrenApplication.setBitmap(Methods.getBitmap(v));
                                    }
                                    // The from-user id and name are used when present. Otherwise
                                    // the actor id and name are passed.
                                    RenrenPhotoActivity.show(mActivity,
                                            item.getFromId() != 0 ? item.getFromId() : item.getActorId(),
                                            TextUtils.isEmpty(item.getFromName()) ? item.getActorName() : item
                                                    .getFromName(), item.getSourceId(), item.getTitle(),
                                            item.getMediaIdOfAttachement()[index], 0, v);
                                } else {
                                    Log.i("changxin", "there are no attachment");
                                    PhotosNew.show(mActivity,
                                            item.getFromId(),
                                            item.getFromName(),
                                            item.getSourceIdByShare(), 0, item.getTitle(),
                                            null,
                                            null,
                                            null,
                                            null,
                                            null,
                                            null,
                                            null, 0,
                                            null, 0,
                                            0, -100,
                                            item.getPrivacyLevel());
                                }
                            }
                        };
                    } else {
                        imgImg = (AutoAttachRecyclingImageView) imgView.findViewById(R.id.profile_photo_img_8);
                        itemClick = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A grid FrameLayout carries this listener, so the bitmap is taken
                                // from its inner image view.
                                if (v instanceof FrameLayout) {
                                    AutoAttachRecyclingImageView clickedImg = (AutoAttachRecyclingImageView) v
                                            .findViewById(R.id.profile_photo_img_8);
                                    RenrenApplication renrenApplication = (RenrenApplication) VarComponent
                                            .getRootActivity().getApplication();
                                    renrenApplication.setBitmap(Methods.getBitmap(clickedImg));
                                }
                                PhotosNew.show(mActivity,
                                        item.getFromId() != 0 ? item.getFromId() : item.getActorId(),
                                        TextUtils.isEmpty(item.getFromName()) ? item.getActorName() : item
                                                .getFromName(),
                                        item.getSourceId(), 0, item.getTitle(),
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null, 1,
                                        null, 0,
                                        0, -100,
                                        item.getPrivacyLevel());
                            }
                        };
                    }
                    if (imgImg != null) {
                        // A single photo gets the listener on its image. A grid tile gets it on
                        // the child view, which for FrameLayout tiles is the wrapper the listener
                        // above expects.
                        if (urls.length == 1) {
                            imgImg.setOnClickListener(itemClick);
                        }
                        else {
                            imgView.setOnClickListener(itemClick);
                        }

                        // Load the images.
                        imgImg.loadImage(ThumbnailServiceutil.appendurl(urls[i]),
                                loadOptions, null);
                    } else {
                        Log.i("changxin", "photo " + i + " is null");
                    }
                }
            }
            return view;
        }

        private class ViewHolder {
            public TextView txtTitle;
            public TextView txtTimeDay;
            public TextView txtTimeYearMonth;
            public FrameLayout photoLayout;
            public FrameLayout singlePhotoLayout;
        }

        /**
         * Returns true at the first non-empty entry. For example, {"", "a"} gives true, while
         * null, an empty array or all-empty entries give false.
         */
        private boolean isUrlValid(String[] urlArr) {
            if (urlArr == null || urlArr.length == 0) {
                return false;
            }
            boolean isValid = false;
            for (int i = 0; i < urlArr.length; i++) {
                if (!TextUtils.isEmpty(urlArr[i])) {
                    isValid = true;
                    return isValid;
                }
            }
            return isValid;
        }

        /**
         * Shows the first matchCount children, hides the rest, then sets the container height and
         * places each child by topMargin. Rows are pairs of half-width tiles at doublePhotoHeight,
         * and a three-group is one full-width tile at singlePhotoHeight with a pair under it. For
         * example, with 5 URLs: a pair at 0, a full-width tile at d+s, a pair at d+S+2s, height
         * S+2d+2s, where d, S and s are the double height, single height and gap.
         */
        private void adjustLayoutParams(FrameLayout layout, String[] urlArr) {
            if (layout == null || urlArr == null || urlArr.length == 0) {
                return;
            }
            int maxCount = layout.getChildCount();
            // Capped by the number of children. A count above 9 matches no branch, so the height
            // and positions are left unchanged.
            int matchCount = Math.min(urlArr.length, maxCount);
            for (int i = 0; i < matchCount; ++i) {
                layout.getChildAt(i).setVisibility(View.VISIBLE);
            }
            for (int i = matchCount; i < maxCount; ++i) {
                layout.getChildAt(i).setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout
                    .getLayoutParams();
            if (matchCount == 1) {
                layoutParams.height = singlePhotoHeight;
                layout.setLayoutParams(layoutParams);
                adjustOnePhotoLayout(layout, 0, 0);
            } else if (matchCount == 2) {
                layoutParams.height = doublePhotoHeight;
                layout.setLayoutParams(layoutParams);
                adjustTwoPhotoLayout(layout, 0, 0);
            } else if (matchCount == 3) {
                // Three photos: one full-width tile on top with a pair under it, so the height is
                // one of each plus one gap.
                layoutParams.height = singlePhotoHeight + doublePhotoHeight + sepratorWidth;
                layout.setLayoutParams(layoutParams);
                adjustThreePhotoLayout(layout, 0, 0);
            } else if (matchCount == 4) {
                // Four photos: two rows of pairs, the second starting one pair height plus one gap
                // down.
                layoutParams.height = doublePhotoHeight * 2 + sepratorWidth;
                layout.setLayoutParams(layoutParams);
                adjustTwoPhotoLayout(layout, 0, 0);
                adjustTwoPhotoLayout(layout, 2, doublePhotoHeight + sepratorWidth);
            } else if (matchCount == 5) {
                layoutParams.height = singlePhotoHeight + doublePhotoHeight * 2 + sepratorWidth * 2;
                layout.setLayoutParams(layoutParams);
                adjustTwoPhotoLayout(layout, 0, 0);
                adjustThreePhotoLayout(layout, 2, doublePhotoHeight + sepratorWidth);
            } else if (matchCount == 6) {
                layoutParams.height = doublePhotoHeight * 3 + sepratorWidth * 2;
                layout.setLayoutParams(layoutParams);
                adjustTwoPhotoLayout(layout, 0, 0);
                adjustTwoPhotoLayout(layout, 2, doublePhotoHeight + sepratorWidth);
                adjustTwoPhotoLayout(layout, 4, (doublePhotoHeight + sepratorWidth) * 2);
            } else if (matchCount == 7) {
                //for count is 7 , num 0, 1 is at the top;num 2, 3, 4 is at the middle; num 5, 6 is at the bottom
                layoutParams.height = singlePhotoHeight + doublePhotoHeight * 3 + sepratorWidth * 3;
                layout.setLayoutParams(layoutParams);
                adjustTwoPhotoLayout(layout, 0, 0);
                adjustThreePhotoLayout(layout, 2, doublePhotoHeight + sepratorWidth);
                adjustTwoPhotoLayout(layout, 5, doublePhotoHeight * 2 + singlePhotoHeight + sepratorWidth * 3);
            } else if (matchCount == 8) {
                layoutParams.height = doublePhotoHeight * 4 + sepratorWidth * 3;
                layout.setLayoutParams(layoutParams);
                adjustTwoPhotoLayout(layout, 0, 0);
                adjustTwoPhotoLayout(layout, 2, doublePhotoHeight + sepratorWidth);
                adjustTwoPhotoLayout(layout, 4, (doublePhotoHeight + sepratorWidth) * 2);
                adjustTwoPhotoLayout(layout, 6, (doublePhotoHeight + sepratorWidth) * 3);
            } else if (matchCount == 9) {
                layoutParams.height = singlePhotoHeight + doublePhotoHeight * 4 + sepratorWidth * 4;
                layout.setLayoutParams(layoutParams);
                adjustTwoPhotoLayout(layout, 0, 0);
                adjustTwoPhotoLayout(layout, 2, doublePhotoHeight + sepratorWidth);
                adjustThreePhotoLayout(layout, 4, (doublePhotoHeight + sepratorWidth) * 2);
                adjustTwoPhotoLayout(layout, 7, doublePhotoHeight * 3 + sepratorWidth * 4 + singlePhotoHeight);
            }
            // Asks for a new layout pass so the changed parameters of the container and its
            // children take effect.
            layout.requestLayout();
        }

        /**
         * Places a full-width tile at yPos and the pair under it at yPos plus one full-width
         * height and one gap. This uses three children starting at startIndex.
         */
        private void adjustThreePhotoLayout(FrameLayout layout, int startIndex, int yPos) {
            adjustOnePhotoLayout(layout, startIndex + 0, yPos);
            adjustTwoPhotoLayout(layout, startIndex + 1, singlePhotoHeight + sepratorWidth + yPos);
        }

        /**
         * Puts two half-width tiles at yPos, one pinned left and one right. The space left between
         * them, screenWidth minus twice viewWidthInTwo, forms the column gap. This needs a child
         * at startIndex + 1.
         */
        private void adjustTwoPhotoLayout(FrameLayout layout, int startIndex, int yPos) {
            FrameLayout.LayoutParams imgLayoutParams = new FrameLayout.LayoutParams(viewWidthInTwo, doublePhotoHeight);
            imgLayoutParams.topMargin = yPos;
            imgLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            View imgView = layout.getChildAt(startIndex);
            imgView.setLayoutParams(imgLayoutParams);

            imgLayoutParams = new FrameLayout.LayoutParams(viewWidthInTwo, doublePhotoHeight);
            imgLayoutParams.topMargin = yPos;
            imgLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            imgView = layout.getChildAt(startIndex + 1);
            imgView.setLayoutParams(imgLayoutParams);
        }

        /**
         * Full-width tile, centered horizontally, at yPos.
         */
        private void adjustOnePhotoLayout(FrameLayout layout, int startIndex, int yPos) {
            FrameLayout.LayoutParams imgLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    singlePhotoHeight);
            imgLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            imgLayoutParams.topMargin = yPos;
            View imgView = layout.getChildAt(startIndex);
            imgView.setLayoutParams(imgLayoutParams);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Image downloads are allowed only while the list is idle. Touch scrolling and
            // flinging set the static ImageLoader flag to false.
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    ImageLoader.mIsDownLoad = true;
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    ImageLoader.mIsDownLoad = false;
                    break;
                case SCROLL_STATE_FLING:
                    ImageLoader.mIsDownLoad = false;
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (view instanceof ScrollOverListView) {
                ScrollOverListView lv = (ScrollOverListView) view;
                lv.setFirstItemIndex(firstVisibleItem);
                int currentVisibleCount = firstVisibleItem + visibleItemCount;

                // Fires when the last item becomes visible at a new end index, or when the end
                // comes within mAheadPullUpCount items after being further away. For example, with
                // 20 items and rows 14 to 19 visible, first plus visible is 20 and the last value
                // was 19, so it fires. The next event at the same position does not fire again.
                if ((firstVisibleItem + visibleItemCount == totalItemCount
                        && currentVisibleCount != mLastVisibleIndex)
                        || ((currentVisibleCount + mAheadPullUpCount >= totalItemCount)
                        && (mLastVisibleIndex + mAheadPullUpCount < mLastItemCount))) {
                    lv.onListViewBottomAndPullUp(0);
                }
                // Saved after the check so the next call compares against this position and count.
                mLastVisibleIndex = currentVisibleCount;
                mLastItemCount = totalItemCount;
            }

        }

        /**
         * Drops the data and context. getCount then returns 0, and a later setDataAndNotify
         * creates a new list.
         */
        public void clear() {
            if (mDataList != null) {
                mDataList.clear();
                mDataList = null;
            }
            mContext = null;
        }

    }

}
