/*
 * Binds NewsFriendItem suggestions into adapter_may_meet rows through BaseQuickAdapter, and leaves
 * every tap to child click listeners registered with addOnClickListener.
 */
package com.obvadex.renren.android.contact.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.news.NewsFriendItem;

import java.util.List;

/**
 * 可能认识的人列表
 */
public class MayMeetAdapter extends BaseQuickAdapter<NewsFriendItem,BaseViewHolder> {

    public MayMeetAdapter(@Nullable List<NewsFriendItem> data) {
        super(R.layout.adapter_may_meet, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final NewsFriendItem item) {
        helper.setText(R.id.txName, item.getUserName());
        ((RoundedImageView)helper.getView(R.id.imgHead)).loadImage(item.getHeadUrl());
        helper.setText(R.id.txSchool,item.getContent());
        helper.setText(R.id.txSameNum,item.shared_friends_count+"个共同好友");
        helper.getView(R.id.txFocus).setSelected(item.isFocused);
        // Only an unfollowed item registers txFocus for child clicks; a followed one clears its
        // listener, so the button does nothing. Avatar and whole-row taps are registered in both
        // cases.
        if(item.isFocused){
            helper.setText(R.id.txFocus,"已关注");
            helper.getView(R.id.txFocus).setOnClickListener(null);
        }else{
            helper.setText(R.id.txFocus,"关注");
            helper.addOnClickListener(R.id.txFocus);
        }
        helper.addOnClickListener(R.id.imgHead);
        helper.addOnClickListener(R.id.lyItem);
    }
}
