/*
 * Fills in the header of a user profile from a ProfileModel and wires the header's taps to other
 * screens. The constructor looks up the fixed views, inflates the optional ViewStub sections (star
 * rank, car cell, live cell, and the status cell when mFragmentType is 1) and attaches listeners.
 * setProfileModel stores the model, works out whether it is the signed-in user's own profile,
 * starts the two guard requests and calls setView. setView decides what a visitor may see from the
 * user status, the mBeiLaHei flag, the privacy flag and mRelationStatus. View updates are posted
 * to the application handler, including those triggered by network replies for guard lists and
 * head-photo uploads.
 */
package com.obvadex.renren.android.profile;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatImageViewActivity;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.live.giftRanking.GiftRankingFragment;
import com.obvadex.renren.android.profile.guard.GuardListFragment;
import com.obvadex.renren.android.profile.guard.GuardianFragment;
import com.obvadex.renren.android.profile.info.ProfileInfoFragment;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.LiveCarWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class ProfileHeaderLayout {
    private TextView mFocusCountText;
    private TextView mFocusCount;
    private TextView mFansCountText;
    private TextView mFansCount;
    private TextView mUidText;
    private TextView mUserSignature;
    private TextView mIsLivingText;
    private TextView mIsLivingView;
    private TextView mIncomeStarText;
    private TextView mOutcomeStarText;
    private TextView mHomeTown;
    private RoundedImageView mHead;

    private LinearLayout mFansLayout;
    private LinearLayout mFocusLayout;
    private LinearLayout mLiveDataLayout;
    private LinearLayout mUidLayout;
    private LinearLayout mMyStatusLayout;
    private LinearLayout mFansAndFocusLayout;

    private Context mContext;
    private View mRootView;

    private ProfileModel mModel;
    private View.OnClickListener mOnClickListener;

    private RelationStatus mRelationStatus;

    /**
     * True when the shown uid equals Variables.user_id; set by setUserId and setProfileModel and
     * read by the visibility checks, the head tap and the head-photo flow.
     */
    private boolean me = false;
    private long mUid;

    private Animation mIsLivingAnim;
    private SignatureInfo signatureInfo = new SignatureInfo();
    private String mHeadDescriptionLocalUrl = null;

    /**
     * Set through setLaHei; when true, setView hides a visitor's stats and the head tap shows a
     * no-permission toast instead of the large photo.
     */
    private boolean mBeiLaHei = false;
    private View mLiveDivider;
    private View mHomeTownDivider;
    private View mCarDivider;
    private View mMyStatusDivider;
    private View mNewsfeedDivider;

    /**
     * Only the values 1 and 2 change behaviour here: 1 adds the status cell and opens the viewer's
     * own car page, 2 shows the feed divider after the rank cell is inflated and opens the shown
     * user's car list.
     */
    private int mFragmentType;
    private View mCarLayout;
    private View mLiveRankLayout;

    /**
     * Half of what remains after subtracting Methods.computePixelsWithDensity(60) from the
     * portrait screen width; if that call gives 180 on a 1080-pixel-wide screen, the value is
     * (1080 - 180) / 2 = 450.
     */
    private int mFansLayoutWidth = 0;

    /**
     * The header view must already contain the ids looked up below; fragmentType selects which
     * optional cells are inflated and how the car cell reacts to a tap.
     */
    public ProfileHeaderLayout(int fragmentType, View mHeaderView,
                               Context context, View.OnClickListener clickListener) {
        mFragmentType = fragmentType;
        mRootView = mHeaderView;
        mContext = context;
        mOnClickListener = clickListener;

        // initViews runs first because the stub initialisers and their listeners rely on mRootView
        // being searched for the fixed views; each stub section inflates once, since a ViewStub
        // leaves the hierarchy after inflate and a later lookup returns null.
        initViews();
        initRankLayout();
        initCarLayout();
        initLiveDataView();

        if (mFragmentType == 1) {
            initMyStatusLayout();
        }
    }

    /**
     * Sets the uid and the own-profile flag without a model, so listeners that read mUid at tap
     * time can work before any model arrives.
     */
    public void setUserId(long userId) {
        mUid = userId;
        me = mUid == Variables.user_id;
    }

    public void setProfileModel(ProfileModel profileModel) {
        // me and mUid are set before getGuardData because both guard requests are built with mUid,
        // and setView branches on me.
        mModel = profileModel;
        me = (mModel.uid == Variables.user_id);
        mUid = mModel.uid;
        getGuardData();
        setView();
    }

    /**
     * Takes View.VISIBLE or View.GONE. With GONE the focus, fans and uid views also lose their
     * listeners, so a hidden profile cannot open the info, fans or focus screens; VISIBLE puts
     * those listeners back.
     */
    public void hideViews(int visible) {
        if(mLiveRankLayout != null) mLiveRankLayout.setVisibility(visible);
        if(mLiveDivider != null) mLiveDivider.setVisibility(visible);
        if(mCarLayout != null) mCarLayout.setVisibility(visible);
        if(mCarDivider != null) mCarDivider.setVisibility(visible);

        if (mUserSignature != null) mUserSignature.setVisibility(visible);
        // Hometown and its divider are only toggled when a hometown exists, so an empty hometown
        // stays hidden even when everything else is shown.
        if (mHomeTown != null && !TextUtils.isEmpty(getHomeTown())) {
            mHomeTown.setVisibility(visible);
            mHomeTownDivider.setVisibility(visible);
        }
        showFeedDivider(visible);
        mFocusLayout.setVisibility(visible);
        mFansLayout.setVisibility(visible);
        if (visible == View.GONE) {
            mFocusLayout.setOnClickListener(null);
            mFansLayout.setOnClickListener(null);
            mUidText.setOnClickListener(null);
        } else {
            mUidText.setOnClickListener(getToInfoClick());
            mFocusLayout.setOnClickListener(mOnClickListener);
            mFansLayout.setOnClickListener(mOnClickListener);
        }
    }

    //1. 初始化基础View
    private void initViews() {
        // Looks up the fixed header views; these ids are expected in every header layout passed
        // in, since later methods use most of these fields without null checks.
        mUidText = (TextView) mRootView.findViewById(R.id.profile_user_id);
        mHomeTown = (TextView) mRootView.findViewById(R.id.profile_user_hometown);
        mHomeTownDivider = mRootView.findViewById(R.id.hometown_divider);
        mUidLayout = (LinearLayout) mRootView.findViewById(R.id.uid_layout);
        mUserSignature = (TextView) mRootView.findViewById(R.id.profile_signature);
        mFansCount = (TextView) mRootView.findViewById(R.id.profile_2015_coincide_layout_fans_num);
        mFansCountText = (TextView) mRootView.findViewById(R.id.profile_2015_coincide_layout_fans_num_text);
        mFocusCountText = (TextView) mRootView.findViewById(R.id.profile_2015_coincide_layout_focus_num_text);
        mHead = (RoundedImageView) mRootView.findViewById(R.id.profile_2015_coincide_layout_head);
        mFocusCount = (TextView) mRootView.findViewById(R.id.profile_2015_coincide_layout_focus_num);
        mNewsfeedDivider = mRootView.findViewById(R.id.profile_feed_divider);

        mFansLayout = (LinearLayout) mRootView.findViewById(R.id.profile_2015_coincide_layout_fans_num_layout);
        mFocusLayout = (LinearLayout) mRootView.findViewById(R.id.profile_2015_coincide_layout_focus_num_layout);

        mFansLayoutWidth = (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(60)) / 2;

        setOnClickListener();

        // Returning false leaves the long press unconsumed, so it only records the log entry and
        // does not block the view's other touch handling.
        mUidText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                OpLog.For("Hp").lp("Ab").submit();
                return false;
            }
        });
    }

    private void setOnClickListener() {
        // Both count layouts share the listener passed to the constructor, which tells them apart
        // by view.
        mFocusLayout.setOnClickListener(mOnClickListener);
        mFansLayout.setOnClickListener(mOnClickListener);
        // The head tap defers to onModifyHead, which checks me when tapped rather than when this
        // listener is attached.
        mRootView.findViewById(R.id.head_decoration_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onModifyHead();
            }
        });
        // Called from the constructor, before setUserId or setProfileModel, so me is still false
        // here and these info listeners are attached on every construction; hideViews later
        // replaces or clears the one on mUidText.
        if (!me) {
            mUserSignature.setOnClickListener(getToInfoClick());
            mHomeTown.setOnClickListener(getToInfoClick());
            mUidText.setOnClickListener(getToInfoClick());
        }
    }

    /**
     * Each call builds a new listener; it reads mModel at tap time, so a tap before a model is set
     * does nothing.
     */
    private View.OnClickListener getToInfoClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mModel != null)
                    ProfileInfoFragment.show(mContext, mModel.uid, mModel.specific_id, mModel.user_name, null, "prof");
            }
        };
    }

    public void showFeedDivider(int visible) {
        // The divider may be missing from the layout, so it is toggled only when found.
        if (mNewsfeedDivider != null) {
            mNewsfeedDivider.setVisibility(visible);
        }
    }

    //2. 初始化直播回播
    public void initLiveDataView() {
        // Returns early when the stub is absent, either because the layout lacks it or because it
        // was already inflated; the child views only exist after inflate.
        ViewStub liveStub = (ViewStub) mRootView.findViewById(R.id.profile_living_cell_layout);
        if (liveStub == null)
            return;
        liveStub.inflate();

        mLiveDataLayout = (LinearLayout) mRootView.findViewById(R.id.live_playback_data_layout);
        mIsLivingText = (TextView) mRootView.findViewById(R.id.is_living);
        mIsLivingView = (TextView) mRootView.findViewById(R.id.profile_is_living);
        mLiveDivider = mRootView.findViewById(R.id.profile_live_cell_divider);
        mLiveDivider.setVisibility(View.VISIBLE);
        // The animation is attached here but started only from setLivingVisible when the user is
        // live.
        mIsLivingAnim = AnimationUtils.loadAnimation(mContext, R.anim.profile_isliving_anim);
        mIsLivingAnim.setRepeatMode(Animation.RESTART);
        mIsLivingView.setAnimation(mIsLivingAnim);

        mLiveDataLayout.setOnClickListener(getToLiveRoomListener(R.id.live_playback_data_layout));
        mIsLivingText.setOnClickListener(getToLiveRoomListener(R.id.is_living));

        // The live dot opens the model's current room; it is ignored until a model is set.
        mIsLivingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mModel == null)
                    return;
                OpLog.For("Hp").lp("Ae").submit();
                LiveVideoActivity.show(mContext, mModel.roomId, mModel.uid);
            }
        });
    }

    /**
     * The returned listener opens the live playback list for mUid as read at tap time.
     */
    private View.OnClickListener getToLiveRoomListener(int id) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Hp").lp("Af").submit();
                ProfileLiveFragment.show(mContext, mUid, null);
            }
        };
    }

    //3. 初始化星星排行的View
    private void initRankLayout() {
        // Inflates the star rank cell once; its counts are filled by setFansCount.
        ViewStub rankStub = (ViewStub) mRootView.findViewById(R.id.profile_live_rank_layout_stub);
        if (rankStub == null)
            return;
        rankStub.inflate();

        mIncomeStarText = (TextView) mRootView.findViewById(R.id.profile_2015_coincide_income);
        mOutcomeStarText = (TextView) mRootView.findViewById(R.id.profile_2015_coincide_outcome);
        mLiveRankLayout = mRootView.findViewById(R.id.profile_live_rank_Layout);

        // mContext must be a BaseActivity here, since the tap pushes the gift ranking fragment
        // through it with the uid under the key user_id.
        mLiveRankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putLong("user_id", mUid);
                OpLog.For("Dg").lp("Ab").submit();
                ((BaseActivity) mContext).pushFragment(GiftRankingFragment.class, bundle, null);
            }
        });
        // For fragment type 2 the feed divider is shown as soon as the rank cell exists.
        if (mFragmentType == 2) {
            showFeedDivider(View.VISIBLE);
        }
    }

    //4. 初始化需要展示爱车碎片的View
    private void initCarLayout() {
        // Inflates the car cell; setView later fills its three image slots or shows the no-car
        // text.
        ViewStub carStub = (ViewStub) mRootView.findViewById(R.id.profile_car_layout_stub);
        if (carStub == null)
            return;
        carStub.inflate();

        mCarDivider = mRootView.findViewById(R.id.profile_cell_car_divider);
        mCarDivider.setVisibility(View.VISIBLE);
        mCarLayout = mRootView.findViewById(R.id.profile_cell_car_Layout);
        // Fragment type 2 opens the shown user's car list with a second page address, type 1 opens
        // the viewer's own car page, and any other type only logs the tap.
        mCarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Dg").lp("Ac").submit();
                if (mFragmentType == 2 && mModel != null) {
                    LiveCarWebViewFragment.show(mContext, "http://livevip.example/car/userCarList?ownerId=" + mModel.uid,
                            "我也想要", "http://livevip.example/car/home",
                            false, mFragmentType);
                } else if (mFragmentType == 1) {
                    LiveCarWebViewFragment.show(mContext, "http://livevip.example/car/home",
                            "我的碎片", null, false, mFragmentType);
                }
            }
        });
    }

    //5. 初始化展示自己状态的View
    public void initMyStatusLayout() {
        // Inflates the status cell, which the constructor requests only for fragment type 1.
        ViewStub statusStub = (ViewStub) mRootView.findViewById(R.id.profile_my_status_cell_stub);
        if (statusStub == null)
            return;
        statusStub.inflate();

        mMyStatusDivider = mRootView.findViewById(R.id.profile_my_status_divider);
        mMyStatusDivider.setVisibility(View.VISIBLE);
        mMyStatusLayout = (LinearLayout) mRootView.findViewById(R.id.my_status_layout);

        // The model is read when tapped and passed as a Serializable extra along with the type
        // string profile_minifeed.
        mMyStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Hp").lp("Ac").submit();
                Bundle extras = new Bundle();
                extras.putString("type", "profile_minifeed");
                extras.putSerializable("model", mModel);
                TerminalIAcitvity.show(mContext, ProfileSubFragment.class, extras);
            }
        });
    }

    //直播回放处
    public void setLivingVisible(int visible) {
        // View.VISIBLE means the user is live; any other value is treated as not live.
        if (visible == View.VISIBLE) {
            if (mIsLivingText != null) {
                mIsLivingText.setText("直播中...");
            }
            if (mIsLivingView != null) {
                mIsLivingView.setVisibility(View.VISIBLE);
                mIsLivingView.setClickable(true);
                if (mIsLivingAnim != null) {
                    // Cancelling before starting makes the pulse restart from its first frame
                    // rather than continue from a previous run.
                    mIsLivingAnim.cancel();
                    mIsLivingAnim.start();
                }
            }
        } else {
            if (mIsLivingText != null) {
                mIsLivingText.setText("直播回放");
            }
            // The dot is hidden and made unclickable, so it cannot open a room while the user is
            // not live.
            if (mIsLivingView != null) {
                mIsLivingView.setVisibility(View.GONE);
                mIsLivingView.setClickable(false);
                if (mIsLivingAnim != null) {
                    mIsLivingAnim.cancel();
                }
            }
        }
    }

    //星耀数及关注、粉丝数
    public void setFansCount() {
        // Reads mModel and its consumeLevelModel when the posted runnable runs, so a model must be
        // set by then.
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {

                // A visitor viewing a user flagged as in the black list gets no rank cell and no
                // feed divider; for one's own profile the flag is not checked.
                if (!me) {
                    if (mModel.consumeLevelModel.isInBlackList) {
                        mLiveRankLayout.setVisibility(View.GONE);
                        showFeedDivider(View.GONE);
                    } else {
                        // The star counts are cast to int before being formatted by
                        // Profile2015Util.processVisiterNum.
                        mIncomeStarText.setText(Profile2015Util.processVisiterNum((int) mModel.consumeLevelModel.incomeStarCount));
                        mOutcomeStarText.setText(Profile2015Util.processVisiterNum((int) mModel.consumeLevelModel.outcomeStarCount));

                        mLiveRankLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    mIncomeStarText.setText(Profile2015Util.processVisiterNum((int) mModel.consumeLevelModel.incomeStarCount));
                    mOutcomeStarText.setText(Profile2015Util.processVisiterNum((int) mModel.consumeLevelModel.outcomeStarCount));

                    mLiveRankLayout.setVisibility(View.VISIBLE);
                }

                mFocusCount.setText(Profile2015Util.processVisiterNum(mModel.mFlowCount));
                mFansCount.setText(Profile2015Util.processVisiterNum(mModel.mFansCount));

                mIncomeStarText.setVisibility(View.VISIBLE);
                mOutcomeStarText.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shows the uid row; with no model the passed uid is used, otherwise specific_id wins over the
     * numeric uid, so a model with empty specific_id and uid 12345 shows the label followed by
     * 12345.
     */
    public void setUid(final long uid) {
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                mUidLayout.setVisibility(View.VISIBLE);
                if (mModel == null) {
                    mUidText.setText("人人号  " + uid);
                    return;
                }
                if (!TextUtils.isEmpty(mModel.specific_id)) {
                    mUidText.setText("人人号  " + mModel.specific_id);
                } else {
                    mUidText.setText("人人号  " + mModel.uid);
                }
            }
        });
    }

    /**
     * Does nothing until a model is set; redraws the head first, then decides visibility, then
     * posts the text, car and live updates.
     */
    private void setView() {
        if (mModel == null)
            return;
        setHeadView(false);

        // These visibility rules apply only to other users; one's own profile skips them and shows
        // everything.
        if (!me) {
            // User status 6 or 7, or the mBeiLaHei flag, hides the stats and returns before any
            // counts, uid or cars are drawn.
            if (mModel.user_status == 6 || mModel.user_status == 7 || mBeiLaHei) {
                hideViews(View.GONE);
                return;
            }
            // With the privacy flag unset, the header stays visible only when mRelationStatus is
            // RelationStatus.DOUBLE_WATCH; a null or any other status hides it and stops here.
            if (!mModel.hasSetPrivacyOpen) {
                if (mModel.hasSetPrivacyOpen || mRelationStatus != RelationStatus.DOUBLE_WATCH) {
                    hideViews(View.GONE);
                    return;
                } else {
                    hideViews(View.VISIBLE);
                }
            } else {
                hideViews(View.VISIBLE);
            }
        }

        // Posted before the runnable below, so on the same handler the counts are set before the
        // uid, hometown, signature and car views.
        setFansCount();

        RenrenApplication.getApplicationHandler().post(new Runnable() {
            public void run() {
                mUidLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mModel.specific_id)) {
                    mUidText.setText("人人号  " + mModel.specific_id);
                } else {
                    mUidText.setText("人人号  " + mModel.uid);
                }

                // The shared signatureInfo is parsed only when the model carries signInfo text.
                if (!TextUtils.isEmpty(mModel.signInfo)) {
                    signatureInfo.parseStr(mModel.signInfo);
                }

                String homeTown = getHomeTown();
                if (!TextUtils.isEmpty(homeTown)) {
                    mHomeTown.setText(homeTown);
                    mHomeTown.setVisibility(View.VISIBLE);
                    mHomeTownDivider.setVisibility(View.VISIBLE);
                } else {
                    mHomeTown.setVisibility(View.GONE);
                    mHomeTownDivider.setVisibility(View.GONE);
                }
                if (!(TextUtils.isEmpty(signatureInfo.textSignature))) {
                    mUserSignature.setText(signatureInfo.textSignature);
                    mUserSignature.setVisibility(View.VISIBLE);
                } else {
                    mUserSignature.setVisibility(View.GONE);
                }
                setLivingVisible(mModel.is_living ? View.VISIBLE : View.GONE);

                // Fills at most three car slots: five cars load slots 0 to 2, two cars load slots
                // 0 and 1 and leave the third slot as it was.
                if(mModel.carList != null && mModel.carList.size() != 0){
                    int [] ivIds = new int [] { R.id.profile_cell_car_1_iv, R.id.profile_cell_car_2_iv,R.id.profile_cell_car_3_iv};
                    int len = 0;
                    mCarLayout.findViewById(R.id.profile_cell_car_no_car_tv).setVisibility(View.GONE);
                    if(mModel.carList.size() > ivIds.length){
                        len = ivIds.length;
                    }else{
                        len = mModel.carList.size();
                    }

                    for (int i = 0; i < len; i++) {
                        RoundedImageView ivCar = (RoundedImageView) mCarLayout.findViewById(ivIds[i]);
                        ivCar.loadImage(mModel.carList.get(i));
                        ivCar.setVisibility(View.VISIBLE);
                    }
                }else{
                    // With no cars, one's own profile keeps the cell and shows the no-car text
                    // with the image slots hidden, while a visitor sees neither the cell nor its
                    // divider.
                    if(me){
                        mCarLayout.setVisibility(View.VISIBLE);
                        mCarDivider.setVisibility(View.VISIBLE);
                        mCarLayout.findViewById(R.id.profile_cell_car_no_car_tv).setVisibility(View.VISIBLE);
                        int [] ivIds = new int [] { R.id.profile_cell_car_1_iv, R.id.profile_cell_car_2_iv,R.id.profile_cell_car_3_iv};
                        for (int i = 0; i < ivIds.length ; i ++){
                            int id = ivIds[i];
                            mCarLayout.findViewById(id).setVisibility(View.GONE);
                        }
                    }else{
                        mCarLayout.setVisibility(View.GONE);
                        mCarDivider.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Returns null when there is no model, no regionInfo, or a provinceCity that is empty after
     * trimming, so a value of three spaces gives null; otherwise the value is returned untrimmed.
     */
    public String getHomeTown() {

        if(mModel == null)
            return null;

        if (!TextUtils.isEmpty(mModel.regionInfo)) {
            RegionInfo regionInfo = new RegionInfo();
            regionInfo.parseStr(mModel.regionInfo);
            if (!TextUtils.isEmpty(regionInfo.provinceCity)) {
                String homeTown = regionInfo.provinceCity;
                if (!"".equals(homeTown.trim())) {
                    return homeTown;
                }
            }
        }
        return null;
    }

    /**
     * On one's own profile a two-item dialog appears and only the first item starts the avatar
     * change with mCropListener; for others the large head image opens unless mBeiLaHei is set.
     */
    private void onModifyHead() {
        if (me) {
            String[] items = new String[]{"修改头像", "取消"};
            RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mContext);
            builder.setItems(items, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (position == 0) {
                        ((BaseActivity)mContext).changeAvatar(mCropListener);
                    }
                }
            });
            RenrenConceptDialog dialog = builder.create();
            dialog.show();
        } else {
            if (mBeiLaHei) {
                Methods.showToast(R.string.profile_no_permission, false);
                return;
            }
            if (mModel != null) {
                // mContext must be an Activity for the image viewer; the small and large head URLs
                // and the decoration come from the model.
                ChatImageViewActivity.show(mModel.head_decoration, true, false, (Activity) mContext, mModel.headUrl, mModel.largeUrl, true);
            }
        }
    }

    /**
     * Receives the cropped file from the avatar change, uploads its bytes and, on success, asks
     * for the new head URL.
     */
    private PhotoManager.CropListener mCropListener = new PhotoManager.CropListener() {
        @Override
        public void onCropFinish(Uri mSaveUri) {

            // The reply is handled on the application handler; only a JsonObject that passes
            // Methods.noError and has result equal to 1 counts as success.
            INetResponse response = new INetResponse() {
                public void response(final INetRequest req, final JsonValue obj) {
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        public void run() {
                            if (obj instanceof JsonObject) {
                                if (Methods.noError(req, (JsonObject) obj)) {
                                    JsonObject json = (JsonObject) obj;
                                    if (json.getNum("result") == 1) {
                                        Methods.showToastWithResStr(R.string.publisher_upload_headimage_success);
                                        if (me) {
                                            // Requests the new head URL with size argument 4;
                                            // responseHead applies it.
                                            ServiceProvider.getHeadUrlbyUid(mModel.uid, 4, responseHead);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            };

            ServiceProvider.uploadHeadPhoto(Methods.toByteArray(mSaveUri.getPath()), 0, "10551", "", response, 0);
        }
    };

    /**
     * Takes main_url from user_urls of the first url_list entry; an empty URL or a failed request
     * leaves the head unchanged.
     */
    private INetResponse responseHead = new INetResponse() {
        @Override
        public void response(INetRequest req, JsonValue obj) {

            JsonObject object = (JsonObject) obj;
            if (Methods.noError(req, object)) {
                JsonArray jsonarray = object.getJsonArray("url_list");
                if (jsonarray != null) {
                    JsonObject item = (JsonObject) jsonarray.get(0);
                    if (item != null) {
                        final String headUrl = item.getJsonObject("user_urls").getString("main_url");

                        if (!TextUtils.isEmpty(headUrl)) {
                            RenrenApplication.getApplicationHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Stores the new URL, clears the default-head flag in the
                                    // model and in SettingManager so setHeadView stops showing the
                                    // upload placeholder, saves the own profile and redraws with
                                    // isModified true.
                                    mModel.headUrl = headUrl;
                                    if (mModel.isDefaultHead == 1) {
                                        mModel.isDefaultHead = 0;
                                        SettingManager.getInstance().setHeadIsDefault(false);
                                    }
                                    if (me) {
                                        ProfileDataHelper.getInstance().saveUserInfo(mContext, mModel);
                                    }
                                    setHeadView(true);
                                }
                            });
                        }
                    }
                }
            }
        }
    };

    /**
     * Runs on the application handler and reads mModel at that time, so a model must be set;
     * isModified marks a head that was just uploaded.
     */
    private void setHeadView(final boolean isModified) {

        RenrenApplication.getApplicationHandler().post(new Runnable() {
            public void run() {
                int headsize = RenrenApplication.getContext().getResources().getDimensionPixelSize(R.dimen.headsize_80);

                // Only one's own profile with a default head, and with SettingManager still
                // reporting the default head, shows the upload placeholder; every other case loads
                // headUrl at the headsize_80 dimension.
                if (me && mModel.isDefaultHead == 1 && SettingManager.getInstance().getDefaultHead()) {
                    mHead.setImageResource(R.drawable.common_default_head_upload);
                } else {
                    LoadOptions loadOptions = LoadOptions.defaultOption();
                    loadOptions.stubImage = R.drawable.common_default_head;
                    loadOptions.imageOnFail = R.drawable.common_default_head;
                    loadOptions.setSize(headsize, headsize);
                    mHead.loadImage(mModel.headUrl, loadOptions, new BaseImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String paramString, RecyclingImageView paramImageView, LoadOptions paramImageLoadOptions, Drawable paramDrawable, boolean paramBoolean) {
                            super.onLoadingComplete(paramString, paramImageView, paramImageLoadOptions, paramDrawable, paramBoolean);
                        }

                        @Override
                        public void onLoadingFailed(String paramString, RecyclingImageView paramImageView, LoadOptions paramImageLoadOptions, FailReason paramFailReason) {
                            // Both a failed load and the start of a load show the default head, so
                            // a recycled view never briefly shows another user's photo.
                            paramImageView.setImageResource(R.drawable.common_default_head);
                        }

                        @Override
                        public void onLoadingStarted(String paramString, RecyclingImageView paramImageView, LoadOptions paramImageLoadOptions) {
                            paramImageView.setImageResource(R.drawable.common_default_head);
                        }
                    });
                }
                if (!me)
                    return;
                // After a new upload on one's own profile the global Variables.head_url is updated
                // to the new URL.
                if (isModified) {
                    Variables.head_url = mModel.headUrl;
                }
            }
        });
    }

    /**
     * Stores the flag and redraws; setView ignores the call while no model is set.
     */
    public void setLaHei(boolean beiLaHei) {
        mBeiLaHei = beiLaHei;
        setView();
    }

    /**
     * Stores the relation and redraws, which lets the privacy rule in setView reconsider
     * visibility once the relation is known.
     */
    public void setRelationStatus(RelationStatus relationStatus) {
        this.mRelationStatus = relationStatus;
        if (mRootView == null)
            return;
        setView();
    }

    /**
     * Puts a small red bubble to the right of the fans count, or removes every compound drawable
     * from it.
     */
    public void showFansRedBubble(boolean isShow) {
        if (isShow) {
            Drawable drawable = RenrenApplication.getContext().getResources().getDrawable(R.drawable.common_bubble_red_small);
            mFansCount.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            mFansCount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Stops the live pulse, for use when the header is no longer shown.
     */
    public void clearAnim() {
        if (mIsLivingAnim != null) {
            mIsLivingAnim.cancel();
        }
    }

    private LinearLayout mGuardLayout; // 守护家族
    private LinearLayout mGuardZhuBoLayout;// 守护的主播ViewLayout
    private LinearLayout mKnightLayout; // 头像ViewLayout
    private TextView mGuardZhoBoNames;// 显示主播名字
    private View guardDivider; // 底线
    private RoundedImageView[] headView;// 显示头像
    private LoadOptions loadOptions; // 头像加载选项



    /**
     * Called from every setGuardData run: after the first inflate the stub lookup returns null and
     * the method returns, and the mGuardLayout check is a second stop. The section starts hidden
     * until guard data decides.
     */
    public void initGuardLayout() {
        ViewStub guardStub = (ViewStub) mRootView.findViewById(R.id.profile_guard_layout);
        if (guardStub == null)
            return;
        guardStub.inflate();
        if (mGuardLayout != null)
            return;
        mGuardLayout = (LinearLayout) mRootView.findViewById(R.id.profile_guard);
        mGuardLayout.setVisibility(View.GONE);
        mGuardZhuBoLayout = (LinearLayout) mRootView.findViewById(R.id.guard_zhubo_layout);
        mKnightLayout = (LinearLayout) mRootView.findViewById(R.id.guard_knight_layout);
        mGuardZhoBoNames = (TextView) mRootView.findViewById(R.id.profile_guard_zhob0_names);
        guardDivider = mRootView.findViewById(R.id.profile_guard_divider);
        // Four head slots, matching the four ids in headViewIds; all start hidden.
        headView = new RoundedImageView[4];
        for (int i = 0; i < headViewIds.length; i++) {
            headView[i] = (RoundedImageView) mRootView.findViewById(headViewIds[i]);
            headView[i].setVisibility(View.GONE);
        }

        mGuardZhuBoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                OpLog.For("Dk").lp("Ab").submit();
                GuardListFragment.show((Activity) mContext, mUid);
            }
        });

        mKnightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                OpLog.For("Dk").lp("Ba").submit();
                Bundle bundle = new Bundle();
                bundle.putLong("user_id", mUid);
                GuardianFragment.show((Activity) mContext, bundle);
            }
        });

        // Guard heads load as squares of Methods.computePixelsWithDensity(25) pixels on each side.
        loadOptions = LoadOptions.defaultOption();
        int roundSize = Methods.computePixelsWithDensity(25);
        loadOptions.setSize(roundSize, roundSize);
    }
    /**
     * Sends the guard and ward requests together; each reply updates its own field and calls
     * setGuardData, so the section is redrawn after each reply with whatever the other reply has
     * stored so far.
     */
    public void getGuardData() {
        INetResponse wardListResponse = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue obj) {
                JsonObject json = (JsonObject) obj;
                if (Methods.noError(req, json)) {
                    JsonArray array = json.getJsonArray("wardNamelist");
                    // An error reply leaves mWardNames as it was, while an empty or missing list
                    // clears it to the empty string.
                    if (array == null || array.size() == 0) {
                        mWardNames = "";

                    } else {
                        String str = array.toString();
                        // Drops the first and last characters of the array's string form and turns
                        // each comma into 、; if that form were [x,y], the result would be x、y.
                        mWardNames = str.substring(1, str.length() -1).replace(",", "、"); // 去掉括号
                    }
                }

                setGuardData();
            }
        };

        INetResponse guardListResponse = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue obj) {
                JsonObject json = (JsonObject) obj;
                if (Methods.noError(req, json)) {
                    JsonArray array = json.getJsonArray("guardUrlList");
                    if (array == null || array.size() == 0) {
                        headUrls = "";

                    } else {
                        String str = array.toString();
                        // Spaces are removed before splitting on commas, so headUrlsArray holds
                        // one URL per entry and headUrls keeps the joined text used for the
                        // emptiness checks.
                        String urls = str.substring(1, str.length() - 1).replace(" ", ""); // 去掉括号
                        headUrlsArray = urls.split(",");
                        headUrls = urls;
                    }
                }

                setGuardData();
            }
        };
        ServiceProvider.batchRun(
                ServiceProvider.getTopGuardList(mUid, true, guardListResponse),
                ServiceProvider.getWardListByPage(mUid, true, wardListResponse, 3));
    }

    /**
     * Written in the guard reply and read inside the runnable posted by setGuardData.
     */
    private volatile String headUrls;
    private String[] headUrlsArray;
    private int[] headViewIds = {R.id.profile_knight_head_01, R.id.profile_knight_head_02,
            R.id.profile_knight_head_03, R.id.profile_knight_head_04};
    /**
     * 保存显示的主播名字
     */
    private String mWardNames;
    private String text;



    /**
     * Inflates the section if needed, then hides it when both heads and names are empty, otherwise
     * shows each part that has data.
     */
    private void setGuardData() {
        RenrenApplication.getApplicationHandler().post(new Runnable() {

            @Override
            public void run() {
                initGuardLayout();
                if (TextUtils.isEmpty(headUrls) && TextUtils.isEmpty(mWardNames)) {
                    mGuardLayout.setVisibility(View.GONE);

                } else {
                    // 头像设置
                    if (TextUtils.isEmpty(headUrls)) {
                        guardDivider.setVisibility(View.GONE);
                        mKnightLayout.setVisibility(View.GONE);

                    } else {
                        mKnightLayout.setVisibility(View.VISIBLE);
                        // Shows at most four heads: six URLs fill all four slots, two URLs fill
                        // slots 0 and 1 and the loop below hides slots 2 and 3.
                        int len = headUrlsArray.length < 4 ? headUrlsArray.length : 4;
                        for (int i = 0; i < len; i++) {
                            loadImage(i);
                            headView[i].setVisibility(View.VISIBLE);
                        }
                        for (int i = headUrlsArray.length; i < 4; i++) {
                            headView[i].setVisibility(View.GONE);
                        }

                    }
                    // 守护主播名字设置
                    if (TextUtils.isEmpty(mWardNames)) {
                        guardDivider.setVisibility(View.GONE);
                        mGuardZhuBoLayout.setVisibility(View.GONE);

                    } else {
                        mGuardZhoBoNames.setText(mWardNames);
                        mGuardZhuBoLayout.setVisibility(View.VISIBLE);
                    }

                    mGuardLayout.setVisibility(View.VISIBLE);
                    // The divider between heads and names is shown only when both parts are
                    // present.
                    guardDivider.setVisibility(!TextUtils.isEmpty(headUrls) && !TextUtils.isEmpty(mWardNames)
                            ? View.VISIBLE : View.GONE);
                }
            }
        });


    }

    /**
     * 加载每个视图的图片
     */
    private void loadImage(int i) {
        // Loads URL i into slot i with the 25-density-pixel options; both the start and any
        // failure of the load show the default head.
        headView[i].loadImage(headUrlsArray[i], loadOptions, new BaseImageLoadingListener(){

            @Override
            public void onLoadingComplete(String paramString, RecyclingImageView paramImageView, LoadOptions paramImageLoadOptions, Drawable paramDrawable, boolean paramBoolean) {
                paramImageView.setImageDrawable(paramDrawable);
            }

            @Override
            public void onLoadingFailed(String paramString, RecyclingImageView paramImageView, LoadOptions paramImageLoadOptions, FailReason paramFailReason) {
                paramImageView.setImageResource(R.drawable.common_default_head);
            }

            @Override
            public void onLoadingStarted(String paramString, RecyclingImageView paramImageView, LoadOptions paramImageLoadOptions) {
                paramImageView.setImageResource(R.drawable.common_default_head);
            }
        });

    }
}
