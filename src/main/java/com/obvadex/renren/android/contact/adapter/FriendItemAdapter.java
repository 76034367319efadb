/*
 * Binds each FriendItem into one row of R.layout.adapter_contact_new: the head image, the name,
 * one alias line, the real-name badge and, for one adapter type, a click that opens the friend's
 * profile. BaseQuickAdapter owns the list given to the constructor and calls convert for each
 * visible row.
 */
package com.obvadex.renren.android.contact.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.utils.HtmlUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendItemAdapter extends BaseQuickAdapter<FriendItem, BaseViewHolder> {
    private List<FriendItem> mDatas = new ArrayList<>();
    /**
     * Only the value 1 attaches a click listener in convert. Any other value leaves rows without
     * one.
     */
    private int mType;

    public FriendItemAdapter(List<FriendItem> data, int type) {
        // The layout id and the caller's list go to BaseQuickAdapter, which inflates the rows and
        // supplies items to convert.
        super(R.layout.adapter_contact_new, data);
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FriendItem item) {
        //头像
        if (item.session != null &&  item.session.headUrls != null) {
            List<String> datas = item.session.headUrls;
            // The first session head URL wins. If the session list exists but is empty, the
            // item's own head URL is loaded for this row.
            if (datas != null && datas.size() > 0) {
                // For example, headUrls ["a", "b"] loads "a". headUrls [] falls through to
                // item.headUrl, as does a null session or a null headUrls.
                RoundedImageView imgHead = (RoundedImageView) helper.getView(R.id.imgHead);
                imgHead.loadImage(datas.get(0));

            } else {
                RoundedImageView imgHead = (RoundedImageView) helper.getView(R.id.imgHead);
                imgHead.loadImage(item.headUrl);
            }
        }else {
            RoundedImageView imgHead = (RoundedImageView) helper.getView(R.id.imgHead);
            imgHead.loadImage(item.headUrl);
        }
        //名字
        TextView txName = helper.getView(R.id.txName);
        HtmlUtil.setText(txName,item.name);
        //依次取网络名、大学名、昵称、描述
        TextView txAlia = helper.getView(R.id.txAlia);
        if (!TextUtils.isEmpty(item.network)) {
            txAlia.setText(item.network);
        } else if (!TextUtils.isEmpty(item.univName)) {
            txAlia.setText(item.univName);
        } else if (!TextUtils.isEmpty(item.nickName)) {
            txAlia.setText(item.nickName);
        } else {
            // desc is set even when it is empty, so a recycled row never keeps the alias text from
            // the item it showed before.
            txAlia.setText(item.desc);
        }
        //实名认证
        helper.setGone(R.id.imgAuthStatus, item.realnameAuthStatus == 1);
        //跳转到个人页
        if (mType == 1) {
            // The listener is created on every bind, so it always captures the item now bound to
            // this row.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mContext comes from BaseQuickAdapter. The profile opens with this item's
                    // uid, nickname and head URL.
                    PersonalActivity.startPersonalActivity(mContext, item.uid, item.nickName, item.headUrl);
                }
            });
        }
    }
}
