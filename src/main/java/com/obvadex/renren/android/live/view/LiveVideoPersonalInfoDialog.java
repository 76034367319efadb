/*
 * Builds and runs the user card that a live room shows for one audience member. onCreate sets the
 * window animation, binds the views, fills them from a LiveRoomAudienceModel and then wires the
 * click handlers. initData chooses which controls appear by comparing three people: the logged-in
 * viewer (Variables.user_id), the room's player and the shown user. It records the outcome in
 * currentState, which later decides what the manage or more button opens: ManagerDialog for the
 * player, a mute/report/cancel list for a manager, or a report/block list for an ordinary viewer.
 * The follow button's label and handler follow the model's relation status, which follow requests
 * and RelationSynchManager events rewrite while the card is showing.
 */
package com.obvadex.renren.android.live.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.GreetFragment;
import com.obvadex.renren.android.chat.LiveChatContentDialog;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.live.BaseLiveRoomFragment;
import com.obvadex.renren.android.live.LiveCommentManager;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.live.manager.ManagerDialog;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.service.GagService;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.live.util.NameUtil;
import com.obvadex.renren.android.live.util.NetImageSizeControlUtils;
import com.obvadex.renren.android.live.util.UrlConcatUtil;
import com.obvadex.renren.android.live.vip.LiveVipService;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationSynchManager;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * The model passed in is changed in place: name, isGaged and the relation status are all written
 * back to the same object, so the caller's copy of the audience model sees those changes after the
 * card closes.
 */
public class LiveVideoPersonalInfoDialog extends Dialog {

    // 页面相关的

    private Activity mContext;
    private AutoAttachRecyclingImageView dialog_head_image;
    private AutoAttachRecyclingImageView liveVipIcon;
    private AutoAttachRecyclingImageView livePlanetIcon;
    private AutoAttachRecyclingImageView liveSaleManIcon;
    private RelativeLayout focus_layout;
    private LinearLayout dialog_btn_layout;

    private TextView star_level;
    private TextView wealth_level;
    private TextView dialog_user_name;
    private TextView dialog_user_region;
    private TextView dialog_user_sign;
    private TextView dialog_user_fans;
    private TextView dialog_user_focus;
    private TextView dialog_user_auth;
    private TextView dialog_user_renrenId;
    private TextView dialog_user_income_stars;
    private TextView dialog_user_outcome_stars;
    private TextView renren_dialog_ok_btn;
    private TextView send_gift_btn;
    private TextView manageTv;
    private TextView wardList;
    private TextView gender;
    private ImageView personal_info_close_btn_layout;
    private ImageView personal_info_more_btn_layout;

    private RenrenConceptDialog choiceConceptDialog;
    private LiveRoomDialogHelper liveRoomDialogHelper;

    private LiveCommentManager commentManager;
    private ManagerDialog mManagerDialog;

    private RelativeLayout dialog_user_upper;
    private RelativeLayout profile_focus_layout;
    private RelativeLayout send_gift_layout;
    /**
     * The profile and chat buttons sit in dialog_btn_layout, which is hidden on one's own card and
     * on the live player's view of any card.
     */
    private TextView dialog_profile_btn, dialog_talk_btn , openedGuard;//个人主页按钮, 聊天按钮

    private FrameLayout head_decoration_layout;
    private String lastDynamicCoverUrl = "123";
    /**
     * True only when the host activity is a LiveVideoActivity with its isVod flag set. When true,
     * a viewer who is the room's player gets the ordinary viewer layout, because the player branch
     * in initData requires !isVod.
     */
    private boolean isVod = false;
    /**
     * These four listeners are built in initCommonListener, which onCreate calls last, so the
     * menus that call them must open only after onCreate has run.
     */
    private View.OnClickListener jubaoListener = null;
    private View.OnClickListener gagListener = null;
    private View.OnClickListener noGagListener = null;
    private View.OnClickListener cancelListener = null;

    /**
     * Supplies the room fragment that is used for the manager check, gift sending and follow sync.
     * Without it ifIsManager returns false. The gift button reads it without a null check, so it
     * must be set before that button can be tapped.
     */
    public void setFragment(BaseLiveRoomFragment baseLiveRoomFragment) {
        mBaseLiveRoomFragment = baseLiveRoomFragment;
    }

    private BaseLiveRoomFragment mBaseLiveRoomFragment;
    private LiveRoomAudienceModel data;
    private int lineCount = 1;

    private View mMountEntranceView;
    private AutoAttachRecyclingImageView mMountLogoView;
    private TextView mMountNameView;
    /**
     * Copied onto the mount entrance view once, in initViews.
     */
    private View.OnClickListener mOnMoutEntranceClickListener;
    private View region_spilt_line;

    /**
     * Selects what the manage label and the more icon open, and is set on each initData call.
     * DoNotShow is the state for one's own card. The click handler has no case for it, so taps do
     * nothing.
     */
    private static enum ManagerState {

        DoNotShow,

        AsAPlayer,

        AsAManager,

        AsAOrdinaryWatcher

    }

    private ManagerState currentState = ManagerState.DoNotShow;

    /**
     * Only stores the arguments and reads isVod from the activity once. The views are not bound
     * until onCreate, which Dialog runs on the first show.
     */
    public LiveVideoPersonalInfoDialog(Activity context, LiveRoomAudienceModel data, LiveCommentManager manager) {
        super(context, R.style.RenrenConceptDialog);
        mContext = context;
        commentManager = manager;
        this.data = data;
        if (mContext instanceof LiveVideoActivity) {
            isVod = ((LiveVideoActivity) mContext).isVod;
        } else {
            isVod = false;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window exists from the Dialog constructor, so the animation style can be set before
        // the content view.
        initAnimation();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_video_personal_info_dialog_2016_new_view);
        // Order matters here. initData needs the bound views, and the listeners are attached after
        // initData has chosen visibility and currentState.
        initViews();
        initData(this.data);
        initListeners();
        initCommonListener();
    }

