/*
 * Builds and runs the overflow menu of a user's profile page, where the viewer blocks, bans,
 * follows, reports or unfriends that user. resetDatas turns the ProfileModel's identity,
 * blacklist, ban and privacy flags, plus the owning ProfileFragment's relation status, into a list
 * of menu labels. showMenus shows those labels in a dialog, and onItemClick routes a click by
 * comparing the label text with string resources. Most actions send a request through
 * ServiceProvider or RelationUtils. Their callbacks post codes to mHandler, which shows or hides
 * the fragment's progress dialog, sets flags on mModel and rebuilds the menu. The helper shares
 * state with the fragment: it reads and writes the fragment's model, relation status, blacklist
 * flag and fan count.
 */
package com.obvadex.renren.android.profile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.RecentSessionContentFragment;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.FriendsDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.inform.InformFragment;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.AppInfo;
import com.obvadex.renren.android.network.talk.xmpp.node.AppMsg;
import com.obvadex.renren.android.newsfeed.view.ReportDialog;
import com.obvadex.renren.android.profile.info.ProfileInfoFragment;
import com.obvadex.renren.android.profile.oct.UserGroupsFragment2015;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * @description： 主页菜单辅助类
 */

public class Profile2015MenuHelper implements AdapterView.OnItemClickListener {
    /**
     * Owning fragment. Its model, relation status, privacy flags and invite URL are read here, and
     * several callbacks write back into its model and relation status.
     */
    private ProfileFragment mFragment;
    /**
     * Profile whose menu is shown. Each resetDatas call replaces it, and the handler changes its
     * flags before rebuilding, so the menu always follows this object.
     */
    private ProfileModel mModel;
    private BaseActivity mContext;
    /**
     * Backing list for both the adapter and the dialog. Its order fixes which label sits at each
     * click position in onItemClick.
     */
    private List<String> mMenuItems = new ArrayList<String>();
    private ArrayAdapter<String> mMenuAdapter;
    private ListView mMenuList;

