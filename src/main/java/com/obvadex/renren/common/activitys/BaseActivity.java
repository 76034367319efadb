/*
 * Base activity that builds on ObvaDexBaseActivity with an optional presenter, the shared action
 * bar and status layouts, a white light status bar, and an app-wide foreground flag. Subclasses
 * supply a presenter through createPresenter, fill the action bar with the setActionbar helpers
 * and handle its clicks by overriding the matching on…Click hooks. showLayoutStatus folds the
 * specific error codes 4, 5 and 6 into the base error state 3, then writes the matching message,
 * icon and button text. onResume and onStop together track whether the whole app is in the
 * foreground, and in release builds the log upload service starts when the app comes back.
 */
package com.obvadex.renren.common.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.base.activitys.ObvaDexBaseActivity;
import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.base.utils.L;
import com.obvadex.donewssdk.agent.ObvadexAgent;
import com.obvadex.renren.R;
import com.obvadex.renren.android.common.config.IsRelase;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.common.services.AppSettingService;
import com.obvadex.renren.android.common.utils.StatusBarUtils;

public abstract class BaseActivity<P extends BasePresenter> extends ObvaDexBaseActivity {

    /**
     * Created at most once, in bindPresenter; it stays null when createPresenter is not
     * overridden.
     */
    private P presenter;
    /**
     * Set true on every resume but cleared only when onStop finds the whole app in the background,
     * so it does not follow this activity alone.
     */
    public boolean isActive = false;
    /**
     * Shared by all activities of this class: false at start and after the app goes to the
     * background, true after the next resume.
     */
    private static boolean sAppActive = false;

    /**
     * Empty hook, run from initTag before the tag is returned.
     */
    public void addActivity(){

    }

    @Override
    public void bindPresenter() {
        super.bindPresenter();
        // The null check keeps the existing presenter if bindPresenter runs again.
        if (presenter == null) {
            presenter = createPresenter();
        }
    }


    protected P createPresenter() {
        return null;
    }

    @Override
    public String initTag() {
        addActivity();
        return super.initTag();
    }

    @Override
    public void unBindPresenter() {
        super.unBindPresenter();
        // The presenter may be null, because the default createPresenter returns null.
        if (getPresenter() != null) {
            getPresenter().unBindPresenter();

        }
    }

    protected P getPresenter() {
        return presenter;
    }

    @Override
    public void initToobarData() {
        super.initToobarData();
        // A subclass returns false from isSetStatusBarColor to keep its own status bar.
        if (isSetStatusBarColor()) {
            StatusBarUtils.instance().setStatusBarLightMode(this, Color.WHITE);
        }
    }

    protected boolean isSetStatusBarColor() {
        return true;
    }

    @Override
    public void onBIDiyEvent(Context context, String eventID) {

    }

    @Override
    public void initLoadingLayout() {
        super.initLoadingLayout();

        // The GIF loads only when fragmentState() is true, and is skipped when the loading layout
        // has no iv_base_loading view.
        if (fragmentState()) {
            ImageView view = findViewById(R.id.iv_base_loading);
            if (view == null) {
                return;
            }
            ImageLoaderOptions.Builder builder = new ImageLoaderOptions.Builder(view, R.drawable.renrenwang_icon_common_loading);
            ImageLoaderManager.instance().showImage(this, builder
                    .setChangeDecodeFormat(false)
                    .asGif(true)
                    .build());
        }
    }

    /**
     * The loading, error, no-data and action bar layouts below must contain the view ids this
     * class looks up.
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

    @Override
    protected int getActionBarLayout() {
        return R.layout.renrenwang_actionbar_common;
    }

    /**
     * Each action bar setter returns quietly before the action bar exists, but it does not
     * null-check the view it finds, so any layout returned from getActionBarLayout must keep these
     * ids.
     */
    protected  void setActionbarLeftTextReasource(@StringRes int resId, @ColorInt int color) {
        if (actionbarView == null)
            return;
        TextView view = actionbarView.findViewById(R.id.tv_actionbar_common_left);
        view.setVisibility(View.VISIBLE);
        view.setText(resId);
        view.setTextColor(color);
        // Left text and left image share onActionbarLeftClick, which does nothing until it is
        // overridden.
        view.setOnClickListener(v -> onActionbarLeftClick());
    }

