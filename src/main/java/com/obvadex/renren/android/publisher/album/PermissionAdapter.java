/*
 * Lists visibility options as MissionData rows, each with a checkmark and an expandable nested
 * list of friend groups shown through InnerMissionAdapter. The "部分可见" and "不给谁看" options get the
 * expand arrow and a summary of friends picked outside any group, taken from whiteUnGroup in blue
 * or balckUnGroup in red. Tapping a nested group toggles its isChecked and reports the outer row
 * position, the group position and the new state through InnerClick; tapping its lyDetail area
 * reports the two positions. Taps on txSelect, txUnGroup, imgRight and lyRoot go to
 * BaseQuickAdapter's child-click listener.
 */
package com.obvadex.renren.android.publisher.album;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;
import com.obvadex.renren.android.publisher.bean.MissionData;

import java.util.ArrayList;
import java.util.List;

public class PermissionAdapter extends BaseQuickAdapter<MissionData,BaseViewHolder> {

    /**
     * Adapter position of the one row that may show the checkmark; every other row hides it
     * regardless of isChecked.
     */
    int selectPos = 0;
    /**
     * Last group position tapped inside a nested list; it is set only while an InnerClick listener
     * is registered.
     */
    int selectgroupPos = 0;
    /**
     * Friends chosen outside any group for the two list options; their summary appears in
     * txUnGroup only while the list is non-empty.
     */
    public final List<FriendFullInfoBean> whiteUnGroup = new ArrayList<>();
    public final List<FriendFullInfoBean> balckUnGroup  = new ArrayList<>();

    public PermissionAdapter(){
        super(R.layout.adpater_persmision);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MissionData item) {
        TextView txUnGroup = helper.getView(R.id.txUnGroup);
        helper.setText(R.id.txShowText, item.showText);
        helper.setText(R.id.txNote, item.note);
        RecyclerView recyclerView = helper.getView(R.id.friendGroupView);
        // setGone(id, true) makes the view VISIBLE and false makes it GONE, so only the two
        // list-based options show the expand arrow.
        if(TextUtils.equals(item.showText,"部分可见")||TextUtils.equals(item.showText,"不给谁看")){
            helper.setGone(R.id.imgRight,true);
        }else{
            helper.setGone(R.id.imgRight,false);
        }
        if(helper.getAdapterPosition()==selectPos){
            helper.setVisible(R.id.imgSelect,item.isChecked);
        }else{
            helper.setVisible(R.id.imgSelect,false);
        }
        helper.addOnClickListener(R.id.txSelect);
        helper.addOnClickListener(R.id.txUnGroup);
        helper.addOnClickListener(R.id.imgRight);
        helper.addOnClickListener(R.id.lyRoot);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // A fresh nested adapter is built on every bind, red-styled for "不给谁看", and fed this
        // option's group list.
        final InnerMissionAdapter mMissionAdapter = new InnerMissionAdapter(TextUtils.equals("不给谁看", item.showText));
        recyclerView.setAdapter(mMissionAdapter);
        mMissionAdapter.setNewData(item.friendList);
        // The open flag below is applied afterwards and sets the final visibility of lyFriends, so
        // an open option shows the area even with no groups.
        if(ListUtils.isEmpty(item.friendList)){
            helper.getView(R.id.lyFriends).setVisibility(View.GONE);
        }
        if(item.open){
            ((ImageView)helper.getView(R.id.imgRight)).setImageResource(R.drawable.arrow_up_gray);
            helper.getView(R.id.lyFriends).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.lyFriends).setVisibility(View.GONE);
            ((ImageView)helper.getView(R.id.imgRight)).setImageResource(R.drawable.arrow_down_gray);
        }
        if(TextUtils.equals("部分可见",item.showText)) {
            ((ImageView)helper.getView(R.id.imgSelect)).setImageResource(R.drawable.right);
            if(whiteUnGroup.size()>0) {
                txUnGroup.setText(getShowText(whiteUnGroup));
                txUnGroup.setVisibility(View.VISIBLE);
                txUnGroup.setTextColor(mContext.getResources().getColor(R.color.c_3580f9));
                Drawable img = mContext.getResources().getDrawable(R.drawable.right);
                // setCompoundDrawables draws nothing without bounds, so they are set here to the
                // drawable's minimum size.
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                txUnGroup.setCompoundDrawables(img, null, null, null);
            }else{
                txUnGroup.setVisibility(View.GONE);
            }
        }else if(TextUtils.equals("不给谁看",item.showText)){
            ((ImageView)helper.getView(R.id.imgSelect)).setImageResource(R.drawable.right_red);
            if(balckUnGroup.size()>0) {
                txUnGroup.setText(getShowText(balckUnGroup));
                txUnGroup.setVisibility(View.VISIBLE);
                txUnGroup.setTextColor(mContext.getResources().getColor(R.color.c_fc3b3b));
                Drawable img = mContext.getResources().getDrawable(R.drawable.right_red);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                txUnGroup.setCompoundDrawables(img, null, null, null);
            }else{
                txUnGroup.setVisibility(View.GONE);
            }
        }else{
            txUnGroup.setVisibility(View.GONE);
        }

        mMissionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // -1 means the outer row or the tapped group no longer has a position, so nothing
                // is toggled.
                if(helper.getAdapterPosition() ==-1|| position ==-1){
                    return;
                }
                // Only the entry at the tapped position is flipped, and the loop stops there.
                for (int i = 0; i < item.friendList.size(); i++) {
                    InnerMissionData innerMissionData = item.friendList.get(i);
                    if(i== position){
                        innerMissionData.isChecked = !innerMissionData.isChecked;
                        break;
                    }
                }
                if(mInnerClick!=null){
                    selectgroupPos = position;
                    mInnerClick.onChecked(helper.getAdapterPosition(),position,item.friendList.get(position).isChecked);
                }
                // Redraws the nested list so the toggled check box updates.
                adapter.notifyDataSetChanged();
            }
        });

        mMissionAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only lyDetail taps are forwarded, with the outer row position and the group
                // position.
                if (view.getId() == R.id.lyDetail&& mInnerClick!=null) {
                mInnerClick.onClick(helper.getAdapterPosition(),position);
            }
            }
        });
    }

    InnerClick mInnerClick;
    public void setOnInnerClickListener(InnerClick clickListener){
        this.mInnerClick = clickListener;
    }
    /**
     * 返回choseShow编辑提示
     */
    public String getShowText(List<FriendFullInfoBean> selectList){
        // Same truncation as InnerMissionData.getShowText: nicknames are joined by "、", cut to 10
        // characters once that length is reached, and then "...(共N人)" is appended; an empty list
        // gives "".
        if(com.obvadex.base.utils.ListUtils.isEmpty(selectList)){
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        for(int i=0;i<selectList.size();i++){
            if(i!=selectList.size()-1){
                buffer.append(selectList.get(i).nickname+"、");
            }else{
                buffer.append(selectList.get(i).nickname);
            }
            if(buffer.length()>=10){
                buffer.setLength(10);
                buffer.append("...(共"+selectList.size()+"人)");
                break;
            }
        }
        return buffer.toString();
    }

    /**
     * Each callback gets the outer row's adapter position first and, where present, the nested
     * group's position.
     */
    public interface InnerClick{
        void onOpen(int groupPosition);
        void onClick(int groupPosition,int posotion);
        void onChecked(int groupPosition,int posotion,boolean checked);
    }

    class InnerMissionAdapter extends BaseQuickAdapter<InnerMissionData,BaseViewHolder> {

        /**
         * Picks the red check box selector instead of the default one.
         */
        private boolean isRed = false;
        public InnerMissionAdapter(boolean red){
            super(R.layout.adapter_innner_mission);
            this.isRed = red;
        }

        @Override
        protected void convert(final BaseViewHolder helper, InnerMissionData item) {
             if(isRed){
                 helper.getView(R.id.txChecked).setBackgroundResource(R.drawable.image_selector_red);
             }else{
                 helper.getView(R.id.txChecked).setBackgroundResource(R.drawable.image_selecter);
             }
             helper.setText(R.id.txShowText,item.getShowText());
             helper.getView(R.id.txChecked).setSelected(item.isChecked);
             helper.addOnClickListener(R.id.lyDetail);
             // txAlias is shown only when the group has a name, and txShowText only when the
             // summary is non-empty.
             helper.setGone(R.id.txAlias,!TextUtils.isEmpty(item.name));
             helper.setGone(R.id.txShowText,!TextUtils.isEmpty(item.getShowText()));
             helper.setText(R.id.txAlias,item.name);

        }


    }


}
