/*
 * Base fragment that wraps the subclass content layout in a FrameLayout with optional loading,
 * error and no-data layouts on top, and reports visibility changes. onCreate runs the tag and
 * presenter hooks, onCreateView builds and binds the views, and onViewCreated runs
 * initLoadingLayout, then initData with the arguments. Visibility comes from setUserVisibleHint
 * (ViewPager paging) and onHiddenChanged (hide/show), merged by changeVisible so
 * onFragmentVisibleChange fires only on a real change; onDestroyView resets that state.
 */
package com.obvadex.base.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment 基类：内容布局 + 加载/错误/无数据三种状态布局，可见性变化回调
 */
public abstract class ObvaDexBaseFragment extends Fragment {

    /** 根布局 */
    protected View mContextView;

    /** 是否已在可见时初始化过 */
    protected boolean isFirstInit;

    /**
     * Kept so showLayoutStatus can toggle them; the state views stay null when fragmentState is
     * false or their layout id is 0.
     */
    private View contentView;
    private View loadingView;
    private View errorView;
    private View noDataView;
    /**
     * Held so onDestroyView can release the ButterKnife bindings of the destroyed view.
     */
    private Unbinder unbinder;
    /**
     * Last visibility reported to onFragmentVisibleChange. It starts false and is reset to false
     * in onDestroyView, so a recreated view reports visible again.
     */
    private boolean isFragmentVisible;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTag();
        bindPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        contentView = inflater.inflate(getContentLayout(), root, false);
        root.addView(contentView);
        // State views are added after content so they sit above it in the frame, hidden until
        // showLayoutStatus picks one.
        if (fragmentState()) {
            loadingView = addStateView(inflater, root, getLoadingLayout());
            errorView = addStateView(inflater, root, getErrorLayout());
            noDataView = addStateView(inflater, root, getNoDataLayout());
            if (errorView != null) {
                errorView.setOnClickListener(v -> onRefreshViewData());
            }
        }
        // mContextView also marks that a view exists: the visibility callbacks check it because
        // they can arrive before onCreateView or after onDestroyView.
        mContextView = root;
        // Binds against root, not an activity, and keeps the Unbinder for onDestroyView.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    private View addStateView(LayoutInflater inflater, ViewGroup container, int layout) {
        if (layout == 0) {
            return null;
        }
        View view = inflater.inflate(layout, container, false);
        view.setVisibility(View.GONE);
        container.addView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLoadingLayout();
        initData(getArguments());
        // A hint given before the view existed was only stored, so the current state is replayed
        // here. Example: the first ViewPager page has hint true and is not hidden, so it reports
        // visible once here.
        if (getUserVisibleHint() && !isHidden()) {
            changeVisible(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView and after onDestroyView, mContextView is null and the hint is only
        // stored by super; onViewCreated picks it up later.
        if (mContextView != null) {
            changeVisible(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mContextView != null) {
            // Hidden maps to not visible.
            changeVisible(!hidden);
        }
    }

    private void changeVisible(boolean visible) {
        // Repeated values are dropped: a visible call from onViewCreated followed by another
        // visible hint yields one callback.
        if (visible != isFragmentVisible) {
            isFragmentVisible = visible;
            onFragmentVisibleChange(visible);
        }
    }

    /**
     * 可见性变化（ViewPager 中切换或 hide/show）
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    /**
     * 内容布局
     */
    public abstract int getContentLayout();

    /**
     * 初始化数据
     *
     * @param bundle getArguments()，可能为 null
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
     * 状态布局已加入界面后调用
     */
    public void initLoadingLayout() {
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
        if (!fragmentState()) {
            return;
        }
        // Uses the literal values 0 to 3, the same as the activity's status constants. Example:
        // status 0 shows loadingView and hides the rest.
        setVisible(loadingView, status == 0);
        setVisible(noDataView, status == 2);
        setVisible(errorView, status == 3);
        setVisible(contentView, status == 1);
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 错误布局被点击，重新加载
     */
    public void onRefreshViewData() {
    }

    /**
     * 统计自定义事件
     */
    public void onBIDiyEvent(Context context, String eventId) {
    }

    public void intent2Activity(Class<?> clazz) {
        startActivity(new Intent(getActivity(), clazz));
    }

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
        super.onDestroyView();
        // Unbinds once and clears the field, so a second call skips it.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // Clearing mContextView stops later hint or hidden changes from firing callbacks until a
        // new view is built; resetting isFragmentVisible lets that view report visible again.
        mContextView = null;
        isFragmentVisible = false;
    }

    @Override
    public void onDestroy() {
        // Pairs with bindPresenter in onCreate, so the presenter outlives view recreations and
        // goes only with the fragment.
        unBindPresenter();
        super.onDestroy();
    }
}
