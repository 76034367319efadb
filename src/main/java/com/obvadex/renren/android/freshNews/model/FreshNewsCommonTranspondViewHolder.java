/*
 * Row holder for forwarded posts. It extends the common image row with a source-name line and a
 * second collapsible text block. bindDatas first lets the parent fill the images, then picks the
 * forward text. Depending on the raw type, it puts that text either in the title or in the forward
 * area, and moves the title's current text to the other slot.
 */
package com.obvadex.renren.android.freshNews.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.view.CollapsibleTextView;

import java.util.List;

public class FreshNewsCommonTranspondViewHolder extends FreshNewsCommonViewHolder{
    //来源名称
    private TextView tvFromName;
    //评论
    private CollapsibleTextView tvTranspondTitle;


    public FreshNewsCommonTranspondViewHolder(BaseActivity activity, View itemView) {
        super(activity, itemView);
        tvFromName = getView(R.id.fresh_news_transpond_from_name);
        // These views are used without null checks, so the row layout must contain both ids.
        tvFromName.setMovementMethod(CustomLinkMovementMethod.getInstance());

        tvTranspondTitle = getView(R.id.tv_transpond_content);
        tvTranspondTitle.setMovementMethod(CustomLinkMovementMethod.getInstance());
    }

    @Override
    public void bindDatas(List<FreshNewsBean> beans, FreshNewsBean mBean) {
        super.bindDatas(beans, mBean);

        //转发布局填充数据
        String fromName = mBean.getFromName() == null ? "" : "@" + mBean.getFromName() + "(" + mBean.getFromId() + ")";
        String forwardStatus = TextUtils.isEmpty(mBean.getForwardStatus()) ? "" : mBean.getForwardStatus();
        String commentByShare = TextUtils.isEmpty(mBean.getCommentByShare()) ? "" : mBean.getCommentByShare();

        String transpondText;

        // Forward status wins over the share comment; with neither, the forward text is empty.
        if(!TextUtils.isEmpty(forwardStatus)){
            transpondText = forwardStatus;
        }else if(!TextUtils.isEmpty(commentByShare)){
            transpondText = commentByShare;
        }else{
            transpondText = "";
        }

        //以下类型转发内容显示在标题处，其余类型显示在转发区
        switch (mBean.getType()){
            case 502:
            case 2008:
            case 2060:
            case 4002:
            case 9002:
                // For these codes the forward text goes on top and the old title moves into the
                // forward area; all other codes keep the title on top.
                setTitleText(mBean.getId(),transpondText,tvTitle.getText().toString());
                break;
            default:
                setTitleText(mBean.getId(),tvTitle.getText().toString(),transpondText);
                break;
        }
        tvFromName.setText(getTextContent(mActivity,fromName));
    }
    /**
     * Sets both collapsible blocks with the same id, parsing each text against the stored bean.
     */
    private void setTitleText(long id,String oneText,String twoText){
        tvTitle.setCollapsibleText(getTextContent(mActivity,oneText),id,5);
        tvTranspondTitle.setCollapsibleText(getTextContent(mActivity,twoText),id,5);
    }
}
