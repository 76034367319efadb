/*
 * Shows the entries returned by the like-list request for Variables.user_id. initData reads the
 * intent extra, builds the views and then fetches the list. initView must run before getList
 * because the response callbacks write to adapter and emptyview_maymeet. A non-empty response
 * fills ThumbsAdapter and reveals the list, while an empty, null or failed response shows the
 * empty view with one fixed message. Tapping a row opens SportsRecordActivity for that entry.
 */
package com.obvadex.renren.android.motion;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.motion.bean.LikeInfo;
import com.obvadex.renren.android.net.StepApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;

public class ThumbsUpActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private ThumbsAdapter adapter;
    private LinearLayout lyBack;
    long runId;
    private CommonEmptyView emptyview_maymeet;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Defaults to 0 when the launching intent has no "runId" extra.
        runId = getIntent().getLongExtra("runId", 0);
        initView();
        getList();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_thumbs_list;
    }

    private void showView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        emptyview_maymeet.setVisibility(View.GONE);
    }

    private void initView() {
        emptyview_maymeet = (CommonEmptyView) findViewById(R.id.emptyview_maymeet);
        lyBack = (LinearLayout) findViewById(R.id.lyBack);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ThumbsAdapter();
        mRecyclerView.setAdapter(adapter);
        adapter.onAttachedToRecyclerView(mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener's adapter parameter shadows the field. The row's entity is cast
                // from its data list at the clicked position, and a null entry opens nothing.
                LikeInfo.DataEntity.ListEntity listEntity = (LikeInfo.DataEntity.ListEntity) adapter.getData().get(position);
                if (listEntity != null) {
                    // Passes like_id as the id to open, along with the entry's nick name and
                    // avatar URL.
                    SportsRecordActivity.show(ThumbsUpActivity.this, listEntity.like_id, listEntity.nick_name, listEntity.head_url);
                }
            }
        });
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    public void getList() {
        // The response is parsed into LikeInfo. Only whether data.list has entries decides the
        // outcome; errorCode is not read here.
        StepApiManager.getLikeList(1, 10, Variables.user_id, LikeInfo.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String info) {
                if (successOb != null) {
                    LikeInfo list = (LikeInfo)successOb;
                    if (list.data == null || ListUtils.isEmpty(list.data.list)) {
                        // Replacing the data with an empty list clears rows from an earlier load
                        // before the empty view is shown.
                        adapter.setNewData(new ArrayList<>());
                        emptyview_maymeet.showEmptyView("暂时没有好友点赞");
                    } else{
                        // This is the only branch that makes the list visible and hides the empty
                        // view.
                        adapter.setNewData(list.data.list);
                        showView();
                    }
                } else {
                    // A null result leaves the adapter's current data untouched.
                    emptyview_maymeet.showEmptyView("暂时没有好友点赞");
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                emptyview_maymeet.showEmptyView("暂时没有好友点赞");
            }
        });
    }

    /**
     * Each LikeInfo list entry becomes one adapter_thumbs row, bound in convert.
     */
    class ThumbsAdapter extends BaseQuickAdapter<LikeInfo.DataEntity.ListEntity, BaseViewHolder> {
        public ThumbsAdapter() {
            super(R.layout.adapter_thumbs);
        }

        @Override
        protected void convert(BaseViewHolder helper, LikeInfo.DataEntity.ListEntity info) {
            // The avatar is loaded from head_url and circle-cropped into imgHead. Glide is bound
            // to the activity, so the request follows its lifecycle.
            Glide.with(ThumbsUpActivity.this)
                    .load(info.head_url)
                    .apply(new RequestOptions()
                            .circleCrop())
                    .into((ImageView) helper.getView(R.id.imgHead));
            helper.setText(R.id.txName, info.nick_name);
            // create_time is shown as the server's string, with no formatting.
            helper.setText(R.id.txTime, info.create_time);
        }
    }
}
