/*
 * Popup that lists album folders in a vertical RecyclerView and tracks which row is checked.
 * initData creates the adapter, so setData only has an effect after that has run; it fills the
 * list and re-marks the remembered position. Tapping a different row forwards the tap to the outer
 * listener, moves the check mark and records the new index. Any row tap, and any tap on the
 * background view, closes the popup.
 */
package com.obvadex.renren.android.lib.camera.views;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.views.BasePopupWindow;
import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.R2;
import com.obvadex.renren.android.lib.camera.adapters.ImageAlbumCheckFolderAdapter;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaFolderInfoBean;

import java.util.List;

/**
 * <pre>
 *     desc   : 相册文件夹选择弹窗
 * </pre>
 */

public class ImageAlbumCheckFolderPopupWindow extends BasePopupWindow implements BaseRecycleViewAdapter.OnItemClickListener<LocalMediaFolderInfoBean> {


    @BindView(R2.id.rcv_popup_image_album_folder_list)
    RecyclerView rcvPopupImageAlbumFolderList;

    private ImageAlbumCheckFolderAdapter mImageAlbumCheckFolderAdapter;


    public ImageAlbumCheckFolderPopupWindow(Context context) {
        super(context);
    }



    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData() {
        rcvPopupImageAlbumFolderList.setLayoutManager(new LinearLayoutManager(context));
        mImageAlbumCheckFolderAdapter = new ImageAlbumCheckFolderAdapter(context);

        rcvPopupImageAlbumFolderList.setAdapter(mImageAlbumCheckFolderAdapter);
        // The popup itself receives adapter taps, so it can update the check state before the
        // outer listener is informed.
        mImageAlbumCheckFolderAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getContentViews() {
        return R.layout.popup_image_album_check_folder;
    }

    @Override
    public void onClick(View v) {

    }


    @OnClick({R2.id.v_popup_image_album_folder_bg})
    public void onViewClicked(View view) {
        int id = view.getId();
        // Only the background view is bound to this handler, so a tap outside the list just closes
        // the popup.
        if (id == R.id.v_popup_image_album_folder_bg) {
            dismiss();
        }
    }



    /**
     * Does nothing while the adapter is null. Otherwise it replaces the rows and re-checks
     * checkPosition, which starts at 0, so the first folder is checked on the first load.
     */
    public void setData(List<LocalMediaFolderInfoBean> localMediaFolderInfoBeanList) {
        if (mImageAlbumCheckFolderAdapter != null) {
            mImageAlbumCheckFolderAdapter.setData(localMediaFolderInfoBeanList);
            mImageAlbumCheckFolderAdapter.setPositionIsCheck(checkPosition, true);
        }
    }


    /**
     * Index of the checked folder row. It starts at 0 and changes only in onItemClick.
     */
    private int checkPosition;

    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Re-tapping the checked row skips the listener and the adapter update but still dismisses.
     * Example: checkPosition 0, tap row 2: the listener gets 2, row 0 is unchecked, row 2 is
     * checked, and checkPosition becomes 2.
     */
    @Override
    public void onItemClick(LocalMediaFolderInfoBean data, int position, int type) {
        if (checkPosition != position) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(data, position, type);
            }
            if (mImageAlbumCheckFolderAdapter != null) {
                mImageAlbumCheckFolderAdapter.setPositionIsCheck(checkPosition, false);
                mImageAlbumCheckFolderAdapter.setPositionIsCheck(position, true);
            }
            checkPosition = position;
        }
        dismiss();
    }

    public int getCheckPosition() {
        return checkPosition;
    }

    /**
     * Called only when a different folder is chosen, with the adapter's data, position and type
     * passed through unchanged.
     */
    public interface OnItemClickListener {
        void onItemClick(LocalMediaFolderInfoBean data, int position, int type);
    }
}
