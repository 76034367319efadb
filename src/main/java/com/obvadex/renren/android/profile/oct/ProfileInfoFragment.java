/*
 * Builds a profile tab with three stacked sections: a fans group card, an honor wall and a live
 * ranking entry. Each section is inflated hidden into the parent layout. setModel stores the
 * profile and sends one batched request for the current fans group and the medal list. The
 * response callbacks parse off the view code and hand view updates to the main thread, which
 * reveals each section once it has data. setRankCount shows or hides the ranking entry from the
 * model alone, and setViewPagerHeight sizes the enclosing pager from the visible sections. Views
 * must exist, via onViewCreated, before setModel runs, because every callback writes into them.
 */
package com.obvadex.renren.android.profile.oct;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.CommonHeadImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupFeedFragment;
import com.obvadex.renren.android.live.fansgroup.FansGroupManager;
import com.obvadex.renren.android.live.giftRanking.GiftRankingFragment;
import com.obvadex.renren.android.profile.HonorWallFragment;
import com.obvadex.renren.android.profile.Profile2015Util;
import com.obvadex.renren.android.profile.ProfileHonorModel;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.service.BatchRunChain;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.NoScrollViewpager;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

/**
 * Lives as a page of a NoScrollViewpager; the pager reference is set only by the one-argument
 * constructor, and setViewPagerHeight dereferences it.
 */
public class ProfileInfoFragment extends BaseFragment{
    private LinearLayout mParentView;

    private int[] mHonorPicIds;
    private EmptyErrorView mListEmptyUtil;

    /**
     * True when the shown profile belongs to the logged-in user (uid equals Variables.user_id);
     * set in setModel and read by setRankCount to bypass the blacklist check.
     */
    private boolean me = false;

    /** 荣耀墙布局*/
    private LinearLayout mHonorWalCellLayout;
    /** 荣耀图片*/
    private AutoAttachRecyclingImageView[] mHonorPics;
    /** 荣耀墙布局*/
    private LinearLayout mHonorWallLayout;
    /** 荣耀图片布局*/
    private LinearLayout mHonorPicLayout;
    /** 荣耀下面分割线*/
    private View mHonorDivider;
    /** 荣耀个数*/
    private TextView mHonorCount;
    /** 粉丝团布局*/
    private LinearLayout mFansCellLyaout;
    /** 排行榜主播星星总数量*/
    private TextView mIncomeStarText;
    /** 排行榜土豪星星总数量*/
    private TextView mOutcomeStarText;
    /** 排行榜布局*/
    private View mLiveRankLayout;


    private FansGroupManager fansGroupManager = new FansGroupManager();
    /**
     * 当前用户的card数据
     */
    private FansGroupManager.FansGroupCardInfo mCurrentFansGroup =fansGroupManager.new FansGroupCardInfo();
    /** 粉丝团下面分割线*/
    private View mFansTeamDivider;
    /** 粉丝团布局*/
    private LinearLayout mFansTeamLayout;
    /** 粉丝团名字*/
    private TextView mFansGroupNameView;
    /** 粉丝团头像*/
    private CommonHeadImageView mFansGroupHeaderView;
    /** 粉丝团描述*/
    private TextView mFansGroupDescView;
    /** 加入团*/
    private TextView mFansGroupJoinView;
    /** 粉丝团详情名字*/
    private TextView mFansGroupDetailNameView;
    /**
     * Null until setModel; onEnterAnimationEnd checks for null, but setFansGroupInfo and
     * setRankCount read it directly.
     */
    public ProfileModel mModel;

    /**
     * Copy of mModel.uid, used for the medal request, the join request and the user_id extras
     * passed to the pushed pages.
     */
    private long mUid;

    private BaseActivity mActivity;
    /**
     * Total medal count from the honor response; it can exceed the three pictures the wall shows.
     */
    private int total_count;
    public ProfileInfoFragment(NoScrollViewpager mViewPager) {
        this.mViewPager = mViewPager;
    }

    public ProfileInfoFragment(){
    }
    private NoScrollViewpager mViewPager;


