/*
 * Tracks how the logged-in user relates to the profile user `mUid`, and acts on taps of the follow
 * button. `getRelation` asks the server for privacy details. `mRelationResponse` turns the reply
 * into block flags and a `RelationStatus`. For the two states where this user follows the other,
 * it also asks whether that user's feed is banned. `onClickWatch` picks the relation action from
 * the current `mRelationStatus`. Each successful action stores the new status, reports it through
 * `UpdateWatchTvListener`, and broadcasts it to the profile screen. `setListener` should be called
 * before any response arrives, because updates that find no listener are dropped.
 */
package com.obvadex.renren.android.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.ExpandableFriendsListFragment;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class ProfileWatchHelper {
    /**
     * Assigned in `showDelFriendDialog` before the dialog is shown, so that its confirm handler
     * can read the checkbox state from it.
     */
    private RenrenConceptDialog mDelFriendDialog;
    private BaseActivity mActivity;
    /**
     * Chooses the confirm dialog's message and is passed to `clickOnDoubleWatch`.
     */
    private boolean mMyMainPrivacyOpen;
    private UpdateWatchTvListener mListener;
    private long mUid;
    /**
     * Stays `NO_WATCH` until a relation response or relation action sets it. `onClickWatch`
     * dispatches on this value.
     */
    public RelationStatus mRelationStatus = RelationStatus.NO_WATCH;
    /**
     * Set from "aIsBlockedB". While it is true, a tap in the `NO_WATCH` state only shows a toast.
     */
    public boolean mLaHei = false;// 黑名单
    /**
     * True after a successful relation or ban-feed response and false after a failed one. It is
     * passed to the listener with every update.
     */
    private boolean mHasGetRelationStatus = false;
    /**
     * Set from "bIsBlockedA". It is only reported to the listener.
     */
    public boolean mBeiLaHei = false;

    public ProfileWatchHelper(boolean myMainPrivacyOpen, BaseActivity activity, long uid) {
        mMyMainPrivacyOpen = myMainPrivacyOpen;
        mActivity = activity;
        mUid = uid;
    }

    public void setListener(UpdateWatchTvListener listener) {
        mListener = listener;
    }

    /**
     * Sends no request when the profile belongs to the logged-in user, so the status stays at its
     * default in that case.
     */
    public void getRelation() {
        if (mUid != Variables.user_id) {
            ServiceProvider.getDetailPrivacy(false, mUid, mRelationResponse);
        }
    }

    /**
     * The `tipType` values sent in this class are 0 for ordinary updates, 1 when a tap from
     * `NO_WATCH` ends in `SINGLE_WATCH`, and -1 after a single watch is cancelled.
     */
    public interface UpdateWatchTvListener {
        void updateWatchTv(RelationStatus status, boolean lahei, boolean beilahei, boolean hasgotRelatiostatus, int tipType);

        void updateModelBaned(int isbaned);
    }

    /**
     * Requested only after a relation response gives `DOUBLE_WATCH` or `SINGLE_WATCH`. A temporary
     * `ProfileModel` is filled only so that its `isBaned` value can be read.
     */
    private INetResponse banFeedResponse = new INetResponse() {

        @Override
        public void response(INetRequest req, final JsonValue obj) {
            // Moves to the UI thread before touching the listener or showing a toast.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    JsonObject object = (JsonObject) obj;
                    if (Methods.noError(req, object)) {
                        mHasGetRelationStatus = true;
                        ProfileModel li = new ProfileModel();


                        ProfileDataHelper.getInstance().parseIsBaned(object, li);
                        if (mListener != null) {
                            mListener.updateModelBaned(li.isBaned);
                        }

                    } else if (object != null) {
                        // A null reply changes nothing. A reply with an error clears the flag and
                        // shows the server's "error_msg".
                        mHasGetRelationStatus = false;
                        Methods.showToast(object.getString("error_msg"), false);

                    }
                }

            });
        }

    };


    private INetResponse mRelationResponse = new INetResponse() {

        @Override
        public void response(INetRequest request, JsonValue response) {
            if (response instanceof JsonObject) {
                JsonObject result = (JsonObject) response;
                Methods.logInfo("HttpProviderWrapper", result.toJsonString());
                // On failure the status and block flags keep their earlier values, and the
                // listener is not called.
                if (Methods.noError(request, result)) {
                    mHasGetRelationStatus = true;
                    // Only a value of exactly 1 counts as true.
                    mLaHei = result.getNum("aIsBlockedB") == 1 ? true : false;
                    mBeiLaHei = result.getNum("bIsBlockedA") == 1 ? true : false;

                    // The first matching flag wins. For example, a reply with isFriend=1 and
                    // bhasRequestA=1 gives `DOUBLE_WATCH`.
                    if (result.getNum("isFriend") == 1) {
                        mRelationStatus = RelationStatus.DOUBLE_WATCH;
                        // The ban-feed query goes out only in the two states where this user
                        // watches the other.
                        ServiceProvider.getIsBanedFeed(banFeedResponse, mUid, false);
                    } else if (result.getNum("bhasRequestA") == 1) {
                        mRelationStatus = RelationStatus.APPLY_WATCHED;
                    } else if (result.getNum("ahasFollowedB") == 1) {
                        mRelationStatus = RelationStatus.SINGLE_WATCH;
                        ServiceProvider.getIsBanedFeed(banFeedResponse, mUid, false);
                    } else if (result.getNum("bhasFollowedA") == 1) {
                        mRelationStatus = RelationStatus.SINGLE_WATCHED;
                    } else if (result.getNum("ahasRequestB") == 1) {
                        mRelationStatus = RelationStatus.APPLY_WATCH;
                    } else {
                        mRelationStatus = RelationStatus.NO_WATCH;
                    }

                    if (mListener != null) {
                        mListener.updateWatchTv(mRelationStatus, mLaHei, mBeiLaHei, mHasGetRelationStatus, 0);
                    }
                } else {
                    mHasGetRelationStatus = false;
                }
            }
        }
    };

    /**
     * Time of the last tap, whether it was accepted or rejected. 0 means the first tap is always
     * accepted.
     */
    private long clicktimestamp = 0;

    /**
     * Returns true only when at least 600 ms have passed since the previous call. Every call
     * records its own time, so steady tapping keeps the lock shut. For example, taps at t, t+500,
     * t+1000 and t+1700 are accepted, rejected, rejected (500 ms since the last tap) and accepted
     * (700 ms).
     */
    private boolean getClickLock() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - clicktimestamp < 600L) {
            clicktimestamp = currentTimeMillis;
            return false;
        }
        clicktimestamp = currentTimeMillis;
        return true;
    }

    public void onClickWatch() {
        if (!getClickLock()) {
            return;
        }

        // `APPLY_WATCH` leads to an empty method, so a tap in that state does nothing.
        switch (mRelationStatus) {
            case DOUBLE_WATCH:
            case SINGLE_WATCH:
                showDelFriendDialog();
                break;
            case SINGLE_WATCHED:
                processClickWhenSingleWatched();
                break;
            case NO_WATCH:
                processClickWhenNoWatch();
                break;
            case APPLY_WATCH:
                processClickWhenApplyWatch();
                break;
            case APPLY_WATCHED:
                processClickWhenApplyWatched();
                break;
        }
    }

    private void processClickWhenSingleWatched() {

        // The callback parameter hides the field of the same name, so the field is reached through
        // `ProfileWatchHelper.this`.
        RelationUtils.clickOnSingleWatched(mActivity, mUid, true, new IRelationCallback() {

            @Override
            public void onHandleRelation(boolean isSuccess, RelationStatus mRelationStatus, JsonObject response) {
                if (isSuccess) {
                    ProfileWatchHelper.this.mRelationStatus = mRelationStatus;
                    if (mListener != null) {
                        mListener.updateWatchTv(ProfileWatchHelper.this.mRelationStatus, mLaHei, mBeiLaHei, mHasGetRelationStatus, 0);
                    }
                    sendBroadCastToProfile();
                }
            }

        });

    }

    /**
     * Sends the current `mRelationStatus` under "watch_status". Callers update the field first, so
     * the broadcast carries the new status.
     */
    private void sendBroadCastToProfile() {
        Intent intent = new Intent(ProfileFragment2016.mUpdateWatchStatusReceiverFilter);
        Bundle bundle = new Bundle();
        bundle.putSerializable("watch_status", mRelationStatus);
        intent.putExtras(bundle);
        mActivity.sendBroadcast(intent);

    }


    private void processClickWhenApplyWatched() {
        RelationUtils.clickOnApplyWatched(mUid, new IRelationCallback() {

            @Override
            public void onHandleRelation(boolean isSuccess, RelationStatus mRelationStatus, JsonObject response) {
                if (isSuccess) {
                    ProfileWatchHelper.this.mRelationStatus = mRelationStatus;
                    if (mListener != null) {
                        mListener.updateWatchTv(ProfileWatchHelper.this.mRelationStatus, mLaHei, mBeiLaHei, mHasGetRelationStatus, 0);
                    }
                    sendBroadCastToProfile();
                }
            }

        }, true);

    }

    private void processClickWhenNoWatch() {
        // A user on the blacklist cannot be followed from here. The toast asks for removal from
        // the blacklist instead.
        if (mLaHei) {
            Methods.showToast(R.string.remove_sb_out_of_blacklist, false);
            return;
        }
        RelationUtils.clickOnNoWatch(mActivity, mUid, true, new IRelationCallback() {

            @Override
            public void onHandleRelation(boolean isSuccess, RelationStatus mRelationStatus, JsonObject response) {
                if (isSuccess) {
                    ProfileWatchHelper.this.mRelationStatus = mRelationStatus;
                    // Only a result of `SINGLE_WATCH` sends `tipType` 1. Any other result sends 0.
                    if (ProfileWatchHelper.this.mRelationStatus == RelationStatus.SINGLE_WATCH) {
                        if (mListener != null) {
                            mListener.updateWatchTv(ProfileWatchHelper.this.mRelationStatus, mLaHei, mBeiLaHei, mHasGetRelationStatus, 1);
                        }
                    } else {
                        if (mListener != null) {
                            mListener.updateWatchTv(ProfileWatchHelper.this.mRelationStatus, mLaHei, mBeiLaHei, mHasGetRelationStatus, 0);
                        }
                    }
                    sendBroadCastToProfile();
                }
            }

        }, "3G_ANDROID_PROFILE");

    }

    private void processClickWhenApplyWatch() {
    }

    /**
     * Confirms removal of a watch or friendship before calling the relation action chosen at click
     * time.
     */
    private void showDelFriendDialog() {

        int messageRefId = -1;
        // `onClickWatch` only passes `SINGLE_WATCH` or `DOUBLE_WATCH` here, so one of these two
        // branches always sets the message. For example, `DOUBLE_WATCH` with privacy closed uses
        // the remove-double-watch text.
        if (mRelationStatus == RelationStatus.SINGLE_WATCH || (mMyMainPrivacyOpen && mRelationStatus == RelationStatus.DOUBLE_WATCH)) {
            messageRefId = R.string.cancel_single_watch_dialog_hint;
        } else if (!mMyMainPrivacyOpen && mRelationStatus == RelationStatus.DOUBLE_WATCH) {
            messageRefId = R.string.remove_double_watch_dialog_message;
        }
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mActivity);
        builder.setMessage(messageRefId).setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checkbox state is used only on the double-watch path.
                boolean checkedState = mDelFriendDialog.getCheckBoxState();
                // Reads the status when the button is pressed, not when the dialog was built.
                if (mRelationStatus == RelationStatus.SINGLE_WATCH) {
                    RelationUtils.clickOnSingleWatch(mUid, true, new IRelationCallback() {

                        @Override
                        public void onHandleRelation(boolean isSuccess, RelationStatus mRelationStatus, JsonObject response) {
                            if (isSuccess) {
                                ProfileWatchHelper.this.mRelationStatus = mRelationStatus;
                                if (mListener != null) {
                                    mListener.updateWatchTv(ProfileWatchHelper.this.mRelationStatus, mLaHei, mBeiLaHei, mHasGetRelationStatus, -1);
                                }
                                sendBroadCastToProfile();
                            }
                        }

                    });
                    // This sticky broadcast goes out as soon as the request starts, before its
                    // result is known.
                    Intent intent = new Intent("com.meltavex.android.mobile.profile.singlewatch");
                    mActivity.sendStickyBroadcast(intent);
                } else {
                    RelationUtils.clickOnDoubleWatch(mUid, mMyMainPrivacyOpen, checkedState, true, new IRelationCallback() {

                        @Override
                        public void onHandleRelation(boolean isSuccess, RelationStatus mRelationStatus, JsonObject response) {
                            // Tells the friends list to resync this uid, then stores and
                            // broadcasts the returned status.
                            notifyDelFriend();
                            ProfileWatchHelper.this.mRelationStatus = mRelationStatus;
                            if (mListener != null) {
                                mListener.updateWatchTv(ProfileWatchHelper.this.mRelationStatus, mLaHei, mBeiLaHei, mHasGetRelationStatus, 0);
                            }
                            sendBroadCastToProfile();
                        }

                    });
                }
            }

        });

        // Stored before `show` so that the confirm handler's `mDelFriendDialog` reference is set.
        mDelFriendDialog = builder.create();
        mDelFriendDialog.show();

    }

    /**
     * Includes the removed user's id as "uid" so the receiver knows which friend changed.
     */
    public void notifyDelFriend() {
        // 如果主页删的是好友，通知我的好友界面刷新
        Intent intent = new Intent(ExpandableFriendsListFragment.UPDATE_INC_SYNC_FRIEND_LIST);
        intent.putExtra("uid", mUid);
        mActivity.sendBroadcast(intent);
    }

}
