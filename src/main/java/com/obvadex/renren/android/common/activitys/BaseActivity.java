/*
 * Generic base activity on top of ObvaDexBaseActivity that provides the common action bar, the
 * loading, error and no-data layouts, a presenter slot and foreground tracking. Subclasses supply
 * a presenter through createPresenter; bindPresenter creates it once and unBindPresenter tears it
 * down. Subclasses fill the action bar through the setActionbar helpers, which show a view and
 * route its clicks to overridable onActionbar click hooks. showLayoutStatus maps extra status
 * codes onto status 3 and sets the error message, icon and button text. The static isActive flag,
 * changed in onResume and onStop, marks moves between background and foreground across all
 * activities.
 */
package com.obvadex.renren.android.common.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.base.activitys.ObvaDexBaseActivity;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.base.utils.L;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.config.IsRelase;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.android.common.services.AppSettingService;
import com.obvadex.renren.android.common.utils.StatusBarUtils;

/**
 * 基类
 */

public abstract class BaseActivity<P extends BasePresenter> extends ObvaDexBaseActivity {

    /**
     * Set lazily in bindPresenter; stays null when a subclass does not override createPresenter.
     */
    private P presenter;
    /**
     * Static, so it is shared by every activity in the process; it starts false, so the first
     * onResume counts as a wake-up.
     */
    public static boolean isActive;

    @Override
    public void bindPresenter() {
        super.bindPresenter();
        // The null check keeps an existing presenter when bindPresenter runs again.
        if (presenter == null) {
            presenter = createPresenter();
        }
    }

    @Override
    public String initTag() {
        // The subclass addActivity hook runs each time the parent asks for the tag, before the
        // parent's tag is returned.
        addActivity();
        return super.initTag();
    }

    /**
     * presenter销毁
     */
    @Override
    public void unBindPresenter() {
        super.unBindPresenter();

        // The presenter can be null when createPresenter is not overridden, so it is checked
        // before unbinding.
        if (getPresenter() != null) {
            getPresenter().unBindPresenter();
        }
    }

    protected P getPresenter() {
        return presenter;
    }

    //创建presenter
    protected P createPresenter() {
        // Default gives no presenter; subclasses that need one override this.
        return null;
    }

    @Override
    protected int getActionBarLayout() {
        // This layout holds the view ids that every setActionbar helper looks up.
        return R.layout.renrenwang_actionbar_common;
    }

    /**
     * 判断是否开启沉浸式
     *
     * @return true 开启 false 不开启
     */
    protected boolean isSetStatusBarColor() {
        // Defaults to true, so every subclass gets the white status bar unless it overrides this.
        return true;
    }

    @Override
    public void initToobarData() {
        super.initToobarData();
        if (isSetStatusBarColor()) {
            // Runs after the parent sets up the toolbar and applies StatusBarUtils light mode with
            // a white colour.
            StatusBarUtils.instance().setStatusBarLightMode(this, Color.WHITE);
        }
    }

    @Override
    public void initLoadingLayout() {
        super.initLoadingLayout();
    }

    /**
     * 设置actionbar的背景颜色
     */
    protected void setActionbarStatusBar(@ColorInt int bgcolor) {
        // Every action bar helper returns early when actionbarView is null, so calling one on a
        // page without the action bar does nothing.
        if (null == actionbarView)
            return;
        RelativeLayout actionbar_Ln = actionbarView.findViewById(R.id.ll_actionbar_common_layout);
        actionbar_Ln.setBackgroundColor(bgcolor);
    }

    /**
     * 标题文字
     */
    protected void setActionbarTitleText(String titletext) {
        if (null == actionbarView)
            return;

        TextView actionbar_title = actionbarView.findViewById(R.id.tv_actionbar_common_title);
        // The title is made visible each time text is set, so a hidden title shows again.
        actionbar_title.setVisibility(View.VISIBLE);
        actionbar_title.setText(titletext);
    }

    /**
     * 标题文字
     */
    protected void setActionbarTitleText(String titletext, @ColorInt int color) {
        if (null == actionbarView)
            return;
        TextView actionbar_title = actionbarView.findViewById(R.id.tv_actionbar_common_title);
        actionbar_title.setVisibility(View.VISIBLE);
        actionbar_title.setText(titletext);
        actionbar_title.setTextColor(color);
    }

    /**
     * 标题文字
     */
    protected void setActionbarTitleText(@StringRes int res) {
        if (null == actionbarView)
            return;
        TextView actionbar_title = actionbarView.findViewById(R.id.tv_actionbar_common_title);
        actionbar_title.setVisibility(View.VISIBLE);
        actionbar_title.setText(res);
    }

