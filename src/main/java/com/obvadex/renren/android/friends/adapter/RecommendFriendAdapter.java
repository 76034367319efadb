/*
 * Binds each may-know person entry to one row: it loads the avatar, sets the name, shows or hides
 * the school and reason lines depending on whether their text is empty, and picks the action
 * button label from the follow and relation fields. The action button is registered as a child
 * click target, so the owning screen handles its taps through the adapter's child-click listener.
 */
package com.obvadex.renren.android.friends.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.bean.MayKnowFriendBean;
import com.obvadex.renren.utils.GlideLoader;

public class RecommendFriendAdapter extends BaseQuickAdapter<MayKnowFriendBean.DataEntity.MayKnowPeopleListEntity, BaseViewHolder> {

    public RecommendFriendAdapter(){
        // The base adapter inflates this single row layout for every item.
        super(R.layout.item_recommend_friend_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, MayKnowFriendBean.DataEntity.MayKnowPeopleListEntity item) {
        GlideLoader.loadHead(((ImageView) helper.getView(R.id.iv_friend_head)), item.headUrl);
        // A null or empty nickname is shown as empty text rather than the literal "null".
        helper.setText(R.id.tv_friend_name, TextUtils.isEmpty(item.nickName) ? "" : item.nickName);
        if(TextUtils.isEmpty(item.school)){
            helper.setText(R.id.tv_friend_school,"");
            // Hidden with setGone false and shown again with true below; both branches must set
            // visibility because recycled rows keep the state left by the previous item.
            helper.setGone(R.id.tv_friend_school,false);
        }else {
            helper.setText(R.id.tv_friend_school,item.school);
            helper.setGone(R.id.tv_friend_school,true);
        }
        if(TextUtils.isEmpty(item.reason)){
            helper.setText(R.id.tv_friend_describe,"");
            helper.setGone(R.id.tv_friend_describe,false);
        }else {
            helper.setText(R.id.tv_friend_describe,item.reason);
            helper.setGone(R.id.tv_friend_describe,true);
        }
        // isFollow wins over all the other fields; this branch sets only the text and leaves the
        // background as it is.
        if(item.isFollow){
            helper.setText(R.id.tv_event_friend,"已关注");
        }else {
            // A row counts as related when relationCode is 2 or followCode is non-zero; rows
            // with neither get the plain "关注" label.
            if(item.relationCode == 2 || item.followCode != 0){
                // Within a related row isFriend takes priority over followCode, so a friend shows
                // "聊天" even when followCode is 2.
                if(item.isFriend){
                    helper.setText(R.id.tv_event_friend,"聊天");
                    helper.setBackgroundRes(R.id.tv_event_friend,R.drawable.focus_select);
                }else {
                    // followCode 1 or 3 shows "加好友", and 2 shows "回关"; any other code
                    // falls back to the plain "关注" label.
                    if(item.followCode == 1 || item.followCode == 3){
                        helper.setText(R.id.tv_event_friend,"加好友");
                        helper.setBackgroundRes(R.id.tv_event_friend,R.drawable.focus_select);
                    }else {
                        if(item.followCode == 2){
                            helper.setText(R.id.tv_event_friend,"回关");
                            helper.setBackgroundRes(R.id.tv_event_friend,R.drawable.focus_select);
                        }else {
                            helper.setText(R.id.tv_event_friend,"关注");
                            helper.setBackgroundRes(R.id.tv_event_friend,R.drawable.focus_select);
                        }
                    }
                }
            }else {
                helper.setText(R.id.tv_event_friend,"关注");
                helper.setBackgroundRes(R.id.tv_event_friend,R.drawable.focus_select);
            }
        }
        helper.addOnClickListener(R.id.tv_event_friend);

    }
}
