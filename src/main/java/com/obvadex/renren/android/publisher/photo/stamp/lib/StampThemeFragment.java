/*
 * Shows a paged grid of stamp themes, four thumbnails per list row, loading a cached JSON page
 * first and the network after. When the view is first created, ThemeStampTask reads the cached
 * JSON in the background. If it parses into stamps, they are shown and page 1 is fetched again
 * only to overwrite the cache; otherwise onRefresh requests page 1 from the network. Load-more and
 * refresh both go through getData, and its single response handler shares mRefresh, mCurPage and
 * mTaskExecuted with the task to decide whether to replace or append rows and whether to cache.
 * Tapping a thumbnail hands the stamp to StampUtils, which calls back into the adapter according
 * to the stamp's download state.
 */
package com.obvadex.renren.android.publisher.photo.stamp.lib;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.StampJsonDAO;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.gallery.AsyncTask;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.log.LogUtil;
import com.obvadex.renren.android.publisher.photo.UploadImageUtil;
import com.obvadex.renren.android.publisher.photo.stamp.OnClickStampListener;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;
import com.obvadex.renren.android.publisher.photo.stamp.StampPaser;
import com.obvadex.renren.android.publisher.photo.stamp.StampUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class StampThemeFragment extends Fragment implements
        ScrollOverListView.OnPullDownListener {
    /**
     * Number of stamps asked for in each getData request and in the cache-refreshing request of
     * ThemeStampTask.
     */
    public static final int PAGE_SIZE = 32;
    private View mRootView;
    private ScrollOverListView mLV;
    private EmptyErrorView mEmptyErrorView;
    private ProgressBar mProgressBar;
    /**
     * True while a page-1 request started by onRefresh is pending; the response handler then
     * replaces rows, writes the cache and calls refreshComplete, and resetListView clears it.
     */
    private boolean mRefresh;
    private StampPaser mStampParser;
    private StampJsonDAO mJsonDao;
    private StampThemeAdapter mThemeAdapter;
    /**
     * Next page to request: starts at 1, goes up after each non-empty page from network or cache,
     * and is reset to 1 by onRefresh. After a cached page is shown it is 2, so the first onMore
     * asks for page 2.
     */
    private int mCurPage = 1;
    private FragmentActivity mActivity;
    /**
     * Once true, onCreateView hides the progress bar and skips ThemeStampTask, so a recreated view
     * reuses the adapter's rows instead of reloading.
     */
    private AtomicBoolean mTaskExecuted = new AtomicBoolean(false);
    /**
     * One handler serves every getData call; it tells refresh from load-more only through
     * mRefresh.
     */
    private INetResponse mThemeStampResp;

    public StampThemeFragment() {
    }

    public static StampThemeFragment newInstance() {
        StampThemeFragment fragment = new StampThemeFragment();
        Methods.logInfo("StampLibFragment", "new StampThemeFragment");
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logObjectAndMethod("tag_frag_life", this);
        // Kept for the response handler and the adapter, which post to the UI thread, inflate rows
        // and finish the activity through it.
        mActivity = getActivity();
        try {
            mJsonDao = (StampJsonDAO) DAOFactory.getInstance().getDAO(
                    DAOFactory.DAOTYPE.STAMP_JSON);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
        mStampParser = new StampPaser(mActivity);
        mThemeAdapter = new StampThemeAdapter();
        mThemeStampResp = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                // Only JsonObject responses are handled; any other value leaves the list state and
                // progress bar as they were.
                if (response instanceof JsonObject) {
                    final JsonObject jObj = (JsonObject) response;
                    // Called before the error check so the bar is hidden on both success and
                    // failure.
                    dismissProgressBar();
                    if (Methods.noError(req, jObj)) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<Stamp> list = mStampParser.parseJson(jObj, null);
                                if (list != null&&list.size()>0) {
                                    // When the rows already fill the screen the footer is shown;
                                    // otherwise auto fetch-more is enabled again with the same
                                    // arguments as in onCreateView.
                                    if(mLV.isFillScreenItem()){
                                        mLV.setShowFooter();
                                    }else{
                                        mLV.enableAutoFetchMore(true, 1);
                                    }
                                    mCurPage++;
                                    // A refresh replaces the rows and a load-more appends: a
                                    // refresh of 32 stamps leaves 32, and page 2 then brings the
                                    // total to 64.
                                    mThemeAdapter.setData(!mRefresh, list);
                                    // Only refresh results are written, so the cache always holds
                                    // page 1 as ThemeStampTask expects.
                                    if (mRefresh)
                                        mJsonDao.insertJson(mActivity, "type_stamp_lib_theme", jObj.toJsonString());
                                } else {
                                    // An empty page leaves mCurPage unchanged, so the next onMore
                                    // requests the same page again.
                                    mLV.setHideFooter();
                                }
                                // Must run after setData and insertJson, because it clears
                                // mRefresh, which both of those read.
                                resetListView();
                                showEmptyView();
                            }
                        });
                    } else {
                        Methods.showToast(jObj.getString("error_msg"), false);
                        // Set here on the callback's own thread; resetListView sets it again once
                        // the posted runnable runs.
                        if (mRefresh)
                            mTaskExecuted.set(true);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                resetListView();
                                showEmptyView();
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * Ends whichever load is active: a refresh also clears mRefresh and marks the first load done,
     * and a load-more only stops the footer's loading state.
     */
    private void resetListView() {
        if (mRefresh) {
            mLV.refreshComplete();
            mRefresh = false;
            mTaskExecuted.set(true);
        } else {
            mLV.notifyLoadMoreComplete();
        }
    }

    /**
     * Counts stamps rather than rows, so the empty view appears only when no stamp at all is held.
     */
    private void showEmptyView() {
        if (mThemeAdapter.getStampCount() == 0) {
            mEmptyErrorView.show(R.drawable.v5_0_1_abslistview_empty, R.string.stamp_lib_empty);
        } else {
            mEmptyErrorView.hide();
        }
    }

    /**
     * Visibility is read on the calling thread, but the change is posted to the UI thread.
     */
    private void dismissProgressBar() {
        if (mProgressBar.getVisibility() != View.GONE) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.logObjectAndMethod("tag_frag_life", this);
        mRootView = inflater.inflate(R.layout.fragment_stamp_lib_tab, null);
        mLV = (ScrollOverListView) mRootView.findViewById(R.id.stamp_theme_lv);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.load_progressbar);
        mLV.setOnPullDownListener(this);
        // onRefresh is still reached from ThemeStampTask when no cached page exists.
        mLV.setRefreshable(false);
        mLV.setHeadBg(R.color.photo_stamp_library_bg);
        mLV.setFooterViewBackground(getResources().getColor(R.color.photo_stamp_library_bg));
        mEmptyErrorView = new EmptyErrorView(mActivity, null, mLV);
        mLV.setAdapter(mThemeAdapter);
        ListViewScrollListener scrollListener = new ListViewScrollListener(mThemeAdapter);
        mLV.setOnScrollListener(scrollListener);
        mLV.enableAutoFetchMore(true, 1);
        // The adapter is created in onCreate, so its rows survive a recreated view and need no
        // reload.
        if (mTaskExecuted.get()) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            new ThemeStampTask().execute();
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtil.logObjectAndMethod("tag_frag_life", this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        LogUtil.logObjectAndMethod("tag_frag_life", this);
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.logObjectAndMethod("tag_frag_life", this);
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtil.logObjectAndMethod("tag_frag_life", this);
        super.onStop();
    }

    @Override
    public void onRefresh() {
        mRefresh = true;
        mCurPage = 1;
        getData();
    }

    @Override
    public void onMore() {
        getData();
    }

    private void getData() {
        ServiceProvider.getChartList(false, mCurPage, PAGE_SIZE, true, mThemeStampResp);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.logObjectAndMethod("tag_frag_life", this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logObjectAndMethod("tag_frag_life", this);
    }

    /**
     * Reads the cached first page off the UI thread; its result chooses between cache-first
     * display and a plain network refresh.
     */
    private class ThemeStampTask extends AsyncTask<Void, Void, List<Stamp>> {

        @Override
        protected List<Stamp> doInBackground(Void... params) {
            // A missing or non-object JSON leaves stamps null, which sends onPostExecute to
            // onRefresh.
            String json = mJsonDao.getJson(mActivity, "type_stamp_lib_theme");
            JsonValue value = JsonParser.parse(json);
            List<Stamp> stamps = null;
            if (value instanceof JsonObject) {
                JsonObject jsonObj = (JsonObject) value;
                stamps = mStampParser.parseJson(jsonObj, null);
            }
            return stamps;
        }

        @Override
        protected void onPostExecute(List<Stamp> stamps) {
            if (stamps != null && stamps.size() > 0) {
                // The cached page counts as page 1, so paging goes on from mCurPage 2.
                mRefresh = false;
                mCurPage++;
                mProgressBar.setVisibility(View.GONE);
                mThemeAdapter.setData(false, stamps);
                //已显示缓存，再从网络取第一页并更新缓存
                ServiceProvider.getChartList(false, 1, PAGE_SIZE, true, new INetResponse() {
                    @Override
                    public void response(INetRequest req, JsonValue response) {
                        if (response instanceof JsonObject) {
                            JsonObject jObj = (JsonObject) response;
                            if (Methods.noError(req, jObj)) {
                                mJsonDao.insertJson(mActivity, "type_stamp_lib_theme", jObj.toJsonString());
                            } else {
                                Methods.showToast(jObj.getString("error_msg"), false);
                            }
                        }
                    }
                });
                // Set without waiting for the network response above.
                mTaskExecuted.set(true);
            } else {
                //无缓存数据，从网络加载
                onRefresh();
            }
        }

    }

    /**
     * Holds the four cells of one row: fl is the cell's frame, iv its thumbnail and ic its
     * top-right icon.
     */
    public static class ItemHolder {
        public FrameLayout fl0, fl1, fl2, fl3;
        public ImageView ic0, ic1, ic2, ic3;
        public AutoAttachRecyclingImageView iv0, iv1, iv2, iv3;
    }

    private class StampThemeAdapter extends BaseAdapter implements
            View.OnClickListener, OnClickStampListener {

        private ArrayList<Stamp> stamps = new ArrayList<Stamp>();
        /**
         * Cell side in pixels: the screen width minus five 5dp gaps, split four ways. At 1080px
         * and 5dp = 15px, (1080 - 75) / 4 = 251 by integer division.
         */
        private int stampSize = (Variables.screenWidthForPortrait - DisplayUtil.dip2px(5.0f) * 5) / 4;
        private LoadOptions loadOptions;

        public StampThemeAdapter() {
            loadOptions = new LoadOptions();
            loadOptions.setSize(stampSize, stampSize);
        }

        /**
         * isAdd false clears the list before adding; the list view is then told to redraw.
         */
        public void setData(boolean isAdd, List<Stamp> data) {
            if (!isAdd) {
                stamps.clear();
            }
            stamps.addAll(data);
            notifyDataSetChanged();
        }

        public int getStampCount() {
            return stamps.size();
        }

        @Override
        public int getCount() {
            // Rows needed for four stamps per row, rounded up: 10 stamps give 10 / 4 = 2 with a
            // remainder, so 3 rows.
            return stamps.size() % 4 == 0 ? stamps.size() / 4 : stamps.size() / 4 + 1;
        }

        @Override
        public Object getItem(int position) {
            // A row holds up to four stamps, so no single item is returned; onClick finds the
            // stamp through the view's tag instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            if (convertView == null) {
                Methods.logInfo("adapterqbb", "convertView == null position:" + position);
                convertView = View.inflate(mActivity, R.layout.theme_tab_stamp_item, null);
                holder = new ItemHolder();
                holder.fl0 = (FrameLayout) convertView.findViewById(R.id.fl0);
                holder.fl1 = (FrameLayout) convertView.findViewById(R.id.fl1);
                holder.fl2 = (FrameLayout) convertView.findViewById(R.id.fl2);
                holder.fl3 = (FrameLayout) convertView.findViewById(R.id.fl3);
                holder.iv0 = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.iv0);
                holder.iv1 = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.iv1);
                holder.iv2 = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.iv2);
                holder.iv3 = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.iv3);
                holder.ic0 = (ImageView) convertView.findViewById(R.id.ic0);
                holder.ic1 = (ImageView) convertView.findViewById(R.id.ic1);
                holder.ic2 = (ImageView) convertView.findViewById(R.id.ic2);
                holder.ic3 = (ImageView) convertView.findViewById(R.id.ic3);
                convertView.setTag(holder);
                // The id records the row position this view last showed, so a recycled view can
                // tell whether it last showed a different row.
                convertView.setId(position);
            } else {
                Methods.logInfo("adapterqbb", "convertView != null position:" + position);
                holder = (ItemHolder) convertView.getTag();
                // A view recycled from another row has its four thumbnails and icons cleared, so
                // cells past the end of a short last row show no stale stamp; the loop below shows
                // only the cells that have a stamp.
                if (convertView.getId() != position) {
                    holder.iv0.setVisibility(View.INVISIBLE);
                    holder.iv1.setVisibility(View.INVISIBLE);
                    holder.iv2.setVisibility(View.INVISIBLE);
                    holder.iv3.setVisibility(View.INVISIBLE);
                    holder.iv0.setImageDrawable(null);
                    holder.iv1.setImageDrawable(null);
                    holder.iv2.setImageDrawable(null);
                    holder.iv3.setImageDrawable(null);
                    holder.ic0.setVisibility(View.GONE);
                    holder.ic1.setVisibility(View.GONE);
                    holder.ic2.setVisibility(View.GONE);
                    holder.ic3.setVisibility(View.GONE);
                    convertView.setId(position);
                }
            }

            // Index of the row's first stamp: row 2 covers stamps 8 to 11.
            int index = position * 4;
            // Each thumbnail's tag holds the absolute stamp index that onClick reads back.
            holder.iv0.setTag(index);
            holder.iv0.setOnClickListener(this);
            holder.iv1.setTag(index + 1);
            holder.iv1.setOnClickListener(this);
            holder.iv2.setTag(index + 2);
            holder.iv2.setOnClickListener(this);
            holder.iv3.setTag(index + 3);
            holder.iv3.setOnClickListener(this);

            Stamp stamp;
            // Stops at the end of the list, so with 10 stamps row 2 fills only cells 0 and 1
            // (stamps 8 and 9).
            for (int i = index; i < (position + 1) * 4 && i < stamps.size(); i++) {
                stamp = stamps.get(i);
                switch (i - index) {
                    case 0:
                        setView(holder.fl0, holder.iv0, holder.ic0, stamp);
                        break;
                    case 1:
                        setView(holder.fl1, holder.iv1, holder.ic1, stamp);
                        break;
                    case 2:
                        setView(holder.fl2, holder.iv2, holder.ic2, stamp);
                        break;
                    case 3:
                        setView(holder.fl3, holder.iv3, holder.ic3, stamp);
                        break;
                }
            }
            return convertView;
        }

        /**
         * Makes the cell visible, loads the small image at the stampSize square set in
         * loadOptions, and lets StampUtils set the corner icon.
         */
        private void setView(FrameLayout fl, AutoAttachRecyclingImageView iv, ImageView ic, Stamp stamp) {
            fl.setVisibility(View.VISIBLE);
            iv.setVisibility(View.VISIBLE);
            iv.loadImage(stamp.tinyUrl, loadOptions, null);
            StampUtils.setStampRightTopIcon(stamp, ic);
        }

        @Override
        public void onClick(View view) {
            // The tag was set in getView as position * 4 plus the cell number.
            int index = (Integer) view.getTag();
            Stamp stamp = stamps.get(index);
            // A VIP stamp tapped by a non-VIP user opens the VIP dialog instead of the normal
            // stamp handling.
            if (stamp.vip == 1 && !UploadImageUtil.isVip()) {
                StampUtils.showVipDialog(stamp, this, mActivity);
            } else {
                StampUtils.onClickStamp(mActivity, stamp, this);
            }
        }

        @Override
        public void clickWhenUndownloaded(Stamp stamp) {
            // Non-VIP stamps always pass true; VIP stamps pass the user's current VIP status.
            StampUtils.loadFromDbOrNet(true, stamp, this, stamp.vip == 1 ? UploadImageUtil.isVip() : true, mActivity);
        }

        @Override
        public void clickWhenDownloading(Stamp stamp) {

        }

        @Override
        public void clickWhenDownloaded(Stamp stamp) {
            //通知贴纸已变更
            StampUtils.sendStampChangedCast(stamp);
            StampUtils.updateInsertTime(stamp);
            // Closes the host activity once the chosen stamp has been announced and its time
            // updated.
            mActivity.finish();
        }
    }
}
