/*
 * Loads one group essay together with its group and binds both to the detail screen. It also
 * tracks local changes to likes, comments, shares and elite state so they can be passed back out.
 * initData reads the ids and starts onRefresh, which sends the essay and group requests as one
 * batch. The essay callback stores an essay that may be shown, and the group callback binds the
 * screen only when both objects are present. Count updates change the held essayBean, and
 * getSyncParam copies its like state and counts into the shared GroupSyncParam on each call.
 */
package com.obvadex.renren.android.group.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.views.ImageToast;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.bean.GroupBean;
import com.obvadex.renren.android.group.bean.GroupSyncParam;
import com.obvadex.renren.android.group.db.EssayDbUtils;
import com.obvadex.renren.android.group.presenters.view.EssayDetailActivityView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.net.CommonManager;
import com.obvadex.renren.android.net.EssayApiManager;
import com.obvadex.renren.android.net.GroupApiManager;
import com.obvadex.renren.android.net.NetRequest;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonObject;

public class EssayDetailActivityPresenter extends BasePresenter<EssayDetailActivityView> {
    private EssayBean essayBean;
    private long groupId;
    private long essayId;
    private int fromList;  //在哪种列表打开的
    /**
     * Gathers changes for the whole life of the screen; getSyncParam and deleteEssay add to this
     * same object and never create a new one.
     */
    private GroupSyncParam syncParam = new GroupSyncParam();  //需要同步的数据

    public EssayDetailActivityPresenter(Context context, EssayDetailActivityView objectView, String callBelongTag) {
        super(context, objectView, callBelongTag);
    }

    /**
     * 初始化数据
     */
    public void initData(Bundle bundle) {
        // Status 0 is set before any request; the group callback later switches it to 1.
        showRootLayoutStatus(0);
        groupId = bundle.getLong("param_essay_group_id");
        essayId = bundle.getLong("param_essay_id");
        fromList=bundle.getInt("param_list_type");
        // Both ids must be positive. A missing key reads as 0 and leads to the finish dialog with
        // no request sent.
        if(groupId>0&&essayId>0){
            onRefresh();
        }else{
            getBaseView().showFinishDialog("内容不存在或已删除");
        }

    }

    public void onRefresh() {
        //1：帖子详情
        HttpResultListener<EssayBean> essayResultListener = new HttpResultListener<EssayBean>() {
            // Stores the essay only when the result is ok, the viewer is the publisher or the
            // state is 1, and the state is not 4. A rejected essay leaves essayBean as it was
            // (null on a first load) and returns before the database save; a non-ok result still
            // reaches the save.
            @Override
            public void onComplete(String originalData, CommonHttpResult<EssayBean> data) {
                //判断权限后才显示内容
                if (data.resultIsOk() && null != data.data) {
                    //            该帖子并非您在本群的帖子，并且不是已经发布状态
                    if (data.data.getPublisher().id != Variables.user_id && data.data.state != 1) {
                        return;
                    }
                    //            该帖子已删除
                    if (data.data.state == 4) {
                        return;
                    }
                    //这个帖子可以展示
                    essayBean = data.data;
                    //不由后台返回是否为详情，这里设置为true
                    essayBean.isDetail = true;

                }
                //保存帖子到数据库中
                EssayDbUtils.getInstance().saveOrReplace(essayBean);
            }
        };

        //2：群组
        HttpResultListener<Object> groupResultListener = new HttpResultListener<Object>() {
            @Override
            public void onComplete(String s, CommonHttpResult<Object> commonHttpResult) {
                // The screen may be gone by the time the batch answers; in that case nothing is
                // touched.
                if (null == getBaseView()) {
                    return;
                }
                showRootLayoutStatus(1);
                // Parses the raw response string itself, not the typed result.
                JsonObject resultObj = JsonObject.parseObject(s);
                // groupBean stays null unless errorCode is 0. Together with essayBean, which the
                // essay callback of the same batch sets, it decides between binding the screen and
                // showing the finish dialog.
                GroupBean groupBean = null;
                if (resultObj.getNum("errorCode") == 0) {
                    groupBean = GroupBean.parseGroupBean(resultObj.getJsonObject("data"));
                }
                //展示请求得到的数据
                if (null != essayBean && null != groupBean) {
                    // Origin list and group are attached to the essay, so the view receives them
                    // in one object.
                    essayBean.fromList=fromList;
                    essayBean.setGroupBean(groupBean);
                    getBaseView().bindEssayInfo(essayBean);
                }else{
                    //拉取帖子和群信息不成功则提示并返回
                    getBaseView().showFinishDialog("内容不存在或已删除");
                }
                // refreshComplete runs on both branches, including after the finish dialog.
                getBaseView().refreshComplete();
            }
        };

        //调用网络
        if (NetWorkUtils.instance().isHaveConnected(RenrenApplication.getContext())) {
            NetRequest getEssay = EssayApiManager.getEssayDetail(groupId, essayId, "", essayResultListener);
            NetRequest getGroup = GroupApiManager.getGroupDetails(groupId, groupResultListener);
            // Both requests go out in one batch; the screen is bound only in the group callback.
            CommonManager.batchRequest(getEssay, getGroup);
        } else {
            // Without a connection no request is made, and the screen ends with the network
            // message.
            getBaseView().showFinishDialog("请检查手机网络");
        }
    }