    protected void onActionbarLeftClick() {

    }


    protected  void setActionbarLeftImageReasource(@DrawableRes int resId) {
        if (actionbarView == null)
            return;
        ImageView view = actionbarView.findViewById(R.id.iv_actionbar_common_left);
        view.setVisibility(View.VISIBLE);
        view.setImageResource(resId);
        view.setOnClickListener(v -> onActionbarLeftClick());
    }

    /**
     * Colours the background of the action bar's ll_actionbar_common_layout, not the window's
     * status bar.
     */
    protected void setActionbarStatusBar(@ColorInt int color){
        if (actionbarView == null)
            return;
        RelativeLayout relativeLayout=actionbarView.findViewById(R.id.ll_actionbar_common_layout);
        relativeLayout.setBackgroundColor(color);
    }

    protected void setActionbarTitleText(String text) {
        if (actionbarView == null)
            return;
        TextView view = actionbarView.findViewById(R.id.tv_actionbar_common_title);
        view.setVisibility(View.VISIBLE);
        view.setText(text);

    }

    protected void setActionbarTitleText(String text, @ColorInt int color) {
        if (actionbarView == null)
            return;
        TextView view = actionbarView.findViewById(R.id.tv_actionbar_common_title);
        view.setVisibility(View.VISIBLE);
        view.setText(text);
        view.setTextColor(color);
    }

    protected void setActionbarTitleText(@StringRes int resId) {
        if (actionbarView == null)
            return;
        TextView view = actionbarView.findViewById(R.id.tv_actionbar_common_title);
        view.setVisibility(View.VISIBLE);
        view.setText(resId);
    }

    protected  void setActionbarRightTextReasource(@StringRes int resId, @ColorInt int color) {
        if (actionbarView == null)
            return;
        TextView view = actionbarView.findViewById(R.id.tv_actionbar_common_right);
        view.setVisibility(View.VISIBLE);
        view.setText(resId);
        view.setTextColor(color);
        // Right text and right image share onActionbarRightClick, while the second and third
        // images each have their own hook.
        view.setOnClickListener(v -> onActionbarRightClick());
    }

    protected void onActionbarRightClick() {

    }


    protected  void setActionbarRightImageReasource(@DrawableRes int resId) {
        if (actionbarView == null)
            return;
        ImageView view = actionbarView.findViewById(R.id.iv_actionbar_common_right);
        view.setVisibility(View.VISIBLE);
        view.setImageResource(resId);
        view.setOnClickListener(v -> onActionbarRightClick());
    }


    protected void setActionbarRightSecondImageReasource(@DrawableRes int resId) {
        if (actionbarView == null)
            return;
        ImageView view = actionbarView.findViewById(R.id.iv_actionbar_common_right_second);
        view.setVisibility(View.VISIBLE);
        view.setImageResource(resId);
        view.setOnClickListener(v -> onActionbarRightSecondClick());
    }

    protected void onActionbarRightSecondClick() {

    }


    protected void setActionbarRightThirdImageReasource(@DrawableRes int resId) {
        if (actionbarView == null)
            return;
        ImageView view = actionbarView.findViewById(R.id.iv_actionbar_common_right_third);
        view.setVisibility(View.VISIBLE);
        view.setImageResource(resId);
        view.setOnClickListener(v -> onActionbarRightThirdClick());
    }

    protected void onActionbarRightThirdClick() {

    }

