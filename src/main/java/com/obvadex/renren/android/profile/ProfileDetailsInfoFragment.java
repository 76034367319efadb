/*
 * Shows a user's detailed profile page: a header with avatar, name, gender, levels, region and
 * Renren number, then sections for basic information, personality tags and interests. show() packs
 * the arguments into a Bundle and opens the fragment inside TerminalIAcitvity; onCreate reads them
 * back and builds the watch helper, and onCreateView fills the header from those arguments before
 * sending three batched requests. The basic-config and emotion callbacks fill mProfileModel and
 * mEmotionModel, while the profile-info callback parses the full model and then, on the UI thread,
 * refreshes the header and calls operateView. operateView checks network, account status, privacy
 * and relation before bindData builds the sections. ProfileWatchHelper reports the relation
 * through updateWatchTv, which sets the relation and blacklist fields that operateView and the
 * title-bar follow button read.
 */
package com.obvadex.renren.android.profile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.profile.info.FlowLayout;
import com.obvadex.renren.android.profile.info.IndustryDialog;
import com.obvadex.renren.android.profile.info.NewSchoolInfo;
import com.obvadex.renren.android.profile.info.PersonalInfo;
import com.obvadex.renren.android.profile.info.WorkInfo;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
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

/**
 * Implements UpdateWatchTvListener so that ProfileWatchHelper can push the viewer's relation to
 * this user into updateWatchTv.
 */
public class ProfileDetailsInfoFragment extends BaseFragment implements ProfileWatchHelper.UpdateWatchTvListener{
    /**
     * Set in onCreateView; until then operateView returns without doing anything.
     */
    public ViewGroup mRootView;
    /**
     * Draws the full-page empty and error states (no network, closed account, no permission)
     * inside infoShowView.
     */
    private EmptyErrorView mListEmptyUtil;
    /**
     * Holds the application context, set by show() and again in onCreate. onCreate, initViews,
     * the inflater lookups and the clipboard all read it.
     */
    public static Context mContext;
    /**
     * Holds every info section; the empty-state view attaches here, and showView posts bindData to
     * it.
     */
    private LinearLayout infoShowView ;
    private RoundedImageView mHeader;
    /**
     * Built in onCreate from the "industry" asset, with null JSON if loading failed; bindData uses
     * it only to turn a job-title ID into industry text.
     */
    private IndustryDialog industryDialog ;
    /**
     * Parsed again from mProfileModel.workInfo each time bindData runs.
     */
    private WorkInfo workInfo;
    private NewSchoolInfo schoolInfo;
    private ImageView gender;
    private TextView star_level;
    private TextView wealth_level;
    private TextView profile_user_region;
    private TextView profile_user_renrenNo;
    private AutoAttachRecyclingImageView liveVipIcon;

    private LinearLayout mHeaderLayout ;
    private LinearLayout mRenrenNoLayout;
    private LinearLayout mInterestInfoLayout ;
    private LinearLayout mBasicInfoLayout ;
    private RelativeLayout mBasicInfoTitle;
    /**
     * Profile owner's ID from the arguments; 0 when the key is absent.
     */
    private long uid;
    /**
     * Shared helper that turns the profile-info response into a ProfileModel.
     */
    private ProfileDataHelper mDataHelper;
    private String headUrl;
    private String name;
    private String specialId;
    private TextView profile_user_name;
    private TextView mWatchTV;
    /**
     * Created in getBundle, so it exists before onCreateView calls getRelation and setListener on
     * it.
     */
    private ProfileWatchHelper mWatchHelper;
    /**
     * Filled by separate responses: the basic-config callback writes hasSetPrivacyOpen and uid
     * into whichever instance is current, and the info callback replaces the field with
     * parseUserInfo's return value.
     */
    private ProfileModel mProfileModel = new ProfileModel();
    private AutoAttachRecyclingImageView profile_head_hoticon;
    //个人信息
    private PersonalInfo personalInfo = new PersonalInfo();
    private TextView interestText ;

    /**
     * Starts as an empty model; getBundle replaces it only with a non-null argument, so it is
     * never null when bindData reads it.
     */
    private EmotionModel mEmotionModel = new EmotionModel();
    /**
     * Written by updateWatchTv; operateView requires DOUBLE_WATCH to show a profile that has not
     * opened its privacy, and setWatchAndTalk picks the button text from it.
     */
    public RelationStatus mRelationStatus = RelationStatus.NO_WATCH;
    /**
     * Blacklist flag from updateWatchTv; when true, operateView shows the no-permission page.
     */
    public boolean beiLaHei = false;
    private View region_spilt_line ;
    //分割线
    private View mBasicDivider ;
    /**
     * Made visible only when the interest section has content.
     */
    private View mPersonalityDivider ;
    private TextView mPersonalityText;
    private LinearLayout personality_layout;
    private FlowLayout mFlowLayout;
    /**
     * 14 density-independent pixels converted once at construction; used as the follow button's
     * right margin and horizontal padding.
     */
    int margin = Methods.computePixelsWithDensity(14);
    /**
     * Reused across bindData calls; parseStr writes into this same instance each time.
     */
    RegionInfo regionInfo = new RegionInfo();
    SignatureInfo signatureInfo = new SignatureInfo();


