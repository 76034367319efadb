/*
 * Lays out tag live rooms two per row in a list, with an optional banner carousel row. setDataList
 * copies the source items, and convertDataList groups them into rows, reserving row
 * LIVE_BANNER_POSITION for the banner when banners exist. getView then either fills the two cells
 * of a row or, for the banner row, wires the pager listeners, loads the banners into bannerAdapter
 * and rebuilds the page dots. Grouping reads mLiveBannerList, so setLiveBannerList must come
 * before setDataList for the banner row to be reserved. mCurrentIndex is the raw pager item shared
 * by the page callbacks, initBannerData and addBannerCycle.
 */
package com.obvadex.renren.android.live.tag;

import android.app.Activity;
import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.discover.InnerViewPager;
import com.obvadex.renren.android.live.LiveAggregateHotViewCtrl;
import com.obvadex.renren.android.live.LiveDataItem;
import com.obvadex.renren.android.live.LiveRoomListDataSaver;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.webview.BaseWebViewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 标签直播主页显示列表adapter
 */
public class LiveTagAggregateAdaper extends BaseAdapter {

    //存：源数据
    private List<Object> liveDataItems = new ArrayList<>();

    //存：按行分组后的直播数据
    private List<List<Object>> dataList = new ArrayList<>();

    private LayoutInflater mInflater = null;
    /**
     * This is the number of view types: normal rows and the banner row.
     */
    private int VIEW_TYPE = 2;

    private final int NORMAL_TYPE = 0;
    private final int LIVE_BANNER_TYPE = 1;
    /**
     * Row index for the banner. It is 2 for a data set of more than 5 items and 0 for a smaller
     * set.
     */
    public int LIVE_BANNER_POSITION = 0;

    private ArrayList<LiveTagBannerData> mLiveBannerList = new ArrayList<>();
    private int currentPage = 0;
    /**
     * Holds the raw pager item index, which can exceed the banner count. It is reduced modulo the
     * real count wherever a banner or dot is picked.
     */
    public int mCurrentIndex = 0;

    /**
     * One pager adapter is reused every time a banner row is bound.
     */
    public LiveBannerAdapter bannerAdapter;

    private Activity context;
    private BaseActivity mActivity;

    /**
     * This is the banner holder most recently bound by getView. initBannerData, initRadio and
     * addBannerCycle all act on it.
     */
    LiveBannerHolder liveBannerHolder = null;

    public LiveTagAggregateAdaper(Context context) {
        this.context = (Activity) context;
        mActivity = (BaseActivity) context;
        mInflater = LayoutInflater.from(context);
        bannerAdapter = new LiveBannerAdapter(mActivity);
    }

