/*
 * Shows a pageable list of subtitle choices and tracks which one the user picked. The constructor
 * wires the header views. init requests the subtitle list once, then on the UI thread parses it
 * into mDatas, lays the items out two per ViewPager page with one dot per page, and hooks a click
 * handler to each line. A click highlights one line at a time, using the view tag as its selected
 * flag, remembers it in curSelectedTv and passes the item to the selection callback. The header's
 * confirm view forwards to the edit callback.
 */
package com.obvadex.renren.android.video.edit;

import android.app.Activity;
import android.graphics.Color;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.video.entity.SubtitleItem;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener only for the header back and confirm views; subtitle lines get their own
 * anonymous listeners.
 */
public class SubtitleEditManager implements View.OnClickListener {
    public static String TAG = "SubtitleEditManager";
    //未选中的tag
    private final String UN_SELECTED = "0";
    //选中的tag
    private final String IS_SELECTED = "1";
    //当前选中的字幕字段
    private TextView curSelectedTv;

    private Activity mActivity;

    private View mSubtitlePage;
    /**
     * Index of the page whose dot is highlighted; onPageSelected updates it so the previous dot
     * can be reset.
     */
    private int curIndex = 0;
    /**
     * Half the item count rounded up, so 5 items give 3 pages; loadData sets it and setOvalLayout
     * reads it.
     */
    private int pageCount;
    private LayoutInflater inflater;

    private ViewPager mPager;
    private LinearLayout mLlDot;
    private List<View> mPagerList;
    /**
     * Filled only in the response callback on the UI thread; the pos values captured by the line
     * click listeners index into it.
     */
    private List<SubtitleItem> mDatas = new ArrayList<SubtitleItem>();
    private IEditTitleOnClick mEditOnClick;

    /**
     * Makes init request the list and build the pages at most once per manager.
     */
    private boolean isInitiated = false;

    private ISubtitleSelectedOnClick mSubtitleSelectedOnClick;

    public SubtitleEditManager(View subtitlePage, Activity activity, IEditTitleOnClick editOnClick, ISubtitleSelectedOnClick subtitleSelectedOnClick) {
        this.mActivity = activity;
        this.mSubtitlePage = subtitlePage;
        mEditOnClick = editOnClick;
        this.mSubtitleSelectedOnClick = subtitleSelectedOnClick;
        // Views are looked up here, so subtitlePage must already contain the pager, the dot row
        // and the header views.
        initView();
    }

    public void init() {
        if (isInitiated) return;
        initData();
        isInitiated = true;
    }

