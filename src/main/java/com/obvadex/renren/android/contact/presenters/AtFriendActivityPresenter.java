/*
 * Loads the friends that can be @-mentioned, from two service calls: the full followed list and
 * the recently @-ed list. It turns the JSON replies into FriendItem lists and passes them to
 * AtFriendView. Network callbacks do not call the view directly: they post Message codes to
 * AtFriendHandler, which runs on the Looper of the thread that built the presenter. The handler
 * holds the presenter weakly, so messages that arrive after it has been collected are dropped.
 * getAllFriends always reports success, empty or error, while getLatelyContact reports only
 * success and is silent otherwise.
 */
package com.obvadex.renren.android.contact.presenters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvadex.renren.android.contact.interfaces.AtFriendView;
import com.obvadex.renren.android.contact.page.LetterComparater;
import com.obvadex.renren.android.friends.FriendFactory;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.PinyinUtils;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AtFriendActivityPresenter {
    private AtFriendView mAtFriendView;
    private AtFriendHandler mHandler;
    private Context mContext;
    /**
     * These message codes, carried in Message.what, are dispatched in
     * AtFriendHandler.handleMessage.
     */
    public static final int GET_ALLFRIEND_SUCCESS = 302;
    public static final int GET_ALLFRIEND_EMPTY = 303;
    public static final int GET_ALLFRIEND_ERROR = 304;
    public static final int GET_LATELYFRIEND_SUCCESS = 305;

    public AtFriendActivityPresenter(Context context, AtFriendView atFriendView) {
        this.mContext = context;
        this.mAtFriendView = atFriendView;
        // Handler's no-argument constructor binds to the current thread's Looper, so the presenter
        // must be constructed on a thread that has one, such as the main thread.
        mHandler = new AtFriendHandler(this);
    }

    public  void getAllFriends() {
        ServiceProvider.getFocusPersonalByPage(new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject jsonObject = (JsonObject) response;
                    if (Methods.noError(request, jsonObject)) {
                        JsonArray focusArray = jsonObject.getJsonArray("publisherDetailList");
                        // A missing or empty "publisherDetailList" is reported as empty, not as an
                        // error. The view then receives a fail callback with an empty message.
                        if (focusArray == null || focusArray.size() <= 0) {
                            if (mHandler != null) {
                                mHandler.obtainMessage(GET_ALLFRIEND_EMPTY).sendToTarget();
                            }
                            return;
                        } else {
                            List<FriendItem> contactList = FriendFactory.parseItem(focusArray);
                            // Parsing can still give null or no items. That case is also reported
                            // as empty, and the handler ignores the list attached to it.
                            if (contactList != null && contactList.size() > 0) {
                                if (mHandler != null) {
                                    mHandler.obtainMessage(GET_ALLFRIEND_SUCCESS, contactList).sendToTarget();
                                }
                            } else {
                                if (mHandler != null) {
                                    mHandler.obtainMessage(GET_ALLFRIEND_EMPTY, contactList).sendToTarget();
                                }
                            }
                        }
                    } else {
                        // A reply that Methods.noError rejects, and a reply that is not a JSON
                        // object, both reach the view as a fail callback with the retry text.
                        if (mHandler != null) {
                            mHandler.obtainMessage(GET_ALLFRIEND_ERROR).sendToTarget();
                        }
                    }
                } else {
                    if (mHandler != null) {
                        mHandler.obtainMessage(GET_ALLFRIEND_ERROR).sendToTarget();
                    }
                }
            }
        }, Variables.user_id, 0, 7000, false);
    }

    /**
     * 获取最近@过的人
     */
    public void getLatelyContact() {
        ServiceProvider.getAtFreqFriendList(new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                // In this call, non-object replies, server errors and empty "at_list" arrays all
                // end without a message, so the view gets no callback at all.
                if (!(response instanceof JsonObject)) {
                    return;
                }
                JsonObject jsonObject = (JsonObject) response;
                if (Methods.noError(request, jsonObject)) {
                    JsonArray jsonArray = jsonObject.getJsonArray("at_list");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        // Type 0 is passed through to FriendFactory.parseFriendItem for each
                        // entry. The list is not sorted, unlike the full friend list.
                        List<FriendItem> everFriendsList = parseListItem(jsonArray, 0);
                        if (everFriendsList != null && everFriendsList.size() > 0) {
                            //获取到数据
                            if (mHandler != null) {
                                mHandler.obtainMessage(GET_LATELYFRIEND_SUCCESS, everFriendsList).sendToTarget();

                            }
                        }
                    }
                }
            }
        }, 20, false);
    }

    /**
     * 验证是否可以@好友
     */
    public boolean checkAtFriend(long[] amdList, long userId) {
        // Returns false only when userId appears in amdList. A null or empty array allows it.
        // Example: amdList {5, 9} with userId 9 gives false, and with userId 7 gives true.
        if (amdList != null && amdList.length > 0) {
            for (int i = 0; i < amdList.length; i++) {
                if (amdList[i] == userId) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 解析好友列表，并设置拼音索引
     */
    private List<FriendItem> parseListItem(JsonArray recentArray, int type) {
        // Parses in two passes: first it builds every item, then it fills in each item's pinyin
        // index and initial letter. A null array gives null rather than an empty list.
        if (recentArray == null) {
            return null;
        }
        int totalFriend = recentArray.size();
        List<FriendItem> recentList = new ArrayList<FriendItem>();
        for (int i = 0; i < totalFriend; i++) {
            // Each element must be a JsonObject, otherwise the cast throws a ClassCastException.
            JsonObject object = (JsonObject) recentArray.get(i);
            recentList.add(FriendFactory.parseFriendItem(object, type));
        }

        // Clears the caller's JsonArray once it has been parsed, so it is empty after this method
        // returns.
        recentArray.clear();
        for (int i = 0; i < totalFriend; i++) {
            FriendItem item = recentList.get(i);
            PinyinUtils.setPinyinIntoItem(item, item.index, item.namePinyinStr);
            item.mAleph = PinyinUtils.getAleph(item.index);
            // An item whose initial is not a letter, for example a name starting with a digit,
            // gets '#' as its initial and "~" as its index.
            if (!PinyinUtils.isLetter(item.mAleph)) {
                item.mAleph = '#';
                item.index = "~";
            }
        }

        return recentList;
    }

    private static class AtFriendHandler extends Handler {
        private WeakReference<AtFriendActivityPresenter> weakReference;

        private AtFriendHandler(AtFriendActivityPresenter presenter) {
            weakReference = new WeakReference<AtFriendActivityPresenter>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The presenter may already have been collected when a late network reply arrives. In
            // that case the message is dropped.
            AtFriendActivityPresenter presenter = weakReference.get();
            if (presenter == null) {
                return;
            }
            switch (msg.what) {
                case GET_ALLFRIEND_SUCCESS:
                    List<FriendItem> mfriendList = (List<FriendItem>) msg.obj;
                    // Sorts the list in place with LetterComparater before handing it over, so the
                    // view receives it already ordered.
                    Collections.sort(mfriendList, new LetterComparater());
                    presenter.mAtFriendView.getAllFriendSuccess(mfriendList);
                    break;
                case GET_ALLFRIEND_EMPTY:
                    // The empty case reuses the fail callback with an empty message, which tells
                    // it apart from the retry text sent for an error.
                    presenter.mAtFriendView.getAllFriendFail("");
                    break;
                case GET_ALLFRIEND_ERROR:
                    presenter.mAtFriendView.getAllFriendFail("获取失败，请稍后重试");
                    break;
                case GET_LATELYFRIEND_SUCCESS:
                    List<FriendItem> mEverFreqList = (List<FriendItem>) msg.obj;
                    presenter.mAtFriendView.getLatelyAtFriendSuccess(mEverFreqList);
                    break;
                default:
                    break;
            }
        }
    }
}
