/*
 * Receives a broadcast listing user ids separated by '|' and fetches profile data for each one.
 * Ids recognized as public accounts go to the public-account request every time. Other ids pass
 * through QUERYING_UIDS, a shared set that suppresses a second profile request while one is
 * pending. Each response handler requires a JSON object without error, then queues a transactional
 * database request that loads or creates the local record, copies the returned fields onto it and
 * saves it. The profile handler also removes ids from QUERYING_UIDS on failure and after a
 * successful save.
 */
package com.obvadex.renren.android.talk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.PublicAccount;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.eventhandler.NoArgDBRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.HashSet;
import java.util.Set;

/**
 * 从服务器查询不认识的用户信息
 *
 * */

public class QueryUnknownUserReceiver extends BroadcastReceiver {

     private final String TAG="QueryUnknownUserReceiver";
    /**
     * Intent extra key holding the '|'-separated id list.
     */
    public static final String UIDS = "uids";

    /**
     * A uid is added before its profile request and removed after a successful save or a failed
     * request. Until then, further broadcasts for it send no new request.
     */
    public static Set<String> QUERYING_UIDS = new HashSet<String>();

    /**
     * TextUtils.split treats this argument as a regular expression, so the pipe is escaped to
     * split on it literally.
     */
    public static final String UID_SPLIT = "\\|";

    public static class GetPublicAccountResponse implements INetResponse
    {
        @Override
        public void response(INetRequest req, JsonValue jsonValue) {
            if ((jsonValue != null) && (jsonValue instanceof JsonObject)) {
                    final JsonObject obj = (JsonObject) jsonValue;
                    if (Methods.noError(req, obj, false)) {
                            DBEvent.sendDbRequest(new NoArgDBRequest() {
                                    @Override
                                    public void dbOperation() {
                                            PublicAccount account;
                                            // The id is taken from the response rather than the
                                            // request. It is used as account_id to find an
                                            // existing row to update, and a new account is created
                                            // only when none exists.
                                            String id = String.valueOf(obj.getNum("id"));
                                            if ((account = (PublicAccount) Model.load(PublicAccount.class,
                                                            "account_id = ?", id))==null) {
                                                    account = new PublicAccount();
                                                    account.accountId = id;
                                            }
                                            account.accountName = obj.getString("name");
                                            account.headUrl = obj.getString("head_url");
                                            account.mainUrl = obj.getString("main_url");
                                            account.desc = obj.getString("desc");
                                            // Numbers come back as long values; type is narrowed
                                            // to int while followCount is kept as returned.
                                            account.type = (int) obj.getNum("type");
                                            account.followCount = obj.getNum("followcounts");
                                            account.command = obj.getString("command");
                                            account.save();
                                    }

                                    @Override
                                    public boolean needTransaction() {
                                            return true;
                                    }
                            });
                    }
            }
        }
    }

    public static final int TINY_HEAD = 32768;

    /**
     * Keeps the requested uid so that the failure paths can release it from QUERYING_UIDS even
     * when the response carries no user_id.
     */
    private static class GetProfileInfoResponse implements INetResponse{
            private final String uid;

            GetProfileInfoResponse(String uid) {
                    this.uid = uid;
            }

