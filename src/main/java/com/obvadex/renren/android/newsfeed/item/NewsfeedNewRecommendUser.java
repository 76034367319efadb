/*
 * Runs a newsfeed card that shows up to three recommended users, one per slot, and lets the user
 * follow, ignore or open each one. setParams must run first: on the item's first use it picks the
 * slot count from the item's follow count and policy thresholds and maps each slot to an index in
 * the recommend list. setViewHolder and updateUi then bind that data to the views. Follow and
 * ignore clicks either refill a slot with the next unshown user or remove it. Removing the last
 * slot removes the card from the adapter and broadcasts a feed deletion. The slot index array, the
 * next-index cursor, the visible slot count and the item's followUserNum are shared by all
 * listeners and decide what each click does.
 */
package com.obvadex.renren.android.newsfeed.item;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.discover.DiscoverRelationshipFragment;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedNewRecommendUserBarViewHolder;
import com.obvadex.renren.android.newsfeed.NewsfeedNewRecommendUserViewHolder;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.model.NewsfeedFriendData;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 此Item对应 @NewsfeedTemplate.RECOMMEND_FRIENDS_NEW_UI
 */
public class NewsfeedNewRecommendUser extends NewsfeedEvent {

    /**
     * 最多展示3组，int保存index，是recommendUserList中的index
     * -1表示当前位置空，应该隐藏slot
     */
    private int[] mCurrRecommendUserDataIdx;

    /**
     * Taken from the item when the object is built and never replaced; it may be null, which
     * setParams and updateUi check before using it.
     */
    private ArrayList<NewsfeedFriendData> mRecommendUserList;

    /**
     * 用户名超过此长度时截断并加省略号
     */
    private static final int RECOMMEND_USER_NAME_ELLIPSIS_LEN = 3;

    /**
     * Supplies the per-slot bar view arrays, the in-use bar view index of each slot, and the
     * isAnimOngoing flag that the click listeners check to ignore taps while a slot animates.
     */
    private NewsfeedNewRecommendUserViewHolder mViewHolder;

    /**
     * 根据策略配置的初始化显示的slot数量
     */
    private int mInitialSlotNum;

    /**
     * 当前可见slot数量
     */
    private int mCurrSlotNum;

    /**
     * 下一个待展示数据在recommendUserList里的index，使用时需要处理越界问题
     */
    private int mNextRecommendUserDataIdx;

    private int mListViewPos;

    public static final String TAG = "NewsfeedNewRecommendUser";

    /**
     * Keeps a reference to the item's recommend list so that later index lookups read that same
     * list.
     */
    public NewsfeedNewRecommendUser(NewsfeedItem adapterItem, MiniPublishFragment mainModule) {
        super(adapterItem, mainModule);
        mRecommendUserList = getItem().getRecommendFriends();
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        return NewsfeedTemplate.RECOMMEND_FRIENDS_NEW_UI;
    }


    /**
     * The init block runs only while the item's followUserNum is negative; once it is set, later
     * calls only store the list position. Until the block has run, mCurrRecommendUserDataIdx stays
     * null and updateUi refuses to bind.
     */
    public void setParams(int mListViewPos, int followUserNum) {
        this.mListViewPos = mListViewPos;
        if (getItem().followUserNum < 0) {
            // followUserNum < 0 表示尚未初始化
            getItem().followUserNum = followUserNum;
            // 默认阈值
            if (getItem().recommendUserUiPolicyThreshold == null) {
                // Used only when the item carries no thresholds: index 0 (15) is the lower bound
                // and index 1 (40) the upper bound used by the slot policy and the ignore handler.
                getItem().recommendUserUiPolicyThreshold = new int[]{15, 40};
            }

            if (mRecommendUserList != null) {
                // Takes the smallest of the policy count, the list size and 3. For example,
                // followUserNum 20 (at most 40) gives policy 3, and with only 2 recommended users
                // the result is 2 slots; followUserNum 50 gives 1 slot.
                mInitialSlotNum = Math.min(getPolicyDefinedInitialSlotNum(), Math.min(mRecommendUserList.size(), 3));
                mCurrSlotNum = mInitialSlotNum;
                mCurrRecommendUserDataIdx = new int[mInitialSlotNum];
                Arrays.fill(mCurrRecommendUserDataIdx, -1);
                // The first mInitialSlotNum users fill the slots in order, so with 3 slots showing
                // indexes 0, 1 and 2 the cursor starts at 3 and can run past the list end, which
                // callers check.
                mNextRecommendUserDataIdx = mInitialSlotNum;
                for (int i = 0; i < mInitialSlotNum; i++) {
                    mCurrRecommendUserDataIdx[i] = i;
                }
            } else {
                Log.e(TAG, "setParams :: recommendUserList is null");
            }
        }
    }

