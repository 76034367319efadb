// Stand-in for the Tencent Cloud IM SDK V2 API (com.tencent.imsdk.v2), which the registry does not serve at the
// version the code needs. Own code written from the project's calls: messages really travel between the
// program's users on this machine through an in-process hub (LocalImHub) keyed by user id.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.tencent.imsdk.v2.LocalImHub.HUB;

/**
 * Keeps groups and their members in the process-wide hub, not on the Tencent IM server, and checks
 * membership and role there for each call; group listeners hear of changes through the hub's
 * posted callbacks.
 */
public class V2TIMGroupManager {
    public static final int V2TIM_GROUP_MEMBER_FILTER_ALL = 0;
    public static final int V2TIM_GROUP_MEMBER_FILTER_OWNER = 1;
    public static final int V2TIM_GROUP_MEMBER_FILTER_ADMIN = 2;
    public static final int V2TIM_GROUP_MEMBER_FILTER_COMMON = 4;

    private static final int PAGE_SIZE = 100;

    V2TIMGroupManager() {
    }

    /**
     * Creates the group with the logged-in user as owner. {@code memberList} holds user ids or
     * V2TIMCreateGroupMemberInfo.
     */
    public void createGroup(V2TIMGroupInfo info, List memberList, V2TIMValueCallback<String> callback) {
        if (HUB.notLoggedIn(callback)) {
            return;
        }
        if (info == null || info.getGroupType() == null || info.getGroupName() == null) {
            LocalImHub.fail(callback, LocalImHub.ERR_INVALID_PARAMETERS, "group type and name are required");
            return;
        }
        final String groupID;
        synchronized (HUB) {
            String id = info.getGroupID();
            if (id == null || id.isEmpty()) {
                id = HUB.newGroupID();
            } else if (HUB.groups.containsKey(id)) {
                LocalImHub.fail(callback, 10021, "group id already used: " + id);
                return;
            }
            groupID = id;
            LocalImHub.GroupBox g = new LocalImHub.GroupBox();
            g.groupID = id;
            g.groupType = info.getGroupType();
            g.groupName = info.getGroupName();
            g.faceUrl = info.getFaceUrl();
            g.notification = info.getNotification();
            g.introduction = info.getIntroduction();
            g.owner = HUB.loginUser;
            g.createTime = System.currentTimeMillis() / 1000;
            g.members.put(HUB.loginUser, HUB.member(HUB.loginUser, V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER));
            if (memberList != null) {
                // Each entry may be a V2TIMCreateGroupMemberInfo or any other object, taken as a
                // user id through toString(), where the SDK's createGroup takes a list of
                // V2TIMCreateGroupMemberInfo only.
                for (Object o : memberList) {
                    String uid;
                    int role = V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER;
                    if (o instanceof V2TIMCreateGroupMemberInfo) {
                        uid = ((V2TIMCreateGroupMemberInfo) o).userID;
                        role = ((V2TIMCreateGroupMemberInfo) o).role;
                    } else {
                        uid = o == null ? null : o.toString();
                    }
                    if (uid != null && !uid.isEmpty() && !g.members.containsKey(uid)) {
                        g.members.put(uid, HUB.member(uid, role));
                    }
                }
            }
            HUB.groups.put(id, g);
        }
        LocalImHub.ok(callback, groupID);
        final V2TIMGroupListener gl = HUB.groupListener;
        if (gl != null) {
            LocalImHub.post(() -> gl.onGroupCreated(groupID));
        }
    }

    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        if (HUB.notLoggedIn(callback)) {
            return;
        }
        List<V2TIMGroupInfo> list = new ArrayList<>();
        synchronized (HUB) {
            for (LocalImHub.GroupBox g : HUB.groups.values()) {
                if (g.members.containsKey(HUB.loginUser)) {
                    list.add(HUB.toGroupInfo(g, HUB.loginUser));
                }
            }
        }
        LocalImHub.ok(callback, list);
    }

    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        if (HUB.notLoggedIn(callback)) {
            return;
        }
        List<V2TIMGroupInfoResult> list = new ArrayList<>();
        synchronized (HUB) {
            if (groupIDList != null) {
                for (String id : groupIDList) {
                    V2TIMGroupInfoResult r = new V2TIMGroupInfoResult();
                    LocalImHub.GroupBox g = HUB.groups.get(id);
                    if (g == null) {
                        r.resultCode = LocalImHub.ERR_GROUP_NOT_FOUND;
                        r.resultMessage = "group not found: " + id;
                        V2TIMGroupInfo empty = new V2TIMGroupInfo();
                        empty.setGroupID(id);
                        r.groupInfo = empty;
                    } else {
                        r.groupInfo = HUB.toGroupInfo(g, HUB.loginUser);
                    }
                    list.add(r);
                }
            }
        }
        LocalImHub.ok(callback, list);
    }

    public void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
        if (HUB.notLoggedIn(callback)) {
            return;
        }
        LocalImHub.GroupBox g;
        List<V2TIMGroupChangeInfo> changes = new ArrayList<>();
        synchronized (HUB) {
            g = info == null ? null : HUB.groups.get(info.getGroupID());
            if (g == null) {
                LocalImHub.fail(callback, LocalImHub.ERR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            if (!g.members.containsKey(HUB.loginUser)) {
                LocalImHub.fail(callback, LocalImHub.ERR_NOT_GROUP_MEMBER, "not a member");
                return;
            }
            if (info.getGroupName() != null && !info.getGroupName().equals(g.groupName)) {
                g.groupName = info.getGroupName();
                changes.add(new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NAME, g.groupName));
            }
            if (info.getIntroduction() != null && !info.getIntroduction().equals(g.introduction)) {
                g.introduction = info.getIntroduction();
                changes.add(new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_INTRODUCTION, g.introduction));
            }
            if (info.getNotification() != null && !info.getNotification().equals(g.notification)) {
                g.notification = info.getNotification();
                changes.add(new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NOTIFICATION, g.notification));
            }
            if (info.getFaceUrl() != null && !info.getFaceUrl().equals(g.faceUrl)) {
                g.faceUrl = info.getFaceUrl();
                changes.add(new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_FACE_URL, g.faceUrl));
            }
        }
        LocalImHub.ok(callback);
        if (!changes.isEmpty()) {
            HUB.groupTips(g, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE, null, changes);
        }
    }

    public void transferGroupOwner(String groupID, String userID, V2TIMCallback callback) {
        if (HUB.notLoggedIn(callback)) {
            return;
        }
        LocalImHub.GroupBox g;
        synchronized (HUB) {
            g = HUB.groups.get(groupID);
            if (g == null) {
                LocalImHub.fail(callback, LocalImHub.ERR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            if (!HUB.loginUser.equals(g.owner)) {
                LocalImHub.fail(callback, LocalImHub.ERR_NO_PERMISSION, "only the owner can transfer the group");
                return;
            }
            V2TIMGroupMemberFullInfo next = g.members.get(userID);
            if (next == null) {
                LocalImHub.fail(callback, LocalImHub.ERR_NOT_GROUP_MEMBER, userID + " is not a member");
                return;
            }
            g.members.get(g.owner).role = V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER;
            next.role = V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER;
            g.owner = userID;
        }
        LocalImHub.ok(callback);
        HUB.groupTips(g, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE, Collections.singletonList(userID),
                Collections.singletonList(new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_OWNER, userID)));
    }

    /** filter: 0 all, 1 owner, 2 admins, 4 common members; 100 a page, nextSeq 0 when done. */
    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        if (HUB.notLoggedIn(callback)) {
            return;
        }
        V2TIMGroupMemberInfoResult result = new V2TIMGroupMemberInfoResult();
        synchronized (HUB) {
            LocalImHub.GroupBox g = HUB.groups.get(groupID);
            if (g == null) {
                LocalImHub.fail(callback, LocalImHub.ERR_GROUP_NOT_FOUND, "group not found: " + groupID);
                return;
            }
            List<V2TIMGroupMemberFullInfo> matching = new ArrayList<>();
            for (V2TIMGroupMemberFullInfo m : g.members.values()) {
                boolean take;
                switch (filter) {
                    case V2TIM_GROUP_MEMBER_FILTER_OWNER:
                        take = m.role == V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER;
                        break;
                    case V2TIM_GROUP_MEMBER_FILTER_ADMIN:
                        take = m.role == V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN;
                        break;
                    case V2TIM_GROUP_MEMBER_FILTER_COMMON:
                        take = m.role == V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER;
                        break;
                    default:
                        take = true;
                        break;
                }
                if (take) {
                    matching.add(fresh(m));
                }
            }
            int from = (int) Math.max(0, Math.min(nextSeq, matching.size()));
            int to = Math.min(matching.size(), from + PAGE_SIZE);
            result.memberInfoList.addAll(matching.subList(from, to));
            result.nextSeq = to >= matching.size() ? 0 : to;
        }
        LocalImHub.ok(callback, result);
    }

    /** A copy with the member's current profile. */
    private static V2TIMGroupMemberFullInfo fresh(V2TIMGroupMemberFullInfo m) {
        V2TIMGroupMemberFullInfo c = HUB.member(m.userID, m.role);
        c.joinTime = m.joinTime;
        return c;
    }

    public void getGroupMembersInfo(String groupID, List<String> memberList, V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> callback) {
        if (HUB.notLoggedIn(callback)) {
            return;
        }
        List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();
        synchronized (HUB) {
            LocalImHub.GroupBox g = HUB.groups.get(groupID);
            if (g == null) {
                LocalImHub.fail(callback, LocalImHub.ERR_GROUP_NOT_FOUND, "group not found: " + groupID);
                return;
            }
            if (memberList != null) {
                for (String id : memberList) {
                    V2TIMGroupMemberFullInfo m = g.members.get(id);
                    if (m != null) {
                        list.add(fresh(m));
                    }
                }
            }
        }
        LocalImHub.ok(callback, list);
    }

    public void inviteUserToGroup(String groupID, List<String> userList, V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        if (HUB.notLoggedIn(callback)) {
            return;
        }
        LocalImHub.GroupBox g;
        List<V2TIMGroupMemberOperationResult> results = new ArrayList<>();
        List<String> added = new ArrayList<>();
        synchronized (HUB) {
            g = HUB.groups.get(groupID);
            if (g == null) {
                LocalImHub.fail(callback, LocalImHub.ERR_GROUP_NOT_FOUND, "group not found: " + groupID);
                return;
            }
            if (!g.members.containsKey(HUB.loginUser)) {
                LocalImHub.fail(callback, LocalImHub.ERR_NOT_GROUP_MEMBER, "not a member");
                return;
            }
            if (userList != null) {
                for (String id : userList) {
                    V2TIMGroupMemberOperationResult r = new V2TIMGroupMemberOperationResult();
                    r.memberID = id;
                    if (id == null || id.isEmpty()) {
                        r.result = V2TIMGroupMemberOperationResult.OPERATION_RESULT_INVALID;
                    } else if (g.members.containsKey(id)) {
                        r.result = V2TIMGroupMemberOperationResult.OPERATION_RESULT_FAIL;
                    } else {
                        g.members.put(id, HUB.member(id, V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER));
                        r.result = V2TIMGroupMemberOperationResult.OPERATION_RESULT_SUCC;
                        added.add(id);
                    }
                    results.add(r);
                }
            }
        }
        LocalImHub.ok(callback, results);
        if (!added.isEmpty()) {
            HUB.groupTips(g, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_INVITE, added, null);
        }
    }

    public void kickGroupMember(String groupID, List<String> memberList, String reason, V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        if (HUB.notLoggedIn(callback)) {
            return;
        }
        LocalImHub.GroupBox g;
        List<V2TIMGroupMemberOperationResult> results = new ArrayList<>();
        List<String> removed = new ArrayList<>();
        synchronized (HUB) {
            g = HUB.groups.get(groupID);
            if (g == null) {
                LocalImHub.fail(callback, LocalImHub.ERR_GROUP_NOT_FOUND, "group not found: " + groupID);
                return;
            }
            V2TIMGroupMemberFullInfo me = g.members.get(HUB.loginUser);
            if (me == null || me.role == V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER) {
                LocalImHub.fail(callback, LocalImHub.ERR_NO_PERMISSION, "only the owner or an admin can remove members");
                return;
            }
            if (memberList != null) {
                for (String id : memberList) {
                    V2TIMGroupMemberOperationResult r = new V2TIMGroupMemberOperationResult();
                    r.memberID = id;
                    V2TIMGroupMemberFullInfo m = g.members.get(id);
                    if (m == null) {
                        r.result = V2TIMGroupMemberOperationResult.OPERATION_RESULT_INVALID;
                    } else if (m.role >= me.role) {
                        r.result = V2TIMGroupMemberOperationResult.OPERATION_RESULT_FAIL;
                    } else {
                        g.members.remove(id);
                        r.result = V2TIMGroupMemberOperationResult.OPERATION_RESULT_SUCC;
                        removed.add(id);
                    }
                    results.add(r);
                }
            }
        }
        LocalImHub.ok(callback, results);
        if (!removed.isEmpty()) {
            HUB.groupTips(g, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_KICKED, removed, null);
        }
    }

    /**
     * Adds the logged-in user at once, with no join option, approval step or application message,
     * unlike the SDK's joinGroup, where the group's add option decides whether the request needs
     * approval.
     */
    void join(String groupID, V2TIMCallback callback) {
        if (HUB.notLoggedIn(callback)) {
            return;
        }
        LocalImHub.GroupBox g;
        synchronized (HUB) {
            g = HUB.groups.get(groupID);
            if (g == null) {
                LocalImHub.fail(callback, LocalImHub.ERR_GROUP_NOT_FOUND, "group not found: " + groupID);
                return;
            }
            if (g.members.containsKey(HUB.loginUser)) {
                LocalImHub.ok(callback);
                return;
            }
            g.members.put(HUB.loginUser, HUB.member(HUB.loginUser, V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER));
        }
        LocalImHub.ok(callback);
        HUB.groupTips(g, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN, Collections.singletonList(HUB.loginUser), null);
    }

    void quit(String groupID, V2TIMCallback callback) {
        if (HUB.notLoggedIn(callback)) {
            return;
        }
        LocalImHub.GroupBox g;
        synchronized (HUB) {
            g = HUB.groups.get(groupID);
            if (g == null) {
                LocalImHub.fail(callback, LocalImHub.ERR_GROUP_NOT_FOUND, "group not found: " + groupID);
                return;
            }
            if (!g.members.containsKey(HUB.loginUser)) {
                LocalImHub.fail(callback, LocalImHub.ERR_NOT_GROUP_MEMBER, "not a member");
                return;
            }
            if (HUB.loginUser.equals(g.owner) && g.members.size() > 1) {
                LocalImHub.fail(callback, LocalImHub.ERR_OWNER_CANNOT_QUIT, "the owner must transfer the group first");
                return;
            }
            g.members.remove(HUB.loginUser);
            if (g.members.isEmpty()) {
                HUB.groups.remove(groupID);
            }
        }
        LocalImHub.ok(callback);
        if (!g.members.isEmpty()) {
            HUB.groupTips(g, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_QUIT, null, null);
        }
        final V2TIMGroupListener gl = HUB.groupListener;
        if (gl != null) {
            LocalImHub.post(() -> gl.onQuitFromGroup(groupID));
        }
    }

    void dismiss(String groupID, V2TIMCallback callback) {
        if (HUB.notLoggedIn(callback)) {
            return;
        }
        synchronized (HUB) {
            LocalImHub.GroupBox g = HUB.groups.get(groupID);
            if (g == null) {
                LocalImHub.fail(callback, LocalImHub.ERR_GROUP_NOT_FOUND, "group not found: " + groupID);
                return;
            }
            if (!HUB.loginUser.equals(g.owner)) {
                LocalImHub.fail(callback, LocalImHub.ERR_NO_PERMISSION, "only the owner can dismiss the group");
                return;
            }
            HUB.groups.remove(groupID);
        }
        LocalImHub.ok(callback);
        final V2TIMGroupListener gl = HUB.groupListener;
        if (gl != null) {
            final V2TIMGroupMemberInfo op = HUB.member(HUB.loginUser, V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER);
            LocalImHub.post(() -> gl.onGroupDismissed(groupID, op));
        }
    }
}
