/*
 * Base fragment that ties an optional presenter to the bind and unbind lifecycle, supplies the
 * app's loading, error and no-data layouts, and frees image-loader memory on stop and on view
 * destruction. Subclasses override createPresenter to get a presenter, which bindPresenter creates
 * once and unBindPresenter releases. showLayoutStatus folds the extra error states into the
 * generic error layout and then fills in its message, icon and reload-button text.
 */
package com.obvadex.renren.android.common.fragments;

import android.content.Context;
import androidx.annotation.DrawableRes;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.base.fragments.ObvaDexBaseFragment;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.renren.android.R;
import com.obvadex.renren.common.presenters.BasePresenter;

public abstract class BaseFragment<P extends BasePresenter> extends ObvaDexBaseFragment {
    /**
     * Null until bindPresenter runs and again after unBindPresenter; it stays null if
     * createPresenter is not overridden.
     */
    private P presenter;

    @Override
    public void bindPresenter() {
        super.bindPresenter();
        // Creates the presenter only when absent, so repeated binds keep the same instance.
        if (null == presenter) {
            presenter = createPresenter();
        }
    }

    @Override
    public void unBindPresenter() {
        super.unBindPresenter();
        if (null != getPresenter()) {
            getPresenter().unBindPresenter();
            // Cleared so that a later bind builds a fresh presenter instead of reusing the
            // released one.
            presenter = null;
        }
    }

    /**
     * 将P层返回给p使用
     */
    protected P getPresenter() {
        return presenter;
    }

    /**
     * 创建P层，默认返回null
     */
    protected P createPresenter() {
        // Callers of getPresenter must handle null when a subclass keeps this default.
        return null;
    }

    @Override
    public int getLoadingLayout() {
        return R.layout.renrenwang_base_loading;
    }

    @Override
    public int getErrorLayout() {
        return R.layout.renrenwang_base_error;
    }

    @Override
    public int getNoDataLayout() {
        return R.layout.renrenwang_base_nodata;
    }

    /**
     * 初始化加载布局
     */
    @Override
    public void initLoadingLayout() {
        super.initLoadingLayout();
    }

    /**
     * 页面销毁释放图片资源
     */
    @Override
    public void onDestroyView() {
        // Image memory is freed before the superclass tears down the view; onStop does the same,
        // so it also runs on every stop.
        ImageLoaderManager.instance().cleanMemory(getActivity());
        super.onDestroyView();
    }

    @Override
    public void onBIDiyEvent(Context context, String text) {

    }

    /**
     * 设置Error页面信息
     */
    public void setErrorLayoutMsg(String text, @DrawableRes int bacRes) {
        // fragmentState is always true in this class, so only a missing root view skips the update
        // unless a subclass overrides it.
        if (fragmentState() && null != mContextView) {
            TextView textView = mContextView.findViewById(R.id.tv_root_layout_error_msg);
            if (null != textView) {
                textView.setText(text);
            }
            ImageView imageView = mContextView.findViewById(R.id.iv_root_layout_error_icon);
            if (null != imageView) {
                imageView.setImageResource(bacRes);
            }
        }
    }

    /**
     * 设置布局状态
     */
    @Override
    public void showLayoutStatus(int status) {
        // 状态4、5、6都显示为状态3的错误布局，再按原状态设置文案
        super.showLayoutStatus(status != 4 && status != 5 && status != 6 ? status : 3);
        // Example: status 5 shows error layout 3, then the network message, no-network icon and
        // reload text; statuses 4 and 3 give the same load-failure content, and any other status
        // is passed through unchanged with no text set.
        switch (status) {
            case 4:
                setErrorLayoutMsg("加载失败，请稍后重试", R.drawable.common_ic_wu_content);
                setRefreshDataText("重新加载");
                break;
            case 6:
                setErrorLayoutMsg("暂未登录,请登录", R.drawable.common_ic_wu_content);
                setRefreshDataText("去登录");
                break;
            case 5:
                setErrorLayoutMsg("网络异常，请稍后重试", R.drawable.common_ic_wuwangluo);
                setRefreshDataText("重新加载");
                break;
            case 3:
                setErrorLayoutMsg("加载失败，请稍后重试", R.drawable.common_ic_wu_content);
                setRefreshDataText("重新加载");
                break;
            default:
                break;
        }
    }

    public void setRefreshDataText(String text) {
        if (null != mContextView) {
            TextView reload = mContextView.findViewById(R.id.bt_error_data_refresh);
            if (null != reload) {
                reload.setText(text);
            }
        }
    }

    @Override
    public boolean fragmentState() {
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        ImageLoaderManager.instance().cleanMemory(getActivity());
    }

}
