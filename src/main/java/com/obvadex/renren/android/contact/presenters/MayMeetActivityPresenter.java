/*
 * Fetches two lists for MayMeetView: people the user may know, by page, and recent profile
 * visitors, starting at an offset. Each request turns the JSON reply into item objects and calls
 * the matching success or fail method on the view directly from the response callback. This class
 * does no thread switch of its own. A server error is reported with an error message, and an empty
 * result with an empty message, so the view can tell them apart.
 */
package com.obvadex.renren.android.contact.presenters;

import android.content.Context;

import com.obvadex.renren.android.contact.interfaces.MayMeetView;
import com.obvadex.renren.android.contact.utils.MayMeetUtils;
import com.obvadex.renren.android.news.NewsFriendItem;
import com.obvadex.renren.android.profile.model.ProfileVisitor;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class MayMeetActivityPresenter {
    private MayMeetView mayMeetView;
    private Context mContext;

    public MayMeetActivityPresenter(Context context, MayMeetView mayMeetView) {
        this.mContext = context;
        this.mayMeetView = mayMeetView;
    }

    /**
     * 获取可能认识的人列表
     */
    public void getMayKnowFriendList(final int page) {
        ServiceProvider.getMeetFriends(page, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                // A reply that is not a JSON object produces no callback at all.
                if (response instanceof JsonObject) {
                    JsonObject jsonObject = (JsonObject) response;
                    if (Methods.noError(request, jsonObject)) {
                        boolean hasMore = jsonObject.getBool("has_more");
                        JsonArray fromviewUserList = jsonObject.getJsonArray("friends");
                        if (fromviewUserList != null && fromviewUserList.size() > 0) {
                            //获取到列表数据
                            List<NewsFriendItem> mayKnowsItemList = parseMayKnowsFriends(fromviewUserList);
                            mayMeetView.getMayKnowSuccess(mayKnowsItemList);
                        } else {
                            mayMeetView.getMayKnowFail("");
                        }
                    } else {
                        mayMeetView.getMayKnowFail("返回错误");
                    }
                }

            }
        });
    }

    private List<NewsFriendItem> parseMayKnowsFriends(JsonArray fromviewUserList) {
        List<NewsFriendItem> itemList = new ArrayList<NewsFriendItem>();
        if (fromviewUserList == null || fromviewUserList.size() <= 0) {
            return itemList;
        }
        for (int i = 0; i < fromviewUserList.size(); i++) {
            JsonObject jsonObject = (JsonObject) fromviewUserList.get(i);
            // People already followed (hasFollowed == 1) are left out, so every item added below
            // has isFocused false.
            boolean hasFocused = jsonObject.getNum("hasFollowed") == 1;
            if (!hasFocused) {
                NewsFriendItem friendItem = new NewsFriendItem();
                friendItem.setUserId(jsonObject.getNum("user_id"));
                friendItem.setUserName(jsonObject.getString("user_name"));
                friendItem.setDesc(jsonObject.getString("explanation"));
                friendItem.setHeadUrl(jsonObject.getString("head_url"));
                friendItem.setContent(jsonObject.getString("school_info"));
                friendItem.setRecommendType(jsonObject.getString("type"));
                // The count is stored as the string form of the numeric field, for example 3
                // becomes "3".
                friendItem.shared_friends_count = "" + jsonObject.getNum("shared_friends_count");
                friendItem.isFocused = jsonObject.getNum("hasFollowed") == 1;
                // The red/VIP block is optional. When it is absent, the red star and zhuBo keep
                // their default values.
                if (jsonObject.containsKey("userRedAndVipInfoResponse")) {
                    friendItem.setRedStar(jsonObject.getJsonObject("userRedAndVipInfoResponse").getNum("star_icon_flag") + "");
                    friendItem.zhuBo = (int) jsonObject.getJsonObject("userRedAndVipInfoResponse").getNum("red_host_flag");
                }
                // Every item gets view type 1 and the may-know title, so rows from this list are
                // drawn the same way.
                friendItem.setViewType(1);
                friendItem.mRelationStatus = RelationStatus.NO_WATCH;
                //1. 可能认识的人 2.最近访问
                friendItem.setTitle("可能认识的人");
                itemList.add(friendItem);
            }
        }
        return itemList;
    }

    /**
     * 获取最近访问的人列表
     */
    public void getVisitList(int startFrom) {
        ServiceProvider.getVisitors(Variables.user_id, startFrom, 20L, 4, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                // The reply is cast straight to JsonObject without the instanceof check used in
                // getMayKnowFriendList.
                JsonObject jsonObject = (JsonObject) response;
                if (Methods.noError(request, jsonObject)) {
                    // MayMeetUtils.parseVisitors builds the visitor list. A null or empty result
                    // is reported as a fail with an empty message, not as an error.
                    ArrayList<ProfileVisitor> visitList = MayMeetUtils.parseVisitors(jsonObject);
                    if (visitList != null && visitList.size() > 0) {
                        mayMeetView.getVisitSuccess(visitList);
                    } else {
                        mayMeetView.getVisitFail("");
                    }
                }  else {
                    mayMeetView.getVisitFail("返回错误");
                }

            }
        }, false);
    }
}
