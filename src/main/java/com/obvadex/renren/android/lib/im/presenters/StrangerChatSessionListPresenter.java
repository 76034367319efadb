/*
 * Backs a stranger chat session list. Sessions with non-friends are read straight from the local
 * IM database and handed to the view. Deleting a session asks the server first and removes the
 * session's local messages only after the server reports success.
 */
package com.obvadex.renren.android.lib.im.presenters;

import android.content.Context;

import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.lib.im.dbs.beans.SessionBean;
import com.obvadex.renren.android.lib.im.dbs.utils.IMDbHelper;
import com.obvadex.renren.android.lib.im.utils.ChatNetManager;
import com.obvadex.renren.android.lib.im.utils.ImCoreUtils;
import com.obvadex.renren.android.network.beans.BaseResponseBean;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;

import java.util.List;

public class StrangerChatSessionListPresenter extends BasePresenter<IStrangerChatSessionListView> {

    public StrangerChatSessionListPresenter(Context context, IStrangerChatSessionListView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    public void getStrangerChatSessionList() {
        // Runs synchronously, so this database read happens on whatever thread calls the method.
        List<SessionBean> sessionBeanList = IMDbHelper.getInstance().getAllSessionListNotFriend();
        if (getBaseView() != null) {
            getBaseView().initChatSessionListData2View(sessionBeanList);
        }
    }

    /**
     * Sends the session id, type and current user id to the server. A response with errorCode 0
     * deletes local messages for that id and type before the view is told. Any other code, a null
     * response or a network failure leaves both the database and the view untouched.
     */
    public void deleteSession(SessionBean sessionBean, int position) {
        long sessionId = sessionBean.session;
        int type = sessionBean.type;
        ChatNetManager.getInstance().deleteSession(sessionId, type, ImCoreUtils.getInstance().getUserId(),
                BaseResponseBean.class, new CommonResponseListener() {
                    @Override
                    public void onSuccess(Object successOb, String result) {
                        if (successOb != null) {
                            BaseResponseBean baseResponseBean = (BaseResponseBean) successOb;
                            if (baseResponseBean.errorCode == 0) {
                                //删除成功
                                IMDbHelper.getInstance().deleteMessageBySessionIdAndType(sessionId, type);
                                if (getBaseView() != null) {
                                    getBaseView().deleteSessionSuccess(position, sessionBean);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object failureObj) {

                    }
                });
    }
}
