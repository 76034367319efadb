/*
 * Loads filters for the video filter screen in the same way. A non-null result replaces the list
 * in the ImageEditManager singleton, and initFilterData2View is called if the view still exists.
 * Null results and failures are dropped without any notice.
 */
package com.obvadex.renren.android.lib.camera.presenters;

import android.content.Context;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.lib.camera.beans.FilterListBean;
import com.obvadex.renren.android.lib.camera.utils.CameraNetWorkUtils;
import com.obvadex.renren.android.lib.camera.utils.ImageEditManager;

public class VideoFilterPresenter extends BasePresenter<IVideoFilterView> {


    public VideoFilterPresenter(Context context, IVideoFilterView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    /**
     * 获取滤镜
     */
    public void getFilterList() {
        CameraNetWorkUtils.getInstance().getFilters(new ResponseListener<FilterListBean>() {
            @Override
            public void onSuccess(String jsonData, FilterListBean filterListBean) {
                if (null == filterListBean) {
                    return;
                }
                //图片编辑的
                ImageEditManager.getInstance().filterInfoList = filterListBean.filters;
                // The list is stored even when the view is already gone, so later readers of the
                // singleton still see it.
                if (getBaseView() != null) {
                    getBaseView().initFilterData2View();
                }
            }

            @Override
            public void onFailure(int code, String msg, String jsonData) {

            }
        });

    }
}
