/*
 * Keeps a stack of BaseFragment pages for one BaseActivity and turns stack edits into view and
 * lifecycle changes. Callers bracket one operation between beginTransaction and commit. The
 * operation methods only edit the stack and record the pending OpType, the page being covered or
 * removed, and the page being shown. commit then finds each page's parent view by its rootId,
 * creates or reattaches views, drives the pages' lifecycle callbacks, sets StackLayout animations
 * and posts results to a revealed page. The activity forwards its events here, and saveAllState
 * and restoreAllState carry the stack across activity recreation.
 */
package com.obvadex.renren.android.ui.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.StackLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Description: 栈操作管理
 */
public class FragmentManager implements FragmentHostInterface {

    private static final String TAG = "FragmentManager";

    private BaseActivity        mActivity;
    /**
     * Page that is shown once the pending operation commits: the new or moved page for add, and
     * the new top (null if none) for remove and pop.
     */
    private BaseFragment        mCurrentContainer;
    /**
     * Page being covered or removed by the pending operation; null when add pushes onto an empty
     * stack. The REMOVE and POP branches of commit null it after handling it.
     */
    private BaseFragment        mPreviousContainer;
    private LayoutInflater      mInflater;
    /**
     * Bottom-to-top page order; the last element is the visible page.
     */
    private Stack<BaseFragment> mContainerStack = new Stack<BaseFragment>();
    /**
     * Operation recorded since beginTransaction. Any further operation call throws while it is not
     * NOTHING, and commit resets it.
     */
    private OpType              mOpType         = OpType.NOTHING;
    /**
     * Set by the result-carrying pop overloads and read by commit's POP branch. Nothing clears
     * these values, so a later plain pop that delivers a result reuses the last ones.
     */
    private int                 mPopResultCode;                                          // 页面结果码
    private Intent              mPopResultData;                                          // 数据Intent
    // 页面请求码
    private int                 mPopResultRequestCode;

    /**
     * True only after pop(requestCode, resultCode, data), because every plain pop resets it.
     * commit uses it to choose between the explicit request code and the popped page's own
     * requestCode.
     */
    private boolean             mPopResultRequestCodeEnable    = false;

    /**
     * Bundle the activity was created with. It is passed to onCreate, dispatchCreateView and
     * onViewCreated of each page shown by ADD, while rebuilt pages use their own
     * savedFragmentState.
     */
    private Bundle              mActivitySavedInstanceState;

    /**
     * Marks an open transaction. The operation methods record nothing unless it is set,
     * beginTransaction waits for it to clear, and commit clears it.
     */
    private AtomicBoolean       mStartTransaction              = new AtomicBoolean(false);

