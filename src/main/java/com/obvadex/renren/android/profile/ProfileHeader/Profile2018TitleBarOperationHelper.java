/*
 * Runs the title bar of a user profile screen: it finds the bar's views in the given root view,
 * fills them from a ProfileModel, and switches the bar between an opaque and a transparent look as
 * the page scrolls. It also drives the follow button and a pop-up "more" menu (chat, fans group,
 * block, report, shield feed), passing each choice on to the owning ProfileFragment2016 or its
 * menu and watch helpers. The constructor wires the views once, and doAfterGetData should be
 * called after the profile data arrives. The static moreDataMap links each button or menu label to
 * its icon; the menu reports choices back by icon id.
 */
package com.obvadex.renren.android.profile.ProfileHeader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.chat.GreetFragment;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.gift.ui.SecretGiftFragment;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupFeedFragment;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.profile.ProfileDetailsInfoFragment;
import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.ProfileWatchHelper;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.activitys.SettingActivity;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ImageCenterSelectorTextView;
import com.obvadex.renren.android.view.SelectorImageView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the follow and more buttons, receives relation updates from
 * ProfileWatchHelper, and receives menu choices from ProfileMorePW.
 */
public class Profile2018TitleBarOperationHelper implements
        ProfileWatchHelper.UpdateWatchTvListener, View.OnClickListener,
        ProfileMorePW.OnMoreClickI {
    private static final String TAG = "Profile2018TitleBarOperationHelper";
    private ProfileModel mProfileModel;
    public RelativeLayout mtitleBar;
    private View mRootView;
    private SelectorImageView settingIV;
    private ImageView personal_detail_info;

    private LinearLayout name_and_other_info_layout;
    private TextView profile_title_bar_name;
    private TextView profile_title_bar_level;

    /**
     * 个人资料信息或者更多Layout 和 加载loading
     */
    private RelativeLayout personal_info_or_more;
    private AutoAttachRecyclingImageView profile_show_vip_dialog;

    private ImageView profile_title_bar_vj_S;
    private ImageView profile_title_bar_gender;
    private ProgressBar profile_loading_icon;
    private TextView profile_title_bar_weath_level;

    private AutoAttachRecyclingImageView profile_title_bar_weath_pic;

    /**
     * Stays 0 until the runnable posted in initView reads the measured height; updateUIWhenScroll
     * does nothing while it is 0.
     */
    public int titleBarHeight;
    /**
     * Set only once the server answers a footprint request with result 1, so setFootPoint sends at
     * most one successful request per helper.
     */
    private boolean isSetFootPrint = false;
    private ProfileFragment2016 mFragment;
    public Drawable blackDrawable;
    public Drawable whiteDrawable;
    public RelationStatus mRelationStatus = RelationStatus.NO_WATCH;
    /**
     * Starts from the saved setting; setMainPrivacy overwrites it, and setFootPoint reads it.
     */
    public boolean mMyMainPrivacyOpen = SettingManager.getInstance()
            .getMainPrivacy();
    public BaseActivity mActivity;
    private ImageView mMore;
    private ImageCenterSelectorTextView mWatch;
    /**
     * True when the profile belongs to the viewer; getWatch then returns no label and setFootPoint
     * does nothing.
     */
    public boolean me;
    public boolean mLaHei = false;
    public boolean mBeiLaHei = false;
    private long clickTimeStamp = 0;
    public ProfileMorePW profileMorePW;
    /**
     * Static, so all helpers share one map; each constructor puts the same pairs again, which
     * leaves it unchanged. Keys are button or menu labels and values are drawable ids; setTextView
     * looks up the icon by label, so every label it shows must be a key here.
     */
    public static Map<String, Integer> moreDataMap = new HashMap<String, Integer>();
    public static final String AILIAO = "聊天";
    public static final int AILIAO_DRAWABLE = R.drawable.profile_flash;
    public static final String FENSIQUN = "粉丝群";
    public static final int FENSIQUN_DRAWABLE = R.drawable.profile_fans_2017;

    public static final String LAHEI = "拉黑";
    public static final int LAHEI_DRAWABLE = R.drawable.profile_lahei;

    public static final String QUXIAOLAHEI = "取消拉黑";
    public static final int QUXIAOLAHEI_DRAWABLE = R.drawable.profile_cancel_lahei;

    public static final String JUBAO = "举报";
    public static final int JUBAO_DRAWABLE = R.drawable.profile_jubao;

    public static final String PINGBIXINXIANSHI = "屏蔽新鲜事";
    public static final int PINGBIXINXIANSHI_DRAWABLE = R.drawable.profile_shield_newfeed;

    public static final String QUXIAOPINGBI = "取消屏蔽";
    public static final int QUXIAOPINGBI_DRAWABLE = R.drawable.profile_cancel_shield_newfeed;

    public static final String HUXIANGGUANZHU = "互相关注";
    public static final int HUXIANGGUANZHU_DRAWABLE = R.drawable.profile_double_watch;

    public static final String SHENQINGZHONG = "申请中...";
    /**
     * Uses the same drawable as HUXIANGGUANZHU and YIGUANZHU, so these three labels share one
     * icon.
     */
    public static final int SHENQINGZHONG_DRAWABLE = R.drawable.profile_double_watch;

    public static final String JIESHOU = "接受";
    public static final int JIESHOU_DRAWABLE = R.drawable.profile_watch_accept;

    public static final String YIGUANZHU = "已关注";
    public static final int YIGUANZHU_DRAWABLE = R.drawable.profile_double_watch;

    public static final String GUANZHU = "关注";
    public static final int GUANZHU_DRAWABLE = R.drawable.profile_watch;

    /**
     * The root view's context must be a BaseActivity, because it is cast to one. The menu window
     * is made before initView, and initListener runs here and again in doAfterGetData, so the
     * second call replaces the first listeners with ones bound to the loaded model.
     */
    public Profile2018TitleBarOperationHelper(ProfileModel profileModel,
                                              View rootView, ProfileFragment2016 fragment) {
        mProfileModel = profileModel;
        mRootView = rootView;
        mFragment = fragment;
        this.mActivity = (BaseActivity) mRootView.getContext();
        profileMorePW = new ProfileMorePW(mActivity);
        initMoreData();
        initView();
        initListener();
    }

    public void initView() {
        mtitleBar = (RelativeLayout) mRootView.findViewById(R.id.title_bar_pi);
        // The height is 0 before layout, so it is read in a posted runnable that runs after the
        // bar has been measured.
        mtitleBar.post(new Runnable() {
            @Override
            public void run() {
                titleBarHeight = mtitleBar.getHeight();
            }
        });

        settingIV = (SelectorImageView) mRootView.findViewById(R.id.setting);
        name_and_other_info_layout = (LinearLayout) mRootView.findViewById(R.id.name_and_other_info_layout);
        profile_title_bar_name = (TextView) mRootView.findViewById(R.id.profile_title_bar_name);
        profile_title_bar_level = (TextView) mRootView.findViewById(R.id.profile_title_bar_level);
        personal_info_or_more = (RelativeLayout) mRootView.findViewById(R.id.personal_info_or_more);
        profile_show_vip_dialog = (AutoAttachRecyclingImageView) mRootView.findViewById(R.id.profile_show_vip_dialog);
        profile_title_bar_vj_S = (ImageView) mRootView.findViewById(R.id.profile_title_bar_vj_S);
        profile_title_bar_gender = (ImageView) mRootView.findViewById(R.id.profile_title_bar_gender);
        profile_loading_icon = (ProgressBar) mRootView.findViewById(R.id.profile_loading_icon);
        personal_detail_info = (ImageView) mRootView.findViewById(R.id.personal_detail_info);
        mMore = (ImageView) mRootView.findViewById(R.id.profile_more);
        mWatch = (ImageCenterSelectorTextView) mRootView
                .findViewById(R.id.profile_watch);
        mMore.setOnClickListener(this);
        mWatch.setOnClickListener(this);

        // Both drawables start out null, so on construction this always loads them and shows the
        // white one, matching the transparent state.
        if (blackDrawable == null || whiteDrawable == null) {
            blackDrawable = settingIV.getContext().getResources().
                    getDrawable(R.drawable.profile_title_bar_back_grey);

            whiteDrawable = settingIV.getContext().getResources().
                    getDrawable(R.drawable.profile_title_bar_black_white);
            settingIV.setImageDrawable(whiteDrawable);

        }
        // Sets the width of the name block to the portrait screen width minus 100 density pixels
        // minus the width of the text "编辑资料" at size 15. For example, if
        // computePixelsWithDensity(100) gives 300 and the text measures 180 px, a 1080 px screen
        // leaves a width of 600.
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(Methods.computePixelsTextSize(15));
        float width_edit_text = textPaint.measureText("编辑资料");
        RelativeLayout.LayoutParams laparam = (RelativeLayout.LayoutParams) name_and_other_info_layout.getLayoutParams();
        laparam.width = (int) (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(100) - width_edit_text);
        name_and_other_info_layout.requestLayout();
    }

    /**
     * json 解析完毕后 进行
     */
    public void doAfterGetData() {
        // Fills the views first, then binds the listeners again so they read the loaded uid and
        // name.
        initDatas();
        initListener();
    }

    /**
     * Only swaps the reference; the views show the new model only after doAfterGetData runs again.
     */
    public void updataProfileModel(ProfileModel profileModel) {
        mProfileModel = profileModel;
    }

    /**
     * 加载数据
     */
    public void showLoading() {
        // The spinner and the info/more area are shown one at a time; dismissLoading swaps them
        // back.
        profile_loading_icon.setVisibility(View.VISIBLE);
        personal_info_or_more.setVisibility(View.GONE);
    }

    /**
     * 加载数据结束 取消loading
     */
    public void dismissLoading() {
        profile_loading_icon.setVisibility(View.GONE);
        personal_info_or_more.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化界面 数据
     */
    private void initDatas() {
        // A name is written only if it has non-blank text, with newlines removed; otherwise the
        // view keeps whatever text it had.
        if (!TextUtils.isEmpty(mProfileModel.user_name) && !TextUtils.isEmpty(mProfileModel.user_name.trim())) {
            profile_title_bar_name.setText(mProfileModel.user_name.replace("\n", ""));
        }
        // The video badge wins over the hot badge. With neither, the view is hidden, and nothing
        // in this method shows it again.
        if (mProfileModel.isVideoIndentify) {
            profile_title_bar_vj_S.setImageResource(R.drawable.common_video_s_icon_30_30);
        } else if (mProfileModel.hasHotIdentification) {
            profile_title_bar_vj_S.setImageResource(R.drawable.common_s_icon_44_44);
        } else {
            profile_title_bar_vj_S.setVisibility(View.GONE);
        }

        // Gender 0 and 1 pick two different icons; any other value leaves the icon unchanged.
        if (mProfileModel.gender == 0) {
            profile_title_bar_gender.setImageDrawable(RenrenApplication.getContext().getResources().getDrawable(R.drawable.profile_topbar_ic_nv));
        } else if (mProfileModel.gender == 1) {
            profile_title_bar_gender.setImageDrawable(RenrenApplication.getContext().getResources().getDrawable(R.drawable.profile_topbar_ic_nan));
        }
        //等级标志
        ProfileIconUtils.getInstance().setProfileLevelBackground(mProfileModel.consumeLevelModel, profile_title_bar_level);
        // String concatenation turns a null logo into the text "null" instead of passing null.
        profile_show_vip_dialog.loadImage(mProfileModel.liveVipTabLogo + "");
        // Runs only when a drawable field was cleared after initView, because initView always
        // fills both.
        if (blackDrawable == null || whiteDrawable == null) {
            blackDrawable = settingIV.getContext().getResources().
                    getDrawable(R.drawable.profile_title_bar_back_grey);
            whiteDrawable = settingIV.getContext().getResources().
                    getDrawable(R.drawable.profile_title_bar_black_white);
            settingIV.setImageDrawable(whiteDrawable);
        }
    }

    private void initListener() {
        // Inside NewDesktopActivity a uid of -1 becomes the viewer's own id, which makes the
        // settings button below open settings.
        if (mActivity instanceof NewDesktopActivity) {
            if (mProfileModel.uid == -1) {
                mProfileModel.uid = Variables.user_id;
            }
        }
        settingIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the viewer's own profile this opens settings. Otherwise it closes the page:
                // if a name is known, the activity finishes with it under "user_new_name"; if not,
                // only the top fragment is popped.
                if (mProfileModel.uid == Variables.user_id) {
                    SettingActivity.show(mtitleBar.getContext());
                } else {
                    if (!TextUtils.isEmpty(mProfileModel.user_name)) {
                        Intent intent = new Intent();
                        intent.putExtra("user_new_name", mProfileModel.user_name);
                        mActivity.setResult(Activity.RESULT_OK, intent);
                        mActivity.finish();
                    } else {
                        mActivity.popFragment();
                    }
                }
            }
        });
        personal_detail_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is declared as ProfileFragment2016, so this check only guards
                // against null.
                if (mFragment != null && mFragment instanceof ProfileFragment2016) {
                    //跳转到资料详情
                    ProfileDetailsInfoFragment.show(mtitleBar.getContext(), mProfileModel.uid, mProfileModel.specific_id, mProfileModel.user_name, mProfileModel.headUrl, null);
                }
            }
        });
    }

    /**
     * dis is the scroll distance. From 0 up to titleBarHeight the bar is opaque white, with the
     * name shown and grey icons. Above that it is fully transparent, with the name hidden and
     * white icons. The last branch only catches negative values and matches the first. For
     * example, with a height of 150: dis 80 gives opaque, dis 200 gives transparent, and dis -10
     * gives opaque.
     */
    public void updateUIWhenScroll(int dis) {
        if (titleBarHeight > 0) {
            if (dis >= 0 && dis <= titleBarHeight) {
                mtitleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                name_and_other_info_layout.setVisibility(View.VISIBLE);
                personal_detail_info.setImageResource(R.drawable.detail_info_grey_icon);
                mMore.setImageResource(R.drawable.more_grey_icon);
                settingIV.setImageDrawable(blackDrawable);
            } else if (dis > titleBarHeight) {
                mtitleBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
                name_and_other_info_layout.setVisibility(View.INVISIBLE);
                personal_detail_info.setImageResource(R.drawable.personal_detail_info_icon);
                mMore.setImageResource(R.drawable.setting_more);
                settingIV.setImageDrawable(whiteDrawable);

            } else {
                mtitleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                name_and_other_info_layout.setVisibility(View.VISIBLE);
                personal_detail_info.setImageResource(R.drawable.detail_info_grey_icon);
                mMore.setImageResource(R.drawable.more_grey_icon);
                settingIV.setImageDrawable(blackDrawable);
            }
        }
    }

    private void initMoreData() {

        moreDataMap.put(AILIAO, AILIAO_DRAWABLE);
        moreDataMap.put(FENSIQUN, FENSIQUN_DRAWABLE);

        moreDataMap.put(LAHEI, LAHEI_DRAWABLE);
        moreDataMap.put(QUXIAOLAHEI, QUXIAOLAHEI_DRAWABLE);
        moreDataMap.put(JUBAO, JUBAO_DRAWABLE);

        moreDataMap.put(PINGBIXINXIANSHI, PINGBIXINXIANSHI_DRAWABLE);
        moreDataMap.put(QUXIAOPINGBI, QUXIAOPINGBI_DRAWABLE);

        moreDataMap.put(HUXIANGGUANZHU, HUXIANGGUANZHU_DRAWABLE);
        moreDataMap.put(SHENQINGZHONG, SHENQINGZHONG_DRAWABLE);
        moreDataMap.put(JIESHOU, JIESHOU_DRAWABLE);
        moreDataMap.put(YIGUANZHU, YIGUANZHU_DRAWABLE);
        moreDataMap.put(GUANZHU, GUANZHU_DRAWABLE);

    }

    /**
     * Stores the flag, copies it into the model when there is one, then rebuilds the fragment menu
     * from the model (which may be null here).
     */
    public void setMainPrivacy(boolean isOpen) {
        this.mMyMainPrivacyOpen = isOpen;
        if (mProfileModel != null) {
            mProfileModel.hasSetPrivacyOpen = mMyMainPrivacyOpen;
        }
        mFragment.mMenuHelper.resetDatas(mProfileModel);
    }

    /**
     * Called by the watch helper when the relation changes. isFromMoreOperate is cleared before
     * setWatchAndTalk so that getWatch works out a label instead of asking for the relation again.
     * deltaCount changes the fans count; for example, 120 fans and a delta of +1 give 121.
     */
    @Override
    public void updateWatchTv(RelationStatus relationStatus, boolean beiLahei, boolean laHei, boolean fromFeed, int deltaCount) {
        mRelationStatus = relationStatus;
        mLaHei = beiLahei;
        mBeiLaHei = laHei;
        //刷新关注按钮
        mFragment.isFromMoreOperate = false;
        setWatchAndTalk();
        // Copies the new block state and relation into the fragment so its own UI agrees with this
        // bar.
        mFragment.isLaHei = laHei;
        mFragment.mRelationStatus = relationStatus;
        mFragment.setLahei(laHei);
        if (deltaCount != 0) {
            mProfileModel.mFansCount += deltaCount;
        }
    }

    @Override
    public void updateModelBaned(int baned) {
        // 禁播了
        mProfileModel.isBaned = baned;
    }

    /**
     * A null label (own profile, or a pass that asked for the relation) leaves the button as it
     * is.
     */
    public void setWatchAndTalk() {
        String watch = getWatch();
        if (watch != null) {
            setTextView(mWatch, watch);
        }
    }

    /**
     * moreData must be a key in moreDataMap; otherwise the lookup returns null and unboxing it
     * throws. The work runs on the UI thread, so it can be called from a network callback.
     */
    private void setTextView(final TextView textView, final String moreData) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Drawable d = ContextCompat.getDrawable(mActivity, moreDataMap.get(moreData));
                // NO_WATCH shows the icon left of the text on the plain watch background.
                // APPLY_WATCH and SINGLE_WATCHED show text only, centred on a framed background.
                // Every other status uses the icon as the whole background, with half-transparent
                // white text.
                if (mRelationStatus == RelationStatus.NO_WATCH) {
                    textView.setTextColor(Color.parseColor("#333333"));
                    textView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setBackgroundDrawable(mActivity.getResources().
                            getDrawable(R.drawable.profile_ui_watch));
                } else if (mRelationStatus == RelationStatus.APPLY_WATCH || mRelationStatus == RelationStatus.SINGLE_WATCHED) {
                    textView.setTextColor(Color.parseColor("#333333"));
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    textView.setBackgroundDrawable(mActivity.getResources().
                            getDrawable(R.drawable.profile_ui_watch_with_frame));
                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    textView.setBackgroundDrawable(d);
                    textView.setCompoundDrawablePadding(4);
                    textView.setTextColor(Color.parseColor("#80ffffff"));
                }
                textView.setText(moreData);
            }
        });
    }

    /**
     * Works as a toggle on the fragment's isFromMoreOperate. If the flag is set, it asks the watch
     * helper for the relation and returns null. If not, it sets the flag and maps the current
     * status to a label. A second call without a reset therefore asks for the relation instead of
     * giving a label.
     */
    public String getWatch() {
        String result = null;
        if (mFragment.isFromMoreOperate) {
            mFragment.mWatchHelper.getRelation();
        } else {
            mFragment.isFromMoreOperate = true;
            if (!me) {

                // Both SINGLE_WATCHED and NO_WATCH give GUANZHU. Statuses not listed here return
                // null.
                switch (mRelationStatus) {
                    case SINGLE_WATCHED: {
                        result = GUANZHU;
                    }
                    break;
                    case SINGLE_WATCH: {
                        //关注之后关注按钮显示已关注
                        result = YIGUANZHU;
                    }
                    break;
                    case APPLY_WATCH:
                        result = SHENQINGZHONG;
                        break;
                    case APPLY_WATCHED:
                        result = JIESHOU;
                        break;
                    case DOUBLE_WATCH:
                        result = HUXIANGGUANZHU;
                        // Only the DOUBLE_WATCH label also asks to record a footprint.
                        setFootPoint();
                        break;
                    case NO_WATCH: {
                        //未关注状态时显示关注
                        result = GUANZHU;
                    }
                    break;
                    default:
                        break;
                }
            }
        }

        return result;
    }

    /**
     * Does nothing on the viewer's own profile or once a footprint is recorded. Otherwise it sends
     * the request when the privacy flag is on or the relation is DOUBLE_WATCH; getWatch calls it
     * only in that relation, so from there it always sends.
     */
    private void setFootPoint() {
        // 非主人访问且尚未设置足迹时，主人开启了隐私设置或双方互相关注才设置足迹
        if (me || isSetFootPrint) {
            return;
        }
        if (mMyMainPrivacyOpen || mRelationStatus == RelationStatus.DOUBLE_WATCH) {
            INetResponse footPrintResponse = new INetResponse() {
                @Override
                public void response(INetRequest request, JsonValue response) {
                    // A null, failed or non-1 response leaves isSetFootPrint false, so a later
                    // DOUBLE_WATCH refresh sends the request again.
                    JsonObject jsonObject = (JsonObject) response;
                    if (jsonObject == null) {
                        return;
                    } else if (Methods.noError(request, jsonObject)) {
                        if (jsonObject.getNum("result") == 1) {
                            isSetFootPrint = true;
                        }
                    }
                }
            };
            ServiceProvider.setFootPrint(mProfileModel.uid, footPrintResponse);
        }

    }

    /**
     * The follow and more buttons are the only views that get this listener; clicks on any other
     * id do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_watch:
                clickWatch();
                break;
            case R.id.profile_more:
                showPW();
                break;
            default:
                break;
        }
    }

    private void clickWatch() {
        // The watch helper handles the click first; the broadcast then fires only if the status
        // held here is NO_WATCH at that moment and an activity exists.
        mFragment.mWatchHelper.onClickWatch();
        if (mRelationStatus == RelationStatus.NO_WATCH && mActivity != null) {
            Intent intent = new Intent("update_ui_after_flow_in_profile");
            mActivity.sendBroadcast(intent);
        }
    }

    /**
     * The window gets this helper as its listener before it shows, and its lists are filled just
     * after it appears at the bottom of the more button.
     */
    private void showPW() {
        profileMorePW.setOnMoreClickI(Profile2018TitleBarOperationHelper.this);
        profileMorePW.showAtLocation(mMore,
                Gravity.BOTTOM, 0, 0);
        updateProfileMorePWData(profileMorePW);
    }

    /**
     * The first group always has chat, plus the fans group when the profile has the live icon
     * flag. The second group has block or unblock (chosen by mLaHei), then report, then shield or
     * unshield (shield only while isBaned is 0). For example, an unblocked user with isBaned 1
     * gets LAHEI, JUBAO, QUXIAOPINGBI.
     */
    private void updateProfileMorePWData(ProfileMorePW profileMorePW) {
        List<String> firstData = new ArrayList<String>();
        List<String> secondData = new ArrayList<String>();
        firstData.add(AILIAO);
        if (mProfileModel.is_zhibo_icon_flag) {
            firstData.add(FENSIQUN);
        }

        if (!mLaHei) {
            secondData.add(LAHEI);
        } else {
            secondData.add(QUXIAOLAHEI);
        }
        secondData.add(JUBAO);
        if (mProfileModel.isBaned == 0) {
            secondData.add(PINGBIXINXIANSHI);
        } else {
            secondData.add(QUXIAOPINGBI);
        }
        profileMorePW.setFirstData(firstData);
        profileMorePW.setSecondData(secondData);
    }


    private boolean getClickLock() {
        long tempTime = System.currentTimeMillis();
        if (tempTime - clickTimeStamp < 1000) {
            clickTimeStamp = tempTime;
            return false;
        }
        clickTimeStamp = tempTime;
        return true;

    }

    @Override
    public void onMoreClick(int rId) {
        // Menu items are told apart by drawable id. The menu labels have different icons, so each
        // choice maps to one branch; ids that match no menu item do nothing.
        if (rId == FENSIQUN_DRAWABLE) {
            LbsGroupFeedFragment.ParamsBuilder params = new LbsGroupFeedFragment.ParamsBuilder(mProfileModel.fansGroupId);
            params.setFromChat(false);
            LbsGroupFeedFragment.show(mActivity, params);
        } else if (rId == JUBAO_DRAWABLE) {
            mFragment.mMenuHelper.toReport();
        } else if (rId == PINGBIXINXIANSHI_DRAWABLE) {
            mFragment.mMenuHelper.confirmBan();
        } else if (rId == LAHEI_DRAWABLE) {
            mFragment.mMenuHelper.confirmAddToBlack();
        } else if (rId == QUXIAOLAHEI_DRAWABLE) {
            mFragment.mMenuHelper.removeFromBlackList();
        } else if (rId == QUXIAOPINGBI_DRAWABLE) {
            mFragment.mMenuHelper.cancelShield();
        } else if (rId == AILIAO_DRAWABLE) {
            // With a mutual follow, chat opens at once. Otherwise the server is asked first, and
            // mCanTalkResponse picks the page.
            if (mRelationStatus == RelationStatus.DOUBLE_WATCH) {
                ChatContentFragment.show(mActivity, mProfileModel.uid, mProfileModel.user_name, MessageSource.SINGLE,
                        ChatAction.NORMAL_MESSAGE);
            } else {
                ServiceProvider.canTalk(String.valueOf(mProfileModel.uid), mCanTalkResponse, false);
            }
        }
    }

    /*
       聊天
    */
    private INetResponse mCanTalkResponse = new INetResponse() {

        @Override
        public void response(INetRequest req, JsonValue response) {
            if (response instanceof JsonObject) {
                JsonObject jsonObject = (JsonObject) response;
                if (Methods.noError(req, jsonObject, true)) {
                    final boolean canSend = jsonObject.getNum("result") == 1;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (canSend) {
                                ChatContentFragment.show(mActivity, mProfileModel.uid, mProfileModel.user_name, MessageSource.SINGLE,
                                        ChatAction.NORMAL_MESSAGE);
                            } else {
                                GreetFragment.show(mActivity, mProfileModel.uid);
                            }
                        }
                    });
                }
            }
        }
    };

    /*送礼*/
    private INetResponse mCanSendGiftResponse = new INetResponse() {
        @Override
        public void response(INetRequest req, JsonValue response) {
            if (response instanceof JsonObject) {
                JsonObject jsonObject = (JsonObject) response;
                if (Methods.noError(req, jsonObject, true)) {
                    final boolean canSend = jsonObject.getNum("result") == 1;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (canSend) {
                                SecretGiftFragment.show(mActivity, mProfileModel.uid, mProfileModel.user_name, 1);
                            } else {
                                Methods.showToast("暂时无法给对方送礼物哦~", false);
                            }
                        }
                    });
                }
            }
        }
    };

}
