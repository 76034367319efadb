/*
 * Builds and handles the action menu on a user or page profile. resetDatas turns the shared
 * ProfileModel's flags (page fan, identity, focus, ban, follow and blacklist state) into label
 * strings, showMenus presents them in a dialog, and onItemClick maps the chosen label back to an
 * action. Most actions run a server request through ServiceProvider: an IN_REQUEST message on
 * mHandler shows the fragment's progress dialog first, and later messages or posted runnables hide
 * it. On success the code changes the model in place and calls resetDatas so the next menu matches
 * the new state, then refreshes the fragment's views or sends a broadcast. Deleting a friend,
 * blacklisting and banning first ask for confirmation in a RenrenConceptDialog.
 */
package com.obvadex.renren.android.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.FriendsDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.friends.AddFriendValidateRequestFragment;
import com.obvadex.renren.android.inform.InformFragment;
import com.obvadex.renren.android.newsfeed.view.ReportDialog;
import com.obvadex.renren.android.profile.info.ProfileInfoFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Passed as the item listener to both the ListView built in the constructor and the dialog in
 * showMenus, so onItemClick serves whichever one reports the click.
 */
public class MenuHelper implements AdapterView.OnItemClickListener {

    /**
     * Action of the broadcast modifyRelation sends after a follow or unfollow succeeds, with
     * extras uid and type (the status 0 or 1); public and static so receivers can match on it, and
     * not final, so it can be reassigned.
     */
    public static String Intent_Follow_Status_Changed = "com.obvadex.renren.android.attention.followchanged";

    private BaseActivity mContext;
    /**
     * Backing list shared with mMenuAdapter; resetDatas rebuilds it in place so the adapter sees
     * the change, and onItemClick reads it by position.
     */
    private List<String> mMenuItems = new ArrayList<String>();
    private ListView mMenuList;
    private ArrayAdapter<String> mMenuAdapter;
    private ProfileModel mModel;
    private UserFragment2 mFragment;
    /**
     * Copy of mModel.identity taken in resetDatas; for users, 2 selects the friend menu, 1 an
     * empty menu, and any other value the stranger menu.
     */
    private int mMenuType;
    private boolean mIsMe;
    private boolean mIsPage;

    /**
     * Message codes for mHandler's what field, and each must differ from the rest because
     * handleMessage switches on them. IN_REQUEST shows the progress dialog and AFTER_REQUEST hides
     * it; the SUCCESS_ codes also update mModel.
     */
    private final int IN_REQUEST = 24;
    private final int AFTER_REQUEST = 9;
    private final int SUCCESS_ADD_FOCUS_FRIEND = 1;
    private final int SUCCESS_DELETE_FOCUS_FRIEND = 2;
    private final int SUCCESS_DELETE_FRIEND = 3;
    private final int SUCCESS_ADD_TO_BLACK_LIST = 7;
    private final int SUCCESS_CACEL_FOLLOW = 18;
    private final int SUCCESS_ADD_FOLLOW = 19;
    private final int SUCCESS_ACCEPT = 16;
    private final int SUCCESS_IGNORE = 17;
    private final int SUCCESS_BAN_FEED = 20;

    /**
     * The adapter wraps mMenuItems itself, not a copy, so the clear and add calls in resetDatas
     * show up after notifyDataSetChanged.
     */
    public MenuHelper(BaseActivity context, ProfileModel model, boolean me,
            boolean page, UserFragment2 fragment) {
        this.mContext = context;
        this.mFragment = fragment;
        this.mIsMe = me;
        this.mIsPage = page;

        mMenuList = new ListView(mContext);
        mMenuAdapter = new ArrayAdapter<String>(context,
                R.layout.v5_0_1_flipper_pop_up_black_menu_item, mMenuItems);
        mMenuList.setAdapter(mMenuAdapter);
        mMenuList.setOnItemClickListener(this);

        // Fills the menu at once; model must be non-null, since resetDatas reads model.identity
        // without a check.
        resetDatas(model);

    }

