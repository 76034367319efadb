/*
 * Builds and fills the guardian list inside a caller's ScrollOverListView: a header row with a
 * horizontal strip of four top slots, and the remaining guardians as normal list rows. The
 * fragment type chosen at construction picks the layouts, whether pull-to-refresh is on, the
 * request type sent to the server, and which click handlers and entry numbers are wired up.
 * initData sends the request, and its response splits the returned array into mFourKnight (the
 * first four indexes) and mKnightGroupData (the rest). Both updates and the adapter refresh are
 * posted to the application handler in order. Before the adapters are notified, setHeaderData pads
 * these lists with placeholder slots. Type 3 also shows a host summary, filled through
 * setZhuboInfo.
 */
package com.obvadex.renren.android.profile.guard;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.discover.StarUtil;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.CommonHeadImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.live.util.UrlConcatUtil;
import com.obvadex.renren.android.login.VisitorUnLoginPW;
import com.obvadex.renren.android.profile.Profile2015Util;
import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.StringUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.IconImageView;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

/***
 * 这个类用来管理守护骑士列表（头部四位骑士及其余守护者）的视图与数据
 *
 */
public class GuardianListUtil {

    // 获取列表数据
    private INetResponse mKnightResponse;

    // zhuboImage
    private RoundedImageView zhuboImage;
    // 直播间开通守护 btn
    private Button openGuardInLiveRoom;
    private Button openGuardInGuardRank;//开通守护
    // zhubo name
    private TextView zhuboName;
    /**
     * Host (ranked user) details stored by setZhuboInfo and drawn by setGuardZhuBoInfoToView; the
     * header views they feed exist only for fragment type 3.
     */
    private int wardRank, wardLiveStar, wardStar, liveVipState, guardPlanetState;
    private String wardImg, wardName, liveVipLogo, guardPlanetLogo;
    private long wardNum, wardRoomId, wardCountSub;
    // live staus icon
    private IconImageView livingStatusIcon;
    //vj icon
    private ImageView vjIcon;
    /**
     * VIP and planet badges beside the host avatar; both are handed to StarUtil along with their
     * state and logo values.
     */
    private AutoAttachRecyclingImageView vipIcon;
    private AutoAttachRecyclingImageView planetIcon;
    // zhubo text rank
    private TextView zhuboRankText;
    // zhubo des text
    private TextView zhuboDesText;
    // guard num
    private TextView zhuboGuardNum;

    /**
     * Rebuilt on each setGuardZhuBoInfoToView call, with the common default head as both the stub
     * image and the failure image.
     */
    private LoadOptions headOptions;

    /**
     * Single header added to mListView; which layout it is depends on mFragmentType.
     */
    private View mListViewHeaderView;

    /**
     * Rows of the main list: guardians from index 4 onward in the response, plus any "守护骑士"
     * placeholder rows setHeaderData appends.
     */
    private ArrayList<KnightDataMode> mKnightGroupData = new ArrayList<KnightDataMode>();
    /**
     * Slots of the horizontal strip: response indexes 0 to 3, padded by setHeaderData up to four
     * entries when fewer arrive.
     */
    private ArrayList<KnightDataMode> mFourKnight = new ArrayList<KnightDataMode>();

    /**
     * Horizontal strip inside the header; HKnightAdapter feeds it from mFourKnight.
     */
    private HListView kNightListView;

    /**
     * 排行
     */
    public ScrollOverListView mListView;

    /**
     * Strip adapter; the header size is fixed, so it only needs notifying after the lists change.
     */
    private HKnightAdapter mHKnightAdapter;

    /**
     * Main list adapter over mKnightGroupData; it is set on mListView before the header is
     * created.
     */
    private GuardianListAdapter mAdapter;

    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * User whose guardians are requested; it is also the target of every buy-guard jump and of the
     * host avatar click.
     */
    private long mUid;

    /**
     * 1, 3 or any other value; it selects the header and row layouts, refreshability, request type
     * and click behaviour throughout.
     */
    private int mFragmentType;

    /**
     * Text inside the header that is shown when mKnightGroupData is empty after padding.
     */
    private TextView mEmptyView;
    private ImageView mKnightQuestion;

    /**
     * True when mUid is the logged-in user; it hides the open-guard buttons and the vacant-slot
     * grab button.
     */
    private boolean isMe = false;
    /**
     * Set whenever a buy-guard page is opened, so the next refreshData(false) fetches the list
     * again and then clears it.
     */
    private boolean isRefreshData = false;
    /**
     * Guide currently on screen; it is non-null only while shown, which stops showGameGuide from
     * stacking a second one.
     */
    private FullScreenGuideView guide;

    /**
     * Default heads for live-room strip slots, indexed by slot position 0 to 3.
     */
    private int[] liveRoomDefaultHeadId = {R.drawable.live_room_guard_head_01, R.drawable.live_room_guard_head_02,
            R.drawable.live_room_guard_head_03, R.drawable.live_room_guard_head_04};

    /**
     * Default heads for strip slots in types 1 and 3, indexed the same way as the live-room array.
     */
    private int[] profileDefaultHeadId = {R.drawable.profile_guard_head_01, R.drawable.profile_guard_head_02,
            R.drawable.profile_guard_head_03, R.drawable.profile_guard_head_04};

    private int[] location = new int[2];
    private View mRootView;

    /**
     * Wires the adapter and header into the given list view; nothing is fetched until initData or
     * refreshData is called.
     */
    public GuardianListUtil(int fragmentType, LayoutInflater mInflater,
                            ScrollOverListView listView, Context context) {
        super();
        this.mFragmentType = fragmentType;
        this.mContext = context;
        this.mInflater = mInflater;
        this.mListView = listView;
        // Only the type 3 list can be pulled to refresh.
        if (mFragmentType == 3) {
            this.mListView.setRefreshable(true);
        } else {
            this.mListView.setRefreshable(false);
        }
        mAdapter = new GuardianListAdapter();
        // The adapter is set before initHeaderView adds the header view.
        this.mListView.setAdapter(mAdapter);
        initHeaderView();
    }

