/*
 * Emoji panel for the chat input. It holds a recent-emoji grid, a yellow-face pager, two GIF
 * pagers, and a row of four tabs that switches which one is visible. The three pagers share one
 * page indicator, whose circle count is reset on each tab switch and whose checked circle follows
 * page swipes. Clicks from every group go to the single OnEmjItemClickListener; big GIF clicks
 * always report position 0. Everything is built once during construction, in the fixed order set
 * by init.
 */
package com.obvadex.renren.android.lib.im.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.beans.EmjBean;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.base.views.ViewPagerBottomIndicatorView;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.adapters.BigEmjPagerAdapter;
import com.obvadex.renren.android.lib.im.adapters.EmjTypeListAdapter;
import com.obvadex.renren.android.lib.im.adapters.HistoryYellowEmjListAdapter;
import com.obvadex.renren.android.lib.im.adapters.YellowEmjPagerAdapter;
import com.obvadex.renren.android.lib.im.beans.EmjTypeBean;
import com.obvadex.renren.android.lib.im.beans.GifEmjBean;
import com.obvadex.renren.android.lib.im.dbs.beans.HistoryYellowEmjBean;
import com.obvadex.renren.android.lib.im.dbs.utils.IMDbHelper;
import com.obvadex.renren.android.lib.im.utils.BigEmjUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部表情view
 */
public class ChatMessageBottomEmjLayout extends LinearLayout {

    /**
     * All three constructors run the same init, so the panel is built the same way whether it is
     * created in code or inflated from XML.
     */
    public ChatMessageBottomEmjLayout(Context context) {
        super(context);
        init(context);
    }

    public ChatMessageBottomEmjLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatMessageBottomEmjLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 最近分组
     */
    private RecyclerView mRcvChatMessageBottomEmjRecentList;
    /**
     * 小黄脸分组
     */
    private ViewPager mVpChatMessageBottomEmjYellowEmj;
    /**
     * 英式表情
     */
    private ViewPager mVpChatMessageBottomEmjYingEmj;
    /**
     * 大象表情
     */
    private ViewPager mVpChatMessageBottomEmjElephantEmj;
    /**
     * Horizontal row of four tab icons; the tab position decides which group is visible.
     */
    private RecyclerView mRcvChatMessageBottomEmjTypeList;
    /**
     * One indicator shared by the yellow, chicken and elephant pagers. Each pager's page listener
     * moves its checked circle, and tab switches reset its circle count.
     */
    private ViewPagerBottomIndicatorView mVivChatMessageBottomEmjIndicatorView;
    /**
     * Kept as a field so the tab handler can read the yellow pager's page count.
     */
    private YellowEmjPagerAdapter mYellowEmjAdapter;

    /**
     * initView must come right after inflating, because every later step uses the fields it fills
     * in. The tab row is set up last, once all adapters it reads exist.
     */
    private void init(Context context) {
        View.inflate(context, R.layout.include_chat_message_bottom_emj, this);
        initView();
        //加载历史表情
        initRecentEmjList();
        initYellowEmjList(context);
        loadAssetsYellowEmjList();
        initElephantEmjList();
        initBottomEmjTypeList();
    }

