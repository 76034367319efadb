/*
 * Fetches one page of users who liked the item in nav.gidStr, stores the like summary in
 * nav.likeData and merges the users into nav.getLikeUsers(). The current user is never taken from
 * the server list. Instead, on a refresh, nav.getmLikeUser() is loaded with the host like count
 * and type and put first. As in the gift model, the refresh mode is captured at request start and
 * a page is merged only if the mode still matches. Rejected responses go to onError.
 */
package com.obvadex.renren.android.comment.model;

import android.util.Log;

import com.obvadex.renren.android.comment.bean.NavBean;
import com.obvadex.renren.android.comment.listener.OnGetDataCallBack;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.like.LikeUser;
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

public class LikeModel extends BaseCommentModel{


    public  INetRequest getLkeListData(final NavBean nav,final boolean showToast,
                                     final boolean useCache,final OnGetDataCallBack onCallBack){

        final boolean refresh = nav.isRefresh;
        // Unlike the gift request, this sends the page number itself, not a record offset.
        return ServiceProvider.getLikeUsersByGid(nav.gidStr, nav.pageNo,
                nav.pageSize, new INetResponse() {

                    @Override
                    public void response(INetRequest request, JsonValue response) {

                        final JsonObject jsonObject = (JsonObject) response;
                        Log.d("Bruce","getLikeListData "+response.toString());
                        if (Methods.noError(request, jsonObject,showToast)) {
                            // Created on the first success and then reused, so later pages
                            // overwrite the same summary object.
                            if (nav.likeData == null) {
                                nav.likeData = new LikeDataImpl();
                            }

                            nav.likeData.setGid(jsonObject.getString("gid"));
                            nav.likeData.setLiked(jsonObject.getNum("is_like") != 0);
                            nav.likeData.setLikeCount((int) jsonObject.getNum("like_count"));
                            nav.likeData.setTotalCount((int) jsonObject.getNum("total_count"));
                            nav.likeData.setHostLikeCount((int) jsonObject.getNum("host_like_count"));
                            nav.likeData.setHostLikeType((int) jsonObject.getNum("host_like_type"));
                            // The tab count comes from total_count, the same value stored as the
                            // total in likeData.
                            nav.count = (int)jsonObject.getNum("total_count");
                            // Keeps the own-user entry, which is put first on a refresh, in step
                            // with host_like_count and host_like_type.
                            nav.getmLikeUser().likeCount = nav.likeData.getHostLikeCount();
                            nav.getmLikeUser().likeType = nav.likeData.getHostLikeType();

                            JsonArray array = jsonObject.getJsonArray("like_user");

                            List<LikeUser> likeUsers = new ArrayList<>();
                            if(array != null && array.size() > 0) {
                                int size = array.size();
                                // Elements are copied into a JsonObject array, so each entry is
                                // expected to be a JSON object.
                                JsonObject[] objects = new JsonObject[size];
                                array.copyInto(objects);
                                for (int i = 0; i < size; i++) {
                                    LikeUser userdata = new LikeUser();
                                    userdata.name = objects[i].getString("name");
                                    userdata.uid =  objects[i].getNum("uid");
                                    userdata.headUrl =   objects[i].getString("img");
                                    userdata.likeCount =  (int)objects[i].getNum("liked_count");
                                    userdata.likeType =  (int)objects[i].getNum("liked_type");
                                    userdata.likeTypeUrl =  objects[i].getString("liked_type_url");
                                    if(objects[i].containsKey("userRedAndVipInfoResponse")){
                                        // The flags default to 0 when the nested object lacks
                                        // them; the whole block is skipped if the key is absent.
                                        userdata.star = objects[i].getJsonObject("userRedAndVipInfoResponse").getNum("star_icon_flag",0);
                                        userdata.anchor = objects[i].getJsonObject("userRedAndVipInfoResponse").getNum("red_host_flag",0);
                                        Log.d("tianyapeng",userdata.star+"parser");
                                    }
                                    // Entries for Variables.user_id are dropped because the own
                                    // entry is added separately at position 0 on a refresh. This
                                    // also keeps it from showing up again on later pages.
                                    if (userdata.uid != Variables.user_id) {

                                        likeUsers.add(userdata);
                                    }
                                }
                            }
                            // Pages from a stale mode are dropped, but likeData, count and hasMore
                            // are still updated and onSuccess is still called.
                            if(refresh == nav.isRefresh) {
                                if (refresh) {
                                    nav.getLikeUsers().clear();
                                    nav.getLikeUsers().add(0,nav.getmLikeUser()); // 添加自己默认值
                                }
                                nav.getLikeUsers().addAll(likeUsers);
                            }

                            // hasMore is set after the merge and before the callback reads nav.
                            nav.hasMore = jsonObject.getNum("has_more") == 1;
                            onCallBack.onSuccess(nav);
                        } else {
                            onCallBack.onError(jsonObject);
                        }
                    }
                }, useCache);
    }

}
