/*
 * Drives the profile header row of three tappable counters: fans, followed users and recent
 * visitors. Each counter shows a label followed by a number, and on the viewer's own profile the
 * fans and visitors counters also get red count bubbles. The constructor finds the views under a
 * root view whose context must be a BaseActivity and decides isMe once. It then wires click
 * handlers that log an event and open a list screen, as a pushed fragment for other users or a
 * terminal activity for oneself. For one's own profile, checkVisitorWhereToGetData starts a
 * visitor request, and resVisitor stores the counts through VisitorIncSyncUtil and redraws the
 * visitors bubble on the UI thread.
 */
package com.obvadex.renren.android.profile.ProfileHeader;

import android.graphics.Color;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.PageContentFragment;
import com.obvadex.renren.android.profile.Profile2015Util;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.ProfileVisitorFragment;
import com.obvadex.renren.android.profile.model.ProfileVisitor;
import com.obvadex.renren.android.profile.oct.VisitorIncSyncUtil;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.library.ViewCompat;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

public class Profile2016HeaderWatcherFansVisitorsHelper {

    private LinearLayout fans_watchers_visitors_header;
    private RelativeLayout profile_fans;
    private RelativeLayout profile_watchers;
    private RelativeLayout profile_visitors;
    private ImageView profile_fans_icon;
    private ImageView profile_watchers_icon;
    private ImageView profile_visitors_icon;
    private TextView profile_fans_text;
    private TextView profile_watchers_text;
    private TextView profile_visitors_text;

    public ProfileModel mProfileModel;
    private View mRootView;
    private BaseActivity mActivity;
    private boolean isMe;
    /**
     * Count last applied to the visitors bubble; it is written only by redBubbleLogicForVisitors
     * and handed to ProfileVisitorFragment when the owner opens the visitors screen.
     */
    public int newVisitor = 0;
    private TextView fans_red_bubble;
    private TextView visitors_red_bubble;
    /**
     * Set from outside; while it is null, isPermit falls back to the privacy flag alone.
     */
    public RelationStatus mRelationStatus;

    public Profile2016HeaderWatcherFansVisitorsHelper(ProfileModel mProfileModel, View rootView) {
        this.mRootView = rootView;
        this.mProfileModel = mProfileModel;
        // The root view's context must be a BaseActivity, otherwise the cast throws; the activity
        // is needed for pushFragment, TerminalIAcitvity and runOnUiThread.
        this.mActivity = (BaseActivity) mRootView.getContext();
        // isMe is assigned only here, so every later branch uses the logged-in id as it was at
        // construction.
        isMe = mProfileModel.uid == Variables.user_id;
        // initViews must run first because initListener attaches to the containers it finds; only
        // the header container is null-checked later, in show and dismiss.
        initViews();
        initListener();
    }

    public void initViews() {
        fans_watchers_visitors_header = (LinearLayout) mRootView.findViewById(R.id.fans_watchers_visitors_header);
        profile_fans = (RelativeLayout) mRootView.findViewById(R.id.profile_fans);
        profile_watchers = (RelativeLayout) mRootView.findViewById(R.id.profile_watchers);
        profile_visitors = (RelativeLayout) mRootView.findViewById(R.id.profile_visitors);

        profile_fans_icon = (ImageView) mRootView.findViewById(R.id.profile_fans_icon);
        profile_watchers_icon = (ImageView) mRootView.findViewById(R.id.profile_watchers_icon);
        profile_visitors_icon = (ImageView) mRootView.findViewById(R.id.profile_visitors_icon);

        profile_fans_text = (TextView) mRootView.findViewById(R.id.profile_fans_text);
        profile_watchers_text = (TextView) mRootView.findViewById(R.id.profile_watchers_text);
        profile_visitors_text = (TextView) mRootView.findViewById(R.id.profile_visitors_text);

        fans_red_bubble = (TextView) mRootView.findViewById(R.id.fans_red_bubble);
        visitors_red_bubble = (TextView) mRootView.findViewById(R.id.visitors_red_bubble);
    }

