/*
 * Fills the sections of a user profile page inside a given root view, inflating each ViewStub
 * section the first time it has data and populating it from a ProfileModel or from server
 * responses. The constructor inflates the live subscribe section and loads the industry table.
 * setModel must come before bindData, which starts the guard, knight and medal requests and sets
 * up the rank section. Response callbacks store parsed data in the list and count fields, then
 * post their view work to the application handler. setView, show and notPermitShow drive hideViews
 * to show or hide the sections gated by privacy and relation state.
 */
package com.obvadex.renren.android.profile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.CommonHeadImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupFeedFragment;
import com.obvadex.renren.android.live.fansgroup.FansGroupManager;
import com.obvadex.renren.android.live.giftRanking.GiftRankingFragment;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.profile.guard.GuardListFragment;
import com.obvadex.renren.android.profile.guard.GuardianFragment;
import com.obvadex.renren.android.profile.info.FlowLayout;
import com.obvadex.renren.android.profile.info.IndustryDialog;
import com.obvadex.renren.android.profile.info.NewSchoolInfo;
import com.obvadex.renren.android.profile.info.PersonalInfo;
import com.obvadex.renren.android.profile.info.WorkInfo;
import com.obvadex.renren.android.profile.livesubscribe.LiveSubscribeUtils;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.MarqueeTextView;
import com.obvadex.renren.android.webview.LiveCarWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileGuestLayout {

    /**
     * Five honor image view ids; initHonorWall looks up only the first three, matching the three
     * thumbnails it fills.
     */
    private int mHonorPicIds[] = new int[]{
            R.id.profile_honor_one, R.id.profile_honor_two,
            R.id.profile_honor_three, R.id.profile_honor_four, R.id.profile_honor_five};
    private RoundedImageView[] mKnightHeadView;
    private AutoAttachRecyclingImageView[] mKnightVjView;
    private NewSchoolInfo schoolInfo;
    private WorkInfo workInfo;
    /**
     * True when the shown profile's uid equals Variables.user_id; set in bindData and read by
     * setView and setRankCount, which skip their hiding rules in that case.
     */
    private boolean me = false;
    /**
     * Shared image options reassigned by initHonorWall (50dp), initGuardLayout (25dp) and
     * initKnightLayout (55dp); loadImage and loadGuardImage use whatever size the most recent of
     * those calls left here.
     */
    private LoadOptions loadOptions;
    private int live_data_count;
    private AutoAttachRecyclingImageView[] vjView;
    /**
     * Total medal count from the last honor response, shown in the honor wall header; it can be
     * larger than the number of entries held in honorDataList.
     */
    private int total_count;
    /**
     * Parsed medals from the last non-empty honor response; written in the network callback and
     * read by initHonorWall on the application handler.
     */
    private ArrayList<ProfileHonorModel> honorDataList = new ArrayList<ProfileHonorModel>();
    private Context mContext;
    private View mRootView;
    private TextView mIsLivingText;
    private TextView mIsLivingView;
    private long mUid;
    private LinearLayout mLiveDataLayout;
    private AutoAttachRecyclingImageView[] mHonorPics;
    private LinearLayout mHonorPicLayout;
    private LinearLayout mHonorWallLayout;
    private TextView mHonorCount;
    private TextView mOutcomeStarText;
    private TextView mIncomeStarText;
    private ViewStub livingView;
    /**
     * Parsed entries from the guard-list request, capped at six because the loop stops once more
     * than five are held; only the first three get head views.
     */
    private ArrayList<ProfileGuardAndKnightInfo> knightList = new ArrayList<ProfileGuardAndKnightInfo>(5);
    /**
     * Parsed entries from the ward-list request, with the same six-entry cap as knightList; only
     * the first three get head views.
     */
    private ArrayList<ProfileGuardAndKnightInfo> guardList = new ArrayList<ProfileGuardAndKnightInfo>(5);
    /**
     * Full entry counts from the responses, shown as the section totals even when the lists were
     * cut short.
     */
    private int knightSize;
    private int guardSize;
    private LinearLayout mKnightLayout;
    private LinearLayout mKnightPicLayout;
    private RoundedImageView roundedImageView;
    private TextView mKnightCount;
    private LinearLayout mGuardZhuBoLayout;
    private LinearLayout mCarPicLayout;
    private LinearLayout mGuardLayout;
    private TextView mGuardZhoBoNames;
    private LinearLayout mGuardPicLayout;
    private View mKnightDivider;
    private View mCarDivider;
    private View mHonorDivider;
    private View mFansTeamDivider;
    private View guardDivider;
    private LinearLayout mGuardTextLayout;
    private RoundedImageView[] headView;
    /**
     * Head view ids shared by the guard and knight sections; each lookup runs inside its own
     * section layout, so the same ids resolve to different views.
     */
    private int[] headViewIds={R.id.profile_knight_head_01,R.id.profile_knight_head_02,R.id.profile_knight_head_03};
    private TextView mStatusStateCount;
    private LinearLayout mBasicInfoLayout;
    private TextView interestText;
    private LinearLayout interest_layout;
    private TextView mPersonalityText;
    private FlowLayout mFlowLayout;
    private IndustryDialog industryDialog;
    /**
     * Number of basic info rows left visible before the expand toggle; rows from this index on
     * start hidden.
     */
    private int default_show=3;
    private EmotionModel mEmotionModel;
    private Animation mIsLivingAnim;
    private LinearLayout mMyStatusLayout;
    private View mLiveDivider;
    private View mMyStatusDivider;
    private TextView mMyStatusText;
    private View mLiveSubscribeLayout;
    private TextView mFansGroupDescView;
    private View mLiveRankLayout;
    private View mLiveRankDivider;
    private TextView mFansGroupJoinView;
    private PersonalInfo personalInfo=new PersonalInfo();
    private LinearLayout mFansTeamLayout;
    private TextView mFansGroupDetailNameView;
    private CommonHeadImageView mFansGroupHeaderView;
    private TextView mFansGroupNameView;
    /**
     * Card passed to setFansGroupInfo; initFansTeamLayout reads its fields directly, so it must be
     * set before that call.
     */
    private FansGroupManager.FansGroupCardInfo mCurrentFansGroup;
    private RelationStatus mRelationStatus;
    private View mMyAlbumDivider;
    private LinearLayout mMyAlbumLayout;
    private TextView mMyAlbumText;
    private View mCarLayout;
    private TextView mCarCount;
    private RoundedImageView mLiveSubscribeHeader;
    private MarqueeTextView mLiveSubscribeContent;
    private TextView mLiveSubscribeTime;
    private View mLiveSubscribeContentLayout;
    private View mLiveSubscriveContentDivider;
    private LinearLayout personality_layout;
    private View mPersonalityDivider;

    private String text;
    private RelativeLayout mBasicInfoTitle;
    private View mBasicDivider;
    private LinearLayout mInterestInfoLayout;
    private LinearLayout mInterestInfoDivideLayout;
    private View mInterestDivider;
    private LinearLayout mPersonalityInfoDivideLayout;
    private LinearLayout mBasicInfoDivideLayout;

    /**
     * Parse targets reused across calls; each parseStr call refills the same instance instead of
     * creating a new one.
     */
    RegionInfo regionInfo=new RegionInfo();
    SignatureInfo signatureInfo=new SignatureInfo();


    private ProfileModel mModel;

    /**
     * Set through setLaHei; when true and the profile is not the user's own, setView hides the
     * gated sections.
     */
    private boolean mBeiLaHei = false;
    private View.OnClickListener mOnClickListener;
    private String headUrls;
    private String[] headUrlsArray;
    private String mWardNames;

    /**
     * Requires rootView to contain the live subscribe stub, because initLiveSubscribeView inflates
     * it at once. The industry table is then read from the industry asset; if reading or parsing
     * fails, the exception is printed and the IndustryDialog is built with a null source.
     */
    public ProfileGuestLayout(View rootView, Context context) {
        mRootView = rootView;
        mContext = context;
        initLiveSubscribeView();

        JSONObject source = null;
        try {
            source = new JSONObject(AppConfig.loadAsset("industry"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The dialog serves as a lookup table here: initBasicInfoViewStub calls getIndustryString
        // on it to turn a job title id into display text.
        industryDialog = new IndustryDialog(context, source, null, null);


    }

    /**
     * Must be called before bindData, setFansGroupInfo and the init methods, which dereference
     * mModel; setView returns early while it is still null.
     */
    public void setModel(ProfileModel model) {
        mModel = model;
    }

    /**
     * Starts the knight, guard and honor requests, whose callbacks fill the lists and post their
     * own view updates, then queues the rank count update and inflates the rank section.
     * setRankCount only posts a runnable, and that runnable reads the rank views that
     * initRankLayout assigns right after this call.
     */
    public void bindData() {

        // Recomputed on each bind so the own-profile checks follow the current model.
        me = mModel.uid == Variables.user_id;
        mUid = mModel.uid;

        getGuardData();
        getHonorList();
        setRankCount();

        initRankLayout();


    }




    /**
     * A zero count leaves the live data section uninflated, so it stays absent and hideViews skips
     * it.
     */
    public void setLivingInfo(int count) {
        if (count == 0) return;

        initLiveDataView(count);
    }


    /**
     * Stores the card first so initFansTeamLayout can read it; the section is built only when the
     * model has a positive fansGroupId and a card was given. A call after the first inflation
     * finds no stub and returns without refreshing the views.
     */
    public void setFansGroupInfo(FansGroupManager.FansGroupCardInfo fansGroupCard) {
        mCurrentFansGroup = fansGroupCard;
        if (mModel.fansGroupId > 0 && mCurrentFansGroup != null) {
            initFansTeamLayout();
        }
    }

    /**
     * 非本人时：特定用户状态、被拉黑，或未公开隐私且未互相关注时将该层隐藏
     */
    public void setView() {
        // A null model means nothing has been bound yet, so visibility is left alone. For the
        // user's own profile no branch runs and sections keep their current visibility. Otherwise
        // user_status 6 or 7, or mBeiLaHei, hides the gated sections; a closed privacy setting
        // hides them unless mRelationStatus is DOUBLE_WATCH; every other case shows them.
        if (mModel == null) return;

        //自己的话 不处理
        if (!me) {
            if (mModel.user_status == 6
                    || mModel.user_status == 7
                    || mBeiLaHei) {

                hideViews(View.GONE);
                return;
            }
            // Example: hasSetPrivacyOpen false with any relation but DOUBLE_WATCH hides and
            // returns; with DOUBLE_WATCH it falls through to show the sections.
            if (!mModel.hasSetPrivacyOpen) {
                //对方未设置隐私
                if (mRelationStatus != RelationStatus.DOUBLE_WATCH) {

                    //没有互相关注
                    hideViews(View.GONE);
                    return;
                }

                hideViews(View.VISIBLE);
            }else
            {
                hideViews(View.VISIBLE);
            }
        }

    }


    /**
     * Applies one visibility value to the gated sections. Each field stays null until its stub has
     * been inflated, so the null checks let this run at any time and touch only sections that
     * exist. The honor wall, guard, knight, fans group and live subscribe sections are not in this
     * list and keep the visibility their own setters give them.
     */
    public void hideViews(int visibility) {
        if (mLiveRankLayout != null) {
            mLiveRankLayout.setVisibility(visibility);
        }
        if (mLiveRankDivider != null)
            mLiveRankDivider.setVisibility(visibility);

        if (mLiveDataLayout != null) {
            mLiveDataLayout.setVisibility(visibility);
        }
        if (mLiveDivider != null)
            mLiveDivider.setVisibility(visibility);
        if (mCarLayout != null) {
            mCarLayout.setVisibility(visibility);
        }
        if (mCarDivider != null) {
            mCarDivider.setVisibility(visibility);
        }

        if (mBasicInfoLayout != null) {
            mBasicInfoLayout.setVisibility(visibility);
        }
        if (mBasicInfoTitle != null) {
            mBasicInfoTitle.setVisibility(visibility);
        }
        if (mBasicInfoDivideLayout != null) {
            mBasicInfoDivideLayout.setVisibility(visibility);
        }
        if (mBasicDivider != null) {
            mBasicDivider.setVisibility(visibility);
        }
        if (mInterestInfoLayout != null) {
            mInterestInfoLayout.setVisibility(visibility);

        }
        if (mInterestDivider != null) {
            mInterestDivider.setVisibility(visibility);
        }
        if (mInterestInfoDivideLayout != null) {
            mInterestInfoDivideLayout.setVisibility(visibility);
        }

        if (interestText != null) {
            interestText.setVisibility(visibility);

        }


        if (mMyStatusLayout != null) {
            mMyStatusLayout.setVisibility(visibility);
        }
        if (mMyStatusDivider != null) {
            mMyStatusDivider.setVisibility(visibility);
        }
        if (mMyAlbumLayout != null) {
            mMyAlbumLayout.setVisibility(visibility);
        }
        if (mMyAlbumDivider != null) {
            mMyAlbumDivider.setVisibility(visibility);
        }
        if (personality_layout != null) {
            personality_layout.setVisibility(visibility);
        }
        if (mPersonalityText != null) {
            mPersonalityText.setVisibility(visibility);
        }
        if (mPersonalityDivider != null) {
            mPersonalityDivider.setVisibility(visibility);
        }
        if (mPersonalityInfoDivideLayout != null) {
            mPersonalityInfoDivideLayout.setVisibility(visibility);

        }



    }


    public void setLaHei(boolean isLaHei) {
        mBeiLaHei = isLaHei;
    }

    public void setRelationStatus(RelationStatus relationStatus) {
        mRelationStatus = relationStatus;
    }

    /**
     * Posts to the root view's queue, so the visibility reset and the bind run on the UI thread
     * after the current work; bindData then starts all requests again.
     */
    public void show() {
        if (mRootView != null) {
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    hideViews(View.VISIBLE);
                    bindData();
                }
            });
        }
    }

    /**
     * Hides the gated sections on the UI thread; requests already started keep running, and their
     * callbacks can still fill the sections hideViews does not cover.
     */
    public void notPermitShow() {

        if (mRootView != null) {
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    hideViews(View.GONE);
                }
            });

        }
    }

    /**
     * Read by initBasicInfoViewStub, so it must be set before that call for the emotion row to
     * appear.
     */
    public void setEmotionState(EmotionModel emotionModel) {
        mEmotionModel = emotionModel;
    }


    /**
     * Builds the interest section from mModel.personalInfo. The header and rows are filled only
     * when the string is non-empty and parses to a non-empty PersonalInfo; otherwise nothing
     * changes. Existing rows are removed first, so a repeated call replaces the rows rather than
     * appending to them.
     */
    private void setInterestInfo() {
        if(!TextUtils.isEmpty(mModel.personalInfo)) {
            personalInfo.parseStr(this.mModel.personalInfo);
            if(!personalInfo.isEmpty()){


                interestText = (TextView) mRootView.findViewById(R.id.interest_info);
                mInterestDivider = mRootView.findViewById(R.id.profile_her_interest_layout_divider);
                mInterestInfoDivideLayout = (LinearLayout) mRootView.findViewById(R.id.profile_her_interest_divide_layout);
                // The label takes the gender == 0 wording or the other one, the same rule used by
                // every gendered header in this class.
                String interestText2 = mModel.gender == 0?"她的兴趣":"他的兴趣";
                interestText.setText(interestText2);
                interestText.setVisibility(View.VISIBLE);
                mInterestDivider.setVisibility(View.VISIBLE);
                mInterestInfoDivideLayout.setVisibility(View.VISIBLE);
                mInterestInfoLayout = (LinearLayout)mRootView.findViewById(R.id.profile_her_interest_layout_stub);
                mInterestInfoLayout.removeAllViews();
                RelativeLayout itemLayout;
                LayoutInflater inflate = (LayoutInflater)mContext.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                mInterestInfoLayout.setVisibility(View.VISIBLE);
                String musicStr =personalInfo.music;
                String bookStr =personalInfo.book;
                String movieStr =personalInfo.movie;
                String comicStr =personalInfo.comic;
                String gameStr =personalInfo.game;
                String sportStr =personalInfo.sport;
                String interestStr =personalInfo.interest;
                // Rows are appended in a fixed order and each category with empty text is skipped,
                // so the section holds at most seven rows. Only this music row sets left gravity
                // on its text; the others keep the layout's default.
                if (!TextUtils.isEmpty(musicStr))
                {
                    // Inflated with a null parent, so the row root's own layout attributes are not
                    // applied and addView gives it the container's default params.
                    itemLayout =(RelativeLayout) inflate.inflate(R.layout.profile_basic_item,null);
                    TextView item =(TextView) itemLayout.findViewById(R.id.basic_info_item);
                    item.setText("音乐：");
                    TextView text =(TextView) itemLayout.findViewById(R.id.basic_info_text);
                    text.setText(musicStr);
                    text.setGravity(Gravity.LEFT);
                    mInterestInfoLayout.addView(itemLayout);

                }

                if (!TextUtils.isEmpty(bookStr)) {
                    itemLayout = (RelativeLayout) inflate.inflate(R.layout.profile_basic_item, null);
                    TextView item = (TextView) itemLayout.findViewById(R.id.basic_info_item);
                    item.setText("图书：");
                    TextView text = (TextView) itemLayout.findViewById(R.id.basic_info_text);
                    text.setText(bookStr);

                    mInterestInfoLayout.addView(itemLayout);
                }


                if (!TextUtils.isEmpty(movieStr)) {
                    itemLayout = (RelativeLayout) inflate.inflate(R.layout.profile_basic_item, null);
                    TextView item = (TextView) itemLayout.findViewById(R.id.basic_info_item);
                    item.setText("电影：");
                    TextView text = (TextView) itemLayout.findViewById(R.id.basic_info_text);
                    text.setText(movieStr);
                    mInterestInfoLayout.addView(itemLayout);
                }


                if (!TextUtils.isEmpty(comicStr)) {
                    itemLayout = (RelativeLayout) inflate.inflate(R.layout.profile_basic_item, null);
                    TextView item = (TextView) itemLayout.findViewById(R.id.basic_info_item);
                    item.setText("动漫：");
                    TextView text = (TextView) itemLayout.findViewById(R.id.basic_info_text);
                    text.setText(comicStr);
                    mInterestInfoLayout.addView(itemLayout);
                }


                if (!TextUtils.isEmpty(gameStr)) {
                    itemLayout = (RelativeLayout) inflate.inflate(R.layout.profile_basic_item, null);
                    TextView item = (TextView) itemLayout.findViewById(R.id.basic_info_item);
                    item.setText("游戏：");
                    TextView text = (TextView) itemLayout.findViewById(R.id.basic_info_text);

                    text.setText(gameStr);
                    mInterestInfoLayout.addView(itemLayout);
                }


                if (!TextUtils.isEmpty(sportStr)) {
                    itemLayout = (RelativeLayout) inflate.inflate(R.layout.profile_basic_item, null);
                    TextView item = (TextView) itemLayout.findViewById(R.id.basic_info_item);
                    item.setText("运动：");
                    TextView text = (TextView) itemLayout.findViewById(R.id.basic_info_text);
                    text.setText(sportStr);
                    mInterestInfoLayout.addView(itemLayout);
                }


                if (!TextUtils.isEmpty(interestStr)) {
                    itemLayout = (RelativeLayout) inflate.inflate(R.layout.profile_basic_item, null);
                    TextView item = (TextView) itemLayout.findViewById(R.id.basic_info_item);
                    item.setText("爱好：");
                    TextView text = (TextView) itemLayout.findViewById(R.id.basic_info_text);
                    text.setText(interestStr);
                    mInterestInfoLayout.addView(itemLayout);
                }

            }

        }
    }



    /**
     * Returns a new light gray drawable with 25dp corners on each call; initPersonalityViews takes
     * one per tag, so no two tags share a drawable.
     */
    public GradientDrawable getBackGround() {
        GradientDrawable cornerDrawable = new GradientDrawable();
        cornerDrawable.setColor(Color.parseColor("#ebecf1"));
        cornerDrawable.setCornerRadius(Methods.computePixelsWithDensity(25));
        return cornerDrawable;


    }

    /**
     * Rebuilds the basic info rows from the model. Each row is a profile_basic_item appended in
     * the order age, birthday, industry, company, school, hometown, location, haunt, emotion,
     * signature, and a row whose data is missing is skipped. Afterwards the expand toggle hides
     * every row past default_show. The stub layout views and mModel must be present, since the
     * lookups are used directly.
     */
    public void initBasicInfoViewStub() {


        mBasicInfoLayout = (LinearLayout) mRootView.findViewById(R.id.profile_her_basic_info_layout_stub);
        RelativeLayout itemLayout;
        LayoutInflater inflate = (LayoutInflater) mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBasicInfoTitle = ((RelativeLayout) mRootView.findViewById(R.id.basic_info_title));
        TextView basic_info_title_text = (TextView) mRootView.findViewById(R.id.basic_info_title_text);
        basic_info_title_text.setText("个人信息");
        mBasicInfoTitle.setVisibility(View.VISIBLE);

        mBasicDivider = mRootView.findViewById(R.id.profile_basic_info_divider);
        mBasicInfoDivideLayout = (LinearLayout) mRootView.findViewById(R.id.profile_basic_info_divide_layout);
        mBasicDivider.setVisibility(View.VISIBLE);
        mBasicInfoDivideLayout.setVisibility(View.VISIBLE);
        // Clearing first makes a repeated call replace the rows instead of duplicating them.
        mBasicInfoLayout.removeAllViews();
        long now;
        // Current year for the age: the server time in milliseconds formatted as a four-digit year
        // when present, else the device calendar year. For example a currentTime in 2020 gives now
        // = 2020.
        if(mModel.currentTime !=0)
        {

            Date nowTimeMill = new Date( mModel.currentTime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            String str = sdf.format(nowTimeMill);
            now =Integer.valueOf(str);
        }else
        { Calendar nowTime = Calendar.getInstance();
            now =nowTime.get(Calendar.YEAR);
        }


        int age=0;
        String text=" ";
        // 显示年龄
        if (!TextUtils.isEmpty(mModel.birthday) && mModel.birthYear != 0) {
            // Age is a plain year difference that ignores month and day: now 2020 and birthYear
            // 1995 give 25 even before the birthday. The row needs both a non-empty birthday
            // string and a non-zero birthYear.
            itemLayout = (RelativeLayout) inflate.inflate(R.layout.profile_basic_item, null);
            TextView item = (TextView) itemLayout.findViewById(R.id.basic_info_item);
            item.setText("年龄：");
            age = (int)now-mModel.birthYear;
            TextView text2 = (TextView) itemLayout.findViewById(R.id.basic_info_text);
            text2.setText(String.valueOf(age)+"岁");
            mBasicInfoLayout.addView(itemLayout);

        }

        // 显示生日和星座

        if(!TextUtils.isEmpty(mModel.birthday))
        {  itemLayout =( RelativeLayout)inflate.inflate(R.layout.profile_basic_item,null);
            TextView item =(TextView) itemLayout.findViewById(R.id.basic_info_item);
            item.setText("生日：");
            TextView text2 =(TextView) itemLayout.findViewById(R.id.basic_info_text);
            // Builds month-day from the non-zero parts: month 3 and day 7 give 3-7, month 0 and
            // day 7 give 7, month 3 and day 0 give 3-. With both zero the text stays empty, no
            // constellation is added, and the row is still appended.
            StringBuilder sb=new StringBuilder();
            if(mModel.birthMonth !=0)
            {
                sb.append(mModel.birthMonth);
                sb.append("-");
            }
            if(mModel.birthDay !=0 )
            {
                sb.append(mModel.birthDay);
            }
            text2.setText(sb.toString());
            if(!TextUtils.isEmpty(sb.toString())){
                // The constellation follows three spaces, so 3-7 becomes 3-7 plus the sign name
                // returned by getConstellation.
                String constellation = Profile2015Util.getConstellation(mModel.birthMonth, mModel.birthDay);
                text2.setText(sb.append("   ").append(constellation).toString());
            }

            mBasicInfoLayout.addView(itemLayout);
        }
        // 显示行业
        if (!TextUtils.isEmpty(mModel.workInfo)) {
            // Collects the non-zero job title ids in list order and shows the industry for the
            // last one; when no id is non-zero the row is skipped.
            ArrayList<Long> vocationIdList = new ArrayList<Long>();
            workInfo = new WorkInfo();
            workInfo.parseString(mModel.workInfo);
            if (workInfo != null && workInfo.list.size() > 0) {
                for (int j = 0; j < workInfo.list.size(); j++) {
                    if (workInfo.list.get(j).jobTitleId != 0) {
                        vocationIdList.add(workInfo.list.get(j).jobTitleId);
                    }
                }
                if (vocationIdList.size() > 0) {
                    itemLayout = (RelativeLayout) inflate.inflate(R.layout.profile_basic_item, null);
                    TextView item = (TextView) itemLayout.findViewById(R.id.basic_info_item);
                    item.setText("行业：");
                    TextView text2 = (TextView) itemLayout.findViewById(R.id.basic_info_text);
                    text2.setText(industryDialog.getIndustryString(vocationIdList.get(vocationIdList.size() - 1)));
                    mBasicInfoLayout.addView(itemLayout);
                }
            }
        }

        // 显示公司
        if (!TextUtils.isEmpty(mModel.workInfo)) {
            // Parsed again into a fresh WorkInfo, so removing entries below leaves the industry
            // lookup above unaffected.
            workInfo = new WorkInfo();
            workInfo.parseString(mModel.workInfo);
            if (workInfo != null && workInfo.list.size() > 0) {
                // 去掉 is_for_vocation 为 1 的条目
                for (int j = 0; j < workInfo.list.size(); j++) {
                    // Drops entries with is_for_vocation == 1; stepping j back after remove keeps
                    // the element that shifted into slot j from being skipped. Example: flags
                    // [1,1,0] remove index 0 twice, leaving the third entry as the company shown.
                    if (workInfo.list.get(j).is_for_vocation == 1) {
                        workInfo.list.remove(j);
                        j--;
                    }
                }
                if (workInfo.list.size() > 0) {
                    itemLayout = (RelativeLayout) inflate.inflate(R.layout.profile_basic_item, null);
                    TextView item = (TextView) itemLayout.findViewById(R.id.basic_info_item);
                    item.setText("公司：");
                    TextView text2 = (TextView) itemLayout.findViewById(R.id.basic_info_text);
                    // Only the first remaining company is shown, shortened by getEllipsizeStr.
                    text2.setText(Profile2015Util.getEllipsizeStr(workInfo.list.get(0).company));
                    mBasicInfoLayout.addView(itemLayout);
                }
            }
        } //添加学校
        if (!TextUtils.isEmpty(mModel.schoolInfo)) {
            schoolInfo = new NewSchoolInfo();
            schoolInfo.parseSchools(mModel.schoolInfo);
            if (schoolInfo != null && schoolInfo.schools.size() > 0) {

                itemLayout = (RelativeLayout) inflate.inflate(R.layout.profile_basic_item, null);
                TextView item = (TextView) itemLayout.findViewById(R.id.basic_info_item);
                item.setText("学校：");
                TextView text2 = (TextView) itemLayout.findViewById(R.id.basic_info_text);
                // Only the first parsed school is shown, shortened by getEllipsizeTenStr.
                text2.setText(Profile2015Util.getEllipsizeTenStr(schoolInfo.schools.get(0).schoolName));
                // 显示学校信息

                mBasicInfoLayout.addView(itemLayout);
            }
        }
        // 显示地域信息

        text = "";
        // Hometown text is province followed directly by city, each only when non-null. The
        // emptiness check runs before trimming, so a text made only of spaces still adds a row
        // with blank content.
        if (mModel.homeProvince != null) {
            text = mModel.homeProvince;
        }
        if (mModel.homeCity != null) {
            text += mModel.homeCity;
        }

        if(!TextUtils.isEmpty(text))
        {   itemLayout =( RelativeLayout)inflate.inflate(R.layout.profile_basic_item,null);
            TextView item =(TextView)itemLayout.findViewById(R.id.basic_info_item);
            item.setText("来自：");
            TextView text2=(TextView)itemLayout.findViewById(R.id.basic_info_text);
            text2.setText(text.trim());
            mBasicInfoLayout.addView(itemLayout);

        }


        if (!TextUtils.isEmpty(mModel.regionInfo)) {

            // regionInfo is a reused field, so each call overwrites its previous parse; the row
            // needs a non-empty provinceCity.
            regionInfo.parseStr(mModel.regionInfo);
            String provinceCity = regionInfo.provinceCity;
            if (!TextUtils.isEmpty(provinceCity)) {


                itemLayout = (RelativeLayout) inflate.inflate(R.layout.profile_basic_item, null);
                TextView item = (TextView) itemLayout.findViewById(R.id.basic_info_item);
                item.setText("所在地：");

                TextView text2 = (TextView) itemLayout.findViewById(R.id.basic_info_text);
                text2.setText(provinceCity);
                mBasicInfoLayout.addView(itemLayout);
            }

        }



        if (!TextUtils.isEmpty(mModel.haunt)) {
            itemLayout = (RelativeLayout) inflate.inflate(R.layout.profile_basic_item, null);
            TextView item = (TextView) itemLayout.findViewById(R.id.basic_info_item);
            item.setText("经常出没：");

            TextView text2 = (TextView) itemLayout.findViewById(R.id.basic_info_text);
            text = "";
            // The regex [|] splits on a literal pipe; the loop overwrites text on every pass, so
            // only the last segment is shown. Example: a|b|c shows c.
            String[] temp = mModel.haunt.split("[|]");
            for (int j = 0; j < temp.length; j++) {
                text = temp[j];
            }
            text2.setText(text);
            mBasicInfoLayout.addView(itemLayout);
        }
        // Needs setEmotionState to have been called before this method; the row shows emotionStr
        // as given.
        if (mEmotionModel != null) {
            itemLayout = (RelativeLayout) inflate.inflate(R.layout.profile_basic_item, null);
            TextView item = (TextView) itemLayout.findViewById(R.id.basic_info_item);
            item.setText("情感状态：");

            TextView text2 = (TextView) itemLayout.findViewById(R.id.basic_info_text);
            text2.setText(mEmotionModel.emotionStr);
            mBasicInfoLayout.addView(itemLayout);
        }



        // 显示签名信息
        if (!TextUtils.isEmpty(mModel.signInfo)) {
            // Uses the signature item layout. A signature of at most 17 characters is aligned
            // top-left, a longer one only top, leaving horizontal placement to the layout.
            signatureInfo.parseStr(mModel.signInfo);
            if(!TextUtils.isEmpty(signatureInfo.textSignature)){

                itemLayout =( RelativeLayout)inflate.inflate(R.layout.profile_basic_sign_item,null);
                TextView item =(TextView) itemLayout.findViewById(R.id.basic_info_item);
                TextView text2 =(TextView) itemLayout.findViewById(R.id.basic_info_text);
                item.setText("个性签名：");
                text2 = (TextView) itemLayout.findViewById(R.id.basic_info_text);
                text2.setText(signatureInfo.textSignature.toString());
                if(signatureInfo.textSignature.length() <=17 )
                { text2.setGravity(Gravity.TOP|Gravity.LEFT);
                }else{
                    text2.setGravity(Gravity.TOP);
                }
                mBasicInfoLayout.addView(itemLayout);
            }
        }

        // Rows counted after all additions drive the toggle. Example: 5 rows with default_show 3
        // hide rows 3 and 4 and give the toggle its collapsed label; 3 or fewer rows hide the
        // toggle.
        int allViewsCount =mBasicInfoLayout.getChildCount();
        final TextView expand = (TextView) mRootView.findViewById(R.id.expand);
        if(default_show>=allViewsCount){
            expand.setVisibility(View.GONE);

        }else if(default_show<allViewsCount){


            // The same listener is set again on each pass, so the last assignment is the one that
            // fires. allViewsCount is captured by value, so rows added after this call are not
            // covered by the toggle.
            for( int i=default_show;i<allViewsCount;i++)
            {
                mBasicInfoLayout.getChildAt(i).setVisibility(View.GONE);
                expand.setText("展开");
                expand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OpLog.For("Db").lp("Aa").rp("Aa").submit();
                        // The toggle state lives in the button text: while it shows the collapsed
                        // label a click reveals the hidden rows and switches the label; otherwise
                        // it hides them again.
                        if(expand.getText().equals("展开")){
                            expand.setText("收起");
                            for (int i=default_show;i<allViewsCount;i++)
                            {
                                mBasicInfoLayout.getChildAt(i).setVisibility(View.VISIBLE);
                            }
                        }else{

                            expand.setText("展开");
                            for (int i=default_show;i<allViewsCount;i++)
                            {
                                mBasicInfoLayout.getChildAt(i).setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }



        }


    }



    /**
     * Inflates the personality stub once: after inflate the stub leaves the hierarchy, so a later
     * lookup returns null and the method exits. The personality string is split on the enumeration
     * comma and each part becomes a pill tag in the FlowLayout with 5dp margins, 15dp by 5dp
     * padding and 12sp gray text. An empty personality leaves the stub uninflated.
     */
    private void initPersonalityViews() {

        if(!TextUtils.isEmpty(mModel.personality))
        {
            ViewStub vs = (ViewStub) mRootView.findViewById(R.id.profile_her_personailty_layout_stub);
            if(vs == null){
                return;
            }
            vs.inflate();
            personality_layout =(LinearLayout)mRootView.findViewById(R.id.personality_layout);
            mPersonalityDivider = mRootView.findViewById(R.id.profile_her_personailty_layout_divider);
            mPersonalityInfoDivideLayout =(LinearLayout)mRootView.findViewById(R.id.profile_her_personailty_divide_layout);
            mPersonalityInfoDivideLayout.setVisibility(View.VISIBLE);
            mFlowLayout =(FlowLayout)mRootView.findViewById(R.id.personality_label);
            mPersonalityText =(TextView) mRootView.findViewById(R.id.personality_text);
            String personality = mModel.gender == 0?"她的个性":"他的个性";
            mPersonalityText.setText(personality);


            String split1="、";
            String string = mModel.personality;
            // Example: three parts joined by the enumeration comma yield three tags; a string
            // without it yields one tag holding the whole text.
            String[] array =string.split(split1);

            for (int i =0;i<array.length;i++) {
                String item = array[i];
                TextView tv =new TextView(mRootView.getContext());
                tv.setText(item);
                ViewGroup.MarginLayoutParams params=new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin =Methods.computePixelsWithDensity(5);
                params.rightMargin =Methods.computePixelsWithDensity(5);
                params.topMargin =Methods.computePixelsWithDensity(5);
                tv.setPadding(
                        Methods.computePixelsWithDensity(15),
                        Methods.computePixelsWithDensity(5),
                        Methods.computePixelsWithDensity(15),
                        Methods.computePixelsWithDensity(5)
                );
                tv.setTextColor(Color.parseColor("#666666"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv.setBackgroundDrawable(getBackGround());
                mFlowLayout.addView(tv,params);
            }
            mPersonalityDivider.setVisibility((View.VISIBLE));
        }


    }

    /**
     * Inflates the live section once and shows the count in the indicator view; the parameter
     * shadows the field of the same name, which this method leaves as it is. The section and its
     * label both open the same live fragment for mUid.
     */
    public void initLiveDataView(int total_count) {
        livingView =(ViewStub)mRootView.findViewById(R.id.profile_living_cell_layout);
        if(livingView == null){
            return;
        }
        livingView.inflate();
        mLiveDataLayout =(LinearLayout) mRootView.findViewById(R.id.live_playback_data_layout);
        mIsLivingText=(TextView) mRootView.findViewById(R.id.is_living);
        mIsLivingView=(TextView) mRootView.findViewById(R.id.profile_is_living);
        mIsLivingView.setText(""+total_count);


        mLiveDivider = mRootView.findViewById(R.id.profile_living_cell_divider);

        // The divider starts hidden here; hideViews later gives it the same visibility as the
        // other gated sections.
        mLiveDivider.setVisibility(View.GONE);
        mLiveDataLayout.setOnClickListener(getToLiveRoomListener(R.id.live_playback_data_layout));
        mIsLivingText.setOnClickListener(getToLiveRoomListener(R.id.is_living));


    }

    /**
     * The returned listener logs the click and opens ProfileLiveFragment for mUid as it stands at
     * click time.
     */
    private View.OnClickListener getToLiveRoomListener(final int btnId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OpLog.For("Hp").lp("Af").submit();
                ProfileLiveFragment.show(mContext, mUid,null);
                return;

            }
        };
    }

    /**
     * Shows the honor wall from honorDataList; an empty list returns before anything is inflated.
     * The stub is inflated on the first call, detected by mHonorWallLayout still being null, and
     * the count text and click handler are set only then, so later calls refresh the thumbnails
     * but keep the first total.
     */
    public void initHonorWall() {
        if (honorDataList == null || honorDataList.size() == 0)
            return;
        // 处理荣誉墙布局
        if(mHonorWallLayout == null) {
            ViewStub vs = (ViewStub) mRootView.findViewById(R.id.profile_honor_wall_layout_stub);
            if (vs == null) {
                return;
            }
            vs.inflate();
            mHonorDivider = mRootView.findViewById(R.id.profile_honor_wall_divider);
            mHonorWallLayout = (LinearLayout) mRootView.findViewById(R.id.profile_honor_wall_Layout);
            mHonorCount = (TextView) mRootView.findViewById(R.id.profile_honor_count);
            mHonorCount.setText("" + total_count);
            mHonorPicLayout = (LinearLayout) mRootView.findViewById(R.id.profile_info_out_layout);
            mHonorPics = new AutoAttachRecyclingImageView[3];
            for (int i = 0; i < 3; i++) {
                mHonorPics[i] = (AutoAttachRecyclingImageView) mHonorWallLayout.findViewById(mHonorPicIds[i]);
            }

            mHonorWallLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("user_id", mUid);
                    HonorWallFragment.show(mContext, bundle);
                }
            });

        }

        loadOptions = LoadOptions.defaultOption();
        loadOptions.setSize(
                Methods.computePixelsWithDensity(50),
                Methods.computePixelsWithDensity(50));
        // Loads at most the first three medals; the placeholder is set when loading starts and
        // again on failure, so a failed URL leaves the placeholder instead of an older image.
        for (int i = 0; i < honorDataList.size(); i++) {
            if (i < 3) {
                mHonorPics[i].setVisibility(View.VISIBLE);
                mHonorPics[i].loadImage(honorDataList.get(i).pic_url, loadOptions, new BaseImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean displayedFromDisk) {
                        super.onLoadingComplete(imageUri, view, options, drawable, displayedFromDisk);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason reason) {
                        view.setImageResource(R.drawable.discover_pic_bg);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
                        view.setImageResource(R.drawable.discover_pic_bg);
                    }
                });
            }
        }
        // Reached only with a non-empty list after the early return, so the visible branch is the
        // one taken.
        if (honorDataList != null && honorDataList.size() > 0 && honorDataList != null) {
            mHonorWallLayout.setVisibility(View.VISIBLE);
            mHonorDivider.setVisibility(View.VISIBLE);
        } else {
            mHonorWallLayout.setVisibility(View.GONE);
            mHonorDivider.setVisibility(View.GONE);
        }

    }


    /**
     * Requests the medal list for mUid. The callback records total_count, then returns on an empty
     * array without clearing, so earlier medals stay in place. Otherwise it replaces honorDataList
     * with the parsed non-null models and posts initHonorWall to the application handler so the
     * view work runs on that handler's thread.
     */
    public void getHonorList() {

        INetResponse sendResponse = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {

                JsonObject result = (JsonObject) response;
                if (Methods.noError(req, result)) {
                    JsonArray array = result.getJsonArray("honor_medal_list");
                    // total_count is updated even when the array then turns out empty.
                    total_count = (int) result.getNum("total_count");
                    if (array == null || array.size() == 0) {
                        return;
                    }
                    if (honorDataList != null) {
                        honorDataList.clear();
                    }

                    JsonObject[] obj = new JsonObject[array.size()];
                    array.copyInto(obj);
                    for (JsonObject o : obj) {
                        if (o != null) {
                            ProfileHonorModel model = ProfileHonorModel.getModel(o);
                            if (model != null) {
                                honorDataList.add(model);
                            }
                        }
                    }

                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            initHonorWall();
                        }
                    });
                }
            }
        };
        ServiceProvider.getMedalList(mUid, sendResponse, false, 0, 4);
    }

    /**
     * Inflates the rank section once and keeps the income and outcome texts for setRankCount. The
     * click opens GiftRankingFragment for mUid through pushFragment, which requires mContext to be
     * a BaseActivity or the cast throws.
     */
    private void initRankLayout() {

        ViewStub vs =(ViewStub)mRootView.findViewById(R.id.profile_live_rank_layout_stub);
        if(vs ==null){
            return;
        }
        vs.inflate();
        mLiveRankDivider=mRootView.findViewById(R.id.profile_cell_rank_divider);

        mIncomeStarText=(TextView)mRootView.findViewById(R.id.profile_2015_coincide_income);
        mOutcomeStarText=(TextView)mRootView.findViewById(R.id.profile_2015_coincide_outcome);
        mLiveRankLayout=mRootView.findViewById(R.id.profile_live_rank_Layout);

        mLiveRankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle =new Bundle();
                bundle.putLong("user_id",mUid);
                OpLog.For("Dg").lp("Ab").submit();
                ((BaseActivity)mContext).pushFragment(GiftRankingFragment.class, bundle, null);
            }

        });
    }
    /**
     * Posted to the application handler. For another user whose consumeLevelModel has
     * isInBlackList set, the rank section is hidden; otherwise both star counts are formatted by
     * processVisiterNum and the section and divider are shown. The counts are cast to int before
     * formatting, and the star texts are made visible in both branches.
     */
    public void setRankCount()
    {
        RenrenApplication.getApplicationHandler().post(
                new Runnable() {

                    @Override
                    public void run() {
                        // Requires initRankLayout to have assigned the rank views at least once;
                        // later binds reuse the views from the first inflation.
                        if(!me&&mModel.consumeLevelModel.isInBlackList){
                            mLiveRankLayout.setVisibility(View.GONE);
                        }else{

                            mIncomeStarText.setText(Profile2015Util.processVisiterNum((int) mModel.consumeLevelModel.incomeStarCount));
                            mOutcomeStarText.setText(Profile2015Util.processVisiterNum((int) mModel.consumeLevelModel.outcomeStarCount));
                            mLiveRankLayout.setVisibility(View.VISIBLE);
                            mLiveRankDivider.setVisibility(View.VISIBLE);
                        }
                        mIncomeStarText.setVisibility(View.VISIBLE);
                        mOutcomeStarText.setVisibility(View.VISIBLE);

                    }
                }
        );
    }

    /**
     * Posted to the application handler; with a null or empty carList nothing is inflated.
     * Otherwise the car section is inflated on first use, up to three icons are loaded from the
     * list, and the count shows the full list size. Example: five cars load icons one to three and
     * show 5.
     */
    public void setCarInfo() {

        RenrenApplication.getApplicationHandler().post(
                new Runnable() {

                    @Override
                    public void run() {



                        int[] carIconIds= new int[]{
                                R.id.profile_cell_car_1_iv,R.id.profile_cell_car_2_iv,R.id.profile_cell_car_3_iv
                        };


                        if (mModel.carList==null||mModel.carList.size() == 0)
                        {
                            return;

                        }
                        initCarLayout();

                        // nums is the smaller of the list size and three, the number of icon
                        // slots.
                        int nums =(mModel.carList.size() > carIconIds.length)?
                                carIconIds.length:mModel.carList.size();


                        for(int i =0;i<nums;i++)
                        {


                            // Section and divider are made visible on each pass; the loop runs at
                            // least once because the list is non-empty here.
                            mCarLayout.setVisibility(View.VISIBLE);
                            mCarDivider.setVisibility(View.VISIBLE);
                            roundedImageView = (RoundedImageView)mCarLayout.findViewById(carIconIds[i]);
                            roundedImageView.loadImage(mModel.carList.get(i));
                            roundedImageView.setVisibility(View.VISIBLE);
                        }
                        mCarCount.setText(""+mModel.carList.size());
                    }



                }
        );



    }

    /**
     * Inflates the car section once and starts it and its divider hidden until setCarInfo has
     * icons to show. The click logs and opens a web page listing the cars of mModel.uid.
     */
    private void initCarLayout() {
        ViewStub vs =(ViewStub)mRootView.findViewById(R.id.profile_car_cell_layout_sub);
        if(vs == null){
            return;
        }
        vs.inflate();
        mCarDivider = mRootView.findViewById(R.id.profile_car_cell_divider);
        mCarDivider.setVisibility(View.GONE);
        mCarLayout = mRootView.findViewById(R.id.profile_cell_car_Layout);
        mCarCount =(TextView)mRootView.findViewById(R.id.profile_car_count);
        mCarLayout.setVisibility(View.GONE);
        mCarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Dg").lp("Ac").submit();
                LiveCarWebViewFragment.show(mContext,
                        "http://livevip.app.example/car/userCarList?ownerId="+mModel.uid,
                        "我也想要", "http://livevip.app.example/car/home",false, 2);
            }
        });

    }
    /**
     * Inflates the status section once. A positive feedSize shows the monthly update count,
     * otherwise the count text is hidden. The click passes the model, name and uid to
     * ProfileSubForOtherFragment with isOther true; putSerializable needs ProfileModel to be
     * Serializable.
     */
    public void initMyStatusLayout() {
        ViewStub vs =(ViewStub)mRootView.findViewById(R.id.profile_my_status_cell_stub);
        if(vs ==null){
            return;
        }
        vs.inflate();
        mMyStatusDivider = mRootView.findViewById(R.id.profile_my_status_divider);

        mMyStatusDivider.setVisibility(View.VISIBLE);
        mMyStatusLayout =(LinearLayout) mRootView.findViewById(R.id.my_status_layout);
        mMyStatusText =(TextView) mRootView.findViewById(R.id.profile_state);
        mStatusStateCount =(TextView) mRootView.findViewById(R.id.profile_state_count);
        if (mModel.feedSize > 0) {
            mStatusStateCount.setText("本月更新" + mModel.feedSize + "条");
        } else {
            mStatusStateCount.setVisibility(View.GONE);
        }

        String text2 = mModel.gender == 0?"她的动态":"他的动态";
        mMyStatusText.setText(text2);
        mMyStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mModel == null)return ;

                Bundle args = new Bundle();
                args.putString("type", "profile_minifeed");
                args.putString("name", mModel.user_name);
                args.putLong("uid", mModel.uid);
                args.putSerializable("model", mModel);
                args.putBoolean("isOther", true);
                TerminalIAcitvity.show(mContext, ProfileSubForOtherFragment.class, args);
            }
        });
    }
    /**
     * Inflates the fans group section once and fills it from mCurrentFansGroup. An empty name,
     * description or head URL keeps the layout's defaults. The head loads at 100 by 100 with the
     * default head as stub and failure image, and clicking the section opens the group feed for
     * mModel.fansGroupId.
     */
    public void initFansTeamLayout(){
        ViewStub vs =(ViewStub)mRootView.findViewById(R.id.profile_fans_team_layout_stub);
        if(vs ==null){
            return;
        }
        vs.inflate();
        mFansGroupNameView =(TextView) mRootView.findViewById(R.id.profile_fansgroup_name);
        mFansGroupHeaderView =(CommonHeadImageView) mRootView.findViewById(R.id.profile_fansgroup_header);
        mFansGroupDescView =(TextView) mRootView.findViewById(R.id.profile_fansgroup_desc);
        mFansGroupDetailNameView =(TextView)mRootView.findViewById(R.id.profile_fansgroup_detail_name);
        mFansGroupJoinView =(TextView) mRootView.findViewById(R.id.profile_fansgroup_join);
        if (!TextUtils.isEmpty(mCurrentFansGroup.groupName)) {
            mFansGroupDetailNameView.setText(mCurrentFansGroup.groupName);
        }
        if (!TextUtils.isEmpty(mCurrentFansGroup.groupDesc)) {
            mFansGroupDescView.setText(mCurrentFansGroup.groupDesc);
        }

        if (!TextUtils.isEmpty(mCurrentFansGroup.groupHeadUrl)) {

            LoadOptions loadOptions = new LoadOptions();
            loadOptions.stubImage = R.drawable.common_default_head;
            loadOptions.imageOnFail = R.drawable.common_default_head;
            loadOptions.setSize(100, 100);
            mFansGroupHeaderView.loadImage(mCurrentFansGroup.groupHeadUrl, mCurrentFansGroup.headFrameUrl, loadOptions, null);
        }
        String text2 = mModel.gender == 0?"她的粉丝群":"他的粉丝群";
        mFansGroupNameView.setText(text2);
        mFansTeamDivider = mRootView.findViewById(R.id.profile_fans_team_divider);
        mFansTeamDivider.setVisibility(View.VISIBLE);
        mFansTeamLayout =(LinearLayout) mRootView.findViewById(R.id.profile_fans_team_layout);
        mFansTeamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LbsGroupFeedFragment.ParamsBuilder paramsBuilder = new LbsGroupFeedFragment.ParamsBuilder(mModel.fansGroupId);
                paramsBuilder.setFromChat(false);
                LbsGroupFeedFragment.show(mContext, paramsBuilder);
            }
        });
        // userState 1 hides the join button; any other value wires it to a join request for mUid
        // and Variables.user_id, and a successful response hides the button on the application
        // handler. A failed join leaves the button visible so it can be pressed again.
        if (mCurrentFansGroup.userState == 1) {
            mFansGroupJoinView.setVisibility(View.GONE);
        }else {
            mFansGroupJoinView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    OpLog.For("Dn").lp("Aa").submit();
                    INetResponse fansGroupJoinResponse = new INetResponse() {
                        @Override
                        public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                            JsonObject jsonObject = (JsonObject)jsonValue;
                            if (Methods.noError(iNetRequest, jsonObject, false)) {
                                RenrenApplication.getApplicationHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mFansGroupJoinView.setVisibility(View.GONE);

                                    }
                                });

                            }
                        }
                    };
                    ServiceProvider.fansGroupJoin(fansGroupJoinResponse, mUid, Variables.user_id);

                }

            });
        }

    }


    /**
     * Inflates the album section once; the header follows the gender wording and the click opens
     * ProfileAlbumFragmentV2 for mUid.
     */
    public void initAlbumLayout(){
        ViewStub vs =(ViewStub)mRootView.findViewById(R.id.profile_my_album_cell_stub);
        if(vs ==null){
            return;
        }
        vs.inflate();

        mMyAlbumDivider = mRootView.findViewById(R.id.profile_my_album_divider);
        mMyAlbumDivider.setVisibility(View.VISIBLE);
        mMyAlbumLayout =(LinearLayout) mRootView.findViewById(R.id.my_album_layout);
        mMyAlbumText =(TextView) mRootView.findViewById(R.id.profile_album_text);
        String albumText =mModel.gender ==0?"她的相册":"他的相册";
        mMyAlbumText.setText(albumText);
        mMyAlbumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Da").lp("Ad").submit();
                ProfileAlbumFragmentV2.show(mContext, mUid);
            }
        });

    }
    /**
     * Status 0 shows the live label, makes the indicator visible and clickable and restarts the
     * animation from the start; any other status shows the replay label, hides the indicator and
     * stops the animation. Views not yet inflated are skipped, so a call before initLiveDataView
     * changes nothing.
     */
    public void setLivingVisible(int status) {
        if (status == 0) {
            if (mIsLivingText != null)
                mIsLivingText.setText("直播中...");

            if (mIsLivingView != null) {

                mIsLivingView.setVisibility(View.VISIBLE);
                mIsLivingView.setClickable(true);
                if (mIsLivingAnim != null) {
                    mIsLivingAnim.cancel();
                    mIsLivingAnim.start();
                }
            }
        } else {

            if (mIsLivingText != null)
                mIsLivingText.setText("直播回放");

            if (mIsLivingView != null) {

                mIsLivingView.setVisibility(View.GONE);
                mIsLivingView.setClickable(false);


                if (mIsLivingAnim != null) {
                    mIsLivingAnim.cancel();
                }
            }
        }
    }
    /**
     * Inflates the guard section and wires its views. The stub check comes first, so after
     * inflation a later call returns there; the mGuardLayout check guards the same case a second
     * time. Head views start hidden until setGuardData fills them, and the 25dp size is written
     * into the shared loadOptions field.
     */
    public void initGuardLayout(){
        ViewStub vs =(ViewStub)mRootView.findViewById(R.id.profile_guard_cell_layout);
        if(vs == null){
            return;
        }
        vs.inflate();

        if(mGuardLayout != null)return;

        mGuardLayout= (LinearLayout)mRootView.findViewById(R.id.profile_guard);
        mGuardTextLayout = (LinearLayout)mRootView.findViewById(R.id.guard_zhubo_layout);
        mGuardLayout.setVisibility(View.GONE);

        guardDivider = mRootView.findViewById(R.id.profile_guard_cell_divider);
        guardDivider.setVisibility(View.GONE);
        mGuardZhoBoNames = (TextView)mRootView.findViewById(R.id.profile_guard_zhob0_names);

        // The array has three slots, matching headViewIds, whose length bounds the loop.
        headView = new RoundedImageView[3];
        for(int i = 0; i< headViewIds.length; i++){
            headView[i] =(RoundedImageView)mGuardLayout.findViewById(headViewIds[i]);
            headView[i].setVisibility(View.GONE);
        }

        mGuardTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Dk").lp("Ab").submit();
                GuardListFragment.show((Activity) mContext, mUid);
            }
        });

        loadOptions = LoadOptions.defaultOption();
        int size = Methods.computePixelsWithDensity(25);
        loadOptions.setSize(size,size);

    }

    /**
     * Same pattern as initGuardLayout for the knight section, with 55dp images. The divider is
     * looked up before the stub check, so the field is reassigned even on calls that return early.
     */
    public void initKnightLayout() {
        ViewStub vs =(ViewStub)mRootView.findViewById(R.id.profile_guard_knight_cell_layout);
        mKnightDivider = mRootView.findViewById(R.id.profile_guard_knight_cell_divider);
        if(vs == null){
            return;
        }
        vs.inflate();

        if(mKnightLayout != null)return;
        mKnightLayout= (LinearLayout)mRootView.findViewById(R.id.guard_knight_layout);
        mKnightCount = (TextView)mRootView.findViewById(R.id.profile_knight_count);
        mKnightPicLayout = (LinearLayout)mRootView.findViewById(R.id.profile_knight_pic_layout);
        mKnightLayout.setVisibility(View.GONE);
        mKnightDivider.setVisibility(View.GONE);
        mKnightHeadView = new RoundedImageView[3];
        for(int i = 0; i< headViewIds.length; i++){
            mKnightHeadView[i] = (RoundedImageView)mKnightLayout.findViewById(headViewIds[i]);
            mKnightHeadView[i] .setVisibility(View.GONE);
        }
        mKnightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Dk").lp("Ba").submit();
                Bundle bundle = new Bundle();
                bundle.putLong("user_id", mUid);
                GuardianFragment.show((Activity) mContext,bundle);
            }
        });
        loadOptions = LoadOptions.defaultOption();
        int size = Methods.computePixelsWithDensity(55);
        loadOptions.setSize(size,size);
    }


    /**
     * 请求护花骑士列表和守护列表
     */
    public void getGuardData() {
        // Runs two requests as one batch: getWardList with guardReponse fills guardList, and
        // getGuardList with knightResponse fills knightList. Each callback replaces its list only
        // for an error-free JsonObject with a non-empty guardInfolist, stores the full count, and
        // keeps parsed non-null entries. It then calls its setter either way; the setter returns
        // on an empty list and otherwise shows what the list holds, which may come from an earlier
        // response.
        INetResponse knightResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {

                if(response instanceof JsonObject){
                    JsonObject result = (JsonObject)response;
                    if(LiveMethods.noError(request, result, false)){

                        JsonArray guardInfolistArray = result.getJsonArray("guardInfolist");
                        if (guardInfolistArray != null && guardInfolistArray.size() > 0) {
                            knightList.clear();
                            knightSize = guardInfolistArray.size();


                            for(int i=0;i<knightSize;i++){

                                // The size check runs before each add, so the list can reach six
                                // entries: with ten valid entries it adds items 0 to 5 and then
                                // breaks.
                                if (knightList.size() > 5)
                                    break;
                                JsonObject guardInfo = (JsonObject) guardInfolistArray.get(i);
                                ProfileGuardAndKnightInfo item = ProfileGuardAndKnightInfo.parseInfo(guardInfo);
                                if (item != null) {
                                    knightList.add(item);
                                }
                            }

                        }
                    }

                }
                setKnightData();

            }
        };
        INetResponse guardReponse = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                if(response instanceof JsonObject){
                    JsonObject result = (JsonObject)response;
                    if(LiveMethods.noError(request, result, false)){

                        JsonArray guardInfolistArray = result.getJsonArray("guardInfolist");

                        if (guardInfolistArray != null && guardInfolistArray.size() > 0) {
                            guardList.clear();
                            guardSize = guardInfolistArray.size();


                            for(int i=0;i<guardSize;i++){

                                if (guardList.size() > 5)
                                    break;
                                JsonObject guardInfo = (JsonObject) guardInfolistArray.get(i);
                                ProfileGuardAndKnightInfo item = ProfileGuardAndKnightInfo.parseInfo(guardInfo);
                                if (item != null) {
                                    guardList.add(item);
                                }
                            }

                        }
                    }
                }
                setGuardData();


            }
        };
        ServiceProvider.batchRun(ServiceProvider.getWardList(mUid, true, guardReponse),
                ServiceProvider.getGuardList(mUid, true, knightResponse, 0)
        );

    }



    /**
     * Posted to the application handler. With knights present it inflates the knight section on
     * the first pass (later calls return from initKnightLayout), loads and shows up to three heads
     * that open each knight's profile by guardId, hides unused slots, then shows the section with
     * knightSize as the count. An empty list returns without changing any view.
     */
    private void setKnightData(){
        RenrenApplication.getApplicationHandler().post(
                new Runnable() {

                    @Override
                    public void run() {
                        if (knightList.size() > 0) {
                            for (int i = 0; i < knightList.size(); i++) {
                                if(i >= 3)break;
                                initKnightLayout();
                                loadImage(i);
                                mKnightHeadView[i].setVisibility(View.VISIBLE);
                                // Copied into a final local so each listener keeps its own index
                                // rather than the loop variable.
                                final int otherIndex = i;
                                mKnightHeadView[i].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showPersonalInfo(knightList.get(otherIndex).guardId);
                                    }
                                });
                            }
                            //隐藏没有头像的View
                            for(int i=knightList.size(); i<3; i++){
                                // Hides slots past the list, e.g. two knights hide slot 2; with
                                // three or more this loop does not run.
                                mKnightHeadView[i].setVisibility(View.GONE);
                            }
                        }else{
                            return;
                        }

                        mKnightLayout.setVisibility(View.VISIBLE);
                        mKnightCount.setText(""+knightSize);
                        mKnightDivider.setVisibility(View.VISIBLE);


                    }
                }
        );
    }

    /**
     * Mirror of setKnightData for the guard section, except initGuardLayout is called once before
     * the loop, the heads open profiles by wardId, and guardSize is shown as the count.
     */
    private void setGuardData(){
        RenrenApplication.getApplicationHandler().post(
                new Runnable() {

                    @Override
                    public void run() {
                        if (guardList.size() > 0) {
                            initGuardLayout();
                            for (int i = 0; i < guardList.size(); i++) {

                                if(i >= 3)break;
                                loadGuardImage(i);
                                headView[i].setVisibility(View.VISIBLE);
                                final int otherIndex = i;
                                headView[i].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showPersonalInfo(guardList.get(otherIndex).wardId);
                                    }
                                });
                            }

                            //隐藏没有头像的View
                            for(int i=guardList.size(); i<3; i++){
                                headView[i].setVisibility(View.GONE);
                            }
                        }else{
                            return;
                        }

                        mGuardLayout.setVisibility(View.VISIBLE);
                        mGuardZhoBoNames.setText(""+guardSize);
                        guardDivider.setVisibility(View.VISIBLE);



                    }
                }
        );


    }
    /**
     * Loads a knight head with the shared loadOptions; the default head is shown while loading and
     * on failure, and the loaded drawable is set directly on completion.
     */
    private void loadImage(int index){
        mKnightHeadView[index].loadImage(knightList.get(index).headUrl, loadOptions, new BaseImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean displayedFromDisk) {
                view.setImageDrawable(drawable);
            }

            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason reason) {
                view.setImageResource(R.drawable.common_default_head);
            }

            @Override
            public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
                view.setImageResource(R.drawable.common_default_head);
            }
        });
    }
        /**
         * Same as loadImage but for the guard slots, using each entry's wardheadUrl.
         */
        private void loadGuardImage(int index){
        headView[index].loadImage(guardList.get(index).wardheadUrl, loadOptions, new BaseImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean displayedFromDisk) {
                view.setImageDrawable(drawable);
            }

            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason reason) {
                view.setImageResource(R.drawable.common_default_head);
            }

            @Override
            public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
                view.setImageResource(R.drawable.common_default_head);
            }
        });
    }
    /**
     * Called from the constructor, so it runs once per instance; it keeps the subscribe views for
     * updateLiveSubscribeView and clears the section layout's padding.
     */
    private void initLiveSubscribeView() {
        ViewStub vs = (ViewStub) mRootView.findViewById(R.id.live_subscribe_cell_layout);
        vs.inflate();
        mLiveSubscribeLayout = mRootView.findViewById(R.id.profile_live_subscribe_layout);
        mLiveSubscribeTime = (TextView) mRootView.findViewById(R.id.live_subscribe_time);
        mLiveSubscribeHeader = (RoundedImageView) mRootView.findViewById(R.id.live_subscribe_notice_header);
        mLiveSubscribeContentLayout = mRootView.findViewById(R.id.live_subscribe_content_layout);
        mLiveSubscribeContent = (MarqueeTextView) mRootView.findViewById(R.id.live_subscribe_content);
        mLiveSubscriveContentDivider = mRootView.findViewById(R.id.profile_live_subscribe_cell_divider);
        mLiveSubscribeLayout.setPadding(0, 0, 0, 0);
    }


    /**
     * Posts to the application handler and reads livePreviewInfoList from result. A missing or
     * empty list hides a visible section and makes its divider visible, while a section already
     * hidden is left as is. Otherwise only the first entry is used and its fields go to
     * loadLiveSubscribeView.
     */
    public void updateLiveSubscribeView(final JsonObject result) {
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                JsonArray array = result.getJsonArray("livePreviewInfoList");
                if (array == null || array.size() < 1) {
                    if (mLiveSubscribeLayout != null
                            && mLiveSubscribeLayout.getVisibility() == View.VISIBLE) {

                        mLiveSubscribeLayout.setVisibility(View.GONE);
                        mLiveSubscriveContentDivider.setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                }
                JsonObject layoutObject = (JsonObject) array.get(0);
                if (layoutObject != null) {
                    String title = layoutObject.getString("title");
                    // Numeric fields come from getNum and are cast to int; showUrl is used as the
                    // header image address.
                    int dayTime = (int) layoutObject.getNum("dayTime");
                    int showMinute = (int) layoutObject.getNum("minutes");
                    String showUrl = layoutObject.getString("showUrl");
                    loadLiveSubscribeView(title, dayTime, showMinute, showUrl);
                }
            }
        });
    }

    /**
     * Makes the section visible and fills it; an empty title or url keeps the current text or
     * image. The divider is set GONE only when it is not already VISIBLE, so a visible divider
     * stays, and the time text is formatted by LiveSubscribeUtils from dayTime and minutes with a
     * fixed flag argument.
     */
    private void loadLiveSubscribeView(String title, int dayTime, int minutes, String url) {
        if (mLiveSubscribeLayout == null) return;

        if (mLiveSubscribeLayout.getVisibility() == View.GONE) {
            mLiveSubscribeLayout.setVisibility(View.VISIBLE);
        }
        if(mLiveSubscriveContentDivider.getVisibility() != View.VISIBLE){
            mLiveSubscriveContentDivider.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(title)) {
            mLiveSubscribeContent.setText(title);
        }
        if (!TextUtils.isEmpty(url)) {

            LoadOptions loadOptions = new LoadOptions();
            loadOptions.stubImage = R.drawable.common_default_head;
            loadOptions.imageOnFail = R.drawable.common_default_head;
            mLiveSubscribeHeader.loadImage(url, loadOptions, null);
        }
        if (mLiveSubscribeContentLayout.getVisibility() == View.GONE) {
            mLiveSubscribeContentLayout.setVisibility(View.VISIBLE);
        }
        LiveSubscribeUtils.parseSubscribeTimeFromServer(mLiveSubscribeTime, dayTime, minutes, 0x13);
    }
    /**
     * Opens the profile page for the given user id; used by the guard and knight head clicks.
     */
    private void showPersonalInfo(int id){
        ProfileFragment2016.show(mContext, id);

    }

}