            @Override
            public void response(INetRequest req, JsonValue response) {
                    // Responses that are not JSON objects are ignored. In that case the uid is
                    // removed from QUERYING_UIDS so it can be requested again.
                    if ((response == null) || !(response instanceof JsonObject)) {
                            QUERYING_UIDS.remove(uid);
                            return;
                    }
                    final JsonObject obj = (JsonObject) response;
                    // Error responses release the uid in the else branch below.
                    if (Methods.noError(req, obj, false)) {
                            DBEvent.sendDbRequest(new NoArgDBRequest() {
                                    @Override
                                    public void dbOperation() {
                                            String userId = String.valueOf((obj).getNum("user_id"));
                                            Contact contact = Contact.getContact(userId, obj.getString("user_name"),
                                                            obj.getString("head_url"));
                                            contact.isMyGuard = (int) obj.getNum("isMyGuard");
                                            // The red and vip object is optional. When it is
                                            // absent, isStar, isZhubo and vipIconUrl keep whatever
                                            // values the loaded contact already had.
                                            JsonObject jo = (JsonObject) obj.getJsonObject("userRedAndVipInfoResponse");
                                            contact.headFrameUrl = obj.getString("headFrameUrl");
                                            if (jo!=null) {
                                                    long star_icon_flag = jo.getNum("star_icon_flag");
                                                    // Only a star_icon_flag of 1 marks a star, and only
                                                    // a red_host_flag of 6 sets isZhubo.
                                                    contact.isStar = star_icon_flag == 1 ? true : false;
                                                    contact.isZhubo = jo.getNum("red_host_flag") == 6 ? true : false;
                                                    contact.vipIconUrl = jo.getString("vip_icon_url_new");
                                            }

                                            // The first entry of liveVipInfoList, when present,
                                            // overrides the vipIconUrl set from the red and vip
                                            // object above, so this block must stay after that
                                            // one.
                                            if(obj.containsKey("liveVipInfoList")){
                                                    JsonArray  jsonArray = obj.getJsonArray("liveVipInfoList");
                                                    JsonObject liveVipObject = null;
                                                    if(jsonArray != null && jsonArray.size()>0){
                                                            liveVipObject = (JsonObject)jsonArray.get(0);
                                                    }
                                                    if(liveVipObject!=null) {
                                                            contact.liveVipState = (int) liveVipObject.getNum("liveVipState");
                                                            contact.vipIconUrl = liveVipObject.getString("newLogoWithMargin");
                                                    }
                                            }
                                            if(obj.containsKey("userStarLevelInfoMessage")){
                                                    JsonObject  starLevelInfo  = obj.getJsonObject("userStarLevelInfoMessage");
                                                    // When userStarLevelInfoMessage is present, all four
                                                    // consume fields are taken from it together.
                                                    contact.consumeImageLevel = (int)starLevelInfo.getNum("imageLevel");
                                                    contact.consumeImgUrl  =   starLevelInfo.getString("imgUrl");
                                                    contact.consumeLevel = (int)starLevelInfo.getNum("level");
                                                    contact.consumeLevelColor = starLevelInfo.getString("levelColor");
                                            }
                                            //处理财富等级
                                        if(obj.containsKey("userWealthLevelMessage")){
                                        	JsonObject userWealthLevelMessage = (JsonObject) obj.getJsonObject("userWealthLevelMessage");
                                        	contact.wealthLevel = (int)userWealthLevelMessage.getNum("wealthLevel");
                                        	contact.wealthRank  = (int)userWealthLevelMessage.getNum("rank");
                                        	contact.wealthUrl   =userWealthLevelMessage.getString("url");
                                        	
                                        }
                                            // Planet and salesman fields are reset first, so a
                                            // response that lacks them leaves the contact without
                                            // values from an earlier save.
                                            contact.planetLogoUrl = "";
                                            contact.salesmanLogUrl ="";
                                            contact.planetType  = 0;
                                            contact.salesmanType = 0;
                                            if(obj.containsKey("nobilityAndSaleResponse")){
                                                    JsonObject orther = obj.getJsonObject("nobilityAndSaleResponse");
                                                    if(orther.containsKey("planetNobilityUserInfo")){
                                                            contact.planetType = (int)orther.getJsonObject("planetNobilityUserInfo").getNum("type");
                                                            contact.planetLogoUrl = orther.getJsonObject("planetNobilityUserInfo").getString("logo");
                                                    }
                                                    if(orther.containsKey("salesmanInfo")){
                                                            JsonObject salesmanInfo = orther.getJsonObject("salesmanInfo");
                                                            contact.salesmanType = (int)salesmanInfo.getNum("type");
                                                            contact.salesmanLogUrl = salesmanInfo.getString("logoUrl");
                                                    }
                                            }

                                            // The id is released only after the save, inside the
                                            // database request, so a broadcast arriving in the
                                            // meantime still sees it as pending.
                                            contact.save();
                                            QUERYING_UIDS.remove(userId);
                                    }

                                    @Override
                                    public boolean needTransaction() {
                                            return true;
                                    }
                            });

                    } else {
                            QUERYING_UIDS.remove(uid);
                    }
            }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

            Methods.logInfo(TAG,"@onReceive() ");
            // A missing or empty extra does nothing.
            if (TextUtils.isEmpty(intent.getStringExtra(UIDS))) {
                    return;
            }
            Methods.logInfo(TAG, "uids = " + intent.getStringExtra(UIDS));
            // For example, "101|202" gives the two ids "101" and "202".
            String[] uids = TextUtils.split(intent.getStringExtra(UIDS), UID_SPLIT);
            for (String uid : uids) {
                    // Public account ids bypass QUERYING_UIDS, so every broadcast requests them
                    // again.
                    if (Utils.isPublicAccount(uid)) {
                            ServiceProvider.getPublicAccount(new GetPublicAccountResponse(), uid);
                    } else {
                            // The uid is added before the request is sent, so a second broadcast
                            // during the request is deduplicated. The uid is parsed as a long
                            // here, so ids that are not public accounts must be numeric.
                            if (!QUERYING_UIDS.contains(uid)) {
                                    QUERYING_UIDS.add(uid);
                                    ServiceProvider.profileGetInfo(Long.parseLong(uid), 88641145667584L, new GetProfileInfoResponse(uid), false, 1);
                            }
                    }
            }
    }
}