    public void show() {
        if (fans_watchers_visitors_header != null) {
            fans_watchers_visitors_header.setVisibility(View.VISIBLE);
        }
    }

    public void dismiss() {
        if (fans_watchers_visitors_header != null) {
            fans_watchers_visitors_header.setVisibility(View.GONE);
        }
    }

    public void initListener() {
        // Both branches pass the count under the key "mFansCount". For another user the value is
        // mFansCount with the isformFans flag. For oneself it is mFocusMeCount with from=2, and
        // the whole model is passed as a Serializable.
        profile_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMe) {
                    OpLog.For("Hf").lp("Ac").submit();
                } else {
                    OpLog.For("Db").lp("Db").submit();
                }
                // Logging happens before navigation, so a tap is recorded even if the screen fails
                // to open.
                if (!isMe) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("userId", mProfileModel.uid);
                    bundle.putBoolean("isformFans", true);
                    bundle.putInt("mFansCount", mProfileModel.mFansCount);
                    mActivity.pushFragment(PageContentFragment.class, bundle, null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", 2);
                    bundle.putLong("userId", mProfileModel.uid);
                    bundle.putInt("mFansCount", mProfileModel.mFocusMeCount);
                    bundle.putSerializable("model", mProfileModel);
                    TerminalIAcitvity.show(mActivity, PageContentFragment.class, bundle, null);
                }
            }
        });
        profile_watchers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMe) {
                    OpLog.For("Hf").lp("Ab").submit();
                } else {
                    OpLog.For("Db").lp("Cb").submit();
                }
                // The "mFansCount" key is reused here for the follow count: mFlowCount for another
                // user and mFocusPersonalCount for oneself, with from=1 in both cases.
                if (!isMe) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", 1);
                    bundle.putLong("userId", mProfileModel.uid);
                    bundle.putInt("mFansCount", mProfileModel.mFlowCount);
                    bundle.putBoolean("isFromProfileFlow", true);
                    mActivity.pushFragment(PageContentFragment.class, bundle, null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", 1);
                    bundle.putLong("userId", mProfileModel.uid);
                    bundle.putInt("mFansCount", mProfileModel.mFocusPersonalCount);
                    TerminalIAcitvity.show(mActivity, PageContentFragment.class, bundle, null);
                }
            }
        });
        profile_visitors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMe) {
                    OpLog.For("Db").lp("Ba").submit();
                } else {
                    OpLog.For("Da").lp("Aa").submit();
                }

                if (!isMe) {
                    // has is read before the permission check and only reaches the fragment when
                    // isPermit passes; a refusal shows a toast and opens nothing.
                    boolean has = ProfileDataHelper.getInstance().permitToSeeVisitors();
                    if (!isPermit()) {
                        Methods.showToast("由于对方的隐私设置，您没有权限查看当前用户的访客情况", true);
                        return;
                    }
                    ProfileVisitorFragment.show(mActivity, mProfileModel, "prof", has);
                } else {
                    // Because of short-circuit evaluation, consumeLevelModel is read only when the
                    // live-icon flag is false.
                    boolean isShow = mProfileModel.is_zhibo_icon_flag || mProfileModel.consumeLevelModel.starLevelStep >= 2 || mProfileModel.liveVipState == 1;
                    ProfileVisitorFragment.show(mActivity, mProfileModel, "metb", isShow, newVisitor);
                    // Clears the stored bubble flag and head URL and resets the recent count to 0,
                    // while -1 leaves the stored visitor total untouched. The bubble view itself
                    // is not hidden here; it changes the next time updateVisitorNotifyIcon runs.
                    updateVisitorData(false, "", -1, 0);
                }
            }
        });
    }

    /**
     * 权限
     */
    public boolean isPermit() {
        // With no known relation only the privacy flag grants access; otherwise mutual watching
        // (DOUBLE_WATCH) also grants it.
        if (mRelationStatus == null) {
            return mProfileModel.hasSetPrivacyOpen;
        } else {
            return mProfileModel.hasSetPrivacyOpen || mRelationStatus == RelationStatus.DOUBLE_WATCH;
        }
    }

    /**
     * 更新UI
     */
    public void updateUI() {
        // Each label ends in a space so that the number appended by getCobineText sits apart from
        // the label inside a single styled string.
        profile_fans_text.setText(getCobineText("粉丝 ", Profile2015Util.processVisiterNum(mProfileModel.mFocusMeCount)));
        profile_watchers_text.setText(getCobineText("关注 ", Profile2015Util.processVisiterNum(mProfileModel.mFocusPersonalCount)));
        profile_visitors_text.setText(getCobineText("最近来访 ", Profile2015Util.processVisiterNum(mProfileModel.visitorCount)));
    }

    /**
     * The label gets 13-size gray (#999999) spans, and the number gets 15-size dark (#333333)
     * spans. The label spans are EXCLUSIVE_EXCLUSIVE, so the appended number does not inherit
     * them. For example, "关注 " plus "12" gives label spans over 0–3 and number spans over 3–5.
     */
    private SpannableStringBuilder getCobineText(String label, String number) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(label);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(Methods.computePixelsTextSize(13)), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spannableString2 = new SpannableString(number);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(Methods.computePixelsTextSize(15));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));

        spannableString2.setSpan(absoluteSizeSpan, 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(foregroundColorSpan, 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString2);

        return spannableStringBuilder;
    }

    /**
     * 粉丝
     */
    public void redBubbleLogicForFans(final int newFansCount) {
        // Posting to the root view lets callers use this from any thread, since the view changes
        // run later on the UI thread. Other users' profiles return before touching the bubble, so
        // it stays in its layout state.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                if (!isMe) {
                    return;
                }
                if (newFansCount > 0) {
                    String strNewTip = "";
                    // A count above 99 gets the wider background with no digits, while 1–99 shows
                    // the digits; for example, 150 shows an empty bubble and 42 shows "42". A
                    // count of zero or less removes the background and hides the bubble.
                    if (newFansCount > 99) {
                        ViewCompat.setBackground(fans_red_bubble, ContextCompat.getDrawable(mActivity, R.drawable.common_msg_red_bubble_more_for_visitor));
                    } else {
                        ViewCompat.setBackground(fans_red_bubble, ContextCompat.getDrawable(mActivity, R.drawable.common_bubble_for_visitor));
                        strNewTip = String.valueOf(newFansCount);
                    }
                    fans_red_bubble.setText(strNewTip);
                    fans_red_bubble.setVisibility(View.VISIBLE);
                } else {
                    ViewCompat.setBackground(fans_red_bubble, null);
                    fans_red_bubble.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 访客
     */
    public void redBubbleLogicForVisitors(final int newVisitors) {
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                if (!isMe) {
                    return;
                }
                // Stored before the range check, so a count of 0 also resets the value later
                // passed to the visitors screen.
                newVisitor = newVisitors;
                if (newVisitors > 0) {
                    String strNewTip = "";
                    if (newVisitors > 99) {
                        ViewCompat.setBackground(visitors_red_bubble, ContextCompat.getDrawable(mActivity, R.drawable.common_msg_red_bubble_more_for_visitor));
                    } else {
                        ViewCompat.setBackground(visitors_red_bubble, ContextCompat.getDrawable(mActivity, R.drawable.common_bubble_for_visitor));
                        strNewTip = String.valueOf(newVisitors);
                    }
                    visitors_red_bubble.setText(strNewTip);
                    visitors_red_bubble.setVisibility(View.VISIBLE);
                } else {
                    ViewCompat.setBackground(visitors_red_bubble, null);
                    visitors_red_bubble.setVisibility(View.GONE);
                }
            }
        });
    }

    private void updateVisitorNotifyIcon() {

        // Redraws purely from persisted state: the stored bubble flag decides, and the stored
        // recent count supplies the number.
        if (VisitorIncSyncUtil.getHasBubble()) {

            redBubbleLogicForVisitors(VisitorIncSyncUtil.getRecentlyVisitorNum());
        } else {
            redBubbleLogicForVisitors(0);
        }
    }

    /**
     * 保存访客数据
     */
    private synchronized void updateVisitorData(boolean hasBubble, String headUrl, int visitorNum, int recentlyNum) {

        // synchronized on this helper, so the network callback and the click handler cannot
        // interleave their writes to VisitorIncSyncUtil. A negative visitorNum or recentlyNum
        // skips that write.
        VisitorIncSyncUtil.setHasBubble(hasBubble);
        VisitorIncSyncUtil.setVisitorHeadUrl(headUrl);
        if (visitorNum >= 0) {

            VisitorIncSyncUtil.setVisitorNum(visitorNum);
        }

        if (recentlyNum >= 0) {

            VisitorIncSyncUtil.setRecentlyVisitorNum(recentlyNum);
        }

        // On the first visit the stored total becomes a baseline with no bubble. For example, a
        // first response with count 30 stores 30 with recent 0. A later response with 33 gives a
        // recent count of 0 + 3 = 3 and shows the bubble.
        if (VisitorIncSyncUtil.getIsFirstVisit()) {
            VisitorIncSyncUtil.setIsFirstVisit(false);
            VisitorIncSyncUtil.setRecentlyVisitorNum(0);
            VisitorIncSyncUtil.setHasBubble(false);
        }
    }

    /**
     * Brings in no new data; it only redraws the bubble from what is already stored.
     */
    private void nomalCheckVisitors() {

        updateVisitorNotifyIcon();
    }

    /**
     * Callback for the owner's visitor request. Persistent writes go through the synchronized
     * updateVisitorData, and every bubble redraw is posted to the UI thread.
     */
    private INetResponse resVisitor = new INetResponse() {

        @Override
        public void response(INetRequest req, JsonValue jsonValue) {

            JsonObject jsonObject = (JsonObject) jsonValue;

            if (Methods.noError(req, jsonObject)) {
                // The new recent count is the stored recent count plus the growth of the total.
                // For example, stored total 40, recent 2 and response 45 give 7. A drop whose
                // result is negative is not stored, because updateVisitorData skips recentlyNum
                // below 0.
                final int count = (int) jsonObject.getNum("count");
                int oldCount = VisitorIncSyncUtil.getVisitorNum();
                int recent = VisitorIncSyncUtil.getRecentlyVisitorNum();
                ArrayList<ProfileVisitor> mVisitorList = VisitorIncSyncUtil.parseVisitors(jsonObject);
                if (mVisitorList.size() > 0) {
                    ProfileVisitor profileVisitor = mVisitorList.get(0);
                    // Only when the first visitor has a head URL are the counts stored and the
                    // bubble flag raised; otherwise the stored state is left as it was and merely
                    // redrawn.
                    if (!TextUtils.isEmpty(profileVisitor.headUrl)) {
                        updateVisitorData(true, profileVisitor.headUrl, count, recent + (count - oldCount));
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateVisitorNotifyIcon();
                            }
                        });
                    } else {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                nomalCheckVisitors();
                            }
                        });
                    }
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nomalCheckVisitors();
                        }
                    });
                }
                // Set on every successful response, including an empty list, but updateUI is not
                // called here, so the visitors text changes only on the next updateUI call.
                mProfileModel.visitorCount = count;
            } else {
                // On an error response nothing is stored; the bubble is just redrawn from the
                // previous state.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nomalCheckVisitors();
                    }
                });
            }
        }
    };

    /**
     * Only the owner's profile sends the request, so for other users the bubbles are never driven
     * by this helper.
     */
    public void checkVisitorWhereToGetData() {
        if (isMe) {
            ServiceProvider.getVisitors(mProfileModel.uid, 1L, 1L, 2, resVisitor, false);
        }
    }
}
