/*
 * Shows the user's most often used stamps in a grid. onCreate builds the paging adapter, and
 * onCreateView inflates the views. If no load has finished yet, onCreateView starts getData, whose
 * background task reads stamps from StampDAO, caps them and stores them in mOftenStamps.
 * onPostExecute then marks the load done and calls updateUI to show the first page or the empty
 * image. The adapter reads the shared mOftenStamps to decide when a trailing "more" cell is
 * needed, and that cell appends further pages from it.
 */
package com.obvadex.renren.android.publisher.photo.stamp.lib;

import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.dao.StampDAO;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.log.LogUtil;
import com.obvadex.renren.android.publisher.photo.UploadImageUtil;
import com.obvadex.renren.android.publisher.photo.stamp.OnClickStampListener;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;
import com.obvadex.renren.android.publisher.photo.stamp.StampUtils;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 最常用界面fragment
 */
public class StampOftenFragment extends Fragment {
    /**
     * 图片最大显示数量
     */
    public static final int MAX_STAMP_SIZE = 50;

    private ProgressBar mProgressBar;
    private GridView mOftenStampGV;
    private ImageView mNoStampIV;
    private GridViewAdapter mOftenAdapter;

    private StampDAO mStampDao;

    private View mRootView;
    private FragmentActivity mActivity;

    /**
     * Full loaded list, shared with the adapter, which keeps only the shown prefix. getData
     * replaces the reference from the background thread rather than filling it in place.
     */
    private List<Stamp> mOftenStamps = new ArrayList<>();
    /**
     * Set only in onPostExecute, so a view recreated while a load is still running starts a second
     * load.
     */
    private AtomicBoolean mTaskExecuted = new AtomicBoolean(false);

    public static StampOftenFragment newInstance() {
        return new StampOftenFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logObjectAndMethod("tag_frag_life", this);

        mActivity = getActivity();
        mStampDao = new StampDAO();

        // Paging mode. Until setData is called the adapter shows nothing, so the progress bar
        // covers the load.
        mOftenAdapter = new GridViewAdapter(true);

    }

