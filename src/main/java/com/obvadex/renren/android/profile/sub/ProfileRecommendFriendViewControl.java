/*
 * Drives up to three recommended-user slots on a profile page, mapping each visible slot to an
 * entry in its own list of recommendations. The constructor registers a broadcast receiver.
 * setParams, setViewHolder and updateUi must then run in that order before any slot shows data,
 * and unRegisterReceiver releases the receiver. When a shown user is opened, followed or deleted,
 * that slot takes the next unshown entry by advancing mNextRecommendUserDataIdx, or is removed
 * with animation once the list is used up. Removing the last remaining slot sends an empty message
 * to the handler given to setHandler.
 */
package com.obvadex.renren.android.profile.sub;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.newsfeed.NewsfeedNewRecommendUserBarViewHolder;
import com.obvadex.renren.android.profile.Profile2015Util;
import com.obvadex.renren.android.profile.ProfileRecommendFriendDataModel;
import com.obvadex.renren.android.profile.ProfileRecommendUserViewHolder;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;

//主页推荐好友展示
public class ProfileRecommendFriendViewControl {
    /**
     * The constructor copies the caller's entries into this list, so later adds or removes on the
     * caller's list do not reach it.
     */
    private ArrayList<ProfileRecommendFriendDataModel> mRecommendUserList = new ArrayList<>();
    private ProfileRecommendUserViewHolder mViewHolder;
    private Activity mActivity;
    //界面中包含的槽的个数
    private int mInitialSlotNum;
    //当前显示数据的槽的个数
    private int mCurrSlotNum;
    //槽上展示的推荐用户在列表中的下标
    //eg mCurrRecommendUserDataIdx[1] = 3 代表 列表中的3号位的数据展示在槽1上面
    private int[] mCurrRecommendUserDataIdx;
    //列表中下一个要展示的数据的位置
    private int mNextRecommendUserDataIdx;

    /**
     * Action string that mUpdateUiReceiver is registered for.
     */
    public static final String UPDATE_UI_AFTER_FLOW_IN_PROFILE = "update_ui_after_flow_in_profile";

    /**
     * Receives an empty Message when the last slot is removed, so setHandler must be called before
     * that can happen.
     */
    private Handler updateViewHandler;

    //进入个人主页时点击的槽位，-1 表示没有
    private int currentSlot = -1;

