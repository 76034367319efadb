/*
 * Provides a shared base for screens. It creates an optional presenter when the parent asks to
 * bind one, and releases it on unbind. It fills in a common action bar whose slots become visible
 * only when a setter is called, and maps extra error states onto one error layout with text for
 * each state. It registers with the default EventBus in onCreate when a subclass opts in and
 * unregisters in onDestroy. It also frees image-loader memory when stopping in the background or
 * being destroyed, and offers helpers to hide the keyboard and to dim or restore the window.
 */
package com.obvadex.renren.android.lib.base.activitys;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.base.activitys.ObvaDexBaseActivity;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.base.utils.L;
import com.obvadex.renren.android.lib.base.R;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.common.utils.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * description : Activity 基类
 */
public abstract class BaseActivity<P extends BasePresenter> extends ObvaDexBaseActivity {

    /**
     * Stays null unless a subclass overrides createPresenter, so every caller of getPresenter must
     * handle null.
     */
    private P presenter;
    /**
     * Cleared in onStop when isAppOnForeground returns false; nothing in this class sets it back
     * to true.
     */
    public boolean isActive;

    /**
     * 在绑定控件的方法中，为其注册Presenter
     */
    @Override
    public void bindPresenter() {
        super.bindPresenter();
        // The null check means a repeated bindPresenter call keeps the first instance instead of
        // creating a second one.
        if (presenter == null) {
            presenter = createPresenter();
        }
    }

    /**
     * 在销毁中释放Presenter
     */
    @Override
    public void unBindPresenter() {
        super.unBindPresenter();
        // Guards the default case where createPresenter returned null and no presenter exists to
        // release.
        if (getPresenter() != null) {
            getPresenter().unBindPresenter();
        }
    }

    /**
     * 创建Presenter，供子类继承
     *
     * @return 返回相应的Presenter
     */
    protected P createPresenter() {
        // The default null means the screen has no presenter; bindPresenter calls this only while
        // the field is still null.
        return null;
    }

    protected P getPresenter() {
        return presenter;
    }

