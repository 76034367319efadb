/*
 * Base activity that builds its screen in code: an optional title bar stacked above a FrameLayout
 * that holds the subclass content layout, plus optional loading, error and no-data layouts in the
 * same frame. onCreate runs fixed hooks in order: tag, presenter binding, view building,
 * ButterKnife binding, title bar, state layout setup, then initData with the intent extras.
 * showLayoutStatus toggles visibility so only the view matching the status stays visible.
 * onDestroy unbinds the presenter.
 */
package com.obvadex.base.activitys;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;


import java.util.List;

import butterknife.ButterKnife;

/**
 * Activity 基类：标题栏 + 内容布局 + 加载/错误/无数据三种状态布局
 */
public abstract class ObvaDexBaseActivity extends AppCompatActivity {

    /** 状态：加载中 */
    public static final int LAYOUT_STATUS_LOADING = 0;
    /** 状态：显示内容 */
    public static final int LAYOUT_STATUS_CONTENT = 1;
    /** 状态：无数据 */
    public static final int LAYOUT_STATUS_NO_DATA = 2;
    /** 状态：出错 */
    public static final int LAYOUT_STATUS_ERROR = 3;

    /** 标题栏，getActionBarLayout() 为 0 时为 null */
    protected View actionbarView;

    /**
     * Kept by createRootView so showLayoutStatus can toggle them; the three state views stay null
     * when fragmentState is false or their layout id is 0.
     */
    private View contentView;
    private View loadingView;
    private View errorView;
    private View noDataView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTag();
        bindPresenter();
        // The root must be set before ButterKnife.bind, because binding looks up view ids in the
        // activity content, and before the title bar and state layout hooks, which may touch those
        // views.
        setContentView(createRootView());
        ButterKnife.bind(this);
        initToobarData();
        initLoadingLayout();
        initData(getIntent().getExtras());
    }

    private View createRootView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The title bar is inflated against root only for its layout params, then added by hand;
        // with layout 0 nothing is added and actionbarView stays null.
        if (getActionBarLayout() != 0) {
            actionbarView = inflater.inflate(getActionBarLayout(), root, false);
            root.addView(actionbarView);
        }
        FrameLayout container = new FrameLayout(this);
        // Height 0 with weight 1 makes the frame take all the height the title bar leaves.
        root.addView(container, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        contentView = inflater.inflate(getContentLayout(), container, false);
        container.addView(contentView);
        // State views are added after contentView, so inside the FrameLayout they are drawn above
        // it.
        if (fragmentState()) {
            loadingView = addStateView(inflater, container, getLoadingLayout());
            errorView = addStateView(inflater, container, getErrorLayout());
            noDataView = addStateView(inflater, container, getNoDataLayout());
            if (errorView != null) {
                // Only the error view gets a listener; a tap anywhere on it calls
                // onRefreshViewData.
                errorView.setOnClickListener(v -> onRefreshViewData());
            }
        }
        return root;
    }

    /**
     * Returns null for layout id 0, so a subclass can leave out any single state; otherwise the
     * view starts GONE until showLayoutStatus shows it.
     */
    private View addStateView(LayoutInflater inflater, ViewGroup container, int layout) {
        if (layout == 0) {
            return null;
        }
        View view = inflater.inflate(layout, container, false);
        view.setVisibility(View.GONE);
        container.addView(view);
        return view;
    }

    /**
     * 内容布局
     */
    public abstract int getContentLayout();

    /**
     * 初始化数据
     *
     * @param bundle 启动时 Intent 带来的参数，可能为 null
     */
    public abstract void initData(Bundle bundle);

    /**
     * 请求标签，默认为类名
     */
    public String initTag() {
        return getClass().getSimpleName();
    }

    public void bindPresenter() {
    }

    public void unBindPresenter() {
    }

    /**
     * 初始化标题栏
     */
    public void initToobarData() {
    }

    /**
     * 状态布局已加入界面后调用
     */
    public void initLoadingLayout() {
    }

    /**
     * 标题栏布局，0 为不要标题栏
     */
    protected int getActionBarLayout() {
        return 0;
    }

    public int getLoadingLayout() {
        return 0;
    }

    public int getErrorLayout() {
        return 0;
    }

    public int getNoDataLayout() {
        return 0;
    }

    /**
     * 是否使用加载/错误/无数据状态布局
     */
    public boolean fragmentState() {
        return false;
    }

    /**
     * 切换状态布局：0 加载中，1 内容，2 无数据，3 出错
     */
    public void showLayoutStatus(int status) {
        // With state layouts off, nothing changes, so contentView is never hidden. Example: status
        // 2 shows noDataView and hides the loading, error and content views; an unknown value such
        // as 5 hides all four.
        if (!fragmentState()) {
            return;
        }
        setVisible(loadingView, status == LAYOUT_STATUS_LOADING);
        setVisible(noDataView, status == LAYOUT_STATUS_NO_DATA);
        setVisible(errorView, status == LAYOUT_STATUS_ERROR);
        setVisible(contentView, status == LAYOUT_STATUS_CONTENT);
    }

    /**
     * Null views, meaning states the subclass did not supply, are skipped.
     */
    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 错误布局的刷新按钮被点击
     */
    public void onRefreshViewData() {
    }

    /**
     * 统计自定义事件
     */
    public void onBIDiyEvent(Context context, String eventId) {
    }

    public void intent2Activity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void intent2Activity(Class<?> clazz, int requestCode) {
        // The result comes back to this activity's onActivityResult with the given request code.
        startActivityForResult(new Intent(this, clazz), requestCode);
    }

    /**
     * A null bundle just starts the activity without extras.
     */
    public void intent2Activity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void intent2Activity(Class<?> clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void addFragment(@IdRes int containerId, Fragment fragment, String fragmentTag) {
        // commitAllowingStateLoss lets the add go through even after the activity state was saved,
        // at the cost that the change may be missing after a restore.
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragmentTag)
                .commitAllowingStateLoss();
    }

    /**
     * 本应用是否有界面在前台
     */
    public boolean isAppOnForeground() {
        // Scans running processes for one named exactly like the package with foreground
        // importance. A missing service or a null process list gives false, and a process whose
        // name only starts with the package name does not match.
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = getApplicationContext().getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(packageName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Pairs with bindPresenter, which runs in onCreate.
        unBindPresenter();
        super.onDestroy();
    }
}