    /**
     * Stores the application context in the static field, then writes the keys that getBundle
     * reads back, so the key strings in both places must match.
     */
    public static void show(Context mContext,long uid,String specialId,String name,String headUrl,EmotionModel emotionModel){
        Bundle bundle = new Bundle();
        ProfileDetailsInfoFragment.mContext = mContext.getApplicationContext();
        bundle.putLong("uid", uid);
        bundle.putString("special_id",specialId);
        bundle.putString("name", name);
        bundle.putString("head_url", headUrl);
        bundle.putSerializable("emotionModel", emotionModel);
        TerminalIAcitvity.show(mContext, ProfileDetailsInfoFragment.class,bundle);
    }

    /**
     * Loads the industry JSON first; a JSONException or IOException is only printed, which leaves
     * industryJson null for the dialog. getBundle runs last because it needs the activity and
     * creates mWatchHelper, which onCreateView uses straight away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataHelper = ProfileDataHelper.getInstance();
        JSONObject industryJson = null;
        try {
            industryJson = new JSONObject(AppConfig.loadAsset("industry"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mContext = getActivity().getApplicationContext();
        industryDialog = new IndustryDialog(mContext, industryJson, null, null);
        getBundle();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a non-null container, LayoutInflater.inflate attaches the layout and returns the
        // container itself, so later findViewById calls search the container.
        mRootView = (ViewGroup)inflater.inflate(R.layout.profile_info_detail_page,container);
        // Starts the relation lookup and registers this fragment for its result; initViews must
        // come before initData, which writes into the views it finds, and getInitInfo comes last
        // so that responses find the views ready.
        mWatchHelper.getRelation();
        mWatchHelper.setListener(this);
        initViews();
        initData();
        getInitInfo();
        return mRootView;
    }

    @Override
    public View getMiddleView(Context context, ViewGroup viewGroup) {
        // Reuses the base title view and only changes its text, size and colour.
        TextView middleView = (TextView) super.getMiddleView(context, viewGroup);
        middleView.setText("详细资料");
        middleView.setTextSize(18);
        //中间标题颜色
        middleView.setTextColor(getResources().getColor(R.color.gray_40));
        return middleView;
    }

    @Override
    public View getLeftView(Context context, ViewGroup viewGroup) {
        // The back icon is replaced only when the helper returns an ImageView; any returned view
        // still pops this fragment when tapped.
        View view = TitleBarUtils.getLeftBackViews(context);
        if (view instanceof ImageView) {
            ImageView backButton = (ImageView) view;
            backButton.setImageDrawable(RenrenApplication.getContext().getResources()
                    .getDrawable(R.drawable.common_btn_back_selector_2017));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().popFragment();

            }
        });

        return view;
    }

    @Override
    public View getRightView(Context context, ViewGroup viewGroup) {
        // Creates the follow button that setWatchAndTalk later labels and shows or hides; a tap is
        // handed to the watch helper.
        mWatchTV = new TextView(getActivity());
        mWatchTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mWatchTV.setGravity(Gravity.CENTER);
        int height = getResources().getDimensionPixelSize(R.dimen.gift_mall_item_height_selected);
        // The width follows the text while the height is fixed.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
        lp.rightMargin = margin;
        mWatchTV.setPadding(margin, 0, margin, 0);
        mWatchTV.setLayoutParams(lp);
        mWatchTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWatchHelper.onClickWatch();
            }
        });
        return mWatchTV;
    }

    /**
     * Looks up header views under mHeaderLayout and dividers under infoShowView; initData,
     * setHeaderData and bindData all rely on these fields being set.
     */
    private void initViews(){
        mHeaderLayout = (LinearLayout) mRootView.findViewById(R.id.profile_header);
        mHeader = (RoundedImageView) mHeaderLayout.findViewById(R.id.profile_detaild_info_header_image);
        profile_head_hoticon = (AutoAttachRecyclingImageView) mHeaderLayout.findViewById(R.id.profile_header_hoticon);
        profile_user_name = (TextView)  mHeaderLayout.findViewById(R.id.profile_user_name);
        gender = (ImageView)  mHeaderLayout.findViewById(R.id.profile_gender);
        star_level = (TextView)mHeaderLayout.findViewById(R.id.profile_user_level);
        wealth_level = (TextView)mHeaderLayout.findViewById(R.id.profile_user_wealth_level);
        liveVipIcon = (AutoAttachRecyclingImageView)mHeaderLayout.findViewById(R.id.live_vip_icon);
        profile_user_region = (TextView)mHeaderLayout.findViewById(R.id.profile_user_region);
        profile_user_renrenNo =(TextView)mHeaderLayout.findViewById(R.id.profile_user_renrenNo);
        region_spilt_line = mHeaderLayout.findViewById(R.id.region_spilt_line);
        mRenrenNoLayout = (LinearLayout)mHeaderLayout.findViewById(R.id.profile_user_renrenNo_layout);
        infoShowView = (LinearLayout) mRootView.findViewById(R.id.info_show_view);
        // Uses the static context, which onCreate has already set by the time onCreateView calls
        // this.
        mListEmptyUtil = new EmptyErrorView(mContext, infoShowView);

        mBasicDivider = infoShowView.findViewById(R.id.profile_basic_info_divider);
        mPersonalityDivider = infoShowView.findViewById(R.id.profile_her_personailty_layout_divider);
    }

