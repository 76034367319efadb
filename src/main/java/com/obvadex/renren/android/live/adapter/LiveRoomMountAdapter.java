/*
 * Binds a list of LiveRoomMountBean items through BaseAdapter, giving each row a
 * LiveRoomMountViewHolder.
 */
package com.obvadex.renren.android.live.adapter;

import android.content.Context;

import com.obvadex.renren.android.live.base.BaseAdapter;
import com.obvadex.renren.android.live.base.BaseViewHolder;
import com.obvadex.renren.android.live.bean.LiveRoomMountBean;
import com.obvadex.renren.android.live.viewholder.LiveRoomMountViewHolder;

import java.util.List;

/**
 * 装扮
 */
public class LiveRoomMountAdapter extends BaseAdapter<LiveRoomMountBean> {


    public LiveRoomMountAdapter(Context context,List<LiveRoomMountBean> data) {
        super(context,data);
    }

    /**
     * Ignores both viewType and the list, so every row gets a fresh LiveRoomMountViewHolder
     * whatever its type.
     */
    @Override
    protected BaseViewHolder<LiveRoomMountBean> getViewHolder(int viewType, List<LiveRoomMountBean> mDatas) {
        return  new LiveRoomMountViewHolder();
    }

}