    /**
     * 只负责把源数据分类处理
     */
    private void convertDataList() {
        // Example with banners present and 7 items: LIVE_BANNER_POSITION becomes 2, so index 4
        // starts a single-entry row. The rows are [0,1], [2,3], [4], [5,6]. Without banners they
        // are [0,1], [2,3], [4,5], [6]. With 4 items and banners, the position is 0, giving [0],
        // [1,2], [3].
        if (dataList != null) {
            dataList.clear();
        }
        int size = liveDataItems.size();

        if (size > 5) {
            LIVE_BANNER_POSITION = 2;
        } else {
            LIVE_BANNER_POSITION = 0;
        }
        if (liveDataItems != null) {
            boolean flag = !Methods.isCollectionEmpty(mLiveBannerList);
            int i = 0;
            while (i < size) {
                List<Object> dataArr = new ArrayList<>();
                if (i == LIVE_BANNER_POSITION * 2 && flag) {
                    dataArr.add(liveDataItems.get(i));
                    dataList.add(dataArr);
                    i += 1;
                } else {
                    dataArr.add(liveDataItems.get(i));
                    if ((i + 1) < size) {
                        dataArr.add(liveDataItems.get(i + 1));
                    }
                    dataList.add(dataArr);
                    i += 2;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        // 区分banner与普通条目
        return (position == LIVE_BANNER_POSITION && !Methods.isCollectionEmpty(mLiveBannerList)) ? LIVE_BANNER_TYPE : NORMAL_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        LiveListLineViewHolder holder = null;
        // getViewTypeCount lets the list recycle a convertView only into a row of the same type,
        // so each tag cast below matches.
        if (convertView == null) {
            switch (type) {
                case NORMAL_TYPE:
                    holder = new LiveListLineViewHolder();
                    convertView = mInflater.inflate(
                            R.layout.live_aggregate_page_tab_new_item, parent,
                            false);
                    holder.singleViewCtrl1 = new LiveAggregateHotViewCtrl(3);
                    holder.singleViewCtrl2 = new LiveAggregateHotViewCtrl(3);
                    ViewGroup viewContainer1 = (ViewGroup) convertView
                            .findViewById(R.id.live_list_line_view_1);

                    ViewGroup viewContainer2 = (ViewGroup) convertView
                            .findViewById(R.id.live_list_line_view_2);
                    holder.singleViewCtrl1.bindViewRoot(viewContainer1);
                    holder.singleViewCtrl2.bindViewRoot(viewContainer2);
                    holder.viewContainer1 = (ViewGroup) convertView
                            .findViewById(R.id.live_list_line_view_1_container);
                    holder.viewContainer2 = (ViewGroup) convertView
                            .findViewById(R.id.live_list_line_view_2_container);
                    convertView.setTag(holder);
                    break;
                case LIVE_BANNER_TYPE:
                    liveBannerHolder = new LiveBannerHolder();
                    convertView = mInflater
                            .inflate(R.layout.live_aggregate_banner_header,
                                    null);
                    liveBannerHolder.mBannerPager = (InnerViewPager) convertView
                            .findViewById(R.id.live_aggreate_banner_pager);
                    liveBannerHolder.mPagerLayout = (FrameLayout) convertView.findViewById(R.id.pager_layout);
                    liveBannerHolder.mBannerPoint = (LinearLayout) convertView.findViewById(R.id.live_aggreate_header_point);
                    liveBannerHolder.mPagerLayoutPs = (LinearLayout.LayoutParams) liveBannerHolder.mPagerLayout.getLayoutParams();
                    convertView.setTag(liveBannerHolder);
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case NORMAL_TYPE:
                    holder = (LiveListLineViewHolder) convertView.getTag();
                    break;
                case LIVE_BANNER_TYPE:
                    liveBannerHolder = (LiveBannerHolder) convertView.getTag();
                    break;
                default:
                    break;

            }
        }

        switch (type) {
            case NORMAL_TYPE:
                // The holder stays null only for a type neither case handles.
                if (holder == null) {
                    return null;
                }
                // Every element passed to setDataList must be a LiveDataItem, or this cast throws.
                LiveDataItem item = (LiveDataItem) dataList.get(position).get(0);
                if (item != null) {
                    // Cells get a 1-based position computed by getLiveItemRealPosition.
                    holder.singleViewCtrl1.updateUi(item, getLiveItemRealPosition(position, 0));
                }
                if (dataList.get(position).size() > 1) {
                    LiveDataItem liveData2 = (LiveDataItem) dataList.get(position).get(1);
                    holder.singleViewCtrl2.updateUi(liveData2, getLiveItemRealPosition(position, 1));
                    holder.viewContainer2.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the empty cell's space, so a lone last item stays at half
                    // width.
                    holder.viewContainer2.setVisibility(View.INVISIBLE);
                }
                break;
            case LIVE_BANNER_TYPE:
                // Listeners and data are set again on every bind of the banner row.
                initBannerEvent(liveBannerHolder);
                initBannerData();
        }
        return convertView;
    }

    /**
     * 计算当前列表在直播数据中真实的位置
     *
     * @param pos
     * @param innerPos
     * @return
     */
    private int getLiveItemRealPosition(int pos, int innerPos) {
        // Rows after the banner are shifted down by one before doubling. For example, with the
        // banner at row 2, row 3 cell 0 gives pos 2, so the result is 2 * 2 + 1 = 5. Row 1 cell 1
        // gives 1 * 2 + 2 = 4.
        if (pos > LIVE_BANNER_POSITION) {
            if (isHasBanner()) { // 有banner, 减去banner item
                pos--;
            }
        }

        int realPos = 0;
        switch (innerPos) {
            case 0:
                realPos = pos * 2 + 0 + 1;
                break;
            case 1:
                realPos = pos * 2 + 1 + 1;
                break;
            default:
                // Any inner index other than 0 or 1 yields -1.
                realPos = -1;
                break;
        }
        return realPos;
    }

    /**
     * 判断是否存在banner
     *
     * @return
     */
    private boolean isHasBanner() {
        return mLiveBannerList != null && mLiveBannerList.size() > 0;
    }

    /**
     * <p>
     * adapter 内部类 holder
     */
    public class LiveListLineViewHolder {
        public ViewGroup viewContainer1;
        public ViewGroup viewContainer2;
        public LiveAggregateHotViewCtrl singleViewCtrl1;
        public LiveAggregateHotViewCtrl singleViewCtrl2;
    }

    public class LiveBannerHolder {
        public InnerViewPager mBannerPager;
        private FrameLayout mPagerLayout;
        private LinearLayout mBannerPoint;
        private LinearLayout.LayoutParams mPagerLayoutPs;
    }

    /**
     * 设置列表banner数据源
     *
     * @param bannerDataList
     */
    public void setLiveBannerList(ArrayList<LiveTagBannerData> bannerDataList) {
        // Only the reference is stored. Grouping picks up the new list only on the next
        // setDataList call.
        mLiveBannerList = bannerDataList;
        currentPage = 0;
    }

    public void setDataList(List<Object> dataList) {
        // Null or empty input is ignored, and the current rows stay as they are.
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        liveDataItems.clear();
        notifyDataSetInvalidated();
        liveDataItems.addAll(dataList);
        convertDataList();
        notifyDataSetChanged();
        // 当前界面直播数据存入缓存
        LiveRoomListDataSaver.INSTANCE.clearAndAddAll(dataList);
    }

    private void initBannerEvent(final LiveBannerHolder liveBannerHolder) {
        liveBannerHolder.mBannerPager.setOnSingleTouchListener(new InnerViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch() {
                // The raw pager item is mapped to a banner by modulo. For example, item 7 with 3
                // banners opens banner 1.
                int position = liveBannerHolder.mBannerPager.getCurrentItem() % bannerAdapter.getRealCount();
                LiveTagBannerData bannerData = mLiveBannerList.get(position);
                BaseWebViewFragment.showForDiscoverBanner(mActivity, null, bannerData.jumpUrl);
            }
        });

        liveBannerHolder.mBannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(final int position) {
                // The bounds check skips dot updates when mLiveBannerList and the adapter's count
                // disagree.
                final int newPosition = position % bannerAdapter.getRealCount();

                if (newPosition < 0 || newPosition >= mLiveBannerList.size()) {
                    return;
                }
                //TODO:优化此循环
                int childCount = liveBannerHolder.mBannerPoint.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    ImageView point = (ImageView) liveBannerHolder.mBannerPoint.getChildAt(i);
                    if (i == newPosition) {
                        point.setImageResource(R.drawable.live_banner_point_selected);
                    } else {
                        point.setImageResource(R.drawable.live_banner_point_normal);
                    }
                }
                // The raw position is stored, not the reduced one, so addBannerCycle continues
                // from where the user swiped.
                mCurrentIndex = position;
            }
        });
    }

    private void initBannerData(){
        // runOnUiThread runs the block at once on the UI thread and otherwise posts it there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLiveBannerList == null) {
                    return;
                }
                // An empty banner list collapses the pager area to zero height.
                if (mLiveBannerList.size() == 0) {
                    liveBannerHolder.mPagerLayoutPs.height = 0;
                    liveBannerHolder.mPagerLayout.setLayoutParams(liveBannerHolder.mPagerLayoutPs);
                    return;
                }
                if(liveBannerHolder.mPagerLayout.getVisibility()!=View.VISIBLE){
                    liveBannerHolder.mPagerLayout.setVisibility(View.VISIBLE);
                }
                liveBannerHolder.mPagerLayoutPs.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                liveBannerHolder.mPagerLayoutPs.topMargin = Methods.computePixelsWithDensity(5);
                liveBannerHolder.mPagerLayout.setLayoutParams(liveBannerHolder.mPagerLayoutPs);
                liveBannerHolder.mBannerPoint.removeAllViews();

                int size = mLiveBannerList.size();
                if (size > 1) {
                    // With several banners the pager starts at item size. For example, 3 banners
                    // start at item 3, which maps to banner 0. A single banner leaves
                    // mCurrentIndex as it was.
                    mCurrentIndex = size;
                }
                liveBannerHolder.mBannerPager.setAdapter(bannerAdapter);
                bannerAdapter.setDataList(mLiveBannerList);

                liveBannerHolder.mBannerPager.setCurrentItem(mCurrentIndex);

                initRadio();
            }
        });
    }

    private int pointOffset;

    /**
     * Rebuilds one dot per real banner and highlights the dot for mCurrentIndex modulo the banner
     * count.
     */
    private void initRadio() {
        pointOffset = Methods.computePixelsWithDensity(10);
        // Dots stay hidden unless there are at least two banners.
        liveBannerHolder.mBannerPoint.setVisibility(View.GONE);

        if (bannerAdapter == null) {
            return;
        }
        int length = bannerAdapter.getRealCount();
        if (length <= 1) {
            return;
        }
        liveBannerHolder.mBannerPoint.setVisibility(View.VISIBLE);
        // For example, with 3 banners and mCurrentIndex 3, dot 0 is selected.
        int selectedPosition = mCurrentIndex % length;
        for (int i = 0; i < length; i++) {
            ImageView point = new ImageView(mActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.leftMargin = pointOffset;
            point.setLayoutParams(params);
            if (i == selectedPosition) {
                point.setImageResource(R.drawable.live_banner_point_selected);
            } else {
                point.setImageResource(R.drawable.live_banner_point_normal);
            }
            liveBannerHolder.mBannerPoint.addView(point, params);
        }
    }

    /**
     * Advances the carousel one pager item per call and does nothing with fewer than two banners.
     * The pager's onPageSelected then moves the highlighted dot.
     */
    public void addBannerCycle() {
        int realLength = bannerAdapter.getRealCount();
        if (realLength <= 1) {
            return;
        }
        mCurrentIndex++;
        if (liveBannerHolder.mBannerPager != null) {
            liveBannerHolder.mBannerPager.setCurrentItem(mCurrentIndex);
        }
    }
}