    /**
     * Acts only when a profile click has recorded a slot. That slot then takes the next unshown
     * entry or is removed. For example, with 5 entries, slots showing 0, 1, 2 and next index 3, a
     * broadcast after clicking slot 1 puts entry 3 on slot 1 and moves next to 4.
     */
    BroadcastReceiver mUpdateUiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (currentSlot != -1) {
                if (mNextRecommendUserDataIdx < mRecommendUserList.size()) {
                    // Post-increment stores the current next index in the slot, then advances it
                    // for the following replacement.
                    mCurrRecommendUserDataIdx[currentSlot] = mNextRecommendUserDataIdx++;
                    //更新槽中的UI
                    updateBarView(
                            mRecommendUserList.get(mCurrRecommendUserDataIdx[currentSlot]),
                            currentSlot,
                            mViewHolder.getNextIdleBarViewIdx(currentSlot));
                    // The new data was written into an idle bar view of the slot first, so the
                    // animated swap reveals the filled view.
                    mViewHolder.replaceBarViewWithAnim(currentSlot);
                } else {
                    removeSlotWithAnim(currentSlot);
                }
                // Reset so later broadcasts do nothing until another profile click records a slot.
                currentSlot = -1;
            }
        }
    };

    /**
     * Names longer than this many characters are cut to this length and followed by "...".
     */
    private final static int RECOMMEND_USER_NAME_ELLIPSIS_LEN = 8;//用户名字缩写长度

    /**
     * A null list leaves the internal list empty. The receiver is registered on the given activity
     * right away, so the activity must not be null.
     */
    public ProfileRecommendFriendViewControl(ArrayList<ProfileRecommendFriendDataModel> mRecommendUserList, Activity activity) {
        if (mRecommendUserList != null) {
            this.mRecommendUserList.clear();
            this.mRecommendUserList.addAll(mRecommendUserList);
        }
        this.mActivity = activity;
        activity.registerReceiver(mUpdateUiReceiver, new IntentFilter(UPDATE_UI_AFTER_FLOW_IN_PROFILE));
    }

    public void setHandler(Handler handler) {
        this.updateViewHandler = handler;
    }

    /**
     * Nulling the field makes a second call do nothing, which avoids unregistering the same
     * receiver twice.
     */
    public void unRegisterReceiver() {
        if (mActivity != null && mUpdateUiReceiver != null) {
            mActivity.unregisterReceiver(mUpdateUiReceiver);
            mUpdateUiReceiver = null;
        }
    }

    /**
     * The slot count is the smallest of the policy value, the list size and 3. For example, a list
     * of 2 gives 2 slots showing entries 0 and 1, with the next index at 2. An empty list gives 0
     * slots and an empty index array.
     */
    public void setParams() {
        if (mRecommendUserList != null) {
            //决定最开始显示几个推荐好友，最多3个
            mInitialSlotNum = Math.min(getPolicyDefinedInitialSlotNum(), Math.min(mRecommendUserList.size(), 3));
            //展示的槽的个数
            mCurrSlotNum = mInitialSlotNum;
            mCurrRecommendUserDataIdx = new int[mInitialSlotNum];
            //初始化若干槽
            Arrays.fill(mCurrRecommendUserDataIdx, -1);
            //从数据中的什么位置开始拿数据
            mNextRecommendUserDataIdx = mInitialSlotNum;
            //给槽编号   eg mCurrRecommendUserDataIdx[1] = 3 代表 列表中的3号位的数据展示在槽1上面
            for (int i = 0; i < mInitialSlotNum; i++) {
                mCurrRecommendUserDataIdx[i] = i;
            }
        }
    }

    public void setViewHolder(ProfileRecommendUserViewHolder viewHolder) {
        this.mViewHolder = viewHolder;
    }

    /**
     * Does nothing until setParams and setViewHolder have run. Slots marked -1 are hidden. Because
     * i is declared outside the first loop, the second loop hides the slots from mInitialSlotNum
     * up to 3.
     */
    public void updateUi() {
        if (mRecommendUserList != null && mViewHolder != null && mCurrRecommendUserDataIdx != null && mViewHolder.recommendUserBarViews != null) {
            int i = 0;
            //设置展示槽（竖向）
            for (i = 0; i < mInitialSlotNum; i++) {
                if (mCurrRecommendUserDataIdx[i] > -1) {
                    //根据有效个数展示槽
                    mViewHolder.setSlotVisibility(i, true);
                    //更新槽中的UI  i 是槽位的编号
                    updateBarViewInUse(
                            mRecommendUserList.get(mCurrRecommendUserDataIdx[i]), i);
                } else {
                    mViewHolder.setSlotVisibility(i, false);
                }
            }
            //隐藏其余槽
            for (; i < 3; i++) {
                mViewHolder.setSlotVisibility(i, false);
            }
        }
    }

    //用槽位当前使用的条目更新UI
    private void updateBarViewInUse(ProfileRecommendFriendDataModel data,
                                    int slot) {
        // Fills whichever bar view the holder marks as currently in use for this slot.
        updateBarView(data, slot, mViewHolder.idxOfRecommendUserBarViewInUse[slot]);
    }

    //利用ProfileRecommendFriendDataModel，slot，NewsfeedNewRecommendUserBarViewHolder更新UI
    private void updateBarView(ProfileRecommendFriendDataModel data,
                               int slot, int barViewIdx) {
        // Each slot owns several bar views, selected by barViewIdx. Nothing is updated if that
        // holder or the data is null.
        NewsfeedNewRecommendUserBarViewHolder holder = mViewHolder.recommendUserBarViews[slot][barViewIdx];
        if (holder != null && data != null) {
            // The listener captures this slot so that opening the profile records which slot the
            // later broadcast should refresh.
            holder.rootView.setOnClickListener(createUserProfileClickListener(data.userId, data.userName, slot));
            LoadOptions loadOptions = new LoadOptions();
            loadOptions.imageOnFail =
                    Methods.getAppRes().getColor(R.color.default_bg);
            loadOptions.stubImage =
                    Methods.getAppRes().getColor(R.color.default_bg);
            // The placeholder colour is set before the asynchronous load, so a reused bar view
            // does not keep the previous user's image while the new one loads.
            holder.userHeadView.setImageResource(R.color.default_bg);
            holder.userHeadView.loadImage(data.userHeadUrl, loadOptions, null);
            //改变是否关注状态
            RelationUtils.updateTvByStatus(holder.followBtn, data.focusState);
            holder.followBtn.setOnClickListener(createFollowBtnClickListener(data, slot, holder.followBtn));
            holder.userDescriptionTv.setText(data.userDescription);
            // The processed count is followed by the suffix "位粉丝".
            holder.userFansNumTv.setText(Profile2015Util.processVisiterNum(data.fansCount) + "位粉丝");
            // Example: a 10-character name shows its first 8 characters plus "...". Null, empty or
            // short names are shown as they are.
            if (!TextUtils.isEmpty(data.userName)
                    && data.userName.length() > RECOMMEND_USER_NAME_ELLIPSIS_LEN) {
                holder.userNameTv.setText(String.format("%s...", data.userName.substring(0, RECOMMEND_USER_NAME_ELLIPSIS_LEN)));
            } else {
                holder.userNameTv.setText(data.userName);
            }
            if (data.isStar) {
                holder.userStarIv.setImageResource(R.drawable.common_s_icon_32_32);
                holder.userStarIv.setVisibility(View.VISIBLE);
            } else {
                holder.userStarIv.setVisibility(View.GONE);
            }
            // Any data with isMale false gets the female icon.
            if (data.isMale) {
                //用户性别男 填充男性logo
                holder.userNameTv.setCompoundDrawablesWithIntrinsicBounds(0,
                        0, R.drawable.newsfeed_share_namecard_male, 0);
            } else {
                holder.userNameTv.setCompoundDrawablesWithIntrinsicBounds(0,
                        0, R.drawable.newsfeed_share_namecard_female, 0);
            }
        }
    }

    //移除槽（有动画、无延迟）
    private void removeSlotWithAnim(int slot) {
        //表示槽位slot不再展示数据
        mCurrRecommendUserDataIdx[slot] = -1;
        // mCurrSlotNum counts the slots still showing data. Only when it reaches zero is the
        // removal done with a completion callback.
        mCurrSlotNum--;
        if (mCurrSlotNum <= 0) {
            //槽已全部移除，动画结束后通知刷新
            mViewHolder.removeSlotWithAnim(slot, new Runnable() {
                @Override
                public void run() {
                    // The message carries no what or obj, so the handler learns only that every
                    // slot has been removed.
                    final Message message = Message.obtain();
                    updateViewHandler.sendMessage(message);
                }
            });
        } else {
            //有动画、无回调
            mViewHolder.removeSlotWithAnim(slot);
        }
    }

    /**
     * Uses the same advance-or-remove step as the broadcast receiver, but applies it directly to
     * the given slot. Clicks are ignored while an animation runs.
     */
    private View.OnClickListener createDeleteFriendListener(final ProfileRecommendFriendDataModel model, final int slot) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //动画进行中不响应点击
                if (!mViewHolder.isAnimOngoing) {
                    if (mNextRecommendUserDataIdx < mRecommendUserList.size()) {
                        //有未显示的推荐用户，则在delete后添加新的推荐
                        //取应该展示的值的index
                        mCurrRecommendUserDataIdx[slot] = mNextRecommendUserDataIdx++;
                        //更新
                        updateBarView(
                                mRecommendUserList.get(mCurrRecommendUserDataIdx[slot]),
                                slot,
                                mViewHolder.getNextIdleBarViewIdx(slot));
                        mViewHolder.replaceBarViewWithAnim(slot);
                    } else {
                        //移除对应槽位
                        removeSlotWithAnim(slot);
                    }
                }
            }
        };
    }

    //点击用户头像进入个人主页时
    protected View.OnClickListener createUserProfileClickListener(final long uid, final String name, final int slot) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks during an animation and clicks with user id 0 are ignored. Otherwise the
                // profile opens and the slot is recorded for the refresh broadcast.
                if (!mViewHolder.isAnimOngoing) {
                    if (uid != 0) {
                        ProfileFragment2016.show(VarComponent.getCurrentActivity(), name, uid);
                        currentSlot = slot;
                    }
                }
            }
        };
    }

    //更新follow状态
    private View.OnClickListener createFollowBtnClickListener(final ProfileRecommendFriendDataModel friendData, final int slot, final TextView btnTv) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a successful follow, the new status is stored on the model and shown on the
                // button. After 1000 ms the slot then advances or is removed.
                if (!mViewHolder.isAnimOngoing) {
                    RelationUtils.sendWatchOrRequestNoToast(VarComponent.getCurrentActivity(),
                            friendData.userId, false, new IRelationCallback() {
                                @Override
                                public void onHandleRelation(boolean isSuccess, final RelationStatus newRelationStatus, JsonObject jsonObject) {
                                    if (isSuccess) {
                                        friendData.focusState = newRelationStatus;
                                        // The button is updated through runOnUiThread, so the view
                                        // change runs on the main thread whichever thread delivers
                                        // the callback.
                                        VarComponent.getCurrentActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                RelationUtils.updateTvByStatus(btnTv, newRelationStatus);
                                            }
                                        });
                                        VarComponent.getCurrentActivity().getUIHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Skips the delayed step if the slot was emptied, or
                                                // now shows a different user, during the delay. For
                                                // example, a profile broadcast may already have
                                                // replaced it. The check compares object identity.
                                                int shownIdx = mCurrRecommendUserDataIdx[slot];
                                                if (shownIdx < 0 || mRecommendUserList.get(shownIdx) != friendData) {
                                                    return;
                                                }
                                                if (mNextRecommendUserDataIdx < mRecommendUserList.size()) {
                                                    //有未显示的推荐用户
                                                    mCurrRecommendUserDataIdx[slot] = mNextRecommendUserDataIdx++;
                                                    updateBarView(
                                                            mRecommendUserList.get(mCurrRecommendUserDataIdx[slot]),
                                                            slot,
                                                            mViewHolder.getNextIdleBarViewIdx(slot));
                                                    mViewHolder.replaceBarViewWithAnim(slot);
                                                } else {

                                                    removeSlotWithAnim(slot);
                                                }
                                            }
                                        }, 1000);
                                    }
                                }
                            }, "3G_ANDROID_PROFILERECOMMEND");
                }
            }
        };
    }

    /**
     * 最开始展示的槽数
     **/
    private int getPolicyDefinedInitialSlotNum() {
        // Fixed at 3, so the cap in setParams reduces to the list size and 3.
        return 3;
    }

}