    /**
     * Copied from mModel.identity on every rebuild. It picks the switch branch in resetDatas and
     * also tells apart the mutual-unfollow labels in onItemClick, which require 9.
     */
    private int mMenuType; // 菜单的类型
    public static String Intent_Follow_Status_Changed = "com.obvadex.renren.android.attention.followchanged";
    /**
     * Chooses the owner branch of onItemClick. resetDatas builds the list without consulting it.
     */
    private boolean mIsMe = false;// 是否主人面版
    /**
     * What codes posted to mHandler mean: IN_REQUEST and AFTER_REQUEST only show or hide the
     * progress dialog, and the SUCCESS_ codes apply a confirmed server change to mModel.
     */
    private final int IN_REQUEST = 24;
    private final int AFTER_REQUEST = 9;
    private final int SUCCESS_ADD_FOCUS_FRIEND = 1;
    private final int SUCCESS_DELETE_FOCUS_FRIEND = 2;
    private final int SUCCESS_DELETE_FRIEND = 3;
    private final int SUCCESS_ADD_TO_BLACK_LIST = 7;
    private final int SUCCESS_REMOVE_FROM_BLACK_LIST = 8;
    private final int SUCCESS_CACEL_FOLLOW = 18;
    private final int SUCCESS_ADD_FOLLOW = 19;//关注
    private final int SUCCESS_REMOVE_BOTH_FOLLOW = 19;
    private final int SUCCESS_BAN_FEED = 20;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates this helper. Network callbacks post codes here, and the model and list changes
     * then run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after teardown. Without a fragment or model there is nothing to
            // update.
            if (mFragment == null || mModel == null)
                return;
            switch (msg.what) {
                case IN_REQUEST:
                    mFragment.showProfileDialog("请求中");
                    break;
                case AFTER_REQUEST:
                    mFragment.hideProfileDialog();
                    break;
                // Every success branch follows the same pattern: set the changed flag on mModel,
                // then call resetDatas so the labels reflect the new state, then refresh the
                // adapter.
                case SUCCESS_ADD_FOCUS_FRIEND:
                    Methods.showToast("添加特别关注成功", false);
                    mModel.isFocusedFriend = true;
                    resetDatas(mModel);
                    mMenuAdapter.notifyDataSetChanged();
                    mFragment.hideProfileDialog();
                    break;
                case SUCCESS_DELETE_FOCUS_FRIEND:
                    Methods.showToast(getString(R.string.profile_2015_delete_focuse_account_success), false);
                    mModel.isFocusedFriend = false;
                    Log.v("取消后", String.valueOf(mModel.isFocusedFriend));
                    resetDatas(mModel);
                    mMenuAdapter.notifyDataSetChanged();
                    mFragment.hideProfileDialog();
                    break;
                case SUCCESS_BAN_FEED:
                    mFragment.hideProfileDialog();
                    Methods.showToast("已屏蔽" + mModel.user_name + "的新鲜事", false);
                    mModel.isBaned = 1;
                    resetDatas(mModel);
                    mMenuAdapter.notifyDataSetChanged();
                    break;
                // Identity 3 falls through to the default menu branch. After an unfriend the menu
                // is rebuilt with add-follow and report instead of ban, report and delete friend.
                case SUCCESS_DELETE_FRIEND:
                    mFragment.hideProfileDialog();
                    mModel.isFocusedFriend = false;
                    mModel.isFriend = false;
                    mModel.identity = 3;
                    resetDatas(mModel);
                    mMenuAdapter.notifyDataSetChanged();
                    break;
                // Same reset as deleting a friend, plus inBlackList 1. The rebuilt list then
                // offers remove-from-blacklist followed by the default add-follow and report
                // items.
                case SUCCESS_ADD_TO_BLACK_LIST:// 加入黑名单成功
                    mFragment.hideProfileDialog();
                    mModel.isFocusedFriend = false;
                    mModel.isFriend = false;
                    mModel.inBlackList = 1;
                    mModel.identity = 3;
                    resetDatas(mModel);
                    mMenuAdapter.notifyDataSetChanged();
                    break;
                case SUCCESS_REMOVE_FROM_BLACK_LIST:

                    break;
                // Only the follow flag changes. The identity stays the same, so the switch branch
                // in resetDatas does not change.
                case SUCCESS_CACEL_FOLLOW:
                    mFragment.hideProfileDialog();
                    mModel.hasFollowed = false;
                    resetDatas(mModel);
                    mMenuAdapter.notifyDataSetChanged();
                    break;
                case SUCCESS_ADD_FOLLOW:
                    mFragment.hideProfileDialog();
                    mModel.hasFollowed = true;
                    resetDatas(mModel);
                    mMenuAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Order matters: mFragment is set before resetDatas because resetDatas reads the fragment's
     * model and relation status. The adapter also has to exist first, because resetDatas ends with
     * notifyDataSetChanged. The fragment's model must therefore be non-null at construction.
     */
    public Profile2015MenuHelper(BaseActivity context, ProfileModel data, boolean isMe, ProfileFragment fragment) {
        mContext = context;
        mFragment = fragment;
        mIsMe = isMe;
        mMenuList = new ListView(mContext);
        mMenuAdapter = new ArrayAdapter<String>(mContext, R.layout.v5_0_1_flipper_pop_up_black_menu_item, mMenuItems);
        mMenuList.setAdapter(mMenuAdapter);
        mMenuList.setOnItemClickListener(this);
        resetDatas(data);
    }

    /**
     * position indexes the live mMenuItems list. It matches what the dialog showed only if the
     * list has not been rebuilt since showMenus took its array copy.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String menu = mMenuItems.get(position);
        // On the owner's own page only two entries act: collection and edit info. Both need a
        // loaded model with a nonzero uid, and edit info also needs the fragment's emotion model.
        if (mIsMe) {
            if (menu.equals(getString(R.string.profile_my_collect))) {
                if (mModel == null) {
                    return;
                }
                if (mModel.uid == 0) {
                    return;
                }
                jumpToSub("profile_collection");
            } else if (menu.equals(getString(R.string.profile_my_edit_info))) {
                if (mModel == null) {
                    return;
                }
                if (mModel.uid == 0) {
                    return;
                }
                if (mFragment.mEmotionModel == null) {
                    return;
                }
                ProfileInfoFragment.show(mContext, mModel.uid, mModel.specific_id, mModel.user_name,
                        mFragment.mEmotionModel);
            } else if (menu.equals("取消")) {
                return;
            }
        } else {
            // Visitor's page. Branches are tried top to bottom and the first label that matches
            // wins, so two resources with the same text would always go to the earlier branch.
            if (menu.equals(getString(R.string.profile_2015_add_focuse_friend))) {
                // 添加特别关注
                addFocusOnFriend();
            } else if (menu.equals(getString(R.string.profile_2015_remove_focuse_friend))) {
                // 取消特别关注
                deleteFocusOnFriend();
            } else if (menu.equals(getString(R.string.profile_2015_add_balcklist))) {
                // 添加黑名单
                confirmAddToBlack();
            } else if (menu.equals(getString(R.string.profile_2015_add_follow))) {
                // 添加关注
                clickOnNoWatch();
            } else if (menu.equals(getString(R.string.profile_2015_remove_both_follow_open))
                    || (menu.equals(getString(R.string.profile_2015_remove_both_follow_close))
                    && mMenuType == 9)) {
                // 解除双向关注
                clickOnDoubleWatch();
            } else if (menu.equals(getString(R.string.profile_unban_newsfeed))) {
                // 取消屏蔽
                cancelShield();
            } else if (menu.equals(getString(R.string.profile_ban_newsfeed))) {
                // 加入屏蔽
                confirmBan();
            } else if (menu.equals(getString(R.string.profile_2015_report))
                    || menu.equals(getString(R.string.profile_report))) {
                // 举报
                toReport();
            } else if (menu.equals(getString(R.string.profile_delete_friend))) {
                // 删除好友
                deleteFriend();
            } else if (menu.equals(getString(R.string.profile_2015_remove_balcklist))) {
                // 从黑名单中移除
                removeFromBlackList();
            } else if (menu.equals("取消")) {
                // The literal cancel label only closes the menu.
                return;
            } else if (menu.equals(getString(R.string.profile_invite_friend))) {
                // 分享
                sendFeedShareToRecentSession(mModel.headUrl, "");
            } else if (menu.equals(getString(R.string.profile_2015_accept_follow))) {
                // 同意关注
                clickOnApplyWatched();
            } else if (menu.equals(getString(R.string.profile_2015_remove_both_follow_open))
                    && mMenuType == 8) {
                // 取消关注
                clickOnSingleWatch();
            } else if (menu.equals(getString(R.string.profile_share_card))) {
                // 发送名片
            } else if (menu.equals("最近来访")) {
                // Records when the visitor list was last opened, before showing that list.
                UserGroupsFragment2015.lastUpdateTimeForVisitor = System
                        .currentTimeMillis();
                ProfileVisitorFragment.show(mContext, mModel, "prof");
            } else if (menu.equals("个人资料")) {
                // 查看资料
                ProfileInfoFragment.show(mContext, mModel.uid, mModel.specific_id, mModel.user_name, null,
                        "prof");
            }
        }
    }

    /**
     * 接受关注的请求
     */
    private void clickOnApplyWatched() {
        // On success this sets DOUBLE_WATCH itself rather than using the status from the callback,
        // then setWatchAndTalk redraws the follow and chat controls.
        RelationUtils.clickOnApplyWatched(mModel.uid,
                new IRelationCallback() {
                    @Override
                    public void onHandleRelation(boolean success,
                                                 RelationStatus relationStatus, JsonObject json) {
                        if (success) {
                            mFragment.mRelationStatus = RelationStatus.DOUBLE_WATCH;
                            mFragment.setWatchAndTalk();
                        }
                    }
                }, true);
    }

    /**
     * 关注好友的请求
     */
    private void clickOnNoWatch() {
        // Takes the relation status from the callback. The fragment's fan count goes up only when
        // the result is SINGLE_WATCH; any other status leaves the count as it was.
        RelationUtils.clickOnNoWatch(mContext, mModel.uid,
                true, new IRelationCallback() {
                    @Override
                    public void onHandleRelation(boolean success,
                                                 RelationStatus relationStatus, JsonObject json) {
                        if (success) {
                            mFragment.mRelationStatus = relationStatus;
                            mFragment.setWatchAndTalk();
                            if (mFragment.mRelationStatus == RelationStatus.SINGLE_WATCH) {
                                mFragment.mModel.mFansCount++;
                            }
                        }
                    }
                }, "3G_ANDROID_PROFILEACTION");
    }

    /**
     * 当前用户对A发出的解除双向关注请求
     */
    private void clickOnDoubleWatch() {
        // Passes the target's privacy flag so RelationUtils can pick how to end the relation. On
        // success the fragment also tells its watch helper that a friend was removed.
        RelationUtils.clickOnDoubleWatch(mModel.uid,
                mModel.hasSetPrivacyOpen, false, true,
                new IRelationCallback() {
                    @Override
                    public void onHandleRelation(boolean success,
                                                 RelationStatus relationStatus, JsonObject json) {
                        if (success) {
                            mFragment.mRelationStatus = relationStatus;
                            mFragment.setWatchAndTalk();
                            mFragment.mWatchHelper.notifyDelFriend();
                        }
                    }
                });
    }

    /**
     * 当前用户已经关注好友A，取消关注
     */
    private void clickOnSingleWatch() {
        // On success the displayed fan count is lowered by one, mirroring the increment in
        // clickOnNoWatch.
        RelationUtils.clickOnSingleWatch(mModel.uid,
                true, new IRelationCallback() {
                    @Override
                    public void onHandleRelation(boolean success,
                                                 RelationStatus relationStatus, JsonObject json) {
                        if (success) {
                            mFragment.mRelationStatus = relationStatus;
                            mFragment.setWatchAndTalk();
                            mFragment.mModel.mFansCount--;
                        }
                    }
                });
    }

    /**
     * Builds an APPMSG chat message whose AppMsg nodes carry a title made from the user's name,
     * the name as description, type "3", the fragment's invite URL and the given image as the
     * low-res resource. It then opens the recent-session picker with that message in the
     * arguments. The text parameter is not read.
     */
    public void sendFeedShareToRecentSession(String image, String text) {
        MessageHistory feedMessage = new MessageHistory();
        feedMessage.type = MessageType.APPMSG;
        feedMessage.appMsg = new AppMsg();
        feedMessage.appMsg.sdkVer = "1.0";
        feedMessage.appMsg.title = new XMPPNode("title");
        feedMessage.appMsg.title.setValue(mModel.user_name + "分享的"
                + "社团主页");
        feedMessage.appMsg.description = new XMPPNode("des");
        feedMessage.appMsg.description.setValue(mModel.user_name);
        feedMessage.appMsg.type = new XMPPNode("type");
        feedMessage.appMsg.type.setValue(String.valueOf(3));
        feedMessage.appMsg.url = new XMPPNode("url");
        feedMessage.appMsg.url.setValue(mFragment.mInvitFirendUrl);
        feedMessage.appMsg.resLowUrl = new XMPPNode("reslowurl");
        feedMessage.appMsg.resLowUrl.setValue(image);
        AppInfo appInfo = new AppInfo();
        appInfo.appName = new XMPPNode("appname");
        appInfo.appName.setValue(RenrenApplication.getContext().getString(
                R.string.innerweb_menu_shardlink));
        feedMessage.appMsg.appInfo = appInfo;

        Bundle args = new Bundle();
        args.putInt("action_type", 5);
        args.putInt("type", 7);
        args.putString("source_filter", "com.obvadex.renren.android.INNERWEB_SHARE_TO_TALK_ACTION");
        // Requires mInvitFirendUrl to be non-null, since hashCode is called on it directly.
        args.putInt("hash_code", mFragment.mInvitFirendUrl.hashCode());
        // feed_message
        args.putSerializable("feed_message", feedMessage);
        TerminalIAcitvity.show(VarComponent.getRootActivity(), RecentSessionContentFragment.class, args, null);
    }

    /**
     * Passes the same uid under both "uid" and "userId" keys, next to the whole model, for
     * ProfileSubFragment.
     */
    private void jumpToSub(String type) {
        Bundle args = new Bundle();
        args.putSerializable("model", mModel);
        args.putString("type", type);
        args.putString("name", mModel.user_name);
        args.putLong("uid", mModel.uid);
        args.putLong("userId", mModel.uid);
        TerminalIAcitvity.show(mContext, ProfileSubFragment.class, args, null);
    }

    /**
     * Rebuilds the labels in a fixed order: visitor and profile entries, then the blacklist
     * toggle, then identity-specific items. Example: identity 2, privacy open, not blacklisted,
     * not banned gives the visitor and profile entries, then add-to-blacklist, ban newsfeed,
     * report and delete friend.
     */
    protected void resetDatas(ProfileModel data) {
        mModel = data;
        mMenuType = mModel.identity;
        mMenuItems.clear();
        String title = null;
        // These checks read the fragment's model and relation status, not data. The two entries
        // appear when the target's privacy is open, or otherwise only under DOUBLE_WATCH.
        if (mFragment.mModel.hasSetPrivacyOpen) {
            mMenuItems.add("最近来访");
            mMenuItems.add("个人资料");
        } else if (!mFragment.mModel.hasSetPrivacyOpen
                && mFragment.mRelationStatus == RelationStatus.DOUBLE_WATCH) {
            mMenuItems.add("最近来访");
            mMenuItems.add("个人资料");
        }
        // Exactly one blacklist label is always present, so the menu is never empty.
        if (mModel.inBlackList == 1) {
            mMenuItems.add(getString(R.string.profile_2015_remove_balcklist));
        } else {
            mMenuItems.add(getString(R.string.profile_2015_add_balcklist));
        }
        // Identity 1 adds nothing more. Any identity without its own case, including the 3 set
        // after unfriending or blocking, gets add-follow and report.
        switch (mMenuType) {
            case 1:
                break;
            case 2:
                if (mModel.isBaned == 1) {
                    title = getString(R.string.profile_unban_newsfeed);
                } else {
                    title = getString(R.string.profile_ban_newsfeed);
                }
                mMenuItems.add(title);
                mMenuItems.add(getString(R.string.profile_report));
                mMenuItems.add(getString(R.string.profile_delete_friend));
                break;
            case 7:
            case 11:
                // 没有关注  加关注 举报
                mMenuItems.add(getString(R.string.profile_2015_add_follow));
                mMenuItems.add(getString(R.string.profile_2015_report));
                break;
            case 8:
                mMenuItems.add(getString(R.string.profile_2015_report));
                break;
            case 9:
                // The label text depends on the fragment's mMyMainPrivacyOpen. onItemClick accepts
                // the "open" text for any identity but the "close" text only when mMenuType is 9.
                if (mFragment.mMyMainPrivacyOpen) {
                    mMenuItems.add(getString(R.string.profile_2015_remove_both_follow_open));
                } else {
                    mMenuItems.add(getString(R.string.profile_2015_remove_both_follow_close));
                }
                if (mModel.isBaned == 1) {
                    title = getString(R.string.profile_unban_newsfeed);
                } else {
                    title = getString(R.string.profile_ban_newsfeed);
                }
                mMenuItems.add(title);
                mMenuItems.add(getString(R.string.profile_2015_report));
                break;
            case 10:
                mMenuItems.add(getString(R.string.profile_2015_report));
                break;
            case 12:
                mMenuItems.add(getString(R.string.profile_2015_accept_follow));
                mMenuItems.add(getString(R.string.profile_2015_report));
                break;
            default:
                mMenuItems.add(getString(R.string.profile_2015_add_follow));
                mMenuItems.add(getString(R.string.profile_2015_report));
                break;
        }
        // Keeps the adapter in sync after the list was cleared and refilled in place.
        mMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Resolves resources through the activity passed to the constructor.
     */
    private String getString(int res) {
        return mContext.getResources().getString(res);
    }

    /**
     * Copies the current labels into an array for the dialog and registers this helper as its
     * click listener, so taps come back to onItemClick.
     */
    public void showMenus(final View moreBtn) {
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mContext);
        builder.setItems(mMenuItems.toArray(new String[0]), this);
        builder.create().show();
    }

    /**
     * Prefers the server's error_msg. Only when that key is absent does it fall back to errorMsg,
     * and it shows nothing if json is null or the fallback is empty.
     */
    private void showError(JsonObject json, String errorMsg) {
        if (json == null) {
            return;
        }
        String msg = json.getString("error_msg");
        if (msg != null) {
            Methods.showToast(msg, false);
        } else {
            if (TextUtils.isEmpty(errorMsg)) {
                return;
            }
            Methods.showToast(errorMsg, false);
        }
    }

    /**
     * @description： 举报
     */
    private void toReport() {
        // Both the reported user and the context point at the same uid and name. The report dialog
        // opens on the root activity, not mContext.
        final Bundle b = InformFragment.createInformBundle(1,
                mModel.uid, "", mModel.headUrl,
                mModel.user_name, null, mModel.uid, mModel.user_name, null);
        ReportDialog.showReportDialog(VarComponent.getRootActivity(), b);
    }

    /**
     * @description： 添加特别关注
     */
    private void addFocusOnFriend() {
        // Shared response pattern: a failed checkError hands the JSON to the activity's error
        // handling, a clean response with result 1 posts the success code, and anything else hides
        // the dialog and toasts. A response that is not a JsonObject is ignored. No IN_REQUEST is
        // posted before the call.
        INetResponse res = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue Json) {
                if (Json != null && Json instanceof JsonObject) {
                    JsonObject json = (JsonObject) Json;

                    if (!ServiceProvider.checkError(json)) {
                        mContext.handleAPIResponseError(json);
                        mHandler.sendEmptyMessage(AFTER_REQUEST);
                        return;
                    }

                    if (Methods.noError(req, json)) {
                        if (json.getNum("result") == 1) {

                            mHandler.sendEmptyMessage(SUCCESS_ADD_FOCUS_FRIEND);
                        } else {
                            mHandler.sendEmptyMessage(AFTER_REQUEST);
                            Methods.showToast("添加特别关注失败", false);
                        }
                    } else {
                        mHandler.sendEmptyMessage(AFTER_REQUEST);
                        showError(json, "添加特别关注失败");
                    }
                }
            }
        };
        ServiceProvider.m_friendsAddFocusRequest(mModel.uid, res, false);
    }

    /**
     * @description：移除特别关注
     */
    private void deleteFocusOnFriend() {
        // Same response handling as addFocusOnFriend, ending in SUCCESS_DELETE_FOCUS_FRIEND.
        INetResponse res = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue Json) {

                if (Json != null && Json instanceof JsonObject) {
                    JsonObject json = (JsonObject) Json;

                    if (!ServiceProvider.checkError(json)) {
                        mContext.handleAPIResponseError(json);
                        mHandler.sendEmptyMessage(AFTER_REQUEST);
                        return;
                    }

                    if (Methods.noError(req, json)) {

                        if (json.getNum("result") == 1) {
                            mHandler.sendEmptyMessage(SUCCESS_DELETE_FOCUS_FRIEND);
                        } else {
                            mHandler.sendEmptyMessage(AFTER_REQUEST);
                            Methods.showToast("删除特别关注失败", false);
                        }
                    } else {
                        mHandler.sendEmptyMessage(AFTER_REQUEST);
                        showError(json, "删除特别关注失败");
                    }

                }
            }
        };
        ServiceProvider.m_friendsDelFocusRequest(mModel.uid, res, false);
    }


    /**
     * 删除好友
     */
    private void deleteFriend() {
        // Shows the progress dialog before the request is sent. The paths that post AFTER_REQUEST
        // or SUCCESS_DELETE_FRIEND hide it again.
        mHandler.sendEmptyMessage(IN_REQUEST);
        INetResponse res = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue Json) {
                if (Json != null && Json instanceof JsonObject) {
                    JsonObject json = (JsonObject) Json;

                    if (!ServiceProvider.checkError(json)) {
                        mContext.handleAPIResponseError(json);
                        mHandler.sendEmptyMessage(AFTER_REQUEST);
                        return;
                    }

                    if (Methods.noError(req, json)) {

                        // On result 1 the toast and success code come first, then the friend row
                        // is removed from the local friends store.
                        if (json.getNum("result") == 1) {
                            Methods.showToast(getString(R.string.profile_delete_friend_success), false);
                            mHandler.sendEmptyMessage(SUCCESS_DELETE_FRIEND);
                            deleteFromDB(mModel.uid);

                        }
                    } else {
                        mHandler.sendEmptyMessage(AFTER_REQUEST);
                        showError(json, "删除好友失败");
                    }
                }
            }
        };
        ServiceProvider.m_friendsRemoveRequest(mModel.uid, res, false);
    }

    /**
     * 添加到黑名单
     */
    private void confirmAddToBlack() {
        // Confirmation before blocking. Only the positive button sends the request; the negative
        // listener does nothing itself.
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mContext);
        builder.setMessage("确定要加入黑名单吗？");
        builder.setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToBlackList();
            }
        });
        builder.setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        RenrenConceptDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 将登陆者对指定用户添加到黑名单
     */
    private void addToBlackList() {
        // No progress codes are posted here. On result 1 the fragment's model and mLaHei are
        // updated directly. If the two users followed each other, the relation is also downgraded
        // to NO_WATCH and the local friend row is deleted. SUCCESS_ADD_TO_BLACK_LIST then resets
        // this helper's model.
        INetResponse res = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue Json) {
                if (Json != null && Json instanceof JsonObject) {
                    JsonObject json = (JsonObject) Json;

                    if (!ServiceProvider.checkError(json)) {
                        mContext.handleAPIResponseError(json);
                        return;
                    }

                    if (Methods.noError(req, json)) {

                        if (json.getNum("result") == 1) {
                            if (mFragment.mModel != null) {
                                mFragment.mModel.inBlackList = 1;
                                mFragment.mLaHei = true;
                            }
                            // Only a mutual follow is treated as a friendship to tear down
                            // locally. Other relation states keep their status and local rows.
                            if (mFragment.mRelationStatus == RelationStatus.DOUBLE_WATCH) {
                                mFragment.mRelationStatus = RelationStatus.NO_WATCH;
                                mFragment.setWatchAndTalk();
                                mFragment.mWatchHelper.notifyDelFriend();
                                deleteFromDAO();
                            }
                            mHandler.sendEmptyMessage(SUCCESS_ADD_TO_BLACK_LIST);
                            Methods.showToast(
                                    getString(R.string.setting_add_to_blacklist_success),
                                    false);

                        } else {
                            Methods.showToast(
                                    getString(R.string.setting_add_to_blacklist_failed),
                                    false);
                        }
                    }
                }
            }
        };
        ServiceProvider.addToBlackList(res, String.valueOf(mModel.uid),
                false);
    }

    /**
     * （通过网络）删除黑名单
     */
    protected void removeFromBlackList() {
        // The response is posted to the application handler, so the model and menu changes run
        // there rather than on the network callback thread. A missing fragment skips all handling.
        ServiceProvider.deleteFromBlackList(new INetResponse() {
            @Override
            public void response(INetRequest req, final JsonValue obj) {
                RenrenApplication.getApplicationHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        if (mFragment == null) {
                            return;
                        }
                        if (obj != null && obj instanceof JsonObject) {
                            JsonObject json = (JsonObject) obj;
                            boolean noError = Methods.noError(req, json);
                            if (noError) {
                                // result is cast to int before comparing with 1. On success both
                                // the fragment's model and this helper's model are cleared, and
                                // resetDatas swaps the label back to add-to-blacklist.
                                if ((int) (json.getNum("result")) == 1) {
                                    if (mFragment.mModel != null) {
                                        mFragment.mModel.inBlackList = 0;
                                        mFragment.mLaHei = false;
                                    }
                                    mModel.inBlackList = 0;
                                    resetDatas(mModel);
                                    Methods.showToast("黑名单移出成功", true);
                                } else {
                                    Methods.showToast(
                                            getString(R.string.contact_getfriends_invite_failed),
                                            true);
                                }
                            } else {
                                Methods.showToast(json.getString("error_msg"), true);
                            }
                        }
                    }
                });
            }
        }, String.valueOf(mModel.uid), false);
    }

    /**
     * 确认屏蔽好友新鲜事
     */
    protected void confirmBan() {
        // The positive button goes through the binder-style listener and calls ban with the
        // current uid. The message is the newsfeed_ban_friend format filled with the user's name.
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mContext);
        builder.setPositiveBinderButton(
                mContext.getApplicationContext().getString(
                        R.string.dialog_positive),
                new RenrenConceptDialog.BinderOnClickListener() {
                    public void OnClick(View view,
                                        final RenrenConceptDialog.Binder binder) {
                        ban(mModel.uid);
                    }
                });

        builder.setNegativeButton(mContext.getApplicationContext().getString(
                R.string.dialog_cancel), new View.OnClickListener() {

            public void onClick(View v) {
            }
        });
        String message = String
                .format(mContext.getApplicationContext().getResources()
                        .getString(R.string.newsfeed_ban_friend), mModel.user_name);
        builder.setMessage(new StringBuilder(message).toString());
        RenrenConceptDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * （通过网络）屏蔽好友新鲜事
     */
    protected void ban(final long uid) {
        // Every outcome ends in a hide: success through SUCCESS_BAN_FEED, result other than 1
        // through AFTER_REQUEST plus a toast, and errors or non-object replies through the final
        // AFTER_REQUEST. A null obj fails instanceof and takes that last path.
        mHandler.sendEmptyMessage(IN_REQUEST);
        INetResponse res = new INetResponse() {
            public void response(INetRequest req, JsonValue obj) {
                if (obj instanceof JsonObject) {
                    JsonObject json = (JsonObject) obj;
                    if (Methods.noError(req, json)) {
                        if (json.getNum("result") == 1) {
                            mHandler.sendEmptyMessage(SUCCESS_BAN_FEED);
                        } else {
                            mHandler.sendEmptyMessage(AFTER_REQUEST);
                            Methods.showToast("屏蔽失败", false);
                        }
                        return;
                    }
                }
                mHandler.sendEmptyMessage(AFTER_REQUEST);
            }
        };
        ServiceProvider.m_banFriend(String.valueOf(uid), res, false);
    }

    /**
     * （通过网络）取消屏蔽
     */
    protected void cancelShield() {
        // Shows the progress dialog, then handles the reply on the application handler. Each
        // branch posts AFTER_REQUEST. Only result 1 clears isBaned so the rebuilt menu offers ban
        // again.
        mHandler.sendEmptyMessage(IN_REQUEST);
        INetResponse res = new INetResponse() {
            @Override
            public void response(INetRequest req, final JsonValue obj) {
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (obj != null && obj instanceof JsonObject) {
                            JsonObject json = (JsonObject) obj;
                            boolean noError = Methods.noError(req, json);
                            if (noError) {
                                if ((int) (json.getNum("result")) == 1) {
                                    mHandler.sendEmptyMessage(AFTER_REQUEST);
                                    Methods.showToast("已取消屏蔽", true);
                                    mModel.isBaned = 0;
                                    resetDatas(mModel);
                                    mMenuAdapter.notifyDataSetChanged();
                                } else {
                                    mHandler.sendEmptyMessage(AFTER_REQUEST);
                                    Methods.showToast("取消屏蔽失败", true);
                                }
                            } else {
                                mHandler.sendEmptyMessage(AFTER_REQUEST);
                                Methods.showToast(json.getString("error_msg"), true);
                            }
                        } else {
                            mHandler.sendEmptyMessage(AFTER_REQUEST);
                        }
                    }
                });
            }
        };
        ServiceProvider.canselShiledFriendRequest(String.valueOf(mModel.uid), false, res);
    }

    /**
     * Looks up the friends DAO and deletes the row for mModel.uid. A missing DAO is only printed
     * and does not stop the caller.
     */
    private void deleteFromDAO() {
        try {
            FriendsDAO dao = (FriendsDAO) DAOFactory.getInstance().getDAO(
                    DAOFactory.DAOTYPE.FRIENDS);
            dao.deleteByUid(
                    mContext, mModel.uid);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same deletion as deleteFromDAO, but for the given uid, and a missing DAO is ignored
     * silently.
     */
    private void deleteFromDB(long uid) {
        try {
            FriendsDAO dao = (FriendsDAO) DAOFactory.getInstance().getDAO(
                    DAOFactory.DAOTYPE.FRIENDS);
            dao.deleteByUid(
                    mContext, uid);
        } catch (NotFoundDAOException e) {
        }
    }
}
