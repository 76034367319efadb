/*
 * Loads the signed-in user's friend list from the local store when it has rows, otherwise from the
 * network page by page. A full network result is saved locally before it is reported. One shared
 * instance holds the paging state: page counts the pages fetched so far, isLoading blocks a second
 * load, and List gathers pages until a short or empty one arrives. Each outcome reaches an
 * ILoadFriendListRequest as success, empty or error. getMyGroupList separately replaces the stored
 * group list.
 */
package com.obvadex.renren.android.friends;

import com.obvadex.renren.android.friends.beanutils.MyFriendBeanUtils;
import com.obvadex.renren.android.home.utils.MyGroupBeanUtils;
import com.obvadex.renren.android.lib.im.beans.MyGroupListBean;
import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;
import com.obvadex.renren.android.lib.im.utils.ChatNetManager;
import com.obvadex.renren.android.net.ErrorCodeManager;
import com.obvadex.renren.android.net.FriendNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;

public class MyFriendManager {
    /**
     * Also used as the page size for the group request.
     */
    public static final int DEFAULT_GET_FRIENDS_PAGE_SIZE = 200;
    private static MyFriendManager mMyFriendManager = null;
    public boolean isLoading = false;
    public int page = 0;
    private List<FriendFullInfoBean> mFriendList = new ArrayList<>();
    /**
     * Pages accumulate here. It is replaced by a new list whenever a load starts at page 0.
     */
    private List<FriendFullInfoBean> List = new ArrayList<>();

    public static MyFriendManager getInstance() {
        // Creation happens under the class lock, so concurrent first calls build one instance.
        synchronized (MyFriendManager.class) {
            if (mMyFriendManager == null) {
                mMyFriendManager = new MyFriendManager();
            }
        }
        // page is reset on access while no load is running, so a load started after this call begins at page 1.
        if (!mMyFriendManager.isLoading) {
            mMyFriendManager.page = 0;
        }
        return mMyFriendManager;
    }

    public void release() {
        // After release, the next getInstance builds a new manager with fresh paging state; the
        // friend store helper is released as well.
        mMyFriendManager = null;
        MyFriendBeanUtils.getInstance().release();
    }

    /**
     * 获取好友方法
     */
    public void getMyFriends(final ILoadFriendListRequest request, boolean isUpdate) {
        // isUpdate forces a network load. Otherwise stored rows are used whenever any exist.
        if (isUpdate) {
            getFriendListFromNet(request);
        } else {
            //先从数据库中获取数据
            List<FriendFullInfoBean> orderByAll = MyFriendBeanUtils.getInstance().getOrderByAll();
            // A null or empty stored result falls through to the network load.
            mFriendList = orderByAll;
            if (mFriendList != null && mFriendList.size() > 0) {
                //直接从数据库中拿出数据回调出去
                if (request != null) {
                    request.onLoadFriendListSuccess(mFriendList);
                }
            } else {
                //数据库中没有数据，再走网络请求,请求完成后，数据存数据库中。
                getFriendListFromNet(request);
            }
        }
    }

