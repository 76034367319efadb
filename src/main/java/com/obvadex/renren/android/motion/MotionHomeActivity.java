/*
 * Shows a step-ranking screen: a header with the user's own steps, rank, likes and a recent-likes
 * notice, above a paged list of ranked users. On start it asks StepManager for the step count
 * first. Whether that call succeeds or fails, it then has the presenter load page 1. Results come
 * back through the IMotionView callbacks: page 1 fills the header and replaces the list, and later
 * pages are appended. The page field is shared by load-more, success and failure, so a failed page
 * can be asked for again. Taps on rows, header and toolbar send likes through the presenter or
 * open the thumbs-up or sports-record screens.
 */
package com.obvadex.renren.android.motion;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.base.net.ResponseListener;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.views.recyclerviews.view.YRecyclerView;
import com.obvadex.renren.android.motion.bean.RankStepBean;
import com.obvadex.renren.android.motion.bean.UpdateStepBean;
import com.obvadex.renren.android.motion.presenter.MotionPersenter;
import com.obvadex.renren.android.net.StepApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.utils.Variables;

public class MotionHomeActivity extends BaseActivity<MotionPersenter> implements IMotionView, View.OnClickListener {


    @BindView(R.id.iv_motion_back)
    ImageView ivMotionBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rcv_step_ranking)
    YRecyclerView rcvStepRanking;
    @BindView(R.id.iv_title_head)
    ImageView ivTitleHead;

    private LottieAnimationView lavStepRing;
    private LinearLayout llMyStpeHome;
    private TextView tvMyStepNumber;
    private TextView tvMotionRanKing;
    private RelativeLayout rlLikeLayout;
    private ImageView ivLikeHead;
    private TextView tvLikeUserMsg;
    /**
     * Page-1 ranking, kept for the user's own rank and id; it stays null until the first page
     * arrives, and the click handlers check it before use.
     */
    private RankStepBean motionBean;
    private RelativeLayout rlMotionhomeMyself;
    private ImageView ivPanKing;
    private TextView tvUserName;
    private TextView tvStepNumber;
    private LinearLayout llLikeNumberLayout;
    private LottieAnimationView ivLikeIcon;
    private TextView tvLikeNumber;
    private MotionLikeAdapter motionLikeAdapter;
    private ImageView ivItemHead;
    /**
     * Last page requested; it starts at 1, is raised before each load-more and is lowered again
     * when that load fails.
     */
    private int page = 1;


    @Override
    protected MotionPersenter createPresenter() {
        return new MotionPersenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rcvStepRanking.setLayoutManager(linearLayoutManager);
        // Pull-to-refresh is turned off, so the empty onRefresh below is never needed; only
        // load-more fetches data.
        rcvStepRanking.setRefreshEnabled(false);
        motionLikeAdapter = new MotionLikeAdapter(this);
        rcvStepRanking.setAdapter(motionLikeAdapter);
        // Inflated with no parent, so it has no layout params of its own; the next lines give it
        // full width and wrap-content height before it becomes the list header.
        View headView = LayoutInflater.from(this).inflate(R.layout.motion_head_layout, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(layoutParams);
        rcvStepRanking.addHeadView(headView);
        // Must run before any ranking result arrives, because getRankListsSuccess writes straight
        // into the header views that this looks up.
        initView(headView);
        rcvStepRanking.setRefreshAndLoadMoreListener(new YRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request, e.g. 1 to 2; if page 2 fails,
                // getRanListsFail drops it back to 1, so the next load-more asks for page 2 again.
                page++;
                getPresenter().getRankLists(page);
            }
        });
        tvTitle.setText("人人运动");
        motionLikeAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<RankStepBean.DataEntity.ListEntity>() {
            @Override
            public void onItemClick(RankStepBean.DataEntity.ListEntity bean, int position, int type) {
                // Type 1 comes from a row's like area; any other type opens that row user's sports
                // record.
                if (type == 1) {
                    // Rows of other users send a like request for that row position; the user's
                    // own row instead opens the thumbs-up screen, passing step_num under the key
                    // runId.
                    if (bean.user_id != motionBean.data.my_rank.user_id) {
                        getPresenter().motionLike(bean, position);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putLong("runId", bean.step_num);
                        intent2Activity(ThumbsUpActivity.class, bundle);
                    }
                } else {
                    if (bean != null) {
                        SportsRecordActivity.show(MotionHomeActivity.this, bean.user_id, bean.nick_name, bean.head_url);
                    }
                }
            }
        });
        // The step count is fetched before the ranking, and both callbacks load page 1, so the
        // list appears even when the step call fails.
        StepManager.getDefault.getStepNum(new ResponseListener<UpdateStepBean>() {
            @Override
            public void onSuccess(String hintMsg, UpdateStepBean outObject) {
                getPresenter().getRankLists(page);
            }

            @Override
            public void onFailure(int errorCode, String hintMsg, String rawMsg) {
                getPresenter().getRankLists(page);
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_motion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the four @BindView fields from the activity's content view.
        ButterKnife.bind(this);
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }


    @Override
    public void getRankListsSuccess(RankStepBean motionBean) {
        // Only the first page carries the header data; it replaces both the stored motionBean and
        // the list contents.
        if (page == 1) {
            this.motionBean = motionBean;
            tvUserName.setText(motionBean.data.my_rank.nick_name);
            tvMyStepNumber.setText(motionBean.data.my_rank.step_num + "");
            if (!TextUtils.isEmpty(motionBean.data.my_rank.head_url)) {
                Glide.with(this).load(motionBean.data.my_rank.head_url).apply(new RequestOptions().circleCrop().placeholder(R.drawable.common_default_head).error(R.drawable.common_default_head)).into(ivItemHead);
                Glide.with(this).load(motionBean.data.my_rank.head_url).apply(new RequestOptions().circleCrop().placeholder(R.drawable.common_default_head).error(R.drawable.common_default_head)).into(ivTitleHead);
            } else {
                ivItemHead.setImageResource(R.drawable.common_default_head);
                ivTitleHead.setImageResource(R.drawable.common_default_head);
            }

            tvMotionRanKing.setText("第" + motionBean.data.my_rank.rank + "名");
            tvStepNumber.setText(motionBean.data.my_rank.step_num + "步");
            tvLikeNumber.setText(motionBean.data.my_rank.like_num + "");
            // The notice is only made visible here and never hidden by this method; e.g. nick_name
            // A with like_num 3 reads A等3个人刚刚赞了你.
            if (motionBean.data.like_info != null) {
                rlLikeLayout.setVisibility(View.VISIBLE);
                Glide.with(this).load(motionBean.data.like_info.head_url).apply(new RequestOptions().circleCrop().placeholder(R.drawable.icon_head_placeholder).error(R.drawable.icon_head_placeholder)).into(ivLikeHead);
                tvLikeUserMsg.setText(motionBean.data.like_info.nick_name + "等" + motionBean.data.my_rank.like_num + "个人刚刚赞了你");
            }
            // Guards against a missing adapter, although initData normally creates it before any
            // request is sent.
            if (motionLikeAdapter == null) {
                motionLikeAdapter = new MotionLikeAdapter(this);
            }
            // Set before the rows are filled, so that the user's own row is drawn with its
            // highlight colour.
            motionLikeAdapter.setMyUserId(motionBean.data.my_rank.user_id);
            if (!ListUtils.isEmpty(motionBean.data.list)) {
                motionLikeAdapter.setData(motionBean.data.list);
            }
            //前三名显示名次图标
            if (motionBean.data.my_rank.rank < 4) {
                switch (motionBean.data.my_rank.rank) {
                    case 1:
                        ivPanKing.setImageResource(R.drawable.icon_motion_champion);
                        break;
                    case 2:
                        ivPanKing.setImageResource(R.drawable.icon_motion_second_place);
                        break;
                    case 3:
                        ivPanKing.setImageResource(R.drawable.icon_motion_third_place);
                        break;
                    default:
                        ivPanKing.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // For later pages the list's loading footer is ended first; the header is left as it
            // is and the new rows are appended to the existing ones.
            rcvStepRanking.setloadMoreComplete();
            if (!ListUtils.isEmpty(motionBean.data.list)) {
                motionLikeAdapter.addData(motionBean.data.list);
            }
        }
    }

    @Override
    public void getRanListsFail() {
        // Ends the loading footer and undoes the page raise from onLoadMore; page 1 is never
        // decremented, so page stays at least 1.
        rcvStepRanking.setloadMoreComplete();
        if (page > 1) {
            page--;
        }
    }

    @Override
    public void openRightsSuccess() {

    }

    @Override
    public void closeRightsSuccess() {

    }

    @Override
    public void likeSuccess(int position) {
        // Marks the row at position as liked and adds one to its count, then redraws the whole
        // list so the row shows the new values.
        motionLikeAdapter.getData().get(position).like_num++;
        motionLikeAdapter.getData().get(position).is_like = 1;
        motionLikeAdapter.notifyDataSetChanged();
    }

    @Override
    public void unLikeSuccess(int position) {
        motionLikeAdapter.getData().get(position).like_num--;
        motionLikeAdapter.getData().get(position).is_like = 0;
        motionLikeAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.iv_motion_back, R.id.iv_title_head, R.id.tv_sports_record})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_motion_back:
                onBackPressed();
                break;
            case R.id.tv_sports_record:
            case R.id.iv_title_head:
                // Opens the user's own record only once page 1 has loaded, although the data
                // passed comes from the global Variables, not from motionBean.
                if (motionBean != null && motionBean.data != null && motionBean.data.my_rank != null) {
                    SportsRecordActivity.show(this, Variables.user_id, Variables.user_name, Variables.head_url);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the screen started with request code 1115 reports isFinish true, this activity
        // returns isFinish true to its own caller and closes, so the close passes back up the
        // chain.
        switch (requestCode) {
            case 1115:
                if (data != null) {
                    boolean isFinish = data.getBooleanExtra("isFinish", false);
                    if (isFinish) {
                        Intent intent = getIntent();
                        intent.putExtra("isFinish", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;

        }
    }

    private void initView(View headView) {
        llMyStpeHome = headView.findViewById(R.id.ll_my_stpe_home);
        lavStepRing = headView.findViewById(R.id.lav_step_ring);
        tvMyStepNumber = headView.findViewById(R.id.tv_my_step_number);
        rlLikeLayout = headView.findViewById(R.id.rl_like_layout);
        ivLikeHead = headView.findViewById(R.id.iv_like_head);
        tvLikeUserMsg = headView.findViewById(R.id.tv_like_user_msg);
        rlMotionhomeMyself = headView.findViewById(R.id.rl_motionhome_myself);
        llLikeNumberLayout = headView.findViewById(R.id.ll_like_number_layout);
        tvLikeNumber = headView.findViewById(R.id.tv_like_number);
        ivLikeIcon = headView.findViewById(R.id.iv_like_icon);
        tvStepNumber = headView.findViewById(R.id.tv_step_number);
        ivPanKing = headView.findViewById(R.id.iv_pan_king);
        ivItemHead = headView.findViewById(R.id.iv_item_head);
        tvUserName = headView.findViewById(R.id.tv_user_name);
        tvMotionRanKing = headView.findViewById(R.id.tv_motion_ran_king);
        llMyStpeHome.setOnClickListener(this);
        rlLikeLayout.setOnClickListener(this);
        rlMotionhomeMyself.setOnClickListener(this);
        llLikeNumberLayout.setOnClickListener(this);
        // Starts the step-ring animation 500 ms after setup on the application handler.
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lavStepRing.playAnimation();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_like_number_layout://点赞数
                // Opens the thumbs-up screen for the user's own entry, passing step_num under
                // runId, once page 1 has loaded.
                if (motionBean != null && motionBean.data.my_rank != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("runId", motionBean.data.my_rank.step_num);
                    intent2Activity(ThumbsUpActivity.class, bundle);
                }
                break;
            case R.id.rl_like_layout://有人点赞了你
                //清空点赞提醒
                updateReadStatus();
                if (motionBean != null && motionBean.data.my_rank != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("runId", motionBean.data.my_rank.step_num);
                    intent2Activity(ThumbsUpActivity.class, bundle);
                    rlLikeLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_my_stpe_home:
            // Both the step ring area and the user's own header row open the user's sports record,
            // using the global Variables values.
            case R.id.rl_motionhome_myself: //跑步记录
                SportsRecordActivity.show(this, Variables.user_id, Variables.user_name, Variables.head_url);
                break;
        }
    }

    // 清空点赞提醒
    private void updateReadStatus() {
        // The request is fire-and-forget: both callbacks are empty, so a failure leaves nothing to
        // show and nothing to retry.
        StepApiManager.updateReadStatus(null,new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String response) {

            }

            @Override
            public void onFailure(Object errorOb) {

            }
        });
    }
}
