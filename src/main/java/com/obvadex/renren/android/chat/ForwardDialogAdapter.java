/*
 * RecyclerView adapter that shows the avatar of each selected forward target. A plain contact gets
 * a single Glide-loaded head image. An LBS group instead has its member list fetched from the
 * Tencent IM SDK, and up to nine member face URLs are passed to a NineGridImageView. Each row's
 * itemView is tagged with its bound item, so a member list that comes back after the row was
 * rebound to another item is thrown away.
 */
package com.obvadex.renren.android.chat;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;
import com.obvadex.renren.android.lib.im.views.NineGridImageView;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

public class ForwardDialogAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Null until setmSelectData is called; getItemCount then reports 0.
     */
    private List<FriendFullInfoBean> mSelectData;

    public ForwardDialogAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Stores the list reference as given and redraws every row.
     */
    public void setmSelectData(List<FriendFullInfoBean> mSelectData) {
        this.mSelectData = mSelectData;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = View.inflate(mContext, R.layout.forward_recycler_item, null);
        return new MyHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        FriendFullInfoBean friendItem = mSelectData.get(position);
        // The tag is set before the asynchronous fetch starts, so the callback can check that the
        // row still shows this item.
        holder.itemView.setTag(R.id.civ_groupchatlist_head, friendItem);

        if (friendItem.isLBSGroup) {
            // The lock covers only the call that starts the request; the callback runs later,
            // outside it.
            synchronized (GroupMembersFriendAdpter.class) {
                // Filter 0 with nextSeq 0 asks for all members, starting from the first page.
                V2TIMManager.getGroupManager().getGroupMemberList(friendItem.groupId, 0, 0, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.e("XXX", "loadGroupMembers failed, code: " + code + "|desc: " + desc);
                    }

                    @Override
                    public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                        Log.e("XXX", "获取群成员列表成功。。。");
                        // The holder was reused for another item while the request was pending, so
                        // this result must not overwrite that row.
                        if (holder.itemView.getTag(R.id.civ_groupchatlist_head) != friendItem) {
                            return;
                        }
                        int nums = 0;
                        List<String> urls= new ArrayList<>();
                        // nums is the member count capped at nine: 4 members give 4 URLs and 12
                        // members give 9.
                        if (v2TIMGroupMemberInfoResult.getMemberInfoList().size() <= 9) {
                            nums = v2TIMGroupMemberInfoResult.getMemberInfoList().size();
                        } else if (v2TIMGroupMemberInfoResult.getMemberInfoList().size() > 9) {
                            nums = 9;
                        }
                        for (int i = 0; i < nums; i++) {
                            V2TIMGroupMemberFullInfo memberFullInfo = v2TIMGroupMemberInfoResult.getMemberInfoList().get(i);
                            urls.add(memberFullInfo.getFaceUrl());
                        }
                        ((MyHolder) holder).mHeadImage.setVisibility(View.GONE);
                        ((MyHolder) holder).civ_groupchatlist_head.setVisibility(View.VISIBLE);
                        ((MyHolder) holder).civ_groupchatlist_head.setData(urls);
                    }
                });
            }

        } else {
            ((MyHolder) holder).mHeadImage.setVisibility(View.VISIBLE);
            ((MyHolder) holder).civ_groupchatlist_head.setVisibility(View.GONE);
            // The default avatar appears both while loading and when the load fails, including for
            // a null headUrl.
            Glide.with(mContext)
                    .load(friendItem.headUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.icon_renrenwang_recall_default_avatar).error(R.drawable.icon_renrenwang_recall_default_avatar))
                    .into(((MyHolder) holder).mHeadImage);
        }
    }

    @Override
    public int getItemCount() {
        return mSelectData == null ? 0 : mSelectData.size();
    }


    /**
     * Holds both avatar views; each binding path makes one of them visible and hides the other.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        CircleImageView mHeadImage;
        NineGridImageView civ_groupchatlist_head;

        public MyHolder(View itemView) {
            super(itemView);
            mHeadImage = itemView.findViewById(R.id.forward_dialog_item_head);
            civ_groupchatlist_head = itemView.findViewById(R.id.civ_groupchatlist_head);
        }
    }

}
