/*
 * Builds and sends the chat module's HTTP requests through one lazily created shared instance:
 * sessions, messages, groups, face-to-face groups, push tokens, blacklists, friends, notifications
 * and logout. Every method starts from the common parameter set that NetWorkService supplies, adds
 * its own keys, asks NetWorkService for a signature over the keys gathered so far and stores it
 * under sig, sets an endpoint URL, and passes the request to the shared CommonOkHttpClient. The
 * asynchronous methods wrap a response class and a listener in a DisposeDataHandle, so parsing and
 * delivery happen there rather than here. The getSynchronize-based methods instead block the
 * calling thread, parse the body with a new Gson, and return null on any exception. Several later
 * methods read the current user ID from ImCoreUtils instead of taking it as an argument.
 */
package com.obvadex.renren.android.lib.im.utils;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.im.beans.BlacKRelationBean;
import com.obvadex.renren.android.lib.im.beans.CreateF2FGroupBean;
import com.obvadex.renren.android.lib.im.beans.CreateGroupDataBean;
import com.obvadex.renren.android.lib.im.beans.Face2FaceCreateGroupSuccessBean;
import com.obvadex.renren.android.lib.im.beans.Face2FaceFriendsBean;
import com.obvadex.renren.android.lib.im.beans.ImHostBean;
import com.obvadex.renren.android.lib.im.beans.IsAddBlackListBean;
import com.obvadex.renren.android.lib.im.beans.MoveDataBean;
import com.obvadex.renren.android.lib.im.beans.SessionNotifyBean;
import com.obvadex.renren.android.network.beans.BaseResponseBean;
import com.obvadex.renren.android.network.clients.CommonOkHttpClient;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForBlackList;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForBuddy;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForIM;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForPerson;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.network.requests.RequestParams;
import com.obvadex.renren.android.network.responses.DisposeDataHandle;
import com.obvadex.renren.android.network.services.NetWorkService;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.List;

/**
 * Keeps no per-request state: each call builds its own RequestParams, so concurrent calls share
 * only the NetWorkService field and the client singleton.
 */
public class ChatNetManager {

    /**
     * The single instance, written only inside getInstance while the class lock is held and never
     * reset afterwards.
     */
    private static ChatNetManager mChatNetUtils = null;
    /**
     * Supplies the common parameter set, the sig value and the client-info string for every
     * request; resolved once in the constructor and reused by all calls.
     */
    private final NetWorkService mNetWorkService;

    /**
     * Private, so instances come only from getInstance; whatever ServiceUtils returns for
     * NetWorkService at the first getInstance call is kept for the life of the instance.
     */
    private ChatNetManager() {
        mNetWorkService = ServiceUtils.service(NetWorkService.class);
    }

    /**
     * Double-checked lazy creation: the outer null test skips locking once the instance exists,
     * and the inner test, made while holding the class lock, keeps two threads that both saw null
     * from each building an instance.
     */
    public static ChatNetManager getInstance() {
        if (mChatNetUtils == null) {
            synchronized (ChatNetManager.class) {
                if (mChatNetUtils == null) {
                    mChatNetUtils = new ChatNetManager();
                }
            }
        }
        return mChatNetUtils;
    }