    /**
     * Dispatches by text rather than by position: the label at position is compared with the
     * resource strings resetDatas used, so any label added there needs a matching branch here.
     * mIsMe picks the own-profile set and any other profile takes the other-user set. A label that
     * matches no branch, including the literal cancel label, does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

        String selectText = mMenuItems.get(position);

        if (mIsMe) {
            if (selectText.equals(getString(R.string.profile_my_collect))) {
                // 我的收藏
                if (mModel == null || mModel.uid == 0) {
                    return;
                }
                jumpToSub("profile_collection");
                return;
            }
            if (selectText.equals(getString(R.string.profile_my_edit_info))) {
                // 编辑个人资料
                if (mModel == null || mModel.uid == 0) {
                    return;
                }
                // The edit screen needs the fragment's emotion model as well; without it the click
                // is dropped.
                if (mFragment.mEmotionModel == null) {
                    return;
                }
                ProfileInfoFragment.show(mContext, mModel.uid, mModel.specific_id,
                        mModel.user_name, mFragment.mEmotionModel);
                return;
            }
            if (selectText.equals("取消")) {
                return;
            }
        } else {
            if (selectText.equals(getString(R.string.profile_add_focuse_friend))) {
                // 添加特别关注
                addFocusOnFriend();
                return;
            }
            if (selectText.equals(getString(R.string.profile_delete_focuse_friend))) {
                // 取消特别关注
                deleteFocusOnFriend();
                return;
            }
            if (selectText.equals(getString(R.string.profile_delete_friend))) {
                // 删除好友
                confirmRemoveFriendAction();
                return;
            }
            if (selectText.equals(getString(R.string.profile_add_blacklist))) {
                // 加入黑名单
                confirmAddToBlack();
                return;
            }
            if (selectText.equals(getString(R.string.profile_add_friends))) {
                // 加为好友
                addFriend(null);
                return;
            }
            // One follow label serves both pages and users: pages go through becomePageFun, users
            // through modifyRelation with status 1.
            if (selectText.equals(getString(R.string.profile_follow))) {
                if (mIsPage) {
                    becomePageFun();
                } else {
                    // 关注
                    modifyRelation(1);
                }
                return;
            }
            // Pages leave through quitPageFun, users through modifyRelation with status 0.
            if (selectText.equals(getString(R.string.profile_cacel_follow))) {
                if (mIsPage) {
                    // 取消关注
                    quitPageFun();
                } else {
                    // 取消关注
                    modifyRelation(0);
                }
                return;
            }
            if (selectText.equals(getString(R.string.profile_unban_newsfeed))) {
                // 取消屏蔽
                cancelShield();
                return;
            }
            if (selectText.equals(getString(R.string.profile_ban_newsfeed))) {
                // 屏蔽
                confirmBan();
                return;
            }
            if (selectText.equals(getString(R.string.profile_report))) {
                // 举报
                toReport();
                return;
            }
            if (selectText.equals(getString(R.string.profile_remove_blacklist))) {
                // 移出黑名单
                removeFromBlackList();
                return;
            }
            if (selectText.equals("取消")) {
                return;
            }
        }

    }

    /**
     * Opens ProfileSubFragment inside TerminalIAcitvity with the whole model plus the sub type.
     * Callers check mModel first, because this reads it without a null check. The uid is stored
     * under both the uid and userId keys.
     */
    private void jumpToSub(String sub) {
        Bundle args = new Bundle();
        args.putSerializable("model", mModel);
        args.putString("type", sub);
        args.putString("name", mModel.user_name);
        args.putLong("uid", mModel.uid);
        args.putLong("userId", mModel.uid);
        TerminalIAcitvity.show(mContext, ProfileSubFragment.class, args, null);
    }

