/*
 * Lists the users who liked an essay, loading each page from a cursor. It also tells the host
 * EssayDetailActivity whether the list is scrolled to its top. getInstance stores the essay id and
 * uid in the arguments, and init reads them back into fields. The presenter's sendRequest then
 * sends those fields to EssayApiManager, together with the liked_time of the last loaded user.
 * refreshEnable reports pull-to-refresh as disabled.
 */
package com.obvadex.renren.android.group.fragments;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.fragments.SimpleListFragment;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.presenters.SimpleListFragmentPresenter;
import com.obvadex.renren.android.common.presenters.SimpleListFragmentView;
import com.obvadex.renren.android.common.utils.GsonUtils;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.feed.bean.LikeUser;
import com.obvadex.renren.android.group.activitys.EssayDetailActivity;
import com.obvadex.renren.android.net.EssayApiManager;

import java.util.List;

public class EssayLikeListFragment extends SimpleListFragment<LikeUser,SimpleListFragmentPresenter> {

    /**
     * Key shared by getInstance and init; the essay id uses a literal key that must match in both
     * places.
     */
    private static final String PARAM_ESSAY_UID = "param_essay_uid";
    private long essayId;
    private long essayUid;

    @Override
    public void init(Bundle bundle) {
        // Bundle.getLong returns 0 for a missing key, so arguments not built by getInstance lead
        // to requests with id 0.
        essayId = bundle.getLong("param_essay_id");
        essayUid = bundle.getLong(PARAM_ESSAY_UID);
    }

    @Override
    public SimpleListFragmentPresenter<LikeUser, SimpleListFragmentView<LikeUser>> createPresenter() {
        return new SimpleListFragmentPresenter<LikeUser, SimpleListFragmentView<LikeUser>>(getContext(), this, initTag()) {
            @Override
            protected CommonHttpResult<List<LikeUser>> parseResult(String string) {
                return GsonUtils.getInstance().fromJsonToCommonList(string, LikeUser.class);
            }

            @Override
            public void sendRequest(HttpResultListener response) {
                // The cursor is the liked_time of the last loaded user, and 0 while the list is
                // empty. For example, if the last user has liked_time 1500, the next request
                // passes 1500.
                List<LikeUser> userList = getItemBeans();
                long lastTime = 0L;
                if(!ListUtils.isEmpty(userList)){
                    LikeUser likeUser = userList.get(userList.size() -1);
                    lastTime = likeUser.liked_time;
                }
                EssayApiManager.getLikeUserList(essayId,essayUid,lastTime,20,response);
            }
        };
    }

    @Override
    public boolean refreshEnable() {
        return false;
    }

    @Override
    public void setRecycleViewParam(CommonRecycleView rvCommonList) {
        // The host activity's setCanScroll is told after each scroll whether item 0 is completely
        // visible.
        rvCommonList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                EssayDetailActivity detailActivity = getEssayDetailActivity();
                if (detailActivity != null) {
                    detailActivity.setCanScroll(scrollToTop());
                }
            }
        });
    }

    /**
     * Null when detached or hosted by another activity, so the scroll listener checks before using
     * it.
     */
    public EssayDetailActivity getEssayDetailActivity() {
        EssayDetailActivity detailActivity = null;
        FragmentActivity activity = getActivity();
        if (activity instanceof EssayDetailActivity) {
            detailActivity = (EssayDetailActivity) activity;
        }
        return detailActivity;
    }

    /**
     * Reads the parent's rvCommonList field rather than the setRecycleViewParam parameter, and
     * returns false while that field is null. The cast requires a LinearLayoutManager.
     */
    public boolean scrollToTop() {
        if (rvCommonList != null) {
            LinearLayoutManager manager = (LinearLayoutManager) rvCommonList.getLayoutManager();
            int position = manager.findFirstCompletelyVisibleItemPosition();
            return position == 0;
        }
        return false;
    }

    /**
     * Only the two ids are stored, with no bean; sourceUid is kept under PARAM_ESSAY_UID for init
     * to read.
     */
    public static EssayLikeListFragment getInstance(long sourceId,long sourceUid){

        Bundle bundle = new Bundle();
        bundle.putLong("param_essay_id",sourceId);
        bundle.putLong(PARAM_ESSAY_UID,sourceUid);
        EssayLikeListFragment commentFragment = new EssayLikeListFragment();
        commentFragment.setArguments(bundle);
        return commentFragment;
    }
}
