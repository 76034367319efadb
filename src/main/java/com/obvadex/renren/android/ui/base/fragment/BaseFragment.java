/*
 * Base for pages that run inside a custom host rather than as platform fragments. The host
 * activity, resources and manager are reached only through mContainerInterface, so those getters
 * return null until it is set. dispatchCreateView wraps the subclass view in a WrapFragmentLayout
 * with an optional TitleBar. The bar's back button, title and annotation-driven menu are supplied
 * through the ITitleBar callbacks. changeActiveState moves the numeric lifeState forward or back
 * by replaying the matching callbacks. View-hierarchy and subclass state go into one Bundle cached
 * in savedFragmentState, and the page can add a blocking progress overlay and a title-bar refresh
 * button.
 */
package com.obvadex.renren.android.ui.base.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.FlipperHeadMenu;
import com.obvadex.renren.android.img.recycling.RecyclingLoadImageEngine;
import com.obvadex.renren.android.newsfeed.NewsfeedAdapter;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.DexLoadActivity;
import com.obvadex.renren.android.ui.base.WrapFragmentLayout;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.base.resources.TitleBarNode;
import com.obvadex.renren.android.ui.newui.ITitleBar;
import com.obvadex.renren.android.ui.newui.TitleBar;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Implements OnCreateContextMenuListener so registerForContextMenu can pass this page straight to
 * a view, and ITitleBar so the TitleBar built in wrapFragmentView can ask it for its left, middle
 * and right views.
 */
public abstract class BaseFragment implements View.OnCreateContextMenuListener,ITitleBar{

	  private static final String TAG = "BaseFragment";


    /**
     * Key under which saveBasicState stores the hierarchy SparseArray; restoreViewState removes it
     * after reading, so onRestoreInstanceState never sees it.
     */
    static final String VIEW_STATE_TAG = "android:renren:view_state";
    static final String CONTAINER_STATE_TAG = "android:renren:container_state";
    /**
     * Created lazily on the first save with a view present and reused by later saves; a restore
     * replaces it with the array read from the bundle, which may be null.
     */
    private SparseArray<Parcelable> mViewState = null;
    public final static int NONE_REQUEST_CODE = -1;

    protected BaseFragment parentContainer;
    /**
     * Sole link to the host; getActivity, getResources and getContainerManage all return null
     * while it is null.
     */
    protected FragmentHostInterface mContainerInterface;
    private LayoutInflater mInflater;
    private String preTitleString;

    protected Dialog menuDialog;
    protected ImageView menuView;
    private TextView titleView;
    private View backBtnView;
    private WrapFragmentLayout wrapView;
    protected TitleBar titleBar;

    /**
     * 调用传递过来的参数（startActivity()）
     * 子类使用被传进去的Bundle值
     */
    public Bundle args;
    /**
     * 外部(Activity)可见的状态
     */
    boolean instanceFromClassName = true;
    /**
     * Cached state bundle: set by saveSelfState or lazily by getSaveState, consumed and cleared by
     * restoreSelfState, left in place by restoreSelfViewState.
     */
    Bundle savedFragmentState;
    protected int requestCode = NONE_REQUEST_CODE;
    /**
     * SubContainer显示时的TAG标记
     */
    protected String tag = null;
    /**
     * 在SubContainerGroup中的id
     */
    protected int id = 0;
    /**
     * 包含该SubContainer的rootSubContainer id
     */
    protected int rootId = 0;
    /**
     * 创建时的时间戳标记
     */
    protected long key = System.currentTimeMillis();
    /**
     * SubContainer是否是attach状态
     */
    protected boolean isAttach = false;
    /**
     * fragment 内部仅,ViewPager支持翻页
     */
    private boolean fragmentFlipPageEnable = false;