    /**
     * Rebuilds mMenuItems from the model flags and notifies the adapter. Pages get follow or
     * unfollow plus report. Users are chosen by identity: 2 gets focus, ban, report, blacklist and
     * delete entries; 1 gets nothing; any other identity gets the stranger entries. Example:
     * identity 3, inBlackList 0, followStatus 2 and hasFollowed true give unfollow, add friend,
     * report, add to blacklist.
     */
    protected void resetDatas(ProfileModel model) {
        this.mModel = model;
        mMenuType = mModel.identity;

        // Cleared first so that repeated calls after each action never stack duplicate entries.
        mMenuItems.clear();

        if (mIsPage) {

            // pageIsFan picks which one of the two follow labels appears, and onItemClick routes
            // that label to quitPageFun or becomePageFun.
            if (mModel.pageIsFan) {
                mMenuItems.add(getString(R.string.profile_cacel_follow));
            } else {
                mMenuItems.add(getString(R.string.profile_follow));
            }

            mMenuItems.add(getString(R.string.profile_report));

        } else {

            switch (mMenuType) {
                case 1:
                    break;
                case 2:
                    String addFocusStr = null;
                    String deleteFocusStr = null;
                    // When already focused, both strings hold the delete text, so the single entry
                    // added below reads as delete and onItemClick routes it to
                    // deleteFocusOnFriend; otherwise it reads as add.
                    if (mModel.isFocusedFriend) {
                        deleteFocusStr = getString(R.string.profile_delete_focuse_friend);
                        addFocusStr = deleteFocusStr;
                    } else {
                        addFocusStr = getString(R.string.profile_add_focuse_friend);
                    }
                    mMenuItems.add(addFocusStr);

                    String banStr = null;
                    // isBaned equal to 1 offers unban; any other value, 0 included, offers ban.
                    if (mModel.isBaned == 1) {
                        banStr = getString(R.string.profile_unban_newsfeed);
                    } else {
                        banStr = getString(R.string.profile_ban_newsfeed);
                    }

                    mMenuItems.add(banStr);
                    mMenuItems.add(getString(R.string.profile_report));
                    mMenuItems.add(getString(R.string.profile_add_blacklist));
                    mMenuItems.add(getString(R.string.profile_delete_friend));

                    break;

                default:
                    // stranger or other identity
                    if (mModel.inBlackList == 0) {

                        // The follow entry appears only for followStatus 2 or 3; add friend,
                        // report and blacklist are added in this branch whatever its value.
                        if (mModel.followStatus == 2 || mModel.followStatus == 3) {
                            if (mModel.hasFollowed) {
                                mMenuItems.add(getString(R.string.profile_cacel_follow));
                            } else {
                                mMenuItems.add(getString(R.string.profile_follow));
                            }
                        }

                        mMenuItems.add(getString(R.string.profile_add_friends));
                        mMenuItems.add(getString(R.string.profile_report));
                        mMenuItems.add(getString(R.string.profile_add_blacklist));
                    } else {
                        mMenuItems.add(getString(R.string.profile_remove_blacklist));
                        mMenuItems.add(getString(R.string.profile_report));
                    }

                    break;
            }
        }
        // Needed because the adapter holds mMenuItems directly and learns of the rebuild only
        // through this call.
        mMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Resolves labels and messages through the activity's resources, so labels match the ones
     * onItemClick compares against.
     */
    private String getString(int resID) {
        return mContext.getResources().getString(resID);
    }

    /**
     * Shows the current labels in a RenrenConceptDialog with this as item listener. The array is
     * taken at call time while onItemClick resolves the position against mMenuItems, so both must
     * hold the same order.
     */
    public void showMenus(View anchor) {
        new RenrenConceptDialog.Builder(mContext)
                .setItems(mMenuItems.toArray(new String[0]), this)
                .create().show();
    }

    /**
     * Prefers the server's error_msg and falls back to failedText only when getString returns null
     * for that key; a null result or an empty failedText shows nothing. Example: a result with
     * error_msg set toasts that message whatever failedText is.
     */
    private void showError(JsonObject result, String failedText) {
        if (result == null) return;

        String error = result.getString("error_msg");
        if (error != null) {
            Methods.showToast(error, false);
        } else {
            if (TextUtils.isEmpty(failedText))
                return;
            Methods.showToast(failedText, false);
        }
    }

    /**
     * Builds the inform bundle from the profile uid, avatar URL and name; the page and user
     * branches differ only in the first argument, 5 or 1. The report dialog is shown on
     * VarComponent's root activity rather than on mContext.
     */
    private void toReport() {
        if(mIsPage) {
            Bundle args = InformFragment.createInformBundle(
                    5, mModel.uid, "",
                    mModel.headUrl, mModel.user_name, null,
                    mModel.uid, mModel.user_name, null);
            ReportDialog.showReportDialog(VarComponent.getRootActivity(), args);
        } else {
            Bundle args = InformFragment.createInformBundle(
                    1, mModel.uid, "",
                    mModel.headUrl, mModel.user_name, null,
                    mModel.uid, mModel.user_name, null);
            ReportDialog.showReportDialog(VarComponent.getRootActivity(), args);            
        }

    }
    
    /**
     * IN_REQUEST first. In the callback, a failed ServiceProvider.checkError hands the object to
     * the activity's API error handling, a failed Methods.noError shows the server message, and a
     * result other than 1 shows a failure toast; each of these sends AFTER_REQUEST. Only result 1
     * sends SUCCESS_ADD_FOCUS_FRIEND, whose handler updates mModel. A null or non-object response
     * sends no message.
     */
    private void addFocusOnFriend() {
        mHandler.sendEmptyMessage(IN_REQUEST);
        INetResponse callback = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {

                if (response != null && response instanceof JsonObject) {
                    JsonObject obj = (JsonObject) response;

                    // checkError returning false means the response carries an API error; the
                    // activity deals with it and the progress dialog is hidden.
                    if (!ServiceProvider.checkError(obj)) {
                        mContext.handleAPIResponseError(obj);
                        mHandler.sendEmptyMessage(AFTER_REQUEST);
                        return;
                    }

                    if (Methods.noError(req, obj)) {
                        // The success toast comes from handleMessage on SUCCESS_ADD_FOCUS_FRIEND,
                        // not from here.
                        if (obj.getNum("result") == 1) {
                            mHandler.sendEmptyMessage(SUCCESS_ADD_FOCUS_FRIEND);
                        } else {
                            mHandler.sendEmptyMessage(AFTER_REQUEST);
                            Methods.showToast("添加特别关注失败", false);
                        }
                    } else {
                        mHandler.sendEmptyMessage(AFTER_REQUEST);
                        showError(obj, "添加特别关注失败");
                    }
                }
            }
        };
        ServiceProvider.m_friendsAddFocusRequest(mModel.uid, callback, false);
    }

