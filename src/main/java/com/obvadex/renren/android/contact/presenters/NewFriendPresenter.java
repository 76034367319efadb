/*
 * Drives a new-friends screen: most public methods start one network request, and when the answer
 * arrives in a CommonResponseListener they report through the INewFriendView given to the
 * constructor. getDataList loads and filters the message list, clears the unread count of the
 * matching local session and marks the first kept message as read. The other methods accept,
 * delete or follow on behalf of Variables.user_id and then give the view a row index and a status
 * value. Every onFailure handler is empty, so a failed request leaves the view unchanged.
 */
package com.obvadex.renren.android.contact.presenters;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.contact.entity.MessageBean;
import com.obvadex.renren.android.friends.MyFriendManager;
import com.obvadex.renren.android.lib.im.beans.MessageListBean;
import com.obvadex.renren.android.lib.im.beans.NewMessageListBean;
import com.obvadex.renren.android.lib.im.dbs.beans.SessionBean;
import com.obvadex.renren.android.lib.im.dbs.utils.IMDbHelper;
import com.obvadex.renren.android.lib.im.event.SessionUpdateEvent;
import com.obvadex.renren.android.lib.im.utils.ChatNetManager;
import com.obvadex.renren.android.lib.im.utils.ImCoreUtils;
import com.obvadex.renren.android.lib.im.utils.ImMessageUtils;
import com.obvadex.renren.android.net.ErrorCodeManager;
import com.obvadex.renren.android.net.FriendNetManager;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.beans.BaseResponseBean;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.network.utils.ResponseUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewFriendPresenter {

    /**
     * The single view that every response is reported to; it is set once in the constructor and
     * never replaced.
     */
    private INewFriendView iNewFriendView;

    public NewFriendPresenter(INewFriendView iNewFriendView) {
        this.iNewFriendView = iNewFriendView;
    }

    public void getDataList() {
        // The request arguments are fixed, so each call fetches the same list, and a successful
        // response always reaches loadComplete with clear true, replacing the view's data rather
        // than appending to it.
        FriendNetManager.getMessages(0, 0, 5000, 8, 1, "21", MessageListBean.class, new
                CommonResponseListener() {
                    @Override
                    public void onSuccess(Object successOb, String result) {
                        if (iNewFriendView != null && successOb != null) {
                            MessageListBean messageListBean = (MessageListBean) successOb;
                            if (messageListBean.errorCode == 0) {
                                // Runs before any parsing, so the local unread count is cleared
                                // even when the response holds no usable entries.
                                updateUnreadCount();
                                List<MessageBean> accepterListEntities = new ArrayList<>();
                                if (messageListBean.data != null && messageListBean.data.size() > 0) {
                                    for (int i = 0; i < messageListBean.data.size(); i++) {
                                        // Entries with an empty message string are skipped; the
                                        // rest have their JSON text parsed by Gson into a
                                        // MessageBean.
                                        if (!TextUtils.isEmpty(messageListBean.data.get(i).message)) {
                                            MessageBean messageBean = new Gson().fromJson(messageListBean.data.get(i).message,
                                                    MessageBean.class);
                                            // Only actions 20 and 30 are kept, and each kept bean
                                            // gets the server entry's id. For example, three
                                            // entries with actions 20, 10 and 30 give a two-item
                                            // list, and the id of the action 20 entry is the one
                                            // reported as read.
                                            if (messageBean.action == 20 || messageBean
                                                    .action == 30) {
                                                messageBean.id = messageListBean.data.get(i).id;
                                                accepterListEntities
                                                        .add(messageBean);
                                            }
                                        }
                                    }

                                    // Only the first kept entry's id is reported; when nothing was
                                    // kept, no read request is sent.
                                    if (!ListUtils.isEmpty(accepterListEntities) && accepterListEntities.size() > 0) {
                                        updateReadMsgId(accepterListEntities.get(0).id);
                                    }
                                    iNewFriendView.loadComplete(accepterListEntities, true);
                                } else {
                                    iNewFriendView.loadComplete(accepterListEntities, true);
                                }

                            } else {
                                // A non-zero errorCode passes a null list with clear false, so
                                // loadComplete must accept null.
                                iNewFriendView.loadComplete(null, false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object failureObj) {

                    }
                });
    }

    /***
     * 获取新的朋友列表
     *
     * @param page
     * @param pageSize
     */
    public void getAcceptListAndStatus(int page, int pageSize) {

        // The view receives accepterList unfiltered, and only when ResponseUtils reports no error;
        // there is no clear flag, so whether the page replaces or extends the list is left to
        // getListSuccess.
        FriendNetManager.getAcceptListAndStatus(page, pageSize, NewMessageListBean.class, new
                CommonResponseListener() {
                    @Override
                    public void onSuccess(Object successOb, String result) {
                        NewMessageListBean messageListBean = (NewMessageListBean) successOb;
                        if (ResponseUtils.getInstance().isNoError(messageListBean)) {
                            iNewFriendView.getListSuccess(messageListBean.data.accepterList);
                        }
                    }

                    @Override
                    public void onFailure(Object failureObj) {

                    }
                });
    }

    /***
     * 更新未读条数
     */
    public void updateUnreadCount() {
        // Looks up the session keyed by the pair 0 and 8, the same pair updateReadMsgId and
        // removeNewsByNewsId send to the server; with no such session, nothing is changed or
        // posted.
        SessionBean sessionBean = IMDbHelper.getInstance().getSession(0, 8);
        if (sessionBean == null) {
            return;
        }
        sessionBean.unreadCount = 0;
        // The zeroed row is stored before the SessionUpdateEvent is posted, so the stored count is
        // already zero when the event goes out; ImMessageUtils is told to update its count last.
        IMDbHelper.getInstance().upDateSession(sessionBean);
        SessionUpdateEvent sessionEventBean = new SessionUpdateEvent();
        EventBus.getDefault().post(sessionEventBean);
        ImMessageUtils.getInstance().updateUnreadCount();

    }

    public void updateReadMsgId(long msgId) {
        // Fire-and-forget: both callbacks are empty, so a failed report is neither retried nor
        // shown.
        ChatNetManager.getInstance().updateReadMsgId(0, 8, msgId, ImCoreUtils.getInstance().getUserId(),
                BaseResponseBean.class, new CommonResponseListener() {
                    @Override
                    public void onSuccess(Object successOb, String result) {

                    }

                    @Override
                    public void onFailure(Object failureObj) {

                    }
                });

    }

    public void acceptButtonOnClick(NewMessageListBean.NewMessageBean.MessageInfoBean messageBean, int position) {
        FriendNetManager.acceptApply(messageBean.applicant, messageBean.accepter, new
                CommonResponseListener() {
                    @Override
                    public void onSuccess(Object successOb, String result) {

                        // errorCode is read from the raw JSON text with fastjson because
                        // acceptApply takes no response class, so successOb is not used here;
                        // nothing happens when the view is null or the text is empty.
                        if (iNewFriendView != null && !TextUtils.isEmpty(result)) {
                            JSONObject resultObj = JSON.parseObject(result);
                            int errorCode = resultObj.getInteger("errorCode");
                            if (ErrorCodeManager.isSucess(errorCode, "")) {
                                // A successful accept refreshes the friend list from the network,
                                // passing null, and reports status 2 for the row at position; any
                                // other code shows a fixed error toast.
                                MyFriendManager.getInstance().getFriendListFromNet(null);
                                iNewFriendView.operationSuccess(2, position);
                            } else {
                                Methods.showToast(R.string.news_friends_accept_error, false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object failureObj) {

                    }
                });
    }

    /***
     * 删除新的朋友列表相关新鲜事
     *
     * @param position
     */
    public void removeNewsByNewsId(NewMessageListBean.NewMessageBean.MessageInfoBean messageBean,
                                   final int position, final boolean isNotify) {
        // A status 1 entry that the view should drop is removed only locally, with no server call.
        // In every other case the server message with messageBean.id is deleted first, so
        // addFollow and deleteFollow, which pass isNotify false, always reach the server even for
        // a status 1 entry.
        if (messageBean.status == 1 && isNotify) {
            iNewFriendView.deleteMessage(position);
            return;
        }
        ChatNetManager.getInstance().deleteMessage(0, Variables.user_id, 8,
                BaseResponseBean.class, new CommonResponseListener() {
                    @Override
                    public void onSuccess(Object successOb, String result) {
                        if (successOb != null && iNewFriendView != null) {
                            BaseResponseBean baseResponseBean = (BaseResponseBean) successOb;
                            if (baseResponseBean.errorCode == 0) {
                                // With isNotify false the row stays in the list, since the caller
                                // has already changed its state through operationSuccess.
                                if (isNotify) {
                                    iNewFriendView.deleteMessage(position);
                                }
                            } else {
                                // A non-zero errorCode shows the server's errorMsg and leaves the
                                // row in place.
                                T.show(baseResponseBean.errorMsg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object failureObj) {

                    }
                }, messageBean.id);
    }

    /***
     * 删除人人好友申请
     *
     * @param messgeBean
     */
    public void deleteApply(NewMessageListBean.NewMessageBean.MessageInfoBean messgeBean) {
        // Sends the applicant and the current user; the result is ignored and the view is not
        // told, so the caller must update its own list.
        FriendNetManager.deleteApply(messgeBean.applicant, Variables.user_id, new
                CommonResponseListener() {
                    @Override
                    public void onSuccess(Object successOb, String result) {

                    }

                    @Override
                    public void onFailure(Object failureObj) {

                    }
                });
    }

    /***
     * 添加该用户为关注
     *
     * @param messageBean
     * @param position
     */
    public void addFollow(final NewMessageListBean.NewMessageBean.MessageInfoBean messageBean,
                          final int position) {
        // The accepter is wrapped as a one-element array and followed on behalf of
        // Variables.user_id.
        long followArray[] = new long[]{messageBean.accepter};
        PersonaNetManager.addFollow(Variables.user_id, followArray, CommonHttpResult.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (iNewFriendView != null && successOb != null) {
                    CommonHttpResult baseResponseBean = (CommonHttpResult) successOb;
                    if (baseResponseBean.resultIsOk()) {
                        // On success the view first gets status 31 for the row, then the matching
                        // server message is deleted without removing the row, because isNotify is
                        // false.
                        iNewFriendView.operationSuccess(31, position);
                        removeNewsByNewsId(messageBean, position, false);
                    } else {
                        // A failed result shows the server's errorMsg and leaves both the row and
                        // the server message untouched.
                        Methods.showToast(baseResponseBean.errorMsg, true);
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }

    /***
     * 取消关注
     *
     * @param messageBean
     * @param position
     */
    public void deleteFollow(final NewMessageListBean.NewMessageBean.MessageInfoBean messageBean,
                             final int position) {
        long followArray[] = new long[]{messageBean.accepter};
        PersonaNetManager.deleteFollow(Variables.user_id, followArray, CommonHttpResult.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (iNewFriendView != null && successOb != null) {
                    CommonHttpResult baseResponseBean = (CommonHttpResult) successOb;
                    if (baseResponseBean.resultIsOk()) {
                        // Mirrors addFollow with status 30: the row keeps its new state and only
                        // the server message is removed.
                        iNewFriendView.operationSuccess(30, position);
                        removeNewsByNewsId(messageBean, position, false);
                    } else {
                        Methods.showToast(baseResponseBean.errorMsg, true);
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }
}