    /**
     * 获取会话列表
     * @param userId
     * @param vision
     * @param pageSize
     * @param type session type
     * @param commonResponseListener
     */
    public void getSessions(long userId,
                            long vision,
                            int pageSize,
                            int type,
                            Class clazz,
                            CommonResponseListener commonResponseListener) {
        // Paged session fetch. The argument named vision is sent under the offset key, so the
        // server pages by whatever value the caller tracks; userid, pagesize and type pass through
        // unchanged.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("userid", userId);
        requestParams.addParams("offset", vision);
        requestParams.addParams("pagesize", pageSize);
        requestParams.addParams("type", type);
        // The signature is computed from the parameters added before this call; clientInfo is
        // added afterwards, so getSig never receives it. Any key that must be covered by sig has
        // to be added above this line.
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForIM.getSession);
        // URLEncoder.encode without a charset uses the platform default encoding, so the
        // client-info string is percent-encoded before it becomes a parameter.
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        // get returns without a result; the outcome reaches the listener through a
        // DisposeDataHandle that carries clazz as the type to parse the reply into.
        CommonOkHttpClient.getInstance().get(requestParams, new DisposeDataHandle(clazz, commonResponseListener));
    }


    /**
     * 获取消息列表
     * @param sessionId
     * @param userId
     * @param vision
     * @param pageSize
     * @param type session type
     * @param asc 获取新消息还是历史消息
     * @param commonResponseListener
     */
    public void getMessages(long sessionId,
                            long userId,
                            long vision,
                            int pageSize,
                            int type,
                            int asc,
                            Class clazz,
                            CommonResponseListener commonResponseListener) {
        // Same signing pattern as getSessions, plus the session key and two more: asc, chosen by
        // the caller, and range, which this method always sends as 0.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("session", sessionId);
        requestParams.addParams("userid", userId);
        requestParams.addParams("offset", vision);
        requestParams.addParams("pagesize", pageSize);
        requestParams.addParams("type", type);
        requestParams.addParams("asc", asc);
        requestParams.addParams("range", 0);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        requestParams.setUrl(NetWorkUrlConstantsForIM.getMessages);
        // The reply is parsed into the caller's clazz and handed to the listener; nothing is
        // returned here.
        CommonOkHttpClient.getInstance().get(requestParams, new DisposeDataHandle(clazz, commonResponseListener));
    }


    /**
     * 获取消息列表
     * @param sessionId
     * @param userId
     * @param vision
     * @param pageSize
     * @param type session type
     * @param asc 获取新消息还是历史消息
     * @param clazz
     * @return
     */
    public Object getMessagesSynchronize(long sessionId,
                                 long userId,
                                 long vision,
                                 int pageSize,
                                 int type,
                                 int asc,
                                 Class clazz) {
        // A negative page size returns null before any request is built, the same value a failed
        // request produces; a page size of zero still goes to the server.
        if (pageSize<0 ) return null;
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("session", sessionId);
        requestParams.addParams("userid", userId);
        requestParams.addParams("offset", vision);
        requestParams.addParams("pagesize", pageSize);
        requestParams.addParams("type", type);
        requestParams.addParams("asc", asc);
        requestParams.addParams("range", 0);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        requestParams.setUrl(NetWorkUrlConstantsForIM.getMessages);
        try {
            // getSynchronize blocks the calling thread until it returns the body string, which a
            // fresh Gson then parses into clazz. Any exception, whether from the network call or
            // from parsing, is printed and turns into the null returned below.
            String json = CommonOkHttpClient.getInstance().getSynchronize(requestParams);
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除消息
     *
     * @param session
     * @param userId
     * @param type    session type
     * @param ids     消息ID列表
     * @param commonResponseListener
     */
    public void deleteMessage(long session,
                              long userId,
                              int type,
                              Class clazz,
                              CommonResponseListener commonResponseListener,
                              long... ids) {
        // ids is varargs, so a call with no trailing IDs is legal and still sends an ids key, with
        // an empty value.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("session", session);
        requestParams.addParams("userid", userId);
        requestParams.addParams("type", type);
        String json = "";
        try {
            // Gson writes the long array as a JSON array, and the brackets are then stripped to
            // leave a bare comma list: ids 12 and 34 give "[12,34]" and then "12,34", while an
            // empty array gives "[]" and then the empty string.
            json = new Gson().toJson(ids);
            if (!TextUtils.isEmpty(json)) {
                if (json.contains("[")) {
                    json = json.replace("[", "");
                }
                if (json.contains("]")) {
                    json = json.replace("]", "");
                }
            }
        } catch (Exception e) {
            // If serialization throws, json keeps its initial empty string and the request is
            // still sent, with an empty ids value.
            e.printStackTrace();
        }
        // The ids value is added before getSig runs, so the comma list is part of what the
        // signature covers.
        requestParams.addParams("ids", json);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        requestParams.setUrl(NetWorkUrlConstantsForIM.deleteMessage);
        CommonOkHttpClient.getInstance().get(requestParams, new DisposeDataHandle(clazz, commonResponseListener));
    }


    /**
     * 获取群聊成员列表
     *
     * @param groupId
     * @param offset
     * @param pageSize
     * @param userId
     */

    public void getGroupChatMemberList(long groupId,
                                       int offset,
                                       int pageSize,
                                       long userId,
                                       Class clazz,
                                       CommonResponseListener commonResponseListener) {
        // Paged member fetch for one group. offset and pageSize are sent unchanged under offset
        // and pagesize, so the caller owns the paging arithmetic.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("groupid", groupId);
        requestParams.addParams("offset", offset);
        requestParams.addParams("pagesize", pageSize);
        requestParams.addParams("userid", userId);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        requestParams.setUrl(NetWorkUrlConstantsForIM.getGroupChatMemberList);
        CommonOkHttpClient.getInstance().get(requestParams, new DisposeDataHandle(clazz, commonResponseListener));
    }


    /**
     * 获取群聊成员列表_同步请求
     *
     * @param groupId
     * @param offset
     * @param pageSize
     * @param userId
     * @param clazz
     * @return
     */
    public Object getSynchronizeGroupChatMemberList(long groupId,
                                                    int offset,
                                                    int pageSize,
                                                    long userId,
                                                    Class clazz) {
        // Blocking counterpart of getGroupChatMemberList: same keys, signature and URL, but the
        // caller receives the parsed clazz object directly, or null after any exception is
        // printed.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("groupid", groupId);
        requestParams.addParams("offset", offset);
        requestParams.addParams("pagesize", pageSize);
        requestParams.addParams("userid", userId);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        requestParams.setUrl(NetWorkUrlConstantsForIM.getGroupChatMemberList);
        try {
            String json = CommonOkHttpClient.getInstance().getSynchronize(requestParams);
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 退出群聊
     *
     * @param groupId
     * @param userId
     */
    public void leaveGroup(long groupId,
                           long userId,
                           Class clazz,
                           CommonResponseListener commonResponseListener) {
        // Only groupid and userid are signed. The URL is set before clientInfo is added, which
        // changes nothing because getSig has already run.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("groupid", groupId);
        requestParams.addParams("userid", userId);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForIM.leaveGroup);
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        CommonOkHttpClient.getInstance().get(requestParams, new DisposeDataHandle(clazz, commonResponseListener));
    }

    /**
     * 创建群聊
     *
     * @param acl         访问类型
     * @param address     地理位置
     * @param catagroy    分类
     * @param description 描述
     * @param icon        图标
     * @param lat         纬度
     * @param lng         经度
     * @param members     成员ID集合
     * @param name        名称
     * @param requestid   请求ID
     * @param tags        标签
     * @param userid      操作用户ID
     */
    public void createGroup(final int acl,
                            final String address,
                            final int catagroy,
                            final String description,
                            final String icon,
                            final double lat,
                            final double lng,
                            final String members,
                            final String name,
                            final long requestid,
                            final String tags,
                            final long userid,
                            Class clazz,
                            CommonResponseListener commonResponseListener) {
        // Every argument is sent unconditionally, including empty strings and zero coordinates,
        // whereas editGroupInfo leaves unset fields out; members and tags go out exactly as the
        // caller formatted them.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("acl", acl);
        requestParams.addParams("address", address);
        // The key catagroy is shared with editGroupInfo, which maps its category argument onto the
        // same key; the two calls have to keep using one key name.
        requestParams.addParams("catagroy", catagroy);
        requestParams.addParams("description", description);
        requestParams.addParams("icon", icon);
        requestParams.addParams("lat", lat);
        requestParams.addParams("lng", lng);
        requestParams.addParams("members", members);
        requestParams.addParams("name", name);
        requestParams.addParams("requestid", requestid);
        requestParams.addParams("tags", tags);
        requestParams.addParams("userid", userid);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        requestParams.setUrl(NetWorkUrlConstantsForIM.createGroup);
        CommonOkHttpClient.getInstance().get(requestParams, new DisposeDataHandle(clazz, commonResponseListener));
    }

    /**
     * 快速清除消息
     *
     * @param session
     * @param type    session type
     * @param userid
     * @param id
     */

    public void clearMessage(long session,
                             int type,
                             long userid,
                             long id,
                             Class clazz,
                             CommonResponseListener commonResponseListener) {
        // Sends one id alongside session, type and userid, all four covered by the signature, and
        // parses the reply into clazz.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("session", session);
        requestParams.addParams("type", type);
        requestParams.addParams("userid", userid);
        requestParams.addParams("id", id);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        requestParams.setUrl(NetWorkUrlConstantsForIM.clearMessage);
        CommonOkHttpClient.getInstance().get(requestParams, new DisposeDataHandle(clazz, commonResponseListener));
    }

    /**
     * 设置是否接收信息提醒
     *
     * @param notify  是否接收提醒
     * @param session
     * @param type    session type
     * @param userid
     */
    public void notifySwitch(int notify,
                             long session,
                             int type,
                             long userid,
                             Class clazz,
                             CommonResponseListener commonResponseListener) {
        // notify is the caller's int sent unchanged. The URL constant is written with its fully
        // qualified name, but it is the same class as the imported NetWorkUrlConstantsForIM.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("notify", notify);
        requestParams.addParams("session", session);
        requestParams.addParams("userid", userid);
        requestParams.addParams("type", type);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForIM.notifySwitch);
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        CommonOkHttpClient.getInstance().get(requestParams, new DisposeDataHandle(clazz, commonResponseListener));
    }

    /**
     * 删除会话（同时删除内部消息）
     *
     * @param sessionId
     * @param type      session type
     * @param userId
     * @param commonResponseListener
     */
    public void deleteSession(long sessionId,
                              int type,
                              long userId,
                              Class clazz,
                              CommonResponseListener commonResponseListener) {
        // The session goes out under the key sessionid here, while the message calls above use the
        // key session.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("sessionid", sessionId);
        requestParams.addParams("type", type);
        requestParams.addParams("userid", userId);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForIM.deleteSession);
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        CommonOkHttpClient.getInstance().get(requestParams, new DisposeDataHandle(clazz, commonResponseListener));
    }

    /**
     * 群拉人
     *
     * @param cause
     * @param groupid
     * @param invtype
     * @param members
     * @param userid
     */

    public void inviteGroup(String cause,
                            long groupid,
                            int invtype,
                            String members,
                            long userid,
                            Class clazz,
                            CommonResponseListener commonResponseListener) {
        // members is a string the caller has already formatted and invtype an int sent unchanged;
        // cause can be any string and is signed along with the other keys.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("cause", cause);
        requestParams.addParams("groupid", groupid);
        requestParams.addParams("invtype", invtype);
        requestParams.addParams("members", members);
        requestParams.addParams("userid", userid);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        requestParams.setUrl(NetWorkUrlConstantsForIM.inviteGroup);
        CommonOkHttpClient.getInstance().get(requestParams, new DisposeDataHandle(clazz, commonResponseListener));
    }


    /**
     * 获取群聊信息
     *
     * @param groupid
     * @param userid
     */

    public void getGroupInfo(long groupid,
                             long userid,
                             Class clazz,
                             CommonResponseListener commonResponseListener) {
        // Asynchronous group lookup; getSynchronizeGroupInfo builds the identical request for
        // callers that need the result inline.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("groupid", groupid);
        requestParams.addParams("userid", userid);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        requestParams.setUrl(NetWorkUrlConstantsForIM.getGroupInfo);
        CommonOkHttpClient.getInstance().get(requestParams, new DisposeDataHandle(clazz, commonResponseListener));
    }

    /**
     * 获取群聊信息_同步请求
     *
     * @param groupid
     * @param userid
     * @param clazz
     * @return
     */
    public Object getSynchronizeGroupInfo(long groupid,
                                          long userid,
                                          Class clazz) {

        // Blocking version of getGroupInfo: it returns the parsed clazz instance, or null once any
        // exception has been printed.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("groupid", groupid);
        requestParams.addParams("userid", userid);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        requestParams.setUrl(NetWorkUrlConstantsForIM.getGroupInfo);
        try {
            String json = CommonOkHttpClient.getInstance().getSynchronize(requestParams);
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 清空群聊
     *
     * @param groupid
     * @param userid
     * @param clazz
     * @param commonResponseListener
     */

    public void clearGroup(long groupid,
                           long userid,
                           Class clazz,
                           CommonResponseListener commonResponseListener) {
        // Signs only groupid and userid before setting the clear-group URL; the reply type and
        // listener come from the caller.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("groupid", groupid);
        requestParams.addParams("userid", userid);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForIM.clearGroup);
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        CommonOkHttpClient.getInstance().get(requestParams, new DisposeDataHandle(clazz, commonResponseListener));
    }


    /**
     * 群踢人
     *
     * @param groupid
     * @param members
     * @param userid
     */
    public void popupGroup(long groupid,
                           long members,
                           long userid,
                           Class clazz,
                           CommonResponseListener commonResponseListener) {
        // members is a single long here, so each call carries exactly one member ID, unlike the
        // string of members that inviteGroup sends.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("groupid", groupid);
        requestParams.addParams("userid", userid);
        requestParams.addParams("members", members);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForIM.popupGroup);
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        CommonOkHttpClient.getInstance().get(requestParams, new DisposeDataHandle(clazz, commonResponseListener));
    }

    /**
     * 修改群聊信息
     *
     * @param groupId
     * @param userId
     * @param groupName
     * @param acl
     * @param address
     * @param category
     * @param description
     * @param icon
     * @param latitude
     * @param longitude
     * @param state
     * @param tags
     */

    public void editGroupInfo(long groupId, long userId, String groupName, int acl,
                              String address, int category, String description, String icon, double latitude,
                              double longitude, int state, String tags, Class clazz, CommonResponseListener commonResponseListener) {
        // Partial update: groupid, userid and state are always sent, while every other field is
        // added only when it is set. An omitted field leaves no key in the request and no input to
        // the signature.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("groupid", groupId);
        requestParams.addParams("userid", userId);
        requestParams.addParams("state", state);
        // -1 marks an int or a coordinate as not supplied. For example, acl -1 with category 3
        // sends catagroy 3 and no acl key; a latitude or longitude of exactly -1.0 is likewise
        // left out.
        if (acl != -1) {
            requestParams.addParams("acl", acl);
        }
        // TextUtils.isEmpty treats null and the empty string alike, so either leaves the key out;
        // a string made of spaces is not empty and is still sent.
        if (!TextUtils.isEmpty(address)) {
            requestParams.addParams("address", address);
        }
        if (category != -1) {
            requestParams.addParams("catagroy", category);
        }
        if (!TextUtils.isEmpty(description)) {
            requestParams.addParams("description", description);
        }
        if (!TextUtils.isEmpty(icon)) {
            requestParams.addParams("icon", icon);
        }
        if (latitude != -1) {
            requestParams.addParams("lat", latitude);
        }
        if (longitude != -1) {
            requestParams.addParams("lng", longitude);
        }
        if (!TextUtils.isEmpty(groupName)) {
            requestParams.addParams("name", groupName);
        }
        if (!TextUtils.isEmpty(tags)) {
            requestParams.addParams("tags", tags);
        }
        // Signing happens only after all the optional keys are in place, so the signature covers
        // exactly the fields this call included.
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForIM.editGroupInfo);
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        CommonOkHttpClient.getInstance().get(requestParams, new DisposeDataHandle(clazz, commonResponseListener));
    }

    /**
     * 更新token
     *
     * @param token
     * @param userId
     * @param sp
     */

    public void updateToken(String token,
                            long userId,
                            String sp,
                            Class clazz,
                            CommonResponseListener commonResponseListener) {
        // Unlike most calls here, this one sends its parameters with postJson and keys the user as
        // userId. It also adds suuid and appVersion from the utils service, a fixed appUid, and
        // the current time in milliseconds.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("userId", userId);
        requestParams.addParams("suuid", ServiceUtils.getInstance().mUtilsService.getUUID());
        requestParams.addParams("token", token);
        requestParams.addParams("sp", sp);
        requestParams.addParams("appUid", 1006);
        requestParams.addParams("time", System.currentTimeMillis());
        requestParams.setUrl(NetWorkUrlConstantsForIM.updateToken);
        // The URL is set and the time added before signing, while appVersion and clientInfo are
        // added after it, so getSig never receives those two keys.
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.addParams("appVersion", ServiceUtils.getInstance().mUtilsService.getVersionName());
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        CommonOkHttpClient.getInstance().postJson(requestParams, new DisposeDataHandle(clazz, commonResponseListener));
    }

    /**
     * 更新已读位置
     *
     * @param session
     * @param type    session type
     * @param messageid
     * @param userid
     */
    public void updateReadMsgId(long session,
                                int type,
                                long messageid,
                                long userid,
                                Class clazz,
                                CommonResponseListener commonResponseListener) {
        // Signs messageid, session, type and userid together and sends them as a get request, with
        // the reply parsed into the caller's clazz.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("messageid", messageid);
        requestParams.addParams("session", session);
        requestParams.addParams("type", type);
        requestParams.addParams("userid", userid);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForIM.updateReadMsgId);
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        CommonOkHttpClient.getInstance().get(requestParams, new DisposeDataHandle(clazz, commonResponseListener));
    }

    /**
     * 群转让，只在群聊时有效
     *
     * @param groupid
     * @param userId1
     * @param userId2
     */
    public void transferAdmin(long groupid,
                              long userId1,
                              long userId2,
                              Class clazz,
                              CommonResponseListener commonResponseListener) {
        // userId1 is sent as userid and userId2 as userid2, so swapping the arguments swaps which
        // user each key names.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("groupid", groupid);
        requestParams.addParams("userid", userId1);
        requestParams.addParams("userid2", userId2);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForIM.transterGroup);
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        CommonOkHttpClient.getInstance().get(requestParams, new DisposeDataHandle(clazz, commonResponseListener));
    }

    /**
     * 获取群列表
     *
     * @param userid
     * @param offset
     * @param pagesize
     */

    public void getJoinGroupList(long userid,
                                 int offset,
                                 int pagesize,
                                 Class clazz,
                                 CommonResponseListener commonResponseListener) {
        // Paged list of the groups tied to userid; offset and pagesize pass through unchanged.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("userid", userid);
        requestParams.addParams("offset", offset);
        requestParams.addParams("pagesize", pagesize);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForIM.getJoinGroupList);
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        CommonOkHttpClient.getInstance().get(requestParams, new DisposeDataHandle(clazz, commonResponseListener));
    }

    /**
     * 获取未读数量
     *
     * @param sessions
     * @param types
     * @param userid
     */
    public void getUnreadList(String sessions,
                              String types,
                              long userid,
                              Class clazz,
                              CommonResponseListener commonResponseListener) {
        // sessions and types are strings the caller builds and are sent unchanged; no joining or
        // formatting happens in this method.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("sessions", sessions);
        requestParams.addParams("types", types);
        requestParams.addParams("userid", userid);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForIM.getUnreadList);
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        CommonOkHttpClient.getInstance().get(requestParams, new DisposeDataHandle(clazz, commonResponseListener));
    }

    /**
     * 获取用户基本资料
     *
     * @param userId
     */

    public void getPersonInfo(long userId,
                              Class clazz,
                              CommonResponseListener commonResponseListener) {
        // Uses the person endpoint rather than an IM one and keys the user as userId, not userid.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("userId", userId);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForPerson.getUsersBasicInfo);
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        CommonOkHttpClient.getInstance().get(requestParams, new DisposeDataHandle(clazz, commonResponseListener));
    }

    /**
     * 获取用户基本资料
     *
     * @param userId
     * @param clazz
     * @return
     */
    public Object getSynchronizePersonInfo(long userId,
                                           Class clazz) {
        // Blocking version of getPersonInfo with the same keys and URL; it returns the parsed
        // clazz instance, or null after printing any exception.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("userId", userId);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForPerson.getUsersBasicInfo);
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        try {
            String json = CommonOkHttpClient.getInstance().getSynchronize(requestParams);
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 增加或移除黑名单
     *
     * @param backerIdList backerIdList
     */
    public void addOrRemoveBlackList(boolean add,
                                     long[] backerIdList,
                                     Class clazz,
                                     CommonResponseListener commonResponseListener) {
        // The ID array is added as a JSON string before signing, so IDs 5 and 9 are signed as
        // "[5,9]".
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("blackerIdList", new Gson().toJson(backerIdList));
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        // add set to true selects the batch-add URL and false selects the batch-delete URL; the
        // other keys are the same either way.
        if (add) {
            requestParams.setUrl(NetWorkUrlConstantsForBlackList.batchAddBlackList);
        } else {
            requestParams.setUrl(NetWorkUrlConstantsForBlackList.batchDeleteBlackList);
        }
        requestParams.addParams("blackerIdList", backerIdList);
        CommonOkHttpClient.getInstance().postJson(requestParams, new DisposeDataHandle(clazz, commonResponseListener));
    }

    /**
     * 获取面对面群好友
     *
     * @param hash
     * @param position
     */
    public void getF2FGroupFriends(String hash,
                                   int position,
                                   double lat,
                                   double len,
                                   long userId,
                                   CommonResponseListener commonResponseListener) {
        // hash is sent as uuid and position as key. This method takes no clazz, because the reply
        // type is chosen below from position.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("uuid", hash);
        requestParams.addParams("key", position);
        requestParams.addParams("lat", lat);
        requestParams.addParams("lng", len);
        requestParams.addParams("userid", userId);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        requestParams.setUrl(NetWorkUrlConstantsForIM.f2f);
        // A position of 100 parses the reply as Face2FaceCreateGroupSuccessBean; any other value,
        // such as 3, parses it as Face2FaceFriendsBean. The listener has to expect whichever type
        // matches the position it sent.
        if (position == 100) {
            CommonOkHttpClient.getInstance().get(requestParams, new DisposeDataHandle(Face2FaceCreateGroupSuccessBean.class, commonResponseListener));
        } else {
            CommonOkHttpClient.getInstance().get(requestParams, new DisposeDataHandle(Face2FaceFriendsBean.class, commonResponseListener));
        }
    }

    /**
     * 查看面对面群好友
     *
     * @param groupId
     * @param hostId
     * @param page
     * @param pageSize
     */
    public void listF2FMember(String groupId,
                              long hostId,
                              int page,
                              int pageSize,
                              CommonResponseListener commonResponseListener) {
        // Posted as JSON with groupId, hostId, page and pageSize and no clientInfo; the reply is
        // parsed into Face2FaceFriendsBean, the same class getF2FGroupFriends uses for positions
        // other than 100.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("groupId", groupId);
        requestParams.addParams("hostId", hostId);
        requestParams.addParams("page", page);
        requestParams.addParams("pageSize", pageSize);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForIM.listF2FMember);
        CommonOkHttpClient.getInstance().postJson(requestParams, new DisposeDataHandle(Face2FaceFriendsBean.class, commonResponseListener));
    }

    /**
     * 上报加入面对面群聊
     *
     * @param groupId
     * @param hostId
     */
    public void reportF2FJoin(String groupId,
                              long hostId,
                              CommonResponseListener commonResponseListener) {
        // Posted as JSON with only groupId, hostId and sig beyond the common set; the reply is
        // read as BaseResponseBean.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("groupId", groupId);
        requestParams.addParams("hostId", hostId);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForIM.reportF2FJoin);
        CommonOkHttpClient.getInstance().postJson(requestParams, new DisposeDataHandle(BaseResponseBean.class, commonResponseListener));
    }

    /**
     * 创建面对面群聊
     *
     * @param lat
     * @param len
     */

    public void createF2FGroup(double lat,
                               double len,
                               long userId,
                               int numberId,
                               CommonResponseListener commonResponseListener) {
        // The coordinates are turned into strings by concatenation, so 39.9 is sent as "39.9", and
        // values below one thousandth use Java's exponent form, such as 1.0E-4 for 0.0001.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("lat", "" + lat);
        requestParams.addParams("lng", "" + len);
        requestParams.addParams("userid", userId);
        requestParams.addParams("numberId", numberId);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForIM.createF2FGroup);
        CommonOkHttpClient.getInstance().postJson(requestParams, new DisposeDataHandle(CreateF2FGroupBean.class, commonResponseListener));
    }

    public Object getSynchronizeHost(
            int platform,
            long userid) {
        // addParams returns the RequestParams, which lets the common set and the platform and
        // userid keys be built in one chain before signing.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams()
                .addParams("platform", platform)
                .addParams("userid", userid);
        // sig and clientInfo are chained together after getSig has run, so clientInfo is again
        // outside what the signature received.
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams))
                .addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        requestParams.setUrl(NetWorkUrlConstantsForIM.host);
        try {
            // Blocks like the other synchronous calls, but the result type is fixed: the caller
            // receives an ImHostBean, or null after any exception is printed.
            String json = CommonOkHttpClient.getInstance().getSynchronize(requestParams);
            return new Gson().fromJson(json, ImHostBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 添加好友
     *
     */
    public void addFriend(long toId, CommonResponseListener responseListener) {
        // fromId is the current user read from ImCoreUtils, not a parameter. The JSON post's reply
        // is read as BaseResponseBean.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("fromId", ImCoreUtils.getInstance().getUserId());
        requestParams.addParams("toId", toId);
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForBuddy.addFriend);
        CommonOkHttpClient.getInstance().postJson(requestParams, new DisposeDataHandle(BaseResponseBean.class, responseListener));
    }


    /**
     * 获取当前用户是否在对方黑名单
     *
     * @param anotherId
     */
    public void isBlack(long anotherId, CommonResponseListener responseListener) {
        // hostId is the current user and anotherId the other party; the reply is parsed into
        // IsAddBlackListBean.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("anotherId", anotherId);
        requestParams.addParams("hostId", ImCoreUtils.getInstance().getUserId());
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForBlackList.isAddBlack);
        CommonOkHttpClient.getInstance().postJson(requestParams, new DisposeDataHandle(IsAddBlackListBean.class, responseListener));
    }

    /**
     * 获取通知
     * @param session
     * @param type
     * @param commonResponseListener
     */
    public void getChatNotify(long session,
                             int type,
                             CommonResponseListener commonResponseListener) {
        // userid is read from ImCoreUtils when the call is made, and the reply type is fixed to
        // SessionNotifyBean.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("session", session);
        requestParams.addParams("type", type);
        requestParams.addParams("userid", ImCoreUtils.getInstance().getUserId());
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForIM.getChatNotify);
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        CommonOkHttpClient.getInstance().get(requestParams, new DisposeDataHandle(SessionNotifyBean.class, commonResponseListener));
    }

    /**
     * 获取通知 同步方法
     * @param session
     * @param type
     * @return
     */
    public Object getSynchronizeChatNotify(long session,
                                           int type){
        // Blocking version of getChatNotify: it returns a SessionNotifyBean, or null once any
        // exception has been printed.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("session", session);
        requestParams.addParams("type", type);
        requestParams.addParams("userid", ImCoreUtils.getInstance().getUserId());
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForIM.getChatNotify);
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        try {
            String json = CommonOkHttpClient.getInstance().getSynchronize(requestParams);
            return new Gson().fromJson(json, SessionNotifyBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 推送取件
     * @param pushid
     * 取件的push id
     */
    public void pushPickUp(Long pushid){
        // pushid is a boxed Long, so a null argument is passed to addParams as null. No listener
        // is given to DisposeDataHandle, so this class delivers no result to the caller.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("id", pushid);
        requestParams.addParams("userid", ImCoreUtils.getInstance().getUserId());
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForIM.pushPickUp);
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        CommonOkHttpClient.getInstance().get(requestParams, new DisposeDataHandle(BaseResponseBean.class, null));
    }


    /**
     * 登出
     */
    public void logout(){
        // Sends only the current userid and clientInfo, and passes no listener, so the caller is
        // not told how the request ended.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("userid", ImCoreUtils.getInstance().getUserId());
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForIM.logout);
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        CommonOkHttpClient.getInstance().get(requestParams, new DisposeDataHandle(BaseResponseBean.class, null));
    }

    /**
     * 获取被顶账号
     * @param type
     * 获取的类型
     */
    public void DataMove(int type,CommonResponseListener commonResponseListener){
        // type is sent unchanged with the current userid, and the reply is parsed into
        // MoveDataBean for the listener.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("type", type);
        requestParams.addParams("userid", ImCoreUtils.getInstance().getUserId());
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForIM.move);
        requestParams.addParams("clientInfo", URLEncoder.encode(mNetWorkService.getOldClientInfo()));
        CommonOkHttpClient.getInstance().get(requestParams, new DisposeDataHandle(MoveDataBean.class, commonResponseListener));
    }


    /**
     * 创建群聊
     * @param responseListener
     */
    public void createGroup(CommonResponseListener responseListener){
        // This overload sends only the current userid, posts it as JSON to a different endpoint
        // from the many-argument createGroup, and parses the reply into CreateGroupDataBean.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("userid", ImCoreUtils.getInstance().getUserId());
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForIM.createFroup);
        CommonOkHttpClient.getInstance().postJson(requestParams, new DisposeDataHandle(CreateGroupDataBean.class, responseListener));
    }


    /**
     * 解散群聊
     * @param groupId
     * @param commonResponseListener
     */
    public void destroyGroup(String groupId,CommonResponseListener commonResponseListener){
        // groupId is a String here, sent under the key groupId, unlike the long groupid that the
        // older group calls send.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("groupId", groupId);
        requestParams.addParams("userid", ImCoreUtils.getInstance().getUserId());
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForIM.destroyGroup);
        CommonOkHttpClient.getInstance().postJson(requestParams, new DisposeDataHandle(BaseResponseBean.class, commonResponseListener));
    }

    /**
     * 获取用户头像Url(多个)
     *
     * @param commonResponseListener
     */
    public void makeHeadUrl(List<String> uerId,CommonResponseListener commonResponseListener){
        // The list is serialized with Gson into one JSON array string, so IDs "7" and "8" are sent
        // as ["7","8"] under userIdList; the reply is read only as BaseResponseBean.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("userIdList", new Gson().toJson(uerId));
        requestParams.addParams("userid", ImCoreUtils.getInstance().getUserId());
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForIM.destroyGroup);
        CommonOkHttpClient.getInstance().postJson(requestParams, new DisposeDataHandle(BaseResponseBean.class, commonResponseListener));
    }

    /**
     * 获取用户黑名单关系
     *
     * @param commonResponseListener
     */
    public void getBlackRelation(long anotherId,CommonResponseListener commonResponseListener){
        // Keys the current user as userId and the other user as anotherId, whereas isBlack sends
        // the current user as hostId; the reply is parsed into BlacKRelationBean.
        RequestParams requestParams = mNetWorkService.getCommonRequestParams();
        requestParams.addParams("anotherId", anotherId);
        requestParams.addParams("userId", ImCoreUtils.getInstance().getUserId());
        requestParams.addParams("sig", mNetWorkService.getSig(requestParams));
        requestParams.setUrl(NetWorkUrlConstantsForIM.getBlackRelation);
        CommonOkHttpClient.getInstance().postJson(requestParams, new DisposeDataHandle(BlacKRelationBean.class, commonResponseListener));
    }
}