    /**
     * @see #getProgressBar()
     */
    protected View progressBarLayout;
    /**
     * fragment声明周期状态标记
     * 默认为0
     *
     * @value 0 new状态，创建成功
     * @value 1 fragment onCreate生命周期被调用
     * @value 2 fragment onStart生命周期被调用
     * @value 3 fragment onResume生命周期被调用
     * @value 4 fragment onPause生命周期被调用
     * @value 5 fragment onStop生命周期被调用
     * @value 6 fragment onDestroy生命周期被调用
     */
    protected int lifeState = 0;
    /**
     * 标识fragment中是否有titlebar，true表示有，否则表示没有
     */
    public boolean titleBarEnable = true;
    /**
     * fragment 基础布局View
     */
    public View view;
    /**
     * page单页显示（未考虑ViewPager的情况）page根布局
     */
    protected ViewGroup container;
    private OnShowListener onShowListener;
    public static final String BASETAG = "content";
    /**
     * Boolean read from args by applyInnerArguments; a missing key counts as true, so the title
     * bar shows unless a caller passes false.
     */
    public static final String ARGS_BOOL_SHOW_TITLEBAR = "args_bool_show_titlebar";
    /**
     * 进入动画结束后的任务只调用一次
     */
    private boolean fragmentAnimationEndTaskCalled = false;

    /**
     * Title-bar views registered for theme recoloring; each node is recolored once when added and
     * again on every onResume, and nothing in this class removes nodes.
     */
    private ArrayList<TitleBarNode> nodes = new ArrayList<TitleBarNode>();
    public static final int ANIMATION_DURATION = 300;

    /**
     * These three views are created together in getRefreshView, which is why
     * start/finishRefreshData only test refreshLayout before touching the other two.
     */
    protected View refreshLayout;
    protected View refreshProgress;
    protected View refreshIcon;

    public void saveSelfState() {
        // Overwrites any earlier cached state, including one not yet restored.
        savedFragmentState = saveBasicState();
    }

    /**
     * 取得fragment数据状态信息，用于后续恢复显示
     * 数据可以来自保存的状态信息，也可以采用默认状态的数据信息
     *
     * @return 返回fragment的数据状态信息
     */
    public Bundle getSaveState() {
        // saveBasicState returns null when nothing was saved, so a page with no view and no
        // subclass data recomputes on every call.
        if (savedFragmentState == null) {
            savedFragmentState = saveBasicState();
        }
        return savedFragmentState;
    }

    public void restoreSelfState() {
        if (savedFragmentState != null) {
            restoreBasicState(savedFragmentState);
        }
        // Cleared even when there was nothing to restore, so the next getSaveState captures fresh
        // state.
        savedFragmentState = null;
    }

    public void restoreSelfViewState(){
        // The bundle is kept, but restoreViewState strips VIEW_STATE_TAG from it; a second call
        // therefore finds no array, sets mViewState to null and restores no hierarchy state.
        if (savedFragmentState != null) {
            restoreViewState(savedFragmentState);
        }
    }

    private Bundle saveBasicState() {
        Bundle bundle = new Bundle();
        // View state is written before the subclass hook; a subclass that writes under
        // VIEW_STATE_TAG would overwrite the hierarchy array.
        saveViewState();
        if (mViewState != null) {
            bundle.putSparseParcelableArray(VIEW_STATE_TAG, mViewState);
        }
        onSaveInstanceState(bundle);
        // For example, a page with no view and an empty onSaveInstanceState yields an empty
        // bundle, so the caller gets null.
        return bundle.isEmpty() ? null : bundle;
    }

    private void saveViewState() {
        // With no view the old array is left as is, so saveBasicState still stores the array from
        // an earlier save if one exists.
        if (view != null) {
            if (mViewState == null) {
                mViewState = new SparseArray<Parcelable>();
            }
            view.saveHierarchyState(mViewState);
        }
    }

    private void restoreBasicState(Bundle bundle) {
        if (bundle != null) {
            // The hierarchy is restored first so the key is already removed when the subclass
            // reads its own entries.
            restoreViewState(bundle);
            onRestoreInstanceState(bundle);
        }
    }

    private void restoreViewState(Bundle savefragmentstate) {
        if (savefragmentstate != null) {
            mViewState = savefragmentstate.getSparseParcelableArray(VIEW_STATE_TAG);

            if (mViewState != null && view != null) {
                view.restoreHierarchyState(mViewState);
            }
            savefragmentstate.remove(VIEW_STATE_TAG);
        }
        onRestoreViewState();
    }
    protected void onRestoreViewState() {
    }
    /**
     * Subclasses add their own entries here; any entry makes saveBasicState return a bundle
     * instead of null.
     */
    protected void onSaveInstanceState(Bundle outstate) {
    }
    protected void onRestoreInstanceState(Bundle savefragmentstate) {
    }

