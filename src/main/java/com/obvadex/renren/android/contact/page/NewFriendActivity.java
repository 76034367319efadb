/*
 * Lists friend-related news items for the current user and lets the user accept, follow, chat with
 * or delete each one. getDataList fetches the list through ServiceProvider, parses it into
 * friendItems with ProcessFriendsNewsDataHelper, and hands it to NewFriendAdapter. Network
 * callbacks switch to the UI thread before touching views. friendItems is the shared state: the
 * adapter shows it, the click handlers change entries by row position and push it back with
 * setData, and showError stays hidden while it has rows. The views and the back button are wired
 * by NewFriendActivity_ViewBinding.
 */
package com.obvadex.renren.android.contact.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.friends.NewFriendAdapter;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.news.NewsFriendItem;
import com.obvadex.renren.android.news.ProcessFriendsNewsDataHelper;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

/**
 * 新的朋友
 */

public class NewFriendActivity extends BaseActivity implements NewFriendAdapter.OnItemClickListner {

    /**
     * Filled by NewFriendActivity_ViewBinding; nothing in this class assigns it.
     */
    @BindView(R.id.rcv_renrenwang_new_friend)
    RecyclerView rcvRenrenwangNewFriend;
    @BindView(R.id.emptyview_newfriends)
    CommonEmptyView emptyview_newfriends;
    /**
     * The last parsed list, null until the first successful response. The accept, follow and
     * delete handlers all index into it by row position.
     */
    private ArrayList<NewsFriendItem> friendItems;
    private NewFriendAdapter newFriendAdapter;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, such as an application or
     * service context, because Android needs that flag to start an activity from such a context.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, NewFriendActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_news_friend;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        rcvRenrenwangNewFriend.setLayoutManager(new LinearLayoutManager(this));
        // The click listener is set before getDataList runs, so rows from the first response
        // already report clicks to this activity.
        newFriendAdapter = new NewFriendAdapter(this);
        rcvRenrenwangNewFriend.setAdapter(newFriendAdapter);
        newFriendAdapter.setOnItemClickListnew(this);
        getDataList();
    }


    /**
     * Fetches the news items and shows them; the error view's retry calls it again. A response
     * that is not a JsonObject is ignored and leaves the screen as it was.
     */
    private void getDataList() {
        INetResponse response = new INetResponse() {
            private boolean networkError = false;

            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response instanceof JsonObject) {
                    final JsonObject obj = (JsonObject) response;

                    // Methods.noError decides success. Parsing runs on the callback thread, then
                    // the UI thread shows the rows, or shows the plain empty view for a null or
                    // empty list.
                    if (Methods.noError(request, obj)) {
                        networkError = false;
                        //解析数据
                        friendItems = ProcessFriendsNewsDataHelper.getInstance().getNewFriendsList(obj);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (friendItems != null && friendItems.size() > 0) {
                                    newFriendAdapter.setData(friendItems);
                                    showView();
                                } else {
                                    showError("");
                                }
                            }
                        });
                    } else {
                        // A reported error shows the retryable error view, unless rows from an
                        // earlier load are still held in friendItems.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showError("错误");
                            }
                        });
                    }
                }
            }
        };
        SettingManager.getInstance()
                .getFriendsNewsNid();
        // Asks for page 1 with a news id of 0 and the fixed type list, starting from
        // Variables.lbsGroupNewsStartTime.
        long id = 0;
        ServiceProvider.getNewsList(response, "256,1089", 1, id,
                Variables.lbsGroupNewsStartTime, false);
    }


    /**
     * 接受请求
     *
     * @param info
     * @param position
     */
    public void acceptButtonOnClick(NewsFriendItem info, final int position)
    {
        // Accepts the friend request from info's user. A result of 1 switches the row at position
        // to mode 1 and redraws it, which the click handlers then treat as ready to chat. Any
        // other result shows a toast and leaves the row unchanged.
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response instanceof JsonObject) {
                    int result = (int) ((JsonObject) response)
                            .getNum("result");
                    Log.i("specialPush", "removeNewsResponse obj = " + response.toJsonString());
                    if (result == 1) {
                        // 请求成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                friendItems.get(position).setMode(1);
                                newFriendAdapter.setData(friendItems);
                            }
                        });


                    } else {
                        Methods.showToast(R.string.news_friends_accept_error, false);
                    }
                }

            }
        };
        ServiceProvider.acceptFriendRequest(info.getUserId(), response, false, "3G_ANDROID_MSG");
    }

    /**
     * Deletes one news item on the server. The row is removed only when error_code is 0.
     */
    private void removeNewsByNewsId(final long news_id, final int position) {

        INetResponse removeNewsResponse = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response instanceof JsonObject) {

                    Log.i("specialPush", "removeNewsResponse obj = " + response.toJsonString());

                    int result = (int) ((JsonObject) response)
                            .getNum("error_code");
                    if (result == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The bounds check skips a position that no longer exists, for
                                // example after an earlier delete has shortened the list. When the
                                // last row goes, friendItems is empty and showError shows the
                                // plain empty view.
                                if (friendItems != null && position < friendItems.size()) {
                                    // 删除数据（列表与适配器共用 friendItems）
                                    newFriendAdapter.removeDataByPosition(position);
                                    if (friendItems.size() == 0) {
                                        showError("");
                                    }
                                }

                            }
                        });

                    }
                }
            }
        };

        ServiceProvider.removeNewsByNewsId(removeNewsResponse, news_id);

    }

    private void showView() {
        emptyview_newfriends.setVisibility(View.GONE);
        rcvRenrenwangNewFriend.setVisibility(View.VISIBLE);

    }

    /**
     * Returns early while rows are held, so a failed refresh never hides data already shown. An
     * empty string gives the empty view; any other string gives an error view whose retry shows
     * loading and calls getDataList again.
     */
    private void showError(String error) {
        if (friendItems != null && friendItems.size() > 0) {
            return;
        }
        emptyview_newfriends.setVisibility(View.VISIBLE);
        rcvRenrenwangNewFriend.setVisibility(View.GONE);
        if (TextUtils.isEmpty(error)) {
            emptyview_newfriends.showEmptyView();
        } else {
            emptyview_newfriends.showErrorView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyview_newfriends.showLoading();
                    getDataList();
                }
            });
        }
    }


    @OnClick(R.id.imgBack)
    public void onClick() {
        onBackPressed();
    }

    @Override
    public void onItemFocusClick(NewsFriendItem item, final int position) {
        if (item == null) {
            return;
        }
        if (item.getMode() == 1) {
            ChatAction chatAction = ChatAction.NORMAL_MESSAGE;
            ChatContentFragment.show(this, item.getUserId(), item.getUserName(), MessageSource.SINGLE, chatAction);
        } else {
            RelationUtils.clickOnNoWatch(this, item.getUserId(), false, new IRelationCallback() {
                @Override
                public void onHandleRelation(boolean success, RelationStatus status, JsonObject object) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                friendItems.get(position).isFriend = 1;
                                newFriendAdapter.setData(friendItems);
                            }
                        }
                    });

                }
            });
        }
    }

    @Override
    public void onItemDeteleClick(NewsFriendItem item, int position) {
        if (item == null) {
            return;
        }
        removeNewsByNewsId(item.getNewsId(), position);

    }

    @Override
    public void onItemAcceptClick(NewsFriendItem item, int position) {
        if (item == null) {
            return;
        }
        if (item.getMode() == 0) {
            acceptButtonOnClick(item, position);
        } else {
            ChatAction chatAction = ChatAction.NORMAL_MESSAGE;
            ChatContentFragment.show(this, item.getUserId(), item.getUserName(), MessageSource.SINGLE, chatAction);

        }

    }


}
