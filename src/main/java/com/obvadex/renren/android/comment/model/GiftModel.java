/*
 * Fetches one page of gift-send records for a NavBean's owner and gid, parses them into
 * GiftItemBean objects and merges them into nav.giftComentList. The NavBean is both the input
 * (page number, page size, refresh mode) and the output (list, count, hasMore), and that same
 * instance is passed to onSuccess. The refresh mode is captured when the request starts and
 * checked again in the response, so a page whose mode no longer matches is not merged. A response
 * that Methods.noError rejects goes to onError with the JSON unchanged.
 */
package com.obvadex.renren.android.comment.model;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.comment.bean.GiftItemBean;
import com.obvadex.renren.android.comment.bean.NavBean;
import com.obvadex.renren.android.comment.listener.OnGetDataCallBack;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class GiftModel extends BaseCommentModel{

    public INetRequest getListData(final NavBean nav,final boolean showToast,
                                   final boolean useCache,final OnGetDataCallBack onCallBack){
        // Snapshot of the mode at request time, because nav.isRefresh may have been changed by a
        // newer request by the time this response arrives.
        final boolean refresh = nav.isRefresh;
       return  ServiceProvider.getUgcGiftSendList(nav.ownerId, nav.gidStr,
                (nav.pageNo - 1) * nav.pageSize,nav.pageSize, new INetResponse() {
                    @Override
                    public void response(INetRequest request, JsonValue response) {
                        JsonObject jsonObject = (JsonObject) response;
                        Log.d("Bruce", "getUGCGiftSendList: "+jsonObject.toJsonString());
                        if (Methods.noError(request, jsonObject,showToast)) {

                            // Created on the first successful response so the clear and addAll
                            // calls below always have a list.
                            if(nav.giftComentList == null){
                                nav.giftComentList = new ArrayList<GiftItemBean>();
                            }

                            nav.count = (int) jsonObject.getNum("info_count");
                            nav.hasMore = jsonObject.getNum("has_next") == 1;

                            JsonArray infoList = jsonObject.getJsonArray("info_list");
                            if(infoList != null && infoList.size() != 0){
                                List<GiftItemBean> beans =  new ArrayList<>();
                                for(int i = 0; i < infoList.size(); i++){
                                    GiftItemBean itemBean = new GiftItemBean();
                                    JsonObject item = (JsonObject)infoList.get(i);
                                    itemBean.giftName = item.getString("giftName");
                                    itemBean.giftUrl = item.getString("giftUrl");
                                    itemBean.giftCount = (int) item.getNum("giftCount");
                                    itemBean.fromUserId = item.getNum("fromUserId");
                                    itemBean.fromUserName = item.getString("fromUserName");
                                    itemBean.fromUserUrl =  item.getString("fromUserUrl");
                                    JsonObject info = item.getJsonObject("redAndVipInfo");
                                    // redAndVipInfo is optional; when it is absent the two flags
                                    // are not set.
                                    if(info != null){
                                        itemBean.star_icon_flag = (int) info.getNum("star_icon_flag");
                                        itemBean.red_host_flag = (int)  info.getNum("red_host_flag");
                                    }
                                    itemBean.sendTime = item.getNum("sendTime");
                                    beans.add(itemBean);
                                }
                                // The page is merged only if the mode is unchanged: a refresh
                                // replaces the list and a load-more appends to it. count and
                                // hasMore above are updated either way.
                                if (refresh == nav.isRefresh) {
                                    if (refresh) {
                                        nav.giftComentList.clear();
                                    }
                                    nav.giftComentList.addAll(beans);
                                }

                            } else if (refresh && refresh == nav.isRefresh) {
                                // An empty refresh result empties the list, while an empty
                                // load-more page leaves it as it was.
                                nav.giftComentList.clear();
                            }
                            onCallBack.onSuccess(nav);
                        } else {
                            onCallBack.onError(jsonObject);
                        }
                    }
                }, useCache);
    }

}