    protected void setIsShowActionbarBottomLine(boolean isShow) {
        // Unlike the other setters, this one searches the whole activity and accepts a layout that
        // has no bottom line.
        View view = findViewById(R.id.v_actionbar_common_bottom_line);
        if (view != null) {
            view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置加载错误显示提示
     *
     * @param msg
     * @param iconResourceId
     */
    public void setErrorLayoutMsg(String msg, @DrawableRes int iconResourceId) {
        // Both message setters change text only when fragmentState() is true, and they skip views
        // that are not found.
        if (fragmentState()) {
            TextView view = findViewById(R.id.tv_root_layout_error_msg);
            if (view != null) {
                view.setText(msg);
            }
            ImageView viewImage = findViewById(R.id.iv_root_layout_error_icon);
            if (viewImage != null) {
                viewImage.setImageResource(iconResourceId);
            }
        }
    }

    protected void lightof() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets the window to 80 percent opacity and dims what is behind it; lighton undoes both.
        lp.alpha = 0.8f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

    }

    public void lighton() {

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    protected void hidekeyboard() {
        // The keyboard is hidden only when an input method is active and a focused view with a
        // window token exists; otherwise nothing happens.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        /**隐藏软键盘**/
        if (im != null && im.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    /**
     * 设置空数据显示提示
     *
     * @param msg
     */
    public void setNoDataLayoutMsg(String msg) {
        if (fragmentState()) {
            TextView view = findViewById(R.id.tv_root_layout_no_data_msg);
            if (view != null) {
                view.setText(msg);
            }
        }
    }


    @Override
    public void showLayoutStatus(int stateTag) {
        // Example: stateTag 5 reaches super as 3, then the error view gets the network message,
        // the no-network icon and the button text 重新加载. stateTag 6 also shows as 3 but with the
        // login prompt and 去登录. Any code outside 3 to 6 passes to super unchanged and changes no
        // text.
        int tagType = stateTag;
        // 4、5、6 三种错误状态都按通用错误状态 3 显示
        if (stateTag == 4 || stateTag == 6 || stateTag == 5) {
            tagType = 3;
        }
        // super receives the folded code, while the branches below still test the original
        // stateTag to pick the message.
        super.showLayoutStatus(tagType);
        if (stateTag == 4) {
            setErrorLayoutMsg("加载失败，请稍后重试", R.drawable.renrenwang_icon_base_error_un_response);
            setRefreshDataText("重新加载");
        } else if (stateTag == 6) {
            setErrorLayoutMsg("暂未登录,请登录", R.drawable.renrenwang_icon_base_error_un_response);
            setRefreshDataText("去登录");
        } else if (stateTag == 5) {
            setErrorLayoutMsg("网络异常，请稍后重试", R.drawable.renrenwang_icon_base_error_no_net);
            setRefreshDataText("重新加载");
        } else if (stateTag == 3) {
            setErrorLayoutMsg("加载失败，请稍后重试", R.drawable.renrenwang_icon_base_error_un_response);
            setRefreshDataText("重新加载");
        }
    }

    /**
     * 设置数据刷新文本
     *
     * @param text
     */
    public void setRefreshDataText(String text) {
        // Not gated by fragmentState, unlike the two message setters.
        TextView view = findViewById(R.id.bt_error_data_refresh);
        if (view != null) {
            view.setText(text);
        }

    }

    @Override
    protected void onResume() {
        isActive = true;
        // Only the first resume after start, or after the app went to the background, takes this
        // branch.
        if (!sAppActive) {
            sAppActive = true;
            L.i("界面", "程序从后台唤醒");
            if (IsRelase.isRelase) {
                // The log upload service starts only when IsRelase.isRelase is true.
                startService(new Intent(this, AppSettingService.class));
            }
        }
        super.onResume();
        ObvadexAgent.onAppResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ObvadexAgent.onAppPause(this);
    }

    @Override
    protected void onStop() {
        // isAppOnForeground is checked before super.onStop; once the app has left the foreground,
        // both flags reset and the image loader's memory is freed.
        if (!isAppOnForeground()) {
            isActive = false;
            sAppActive = false;
            L.i("界面", "程序进入后台");
            ImageLoaderManager.instance().cleanMemory(this);
        }
        super.onStop();
    }


    @Override
    public void onDestroy() {
        // Image memory is freed on every destroy, whether or not the app is in the background.
        ImageLoaderManager.instance().cleanMemory(this);
        super.onDestroy();
    }
}
