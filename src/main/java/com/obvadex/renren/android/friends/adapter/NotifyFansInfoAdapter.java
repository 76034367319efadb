package com.obvadex.renren.android.friends.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.bean.NotifyFansBean;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;

/**
 * New fans: head, name, time and a follow button. A fan the user follows back (relation 3) shows
 * "followed" and a tap unfollows; any other relation shows "follow" and a tap follows.
 */
public class NotifyFansInfoAdapter extends BaseQuickAdapter<NotifyFansBean.Data.FansBean, BaseViewHolder> {

    /** Relation of a fan the user follows back. */
    public static final int RELATION_MUTUAL = 3;

    public interface IOnClickCare {
        void ionClickCare(boolean isCare, long uid, int position);
    }

    private final Context mContext;
    private IOnClickCare iOnClickCare;

    public NotifyFansInfoAdapter(Context context) {
        super(R.layout.item_notify_fans_info);
        mContext = context;
    }

    public void setiOnClickCare(IOnClickCare listener) {
        iOnClickCare = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final NotifyFansBean.Data.FansBean item) {
        RoundedImageView head = helper.getView(R.id.iv_notify_fans_head);
        head.loadImage(item.userHeadUrl);
        helper.setText(R.id.tv_notify_fans_name, item.userName);
        helper.setText(R.id.tv_notify_fans_time, item.createTime);
        final boolean followed = item.followRelationEnum == RELATION_MUTUAL;
        helper.setText(R.id.tv_notify_fans_care, mContext.getString(followed
                ? R.string.notify_fans_followed : R.string.notify_fans_follow));
        helper.getView(R.id.tv_notify_fans_care).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iOnClickCare != null) {
                    iOnClickCare.ionClickCare(!followed, item.fanId, helper.getAdapterPosition());
                }
            }
        });
    }
}