    public void setViewHolder(NewsfeedNewRecommendUserViewHolder holder) {
        mViewHolder = holder;
    }

    /**
     * Rebuilds the whole card from the slot index array. It can therefore be called again after
     * slots have been refilled or removed and will show the same state.
     */
    public void updateUi() {
        if (mRecommendUserList == null || mViewHolder == null || mCurrRecommendUserDataIdx == null) {
            Log.e(TAG, "updateUi :: recommendUserList or viewHolder is null. did you forget to call setParams() first?");
        } else {
            mViewHolder.allRecommendUsersTv.setOnClickListener(createOnMoreBtnClickListener());
            if (mViewHolder.recommendUserBarViews != null) {
                int i = 0;
                // i is declared outside the loop so that the following loop continues from the
                // first slot beyond mInitialSlotNum.
                for (; i < mInitialSlotNum; i++) {
                    // A slot whose index is -1 was removed by removeSlotWithAnim and stays hidden.
                    if (mCurrRecommendUserDataIdx[i] > -1) {
                        mViewHolder.setSlotVisibility(i, true);
                        updateBarViewInUse(mRecommendUserList.get(mCurrRecommendUserDataIdx[i]), i);
                    } else {
                        mViewHolder.setSlotVisibility(i, false);
                    }
                }

                // 若数据不足，可能导致mInitialSlotNum <3，多余的slot需要隐藏
                for (; i < 3; i++) {
                    mViewHolder.setSlotVisibility(i, false);
                }
            }
        }
    }

    /**
     * Binds into the bar view that the holder marks as in use for this slot, i.e. the one
     * currently on screen.
     */
    private void updateBarViewInUse(NewsfeedFriendData data, int viewIdx) {
        updateBarView(data, viewIdx, mViewHolder.idxOfRecommendUserBarViewInUse[viewIdx]);
    }

    /**
     * Each slot holds several bar views, and barViewIdx picks one. A refill writes into an idle
     * bar view while the old one is still visible, and the holder then animates between them.
     */
    private void updateBarView(final NewsfeedFriendData data, final int viewIdx, int barViewIdx) {
        final NewsfeedNewRecommendUserBarViewHolder barViewHolder = mViewHolder.recommendUserBarViews[viewIdx][barViewIdx];
        if (barViewHolder != null && data != null) {
            barViewHolder.rootView.setOnClickListener(createUserProfileClickListener(data.id, data.name));

            LoadOptions options = new LoadOptions();
            options.imageOnFail = Methods.getAppRes().getColor(R.color.default_bg);
            options.stubImage = Methods.getAppRes().getColor(R.color.default_bg);
            // Sets the default background before the async load so a reused view does not show the
            // previous user's head until the new image arrives.
            barViewHolder.userHeadView.setImageResource(R.color.default_bg);
            barViewHolder.userHeadView.loadImage(data.headUrl, options, null);

            // user follow state
            RelationUtils.updateTvByStatus(barViewHolder.followBtn, data.relationStatus);
            // The listener captures the slot index and this bar view's button, so the later status
            // update targets the button that was tapped.
            barViewHolder.followBtn.setOnClickListener(createFollowBtnClickListener(data, viewIdx, barViewHolder.followBtn));
            barViewHolder.userDescriptionTv.setText(data.info);
            barViewHolder.userFansNumTv.setText(data.explanation);

            // Names longer than 3 characters are cut to their first 3 plus "...". For example,
            // "Alexander" (9 chars) becomes "Ale..."; names of 3 characters or fewer, or empty
            // ones, are set unchanged.
            if (!TextUtils.isEmpty(data.name) && data.name.length() > RECOMMEND_USER_NAME_ELLIPSIS_LEN) {
                barViewHolder.userNameTv.setText(String.format("%s...", data.name.substring(0, RECOMMEND_USER_NAME_ELLIPSIS_LEN)));
            } else {
                barViewHolder.userNameTv.setText(data.name);
            }

            // The gender icon is drawn at the right end of the name text view.
            if (data.isMale) {
                barViewHolder.userNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.newsfeed_share_namecard_male, 0);
            } else {
                barViewHolder.userNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.newsfeed_share_namecard_female, 0);
            }