    /**
     * 修改评论数量
     *
     * @param commentNum
     */
    public void updateCommentCount(int commentNum) {
        // Negative counts and calls made before the essay loads are ignored; for example,
        // updateCommentCount(-1) keeps the old value.
        if (null != essayBean && commentNum >= 0) {
            essayBean.comment_count = commentNum;
        }
    }

    /**
     * 修改点赞数
     *
     * @param likeNum
     */
    public void updateLikeCount(int likeNum) {
        // Same guards as the comment count: a negative value or an unloaded essay changes nothing.
        if (null != essayBean && likeNum >= 0) {
            essayBean.like_count = likeNum;
        }
    }

    /**
     * 修改分享数
     *
     * @param shareNum
     */
    public void updateShareCount(int shareNum) {
        // Same guards again; forward_count is the field this count is stored in.
        if (null != essayBean && shareNum >= 0) {
            essayBean.forward_count = shareNum;
        }
    }

    /***
     * 获取同步数据
     */
    public GroupSyncParam getSyncParam() {
        // Copies like state, like count and comment count from essayBean into the shared param on
        // every call, under the essay's id.
        if (null != essayBean) {
            syncParam.addLikeStatus(essayBean.id, essayBean.isLike());
            syncParam.addLikeCount(essayBean.id, essayBean.like_count);
            syncParam.addCommentCount(essayBean.id, essayBean.comment_count);
        }
        return syncParam;
    }

    /**
     * Used after an elite change; skipped when the view is gone or no essay is loaded.
     */
    private void updateEssayView() {
        if (null != getBaseView() && null != essayBean) {
            getBaseView().updateEssayInfo(essayBean);
        }
    }

    /**
     * 处理返回事件
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A 705 request answered with 706 adds one to forward_count locally and redraws the view;
        // no request is sent.
        if (requestCode == 705 && resultCode == 706) {
            if(null != essayBean){
                essayBean.forward_count += 1;
                getBaseView().updateEssayInfo(essayBean);
            }
        }


        // A 3082 request answered with RESULT_OK sets is_top to 1 locally and redraws the view.
        if (requestCode == 3082 && resultCode == Activity.RESULT_OK) {
            if(null != essayBean){
                essayBean.is_top = 1;
                getBaseView().updateEssayInfo(essayBean);
            }
        }

    }

    private void runUiThread(Runnable runnable) {
        RenrenApplication.getApplicationHandler().post(runnable);
    }


    //帖子的详细操作，比如删除
    public void eventEssay(Activity mActivity) {
        // The action dialog needs both a host activity and a loaded essay; without either, nothing
        // happens.
        if (null == mActivity) {
            return;
        }
        if (null == essayBean) {
            return;
        }
        essayBean.showActionDialog(mActivity, new EssayBean.EssayEventListener() {
            @Override
            public void updateEssayBean(boolean isDelete,EssayBean updateEssay) {
                // A delete runs the local cleanup. Any other update records the elite state under
                // essayId and then redraws.
                if (isDelete) {
                    deleteEssay();
                } else {
                    //更新精华帖
                    syncParam.addEliteStatus(essayId, updateEssay.getIsElite());
                   updateEssayView();
                }
            }
        });
    }

    /**
     * Records the deleted id in the same syncParam that getSyncParam returns and removes the
     * database row, both before the screen finishes.
     */
    private void deleteEssay() {
        //1：显示toast
        ImageToast.showImageToast("删帖成功");
        //2：更新列表
        if (null != getSyncParam() && null != essayBean) {
            getSyncParam().addDeleteSourceId(essayBean.id);
        }
        //3:更新本地数据库
        EssayDbUtils.getInstance().delete(essayBean.id);

        //4：关闭页面
        if(null!=getBaseView()){
            getBaseView().finish();
        }

    }
}
