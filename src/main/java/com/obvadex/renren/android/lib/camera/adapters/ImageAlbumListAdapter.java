/*
 * Drives the grid of local photos and videos in the album picker and tracks which items the user
 * has selected. Clicking an item's check area calls initItemCheck, which adds the item to or
 * removes it from a shared selection list and tells the click listener. Each bind then reads that
 * same list to show the item's 1-based selection number and to decide, through isCanClick, whether
 * a "cannot select" overlay covers the item. The list's order is the selection order. The list can
 * be read back or replaced from outside.
 */
package com.obvadex.renren.android.lib.camera.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.lib.base.utils.TimeUtils;
import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.R2;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.beans.MediaType;
import com.obvadex.renren.android.lib.camera.utils.GlideUtils;

import java.util.ArrayList;

/**
 * 相册图片的列表Adapter
 */
public class ImageAlbumListAdapter extends BaseRecycleViewAdapter<LocalMediaInfoBean, ImageAlbumListAdapter.MyHolder> {

    /**
     * The selected items, in the order they were picked. It stays null until the first click or a
     * call to setCheckMediaInfoBeanList, and items are matched against it by path, not by
     * identity.
     */
    private ArrayList<LocalMediaInfoBean> mCheckMediaInfoBeanList;
    /**
     * Starts at 0, so until setMaxCheckNum is called every attempt to add an item hits the limit
     * branch and only shows the toast.
     */
    private int maxCheckImage;

