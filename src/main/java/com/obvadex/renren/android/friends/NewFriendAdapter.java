/*
 * A RecyclerView adapter for new-friend notices. The base class takes the row layout from
 * getItemLayout and builds holders through onCreateDefaultViewHolder. Each holder's setData2View
 * binds one NewsFriendItem: circular avatar, name, common-friend count, and an action button whose
 * label and selected state depend on the item's type and flags. Button taps go to the
 * OnItemClickListner registered with setOnItemClickListnew, which has to be set before any row is
 * tapped.
 */
package com.obvadex.renren.android.friends;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.news.NewsFriendItem;
import com.obvadex.renren.android.view.SwipeMenuView;
import com.obvadex.renren.common.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.common.adapters.BaseViewHolder;

public class NewFriendAdapter extends BaseRecycleViewAdapter<NewsFriendItem, NewFriendAdapter.NewsFriendViewHolder> {

    @Override
    public NewsFriendViewHolder onCreateDefaultViewHolder(View itemView) {
        return new NewsFriendViewHolder(itemView);
    }

    @Override
    public int getItemLayout() {
        return R.layout.adapter_item_new_friends;
    }


    class NewsFriendViewHolder extends BaseViewHolder {

        @BindView(R.id.imgHead)
        ImageView imgHead;
        @BindView(R.id.txName)
        TextView txName;
        @BindView(R.id.txSchool)
        TextView txSchool;
        @BindView(R.id.txFocus)
        TextView txFocus;
        @BindView(R.id.tv_renrenwang_delete_btn)
        TextView tvRenrenwangDeleteBtn;
        @BindView(R.id.lyItem)
        RelativeLayout lyItem;

        public NewsFriendViewHolder(View view) {
            super(view);
            // Swiping is enabled only when the row root is a SwipeMenuView; that swipe exposes the
            // delete button.
            if (view instanceof SwipeMenuView) {
                ((SwipeMenuView) view).setSwipeEnable(true);
            }
        }

        @Override
        public void setData2View(final int position) {
            final NewsFriendItem newsFriendBean = NewFriendAdapter.this.getItem(position);

            // The same default avatar serves as placeholder while loading and as fallback on
            // failure.
            ImageLoaderOptions options = new ImageLoaderOptions.Builder(imgHead, newsFriendBean.getHeadUrl())
                    .placeholder(R.drawable.icon_renrenwang_recall_default_avatar)
                    .error(R.drawable.icon_renrenwang_recall_default_avatar)
                    .isCircle().build();
            ImageLoaderManager.instance().showImage(NewFriendAdapter.this.context, options);

            txName.setText(StringUtils.instance().formartEmptyString(newsFriendBean.getUserName()));
            txSchool.setText(newsFriendBean.common_friend_count + "个共同好友");
            // Type 0x100 shows "聊天" and is selected when mode is nonzero; with mode 0 it shows
            // "接受" and is not selected.
            if (newsFriendBean.getType() == 0x100) {
                if (newsFriendBean.getMode() != 0) {
                    txFocus.setText("聊天");
                } else {
                    txFocus.setText("接受");
                }
                txFocus.setSelected((newsFriendBean.getMode() != 0));
            } else if (newsFriendBean.getType() == 0x441) {
                if ((newsFriendBean.isFriend == 0) && (newsFriendBean.hasFollowed == 0)) {
                    txFocus.setText("关注");
                } else {
                    txFocus.setText("聊天");
                }
                txFocus.setSelected((newsFriendBean.isFriend != 0));
            }
            // Routes the tap by the same type test: 0x100 to accept, 0x441 to follow, and any
            // other type does nothing.
            txFocus.setOnClickListener((v) -> {
                if (newsFriendBean.getType() == 0x100) {
                    onItemClickListner.onItemAcceptClick(newsFriendBean, position);
                } else if (newsFriendBean.getType() == 0x441) {
                    onItemClickListner.onItemFocusClick(newsFriendBean, position);
                }
            });

            // Delete is offered for every type.
            tvRenrenwangDeleteBtn.setOnClickListener(v -> {
                onItemClickListner.onItemDeteleClick(newsFriendBean, position);
            });
        }
    }

    private OnItemClickListner onItemClickListner;

    public interface OnItemClickListner {
        void onItemAcceptClick(NewsFriendItem newsFriendBean, int position);

        void onItemFocusClick(NewsFriendItem newsFriendBean, int position);

        void onItemDeteleClick(NewsFriendItem newsFriendBean, int position);
    }

    public void setOnItemClickListnew(OnItemClickListner onItemClickListnew) {
        this.onItemClickListner = onItemClickListnew;
    }

    public NewFriendAdapter(@NonNull Context context) {
        super(context);
    }

}