    @Override
    public void initToobarData() {
        super.initToobarData();
        //设置Android系统的StatusBar的颜色
        if (isSetStatusBarColor()) {
            StatusBarUtils.instance().setStatusBarLightMode(this, Color.WHITE);
        }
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
     * 是否使用StatusBar底色
     *
     * @return 是否
     */
    protected boolean isSetStatusBarColor() {
        return true;
    }

    @Override
    protected int getActionBarLayout() {
        return R.layout.renrenwang_actionbar_common;
    }

    protected void setActionbarLeftTextResource(int resid, int color) {
        // Resolves the resource with getText so styled text is kept, then delegates to the
        // CharSequence overload.
        setActionbarLeftTextResource(getResources().getText(resid), color);
    }

    protected void setActionbarLeftTextResource(CharSequence text, int color) {
        // actionbarView comes from the parent and may be null; every action bar setter then
        // returns without doing anything instead of throwing.
        if (actionbarView == null) return;
        TextView tvActionbarCommonLeft = actionbarView.findViewById(R.id.tv_actionbar_common_left);
        tvActionbarCommonLeft.setVisibility(View.VISIBLE);
        tvActionbarCommonLeft.setText(text);
        tvActionbarCommonLeft.setTextColor(color);
        // The text and image left buttons both route clicks to the same overridable
        // onActionbarLeftClick hook.
        tvActionbarCommonLeft.setOnClickListener(v -> onActionbarLeftClick());
    }

    protected void setActionbarLeftImageReasource(int resId) {
        if (actionbarView == null) return;
        ImageView ivActionbarCommonLeft = actionbarView.findViewById(R.id.iv_actionbar_common_left);
        ivActionbarCommonLeft.setVisibility(View.VISIBLE);
        ivActionbarCommonLeft.setImageResource(resId);
        ivActionbarCommonLeft.setOnClickListener(v -> onActionbarLeftClick());
    }

    /**
     * Sets only the text and leaves the current title color unchanged.
     */
    protected void setActionbarTitleText(String text) {
        if (actionbarView == null) return;
        TextView tvActionbarCommonTitle = actionbarView.findViewById(R.id.tv_actionbar_common_title);
        tvActionbarCommonTitle.setVisibility(View.VISIBLE);
        tvActionbarCommonTitle.setText(text);
    }

    protected void setActionbarTitleText(String text, int color) {
        if (actionbarView == null) return;
        TextView tvActionbarCommonTitle = actionbarView.findViewById(R.id.tv_actionbar_common_title);
        tvActionbarCommonTitle.setVisibility(View.VISIBLE);
        tvActionbarCommonTitle.setText(text);
        tvActionbarCommonTitle.setTextColor(color);
    }

    protected void setActionbarTitleText(int resid) {
        if (actionbarView == null) return;
        TextView tvActionbarCommonTitle = actionbarView.findViewById(R.id.tv_actionbar_common_title);
        tvActionbarCommonTitle.setVisibility(View.VISIBLE);
        // Uses the TextView's own resource-id overload, so no lookup through getResources is
        // needed here.
        tvActionbarCommonTitle.setText(resid);
    }

    protected void setActionbarRightTextReasource(int resid, int color) {
        setActionbarRightTextReasource(getResources().getText(resid), color);
    }

    protected void setActionbarRightTextReasource(CharSequence text, int color) {
        if (actionbarView == null) return;
        TextView tvActionbarCommonRight = actionbarView.findViewById(R.id.tv_actionbar_common_right);
        tvActionbarCommonRight.setVisibility(View.VISIBLE);
        tvActionbarCommonRight.setText(text);
        tvActionbarCommonRight.setTextColor(color);
        tvActionbarCommonRight.setOnClickListener(v -> onActionbarRightClick());
    }

    protected void setActionbarRightImageReasource(int resId) {
        if (actionbarView == null) return;
        // The right side has up to three image slots, and each one is wired to its own click hook.
        ImageView ivActionbarCommonRight = actionbarView.findViewById(R.id.iv_actionbar_common_right);
        ivActionbarCommonRight.setVisibility(View.VISIBLE);
        ivActionbarCommonRight.setImageResource(resId);
        ivActionbarCommonRight.setOnClickListener(v -> onActionbarRightClick());
    }

    protected void setActionbarRightSecondImageReasource(int resId) {
        if (actionbarView == null) return;
        ImageView ivActionbarCommonRightSecond = actionbarView.findViewById(R.id.iv_actionbar_common_right_second);
        ivActionbarCommonRightSecond.setVisibility(View.VISIBLE);
        ivActionbarCommonRightSecond.setImageResource(resId);
        ivActionbarCommonRightSecond.setOnClickListener(v -> onActionbarRightSecondClick());
    }

    protected void setActionbarRightThirdImageReasource(int resId) {
        if (actionbarView == null) return;
        ImageView ivActionbarCommonRightThird = actionbarView.findViewById(R.id.iv_actionbar_common_right_third);
        ivActionbarCommonRightThird.setVisibility(View.VISIBLE);
        ivActionbarCommonRightThird.setImageResource(resId);
        ivActionbarCommonRightThird.setOnClickListener(v -> onActionbarRightThirdClick());
    }

    /**
     * Empty click hooks: a slot that is shown but whose hook is not overridden does nothing when
     * tapped.
     */
    protected void onActionbarLeftClick() {
    }

    protected void onActionbarRightClick() {
    }

    protected void onActionbarRightSecondClick() {
    }

    protected void onActionbarRightThirdClick() {
    }

    protected void setIsShowActionbarBottomLine(boolean isShow) {
        // Searches the whole activity rather than actionbarView, and skips silently when the
        // layout has no bottom line.
        View vActionbarCommonBottomLine = findViewById(R.id.v_actionbar_common_bottom_line);
        if (vActionbarCommonBottomLine != null) {
            vActionbarCommonBottomLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置错误布局提示的信息和图标
     *
     * @param msg    提示信息
     * @param resdid 图标资源
     */
    public void setErrorLayoutMsg(String msg, int resdid) {
        // The texts change only when fragmentState() returns true, and each view is null-checked
        // so layouts without a message or icon are tolerated.
        if (fragmentState()) {
            TextView tvRootLayoutErrorMsg = findViewById(R.id.tv_root_layout_error_msg);
            if (tvRootLayoutErrorMsg != null) {
                tvRootLayoutErrorMsg.setText(msg);
            }
            ImageView ivRootLayoutErrorIcon = findViewById(R.id.iv_root_layout_error_icon);
            if (ivRootLayoutErrorIcon != null) {
                ivRootLayoutErrorIcon.setImageResource(resdid);
            }
        }
    }

    protected void hidekeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs a focused view with a window token; when nothing has focus, the keyboard is left
        // as it is.
        if (imm != null && imm.isActive()) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 设置无数据的提示信息
     */
    public void setNoDataLayoutMsg(String msg) {
        if (fragmentState()) {
            TextView tvRootLayoutNoDataMsg = findViewById(R.id.tv_root_layout_no_data_msg);
            if (tvRootLayoutNoDataMsg != null) {
                tvRootLayoutNoDataMsg.setText(msg);
            }
        }
    }

    /**
     * 重写父类的此方法，用来处理错误处理的通用替换
     *
     * @param showState 状态 4、5、6 均显示错误布局（状态 3），再按原状态设置提示
     */
    @Override
    public void showLayoutStatus(int showState) {
        // Keeps the original state because showState is rewritten below. For example, 5 becomes 3
        // for the parent, which shows the error layout, and the saved 5 then picks the network
        // message, the no-network icon and the reload button text. States outside 3 to 6 pass
        // through unchanged and set no text.
        int showLayoutState = showState;
        if (showState == 4 || showState == 5 || showState == 6) {
            showState = 3;
        }
        super.showLayoutStatus(showState);
        if (showLayoutState == 4) {
            setErrorLayoutMsg("加载失败，请稍后重试", R.drawable.common_ic_wu_content);
            setRefreshDataText("重新加载");
        } else if (showLayoutState == 6) {
            // State 6 only changes the button text to a login prompt; what the button does is not
            // set here.
            setErrorLayoutMsg("暂未登录,请登录", R.drawable.common_ic_wu_content);
            setRefreshDataText("去登录");
        } else if (showLayoutState == 5) {
            setErrorLayoutMsg("网络不可用，请检查网络设置", R.drawable.common_ic_wuwangluo);
            setRefreshDataText("重新加载");
        } else if (showLayoutState == 3) {
            setErrorLayoutMsg("加载失败，请稍后重试", R.drawable.common_ic_wu_content);
            setRefreshDataText("重新加载");
        }

    }

    public void setRefreshDataText(String msg) {
        // Searched in the whole activity; if the refresh button is absent, nothing is changed.
        TextView btErrorDataRefresh = findViewById(R.id.bt_error_data_refresh);
        if (btErrorDataRefresh != null) {
            btErrorDataRefresh.setText(msg);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check stops a second registration, which EventBus rejects with an
        // exception.
        if (isOpenEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 是否接收 EventBus 事件（页面有 @Subscribe 方法时返回 true）
     */
    public boolean isOpenEventBus() {
        // Off by default, because EventBus.register fails for classes that have no @Subscribe
        // methods.
        return false;
    }

    public void intent2Activity(Class<?> clazz, int requestCode) {
        // Passes null as the middle argument of the three-argument overload.
        intent2Activity(clazz, null, requestCode);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Runs before the parent's onStop, and only when isAppOnForeground returns false. In that
        // case the flag is cleared, a log line is written and image memory for this context is
        // freed.
        if (!isAppOnForeground()) {
            // app 进入后台
            //全局变量 isActive = false 记录当前已经进入后台
            isActive = false;
            L.i("界面", "程序进入后台");
            ImageLoaderManager.instance().cleanMemory(this);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Cleanup runs before super.onDestroy. Unregistering depends only on isRegistered, not on
        // isOpenEventBus, so it also covers a subclass that registered itself.
        ImageLoaderManager.instance().cleanMemory(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public void lighton() {
        // Undoes lightof by removing the dim flag and restoring full opacity (alpha 1.0).
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    protected void lightof() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // An alpha of 0.8 makes this window 80% opaque, and FLAG_DIM_BEHIND also darkens whatever
        // is behind it.
        lp.alpha = 0.8f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * 在 initTag 时调用，供子类添加 Activity
     */
    public void addActivity() {

    }

    @Override
    public String initTag() {
        // The addActivity hook runs before the parent's initTag, whose result is returned
        // unchanged.
        addActivity();
        return super.initTag();
    }

    //<editor-fold desc="BI 相关">
    //BI
    @Override
    public void onBIDiyEvent(Context mContext, String mEvent) {
    }
    //</editor-fold>

    /**
     * 回收内存
     */
    public void runGc() {
        // Requests finalization and then a collection; both are only hints that the VM may ignore.
        System.runFinalization();
        Runtime.getRuntime().gc();
    }
}
