/*
 * Lists the user's like packages with "use", "in use" and "delete" controls, reusing the skin list
 * row layout and its ViewHolder. setData fills its own copy of the packages. Which package is in
 * use lives in each package's inUse flag and is changed through LikePkgManager before
 * notifyDataSetChanged redraws the rows. Edit mode, set by setInEdit, swaps "use" buttons for
 * "delete" buttons and turns off row clicks. The package with id 1 is never offered for deletion,
 * and its row is made unclickable.
 */
package com.obvadex.renren.android.ui.emotion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.like.type.LikePkg;
import com.obvadex.renren.android.like.type.LikePkgManager;
import com.obvadex.renren.android.setting.SkinListAdapter;
import com.obvadex.renren.android.ui.emotion.common.MyLikeEmotionSkinFragment;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

public class MyLikePkgAdapter extends BaseAdapter {

    //list 存储表情包对象
    private List<LikePkg> mLikePkgList = new ArrayList<>();


    private Context mContext;

    //编辑的状态
    private boolean mInEdit;

    private MyLikeEmotionSkinFragment mFragment;

    public MyLikePkgAdapter(Context context, MyLikeEmotionSkinFragment fragment) {
        mContext = context;
        mFragment = fragment;
    }

    /**
     * Clears before copying, so a null argument would leave the list empty before addAll throws.
     */
    public void setData(List<LikePkg> data) {
        mLikePkgList.clear();
        mLikePkgList.addAll(data);
        notifyDataSetChanged();
    }

    public List<LikePkg> getLikePkgList() {
        return mLikePkgList;
    }

    /**
     * Clears every local inUse flag, redraws, then tells the manager to pick packages at random.
     */
    public void setInRandom() {
        for (LikePkg pkg : mLikePkgList) {
            pkg.inUse = false;
        }
        notifyDataSetChanged();
        LikePkgManager.setInRandom();
    }

    public void setInEdit(boolean ins) {
        mInEdit = ins;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLikePkgList.size();
    }

    @Override
    public Object getItem(int position) {
        return mLikePkgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SkinListAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new SkinListAdapter.ViewHolder();
            convertView = View.inflate(mContext, R.layout.my_skin_market_item, null);
            holder.skinLogo = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.iv_skin_logo);
            holder.skinName = (TextView) convertView.findViewById(R.id.iv_skin_name);
            holder.skinDesc = (TextView) convertView.findViewById(R.id.iv_skin_describle);
            holder.vipLogo = (ImageView) convertView.findViewById(R.id.skin_vip);
            holder.use = (TextView) convertView.findViewById(R.id.tv_use);
            holder.used = (TextView) convertView.findViewById(R.id.tv_used);
            holder.delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.line1 = convertView.findViewById(R.id.line1);
            holder.line2 = (LinearLayout) convertView.findViewById(R.id.line2);
            // The row's id records the position it was inflated for, and the check below compares
            // against it.
            convertView.setId(position);
            convertView.setTag(holder);
        } else {
            holder = (SkinListAdapter.ViewHolder) convertView.getTag();
        }

        // A recycled row made for another position drops its old logo, so the previous thumbnail
        // does not flash while the new one loads.
        if (position != convertView.getId()) {
            holder.skinLogo.setImageBitmap(null);
        }

        final LikePkg likePkg = (LikePkg) getItem(position);

        holder.skinLogo.loadImage(likePkg.thumbUrl);

        holder.skinName.setText(likePkg.name);
        // The id 1 package has no ratio description.
        if (likePkg.id == 1) {
            holder.skinDesc.setVisibility(View.GONE);
        } else {
            holder.skinDesc.setVisibility(View.VISIBLE);
            holder.skinDesc.setText(LikePkgManager.getPkgRation(likePkg));
        }
        holder.vipLogo.setVisibility(likePkg.vipOnly ? View.VISIBLE : View.GONE);

        //如果是已使用的,直接显示使用了的按钮
        if (likePkg.inUse) {
            holder.used.setVisibility(View.VISIBLE);
            holder.use.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
        }

        //id为1的表情包,不能删除
        else if (likePkg.id == 1) {
            if (mInEdit) {
                holder.used.setVisibility(View.GONE);
                holder.use.setVisibility(View.GONE);
                holder.delete.setVisibility(View.GONE);
            } else {
                holder.used.setVisibility(View.GONE);
                holder.use.setVisibility(View.VISIBLE);
                holder.delete.setVisibility(View.GONE);

                // Switches the id 1 package into use with no limit check, unlike the other
                // packages.
                holder.use.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //更新状态
                        LikePkgManager.updatePkgInUseStatus(mLikePkgList, likePkg);
                        //刷新视图
                        notifyDataSetChanged();
                        //发送广播
                        LikePkgManager.sendSetBroadcast(likePkg.id);
                        LikePkgManager.setInUsePkg(likePkg);
                    }
                });
            }
        }

        //剩下的情况
        else {


            holder.used.setVisibility(View.GONE);
            if (mInEdit) {
                holder.delete.setVisibility(View.VISIBLE);
                holder.use.setVisibility(View.GONE);

                // Order: removed from the list and redrawn, the random view updated, the deletion
                // broadcast, then the package deleted by the manager.
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //移除
                        mLikePkgList.remove(likePkg);
                        //刷新 listView
                        notifyDataSetChanged();
                        //更新随机视图
                        mFragment.updateRandomView();
                        //编辑相关,发送广播
                        LikePkgManager.sendDeleteBroadcast(likePkg.id);
                        //对表情包进行删除操作
                        LikePkgManager.deleteLikePkg(likePkg, true);
                    }
                });
            } else {
                holder.delete.setVisibility(View.GONE);
                holder.use.setVisibility(View.VISIBLE);

                holder.use.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //限制数量已用完
                        if (likePkg.limitCount && likePkg.limitCountLeft <= 0) {
                            //提示,不能使用
                            Methods.showToast(R.string.limit_count_no_left, false);
                            return;
                        }
                        LikePkgManager.updatePkgInUseStatus(mLikePkgList, likePkg);
                        notifyDataSetChanged();

                        LikePkgManager.setInUsePkg(likePkg);
                        LikePkgManager.sendSetBroadcast(likePkg.id);
                    }
                });
            }
        }

        //不同状态,给convertView加点击事件
        if (!mInEdit) {
            if (likePkg.id == 1) {
                convertView.setClickable(false);
            } else {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击表情,进入到详细界面
                        LikePkgDetailFragment.show(mContext, likePkg);
                    }
                });
            }
        } else {
            convertView.setClickable(false);
        }

        return convertView;
    }

    //按id把对应的表情包设为使用中
    public void setInUse(int id) {
        for (LikePkg pkg : mLikePkgList) {
            if (pkg.id == id) {
                LikePkgManager.updatePkgInUseStatus(mLikePkgList, pkg);
                notifyDataSetChanged();
                break;
            }
        }
    }

}
