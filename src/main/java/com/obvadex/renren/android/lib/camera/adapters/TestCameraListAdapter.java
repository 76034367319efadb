/*
 * Lists local media beans as image thumbnails, each with a delete button. The base adapter
 * inflates the single item layout and builds a MyHolder for each row. It then calls setData2View
 * with the row position. The holder loads the bean's path with Glide and forwards delete taps to
 * the shared item click listener.
 */
package com.obvadex.renren.android.lib.camera.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.R2;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;

/**
 * 创建描述: 测试拍照的图片列表
 **/
public class TestCameraListAdapter extends BaseRecycleViewAdapter<LocalMediaInfoBean, TestCameraListAdapter.MyHolder> {

    public TestCameraListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View itemView, int viewType) {
        return new MyHolder(itemView);
    }

    @Override
    public int getItemLayout(int viewType) {
        // viewType is ignored, and every row uses this layout.
        return R.layout.item_test_camera_list;
    }

    class MyHolder extends BaseViewHolder {
        @BindView(R2.id.iv_item_test_camera)
        ImageView ivItemTestCamera;
        @BindView(R2.id.iv_item_test_camera_delete)
        ImageView ivItemTestCameraDelete;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            final LocalMediaInfoBean localMediaInfoBean = getItem(position);
            Glide.with(context).load(localMediaInfoBean.path).into(ivItemTestCamera);
            // The lambda captures this bean and position at bind time and reports them with action
            // code 1 for delete. Nothing happens if no listener is set.
            ivItemTestCameraDelete.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(localMediaInfoBean, position, 1);
                }
            });
        }
    }
}