    /**
     * Called from onPostExecute, which already runs on the main thread, so the Runnable runs at
     * once there.
     */
    private void updateUI() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);

                if (mOftenStamps.size() == 0) {
                    mOftenStampGV.setVisibility(View.GONE);
                    mNoStampIV.setVisibility(View.VISIBLE);
                } else {
                    mOftenStampGV.setVisibility(View.VISIBLE);
                    mNoStampIV.setVisibility(View.GONE);
                    // Lists of up to PAGE_SIZE + 1 = 17 stamps are shown whole, so a "more" cell
                    // never reveals a single stamp. For example, 17 stamps give 17 cells, while 30
                    // give the first 16 plus a "more" cell. showAdd false clears earlier contents
                    // first.
                    mOftenAdapter.setData(mOftenStamps.size() <= GridViewAdapter.PAGE_SIZE + 1 ? mOftenStamps
                            : mOftenStamps.subList(0, GridViewAdapter.PAGE_SIZE), false);
                }
            }
        });
    }

    /**
     * The adapter outlives the view and still holds its stamps, so only visibility is restored
     * here and nothing is reloaded.
     */
    private void updateUIOnCreateView() {
        mProgressBar.setVisibility(View.GONE);

        if (mOftenStamps.size() == 0) {
            mOftenStampGV.setVisibility(View.GONE);
            mNoStampIV.setVisibility(View.VISIBLE);
        } else {
            mOftenStampGV.setVisibility(View.VISIBLE);
            mNoStampIV.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logObjectAndMethod("tag_frag_life", this);
        mRootView = inflater.inflate(R.layout.fragment_stamp_tab_often, null);
        mOftenStampGV = (GridView) mRootView.findViewById(R.id.often_stamp_gv);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.load_progressbar);
        mNoStampIV = (ImageView) mRootView.findViewById(R.id.no_stamp_iv);
        // The same adapter instance is attached again after each view recreation, keeping the
        // pages already expanded.
        mOftenStampGV.setAdapter(mOftenAdapter);

        if (mTaskExecuted.get()) {
            updateUIOnCreateView();
        } else {
            getData();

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
        super.onResume();
        LogUtil.logObjectAndMethod("tag_frag_life", this);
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

    /**
     * doInBackground reads and trims off the main thread. For example, 60 stored stamps become a
     * new ArrayList of the first 50; copying detaches it from the subList view. A null or empty
     * result becomes a fresh empty list, so later size() calls are not made on null.
     */
    public void getData() {
        new AsyncTask<Void, Void, List<Stamp>>() {
            @Override
            protected List<Stamp> doInBackground(Void... params) {
                mOftenStamps = mStampDao.getStamps(mActivity);
                if (!Methods.isCollectionEmpty(mOftenStamps)) {
                    if (mOftenStamps.size() > MAX_STAMP_SIZE) {
                        mOftenStamps = new ArrayList<>(mOftenStamps.subList(0, MAX_STAMP_SIZE));
                    }
                    StampUtils.evictStamp(mOftenStamps, true, true);
                } else {
                    mOftenStamps = new ArrayList<>();
                }
                return mOftenStamps;
            }

            @Override
            protected void onPostExecute(List<Stamp> stamps) {
                mTaskExecuted.set(true);
                updateUI();
                // Runs after the grid is updated and receives the same list object now held in
                // mOftenStamps.
                StampUtils.evictOffLineStamp(stamps);
            }
        }.execute();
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
     * Binds the shown prefix of mOftenStamps to grid cells and receives stamp click callbacks. In
     * paging mode it adds a trailing "more" cell while stamps remain hidden.
     */
    private class GridViewAdapter extends BaseAdapter implements OnClickStampListener {

        public static final int VIEW_TYPE_STAMP = 0;
        public static final int VIEW_TYPE_MORE = 1;

        public static final int PAGE_SIZE = 16;

        private LoadOptions loadOptions;

        /**
         * When false, exactly the stamps in the list are shown, with one view type and no "more"
         * cell.
         */
        private boolean pageLoad;

        /*
         * 除去padding size
         */
        private int itemSize = (Variables.screenWidthForPortrait - DisplayUtil.dip2px(8) * 3) / 4;

        /**
         * Shown prefix of mOftenStamps. It grows through setData and the "more" cell and only
         * shrinks when setData replaces it.
         */
        private List<Stamp> stamps = new ArrayList<>();

        /**
         * 控制点击更多
         */
        private AtomicBoolean moreClickable;

        public GridViewAdapter(boolean pageLoad) {
            loadOptions = new LoadOptions();
            loadOptions.setSize(itemSize, itemSize);
            moreClickable = new AtomicBoolean(true);
            this.pageLoad = pageLoad;
        }

        /**
         * Null or empty input is ignored and leaves the current contents. showAdd true appends;
         * false replaces.
         */
        public void setData(List<Stamp> stamps, boolean showAdd) {
            if (stamps == null || stamps.size() == 0) {
                return;
            }
            if (!showAdd) {
                this.stamps.clear();
            }
            this.stamps.addAll(stamps);
            notifyDataSetChanged();

        }

        @Override
        public int getViewTypeCount() {
            // The count covers every type getItemViewType can return, so GridView recycles stamp
            // cells and the "more" cell separately.
            return pageLoad ? 2 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (!pageLoad) {
                return VIEW_TYPE_STAMP;
            }
            // Once every loaded stamp is shown there is no "more" cell, so all positions are
            // stamps.
            if (stamps.size() >= mOftenStamps.size()) {
                return VIEW_TYPE_STAMP;
            }
            // Otherwise the extra last position that getCount adds is the "more" cell.
            return position == getCount() - 1 ? VIEW_TYPE_MORE : VIEW_TYPE_STAMP;
        }

        @Override
        public void clickWhenUndownloaded(Stamp stamp) {
            // Passes this adapter as the listener, so the later download callbacks come back to
            // these methods.
            StampUtils.loadFromDbOrNet(true, stamp, this, true, mActivity);
        }

        @Override
        public void clickWhenDownloaded(Stamp stamp) {
            // A ready stamp is announced, its insert time is updated, and the picker activity is
            // closed.
            StampUtils.sendStampChangedCast(stamp);
            StampUtils.updateInsertTime(stamp);
            mActivity.finish();
        }

        @Override
        public void clickWhenDownloading(Stamp stamp) {

        }

        @Override
        public int getCount() {
            if (!pageLoad) {
                return stamps.size();
            }
            // One extra cell while stamps are hidden. For example, 16 shown of 30 loaded gives 17
            // cells.
            return stamps.size() < mOftenStamps.size() ? stamps.size() + 1 : stamps.size();
        }

        @Override
        public Object getItem(int position) {
            // getView reads stamps directly, so no item object is exposed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            View view;
            GridItemHolder holder;
            final Stamp stamp;
            if (type == VIEW_TYPE_STAMP) {
                view = convertView;
                if (view == null) {
                    view = View.inflate(mActivity, R.layout.stamp_lib_single_item, null);
                    holder = new GridItemHolder();
                    holder.stampImage = (AutoAttachRecyclingImageView) view.findViewById(R.id.stamp_iv);
                    holder.stampRightTopIcon = (ImageView) view.findViewById(R.id.stamp_ic);
                    view.setTag(holder);
                    // The id records the position this view was bound to, for the reuse check
                    // below.
                    view.setId(position);
                } else {
                    holder = (GridItemHolder) view.getTag();
                    // A recycled view without a holder is not reused; a fresh cell is inflated
                    // instead.
                    if (holder == null) {
                        view = View.inflate(mActivity, R.layout.stamp_lib_single_item, null);
                        holder = new GridItemHolder();
                        holder.stampImage = (AutoAttachRecyclingImageView) view.findViewById(R.id.stamp_iv);
                        holder.stampRightTopIcon = (ImageView) view.findViewById(R.id.stamp_ic);
                        view.setTag(holder);
                        view.setId(position);
                    }

                    // The view id records the position the view last showed. When a reused view
                    // is bound to another position, the old bitmap and corner icon are cleared so
                    // the previous stamp is not briefly shown.
                    if (view.getId() != position) {
                        holder.stampImage.setImageBitmap(null);
                        holder.stampRightTopIcon.setVisibility(View.GONE);
                        view.setId(position);
                    }
                }

                stamp = stamps.get(position);
                // Loads the small image at the square cell size set in the constructor.
                holder.stampImage.loadImage(stamp.tinyUrl, loadOptions, null);


                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The logged code tells paging clicks from non-paging clicks.
                        if (pageLoad) {
                            OpLog.For("Cm").lp("Ba").submit();
                        } else {
                            OpLog.For("Cm").lp("Bc").submit();
                        }
                        // Stamps with vip == 1 open the VIP dialog for non-VIP users instead of
                        // being applied.
                        if (stamp.vip == 1 && !UploadImageUtil.isVip()) {
                            StampUtils.showVipDialog(stamp, GridViewAdapter.this, mActivity);
                        } else {
                            StampUtils.onClickStamp(mActivity, stamp, GridViewAdapter.this);
                        }
                    }
                });
                // The corner icon is set on every bind, so a reused cell never keeps the previous
                // stamp's icon.
                StampUtils.setStampRightTopIcon(stamp, holder.stampRightTopIcon);
            } else {
                // The "more" cell is inflated new each time and never takes convertView.
                view = View.inflate(mActivity, R.layout.category_tab_more_item, null);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored while a page is being appended. The flag is cleared and
                        // set again within the same click on the main thread.
                        if (!moreClickable.get()) {
                            return;
                        }
                        OpLog.For("Cm").lp("Bb").submit();
                        moreClickable.set(false);
                        if (stamps.size() < mOftenStamps.size()) {
                            // Remaining stamps up to PAGE_SIZE + 1 are added at once, otherwise
                            // one page of 16. For example, 16 of 40 shown leaves 24, so 16 are
                            // added to reach 32. The remaining 8 are then added together, and the
                            // "more" cell disappears.
                            if (mOftenStamps.size() - stamps.size() <= PAGE_SIZE + 1) {
                                stamps.addAll(mOftenStamps.subList(stamps.size(), mOftenStamps.size()));
                            } else {
                                stamps.addAll(mOftenStamps.subList(stamps.size(), stamps.size() + PAGE_SIZE));
                            }
                            notifyDataSetChanged();
                        }
                        moreClickable.set(true);
                    }
                });
            }
            return view;
        }
    }

    /**
     * Caches the cell's child views in the view tag so rebinding skips findViewById.
     */
    private static class GridItemHolder {
        private AutoAttachRecyclingImageView stampImage;
        private ImageView stampRightTopIcon;
    }
}