    /**
     * 显示或者隐藏标题栏内容
     *
     * @param showTitleBar true为显示，false为隐藏
     */
    public void showTitleBar(boolean showTitleBar) {
        // wrapView exists only after dispatchCreateView, so earlier calls do nothing; the
        // arguments' title-bar flag is applied afterwards by applyInnerArguments.
        if (wrapView != null) {
            wrapView.showTitlebar(showTitleBar);
        }
    }

    /**
     * @param enable   是否支持滑动隐藏标题栏
     * @param listener 滑动监听， 可以为null
     * @see {@link WrapFragmentLayout#autoHideTitleBar(boolean, com.obvadex.renren.android.ui.base.WrapFragmentLayout.TitleBarListener)}
     */
    public final void autoHideTitleBar(boolean enable, WrapFragmentLayout.TitleBarListener listener) {
        // Unlike showTitleBar there is no null check, so this and showTitleBarForRefresh must run
        // after dispatchCreateView has built the wrapper.
        wrapView.autoHideTitleBar(enable, listener);
    }

    /**
     * 用户滑动列表的时候允许显示标题栏
     */
    public final void showTitleBarForRefresh() {
        wrapView.showTitleBarForRefresh();
    }

    public final BaseActivity getActivity() {
        if (mContainerInterface != null) {
            return mContainerInterface.getActivity();
        }
        return null;
    }

    public final Resources getResources(){
        if (mContainerInterface != null) {
            return mContainerInterface.getResources();
        }
        return null;
    }

    public final FragmentManager getContainerManage() {
        if (mContainerInterface != null) {
            return mContainerInterface.getContainerManage();
        }
        return null;
    }
    public final View getProgressBar() {
        if (progressBarLayout != null) {
            return progressBarLayout;
        }
        return null;
    }
    /**
     * 重置参数
     *
     * @param bundle
     */
    public void resetArguments(Bundle bundle) {
        //判断两次的参数是否一样，有一些page可能会关系不一样才去刷新!
        Bundle oldArgs = args;
        // args is replaced before the hook runs. isFreshFlag is true when the contents differ
        // under equalBundle: old {id:1} and new {id:1} give false, while old null and new {id:1}
        // give true.
        args = bundle;
        onArgumentsReset(!equalBundle(oldArgs,args), oldArgs);
    }

    public void onArgumentsReset(boolean isFreshFlag, Bundle oldBundle) {
    	
    }
    
    /**
     * 判断传进来的bundle是否为新new一个fragment
     *  比较old与new两个bundle中每条数据的key值与Value是否一样，
     *  一旦有一个不同则判定需New一个Fragment
     * @param bundle
     *            传入参数
     * @return true表示需要new一个新的fragment；false表示需要拿老的fragment
     */
    public boolean createNew(Bundle bundle) {
        /*
         * 当当前给出的值和外部传入的状态信息参数相同的时候，需要复用老的fragment，此时返回false
         */
        if(equalBundle(bundle,args)){
        	// Reuse is chosen only when the incoming bundle matches args key by key; two null
        	// bundles also count as equal.
        	return false;
        }else{
        	return true;
        }
    }

    public void onDetach() {
        // isDetached is the negation of this flag, and runOnUiThread skips work while it is false.
        isAttach = false;
    }

    public final void onAttach() {
        isAttach = true;
    }

    public final boolean isDetached() {
        return !isAttach;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    	
    }

    public final void startActivity(Intent intent) {
        // Uses -1 as the request code; if there is no host activity, startActivityForResult
        // catches the NullPointerException and prints it, so the launch is dropped.
        startActivityForResult(intent, NONE_REQUEST_CODE);
    }

