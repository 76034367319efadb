/*
 * Demo screen that opens the camera or the album picker, shows the media they return in a
 * three-column grid, and lets the user delete or preview entries. Both launch buttons send the
 * current selection under "CheckData" so the next screen can show it as already chosen.
 * onActivityResult replaces the selection with the "ResultData" list that comes back and pushes it
 * to the adapter. A grid click of type 1 removes an entry through the adapter; any other click on
 * an image opens the browser, passing the same list as both checked and full data.
 */
package com.obvadex.renren.android.lib.camera.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.R2;
import com.obvadex.renren.android.lib.camera.adapters.TestCameraListAdapter;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.beans.MediaType;
import com.obvadex.renren.android.lib.camera.utils.ImageBundleBuilder;

import java.util.ArrayList;

/**
 * 测试相机Demo
 * 功能：使用相机拍照以及选择手机本地图片或者视频
 */
public class TestCameraActivity extends BaseActivity implements BaseRecycleViewAdapter.OnItemClickListener<LocalMediaInfoBean> {
    @BindView(R2.id.bt_test_camera_start_camera)
    Button btTestCameraStartCamera;
    @BindView(R2.id.bt_test_camera_start_album)
    Button btTestCameraStartAlbum;
    @BindView(R2.id.rcv_test_camera_get_photo)
    RecyclerView rcvTestCameraGetPhoto;
    private TestCameraListAdapter mTestCameraListAdapter;
    /**
     * The latest list returned by the camera or album. It is null until the first successful
     * result, and this same list object is what goes into the launch bundles and the adapter.
     */
    private ArrayList<LocalMediaInfoBean> mLocalMediaInfoBeanArrayList;

    @Override
    public int getContentLayout() {
        return R.layout.activity_test_camera;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initList();
    }

    /**
     * 初始化列表
     */
    private void initList() {
        // Three columns, so the item at index 4 lands in row 2, column 2.
        rcvTestCameraGetPhoto.setLayoutManager(new GridLayoutManager(this, 3));
        mTestCameraListAdapter = new TestCameraListAdapter(this);
        rcvTestCameraGetPhoto.setAdapter(mTestCameraListAdapter);
        // Routes the adapter's item clicks, with their type code, to onItemClick below.
        mTestCameraListAdapter.setOnItemClickListener(this);
    }


    @OnClick({R2.id.bt_test_camera_start_camera, R2.id.bt_test_camera_start_album})
    public void onViewClicked(View view) {
        int id = view.getId();
        Bundle bundle = new Bundle();
        //已选择的图片
        bundle.putParcelableArrayList("CheckData", mLocalMediaInfoBeanArrayList);
        if (id == R.id.bt_test_camera_start_camera) {
            //拍照
            ImageBundleBuilder
                    .doCamera()
                    .setBundle(bundle)  //传入已选择的数据，用于回显
                    .startActivityForResult(this, 204);
        } else if (id == R.id.bt_test_camera_start_album) {
            //选择
            ImageBundleBuilder
                    .doAlbum()
                    .setBundle(bundle)//传入已选择的数据，用于回显
                    .startActivityForResult(this, 202);
        }

    }

    /**
     * 操作完成
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed return leaves the current list and grid unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 204) {
                //拍照或者视频录制完成回调
                if (data != null) {
                    // The returned list becomes the whole new selection; it is not appended to the
                    // old one.
                    mLocalMediaInfoBeanArrayList = data.getParcelableArrayListExtra("ResultData");
                }
                if (mTestCameraListAdapter != null) {
                    // This runs even when data was null, and then re-applies the previous list.
                    mTestCameraListAdapter.setData(mLocalMediaInfoBeanArrayList);
                }
            } else if (requestCode == 202) {
                //选择完成回调
                if (data != null) {
                    mLocalMediaInfoBeanArrayList = data.getParcelableArrayListExtra("ResultData");
                }
                if (mTestCameraListAdapter != null) {
                    mTestCameraListAdapter.setData(mLocalMediaInfoBeanArrayList);
                }
            }
        }

    }

    /**
     * 列表item点击
     *
     * @param item  回传的数据
     * @param which 点击的位置
     * @param type  点击类型，1 为删除
     */
    @Override
    public void onItemClick(LocalMediaInfoBean item, int which, int type) {
        // Type 1 deletes the entry at position which; any other type goes to preview.
        if (type == 1) {
            if (mTestCameraListAdapter != null) {
                mTestCameraListAdapter.removeDataByPosition(which);
            }
        } else {
            if (item.mMediaType == MediaType.VIDEO) {
                //如果是视频暂时不支持预览
                return;
            }
            //传入数据预览
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("CheckData", mLocalMediaInfoBeanArrayList);
            bundle.putParcelableArrayList("ListData", mLocalMediaInfoBeanArrayList);
            // The clicked grid index, e.g. 2 for the third cell.
            bundle.putInt("Position", which);
            ImageBundleBuilder.doBrowse().setBundle(bundle).startActivityForResult(this, 203);
        }
    }
}
