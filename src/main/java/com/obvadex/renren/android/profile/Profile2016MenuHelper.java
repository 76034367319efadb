/*
 * Drives the actions of a profile page's overflow menu, by matching the tapped item's label
 * against string resources and calling a handler for that action. Own-profile entries open local
 * screens. Entries for another user's profile send relation, special-focus, blacklist,
 * news-feed-ban, report or invite requests. Network callbacks report back either through mHandler
 * message codes or by posting a Runnable to the application handler. Each success updates the
 * shared ProfileModel and the fragment's relation state and title bar, then calls resetDatas to
 * rebuild the secondary menu labels. The constructor must receive a non-null model and a fragment
 * whose title-bar helper is ready, because it calls resetDatas at once.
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
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.AppInfo;
import com.obvadex.renren.android.network.talk.xmpp.node.AppMsg;
import com.obvadex.renren.android.newsfeed.view.ReportDialog;
import com.obvadex.renren.android.profile.info.ProfileInfoFragment;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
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
import com.obvadex.renren.android.videochat.flashSession.FlashSessionDB;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * @info 主页2016菜单专用
 */
public class Profile2016MenuHelper implements AdapterView.OnItemClickListener {

    public static String Intent_Follow_Status_Changed = "com.obvadex.renren.android.attention.followchanged";
    /**
     * Owner activity: it supplies string resources, dialogs, the list view's context and API error
     * handling.
     */
    private BaseActivity mContext;
    private ArrayAdapter<String> mMenuAdapter;
    private ListView mMenuList;
    /**
     * Host fragment whose relation status, title-bar helper, watch helper and progress dialog are
     * all changed from here.
     */
    private ProfileFragment2016 mFragment = null;
    /**
     * Profile being shown; resetDatas replaces it, and every request uses its uid.
     */
    private ProfileModel mModel = null;
    /**
     * Picks which set of labels onItemClick matches against: the own-profile entries or the
     * other-user entries.
     */
    private boolean mIsMe = false;
    /**
     * Copied from mModel.identity in resetDatas; onItemClick compares it with 9 to decide whether
     * the "close" variant of the remove-follow label triggers the unfollow action.
     */
    private int mMenuType;
    /**
     * Backing list of both the ArrayAdapter and showMenus; onItemClick indexes it by position, so
     * it must stay in the same order as the items shown.
     */
    private List<String> mMenuItems = new ArrayList<String>();

