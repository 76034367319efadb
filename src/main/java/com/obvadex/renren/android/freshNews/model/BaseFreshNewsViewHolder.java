/*
 * Shared view holder for one feed list row. The constructor looks up the head and bottom views by
 * id, and any view missing from the row's layout stays null, which is why every fill step checks
 * for null. setHeadLayoutData stores the bean and fills the title, avatar, name, time, location
 * and share button, while setBottomLayoutData fills the comment and like counts. Subclasses
 * implement bindDatas for the body of their row. Text goes through getTextContent, which parses
 * rich text against the bean last stored by setHeadLayoutData, so that method should run before
 * text is parsed for a new bean.
 */
package com.obvadex.renren.android.freshNews.model;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.freshNews.views.FreshNewsShareDialog;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.view.CollapsibleTextView;
import com.obvadex.renren.utils.DateFormat;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseFreshNewsViewHolder extends BaseViewHolder{
    RoundedImageView headImageView;//头像
    TextView tvUserName;//用户名
    TextView tvPermission;//权限
    TextView tvTime;//发布时间
    TextView  tvLocation;//地址
    ImageView ivHeadShare;//头部分享
    CollapsibleTextView tvTitle;//标题

    TextView tvCommentView,tvCommentCount,tvLikeCount;//底部评论窗,评论数，点赞数
    ImageView ivBottomShare;//底部分享

    /**
     * Set by setHeadLayoutData and read by setContentText and getTextContent when they parse rich
     * text.
     */
    FreshNewsBean freshNewsBean;//动态实例

    /**
     * Context used for the share dialog and for rich-text parsing.
     */
    BaseActivity mActivity;

    //分享点击监听
    private OnClickFreshNewsShareListener clickFreshNewsShareListener=new OnClickFreshNewsShareListener();

    /**
     * Listener instance set on the bottom share button, and left on the head share button only
     * when that button is hidden.
     */
    public class OnClickFreshNewsShareListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
        }
    }
    public BaseFreshNewsViewHolder(BaseActivity activity, View itemView) {
        super(itemView);
        mActivity = activity;
        // Both lookups run inside the base constructor, so subclass constructors already see these
        // fields set, or null, when their own code runs.
        initHeadLayout();
        initBottomLayout();
    }

    private void initHeadLayout(){
        tvTitle = getView(R.id.tv_fresh_news_title);
        if(tvTitle!=null){
            // Lets the collapsible title react to the link spans that the rich-text parser
            // produces.
            tvTitle.setMovementMethod(CustomLinkMovementMethod.getInstance());
        }

        headImageView = getView(R.id.fresh_news_head);
        tvUserName = getView(R.id.fresh_news_uname);
        tvPermission = getView(R.id.fresh_news_permission);
        tvTime = getView(R.id.fresh_news_time);
        tvLocation = getView(R.id.fresh_news_location);
        ivHeadShare = getView(R.id.fresh_news_head_more);
    }

    private void initBottomLayout(){
        tvCommentView = getView(R.id.fresh_news_input_comment);
        tvCommentCount = getView(R.id.fresh_news_comment_count);
        tvLikeCount = getView(R.id.fresh_news_like_count);
        ivBottomShare = getView(R.id.fresh_news_share);
    }

    /**
     * 为头部填充数据
     * @param freshNewsBean 动态实例
     */
    public void setHeadLayoutData(FreshNewsBean freshNewsBean){
        this.freshNewsBean = freshNewsBean;
        if(tvTitle!=null){
            String image;
            // The first attachment digest takes priority over prefix plus title; for example, a
            // digest "x" with title "y" shows only "x".
            if(freshNewsBean.getDigestOfAttachement()!=null && freshNewsBean.getDigestOfAttachement().length>0){
                image = freshNewsBean.getDigestOfAttachement()[0];
            }else{
                image = "";
            }
            StringBuilder builder = new StringBuilder();
            if(!TextUtils.isEmpty(freshNewsBean.getPrefix())){
                builder.append(freshNewsBean.getPrefix());
            }
            if(!TextUtils.isEmpty(freshNewsBean.getTitle())){
                builder.append(freshNewsBean.getTitle());
            }
            // The title is shown only when there is a digest or a non-empty prefix/title;
            // otherwise it is emptied and hidden.
            if(!TextUtils.isEmpty(image)){
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setCollapsibleText(getTextContent(mActivity,image),freshNewsBean.getId(),5);
            }else if(builder.length()>0){
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setCollapsibleText(getTextContent(mActivity,builder.toString()),freshNewsBean.getId(),5);
            }else{
                // The text is cleared as well as hidden, so no previous bean's title stays in the
                // reused view.
                tvTitle.setText("");
                tvTitle.setVisibility(View.GONE);
            }
        }
        if(headImageView!=null){
            headImageView.loadImage(freshNewsBean.getHeadUrl());
            // Clears any click listener that an earlier bind left on the reused avatar view.
            headImageView.setOnClickListener(null);
        }
        if(tvUserName!=null){
            tvUserName.setText(freshNewsBean.getActorName()==null ? "" : freshNewsBean.getActorName());
        }
        // The permission label is fixed text and does not depend on the bean.
        if(tvPermission!=null){
            //权限
            tvPermission.setText("好友圈");
        }
        if(tvTime!=null){
            String timeString = DateFormat.getNowStr(freshNewsBean.getTime());
            SpannableStringBuilder mTimeStr = new SpannableStringBuilder();
            mTimeStr.append(timeString);
            timeString = mTimeStr.toString();
            // An empty time string leaves tvTime with whatever text it already had.
            if (!TextUtils.isEmpty(timeString)) {
                // Finds the first CJK character. If it is 今 or 昨, a space goes after the first two
                // characters of the whole string, so "今天10:30" becomes "今天" + " " + "10:30".
                Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
                Matcher matcher = pattern.matcher(timeString);
                boolean find = matcher.find();
                if (find) {
                    String group = matcher.group();
                    if (group.contains("今") || group.contains("昨")) {
                        String time = timeString.substring(0, 2);
                        String tim = timeString.substring(2);
                        timeString = time + " " + tim;
                    }
                }
                tvTime.setText(timeString);
            }
        }
        if(tvLocation!=null){
            String address  =freshNewsBean.getNameByPoi();
            if(!TextUtils.isEmpty(address)){
                tvLocation.setVisibility(View.VISIBLE);
                // The location gets a middle dot in front and is hidden when the POI name is
                // empty.
                tvLocation.setText("· " + address);
            }else{
                tvLocation.setVisibility(View.GONE);
            }
        }
        if(ivHeadShare!=null){
            // The shared listener is set first and stays only when the button is hidden; the
            // visible branch replaces it with its own listener.
            ivHeadShare.setOnClickListener(clickFreshNewsShareListener);
            //带feedTag的1113类型动态不显示分享
            if(freshNewsBean.getFeedTag()!=0 && freshNewsBean.getType() == 1113){
                ivHeadShare.setVisibility(View.GONE);
            }else{
                ivHeadShare.setVisibility(View.VISIBLE);
                ivHeadShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs the click and opens the share dialog for the bean passed to this
                        // call, which the anonymous listener captures.
                        OpLog.For("At").lp("Ac").submit();
                        Toast.makeText(mActivity, "pop" + getLayoutPosition(), Toast.LENGTH_LONG).show();
                        FreshNewsShareDialog.showShareDialog(mActivity,freshNewsBean);
                    }
                });
            }
        }
    }

    /**
     * 为底部填充数据
     * @param freshNewsBean 动态实例
     */
    public void setBottomLayoutData(FreshNewsBean freshNewsBean){
        if(tvCommentView!=null){
            // Removes any listener from an earlier bind, so the comment entry has no click action
            // here.
            tvCommentView.setOnClickListener(null);
        }
        //评论数
        if(tvCommentCount!=null){
            // Counts of zero or below show as empty text, not "0".
            tvCommentCount.setText(freshNewsBean.getCommentCount()>0 ? String.valueOf(freshNewsBean.getCommentCount()) : "");
        }
        //点赞数
        if(tvLikeCount!=null){
            LikeDataImpl likeData = freshNewsBean.getLikeData();
            // A null like object counts as no likes.
            tvLikeCount.setText(likeData!=null && likeData.getLikeCount()>0? String.valueOf(likeData.getLikeCount()) : "");
        }
        //分享点击监听
        if(ivBottomShare!=null){
            ivBottomShare.setOnClickListener(clickFreshNewsShareListener);
        }
    }

    /**
     * Parses the text against the stored bean, sets it, and enables link taps. A null text clears
     * the view, and a null view does nothing.
     */
    public void setContentText(TextView textView,CharSequence charSequence){
        if(textView!=null && charSequence!=null){
            SpannableStringBuilder spannableStringBuilder  = RichTextParser.getInstance().parse(textView.getContext(), charSequence, freshNewsBean);
            textView.setText(spannableStringBuilder);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }else if(textView!=null){
            textView.setText("");
        }
    }

    /**
     * Returns a new empty builder when the context is null or the text is empty; otherwise it
     * returns the parser's result for the stored bean.
     */
    public SpannableStringBuilder getTextContent(Context context, CharSequence charSequence){
        if(context!=null && !TextUtils.isEmpty(charSequence)){
            return RichTextParser.getInstance().parse(context,charSequence,freshNewsBean);
        }else{
            return new SpannableStringBuilder("");
        }
    }

    //对外暴露绑定数据方法
    public abstract void bindDatas(List<FreshNewsBean> beans, FreshNewsBean mBean);
}
