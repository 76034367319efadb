/*
 * Shows a paged list of hot topics fetched with ServiceProvider.getDiscoverHotList, and opens a
 * topic collection when a row is tapped. The first load starts when the enter animation ends.
 * Pull-down refresh and load-more go through the same loadHotListDate, whose flags decide how
 * results merge and how errors are shown. Each response is parsed in the callback, and the UI work
 * is then posted with runOnUiThread and skipped if the activity is gone. mCurrentPage and hasMore
 * carry over between requests; mListViewData is filled and read by the inner adapter and read by
 * showErrorView.
 */
package com.obvadex.renren.android.discover;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.topic.TopicCollectionFragment;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class HotListFragment extends BaseFragment
        implements ScrollOverListView.OnPullDownListener,
        AdapterView.OnItemClickListener {


    private static final String TAG = "HotListFragment";
    /**
     * Page size to request; a reply with fewer items than this is taken as the last page.
     */
    private static final int PAGE_COUNT = 9;

    private View mRootView;
    private BaseActivity mActivity;
    private FrameLayout mContainerLayout;
    private HotListViewAdapter mHotListViewAdapter;
    private ScrollOverListView mListView;
    private List<HotModel> mListViewData;
    /**
     * Next page to request, starting at 1; it is post-incremented each time a request is sent.
     */
    private int mCurrentPage = 1;
    private boolean hasMore = false;
    // 错误信息提示工具
    private EmptyErrorView mEmptyViewUtil;

    /**
     * Assumes the activity is a BaseActivity, since the cast throws otherwise; the fragment is
     * pushed with no arguments.
     */
    public static void show(final Activity activity) {
        ((BaseActivity) activity).pushFragment(HotListFragment.class, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseActivity) this.getActivity();
        mListViewData = new ArrayList<HotModel>();
        this.setFragmentFlipPage(true);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's parent-dependent parameters are not
        // applied here.
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.discover_hot_list_layout, null);
        mContainerLayout = (FrameLayout) mRootView.findViewById(R.id.discover_hot_container);
        mListView = (ScrollOverListView) mRootView.findViewById(R.id.discover_hot_list_view);
        mListView.setDividerHeight(0);
        mListView.setHeaderDividersEnabled(false);
        mListView.setOnPullDownListener(this);
        mListView.setOnItemClickListener(this);
        mHotListViewAdapter = new HotListViewAdapter();
        mListView.setAdapter(mHotListViewAdapter);
        mListView.setOnScrollListener(
                new ListViewScrollListener(mHotListViewAdapter));
        this.initProgressBar(mContainerLayout); // init ProgressBar.
        // The empty-view helper gets the same container as the progress bar, along with the list
        // view.
        mEmptyViewUtil = new EmptyErrorView(this.getActivity(),
                mContainerLayout, mListView);
        return mRootView;
    }

    @Override
    public void onRefresh() {
        // Refresh: the page resets to 1 and the results replace the list.
        loadHotListDate(true, false);
    }

    @Override
    public void onMore() {
        // Load-more: continues from mCurrentPage and appends the results.
        loadHotListDate(false, true);
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // The first load waits for the enter animation to finish and shows the progress bar
        // meanwhile; with both flags false, a failure shows the full-page error view.
        showProgressBar(); // show ProgressBar.
        loadHotListDate(false, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's title is wrapped in # marks and passed along with its suffix and a source
        // value of topiclst.
        HotModel hotModel = (HotModel) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putString("source", "topiclst");
        TopicCollectionFragment.show(mActivity, "#" + hotModel.hotTitle +  "#", hotModel.hotSuffix, bundle);
    }

    /**
     * The page is read and advanced in the same call argument. After a refresh, the request asks
     * for page 1 and mCurrentPage becomes 2; each later load-more asks for 2, 3 and so on.
     */
    private void loadHotListDate(final boolean isRefresh, final boolean isLoadMore) {
        if (isRefresh) {
            mCurrentPage = 1;
        }
        ServiceProvider.getDiscoverHotList(new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, final JsonValue jsonValue) {
                Log.d(TAG, "loadHotListDate response = " + jsonValue.toJsonString());
                JsonObject jo = (JsonObject)jsonValue;
                if (Methods.noError(iNetRequest, jo)) {
                    JsonArray jsonArray = jo.getJsonArray("topic_list");
                    // hasMore is true only for a full page, e.g. 9 topics; 5 topics, none, or a
                    // missing topic_list marks the end.
                    if (jsonArray == null || jsonArray.size() < PAGE_COUNT) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    // Parsing happens here, before the UI post.
                    final List<HotModel> modelData = parseHotsJsonArray(jsonArray);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The UI work is dropped when the fragment is detached or its activity
                            // is finishing.
                            if(getActivity() == null || getActivity().isFinishing()){
                                return;
                            }
                            // 去掉ProgressBar
                            if (isInitProgressBar() && isProgressBarShow()) {
                                dismissProgressBar();
                            }
                            // A full page shows the footer and resets the list's fetching state,
                            // so the next scroll can request more; otherwise the footer is hidden.
                            if (hasMore) {
                                mListView.setShowFooter();
                                mListView.resetIsFetchMoreing();
                            } else {
                                mListView.setHideFooter();
                            }
                            // Refresh replaces mListViewData and ends the pull-down indicator; the
                            // first load and load-more append instead.
                            if (isRefresh) {
                                mHotListViewAdapter.setDataAndNotify(modelData);
                                mListView.refreshComplete();
                            } else {
                                mHotListViewAdapter.addDataAndNotify(modelData);
                            }
                            // 显示空失败页面
                            showErrorView(false);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(getActivity() == null || getActivity().isFinishing()){
                                return;
                            }
                            if (isInitProgressBar() &&
                                    isProgressBarShow()) {
                                dismissProgressBar();
                            }
                            mListView.setHideFooter();
                            // Failure feedback depends on the flags: the first load shows the
                            // network-error page, a refresh shows the error in the pull-down
                            // header, and a load-more shows a toast. The footer is hidden in every
                            // case.
                            if (!isRefresh && !isLoadMore) {
                                mEmptyViewUtil.showNetError();
                            } else if (isRefresh) {
                                mListView.refreshError(getResources().getString(R.string.network_exception));
                            } else if (isLoadMore) {
                                Methods.showToastByNetworkError();
                            }
                        }
                    });
                }
            }
        }, mCurrentPage++, PAGE_COUNT, false, "morelnk");
    }

    /**
     * Hides the empty view when any topics are loaded. With an empty list it shows the
     * network-error page only when asked to, so the false passed after a success leaves the empty
     * view as it was.
     */
    private void showErrorView(boolean isNetworkError) {
        if (mListViewData.size() > 0) {
            mEmptyViewUtil.hide();
        } else {
            if (isNetworkError) {
                //网络错误位统一空位
                mEmptyViewUtil.showNetError();
            }
        }
    }

    /**
     * Returns a new list every time, empty for a null or empty array. The entries are first copied
     * into an array, and a null element still yields a HotModel with default fields, so each array
     * slot becomes one row.
     */
    private List<HotModel> parseHotsJsonArray(final JsonArray jsonArray) {
        List<HotModel> source = new ArrayList<HotModel>();
        if (jsonArray != null && jsonArray.size() > 0) {
            JsonObject[] mJsonArray = new JsonObject[jsonArray.size()];
            jsonArray.copyInto(mJsonArray);
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject jo = mJsonArray[i];
                HotModel hotModel = new HotModel();
                if (jo != null) {
                    hotModel.hotId = (int) jo.getNum("id");
                    hotModel.hotTitle = jo.getString("title");
                    hotModel.hotSuffix = jo.getString("suffix");
                    hotModel.hotSummaryThumbUrl = jo.getString("summary_thumb_url");
                    // The regex removes every newline character from the share description.
                    hotModel.hotShareDescription = jo.getString("share_description").replaceAll("[\\n]*", "");
                    hotModel.hotCreateTime = jo.getString("create_time");
                }
                source.add(hotModel);
            }
        }
        return source;
    }

    @Override
    public String onSetTitleString() {
        return "热门话题";
    }

    /**
     * Adapter over the fragment's mListViewData; it keeps no list of its own, so the changes made
     * through its methods are what the list view shows.
     */
    private class HotListViewAdapter extends BaseAdapter {

        public HotListViewAdapter() {

        }

        /**
         * Clears first. The adapter is always notified, even if the new list is empty.
         */
        public void setDataAndNotify(final List<HotModel> hotModels) {
            mListViewData.clear();
            addDataAndNotify(hotModels);
            this.notifyDataSetChanged();
        }

        /**
         * Null or empty input leaves both the data and the view untouched.
         */
        public void addDataAndNotify(final List<HotModel> hotModels) {
            if (hotModels != null && hotModels.size() > 0) {
                mListViewData.addAll(hotModels);
                this.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mListViewData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListViewData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift whenever the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            HotModel hotModel = (HotModel) getItem(position);
            HotViewHolder holder = null;
            // Recycles rows: a new row is inflated and its child views are cached in a
            // HotViewHolder tag, while a recycled row reuses the cached views.
            if (convertView == null) {
                holder = new HotViewHolder();
                convertView = LayoutInflater.from(mActivity)
                        .inflate(R.layout.discover_hot_list_item, null);
                holder.mHotView = (AutoAttachRecyclingImageView)
                        convertView.findViewById(R.id.discover_hot_item_image_view);
                holder.mHotTitle = (TextView) convertView.findViewById(R.id.discover_hot_item_title);
                holder.mHotDesc = (TextView) convertView.findViewById(R.id.discover_hot_item_summary);
                convertView.setTag(holder);
            } else {
                holder = (HotViewHolder) convertView.getTag();
            }
            // The image is loaded only when a thumbnail URL exists, with stub and failure
            // drawables; for an empty URL the image view is not touched.
            if (!TextUtils.isEmpty(hotModel.hotSummaryThumbUrl)) {
                LoadOptions options = LoadOptions.defaultOption();
                options.stubImage = R.drawable.news_list_thumb_ddfault;
                options.imageOnFail = R.drawable.news_list_thumb_failed;
                holder.mHotView.loadImage(hotModel.hotSummaryThumbUrl,
                        options,
                        null);
            }
            // The title is shown wrapped in # marks, matching the text sent when the row is
            // tapped.
            holder.mHotTitle.setText("#" + hotModel.hotTitle + "#");
            holder.mHotDesc.setText(hotModel.hotShareDescription);
            return convertView;
        }

        private class HotViewHolder {
            AutoAttachRecyclingImageView mHotView;
            TextView mHotTitle;
            TextView mHotDesc;
        }
    }

    /**
     * One topic row as parsed from topic_list. The adapter displays the thumbnail, title and share
     * description, and the tap handler uses the title and suffix.
     */
    private class HotModel {
        int hotId;
        String hotTitle;
        String hotSuffix;
        String hotSummaryThumbUrl;
        String hotShareDescription;
        String hotCreateTime;
    }

}
