/*
 * Adapts a flat list of hot live items into ListView rows that normally show two items side by
 * side, and inserts up to three full-width rows at fixed row indexes: an upcoming-live trailer
 * strip, a new-player pager and a tag pager. setDataList copies the items and calls
 * convertDataList to group them into rows. The trailer, player and tag lists are read at that
 * moment to decide which rows hold a single item. getItemViewType applies the same offsets to
 * choose each row's layout, so those lists should be set before setDataList. getView inflates or
 * recycles a holder per type and binds it, and addTrailerCycle advances the trailer strip page by
 * page with a fade.
 */
package com.obvadex.renren.android.live;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.model.LiveAggregateTag;
import com.obvadex.renren.android.live.model.NewPlayer;
import com.obvadex.renren.android.live.trailer.LiveTrailerListFragment;
import com.obvadex.renren.android.live.trailer.data.LiveTrailerItem;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows hold a LiveDataItem pair, a trailer strip, a new-player pager or a tag pager; the type is
 * chosen per row from the row index and which side lists are non-empty.
 */
public class LiveAggregateHotItemAdapter extends BaseAdapter {
    /**
     * Row index of the trailer strip; the two later special rows move down by one for each special
     * row shown above them.
     */
    public static final int HOT_LIVE_TRAILER_POSITION = 4;
    /**
     * Base row index of the new-player pager, plus one when trailers are present.
     */
    public static final int HOT_LIVE_PEOPLE = 7;
    /**
     * Base row index of the tag pager, plus one each for trailers and players when present.
     */
    public static final int HOT_LIVE_CHANNEL_POSITION = 11;
    private Activity context;
    /**
     * 数据源（分列前）
     */
    private List<Object> liveDataItems = new ArrayList<Object>();
    /**
     * 数据源（分列后）
     */
    private List<List<Object>> dataList = new ArrayList<List<Object>>();
    /**
     * Built from the Activity in every constructor and used to inflate every row layout.
     */
    private LayoutInflater mInflater = null;
    /**
     * Returned by getViewTypeCount: four types by default, or one after setViewTypeOnlyHot.
     */
    private int VIEW_TYPE = 4;

    /**
     * Same object as context; the constructors cast the passed Context to both classes, so it must
     * be a BaseActivity or construction throws ClassCastException.
     */
    private BaseActivity mActivity;
    /**
     * Row types 0 to 3. getViewTypeCount must stay above the largest of them.
     */
    private final int NORMAL_TYPE = 0;
    private final int LIVE_TAG_TYPE = 1;
    private final int LIVE_TRAILER_TYPE = 3;
    private final int LIVE_STAR_PERSON_TYPE = 2;

    /**
     * Page index of the star person pager. Its listener overwrites it, and the star person and
     * trailer setters reset it to 0.
     */
    private int currentPage;

    /**
     * Page index of the tag pager. Its listener overwrites it, and setLiveAggregateTag resets it
     * to 0.
     */
    private int currentTagPage;

    /**
     * Starts as a synchronized list, but setLiveAggregateTag replaces it with the caller's list.
     */
    private List<LiveAggregateTag> liveAggregateTag = Collections
            .synchronizedList(new ArrayList<LiveAggregateTag>());

    /**
     * Replaced, not copied, by setmStarPersonList; a non-empty list enables the new-player row.
     */
    private ArrayList<NewPlayer> mStarPersonList = new ArrayList<NewPlayer>();
    /**
     * Replaced by setLiveTrailerList; a non-empty list enables the trailer row, shown four items
     * per page.
     */
    private ArrayList<LiveTrailerItem> mLiveTrailerList = new ArrayList<LiveTrailerItem>();
    /**
     * When true, getItemViewType reports only NORMAL_TYPE, and convertDataList pairs every row, so
     * no special rows appear.
     */
    private boolean mOnlyViewType = false;

    /**
     * Passed to each LiveAggregateHotViewCtrl, and when true setDataList also hands the items to
     * LiveRoomListDataSaver.
     */
    private boolean mIsShowTag = true;
    /**
     * Set only by the callback constructor; no method shown here calls it.
     */
    private IUnLoginClickHeadViewCallBack mIUnLoginClickHeadViewCallBack;

    /**
     * Index of the trailer page to show next. addTrailerCycle increments it, and the fade-in step
     * resets it to 0 once it passes the last page.
     */
    private int trailerCyle = 0;

