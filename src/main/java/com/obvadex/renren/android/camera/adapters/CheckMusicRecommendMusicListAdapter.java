/*
 * RecyclerView adapter for the recommended-music list, built on BaseRecycleViewAdapter with
 * VerifyError as its item type. It names the row layout and wraps each row view in MyHolder, whose
 * seven annotated fields are filled by CheckMusicRecommendMusicListAdapter$MyHolder_ViewBinding.
 */
package com.obvadex.renren.android.camera.adapters;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.common.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.common.adapters.BaseViewHolder;

public class CheckMusicRecommendMusicListAdapter extends
        BaseRecycleViewAdapter<VerifyError, CheckMusicRecommendMusicListAdapter.MyHolder>
{

    public CheckMusicRecommendMusicListAdapter(@NonNull Context context)
    {
        super(context);

    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View view, int viewType)
    {
        return new MyHolder(view);

    }


    @Override
    public int getItemCount()
    {
        return 20;
    }


    @Override
    public int getItemLayout(int viewType)
    {
        return R.layout.item_check_music_recommend_music_list;
    }

    /**
     * Holds the row's thumbnail, name, user, time, used-count and two collection icons.
     */
    class MyHolder extends BaseViewHolder
    {
        @BindView(R.id.iv_item_check_music_recommend_list_music_thumb)
        ImageView        ivItemCheckMusicRecommendListMusicThumb;
        @BindView(R.id.tv_item_check_music_recommend_list_music_name)
        TextView         tvItemCheckMusicRecommendListMusicName;
        @BindView(R.id.tv_item_check_music_recommend_list_music_user)
        TextView         tvItemCheckMusicRecommendListMusicUser;
        @BindView(R.id.tv_item_check_music_recommend_list_music_time)
        TextView         tvItemCheckMusicRecommendListMusicTime;
        @BindView(R.id.tv_item_check_music_recommend_list_music_used)
        TextView         tvItemCheckMusicRecommendListMusicUsed;
        @BindView(R.id.iv_item_check_music_recommend_list_music_is_collection)
        ImageView ivItemCheckMusicRecommendListMusicIsCollection;

        @BindView(R.id.iv_item_check_music_recommend_list_music_unused_is_collection) ImageView ivItemCheckMusicRecommendListMusicUnusedIsCollection;

        public MyHolder(View itemView)
        {
            super(itemView);
        }

        @Override
        public void setData2View(int position)
        {
        }
    }
}
