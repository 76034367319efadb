/*
 * Fills the rows of a member list with DataUserBean items from Face2FaceFriendsBean, each row
 * showing a circular avatar and a shortened nickname. The base adapter supplies the item list,
 * context and row views. This class gives the row layout and creates a MyHolder for each row, and
 * that holder's setData2View draws one position.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.R2;
import com.obvadex.renren.android.lib.im.beans.Face2FaceFriendsBean;

/**
 * face to face 选人创建群聊界面数据适配器
 */
public class Face2FaceCreateGroupMemberListAdapter extends BaseRecycleViewAdapter<Face2FaceFriendsBean.DataBean.DataUserBean, Face2FaceCreateGroupMemberListAdapter.MyHolder> {

    public Face2FaceCreateGroupMemberListAdapter(Context context) {
        super(context);
    }

    @Override
    public Face2FaceCreateGroupMemberListAdapter.MyHolder onCreateDefaultViewHolder(View inflate, int viewType) {
        // Wraps the row view it is given and inflates nothing itself.
        return new Face2FaceCreateGroupMemberListAdapter.MyHolder(inflate);
    }

    @Override
    public int getItemLayout(int viewType) {
        // One layout serves every view type.
        return R.layout.item_face_to_face_friend_list;
    }

    /**
     * This holder is public, unlike the holders in the other adapters here, so code outside this
     * package can name its type.
     */
    public class MyHolder extends BaseViewHolder {

        @BindView(R2.id.iv_item_face_to_face_friend_list_avatar)
        ImageView ivItemFaceToFaceFriendListAvatar;
        @BindView(R2.id.tv_item_face_to_face_friend_list_name)
        TextView tvItemFaceToFaceFriendListName;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            Face2FaceFriendsBean.DataBean.DataUserBean model = getItem(position);
            // The default head picture appears both while the avatar loads and when the load
            // fails.
            ImageLoaderOptions options = new ImageLoaderOptions.Builder(ivItemFaceToFaceFriendListAvatar, model.headUrl).isCircle().
                    placeholder(R.drawable.icon_common_default_head)
                    .error(R.drawable.icon_common_default_head)
                    .build();
            ImageLoaderManager.instance().showImage(context, options);

            // Names of four or more characters are cut to the first three plus "...", so
            // "Alexander" becomes "Ale...", while a three-character name shows whole. A null
            // nickname shows an empty name.
            if (model.nickname != null && model.nickname.length() >= 4) {
                tvItemFaceToFaceFriendListName.setText(model.nickname.substring(0, 3) + "...");
            } else {
                tvItemFaceToFaceFriendListName.setText(model.nickname);
            }
        }
    }

}
