/*
 * Drives the profile page's bottom bar: a watch button whose label and icon follow the relation
 * with the viewed user, and a "more" button that opens a popup of actions. Relation changes arrive
 * through updateWatchTv, which stores the status and block flags; setWatchAndTalk then asks
 * getWatch for a label and draws it on the UI thread from the shared label-to-drawable map. Popup
 * items report back by drawable id to onMoreClick. That method hands blocking, reporting and
 * shielding to the fragment's menu helper, and starts the chat, fan group, guard or gift flows,
 * some of them only after a server permission check. The fragment's isFromMoreOperate flag decides
 * whether getWatch returns a label or first refetches the relation.
 */
package com.obvadex.renren.android.profile.ProfileHeader;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.chat.GreetFragment;
import com.obvadex.renren.android.gift.ui.SecretGiftFragment;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupFeedFragment;
import com.obvadex.renren.android.live.util.UrlConcatUtil;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.ProfileWatchHelper;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ImageCenterSelectorTextView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the watch-state listener, the click listener for both bar buttons, and the callback for
 * the popup's items.
 */
public class Profile2016BottomBarHelper implements
        ProfileWatchHelper.UpdateWatchTvListener, View.OnClickListener, ProfileMorePW.OnMoreClickI {

    /**
     * These labels are both the text shown to the user and the keys of moreDataMap, so changing
     * one changes the lookup too.
     */
    public static final String AILIAO = "聊天";
    public static final String FENSIQUN = "粉丝群";
    public static final String LAHEI = "拉黑";
    public static final String QUXIAOLAHEI = "取消拉黑";
    public static final String SHOUHUNVTA = "守护她";
    public static final String SHOUHUNANTA = "守护他";
    public static final String JUBAO = "举报";
    public static final String PINGBIXINXIANSHI = "屏蔽新鲜事";
    public static final String QUXIAOPINGBI = "取消屏蔽";

    public static final String HUXIANGGUANZHU = "互相关注";
    public static final String YIGUANZHU = "已关注";
    public static final String GUANZHU = "关注";
    public static final String JIESHOU = "接受";

    public static final String SHENQINGZHONG = "申请中...";
    public static final String MIMILIWU = "秘密礼物";

    /**
     * Drawable ids also serve as item identifiers: onMoreClick switches on them. The two guard
     * constants hold the same id, so only SHOUHUNANTA_DRAWABLE appears as a case.
     */
    public static final int AILIAO_DRAWABLE = R.drawable.profile_flash;
    public static final int FENSIQUN_DRAWABLE = R.drawable.profile_fans_2017;
    public static final int LAHEI_DRAWABLE = R.drawable.profile_lahei;
    public static final int QUXIAOLAHEI_DRAWABLE = R.drawable.profile_cancel_lahei;
    public static final int SHOUHUNANTA_DRAWABLE = R.drawable.profile_guard;
    public static final int SHOUHUNVTA_DRAWABLE = R.drawable.profile_guard;
    public static final int JUBAO_DRAWABLE = R.drawable.profile_jubao;
    public static final int PINGBIXINXIANSHI_DRAWABLE = R.drawable.profile_shield_newfeed;
    public static final int QUXIAOPINGBI_DRAWABLE = R.drawable.profile_cancel_shield_newfeed;
    public static final int HUXIANGGUANZHU_DRAWABLE = R.drawable.profile_double_watch_2017;
    public static final int JIESHOU_DRAWABLE = R.drawable.profile_apply_watch_2017;
    public static final int YIGUANZHU_DRAWABLE = R.drawable.profile_single_watch_2017;
    public static final int GUANZHU_DRAWABLE = R.drawable.profile_no_watch_2017;
    public static final int SHENQINGZHONG_DRAWABLE = R.drawable.profile_apply_watch_2017;
    public static final int MIMILIWU_DRAWABLE = R.drawable.profile_secret_gift;

    /**
     * Set only after the server answers result 1, so a failed footprint request is sent again on
     * the next double-watch refresh.
     */
    private boolean isSetFootPrint = false;

    public ProfileFragment2016 mFragment;
    private BaseActivity mActivity;
    public RelationStatus mRelationStatus = RelationStatus.NO_WATCH;
    /**
     * Read once from settings when the helper is built; setMainPrivacy overwrites it afterwards.
     */
    public boolean mMyMainPrivacyOpen = SettingManager.getInstance().getMainPrivacy();
    /**
     * mLaHei picks the block or the unblock entry in the popup; mBeiLaHei is only passed on to the
     * fragment.
     */
    public boolean mLaHei = false;
    public boolean mBeiLaHei = false;
    public ProfileModel mModel;
    public boolean me;
    public ProfileMorePW profileMorePW;


    private ImageCenterSelectorTextView mWatch, mMore;

    public Profile2016BottomBarHelper(ProfileModel model, ViewGroup fromView, ProfileFragment2016 fragment) {
        this.mModel = model;
        this.mFragment = fragment;
        // The bar's view must belong to a BaseActivity, or this cast throws.
        this.mActivity = (BaseActivity) fromView.getContext();
        // When the profile is the logged-in user's own, getWatch returns no label and no footprint
        // is sent.
        this.me = mModel.uid == Variables.user_id;

        mWatch = (ImageCenterSelectorTextView) fromView.findViewById(R.id.profile_watch);
        mMore = (ImageCenterSelectorTextView) fromView.findViewById(R.id.profile_more);

        mWatch.setOnClickListener(Profile2016BottomBarHelper.this);
        mMore.setOnClickListener(Profile2016BottomBarHelper.this);
        profileMorePW = new ProfileMorePW(mActivity);
        // Must run before any setTextView call, which looks up drawables in the map.
        initMoreData();
    }

    /**
     * Static, so it is shared by every instance; each constructor puts the same pairs again,
     * overwriting equal values.
     */
    public static Map<String, Integer> moreDataMap = new HashMap<>();

    /**
     * Only labels that getWatch or the popup can show are added; the guard and secret-gift labels
     * are not keys, so setTextView must only receive labels from getWatch.
     */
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

    public void setMainPrivacy(boolean privacy) {
        mMyMainPrivacyOpen = privacy;
        if (mModel != null) {
            mModel.hasSetPrivacyOpen = privacy;
        }
        // The menu helper rebuilds its data from the model, which now carries the new privacy
        // value.
        mFragment.mMenuHelper.resetDatas(mModel);
    }

    @Override
    public void updateWatchTv(RelationStatus relationStatus, boolean isLaHei, boolean isBeiLaHei, boolean shouhunStatus,int fansCountOp) {

        mRelationStatus = relationStatus;
        mLaHei = isLaHei;
        mBeiLaHei = isBeiLaHei;

        // Clearing the flag first makes getWatch return a label for this update instead of
        // refetching the relation.
        mFragment.isFromMoreOperate = false;
        setWatchAndTalk();

        // The fragment's block flag receives isBeiLaHei, the other side's block, not isLaHei.
        mFragment.isLaHei = isBeiLaHei;
        mFragment.mRelationStatus = relationStatus;
        mFragment.setLahei(isBeiLaHei);
        // A signed delta, e.g. -1 lowers mFansCount by one; zero leaves it untouched.
        if (fansCountOp != 0) {
            mModel.mFansCount +=  fansCountOp;
        }

    }

    @Override
    public void updateModelBaned(int isBaned) {
        mModel.isBaned = isBaned;
    }


    public void setWatchAndTalk() {
        String moreData = getWatch();

        // A null label means either the user's own profile, an unmatched status, or a pending
        // refetch, and the button keeps its old look.
        if (moreData != null) {
            setTextView(mWatch, moreData);
        }
    }

    private void setTextView(final TextView tv, final String local) {
        // Relation callbacks may arrive off the main thread, so all view changes are posted to the
        // UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The label's drawable goes to the left of the watch text, and the more button's
                // icon switches between the watched and not-watched variants.
                Drawable drawable = ContextCompat.getDrawable(mActivity, moreDataMap.get(local).intValue());
                tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                tv.setText(local);
                Drawable moreDrawable = null;
                //已关注和双向关注时布局
                if (mRelationStatus == RelationStatus.DOUBLE_WATCH || mRelationStatus == RelationStatus.SINGLE_WATCH) {
                    moreDrawable = ContextCompat.getDrawable(mActivity, R.drawable.profile_more_watch__2017);
                    mMore.setCompoundDrawablesWithIntrinsicBounds(moreDrawable, null, null, null);
                    tv.setText(local);
                } else {
                    moreDrawable = ContextCompat.getDrawable(mActivity, R.drawable.profile_more_no_watch_2017);
                    mMore.setCompoundDrawablesWithIntrinsicBounds(moreDrawable, null, null, null);
                    tv.setText(local);
                }
            }
        });
    }


    public String getWatch() {

        if (mFragment.isFromMoreOperate) {
            //更多操作后需要主动请求relationStatus
            mFragment.mWatchHelper.getRelation();
            return null;
        }
        // Set before returning, so a later call to setWatchAndTalk that is not preceded by
        // updateWatchTv takes the refetch branch.
        mFragment.isFromMoreOperate = true;

        if (me) {
            return null;
        } else {

            switch (mRelationStatus) {
                case DOUBLE_WATCH:
                    // A footprint is only attempted when the label resolves to mutual watch.
                    setFootPoint();
                    return HUXIANGGUANZHU;
                case APPLY_WATCH:
                    return SHENQINGZHONG;
                case APPLY_WATCHED:
                    return JIESHOU;
                case SINGLE_WATCH:
                    return YIGUANZHU;
                case NO_WATCH:
                case SINGLE_WATCHED:
                    return GUANZHU;
            }
        }
        // Reached for the own profile and for any status without a case.
        return null;
    }

    /**
     * 当互相关注或者Main_privacy总开关打开时打足迹，而且仅第一次进入个人页会打一次足迹
     */
    private void setFootPoint() {
        // Skips the own profile and any visit whose footprint the server has already accepted.
        if (me || isSetFootPrint) {
            return;
        }
        // Coming from getWatch the status is always DOUBLE_WATCH, so the request is sent whatever
        // the privacy flag is.
        if (mMyMainPrivacyOpen || mRelationStatus == RelationStatus.DOUBLE_WATCH) {
            INetResponse response = new INetResponse() {
                @Override
                public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                    JsonObject jsonObject = (JsonObject) jsonValue;
                    if (jsonObject != null && Methods.noError(iNetRequest, jsonObject)) {
                        long result = jsonObject.getNum("result");
                        // Only result 1 marks the footprint as recorded; any other value lets the
                        // next refresh try again.
                        if (result == 1) {
                            isSetFootPrint = true;
                        }
                    }
                }
            };
            ServiceProvider.setFootPrint(mModel.uid, response);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_watch: {
                clickWatch();
                break;
            }
            case R.id.profile_more: {
                showPW();
                break;
            }
        }

    }

    private void clickWatch() {
        mFragment.mWatchHelper.onClickWatch();
        // The status is checked after the watch helper has handled the click; a NO_WATCH status
        // sends a broadcast so other screens can refresh.
        if (mRelationStatus == RelationStatus.NO_WATCH && mActivity != null) {
            Intent intent = new Intent("update_ui_after_flow_in_profile");
            mActivity.sendBroadcast(intent);
        }
    }


    private void showPW() {
        profileMorePW.setOnMoreClickI(this);
        profileMorePW.showAtLocation(mMore, Gravity.BOTTOM, 0, 0);
        // The popup is shown first and its item lists are filled right after, from the current
        // block and shield state.
        updateProfileMorePWData(profileMorePW);
    }

    private void updateProfileMorePWData(ProfileMorePW pw) {
        List<String> lists = new ArrayList<>();
        List<String> lists2 = new ArrayList<>();
        // The first list always starts with chat; the fan group entry appears only when the
        // model's live-icon flag is set.
        lists.add(AILIAO);
        if (mModel.is_zhibo_icon_flag) {
            lists.add(FENSIQUN);
        }

        // The second list always has three entries: block or unblock, report, then shield or
        // unshield.
        if (!mLaHei) {
            lists2.add(LAHEI);
        } else {
            lists2.add(QUXIAOLAHEI);
        }
        lists2.add(JUBAO);
        // isBaned of 0 offers shielding the user's feed; any other value offers cancelling it.
        if (mModel.isBaned == 0) {
            lists2.add(PINGBIXINXIANSHI);
        } else {
            lists2.add(QUXIAOPINGBI);
        }
        pw.setFirstData(lists);
        pw.setSecondData(lists2);
    }

    private long clickTimeStamp = 0L;

    /**
     * Returns true when at least 1000 ms have passed since the previous call, e.g. calls at 0, 600
     * and 1700 ms give true, false, true. The timestamp is updated on every call, so taps that
     * keep coming within a second of each other are all refused.
     */
    private boolean getClickLock() {
        long now = System.currentTimeMillis();
        if (now - clickTimeStamp < 1000) {
            clickTimeStamp = now;
            return false;
        } else {
            clickTimeStamp = now;
            return true;
        }
    }

    private INetResponse mCanTalkResponse = new INetResponse() {

        @Override
        public void response(INetRequest iNetRequest, JsonValue jsonValue) {
            // Chat permission reply: result 1 opens the chat screen, any other value opens the
            // greeting screen, and an error reply does nothing.
            if (jsonValue instanceof JsonObject) {
                JsonObject result = (JsonObject) jsonValue;
                if (Methods.noError(iNetRequest, result, true)) {
                    final boolean canTalk = result.getNum("result") == 1;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (canTalk) {
                                ChatContentFragment.show(mActivity, mModel.uid, mModel.user_name, MessageSource.SINGLE, ChatAction.NORMAL_MESSAGE);
                            } else {
                                GreetFragment.show(mActivity, mModel.uid);
                            }
                        }
                    });
                }
            }
        }
    };

    @Override
    public void onMoreClick(int resId) {
        // resId is the drawable id of the tapped popup item, matched against the constants above.
        switch (resId) {

            case LAHEI_DRAWABLE: {
                mFragment.mMenuHelper.confirmAddToBlack();
                break;
            }
            case QUXIAOLAHEI_DRAWABLE: {
                mFragment.mMenuHelper.removeFromBlackList();
                break;
            }
            case JUBAO_DRAWABLE: {

                mFragment.mMenuHelper.toReport();
                break;
            }
            case PINGBIXINXIANSHI_DRAWABLE: {

                mFragment.mMenuHelper.confirmBan();
                break;
            }
            case QUXIAOPINGBI_DRAWABLE: {
                mFragment.mMenuHelper.cancelShield();
                break;
            }
            case AILIAO_DRAWABLE: {
                // Mutual watchers open chat at once; everyone else goes through the server's
                // canTalk check and mCanTalkResponse.
                if (mRelationStatus == RelationStatus.DOUBLE_WATCH) {
                    ChatContentFragment.show(mActivity, mModel.uid, mModel.user_name, MessageSource.SINGLE, ChatAction.NORMAL_MESSAGE);
                } else {
                    ServiceProvider.canTalk(String.valueOf(mModel.uid), mCanTalkResponse, false);
                }
                break;
            }
            case FENSIQUN_DRAWABLE: {
                LbsGroupFeedFragment.ParamsBuilder builder = new LbsGroupFeedFragment.ParamsBuilder(mModel.fansGroupId);
                builder.setFromChat(false);
                LbsGroupFeedFragment.show(mActivity, builder);
                break;
            }
            case SHOUHUNANTA_DRAWABLE: {
                // The guard entry logs an operation and opens the guard purchase page for the
                // viewer and the profile owner.
                OpLog.For("Dk").lp("Aa").submit();
                UrlConcatUtil.jumpToBuyGuardH5(mActivity, Variables.user_id, mModel.uid, 4);
                break;
            }

            case MIMILIWU_DRAWABLE: {
                // 忽略过快的重复点击
                if (!getClickLock()) return;

                OpLog.For("Di").lp("Aa").submit();
                // The gift flow reuses the canTalk request but answers through
                // mCanSendGiftResponse.
                ServiceProvider.canTalk(String.valueOf(mModel.uid), mCanSendGiftResponse, false);
                break;
            }
        }
    }

    private INetResponse mCanSendGiftResponse = new INetResponse() {

        @Override
        public void response(INetRequest iNetRequest, JsonValue jsonValue) {
            if (jsonValue instanceof JsonObject) {
                JsonObject result = (JsonObject) jsonValue;
                if (Methods.noError(iNetRequest, result, true)) {
                    // Result 1 opens the secret gift screen for this user; any other value shows a
                    // toast that a gift cannot be sent for now.
                    final boolean canSend = result.getNum("result") == 1;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (canSend) {
                                SecretGiftFragment.show(mActivity, mModel.uid, mModel.user_name, 1);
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