    /**
     * 左侧文字
     */
    protected void setActionbarLeftTextReasource(@StringRes int res, @ColorInt int color) {
        // Resolves the string and defers to the CharSequence overload, which alone handles
        // visibility, colour and the click wiring.
        setActionbarLeftTextReasource(getResources().getText(res), color);
    }

    /**
     * 左侧文字
     */
    protected void setActionbarLeftTextReasource(CharSequence str, @ColorInt int color) {
        if (null == actionbarView)
            return;
        TextView actionbar_common_left = actionbarView.findViewById(R.id.tv_actionbar_common_left);
        actionbar_common_left.setVisibility(View.VISIBLE);
        actionbar_common_left.setText(str);
        actionbar_common_left.setTextColor(color);
        // Left text and left image both route clicks to onActionbarLeftClick, which does nothing
        // unless overridden.
        actionbar_common_left.setOnClickListener(v -> onActionbarLeftClick());
    }

    /**
     * 左侧图片
     */
    protected void setActionbarLeftImageReasource(@DrawableRes int res) {
        if (null == actionbarView)
            return;

        ImageView iv_left = actionbarView.findViewById(R.id.iv_actionbar_common_left);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(res);
        iv_left.setOnClickListener(v -> onActionbarLeftClick());
    }

    /**
     * projectdo:可以重写
     */
    protected void onActionbarLeftClick() {
    }

    /**
     * 右侧文字
     */
    protected void setActionbarRightTextReasource(@StringRes int res, @ColorInt int color) {
        // Same resolve-and-delegate pattern as the left text.
        setActionbarRightTextReasource(getResources().getText(res), color);
    }

    /**
     * 右侧文字
     */
    protected void setActionbarRightTextReasource(CharSequence str, @ColorInt int color) {
        if (null == actionbarView)
            return;
        TextView actionbar_common_right = actionbarView.findViewById(R.id.tv_actionbar_common_right);
        actionbar_common_right.setVisibility(View.VISIBLE);
        actionbar_common_right.setText(str);
        actionbar_common_right.setTextColor(color);
        // Right text and the first right image share onActionbarRightClick.
        actionbar_common_right.setOnClickListener(v -> onActionbarRightClick());
    }

    /**
     * 右侧图片
     */
    protected void setActionbarRightImageReasource(@DrawableRes int res) {
        if (null == actionbarView)
            return;

        ImageView iv_right = actionbarView.findViewById(R.id.iv_actionbar_common_right);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(res);
        iv_right.setOnClickListener(v -> onActionbarRightClick());
    }

    /**
     * 右侧第二个图片
     */
    protected void setActionbarRightSecondImageReasource(@DrawableRes int res) {
        if (null == actionbarView)
            return;

        ImageView iv_right_second = actionbarView.findViewById(R.id.iv_actionbar_common_right_second);
        iv_right_second.setVisibility(View.VISIBLE);
        iv_right_second.setImageResource(res);
        // The second and third right images each have their own click hook.
        iv_right_second.setOnClickListener(v -> onActionbarRightSecondClick());

    }

    /**
     * 右侧第三个图片
     */
    protected void setActionbarRightThirdImageReasource(@DrawableRes int res) {
        if (null == actionbarView)
            return;

        ImageView iv_right_third = actionbarView.findViewById(R.id.iv_actionbar_common_right_third);
        iv_right_third.setVisibility(View.VISIBLE);
        iv_right_third.setImageResource(res);
        iv_right_third.setOnClickListener(v -> onActionbarRightThirdClick());

    }


    /**
     * projectdo:右侧可以重写
     */
    protected void onActionbarRightClick() {
    }

    /**
     * projectdo:右侧第二个点击
     */
    protected void onActionbarRightSecondClick() {
    }

    /**
     * projectdo:右侧第三个点击
     */
    protected void onActionbarRightThirdClick() {
    }