    @Override
    protected View onCreateView(LayoutInflater localLayoutInflater, ViewGroup parentView, Bundle paramBundle) {
        mParentView = (LinearLayout)localLayoutInflater.inflate(R.layout.profile_info_2018_guest, parentView);
        // Kept for every later inflation, navigation and EmptyErrorView construction.
        mActivity = getActivity();
        return mParentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sections are built here, after the view exists; their add order (fans, honor, ranking)
        // is their display order.
        initView();
    }

    /**
     * Each call re-sends both requests and re-posts the ranking update, so the sections follow the
     * latest model; initView must already have run.
     */
    public void setModel(ProfileModel model){
        this.mModel = model;
        // Derived before getInfoData so the posted ranking update sees the right owner flag.
        this.me = mModel.uid == Variables.user_id;
        mUid =  this.mModel.uid;
        getInfoData();
        setRankCount();
    }
    private void getInfoData() {
        // Both requests share one chain; the fans group result goes to fansGroupResponse and the
        // medal result to honorResponse.
        BatchRunChain.newInstance()
                .addRequest(ServiceProvider.fansGroupGetCurrent(true, fansGroupResponse, mModel.uid))
                .addRequest(ServiceProvider.getMedalList(mUid, honorResponse, true, 0, 4))
                .end();
    }

    private void initView() {
        // Clears whatever the inflated layout holds so only the three sections built below remain,
        // and EmptyErrorView then uses the emptied parent.
        mParentView.removeAllViews();
        mListEmptyUtil = new EmptyErrorView(mActivity, mParentView);
        initFansTeamLayout();
        initHonorWall();
        initRankLayout();
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        // Only statuses 6 and 7 trigger the empty view, and only after the enter animation; if
        // setModel has not run yet, nothing is shown.
        if(mModel!=null&&(mModel.user_status == 6||mModel.user_status == 7)){
            operationView();
        }
    }
    private void operationView() {
        // Status 6 shows the closure string and status 7 the log-off string, both with the same
        // icon.
        if (mModel.user_status == 6) {
            mListEmptyUtil.show(R.drawable.common_ic_yizhuxiao, R.string.profile_closure);
        } else if (mModel.user_status == 7) {
            mListEmptyUtil.show(R.drawable.common_ic_yizhuxiao, R.string.profile_log_off);
        }
    }