    public ImageAlbumListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new MyHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_image_album_list;
    }

    /**
     * 设置最大选择的数量
     */
    public void setMaxCheckNum(int maxCheckImage) {
        this.maxCheckImage = maxCheckImage;
    }

    /**
     * 是否已选中
     */
    private boolean getIsCheck(LocalMediaInfoBean localMediaInfoBean) {
        // The item counts as selected when any selected entry has an equal path. A null or empty
        // selection list means nothing is selected.
        String path = localMediaInfoBean.path;
        if (!ListUtils.isEmpty(mCheckMediaInfoBeanList)) {
            for (int i = 0; i < mCheckMediaInfoBeanList.size(); i++) {
                String checkPath = mCheckMediaInfoBeanList.get(i).path;
                if (checkPath.equals(path)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 添加选择图片
     */
    private void initItemCheck(LocalMediaInfoBean localMediaInfoBean, int position) {
        //初始化列表
        if (null != onItemClickListener) {

            // The whole toggle is skipped when no click listener is set. Otherwise a new list is
            // created whenever ListUtils reports the current one empty, so an empty list passed in
            // through setCheckMediaInfoBeanList can be replaced here rather than filled.
            if (ListUtils.isEmpty(mCheckMediaInfoBeanList)) {
                mCheckMediaInfoBeanList = new ArrayList<>();
            }

            // The bean's isCheck flag decides the direction of the toggle, and setData2View
            // refreshes that flag from the list on every bind.
            if (localMediaInfoBean.isCheck) {
                // 取消选择
                int removePosition = -1;

                // The loop keeps the last matching index and removes only that one entry.
                for (int i = 0; i < mCheckMediaInfoBeanList.size(); i++) {
                    String path = localMediaInfoBean.path;
                    if (path.equals(mCheckMediaInfoBeanList.get(i).path)) {
                        removePosition = i;
                    }
                }

                if (removePosition != -1) {
                    mCheckMediaInfoBeanList.remove(removePosition);
                }

                localMediaInfoBean.isCheck = false;
                // The listener receives 1 after a removal and 2 after an addition, each time with
                // the clicked bean and its adapter position.
                onItemClickListener.onItemClick(localMediaInfoBean, position, 1);
            } else {
                // 添加选择
                if (mCheckMediaInfoBeanList.size() >= maxCheckImage) {
                    T.show("最多选" + maxCheckImage + "张图片！");
                } else {
                    mCheckMediaInfoBeanList.add(localMediaInfoBean);
                    localMediaInfoBean.isCheck = true;
                    onItemClickListener.onItemClick(localMediaInfoBean, position, 2);
                }
            }
        }
    }

    /**
     * 获取选择序列
     */
    private String getCheckPosition(LocalMediaInfoBean localMediaInfoBean) {
        // Returns the item's 1-based place in the selection as text. For example, the third item
        // picked gives "3", and an item that is not selected gives "".
        String path = localMediaInfoBean.path;
        if (!ListUtils.isEmpty(mCheckMediaInfoBeanList)) {
            for (int i = 0; i < mCheckMediaInfoBeanList.size(); i++) {
                String checkPath = mCheckMediaInfoBeanList.get(i).path;
                if (checkPath.equals(path)) {
                    return String.valueOf(i + 1);
                }
            }
        }
        return "";
    }

    /**
     * 获取已选择了的数据源的列表
     */
    public ArrayList<LocalMediaInfoBean> getCheckMediaInfoBeanList() {
        // Returns the adapter's own list, not a copy, and it may be null if nothing has been
        // selected or set yet.
        return mCheckMediaInfoBeanList;
    }

    /**
     * 设置选中的数据
     */
    public void setCheckMediaInfoBeanList(ArrayList<LocalMediaInfoBean> checkMediaInfoBeanList) {
        // Keeps the reference it is given, so later selections change the caller's list.
        mCheckMediaInfoBeanList = checkMediaInfoBeanList;
    }

    /**
     * 是否能选中
     */
    public boolean isCanClick(LocalMediaInfoBean localMediaInfoBean) {

        // The checks run in a fixed order. Long videos and drawable items are refused even when
        // already selected, an item that is already selected is then allowed so it can be
        // deselected, and only after that are the type and count rules applied.
        boolean isCheck = getIsCheck(localMediaInfoBean);
        boolean isVideo = localMediaInfoBean.mMediaType == MediaType.VIDEO;
        boolean isImage = localMediaInfoBean.mMediaType == MediaType.IMAGE;
        boolean isHaveCheck = !ListUtils.isEmpty(mCheckMediaInfoBeanList);
        long duration = localMediaInfoBean.duration;

        // 30 * 60 * 1000 is 1,800,000. A video whose duration is longer than that can never be
        // selected.
        if (isVideo && duration > (30 * 60 * 1000)) {
            return false;
        }

        // Items with a drawable set, which setData2View renders as the camera button, are never
        // selectable.
        if (localMediaInfoBean.drawable != 0) {
            return false;
        }


        // Returning here means a selected item bypasses the type and limit checks below.
        if (isCheck) {
            return true;
        }

        //选中了图片或者视频
        if (isHaveCheck) {
            //如果现在选中的是视频 && 之前已经选中的是图片
            boolean checkIsHaveImage = mCheckMediaInfoBeanList.get(0).mMediaType == MediaType.IMAGE;
            if (checkIsHaveImage && isVideo) {
                return false;
            }

            //如果现在选中的是图片 && 之前已经选中了视频
            boolean checkIsHaveVideo = mCheckMediaInfoBeanList.get(0).mMediaType == MediaType.VIDEO;
            if (checkIsHaveVideo && isImage) {
                return false;
            }

            //是否选到最多的图片
            if (mCheckMediaInfoBeanList.size() >= maxCheckImage) {
                return false;
            }
        }
        return true;
    }

    class MyHolder extends BaseViewHolder {
        @BindView(R2.id.iv_item_image_album_list_context)
        ImageView ivItemImageAlbumListContext;
        @BindView(R2.id.ll_item_image_album_list_is_check)
        LinearLayout llItemImageAlbumListIsCheck;
        @BindView(R2.id.iv_item_image_album_list_is_check)
        TextView ivItemImageAlbumListIsCheck;
        @BindView(R2.id.tv_item_image_album_list_video_info_duration)
        TextView tvItemImageAlbumListVideoInfoDuration;
        @BindView(R2.id.cl_item_image_album_list_video_info)
        ConstraintLayout clItemImageAlbumListVideoInfo;
        @BindView(R2.id.v_item_image_album_list_not_can_check)
        View vItemImageAlbumListNotCanCheck;

        MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            // Binds one item: it loads the thumbnail, sets up the video or check badge, shows the
            // selection number, shows the overlay, and attaches the click handler.
            LocalMediaInfoBean localMediaInfoBean = getItem(position);

            //加载图片
            String path = localMediaInfoBean.path;
            // A non-empty editPath takes priority, so edited images show their edited version.
            if (!TextUtils.isEmpty(localMediaInfoBean.editPath)) {
                //是否有编辑过的图片
                path = localMediaInfoBean.editPath;
            }

            GlideUtils.loadLocalPath(context, ivItemImageAlbumListContext, path, 0);

            //初始化视频的信息布局
            clItemImageAlbumListVideoInfo.setVisibility(View.GONE);
            tvItemImageAlbumListVideoInfoDuration.setText("");
            ivItemImageAlbumListIsCheck.setVisibility(View.VISIBLE);
            llItemImageAlbumListIsCheck.setVisibility(View.VISIBLE);


            // Videos hide the numbered check badge and show a formatted duration instead, but
            // their check container stays visible and clickable.
            if (localMediaInfoBean.mMediaType == MediaType.VIDEO) {
                ivItemImageAlbumListIsCheck.setVisibility(View.GONE);
                clItemImageAlbumListVideoInfo.setVisibility(View.VISIBLE);
                tvItemImageAlbumListVideoInfoDuration.setText(TimeUtils.getInstance().getLongTimeText(localMediaInfoBean.duration));
            }


            //刷新选择的状态
            ivItemImageAlbumListIsCheck.setSelected(false);
            ivItemImageAlbumListIsCheck.setText("");
            // The isCheck flag is recomputed from the selection list, which keeps it consistent
            // with what initItemCheck will toggle next.
            localMediaInfoBean.isCheck = getIsCheck(localMediaInfoBean);
            if (localMediaInfoBean.isCheck) {
                ivItemImageAlbumListIsCheck.setSelected(true);
                String checkPosition = getCheckPosition(localMediaInfoBean);
                // Shows the item's position in the selection order, such as "1" for the first item
                // picked.
                ivItemImageAlbumListIsCheck.setText(checkPosition);
            }

            // The overlay's visibility follows isCanClick, so selecting or deselecting an item
            // only changes the overlays on other items after they are bound again.
            vItemImageAlbumListNotCanCheck.setVisibility(View.GONE);

            if (!isCanClick(localMediaInfoBean)) {
                vItemImageAlbumListNotCanCheck.setVisibility(View.VISIBLE);
            }


            //判断是否是打开摄像头的按钮
            if (localMediaInfoBean.drawable != 0) {
                // The camera entry hides the check area and loads the camera icon over the
                // path-based thumbnail that was requested earlier.
                llItemImageAlbumListIsCheck.setVisibility(View.GONE);
                Glide.with(context)
                        .load(R.drawable.icon_album_camera_add)
                        .into(ivItemImageAlbumListContext);
            }

            // The lambda keeps the bean and the position from this bind. Clicks on the camera
            // entry are ignored here, and it is also hidden at the line above.
            llItemImageAlbumListIsCheck.setOnClickListener(v -> {
                //判断是否是打开摄像头的按钮
                if (localMediaInfoBean.drawable != 0) {
                    return;
                }
                // Toggles the selection through the shared list and reports the change to the
                // listener. This handler does not redraw the list itself.
                initItemCheck(localMediaInfoBean, position);
            });

        }
    }

}
