/*
 * Shows the details of one campus library activity in a dialog and lets the user edit, delete,
 * follow or unfollow it. Calling setActivityId stores the ids and sends two independent network
 * requests. Their callbacks fill in the title, description, dates and times, follow button,
 * follower count and a five-column follower grid. Clicks on the edit, remove, close and follow
 * views all go through onViewClicked. The fields isFollow, endTime and universityId are only
 * filled when the details response arrives, so a click before that sees their default zero values.
 * A listener set by the host is told a flag for remove, unfollow and follow clicks.
 */
package com.obvadex.renren.android.campuslibrary.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.DateUtils;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.activitys.CampusLibraryCreateActivitiesActivity;
import com.obvadex.renren.android.campuslibrary.activitys.CampusLibraryMainActivitysActivity;
import com.obvadex.renren.android.campuslibrary.adapters.CampusLibraryFollwerListAdapter;
import com.obvadex.renren.android.campuslibrary.beans.ActivityDetailsBean;
import com.obvadex.renren.android.campuslibrary.beans.ActivityFollowerListBean;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryDateUtils;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.common.views.BaseDialog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.gson.Gson;

/**
 * 校园图书馆主页-活动-item-点击查看活动详情弹框
 */
public class ActivityDetailsDialog extends BaseDialog {

    /**
     * The bound views below are assigned by ActivityDetailsDialog_ViewBinding from the dialog's
     * window and set back to null by its unbind.
     */
    @BindView(R.id.tv_dialog_activity_details_edit)
    TextView tvDialogActivityDetailsEdit;
    @BindView(R.id.tv_dialog_activity_details_remove)
    TextView tvDialogActivityDetailsRemove;
    @BindView(R.id.tv_dialog_activity_details_close)
    ImageView tvDialogActivityDetailsClose;
    @BindView(R.id.tv_dialog_activity_details_start_time_left)
    TextView tvDialogActivityDetailsStartTimeLeft;
    @BindView(R.id.tv_dialog_activity_details_start_date)
    TextView tvDialogActivityDetailsStartDate;
    @BindView(R.id.tv_dialog_activity_details_start_time)
    TextView tvDialogActivityDetailsStartTime;
    @BindView(R.id.tv_dialog_activity_details_stop_time_left)
    TextView tvDialogActivityDetailsStopTimeLeft;
    @BindView(R.id.tv_dialog_activity_details_stop_date)
    TextView tvDialogActivityDetailsStopDate;
    @BindView(R.id.tv_dialog_activity_details_stop_time)
    TextView tvDialogActivityDetailsStopTime;
    @BindView(R.id.tv_dialog_activity_details_desc)
    TextView tvDialogActivityDetailsDesc;
    @BindView(R.id.tv_dialog_activity_details_is_follow)
    TextView tvDialogActivityDetailsIsFollow;
    @BindView(R.id.tv_dialog_activity_details_follower_count)
    TextView tvDialogActivityDetailsFollowerCount;
    @BindView(R.id.rcv_dialog_activity_details_follower_list)
    RecyclerView rcvDialogActivityDetailsFollowerList;

    @BindView(R.id.tv_dialog_activity_details_title)
    TextView tvDialogActivityDetailsTitle;

    /**
     * Set from adminStatus in the details response and read only to decide whether the edit and
     * remove views are made visible.
     */
    private boolean isAdmin;

    /**
     * Zero until setActivityId runs; the edit click returns early on zero rather than opening the
     * edit screen with no activity.
     */
    private long activityId;
    /**
     * Copied from the details response and passed on to the edit screen; it stays 0 if that
     * response never arrives.
     */
    private long universityId;
    private long pageId;
    /**
     * End timestamp from the details response; isPlusNowDate on it decides both the "ended" button
     * style and whether follow clicks are ignored.
     */
    private long endTime;

    //1是关注，0是未关注
    private int isFollow;

    public ActivityDetailsDialog(Context context) {
        super(context);
    }

    /**
     * The base-class hooks stay empty; all loading starts from setActivityId.
     */
    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public int getContentLayout() {
        return R.layout.dialog_activity_details;
    }

