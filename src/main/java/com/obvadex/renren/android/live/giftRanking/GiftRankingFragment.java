/*
 * Shows, in one fragment, the users who sent gifts to one user, ranked. Each tab has its own paged
 * list, and a three-slot podium header sits above the list. onViewCreated builds one
 * GiftRankingPagerHolder per tab title. Only one title is added, so the tab strip is hidden. The
 * first request goes out when the enter animation ends. Every request passes through
 * getRankingList with the current tab's page index. rankingResponse parses the result into that
 * tab's list, then on the UI thread splits it into the top three for the header and the following
 * rows for the list adapter. Pull-down and load-more share the isRefresh flag, which decides
 * whether parsing clears the list first.
 */
package com.obvadex.renren.android.live.giftRanking;

import android.content.Context;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.friends.at.view.AdapterView;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.CommonHeadImageView;
import com.obvadex.renren.android.live.service.LiveRoomService;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.profile.Profile2015Util;
import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.relation.RelationSynchManager;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.IconImageView;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftRankingFragment extends BaseFragment {
    /**
     * Per-tab state keyed by tab index 0 to tabItems.size() - 1, filled in initTabView and handed
     * to the pager adapter; every lookup by tabAdapter.mCurPosition assumes that index has an
     * entry.
     */
    private Map<Integer, GiftRankingPagerHolder> holders;
    /**
     * Rows asked for per request; the 50-entry display cap in rankingResponse is reached after
     * five full pages.
     */
    public static final int page_size = 10;
    private FrameLayout contentView;
    private BaseActivity mActivity;
    /**
     * User whose ranking is requested; compared with Variables.user_id to pick the empty-state
     * message for one's own ranking or someone else's.
     */
    private long mUid;
    private TextView mTitleView;
    private ViewPager mViewPager;
    private List<String> tabItems = new ArrayList<>();
    private HListView tabListView;
    private LayoutInflater mInflater;
    private GiftRankingTopTabAdapter tabAdapter;
    private GiftRankingPageAdapter mPagerAdapter;
    /**
     * Built once in initResponse and passed to every request, so each response is applied to
     * whichever tab is current when it arrives, not when it was sent.
     */
    private INetResponse rankingResponse;
    /**
     * True only for a pull-down refresh; read when the response arrives to decide whether parsing
     * clears the list and whether refreshComplete is called.
     */
    private boolean isRefresh = false;
    /**
     * Podium header attached to the list; the left, middle and right slot fields below point into
     * the header built last in initTabView's loop.
     */
    private FrameLayout listHeaderView;
    /**
     * Set when showErrorView takes the header off an empty list, so the next response can put it
     * back before binding data.
     */
    private boolean isRemoveListHeader = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for initListHeaderView, which inflates the podium header with it.
        mInflater = inflater;
        contentView = (FrameLayout) inflater.inflate(R.layout.gift_ranking_layout, container, false);
        return contentView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initPagerView creates mViewPager and mPagerAdapter, which initTabView
        // uses, and initResponse must build rankingResponse before onEnterAnimationEnd sends the
        // first request.
        initUid();
        initProgressBar(contentView);
        initPagerView();
        initTabView();
        initResponse();
    }

    private void initUid() {
        // A missing star total becomes -1, which makes setMiddleView show only the plain title;
        // without args the totals stay at their field default of 0 and the second line is shown.
        if (args != null) {
            mUid = args.getLong("user_id", Variables.user_id);
            incomeStarCount = args.getLong("incomeStarCount", -1);
            outcomeStarCount = args.getLong("outcomeStarCount", -1);
        } else {
            mUid = Variables.user_id;
        }
    }


    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // The first page is requested only after the enter animation ends, with mCurPage 0 and
        // isRefresh still false.
        showProgressBar();
        getRankingList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listeners held under keys for tab indices 0 to 2 from the shared
        // RelationSynchManager.
        RelationSynchManager.getInstance().removeListener("key_gift_ranking_tab_0");
        RelationSynchManager.getInstance().removeListener("key_gift_ranking_tab_1");
        RelationSynchManager.getInstance().removeListener("key_gift_ranking_tab_2");
    }

    private void initPagerView() {
        mPagerAdapter = new GiftRankingPageAdapter();
        mViewPager = (ViewPager) view.findViewById(R.id.ranking_view_pager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A tab click sets mCurPosition before calling setCurrentItem, which lands here
                // with the same position; the early return keeps one click from loading or
                // scrolling twice.
                if (position == tabAdapter.mCurPosition) {
                    return;
                }
                tabAdapter.mCurPosition = position;
                performPagerSelectedOrItemClicked();
                // Left offset that puts the selected tab near mid-screen: with a 720 px screen and
                // a 180 px minimum tab width, 360 - 180 = 180 px.
                int center = Variables.screenWidthForPortrait / 2 - tabAdapter.minTabWidth;
                tabListView.smoothScrollToPositionFromLeft(position, center, 300);
                tabAdapter.notifyDataSetChanged();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds the tab strip and one pager page per title, each with its own list, adapter, empty
     * view and podium header, then hands the pages to the pager; must run after initPagerView.
     */
    private void initTabView() {
        // Only one title is added, so the size check below hides the strip and its divider, and
        // that single tab is a full screen width wide.
        tabItems.add("总排名");
        tabListView = (HListView) view.findViewById(R.id.ranking_tab_list_view);
        if (tabItems != null && tabItems.size() <= 1) {
            tabListView.setVisibility(View.GONE);
            contentView.findViewById(R.id.ranking_tab_below_divider).setVisibility(View.GONE);
        } else {
            tabListView.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.ranking_tab_below_divider).setVisibility(View.VISIBLE);
        }
        // Each tab gets an equal share of the portrait width; tabItems is non-empty here, so the
        // division is safe from zero.
        tabAdapter = new GiftRankingTopTabAdapter(mActivity, Variables.screenWidthForPortrait / tabItems.size());
        tabListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                // A new tab is loaded if needed, the strip is recentred and the pager moves;
                // tapping the tab already shown only scrolls its list back to the top.
                if (tabAdapter.mCurPosition != position) {
                    tabAdapter.mCurPosition = position;
                    performPagerSelectedOrItemClicked();
                    tabAdapter.notifyDataSetChanged();
                    // Scroll distance that brings the tapped tab toward the centre: a tab at left
                    // 540 on a 720 px screen with minTabWidth 180 scrolls by 540 - 360 + 90 = 270
                    // px.
                    tabListView.smoothScrollBy(view.getLeft() - Variables.screenWidthForPortrait / 2 + tabAdapter.minTabWidth / 2, 300, true);
                    mViewPager.setCurrentItem(position, true);
                }

                GiftRankingPagerHolder holder = holders.get(tabAdapter.mCurPosition);
                holder.listView.setSelection(0);
            }
        });

        tabAdapter.setDataList(tabItems);
        tabListView.setAdapter(tabAdapter);
        holders = new HashMap<>();
        ScrollOverListView listView = null;
        ListViewScrollListener mScrollListener = null;
        for (int i = 0; i < tabItems.size(); i++) {
            GiftRankingPagerHolder holder = new GiftRankingPagerHolder();
            holder.layout = (FrameLayout) LayoutInflater.from(mActivity).inflate(R.layout.gift_ranking_each_pager_layout, null);
            holder.rankingPersonListAdapter = new GiftRankingPersonListAdapter(mActivity, i);
            listView = (ScrollOverListView) holder.layout.findViewById(R.id.person_ranking_list_view);
            listView.setAdapter(holder.rankingPersonListAdapter);
            // One pull-down listener serves all lists and acts on the current tab through
            // tabAdapter.mCurPosition.
            listView.setOnPullDownListener(rankingPulldownListener);
            mScrollListener = new ListViewScrollListener(holder.rankingPersonListAdapter);
            listView.setOnScrollListener(mScrollListener);
            listView.enableAutoFetchMore(true, 1);
            EmptyErrorView emptyErrorView = new EmptyErrorView(mActivity, holder.layout, listView);
            holder.listView = listView;
            // Adds a podium header to this list and repoints listHeaderView and the slot fields at
            // it.
            initListHeaderView(holder.listView);
            holder.mEmptyUtil = emptyErrorView;
            holders.put(i, holder);
        }
        listView.setOnScrollListener(mScrollListener);
        mPagerAdapter.holders = holders;
        mViewPager.setAdapter(mPagerAdapter);
        // Starts on the first tab; every holder lookup and request depends on this index.
        tabAdapter.mCurPosition = 0;
    }

    private void initResponse() {
        rankingResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, final JsonValue response) {
                // A response that is not a JSON object is ignored entirely, leaving the progress
                // bar and the pull-down state as they were.
                if (response instanceof JsonObject) {
                    final JsonObject obj = (JsonObject) response;
                    // Marked loaded before the error check, so a failed first load is not retried
                    // by switching tabs; only pull-down or load-more fetch again.
                    holders.get(tabAdapter.mCurPosition).isLoaded = true;
                    if (LiveMethods.noError(request, obj, false)) {
                        // A has_more of 1 means the server has further pages; any other value
                        // hides the footer below.
                        final int hasmore = (int) (obj.getNum("has_more"));
                        // Parsing runs in the callback itself, before the UI runnable; on a
                        // refresh it empties the list first.
                        parseGiftRankingData(obj.getJsonArray("recordList"), isRefresh);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Puts back the header that showErrorView removed while the list
                                // was empty, before any data is bound.
                                if (listHeaderView != null && isRemoveListHeader) {
                                    holders.get(tabAdapter.mCurPosition).listView.addHeaderView(listHeaderView);
                                    isRemoveListHeader = false;
                                }
                                // Only successful responses advance the page index. After a
                                // refresh resets it to 0 and succeeds, mCurPage is 1, so the next
                                // load-more asks for page 1.
                                int mCurPage = holders.get(tabAdapter.mCurPosition).mCurPage;
                                holders.get(tabAdapter.mCurPosition).mCurPage = ++mCurPage;
                                if (isInitProgressBar() && isProgressBarShow()) {
                                    dismissProgressBar();
                                }
                                if (isRefresh) {
                                    holders.get(tabAdapter.mCurPosition).listView.refreshComplete();
                                }
                                // The first three entries go to the podium and the adapter gets
                                // indices 3 up to but not including 50. With 63 parsed entries the
                                // header shows 0 to 2 and the list 47 rows, 3 to 49. With three or
                                // fewer, the adapter gets an empty list.
                                setListHeaderData(holders.get(tabAdapter.mCurPosition).rankingPersonInfoList.size() > 3 ? holders.get(tabAdapter.mCurPosition).rankingPersonInfoList.subList(0, 3) : holders.get(tabAdapter.mCurPosition).rankingPersonInfoList);
                                if (holders.get(tabAdapter.mCurPosition).rankingPersonInfoList.size() > 3) {
                                    holders.get(tabAdapter.mCurPosition).rankingPersonListAdapter.setDataList(holders.get(tabAdapter.mCurPosition).rankingPersonInfoList.size() > 50 ? holders.get(tabAdapter.mCurPosition).rankingPersonInfoList.subList(3, 50) : holders.get(tabAdapter.mCurPosition).rankingPersonInfoList.subList(3, holders.get(tabAdapter.mCurPosition).rankingPersonInfoList.size()), tabAdapter.mCurPosition);
                                } else {
                                    holders.get(tabAdapter.mCurPosition).rankingPersonListAdapter.setDataList(new ArrayList<GiftRankingPersonInfo>(), tabAdapter.mCurPosition);
                                }
                                if (hasmore == 1) {
                                    // The footer is hidden once 50 entries are held, even when
                                    // has_more is 1, which matches the 50-entry display cap above.
                                    if (holders.get(tabAdapter.mCurPosition).rankingPersonInfoList.size() >= 50) {
                                        holders.get(tabAdapter.mCurPosition).listView.setHideFooter();
                                    } else {
                                        holders.get(tabAdapter.mCurPosition).listView.setShowFooter();
                                    }
                                } else {
                                    holders.get(tabAdapter.mCurPosition).listView.setHideFooter();
                                }
                                holders.get(tabAdapter.mCurPosition).listView.notifyLoadMoreComplete();
                                // Not a network error on this path; showErrorView chooses between
                                // the empty message and hiding the empty view by list size.
                                showErrorView(false, isRefresh);
                            }
                        });
                    } else {
                        // Error path: clears the loading indicators as on success but leaves the
                        // list, the header data and the page index unchanged.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listHeaderView != null && isRemoveListHeader) {
                                    holders.get(tabAdapter.mCurPosition).listView.addHeaderView(listHeaderView);
                                    isRemoveListHeader = false;
                                }
                                if (isInitProgressBar() && isProgressBarShow()) {
                                    dismissProgressBar();
                                }
                                if (isRefresh) {
                                    holders.get(tabAdapter.mCurPosition).listView.refreshComplete();
                                }
                                holders.get(tabAdapter.mCurPosition).listView.notifyLoadMoreComplete();
                                // The network-error view is chosen only when there is no
                                // connectivity; otherwise an empty list gets the empty message.
                                showErrorView(!Methods.checkNet(getActivity(), false), isRefresh);
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * Sets the current tab's empty or error state from its list size; isRefresh is the caller's
     * flag, which shadows the field.
     */
    private void showErrorView(boolean isNetError, boolean isRefresh) {
        if (holders.get(tabAdapter.mCurPosition).rankingPersonInfoList.size() == 0) {
            if (listHeaderView != null) {
                // Takes the podium header off so the empty view stands alone; isRemoveListHeader
                // lets the next response add it back.
                holders.get(tabAdapter.mCurPosition).listView.removeHeaderView(listHeaderView);
                isRemoveListHeader = true;
            }
            if (isNetError) {
                holders.get(tabAdapter.mCurPosition).mEmptyUtil.showNetError();
                holders.get(tabAdapter.mCurPosition).listView.setHideFooter();

                // Only a pull-down with no connection also shows the network message in the
                // refresh header.
                if (isRefresh && !Methods.checkNet(getActivity(), false)) {
                    holders.get(tabAdapter.mCurPosition).listView.refreshError(getActivity().getResources().getString(R.string.network_exception));
                }
            } else {
                // The logged-in user's own ranking and another user's ranking get different empty
                // messages.
                if (mUid == Variables.user_id) {
                    holders.get(tabAdapter.mCurPosition).mEmptyUtil.show(R.drawable.gift_ranking_ic_wushuju, "马上开启直播，收获自己的守护者吧！");
                } else {
                    holders.get(tabAdapter.mCurPosition).mEmptyUtil.show(R.drawable.gift_ranking_ic_wushuju, "TA还没有守护者哦，赶快送TA礼物成为TA的NO.1吧！");
                }
            }
        } else {
            holders.get(tabAdapter.mCurPosition).mEmptyUtil.hide();
            // With data already on screen, a refresh without connectivity only reports the error
            // in the pull-down header and keeps the list.
            if (isRefresh && !Methods.checkNet(getActivity(), false)) {
                holders.get(tabAdapter.mCurPosition).listView.refreshError(getActivity().getResources().getString(R.string.network_exception));
            }
        }
    }

    /**
     * Shared by every tab's list, acting on whichever tab is current.
     */
    private ScrollOverListView.OnPullDownListener rankingPulldownListener = new ScrollOverListView.OnPullDownListener() {
        @Override
        public void onRefresh() {
            isRefresh = true;
            // Refresh restarts at page 0, and the response clears the list because isRefresh is
            // now true.
            holders.get(tabAdapter.mCurPosition).mCurPage = 0;
            getRankingList();
        }

        @Override
        public void onMore() {
            // Load-more keeps mCurPage, which already points at the page after the last successful
            // one.
            isRefresh = false;
            getRankingList();
        }
    };

    /**
     * Requests the current tab's page mCurPage with page_size rows for mUid, which is cast to int
     * for the call.
     */
    private void getRankingList() {
        LiveRoomService.getGiftSendUidRank((int) mUid,
                holders.get(tabAdapter.mCurPosition).mCurPage, page_size, 0, rankingResponse, false);

    }

    /**
     * Appends each element, cast to JsonObject, that GiftRankingPersonInfo.paraseData turns into a
     * non-null entry. clearList empties the current tab's list first. A null or empty array adds
     * nothing, which leaves the list empty after a clear.
     */
    private void parseGiftRankingData(JsonArray entryList, boolean clearList) {
        if (clearList) {
            holders.get(tabAdapter.mCurPosition).rankingPersonInfoList.clear();
        }
        if (entryList != null && entryList.size() > 0) {
            int size = entryList.size();
            for (int i = 0; i < size; ++i) {
                JsonObject obj = (JsonObject) entryList.get(i);
                GiftRankingPersonInfo personInfo = GiftRankingPersonInfo.paraseData(obj);
                if (personInfo != null) {
                    holders.get(tabAdapter.mCurPosition).rankingPersonInfoList.add(personInfo);
                }
            }
        }
    }

    /**
     * Loads a tab the first time it is shown, from page 0 with the progress bar; tabs already
     * marked loaded keep their data, and isRefresh keeps whatever value it last had.
     */
    private void performPagerSelectedOrItemClicked() {
        if (!holders.get(tabAdapter.mCurPosition).isLoaded) {
            holders.get(tabAdapter.mCurPosition).mCurPage = 0;
            showProgressBar();
            getRankingList();

        }
    }

    /**
     * Contribution totals from the fragment arguments; -1 means the total was not supplied.
     */
    private long incomeStarCount;
    private long outcomeStarCount;

    @Override
    public View getMiddleView(Context context, ViewGroup container) {
        // The title view is built once; later calls return the same instance.
        if (mTitleView == null) {
            mTitleView = TitleBarUtils.getTitleView(context);
            mTitleView.setSingleLine(false);
            mTitleView.setMaxLines(2);
            mTitleView.setLineSpacing(Methods.computePixelsTextSize(7), 1f);
            mTitleView.setText("贡献榜");
            mTitleView.setTextSize(17.0f);
            // The text is applied again through post, so setMiddleView runs on a later pass of the
            // UI thread rather than inside this call.
            mTitleView.post(new Runnable() {
                @Override
                public void run() {
                    setMiddleView();
                }
            });

        }
        return mTitleView;
    }

    public void setMiddleView() {
        // If either total is missing, only the one-line title is shown; otherwise a second line
        // with both totals is added.
        if (incomeStarCount < 0 || outcomeStarCount < 0) {
            mTitleView.setText("贡献榜");
            mTitleView.setTextSize(17.0f);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder("贡献榜");
            builder.append("\n");
            // Both long totals are cast to int before formatting.
            builder.append("贡献 ").append(Profile2015Util.processVisiterNum((int) outcomeStarCount)).append(" ");
            builder.append("获得 ").append(Profile2015Util.processVisiterNum((int) incomeStarCount));
            // small font for everything after the title line
            TextAppearanceSpan span = new TextAppearanceSpan(mActivity,
                    R.style.title_bay_small_font_style);
            // Index 4 is the length of the three-character title plus the newline.
            builder.setSpan(span, 4, builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTitleView.setText(builder);
            mTitleView.setTextSize(17.0f);
        }
    }

    /**
     * Views of the podium's three slots: the middle slot shows rank one, the left rank two and the
     * right rank three.
     */
    private LinearLayout itemsLayout;

    private LinearLayout leftItem;
    private CommonHeadImageView leftImg;
    private IconImageView leftStar;
    public AutoAttachRecyclingImageView leftPlanetIcon;
    private IconImageView leftRank;
    private TextView leftUserName;
    private TextView leftStarLightLevel;
    private TextView leftHotNum;
    private RelativeLayout leftHotNumLayout;
    private TextView leftThousandIcon;

    private LinearLayout middleItem;
    private CommonHeadImageView middleImg;
    private IconImageView middleStar;
    public AutoAttachRecyclingImageView middlePlanetIcon;
    private IconImageView middleRank;
    private TextView middleUserName;
    private TextView middleStarLightLevel;
    private TextView middleHotNum;
    private RelativeLayout middleHotNumLayout;
    private TextView middleThousandIcon;

    private LinearLayout rightItem;
    private CommonHeadImageView rightImg;
    private IconImageView rightStar;
    public AutoAttachRecyclingImageView rightPlanetIcon;
    private IconImageView rightRank;
    private TextView rightUserName;
    private TextView rightStarLightLevel;
    private TextView rightHotNum;
    private RelativeLayout rightHotNumLayout;
    private TextView rightThousandIcon;

    /**
     * Image options shared by the three head images, set in initListHeaderView.
     */
    private LoadOptions headOptions;

    /**
     * Inflates a podium header, binds every slot field to its views and adds it to the given list;
     * a null list leaves all fields unchanged.
     */
    private void initListHeaderView(ScrollOverListView listView) {
        if (listView == null) {
            return;
        }
        listHeaderView = (FrameLayout) mInflater.inflate(
                R.layout.gift_ranking_each_pager_list_header, null);
        itemsLayout = (LinearLayout) listHeaderView
                .findViewById(R.id.items_layout);

        leftItem = (LinearLayout) listHeaderView.findViewById(R.id.left);
        leftImg = (CommonHeadImageView) leftItem.findViewById(R.id.img);
        leftStar = (IconImageView) leftItem.findViewById(R.id.star);
        leftPlanetIcon = (AutoAttachRecyclingImageView) leftItem.findViewById(R.id.planet_icon);
        leftRank = (IconImageView) leftItem.findViewById(R.id.rank);
        leftUserName = (TextView) leftItem.findViewById(R.id.userName);
        leftStarLightLevel = (TextView) leftItem.findViewById(R.id.starLightLevel);
        leftHotNum = (TextView) leftItem.findViewById(R.id.hotNum);
        leftHotNumLayout = (RelativeLayout) leftItem.findViewById(R.id.hotNumLayout);
        leftThousandIcon = (TextView) leftItem.findViewById(R.id.thousand);

        middleItem = (LinearLayout) listHeaderView.findViewById(R.id.middle);
        middleImg = (CommonHeadImageView) middleItem.findViewById(R.id.img);
        middleStar = (IconImageView) middleItem.findViewById(R.id.star);
        middlePlanetIcon = (AutoAttachRecyclingImageView) middleItem.findViewById(R.id.planet_icon);
        middleRank = (IconImageView) middleItem.findViewById(R.id.rank);
        middleUserName = (TextView) middleItem.findViewById(R.id.userName);
        middleStarLightLevel = (TextView) middleItem.findViewById(R.id.starLightLevel);
        middleHotNum = (TextView) middleItem.findViewById(R.id.hotNum);
        middleHotNumLayout = (RelativeLayout) middleItem.findViewById(R.id.hotNumLayout);
        middleThousandIcon = (TextView) middleItem.findViewById(R.id.thousand);

        rightItem = (LinearLayout) listHeaderView.findViewById(R.id.right);
        rightImg = (CommonHeadImageView) rightItem.findViewById(R.id.img);
        rightStar = (IconImageView) rightItem.findViewById(R.id.star);
        rightPlanetIcon = (AutoAttachRecyclingImageView) rightItem.findViewById(R.id.planet_icon);
        rightRank = (IconImageView) rightItem.findViewById(R.id.rank);
        rightUserName = (TextView) rightItem.findViewById(R.id.userName);
        rightStarLightLevel = (TextView) rightItem.findViewById(R.id.starLightLevel);
        rightHotNum = (TextView) rightItem.findViewById(R.id.hotNum);
        rightHotNumLayout = (RelativeLayout) rightItem.findViewById(R.id.hotNumLayout);
        rightThousandIcon = (TextView) rightItem.findViewById(R.id.thousand);

        headOptions = new LoadOptions();
        headOptions.stubImage = R.drawable.common_default_head;
        headOptions.imageOnFail = R.drawable.common_default_head;
        // Head images load at 100 by 100, with the default head as both placeholder and failure
        // image.
        headOptions.setSize(100, 100);
        listView.addHeaderView(listHeaderView);
    }

    /**
     * Fills the podium from up to three entries: index 0 in the middle with the gold medal, 1 on
     * the left with silver, 2 on the right with bronze. An empty or null list returns before
     * touching anything. Slots beyond data.size() are not reset, so they keep earlier content.
     */
    private void setListHeaderData(final List<GiftRankingPersonInfo> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        itemsLayout.setBackgroundColor(mActivity.getResources().getColor(
                R.color.grid_item_bg));

        if (middleItem != null) {
            middleItem.setBackgroundResource(R.drawable.discover_online_subheader_item_bg);
            // The listener captures this data list, so a tap opens the profile of the entry bound
            // at the latest fill.
            middleItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileFragment2016.show(mActivity,data.get(0).name,data.get(0).id);
                }
            });
        }
        if (middleRank != null) {
            middleRank.setBackgroundResource(R.drawable.gift_ranking_singleitem_goldmedal);
            middleRank.setVisibility(View.VISIBLE);
        }
        if (middleImg != null) {
            if (!TextUtils.isEmpty(data.get(0).headUrl)) {
                middleImg.loadImage(data.get(0).headUrl, data.get(0).headFrameUrl, headOptions, null);
                middleImg.setVisibility(View.VISIBLE);
            } else {
                middleImg.setVisibility(View.GONE);
            }
        }
        if (middleStar != null) {
            // The planet logo wins when planetType is 1; otherwise the VIP star shows when
            // liveVipState is 1; otherwise both are hidden.
            if (middlePlanetIcon != null && data.get(0).planetType == 1) {
                middlePlanetIcon.loadImage(data.get(0).planetLogo);
                middlePlanetIcon.setVisibility(View.VISIBLE);
                middleStar.setVisibility(View.GONE);
            } else if (data.get(0).liveVipState == 1) {
                middleStar.loadImage(data.get(0).liveVipLogo);
                middleStar.setVisibility(View.VISIBLE);
                middlePlanetIcon.setVisibility(View.GONE);
            } else {
                middleStar.setVisibility(View.GONE);
                middlePlanetIcon.setVisibility(View.GONE);
            }
        }
        if (middleUserName != null) {
            if (!TextUtils.isEmpty(data.get(0).name)) {
                middleUserName.setText(data.get(0).name);
                middleUserName.setVisibility(View.VISIBLE);
            } else {
                middleUserName.setVisibility(View.GONE);
            }
        }
        if (middleStarLightLevel != null) {
            // The level badge appears only when both starLevelStep and starLevel are non-zero.
            if (data.get(0).consumeLevelModel.starLevelStep != 0 && data.get(0).consumeLevelModel.starLevel != 0) {
                setStarLightLevelBackground(data.get(0).consumeLevelModel, middleStarLightLevel);
                middleStarLightLevel.setVisibility(View.VISIBLE);
            } else {
                middleStarLightLevel.setVisibility(View.GONE);
            }
        }
        if (middleHotNum != null) {
            // A zero gift total hides the whole count layout, unit label included.
            if (data.get(0).giftStars != 0) {
                middleHotNum.setText(transiftStarsNum(data.get(0).giftStars, middleThousandIcon));
                middleHotNumLayout.setVisibility(View.VISIBLE);
            } else {
                middleHotNumLayout.setVisibility(View.GONE);
            }
        }

        // Second place is filled only when at least two entries exist.
        if (data.size() >= 2) {
            if (leftItem != null) {
                leftItem.setBackgroundResource(R.drawable.discover_online_subheader_item_bg);
                leftItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProfileFragment2016.show(mActivity,data.get(1).name,data.get(1).id);
                    }
                });
            }
            if (leftRank != null) {
                leftRank.setBackgroundResource(R.drawable.gift_ranking_singleitem_silvermedal);
                leftRank.setVisibility(View.VISIBLE);
            }
            if (leftImg != null) {
                if (!TextUtils.isEmpty(data.get(1).headUrl)) {
                    leftImg.loadImage(data.get(1).headUrl, data.get(1).headFrameUrl, headOptions, null);
                    leftImg.setVisibility(View.VISIBLE);
                } else {
                    leftImg.setVisibility(View.GONE);
                }
            }
            if (leftStar != null) {
                if (leftPlanetIcon != null && data.get(1).planetType == 1) {
                    leftPlanetIcon.loadImage(data.get(1).planetLogo);
                    leftPlanetIcon.setVisibility(View.VISIBLE);
                    leftStar.setVisibility(View.GONE);
                } else if (data.get(1).liveVipState == 1) {
                    leftStar.loadImage(data.get(1).liveVipLogo);
                    leftStar.setVisibility(View.VISIBLE);
                    leftPlanetIcon.setVisibility(View.GONE);
                } else {
                    leftStar.setVisibility(View.GONE);
                    leftPlanetIcon.setVisibility(View.GONE);
                }
            }
            if (leftUserName != null) {
                if (!TextUtils.isEmpty(data.get(1).name)) {
                    leftUserName.setText(data.get(1).name);
                    leftUserName.setVisibility(View.VISIBLE);
                } else {
                    leftUserName.setVisibility(View.GONE);
                }
            }
            if (leftStarLightLevel != null) {
                if (data.get(1).consumeLevelModel.starLevelStep != 0 && data.get(1).consumeLevelModel.starLevel != 0) {
                    setStarLightLevelBackground(data.get(1).consumeLevelModel, leftStarLightLevel);
                    leftStarLightLevel.setVisibility(View.VISIBLE);
                } else {
                    leftStarLightLevel.setVisibility(View.GONE);
                }
            }
            if (leftHotNum != null) {
                if (data.get(1).giftStars != 0) {
                    leftHotNum.setText(transiftStarsNum(data.get(1).giftStars, leftThousandIcon));
                    leftHotNumLayout.setVisibility(View.VISIBLE);
                } else {
                    leftHotNumLayout.setVisibility(View.GONE);
                }
            }
        }

        // Third place is filled only when at least three entries exist.
        if (data.size() >= 3) {
            if (rightItem != null) {
                rightItem.setBackgroundResource(R.drawable.discover_online_subheader_item_bg);
                rightItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProfileFragment2016.show(mActivity,data.get(2).name,data.get(2).id);
                    }
                });
            }
            if (rightRank != null) {
                rightRank.setBackgroundResource(R.drawable.gift_ranking_singleitem_bronzemedal);
                rightRank.setVisibility(View.VISIBLE);
            }
            if (rightImg != null) {
                if (!TextUtils.isEmpty(data.get(2).headUrl)) {
                    rightImg.loadImage(data.get(2).headUrl, data.get(2).headFrameUrl, headOptions, null);
                    rightImg.setVisibility(View.VISIBLE);
                } else {
                    rightImg.setVisibility(View.GONE);
                }
            }
            if (rightStar != null) {
                if (rightPlanetIcon != null && data.get(2).planetType == 1) {
                    rightPlanetIcon.loadImage(data.get(2).planetLogo);
                    rightPlanetIcon.setVisibility(View.VISIBLE);
                    rightStar.setVisibility(View.GONE);
                } else if (data.get(2).liveVipState == 1) {
                    rightStar.loadImage(data.get(2).liveVipLogo);
                    rightStar.setVisibility(View.VISIBLE);
                    rightPlanetIcon.setVisibility(View.GONE);
                } else {
                    rightStar.setVisibility(View.GONE);
                    rightPlanetIcon.setVisibility(View.GONE);
                }
            }
            if (rightUserName != null) {
                if (!TextUtils.isEmpty(data.get(2).name)) {
                    rightUserName.setText(data.get(2).name);
                    rightUserName.setVisibility(View.VISIBLE);
                } else {
                    rightUserName.setVisibility(View.GONE);
                }
            }
            if (rightStarLightLevel != null) {
                if (data.get(2).consumeLevelModel.starLevelStep != 0 && data.get(2).consumeLevelModel.starLevel != 0) {
                    setStarLightLevelBackground(data.get(2).consumeLevelModel, rightStarLightLevel);
                    rightStarLightLevel.setVisibility(View.VISIBLE);
                } else {
                    rightStarLightLevel.setVisibility(View.GONE);
                }
            }
            if (rightHotNum != null) {
                if (data.get(2).giftStars != 0) {
                    rightHotNum.setText(transiftStarsNum(data.get(2).giftStars, rightThousandIcon));
                    rightHotNumLayout.setVisibility(View.VISIBLE);
                } else {
                    rightHotNumLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Formats a star total and toggles the unit label. Above 9999 the value is shown in
     * ten-thousands with one truncated decimal and the label is made visible: 123456 gives 12 and
     * 3456 / 1000 = 3, so "12.3", and 19999 gives "1.9". Totals up to 9999 are printed plainly
     * with the label hidden.
     */
    private String transiftStarsNum(int givingStars, TextView defaultGivingStarsView) {
        String hotNumText = "";
        if (givingStars > 9999) {
            defaultGivingStarsView.setVisibility(View.VISIBLE);
            // ten-thousands with one decimal digit
            hotNumText = (givingStars / 10000) + "." + String.valueOf(givingStars % 10000 / 1000);
        } else {
            defaultGivingStarsView.setVisibility(View.GONE);
            hotNumText = String.valueOf(givingStars);
        }
        return hotNumText;
    }

    /**
     * Leaves the level badge styling to the shared ProfileIconUtils instance.
     */
    private void setStarLightLevelBackground(ConsumeLevelModel iconModel, TextView textView) {
        ProfileIconUtils.getInstance().setProfileLevelBackground(iconModel, textView);
    }
}
