/*
 * Posts a discussion through one shared instance. send stores the page id, title, items and
 * callback in fields, then routes the items: if any item has mSourceType 1, those items go to
 * sendImage. Otherwise each item's mContent becomes a text entry, the entries are serialized with
 * Gson, and the result is sent through CampusLibraryNetUtils.sendDiscuss with the stored page,
 * title and callback. Because this state lives in fields of INSTANCE, a later send overwrites the
 * earlier call's values.
 */
package com.obvadex.renren.android.campuslibrary.utils;

import com.obvadex.renren.android.publisher.bean.BlogItem;
import com.obvadex.renren.net.INetResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SendDiscussManager {

    public static SendDiscussManager INSTANCE = new SendDiscussManager();
    List<BlogItem> datas;
    String         pageId;
    String         title;
    INetResponse   response;

    public void send(String pageId, String msg, List<BlogItem> datas, INetResponse response) {

        this.datas = datas;
        this.title = msg;
        this.response = response;
        this.pageId = pageId;
        List<BlogItem> images = new LinkedList<>();
        for (BlogItem item : datas) {
            if (item.mSourceType == 1) {
                images.add(item);
            }
        }
        if (images.size() > 0) {
            sendImage(images);
        } else {
            sendText(datas);
        }
    }

    private void sendText(List<BlogItem> datas) {
        List<FetchInfo> info = new ArrayList<>();
        // Builds one "text" entry per item, in list order. An empty list yields "[]".
        for (int i = 0; i < datas.size(); i++) {
            FetchInfo fetchInfo = new FetchInfo();
            fetchInfo.type = "text";
            fetchInfo.content = datas.get(i).mContent;
            info.add(fetchInfo);
        }
        String json = new Gson().toJson(info);
        CampusLibraryNetUtils.sendDiscuss(pageId, title, json, response);
    }

    private void sendImage(List<BlogItem> datas) {

    }

    class FetchInfo {
        public String content;
        public String type;
    }

}