    /**
     * 从网络中获取朋友
     */
    public void getFriendListFromNet(final ILoadFriendListRequest request) {
        // A load already in progress makes this call return with no callback to request.
        if (this.isLoading) {
            return;
        }
        this.isLoading = true;
        // page 0 means a fresh load, so pages gathered earlier are dropped.
        if (this.page == 0) {
            List = new ArrayList<>();
        }
        // page is incremented before the call, so the first request asks for page 1.
        FriendNetManager.getFullFriendInfo(++this.page, DEFAULT_GET_FRIENDS_PAGE_SIZE, Variables.user_id, new CommonResponseListener() {

            @Override
            public void onSuccess(Object successOb, String successMsg) {
                if (successOb != null) {
                    MyFriendBean friendBean = (MyFriendBean) successOb;
                    if (friendBean != null) {
                        if (ErrorCodeManager.isSucess(friendBean.errorCode, friendBean.errorMsg)) {
                            if (friendBean.data != null && friendBean.data.friendFullInfoDOList != null && friendBean.data.friendFullInfoDOList.size() > 0) {
                                List.addAll(friendBean.data.friendFullInfoDOList);
                                // Worked example with 450 friends at 200 per page: pages 1 and 2
                                // return 200 each and recurse, then page 3 returns 50, so all 450
                                // are saved and reported. With exactly 400, page 3 comes back
                                // empty and the List.size() branch below saves the 400.
                                if (friendBean.data.friendFullInfoDOList.size() < DEFAULT_GET_FRIENDS_PAGE_SIZE) {
                                    mFriendList = null;
                                    MyFriendBeanUtils.getInstance().saveFriendBeans(List);
                                    notifySuccess(request, List);
                                    // Back to 0 so the next load starts fresh.
                                    page = 0;
                                    //数据保存到数据库中，然后回调给调用方
                                } else {
                                    //还有下一页，释放加载标记后继续请求
                                    isLoading = false;
                                    // The return keeps the closing isLoading = false below from
                                    // clearing the flag that the next page's load has just set.
                                    getFriendListFromNet(request);
                                    return;
                                }
                            } else if (List.size() > 0) {
                                // An empty page after full ones ends the load with what was
                                // already gathered.
                                mFriendList = null;
                                MyFriendBeanUtils.getInstance().saveFriendBeans(List);
                                notifySuccess(request, List);
                                page = 0;
                            } else {
                                // No entries on the first page is reported as empty.
                                notifyEmpty(request);
                                page = 0;
                            }
                        } else {
                            // A rejected error code reports the server's message.
                            notifyError(request, friendBean.errorMsg);
                            page = 0;
                        }
                    } else {
                        notifyEmpty(request);
                        page = 0;
                    }
                } else {
                    notifyEmpty(request);
                    page = 0;
                }
                isLoading = false;
            }

            @Override
            public void onFailure(Object failureObject) {
                // A failure resets paging and reports an error to request.
                page = 0;
                isLoading = false;
                // A failure object that is not a String gives a null message.
                notifyError(request, failureObject instanceof String ? (String) failureObject : null);
            }
        });

    }

    /**
     * 得到群数据列表,并保存本地
     */
    public void getMyGroupList() {
        // Asks for up to 200 groups from offset 0. On success with a nonempty list, the stored
        // groups are deleted and each returned group is saved. An empty list, a nonzero error code
        // or a failure leaves the stored groups as they were.
        ChatNetManager.getInstance().getJoinGroupList(Variables.user_id, 0,
                MyFriendManager.DEFAULT_GET_FRIENDS_PAGE_SIZE, MyGroupListBean.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String successMsg) {
                if (successOb != null) {
                    MyGroupListBean groupInfoBean = (MyGroupListBean) successOb;
                    if (groupInfoBean.errorCode == 0) {
                        if (groupInfoBean.data != null && groupInfoBean.data.size() > 0) {
                            MyGroupBeanUtils.getInstance().deleteAll();
                            for (int i = 0; i < groupInfoBean.data.size(); i++) {
                                MyGroupBeanUtils.getInstance().saveGroupBean(groupInfoBean.data.get(i).group);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Object failureObject) {
            }
        });
    }

    /**
     * Each notify helper ignores a null request, so loads can run without a listener.
     */
    private void notifySuccess(ILoadFriendListRequest request, List<FriendFullInfoBean> mFriendList) {
        if (request != null) {
            request.onLoadFriendListSuccess(mFriendList);
        }
    }

    private void notifyEmpty(ILoadFriendListRequest request) {
        if (request != null) {
            request.onLoadFriendListEmpty();
        }
    }

    private void notifyError(ILoadFriendListRequest request, String failureMsg) {
        if (request != null) {
            request.onLoadFriendListError(failureMsg);
        }
    }


    /**
     * Exactly one of these is called per completed load. A call dropped because a load was already
     * running gets none.
     */
    public interface ILoadFriendListRequest {

        void onLoadFriendListSuccess(List<FriendFullInfoBean> friendList);

        void onLoadFriendListEmpty();

        void onLoadFriendListError(String msg);
    }

}
