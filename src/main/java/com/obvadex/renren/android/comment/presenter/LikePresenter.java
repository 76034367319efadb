/*
 * Like-tab counterpart of the gift presenter. It loads a page of liking users through LikeModel
 * and, on the main thread, gives nav.getLikeUsers() to the tab's LikeListAdapter and refreshes the
 * tab in the view. For the current tab it also redraws and ends the refresh or load-more
 * indicator. Errors only end the indicator.
 */
package com.obvadex.renren.android.comment.presenter;

import com.obvadex.renren.android.comment.adapter.LikeListAdapter;
import com.obvadex.renren.android.comment.bean.NavBean;
import com.obvadex.renren.android.comment.listener.ICommentView;
import com.obvadex.renren.android.comment.listener.OnGetDataCallBack;
import com.obvadex.renren.android.comment.model.LikeModel;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.utils.json.JsonObject;

import java.lang.ref.WeakReference;

public  class LikePresenter extends BasePresenter{

    private WeakReference<ICommentView> mView;
    private LikeModel mLikeModel;

    public LikePresenter(ICommentView view){
        mView = new WeakReference<ICommentView>(view);
        mLikeModel = new LikeModel();
    }

    public INetRequest getLikeCommentList(final NavBean nav, final boolean showToast, final boolean useCache){
        // Request-time mode, compared with nav.isRefresh when the result arrives.
        final boolean refresh = nav.isRefresh;
        return mLikeModel.getLkeListData(nav, showToast, useCache, new OnGetDataCallBack<NavBean>() {
            @Override
            public void onSuccess(final NavBean navBean) {
                mHandler.post(new Runnable() {
                    public void run() {
                        // Read from nav rather than navBean; LikeModel passes this same nav to
                        // onSuccess, so both are one object. It must be a LikeListAdapter.
                        LikeListAdapter mLikeListAdapter = (LikeListAdapter) nav.adapter;

                        if (refresh == nav.isRefresh) {
                            // Skipped when the mode has changed since the request. This runs
                            // before the view check, so it happens even when the view is gone.
                            mLikeListAdapter.setViewData(navBean.getLikeUsers());
                        }
                        ICommentView view = mView.get();
                        if (view == null) {
                            return;
                        }
                        // Called for every tab, current or not, before the TYPE_CURRENT check.
                        view.refreshTabData(nav);

                        if (NavBean.TYPE_CURRENT == nav.type) {
                            mLikeListAdapter.notifyDataSetChanged();

                            // The captured mode, not the current one, picks loadMoreComplete or
                            // refreshComlpete.
                            if (!refresh) {
                                view.loadMoreComplete(nav);
                            } else {
                                view.refreshComlpete(nav);
                            }
                        }


                    }
                });
            }

            @Override
            public void onError(JsonObject jsonObject) {

                mHandler.post(new Runnable() {
                    public void run() {

                        ICommentView view = mView.get();
                        if (view == null) {
                            return;
                        }
                        // Errors change no data; only a current tab's indicator is ended.
                        if (NavBean.TYPE_CURRENT == nav.type) {
                            if (!refresh) {
                                view.loadMoreComplete(nav);
                            } else {
                                view.refreshComlpete(nav);
                            }
                        }
                    }
                });
            }
        });

    }
}
