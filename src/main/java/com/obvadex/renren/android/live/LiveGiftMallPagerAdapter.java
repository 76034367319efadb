/*
 * Pages the live-room gift list into GridViews inside a ViewPager, EACH_PAGE_NUM_COUNT gifts per
 * page. setDataList copies the gifts, grows or shrinks the page list, and pushes each page's slice
 * into its LiveMallGiftAdapter. A tag on each GridView records its state: new (2), attached (1) or
 * removed (0). instantiateItem uses the tag to load data that was deferred, and getItemPosition
 * uses it to tell the ViewPager which pages to rebuild. Item clicks either start an animation
 * download, open a dialog for box, wish or red-envelope gifts, or pass the gift and the badge
 * position to liveGiftCliked.
 */
package com.obvadex.renren.android.live;

import android.app.Activity;
import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.live.giftanim.allGiftFileController.ApngAnimationUtil;
import com.obvadex.renren.android.live.giftanim.allGiftFileController.GiftFileDownloadService;
import com.obvadex.renren.android.live.manager.LiveRoomTreasureBoxDialog;
import com.obvadex.renren.android.live.model.LiveGift;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播视频商店内的礼物 适配器
 * 直播视频礼物商店默认8个礼物为一页
 */
public class LiveGiftMallPagerAdapter extends PagerAdapter {
    //    竖屏每页的数量
    public static final int EACH_PAGE_NUM_COUNT_PORTRAIT = 8;
    //    横屏每页的数量
    public static final int EACH_PAGE_NUM_COUNT_LANDSCAPE = 7;
    //    默认竖屏
    public static int EACH_PAGE_NUM_COUNT = EACH_PAGE_NUM_COUNT_PORTRAIT;
    //    竖屏 每行的数量
    public static final int EACH_ROW_NUM_COUNT_PORTRAIT = 4;
    //    横屏 每行的数量
    public static final int EACH_ROW_NUM_COUNT_LANDSCAPE = 7;
    //    默认竖屏
    public static int EACH_ROW_NUM_COUNT = EACH_ROW_NUM_COUNT_PORTRAIT;


    /**
     * Current page count, returned by getCount. It changes only in setDataList.
     */
    private int mPageNum = 0;

    /**
     * Index i in mGVList and index i in mLiveAdapters belong to the same page, because
     * constructGridView appends to mLiveAdapters each time a grid is appended here.
     */
    private List<GridView> mGVList = new ArrayList<>();
    private List<LiveMallGiftAdapter> mLiveAdapters = new ArrayList<>();
    //    保存当前的礼物列表-硬拷贝来的
    private List<LiveGift> liveGifts = new ArrayList<>();

    private Context context;

    private LiveGiftMallFragment.ILiveGiftCliked liveGiftCliked;

    private LiveGiftMallFragment.IOpenChristMasDg openChristMasDg;

    private long roomId;
    private long playerId;

    public LiveGiftMallPagerAdapter(Context context, LiveGiftMallFragment.ILiveGiftCliked liveGiftCliked
                                    ,LiveGiftMallFragment.IOpenChristMasDg  openChristMasDg,long roomId,long playerId) {
        this.liveGiftCliked = liveGiftCliked;
        this.openChristMasDg = openChristMasDg;
        this.context = context;
        this.roomId = roomId;
        this.playerId = playerId;
    }

    @Override
    public int getCount() {
        return mPageNum;
    }

