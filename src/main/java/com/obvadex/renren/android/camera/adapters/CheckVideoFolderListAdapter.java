/*
 * Lists video groups for the folder popup: each row is one key of the album map and shows the
 * first video's thumbnail, the key with its count, and a divider. Rows are matched to keys by
 * their place in the map's key order, and a tapped row hands its key, list and position to
 * OnItemClickListener.
 */
package com.obvadex.renren.android.camera.adapters;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.camera.entity.Video;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class CheckVideoFolderListAdapter extends RecyclerView.Adapter<CheckVideoFolderListAdapter.MyHolder>
{

    public Context   context;
    /**
     * Set through setAllList; a null map means zero rows. The adapter keeps the map it is given
     * and makes no copy.
     */
    private Map<String, List<Video>> AllList;
    private OnItemClickListener onItemClickListener;

    public CheckVideoFolderListAdapter(@NonNull Context context)
    {
        this.context = context;

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_check_video_folder_list, parent, false);
        return new MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position)
    {
        holder.initData2View(position);
    }

    /**
     * No notifyDataSetChanged here, so a map set after the list is shown needs a separate refresh.
     */
    public void setAllList(Map<String, List<Video>> mapData)
    {
        AllList = mapData;
    }

    @Override
    public int getItemCount()
    {
        return AllList == null ? 0 : AllList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.iv_item_check_video_folder_list_thumb)
        ImageView ivItemCheckVideoFolderListThumb;
        @BindView(R.id.tv_item_check_video_folder_list_text)
        TextView  tvItemCheckVideoFolderListText;
        @BindView(R.id.v_item_check_video_folder_list_line)
        View      vItemCheckVideoFolderListLine;

        public MyHolder(View itemView)
        {
            super(itemView);

            ButterKnife.bind(this,itemView);
        }

        public void initData2View(int position)
        {
            // A row's key is the element at that position in keySet order; this stays steady only
            // while the map is not changed between binds.
            Set<String> strings = AllList.keySet();
            String key = (String) strings.toArray()[position];

            Glide.with(context)
                    .load(AllList.get(key).get(0).path).into(ivItemCheckVideoFolderListThumb);
            // Example: a group "Camera" with 3 videos shows Camera(3).
            tvItemCheckVideoFolderListText.setText(key + "(" + AllList.get(key).size() + ")");

            // Reset to visible first because holders are recycled; only the last row hides its
            // divider.
            vItemCheckVideoFolderListLine.setVisibility(View.VISIBLE);

            if (position == getItemCount() - 1){
                vItemCheckVideoFolderListLine.setVisibility(View.GONE);
            }

            itemView.setOnClickListener((v)->{
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(key,AllList.get(key),position);
                }
            });
        }
    }

    public interface OnItemClickListener{

        void onItemClick(String key, List<Video> fileVideos, int position);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }
}
