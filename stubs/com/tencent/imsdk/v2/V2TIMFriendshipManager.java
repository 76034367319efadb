// Stand-in for the Tencent Cloud IM SDK V2 API (com.tencent.imsdk.v2), which the registry does not serve at the
// version the code needs. Own code written from the project's calls: messages really travel between the
// program's users on this machine through an in-process hub (LocalImHub) keyed by user id.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

import static com.tencent.imsdk.v2.LocalImHub.HUB;

public class V2TIMFriendshipManager {

    V2TIMFriendshipManager() {
    }

    /** Users on the black list can send the logged-in user nothing. */
    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        change(userIDList, true, callback);
    }

    public void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        change(userIDList, false, callback);
    }

    private void change(List<String> userIDList, boolean add, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        if (HUB.notLoggedIn(callback)) {
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        synchronized (HUB) {
            LocalImHub.UserBox me = HUB.user(HUB.loginUser);
            if (userIDList != null) {
                for (String id : userIDList) {
                    V2TIMFriendOperationResult r = new V2TIMFriendOperationResult();
                    r.userID = id;
                    if (id == null || id.isEmpty() || id.equals(me.userID)) {
                        r.resultCode = LocalImHub.ERR_INVALID_PARAMETERS;
                        r.resultInfo = "invalid user";
                    } else if (add) {
                        me.blackList.add(id);
                    } else {
                        me.blackList.remove(id);
                    }
                    results.add(r);
                }
            }
        }
        LocalImHub.ok(callback, results);
    }

    public void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        if (HUB.notLoggedIn(callback)) {
            return;
        }
        List<V2TIMFriendInfo> list = new ArrayList<>();
        synchronized (HUB) {
            for (String id : HUB.user(HUB.loginUser).blackList) {
                V2TIMFriendInfo info = new V2TIMFriendInfo();
                info.userID = id;
                LocalImHub.UserBox u = HUB.user(id);
                V2TIMUserFullInfo profile = new V2TIMUserFullInfo();
                profile.userID = id;
                profile.nickName = u.nickName;
                profile.faceUrl = u.faceUrl;
                info.userProfile = profile;
                list.add(info);
            }
        }
        LocalImHub.ok(callback, list);
    }
}
