/*
 * Contract for the strangers' session list, which receives SessionBean lists and learns the
 * position and session of each deletion.
 */
package com.obvadex.renren.android.lib.im.presenters;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.lib.im.dbs.beans.SessionBean;

import java.util.List;

public interface IStrangerChatSessionListView extends IBaseView {

    void initChatSessionListData2View(List<SessionBean> dataList);

    void deleteSessionSuccess(int position, SessionBean session);

}
