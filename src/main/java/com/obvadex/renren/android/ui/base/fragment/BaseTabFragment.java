/*
 * Hosts a set of sub-tab fragments inside this fragment's own view, with a private FragmentManager
 * kept apart from the activity's. onCreate builds that manager from the saved state, and
 * onCreateView supplies a StackLayout as the container. Start, resume, pause, stop, destroy,
 * save/restore, activity-result, key and context-menu events are all passed on to the manager.
 * Subclasses register tabs in onInitTabs with addSubTab and switch between them with showSubTab. A
 * switch requested while another page covers this fragment is kept in resumeIndex and replayed in
 * onStart, and preIndex and currentIndex set the slide direction in onAnimationSet.
 */
package com.obvadex.renren.android.ui.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.StackLayout;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public abstract class BaseTabFragment extends BaseFragment implements StackLayout.ViewAnimationSetListener {


    /**
     * Id given to the StackLayout and passed as viewId on every tab push, so sub-tabs land in this
     * fragment's layout rather than in FragmentHelper.CONTENTID.
     */
    protected static int TABFRAGMENT_CONTAINERID = R.id.tabfragment_container;
    /**
     * Bundle key for the nested manager's saved state; onSaveInstanceState writes it and
     * onRestoreInstanceState reads it.
     */
    private static final String TABFRAGMENTS_TAG = "android:support:tabfragments";

    /**
     * Created in onCreate, so every later lifecycle method relies on onCreate having run first.
     */
    private FragmentManager containerManager;
    private FragmentHelper tabFragmentStack;

    protected StackLayout stackLayout;

    /**
     * Position in this list is the tab index that addSubTab returns and showSubTab accepts.
     */
    private List<TabFragmentInfo> subTabList = new ArrayList<BaseTabFragment.TabFragmentInfo>();
    /**
     * Index shown before the latest switch; it is copied from currentIndex, so it stays -1 after
     * the first switch.
     */
    private int preIndex = -1;
    private int currentIndex = -1;
    /**
     * Tab switch deferred because another page was on top; -1 means none is pending.
     */
    private int resumeIndex = -1;
    private int mTabItemWidth;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        containerManager = new FragmentManager(savedInstanceState, getActivity());
        tabFragmentStack = new FragmentHelper(containerManager);

        // Distance in pixels that the tab highlight slides in the two animation helpers.
        mTabItemWidth = Methods.computePixelsWithDensity(83);

    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The listener registration lets onAnimationSet rewrite each transition type, and the id
        // makes pushes to TABFRAGMENT_CONTAINERID target this layout.
        stackLayout = new StackLayout(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        stackLayout.setLayoutParams(params);
        stackLayout.setViewAnimationSetListener(this);
        stackLayout.setId(TABFRAGMENT_CONTAINERID);
        return stackLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so subclasses can add tabs and show one while stackLayout is
        // available.
        onInitTabs();
    }

    protected abstract void onInitTabs();

    @Override
    public void onStart() {
        super.onStart();
        containerManager.onStartContainer();
        // The replayed switch is posted again, so if a page still covers this fragment, the
        // runnable sets resumeIndex back after it is cleared here.
        if (resumeIndex != -1) {
            showSubTab(resumeIndex);
            resumeIndex = -1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        containerManager.onResumeContainer();
    }

    @Override
    public void onPause() {
        super.onPause();
        containerManager.onPauseContainer();
    }

    @Override
    public void onStop() {
        super.onStop();
        containerManager.onStopContainer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        containerManager.onDestoryContainer();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null result stores nothing under the key.
        Parcelable p = containerManager.saveAllState();
        if (p != null) {
            outState.putParcelable(TABFRAGMENTS_TAG, p);
        }
    }

    @Override
    protected void onRestoreViewState() {
        super.onRestoreViewState();
        Stack<BaseFragment> stack = containerManager.getStack();
        if (stack != null) {
            int size = stack.size();
            // Walks the nested stack bottom to top, skipping null entries.
            for (int i = 0; i < size; ++i) {
                BaseFragment fragment = stack.get(i);
                if (fragment != null) {
                    fragment.restoreSelfViewState();
                }
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            Parcelable p = savedInstanceState.getParcelable(TABFRAGMENTS_TAG);
            containerManager.restoreAllState(p);

            // Restored fragments did not go through showSubTab, where parentContainer is normally
            // set, so each one is linked back here.
            Stack<BaseFragment> stack = containerManager.getStack();
            if (stack != null) {
                int size = stack.size();
                for (int i = 0; i < size; ++i) {
                    BaseFragment fragment = stack.get(i);
                    if (fragment != null) {
                        fragment.parentContainer = this;
                    }
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        containerManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The nested manager sees the key first; the base class handles it only if the nested
        // manager does not consume it.
        if (containerManager.onKeyDown(keyCode, event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only the nested manager receives the selection; the base class handler is not called.
        return containerManager.dispatchContextItemSelected(item);
    }

    @Override
    public FragmentManager.AnimationType onAnimationSet(FragmentManager.AnimationType type) {
        // Only between two different known tabs is the direction forced: going from 0 to 2 gives
        // PUSH and from 2 to 1 gives POP. NOTHING, a first switch or the same index keeps the
        // given type.
        if (type != FragmentManager.AnimationType.NOTHING && preIndex != -1 && currentIndex != -1 && preIndex != currentIndex) {
            if (preIndex < currentIndex) {
                return FragmentManager.AnimationType.PUSH;
            } else {
                return FragmentManager.AnimationType.POP;
            }
        }
        return type;
    }


    protected void onTabSelected(int index) {
        // Records the simple class name of the nested top fragment, which is the tab just pushed.
        BaseActivity.currentFragmentName = containerManager.topContainer().getClass().getSimpleName();
    }

    /**
     * Everything needed to push one tab: its class, its default arguments and the fields map
     * handed to commit.
     */
    public class TabFragmentInfo {
        Class<? extends BaseFragment> cls;
        Bundle args;
        HashMap<String, Object> fieldsMap;
    }

    protected int addSubTab(Class<? extends BaseFragment> cls, Bundle args, HashMap<String, Object> fieldsMap) {
        TabFragmentInfo info = new TabFragmentInfo();
        info.cls = cls;
        info.args = args;
        info.fieldsMap = fieldsMap;
        subTabList.add(info);
        // Indexes are 0, 1, 2 in call order; adding the same class twice gives two separate
        // indexes.
        return subTabList.size() - 1;
    }

    public void enableSubTabAnimation(boolean enable) {
        // Needs stackLayout, so call this only after onCreateView.
        stackLayout.enableViewAnimation(enable);
    }

    public void showSubTab(int index) {
        showSubTab(index, null);
    }

    public void showSubTab(int index, Bundle args) {
        showSubTab(index, args, false);
    }

    public void showSubTab(final int index, final Bundle args, final boolean force) {
        // Out-of-range indexes are ignored, and so is the current index unless force is set. With
        // three tabs, index 3 does nothing, and index 1 while on tab 1 does nothing without force.
        if (index >= 0 && index < subTabList.size() && (force || currentIndex != index)) {

            // The switch runs later on the UI handler, so getSelectedIndex returns the old index
            // until the runnable runs.
            getActivity().getUIHandler().post(new Runnable() {

                @Override
                public void run() {
                    FragmentManager manager = getActivity().getContainerManage();
                    if (manager != null) {
                        BaseFragment topFragment = manager.topContainer();
                        // another page covers this tab container; show the tab once it is back on top
                        if (topFragment != null && topFragment != BaseTabFragment.this) {
                            // A later deferred request overwrites an earlier one; onStart replays
                            // only the last.
                            resumeIndex = index;
                            return;
                        }
                    }

                    preIndex = currentIndex;
                    currentIndex = index;
                    TabFragmentInfo info = subTabList.get(index);
                    // Explicit args win over the tab's stored args, and a new Bundle is used when
                    // both are null.
                    Bundle bundle = info.args;
                    if (args != null) {
                        bundle = args;
                    } else if (bundle == null) {
                        bundle = new Bundle();
                    }
                    // The flag is written into whichever bundle was picked, including the caller's
                    // args or the stored info.args, in place.
                    bundle.putBoolean("args_bool_show_titlebar", false);
                    // Pushed with requestCode -1, so FragmentHelper may reuse an existing instance
                    // of the class instead of creating one.
                    tabFragmentStack.push(info.cls, bundle, info.fieldsMap, TABFRAGMENT_CONTAINERID);
                    // After the push, the nested top is the tab fragment, which is linked back to
                    // this host.
                    containerManager.topContainer().parentContainer = BaseTabFragment.this;
                    onTabSelected(currentIndex);
                }
            });
        }
    }

    public int getSelectedIndex() {
        return currentIndex;
    }

    public BaseFragment getCurrentSubFragment() {
        return containerManager.topContainer();
    }


    /**
     * Slides animationView right by mTabItemWidth over 100 ms and holds it there with fill-after.
     * animationView's layout params must be FrameLayout.LayoutParams for the cast at the end.
     */
    protected void startRightTabSelectedAnimation(final View animationView, final View leftTab, final View rightTab) {

        TranslateAnimation animation = new TranslateAnimation(0, mTabItemWidth, 0, 0);
        animation.setDuration(100);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                leftTab.setSelected(false);
                rightTab.setSelected(true);
                // The held translation is cleared before the gravity change; otherwise it would be
                // added on top of the new right-aligned position.
                animationView.clearAnimation();
                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) animationView.getLayoutParams();
                params1.gravity = Gravity.RIGHT;
                animationView.setLayoutParams(params1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animationView.startAnimation(animation);
    }

    /**
     * Mirror of the right-tab animation: slides left by mTabItemWidth, then selects the left tab
     * and sets LEFT gravity.
     */
    protected void startLeftTabSelectedAnimation(final View animationView, final View leftTab, final View rightTab) {

        TranslateAnimation animation = new TranslateAnimation(0, -mTabItemWidth, 0, 0);
        animation.setDuration(100);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                leftTab.setSelected(true);
                rightTab.setSelected(false);
                animationView.clearAnimation();
                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) animationView.getLayoutParams();
                params1.gravity = Gravity.LEFT;
                animationView.setLayoutParams(params1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animationView.startAnimation(animation);
    }
}
