/*
 * Presenter that requests the comment list from CommentModel with an empty ParamBean. On success
 * it switches to the main thread and looks up tab 1's NavBean from the view. Errors are ignored.
 */
package com.obvadex.renren.android.comment.presenter;

import com.obvadex.renren.android.comment.CommentItem;
import com.obvadex.renren.android.comment.bean.NavBean;
import com.obvadex.renren.android.comment.bean.ParamBean;
import com.obvadex.renren.android.comment.listener.ICommentView;
import com.obvadex.renren.android.comment.listener.OnGetDataCallBack;
import com.obvadex.renren.android.comment.model.CommentModel;
import com.obvadex.renren.utils.json.JsonObject;

import java.lang.ref.WeakReference;
import java.util.List;

public  class CommentPresenter extends BasePresenter{

    /**
     * Held weakly so a pending request does not keep a closed view alive, which means every
     * callback must check for null.
     */
    private WeakReference<ICommentView> mView;
    private CommentModel mCommentModel;


    public CommentPresenter(ICommentView view){
        mView = new WeakReference<ICommentView>(view);
        mCommentModel = new CommentModel();
    }


    public void getLikeCommentList(){

        ParamBean params = new ParamBean();
        mCommentModel.getListData(params, new OnGetDataCallBack<List<CommentItem>>() {
            @Override
            public void onSuccess(List<CommentItem> commentItems) {
                // View access is posted to the main-looper handler rather than done on the
                // callback's thread.
                mHandler.post(new Runnable() {
                    public void run() {
                        ICommentView view = mView.get();
                        // The view may have been collected by the time the posted task runs.
                        if (view == null) {
                            return;
                        }
                        NavBean nav = view.getNav(1);
                        int type = nav.type;
                    }
                });

            }

            @Override
            public void onError(JsonObject jsonObject) {

            }
        });

    }

}