    /**
     * Should follow construction, because hideOpenGuard can only hide buttons that initHeaderView
     * has already created.
     */
    public void setUid(long uid) {


        mUid = uid;
        isMe = mUid == Variables.user_id;
        // The earlier hideOpenGuard call inside initHeaderView ran while isMe was still false, so
        // the hiding actually happens here.
        hideOpenGuard();
    }

    /**
     * Stores the host fields and draws them at once; this needs the type 3 header, because only
     * that branch of initHeaderView finds the views being filled.
     */
    public void setZhuboInfo(int wardRank, String wardName, String wardImg,
                             long wardNum, int wardLiveStar, int wardStar, long wardRoomId, long wardCountSub,int liveVipState,
                             String liveVipLogo,int guardPlanetState,String guardPlanetLogo) {
        this.wardRank = wardRank;
        this.wardName = wardName;
        this.wardImg = wardImg;
        this.wardNum = wardNum;
        this.wardLiveStar = wardLiveStar;
        this.wardStar = wardStar;
        this.wardRoomId = wardRoomId;
        this.wardCountSub = wardCountSub;
        this.liveVipState = liveVipState;
        this.liveVipLogo = liveVipLogo;
        this.guardPlanetState = guardPlanetState;
        this.guardPlanetLogo = guardPlanetLogo;
        setGuardZhuBoInfoToView();
    }

    /**
     * When viewing your own list, both open-guard buttons are hidden and their listeners dropped;
     * each is skipped if this fragment type never created it.
     */
    private void hideOpenGuard() {
        if (isMe && openGuardInLiveRoom != null) {

            openGuardInLiveRoom.setVisibility(View.GONE);
            openGuardInLiveRoom.setOnClickListener(null);
        }
        if (isMe && openGuardInGuardRank != null) {

            openGuardInGuardRank.setVisibility(View.GONE);
            openGuardInGuardRank.setOnClickListener(null);
        }
    }