    /**
     * mIsShowTag keeps its default of true, and no unlogged-click callback is set.
     */
    public LiveAggregateHotItemAdapter(Context context) {
        this.context = (Activity) context;
        mActivity = (BaseActivity) context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Same as the basic constructor, but isShow controls whether hot cells show tags and whether
     * items are saved in setDataList.
     */
    public LiveAggregateHotItemAdapter(Context context , boolean isShow) {
        this.context = (Activity) context;
        mActivity = (BaseActivity) context;
        mInflater = LayoutInflater.from(context);
        mIsShowTag = isShow;
    }

    /**
     * Delegates to the one-argument constructor, so mIsShowTag stays true.
     */
    public LiveAggregateHotItemAdapter(Context context, IUnLoginClickHeadViewCallBack viewCallBack){
        this(context);
        mIUnLoginClickHeadViewCallBack = viewCallBack;
    }

    /**
     * Rebuilds dataList from liveDataItems, taking two items per row. The row that lands on each
     * enabled special index gets one item only, so row indexes match getItemViewType. Those item
     * indexes are 8 for trailers, 14 plus the trailer offset for players, and 22 plus both offsets
     * for tags. Example with all three present: rows 0 to 3 take items 0 to 7, and row 4 takes
     * item 8 alone. Rows 5 to 7 take items 9 to 14, and row 8 takes item 15 alone. Rows 9 to 12
     * take 16 to 23, and row 13 takes item 24 alone. That matches row indexes 4, 8 and 13.
     */
    private void convertDataList() {
        if (dataList != null)
            dataList.clear();
        int count = liveDataItems.size();
        if (liveDataItems == null)
            return;

        // Offsets are read from the side lists as they are now; changing those lists later does
        // not regroup rows until the next setDataList.
        int liveOffset = !Methods.isCollectionEmpty(mLiveTrailerList) ? 1 : 0;
        int personOffset = !Methods.isCollectionEmpty(mStarPersonList) ? 1 : 0;

        // i advances by one on a special row and by two otherwise, so a special index can only be
        // hit if the pairing before it lands on it exactly.
        for (int i = 0; i < count; ) {
            List<Object> item = new ArrayList<Object>();

            // rows taken by the trailer, star person and tag views hold a single item
            if (((i == 8 && liveOffset != 0)
                    || (i == liveOffset + 14 && personOffset != 0)
                    || (i == liveOffset + 22 + personOffset && !Methods.isCollectionEmpty(liveAggregateTag)))
                    && !mOnlyViewType) {
                // The single item stored in a special row is not read by getView, which draws
                // those rows from the trailer, player or tag lists.
                item.add(liveDataItems.get(i));
                dataList.add(item);
                i++;
                continue;
            }
            item.add(liveDataItems.get(i));
            // An odd count leaves a last row with one item, which getView shows with the second
            // cell invisible.
            if (i + 1 < count) {
                item.add(liveDataItems.get(i + 1));
            }
            dataList.add(item);
            i += 2;
        }
    }

    /**
     * ListView reads the view type count when the adapter is attached, so this has to be called
     * before that to take effect.
     */
    public void setViewTypeOnlyHot() {
        VIEW_TYPE = 1;
        mOnlyViewType = true;
    }

    @Override
    public int getCount() {
        if (dataList != null)
            return dataList.size();
        return 0;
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

    /**
     * Special rows are reported only when their list is non-empty. A later special row moves down
     * one for each earlier one shown. Example: with trailers and players but no tags, row 4 is the
     * trailer and row 8 is the player pager. Every other row is NORMAL_TYPE.
     */
    @Override
    public int getItemViewType(int position) {
        if (mOnlyViewType) {
            return NORMAL_TYPE;
        }

        boolean showlive = !Methods.isCollectionEmpty(mLiveTrailerList);
        boolean showperson = !Methods.isCollectionEmpty(mStarPersonList);
        if (position == HOT_LIVE_TRAILER_POSITION && !Methods.isCollectionEmpty(mLiveTrailerList)) {

            return LIVE_TRAILER_TYPE;

        } else if ((position == HOT_LIVE_PEOPLE + (showlive ? 1 : 0) && !Methods.isCollectionEmpty(mStarPersonList))) {
            return LIVE_STAR_PERSON_TYPE;
        } else if ((position == HOT_LIVE_CHANNEL_POSITION + (showlive ? 1 : 0) + (showperson ? 1 : 0) && !Methods.isCollectionEmpty(liveAggregateTag))) {
            return LIVE_TAG_TYPE;
        }
        return NORMAL_TYPE;
    }

    /**
     * Inflates and tags a holder when convertView is null, otherwise reads the holder back from
     * the tag. Then it binds by type. Pair rows read dataList; trailer, tag and player rows read
     * their own lists and reset their listeners on every bind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        View view = convertView;
        LiveListLineViewHolder normalHolder = null;
        LiveTagHolder tagHolder = null;
        LiveTrailerHolder liveTrailerHolder = null;
        NewPlayerHolder newPlayerHolder = null;
        if (view == null) {
            switch (type) {
                case NORMAL_TYPE:
                    normalHolder = new LiveListLineViewHolder();
                    // Only the pair layout is inflated against the parent with attachToRoot false;
                    // the special layouts are inflated with a null parent.
                    view = mInflater.inflate(R.layout.live_aggregate_page_tab_new_item, parent, false);
                    // Each cell gets its own controller bound once to its view root, then reused
                    // through updateUi on every recycle.
                    normalHolder.singleViewCtrl1 = new LiveAggregateHotViewCtrl(0,mIsShowTag);
                    normalHolder.singleViewCtrl2 = new LiveAggregateHotViewCtrl(0,mIsShowTag);

                    ViewGroup lineRoot1 = (ViewGroup) view.findViewById(R.id.live_list_line_view_1);
                    ViewGroup lineRoot2 = (ViewGroup) view.findViewById(R.id.live_list_line_view_2);
                    normalHolder.singleViewCtrl1.bindViewRoot(lineRoot1);
                    normalHolder.singleViewCtrl2.bindViewRoot(lineRoot2);

                    normalHolder.viewContainer1 = (ViewGroup) view
                            .findViewById(R.id.live_list_line_view_1_container);
                    normalHolder.viewContainer2 = (ViewGroup) view
                            .findViewById(R.id.live_list_line_view_2_container);
                    normalHolder.placegolderSpace = view.findViewById(R.id.live_list_line_view_placeholder_space);
                    view.setTag(normalHolder);
                    break;
                case LIVE_STAR_PERSON_TYPE: {
                    newPlayerHolder = new NewPlayerHolder();
                    view = mInflater.inflate(R.layout.live_aggregate_new_player, null);
                    newPlayerHolder.mLiveStarPerson = (TextView) view
                            .findViewById(R.id.live_star_person_more);
                    newPlayerHolder.mStarPersonTitleLayout =
                            (LinearLayout) view.findViewById(R.id.live_star_tag_title_layout);
                    newPlayerHolder.mLiveTagViewPager = (ViewPager) view
                            .findViewById(R.id.live_aggregate_star_tag_viewpager);
                    newPlayerHolder.mRadioGroup = (RadioGroup) view
                            .findViewById(R.id.live_aggregate_star_tag_radiogroup);
                    view.setTag(newPlayerHolder);
                }
                break;
                case LIVE_TAG_TYPE:
                    tagHolder = new LiveTagHolder();
                    view = mInflater.inflate(R.layout.live_aggregate_star_tag, null);
                    tagHolder.mLiveStarPerson = (TextView) view
                            .findViewById(R.id.live_star_person_more);
                    tagHolder.mStarPersonTitleLayout =
                            (LinearLayout) view.findViewById(R.id.live_star_tag_title_layout);
                    tagHolder.mLiveTagViewPager = (ViewPager) view
                            .findViewById(R.id.live_aggregate_star_tag_viewpager);
                    tagHolder.mRadioGroup = (RadioGroup) view
                            .findViewById(R.id.live_aggregate_star_tag_radiogroup);
                    view.setTag(tagHolder);
                    break;
                case LIVE_TRAILER_TYPE:
                    liveTrailerHolder = new LiveTrailerHolder();
                    view = mInflater.inflate(R.layout.live_aggregate_live_trailer_layout, null);
                    liveTrailerHolder.titleTv = (TextView) view
                            .findViewById(R.id.live_aggregate_live_trailer_title_tv);
                    // The itemsArr slots already exist, because the LiveTrailerHolder constructor
                    // fills all four.
                    liveTrailerHolder.itemsArr[0].init(view
                            .findViewById(R.id.live_aggregate_live_trailer_item1));
                    liveTrailerHolder.itemsArr[1].init(view
                            .findViewById(R.id.live_aggregate_live_trailer_item2));
                    liveTrailerHolder.itemsArr[2].init(view
                            .findViewById(R.id.live_aggregate_live_trailer_item3));
                    liveTrailerHolder.itemsArr[3].init(view
                            .findViewById(R.id.live_aggregate_live_trailer_item4));
                    view.setTag(liveTrailerHolder);
                    break;
                default:
                    break;
            }

        } else {
            // Recycled views come from the same type's pool, so the tag cast matches the holder
            // created for that type.
            switch (type) {
                case NORMAL_TYPE:
                    normalHolder = (LiveListLineViewHolder) view.getTag();
                    break;
                case LIVE_TAG_TYPE:
                    tagHolder = (LiveTagHolder) view.getTag();
                    break;
                case LIVE_STAR_PERSON_TYPE: {
                    newPlayerHolder = (NewPlayerHolder) view.getTag();
                }
                break;
                case LIVE_TRAILER_TYPE:
                    liveTrailerHolder = (LiveTrailerHolder) view.getTag();
                    break;
                default:
                    break;
            }
        }

        switch (type) {
            case NORMAL_TYPE:
            {
                if (normalHolder == null) {
                    return null;
                }
                // The first cell's number comes from getLiveItemRealPosition with column 0, and
                // the second cell's with column 1.
                LiveDataItem item = (LiveDataItem) dataList.get(position).get(0);
                if (item != null) {
                    normalHolder.singleViewCtrl1.updateUi(item, getLiveItemRealPosition(position, 0));
                }

                if (dataList.get(position).size() > 1) {
                    // When a row has two cells, a one-time layout listener bumps the placeholder's
                    // width by one pixel if it is odd, then removes itself. The listener is
                    // registered again on each bind of a two-item row.
                    final View tmp = normalHolder.placegolderSpace;
                    tmp.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {

                                @Override
                                public void onGlobalLayout() {
                                    LinearLayout.LayoutParams params
                                            = (LinearLayout.LayoutParams) tmp.getLayoutParams();
                                    if (params.width % 2 == 1) {
                                        params.width += 1;
                                    }
                                    // removeOnGlobalLayoutListener exists only from API 16; older
                                    // devices use the earlier removeGlobalOnLayoutListener name.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        tmp.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    } else {
                                        tmp.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                }
                            });

                    LiveDataItem item2 = (LiveDataItem) dataList.get(position).get(1);
                    normalHolder.singleViewCtrl2.updateUi(item2, getLiveItemRealPosition(position, 1));
                    normalHolder.viewContainer2.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the empty cell's space, so a lone item
                    // stays half width.
                    normalHolder.viewContainer2.setVisibility(View.INVISIBLE);
                }
            }
            break;
            case LIVE_TAG_TYPE:
                initLiveTagEvents(tagHolder);
                initLiveTagData(tagHolder);
                break;
            case LIVE_TRAILER_TYPE:
                // Trailer clicks go to the one shared trailerOnClickListener, so rebinding only
                // swaps in the same listener.
                initLiveTrailerEvents(view.findViewById(R.id.live_aggregate_live_trailer_linear_layout),
                        liveTrailerHolder);
                if (mLiveTrailerList == null || mLiveTrailerList.size() == 0) {
                    view.findViewById(
                            R.id.live_aggregate_live_trailer_linear_layout).setVisibility(
                            View.GONE);
                } else {
                    view.findViewById(
                            R.id.live_aggregate_live_trailer_linear_layout).setVisibility(
                            View.VISIBLE);
                    initLiveTrailerData(view, liveTrailerHolder);
                }
                break;
            case LIVE_STAR_PERSON_TYPE:
                // Events are attached before data, so the pager listener is in place when
                // initNewPlayerData sets the current item.
                initNewPlayerEvents(newPlayerHolder);
                initNewPlayerData(newPlayerHolder);
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * True when the row just after position is one of the special rows. It uses the same offsets
     * as getItemViewType.
     */
    private boolean isSpecialPisition(int position){
        boolean showlive = !Methods.isCollectionEmpty(mLiveTrailerList);
        boolean showperson = !Methods.isCollectionEmpty(mStarPersonList);
        if (position+1 == HOT_LIVE_TRAILER_POSITION && !Methods.isCollectionEmpty(mLiveTrailerList)) {
            return true;
        } else if ((position+1 == HOT_LIVE_PEOPLE + (showlive ? 1 : 0) && !Methods.isCollectionEmpty(mStarPersonList))) {
            return true;
        } else if ((position+1 == HOT_LIVE_CHANNEL_POSITION + (showlive ? 1 : 0) + (showperson ? 1 : 0) && !Methods.isCollectionEmpty(liveAggregateTag))) {
            return true;
        }
        return false;
    }

    /**
     * Maps a row and column to a 1-based item number, skipping the special rows above it. The
     * special row positions follow the same offsets as getItemViewType.
     * Example: with trailers only, row 5 column 1 becomes row 4, so 4*2+1+1 = 10.
     */
    private int getLiveItemRealPosition(int position, int col) {

        //有各个tag之后计算真实位置
        int trail = isHasTrail() ? 1 : 0;
        // Each enabled special row at a lower index than position is subtracted, which turns the
        // row index into a count of pair rows.
        int people = isHasHotPeople() ? 1 : 0;
        int shift = 0;
        if (trail == 1 && position > HOT_LIVE_TRAILER_POSITION) {
            shift++;
        }
        if (people == 1 && position > HOT_LIVE_PEOPLE + trail) {
            shift++;
        }
        if (isHasHotChannel() && position > HOT_LIVE_CHANNEL_POSITION + trail + people) {
            shift++;
        }
        position -= shift;

        // Any column other than 0 or 1 returns -1, after the shift is worked out.
        if (col != 0 && col != 1) {
            return -1;
        }
        return position * 2 + col+1;

    }

    /**
     * Null-safe presence checks for the trailer, player and tag lists. getLiveItemRealPosition
     * uses them to count special rows.
     */
    private boolean isHasTrail(){
        return mLiveTrailerList != null && mLiveTrailerList.size() > 0;
    }
    private boolean isHasHotPeople(){
        return mStarPersonList != null && mStarPersonList.size()>0;
    }
    private boolean isHasHotChannel(){
        return liveAggregateTag != null && liveAggregateTag.size()>0;
    }


    /**
     * Stores the caller's list and restarts the tag pager at page 0. The list and adapter are not
     * refreshed here.
     */
    public void setLiveAggregateTag(ArrayList<LiveAggregateTag> result) {
        this.liveAggregateTag = result;
        currentTagPage = 0;
    }

    /**
     * Stores the caller's list and restarts the player pager at page 0, without regrouping rows.
     */
    public void setmStarPersonList(ArrayList<NewPlayer> result) {
        this.mStarPersonList = result;
        currentPage = 0;
    }

    /**
     * Stores the caller's list. It also resets currentPage, which is the player pager's index, not
     * a trailer index.
     */
    public void setLiveTrailerList(ArrayList<LiveTrailerItem> list) {
        this.mLiveTrailerList = list;
        currentPage = 0;

    }

    private void initLiveTagEvents(final LiveTagHolder starPersonHolder) {
        // setOnPageChangeListener keeps a single listener, so rebinding a recycled row replaces
        // the old one instead of adding another.
        starPersonHolder.mLiveTagViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps currentTagPage in step so a rebind restores the page being shown.
                currentTagPage = position;
                // Works because initLiveTagData gives each dot the id of its page index.
                if (starPersonHolder.mRadioGroup != null)
                    starPersonHolder.mRadioGroup.check(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
    }

    /**
     * Hides the title first so an empty tag list leaves the row collapsed. Otherwise it builds a
     * new pager adapter and rebuilds the dot indicators, then restores currentTagPage.
     */
    private void initLiveTagData(final LiveTagHolder starPersonHolder) {
        starPersonHolder.mStarPersonTitleLayout.setVisibility(View.GONE);
        if (liveAggregateTag != null && liveAggregateTag.size() < 1) {
            return;
        }
        if (liveAggregateTag != null && liveAggregateTag.size() > 0) {

            starPersonHolder.mStarPersonTitleLayout.setVisibility(View.VISIBLE);

            // A new adapter is made on every bind, so the pager always reflects the current
            // liveAggregateTag list.
            LiveAggregateTagPagerAdapter adapter = new LiveAggregateTagPagerAdapter(mActivity,
                    liveAggregateTag);
            starPersonHolder.mLiveTagViewPager.setAdapter(adapter);

            // Each dot is 4 dp square with 5 dp on each side, converted to pixels by
            // DisplayUtil.dip2px.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(DisplayUtil.dip2px(4.0F),
                    DisplayUtil.dip2px(4.0F));
            params.setMargins(DisplayUtil.dip2px(5.0F), 0, DisplayUtil.dip2px(5.0F), 0);
            // Clearing the check and removing old dots first stops a recycled row from piling up
            // duplicates.
            starPersonHolder.mRadioGroup.clearCheck();
            starPersonHolder.mRadioGroup.removeAllViews();
            // Dots are built only for two or more pages; a single page hides the group with
            // INVISIBLE, keeping its space.
            if (adapter.getCount() >= 2) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    RadioButton mRadio = new RadioButton(mActivity);
                    mRadio.setBackgroundResource(R.drawable.live_tag_banner_selector);
                    // The id equals the page index, so check(currentTagPage) and check(position)
                    // select the matching dot.
                    mRadio.setId(i);
                    // Dots only follow the pager; they do not respond to taps.
                    mRadio.setClickable(false);
                    starPersonHolder.mRadioGroup.addView(mRadio, params);
                }
                starPersonHolder.mRadioGroup.check(currentTagPage);
                starPersonHolder.mRadioGroup.setVisibility(View.VISIBLE);
            } else {
                starPersonHolder.mRadioGroup.setVisibility(View.INVISIBLE);
            }
            // currentTagPage is not clamped to this adapter's count.
            starPersonHolder.mLiveTagViewPager.setCurrentItem(currentTagPage);

        }
    }