    public FragmentManager(Bundle savedInstanceState, BaseActivity activity) {
        this.mActivitySavedInstanceState = savedInstanceState;
        this.mActivity = activity;
        // This inflater creates every page view that commit builds.
        this.mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    enum OpType {
        /**
         * 无操作
         */
        NOTHING,
        /**
         * 返回上一页
         */
        BACK,
        /**
         * 新增
         */
        ADD,
        /**
         * 移除指定
         */
        REMOVE,
        /**
         * 移除最后一页
         */
        POP,
        /**
         * 刷新
         */
        REFRESH,
        /**
         * 强制刷新
         */
        REFRESH_FORCE,
        /**
         * 清空
         */
        CLEAR
    }

    /**
     * 动画类型
     */
    public enum AnimationType {
        /**
         * 无
         */
        NOTHING,
        /**
         * 出栈
         */
        POP,
        /**
         * 进栈
         */
        PUSH

    }

    public int getCount() {
        return mContainerStack.size();
    }

    /**
     * An empty stack means the first page is being shown, so no animation is used. Example: with a
     * count of 0, PUSH becomes NOTHING; with a count of 2 it stays PUSH.
     */
    public AnimationType getRealAnimationType(AnimationType animationType) {
        return getCount() <= 0 ? AnimationType.NOTHING : animationType;
    }

    /**
     * Snapshots each stacked page, bottom to top, as a FragmentState carrying its getSaveState
     * result, all wrapped in a ContainerManagerState. An empty stack returns null, which makes
     * restoreAllState do nothing.
     */
    public Parcelable saveAllState() {
        Log.v(TAG, "saveAllState--");
        Parcelable p = null;
        if (null != mContainerStack && mContainerStack.size() > 0) {
            int mPreviousContainersLen = mContainerStack.size();
            FragmentState[] ps = new FragmentState[mPreviousContainersLen];
            BaseFragment f;
            for (int i = 0; i < mPreviousContainersLen; i++) {
                f = mContainerStack.get(i);
                if (f != null) {
                    ps[i] = new FragmentState(f);
                    ps[i].savedBasicState = f.getSaveState();
                }
            }
            FragmentState.ContainerManagerState cms = new FragmentState.ContainerManagerState();
            cms.containerStates = ps;
            p = cms;
        }
        return p;
    }

    public void restoreAllState(Parcelable state) {
        Log.v(TAG, "restoreAllState--");
        if (state == null)
            return;
        // Expects the ContainerManagerState built by saveAllState; any other Parcelable fails this
        // cast with ClassCastException.
        FragmentState.ContainerManagerState cms = (FragmentState.ContainerManagerState) state;
        if (cms.containerStates == null || cms.containerStates.length <= 0) {
            return;
        }
        // Current pages leave the stack without any lifecycle callbacks. The saved pages are then
        // instantiated in the same bottom-to-top order.
        mContainerStack.clear();
        Log.v(TAG, "restore container count:" + cms.containerStates.length);
        BaseFragment f;
        for (int i = 0; i < cms.containerStates.length; i++) {
            f = cms.containerStates[i].instantiate(getActivity());
            // Entries whose instantiate returns null are skipped, so the restored stack can be
            // shorter than the saved one.
            if (f != null) {
                mContainerStack.add(f);
            }
        }
        if (mContainerStack.isEmpty()) {
            return;
        }
        // Only the top page is handled here: REFRESH builds its view if it has none. Lower pages
        // get views when BACK or POP reveals them with a null view.
        beginTransaction();
        refresh(false);
        commit();
    }

    /**
     * Returns the manager's own stack, so changes to it change the manager.
     */
    public Stack getStack() {
        return mContainerStack;
    }

    /**
     * Returns null on an empty stack; onKeyDown and dispatchContextItemSelected then return false.
     */
    public BaseFragment topContainer() {
        if (null == mContainerStack || mContainerStack.size() <= 0) {
            return null;
        }
        return mContainerStack.lastElement();
    }

    public void add(int containerViewId, BaseFragment fragment) {
        add(containerViewId, fragment, null);
    }

    /**
     * Outside a transaction this records nothing. Inside one, a page already on top is ignored,
     * and a page lower in the stack is moved to the top and recorded as BACK, so commit reuses its
     * view. A new page gets its tag, root id and host and is recorded as ADD.
     */
    public void add(int containerViewId, BaseFragment fragment, String tag) {
        Log.v(TAG, "add--");

        // A second operation before commit throws here.
        if (opDefined()) {
            throw new RuntimeException("commit当前操作之前, 不能执行别的操作");
        }

        if (null == fragment) {
            return;
        }
        if (mStartTransaction.get()) {
            if (mContainerStack.size() > 0 && fragment == mContainerStack.lastElement()) {
                return;
            }
            // Example: with stack A,B,C, add(A) gives B,C,A with previous C, current A and op
            // BACK.
            if (mContainerStack.contains(fragment)) {
                mPreviousContainer = mContainerStack.lastElement();
                mContainerStack.remove(fragment);
                mContainerStack.add(fragment);
                mCurrentContainer = fragment;
                mOpType = OpType.BACK;
            } else {
                // A null or empty tag keeps the page's existing tag.
                if (tag != null && tag.length() != 0) {
                    fragment.tag = tag;
                }
                // commit looks up this page's parent view by this id.
                fragment.rootId = containerViewId;
                if (mContainerStack.size() > 0) {
                    mPreviousContainer = mContainerStack.lastElement();
                } else {
                    mPreviousContainer = null;
                }
                mContainerStack.add(fragment);
                mCurrentContainer = fragment;
                mCurrentContainer.mContainerInterface = this;
                mOpType = OpType.ADD;
            }

            // Updates BaseActivity's static names: no page was popped, and the new top's class is
            // the one being shown.
            BaseActivity.popFragmentName = null;
            if (mCurrentContainer != null) {
                BaseActivity.goingFragmentName = mCurrentContainer.getClass().getName();
            }
        }
    }

    /**
     * Removing the top page is handled as a pop. Removing a lower page records REMOVE, with that
     * page as previous and the unchanged top as current. A page not in the stack, or a call
     * outside a transaction, records nothing.
     */
    public void remove(BaseFragment fragment) {
        Log.v(TAG, "remove--");
        if (opDefined()) {
            throw new RuntimeException("commit当前操作之前, 不能执行别的操作");
        }
        if (mStartTransaction.get()) {
            if (mContainerStack.size() > 0 && fragment == mContainerStack.lastElement()) {
                pop();
            } else {
                if (mContainerStack.contains(fragment)) {
                    mContainerStack.remove(fragment);
                    mPreviousContainer = fragment;
                    if (mContainerStack.size() > 0) {
                        mCurrentContainer = mContainerStack.lastElement();
                    } else {
                        mCurrentContainer = null;
                    }
                    mOpType = OpType.REMOVE;
                }
            }
        }
    }

    /**
     * Moves the top page into mPreviousContainer and makes the next page current (null once the
     * stack is empty) for commit's POP branch. On an empty stack no operation is recorded.
     */
    public void pop() {
        Log.v(TAG, "pop--");

        if (opDefined()) {
            throw new RuntimeException("commit当前操作之前, 不能执行别的操作");
        }

        if (mStartTransaction.get()) {
            if (mContainerStack.size() >= 1) {
                mPreviousContainer = mContainerStack.pop();

                if (mContainerStack.size() >= 1) {
                    mCurrentContainer = mContainerStack.lastElement();
                } else {
                    mCurrentContainer = null;
                }
                mOpType = OpType.POP;

                // 禁用 popResultRequestCodeEnable
                mPopResultRequestCodeEnable = false;
            }

            // Updates BaseActivity's static names with the popped page's class and the newly shown
            // page's class.
            if (mPreviousContainer != null) {
                BaseActivity.popFragmentName = mPreviousContainer.getClass().getName();
            }

            if (mCurrentContainer != null) {
                BaseActivity.goingFragmentName = mCurrentContainer.getClass().getName();
            }
        }
    }

    /**
     * pop() clears the flag, so it is set again here. commit then calls
     * onActivityResult(requestCode, resultCode, data) on the revealed page, whatever the popped
     * page's own requestCode is. Example: pop(7, RESULT_OK, data) delivers request code 7.
     */
    public void pop(int requestCode, int resultCode, Intent data) {
        pop();
        mPopResultRequestCodeEnable = true;
        mPopResultRequestCode = requestCode;
        mPopResultCode = resultCode;
        mPopResultData = data;
    }

    /**
     * 弹出返回栈顶元素
     *
     * @param resultCode
     * @param data
     */
    public void pop(int resultCode, Intent data) {
        // 只带有返回值，非startActivityforResult方式
        pop();
        // The flag stays false, so commit uses the popped page's requestCode. With requestCode 3
        // the revealed page gets onActivityResult(3, resultCode, data); with -1 no result is
        // delivered.
        mPopResultCode = resultCode;
        mPopResultData = data;
    }

    /**
     * Only records CLEAR; commit does the popping and destruction of every page.
     */
    public void clear() {
        Log.v(TAG, "clear--");
        if (opDefined()) {
            throw new RuntimeException("commit当前操作之前, 不能执行别的操作");
        }
        if (mStartTransaction.get()) {
            mOpType = OpType.CLEAR;
        }
    }

    public void refresh(boolean force) {
        Log.v(TAG, "refresh--");
        if (opDefined()) {
            throw new RuntimeException("commit当前操作之前, 不能执行别的操作");
        }
        // This runs even outside a transaction and needs a non-empty stack, since
        // Stack.lastElement throws NoSuchElementException when empty. commit treats both force
        // values the same way.
        mCurrentContainer = mContainerStack.lastElement();
        if (mStartTransaction.get()) {
            mOpType = force ? OpType.REFRESH_FORCE : OpType.REFRESH;
        }
    }

    /**
     * Compares exact runtime classes, so subclasses of clazz are not matched; results keep
     * bottom-to-top order.
     */
    public List<BaseFragment> findContainerByClass(Class<? extends BaseFragment> clazz) {
        List<BaseFragment> result = new ArrayList<BaseFragment>();
        for (BaseFragment f : mContainerStack) {
            if (f.getClass().equals(clazz)) {
                result.add(f);
            }
        }
        return result;
    }

    /**
     * Waits in 100 ms sleeps while another transaction is open, then opens one. If interrupted it
     * returns without opening one, so later operation calls record nothing and commit returns at
     * once.
     */
    public void beginTransaction() {
        while (mStartTransaction.get()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
        }
        mStartTransaction.set(true);
    }

    public void commit() {
        commit(null);
    }

    /**
     * Applies the recorded operation, then resets the op to NOTHING and closes the transaction,
     * even when a branch had nothing to do. args is used only by ADD, where setFields injects it
     * into the new page before onAttach.
     */
    public void commit(HashMap<String, Object> args) {

        if (!mStartTransaction.get()) {
            return;
        }

        ViewGroup rootView = (ViewGroup) mActivity.getWindow().getDecorView().getRootView();
        ViewGroup parentView = null;
        BaseFragment removeContainer;
        // The activity's life state decides how far a new or revealed page is advanced: onStart
        // when it is 2 or more, onResume when it is 3 or more.
        int endState = mActivity.getLifeState();
        View containerView;
        // Stays -1 unless POP reads the popped page's requestCode; with the flag off, -1 means no
        // result is delivered.
        int requestCode = -1;
        boolean isViewFirstCreate = false;
        switch (mOpType) {
            case NOTHING:
                break;
            // 刷新
            case REFRESH_FORCE:
            case REFRESH:
                // Only a page without a view is rebuilt; a page that already has one is left as
                // is. The parent is emptied first so only this page's view remains, and no
                // animation runs.
                if (mCurrentContainer.view == null) {
                    parentView = (ViewGroup) rootView.findViewById(mCurrentContainer.rootId);
                    if (parentView instanceof StackLayout) {
                        ((StackLayout) parentView).setAnimationType(AnimationType.NOTHING, createAnimationRunningListener(
                                mOpType, null, mCurrentContainer));
                    }
                    parentView.removeAllViewsInLayout();
                    mCurrentContainer.mContainerInterface = this;
                    mCurrentContainer.onAttach();
                    mCurrentContainer.onCreate(mCurrentContainer.savedFragmentState);
                    containerView = mCurrentContainer.dispatchCreateView(mInflater, parentView, mCurrentContainer.savedFragmentState);
                    mCurrentContainer.view = containerView;
                    mCurrentContainer.onViewCreated(containerView, mCurrentContainer.savedFragmentState);
                    parentView.addView(containerView);
                    containerView.requestFocus();
                    // State is restored after the view is attached and before onStart and
                    // onResume.
                    mCurrentContainer.restoreSelfState();
                    if (endState >= 2) {
                        mCurrentContainer.onStart();
                    }
                    if (endState >= 3) {
                        mCurrentContainer.onResume();
                    }
                    mActivity.fragmentChanged();
                }
                break;
            // 返回
            case BACK:
                // The covered page is saved, paused and stopped, but it keeps its view and stays
                // on the stack.
                parentView = (ViewGroup) rootView.findViewById(mCurrentContainer.rootId);
                if (parentView instanceof StackLayout) {
                    ((StackLayout) parentView).setAnimationType(AnimationType.POP, createAnimationRunningListener(
                            mOpType, mPreviousContainer, mCurrentContainer));
                }
                if (mPreviousContainer != null) {
                    mPreviousContainer.saveSelfState();
                    mPreviousContainer.onPause();
                    mPreviousContainer.onStop();
                }
                containerView = mCurrentContainer.view;
                // A page without a view is created here from its own savedFragmentState.
                if (containerView == null) {
                    mCurrentContainer.mContainerInterface = this;
                    mCurrentContainer.onAttach();
                    mCurrentContainer.onCreate(mCurrentContainer.savedFragmentState);
                    containerView = mCurrentContainer.dispatchCreateView(mInflater, parentView, mCurrentContainer.savedFragmentState);
                    mCurrentContainer.view = containerView;
                    mCurrentContainer.onViewCreated(containerView, mCurrentContainer.savedFragmentState);
                    isViewFirstCreate = true;
                }

                // The reused view is detached from any current parent first, because
                // ViewGroup.addView rejects a child that already has one.
                ViewGroup oldParentView = (ViewGroup) containerView.getParent();
                if (oldParentView != null) {
                    oldParentView.removeView(containerView);
                }
                parentView.addView(containerView);
                containerView.requestFocus();

                // A newly created view restores the full saved state; a reused view restores only
                // its view state.
                if (isViewFirstCreate) {
                    mCurrentContainer.restoreSelfState();
                } else {
                    mCurrentContainer.restoreSelfViewState();
                }

                if (endState >= 2) {
                    mCurrentContainer.onStart();
                }
                if (endState >= 3) {
                    mCurrentContainer.onResume();
                }
                mActivity.fragmentChanged();
                break;
            // 新增
            case ADD:
                // If the root id is not found in the window, the new page stays on the stack
                // without a view, and the transaction still closes.
                ViewGroup localParentView = (ViewGroup) rootView.findViewById(mCurrentContainer.rootId);
                if (localParentView == null) {
                    Log.e(TAG, "can't find parentView, mCurrentContainer: " + mCurrentContainer);
                    break;
                }
                parentView = localParentView;
                if (parentView instanceof StackLayout) {
                    ((StackLayout) parentView).setAnimationType(AnimationType.PUSH, createAnimationRunningListener(
                            mOpType, mPreviousContainer, mCurrentContainer));
                }
                // The covered page saves its state, then is paused and stopped, but it stays
                // stacked with its view.
                if (mPreviousContainer != null) {
                    mPreviousContainer.saveSelfState();
                    mPreviousContainer.onPause();
                    mPreviousContainer.onStop();
                }
                // Fields are injected before onAttach, so every lifecycle callback already sees
                // the values.
                setFields(mCurrentContainer, args);
                mCurrentContainer.onAttach();
                mCurrentContainer.onCreate(mActivitySavedInstanceState);
                containerView = mCurrentContainer.dispatchCreateView(mInflater, parentView, mActivitySavedInstanceState);
                mCurrentContainer.view = containerView;
                mCurrentContainer.onViewCreated(containerView, mActivitySavedInstanceState);
                parentView.addView(containerView);
                containerView.requestFocus();

                if (endState >= 2) {
                    mCurrentContainer.onStart();
                }
                if (endState >= 3) {
                    mCurrentContainer.onResume();
                }
                mActivity.fragmentChanged();
                break;
            // 移除
            case REMOVE:
                // Tears down a lower page fully, without animation; the visible top page gets no
                // callbacks.
                if (mPreviousContainer != null) {
                    mPreviousContainer.onPause();
                    mPreviousContainer.onStop();
                    mPreviousContainer.onDestroyView();
                    mPreviousContainer.onDetach();
                    mPreviousContainer.onDestroy();
                    mPreviousContainer = null;
                }
                break;
            // 出栈
            case POP:
                // The popped page is only paused and stopped here. Its onDestroyView, onDetach and
                // onDestroy come from the StackLayout listener when the pop animation ends. Its
                // requestCode is read first for result delivery.
                if (mPreviousContainer != null) {
                    requestCode = mPreviousContainer.requestCode;
                    parentView = (ViewGroup) rootView.findViewById(mPreviousContainer.rootId);
                    if (parentView instanceof StackLayout) {
                        ((StackLayout) parentView).setAnimationType(AnimationType.POP, createAnimationRunningListener(
                                mOpType, mPreviousContainer, mCurrentContainer));
                    }
                    mPreviousContainer.onPause();
                    mPreviousContainer.onStop();
                    mPreviousContainer = null;
                }
                if (mCurrentContainer != null) {
                    parentView = (ViewGroup) rootView.findViewById(mCurrentContainer.rootId);
                    containerView = mCurrentContainer.view;
                    if (containerView == null) {
                        mCurrentContainer.mContainerInterface = this;
                        mCurrentContainer.onAttach();
                        mCurrentContainer.onCreate(mCurrentContainer.savedFragmentState);
                        containerView = mCurrentContainer.dispatchCreateView(mInflater, parentView, mCurrentContainer.savedFragmentState);
                        mCurrentContainer.view = containerView;
                        mCurrentContainer.onViewCreated(containerView, mCurrentContainer.savedFragmentState);
                        isViewFirstCreate = true;
                    }
                    // The revealed view is attached to its root only when it has no parent or a
                    // different one; a view already under that parent stays in place.
                    View frontView = containerView;
                    ViewGroup fatherView = (ViewGroup) frontView.getParent();
                    if (fatherView == null) {
                        parentView.addView(frontView);
                    } else {
                        if (fatherView != parentView) {
                            fatherView.removeView(frontView);
                            parentView.addView(frontView);
                        }
                    }
                    frontView.requestFocus();
                    if (isViewFirstCreate) {
                        mCurrentContainer.restoreSelfState();
                    } else {
                        mCurrentContainer.restoreSelfViewState();
                    }

                    if (endState >= 2) {
                        mCurrentContainer.onStart();
                    }
                    if (endState >= 3) {
                        mCurrentContainer.onResume();
                    }
                    // Results are posted to the UI handler, so onActivityResult runs after commit
                    // has returned and the page has started. An explicit code from
                    // pop(requestCode, ...) takes priority over the popped page's requestCode.
                    if (mPopResultRequestCodeEnable) {
                        mActivity.getUIHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                mCurrentContainer.onActivityResult(mPopResultRequestCode, mPopResultCode, mPopResultData);
                            }
                        });
                    } else if (requestCode > -1) {
                        final int finalRequestCode = requestCode;
                        mActivity.getUIHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                mCurrentContainer.onActivityResult(finalRequestCode, mPopResultCode, mPopResultData);
                            }
                        });
                    }
                }
                mActivity.fragmentChanged();
                break;
            // 清空
            case CLEAR:
                // Pages are torn down from top to bottom. The parent is looked up again only when
                // a page's rootId differs from the cached parent's id, and that parent is emptied
                // before the page's onDestroyView.
                while (mContainerStack.size() > 0) {
                    removeContainer = mContainerStack.pop();
                    if (null == parentView || parentView.getId() != removeContainer.rootId) {
                        parentView = (ViewGroup) rootView.findViewById(removeContainer.rootId);
                    }
                    removeContainer.onPause();
                    removeContainer.onStop();
                    parentView.removeAllViews();
                    removeContainer.onDestroyView();
                    removeContainer.onDetach();
                    removeContainer.onDestroy();
                }
                mActivity.fragmentChanged();
                break;
            default:
                break;
        }

        // Clearing both markers here lets the next beginTransaction proceed and the next operation
        // call be accepted.
        mOpType = OpType.NOTHING;
        mStartTransaction.set(false);
    }

    @Override
    public BaseActivity getActivity() {
        return this.mActivity;
    }

    @Override
    public Resources getResources() {
        return mActivity.getResources();
    }

    @Override
    public FragmentManager getContainerManage() {
        return this;
    }

    /**
     * Activity start, resume, pause, restart and stop reach only the top page; covered pages were
     * already paused and stopped by ADD or BACK.
     */
    public void onStartContainer() {
        BaseFragment curF = null;
        if (mContainerStack.size() > 0)
            curF = mContainerStack.lastElement();
        if (curF != null)
            curF.onStart();

    }

    public void onResumeContainer() {
        BaseFragment curF = null;
        if (mContainerStack.size() > 0)
            curF = mContainerStack.lastElement();
        if (curF != null)
            curF.onResume();

    }

    public void onPauseContainer() {
        BaseFragment curF = null;
        if (mContainerStack.size() > 0)
            curF = mContainerStack.lastElement();
        if (curF != null)
            curF.onPause();
    }

    public void onRestartContainer() {
        BaseFragment curF = null;
        if (mContainerStack.size() > 0)
            curF = mContainerStack.lastElement();
        if (curF != null) {
            curF.onRestart();
        }

    }

    /**
     * Activity results go to the top page only, and are dropped when the stack is empty.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseFragment curF = null;
        if (mContainerStack.size() > 0)
            curF = mContainerStack.lastElement();
        if (curF != null) {
            curF.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Calls onDetach and onDestroy on every stacked page from bottom to top, without onDestroyView
     * and without removing views.
     */
    public void onDestoryContainer() {
        for (BaseFragment f : mContainerStack) {

            f.onDetach();
            f.onDestroy();
        }
    }

    public void onStopContainer() {
        BaseFragment curF = null;
        if (mContainerStack.size() > 0)
            curF = mContainerStack.lastElement();
        if (curF != null)
            curF.onStop();
    }

    /**
     * Returns false when there is no page; otherwise returns the top page's answer.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseFragment fg = topContainer();
        if (fg != null)
            return fg.onKeyDown(keyCode, event);
        return false;
    }

    public boolean dispatchContextItemSelected(MenuItem item) {
        BaseFragment fg = topContainer();
        if (fg != null)
            return fg.onContextItemSelected(item);
        return false;
    }

    private boolean opDefined() {
        return mOpType != OpType.NOTHING;
    }

    /**
     * A StackLayout is given one of these with each animation type; here only onFinished does any
     * work.
     */
    public interface AnimationRunningListener {

        void onStart();

        void onFinished();
    }

    /**
     * Captures the operation and both pages as they were at commit time.
     */
    private AnimationRunningListener createAnimationRunningListener(final OpType optype, final BaseFragment oldFragment,
            final BaseFragment newFragment) {

        return new AnimationRunningListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinished() {

                // The new page gets enterAnimationEnd only if its lifeState is at least 2 and
                // below 5.
                if (newFragment != null && newFragment.lifeState >= 2 &&
                        newFragment.lifeState < 5) {
                    newFragment.enterAnimationEnd();
                }

                // After a POP, the old page is torn down only when its lifeState is exactly 5. The
                // teardown is posted to the UI handler, so it runs after this callback returns.
                if (null != oldFragment) {
                    // 出栈动画结束后销毁旧页面
                    if (optype == OpType.POP && oldFragment.lifeState >= 5 && oldFragment.lifeState < 6) {
                        mActivity.getUIHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                oldFragment.onDestroyView();
                                oldFragment.onDetach();
                                oldFragment.onDestroy();
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * 设置属性
     *
     * @param f
     * @param args
     */
    public static void setFields(BaseFragment f, HashMap<String, Object> args) {
        if (null == f || null == args) {
            return;
        }
        // Sets each args entry on the field of that name declared by the page's runtime class;
        // getDeclaredField does not find inherited fields. A null page or map sets nothing.
        // Missing fields and access errors are printed and skipped. A value of the wrong type
        // makes Field.set throw IllegalArgumentException, which is not caught here.
        Class<? extends BaseFragment> c = f.getClass();
        Field field;
        for (String key : args.keySet()) {
            try {
                field = c.getDeclaredField(key);
                // Makes private fields writable too.
                field.setAccessible(true);
                field.set(f, args.get(key));
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
