/*
 * Binds FriendItem entries into item_atfriend rows through BaseQuickAdapter, which calls convert
 * for each bound row.
 */
package com.obvadex.renren.android.contact.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;

import java.util.List;

/**
 * 可@好友列表
 */
public class AtFriendAdapter extends BaseQuickAdapter<FriendItem,BaseViewHolder> {

    public AtFriendAdapter(@Nullable List<FriendItem> data) {
        super(R.layout.item_atfriend, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendItem item) {
        helper.setText(R.id.txName,item.name);
        // The badge shows for relationship 3 or isFriend; both branches set it because rows are
        // recycled.
        if(item.relationship == 3 || item.isFriend){
            helper.setVisible(R.id.txBothFriends,true);
        }else{
            helper.setVisible(R.id.txBothFriends,false);
        }
        ((RoundedImageView)helper.getView(R.id.imgHead)).loadImage(item.headUrl);
    }

}