    /**
     * The model argument must be non-null, because resetDatas reads its fields before the
     * constructor returns.
     */
    public Profile2016MenuHelper(BaseActivity context, ProfileModel model, boolean isMe, ProfileFragment2016 fragment) {
        this.mContext = context;
        this.mFragment = fragment;
        this.mIsMe = isMe;
        mMenuList = new ListView(this.mContext);
        // The adapter wraps mMenuItems itself, so changes to that list show in mMenuList after
        // notifyDataSetChanged.
        mMenuAdapter = new ArrayAdapter<String>(this.mContext, R.layout.v5_0_1_flipper_pop_up_black_menu_item, mMenuItems);
        mMenuList.setAdapter(mMenuAdapter);
        mMenuList.setOnItemClickListener(this);
        // Called last so that the adapter and the listener exist before the model is loaded and
        // the secondary menu is filled.
        resetDatas(model);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Dispatch is by label text, not by position, so the same action works wherever the item
        // appears in the list.
        String item = mMenuItems.get(position);

        if (mIsMe) {
            if (item.equals(getString(R.string.profile_my_collect))) {
                // Both own-profile entries need a loaded model with a non-zero uid; otherwise the
                // tap does nothing.
                if (mModel == null) {
                    return;
                }
                if (0 == mModel.uid) {
                    return;
                }
                jumpToSub("profile_collection");
            } else if (item.equals(getString(R.string.profile_my_edit_info))) {
                if (mModel == null) {
                    return;
                }
                if (0 == mModel.uid) {
                    return;
                }
                // Editing also needs the fragment's emotion model, which ProfileInfoFragment
                // receives as an argument.
                if (mFragment.mEmotionModel == null)
                    return;
                ProfileInfoFragment.show(mContext, mModel.uid, mModel.specific_id, mModel.user_name, mFragment.mEmotionModel);
            } else if (item.equals("取消")) {

            }
        } else {
            // Labels for another user's profile; an item that matches none of the branches does
            // nothing.
            if (item.equals(getString(R.string.profile_2015_add_focuse_friend))) {
                addFocusOnFriend();
            } else if (item.equals(getString(R.string.profile_2015_remove_focuse_friend))) {
                deleteFocusOnFriend();
            } else if (item.equals(getString(R.string.profile_2015_add_balcklist))) {
                confirmAddToBlack();
            } else if (item.equals(getString(R.string.profile_2015_add_follow))) {//加关注
                clickOnNoWatch();
            } else if (item.equals(getString(R.string.profile_2015_remove_both_follow_open)) ||
                    (item.equals(getString(R.string.profile_2015_remove_both_follow_close)) && mMenuType == 9)) {
                //取消关注
                clickOnDoubleWatch();
            } else if (item.equals(getString(R.string.profile_unban_newsfeed))) {//取消屏蔽
                cancelShield();
            } else if (item.equals(getString(R.string.profile_ban_newsfeed))) {//屏蔽好友新鲜事
                confirmBan();
            } else if (item.equals(getString(R.string.profile_2015_report))) {//举报
                toReport();
            } else if (item.equals(getString(R.string.profile_2015_remove_balcklist))) {
                removeFromBlackList();
            } else if (item.equals("取消")) {

            } else if (item.equals(getString(R.string.profile_invite_friend))) {
                //邀请
                sendFeedShareToRecentSession(mModel.headUrl, "");
            } else if (item.equals(getString(R.string.profile_2015_accept_follow))) {
                //接受关注
                clickOnApplyWatched();
            } else if (item.equals(getString(R.string.profile_2015_remove_both_follow_open)) && mMenuType == 8) {
                //关注对方
                clickOnSingleWatch();
            } else if (item.equals(getString(R.string.profile_share_card))) {
                //名片分享
            } else if (item.equals("最近来访")) {
                // Stamps the visitor list's last-update time with the current time before it
                // opens.
                UserGroupsFragment2015.lastUpdateTimeForVisitor = System.currentTimeMillis();
                ProfileVisitorFragment.show(mContext, mModel, "prof");
            } else if (item.equals("个人资料")) {
                ProfileInfoFragment.show(mContext, mModel.uid, mModel.specific_id, mModel.user_name, null, "prof");
            }
        }
    }

    /**
     * 点击同意对方关注操作
     */
    private void clickOnApplyWatched() {
        // The callback changes state only when showLoading is true, and then it forces
        // DOUBLE_WATCH whatever status was passed back.
        RelationUtils.clickOnApplyWatched(mModel.uid, new IRelationCallback() {
            @Override
            public void onHandleRelation(boolean showLoading, RelationStatus statu, JsonObject objContext) {
                if (showLoading) {
                    mFragment.mRelationStatus = RelationStatus.DOUBLE_WATCH;
                    mFragment.profile2018TitleBarOperationHelper.setWatchAndTalk();
                }
            }
        }, true);
    }


    /**
     * 点击加对方关注操作
     */
    private void clickOnNoWatch() {
        // Adopts the status returned by the callback and adds one to the fan count only if that
        // status is SINGLE_WATCH; any other result leaves the count unchanged.
        RelationUtils.clickOnNoWatch(mContext, mModel.uid, true, new IRelationCallback() {
            @Override
            public void onHandleRelation(boolean showLoading, RelationStatus statu, JsonObject objContext) {
                if (showLoading) {
                    mFragment.mRelationStatus = statu;
                    mFragment.profile2018TitleBarOperationHelper.setWatchAndTalk();
                    if (mFragment.mRelationStatus == RelationStatus.SINGLE_WATCH) {
                        mFragment.mModel.mFansCount++;
                    }

                }
            }
        }, "3G_ANDROID_PROFILEACTION");
    }


