/*
 * Callbacks that a new-friends screen implements so NewFriendPresenter can deliver the applicant
 * list, the filtered message list with its clear flag, and per-row results by index, either an
 * operation status or a deletion.
 */
package com.obvadex.renren.android.contact.presenters;

import com.obvadex.renren.android.contact.entity.MessageBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.lib.im.beans.NewMessageListBean;

import java.util.List;

public interface INewFriendView extends IBaseView {

    void getListSuccess(List<NewMessageListBean.NewMessageBean.MessageInfoBean> accepterListEntities);

    void operationSuccess(int status, int index);

    void deleteMessage(int index);

    void loadComplete(List<MessageBean> dataList, boolean clear);

}