            //明星用户显示加V icon
            if ("POP".equalsIgnoreCase(data.userType) || "POP_STAR".equalsIgnoreCase(data.userType)) {
                barViewHolder.userStarIv.setImageResource(R.drawable.common_s_icon_32_32);
                barViewHolder.userStarIv.setVisibility(View.VISIBLE);
            } else {
                barViewHolder.userStarIv.setVisibility(View.GONE);
            }
            barViewHolder.ignoreBtn.setOnClickListener(createDeleteFriendListener(data, viewIdx));
        }
    }

    @Override
    public void handlerResponse(Message msg, INetResponse response, long actionId) {

    }

    /**
     * Returns 3 when followUserNum is at most the upper threshold, otherwise 1; with the default
     * 40, a count of 40 gives 3 and a count of 41 gives 1.
     */
    private int getPolicyDefinedInitialSlotNum() {
        return getItem().followUserNum <= getItem().recommendUserUiPolicyThreshold[1] ? 3 : 1;
    }

    @Override
    public SpannableStringBuilder getTitleText() {
        return null;
    }


    /**
     * Marks the slot empty so a later updateUi keeps it hidden, then decrements the visible count.
     * Only when that count reaches zero is the card dropped: recommendations are hidden through
     * the service, and after the holder's animation the item leaves the adapter and a delete
     * broadcast carries this feed's id.
     */
    private void removeSlotWithAnim(final int slot) {
        mCurrRecommendUserDataIdx[slot] = -1;
        mCurrSlotNum -= 1;
        if (mCurrSlotNum <= 0) {
            ServiceProvider.hideRecommendFriends(null);
            mViewHolder.removeSlotWithAnim(slot, new Runnable() {
                @Override
                public void run() {
                    getAdapter().removeDataItem(NewsfeedNewRecommendUser.this);
                    Intent intent = new Intent("com.obvadex.renren.android.DELETE_FEED_ACTION");
                    intent.putExtra("DELETE_FEED_ID", getId());
                    VarComponent.getCurrentActivity().sendBroadcast(intent);
                }
            });
        } else {
            mViewHolder.removeSlotWithAnim(slot);
        }
    }

    /**
     * Ignores a recommended user. The server request and the slot change run independently: the
     * slot is updated at once, and the response only marks the data as deleted or shows the server
     * error text.
     */
    private View.OnClickListener createDeleteFriendListener(final NewsfeedFriendData friendData, final int slot) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 动画进行中时忽略点击
                if (!mViewHolder.isAnimOngoing) {
                    OpLog.For("Am").lp("Ab").submit();
                    ServiceProvider.delRecommendFriend(false, String.valueOf(friendData.id), new INetResponse() {
                        @Override
                        public void response(INetRequest request, JsonValue response) {
                            // A null or non-object response is dropped without feedback.
                            if (response == null || !(response instanceof JsonObject))
                                return;
                            JsonObject jsonObject = (JsonObject) response;
                            if (Methods.noError(request, jsonObject)) {
                                // Only a result of 1 marks the user deleted; any other value is
                                // only logged.
                                if (jsonObject.getNum("result") == 1) {
                                    friendData.deleted = true;
                                } else {
                                    Log.d("NewsfeedRecommendFriend", "delRecommendFriend error on server");
                                }
                            } else {
                                Methods.showToast(jsonObject.getString("error_msg"), false);
                            }
                        }
                    });

                    // Chooses by followUserNum. Below threshold[0] the slot is refilled while data
                    // remains. From threshold[0] to threshold[1] inclusive the slot is removed.
                    // Above threshold[1] recommendations are hidden and the slot is removed. For
                    // example, with the defaults 15 and 40, a count of 10 refills, 20 removes and
                    // 45 hides.
                    VarComponent.getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getItem().followUserNum < getItem().recommendUserUiPolicyThreshold[0]) {
                                if (mNextRecommendUserDataIdx < mRecommendUserList.size()) {
                                    // 还有未展示的数据，则替换当前组
                                    // 替换完之后数据需要更新，不然在replaceBarViewWithAnim()里会取到老的slot里最后操作的barView
                                    mCurrRecommendUserDataIdx[slot] = mNextRecommendUserDataIdx++;
                                    // Picks a bar view that is not on screen for this slot, so the
                                    // new user's data is bound before replaceBarViewWithAnim swaps
                                    // it in.
                                    int barViewIdx = mViewHolder.getNextIdleBarViewIdx(slot);
                                    updateBarView(mRecommendUserList.get(mCurrRecommendUserDataIdx[slot]), slot, barViewIdx);
                                    mViewHolder.replaceBarViewWithAnim(slot);
                                } else {
                                    // 没有更多数据，移除该组
                                    removeSlotWithAnim(slot);
                                }
                            } else {
                                if (getItem().followUserNum <= getItem().recommendUserUiPolicyThreshold[1] && getItem().followUserNum >= getItem().recommendUserUiPolicyThreshold[0]) {
                                    // 不再替换，直接移除该组
                                    removeSlotWithAnim(slot);
                                } else {
                                    // 超过上限阈值，隐藏推荐
                                    ServiceProvider.hideRecommendFriends(null);
                                    removeSlotWithAnim(slot);
                                }
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * 点击打开用户个人主页
     */
    protected View.OnClickListener createUserProfileClickListener(final long uid, final String name) {
        // Taps during a slot animation and a uid of 0 open nothing.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mViewHolder.isAnimOngoing) {
                    if (uid != 0L) {
                        ProfileFragment2016.show(VarComponent.getCurrentActivity(), name, uid);
                    }
                }
            }
        };
    }

    /**
     * Logs the tap and opens the discover-relationship screen, passing a flag that marks the
     * newsfeed as the origin.
     */
    private View.OnClickListener createOnMoreBtnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Am").lp("Aa").submit();
                Bundle args = new Bundle();
                args.putBoolean("is_from_NewsfeedContentFragment", true);
                TerminalIAcitvity.show(VarComponent.getCurrentActivity(), DiscoverRelationshipFragment.class, args);
            }
        };
    }

    /**
     * Follows a recommended user. On success it updates the data and button, then refills or
     * removes the slot after a delay.
     */
    private View.OnClickListener createFollowBtnClickListener(final NewsfeedFriendData friendData, final int slot, final TextView btnTv) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 动画进行中时忽略点击
                if (!mViewHolder.isAnimOngoing) {
                    // A failed follow changes nothing: data, count, button and slot stay as they
                    // were.
                    RelationUtils.sendWatchOrRequestNoToast(VarComponent.getCurrentActivity(), friendData.id, false, new IRelationCallback() {
                        @Override
                        public void onHandleRelation(boolean success, final RelationStatus newStatus, JsonObject result) {
                            if (success) {
                                friendData.relationStatus = newStatus;
                                // This count feeds the ignore policy. With the default thresholds,
                                // a count of 14 becomes 15 after one follow, so the next ignore
                                // removes its slot instead of refilling it.
                                getItem().followUserNum += 1;
                                VarComponent.getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The button text update is posted to the UI thread
                                        // through runOnUiThread.
                                        RelationUtils.updateTvByStatus(btnTv, newStatus);
                                    }
                                });
                                // The 1000 ms delay keeps the updated follow button visible for a
                                // second before the slot changes.
                                VarComponent.getCurrentActivity().getUIHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Unlike the ignore path, this ignores the thresholds: any
                                        // remaining unshown user refills the slot, and only an
                                        // exhausted list removes it.
                                        if (mNextRecommendUserDataIdx < mRecommendUserList.size()) {
                                            // 还有未展示的数据，则替换当前组
                                            // 替换完之后数据需要更新，不然在replaceBarViewWithAnim()里会取到老的slot里最后操作的barView
                                            mCurrRecommendUserDataIdx[slot] = mNextRecommendUserDataIdx++;
                                            int barViewIdx = mViewHolder.getNextIdleBarViewIdx(slot);
                                            updateBarView(mRecommendUserList.get(mCurrRecommendUserDataIdx[slot]), slot, barViewIdx);
                                            mViewHolder.replaceBarViewWithAnim(slot);
                                        } else {
                                            // 没有更多数据，移除该组
                                            removeSlotWithAnim(slot);
                                        }
                                    }
                                }, 1000);
                            }
                        }
                    }, "3G_ANDROID_NEWSFEEDRECFRIEND");
                }
            }
        };
    }

}