    /**
     * 点击取消双方关注操作
     */
    private void clickOnDoubleWatch() {
        // On success it adopts the returned status, refreshes the title bar's watch and talk
        // controls, and tells the watch helper that the friend was removed.
        RelationUtils.clickOnDoubleWatch(mModel.uid, mModel.hasSetPrivacyOpen, false, true, new IRelationCallback() {

            @Override
            public void onHandleRelation(boolean showLoading, RelationStatus statu, JsonObject objContext) {
                if (showLoading) {
                    mFragment.mRelationStatus = statu;
                    mFragment.profile2018TitleBarOperationHelper.setWatchAndTalk();

                    mFragment.mWatchHelper.notifyDelFriend();
                }
            }
        });
    }


    /**
     * 点击取消关注操作
     */
    private void clickOnSingleWatch() {
        // On success it takes one off the cached fan count, with no lower bound, and refreshes the
        // title bar.
        RelationUtils.clickOnSingleWatch(mModel.uid, true, new IRelationCallback() {
            @Override
            public void onHandleRelation(boolean showLoading, RelationStatus statu, JsonObject objContext) {
                if (showLoading) {
                    mFragment.mRelationStatus = statu;
                    mFragment.profile2018TitleBarOperationHelper.setWatchAndTalk();
                    mFragment.mModel.mFansCount--;
                }
            }
        });
    }


    /**
     * Builds an APPMSG chat message that links to the fragment's invite URL, then opens the
     * recent-session picker so the user can choose where to send it. The invite URL must be
     * non-null, because its hashCode is written into the bundle.
     */
    public void sendFeedShareToRecentSession(String img, String description) {
        MessageHistory message = new MessageHistory();
        message.type = MessageType.APPMSG;
        message.appMsg = new AppMsg();
        message.appMsg.sdkVer = "1.0";
        message.appMsg.title = new XMPPNode("title");
        // The title is the user's name followed by a fixed suffix; the description is the bare
        // user name.
        message.appMsg.title.setValue(mModel.user_name + "分享的社团主页");
        message.appMsg.description = new XMPPNode("des");
        message.appMsg.description.setValue(mModel.user_name);
        message.appMsg.type = new XMPPNode("type");      //3代表链接
        message.appMsg.type.setValue("3");
        message.appMsg.url = new XMPPNode("url");      //链接
        message.appMsg.url.setValue(mFragment.mInvitFirendUrl);
        message.appMsg.resLowUrl = new XMPPNode("reslowurl");      //图片
        // The img argument becomes the low-resolution preview image of the link card.
        message.appMsg.resLowUrl.setValue(img);
        AppInfo appInfo = new AppInfo();
        appInfo.appName = new XMPPNode("appname");
        appInfo.appName.setValue(RenrenApplication.getContext().getString(R.string.innerweb_menu_shardlink));
        message.appMsg.appInfo = appInfo;

        // The keys action_type 5, type 7 and source_filter tell RecentSessionContentFragment how
        // to treat the forwarded message; feed_message carries the message built above.
        Bundle data = new Bundle();
        data.putInt("action_type", 5);
        data.putInt("type", 7);
        data.putString("source_filter", "com.obvadex.renren.android.INNERWEB_SHARE_TO_TALK_ACTION");
        data.putInt("hash_code", mFragment.mInvitFirendUrl.hashCode());
        data.putSerializable("feed_message", message);

        // Opens from the root activity, not from mContext.
        TerminalIAcitvity.show(VarComponent.getRootActivity(), RecentSessionContentFragment.class, data, null);
    }

    /**
     * Opens ProfileSubFragment for the given sub-page type, passing the whole model plus name and
     * uid; the uid is stored under both "uid" and "userId".
     */
    private void jumpToSub(String type) {
        Bundle arg = new Bundle();
        arg.putSerializable("model", mModel);
        arg.putString("type", type);
        arg.putString("name", mModel.user_name);
        arg.putLong("uid", mModel.uid);
        arg.putLong("userId", mModel.uid);
        TerminalIAcitvity.show(mContext, ProfileSubFragment.class, arg, null);
    }