    /**
     * 大象表情
     */
    private void initElephantEmjList() {
        // Splits the elephant GIFs into pages of eight. For example, 20 GIFs give pages of 8, 8
        // and 4, so 3 pages. An empty or missing list gives an adapter with no pages.
        List<GifEmjBean> allEmjList = BigEmjUtils.getInstance().getElephantEmj();
        List<List<GifEmjBean>> emjPagerList = new ArrayList<>();
        if (!ListUtils.isEmpty(allEmjList)) {
            List<GifEmjBean> onePagerEmjList = new ArrayList<>();
            for (GifEmjBean emj : allEmjList) {
                onePagerEmjList.add(emj);
                // A page is closed as soon as it reaches eight items, and a fresh list starts the
                // next page.
                if (onePagerEmjList.size() == 8) {
                    emjPagerList.add(onePagerEmjList);
                    onePagerEmjList = new ArrayList<>();
                }
            }
            // Adds the last, partly filled page. Without this, 20 GIFs would show only 16.
            if (!ListUtils.isEmpty(onePagerEmjList)) {
                emjPagerList.add(onePagerEmjList);
            }
        }
        mBigEmjPagerAdapter2 = new BigEmjPagerAdapter(emjPagerList, getContext());
        mBigEmjPagerAdapter2.setOnBigEmjItemClick((gifEmjBean, type) -> {
            if (null != mOnEmjItemClickListener) {
                // The GIF's position is not passed on; the listener always gets 0.
                mOnEmjItemClickListener.onBigEmjItemClick(gifEmjBean, 0, type);
            }
        });
        mVpChatMessageBottomEmjElephantEmj.setAdapter(mBigEmjPagerAdapter2);
        // Keeps the shared indicator's checked circle in step with the elephant pager.
        mVpChatMessageBottomEmjElephantEmj.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mVivChatMessageBottomEmjIndicatorView.setCheckCount(position);
            }
        });
    }

    /**
     * 英式表情
     */
    private BigEmjPagerAdapter mBigEmjPagerAdapter;
    /**
     * Adapter for the elephant pager; mBigEmjPagerAdapter above serves the chicken pager shown by
     * tab 2.
     */
    private BigEmjPagerAdapter mBigEmjPagerAdapter2;

    /**
     * 底部导航栏
     */
    private void initBottomEmjTypeList() {

        // Horizontal, not reversed, so tab 0 is at the left.
        mRcvChatMessageBottomEmjTypeList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        EmjTypeListAdapter emjTypeListAdapter = new EmjTypeListAdapter(getContext());
        mRcvChatMessageBottomEmjTypeList.setAdapter(emjTypeListAdapter);

        // The order of these four beans must match the switch cases below: 0 recent, 1 yellow, 2
        // chicken, 3 elephant.
        List<EmjTypeBean> emjTypeBeanList = new ArrayList<>();
        emjTypeBeanList.add(new EmjTypeBean.Builder()
                .icon(R.drawable.icon_chat_message_list_bottom_emj_type_near_yellow_emj_normal)
                .checkIcon(R.drawable.icon_chat_message_list_bottom_emj_type_near_yellow_emj_presed)
                .build());
        emjTypeBeanList.add(new EmjTypeBean.Builder()
                .icon(R.drawable.icon_chat_message_list_bottom_emj_type_yellow_emj_normal)
                .checkIcon(R.drawable.icon_chat_message_list_bottom_emj_type_yellow_emj_presed)
                .build());
        emjTypeBeanList.add(new EmjTypeBean.Builder()
                .icon(R.drawable.icon_chat_message_list_bottom_emj_type_chicken_normal)
                .checkIcon(R.drawable.icon_chat_message_list_bottom_emj_type_chicken_presed)
                .build());
        emjTypeBeanList.add(new EmjTypeBean.Builder()
                .icon(R.drawable.icon_chat_message_list_bottom_emj_type_elephant_normal)
                .checkIcon(R.drawable.icon_chat_message_list_bottom_emj_type_elephant_presed)
                .build());
        emjTypeListAdapter.setData(emjTypeBeanList);
        emjTypeListAdapter.setOnItemClickListener((o, position, type) -> {
            // Marks the tapped tab as checked before changing which group is visible.
            emjTypeListAdapter.setCheckPosition(position);
            switch (position) {
                // The recent grid has no pages, so the indicator is set to INVISIBLE. This keeps
                // its space in the layout, unlike GONE.
                case 0:
                    //最近分组
                    mRcvChatMessageBottomEmjRecentList.setVisibility(VISIBLE);
                    mVpChatMessageBottomEmjYellowEmj.setVisibility(GONE);
                    mVpChatMessageBottomEmjYingEmj.setVisibility(GONE);
                    mVivChatMessageBottomEmjIndicatorView.setVisibility(INVISIBLE);
                    mVpChatMessageBottomEmjElephantEmj.setVisibility(GONE);
                    break;
                case 1:
                    //小黄脸分组
                    mRcvChatMessageBottomEmjRecentList.setVisibility(GONE);
                    mVpChatMessageBottomEmjYellowEmj.setVisibility(VISIBLE);
                    mVpChatMessageBottomEmjYingEmj.setVisibility(GONE);
                    mVpChatMessageBottomEmjElephantEmj.setVisibility(GONE);
                    // The indicator is shown only when there are at least two pages; the pager and
                    // indicator are then reset to page 0. For example, 3 pages give 3 circles with
                    // the first one checked, while 1 page hides the indicator.
                    if (mYellowEmjAdapter.getCount() > 1) {
                        mVivChatMessageBottomEmjIndicatorView.setCheckCount(0);
                        mVivChatMessageBottomEmjIndicatorView.setCircleCount(mYellowEmjAdapter.getCount());
                        mVpChatMessageBottomEmjYellowEmj.setCurrentItem(0);
                        mVivChatMessageBottomEmjIndicatorView.setVisibility(VISIBLE);
                    } else {
                        mVivChatMessageBottomEmjIndicatorView.setVisibility(INVISIBLE);
                    }
                    break;
                case 2:
                    //英式表情
                    mRcvChatMessageBottomEmjRecentList.setVisibility(GONE);
                    mVpChatMessageBottomEmjYellowEmj.setVisibility(GONE);
                    mVpChatMessageBottomEmjYingEmj.setVisibility(VISIBLE);
                    mVpChatMessageBottomEmjElephantEmj.setVisibility(GONE);
                    // What the indicator finally shows is decided by the if below. More than one
                    // chicken page resets it to that many circles on page 0; otherwise it is
                    // hidden.
                    mVivChatMessageBottomEmjIndicatorView.setCheckCount(0);
                    mVivChatMessageBottomEmjIndicatorView.setCircleCount(3);
                    mVpChatMessageBottomEmjYellowEmj.setCurrentItem(0);
                    mVivChatMessageBottomEmjIndicatorView.setVisibility(VISIBLE);
                    if (mBigEmjPagerAdapter.getCount() > 1) {
                        mVivChatMessageBottomEmjIndicatorView.setCheckCount(0);
                        mVivChatMessageBottomEmjIndicatorView.setCircleCount(mBigEmjPagerAdapter.getCount());
                        mVpChatMessageBottomEmjYingEmj.setCurrentItem(0);
                        mVivChatMessageBottomEmjIndicatorView.setVisibility(VISIBLE);
                    } else {
                        mVivChatMessageBottomEmjIndicatorView.setVisibility(INVISIBLE);
                    }
                    break;
                case 3:
                    //大象表情
                    mRcvChatMessageBottomEmjRecentList.setVisibility(GONE);
                    mVpChatMessageBottomEmjYellowEmj.setVisibility(GONE);
                    mVpChatMessageBottomEmjYingEmj.setVisibility(GONE);
                    mVpChatMessageBottomEmjElephantEmj.setVisibility(VISIBLE);
                    // As with tab 2, the if below sets the final indicator from the elephant page
                    // count, or hides it for one page or none.
                    mVivChatMessageBottomEmjIndicatorView.setCheckCount(0);
                    mVivChatMessageBottomEmjIndicatorView.setCircleCount(3);
                    mVpChatMessageBottomEmjYellowEmj.setCurrentItem(0);
                    mVivChatMessageBottomEmjIndicatorView.setVisibility(VISIBLE);
                    if (mBigEmjPagerAdapter2.getCount() > 1) {
                        mVivChatMessageBottomEmjIndicatorView.setCheckCount(0);
                        mVivChatMessageBottomEmjIndicatorView.setCircleCount(mBigEmjPagerAdapter2.getCount());
                        mVpChatMessageBottomEmjElephantEmj.setCurrentItem(0);
                        mVivChatMessageBottomEmjIndicatorView.setVisibility(VISIBLE);
                    } else {
                        mVivChatMessageBottomEmjIndicatorView.setVisibility(INVISIBLE);
                    }
                    break;
                // Positions other than 0 to 3 change nothing except the checked tab set above.
                default:
                    break;
            }
        });
    }

    /**
     * 加载本地英gif表情
     */
    private void loadAssetsYellowEmjList() {
        // Builds the pager shown by tab 2 from BigEmjUtils' chicken set, split into pages of eight
        // as in initElephantEmjList. Its page-change listener is added in initYellowEmjList, not
        // here.
        List<GifEmjBean> allEmjList = BigEmjUtils.getInstance().getChickenEmj();
        List<List<GifEmjBean>> emjPagerList = new ArrayList<>();
        if (!ListUtils.isEmpty(allEmjList)) {
            List<GifEmjBean> onePagerEmjList = new ArrayList<>();
            for (GifEmjBean emj : allEmjList) {
                onePagerEmjList.add(emj);
                if (onePagerEmjList.size() == 8) {
                    emjPagerList.add(onePagerEmjList);
                    onePagerEmjList = new ArrayList<>();
                }
            }
            if (!ListUtils.isEmpty(onePagerEmjList)) {
                emjPagerList.add(onePagerEmjList);
            }
        }

        mBigEmjPagerAdapter = new BigEmjPagerAdapter(emjPagerList, getContext());
        mBigEmjPagerAdapter.setOnBigEmjItemClick((gifEmjBean, type) -> {
            if (null != mOnEmjItemClickListener) {
                mOnEmjItemClickListener.onBigEmjItemClick(gifEmjBean, 0, type);
            }
        });
        mVpChatMessageBottomEmjYingEmj.setAdapter(mBigEmjPagerAdapter);
    }


    /**
     * 初始化小黄脸分组
     */
    private void initYellowEmjList(Context context) {

        // The emotion service returns the emojis already grouped into pages. Each inner list is
        // one pager page, and its size also sets the yellow tab's indicator count.
        List<List<EmjBean>> emjList = ServiceUtils.getInstance().mEmotionService.getEmjForPageCount(27);
        mYellowEmjAdapter = new YellowEmjPagerAdapter(emjList, context);
        mVpChatMessageBottomEmjYellowEmj.setAdapter(mYellowEmjAdapter);

        //viewPager剩余3页不销毁
        mVpChatMessageBottomEmjYellowEmj.setOffscreenPageLimit(3);
        // Unlike the big GIF pagers, the yellow pager passes on the emoji's real position.
        mYellowEmjAdapter.setOnYellowEmjItemClickListener((emjBean, position, type) -> {
            if (null != mOnEmjItemClickListener) {
                mOnEmjItemClickListener.onYellowEmjItemClick(emjBean, position, type);
            }
        });
        mVpChatMessageBottomEmjYellowEmj.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the shared indicator's checked circle when the yellow pager is swiped.
                mVivChatMessageBottomEmjIndicatorView.setCheckCount(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The chicken pager's page listener is registered here. loadAssetsYellowEmjList sets its
        // adapter later, and adding a listener does not need an adapter.
        mVpChatMessageBottomEmjYingEmj.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mVivChatMessageBottomEmjIndicatorView.setCheckCount(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 表情点击监听器
     */
    private OnEmjItemClickListener mOnEmjItemClickListener;
    /**
     * Reads the emoji history from the database once, at construction. If the history is empty or
     * missing, the grid gets no layout manager or adapter and stays blank.
     */
    private void initRecentEmjList() {
        List<HistoryYellowEmjBean> historyYellowEmjBeanList = IMDbHelper.getInstance().getAllHistoryYellowEmjBean(27);
        if (!ListUtils.isEmpty(historyYellowEmjBeanList)) {
            // Seven columns, so the history fills rows of seven with the delete cell at the end.
            mRcvChatMessageBottomEmjRecentList.setLayoutManager(new GridLayoutManager(getContext(), 7));
            HistoryYellowEmjListAdapter historyYellowEmjListAdapter = new HistoryYellowEmjListAdapter(getContext());
            mRcvChatMessageBottomEmjRecentList.setAdapter(historyYellowEmjListAdapter);
            //添加一个删除按钮
            HistoryYellowEmjBean deleteEmjBean = new HistoryYellowEmjBean.Builder().icon("").build();
            // Appended to the list returned by the database, so the delete cell is always the last
            // item in the grid.
            historyYellowEmjBeanList.add(deleteEmjBean);
            historyYellowEmjListAdapter.setData(historyYellowEmjBeanList);
            // Each tap, including on the delete cell, becomes a new EmjBean holding the history
            // item's emotion and icon. It is sent as a yellow emoji click with its position in the
            // grid.
            historyYellowEmjListAdapter.setOnItemClickListener((BaseRecycleViewAdapter.OnItemClickListener<HistoryYellowEmjBean>) (historyYellowEmjBean, position, type) -> {
                if (mOnEmjItemClickListener != null) {
                    EmjBean emjBean = new EmjBean.Builder()
                            .emotion(historyYellowEmjBean.emotion)
                            .icon(historyYellowEmjBean.icon)
                            .build();
                    mOnEmjItemClickListener.onYellowEmjItemClick(emjBean, position, type);
                }
            });
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // These ids come from the layout inflated in init, so this must run after View.inflate.
        mRcvChatMessageBottomEmjRecentList = findViewById(R.id.rcv_chat_message_bottom_emj_recent_list);
        mVpChatMessageBottomEmjYellowEmj = findViewById(R.id.vp_chat_message_bottom_emj_yellow_emj);
        mVpChatMessageBottomEmjYingEmj = findViewById(R.id.vp_chat_message_bottom_emj_ying_emj);
        mVpChatMessageBottomEmjElephantEmj = findViewById(R.id.vp_chat_message_bottom_emj_elephant_emj);
        mRcvChatMessageBottomEmjTypeList = findViewById(R.id.rcv_chat_message_bottom_emj_type_list);
        mVivChatMessageBottomEmjIndicatorView = findViewById(R.id.viv_chat_message_bottom_emj_indicator_view);
    }

    /**
     * Passing null stops click forwarding, because every click handler here checks for null first.
     */
    public void setOnEmjItemClickListener(OnEmjItemClickListener onEmjItemClickListener) {
        mOnEmjItemClickListener = onEmjItemClickListener;
    }


    /**
     * 表情点击监听器
     */
    public interface OnEmjItemClickListener {
        void onYellowEmjItemClick(EmjBean emjBean, int position, int type);

        /**
         * This layout always passes position 0 for both the chicken and elephant pagers.
         */
        void onBigEmjItemClick(GifEmjBean emjBean, int position, int type);
    }
}