    /**
     * Reads the fragment arguments under the keys that show() writes. specialId, name and headUrl
     * may be null, and the UI methods check each one before use.
     */
    private void getBundle(){
        uid = args.getLong("uid",0);
        specialId = args.getString("special_id");
        name = args.getString("name");
        headUrl = args.getString("head_url");
        if(args.getSerializable("emotionModel")!=null){
            mEmotionModel = (EmotionModel)args.getSerializable("emotionModel");
        }
        // Constructed with the main privacy setting, the hosting activity and the profile uid.
        mWatchHelper = new ProfileWatchHelper(SettingManager.getInstance().getMainPrivacy(), getActivity(), uid);
    }


    /**
     * Sends the basic-config, emotion-state and profile-info requests in one batch, each with its
     * own callback. This callback checks that the value is a JsonObject and has no error, then
     * runs on whatever thread delivers it, without switching to the UI thread.
     */
    private void getInitInfo(){
        INetResponse basicConfig = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                if(jsonValue instanceof JsonObject){
                    JsonObject jsonObject = (JsonObject) jsonValue;
                  if(Methods.noError(iNetRequest, jsonObject,false)) {
                      if (mProfileModel!=null) {
                          // Only a has_right value of exactly 99 opens the privacy gate; for
                          // example 99 gives true and 1 gives false. user_id also becomes the uid
                          // that setHeaderData and setWatchAndTalk read.
                          mProfileModel.hasSetPrivacyOpen = jsonObject.getNum("has_right")== 99?true : false;
                          mProfileModel.uid = jsonObject.getNum("user_id");
                      }
                  }
                }
            }
        };
        ServiceProvider.batchRun(
                ServiceProvider.getBasicConfig(uid,basicConfig, true),
                ServiceProvider.getEmotionState(emotionResponse,uid,true),
                ServiceProvider.profileGetInfo(uid,-285223714L,infoResponse, true,1,null)
                );

    }
    /**
     * Runs entirely on the UI thread. On success the emotion state is parsed into mEmotionModel;
     * on error the server's error_msg is shown as a toast when a body exists.
     */
    private INetResponse emotionResponse = new INetResponse() {

        @Override
        public void response(final INetRequest req, final JsonValue obj) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JsonObject jsonObject = (JsonObject)obj;
                    if(Methods.noError(req, jsonObject)){
                        // bindData reads emotionStr when it runs and nothing here calls bindData
                        // again, so the emotion row shows whatever text the model holds at that
                        // moment.
                        mEmotionModel.parseEmotionState(jsonObject, mEmotionModel);
                    }else{
                        if (jsonObject!=null) {
                            Methods.showToast(jsonObject.getString("error_msg"), false);
                        }
                    }
                }
            });
        }
    };

    /**
     * Error or success, doAfterDataUpdate still runs, so operateView can show the no-network or
     * account-state page even when parsing never happened.
     */
    private INetResponse infoResponse = new INetResponse() {
        @Override
        public void response(INetRequest iNetRequest, JsonValue jsonValue) {
            final JsonObject result = (JsonObject) jsonValue;
            if (!Methods.noError(iNetRequest, result,false)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doAfterDataUpdate();
                        if(result == null){
                            return;
                        }
                    }
                });
            } else {
                // Parsing and the live-VIP lookup run on the callback's thread; only the view
                // updates are posted to the UI thread.
                mProfileModel = mDataHelper.parseUserInfo(result, mProfileModel);
                handleLiveVip(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setHeaderData();
                        doAfterDataUpdate();
                    }
                });
            }
        }
    };

    /**
     * Reads only the first entry of liveVipInfoList; a missing or empty list leaves the model's
     * VIP fields unchanged. For example, with two entries only index 0 is used, and its numeric
     * state is cast to int.
     */
    private void handleLiveVip(JsonObject result) {
        JsonArray vipInfolist = result.getJsonArray("liveVipInfoList");
        JsonObject jsonObject = null;
        if (vipInfolist != null && vipInfolist.size() > 0) {
            jsonObject = (JsonObject) vipInfolist.get(0);
        }

        if (jsonObject == null) {
            return;
        }
        mProfileModel.liveVipState = (int) jsonObject.getNum("liveVipState");
        String liveVipTabLogo = jsonObject.getString("liveVipTabLogo");
        mProfileModel.liveVipTabLogo = liveVipTabLogo;
    }

    /**
     * Public entry point that runs the display gate in operateView.
     */
    public void doAfterDataUpdate() {
        operateView();
    }

    /**
     * Fills the header from the arguments so it shows before any response arrives. The default
     * avatar is set first and stays in place when headUrl is null.
     */
    private void initData(){

        mHeader.setImageResource(R.drawable.common_default_head);
        if(headUrl!=null){
            setHead(mHeader, headUrl, Methods.computePixelsWithDensity(65));
        }
        // Shown only when the name has a non-whitespace character, with newlines removed;
        // "Li\nMing" is shown as "LiMing".
        if(!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(name.trim())){
            profile_user_name.setText(name.replace("\n", ""));
        }
        if(!TextUtils.isEmpty(specialId)){
            profile_user_renrenNo.setText(specialId);
        }
        else{
            // With no special ID, the numeric uid is shown as decimal text, for example 123
            // becomes "123".
            profile_user_renrenNo.setText(""+uid);
        }

    }

    // 人人号长按事件
    public void showDialog() {
        new RenrenConceptDialog.Builder(Variables.getTopActivity()).setMessage("复制人人号~").setMessageGravity(Gravity.CENTER)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(
                                Context.CLIPBOARD_SERVICE);
                        cmb.setText(profile_user_renrenNo.getText());
                    }
                })
                .setNegativeButton("取消", null).setCanceledOnTouchOutside(true).create().show();
    }

    /**
     * Requests a square image targetWid pixels on each side, with the default avatar both while
     * loading and on failure.
     */
    private void setHead(AutoAttachRecyclingImageView img, String url, int targetWid) {
        LoadOptions options = new LoadOptions();
        options.setSize(targetWid, targetWid);
        options.stubImage = R.drawable.common_default_head;
        options.imageOnFail = R.drawable.common_default_head;
        img.loadImage(url, options, null);
    }

    /**
     * Runs on the UI thread after the info response is parsed. It resets the avatar and loads the
     * model's head URL, so it can replace the image set from the arguments.
     */
    private void setHeaderData(){
        mHeader.setImageResource(R.drawable.common_default_head);
        if(mProfileModel.headUrl!=null){
            setHead(mHeader, mProfileModel.headUrl, Methods.computePixelsWithDensity(65));
        }
        Drawable hotIdentityIcon = mRootView.getContext().getResources().getDrawable(
                R.drawable.common_s_icon_44_44);
        hotIdentityIcon.setBounds(0, 0, hotIdentityIcon.getIntrinsicWidth(),
                hotIdentityIcon.getIntrinsicHeight());
        // With no hot identification the icon is set to GONE; otherwise it gets the drawable, and
        // its visibility is left as it was.
        if(mProfileModel.hasHotIdentification){
            //直播认证
            profile_head_hoticon.setImageDrawable(hotIdentityIcon);
        }
        else{
            profile_head_hoticon.setVisibility(View.GONE);
        }
        // Reads the name from the arguments, not from the model.
        if(!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(name.trim())){
            profile_user_name.setText(name.replace("\n", ""));
        }
        //性别
        if(mProfileModel.gender == 0){
            gender.setImageDrawable(
                    RenrenApplication.getContext().getResources().getDrawable(R.drawable.profile_topbar_ic_nv));
        }else if(mProfileModel.gender == 1){
            gender.setImageDrawable(
                    RenrenApplication.getContext().getResources().getDrawable(R.drawable.profile_topbar_ic_nan));
        }

        ProfileIconUtils.getInstance().setProfileLevelBackground(mProfileModel.consumeLevelModel,star_level,1, 4);//等级

        // 设置直播Vip
        liveVipIcon.loadImage(mProfileModel.liveVipLogo + "");

        // The region and its divider are shown together, and only when the region is non-empty and
        // permitToSee is set.
        if(!TextUtils.isEmpty(mProfileModel.region) && mProfileModel.permitToSee){
            profile_user_region.setText(mProfileModel.region);
            profile_user_region.setVisibility(View.VISIBLE);
            region_spilt_line.setVisibility(View.VISIBLE);
        }
        else{
            profile_user_region.setVisibility(View.GONE);
            region_spilt_line.setVisibility(View.GONE);
        }
        // Shown only for a user who has both the anchor flag and hot identification; otherwise its
        // visibility stays as the layout set it.
        if (mProfileModel.is_zhibo_icon_flag && mProfileModel.hasHotIdentification) {
            // 主播的财富等级
            wealth_level.setVisibility(View.VISIBLE);
            ProfileIconUtils.getInstance().setRankListWealthLevelBackupBackground(mProfileModel.wealthStep, mProfileModel.wealthLevel, wealth_level);
        }

        // Same rule as initData, except the fallback is the uid from the model rather than from
        // the arguments.
        if(!TextUtils.isEmpty(specialId)){
            profile_user_renrenNo.setText(specialId);
        }
        else{
            profile_user_renrenNo.setText(""+mProfileModel.uid);
        }
        //个人资料中的 人人号的长按事件
        mRenrenNoLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                showDialog();
                return false;
            }
        });

    }

    /**
     * Does nothing before onCreateView has set mRootView. The checks run in a fixed order and the
     * first match shows its page: no network, status 6 (closed), status 7 (logged off), privacy
     * not open without mutual follow, then blacklisted. For example, a closed privacy with
     * SINGLE_WATCH shows the no-permission page, while the same case with DOUBLE_WATCH goes on to
     * showView.
     */
    private void operateView(){
        if(mRootView==null){
            return;
        }
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                dismissProgressBar();
                if(!Methods.checkNet(getActivity(), false)){
                    mListEmptyUtil.show(R.drawable.common_ic_wuwangluo, R.string.common_no_network);
                    return;
                }
                if(mProfileModel != null && mProfileModel.user_status == 6){
                    mListEmptyUtil.show(R.drawable.common_ic_yizhuxiao,R.string.profile_closure);
                    return;
                }else if(mProfileModel != null && mProfileModel.user_status == 7){
                    mListEmptyUtil.show(R.drawable.common_ic_yizhuxiao,R.string.profile_log_off);
                    return;
                }else if((mProfileModel != null && !mProfileModel.hasSetPrivacyOpen && mRelationStatus != RelationStatus.DOUBLE_WATCH)){
                    //单方关注 受保护
                    mListEmptyUtil.show(R.drawable.common_ic_wuquanxian,R.string.profile_no_permission);
                    return;
                }else if(beiLaHei ){
                    //黑名单 受保护
                    mListEmptyUtil.show(R.drawable.common_ic_wuquanxian,R.string.profile_no_permission);
                    return;
                }
                showView();
            }
        });
    }

    /**
     * Posting to infoShowView runs bindData on the UI thread after the messages already queued for
     * that view.
     */
    private void showView() {
        if(infoShowView!=null){
            infoShowView.post(new Runnable() {

                @Override
                public void run() {
                    bindData();
                }

            });
        }
    }

    /**
     * Builds the three sections in order, each reading the current mProfileModel.
     */
    public void bindData(){
        initBasicInfoViewStub();
        initPersonalityViews();
        setInterestInfo();
    }

    // 基本信息
    public void initBasicInfoViewStub() {
        mBasicInfoLayout = (LinearLayout) infoShowView.findViewById(R.id.profile_her_basic_info_layout_stub);
        LayoutInflater dhinflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mBasicInfoTitle = (RelativeLayout)infoShowView.findViewById(R.id.basic_info_title);
        TextView basic_info_title_text = (TextView)infoShowView.findViewById(R.id.basic_info_title_text);
        basic_info_title_text.setText("个人信息");
        mBasicInfoTitle.setVisibility(View.VISIBLE);
        mBasicInfoLayout.removeAllViews();

        // Server time used for the age; a value of 0 makes the code use the device's current year.
        long dateLong = mProfileModel.currentTime;
        // 直播添加在基础信息
        if (mProfileModel.is_zhibo_icon_flag) {
            if (!TextUtils.isEmpty(mProfileModel.hotIdentificationDescription)) {
                View identificationView = dhinflater.inflate(R.layout.profile_basic_item, null);
                ((TextView) identificationView.findViewById(R.id.basic_info_item)).setText("认证信息：");
                TextView text = (TextView) identificationView.findViewById(R.id.basic_info_text);
                text.setText(mProfileModel.hotIdentificationDescription + "");
                Drawable drawable = text.getContext().getResources().getDrawable(R.drawable.renrenlive_new_profile_bg_vj_renzheng);
                text.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                mBasicInfoLayout.addView(identificationView);
            }
        } else {
            if (mProfileModel.hasHotIdentification && !TextUtils.isEmpty(mProfileModel.hotIdentificationDescription)) {
                View identificationView = dhinflater.inflate(R.layout.profile_basic_item, null);
                ((TextView) identificationView.findViewById(R.id.basic_info_item)).setText("认证信息：");
                TextView text = (TextView) identificationView.findViewById(R.id.basic_info_text);
                text.setText(mProfileModel.hotIdentificationDescription + "");
                Drawable drawable = text.getContext().getResources().getDrawable(R.drawable.renrenlive_new_profile_bg_ic_renzheng);
                text.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                mBasicInfoLayout.addView(identificationView);
            }
        }

        // A currentTime within 2020 gives "2020"; the four-digit year is parsed back to an int for
        // the age.
        String year = null;
        if(dateLong != 0 ){
            Date date=new Date(dateLong);
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy");
            year =dateformat.format(date);
        }else {
            Calendar calendar = Calendar.getInstance();
            year = String.valueOf(calendar.get(Calendar.YEAR));
        }

        // Age is the year minus birthYear, shown only when birthday text exists and birthYear is
        // non-zero; 2020 minus 1995 shows "25岁".
        if (!TextUtils.isEmpty(mProfileModel.birthday) && mProfileModel.birthYear != 0) {
            View birthday = dhinflater.inflate(R.layout.profile_basic_item, null);
            ((TextView) birthday.findViewById(R.id.basic_info_item)).setText("年龄：");
            int conAge = Integer.parseInt(year) - mProfileModel.birthYear;
            ((TextView) birthday.findViewById(R.id.basic_info_text)).setText(String.valueOf(conAge) + "岁");
            mBasicInfoLayout.addView(birthday);
        }

        // Builds month-day, leaving out any part that is 0: month 3 and day 14 give "3-14", month
        // 0 and day 14 give "14". When something was built, three spaces and the constellation are
        // added; when both are 0 the row is added with empty text.
        if (!TextUtils.isEmpty(mProfileModel.birthday)) {
            View birthday = dhinflater.inflate(R.layout.profile_basic_item, null);
            ((TextView) birthday.findViewById(R.id.basic_info_item)).setText("生日：");
            TextView textBirthday = (TextView) birthday.findViewById(R.id.basic_info_text);

            //显示在个人资料模块
            StringBuilder birthdayBuilder = new StringBuilder();
            if (mProfileModel.birthMonth != 0) {
                birthdayBuilder.append(mProfileModel.birthMonth);
                birthdayBuilder.append("-");
            }
            if (mProfileModel.birthDay != 0) {
                birthdayBuilder.append(mProfileModel.birthDay);
            }
            String s = birthdayBuilder.toString();
            textBirthday.setText(s);

            if (!TextUtils.isEmpty(birthdayBuilder.toString())) {
                String constellation = Profile2015Util.getConstellation(mProfileModel.birthMonth ,mProfileModel.birthDay);
                birthdayBuilder.append("   ").append(constellation);
                textBirthday.setText(birthdayBuilder.toString());
            }

            mBasicInfoLayout.addView(birthday);
        }

        // Collects the non-zero job-title IDs in list order and shows the industry of the last
        // one; IDs [0, 12, 30] become [12, 30] and the row shows the industry for 30. No non-zero
        // ID means no row.
        if (!TextUtils.isEmpty(mProfileModel.workInfo)) {
            workInfo = new WorkInfo();
            workInfo.parseString(mProfileModel.workInfo);
            ArrayList<Long> industryList = new ArrayList<Long>();
            if (workInfo != null && workInfo.list.size() > 0) {
                for (int i = 0; i < workInfo.list.size(); i++) {
                    if (workInfo.list.get(i).jobTitleId != 0) {
                        industryList.add(workInfo.list.get(i).jobTitleId);
                    }
                }
                //显示在个人资料模块
                if(industryList.size() > 0) {
                    View industry = dhinflater.inflate(R.layout.profile_basic_item, null);
                    ((TextView) industry.findViewById(R.id.basic_info_item)).setText("行业：");
                    ((TextView) industry.findViewById(R.id.basic_info_text)).setText(industryDialog.getIndustryString(industryList.get(industryList.size() - 1)));
                    mBasicInfoLayout.addView(industry);
                }
            }
        }

        // Parses workInfo again and drops entries whose is_for_vocation is 1, then shows the first
        // remaining company, ellipsized.
        if (!TextUtils.isEmpty(mProfileModel.workInfo)) {
            workInfo = new WorkInfo();
            workInfo.parseString(mProfileModel.workInfo);
            boolean isList = false;
            if (workInfo != null && workInfo.list.size() > 0) {
                // Stepping back after a removal checks the element that moved into the freed slot;
                // in [A(1), B(1), C(0)] both A and B are removed and C stays.
                for (int i = 0; i < workInfo.list.size(); i++) {
                    if(workInfo.list.get(i).is_for_vocation == 1){
                        workInfo.list.remove(i);
                        // 删除后下一项移到当前位置
                        i--;
                    }
                }
                if(workInfo.list.size() > 0){
                    isList = true;
                }
            }
            if (isList) {
                View workplace = dhinflater.inflate(R.layout.profile_basic_item, null);
                ((TextView) workplace.findViewById(R.id.basic_info_item)).setText("公司：");
                ((TextView) workplace.findViewById(R.id.basic_info_text)).setText(Profile2015Util.getEllipsizeStr(workInfo.list.get(0).company));
                mBasicInfoLayout.addView(workplace);
                isList = false;
            }
        }

        // Shows only the first parsed school, shortened by the ten-character ellipsis helper; an
        // empty list adds no row.
        if (!TextUtils.isEmpty(mProfileModel.schoolInfo)) {
            schoolInfo = new NewSchoolInfo();
            schoolInfo.parseSchools(mProfileModel.schoolInfo);
            boolean isList = false;
            if (schoolInfo != null && schoolInfo.schools.size() > 0) {
                isList = true;
            }
            if (isList) {
                View workplace = dhinflater.inflate(R.layout.profile_basic_item, null);
                ((TextView) workplace.findViewById(R.id.basic_info_item)).setText("学校：");
                ((TextView) workplace.findViewById(R.id.basic_info_text)).setText(
                        Profile2015Util.getEllipsizeTenStr(schoolInfo.schools.get(0).schoolName));
                mBasicInfoLayout.addView(workplace);
                isList = false;
            }
        }

        // Province and city are joined with no separator and either may be null; province "Hebei"
        // with a null city gives "Hebei", and a result with only whitespace still counts as
        // non-empty before trimming.
        String address = "";
        if(mProfileModel.homeProvince != null){
            address = mProfileModel.homeProvince;
        }
        if(mProfileModel.homeCity != null){
            address = address + mProfileModel.homeCity;
        }
        if (!TextUtils.isEmpty(address)) {
            View birthday = dhinflater.inflate(R.layout.profile_basic_item, null);
            ((TextView) birthday.findViewById(R.id.basic_info_item)).setText("来自：");
            ((TextView) birthday.findViewById(R.id.basic_info_text)).setText(address.trim());
            mBasicInfoLayout.addView(birthday);
        }
        // provinceCity comes from the reused regionInfo; an empty result adds no row.
        if (!TextUtils.isEmpty(mProfileModel.regionInfo)) {
            regionInfo.parseStr(mProfileModel.regionInfo);
            String info = regionInfo.provinceCity;
            if (!TextUtils.isEmpty(info)) {
                View birthday = dhinflater.inflate(R.layout.profile_basic_item, null);
                ((TextView) birthday.findViewById(R.id.basic_info_item)).setText("所在地：");
                ((TextView) birthday.findViewById(R.id.basic_info_text)).setText(info);
                mBasicInfoLayout.addView(birthday);
            }
        }
        if (!TextUtils.isEmpty(mProfileModel.haunt)) {
            View haunt = dhinflater.inflate(R.layout.profile_basic_item, null);
            ((TextView) haunt.findViewById(R.id.basic_info_item)).setText("经常出没：");
            String test ="";
            // The bracketed pipe is a regex character class, so it splits on a literal "|". The
            // loop leaves the last segment in test, so "A|B|C" shows "C".
            String[] split = mProfileModel.haunt.split("[|]");
            for (int i = 0; i < split.length; i++) {
                test = split[i];
            }
            ((TextView) haunt.findViewById(R.id.basic_info_text)).setText(test);
            mBasicInfoLayout.addView(haunt);
        }

        // mEmotionModel is never null here, so this row is always added with whatever emotionStr
        // holds.
        if(mEmotionModel!=null){
            View emotion = dhinflater.inflate(R.layout.profile_basic_item, null);
            ((TextView) emotion.findViewById(R.id.basic_info_item)).setText("情感状态：");
            ((TextView) emotion.findViewById(R.id.basic_info_text)).setText(mEmotionModel.emotionStr);
            mBasicInfoLayout.addView(emotion);
        }

        // Uses the separate signature row layout. A signature of up to 17 characters is aligned
        // left and top; a longer one only top, so for example a 10-character signature gets
        // LEFT|TOP.
        if (!TextUtils.isEmpty(mProfileModel.signInfo)) {
            signatureInfo.parseStr(mProfileModel.signInfo);
            boolean isList = false;
            if (!TextUtils.isEmpty(signatureInfo.textSignature)) {
                isList = true;
            }
            if (isList) {
                View signInfo = dhinflater.inflate(R.layout.profile_basic_sign_item, null);
                TextView title = (TextView) signInfo.findViewById(R.id.basic_info_item);
                TextView text = (TextView) signInfo.findViewById(R.id.basic_info_text);
                title.setText("个性签名：");
                text.setText(signatureInfo.textSignature.toString());
                if(signatureInfo.textSignature.length() <= 17){
                    text.setGravity(Gravity.LEFT |Gravity.TOP);
                }else{
                    text.setGravity(Gravity.TOP);
                }
                mBasicInfoLayout.addView(signInfo);
                isList = false;
            }
        }
    }

    // 个性标签
    private void initPersonalityViews() {
        if (!TextUtils.isEmpty(mProfileModel.personality)) {
            ViewStub viewStub = (ViewStub)infoShowView.findViewById(R.id.profile_her_personailty_layout_stub);
            if(viewStub==null){
                return;
            }
            viewStub.inflate();
            personality_layout = (LinearLayout) infoShowView.findViewById(R.id.personality_layout);

            // The divider above the personality block is shown only here, when tags exist.
            mBasicDivider.setVisibility(View.VISIBLE);

            mFlowLayout = (FlowLayout) infoShowView.findViewById(R.id.personality_label);
            mPersonalityText = (TextView) infoShowView.findViewById(R.id.personality_text);
            String mPersonality;
            // A gender of 0 gives "her" wording; every other value, unknown included, gives "his".
            if(mProfileModel.gender == 0){
                mPersonality = "她的个性";
            }else{
                mPersonality = "他的个性";
            }
            mPersonalityText.setText(mPersonality);

            // Splits on the ideographic enumeration comma, so "A、B" gives two tags.
            String[] split = mProfileModel.personality.split("、");
            for (int i = 0; i < split.length; i++) {
                String test = split[i];
                TextView textView = new TextView( infoShowView.getContext());
                textView.setText(test);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                // Each tag has 5dp margins on left, right and top and 15dp/5dp horizontal/vertical
                // padding, all converted to pixels.
                params.leftMargin = Methods.computePixelsWithDensity(5);
                params.rightMargin = Methods.computePixelsWithDensity(5);
                params.topMargin = Methods.computePixelsWithDensity(5);
                textView.setPadding(Methods.computePixelsWithDensity(15), Methods.computePixelsWithDensity(5), Methods.computePixelsWithDensity(15), Methods.computePixelsWithDensity(5));
                textView.setTextColor(Color.parseColor("#666666"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                // getBackGround returns a new drawable on each call, so no two tags share one
                // background instance.
                textView.setBackgroundDrawable(getBackGround());
                mFlowLayout.addView(textView , params);
            }

        }
    }

    /**
     * A light grey pill shape with a 25dp corner radius, created fresh on each call.
     */
    public GradientDrawable getBackGround()
    {
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setColor(Color.parseColor("#ebecf1"));
        myGrad.setCornerRadius(Methods.computePixelsWithDensity(25));
        return myGrad;
    }

    // 个人信息
    private void setInterestInfo() {
        if (!TextUtils.isEmpty(mProfileModel.personalInfo)) {
            personalInfo.parseStr(mProfileModel.personalInfo);
            if (!personalInfo.isEmpty()) {
                interestText = (TextView)infoShowView.findViewById(R.id.interest_info);
                String interText;

                // Same gender rule as the personality title: 0 means "her", anything else "his".
                if(mProfileModel.gender == 0){
                    interText = "她的兴趣";
                }else{
                    interText = "他的兴趣";
                }
                interestText.setText(interText);
                interestText.setVisibility(View.VISIBLE);

                mPersonalityDivider.setVisibility(View.VISIBLE);

                mInterestInfoLayout = (LinearLayout) infoShowView.findViewById(R.id.profile_her_interest_layout_stub);
                mInterestInfoLayout.removeAllViews();
                LayoutInflater dhinflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mInterestInfoLayout.setVisibility(View.VISIBLE);

                String music = personalInfo.music;
                String book = personalInfo.book;
                String movie = personalInfo.movie;
                String comic = personalInfo.comic;
                String game = personalInfo.game;
                String sport = personalInfo.sport;
                String interest = personalInfo.interest;

                if (!TextUtils.isEmpty(music)) {
                    RelativeLayout musicView = (RelativeLayout)dhinflater.inflate(R.layout.profile_basic_item, null);
                    TextView textMusic = (TextView) musicView.findViewById(R.id.basic_info_item);
                    textMusic.setText("音乐：");
                    TextView viewById = (TextView) musicView.findViewById(R.id.basic_info_text);
                    viewById.setText(music);
                    // Only the music value is set to left gravity; the other rows keep the
                    // layout's gravity.
                    viewById.setGravity(Gravity.LEFT);
                    mInterestInfoLayout.addView(musicView);
                }
                if (!TextUtils.isEmpty(book)) {
                    RelativeLayout bookView = (RelativeLayout) dhinflater.inflate(R.layout.profile_basic_item, null);
                    TextView textBook = (TextView) bookView.findViewById(R.id.basic_info_item);
                    textBook.setText("图书：");
                    ((TextView) bookView.findViewById(R.id.basic_info_text)).setText(book);
                    mInterestInfoLayout.addView(bookView);
                }
                if (!TextUtils.isEmpty(movie)) {
                    RelativeLayout movieView = (RelativeLayout) dhinflater.inflate(R.layout.profile_basic_item, null);
                    TextView textMovie = (TextView) movieView.findViewById(R.id.basic_info_item);
                    textMovie.setText("电影：");

                    ((TextView) movieView.findViewById(R.id.basic_info_text)).setText(movie);
                    mInterestInfoLayout.addView(movieView);
                }
                if (!TextUtils.isEmpty(comic)) {
                    RelativeLayout comicView = (RelativeLayout) dhinflater.inflate(R.layout.profile_basic_item, null);
                    TextView textComic = (TextView) comicView.findViewById(R.id.basic_info_item);
                    textComic.setText("动漫：");

                    ((TextView) comicView.findViewById(R.id.basic_info_text)).setText(comic);
                    mInterestInfoLayout.addView(comicView);
                }
                if (!TextUtils.isEmpty(game)) {
                    RelativeLayout gameView = (RelativeLayout) dhinflater.inflate(R.layout.profile_basic_item, null);
                    TextView textGame = (TextView) gameView.findViewById(R.id.basic_info_item);
                    textGame.setText("游戏：");

                    ((TextView) gameView.findViewById(R.id.basic_info_text)).setText(game);
                    mInterestInfoLayout.addView(gameView);
                }
                if (!TextUtils.isEmpty(sport)) {
                    RelativeLayout sportView = (RelativeLayout) dhinflater.inflate(R.layout.profile_basic_item, null);
                    TextView textSport = (TextView) sportView.findViewById(R.id.basic_info_item);
                    textSport.setText("运动：");
                    ((TextView) sportView.findViewById(R.id.basic_info_text)).setText(sport);
                    mInterestInfoLayout.addView(sportView);
                }
                if (!TextUtils.isEmpty(interest)) {
                    RelativeLayout interestView = (RelativeLayout) dhinflater.inflate(R.layout.profile_basic_item, null);
                    TextView textInterest = (TextView) interestView.findViewById(R.id.basic_info_item);
                    textInterest.setText("爱好：");
                    ((TextView) interestView.findViewById(R.id.basic_info_text)).setText(interest);
                    mInterestInfoLayout.addView(interestView);
                }
            }
        }
    }

    /**
     * Has an empty body, so ban updates have no effect on this page.
     */
    @Override
    public void updateModelBaned(int isBaned) {

    }

    /**
     * Keeps only the relation and blacklist flag, ignoring permission and follower data, and
     * refreshes the button. operateView is not called again, so an update arriving after the gate
     * ran does not change which page is shown.
     */
    @Override
    public void updateWatchTv(RelationStatus relation, boolean permission,
                              boolean lahei, boolean followerSwitch,int followerNumber) {
        mRelationStatus = relation;
        beiLaHei = lahei;
        setWatchAndTalk();
    }

    /**
     * Runs on the UI thread and needs mWatchTV from getRightView. The button is hidden on the
     * viewer's own profile and for status 6 or 7; otherwise RelationUtils styles it and the switch
     * then sets its text and visibility.
     */
    public void setWatchAndTalk(){
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(Variables.user_id == mProfileModel.uid){
                    mWatchTV.setVisibility(View.GONE);
                }else{
                    if (mProfileModel.user_status==6||mProfileModel.user_status==7) {
                        mWatchTV.setVisibility(View.GONE);
                        return;
                    }
                    RelationUtils.updateTvByStatus(mWatchTV, mRelationStatus);
                    switch (mRelationStatus) {
                    case DOUBLE_WATCH:
                        mWatchTV.setVisibility(View.VISIBLE);
                        mWatchTV.setGravity(Gravity.CENTER);
                        mWatchTV.setText("互相关注");
                        break;
                    case APPLY_WATCH:
                        mWatchTV.setVisibility(View.VISIBLE);
                        mWatchTV.setGravity(Gravity.CENTER);
                        mWatchTV.setText(R.string.apply_watch_hint);
                        // While the follow request is pending the button ignores taps; the
                        // NO_WATCH and SINGLE_WATCHED cases make it clickable again.
                        mWatchTV.setClickable(false);
                        break;
                    case APPLY_WATCHED:
                        // For APPLY_WATCHED the text and gravity are set but the button stays
                        // hidden.
                        mWatchTV.setVisibility(View.GONE);
                        mWatchTV.setGravity(Gravity.CENTER_VERTICAL);
                        mWatchTV.setText(R.string.apply_watched_hint);
                        break;
                    case SINGLE_WATCH:
                        mWatchTV.setVisibility(View.VISIBLE);
                        mWatchTV.setGravity(Gravity.CENTER);
                        mWatchTV.setText("已关注");
                        break;
                    case NO_WATCH:
                    case SINGLE_WATCHED:
                        mWatchTV.setVisibility(View.VISIBLE);
                        mWatchTV.setText("关注");
                        mWatchTV.setClickable(true);
                        break;
                    default:
                        break;
                }
                    // Restores the same padding getRightView set, after the status styling above.
                    mWatchTV.setPadding(margin,0,margin,0);
                    mWatchTV.requestLayout();
                    mWatchTV.requestLayout();
                }

            }
        });
    }
}