    /**
     * Rebuilds the three secondary menu labels in a fixed order: a blacklist toggle, report, and a
     * news-feed-ban toggle. For example, inBlackList 1 with isBaned 0 gives ["取消拉黑", "举报",
     * "屏蔽新鲜事"]. Any inBlackList value other than 1 gives "拉黑", and any isBaned other than 0 gives
     * "取消屏蔽".
     */
    public void resetDatas(ProfileModel model) {
        mModel = model;
        mMenuType = mModel.identity;
        List<String> menuItems = new ArrayList<String>();
        if (mModel.inBlackList == 1) {
            menuItems.add("取消拉黑");
        } else {
            menuItems.add("拉黑");
        }
        menuItems.add("举报");
        if (mModel.isBaned == 0) {
            menuItems.add("屏蔽新鲜事");
        } else {
            menuItems.add("取消屏蔽");
        }
        // The new list goes to the title bar's popup window, not to mMenuItems.
        mFragment.profile2018TitleBarOperationHelper.profileMorePW.setSecondData(menuItems);

    }

    /**
     * Looks up a resource string through the activity, so the helper must be used while mContext
     * is alive.
     */
    private String getString(int id) {
        return mContext.getResources().getString(id);
    }

    /**
     * Shows mMenuItems in a concept dialog with this object as the click listener; the View
     * argument is not read.
     */
    public void showMenus(View v) {
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mContext);
        builder.setItems(mMenuItems.toArray(new String[0]), this);
        builder.create().show();
    }

    /**
     * 弹出对应的错误提示
     *
     * @param response
     * @param message
     */
    private void showError(JsonObject response, String message) {
        // Prefers the server's error_msg. If that is absent, it falls back to the given message,
        // and it shows nothing when the response is null or both are missing or empty.
        if (null == response)
            return;
        String errorMsg = response.getString("error_msg");
        if (errorMsg != null)
            Methods.showToast(errorMsg, false);
        else {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            Methods.showToast(message, false);
        }
    }

    /**
     * Message codes for mHandler. IN_REQUEST shows the progress dialog, AFTER_REQUEST hides it,
     * and each SUCCESS code both hides it and applies a change to the model.
     */
    private final int IN_REQUEST = 24;
    private final int AFTER_REQUEST = 9;
    private final int SUCCESS_ADD_FOCUS_FRIEND = 1;
    private final int SUCCESS_DELETE_FOCUS_FRIEND = 2;
    private final int SUCCESS_DELETE_FRIEND = 3;
    private final int SUCCESS_ADD_TO_BLACK_LIST = 7;
    private final int SUCCESS_REMOVE_FROM_BLACK_LIST = 8;
    private final int SUCCESS_CACEL_FOLLOW = 18;
    private final int SUCCESS_ADD_FOLLOW = 19;
    private final int SUCCESS_REMOVE_BOTH_FOLLOW = 19;
    private final int SUCCESS_BAN_FEED = 20;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds this helper. Network callbacks send codes here so that the UI work runs on that
     * thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Ignores any message that arrives after the fragment or the model has been cleared.
            if (null == mFragment || null == mModel) {
                return;
            }

            switch (msg.what) {
                case SUCCESS_ADD_FOCUS_FRIEND:
                    Methods.showToast("添加特别关注成功", false);
                    mModel.isFocusedFriend = true;
                    // Each success case changes the model first and then rebuilds the menu, so the
                    // toggles reflect the new state.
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
                case SUCCESS_DELETE_FRIEND:
                    mFragment.hideProfileDialog();
                    mModel.isFocusedFriend = false;
                    mModel.isFriend = false;
                    // Removing a friend also resets identity to 3, which resetDatas copies into
                    // mMenuType.
                    mModel.identity = 3;
                    resetDatas(mModel);
                    mMenuAdapter.notifyDataSetChanged();
                    break;
                case SUCCESS_ADD_TO_BLACK_LIST:
                    mFragment.hideProfileDialog();
                    mModel.isFocusedFriend = false;
                    mModel.isFriend = false;
                    mModel.inBlackList = 1;
                    // Blacklisting clears friend and focus flags and sets identity 3, just as a
                    // friend deletion does, and also marks inBlackList.
                    mModel.identity = 3;
                    resetDatas(mModel);
                    mMenuAdapter.notifyDataSetChanged();
                    break;
                case SUCCESS_REMOVE_FROM_BLACK_LIST://黑名单操作
                    break;
                case IN_REQUEST:
                    mFragment.showProfileDialog("请求中");
                    break;
                case AFTER_REQUEST:
                    mFragment.hideProfileDialog();
                    break;

                case SUCCESS_BAN_FEED:
                    mFragment.hideProfileDialog();
                    Methods.showToast("已屏蔽" + mModel.user_name + "的新鲜事", false);
                    mModel.isBaned = 1;
                    resetDatas(mModel);
                    mMenuAdapter.notifyDataSetChanged();
                    break;
                case SUCCESS_ADD_FOLLOW:
                    mFragment.hideProfileDialog();
                    mModel.hasFollowed = true;
                    resetDatas(mModel);
                    mMenuAdapter.notifyDataSetChanged();
                    break;
                case SUCCESS_CACEL_FOLLOW:
                    mFragment.hideProfileDialog();
                    mModel.hasFollowed = false;
                    resetDatas(mModel);
                    mMenuAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Opens the report dialog for this user. The uid and user name fill both the target fields and
     * the subject fields of the inform bundle, with an empty string and nulls elsewhere.
     */
    public void toReport() {
        Bundle bundle = InformFragment.createInformBundle(1, mModel.uid,
                "", mModel.headUrl, mModel.user_name, null,
                mModel.uid, mModel.user_name, null);
        ReportDialog.showReportDialog(VarComponent.getRootActivity(), bundle);

    }

    /**
     * Does not send IN_REQUEST first. A response that is null or not a JsonObject is dropped
     * without hiding any dialog, and every other failure sends AFTER_REQUEST.
     */
    private void addFocusOnFriend() {
        INetResponse resonse = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue obj) {
                if (null == obj || !(obj instanceof JsonObject)) {
                    return;
                }
                JsonObject response = (JsonObject) obj;
                // checkError returning false means an API-level error; the activity handles it and
                // the progress state is cleared.
                if (!ServiceProvider.checkError(response)) {
                    mContext.handleAPIResponseError(response);
                    mHandler.sendEmptyMessage(AFTER_REQUEST);
                    return;
                }
                if (Methods.noError(req, response)) {
                    // Success requires both noError and a result field equal to 1; any other
                    // result counts as failure and shows a toast.
                    if (response.getNum("result") == 1) {
                        mHandler.sendEmptyMessage(SUCCESS_ADD_FOCUS_FRIEND);
                    } else {
                        mHandler.sendEmptyMessage(AFTER_REQUEST);
                        Methods.showToast("添加特别关注失败", false);
                    }
                } else {
                    mHandler.sendEmptyMessage(AFTER_REQUEST);
                    showError(response, "添加特别关注失败");
                }
            }
        };
        ServiceProvider.m_friendsAddFocusRequest(mModel.uid, resonse, false);

    }

    /**
     * Mirrors addFocusOnFriend but sends the delete request and reports
     * SUCCESS_DELETE_FOCUS_FRIEND.
     */
    private void deleteFocusOnFriend() {
        INetResponse resonse = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue obj) {
                if (null == obj || !(obj instanceof JsonObject)) {
                    return;
                }
                JsonObject response = (JsonObject) obj;
                if (!ServiceProvider.checkError(response)) {
                    mContext.handleAPIResponseError(response);
                    mHandler.sendEmptyMessage(AFTER_REQUEST);
                    return;
                }
                if (Methods.noError(req, response)) {
                    if (response.getNum("result") == 1) {
                        mHandler.sendEmptyMessage(SUCCESS_DELETE_FOCUS_FRIEND);
                    } else {
                        mHandler.sendEmptyMessage(AFTER_REQUEST);
                        Methods.showToast("删除特别关注失败", false);
                    }
                } else {
                    mHandler.sendEmptyMessage(AFTER_REQUEST);
                    showError(response, "删除特别关注失败");
                }
            }
        };
        ServiceProvider.m_friendsDelFocusRequest(mModel.uid, resonse, false);
    }

    /**
     * Shows the progress dialog, sends the remove-friend request, and on a result of 1 shows a
     * toast, updates the menu through SUCCESS_DELETE_FRIEND and deletes the local friend row.
     */
    private void deleteFriend() {
        mHandler.sendEmptyMessage(IN_REQUEST);
        INetResponse resonse = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue obj) {
                if (null == obj || !(obj instanceof JsonObject)) {
                    return;
                }
                JsonObject response = (JsonObject) obj;
                if (!ServiceProvider.checkError(response)) {
                    mContext.handleAPIResponseError(response);
                    mHandler.sendEmptyMessage(AFTER_REQUEST);
                    return;
                }
                if (Methods.noError(req, response)) {
                    if (response.getNum("result") == 1) {
                        Methods.showToast(getString(R.string.profile_delete_friend_success), false);
                        mHandler.sendEmptyMessage(SUCCESS_DELETE_FRIEND);
                        deleteFromDB(mModel.uid);

                    }
                } else {
                    mHandler.sendEmptyMessage(AFTER_REQUEST);
                    showError(response, "删除好友失败");
                }
            }
        };
        ServiceProvider.m_friendsRemoveRequest(mModel.uid, resonse, false);
    }


    /**
     * Asks for confirmation first; only the positive button sends the request, and the negative
     * button does nothing.
     */
    public void confirmAddToBlack() {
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
        builder.create().show();
    }

    /**
     * The response is handled inside the network callback itself rather than through mHandler, and
     * no progress dialog is shown or hidden.
     */
    private void addToBlackList() {
        INetResponse resonse = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue obj) {
                if (!(obj instanceof JsonObject)) {
                    return;
                }
                JsonObject response = (JsonObject) obj;
                if (!ServiceProvider.checkError(response)) {
                    mContext.handleAPIResponseError(response);
                    return;
                }
                if (Methods.noError(req, response)) {
                    if (response.getNum("result") == 1) {

                        // Writes to the fragment's model and sets the mLaHei flag on both the
                        // title-bar helper and the watch helper, so both show the blacklisted
                        // state.
                        if (mFragment.mModel != null) {
                            mFragment.mModel.inBlackList = 1;
                            mFragment.profile2018TitleBarOperationHelper.mLaHei = true;
                            mFragment.mWatchHelper.mLaHei = true;
                        }

                        //关注取消

                        if (mFragment.mRelationStatus == RelationStatus.DOUBLE_WATCH) {
                            mFragment.mRelationStatus = RelationStatus.NO_WATCH;
                            mFragment.profile2018TitleBarOperationHelper.setWatchAndTalk();
                            mFragment.mWatchHelper.notifyDelFriend();
                            deleteFromDAO();
                        }

                        Methods.showToast(getString(R.string.setting_add_to_blacklist_success), false);

                        // Finds the chat session whose sid equals this uid and deletes it through
                        // FlashSessionDB, if such a session exists.
                        Session session = new Select().from(Session.class)
                                .where("sid = ?", mModel.uid)
                                .executeSingle();
                        if (session != null) {
                            FlashSessionDB.deleteSession(session);
                        }
                    } else {
                        Methods.showToast(getString(R.string.setting_add_to_blacklist_failed), false);
                    }
                }
            }
        };
        ServiceProvider.addToBlackList(resonse, String.valueOf(mModel.uid), false);
    }

    /**
     * Handles the response on the application handler. It clears inBlackList and both mLaHei flags
     * on success, and otherwise shows either a failure resource or the server's error_msg.
     */
    public void removeFromBlackList() {
        INetResponse response = new INetResponse() {

            @Override
            public void response(final INetRequest req, final JsonValue obj) {
                RenrenApplication.getApplicationHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        // Drops the result when the fragment has already been cleared.
                        if (null == mFragment) {
                            return;
                        }

                        if (obj != null && obj instanceof JsonObject) {
                            JsonObject result = (JsonObject) obj;
                            if (Methods.noError(req, result)) {

                                // The numeric result is cast to int before it is compared with 1.
                                if ((int) (((JsonObject) obj).getNum("result")) == 1) {

                                    if (mFragment.mModel != null) {
                                        mFragment.mModel.inBlackList = 0;
                                        mFragment.profile2018TitleBarOperationHelper.mLaHei = false;
                                        mFragment.mWatchHelper.mLaHei = false;
                                    }

                                    Methods.showToast("黑名单移出成功", true);
                                } else {
                                    Methods.showToast(getString(R.string.contact_getfriends_invite_failed), true);
                                }
                            } else {
                                Methods.showToast(result.getString("error_msg"), true);
                            }
                        }
                    }
                });
            }
        };
        ServiceProvider.deleteFromBlackList(response, String.valueOf(mModel.uid), false);
    }

    /**
     * Builds a confirmation dialog whose text is the newsfeed_ban_friend format filled with the
     * user name; the positive binder button calls ban with the current uid.
     */
    public void confirmBan() {
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mContext);
        builder.setPositiveBinderButton(mContext.getApplicationContext().getString(R.string.dialog_positive),
                new RenrenConceptDialog.BinderOnClickListener() {
                    @Override
                    public void OnClick(View v, RenrenConceptDialog.Binder binder) {
                        ban(mModel.uid);

                    }
                });
        builder.setNegativeButton(mContext.getApplicationContext().getString(R.string.dialog_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        StringBuilder message = new StringBuilder();
        message.append(String.format(mContext.getApplicationContext().getResources()
                .getString(R.string.newsfeed_ban_friend), mModel.user_name));
        builder.setMessage(message.toString());
        builder.create().show();
    }

    /**
     * Shows the progress dialog before the request. Every response path then sends either
     * SUCCESS_BAN_FEED or AFTER_REQUEST, so the dialog is always hidden: a non-object response, a
     * noError failure and a result other than 1 all send AFTER_REQUEST.
     */
    protected void ban(long id) {
        mHandler.sendEmptyMessage(IN_REQUEST);
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject resultObject = null;
                if (jsonValue instanceof JsonObject) {
                    resultObject = (JsonObject) jsonValue;
                    if (Methods.noError(iNetRequest, resultObject)) {
                        if (resultObject.getNum("result") == 1) {
                            mHandler.sendEmptyMessage(SUCCESS_BAN_FEED);
                        } else {
                            mHandler.sendEmptyMessage(AFTER_REQUEST);
                            Methods.showToast("屏蔽失败", false);
                        }
                    } else {
                        mHandler.sendEmptyMessage(AFTER_REQUEST);
                    }
                } else {
                    mHandler.sendEmptyMessage(AFTER_REQUEST);
                }
            }
        };
        ServiceProvider.m_banFriend(String.valueOf(id), response, false);
    }

    /**
     * Posts the response to the application handler. Each branch sends AFTER_REQUEST, and only a
     * result of 1 clears isBaned and rebuilds the menu there directly, not through a SUCCESS code.
     */
    public void cancelShield() {
        mHandler.sendEmptyMessage(IN_REQUEST);
        INetResponse response = new INetResponse() {

            @Override
            public void response(final INetRequest req, final JsonValue obj) {
                RenrenApplication.getApplicationHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        if (obj != null && obj instanceof JsonObject) {
                            JsonObject result = (JsonObject) obj;
                            if (Methods.noError(req, result)) {

                                if ((int) (((JsonObject) obj).getNum("result")) == 1) {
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
                                // On a request error the toast shows the server's error_msg, not a
                                // fixed message.
                                Methods.showToast(result.getString("error_msg"), true);
                            }
                        } else {
                            mHandler.sendEmptyMessage(AFTER_REQUEST);
                        }
                    }
                });
            }
        };

        ServiceProvider.canselShiledFriendRequest(String.valueOf(mModel.uid), false, response);
    }

    /**
     * Removes the current uid from the local friends DAO. A missing DAO is caught and its stack
     * trace printed, so blacklisting carries on.
     */
    private void deleteFromDAO() {
        try {
            FriendsDAO dao = (FriendsDAO) DAOFactory.getInstance().getDAO(
                    DAOFactory.DAOTYPE.FRIENDS);
            dao.deleteByUid(mContext, mModel.uid);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup as deleteFromDAO but for the given id, and a NotFoundDAOException is swallowed
     * without any output.
     */
    private void deleteFromDB(long id) {
        try {
            FriendsDAO dao = (FriendsDAO) DAOFactory.getInstance().getDAO(
                    DAOFactory.DAOTYPE.FRIENDS);
            dao.deleteByUid(mContext, id);
        } catch (NotFoundDAOException e) {
        }
    }
}
