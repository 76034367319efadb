// Stand-in for the Tencent Cloud IM SDK V2 API (com.tencent.imsdk.v2), which the registry does not serve at the
// version the code needs. Own code written from the project's calls: messages really travel between the
// program's users on this machine through an in-process hub (LocalImHub) keyed by user id.
package com.tencent.imsdk.v2;

import android.content.Context;

import static com.tencent.imsdk.v2.LocalImHub.HUB;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    public static final String GROUP_TYPE_WORK = "Work";
    public static final String GROUP_TYPE_PUBLIC = "Public";
    public static final String GROUP_TYPE_MEETING = "Meeting";
    public static final String GROUP_TYPE_AVCHATROOM = "AVChatRoom";

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private static final V2TIMFriendshipManager FRIENDSHIP_MANAGER = new V2TIMFriendshipManager();

    V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDSHIP_MANAGER;
    }

    /**
     * Unlike the real SDK, which connects to the IM server, this ignores the context and config
     * and reports onConnecting then onConnectSuccess straight away; only a sdkAppID of zero or
     * less makes it fail.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, final V2TIMSDKListener listener) {
        if (sdkAppID <= 0) {
            return false;
        }
        HUB.initialized = true;
        HUB.sdkListener = listener;
        if (listener != null) {
            LocalImHub.post(() -> {
                listener.onConnecting();
                listener.onConnectSuccess();
            });
        }
        return true;
    }

    public void unInitSDK() {
        HUB.initialized = false;
        HUB.sdkListener = null;
        HUB.loginUser = null;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (!HUB.initialized) {
            LocalImHub.fail(callback, LocalImHub.ERR_SDK_NOT_INITIALIZED, "initSDK first");
            return;
        }
        // The user signature is only checked for being non-empty here, while the real SDK has the
        // server verify it.
        if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            LocalImHub.fail(callback, LocalImHub.ERR_INVALID_PARAMETERS, "userID and userSig are required");
            return;
        }
        HUB.user(userID);
        HUB.loginUser = userID;
        LocalImHub.ok(callback);
    }

    public void logout(V2TIMCallback callback) {
        HUB.loginUser = null;
        LocalImHub.ok(callback);
    }

    public String getLoginUser() {
        return HUB.loginUser;
    }

    /**
     * Never reports V2TIM_STATUS_LOGINING, because login here completes at once instead of going
     * through a connecting phase.
     */
    public int getLoginStatus() {
        return HUB.loginUser == null ? V2TIM_STATUS_LOGOUT : V2TIM_STATUS_LOGINED;
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (HUB.notLoggedIn(callback)) {
            return;
        }
        LocalImHub.UserBox me = HUB.user(HUB.loginUser);
        // Only the nickname and face URL are applied here; any other fields set on the info are
        // ignored, unlike the real SDK.
        if (info.nickName != null) {
            me.nickName = info.nickName;
        }
        if (info.faceUrl != null) {
            me.faceUrl = info.faceUrl;
        }
        final V2TIMUserFullInfo updated = new V2TIMUserFullInfo();
        updated.userID = me.userID;
        updated.nickName = me.nickName;
        updated.faceUrl = me.faceUrl;
        LocalImHub.ok(callback);
        final V2TIMSDKListener l = HUB.sdkListener;
        if (l != null) {
            LocalImHub.post(() -> l.onSelfInfoUpdated(updated));
        }
    }

    public void setGroupListener(V2TIMGroupListener listener) {
        HUB.groupListener = listener;
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        GROUP_MANAGER.join(groupID, callback);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        GROUP_MANAGER.quit(groupID, callback);
    }

    public void dismissGroup(String groupID, V2TIMCallback callback) {
        GROUP_MANAGER.dismiss(groupID, callback);
    }
}