    public void initAnimation() {
        Window window = this.getWindow();
        window.getWindowManager();
        window.setWindowAnimations(R.style.LiveRoomPersonalInfoDialogComingAnimation);
    }

    /**
     * Binds every view field from the new layout. Every later method assumes these fields are
     * non-null, so nothing that touches the views may run before onCreate.
     */
    private void initViews() {
        manageTv = (TextView) this.findViewById(R.id.manageTv);
        personal_info_more_btn_layout = (ImageView) this.findViewById(R.id.personal_info_more_btn_layout);
        personal_info_close_btn_layout = (ImageView) this.findViewById(R.id.personal_info_close_btn_layout);
        dialog_head_image = (AutoAttachRecyclingImageView) this.findViewById(R.id.dialog_head_image);
        dialog_user_name = (TextView) this.findViewById(R.id.dialog_user_name);
        star_level = (TextView) this.findViewById(R.id.dialog_user_level);
        wealth_level = (TextView) this.findViewById(R.id.dialog_user_wealth_level);
        dialog_user_region = (TextView) this.findViewById(R.id.dialog_user_region);
        dialog_user_sign = (TextView) this.findViewById(R.id.dialog_user_sign);
        dialog_user_fans = (TextView) this.findViewById(R.id.dialog_user_fans);
        region_spilt_line = this.findViewById(R.id.region_spilt_line);
        renren_dialog_ok_btn = (TextView) this.findViewById(R.id.renren_dialog_ok_btn);
        send_gift_btn = (TextView) this.findViewById(R.id.send_gift_btn);
        focus_layout = (RelativeLayout) this.findViewById(R.id.focus_layout);
        send_gift_layout = (RelativeLayout) this.findViewById(R.id.send_gift_layout);
        dialog_user_upper = (RelativeLayout) this.findViewById(R.id.dialog_user_upper);
        dialog_profile_btn = (TextView) this.findViewById(R.id.dialog_profile_btn);
        dialog_talk_btn = (TextView) this.findViewById(R.id.dialog_talk_btn);
        openedGuard = (TextView) this.findViewById(R.id.opened_guard);
        dialog_btn_layout = (LinearLayout) this.findViewById(R.id.dialog_btn_layout);

        liveVipIcon = (AutoAttachRecyclingImageView) this.findViewById(R.id.live_vip_icon);
        livePlanetIcon = (AutoAttachRecyclingImageView) this.findViewById(R.id.live_planet_icon);
        liveSaleManIcon = (AutoAttachRecyclingImageView) this.findViewById(R.id.live_sale_man_logo);
        wardList = (TextView) this.findViewById(R.id.ward_list);
        gender = (TextView) this.findViewById(R.id.gender);
        profile_focus_layout = (RelativeLayout) this.findViewById(R.id.profile_focus_layout);

        mMountEntranceView = findViewById(R.id.user_group_mount_entrance);
        // The listener is read at this point only, so setOnMountEntranceClickListener must be
        // called before the dialog is first shown. A later call does not reach the view.
        mMountEntranceView.setOnClickListener(mOnMoutEntranceClickListener);
        mMountLogoView = (AutoAttachRecyclingImageView) findViewById(R.id.user_group_mount_logo);
        mMountNameView = (TextView) findViewById(R.id.user_group_mount_name);
    }

    /**
     * Takes effect only if it is called before onCreate, because initViews copies the field into
     * the view a single time.
     */
    public void setOnMountEntranceClickListener(View.OnClickListener onClickListener) {
        mOnMoutEntranceClickListener = onClickListener;
    }

    // 如果是当前用户是主播 , 就是在这个房间里面
    public boolean ifIsPlayer() {
        // True when the logged-in viewer is this room's player, whichever user the card shows.
        return Variables.user_id == data.playerId;
    }

    // 如果数据中的人是在这个房间里面当VJ的 , 就是在这一场直播里面 , 不管是不是主播用户在这个房间
    public boolean ifHeIsVJ() {
        return data.isVJ();
    }

    // 如果数据中的人是在这个房间里面当主播的 , 就是在这一场直播里面
    public boolean ifHeIsPlayer() {
        // Compares the two ids held in the model. True means the shown user is the room's player,
        // regardless of who is viewing.
        return data.playerId == data.userId;
    }

    // 如果数据中的人是普通管理
    public boolean ifHeIsManager() {
        return data.isManager;
    }

    // 如果当前用户是管理
    public boolean ifIsManager() {
        // Returns true only when the viewer holds the room manager flag from the fragment's
        // masterInfoModel and the shown user is neither a manager nor the player. A manager
        // therefore gets no manage menu for another manager or for the player. Example:
        // data.isManager false, playerId 5, userId 9 and a fragment manager flag of true gives
        // true. The same data with no fragment set gives false.
        if (ifHeIsManager()) {
            return false;
        } else if(ifHeIsPlayer()){
            return false;
        } else {
            if (mBaseLiveRoomFragment != null) {
                return mBaseLiveRoomFragment.masterInfoModel.isManager;
            }
        }
        return false;
    }

    public boolean ifIsMyOwn() {
        return data.userId == Variables.user_id;
    }

