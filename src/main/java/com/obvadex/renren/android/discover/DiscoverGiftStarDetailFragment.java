/*
 * Shows one gift's ranking list in a pull-to-refresh list, opened through show(), which packs gift
 * id, name and source into the fragment arguments. onViewCreated reads those arguments, builds the
 * list, empty view and response handler, then sends the first request; pull-down and load-more
 * repeat the same request. The response handler parses entries into the shared
 * discoverGiftStarDetailInfos list, then on the UI thread hands that list to the adapter, ends the
 * refresh and footer, and picks between list, empty prompt and network error. The isRefresh flag
 * decides whether parsing replaces or appends.
 */
package com.obvadex.renren.android.discover;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.relation.RelationSynchManager;
import com.obvadex.renren.android.reward.MyGiftFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class DiscoverGiftStarDetailFragment extends BaseFragment {

    private FrameLayout contentView;
    private BaseActivity mActivity;
    private ImageView mRightView;
    private ScrollOverListView discoverGiftStarDetailList;
    private ListViewScrollListener scrollListener;
    private DiscoverGiftStarDetailRankAdapter discoverGiftStarDetailRankAdapter;
    private EmptyErrorView mEmptyViewUtil;
    private long giftId;
    private String giftName;
    /**
     * Bundle keys written by show() and read back in getExtras(); both sides must use the same
     * constants.
     */
    private static final String GIFT_ID = "gift_id";
    private static final String GIFT_NAME = "gift_name";
    private static final String FROM = "from";
    /**
     * Source of the screen, FROM_GIFT_STAR or FROM_LIVE_ROOM; it only changes which empty-list
     * prompt showErrorView uses. It stays 0, the gift-star case, when the argument is absent.
     */
    private int from = 0;
    /**
     * Single list owned by this fragment: filled by parseDiscoverGiftStarDetailData and passed to
     * the adapter after each response; its size decides whether the empty view shows.
     */
    private List<DiscoverGiftStarDetailInfo> discoverGiftStarDetailInfos = new ArrayList<DiscoverGiftStarDetailInfo>();
    protected INetResponse giftStarDetailResponse = null;
    /**
     * True after a pull-down refresh, false after load-more and on the first load; the response
     * handler reads it both to clear old entries before parsing and to call refreshComplete.
     */
    private boolean isRefresh = false;
    /** one rank detail info is from gift star */
    public static final int FROM_GIFT_STAR = 0;
    /** one rank detail info is from Live room */
    public static final int FROM_LIVE_ROOM = 1;

    /**
     * Opens the fragment in a TerminalIAcitvity; from should be one of the FROM_ constants, since
     * showErrorView compares it against FROM_LIVE_ROOM.
     */
    public static void show(BaseActivity activity, long gift_id, String gift_name, int from) {
        final Bundle bundle = new Bundle();
        bundle.putLong(GIFT_ID, gift_id);
        bundle.putString(GIFT_NAME, gift_name);
        bundle.putInt(FROM, from);
        TerminalIAcitvity.show(activity, DiscoverGiftStarDetailFragment.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is cast to FrameLayout because it later hosts the empty/error view and the
        // progress bar, so the layout's root must be a FrameLayout.
        contentView = (FrameLayout)inflater.inflate(R.layout.discover_onlinestar_layout_singleranking_layout, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: arguments must be read before the title and request use giftName and
        // giftId, and the list, empty view and response handler must exist before a response can
        // arrive.
        getExtras();
        initListView();
        initEmptyView();
        initResponse();
        if (isInitProgressBar()) {
            showProgressBar();
        }
        setTitle(giftName + "周榜");
        getGiftStarDetailList();
    }

    @Override
    public View getRightView(Context context, ViewGroup parent) {
        if (mRightView == null) {
            mRightView = TitleBarUtils.getLeftBackView(context);
            if(!SettingManager.getInstance().isLogin()){
                mRightView.setVisibility(View.GONE);
            }else{
                mRightView.setImageResource(R.drawable.discover_giftstar_rightview);
                mRightView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        OpLog.For("Bv").lp("Aa").submit();
                        mActivity.pushFragment(MyGiftFragment.class, null, null);
                    }
                });
            }
        }
        return mRightView;
    }

    private void getExtras() {
        // With no arguments the fields keep their defaults: giftId 0, giftName null, from 0.
        if (args != null) {
            giftId = args.getLong(GIFT_ID);
            giftName = args.getString(GIFT_NAME);
            from = args.getInt(FROM);
        }
    }

    private void initListView() {
        discoverGiftStarDetailRankAdapter = new DiscoverGiftStarDetailRankAdapter(mActivity);
        discoverGiftStarDetailList = (ScrollOverListView) contentView.findViewById(R.id.discover_rank_page_listview);
        discoverGiftStarDetailList.setAdapter(discoverGiftStarDetailRankAdapter);
        discoverGiftStarDetailList.setOnPullDownListener(discoverPulldownListener);
        // The scroll listener is given the adapter, so the adapter must be created first.
        scrollListener = new ListViewScrollListener(discoverGiftStarDetailRankAdapter);
        discoverGiftStarDetailList.setOnScrollListener(scrollListener);
    }

    private void initEmptyView() {
        mEmptyViewUtil = new EmptyErrorView(getActivity(), contentView);
        initProgressBar(contentView);
    }

    private ScrollOverListView.OnPullDownListener discoverPulldownListener = new ScrollOverListView.OnPullDownListener() {

        @Override
        public void onRefresh() {
            isRefresh = true;
            getGiftStarDetailList();
        }

        @Override
        public void onMore() {
            isRefresh = false;
            getGiftStarDetailList();
        }
    };

    private void initResponse() {
        giftStarDetailResponse = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject result = (JsonObject) response;
                    // For error_code 1203 the body is not parsed: the UI is updated from the
                    // entries already held, as in the success path, so the tip footer shows and,
                    // when nothing is held, the no-data prompt appears instead of the network
                    // error.
                    if (result != null && result.containsKey("error_code") && result.getNum("error_code") == 1203) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (isInitProgressBar() && isProgressBarShow()) {
                                    dismissProgressBar();
                                }
                                if (isRefresh) {
                                    discoverGiftStarDetailList.refreshComplete();
                                }
                                discoverGiftStarDetailRankAdapter.setDataList(discoverGiftStarDetailInfos);
                                // Auto load-more is switched off and the footer shows the tip text
                                // after every response that is not a failure.
                                discoverGiftStarDetailList.enableAutoFetchMore(false, 1);
                                discoverGiftStarDetailList.setShowFooterNoMoreComments(R.string.discover_gift_star_detail_tip);
                                discoverGiftStarDetailList.notifyLoadMoreComplete(R.string.discover_gift_star_detail_tip, R.string.load_more_item_layout_1);
                                showErrorView(false);
                            }
                        });
                    } else {
                        // Parsing runs on the thread that delivers the response and changes the
                        // shared list before the posted runnable reads it; only the view work goes
                        // to the UI thread.
                        if (Methods.noError(request, result)) {
                            result = (JsonObject) response;
                            parseDiscoverGiftStarDetailData(result.getJsonArray("giftLovestStatRecordList"), isRefresh);
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (isInitProgressBar() && isProgressBarShow()) {
                                        dismissProgressBar();
                                    }
                                    if (isRefresh) {// 结束下拉刷新
                                        discoverGiftStarDetailList.refreshComplete();
                                    }
                                    discoverGiftStarDetailRankAdapter.setDataList(discoverGiftStarDetailInfos);
                                    discoverGiftStarDetailList.enableAutoFetchMore(false, 1);
                                    discoverGiftStarDetailList.setShowFooterNoMoreComments(R.string.discover_gift_star_detail_tip);
                                    discoverGiftStarDetailList.notifyLoadMoreComplete(R.string.discover_gift_star_detail_tip, R.string.load_more_item_layout_1);
                                    showErrorView(false);
                                }
                            });

                        } else {
                            // On failure the adapter gets no new data, so entries already shown
                            // stay; the network-error view appears only if nothing has been
                            // loaded.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (isInitProgressBar() && isProgressBarShow()) {
                                        dismissProgressBar();
                                    }

                                    if (isRefresh) {// 结束下拉刷新
                                        discoverGiftStarDetailList.refreshComplete();
                                    }
                                    discoverGiftStarDetailList.notifyLoadMoreComplete( R.string.discover_gift_star_detail_tip, R.string.load_more_item_layout_1);
                                    showErrorView(true);
                                }
                            });
                        }
                    }
                }
            }
        };
    }

    private void parseDiscoverGiftStarDetailData(JsonArray ja, boolean isRefresh) {
        // On refresh old entries are dropped first; otherwise new entries are appended after the
        // existing ones, so a load-more response adds to the end.
        if (isRefresh) discoverGiftStarDetailInfos.clear();

        if (ja != null && ja.size() > 0) {
            for (int i = 0, size = ja.size(); i < size; i++) {
                // The array index is passed so an entry without its own rank gets index + 1; a
                // null result is skipped, and later entries still take their rank from their own
                // index.
                DiscoverGiftStarDetailInfo discoverGiftStarDetailInfo = DiscoverGiftStarDetailInfo.parseDiscoverGiftStarDetailInfo((JsonObject) ja.get(i), i);
                if (discoverGiftStarDetailInfo != null) {
                    discoverGiftStarDetailInfos.add(discoverGiftStarDetailInfo);
                }
            }
        }
    }

    private void showErrorView(boolean isError) {
        // The empty or error view appears only when no entries are held; with any entry present it
        // is hidden whatever isError says. Example: a failed refresh after a good load keeps the
        // list and hides the error view.
        if(discoverGiftStarDetailInfos.size() == 0){
            if (isError) {
                mEmptyViewUtil.showNetError();
                discoverGiftStarDetailList.setHideFooter();
            }else{
                if (from == FROM_LIVE_ROOM) {
                    mEmptyViewUtil.show(R.drawable.common_ic_wuhaoyou_tuijian, R.string.discover_gift_star_detail_tip2);
                }else {
                    mEmptyViewUtil.show(R.drawable.common_ic_wuhaoyou_tuijian, R.string.discover_gift_star_detail_tip);
                }
                discoverGiftStarDetailList.setHideFooter();
            }
        }else{
            mEmptyViewUtil.hide();
        }

    }

    /**
     * 获取礼物周榜列表
     */
    private void getGiftStarDetailList() {
        // The same request serves first load, refresh and load-more; only giftId is passed, and
        // results arrive in giftStarDetailResponse.
        ServiceProvider.getGiftStarDetail(giftStarDetailResponse, false, giftId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the relation listener kept under this key when the fragment is destroyed.
        RelationSynchManager.getInstance().removeListener("gift_star_detail_list");
    }

}