    public final void startActivityForResult(Intent intent, int requestCode) {
        try {
            getActivity().startActivityForResult(intent, requestCode);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * 生命周期: new -> onCreate -> onStart -> onResume -> ... -> onDestroy
     * @param savedfragmentstate
     */
    public void onCreate(Bundle savedfragmentstate) {
        lifeState = 1;
        // Shared static, overwritten by whichever page last ran onCreate or onStart.
        BaseActivity.currentFragmentName = this.getClass().getName();
        Log.i("fragmentTrace", "onCreate: "+BaseActivity.currentFragmentName);
        Methods.log(getClass().getSimpleName() + " onCreate");

        mInflater = LayoutInflater.from(getActivity());
    }

    public final void setFrom(String desc, String from) {
        // With no host activity, setFrom does nothing and getFrom returns null.
        if (getActivity() != null) {
            getActivity().setFrom(desc, from);
        }
    }
    public final String getFrom(String desc) {
        if (getActivity() != null) {
            return getActivity().getFrom(desc);
        }else{
            return null;
        }
    }

    /**
     *做每个Fragment的内容填充,起始是父类Callback onCreateView,
     * @param inflater
     * @param container
     * @param beginFragmentState
     * @return
     */
    final View dispatchCreateView(LayoutInflater inflater, ViewGroup container,
                                  Bundle beginFragmentState) {
        // The container argument is not passed on; subclasses always get a null parent.
        // applyInnerArguments must come after wrapping because showTitleBar needs wrapView.
        View viewShell = onCreateView(inflater, null, beginFragmentState);
        viewShell = wrapFragmentView(viewShell);
        // 标题栏显示与隐藏的处理
        applyInnerArguments();
        return viewShell;
    }

    protected final void applyInnerArguments() {
        if (args != null) {
            // With null args nothing is called and the wrapper keeps its own title-bar state.
            showTitleBar(args.getBoolean(ARGS_BOOL_SHOW_TITLEBAR, true));
        }
    }

    /**
     * 创建fragment的内容布局
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     */
    protected abstract View onCreateView(LayoutInflater inflater, ViewGroup container,
                                         Bundle savedInstanceState);

    public final void startRefreshData(){
        // Does nothing until getRefreshView has created the refresh views.
        if(refreshLayout != null){
            refreshIcon.setVisibility(View.GONE);
            refreshProgress.setVisibility(View.VISIBLE);
        }
    }
    public final void finishRefreshData(){
        if(refreshLayout != null){
            refreshIcon.setVisibility(View.VISIBLE);
            refreshProgress.setVisibility(View.GONE);
        }
    }

    public void refreshData(){

    }
    /**
     * 设置Fragment中ViewPager是否要实现全局翻页
     *
     * @param fragmentFlipPageEnable
     */
    public void setFragmentFlipPage(boolean fragmentFlipPageEnable) {
        // Stored as well as applied, so a wrapper built later by wrapFragmentView also picks it
        // up.
        this.fragmentFlipPageEnable = fragmentFlipPageEnable;
        if (wrapView != null) {
            wrapView.setFlipPage(fragmentFlipPageEnable);
        }

    }

    /**
     * 初始化全局的加载进度View，并添加到根布局中
     * @param group 根布局
     */
    public void initProgressBar(ViewGroup group) {
        initProgressBar(group, true);
    }
    public void initProgressBar(ViewGroup unbind, boolean focusEnable) {
        // Inflated against the parent for layout params but not attached, then added explicitly at
        // the end. The group becomes container, where isInitProgressBar and deleteProgressBar
        // later look for it.
        progressBarLayout = LayoutInflater.from(RenrenApplication.getContext()).inflate(R.layout.v4_5_6_load_progressbar, unbind, false);
        // The touch listener consumes every touch reaching the overlay, and focus is requested so
        // the key listener below receives the back key.
        if (focusEnable) {
            progressBarLayout.setFocusable(true);
            progressBarLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 拦截所有触摸事件
                    return true;
                }
            });
            progressBarLayout.requestFocus();
        }
        progressBarLayout.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back hides a visible overlay and consumes the key; otherwise false lets the key
                // continue to the host.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isProgressBarShow()) {
                        dismissProgressBar();
                        return true;
                    }
                }
                return false;
            }
        });
        progressBarLayout.setVisibility(View.GONE);
        container = unbind;
        unbind.addView(progressBarLayout);
    }

    public void showProgressBar() {
        // Show goes through the activity's runOnUiThread, which runs at once when already on the
        // UI thread, while dismiss always posts to the application handler. So a dismiss followed
        // on the UI thread by a show ends with the overlay hidden.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (progressBarLayout != null) {
                    progressBarLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void dismissProgressBar() {
        RenrenApplication.getApplicationHandler().post(new Runnable() {

            @Override
            public void run() {
                if (progressBarLayout != null) {
                    progressBarLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    public final boolean isProgressBarShow() {
        return isInitProgressBar() && progressBarLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * WraperFragmentClass need call this to check is init progressbar
     *
     * @return
     */
    public boolean isInitProgressBar() {
        // False after onDestroyView or deleteProgressBar has detached the overlay, because the
        // lookup by id under container then fails.
        return !(progressBarLayout == null || container.findViewById(R.id.load_progressbar) == null);
    }

    /**
     * This methods will excute after success load data
     */
    public void deleteProgressBar() {
        if (isInitProgressBar()) {
            dismissProgressBar();
            // The posted dismiss reads the field when it runs, finds null and does nothing; the
            // field is cleared even when the overlay was already detached.
            container.removeView(progressBarLayout);
        }
        progressBarLayout = null;
    }


    /**
     * 释放的时候需要清除当前根布局的引用
     */
    public void onDestroyView() {
        // Detaches the overlay but keeps the reference, so isInitProgressBar turns false while
        // progressBarLayout stays non-null.
        if (container != null && progressBarLayout != null)
            container.removeView(progressBarLayout);
    }

    public void clear() {
        //nothing
    }

    public void onEnterAnimationEnd(Animation animation) {

    }
    /**
     * 如果fragment动画完成后有一些工作需要完成，请使用enterAnimationEnd，只会调用一次onEnterAnimationEnd
     */
    public void enterAnimationEnd() {
        // The flag makes the hook run at most once per instance; the hook receives a null
        // animation.
        if (!fragmentAnimationEndTaskCalled) {
            fragmentAnimationEndTaskCalled = true;
            onEnterAnimationEnd(null);
        }
    }
    public void setOnShowListener(OnShowListener onShowListener) {
        this.onShowListener = onShowListener;
    }

    public OnShowListener getOnShowListener() {
        return onShowListener;
    }

    public interface OnShowListener {
        public void onShow();
    }


    public void runOnUiThread(Runnable runnable) {
        // Skipped while detached, so work posted from a detached page is dropped.
        if (!isDetached()) {
            getActivity().runOnUiThread(runnable);
        }
    }

    /**
     * Callbacks are replayed so lifeState (0 new, 1 created, 2 started, 3 resumed, 4 paused, 5
     * stopped, 6 destroyed) reaches the host's state; each callback writes lifeState itself.
     */
    protected final void changeActiveState(int hostLifeState) {
        Log.v(TAG, "changeActiveState(), " + this.getClass().getSimpleName() + ", old state:"
                + lifeState + ", new state:" + hostLifeState);
        int oldState = lifeState;
        if (oldState < hostLifeState) {
            if (oldState < 1) {
                Log.e(TAG, "invalid fragment state, current state:" + oldState + ", bew state:"
                        + hostLifeState);
            }

            // Going forward fires every step passed, in order: from 1 to 4 this calls onStart,
            // onResume and onPause, leaving lifeState at 4.
            if (oldState < 2 && hostLifeState >= 2) {
                onStart();
            }

            if (oldState < 3 && hostLifeState >= 3) {
                onResume();
            }

            if (oldState < 4 && hostLifeState >= 4) {
                onPause();
            }

            if (oldState < 5 && hostLifeState >= 5) {
                onStop();
            }

            if (oldState < 6 && hostLifeState >= 6) {
                onDestroy();
            }
        } else if (oldState > hostLifeState) {
            if (oldState >= 6) {
                Log.e(TAG, "invalid fragment state, current state:" + oldState + ", bew state:"
                        + hostLifeState);
            }

            // Going back only restarts a paused or stopped page. 5 to 3 calls onStart then
            // onResume; 4 to 3 calls onResume; 4 to 2 and any target below 2 call nothing. From 6
            // an error is logged but the same calls still run, and 3 to 2 only logs.
            if (oldState >= 4 && hostLifeState < 4) {
                if (oldState >= 5 && hostLifeState >= 2) {
                    onStart();
                }

                if (oldState >= 4 && hostLifeState >= 3) {
                    onResume();
                }
            } else {
                Log.e(TAG, "invalid fragment state, current state:" + oldState + ", bew state:"
                        + hostLifeState);
            }
        } else {
            // An equal state calls that state's callback again, so 3 to 3 re-runs onResume.
            switch (hostLifeState) {
                case 1:
                    break;
                case 2:
                    onStart();
                    break;
                case 3:
                    onResume();
                    break;
                case 4:
                    onPause();
                    break;
                case 5:
                    onStop();
                    break;
                case 6:
                    onDestroy();
                    break;
                default:
                    break;
            }
        }
    }


    public void onStart() {
        // Overrides must call super, or lifeState goes stale and changeActiveState replays the
        // wrong callbacks.
        lifeState = 2;
        BaseActivity.currentFragmentName = this.getClass().getName();
    }

    public void onResume() {
        lifeState = 3;
        // Resumes the shared image engine and reapplies theme colors to every registered title-bar
        // view.
        RecyclingLoadImageEngine.resume();
        changeTitleBarByTheme();
    }
    
    public void onPause() {
        lifeState = 4;
    }

    public void onStop() {
        lifeState = 5;
    }

    public void onDestroy() {
        lifeState = 6;
        clear();
        // container is only set by initProgressBar, so pages without an overlay skip the cleanup.
        if (container != null) {
            // 动效走后finish 会导致 delete 不掉加载动画的 progressbar
            deleteProgressBar();
        }
    }

    public final void registerForContextMenu(View view) {
        view.setOnCreateContextMenuListener(this);
    }

    public final void unregisterForContextMenu(View view) {
        view.setOnCreateContextMenuListener(null);
    }


    /**
     * 调出长按菜单
     */
    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v,
                                          ContextMenu.ContextMenuInfo menuInfo) {
        // Menu creation is delegated to the host activity; the menu is not built here.
        getActivity().onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * 控制是否支持自己消费Back键事件
     * @return
     */
    public boolean controlSelfBackKey() {
        // Defaults to false.
        return false;
    }

    /**
     * 当获得返回结果时发生
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    /**
     * 分发外部传入的动作，由子类实现
     * @param bundle
     */
    public void dispatchAction(int what, Bundle bundle) {
    }

    /**
     * 控制键盘的touch事件
     */
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        return false;
    }

    public void onLowMemory() {
    }

    /**
     * 当处于后台Hide的时候重复回去调用重新启动时同样的方法
     */
    public void onRestart() {
    }

    public void onViewCreated(View view, Bundle bundle) {
    }

    /** 指定当前subcontainer的标题字符串，返回null即表示不设置 */
    public String onSetTitleString() {
        return null;
    }

    private View wrapFragmentView(View contentView) {
        if (wrapView != null) {
            // An existing wrapper is emptied and reused rather than replaced, so the host keeps
            // the same wrapper view across rebuilds.
            wrapView.removeAllViews();
        } else {
            wrapView = new WrapFragmentLayout(getActivity());
        }
        wrapView.setFlipPage(fragmentFlipPageEnable);

        // 内容布局原有的LayoutParams转给外层包装布局
        ViewGroup.LayoutParams rootVgLp = contentView.getLayoutParams();
        if (rootVgLp != null) {
            wrapView.setLayoutParams(rootVgLp);
        }
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        //titlabar 添加处理 
        if (titleBarEnable) {
            if (titleBar != null) {
                // A new bar is built on each wrap; the old bar is only emptied.
                titleBar.removeAllViews();
            }
             titleBar = new TitleBar(getActivity());
            int titleHeight = (int) RenrenApplication.getContext().getResources().getDimension(R.dimen.titlebar_height);
            titleBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight));
            // Hands this page to the new bar as its ITitleBar.
            titleBar.setTitleBarListener(this);
        } else {
            // With the title bar disabled, null is passed to addSubView and the later title-bar
            // calls have no bar to act on.
            titleBar = null;
        }
        wrapView.addSubView(titleBar, contentView);
        return wrapView;
    }

    /**
     * 如果需要增加刷新按钮则可设置此方法
     * @param context
     * @return
     */
    public final View getRefreshView(Context context){

        // Built once and cached; each call resets it to the idle state, with the icon shown and
        // the spinner hidden. A click calls refreshData, which subclasses override.
        if(refreshLayout == null){
            refreshLayout = LayoutInflater.from(RenrenApplication.getContext()).inflate(R.layout.vc_0_0_1_titlebar_refresh, null);
            refreshLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshData();
                }
            });
            refreshProgress = refreshLayout.findViewById(R.id.progress_refresh);
            refreshIcon = refreshLayout.findViewById(R.id.image_refresh_icon);
            LinearLayout.LayoutParams param = TitleBarUtils.getRightLayoutParams();
            refreshLayout.setLayoutParams(param);
        }

        refreshIcon.setVisibility(View.VISIBLE);
        refreshProgress.setVisibility(View.GONE);
        return refreshLayout;
    }

    public final void setTitle(String title) {
         // Kept so a title view created later in getMiddleView starts with this text.
         preTitleString = title;
        if(titleView != null){
            titleView.setText(preTitleString);
        }
    }

    public final void setTitle(Context context, int resource) {
        setTitle(context.getResources().getString(resource));
    }

    /**
     * 由于有些界面在切换之前需要刷新标题栏，此接口外部调用
     */
    public final void refreshTitlebar() {
        if (titleBar != null) {
            titleBar.setTitleBarListener(this, true);
        }
    }

    private void changeTitleBarByTheme() {
        for (TitleBarNode node : nodes) {
            node.changeView();
        }
    }

    @Override
    public void preTitleBar(ViewGroup titlebar) {
        applyBackTop(titlebar);
    }

    @Override
    public void postTitleBar(ViewGroup title) {
        //可增加一些自己的实现
    }

    public void registerTitleBarView(View view, int textColor, int backGroundColor) {
        // Colors are applied now and again on every onResume; the list holds the view for the
        // page's lifetime.
        TitleBarNode node = new TitleBarNode(view, textColor, backGroundColor);
        node.changeView();
        nodes.add(node);
    }

    public void registerTitleBarView(TextView textView) {
        registerTitleBarView(textView, R.color.font_black_50, R.color.white);
    }

    @Override
    public View getLeftView(Context context, ViewGroup titlebar) {
        // Built once; a click always pops the top page through the host activity, with no per-page
        // case.
        if(backBtnView == null){
            backBtnView = TitleBarUtils.getLeftBackView(context);
            backBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 标题栏返回事件，统一处理不加区分
                    getActivity().popFragment();
                }
            });
        }
        return backBtnView;
    }
    @Override
    public View getMiddleView(Context context, ViewGroup titlebar) {
        if(titleView == null){
            titleView = TitleBarUtils.getTitleView(context);
            if(!TextUtils.isEmpty(preTitleString)){
                titleView.setText(preTitleString);
            }
        }

        // A non-null onSetTitleString wins over setTitle's text on every call, not just the first.
        String str = onSetTitleString();
        if (str != null) {
            titleView.setText(str);
        }
        ThemeManager.getInstance().add(titleView, "setTextColor", R.color.title_color, int.class);
        return titleView;
    }

    @Override
    public View getRightView(Context context, ViewGroup titlebar) {
        final Class<? extends BaseFragment> fragmentCls = this.getClass();
        // The menu appears only when the annotation has both a non-empty name array and a
        // non-empty onClick array; otherwise this returns null and no right view is shown.
        final FlipperHeadMenu flipperHeadMenu = fragmentCls.getAnnotation(FlipperHeadMenu.class);
        boolean isContainMenu = false;
        if (flipperHeadMenu != null && flipperHeadMenu.name().length > 0 && flipperHeadMenu.onClick().length > 0) {
            isContainMenu = true;
            if (menuView == null) {
                menuView = TitleBarUtils.getRightImageView(context);
                menuView.setImageResource(R.drawable.common_btn_more);
            }
            final BaseFragment fragment = this;
            menuView.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onClick(View v) {
                    // name entries are string resource ids, resolved at click time; onClick
                    // entries are method names paired by index.
                    int[] names = flipperHeadMenu.name();
                    String[] menuStrings = new String[names.length];
                    for (int index = 0; index < names.length; index++) {
                        menuStrings[index] = RenrenApplication.getContext().getResources().getString(names[index]);
                    }
                    final String[] methods = flipperHeadMenu.onClick();
                    // The length check only runs at click time, so a mismatch throws on the first
                    // tap, not when the bar is built.
                    if (names.length != methods.length) {
                        throw new RuntimeException("the menu length is inconsistent");
                    }
                    // The dialog is built on the first click and reused afterwards. The variant
                    // taking NewsfeedAdapter.moduleResourceId is used when that id is not -1 and
                    // the host is a DexLoadActivity.
                    if (menuDialog == null) {
                        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                try {
                                    // getMethod finds only public no-argument methods, including
                                    // inherited ones. Lookup and access failures are logged and
                                    // swallowed, as are exceptions thrown by the invoked method,
                                    // which arrive wrapped in InvocationTargetException.
                                    final Method method = fragmentCls.getMethod(methods[position]);
                                    method.invoke(fragment);
                                } catch (NoSuchMethodException e) {
                                    Log.w(TAG, "Catched Exception");
                                    Log.w(TAG, e);
                                } catch (InvocationTargetException e) {
                                    Log.w(TAG, "Catched Exception");
                                    Log.w(TAG, e);
                                } catch (IllegalAccessException e) {
                                    Log.w(TAG, "Catched Exception");
                                    Log.w(TAG, e);
                                }
                            }
                        };
                        if (NewsfeedAdapter.moduleResourceId != -1 && getActivity() instanceof DexLoadActivity) {
                            menuDialog = new RenrenConceptDialog.Builder(getActivity()).setItems(menuStrings, listener).create(NewsfeedAdapter.moduleResourceId);
                        } else {
                            menuDialog = new RenrenConceptDialog.Builder(getActivity()).setItems(menuStrings, listener).create();
                        }
                    }
                    menuDialog.show();
                }
            });
        }
        if (isContainMenu) {
            return menuView;
        } else {
            return null;
        }
    }

    private void applyBackTop(ViewGroup titlebar) {
        Class<? extends BaseFragment> cls = this.getClass();
        // The search walks up the superclasses until the annotation is found or a class outside
        // the BaseFragment hierarchy is reached. If C extends annotated B, the loop stops at B and
        // cls is B.
        BackTop backTopAnnotation = cls.getAnnotation(BackTop.class);
        // 沿继承链向上查找BackTop注解
        while (backTopAnnotation == null) {
            Class<? extends BaseFragment> spCls = (Class<? extends BaseFragment>) cls.getSuperclass();
            if (spCls == null || !BaseFragment.class.isAssignableFrom(spCls)) {
                break;
            }
            backTopAnnotation = spCls.getAnnotation(BackTop.class);
            cls = spCls;
        }
        if (backTopAnnotation != null && titlebar != null) {
            final Class<? extends BaseFragment> finalfragmentCls = cls;
            final BackTop finalbackTopAnnotation = backTopAnnotation;
            final BaseFragment fragment = this;
            titlebar.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onClick(View v) {
                    try {
                        // The method is looked up on the annotated class but invoked on this
                        // instance, so a subclass override still runs; any failure is logged and
                        // ignored.
                        final Method method = finalfragmentCls.getMethod(finalbackTopAnnotation.method());
                        method.invoke(fragment);
                    } catch (Exception e) {
                        Log.w(TAG, "Catched Exception");
                        Log.w(TAG, e);
                    }
                }
            });
        }
    }

    @Override
    public String toString() {
        // For debugging; parentContainer is printed through its own toString.
        StringBuilder builder = new StringBuilder();
        builder.append("BaseFragment[ ");
        builder.append("instanceFromClassName: ").append(instanceFromClassName);
        builder.append(", parentContainer: ").append(parentContainer);
        builder.append(", key: ").append(key);
        builder.append(", tag: ").append(tag);
        builder.append(", id: ").append(id);
        builder.append(", rootId: ").append(rootId);
        builder.append(", isAttach: ").append(isAttach);
        builder.append("];");
        return builder.toString();
    }

    private boolean equalBundle(Bundle resbundle, Bundle srcbundle) {
        Log.v("profileTest", "equalBundle(), resbundle:" + resbundle + ", srcbundle:" + srcbundle);
        // Same reference, including both null, is equal; exactly one null is unequal.
        if (resbundle == srcbundle) return true;
        if (resbundle == null || srcbundle == null) return false;
        if (resbundle.size() != srcbundle.size()) {
            Log.v("profileTest", "bundle's size is not equal");
            return false;
        }
        else {
            Log.v("profileTest", "bundle's size is equal");
            for (String key : resbundle.keySet()) {
                // The comparison is shallow: each value is compared with equals, so arrays compare
                // by identity. Two bundles each holding a separate int[]{1} under the same key are
                // unequal, and this makes createNew return true.
                if ((resbundle.get(key) == null && srcbundle.get(key) != null) || (resbundle.get(key) != null && !resbundle.get(key).equals(srcbundle.get(key)))) {
                    return false;
                }
            }
        }
        return true;
    }

}
