/*
 * Base fragment that adds an optional presenter, opt-in EventBus subscription, shared
 * loading/error/empty-data layouts and activity-launch helpers on top of ObvaDexBaseFragment. The
 * presenter is created lazily in bindPresenter and released in unBindPresenter. EventBus
 * registration happens in onCreate and is undone in onDestroy. showLayoutStatus folds the error
 * states into one state for the parent, then fills in the message, icon and button text for the
 * specific case. Image memory is released in both onStop and onDestroyView.
 */
package com.obvadex.renren.android.lib.base.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.base.fragments.ObvaDexBaseFragment;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.renren.android.lib.base.R;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment<P extends BasePresenter> extends ObvaDexBaseFragment {
    private P presenter ;


    @Override
    public void bindPresenter() {
        super.bindPresenter();
        // The null check stops a second bindPresenter call from replacing a live presenter. If
        // createPresenter is not overridden it returns null, and the fragment simply runs without
        // one.
        if (presenter == null){
            presenter = createPresenter();
        }
    }

    @Override
    public void unBindPresenter() {
        super.unBindPresenter();
        // Tells the presenter to unbind before dropping the reference, so a later bindPresenter
        // builds a fresh one.
        if (getPresenter() != null){
            getPresenter().unBindPresenter();
            presenter = null;
        }
    }


    /**
     * 创建 presenter
     * @return 创建Presenter
     */
    protected P createPresenter() {
        return null;
    }

    /**
     * 获得 Presenter 实例
     * @return return P presenter
     */
    protected P getPresenter() {
        return presenter;
    }



    @Override
    public void initLoadingLayout() {
        super.initLoadingLayout();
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

    @Override
    public boolean fragmentState() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is skipped while subclasses leave isOpenEventBus false, and the
        // isRegistered check keeps EventBus from being asked to register the same object twice.
        if (isOpenEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy; the isRegistered check leaves fragments that never
        // opted in alone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 是否接收 EventBus 事件（页面有 @Subscribe 方法时返回 true）
     */
    public boolean isOpenEventBus() {
        return false;
    }

    /**
     * A null bundle launches the activity with no extras.
     */
    public void intent2Activity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void intent2Activity(Class<?> clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onDestroyView() {
        ImageLoaderManager.instance().cleanMemory(getActivity());
        super.onDestroyView();
    }

    @Override
    public void onBIDiyEvent(Context context, String key) {
    }

    public void setErrorLayoutMsg(String errorName, int resId) {
        // Does nothing until the content view exists, and a layout lacking either view just skips
        // that part.
        if (fragmentState() && mContextView != null) {

            TextView tv_root_layout_error_msg = mContextView
                    .findViewById(R.id.tv_root_layout_error_msg);
            if (tv_root_layout_error_msg != null) {
                tv_root_layout_error_msg.setText(errorName);
            }

            ImageView iv_root_layout_error_icon = mContextView
                    .findViewById(R.id.iv_root_layout_error_icon);
            if (iv_root_layout_error_icon != null) {
                iv_root_layout_error_icon.setImageResource(resId);
            }
        }
    }

    @Override
    public void showLayoutStatus(int state) {
        // The original value is kept because state is overwritten below. For example, state 5 is
        // shown by the parent as 3 and then gets the network-error message, its own icon and the
        // reload button label.
        int showState = state;
        // 错误类状态(4、5、6)统一交给父类按状态 3 显示，再按原状态设置提示
        if (state == 4 ||
                state == 5 ||
                state == 6) {
            state = 3;
        }
        super.showLayoutStatus(state);

        // States outside 3 to 6 reach the parent unchanged and get no text set here.
        if (showState == 4) {
            setErrorLayoutMsg("加载失败，请稍后重试", R.drawable.common_ic_wu_content);
            setRefreshDataText("重新加载");

        } else if (showState == 6) {
            setErrorLayoutMsg("暂未登录,请登录", R.drawable.common_ic_wu_content);
            setRefreshDataText("去登录");
        } else if (showState == 5) {
            setErrorLayoutMsg("网络异常，请稍后重试", R.drawable.common_ic_wuwangluo);
            setRefreshDataText("重新加载");
        } else if (showState == 3) {
            setErrorLayoutMsg("加载失败，请稍后重试", R.drawable.common_ic_wu_content);
            setRefreshDataText("重新加载");
        }
    }

    public void setRefreshDataText(String text) {
        if (mContextView != null) {
            TextView bt_error_data_refresh = mContextView.findViewById(R.id.bt_error_data_refresh);
            if (bt_error_data_refresh != null) {
                bt_error_data_refresh.setText(text);
            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        //清理页面图片的内存缓存
        ImageLoaderManager.instance().cleanMemory(getActivity());
    }
}
