/*
 * Presenter that loads a gift tab's page through GiftModel and applies the result on the main
 * thread. It hands the merged list to the tab's GiftListAdapter and asks the view to refresh the
 * tab. For the current tab it also redraws and ends the refresh or load-more indicator. Errors
 * only end the indicator.
 */
package com.obvadex.renren.android.comment.presenter;

import com.obvadex.renren.android.comment.adapter.GiftListAdapter;
import com.obvadex.renren.android.comment.bean.NavBean;
import com.obvadex.renren.android.comment.listener.ICommentView;
import com.obvadex.renren.android.comment.listener.OnGetDataCallBack;
import com.obvadex.renren.android.comment.model.GiftModel;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.utils.json.JsonObject;

import java.lang.ref.WeakReference;

public  class GiftPresenter extends  BasePresenter{

    private WeakReference<ICommentView> mView;
    private GiftModel mGiftModel;

    public GiftPresenter(ICommentView view){
        mView = new WeakReference<ICommentView>(view);
        mGiftModel = new GiftModel();
    }

    public INetRequest getGiftCommentList(final NavBean nav, final boolean showToast, final boolean useCache){
        // Captured so the callbacks know which mode started this request, even if nav.isRefresh
        // changes in the meantime.
        final boolean refresh = nav.isRefresh;
        return mGiftModel.getListData(nav, showToast, useCache, new OnGetDataCallBack<NavBean>() {
            @Override
            public void onSuccess(final NavBean navBean) {
                mHandler.post(new Runnable() {
                    public void run() {
                        // nav.adapter must be a GiftListAdapter or this cast throws.
                        GiftListAdapter adapter = (GiftListAdapter) navBean.adapter;

                        // A stale-mode result skips setViewData. This runs before the view check,
                        // so the adapter is updated even if the view is gone.
                        if (refresh == nav.isRefresh) {
                            adapter.setViewData(navBean.giftComentList);
                        }
                        ICommentView view = mView.get();
                        if (view == null) {
                            return;
                        }
                        view.refreshTabData(nav);

                        // Only the visible tab (TYPE_CURRENT) is redrawn and has its indicator
                        // ended; other tabs only get refreshTabData.
                        if (NavBean.TYPE_CURRENT == nav.type) {
                            adapter.notifyDataSetChanged();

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
                        // On error the list is left as it was; only the current tab's indicator is
                        // stopped, and the captured mode picks which one.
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