    /**
     * Same flow as addFocusOnFriend against the delete request; on result 1 the handler clears
     * isFocusedFriend, rebuilds the menu so it offers add again, and resets the fragment's footer.
     */
    private void deleteFocusOnFriend() {
        mHandler.sendEmptyMessage(IN_REQUEST);
        INetResponse callback = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response != null && response instanceof JsonObject) {
                    JsonObject obj = (JsonObject) response;
                    if (!ServiceProvider.checkError(obj)) {
                        mContext.handleAPIResponseError(obj);
                        mHandler.sendEmptyMessage(AFTER_REQUEST);
                        return;
                    }
                    if (Methods.noError(req, obj)) {
                        if (obj.getNum("result") == 1) {
                            mHandler.sendEmptyMessage(SUCCESS_DELETE_FOCUS_FRIEND);
                        } else {
                            mHandler.sendEmptyMessage(AFTER_REQUEST);
                            Methods.showToast("删除特别关注失败", false);
                        }
                    } else {
                        mHandler.sendEmptyMessage(AFTER_REQUEST);
                        showError(obj, "删除特别关注失败");
                    }
                }
            }
        };
        ServiceProvider.m_friendsDelFocusRequest(mModel.uid, callback, false);
    }

    /**
     * The positive button runs deleteFriend; the negative button only closes the dialog.
     */
    private void confirmRemoveFriendAction() {
        new RenrenConceptDialog.Builder(mContext)
                .setMessage(getString(R.string.remove_friend_dialog_message))
                .setPositiveButton(getString(R.string.add_friend_dialog_ok), new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        deleteFriend();
                    }
                })
                .setNegativeButton(getString(R.string.add_friend_dialog_cancel), new android.view.View.OnClickListener() {
                    public void onClick(View v) {

                    }
                }).create().show();
    }

    /**
     * On result 1 this toasts here, sends SUCCESS_DELETE_FRIEND and removes the uid from the local
     * friends table through deleteFromDB, so the user drops from local data as well as from the
     * server.
     */
    private void deleteFriend() {
        mHandler.sendEmptyMessage(IN_REQUEST);
        INetResponse callback = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response != null && response instanceof JsonObject) {
                    JsonObject obj = (JsonObject) response;

                    if (!ServiceProvider.checkError(obj)) {
                        mContext.handleAPIResponseError(obj);
                        mHandler.sendEmptyMessage(AFTER_REQUEST);
                        return;
                    }

                    if (Methods.noError(req, obj)) {
                        if (obj.getNum("result") == 1) {
                            Methods.showToast(getString(R.string.profile_delete_friend_success), false);
                            mHandler.sendEmptyMessage(SUCCESS_DELETE_FRIEND);
                            deleteFromDB(mModel.uid);
                        } else {
                            mHandler.sendEmptyMessage(AFTER_REQUEST);
                            Methods.showToast("删除好友失败", false);
                        }
                    } else {
                        mHandler.sendEmptyMessage(AFTER_REQUEST);
                        showError(obj, "删除好友失败");
                    }
                }
            }
        };
        ServiceProvider.m_friendsRemoveRequest(mModel.uid, callback, false);
    }

    /**
     * The positive button runs addToBlackList; the negative button only closes the dialog.
     */
    private void confirmAddToBlack() {
        new RenrenConceptDialog.Builder(mContext)
                .setMessage("确定要加入黑名单么,加入后将自动解除好友,并不能查看来自他的新鲜事")
                .setPositiveButton("是", new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        addToBlackList();
                    }
                })
                .setNegativeButton("否", new android.view.View.OnClickListener() {
                    public void onClick(View v) {

                    }
                }).create().show();
    }

    /**
     * add the userId in black list. the two users will not be friends any more
     */
    private void addToBlackList() {
        // Unlike the focus requests, a noError failure here only hides the dialog with no toast.
        // On result 1 SUCCESS_ADD_TO_BLACK_LIST marks the model blacklisted and no longer a
        // friend, and deleteFromDAO drops the local friend record.
        mHandler.sendEmptyMessage(IN_REQUEST);
        INetResponse callback = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response != null && response instanceof JsonObject) {
                    JsonObject obj = (JsonObject) response;

                    if (!ServiceProvider.checkError(obj)) {
                        mContext.handleAPIResponseError(obj);
                        mHandler.sendEmptyMessage(AFTER_REQUEST);
                        return;
                    }

                    if (Methods.noError(req, obj)) {
                        if (obj.getNum("result") == 1) {
                            Methods.showToast(getString(R.string.setting_add_to_blacklist_success), false);
                            mHandler.sendEmptyMessage(SUCCESS_ADD_TO_BLACK_LIST);
                            deleteFromDAO();
                        } else {
                            mHandler.sendEmptyMessage(AFTER_REQUEST);
                            Methods.showToast(getString(R.string.setting_add_to_blacklist_failed), false);
                        }
                    } else {
                        mHandler.sendEmptyMessage(AFTER_REQUEST);
                    }
                }
            }
        };
        ServiceProvider.addToBlackList(callback, String.valueOf(mModel.uid),
                false);
    }

    /**
     * 验证信息框
     */
    protected void addFriend(String message) {
        // Logs a profile statistics event with extra value 3 before the validation screen opens.
        StatisticsLog.PROFILE.log().Extra1("3").commit();

        // Opens the friend request validation screen for the profile uid; message may be null,
        // which is what onItemClick passes. No request runs here, so no progress message is sent.
        AddFriendValidateRequestFragment.show(mContext, mModel.uid,
                0x254, 3, message, null);
    }

    /**
     * If the fragment reports the page plugin closed, only its open-plugin dialog is shown and no
     * request starts. Otherwise the callback posts its handling to the application handler, where
     * the fragment's progress dialog is hidden on every path once mFragment is non-null.
     */
    protected void becomePageFun() {
        // page plugin not open
        if (!mFragment.isPagePluginOpen()) {
            mFragment.showOpenPagePluginDialog();
        } else {
            mHandler.sendEmptyMessage(IN_REQUEST);
            INetResponse callback = new INetResponse() {
                @Override
                public void response(final INetRequest request, final JsonValue response) {

                    final JsonObject object = (JsonObject) response;
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        public void run() {
                            if (mFragment == null) {
                                return;
                            }

                            // On result 1 the model becomes a fan, the left footer view gets the
                            // followed text with tag 5 and its icon, and resetDatas swaps the menu
                            // entry to unfollow; then the list refreshes and a broadcast announces
                            // the new fan.
                            if (Methods.noError(request, object, false)) {
                                long flag = object.getNum("result");
                                if (flag == 1) {
                                    Methods.showToast(getString(R.string.ProfileContentFragment_java_22), false);
                                    mModel.pageIsFan = true;
                                    mFragment.mLeftView.setText("已关注");
                                    mFragment.mLeftView.setTag(5);
                                    mFragment.mFooterLeftLayout.setTag(5);
                                    mFragment.setIconImage(mFragment.mLeftView);
                                    resetDatas(mModel);
                                    mMenuAdapter.notifyDataSetChanged();
                                    mFragment.mListView.doRefresh();

                                    sendBecomeFunSuccessBroadcast();
                                } else {
                                    Methods.showToast(getString(R.string.ProfileStatus_java_2), false);
                                }
                            } else {
                                showError(object, getString(R.string.ProfileStatus_java_2));
                            }
                            mFragment.hideProfileDialog();
                        }
                    });
                }

            };
            ServiceProvider.m_pageBecomeFan(mModel.uid, callback, false, 10103);
        }
    }

    /**
     * Broadcasts the becomepagefan action with the page uid under pageId through mContext.
     */
    private void sendBecomeFunSuccessBroadcast() {
        Intent intent = new Intent();
        intent.putExtra("pageId", mModel.uid);
        intent.setAction("com.obvadex.renren.android.ui.becomepagefan");
        mContext.sendBroadcast(intent);
    }

    /**
     * 修改关注　status 0 :取消关注, 1:关注
     */
    protected void modifyRelation(int status) {
        // status picks all three outcomes up front: 0 gives the unfollow texts and
        // SUCCESS_CACEL_FOLLOW, any other value the follow texts and SUCCESS_ADD_FOLLOW. Example:
        // status 1 with result 1 toasts the follow success text, the handler sets hasFollowed
        // true, and a broadcast goes out with type 1.
        mHandler.sendEmptyMessage(IN_REQUEST);
        final String successText = status == 0 ? "取消关注成功" : "关注成功";
        final String failedText = status == 0 ? "取消关注失败" : "关注失败";
        final int successMsg = status == 0 ? SUCCESS_CACEL_FOLLOW : SUCCESS_ADD_FOLLOW;

        INetResponse callback = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {

                if (response != null && response instanceof JsonObject) {
                    JsonObject obj = (JsonObject) response;

                    if (!ServiceProvider.checkError(obj)) {
                        mContext.handleAPIResponseError(obj);
                        mHandler.sendEmptyMessage(AFTER_REQUEST);
                        return;
                    }

                    if (Methods.noError(req, obj)) {
                        if (obj.getNum("result") == 1) {
                            Methods.showToast(successText, false);
                            mHandler.sendEmptyMessage(successMsg);

                            // Receivers get the target uid and the same status value, so type 0
                            // means unfollowed and 1 followed.
                            Intent intent = new Intent(Intent_Follow_Status_Changed);
                            intent.putExtra("uid", mModel.uid);
                            intent.putExtra("type", status);
                            mContext.sendBroadcast(intent);
                        } else {
                            mHandler.sendEmptyMessage(AFTER_REQUEST);
                            Methods.showToast(failedText, false);
                        }
                    } else {
                        mHandler.sendEmptyMessage(AFTER_REQUEST);
                        showError(obj, failedText);
                    }
                }
            }
        };

        // Sends the profile uid together with the logged-in user id from Variables.
        ServiceProvider.modifyRelation(mModel.uid, Variables.user_id,
                status, callback);
    }

    /**
     * Reverse of becomePageFun without the plugin check: on result 1 pageIsFan becomes false, the
     * left view shows the follow text with tag 2, and the menu offers follow again; no broadcast
     * is sent.
     */
    protected void quitPageFun() {
        mHandler.sendEmptyMessage(IN_REQUEST);
        INetResponse callback = new INetResponse() {
            @Override
            public void response(final INetRequest request,
                                 final JsonValue response) {

                final JsonObject object = (JsonObject) response;
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    public void run() {
                        if (mFragment == null) {
                            return;
                        }
                        if (Methods.noError(request, object)) {
                            long flag = object.getNum("result");
                            if (flag == 1) {
                                Methods.showToast("取消关注成功", false);

                                mModel.pageIsFan = false;
                                mFragment.mLeftView.setText("关注");
                                mFragment.mLeftView.setTag(2);
                                mFragment.mFooterLeftLayout.setTag(2);
                                mFragment.setIconImage(mFragment.mLeftView);

                                resetDatas(mModel);
                                mMenuAdapter.notifyDataSetChanged();
                                mFragment.mListView.doRefresh();

                            } else {
                                Methods.showToast(getString(R.string.profile_quite_page_fail), false);
                            }
                        } else {
                            showError(object, getString(R.string.profile_quite_page_fail));
                        }
                        mFragment.hideProfileDialog();
                    }
                });
            }

        };
        ServiceProvider.m_pageQuitFans(mModel.uid, callback, false);

    }

    /**
     * The whole callback runs in a runnable on the application handler and stops if mFragment is
     * null. On result 1 inBlackList becomes 0, so resetDatas rebuilds the stranger menu with add
     * friend and add to blacklist again; identity keeps its value. A noError failure toasts the
     * server's error_msg directly.
     */
    protected void removeFromBlackList() {
        mHandler.sendEmptyMessage(IN_REQUEST);
        INetResponse callback = new INetResponse() {
            @Override
            public void response(final INetRequest req, final JsonValue response) {

                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    public void run() {
                        if (mFragment == null) {
                            return;
                        }

                        if (response != null && response instanceof JsonObject) {
                            JsonObject obj = (JsonObject) response;

                            if (Methods.noError(req, obj)) {

                                int flag = (int) obj.getNum("result");
                                if (flag == 1) {
                                    Methods.showToast("黑名单移出成功", true);
                                    mHandler.sendEmptyMessage(AFTER_REQUEST);
                                    mModel.inBlackList = 0;
                                    resetDatas(mModel);
                                    mMenuAdapter.notifyDataSetChanged();
                                    mFragment.mListView.doRefresh();
                                } else {
                                    mHandler.sendEmptyMessage(AFTER_REQUEST);
                                    Methods.showToast(getString(R.string.contact_getfriends_invite_failed), true);
                                }
                            } else {
                                mHandler.sendEmptyMessage(AFTER_REQUEST);
                                Methods.showToast(obj.getString("error_msg"), true);
                            }

                        }

                    }
                });
            }
        };
        ServiceProvider.deleteFromBlackList(callback,
                String.valueOf(mModel.uid), false);
    }

    /**
     * The positive button runs ban with the profile uid; the negative button only closes. The
     * message is the newsfeed_ban_friend resource formatted with the user's name.
     */
    protected void confirmBan() {
        RenrenConceptDialog.Builder dialog = new RenrenConceptDialog.Builder(mContext);
        dialog.setPositiveBinderButton(
                        mContext.getApplicationContext().getString(R.string.dialog_positive),
                        new RenrenConceptDialog.BinderOnClickListener() {
                            public void OnClick(final View v, final RenrenConceptDialog.Binder binder) {
                                ban(mModel.uid);
                            }
                        });
        dialog.setNegativeButton(mContext.getApplicationContext().getString(R.string.dialog_cancel),
                        new android.view.View.OnClickListener() {
                            public void onClick(View v) {

                            }
                        });
        dialog.setMessage(new StringBuilder(String.format(
                        mContext.getApplicationContext().getResources().getString(
                                R.string.newsfeed_ban_friend), mModel.user_name))
                        .toString());
        dialog.create().show();
    }

    /**
     * Unlike the menu requests, this skips checkError. On result 1 SUCCESS_ACCEPT makes the user a
     * friend with identity 2, so the next menu is the friend menu, and broadcasts
     * friendRequestHandled with type 1.
     */
    protected void acceptFriend() {
        mHandler.sendEmptyMessage(IN_REQUEST);
        INetResponse callback = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response != null && response instanceof JsonObject) {
                    JsonObject obj = (JsonObject) response;
                    if (Methods.noError(req, obj)) {
                        long flag = obj.getNum("result");
                        if (flag == 1) {
                            mHandler.sendEmptyMessage(SUCCESS_ACCEPT);
                            Methods.showToast("添加好友成功", false);
                        } else {
                            mHandler.sendEmptyMessage(AFTER_REQUEST);
                            Methods.showToast("添加好友失败", false);
                        }
                    } else {
                        mHandler.sendEmptyMessage(AFTER_REQUEST);
                        showError(obj, "添加好友失败");
                    }
                }
            }

        };
        ServiceProvider.acceptFriendRequest(mModel.uid, callback, false);
    }

    /**
     * On result 1 SUCCESS_IGNORE sets identity 3 and hasRequest 0, leaving the stranger menu, and
     * broadcasts friendRequestHandled with type 0.
     */
    protected void denyFriend() {
        mHandler.sendEmptyMessage(IN_REQUEST);
        INetResponse callback = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {

                if (response != null && response instanceof JsonObject) {
                    JsonObject obj = (JsonObject) response;
                    if (Methods.noError(req, obj)) {
                        long flag = obj.getNum("result");
                        if (flag == 1) {
                            mHandler.sendEmptyMessage(SUCCESS_IGNORE);
                            Methods.showToast("忽略好友成功", false);
                        } else {
                            mHandler.sendEmptyMessage(AFTER_REQUEST);
                            Methods.showToast("忽略好友失败", false);
                        }
                    } else {
                        mHandler.sendEmptyMessage(AFTER_REQUEST);
                        showError(obj, "忽略请求失败");
                    }
                }
            }
        };
        ServiceProvider.denyFriendRequest(mModel.uid, callback, false);
    }

    /**
     * Takes the id as an argument, and confirmBan passes mModel.uid. Any response that is not a
     * JsonObject, null included, just hides the dialog.
     */
    protected void ban(long id) {
        mHandler.sendEmptyMessage(IN_REQUEST);
        INetResponse callback = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {

                if (response instanceof JsonObject) {
                    JsonObject obj = (JsonObject) response;
                    // Without braces, the first else pairs with the result check and the second
                    // with noError.
                    if (Methods
                            .noError(req, obj))
                        if (obj.getNum("result") == 1)
                            mHandler.sendEmptyMessage(SUCCESS_BAN_FEED);
                        else {
                            mHandler.sendEmptyMessage(AFTER_REQUEST);
                            Methods.showToast("屏蔽失败", false);
                        }
                    else {
                        mHandler.sendEmptyMessage(AFTER_REQUEST);
                    }
                } else {
                    mHandler.sendEmptyMessage(AFTER_REQUEST);
                }
            }
        };
        ServiceProvider.m_banFriend(
                String.valueOf(id), callback, false);
    }

    /**
     * Runs on the application handler like removeFromBlackList; on result 1 isBaned becomes 0, so
     * the friend menu offers ban again. A null or non-object response still hides the dialog.
     */
    protected void cancelShield() {
        mHandler.sendEmptyMessage(IN_REQUEST);
        INetResponse callback = new INetResponse() {
            @Override
            public void response(final INetRequest req, final JsonValue response) {

                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    public void run() {
                        if (response != null
                                && response instanceof JsonObject) {
                            JsonObject obj = (JsonObject) response;

                            if (Methods.noError(req, obj)) {
                                int flag = (int) obj.getNum("result");
                                if (flag == 1) {
                                    mHandler.sendEmptyMessage(AFTER_REQUEST);
                                    Methods.showToast("已取消屏蔽", true);
                                    mModel.isBaned = 0;
                                    resetDatas(mModel);
                                    mMenuAdapter.notifyDataSetChanged();
                                    mFragment.mListView.doRefresh();
                                } else {
                                    mHandler.sendEmptyMessage(AFTER_REQUEST);
                                    Methods.showToast("取消屏蔽失败", true);
                                }
                            } else {
                                mHandler.sendEmptyMessage(AFTER_REQUEST);
                                Methods.showToast(obj.getString("error_msg"), true);
                            }
                        } else {
                            mHandler.sendEmptyMessage(AFTER_REQUEST);
                        }

                    }
                });
            }
        };
        ServiceProvider.canselShiledFriendRequest(
                String.valueOf(mModel.uid), false, callback);
    }

    /**
     * Removes the current model's uid from the local friends table; a missing DAO only prints a
     * stack trace.
     */
    private void deleteFromDAO() {

        try {
            FriendsDAO friendsDAO = (FriendsDAO) DAOFactory.getInstance().getDAO(
                    DAOFactory.DAOTYPE.FRIENDS);
            friendsDAO.deleteByUid(mContext, mModel.uid);
        } catch (NotFoundDAOException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Same removal as deleteFromDAO but for a given uid, and a missing DAO is ignored without
     * output.
     */
    private void deleteFromDB(long uid) {
        try {
            FriendsDAO friendsDAO = (FriendsDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FRIENDS);
            friendsDAO.deleteByUid(mContext, uid);
        } catch (NotFoundDAOException e) {

        }
    }

    /**
     * Created with the no-argument constructor while this object is built, so messages run on that
     * thread's Looper; network callbacks send codes here to change the fragment and model.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            
            // Messages are dropped when either the fragment or the model is null, so none of the
            // cases below needs its own check.
            if (mFragment == null || mModel == null) return;
            
            switch (msg.what) {
                case IN_REQUEST:
                    mFragment.showProfileDialog("请求中");
                    break;
                case AFTER_REQUEST:
                    mFragment.hideProfileDialog();
                    break;
                // Toasts success here, then sets the focus flag so that the rebuilt menu entry
                // reads as delete.
                case SUCCESS_ADD_FOCUS_FRIEND:
                    Methods.showToast("添加特别关注成功", false);
                    mModel.isFocusedFriend = true;

                    resetDatas(mModel);
                    mMenuAdapter.notifyDataSetChanged();
                    mFragment.hideProfileDialog();
                    break;
                case SUCCESS_DELETE_FOCUS_FRIEND:
                    Methods.showToast(getString(R.string.profile_delete_focuse_account_success), false);
                    mModel.isFocusedFriend = false;

                    resetDatas(mModel);
                    mFragment.setFooterView();
                    mMenuAdapter.notifyDataSetChanged();
                    mFragment.hideProfileDialog();
                    break;
                // identity 3 sends resetDatas to the stranger branch; with inBlackList 0,
                // followStatus 2 and hasFollowed false the menu becomes follow, add friend,
                // report, add to blacklist.
                case SUCCESS_DELETE_FRIEND:
                    mFragment.hideProfileDialog();
                    mModel.isFocusedFriend = false;
                    mModel.isFriend = false;
                    mModel.identity = 3;
                    resetDatas(mModel);
                    mFragment.setFooterView();
                    mMenuAdapter.notifyDataSetChanged();
                    mFragment.mListView.doRefresh();
                    break;
                // inBlackList 1 with identity 3 leaves only remove from blacklist and report in
                // the menu.
                case SUCCESS_ADD_TO_BLACK_LIST:
                    mFragment.hideProfileDialog();
                    
                    mModel.isFocusedFriend = false;
                    mModel.isFriend = false;

                    mModel.inBlackList = 1;
                    mModel.identity = 3;
                    resetDatas(mModel);
                    mMenuAdapter.notifyDataSetChanged();
                    mFragment.mListView.doRefresh();
                    break;

                case SUCCESS_ACCEPT:
                    mFragment.hideProfileDialog();
                    mModel.isFriend = true;
                    mModel.identity = 2;
                    resetDatas(mModel);
                    mFragment.setFooterView();
                    mMenuAdapter.notifyDataSetChanged();
                    mFragment.mListView.doRefresh();

                    // Tells other screens the request from this uid was handled, type 1 for
                    // accepted.
                    Intent intent = new Intent(
                            "com.obvadex.renren.android.action.friendRequestHandled");
                    intent.putExtra("type", 1);
                    intent.putExtra("user_id", mModel.uid);
                    mContext.sendBroadcast(intent);
                    break;
                case SUCCESS_IGNORE:
                    mFragment.hideProfileDialog();
                    mModel.isFriend = false;
                    mModel.identity = 3;
                    mModel.hasRequest = 0;
                    resetDatas(mModel);
                    mMenuAdapter.notifyDataSetChanged();
                    mFragment.setFooterView();

                    // Reuses the intent variable declared in the SUCCESS_ACCEPT case, since all
                    // cases share one switch scope; type 0 marks the request ignored.
                    intent = new Intent(
                            "com.obvadex.renren.android.action.friendRequestHandled");
                    intent.putExtra("type", 0);
                    intent.putExtra("user_id", mModel.uid);
                    mContext.sendBroadcast(intent);
                    break;

                // Clearing hasFollowed changes the follow entry only when followStatus is 2 or 3;
                // the footer and list are refreshed as well.
                case SUCCESS_CACEL_FOLLOW:
                    mFragment.hideProfileDialog();
                    mModel.hasFollowed = false;
                    resetDatas(mModel);
                    mFragment.setFooterView();
                    mMenuAdapter.notifyDataSetChanged();

                    mFragment.mListView.doRefresh();
                    break;
                // Setting hasFollowed swaps the follow entry to unfollow when followStatus is 2 or
                // 3, then refreshes the footer and list.
                case SUCCESS_ADD_FOLLOW:
                    mFragment.hideProfileDialog();
                    mModel.hasFollowed = true;
                    resetDatas(mModel);
                    mFragment.setFooterView();
                    mMenuAdapter.notifyDataSetChanged();

                    mFragment.mListView.doRefresh();
                    break;
                // Toasts with the user's name and sets isBaned to 1 so the friend menu offers
                // unban.
                case SUCCESS_BAN_FEED:
                    mFragment.hideProfileDialog();
                    Methods.showToast("已屏蔽"
                            + mModel.user_name + "的新鲜事", false);
                    mModel.isBaned = 1;
                    resetDatas(mModel);
                    mMenuAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };
}