    //在指定位置创建View，同时加入到ViewPager中
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Assumes position is below mGVList.size(), which holds while getCount returns mPageNum.
        GridView gv = mGVList.get(position);
        //如果tag的值是2的话需要更新数据
        if ((Integer) gv.getTag() == ADDED_TO_LIST) {
            // Pages created while growing get their data here, on first display. Example: with 17
            // gifts and 8 per page, position 2 takes the slice from 16 to 17.
            mLiveAdapters.get(position).setDataList(liveGifts.subList(position * EACH_PAGE_NUM_COUNT, Math.min((position + 1) * EACH_PAGE_NUM_COUNT, liveGifts.size())));
        }
        //将tag重置为1（已加入ViewPager中）
        gv.setTag(ADDED_TO_VIEW);
        //add到ViewPager中
        container.addView(gv);
        return gv;
    }

    //从ViewPager中移除一个View
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The guard skips pages already removed from mGVList when the list shrank.
        if (position < mGVList.size()) {
            //重置tag为0（未加入ViewPager中）
            mGVList.get(position).setTag(REMOVEED_FROM_VIEW);
            //已经完成使命被删除了
            container.removeView(mGVList.get(position));
        }
    }

    /**
     * Replaces the gift list and fits the page count to it. The ViewPager is needed only when the
     * count shrinks, to detach and reattach the adapter.
     */
    public void setDataList(List<LiveGift> dataList, ViewPager mViewPager) {
//        当前面页显示数据
        liveGifts.clear();
        liveGifts.addAll(dataList);

        int pageNum = 0;
        // Rounds the page count up: 16 gifts give 2 pages, 17 give 3, and an empty list gives 0.
        if (dataList.size() % EACH_PAGE_NUM_COUNT == 0) {
            pageNum = dataList.size() / EACH_PAGE_NUM_COUNT;
        } else {
            pageNum = (dataList.size() / EACH_PAGE_NUM_COUNT + 1);
        }
        Methods.logInfo("giftListResponse", " " + pageNum + "  " + mPageNum + "  " + mGVList.size());
//            新的数据页数大于原来的页数
        if (pageNum > mPageNum) {
//                添加新的page页
            for (int i = mPageNum; i < pageNum; i++) {
                // New grids are appended at the end and keep tag ADDED_TO_LIST until they are
                // instantiated.
                GridView gridView = constructGridView();
                mGVList.add(gridView);
            }
//                原有page页刷新
            updateGridViewData(mPageNum);
            // updateGridViewData ran with the old count, so only existing pages are refreshed
            // there; new pages are filled in instantiateItem.
            mPageNum = pageNum;
            notifyDataSetChanged();
//            新的数据页数小于原有数据页数 尤其要注意NPE
        } else if (pageNum < mPageNum) {
            // Detaching first makes the ViewPager drop its current pages before grids are removed,
            // and setAdapter(this) rebuilds them from the new count.
            mViewPager.setAdapter(null);

            // Removes from the highest index down, so the lower indices of both parallel lists
            // stay valid during removal.
            for (int position = mPageNum - 1; position >= pageNum && position < mGVList.size(); position--) {
                mGVList.remove(position);
                if (mLiveAdapters.get(position) != null)
                    mLiveAdapters.get(position).removeRecivers();
                mLiveAdapters.remove(position);
            }
            mPageNum = pageNum;
            mViewPager.setAdapter(this);
//               原有page页刷新
            updateGridViewData(pageNum);
            notifyDataSetChanged();
        } else {
//               新的数据页数 等于 原有数据页数 原有的页数更新数据
            updateGridViewData(mPageNum);
        }
    }

    /**
     * 构造 直播 礼物 商店使用的 GridView
     */
    private GridView constructGridView() {
        // Each grid gets its own LiveMallGiftAdapter, captured by the click listener below.
        GridView view = (GridView) View.inflate(context, R.layout.live_mall_giftmanager_gridlayout, null);
        view.setNumColumns(LiveGiftMallPagerAdapter.EACH_ROW_NUM_COUNT);
        final LiveMallGiftAdapter liveGiftAdapter = new LiveMallGiftAdapter(context);
        view.setAdapter(liveGiftAdapter);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final LiveGift liveGift = liveGiftAdapter.getLiveGiftAtIndex(position);
                if (liveGift == null) {
                    return;
                }
//              liveGift.downloadStatus == 0 表示没下载过
                if (liveGift.downloadStatus == 0 && liveGift.hotRefresh == 1){
                    Log.v("ApngAnimDownloadEngineer", liveGift.apngSection);
                    // A gift with hotRefresh 1 that was never downloaded starts an animation
                    // download and is marked status 1. Clicks are ignored while it stays in that
                    // state. If no URLs are parsed, the click carries on as a normal send.
                    ArrayList<String> urlList = ApngAnimationUtil.parseAPngAnimations(liveGift.apngSection);
                    if (urlList.size() > 0) {
                        GiftFileDownloadService.startDownloadAnimationFileSingleTask(context, urlList);
                        liveGift.downloadStatus = 1;
                        liveGiftAdapter.notifyDataSetChanged();
                        return;
                    } else {
//                        urlList 为空，不能下载，刷新
                        liveGiftAdapter.notifyDataSetChanged();
                    }
                }
                if (liveGift.downloadStatus == 1 && liveGift.hotRefresh == 1){
//                    正在下载，直接返回
                    return;
                }
                // The badge anchor is the top-right corner of the item's name text: its window
                // position plus its width.
                int[] locationInView = {0, 0};
                TextView giftNumText = (TextView) view.findViewById(R.id.live_product_item_productname);
                giftNumText.getLocationInWindow(locationInView);
                locationInView[0] += giftNumText.getWidth();
                // Treasure box, Christmas wish and red envelope gifts that have an actUrl open
                // their own dialog in portrait, show a toast in landscape, and never reach
                // liveGiftCliked.
                if (liveGift.giftType == LiveGift.TREASURE_BOX_TYPE && !TextUtils.isEmpty(liveGift.actUrl)){
                    OpLog.For("Bl").lp("Ob").submit();
                    if (LiveVideoUtils.isPortrait(context)) {
                        LiveRoomTreasureBoxDialog liveRoomTreasureBoxDialog = new LiveRoomTreasureBoxDialog((Activity) context, liveGift.actUrl, roomId, playerId);
                        liveRoomTreasureBoxDialog.show();
                    } else {
                        Methods.showToast("横屏模式下暂不支持开宝箱哟~", true);
                    }
                    return;
                }
                if(liveGift.giftType == LiveGift.CHRISTMAS_WISH_TYPE && !TextUtils.isEmpty(liveGift.actUrl)){
                    if(LiveVideoUtils.isPortrait(context)){
                        if(openChristMasDg != null)
                            openChristMasDg.openChristmasDg(liveGift.actUrl, roomId, playerId);
                    }else{
                        Methods.showToast("横屏模式下暂不支持开宝箱哟~", true);
                    }
                    return;
                }
                if (liveGift.giftType == LiveGift.RED_ENVELOPE_TYPE && !TextUtils.isEmpty(liveGift.actUrl)){
//                  竖屏模式下 显示发红包
                    if (LiveVideoUtils.isPortrait(context)){
                        // Red envelopes open the same dialog as treasure boxes, but with a player
                        // id of 0 and a false flag.
                        LiveRoomTreasureBoxDialog liveRoomTreasureBoxDialog = new LiveRoomTreasureBoxDialog((Activity) context, liveGift.actUrl, roomId, 0L, false);
                        liveRoomTreasureBoxDialog.show();
                    }else{
                        Methods.showToast("横屏模式下暂不支持发红包哟~", true);
                    }
                    return;
                }

                if (liveGiftCliked != null) {
                    liveGiftCliked.onLiveGiftCliked(liveGift, locationInView);
                }
            }
        });
        // The adapter is appended here, which keeps mLiveAdapters aligned with mGVList.
        mLiveAdapters.add(liveGiftAdapter);
        view.setTag(ADDED_TO_LIST);
        return view;
    }


    /**
     * 刷新当前页面数据
     *
     * @param length 需要刷新的页数
     */
    private void updateGridViewData(int length) {
        // Refreshes pages 0 to length-1 with their slices. Every index below length must already
        // have an adapter.
        for (int index = 0; index < length; index++) {
            mLiveAdapters.get(index).setDataList(liveGifts.subList(index * EACH_PAGE_NUM_COUNT, Math.min((index + 1) * EACH_PAGE_NUM_COUNT, liveGifts.size())));
        }
    }

    /**
     * Redraws every page without re-slicing, for changes made in place to the gift objects.
     */
    public void updateGridViewAll() {
        for (int index = 0; index < mLiveAdapters.size(); index++) {
            mLiveAdapters.get(index).notifyDataSetChanged();
        }
    }

    //这个方法用来返回View的状态（即已加入ViewPager中或者被移除ViewPager）
    @Override
    public int getItemPosition(Object object) {
        // Attached grids keep their index. New or removed ones return POSITION_NONE, so
        // notifyDataSetChanged makes the ViewPager recreate them through instantiateItem.
        int index = mGVList.indexOf(object);
        GridView gridView = (GridView) object;
        //如果该View已加入到ViewPager中
        if (index != -1 && ((Integer) gridView.getTag()) == ADDED_TO_VIEW) {
            return index;
        } else {
            return POSITION_NONE;
        }
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * Tag values for the grid state, read in instantiateItem and getItemPosition.
     */
    private static final int ADDED_TO_VIEW = 1;//已加入ViewPager中

    private static final int REMOVEED_FROM_VIEW = 0;//已从ViewPager中移除

    private static final int ADDED_TO_LIST = 2;//新建，需要更新数据
}