    /**
     * 是否显示标题的底部线条
     */
    protected void setIsShowActionbarBottomLine(boolean isShow) {
        // Looked up on the whole activity rather than actionbarView; a page without the line view
        // gets null and nothing changes.
        View view = findViewById(R.id.v_actionbar_common_bottom_line);

        if (view != null) {
            view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * 设置页面错误提示信息
     *
     * @param errorIcon   错误图标
     */
    public void setErrorLayoutMsg(String newErrorMsg, @DrawableRes int errorIcon) {

        // The error views are updated only when fragmentState() returns true, and any view that is
        // not found is skipped.
        if (fragmentState()) {
            TextView textview = findViewById(R.id.tv_root_layout_error_msg);
            if (textview != null) {
                textview.setText(newErrorMsg);
            }

            ImageView imageview = findViewById(R.id.iv_root_layout_error_icon);
            if (imageview != null) {
                imageview.setImageResource(errorIcon);
            }

        }
    }

    /**
     * 隐藏键盘
     */
    protected void hidekeyboard() {

        // The service can be null, and getCurrentFocus is null when nothing has focus, so the
        // keyboard is hidden only when the input method is active and a focused view with a window
        // token exists.
        InputMethodManager m = (InputMethodManager) getSystemService(BaseActivity.this.INPUT_METHOD_SERVICE);
        if (m != null && m.isActive()) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }
    }

    /**
     * 设置页面提示信息
     */
    public void setNoDataLayoutMsg(String newMsg) {

        // Same fragmentState() gate as the error message; a missing view is skipped.
        if (fragmentState()) {
            TextView textview = findViewById(R.id.tv_root_layout_no_data_msg);
            if (textview != null) {
                textview.setText(newMsg);
            }

        }
    }


    /**
     * 提供默认值的显示layout
     */
    @Override
    public void showLayoutStatus(int layoutStatus) {

        // 状态4、5、6统一按状态3显示布局，再按原状态设置提示文案
        int showStatus = layoutStatus;
        // For example, showLayoutStatus(5) asks the parent for status 3, then sets the
        // network-unavailable message, the no-network icon and the 重新加载 button text. A status
        // outside 3 to 6 goes to the parent unchanged and sets no text.
        if (layoutStatus == 4 || layoutStatus == 5 || layoutStatus == 6) {
            showStatus = 3;
        }

        // The parent call comes before the text setters, which look their views up and quietly
        // skip any that are not found.
        super.showLayoutStatus(showStatus);

        if (layoutStatus == 4) {//服务器提示错误
            setErrorLayoutMsg("加载失败，请稍后重试", R.drawable.common_ic_wu_content);
            setRefreshDataText("重新加载");
        } else if (layoutStatus == 6) {//未登录
            setErrorLayoutMsg("暂未登录,请登录", R.drawable.common_ic_wu_content);
            setRefreshDataText("去登录");
        } else if (layoutStatus == 5) {//网络不可用
            setErrorLayoutMsg("网络不可用，请检查网络设置", R.drawable.common_ic_wuwangluo);
            setRefreshDataText("重新加载");
        } else if (layoutStatus == 3) {
            setErrorLayoutMsg("加载失败，请稍后重试", R.drawable.common_ic_wu_content);
            setRefreshDataText("重新加载");
        }

    }

    //设置错误页按钮文案
    public void setRefreshDataText(String text) {
        // A layout without the refresh button is skipped.
        TextView tvRefreshDataText = findViewById(R.id.bt_error_data_refresh);
        if (tvRefreshDataText != null) {
            tvRefreshDataText.setText(text);
        }
    }


    /**
     * These three layouts are handed to the parent for the loading, error and no-data states.
     */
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

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void onResume() {
        // Acts only on the change from inactive to active: the first resume after isActive went
        // false logs the wake-up and, when IsRelase.isRelase is true, starts AppSettingService.
        // Resumes while already active skip all of this.
        if (!isActive) {
            isActive = true;
            L.i("界面", "程序从后台唤醒");
            if (IsRelase.isRelase) {

                Intent intent = new Intent(this, AppSettingService.class);
                startService(intent);
            }
        }
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        // When isAppOnForeground reports false, the flag is cleared so the next onResume in any
        // activity counts as a wake-up, and the image loader's memory cache is cleared.
        if (!isAppOnForeground()) {
            isActive = false;
            L.i("界面", "程序进入后台");
            ImageLoaderManager.instance().cleanMemory(this);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The image memory cache is also cleared on every destroy, whether or not the app is going
        // to the background.
        ImageLoaderManager.instance().cleanMemory(this);
        super.onDestroy();
    }

    /**
     * Empty hook for subclasses to record custom events.
     */
    public void onBIDiyEvent(Context context, String eventId) {
    }


    /**
     * 供子类重写
     */
    public void addActivity() {
    }


    //点亮屏幕
    public void lighton() {
        // Undoes lightof: removes the dim-behind flag and restores full window alpha.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }

    // 熄灭屏幕
    protected void lightof() {
        // Sets window alpha to 0.8 and adds the dim-behind flag; the attributes take effect only
        // once passed back through setAttributes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.8f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    public void runGc() {
        // Runs pending finalizers and then requests a collection; both are only requests to the
        // runtime, not a guarantee of when memory is freed.
        System.runFinalization();
        Runtime.getRuntime().gc();
    }
}