    // 默认正常显示
    public void tricks(TextView textView, String content) {
        // TextUtils.isEmpty treats null and "" alike, so both hide the view completely (GONE)
        // instead of showing blank text.
        if (!TextUtils.isEmpty(content)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(content);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    // 定制化显示的情况
    public void tricks(TextView textView, String content, Runnable ifNotEmpty, Runnable ifEmpty) {
        // Unlike the two-argument version, the empty branch leaves the view's visibility and old
        // text as they are unless ifEmpty changes them. ifNotEmpty runs before the view is made
        // visible.
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
            if (ifNotEmpty != null) {
                ifNotEmpty.run();
            }
            textView.setVisibility(View.VISIBLE);
        } else {
            if (ifEmpty != null) {
                ifEmpty.run();
            }
        }
    }

    public void showManagerButton() {
        // Narrows the name to 65dp so that the name and the manage label fit side by side.
        // dissManagerButton restores 100dp, and requestLayout makes the new maximum width take
        // effect.
        dialog_user_name.setMaxWidth(Methods.computePixelsWithDensity(65));
        manageTv.setVisibility(View.VISIBLE);
        dialog_user_name.requestLayout();
    }

    public void dissManagerButton() {
        manageTv.setVisibility(View.GONE);
        dialog_user_name.setMaxWidth(Methods.computePixelsWithDensity(100));
        dialog_user_name.requestLayout();
    }

    public void initData(final LiveRoomAudienceModel data) {
        // Replaces the model reference, so every listener built afterwards acts on this object.
        this.data = data;
        // 加载头像
        LoadOptions options = new LoadOptions();
        options.imageOnFail = R.drawable.common_default_head;
        // Without a large URL the default head is set directly. With one, the same drawable is
        // only the fallback if loading fails.
        if (this.data.largeUrl != null) {
            this.dialog_head_image.loadImage(this.data.largeUrl, options, null);
        } else {
            this.dialog_head_image.setImageResource(R.drawable.common_default_head);
        }

        // 加载名字和性别
        this.data.name = NameUtil.removeSomeQueerChar(this.data.name + "");
        ProfileIconUtils.setName(dialog_user_name, this.data.name);
        ProfileIconUtils.setGender(gender, this.data.gender);

        // 加载星级 .
        initStarLevel(star_level, 13, this.data.consumeLevelModel);

        // 加载财富等级
        if (this.data.red_host_flag == 6) {
            wealth_level.setVisibility(View.VISIBLE);
            initWealthLevel(wealth_level, 13, this.data.wealthStep, this.data.wealthLevel);
        }
        // 加载粉丝 .
        dialog_user_fans.setText("" + Methods.getLikeCount(this.data.fans));

        //加载守护
        if (!data.wardList.equals("")) {
            wardList.setVisibility(View.VISIBLE);
            wardList.setText("守护主播: " + data.wardList);
        }else{
            wardList.setVisibility(View.GONE);
        }
        // 加载左右的字
        String specialUserIdstr = "ID " + this.data.specialUserId;
        String userIdstr = "ID " + this.data.userId;

        final Drawable drawable = mContext.getResources().getDrawable(R.drawable.renrenlive_namecard_bg);

        // 定制化加载数据
        tricks(dialog_user_region, this.data.region, new Runnable() {
            @Override
            public void run() {
                dialog_user_region.setVisibility(View.VISIBLE);
                region_spilt_line.setVisibility(View.VISIBLE);
            }
        }, new Runnable() {
            @Override
            public void run() {
                dialog_user_region.setVisibility(View.GONE);
                region_spilt_line.setVisibility(View.GONE);
            }
        });

        // There is no non-empty callback because the helper itself makes the signature visible. An
        // empty signature is hidden.
        tricks(dialog_user_sign, this.data.signature, null, new Runnable() {
            @Override
            public void run() {
                dialog_user_sign.setVisibility(View.GONE);
            }
        });

        // 贩子和星球 .
        if (this.data.planetAndSaleUrlInfo.saleManType == 1) {
            liveSaleManIcon.setVisibility(View.VISIBLE);
            liveSaleManIcon.loadImage(this.data.planetAndSaleUrlInfo.saleManDesUrl);
        }
        if (this.data.planetType == 1) {
            livePlanetIcon.setVisibility(View.VISIBLE);
            livePlanetIcon.loadImage(this.data.planetLogo);
        }

        // The VIP logo loads with default options. On completion it is rescaled by
        // NetImageSizeControlUtils with the dp arguments 20 and 16 before it is shown. The other
        // callbacks do nothing and progress is not requested.
        liveVipIcon.loadImage(this.data.vipUrlInfo.liveVipNewLogo, LoadOptions.defaultOption(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String url, RecyclingImageView view, LoadOptions options) {

            }

            @Override
            public void onLoadingCancelled(String url, RecyclingImageView view, LoadOptions options) {

            }

            @Override
            public void onLoadingFailed(String url, RecyclingImageView view, LoadOptions options, FailReason reason) {

            }

            @Override
            public void onLoadingProgress(int loaded, int total) {

            }

            @Override
            public boolean onNeedProgress() {
                return false;
            }

            @Override
            public void onLoadingComplete(String url, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean isFromCache) {
                BitmapDrawable mDrawable = NetImageSizeControlUtils.translateOldDrawableForScaleForDp(NetImageSizeControlUtils.getBitmapDrawable(drawable), 20, 16);

                view.setImageDrawable(mDrawable);
            }
        });

        // This image view is created in code only to fetch the wealth icon and is never added to
        // the layout. The result is used as a compound drawable of wealth_level.
        LoadOptions options2 = new LoadOptions();
        AutoAttachRecyclingImageView autoAttachRecyclingImageView = new AutoAttachRecyclingImageView(mContext);
        autoAttachRecyclingImageView.loadImage(this.data.weathUrl, options2, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String url, RecyclingImageView view, LoadOptions options) {
            }

            @Override
            public void onLoadingCancelled(String url, RecyclingImageView view, LoadOptions options) {
            }

            @Override
            public void onLoadingFailed(String url, RecyclingImageView view, LoadOptions options, FailReason reason) {
            }

            @Override
            public void onLoadingProgress(int loaded, int total) {

            }

            @Override
            public boolean onNeedProgress() {
                return false;
            }


            @Override
            public void onLoadingComplete(String url, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean isFromCache) {

                // Scaled with 16 and 16 dp, then placed to the left of the wealth level text with
                // a 2dp gap.
                BitmapDrawable mDrawable = NetImageSizeControlUtils.translateOldDrawableForScaleForDp(NetImageSizeControlUtils.getBitmapDrawable(drawable), 16, 16);
                wealth_level.setCompoundDrawables(mDrawable, null, null, null);
                wealth_level.setCompoundDrawablePadding(Methods.computePixelsWithDensity(2));
            }
        });

        // Three exclusive cases set the layout: the viewer's own card, the viewer as the live
        // player, and everyone else. The own card hides follow, more, gift and the button row, and
        // leaves currentState at DoNotShow.
        if (ifIsMyOwn()) {//如果是自己的话

            profile_focus_layout.setVisibility(View.GONE);
            personal_info_more_btn_layout.setVisibility(View.GONE);
            send_gift_layout.setVisibility(View.GONE);
            dissManagerButton();
            currentState = ManagerState.DoNotShow;
            dialog_btn_layout.setVisibility(View.GONE);
        } else if (ifIsPlayer() && !isVod) { //如果是在直播才有 , 在房间当主播.

            dialog_btn_layout.setVisibility(View.GONE);
            personal_info_more_btn_layout.setVisibility(View.GONE);
            send_gift_layout.setVisibility(View.GONE);

            // The cast requires focus_layout's parent to be a LinearLayout. The margins are
            // converted from dp to pixels before they are applied.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) focus_layout.getLayoutParams(); //取控件当前的布局参数
            linearParams.setMargins(0, Methods.computePixelsWithDensity(7), 0, Methods.computePixelsWithDensity(8));
            focus_layout.setLayoutParams(linearParams); //使设置好的布局参数应用到控件

            LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) send_gift_layout.getLayoutParams(); //取控件当前的布局参数
            linearParams1.setMargins(0, Methods.computePixelsWithDensity(7), Methods.computePixelsWithDensity(20), Methods.computePixelsWithDensity(8));
            send_gift_layout.setLayoutParams(linearParams1); //使设置好的布局参数应用到控件

            // The player always gets the manage label, which opens ManagerDialog through
            // currentState AsAPlayer.
            showManagerButton();

            currentState = ManagerState.AsAPlayer;
            renren_dialog_ok_btn.setVisibility(View.VISIBLE);
        } else {// 正常看

            // The manage label and the more icon are exclusive. A manager uses the label and an
            // ordinary viewer the more icon, and both open the menu chosen by currentState.
            if (ifIsManager()) {
                personal_info_more_btn_layout.setVisibility(View.GONE);
                showManagerButton();
                currentState = ManagerState.AsAManager;
            } else {
                personal_info_more_btn_layout.setVisibility(View.VISIBLE);
                dissManagerButton();
                currentState = ManagerState.AsAOrdinaryWatcher;
            }

            // The guard entry appears only when the shown user is a VJ in this room.
            if (ifHeIsVJ()) {
                openedGuard.setVisibility(View.VISIBLE);
            } else {
                openedGuard.setVisibility(View.GONE);
            }

            if (ifHeIsPlayer()) {
                // 如果是主播的话 , 就是不能送给自己礼物
                send_gift_layout.setVisibility(View.GONE);
            }
            renren_dialog_ok_btn.setVisibility(View.VISIBLE);
        }

        //这里是主播或者是管理,还有就是一般的人可以举报.
        reportResponse = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                final JsonObject map = (JsonObject) response;
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (map != null && LiveMethods.noError(req, map)) {
                            if (map.getBool("result")) {
                                Methods.showToast("举报成功！", false);
                            } else {
                                Methods.showToast("您已经举报过了", false);
                            }
                        }
                    }
                });
            }
        };
        //关注相关.主要是右边按钮,左边tip的刷新已经完成了.
        rightButton();
        // Tapping anywhere in the follow area forwards to the button, so both use whatever handler
        // rightButton last installed, or none.
        focus_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renren_dialog_ok_btn.performClick();
            }
        });

        // Runs after the state branches so it can hide a manage label they showed. currentState
        // stays as those branches set it.
        if (data.hideManagerBtn) {
            dissManagerButton();
        }

        // The mount entrance shows only when a mount name exists, and then its logo is loaded from
        // mountImgUrl.
        if (TextUtils.isEmpty(data.mountName)) {
            mMountEntranceView.setVisibility(View.GONE);
        } else {
            mMountEntranceView.setVisibility(View.VISIBLE);
            mMountNameView.setText(data.mountName);
            mMountLogoView.loadImage(data.mountImgUrl);
        }
    }

    public void initStarLevel(TextView star_level, int textSize, ConsumeLevelModel consumeLevelModel) {
        ProfileIconUtils.getInstance().setProfileLevelBackground(consumeLevelModel, star_level);
    }

    public void initWealthLevel(TextView wealth_level, int textSize, int wealthStep,int wealthLevel) {

        // weathUrl must be non-null. An empty URL selects the built-in backup badge; otherwise the
        // dynamic badge is used, and the loader in initData adds its icon.
        if(data.weathUrl.equals("")){
            //使用备用的WealthLevel
            ProfileIconUtils.getInstance().setRankListWealthLevelBackupBackground(wealthStep, wealthLevel, wealth_level);

        }else{

            //使用动态的
            ProfileIconUtils.getInstance().setRankListWealthLevelBackground(wealthStep, wealthLevel, wealth_level);
        }
    }

    /**
     * Keeps the label and handler in step with the model. NO_WATCH and SINGLE_WATCHED get the
     * follow handler, and APPLY_WATCHED gets the accept-request handler. DOUBLE_WATCH,
     * SINGLE_WATCH and APPLY_WATCH get none, so taps do nothing. The relation listener runs this
     * again on each change.
     */
    private void rightButton() {
        updateStatus(focus_layout, renren_dialog_ok_btn, data.getmRelationStatus());
        switch (data.getmRelationStatus()) {
            case NO_WATCH:
                renren_dialog_ok_btn.setOnClickListener(singleWatchedListener);
                break;
            case SINGLE_WATCHED:
                renren_dialog_ok_btn.setOnClickListener(singleWatchedListener);
                break;
            case DOUBLE_WATCH:
                renren_dialog_ok_btn.setOnClickListener(null);
                break;
            case SINGLE_WATCH:
                renren_dialog_ok_btn.setOnClickListener(null);
                break;
            case APPLY_WATCH:
                renren_dialog_ok_btn.setOnClickListener(null);
                break;
            case APPLY_WATCHED:
                renren_dialog_ok_btn.setOnClickListener(applyingListener);
                break;
        }
    }


    /**
     * Only sets the appearance; handlers are set elsewhere. NO_WATCH and SINGLE_WATCHED share the
     * follow look with a plus icon. DOUBLE_WATCH, SINGLE_WATCH and APPLY_WATCH share a disabled
     * look without the icon. Any other status keeps its previous style. The icon calls always
     * target renren_dialog_ok_btn, which is also the view every caller passes.
     */
    private void updateStatus(RelativeLayout layout, TextView view, RelationStatus relationStatus) {
        switch (relationStatus) {
            case NO_WATCH:
                view.setTextColor(RenrenApplication.getContext().getResources().getColor(R.color.font_black_17));
                layout.setBackgroundResource(R.drawable.live_video_personal_dialog_follow_btn_noral);
                view.setText(R.string.list_no_watch_hint);
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.renrenlive_namecard_btn_add);
                renren_dialog_ok_btn.setCompoundDrawablePadding(Methods.computePixelsWithDensity(4));
                renren_dialog_ok_btn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                break;
            case SINGLE_WATCHED:
                view.setTextColor(RenrenApplication.getContext().getResources().getColor(R.color.font_black_17));
                layout.setBackgroundResource(R.drawable.live_video_personal_dialog_follow_btn_noral);
                view.setText(R.string.list_no_watch_hint);
                Drawable drawable3 = mContext.getResources().getDrawable(R.drawable.renrenlive_namecard_btn_add);
                renren_dialog_ok_btn.setCompoundDrawablePadding(Methods.computePixelsWithDensity(4));
                renren_dialog_ok_btn.setCompoundDrawablesWithIntrinsicBounds(drawable3, null, null, null);
                break;
            case DOUBLE_WATCH:
                view.setTextColor(RenrenApplication.getContext().getResources().getColor(R.color.font_grey_84));
                layout.setBackgroundResource(R.drawable.live_video_personal_info_dialog_follow_btn_disabled);
                view.setText(R.string.list_watched_each_other_hint);
                renren_dialog_ok_btn.setCompoundDrawables(null, null, null, null);
                break;
            case SINGLE_WATCH:
                view.setTextColor(RenrenApplication.getContext().getResources().getColor(R.color.font_grey_84));
                layout.setBackgroundResource(R.drawable.live_video_personal_info_dialog_follow_btn_disabled);
                view.setText(R.string.list_single_watch_hint);
                renren_dialog_ok_btn.setCompoundDrawables(null, null, null, null);
                break;
            case APPLY_WATCH:
                view.setTextColor(RenrenApplication.getContext().getResources().getColor(R.color.font_grey_84));
                layout.setBackgroundResource(R.drawable.live_video_personal_info_dialog_follow_btn_disabled);
                view.setText(R.string.list_apply_watch_hint);
                renren_dialog_ok_btn.setCompoundDrawables(null, null, null, null);
                break;

            default:
                break;
        }
    }


    /**
     * 初始化各种监听事件
     */
    private void initListeners() {
        // One handler serves both the more icon and the manage label. The card is dismissed first,
        // then the menu for currentState opens. DoNotShow has no case, so nothing happens in that
        // state.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (currentState) {


                    case AsAManager:
                        LiveVideoPersonalInfoDialog.this.dismiss();
                        showRenrenDialogForManagerState();
                        break;

                    case AsAPlayer:
                        LiveVideoPersonalInfoDialog.this.dismiss();
                        showRenrenDialogForPlayerSate();
                        break;

                    case AsAOrdinaryWatcher:
                        LiveVideoPersonalInfoDialog.this.dismiss();
                        showRenrenDialogForCommon();
                        break;
                }
            }
        };
        personal_info_more_btn_layout.setOnClickListener(onClickListener);
        manageTv.setOnClickListener(onClickListener);

        // Opens the VIP dialog with the source type key set to 1.
        liveVipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("live_vip_from_type_key", 1);
                LiveVipService.showLiveVipDialog(mContext, true, null, bundle);
            }
        });
        // 关闭按钮
        personal_info_close_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LiveVideoPersonalInfoDialog.this.dismiss();
            }
        });

        // 点击profile
        dialog_profile_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Hc").lp("PERSONALCARD").submit();
                ProfileFragment2016.show(mContext, data.name, data.userId);
            }
        });

        // 点击聊天
        dialog_talk_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Gc").lp("Aa").submit();
                onClickTalk();
            }
        });

        // 点击守护
        openedGuard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Hc").lp("GUARD").submit();
                LiveVideoPersonalInfoDialog.this.dismiss();
                UrlConcatUtil.jumpToBuyGuardH5(mContext, data.userId, 1);
            }
        });

        // 点击送礼
        send_gift_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mBaseLiveRoomFragment.onGiftBtnToUserOnClick(false);

                if (mBaseLiveRoomFragment.liveGiftMallToUserFragment != null) {
                    mBaseLiveRoomFragment.liveGiftMallToUserFragment.getUserInfo(data);
                }
                liveRoomDialogHelper.dismissPersonalInfoDialog();
            }
        });

    }


    /**
     * Mutual followers go straight to chat. Anyone else waits for the server's canTalk check,
     * whose reply in mCanTaklResponse opens either chat or the greet screen.
     */
    public void onClickTalk() {
        if (data.getmRelationStatus() == RelationStatus.DOUBLE_WATCH) {
            LiveVideoPersonalInfoDialog.this.dismiss();
            showChatDialog();
        } else {
            ServiceProvider.canTalk(String.valueOf(data.userId), mCanTaklResponse, false);
        }
    }

    /**
     * Builds a single-source session keyed by the user's id as a string. mContext must be a
     * BaseActivity for the cast to succeed.
     */
    private void showChatDialog() {
        Session session = new Session();
        session.sid = String.valueOf(data.userId);
        session.name = data.name;
        session.source = MessageSource.SINGLE;
        session.roomType = RoomType.DISCUESSION_GROUP;
        LiveChatContentDialog liveChatContentDialog = new LiveChatContentDialog((BaseActivity) mContext, session);
        liveChatContentDialog.show();
    }

    /**
     * 初始化各种弹窗的各个选项对应的点击事件 .
     */
    private void initCommonListener() {
        // Each action first asks for confirmation through the helper. When no helper is set, the
        // action is skipped without any message.
        jubaoListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出确认举报的对话框

                View.OnClickListener confirmListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The report sends the model's reportType and reportReason. The viewer and
                        // target ids are narrowed from long to int for this call.
                        ServiceProvider.reportForLive(
                                reportResponse, (int) data.userId, data.reportType,
                                data.reportReason, "", (int) Variables.user_id,
                                Variables.user_name, data.largeUrl, data.name, "", (int) data.userId, data.name);
                    }
                };

                if (liveRoomDialogHelper != null) {
                    liveRoomDialogHelper.showSureConceptDialog(mContext, R.string.live_video_sure_to_jubao, confirmListener);
                }
            }
        };
        // For a manager this is a server mute with the shut-up prompt. For anyone else it is a
        // local block: the user is added to the comment manager's blocked set and isGaged becomes
        // 2, which the ordinary menu reads to offer unblocking.
        gagListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String dane = mContext.getResources().getString(R.string.live_video_sure_to_gag);

                if (currentState == ManagerState.AsAManager) {
                    dane = mContext.getResources().getString(R.string.live_video_sure_to_shutUp);
                }

                View.OnClickListener confirmListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // currentState is read again when the confirmation is tapped, not captured
                        // when the menu opened.
                        if (currentState == ManagerState.AsAManager) {
                            gagUser(data, Variables.user_id);
                        } else {
                            if (commentManager != null) {
                                commentManager.addGagedUsers(data.userId);
                            }
                            data.isGaged = 2;
                            Methods.showToast("屏蔽成功", false);
                        }
                    }
                };
                if (liveRoomDialogHelper != null) {
                    liveRoomDialogHelper.showSureConceptDialog(mContext, dane, confirmListener);
                }
            }
        };
        // A local unblock: it removes the user from the comment manager's blocked set and resets
        // isGaged to 0, so the next ordinary menu offers blocking again.
        noGagListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //只有在已屏蔽的情况下才有用
                View.OnClickListener confirmListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (commentManager != null) {
                            commentManager.removeGagedUsers(data.userId);
                        }
                        data.isGaged = 0;
                        Methods.showToast("取消屏蔽成功", false);
                    }
                };
                if (liveRoomDialogHelper != null) {
                    liveRoomDialogHelper.showSureConceptDialog(mContext, R.string.live_video_sure_to_nogag, confirmListener);
                }
            }
        };
        cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不干任何事情.
            }
        };
    }


    /**
     * The ordinary viewer menu. When the shown user is the player, the block item is left out,
     * leaving only report and cancel. The positions checked in each listener must match the order
     * of its item array.
     */
    private void showFobiddenDialog() {

        if (!ifHeIsPlayer()) {
            // The second item toggles between block and unblock. Both the label and the action
            // check isGaged for 2.
            final String[] items = {"举报", (data.isGaged == 2) ? "取消屏蔽用户" : "屏蔽用户", "取消"};
            android.widget.AdapterView.OnItemClickListener itemListener = new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
                    // Out-of-range positions return before anything is dismissed.
                    if (position < 0 || position >= items.length) {
                        return;
                    }

                    // The choice list closes before the chosen action opens its confirmation
                    // dialog.
                    if (liveRoomDialogHelper != null) {
                        liveRoomDialogHelper.dismissChoiceConceptDialog();
                    }
                    if (position == 0) {
                        jubaoListener.onClick(view);
                    }
                    // This is a separate if after position 0, but position 0 cannot match it, so
                    // exactly one action runs for each tap.
                    if (position == 1) {
                        if (data.isGaged == 2) {
                            noGagListener.onClick(view);
                        } else {
                            gagListener.onClick(view);
                        }
                    } else if (position == 2) {
                        cancelListener.onClick(view);
                    }
                }
            };

            if (liveRoomDialogHelper != null) {
                liveRoomDialogHelper.showChoiceConceptDialog(mContext, items, itemListener);
            }
        } else {
            // The player's card has no block choice, so position 1 here is cancel rather than
            // block.
            final String[] items = {"举报", "取消"};
            android.widget.AdapterView.OnItemClickListener itemListener = new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
                    if (position < 0 || position >= items.length) {
                        return;
                    }

                    if (liveRoomDialogHelper != null) {
                        liveRoomDialogHelper.dismissChoiceConceptDialog();
                    }

                    if (position == 0) {
                        jubaoListener.onClick(view);
                    } else if (position == 1) {
                        cancelListener.onClick(view);
                    }
                }
            };

            if (liveRoomDialogHelper != null) {
                liveRoomDialogHelper.showChoiceConceptDialog(mContext, items, itemListener);
            }
        }
    }


    /**
     * 查询用户的禁言状态后弹出对话框.
     */
    private INetRequest getUserGageState(final LiveRoomAudienceModel userModel, long userId, boolean isLoading) {
        // Asks the mute service about userModel.userId with the given userId. A server result of 1
        // is stored as isGaged 2, the local blocked value, and 0 is stored as 0; then the ordinary
        // menu opens. Any other result leaves the menu closed, and a reply error opens it with the
        // old state.
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject rsObject = (JsonObject) response;
                if (LiveMethods.noError(req, rsObject)) {
                    long result = rsObject.getNum("result");
                    //等于0代表没有被禁言,等于1已经被禁言
                    if (result == 0 || result == 1) {
                        userModel.isGaged = (result == 1) ? 2 : 0;
                        showRenrenDialogForCommon();
                    }
                } else {
                    showRenrenDialogForCommon();
                }
            }
        };
        return GagService.isGaged(userModel.userId, userId, isLoading, response);
    }

    /**
     * 普通观众看到的对话框
     */
    private void showRenrenDialogForCommon() {
        // Posts to the activity's UI thread so that network callbacks can call it.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFobiddenDialog();
            }
        });
    }


    /**
     * 房主展示的对话框.
     */
    public void showRenrenDialogForPlayerSate() {

        // Any ManagerDialog opened earlier from this card is dismissed and replaced, so at most
        // one is open at a time.
        if (mManagerDialog != null) {
            mManagerDialog.dismiss();
            mManagerDialog = null;
        }
        mManagerDialog = new ManagerDialog(mContext, data);
        mManagerDialog.setLiveRoomDialogHelper(liveRoomDialogHelper);
        mManagerDialog.show();
    }

    /**
     * 管理员看到的统一页面 .
     */
    public void showRenrenDialogForManagerState() {

        // In the manager menu, isGaged 1 marks a server mute. The first item then reads as already
        // muted, and tapping it returns without acting and keeps the list open.
        final String[] items = (data.isGaged == 1) ? new String[]{"已禁言", "举报", "取消"} : new String[]{"禁言", "举报", "取消"};

        android.widget.AdapterView.OnItemClickListener itemListener = new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
                if (position < 0 || position >= items.length) {
                    return;
                }
                // Unlike the ordinary menu, each action runs first and the list closes afterwards.
                switch (position) {
                    case 0:
                        if (data.isGaged == 1) {
                            return;
                        }else {
                            gagListener.onClick(view);
                            if (liveRoomDialogHelper != null) {
                                liveRoomDialogHelper.dismissChoiceConceptDialog();
                            }
                        }
                        break;
                    case 1:
                        jubaoListener.onClick(view);
                        if (liveRoomDialogHelper != null) {
                            liveRoomDialogHelper.dismissChoiceConceptDialog();
                        }
                        break;
                    case 2:
                        cancelListener.onClick(view);
                        if (liveRoomDialogHelper != null) {
                            liveRoomDialogHelper.dismissChoiceConceptDialog();
                        }
                        break;
                }
            }
        };

        if (liveRoomDialogHelper != null) {
            liveRoomDialogHelper.showChoiceConceptDialog(mContext, items, itemListener);
        }
    }

    private void showRenrenDialogFor() {


        // Same items as the manager menu, but it closes the list before acting. A tap on the muted
        // item runs only the cancel handler, which does nothing.
        final String[] items = (data.isGaged == 1) ? new String[]{"已禁言", "举报", "取消"} : new String[]{"禁言", "举报", "取消"};
        android.widget.AdapterView.OnItemClickListener itemListener = new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
                if (position < 0 || position >= items.length) {
                    return;
                }
                if (liveRoomDialogHelper != null) {
                    liveRoomDialogHelper.dismissChoiceConceptDialog();
                }
                switch (position) {
                    case 0:
                        if (data.isGaged == 1) {
                            cancelListener.onClick(view);
                        } else {
                            gagListener.onClick(view);
                        }
                        break;
                    case 1:
                        jubaoListener.onClick(view);
                        break;
                    case 2:
                        cancelListener.onClick(view);
                        break;
                }
            }
        };

        if (liveRoomDialogHelper != null) {
            liveRoomDialogHelper.showChoiceConceptDialog(mContext, items, itemListener);
        }
    }

    /**
     * Needed by every menu and confirmation. Each of those calls checks it for null and skips its
     * dialog when it is missing; only the gift button does not check.
     */
    public void setLiveRoomDialogHelper(LiveRoomDialogHelper liveRoomDialogHelper) {
        this.liveRoomDialogHelper = liveRoomDialogHelper;
    }

    /**
     * The mute request takes the room id from commentManager.commentHelper, so commentManager must
     * be set whenever a manager mutes. A result of 1 is stored in isGaged, which makes the manager
     * menu show the muted label next time. Failure shows the server's error_msg when there is one,
     * or a generic retry message.
     */
    private void gagUser(final LiveRoomAudienceModel userModel, final long masterId) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject rsObject = (JsonObject) response;
                if (LiveMethods.noError(req, rsObject)) {
                    long result = rsObject.getNum("result");
                    //等于1代表禁言成功
                    if (result == 1) {
                        Methods.showToast("禁言成功", false);
                        userModel.isGaged = (int) result;
                    } else {
                        Methods.showToast("禁言失败，请重试", false);
                    }
                } else {
                    String errorMsg = rsObject.getString("error_msg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        Methods.showToast(errorMsg, false);
                    } else {
                        Methods.showToast("禁言失败，请重试", false);
                    }
                }
            }
        };
        // Only gagListener calls this, and only in the AsAManager state, so on that path isMaster
        // is always 1.
        int isMaster = (currentState == ManagerState.AsAManager) ? 1 : 0;
        GagService.gagUser(masterId, userModel.userId, commentManager.commentHelper.roomId, isMaster, false, response);
    }


    /**
     * Assigned in initData, so a report can be confirmed only after onCreate.
     */
    private INetResponse reportResponse;

    /**
     * Non-JsonObject replies and error replies (checked by Methods.noError with its third argument
     * true) do nothing. A result of 1 allows chat; any other value opens the greet screen instead.
     */
    private INetResponse mCanTaklResponse = new INetResponse() {
        @Override
        public void response(INetRequest req, JsonValue response) {
            if (response instanceof JsonObject) {
                JsonObject rsObject = (JsonObject) response;
                if (Methods.noError(req, rsObject, true)) {
                    final boolean canTalk = rsObject.getNum("result") == 1;
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (canTalk) {
                                LiveVideoPersonalInfoDialog.this.dismiss();
                                showChatDialog();
                            } else {
                                GreetFragment.show(mContext, data.userId);
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Accepts a pending follow request from this user. On success the returned status is stored
     * and, on the UI thread, the style and handler are refreshed. The icon is cleared after
     * updateStatus, so even SINGLE_WATCHED ends without the plus icon. Statuses the switch does
     * not list keep the current handler.
     */
    View.OnClickListener applyingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            RelationUtils.clickOnApplyWatched(data.userId, new IRelationCallback() {
                @Override
                public void onHandleRelation(boolean isSuccess, RelationStatus status, JsonObject response) {
                    if (isSuccess) {
                        // 这里还是依赖于单个数据对象 .
                        data.setRelationStatus(status);

                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateStatus(focus_layout, renren_dialog_ok_btn, data.getmRelationStatus());
                                renren_dialog_ok_btn.setCompoundDrawables(null, null, null, null);
                                switch (data.getmRelationStatus()) {
                                    case SINGLE_WATCHED:
                                        renren_dialog_ok_btn.setOnClickListener(singleWatchedListener);
                                        break;
                                    case DOUBLE_WATCH:
                                    case SINGLE_WATCH:
                                    case APPLY_WATCH:
                                        renren_dialog_ok_btn.setOnClickListener(null);
                                        break;
                                }
                            }
                        });
                    }
                }
            }, false);


        }
    };

    /**
     * Follows the shown user. The live room id is sent only when that user is the player;
     * otherwise -1 is sent. Example: userId 9 and playerId 5 send RoomId -1, while userId 5 and
     * playerId 5 send data.liveRoomId.
     */
    View.OnClickListener singleWatchedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            long RoomId = data.liveRoomId;

            if (data.userId != data.playerId) {
                RoomId = -1;
            }
            RelationUtils.clickOnNoWatchForLiveRoom(mContext, RoomId, data.userId, false, new IRelationCallback() {
                @Override
                public void onHandleRelation(boolean isSuccess, RelationStatus status, JsonObject response) {
                    if (isSuccess) {
                        data.setRelationStatus(status);

                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                updateStatus(focus_layout, renren_dialog_ok_btn, data.getmRelationStatus());
                                renren_dialog_ok_btn.setCompoundDrawables(null, null, null, null);
                                // After a successful follow, the change is broadcast as NO_WATCH
                                // to the returned status. When the target is the player, the room
                                // fragment's follow callback is told too, so its own follow button
                                // stays in step.
                                switch (data.getmRelationStatus()) {
                                    case SINGLE_WATCHED:
                                    case DOUBLE_WATCH:
                                    case SINGLE_WATCH:
                                        RelationSynchManager.getInstance().synchStatus(data.userId, RelationStatus.NO_WATCH, data.getmRelationStatus());
                                        // The fragment's callback always receives SINGLE_WATCH
                                        // here, whatever status the server returned.
                                        if (mBaseLiveRoomFragment != null && data.userId == data.playerId) {
                                            //主播,同步关注状态
                                            mBaseLiveRoomFragment.followCallback.onHandleRelation(true, RelationStatus.SINGLE_WATCH, null);
                                            renren_dialog_ok_btn.setOnClickListener(null);
                                        } else {
                                            renren_dialog_ok_btn.setOnClickListener(null);
                                        }

                                        break;
                                    // APPLY_WATCH only clears the handler; no sync is sent for it.
                                    case APPLY_WATCH:
                                        renren_dialog_ok_btn.setOnClickListener(null);
                                        break;
                                }
                            }
                        });
                    }
                }
            }, "3G_ANDROID_PERSONALCARD");
        }
    };


    @Override
    public void show() {
        // A finishing or missing activity makes show return early, so neither the window nor the
        // relation listener is added.
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        super.show();
        // Registered under the fixed key "live_video_namecard", which dismiss removes, so relation
        // updates reach the card only while it is showing.
        RelationSynchManager.getInstance().putListener("live_video_namecard", mRelationListener);
    }

    @Override
    public void dismiss() {
        // Runs on every dismiss, including the dismiss before each menu opens, so a later show
        // registers the listener again.
        RelationSynchManager.getInstance().removeListener("live_video_namecard");
        super.dismiss();
    }
    /**
     * Ignores changes for other users. For this user it posts to the application handler, which
     * stores the new status in the model and reruns rightButton so the label and handler match it.
     */
    private RelationSynchManager.IRelationChangedListener mRelationListener = new RelationSynchManager.IRelationChangedListener() {
        @Override
        public void relationChanged(long userId, RelationStatus oldStatus, RelationStatus newStatus) {
            if (userId != data.userId) {
                return;
            }
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    data.setRelationStatus(newStatus);
                    rightButton();
                }
            });
        }
    };
}
