/*
 * Binds each ProfileVisitor to one row of the recent-visitor list: a circular avatar, the name, a
 * count line, a both-friends marker and a single action button whose label and selected state
 * depend on isFriend. The avatar and the action button are registered as child click targets, so
 * the hosting screen handles their taps through the base adapter's child-click listener, not here.
 */
package com.obvadex.renren.android.contact.adapter;

import android.content.Context;
import androidx.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.model.ProfileVisitor;

import java.util.List;

public class RecentVisitAdapter extends BaseQuickAdapter<ProfileVisitor, BaseViewHolder> {
    /**
     * Kept only for the image loader; the base adapter itself receives just the row layout and the
     * initial list, which may be null.
     */
    private Context mContext;
    public RecentVisitAdapter(Context context, @Nullable List<ProfileVisitor> data) {
        super(R.layout.item_recentvisit, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProfileVisitor item) {
        final ImageView headUrlIv = helper.getView(R.id.iv_recentvisit_headpic);
        // The same default avatar serves as placeholder and error image, so a missing or broken
        // headUrl still shows a round picture.
        ImageLoaderOptions options = new ImageLoaderOptions.Builder(headUrlIv,item.headUrl)
                .placeholder(R.drawable.icon_renrenwang_recall_default_avatar)
                .error(R.drawable.icon_renrenwang_recall_default_avatar)
                .isCircle().build();
        ImageLoaderManager.instance().showImage(mContext,options);
        helper.addOnClickListener(R.id.iv_recentvisit_headpic);
        helper.setText(R.id.tv_recentvisit_name,item.name);
        // The count line is item.time followed by the mutual-friends suffix, e.g. a value of 3
        // renders as "3" plus that suffix.
        helper.setText(R.id.tv_recentvisit_count,item.time+"个共同好友");
        helper.setVisible(R.id.iv_recentvisit_bothfriend,item.isFriend);
        TextView textView = helper.getView(R.id.tv_recentvisit_focus);
        // Friends get the chat label, others the follow label; the selected flag below mirrors the
        // same choice so label and state always change together.
        if (item.isFriend)
            textView.setText("聊天");
        else
            textView.setText("关注");
        textView.setSelected(item.isFriend);
        helper.addOnClickListener(R.id.tv_recentvisit_focus);
    }
}