    /**
     * Dispatches the four clickable views by id; the binding class routes each of them here
     * through a debouncing click listener.
     */
    @OnClick({R.id.tv_dialog_activity_details_edit, R.id.tv_dialog_activity_details_remove, R.id.tv_dialog_activity_details_close, R.id.tv_dialog_activity_details_is_follow})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_activity_details_edit:
                if (activityId == 0) return;
                // The context is cast to the main activities screen, so this dialog must be shown
                // from that activity or the cast throws ClassCastException. The edit result is
                // delivered to that activity under request code 201.
                Intent createActivityIntent = new Intent((CampusLibraryMainActivitysActivity) context, CampusLibraryCreateActivitiesActivity.class);
                createActivityIntent.putExtra("pageId", pageId);
                createActivityIntent.putExtra("universityId", universityId);
                createActivityIntent.putExtra("fromType", 1);
                createActivityIntent.putExtra("activityId", activityId);
                ((CampusLibraryMainActivitysActivity) context).startActivityForResult(createActivityIntent, 201);
                dismiss();
                break;
            case R.id.tv_dialog_activity_details_remove://删除
                // This only shows the confirmation dialog; the delete request runs later from its
                // positive button. Meanwhile the listener gets flag 1 and this dialog is dismissed
                // straight away, before the user answers.
                initIsRemoveActivity();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(1);
                }
                dismiss();
                break;
            case R.id.tv_dialog_activity_details_close:
                dismiss();
                break;
            case R.id.tv_dialog_activity_details_is_follow:
                //活动已结束，不能关注
                if (!CampusLibraryDateUtils.isPlusNowDate(endTime)) {
                    return;
                }
                // The listener flag (2 for unfollow, 3 for follow) is sent as soon as the request
                // is sent. The button text only changes later, in the request callback.
                if (isFollow == 1) {
                    //取消关注
                    unFollowActivity();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(2);
                    }
                } else {
                    followActivity();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(3);
                    }
                }
                break;
            default://其他

        }
    }

    /**
     * Touching outside does not close the confirmation, and its cancel button does nothing except
     * close it.
     */
    private void initIsRemoveActivity() {
        new RenrenConceptDialog.Builder(context)
                .setTitle("您确定要删除本次活动？")
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", v -> removeActivity())
                .setNegativeButton("取消", v -> {

                }).create(R.style.RenrenConceptDialog).show();
    }

    /**
     * Entry point for loading. Both callbacks write into bound views, so the views must be bound
     * before the responses return. The two requests may complete in either order.
     */
    public void setActivityId(long activityId, long pageId) {
        this.activityId = activityId;
        this.pageId = pageId;
        getActivityDetails();
        getActivityFollowers();

    }

    /**
     * Fetches the follower list. A response with an error, or one that Gson fails to parse, is
     * logged or skipped and leaves the grid as it was.
     */
    private void getActivityFollowers() {
        CampusLibraryNetUtils.activityFollowUser(activityId, (req, jsonValue) -> {
            JsonObject jsonObject = (JsonObject) jsonValue;

            if (Methods.noError(req, jsonObject)) {
                ActivityFollowerListBean activityFollowListBean = null;
                try {
                    activityFollowListBean = new Gson().fromJson(jsonValue.toJsonString(), ActivityFollowerListBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (activityFollowListBean != null) {
                    initActivityFollwerListData2View(activityFollowListBean);
                }
            }
        });
    }

    /**
     * Creates a new five-column layout manager and adapter on every call. A refresh after
     * following therefore replaces the shown list instead of adding to it.
     */
    private void initActivityFollwerListData2View(ActivityFollowerListBean activityFollowListBean) {
        rcvDialogActivityDetailsFollowerList.setLayoutManager(new GridLayoutManager(context, 5));
        CampusLibraryFollwerListAdapter adapter = new CampusLibraryFollwerListAdapter(context);
        rcvDialogActivityDetailsFollowerList.setAdapter(adapter);
        adapter.setData(activityFollowListBean.followUserList);

    }

    /**
     * Fetches the activity details. Parse failures are printed and nothing is shown, in the same
     * way as for the follower request.
     */
    private void getActivityDetails() {
        CampusLibraryNetUtils.getActivityDetails(activityId, (req, jsonValue) -> {
            JsonObject jsonObject = (JsonObject) jsonValue;
            if (Methods.noError(req, jsonObject)) {
                ActivityDetailsBean activityDetailsBean = null;
                try {
                    activityDetailsBean = new Gson().fromJson(jsonValue.toJsonString(), ActivityDetailsBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (activityDetailsBean != null) {
                    initActivityDetailsData2View(activityDetailsBean);
                }
            }
        });

    }

    /**
     * Returns without touching any view when activityInfo is missing.
     */
    private void initActivityDetailsData2View(ActivityDetailsBean activityDetailsBean) {
        if (activityDetailsBean.activityInfo == null) return;
        isFollow = activityDetailsBean.activityInfo.ifFollow;
        ActivityDetailsBean.ActivityInfoBean activityInfo = activityDetailsBean.activityInfo;
        tvDialogActivityDetailsTitle.setText(StringUtils.instance().formartEmptyString(activityInfo.activityName));

        tvDialogActivityDetailsDesc.setText(StringUtils.instance().formartEmptyString(activityInfo.description));
        universityId = activityDetailsBean.activityInfo.universityId;
        // Start and end timestamps are each rendered twice: as month-day with the 月/日 suffixes
        // here, and as HH:mm below unless the range counts as all-day.
        String startDate = DateUtils.instance().getStringDate(activityInfo.startTime, "MM月dd日");
        String stopDate = DateUtils.instance().getStringDate(activityInfo.endTime, "MM月dd日");
        tvDialogActivityDetailsStartDate.setText(startDate);
        tvDialogActivityDetailsStopDate.setText(stopDate);

        // When isAllDay accepts the start and end pair, both time views show 全天 instead of clock
        // times.
        boolean allDay = CampusLibraryDateUtils.isAllDay(activityInfo.startTime, activityInfo.endTime);
        if (allDay) {//选了全天
            tvDialogActivityDetailsStartTime.setText("全天");
            tvDialogActivityDetailsStopTime.setText("全天");
        } else {
            String startTime = DateUtils.instance().getStringDate(activityInfo.startTime, "HH:mm");
            String stopTime = DateUtils.instance().getStringDate(activityInfo.endTime, "HH:mm");
            tvDialogActivityDetailsStartTime.setText(startTime);
            tvDialogActivityDetailsStopTime.setText(stopTime);
        }

        // endTime must be stored before initIsFollow runs, since that method reads it together
        // with isFollow.
        endTime = activityDetailsBean.activityInfo.endTime;
        initIsFollow();
        // The count comes from followCount in the response, not from the size of the follower
        // list.
        tvDialogActivityDetailsFollowerCount.setText("还有" + activityDetailsBean.followCount + "人关注了该活动");
        // Only adminStatus values 1 and 2 count as admin. The edit and remove views are only ever
        // made visible here, never hidden.
        isAdmin = activityDetailsBean.adminStatus == 1 || activityDetailsBean.adminStatus == 2;
        if (isAdmin) {//管理员
            tvDialogActivityDetailsEdit.setVisibility(View.VISIBLE);
            tvDialogActivityDetailsRemove.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the unfollowed style first, then the followed style if isFollow is 1, then the ended
     * style if the activity is over. The later steps override the earlier ones, so isFollow 1 with
     * a past endTime shows 已结束.
     */
    private void initIsFollow() {
        tvDialogActivityDetailsIsFollow.setText("关注本次活动");
        tvDialogActivityDetailsIsFollow.setBackgroundResource(R.drawable.bg_campus_library_manager_add_admin);
        tvDialogActivityDetailsIsFollow.setTextColor(Color.WHITE);
        if (isFollow == 1) {
            tvDialogActivityDetailsIsFollow.setText("已关注");
            tvDialogActivityDetailsIsFollow.setBackgroundResource(R.drawable.bg_dialog_campus_library_activity_details_follow);
            tvDialogActivityDetailsIsFollow.setTextColor(context.getResources().getColor(R.color.c_3580f9));
        }
        boolean flag = CampusLibraryDateUtils.isPlusNowDate(endTime);
        if (!flag) {//活动已结束
            tvDialogActivityDetailsIsFollow.setText("已结束");
            tvDialogActivityDetailsIsFollow.setTextColor(Color.WHITE);
            tvDialogActivityDetailsIsFollow.setBackgroundResource(R.drawable.bg_dialog_campus_library_activity_details_end);
        }

    }


    /**
     * Sends the delete request. Success requires code 1 in the response; any other code, or an
     * error, produces no message.
     */
    private void removeActivity() {
        //请求删除活动
        CampusLibraryNetUtils.delActivity(activityId, (req, jsonValue) -> {
            JsonObject jsonObject = (JsonObject) jsonValue;
            if (Methods.noError(req, jsonObject)) {
                int code = (int) jsonObject.getNum("code");
                if (code == 1) {//删除成功
                    Methods.showToast("删除成功", false);
                    dismiss();
                }
            }
        });
    }


    /**
     * On code 1, resets isFollow to 0 and restyles the button. Unlike followActivity, it does not
     * reload the follower grid.
     */
    private void unFollowActivity() {
        CampusLibraryNetUtils.unFollowActivity(activityId, (req, jsonValue) -> {
            JsonObject jsonObject = (JsonObject) jsonValue;
            if (Methods.noError(req, jsonObject)) {
                int code = (int) jsonObject.getNum("code");
                if (code == 1) {//取消关注成功
                    isFollow = 0;
                    initIsFollow();
                } else {
                    Methods.showToast("取消关注失败", false);
                }
            }
        });
    }

    /**
     * On code 1, sets isFollow to 1, restyles the button and reloads the follower grid so the new
     * follower appears. Any other code shows a failure toast.
     */
    private void followActivity() {
        CampusLibraryNetUtils.followActivity(activityId, (req, jsonValue) -> {
            JsonObject jsonObject = (JsonObject) jsonValue;
            if (Methods.noError(req, jsonObject)) {
                int code = (int) jsonObject.getNum("code");
                if (code == 1) {//关注成功
                    isFollow = 1;
                    initIsFollow();
                    getActivityFollowers();
                } else {
                    Methods.showToast("关注失败", false);
                }
            }
        });
    }

    /**
     * May be null; every call site checks it before use.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives 1 for a delete click, 2 for an unfollow click and 3 for a follow click.
     */
    public interface OnItemClickListener {
        /**
         * @param flag ===1 删除 ==== 2 取消关注 ===3 关注
         */
        void onItemClick(int flag);
    }
}
