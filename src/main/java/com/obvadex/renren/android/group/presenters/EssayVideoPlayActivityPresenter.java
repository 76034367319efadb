/*
 * Holds the essay and video passed to the playback screen, and either shows them or ends the
 * screen with a message. It keeps a GroupSyncParam that gathers changes returned by screens opened
 * from here. Each returned sync block is merged into that param and applied to the essay before
 * the view is bound again.
 */
package com.obvadex.renren.android.group.presenters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.bean.GroupSyncParam;
import com.obvadex.renren.android.group.presenters.view.EssayVideoPlayView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;

import java.io.Serializable;

public class EssayVideoPlayActivityPresenter extends BasePresenter<EssayVideoPlayView> {
    private EssayBean essayBean;
    private String videoUrl;
    private String videoCover;
    private GroupSyncParam syncParam = new GroupSyncParam();

    public EssayVideoPlayActivityPresenter(Context context, EssayVideoPlayView objectView, String callBelongTag) {
        super(context, objectView, callBelongTag);
    }

    public void init(Bundle bundle) {
        //读取页面传过来的参数
        if(null!= bundle){
            // A null bundle skips this, leaving every field null, so the missing-essay branch
            // follows.
            essayBean = bundle.getParcelable("param_essay_bean");
            videoUrl = bundle.getString("param_video_url");
            videoCover = bundle.getString("param_video_cover");
        }
        //如果帖子为空，退出
        if(null==essayBean){
            // The essay check comes first, so with neither an essay nor a url the missing-content
            // message is shown.
            getBaseView().showFinishMessage("内容不存在或已删除!");
        }else if(TextUtils.isEmpty(videoUrl)){  //如果视频信息为空，退出
            getBaseView().showFinishMessage("无法播放此视频!");
        }else{//帖子正常，视频正常，显示
            getBaseView().bindEssayData(essayBean, videoCover);
        }
    }

    public EssayBean getEssayBean() {
        return essayBean;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public GroupSyncParam getSyncParam() {
        return syncParam;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(null==data){
            return;
        }
        Serializable object = data.getSerializableExtra("sync_data_param");
        if (object instanceof GroupSyncParam) {
            //帖子点赞等数要及时同步
            GroupSyncParam groupSyncParam = (GroupSyncParam) object;
            //本地数据修改
            syncParam.mergeGroupSyncParams(groupSyncParam);
            // The merged param, not just the new block, is applied, so the essay reflects every
            // change gathered so far.
            essayBean.updateSyncParam(syncParam);
            getBaseView().bindEssayData(essayBean, videoCover);
        }
    }


}