    /**
     * Inflates one of three headers depending on mFragmentType and finds the views only that
     * header has. Every layout must contain knight_list_view and guard_empty_text, which are
     * looked up after the branch.
     */
    public void initHeaderView() {

        // Type 1 has no extra header views and no open button, only the strip and empty text found
        // below.
        if (mFragmentType == 1) {
            mListViewHeaderView = mInflater.inflate(R.layout.guard_list_header_layout, null);
        } else if(mFragmentType == 3){

            mListViewHeaderView = mInflater.inflate(R.layout.discover_guard_detail_rank_header_layout, null);

            // Type 3 header: an open-guard button plus the host summary views that
            // setGuardZhuBoInfoToView fills.
            openGuardInGuardRank =(Button) mListViewHeaderView.findViewById(R.id.discover_guard_open_btn);
            // zhubo
            zhuboImage = (RoundedImageView) mListViewHeaderView.findViewById(R.id.discover_guard_zhubo_header_img);
            zhuboName = (TextView) mListViewHeaderView.findViewById(R.id.discover_guard_zhubo_header_username);
            zhuboRankText = (TextView) mListViewHeaderView.findViewById(R.id.discover_guard_detail_item_ranktext);
            zhuboDesText = (TextView) mListViewHeaderView.findViewById(R.id.discover_guard_zhubo_header_layout_guard_rank);
            zhuboGuardNum = (TextView) mListViewHeaderView.findViewById(R.id.discover_guard_detail_item_guardnum);
            livingStatusIcon = (IconImageView) mListViewHeaderView.findViewById(R.id.discover_guard_detail_item_livestatus_tx);
            vipIcon = (AutoAttachRecyclingImageView) mListViewHeaderView.findViewById(R.id.discover_guard_zhubo_header_img_vip);
            planetIcon = (AutoAttachRecyclingImageView) mListViewHeaderView.findViewById(R.id.discover_guard_zhubo_header_planet_logo);
            vjIcon = (ImageView) mListViewHeaderView.findViewById(R.id.discover_guard_zhubo_header_img_vj);
            // Runs while mUid and isMe are still unset, so it hides nothing yet; setUid repeats
            // it.
            hideOpenGuard();

            openGuardInGuardRank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 开通守护，未登录时提示登录
                    if (!SettingManager.getInstance().isLogin()) {
                            // Visitors get the login popup anchored at the bottom instead of the
                            // purchase page.
                            new VisitorUnLoginPW( (Activity) mContext,
                            Variables.screenWidthForPortrait, ViewGroup.LayoutParams.WRAP_CONTENT, 1, 0, "other").showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    } else {
                        OpLog.For("Bs").lp("Am").rp("Bb").submit();
                        // Marks the list stale so refreshData(false) reloads it once the user
                        // comes back from buying.
                        isRefreshData = true;
                        // Each entry point passes its own number as the last argument; this button
                        // passes 10.
                        UrlConcatUtil.jumpToBuyGuardH5(mContext, Variables.user_id, mUid, 10);
                    }
                }
            });
        } else {
            // Header for every remaining type, with its own open button and a question icon that
            // opens the knight guide.
            mListViewHeaderView = mInflater.inflate(R.layout.guard_list_header_layout_for_live_room, null);
            openGuardInLiveRoom = (Button) mListViewHeaderView.findViewById(R.id.open_guard);
            hideOpenGuard();
            // Unlike type 3, this button opens the purchase page without checking login first.
            openGuardInLiveRoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpLog.For("Bq").lp("Ac").rp("Ac").ex("OPENGUARD").submit();
                    isRefreshData = true;
                    UrlConcatUtil.jumpToBuyGuardH5(mContext, Variables.user_id, mUid, 3);
                }
            });
            // The question icon exists only in this header, so only these types can open the game
            // guide.
            mKnightQuestion = (ImageView) mListViewHeaderView.findViewById(R.id.knight_question);
            mKnightQuestion.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showGameGuide();
                }
            });
        }
        // Shared by all three headers; the ids must exist in each layout.
        kNightListView = (HListView) mListViewHeaderView.findViewById(R.id.knight_list_view);
        mEmptyView = (TextView) mListViewHeaderView.findViewById(R.id.guard_empty_text);
        mHKnightAdapter = new HKnightAdapter();
        kNightListView.setAdapter(mHKnightAdapter);
        mListView.addHeaderView(mListViewHeaderView);
    }

    /**
     * Builds the response handler and sends the request at once. Each call makes a new handler, so
     * older responses still in flight are not cancelled and may also update the lists.
     */
    private void initResponse() {
        mKnightResponse = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue json) {

                // A response that is not a JSON object is ignored, which leaves the current lists
                // and views untouched.
                if (json instanceof JsonObject) {

                    JsonObject result = (JsonObject) json;
                    // On success the array is split by position. For example, six entries where
                    // index 1 fails to parse give three strip slots (indexes 0, 2, 3) and two rows
                    // (4, 5).
                    if (LiveMethods.noError(req, result, false)) {
                        JsonArray data = result.getJsonArray("guardInfolist");
                        KnightDataMode knight;
                        ArrayList<KnightDataMode> four = new ArrayList<KnightDataMode>();
                        ArrayList<KnightDataMode> group = new ArrayList<KnightDataMode>();
                        // A missing or empty array gives two empty lists, so the strip falls back
                        // to four padded slots.
                        if (data != null && data.size() > 0) {
                            int size = data.size();
                            for (int i = 0; i < size; i++) {
                                knight = KnightDataMode.parseData((JsonObject) data.get(i));
                                if (knight != null) {
                                    // The split uses the array index, not the count of valid
                                    // entries, so a failed parse in the first four leaves a gap
                                    // that setHeaderData pads later.
                                    if (i < 4) {
                                        four.add(knight);
                                    } else {
                                        group.add(knight);
                                    }
                                }
                            }
                        }
                        // Both calls post to the same handler, so the list swap runs before
                        // setAllData's padding and notify.
                        replaceData(four, group);
                        setAllData();
                    } else {
                        // On a server error both lists are emptied and padded before the toast, so
                        // stale guardians do not stay on screen.
                        replaceData(new ArrayList<KnightDataMode>(), new ArrayList<KnightDataMode>());
                        setAllData();
                        Methods.showToast("服务器异常，稍后再试", true);
                    }
                }
            }
        };

        // 排行页面与其它页面的请求类型不同
        if(mFragmentType == 3){
            // Type 3 passes request type 1; every other type passes 0.
            ServiceProvider.getGuardList(mUid, false, mKnightResponse, 1);
        }else{
            ServiceProvider.getGuardList(mUid, false, mKnightResponse, 0);
        }
    }

    /**
     * Fills the display gaps once new data is in place. With four real top slots and a viewer who
     * is not the owner, it appends three "守护骑士" placeholder rows to the main list. With fewer than
     * four, it pads the strip up to four with default heads. With four top slots and the owner
     * viewing, nothing is added.
     */
    private void setHeaderData() {

        int size = mFourKnight.size();
        KnightDataMode data;
        // mFourKnight never holds more than four here, because the response only adds indexes 0 to
        // 3.
        if (size == 4 && !isMe) {
            // The placeholders use a count of -1 and a drawable id, the pair that setKnightData
            // tests to show its grab button.
            for (int i = 0; i < 3; i++) {
                data = new KnightDataMode();
                if (mFragmentType == 1 || mFragmentType == 3) {
                    data.defaultHeadId = R.drawable.normal_knight_profile;
                } else {
                    data.defaultHeadId = R.drawable.normal_knight_live_room;
                }
                data.uName = "守护骑士";
                data.contribute_week_count = -1;
                mKnightGroupData.add(data);
            }
        } else {
            // Each pad slot takes the default head of its own position; for example, two real
            // knights leave slots 2 and 3 with head images 03 and 04.
            for (int i = size; i < 4; i++) {
                data = new KnightDataMode();
                if (mFragmentType == 1 || mFragmentType == 3) {
                    data.defaultHeadId = profileDefaultHeadId[i];
                } else {
                    data.defaultHeadId = liveRoomDefaultHeadId[i];
                }
                mFourKnight.add(data);
            }
        }
    }

    /**
     * Posted to the application handler so padding and adapter notifications happen after the
     * posted replaceData has swapped the lists.
     */
    private void setAllData() {

        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                // Padding runs before the empty check, so three placeholder rows make the main
                // list count as non-empty.
                setHeaderData();
                if (mEmptyView != null) {
                    if (mKnightGroupData == null || mKnightGroupData.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                    }
                }

                // Both adapters read the shared lists, so both are told to redraw after every
                // change.
                mAdapter.notifyDataSetChanged();
                mHKnightAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The new lists are copied in on the handler thread, keeping every change to the lists the
     * adapters read on that one thread.
     */
    private void replaceData(final ArrayList<KnightDataMode> four, final ArrayList<KnightDataMode> group) {
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                // The old contents, including earlier padding and placeholders, are removed first
                // so repeated loads do not pile up.
                clearData();
                mFourKnight.addAll(four);
                mKnightGroupData.addAll(group);
            }
        });
    }

    /**
     * Entry point for loading; it simply builds a fresh response handler and sends the request.
     */
    public void initData() {

        initResponse();
    }

    /**
     * Empties both lists in place rather than replacing them, because the adapters read these same
     * list objects.
     */
    public void clearData() {

        if (mFourKnight != null) {
            mFourKnight.clear();
        }
        if (mKnightGroupData != null) {
            mKnightGroupData.clear();
        }
    }

    /**
     * Reloads when the caller forces it, or when a buy-guard page was opened since the last load;
     * the stale flag is reset either way.
     */
    public void refreshData(boolean isRefresh) {

        if (isRefresh || isRefreshData) {
            initData();
            this.isRefreshData = false;
        }

    }

    /**
     * Main list rows, one per mKnightGroupData entry, drawn with the rank row layout for type 3
     * and the common knight row otherwise.
     */
    public class GuardianListAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View contentView, ViewGroup arg2) {

            // Read straight from the shared list by position, so the list must not change between
            // notify and layout except on the handler thread.
            BaseGuardDataInfo mBaseData = mKnightGroupData.get(position);
            final BaseGuardDataInfo.GROUPTYPE type = mBaseData.groupType;
            KnightDataMode knight;
            View view = contentView;
            KnightHolder holder;
            // Rows are inflated once and recycled with a KnightHolder in the tag; the layout
            // choice depends only on mFragmentType, so recycled views always match.
            if (contentView == null) {
                if (mFragmentType == 3) {

                    view = mInflater.inflate(R.layout.discover_guard_rank_one_knight_item_layout, null);
                } else {
                    view = mInflater.inflate(R.layout.guard_one_knight_item_layout, null);
                }
                holder = new KnightHolder(view);
                view.setTag(holder);
            } else {
                holder = (KnightHolder) view.getTag();
            }

            // Types 1 and 3 force a white row background.
            if (mFragmentType == 1 || mFragmentType == 3) {
                view.setBackgroundColor(RenrenApplication.getContext().getResources().getColor(R.color.white));
            }

            // The last row hides its divider but keeps its space, because it uses INVISIBLE rather
            // than GONE.
            if (position == (mKnightGroupData.size() - 1)) {
                holder.kDivider.setVisibility(View.INVISIBLE);
            } else {
                holder.kDivider.setVisibility(View.VISIBLE);
            }

            // Every entry added to mKnightGroupData is a KnightDataMode, so this cast holds for
            // rows built by this class.
            knight = (KnightDataMode) mBaseData;
            setKnightData(holder, knight);
            return view;
        }


        @Override
        public int getCount() {

            // A null list counts as no rows.
            return mKnightGroupData == null ? 0 : mKnightGroupData.size();
        }

        @Override
        public Object getItem(int position) {

            return mKnightGroupData.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * Binds one row. A placeholder row (count -1 with a drawable id) gets a tappable "抢占"
         * label that opens the purchase page; a real row shows its contribution count. Each type
         * sizes and styles these differently. Every view is set on both paths, because recycled
         * rows may come from the other kind.
         */
        private void setKnightData(KnightHolder holder, KnightDataMode knight) {

            holder.kName.setText(knight.uName);
            // Placeholders hide the level and the VIP or planet badge; real rows get the badge
            // from setVj and the level background from consumeLevelModel.
            if (knight.contribute_week_count == -1
                    && knight.defaultHeadId != -1) {

                holder.kLevel.setVisibility(View.GONE);
                holder.kVjImg.setVisibility(View.GONE);
            } else {
                setVj(holder.kVjImg, knight);
                ProfileIconUtils.getInstance().setProfileLevelBackground(knight.consumeLevelModel, holder.kLevel);
                holder.kLevel.setVisibility(View.VISIBLE);
            }

            loadImage(holder, knight);
            // Type 1: the week label becomes the grab button on placeholders and is restored to
            // its layout text on real rows.
            if (mFragmentType == 1) {
                holder.kWeekStarCount.setVisibility(View.VISIBLE);
                holder.kTotalStarCount.setVisibility(View.VISIBLE);
                if (knight.contribute_week_count == -1
                        && knight.defaultHeadId != -1) {
                    holder.kTotalStarCount.setVisibility(View.GONE);
                    holder.kWeekStarCount.setText("抢占");
                    holder.kWeekStarCount.setOnClickListener(goToOpenGuardListener());
                    holder.kWeekStarCount.setBackgroundResource(R.drawable.common_btn_gold_semi_circle_normal);
                    holder.kWeekStarCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                } else {
                    // The transparent background, the original text and the removed listener undo
                    // any grab-button styling left on a recycled view.
                    holder.kWeekStarCount.setBackgroundResource(R.drawable.transparent);
                    holder.kWeekStarCount.setText(holder.kWeekDefaultText);
                    // The long count is narrowed to int before formatting for display.
                    holder.kTotalStarCount.setText(Profile2015Util.processVisiterNum((int) knight.contribute_week_count));
                    holder.kWeekStarCount.setOnClickListener(null);
                    holder.kWeekStarCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                }
            } else if (mFragmentType == 3) {


                holder.kWeekStarCount.setVisibility(View.VISIBLE);
                holder.kTotalStarCount.setVisibility(View.VISIBLE);
                if (knight.contribute_week_count == -1
                        && knight.defaultHeadId != -1) {
                    holder.kTotalStarCount.setVisibility(View.GONE);
                    holder.kWeekStarCount.setText("抢占");
                    holder.kWeekStarCount.setOnClickListener(goToOpenGuardListener());
                    holder.kWeekStarCount.setBackgroundResource(R.drawable.common_btn_gold_semi_circle_normal);
                    holder.kWeekStarCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                } else {
                    holder.kWeekStarCount.setBackgroundResource(R.drawable.transparent);
                    // Type 3 formats the count with formatStarNum and styles its last character
                    // apart from the rest; for a five-character result, the spans are 0 to 4 and 4
                    // to 5.
                    String starCount = StringUtils.formatStarNum(knight.contribute_week_count);
                    SpannableString ss = new SpannableString(starCount);
                    ss.setSpan(new TextAppearanceSpan(mContext, R.style.discover_onlinestar_hotnum_style5),
                            0, starCount.length() - 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new TextAppearanceSpan(mContext, R.style.discover_onlinestar_hotnum_style6),
                            starCount.length() - 1, starCount.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.kTotalStarCount.setText(ss, TextView.BufferType.SPANNABLE);
                    holder.kWeekStarCount.setText(holder.kWeekDefaultText);
                    holder.kWeekStarCount.setOnClickListener(null);
                    holder.kWeekStarCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
            } else {
                // All other types use the live-room divider colour and white names, and show only
                // one of the two count views.
                holder.kDivider.setBackgroundResource(R.color.guard_live_room_divider);
                holder.kName.setTextColor(RenrenApplication.getContext().getResources().getColor(R.color.white));
                if (knight.contribute_week_count == -1
                        && knight.defaultHeadId != -1) {
                    holder.kWeekStarCount.setVisibility(View.VISIBLE);
                    holder.kTotalStarCount.setVisibility(View.GONE);
                    holder.kWeekStarCount.setText("抢占");
                    holder.kWeekStarCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    holder.kWeekStarCount.setOnClickListener(goToOpenGuardListener());
                    holder.kWeekStarCount.setBackgroundResource(R.drawable.common_btn_gold_semi_circle_normal);
                } else {
                    // On real rows the total count view carries the number with a shine icon at
                    // its end, and the week view is hidden.
                    holder.kTotalStarCount.setOnClickListener(null);
                    holder.kTotalStarCount.setVisibility(View.VISIBLE);
                    holder.kWeekStarCount.setVisibility(View.GONE);
                    holder.kTotalStarCount.setText(Profile2015Util.processVisiterNum((int) knight.contribute_week_count));
                    holder.kTotalStarCount.setCompoundDrawablesWithIntrinsicBounds(null, null, RenrenApplication.getContext()
                            .getResources().getDrawable(R.drawable.total_star_shine_count_icon), null);
                }
            }
            // The avatar opens the knight's profile; placeholders pass their uid, and
            // toProfileListener shows the login popup when that uid is 0.
            holder.kHeadView.setOnClickListener(toProfileListener(knight.uid));
        }
    }

    /**
     * Opens the profile only when the uid is non-zero and the user is logged in; any other case
     * shows the login popup, including a logged-in user tapping a uid of 0.
     */
    private View.OnClickListener toProfileListener(final long uId) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(uId != 0 && SettingManager.getInstance().isLogin()) {
                    ProfileFragment2016.show(mContext, uId);
                } else {
                    new VisitorUnLoginPW((Activity) mContext,
                            Variables.screenWidthForPortrait, LinearLayout.LayoutParams.WRAP_CONTENT, 1, 0, "other").showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
            }
        };
    }

    /**
     * Caches the view lookups of one main list row.
     */
    public class KnightHolder {
        public KnightHolder(View view) {
            this.kHeadView = (CommonHeadImageView) view
                    .findViewById(R.id.head_img);
            this.kName = (TextView) view.findViewById(R.id.knight_user_name);
            this.kLevel = (TextView) view.findViewById(R.id.knight_user_level);
            this.kWeekStarCount = (TextView) view
                    .findViewById(R.id.knight_star_count_week);
            // The layout's own text for the week label is saved here, so a recycled row that
            // showed "抢占" can be put back to it.
            this.kWeekDefaultText = kWeekStarCount.getText();
            this.kTotalStarCount = (TextView) view
                    .findViewById(R.id.knight_star_count_total);
            this.kVjImg = (AutoAttachRecyclingImageView) view
                    .findViewById(R.id.vj_img);
            this.kDivider = view
                    .findViewById(R.id.guard_knight_divider);
        }

        public CommonHeadImageView kHeadView;
        public TextView kName;
        public TextView kLevel;
        public TextView kWeekStarCount;
        public CharSequence kWeekDefaultText;
        public TextView kTotalStarCount;
        public AutoAttachRecyclingImageView kVjImg;
        public View kDivider;
    }

    /**
     * Feeds the header strip from mFourKnight. Item and id lookups are not used by this adapter,
     * so they return null and 0.
     */
    public class HKnightAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return mFourKnight == null ? 0 : mFourKnight.size();
        }

        @Override
        public Object getItem(int i) {

            return null;
        }

        @Override
        public long getItemId(int i) {

            return 0;
        }

        /**
         * Inflates one of three slot layouts depending on mFragmentType and recycles through
         * HKnightHolder, in the same way as the main list.
         */
        @Override
        public View getView(int position, View contentView, ViewGroup viewgroup) {

            View view = contentView;
            HKnightHolder holder;
            if (contentView == null) {
                if (mFragmentType == 1) {
                    view = mInflater.inflate(
                            R.layout.guard_list_header_knight_item_layout, null);
                } else if(mFragmentType == 3){

                    view = mInflater.inflate(
                            R.layout.discover_guard_rank_list_header_knight_item_layout, null);
                } else{
                    view = mInflater.inflate(
                            R.layout.guard_list_header_knight_item_layout_for_living, null);

                }
                holder = new HKnightHolder(view);
                view.setTag(holder);
            } else {
                holder = (HKnightHolder) view.getTag();
            }
            KnightDataMode data = mFourKnight.get(position);
            setData(holder, data, position);
            return view;
        }

        /**
         * Binds one strip slot. It first sizes the slot to a quarter of the usable width, then
         * sets the fixed knight title for its position, then the head image. After that it shows
         * either the vacant state with a grab button or the guardian's name, level and count.
         */
        private void setData(HKnightHolder holder, KnightDataMode data, int position) {

            // Heads in the strip are requested at 100 by 100, the same size loadImage uses for
            // rows.
            LoadOptions options = new LoadOptions();
            options.setSize(100, 100);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.mContainer
                    .getLayoutParams();
            // Types 1 and 3 place slots edge to edge and show a divider between them, hidden after
            // the last slot.
            if (mFragmentType == 1 || mFragmentType == 3) {
                params.width = holder.viewWidth;
                if (position == (mFourKnight.size() - 1)) {
                    holder.mProfileDivider.setVisibility(View.GONE);
                } else {
                    holder.mProfileDivider.setVisibility(View.VISIBLE);
                }
                params.setMargins(0, 0, 0, 0);
            } else {

                // Other types space slots with a right margin on every slot but the last; the
                // width already leaves room for those margins.
                params.width = holder.viewWidthForLivingRoom;
                if (position == (mFourKnight.size() - 1)) {
                    params.setMargins(0, 0, 0, 0);
                } else {
                    params.setMargins(0, 0, holder.viewMarginRightLiveRoom, 0);
                }

                // 屏幕较窄时，头像和文字宽度随条目宽度缩小
                if (holder.viewWidthForLivingRoom < holder.minHeadWidth) {
                    // On narrow screens the head frame, head, title, name and count are all shrunk
                    // to the slot width, so the 70-based minimum is never exceeded.
                    RelativeLayout.LayoutParams frameParam = (RelativeLayout.LayoutParams) holder.mHeadLayout.getLayoutParams();
                    frameParam.width = holder.viewWidthForLivingRoom;
                    frameParam.height = holder.viewWidthForLivingRoom;
                    holder.mHeadLayout.setLayoutParams(frameParam);

                    FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) holder.kHeadView.getLayoutParams();
                    params2.width = holder.viewWidthForLivingRoom;
                    params2.height = holder.viewWidthForLivingRoom;
                    holder.kHeadView.setLayoutParams(params2);

                    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) holder.kKnightName.getLayoutParams();
                    params3.width = holder.viewWidthForLivingRoom;
                    holder.kKnightName.setLayoutParams(params3);

                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) holder.kUserName.getLayoutParams();
                    params1.width = holder.viewWidthForLivingRoom;
                    holder.kUserName.setLayoutParams(params1);

                    RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) holder.kTotalStarCount.getLayoutParams();
                    params4.width = holder.viewWidthForLivingRoom;
                    holder.kTotalStarCount.setLayoutParams(params4);

                }

            }

            holder.mContainer.setLayoutParams(params);

            // The title is fixed by position 0 to 3; any other position would get an empty title,
            // but padding keeps the strip at four slots or fewer.
            String knightName = "";
            switch (position) {
                case 0:
                    knightName = "蔷薇骑士";
                    break;
                case 1:
                    knightName = "鸢尾骑士";
                    break;
                case 2:
                    knightName = "铃兰骑士";
                    break;
                case 3:
                    knightName = "木槿骑士";
                    break;
                default:
                    break;
            }
            holder.kKnightName.setText(knightName);
            // A URL wins over the default head; a slot with neither keeps whatever image its
            // recycled view last showed.
            if (!TextUtils.isEmpty(data.headUrl)) {
                holder.kHeadView.loadImage(data.headUrl, data.headFrameUrl, options, null);
            } else if (data.defaultHeadId != -1) {
                holder.kHeadView.setImageResourceWithFramePadding(data.defaultHeadId);
            }
            holder.kHeadView.setOnClickListener(toProfileListener(data.uid));

            // An empty name marks a vacant slot: level, count and name are hidden and the grab
            // button appears, except for the owner.
            if (TextUtils.isEmpty(data.uName)) {
                holder.kUserLevel.setVisibility(View.GONE);
                if (isMe) {
                    holder.mQiangZhan.setVisibility(View.GONE);
                } else {
                    holder.mQiangZhan.setVisibility(View.VISIBLE);
                }
                holder.kTotalStarCount.setVisibility(View.GONE);
                holder.kUserName.setVisibility(View.GONE);
                // Types 1 and 3 instead show "空闲中..." in the name view and hide the week label and
                // level background.
                if (mFragmentType == 1 || mFragmentType == 3) {
                    holder.kUserName.setVisibility(View.VISIBLE);
                    holder.kUserName.setText("空闲中...");
                    if (holder.kWeekStarCount != null) {
                        holder.kWeekStarCount.setVisibility(View.GONE);
                        holder.mProfileLevelBg.setVisibility(View.GONE);
                    }
                }
                // The grab button is wired even when hidden for the owner; it only gets clicks
                // while visible.
                holder.mQiangZhan.setOnClickListener(goToOpenGuardListener());
            } else {
                if (holder.mProfileLevelBg != null) {
                    holder.mProfileLevelBg.setVisibility(View.VISIBLE);
                }
                holder.kUserLevel.setVisibility(View.VISIBLE);
                holder.kTotalStarCount.setVisibility(View.VISIBLE);
                holder.kUserName.setText(data.uName);
                holder.kUserName.setVisibility(View.VISIBLE);
                ProfileIconUtils.getInstance().setProfileLevelBackground(data.consumeLevelModel, holder.kUserLevel);
                holder.mQiangZhan.setVisibility(View.GONE);
                // Type 1 shows the count as an int through processVisiterNum; type 3 uses the same
                // two-style split as the main rows; other types use the plain number.
                if (mFragmentType == 1) {
                    holder.kTotalStarCount.setText(Profile2015Util.processVisiterNum((int) data.contribute_week_count));
                    if (holder.kWeekStarCount != null) {
                        holder.kWeekStarCount.setVisibility(View.VISIBLE);
                    }
                } else if(mFragmentType == 3){

                    String starCount = StringUtils.formatStarNum(data.contribute_week_count);
                    SpannableString ss = new SpannableString(starCount);
                    ss.setSpan(new TextAppearanceSpan(mContext, R.style.discover_onlinestar_hotnum_style5),
                            0, starCount.length() - 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new TextAppearanceSpan(mContext, R.style.discover_onlinestar_hotnum_style6),
                            starCount.length() - 1, starCount.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.kTotalStarCount.setText(ss, TextView.BufferType.SPANNABLE);

                    if (holder.kWeekStarCount != null) {
                        holder.kWeekStarCount.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.kTotalStarCount.setText(Profile2015Util.processVisiterNum((int) data.contribute_week_count));
                }
            }
            // The badge is refreshed for every slot, vacant or not, based on that slot's data.
            setVj(holder.hotIcon, data);
        }
    }

    /**
     * Caches the view lookups and slot widths for one strip slot. The widths are computed from the
     * screen width at creation.
     */
    public class HKnightHolder {
        public HKnightHolder(View view) {
            this.kHeadView = (CommonHeadImageView) view.findViewById(R.id.head_img);
            this.kUserName = (TextView) view.findViewById(R.id.knight_user_name);
            this.kUserLevel = (TextView) view.findViewById(R.id.guard_user_level);
            this.kKnightName = (TextView) view.findViewById(R.id.knight_name);
            this.kWeekStarCount = (TextView) view.findViewById(R.id.week_in_total);
            this.kTotalStarCount = (TextView) view.findViewById(R.id.total_star_count);
            this.mQiangZhan = (TextView) view.findViewById(R.id.qiangzhan_button);
            mContainer = (RelativeLayout) view.findViewById(R.id.main_layout);
            mHeadLayout = (FrameLayout) view.findViewById(R.id.head_img_layout);
            hotIcon = (AutoAttachRecyclingImageView) view.findViewById(R.id.hot_icon);
            // The divider and level background exist only in the type 1 and 3 layouts; for other
            // types these fields stay null.
            if (mFragmentType == 1 || mFragmentType == 3) {
                mProfileDivider = view.findViewById(R.id.guard_profile_divider);
                mProfileLevelBg = view.findViewById(R.id.guard_level_bg);
            }
        }

        /**
         * A quarter of the screen after a 20 side inset; for example, if the density helper gives
         * 60 for 20 on a 1080-wide screen, each slot is (1080-60)/4 = 255.
         */
        public int viewWidth = (Variables.screenWidthForPortrait - Methods
                .computePixelsWithDensity(20)) / 4;

        /**
         * A 75 inset leaves room for three 15 right margins plus edges; with the same helper
         * giving 225 on 1080, the width is (1080-225)/4 = 213 after integer division.
         */
        public int viewWidthForLivingRoom = (Variables.screenWidthForPortrait - Methods
                .computePixelsWithDensity(75)) / 4;

        public int viewMarginRightLiveRoom = Methods.computePixelsWithDensity(15);
        /**
         * The threshold below which setData shrinks the head and texts to the slot width.
         */
        public int minHeadWidth = Methods.computePixelsTextSize(70);

        public CommonHeadImageView kHeadView;
        public TextView kUserName;
        public TextView kUserLevel;
        public TextView kKnightName;
        public TextView kWeekStarCount;
        public TextView kTotalStarCount;
        public TextView mQiangZhan;
        public RelativeLayout mContainer;
        public FrameLayout mHeadLayout;
        public AutoAttachRecyclingImageView hotIcon;
        public View mProfileDivider;
        public View mProfileLevelBg;
    }

    /**
     * Shows at most one badge, in priority order: an animated planet logo when planetType is 1 and
     * a URL exists, then the VIP logo when liveVipState is 1, then the star icon; otherwise the
     * view is hidden.
     */
    public void setVj(AutoAttachRecyclingImageView hotIcon, BaseGuardDataInfo data) {

        hotIcon.setVisibility(View.VISIBLE);
        if (data.planetType == 1 && !TextUtils.isEmpty(data.planetLogoUrl)) {
            Methods.loadGifAnim(
                    hotIcon, data.planetLogoUrl, -1);
        } else if (data.liveVipState == 1 && !TextUtils.isEmpty(data.liveVipNewLogoWithMargin)) {
            hotIcon.loadImage(data.liveVipNewLogoWithMargin);
        } else if (data.isStar) {
            hotIcon.setImageResource(R.drawable.common_s_icon_32_32);
        } else {
            hotIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Loads a row avatar through the recycling loader. The URL is stored in the view tag first, so
     * a late result for a recycled row is only applied if the tag still matches.
     */
    private void loadImage(final KnightHolder holder, final KnightDataMode data) {

        // 开启正在加载
        LoadOptions option = new LoadOptions();
        option.setSize(100, 100);
        // Rows are recycled, so onLoadingComplete compares this tag with the row's URL before
        // using the drawable.
        holder.kHeadView.setTag(data.headUrl);
        holder.kHeadView.loadImage(data.headUrl,data.headFrameUrl, option,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String url,
                                                 RecyclingImageView view, LoadOptions options) {

                        // While loading, the common default head is shown so the recycled view
                        // does not keep its previous user's face.
                        holder.kHeadView
                                .setImageResource(R.drawable.common_default_head);
                    }

                    @Override
                    public void onLoadingProgress(int current, int total) {

                    }

                    @Override
                    public void onLoadingFailed(String url,
                                                RecyclingImageView view, LoadOptions options,
                                                FailReason failReason) {

                        // On failure, rows with no drawable id show the common default head, and
                        // placeholder rows show their own default.
                        if (data.defaultHeadId == -1) {
                            holder.kHeadView
                                    .setImageResource(R.drawable.common_default_head);
                        } else {
                            holder.kHeadView.setImageResourceWithFramePadding(data.defaultHeadId);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String url,
                                                  RecyclingImageView view, LoadOptions options,
                                                  Drawable drawable, boolean fromCache) {

                        // An empty URL, or a view now tagged with another row's URL, falls back to
                        // the default head instead of the loaded drawable.
                        if (!TextUtils.isEmpty(data.headUrl)
                                && data.headUrl.equals(holder.kHeadView
                                .getTag())) {

                            holder.kHeadView.setImageDrawable(drawable);
                        } else if (data.defaultHeadId != -1) {
                            holder.kHeadView.setImageResourceWithFramePadding(data.defaultHeadId);
                        } else {
                            holder.kHeadView
                                    .setImageResource(R.drawable.common_default_head);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String url,
                                                   RecyclingImageView view, LoadOptions options) {

                    }

                    @Override
                    public boolean onNeedProgress() {

                        return false;
                    }
                });
    }

    /**
     * Builds the click handler for every grab button, in the main rows and in the strip. Each type
     * logs its own event and passes its own entry number (5, 11 or 2) to the purchase page.
     */
    private View.OnClickListener goToOpenGuardListener() {
        return new OnClickListener() {

            @Override
            public void onClick(View view) {

                if (mFragmentType == 1) {
                    OpLog.For("Dk").lp("Ba").rp("Ab").submit();
                    // Marks the list stale so it reloads after returning from the purchase page.
                    isRefreshData = true;
                    UrlConcatUtil.jumpToBuyGuardH5(mContext, Variables.user_id, mUid, 5);
                }else if(mFragmentType == 3){
                    // Only type 3 checks login here; logged-out users get the popup instead of the
                    // purchase page.
                    if (SettingManager.getInstance().isLogin()) {
                        OpLog.For("Bs").lp("Am").rp("Bc").submit();
                        isRefreshData = true;
                        UrlConcatUtil.jumpToBuyGuardH5(mContext, Variables.user_id, mUid, 11);
                    } else {
                        new VisitorUnLoginPW((Activity) mContext,
                                Variables.screenWidthForPortrait, LinearLayout.LayoutParams.WRAP_CONTENT, 1, 0, "other").showAtLocation(view, Gravity.BOTTOM, 0, 0);

                    }
                } else {
                    OpLog.For("Bq").lp("Ac").rp("Ac").ex("GRAB").submit();
                    isRefreshData = true;
                    UrlConcatUtil.jumpToBuyGuardH5(mContext, Variables.user_id, mUid, 2);
                }
            }
        };
    }

    /**
     * Shows the full-screen knight guide once. A second call while it is up returns early, and
     * guide is set back to null on either dismiss path, so it can be shown again later.
     */
    public void showGameGuide() {

        if (guide != null) {
            return;
        }
        // The saved guide flag is turned off before showing, so it is cleared even if the guide is
        // dismissed at once.
        SettingManager.getInstance().setShowGameGuide(false);

        // The context must be an Activity, because it is cast here as it is for the login popups.
        guide = new FullScreenGuideView((Activity) mContext);
        View listen_share_guide_view = mInflater.inflate(R.layout.live_knight_guide_view, null);
        TextView description = (TextView) listen_share_guide_view.findViewById(R.id.description);
        description.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping the description closes the guide and clears the field so showGameGuide
                // can run again.
                guide.dismiss();
                guide = null;
            }

        });
        // Auto-dismissal bypasses the description click, so this listener also resets the field.
        guide.setViewDismissListener(new FullScreenGuideView.ViewDismissListener() {
            @Override
            public void viewDismiss() {
                guide = null;
            }
        });

        // The guide content is added at the bottom over a transparent background, and auto-dismiss
        // is turned on.
        guide.addView(listen_share_guide_view, Gravity.BOTTOM, 0, 0, 0, 0, null);
        guide.setBackgroundColor(RenrenApplication.getContext().getResources()
                .getColor(R.color.transparent));
        guide.setAutoDismiss(true);
        guide.show();
    }

    /**
     * Draws the stored host fields into the type 3 header views: avatar, name, rank, guard count,
     * badges, gap to the next rank and the live icon. It reads all twelve fields from the last
     * setZhuboInfo call.
     */
    private void setGuardZhuBoInfoToView() {

        headOptions = new LoadOptions();
        headOptions.stubImage = R.drawable.common_default_head;
        headOptions.imageOnFail = R.drawable.common_default_head;
        zhuboImage.loadImage(wardImg,headOptions,null);

        // 主播
        zhuboName.setText(wardName);
        // The rank is shown as a plain number.
        zhuboRankText.setText(String.valueOf(wardRank));
        // Same two-style split as the rows: everything but the last character takes style 1 and
        // the last takes style 2.
        String perStar = StringUtils.formatStarNum(wardNum);

        SpannableString ss = new SpannableString(perStar);
        ss.setSpan(new TextAppearanceSpan(mContext, R.style.discover_onlinestar_guardnum_style1),
                0,  perStar.length()-1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(mContext, R.style.discover_onlinestar_guardnum_style2),
                perStar.length()-1,  perStar.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        zhuboGuardNum.setText(ss, TextView.BufferType.SPANNABLE);

        // StarUtil decides the three badges from the live-star, star, VIP and planet values passed
        // here.
        StarUtil.setTagBothForGuardRank(vjIcon, vipIcon, planetIcon, wardLiveStar, wardStar, liveVipState, guardPlanetState,
                true, liveVipLogo, guardPlanetLogo);
        // First place has no one above, so the gap text is blanked; any other rank shows how far
        // it trails the previous place.
        if (wardRank == 1) {
            zhuboDesText.setText("");
        } else {
            String countSub = StringUtils.formatStarNum(wardCountSub);
            zhuboDesText.setText("(距离上一名差" + countSub + ")");
        }
        // The live icon shows only for a positive room id; tapping it opens that room together
        // with mUid.
        if (wardRoomId > 0 && livingStatusIcon != null) {
            livingStatusIcon.setVisibility(View.VISIBLE);
        } else {
            livingStatusIcon.setVisibility(View.GONE);
        }
        // The listener is attached even when the icon is hidden, but a hidden icon cannot receive
        // taps.
        livingStatusIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // live
                LiveVideoActivity.show(mContext, wardRoomId,mUid);

            }
        });
        // 点击zhubo头像跳转
        zhuboImage.setOnClickListener(toProfileListener(mUid));

    }
}