    /**
     * The pager listener tracks currentPage and moves the dot. The title click logs an OpLog event
     * and opens LiveStarListFragment with an empty bundle.
     */
    private void initNewPlayerEvents(final NewPlayerHolder starPersonHolder) {
        starPersonHolder.mLiveTagViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                if (starPersonHolder.mRadioGroup != null) {
                    starPersonHolder.mRadioGroup.check(position);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
        starPersonHolder.mStarPersonTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OpLog.For(...).lp(...).submit() is called before the fragment is shown, so the
                // event is logged on every title tap.
                OpLog.For("Aq").lp("Ae").submit();
                Bundle bundle = new Bundle();
                TerminalIAcitvity.show(mActivity, LiveStarListFragment.class , bundle);
            }
        });

    }

    /**
     * Same steps as initLiveTagData, but over mStarPersonList with
     * LiveAggregateNewPlayerPagerAdapter and currentPage.
     */
    private void initNewPlayerData(final NewPlayerHolder starPersonHolder) {

        starPersonHolder.mStarPersonTitleLayout.setVisibility(View.GONE);
        if (mStarPersonList != null && mStarPersonList.size() < 1) {
            return;
        }
        if (mStarPersonList != null && mStarPersonList.size() > 0) {

            starPersonHolder.mStarPersonTitleLayout
                    .setVisibility(View.VISIBLE);

            LiveAggregateNewPlayerPagerAdapter adapter = new LiveAggregateNewPlayerPagerAdapter(
                    mActivity, mStarPersonList);
            starPersonHolder.mLiveTagViewPager.setAdapter(adapter);

            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    DisplayUtil.dip2px(4.0F), DisplayUtil.dip2px(4.0F));
            params.setMargins(DisplayUtil.dip2px(5.0F), 0,
                    DisplayUtil.dip2px(5.0F), 0);
            starPersonHolder.mRadioGroup.clearCheck();
            starPersonHolder.mRadioGroup.removeAllViews();
            if (adapter.getCount() >= 2) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    RadioButton mRadio = new RadioButton(mActivity);
                    mRadio.setBackgroundResource(R.drawable.live_tag_banner_selector);
                    mRadio.setId(i);
                    mRadio.setClickable(false);
                    starPersonHolder.mRadioGroup.addView(mRadio, params);
                }
                starPersonHolder.mRadioGroup.check(currentPage);
                starPersonHolder.mRadioGroup.setVisibility(View.VISIBLE);
            } else {
                starPersonHolder.mRadioGroup.setVisibility(View.INVISIBLE);
            }
            // currentPage is restored after the dots are checked. Because it is shared with
            // setLiveTrailerList's reset, a new trailer list sends this pager back to page 0.
            starPersonHolder.mLiveTagViewPager.setCurrentItem(currentPage);

        }

    }


    /**
     * The "more" label logs an OpLog event and opens LiveStarListFragment with an empty bundle.
     */
    private void initStarPersonEvents(final LiveStarPersonHolder starPersonHolder) {
        starPersonHolder.mLiveStarPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Hc").lp("LIVESTAR").submit();
                Bundle bundle = new Bundle();
                TerminalIAcitvity.show(mActivity, LiveStarListFragment.class , bundle);
            }
        });
    }

    /**
     * Fills a LiveStarPersonHolder with one inflated entry per non-null player. Each entry shows a
     * head image and name, and a click opens that player's profile.
     */
    private void initStarPersonData(final LiveStarPersonHolder starPersonHolder) {
        // Only a non-null empty list returns early; a null list falls through, and the runnable
        // then leaves the layouts hidden.
        if (mStarPersonList != null && mStarPersonList.size() < 1) {
            return;
        }
        // The UI work is posted with runOnUiThread, so it runs at once when already on the UI
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All three layouts are hidden first and shown again only when there are players
                // to list.
                starPersonHolder.mLiveStarPersonListLayout.setVisibility(View.GONE);
                starPersonHolder.mStarPersonTitleLayout.setVisibility(View.GONE);
                starPersonHolder.mLiveStarMainLayout.setVisibility(View.GONE);
                if (mStarPersonList != null && mStarPersonList.size() > 0) {
                    starPersonHolder.mLiveStarPersonListLayout.setVisibility(View.VISIBLE);
                    starPersonHolder.mStarPersonTitleLayout.setVisibility(View.VISIBLE);
                    starPersonHolder.mLiveStarMainLayout.setVisibility(View.VISIBLE);
                    // Old entries are removed before adding, so repeat calls do not duplicate
                    // players.
                    starPersonHolder.mLiveStarPersonListLayout.removeAllViews();
                    for (int i = 0; i < mStarPersonList.size(); i++) {
                        final NewPlayer data = mStarPersonList.get(i);
                        if (data != null) {
                            LinearLayout tview = (LinearLayout) mInflater.inflate(
                                    R.layout.live_star_person_item_layout, null);
                            RoundedImageView headImage = (RoundedImageView) tview
                                    .findViewById(R.id.live_star_person_item_head_img);
                            TextView nameText = (TextView) tview
                                    .findViewById(R.id.live_star_person_item_name);
                            headImage.loadImage(data.headUrl);
                            nameText.setText(data.userName);
                            // The click opens the profile with the player's userId under "uid" and
                            // is_select_live_tab set to true.
                            tview.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("is_select_live_tab", true);
                                    bundle.putLong("uid", data.userId);
                                    ProfileFragment2016.show(mActivity, bundle);
                                }
                            });
                            starPersonHolder.mLiveStarPersonListLayout.addView(tview);
                        }
                    }
                }
            }
        });

    }

    private void initLiveTrailerEvents(View itemView, final LiveTrailerHolder liveTrailerHolder) {
        // itemView is the trailer strip's linear layout; the holder argument is not used.
        itemView.setOnClickListener(trailerOnClickListener);
    }

    /**
     * Fills the four trailer slots for the current page. On page 0 it fills the slots directly. On
     * any later page it first shows the previous page, fades it out over 500 ms, then fills the
     * current page and fades it in. Slots past the end of the list are made INVISIBLE. Example
     * with 10 trailers: page 1 shows items 4 to 7. Page 2 shows items 8 and 9 with slots 2 and 3
     * hidden. At trailerCyle 3, 3*4 = 12 ≥ 10, so the fade-in step wraps back to page 0.
     */
    private void initLiveTrailerData(final View itemView, final LiveTrailerHolder liveTrailerHolder) {
        if (mLiveTrailerList == null || mLiveTrailerList.size() == 0) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mLiveTrailerList != null && mLiveTrailerList.size() > 0) {
                    // trailerCyle 0 is the first page, so it is shown without any animation.
                    if (trailerCyle == 0) {
                        // Slot i % 4 maps list index i to one of the four fixed slots.
                        for (int i = trailerCyle * 4; i < (trailerCyle + 1) * 4; i++) {
                            if (i >= mLiveTrailerList.size()) {
                                liveTrailerHolder.itemsArr[i % 4].itemLayout
                                        .setVisibility(View.INVISIBLE);
                            } else {
                                LiveTrailerItem item = mLiveTrailerList.get(i);
                                liveTrailerHolder.itemsArr[i % 4].itemLayout
                                        .setVisibility(View.VISIBLE);
                                liveTrailerHolder.itemsArr[i % 4].bgIv.loadImage(item.showUrl);
                                liveTrailerHolder.itemsArr[i % 4].nameTv
                                        .setText(item.playerName);
                                // minutes is split into hours and minutes and padded to two digits
                                // each; 545 becomes 9 and 5, shown as "09:05".
                                int hours = item.minutes / 60;
                                int minute = item.minutes % 60;
                                liveTrailerHolder.itemsArr[i % 4].dayTv
                                        .setText(item.dayTime == 0 ? "今天" : "次日");
                                // dayTime 0 selects the "today" label, and any other value the
                                // "next day" label.
                                liveTrailerHolder.itemsArr[i % 4].timeTv
                                        .setText((hours > 9 ? ""
                                                : "0")
                                                + hours
                                                + ":"
                                                + (minute > 9 ? ""
                                                : "0")
                                                + minute);
                            }
                        }
                    } else {
                        // Refills the slots with the previous page so the fade-out shows what was
                        // on screen before.
                        int cycle = trailerCyle - 1;
                        for (int i = cycle * 4; i < (cycle + 1) * 4; i++) {
                            if (i >= mLiveTrailerList.size()) {
                                liveTrailerHolder.itemsArr[i % 4].itemLayout
                                        .setVisibility(View.INVISIBLE);
                            } else {
                                LiveTrailerItem item = mLiveTrailerList.get(i);
                                liveTrailerHolder.itemsArr[i % 4].itemLayout
                                        .setVisibility(View.VISIBLE);
                                liveTrailerHolder.itemsArr[i % 4].bgIv.loadImage(item.showUrl);
                                liveTrailerHolder.itemsArr[i % 4].nameTv
                                        .setText(item.playerName);
                                int hours = item.minutes / 60;
                                int minute = item.minutes % 60;
                                liveTrailerHolder.itemsArr[i % 4].dayTv
                                        .setText(item.dayTime == 0 ? "今天" : "次日");
                                liveTrailerHolder.itemsArr[i % 4].timeTv
                                        .setText((hours > 9 ? ""
                                                : "0")
                                                + hours
                                                + ":"
                                                + (minute > 9 ? ""
                                                : "0")
                                                + minute);
                            }

                        }
                        // fillAfter keeps the view at zero opacity until the fade-in replaces the
                        // animation.
                        AlphaAnimation animation = new AlphaAnimation(1, 0);
                        animation.setDuration(500);
                        animation.setFillAfter(true);
                        itemView.startAnimation(animation);

                        // The 500 ms delay equals the fade-out duration, so the new page is drawn
                        // just as the old one becomes invisible.
                        itemView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // Runs after the delay, so the wrap check sees trailerCyle as it
                                // is at that moment, including any later addTrailerCycle call.
                                if (trailerCyle * 4 >= mLiveTrailerList.size()) {
                                    trailerCyle = 0;
                                }
                                for (int i = trailerCyle * 4; i < (trailerCyle + 1) * 4; i++) {
                                    if (i >= mLiveTrailerList.size()) {
                                        liveTrailerHolder.itemsArr[i % 4].itemLayout
                                                .setVisibility(View.INVISIBLE);
                                    } else {
                                        LiveTrailerItem item = mLiveTrailerList.get(i);
                                        liveTrailerHolder.itemsArr[i % 4].itemLayout
                                                .setVisibility(View.VISIBLE);
                                        liveTrailerHolder.itemsArr[i % 4].bgIv
                                                .loadImage(item.showUrl);
                                        liveTrailerHolder.itemsArr[i % 4].nameTv
                                                .setText(item.playerName);
                                        int hours = item.minutes / 60;
                                        int minute = item.minutes % 60;
                                        liveTrailerHolder.itemsArr[i % 4].dayTv
                                                .setText(item.dayTime == 0 ? "今天" : "次日");
                                        liveTrailerHolder.itemsArr[i % 4].timeTv
                                                .setText((hours > 9 ? ""
                                                        : "0")
                                                        + hours
                                                        + ":"
                                                        + (minute > 9 ? ""
                                                        : "0")
                                                        + minute);
                                    }

                                }
                                // Fades from 0 to 1 opacity over 500 ms and keeps the final state.
                                AlphaAnimation animation = new AlphaAnimation(0, 1);
                                animation.setDuration(500);
                                animation.setFillAfter(true);
                                itemView.startAnimation(animation);
                            }
                        }, 500);

                    }
                }
            }
        });
    }

    /**
     * Fills the live_appgreate_item_des string with the like total first and the viewer total
     * second.
     */
    private String getLiveDes(LiveDataItem dataItem) {
        Resources res = mActivity.getResources();
        String des = String.format(res.getString(R.string.live_appgreate_item_des),
                dataItem.likeTotalCount, dataItem.totalViewerCount);
        return des;
    }

    /**
     * 设置数据集
     */
    public void setDataList(List<Object> items) {
        if (items != null && items.size() > 0) {
            // Null or empty input is ignored, so the previous rows stay on screen.
            liveDataItems.clear();
            // The data is invalidated before it is refilled, then marked changed once
            // convertDataList has rebuilt the rows.
            notifyDataSetInvalidated();
            liveDataItems.addAll(items);
            convertDataList();
            notifyDataSetChanged();
            // When mIsShowTag is true, the same items are handed to
            // LiveRoomListDataSaver.INSTANCE.clearAndAddAll.
            if(mIsShowTag){
                LiveRoomListDataSaver.INSTANCE.clearAndAddAll(items);
            }

        }
    }

    /**
     * Moves the trailer strip to its next page by bumping trailerCyle and refreshing the list; the
     * trailer row's rebind runs the fade in initLiveTrailerData. With four or fewer trailers there
     * is only one page, so it stays at 0 and does not refresh.
     */
    public void addTrailerCycle() {
        if (4 >= mLiveTrailerList.size()) {
            trailerCyle = 0;
            return;
        }
        trailerCyle++;
        notifyDataSetChanged();
    }

    /**
     * Holds the two cell controllers, their containers and the placeholder whose width is kept
     * even.
     */
    public class LiveListLineViewHolder {
        public LiveAggregateHotViewCtrl singleViewCtrl1;
        public LiveAggregateHotViewCtrl singleViewCtrl2;
        public ViewGroup viewContainer1;
        public ViewGroup viewContainer2;
        public View placegolderSpace;
    }

    /**
     * Only the pager, title layout, "more" label and radio group are filled by getView; the other
     * fields stay null for this row type.
     */
    public class LiveTagHolder {
        public LinearLayout mLiveStarLayout;
        public LinearLayout mLiveStarPersonListLayout;
        public View mLiveStarMainLayout;
        public TextView mLiveStarPerson;
        public ViewPager mLiveTagViewPager;
        public LinearLayout mStarPersonTitleLayout;
        public RadioGroup mRadioGroup;
    }

    /**
     * Holder read by initStarPersonEvents and initStarPersonData; getView builds none of these.
     */
    public class LiveStarPersonHolder {
        public LinearLayout mLiveStarLayout;
        public LinearLayout mLiveStarPersonListLayout;
        public View mLiveStarMainLayout;
        public TextView mLiveStarPerson;
        public LinearLayout mStarPersonTitleLayout;
    }


    /**
     * Holder for the new-player row: pager, "more" label, title layout and page dots.
     */
    public class NewPlayerHolder {

        public ViewPager mLiveTagViewPager;
        public TextView mLiveStarPerson;
        public LinearLayout mStarPersonTitleLayout;
        public RadioGroup mRadioGroup;
    }


    public class LiveTrailerHolder {
        public TextView titleTv;
        /**
         * Four slots, matching the four items shown per trailer page.
         */
        public LiveTrailerItemHolder[] itemsArr = new LiveTrailerItemHolder[4];

        /**
         * Creates every slot up front so getView can call init on each without null checks.
         */
        public LiveTrailerHolder() {
            for (int i = 0; i < itemsArr.length; i++) {
                itemsArr[i] = new LiveTrailerItemHolder();
            }
        }

    }

    public class LiveTrailerItemHolder {
        public View itemLayout;
        public View bgLayout;
        public AutoAttachRecyclingImageView bgIv;
        public TextView dayTv;
        public TextView timeTv;
        public TextView nameTv;

        /**
         * Binds the slot's views and sets the background height to a quarter of the portrait
         * screen width minus Methods.computePixelsWithDensity(36). For example, if the width is
         * 1080 and that call returns 108, the height is 243.
         */
        public void init(View itemLayout) {
            this.itemLayout = itemLayout;
            this.bgLayout = this.itemLayout
                    .findViewById(R.id.live_aggregate_live_trailer_item_bg_layout);
            bgLayout.getLayoutParams().height = (Variables.screenWidthForPortrait - Methods
                    .computePixelsWithDensity(36)) / 4;
            this.bgIv = (AutoAttachRecyclingImageView) this.itemLayout
                    .findViewById(R.id.live_aggregate_live_trailer_item_bg_iv);
            this.dayTv = (TextView) this.itemLayout
                    .findViewById(R.id.live_aggregate_live_trailer_item_day_tv);
            this.timeTv = (TextView) this.itemLayout
                    .findViewById(R.id.live_aggregate_live_trailer_item_time_tv);
            this.nameTv = (TextView) this.itemLayout
                    .findViewById(R.id.live_aggregate_live_trailer_item_name_tv);
        }
    }

    /**
     * One listener is shared by every trailer row. It logs an OpLog event, then opens
     * LiveTrailerListFragment.
     */
    private View.OnClickListener trailerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OpLog.For("Bp").lp("Bb").rp("zbyg").submit();
            LiveTrailerListFragment.show(mActivity);
        }
    };

    /* 用户未成功登录点击头像回调接口定义 */
    public interface IUnLoginClickHeadViewCallBack {
        /**
         * Implemented by the caller of the three-argument constructor.
         */
        void unLoginClickHeadView();
    }

}
