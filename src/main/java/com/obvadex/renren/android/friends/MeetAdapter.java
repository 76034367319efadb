/*
 * Binds a searched or recommended user to a row: name, school, recommendation reason, a
 * circle-cropped avatar, a real-name badge and a chat or add-friend button. The public type field
 * changes the button rules: with "search", a friend's button is hidden. The button is also hidden
 * on the signed-in user's own row.
 */
package com.obvadex.renren.android.friends;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.friends.bean.SearchOtherFriendBean;
import com.obvadex.renren.android.utils.Variables;

public class MeetAdapter extends BaseQuickAdapter<SearchOtherFriendBean.DataEntity, BaseViewHolder> {
    public String type;

    public MeetAdapter() {
        super(R.layout.adapter_meet);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchOtherFriendBean.DataEntity item) {

        helper.setText(R.id.txName, item.nickname);
        helper.setText(R.id.txSchool, TextUtils.isEmpty(item.school) ? "" : item.school);

        // Without a recommendation reason, txSameNum is set GONE and drops out of the layout
        // instead of showing a blank line.
        if (TextUtils.isEmpty(item.recreason)) {
            helper.setText(R.id.txSameNum, "");
            helper.setGone(R.id.txSameNum, false);
        } else {
            helper.setText(R.id.txSameNum, item.recreason);
            helper.setGone(R.id.txSameNum, true);
        }

        Glide.with(RenrenApplication.getContext())
                .load(item.headUrl)
                .apply(new RequestOptions().transform(new CircleCrop()).placeholder(R.drawable.common_default_head))
                .into((ImageView) helper.getView(R.id.imgHead));
        // Registers txFocus so clicks on it reach the owner's item-child listener.
        helper.addOnClickListener(R.id.txFocus);

        // The selected state gives the friend style; friends get the chat label and everyone else
        // gets the add-friend label.
        if (item.isFriend) {
            helper.getView(R.id.txFocus).setSelected(true);
            helper.setText(R.id.txFocus, "聊天");

            if (TextUtils.equals("search", type) || item.uid == Variables.user_id) {
                helper.setGone(R.id.txFocus, false);
            } else {
                helper.setGone(R.id.txFocus, true);
            }
        } else {
            helper.getView(R.id.txFocus).setSelected(false);
            helper.setText(R.id.txFocus, "加好友");
        }

        // Runs after the block above and can override it. The user's own row ends INVISIBLE, so
        // the button keeps its space. A friend in search mode keeps the GONE set above, because
        // this branch skips it. Every other row is made visible.
        if (item.uid == Variables.user_id) {
            helper.setVisible(R.id.txFocus, false);
        } else if (!(item.isFriend && TextUtils.equals("search", type))) {
            helper.setVisible(R.id.txFocus, true);
        }

        // The badge shows only when realnameAuthStatus is 1 and is GONE otherwise.
        helper.setGone(R.id.imgAuthStatus, item.realnameAuthStatus == 1);
    }

}
