/*
 * Backs a RecyclerView list of friends and groups with sticky letter headers and optional
 * multi-select checkboxes. Each FriendFullInfoBean in datas is one row: group rows fetch member
 * avatars asynchronously from the Tencent IM group manager into a nine-grid image, and friend rows
 * load one avatar with Glide. The whatFunction string passed to the constructor turns the
 * checkboxes on and picks the selection limit enforced in the checkbox listener. Checkbox changes
 * update the bean's isSelected flag and the shared mSelectData list, then report that list to the
 * OnItemClickListener. getItemViewType must run just before onCreateViewHolder, because it sets
 * the headType flag that onCreateViewHolder reads.
 */
package com.obvadex.renren.android.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;
import com.obvadex.renren.android.lib.im.views.NineGridImageView;
import com.obvadex.renren.android.view.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GroupMembersFriendAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    public static final int ATFRIEND = 2;
    /**
     * Row data, kept by reference. With a header view present, adapter position p maps to datas
     * index p - 1, otherwise to p.
     */
    private List<FriendFullInfoBean> datas = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener mItemClickListener;
    /**
     * Mode string from the constructor. It is read again in the checked listener to choose the
     * 20-item or 9-item selection limit.
     */
    private String mWhatFunction;
    /**
     * Current selection shared by every row's checkbox listener and handed to the listener as a
     * live list; entries are matched by groupId for groups and by friendId for friends.
     */
    private List<FriendFullInfoBean> mSelectData = new ArrayList<>();
    //是否多选
    private boolean mCheckbox_isShow;

    /**
     * A null list is ignored and the previous rows stay. Otherwise the caller's list itself
     * becomes the row source and every row is rebound.
     */
    public void setDatas(List<FriendFullInfoBean> datas){
        if(datas==null){
            return;
        }
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Same as setDatas(List), but also adopts selectDatas as the selection list when it is
     * non-null, so later check and uncheck changes land in the caller's list.
     */
    public void setDatas(List<FriendFullInfoBean> datas,List<FriendFullInfoBean> selectDatas){
        if(datas==null){
            return;
        }
        this.datas = datas;
        if(selectDatas!=null){
            this.mSelectData = selectDatas;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list the adapter draws from, not a copy.
     */
    public List<FriendFullInfoBean> getDatas(){
        return datas;
    }



    public GroupMembersFriendAdpter(Context context, int pageStyle, String whatFunction){
        mContext = context;
        mWhatFunction = whatFunction;
        // Any of the four recognised modes shows checkboxes and any other non-empty value hides
        // them. A null or empty string leaves the flag at its default of false.
        if(!TextUtils.isEmpty(whatFunction)){
            if("ATFriend".equals(whatFunction)) {
                mCheckbox_isShow = true;
            }else if("forward_message".equals(whatFunction)) {
                mCheckbox_isShow = true;
            }else if("my_firends".equals(whatFunction)) {
                mCheckbox_isShow = true;
            }else if("my_groups".equals(whatFunction)) {
                mCheckbox_isShow = true;
            }else{
                mCheckbox_isShow = false;
            }
        }
        // Created here, so it already exists before the first bind and before any async group
        // callback reads it.
        hashMap = new HashMap<Integer,String>();
    }

    @Override
    public long getHeaderId(int i) {
        if(i==0&&headView!=null) return 0;
        // Rows that share an mAleph value share one sticky header. For example, two consecutive
        // beans with the same mAleph are drawn under a single header.
        return datas.get(i-(headView == null ? 0 : 1)).mAleph;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Every sticky header uses the same inflated layout; only its text, color and visibility
        // change in onBindHeaderViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_stiky_margin9, parent, false);
        return new StickyHeaderHolder(view);
    }

    class StickyHeaderHolder extends RecyclerView.ViewHolder {
        public TextView txShowText;

        public StickyHeaderHolder(View itemView) {
            super(itemView);
            txShowText = (TextView) itemView.findViewById(R.id.txShowText);
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((StickyHeaderHolder) holder).txShowText.setVisibility(View.VISIBLE);
        ((StickyHeaderHolder) holder).txShowText.setTextSize(16);
        // mAleph is shown as a single character; the value is cast to char, not formatted as a
        // number.
        char ch = (char) datas.get(position-getHeaderCount()).mAleph;
        if(headView!=null){
            if (position==0){
                ((StickyHeaderHolder) holder).txShowText.setVisibility(View.GONE);
            }else {
                ((StickyHeaderHolder) holder).txShowText.setText(ch + "");
            }
        }else {
            // Without a header view, mAleph 57 gets the fixed recent-chats label in grey with no
            // background, 0 hides the header, and any other value shows its character.
            if (datas.get(position-(headView == null ? 0 : 1)).mAleph == 57) {
                ((StickyHeaderHolder) holder).txShowText.setText("最近聊天");
                ((StickyHeaderHolder) holder).txShowText.setTextColor(Color.parseColor("#999999"));
                ((StickyHeaderHolder) holder).txShowText.setBackground(null);
            }else if(datas.get(position-(headView == null ? 0 : 1)).mAleph == 0){
                ((StickyHeaderHolder) holder).txShowText.setVisibility(View.GONE);
            } else {
                ((StickyHeaderHolder) holder).txShowText.setVisibility(View.VISIBLE);
                ((StickyHeaderHolder) holder).txShowText.setText(ch + "");
            }
        }
    }

    /**
     * Maps each adapter position currently bound as a group row to that group's id. The async
     * avatar callback uses it to check that the row still shows the same group.
     */
    private HashMap<Integer,String> hashMap;
    @Override
    public int getItemViewType(int position) {
        // Returns the position itself as the view type, so no two positions share a type. headType
        // records whether position 0 is the header row for the next onCreateViewHolder call.
        if (position == 0&&headView!=null){
            headType = true;
            return position;
        }
        headType = false;
        return position;
    }
    private boolean headType;
    /**
     * True only while onBindViewHolder sets a checkbox from the bean, so the checked listener can
     * skip changes that the user did not make.
     */
    private boolean mBinding;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headType){
            return new RecyclerView.ViewHolder(headView) {
            };
        }
        // Inflated without a parent, unlike the sticky header, which is inflated with the parent
        // and attachToRoot false.
        View view  = View.inflate(mContext, R.layout.item_atfriend,null);
        return new AdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, int position) {
        if (position == 0&&headView!=null){
            return;
        }
        AdapterHolder holder = (AdapterHolder) holders;
        int i = 0;
        if (headView!=null) {
            i = 1;
        }

        // Index shifted by one when a header view occupies position 0.
        final FriendFullInfoBean fullInfoBean = datas.get(position-i);
        if(fullInfoBean.isLBSGroup){
            // Records which group this position now shows, before the request starts, so an older
            // callback for a different group at this position fails the id check.
            hashMap.put(position,fullInfoBean.groupId);
            //显示群
            holder.mImageView.setVisibility(View.INVISIBLE);
          // The lock covers only issuing the request; onSuccess and onError run later, outside it.
          synchronized (GroupMembersFriendAdpter.class){
              V2TIMManager.getGroupManager().getGroupMemberList(fullInfoBean.groupId,
                      0, 0,new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                  //接口返回了群成员列表
                  @Override
                  public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                      Log.e("XXX","获取群成员列表成功。。。");
                      // The row may have been rebound by the time the member list arrives. Avatars
                      // are applied only if the map still holds this group's id for this position.
                      if(TextUtils.equals(hashMap.get(position), fullInfoBean.groupId)){
                       //当群id和数据源中的一致的时候才进行设置头像
                          List<String> headUrl  = new ArrayList<>();
                          int count = 0;
                          // Caps the grid at nine faces: 4 members give 4 URLs, 12 members give
                          // the first 9.
                          if(v2TIMGroupMemberInfoResult.getMemberInfoList().size()<=9){
                              count = v2TIMGroupMemberInfoResult.getMemberInfoList().size();
                          }else if(v2TIMGroupMemberInfoResult.getMemberInfoList().size()>9){
                              count = 9;
                          }
                          for (int i = 0; i < count; i++) {
                              V2TIMGroupMemberFullInfo info  =  v2TIMGroupMemberInfoResult.getMemberInfoList().get(i);
                              headUrl.add(info.getFaceUrl());
                          }
                          holder.civ_groupchatlist_head.setVisibility(View.VISIBLE);
                          holder.civ_groupchatlist_head.setData(headUrl);
                      }
                  }

                  //接口返回了错误码 code 和错误信息 desc
                  @Override
                  public void onError(int code, String desc) {
                      Log.e("XXX","loadGroupMembers failed, code: " + code + "|desc: " + desc);
                  }
              });
          }
        }else{
            //显示好友
            holder.mImageView.setVisibility(View.VISIBLE);
            // Drops any group id left from an earlier bind at this position, so a pending group
            // callback no longer matches and cannot draw over this friend row.
            hashMap.remove(position);
            holder.civ_groupchatlist_head.setVisibility(View.GONE);
            // Falls back to the default head drawable both while loading and when the load fails.
            Glide.with(mContext)
                    .load(fullInfoBean.headUrl)
                    .placeholder(R.drawable.icon_common_default_head)
                    .error(R.drawable.icon_common_default_head)
                    .into(holder.mImageView);
        }
        //homeCity 优先，为空时显示昵称
        if (!TextUtils.isEmpty(fullInfoBean.homeCity)) {
            holder.mTxAlias.setText(fullInfoBean.homeCity);
        } else {
            holder.mTxAlias.setText(fullInfoBean.nickname);
        }
        holder.mTxName.setText(fullInfoBean.nickname);
        // The verification badge is shown only when userAuth is exactly 1.
        holder.imgAuthStatus.setVisibility(fullInfoBean.userAuth == 1?View.VISIBLE:View.GONE);
        if(mCheckbox_isShow){
            holder.mSelectCheck.setVisibility(View.VISIBLE);
            //绑定数据与控件
            holder.mSelectCheck.setTag(fullInfoBean);
            // Guards the programmatic setChecked. Without it, each bind would re-add or remove the
            // bean in mSelectData and fire the item listener.
            mBinding = true;
            holder.mSelectCheck.setChecked(fullInfoBean.isSelected);
            mBinding = false;
        }else{
            holder.mSelectCheck.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when ListUtils reports datas empty and no header exists, 1 when only the
        // header row exists, otherwise datas.size() plus the header row.
        if (ListUtils.isEmpty(datas)){
            return headView == null ? 0 : 1;
        }
        return datas.size() + (headView == null ? 0 : 1) ;
    }
    class AdapterHolder extends RecyclerView.ViewHolder {
        public RoundedImageView mImageView;
        public NineGridImageView civ_groupchatlist_head;
        public ImageView imgAuthStatus;
        public TextView mTxName;
        private CheckBox mSelectCheck;// 选择框
        public TextView mTxAlias;
        public ImageView txBothFriends;

        public AdapterHolder(View itemView) {
            super(itemView);
            mImageView = (RoundedImageView) itemView.findViewById(R.id.imgHead);
            mTxName = (TextView) itemView.findViewById(R.id.txName);
            imgAuthStatus = (ImageView) itemView.findViewById(R.id.imgAuthStatus);
            mTxAlias = (TextView) itemView.findViewById(R.id.txAlia);
            txBothFriends = (ImageView) itemView.findViewById(R.id.txBothFriends);
            mSelectCheck = (CheckBox)itemView.findViewById(R.id.select_check);
            civ_groupchatlist_head = (NineGridImageView)itemView.findViewById(R.id.civ_groupchatlist_head);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCheckbox_isShow){
                        // In checkbox mode a row tap toggles the checkbox, so all selection logic
                        // runs in the checked listener.
                        mSelectCheck.performClick();
                    }else {
                        if (mItemClickListener!=null){
                            // Outside checkbox mode the selection is replaced by the tapped item
                            // alone and reported with isChecked false and a null friendItem.
                            mSelectData.clear();
                            mSelectData.add(datas.get(getLayoutPosition()));
                            mItemClickListener.onItemClick(v, getLayoutPosition(), mSelectData,false,null);
                        }
                    }
                }
            });
            mSelectCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Set during onBindViewHolder; see mBinding.
                    if (mBinding) {
                        return;
                    }
                    // An ATFriend selection is capped at 20 entries. Checking a 21st shows the
                    // toast and unchecks the box again.
                    if (isChecked && mSelectData!=null && mSelectData.size()>=20 && "ATFriend".equals(mWhatFunction)){
                        //显示提Toast提示，最多选择20个好友
                        Toast.makeText(mContext, RenrenApplication.getContext().getResources().getString(R.string.chat_at_most), Toast.LENGTH_SHORT).show();
                        // This re-enters the listener with isChecked false, which reaches the
                        // final branch and marks the bean unselected and notifies the item
                        // listener before this call returns.
                        mSelectCheck.setChecked(false);
                        // The other three checkbox modes are capped at 9 entries, enforced in the
                        // same way.
                        return;
                    }else if(isChecked && mSelectData!=null && mSelectData.size()>=9 && ("forward_message".equals(mWhatFunction)||"my_firends".equals(mWhatFunction)||"my_groups".equals(mWhatFunction))){
                        //显示提Toast提示，最多选择9个好友
                        Toast.makeText(mContext, "最多选择9个好友", Toast.LENGTH_SHORT).show();
                        mSelectCheck.setChecked(false);
                        return;
                    }else{
                        // Reads the bean set as the tag by onBindViewHolder.
                        FriendFullInfoBean friendItem = (FriendFullInfoBean)buttonView.getTag();
                        boolean isExist = false;
                        if (isChecked) {
                            friendItem.isSelected = true;
                            //判断是否已存在
                            if(mSelectData!=null&&mSelectData.size()>=0) {
                                for (int i = 0; i < mSelectData.size(); i++) {
                                    // Groups match only groups by groupId, and friends match only
                                    // friends by friendId value. A group and a friend never count
                                    // as the same entry.
                                    if(mSelectData.get(i).getIsLBSGroup() && friendItem.getIsLBSGroup()){
                                        if(mSelectData.get(i).groupId.equals(friendItem.getGroupId())){
                                            isExist = true;
                                        }
                                    }else if(!mSelectData.get(i).getIsLBSGroup() && !friendItem.getIsLBSGroup()){
                                        if (mSelectData.get(i).friendId.longValue() == friendItem.friendId.longValue()) {
                                            isExist = true;
                                        }
                                    }
                                }
                            }
                            if (!isExist){
                                // Appended only when no matching entry exists, so re-checking an
                                // item already in a preselected list adds no duplicate.
                                mSelectData.add(friendItem);
                            }
                        } else {
                            friendItem.isSelected = false;
                            //从已选列表中移除
                            Iterator<FriendFullInfoBean> iterator = mSelectData.iterator();
                            while (iterator.hasNext()){
                                FriendFullInfoBean next =  iterator.next();
                                if(next.getIsLBSGroup() && friendItem.getIsLBSGroup()){
                                    if(next.groupId.equals(friendItem.groupId)){
                                        iterator.remove();
                                    }
                                }else if(!next.getIsLBSGroup() && !friendItem.getIsLBSGroup()){
                                    if (next.friendId.longValue() == friendItem.friendId.longValue()) {
                                        iterator.remove();
                                    }
                                }
                            }
                        }
                        // Matches the state just applied, so it causes no further change event; it
                        // keeps the box aligned with the bean.
                        mSelectCheck.setChecked(friendItem.isSelected);
                        if (mItemClickListener!=null){
                            // Reports the live selection list, the new state and the changed item
                            // after mSelectData has been updated.
                            mItemClickListener.onItemClick(buttonView, getLayoutPosition(), mSelectData,isChecked,friendItem);
                        }
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener clickListener){
        this.mItemClickListener = clickListener;
    }

    /**
     * item点击的监听
     */
    public interface OnItemClickListener{
        /**
         * view is the row for plain taps or the checkbox for checkbox changes. For plain taps
         * isChecked is false and friendItem is null.
         */
        void onItemClick(View view, int position, List<FriendFullInfoBean> selectData, boolean isChecked, FriendFullInfoBean friendItem);
    }
    /**
     * Optional row at position 0. Position math throughout the adapter depends on whether it is
     * null.
     */
    private View headView;

    @Override
    public int getHeaderCount() {
        // Number of rows placed before datas, 0 or 1.
        return  headView == null?0:1;
    }

}