    /**
     * Shows the card only when the model has a positive fansGroupId and a card was parsed; an
     * empty name, description or head URL leaves that view's previous content in place.
     */
    public  void  setFansGroupInfo( FansGroupManager.FansGroupCardInfo currentFansGroup){
        mCurrentFansGroup = currentFansGroup;
        if (mModel.fansGroupId > 0 &&  mCurrentFansGroup!= null) {
            mFansCellLyaout.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty( mCurrentFansGroup.groupName)){
                mFansGroupDetailNameView.setText( mCurrentFansGroup.groupName);
            }
            if(!TextUtils.isEmpty( mCurrentFansGroup.groupDesc)){
                mFansGroupDescView.setText(mCurrentFansGroup.groupDesc);
            }
            if(!TextUtils.isEmpty( mCurrentFansGroup.groupHeadUrl)){
                LoadOptions loadOptions = new LoadOptions();
                loadOptions.stubImage = R.drawable.common_default_head;
                loadOptions.imageOnFail = R.drawable.common_default_head;
                // Head image requested at 100 by 100, with the default head as both placeholder
                // and failure image.
                loadOptions.setSize(100, 100);
                mFansGroupHeaderView.loadImage( mCurrentFansGroup.groupHeadUrl, mCurrentFansGroup.headFrameUrl, loadOptions, null);
            }
            // Gender 0 selects the "her fans group" label; any other value selects "his".
            String myTeamName = mModel.gender == 0?"她的粉丝群":"他的粉丝群";
            mFansGroupNameView.setText(myTeamName);
            mFansTeamLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the group feed for the model's fansGroupId, flagged as not coming from
                    // chat.
                    LbsGroupFeedFragment.ParamsBuilder paramsBuilder = new LbsGroupFeedFragment.ParamsBuilder(mModel.fansGroupId);
                    paramsBuilder.setFromChat(false);
                    LbsGroupFeedFragment.show(mActivity, paramsBuilder);
                }
            });
            // A userState of 1 hides the join button; any other state leaves its layout visibility
            // and wires the join action.
            if(mCurrentFansGroup.userState == 1){
                mFansGroupJoinView.setVisibility(View.GONE);
            }else {
                mFansGroupJoinView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is logged before the join request is sent for the profile
                        // owner and the logged-in user.
                        OpLog.For("Dn").lp("Aa").submit();
                        ServiceProvider.fansGroupJoin(new INetResponse() {
                            @Override
                            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                                if (Methods.noError(iNetRequest, (JsonObject) jsonValue, false)) {
                                    // On success the button is hidden on the main thread, so a
                                    // second join cannot be started from it.
                                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mFansGroupJoinView.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        }, mUid, Variables.user_id);
                    }
                });
            }
        }
    }

    /**初始化粉丝团布局*/
    public  void initFansTeamLayout(){
        // Inflated with a null root so it is attached only by the addView below, and kept hidden
        // until setFansGroupInfo finds data.
        LayoutInflater localLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFansCellLyaout =(LinearLayout)localLayoutInflater.inflate(R.layout.profile_fans_team_layout,null);
        mFansCellLyaout.setVisibility(View.GONE);

        mFansGroupNameView =(TextView) mFansCellLyaout.findViewById(R.id.profile_fansgroup_name);
        mFansGroupHeaderView=(CommonHeadImageView)mFansCellLyaout.findViewById(R.id.profile_fansgroup_header);
        mFansGroupDescView=(TextView)mFansCellLyaout.findViewById(R.id.profile_fansgroup_desc);
        mFansGroupDetailNameView=(TextView)mFansCellLyaout.findViewById(R.id.profile_fansgroup_detail_name);
        mFansGroupJoinView=(TextView)mFansCellLyaout.findViewById(R.id.profile_fansgroup_join);
        mFansTeamLayout = (LinearLayout)mFansCellLyaout.findViewById(R.id.profile_fans_team_layout);

        mParentView.addView(mFansCellLyaout);
    }

    private INetResponse fansGroupResponse = new INetResponse() {

        @Override
        public void response(INetRequest iNetRequest, JsonValue jsonValue) {
            // On an error the card stays hidden, because setFansGroupInfo is never reached.
            JsonObject jo = (JsonObject) jsonValue;
            if (!Methods.noError(iNetRequest, jo, false))
                return;

            // Parsing mutates the shared card object before the UI update is posted, and
            // setFansGroupInfo then receives that same object.
            mCurrentFansGroup.parseCardInfo(jo);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    setFansGroupInfo( mCurrentFansGroup);
                }
            });
        }
    };


    /**初始化荣耀墙布局*/
    public  void initHonorWall(){
        LayoutInflater localLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHonorWalCellLayout =(LinearLayout)localLayoutInflater.inflate(R.layout.profile_honer_wall,null);
        mHonorWalCellLayout.setVisibility(View.GONE);
        mHonorCount = (TextView)mHonorWalCellLayout.findViewById(R.id.profile_honor_count);
        // The three ids fix the slot order: the first medal goes to profile_honor_one, and so on;
        // the loop bound matches this array length.
        mHonorPicIds = new int[]{R.id.profile_honor_one, R.id.profile_honor_two, R.id.profile_honor_three};
        mHonorPics = new AutoAttachRecyclingImageView[3];
        for (int i = 0; i < 3; i++){
            mHonorPics[i] = (AutoAttachRecyclingImageView) mHonorWalCellLayout.findViewById(mHonorPicIds[i]);
        }

        // A tap anywhere on the wall opens HonorWallFragment for this profile's user_id.
        mHonorWalCellLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putLong("user_id", mUid);
                HonorWallFragment.show(mActivity, bundle);
            }
        });
        mParentView.addView(mHonorWalCellLayout);
    }


    /** 荣誉墙数据 */
    private ArrayList<ProfileHonorModel> honorDataList = new ArrayList<ProfileHonorModel>();
    private LoadOptions loadOptions;
    /**
     * total_count is stored before the list is checked, so an empty or missing list keeps the
     * count but never calls setHonorWallData, leaving the wall hidden.
     */
    private INetResponse honorResponse = new INetResponse() {

        @Override
        public void response(INetRequest request, JsonValue response) {
            JsonObject result = (JsonObject) response;

            if (!Methods.noError(request, result)) {
                return;
            }
            JsonArray list = result.getJsonArray("honor_medal_list");
            total_count = (int) result.getNum("total_count");
            if(list==null||list.size()==0)
                return;
            //新数据先放入新列表，在主线程替换旧数据
            final ArrayList<ProfileHonorModel> newList = new ArrayList<ProfileHonorModel>();

            // Entries are copied into an array; null entries and entries getModel cannot turn into
            // a model are dropped, so 4 entries with one unparsable give a list of 3.
            JsonObject[] jsonArray = new JsonObject[list.size()];
            list.copyInto(jsonArray);
            for(JsonObject obj : jsonArray){
                if(obj != null){
                    ProfileHonorModel honorModel =ProfileHonorModel.getModel(obj);
                    if(honorModel != null)
                        newList.add(honorModel);
                }
            }
            // 在主线程刷新荣耀墙
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The list is swapped on the main thread so setHonorWallData never reads a
                    // list that is still being built.
                    honorDataList = newList;
                    setHonorWallData();
                }
            });
        }
    };


    /**设置荣耀墙数据*/
    private void setHonorWallData(){
        // An empty list keeps the wall hidden; any non-empty list makes it visible.
        if(honorDataList==null||honorDataList.size()==0)
            return;
        if(honorDataList !=null && honorDataList.size()>0){
            if(honorDataList !=null)
                mHonorWalCellLayout.setVisibility(View.VISIBLE);
        }
        // Shows the server total, not the list size: a total of 12 with 4 parsed medals shows "12"
        // and three pictures.
        mHonorCount.setText(""+total_count);
        loadOptions = LoadOptions.defaultOption();
        // 50 dp converted to pixels for the decode size of each medal image.
        loadOptions.setSize(Methods.computePixelsWithDensity(50),
                Methods.computePixelsWithDensity(50));
        // Fills at most three slots; with 2 medals the third slot keeps whatever visibility it
        // already had.
        for (int i = 0; i < honorDataList.size() && i < 3; i++){
            mHonorPics[i].setVisibility(View.VISIBLE);

            mHonorPics[i].loadImage(honorDataList.get(i).pic_url, loadOptions, new BaseImageLoadingListener(){

                @Override
                public void onLoadingComplete(String imageUri, RecyclingImageView view,
                                              LoadOptions options, Drawable drawable, boolean loadFromUriFinished) {
                    super.onLoadingComplete(imageUri, view, options, drawable, loadFromUriFinished);

                }

                @Override
                public void onLoadingFailed(String imageUri, RecyclingImageView view,
                                            LoadOptions options, FailReason failReason) {
                    // Failed loads fall back to the same placeholder drawable shown while loading.
                    view.setImageResource(R.drawable.discover_pic_bg);
                }
                @Override
                public void onLoadingStarted(String imageUri, RecyclingImageView view,
                                             LoadOptions options) {
                    view.setImageResource(R.drawable.discover_pic_bg);
                }
            });
        }
    }

    /**
     * 初始化直播排行布局
     */
    private void initRankLayout(){
        LayoutInflater localLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Hidden until setRankCount decides whether this profile may show rankings.
        mLiveRankLayout =localLayoutInflater.inflate(R.layout.profile_live_rank_layout,null);
        mLiveRankLayout.setVisibility(View.GONE);
        mIncomeStarText = (TextView)mLiveRankLayout.findViewById(R.id.profile_2015_coincide_income);
        mOutcomeStarText= (TextView)mLiveRankLayout.findViewById(R.id.profile_2015_coincide_outcome);
        mLiveRankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putLong("user_id", mUid);
                // Logs the tap, then pushes the gift ranking page for this profile's user_id.
                OpLog.For("Dg").lp("Ab").submit();
                mActivity.pushFragment(GiftRankingFragment.class, args, null);
            }
        });
        mParentView.addView(mLiveRankLayout);
    }

    /**
     * Runs on the main handler, so it is safe to call from setModel; statuses 6 and 7 always hide
     * the entry.
     */
    public void setRankCount(){
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mModel.user_status == 6 || mModel.user_status == 7) {
                    mLiveRankLayout.setVisibility(View.GONE);
                    return ;
                }
                // Visible for the owner, when there is no consume-level data, or when the viewed
                // user is not blacklisted; it is hidden only for another user's blacklisted
                // profile.
                if(me||mModel.consumeLevelModel == null||!mModel.consumeLevelModel.isInBlackList){
                    if(mModel.consumeLevelModel !=null){
                        // Star counts are cast to int before formatting; without consume-level
                        // data the entry still shows with the layout's default text.
                        mIncomeStarText.setText(Profile2015Util.processVisiterNum((int)(mModel.consumeLevelModel.incomeStarCount)));
                        mOutcomeStarText.setText(Profile2015Util.processVisiterNum((int)(mModel. consumeLevelModel.outcomeStarCount)));

                    }
                    mLiveRankLayout.setVisibility(View.VISIBLE);
                    mIncomeStarText.setVisibility(View.VISIBLE);
                    mOutcomeStarText.setVisibility(View.VISIBLE);

                }else {
                    mLiveRankLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showPersonalInfo(int i) {
        ProfileFragment2016.show(mActivity,i);
    }

    /**
     * Acts only while the pager shows page index 1, and requires mViewPager from the one-argument
     * constructor.
     */
    public void setViewPagerHeight(){
        if(mViewPager.getCurrentItem() != 1)
            return;
        int currentHeight = getSubViewTotalHeight();
        // Floor height: the root view height minus the header part; with 800 px left and 500 px of
        // sections, the pager is set to 800 px.
        int rootHeight = ProfileFragment2016.rootViewHeight - ProfileFragment2016.heightWithoutViewPager;
        if(currentHeight <= rootHeight)
            currentHeight = rootHeight;
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) mViewPager.getLayoutParams(); //取ViewPager当前的布局参数
        linearParams.height = currentHeight;// 控件的高强制设成
        mViewPager.setLayoutParams(linearParams); //使设置好的布局参数应用到ViewPager
    }

    /**
     * Sums only visible children, each priced by its id rather than measured, so the result works
     * even before layout.
     */
    private int getSubViewTotalHeight() {
        int result = 0;
        int total = mParentView.getChildCount();
        for (int i = 0; i < total; i++) {
            View childView = mParentView.getChildAt(i);
            if(childView.getVisibility() == View.VISIBLE){
                int height = getDetailHeightWithItem(childView.getId());
                result += height;
            }
        }
        return result;
    }

    /**
     * Fixed dp heights per section id: for example, the honor wall plus the fans total give 60 +
     * 130 = 190 dp. Unlisted ids count as 0; the sum is converted to pixels via
     * DisplayUtil.dip2px.
     */
    private int getDetailHeightWithItem(int resId){
        int height = 0;
        switch (resId) {
            case R.id.live_playback_data_layout:
            case R.id.profile_knight:
            case R.id.profile_guard:
            case R.id.profile_cell_car_Layout:
            case R.id.profile_contribute_Layout:
            case R.id.profile_honor_wall_Layout:
                height = 60;
                break;
            case R.id.profile_fans_total_layout:
                height = 130;
                break;
            case R.id.profile_live_subscribe_layout:
                height = 105;
                break;
        }
        return DisplayUtil.dip2px(height);
    }
}