    private void initView() {
        inflater = LayoutInflater.from(mActivity);
        mPager = (ViewPager) mSubtitlePage.findViewById(R.id.subtitle_viewpager);
        mLlDot = (LinearLayout) mSubtitlePage.findViewById(R.id.ll_dot);

        ImageView mBack = (ImageView) mSubtitlePage.findViewById(R.id.back_btn);
        TextView title = (TextView) mSubtitlePage.findViewById(R.id.middle_title);
        TextView right = (TextView) mSubtitlePage.findViewById(R.id.right_title);
        // The back button is hidden, although its click listener is still set below.
        mBack.setVisibility(View.GONE);
        title.setText("添加字幕");
        right.setText("确定");
        mBack.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    private void initData() {
        ServiceProvider.getShortVideoSubTitleList(0, 100, false, new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest req, final JsonObject response) {
                // Parsing is posted to the UI thread because loadData inflates views and sets the
                // pager adapter.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JsonArray array = response.getJsonArray("subTittleInfo");
                        // A missing or empty array still reaches loadData, which then builds no
                        // pages and no dots.
                        if (array != null && array.size() > 0) {
                            int size = array.size();
                            for (int i = 0; i < size; i++) {
                                JsonObject json = (JsonObject) array.get(i);
                                SubtitleItem item = SubtitleItem.parseData(json);
                                // Entries that parseData turns into null are dropped, so positions
                                // count only the kept items.
                                if(item != null) {
                                    mDatas.add(item);
                                }
                            }
                        }
                        loadData();
                    }
                });

            }
        });

    }

    private void loadData() {
        int count = mDatas.size();
        // With 5 items the remainder is 1: the loop builds pages for items 0-1 and 2-3, and the
        // block below adds a last page holding item 4.
        int remainder = count % 2;
        pageCount = remainder == 1 ? count / 2 + 1 : count / 2;
        mPagerList = new ArrayList<>();
        for (int i = 0; i < count / 2; i++) {
            // The pager is passed only for layout params; with attachToRoot false the view is not
            // added to it here.
            View view = inflater.inflate(R.layout.short_video_subtitle_rotation, mPager, false);
            ViewHolder viewholder = new ViewHolder();
            viewholder.subtitleLineOne = (TextView) view
                    .findViewById(R.id.subtitle_line_one);
            viewholder.subtitleLineTwo = (TextView) view
                    .findViewById(R.id.subtitle_line_two);
            // Page i shows items 2i and 2i+1.
            initItemView(viewholder.subtitleLineOne, i * 2);
            initItemView(viewholder.subtitleLineTwo, i * 2 + 1);
            mPagerList.add(view);
        }
        if (remainder == 1) {
            View view = inflater.inflate(R.layout.short_video_subtitle_rotation, mPager, false);
            ViewHolder viewholder = new ViewHolder();
            viewholder.subtitleLineOne = (TextView) view
                    .findViewById(R.id.subtitle_line_one);
            viewholder.subtitleLineTwo = (TextView) view
                    .findViewById(R.id.subtitle_line_two);
            // INVISIBLE rather than GONE keeps the empty second line's space, so the layout of
            // this page matches the full pages.
            viewholder.subtitleLineTwo.setVisibility(View.INVISIBLE);
            initItemView(viewholder.subtitleLineOne, count - 1);
            mPagerList.add(view);
        }
        // The dots are added after the adapter is set, one per page.
        mPager.setAdapter(new ViewPagerAdapter(mPagerList));
        setOvalLayout();
    }

    private void initItemView(final TextView subtitleLineTv,final int pos) {
        final SubtitleItem item = mDatas.get(pos);
        // Each line starts unselected; the click handler reads this tag as the selected flag.
        subtitleLineTv.setTag(UN_SELECTED);
        subtitleLineTv.setTextColor(Color.parseColor("#ffffff"));
        subtitleLineTv.setText(item.description);
        initItemEvent(subtitleLineTv, pos);
    }

    private void initItemEvent(final TextView subtitleLineTv, final int pos) {
        subtitleLineTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubtitleItem item = mDatas.get(pos);
                // The click is logged with the item id before the selection check, so taps on an
                // already selected line are logged too.
                OpLog.For("Ca").lp("Ih").rp(String.valueOf(item.id)).submit();
                //返回当前的状态，即原来的状态
                Object tag = subtitleLineTv.getTag();
                // A line already tagged selected, or one without a string tag, ignores the click,
                // so a second tap neither deselects it nor sends the item again.
                if (!(tag instanceof String) || !UN_SELECTED.equals((String) tag)) {
                    return;
                }
                subtitleLineTv.setTextColor(Color.parseColor("#2cd5ff"));
                subtitleLineTv.setTag(IS_SELECTED);

                // Clearing the previous line keeps at most one line highlighted across all pages.
                if (curSelectedTv != null && curSelectedTv != subtitleLineTv) {
                    curSelectedTv.setTextColor(Color.parseColor("#ffffff"));
                    curSelectedTv.setTag(UN_SELECTED);
                }

                curSelectedTv = subtitleLineTv;
                if (mSubtitleSelectedOnClick != null) {
                    // The item is read from mDatas by the position captured when the page was
                    // built.
                    mSubtitleSelectedOnClick.selectMovieSubtitle(item);
                }
            }
        });
    }

    /**
     * Holds the two line views of one page; it is used only while that page is built and is not
     * kept with the view.
     */
    static class ViewHolder {
        public TextView subtitleLineOne;
        public TextView subtitleLineTwo;
    }

    /**
     * 设置滑动指示灯配置
     */
    public void setOvalLayout() {
        // Appends one dot view per page to mLlDot; with zero pages nothing is added and the page
        // listener below is never set.
        for (int i = 0; i < pageCount; ++i) {
            mLlDot.addView(inflater.inflate(R.layout.short_video_dot, null));
        }
        if (pageCount < 1) {
            return;
        }

        // Page 0 is shown first, so its dot starts selected, matching curIndex 0.
        mLlDot.getChildAt(0).findViewById(R.id.v_dot)
                .setBackgroundResource(R.drawable.dot_selected);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                // curIndex and pos index the dots directly, so there must be one dot for each
                // page.
                mLlDot.getChildAt(curIndex).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.dot_normal);
                mLlDot.getChildAt(pos).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.dot_selected);
                curIndex = pos;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Both cases call the edit callback only when one was given.
        switch (v.getId()) {
            case R.id.back_btn:
                if (mEditOnClick != null) {
                    mEditOnClick.onBack();
                }
                break;
            case R.id.right_title:
                if(mEditOnClick != null) {
                    mEditOnClick.rightOnClick();
                }
                break;
        }
    }

    /**
     * Clears the highlight but keeps curSelectedTv, so tapping that same line again selects it
     * anew and fires the callback.
     */
    public void resetCurSubtitleState() {
        if (curSelectedTv != null) {
            curSelectedTv.setTextColor(Color.parseColor("#ffffff"));
            curSelectedTv.setTag(UN_SELECTED);
        }
    }
}
