/*
 * Shows NewsFriendItem suggestions with an avatar, a name, a mutual friend count, a follow button
 * and a close button. BaseRecycleViewAdapter takes the item layout from getItemLayout, creates
 * MyHolder through onCreateDefaultViewHolder and binds each row through setData2View, with
 * getItem, context and removeDataByPosition coming from it. Follow and avatar taps go to one
 * MayKnowClickListener; close taps remove the row.
 */
package com.obvadex.renren.android.contact.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.news.NewsFriendItem;
import com.obvadex.renren.common.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.common.adapters.BaseViewHolder;

/**
 * @ClassName MayKnowAdapter
 * @package com.obvadex.renren.android.contact.adapter
 */
public class MayKnowAdapter extends BaseRecycleViewAdapter<NewsFriendItem, MayKnowAdapter.MyHolder>{

    /**
     * Optional; taps that would reach it are ignored while it is null.
     */
    private MayKnowClickListener mListener;

    public MayKnowAdapter(@NonNull Context context) {
        super(context);
    }


    @Override
    public MyHolder onCreateDefaultViewHolder(View view) {
        return new MyHolder(view);
    }

    public void setMayKnowListener(MayKnowClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemLayout() {
        return R.layout.fragment_contact_item_may_know;
    }


    class MyHolder extends BaseViewHolder {

        /**
         * 头像
         */
        @BindView(R.id.tv_contact_may_know_avatar)
        ImageView tvContactMayKnowAvatar;
        /**
         * name
         */
        @BindView(R.id.tv_contact_name)
        TextView tvContactName;
        /**
         * 共同好友
         */
        @BindView(R.id.tv_contact_number_friends)
        TextView tvContactNumberFriends;
        /**
         * 关闭
         */
        @BindView(R.id.iv_renrenwang_close)
        ImageView ivRenrenwangClose;
        /**
         * 关注
         */
        @BindView(R.id.tv_renrenwang_follow)
        TextView tvRenrenwangFollow;

        public MyHolder(View view) {
            super(view);
        }

        @Override
        public void setData2View(final int position) {
            final NewsFriendItem newsFriendItem = getItem(position);
            // The avatar is drawn as a circle, with the same default drawable shown while loading
            // and on failure.
            ImageLoaderOptions imageLoaderOptions = new ImageLoaderOptions.Builder(tvContactMayKnowAvatar, newsFriendItem.getHeadUrl())
                    .placeholder(R.drawable.icon_renrenwang_recall_default_avatar)
                    .error(R.drawable.icon_renrenwang_recall_default_avatar)
                    .isCircle()
                    .build();
            ImageLoaderManager.instance().showImage(context, imageLoaderOptions);
            tvContactName.setText(StringUtils.instance().formartEmptyString(newsFriendItem.getUserName()));
            // Falls back to "0" when the count is null or empty, so the label reads 0位共同好友 rather
            // than showing null.
            String count = "0";
            if (!TextUtils.isEmpty(newsFriendItem.shared_friends_count))
                count = newsFriendItem.shared_friends_count;

            // Clearing the listener stops a reused holder from keeping the follow action of an
            // earlier row.
            if(newsFriendItem.isFocused){
                tvRenrenwangFollow.setText("已关注");
                tvRenrenwangFollow.setOnClickListener(null);
            }else{
                tvRenrenwangFollow.setText("关注");
                tvRenrenwangFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onItemClick(v, newsFriendItem, position);

                        }
                    }
                });
            }

            // Avatar and follow taps pass the same item and position, so the listener has to tell
            // them apart by the view argument.
            tvContactMayKnowAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v, newsFriendItem, position);
                    }
                }
            });

            // The close tap below removes the row at the position captured at bind time and does
            // not notify mListener.
            tvContactNumberFriends.setText(count + "位共同好友");
            //删除
            ivRenrenwangClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //消失在列表中
                    removeDataByPosition(position);
                }
            });
        }
    }

    /**
     * Receives both follow and avatar taps, with the tapped view, the item and its bound position.
     */
    public  interface  MayKnowClickListener {

        /**
         * 条目点击
         *
         * @param view
         * @param item
         * @param position
         */
        void onItemClick(View view, NewsFriendItem item, int position);
    }
}
