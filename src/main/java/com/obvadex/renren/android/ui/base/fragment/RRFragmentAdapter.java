/*
 * Drives BaseFragments as ViewPager pages by hand. instantiateItem runs each fragment's attach,
 * create and view creation and adds its view to the pager, and destroyItem unwinds those steps.
 * setPrimaryItem switches which page is active. Every page shares one host object that supplies
 * the activity and its resources. The activity calls onStart through onDestroy, which pass
 * matching state values to the primary page, or on destroy to every tracked page.
 */
package com.obvadex.renren.android.ui.base.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.newsfeed.NewsfeedContentFragment;
import com.obvadex.renren.android.ui.base.BaseActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * Pager adapter whose pages are {@link BaseFragment}s; it creates and destroys their views
 * and forwards the container's lifecycle to them.
 */
public abstract class RRFragmentAdapter extends PagerAdapter {
    private static final String TAG = "RRFragmentAdapter";

    private BaseActivity activity;
    private LayoutInflater inflater = null;
    /**
     * Shared by every page; getContainerManage returns null, so pages get no container manager
     * from it.
     */
    private FragmentHostInterface fragmentHost = null;

    private BaseFragment currentPrimaryItem = null;

    /**
     * Set once initPopupWindow has run, so that step happens at most once per adapter.
     */
    private boolean initListener = false;

    /**
     * Created lazily in setPrimaryItem. It holds pages that have been primary and are not yet
     * destroyed, so onDestroy can reach them.
     */
    private Set<BaseFragment> fragmentSets = null;

    private NewsfeedContentFragment.NewsFeedFragmentListener mPopWindowListener;

    private View mSwitchView;

    public RRFragmentAdapter(BaseActivity activity) {
        super();
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        fragmentHost = new FragmentHostInterface() {
            @Override
            public BaseActivity getActivity() {
                return RRFragmentAdapter.this.activity;
            }

            @Override
            public Resources getResources() {
                return RRFragmentAdapter.this.activity.getResources();
            }

            @Override
            public FragmentManager getContainerManage() {
                return null;
            }
        };
    }

    public RRFragmentAdapter(BaseActivity activity, NewsfeedContentFragment.NewsFeedFragmentListener listener, View swView) {
        super();
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopWindowListener = listener;
        mSwitchView = swView;

        fragmentHost = new FragmentHostInterface() {
            @Override
            public BaseActivity getActivity() {
                return RRFragmentAdapter.this.activity;
            }

            @Override
            public Resources getResources() {
                return RRFragmentAdapter.this.activity.getResources();
            }

            @Override
            public FragmentManager getContainerManage() {
                return null;
            }
        };
    }

    /**
     * Must return the fragment for a page; the adapter attaches it to fragmentHost and builds its
     * view each time the pager asks.
     */
    public abstract BaseFragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseFragment f = getItem(position);
        f.mContainerInterface = fragmentHost;
        f.onAttach();
        f.onCreate(null);
        // Views are created with no saved state, so a page rebuilt after destroyItem starts fresh.
        View newObj = f.dispatchCreateView(inflater, container, null);
        f.view = newObj;
        // Removing first lets a view that is still attached to this container be re-added, rather
        // than making addView throw because it already has a parent.
        container.removeView(newObj);
        container.addView(newObj);
        f.onViewCreated(newObj, null);
        // Runs only for page 0, only when it is a NewsfeedContentFragment, and only the first such
        // time.
        if (position == 0 && !initListener && f instanceof NewsfeedContentFragment) {
            initPopupWindow(f);
        }
        // The fragment itself is the page key that isViewFromObject and destroyItem receive.
        return f;
    }

    private void initPopupWindow(BaseFragment fragment) {

        initListener = true;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        BaseFragment f = (BaseFragment) object;
        // Reverses instantiateItem: the page gets the same state value as onStop and loses its
        // view, then gets the onDestroy value before being detached.
        f.changeActiveState(5);
        container.removeView(f.view);
        f.onDestroyView();
        f.changeActiveState(6);
        f.mContainerInterface = null;
        f.onDetach();
        if (fragmentSets != null) {
            fragmentSets.remove(f);
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        BaseFragment f = (BaseFragment) object;
        // On a page change the old page gets the onStop value and the new one gets the onResume
        // value. For example, swiping from page 0 to page 1 sends 5 to page 0 and 3 to page 1.
        if (currentPrimaryItem != f) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.changeActiveState(5);
            }
            currentPrimaryItem = f;
            currentPrimaryItem.changeActiveState(3);
            currentPrimaryItem.enterAnimationEnd();
        }

        if (fragmentSets == null) {
            fragmentSets = new HashSet<BaseFragment>();
        }
        fragmentSets.add(currentPrimaryItem);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((BaseFragment) object).view == view;
    }

    /**
     * No pager state is saved, and restoreState ignores what it is given.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public void onStart() {
        if (currentPrimaryItem != null) {
            currentPrimaryItem.changeActiveState(2);
        }
    }

    public void onResume() {
        if (currentPrimaryItem != null) {
            currentPrimaryItem.changeActiveState(3);
        }
    }

    public void onPause() {
        if (currentPrimaryItem != null) {
            currentPrimaryItem.changeActiveState(4);
        }
    }

    public void onStop() {
        if (currentPrimaryItem != null) {
            currentPrimaryItem.changeActiveState(5);
        }
    }

    /**
     * Sends the destroy value to each tracked page but does not remove their views or detach them.
     */
    public void onDestroy() {
        if (fragmentSets != null) {
            for (BaseFragment fragment : fragmentSets) {
                fragment.changeActiveState(6);
            }
        }
    }

}
