/*
 * Shows a two-tab pager of recent hot content: a hot essay list on page 0 and a hot group list on
 * page 1. initData creates both fragments, adds one tab per tabName entry, and attaches an adapter
 * that maps positions to those fragments. The adapter's instantiateItem replaces the two fields
 * with whatever fragments the pager actually uses, which may be restored instances.
 * onActivityResult relies on those fields to pass every result to both pages. show opens the
 * screen for a result when called from an Activity, and as a new task otherwise.
 */
package com.obvadex.renren.android.group.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.group.fragments.EssayListFragment;
import com.obvadex.renren.android.group.fragments.GroupListFragment;
import com.obvadex.renren.android.group.fragments.HotEssayListFragment;
import com.obvadex.renren.android.group.fragments.HotGroupListFragment;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.view.SystemTabLayout;

/**
 * 小组最近热门
 */
public class LatelyHotGroupEssayActivity extends BaseActivity {
    /**
     * Request code that show passes to startActivityForResult when the caller is an Activity.
     */
    public static final int REQUEST_CODE = 0x924;
    public static final int RESULT_CODE = 0x925;
    @BindView(R.id.tv_edit_title)
    TextView tvCommonTitle;
    @BindView(R.id.tab_lately_hot)
    SystemTabLayout tabLatelyHot;
    @BindView(R.id.vp_lately_hot)
    ViewPager vpLatelyHot;

    /**
     * 热门帖子。
     */
    private EssayListFragment essayListFragment;

    /**
     * 热门小组。
     */
    private GroupListFragment groupListFragment;

    /**
     * Order matters. Index 0 is the essay page and index 1 the group page, matching getItem and
     * instantiateItem.
     */
    private String[] tabName = new String[]{"热门帖子", "热门小组"};

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        tvCommonTitle.setText("最近热门");

        findViewById(R.id.tv_save_info).setVisibility(View.GONE);
        // Fresh instances used only when the pager has no existing fragment for a position.
        // instantiateItem may replace them.
        essayListFragment = HotEssayListFragment.getInstance();
        groupListFragment = HotGroupListFragment.getInstance();

        for (String name : tabName) {
            tabLatelyHot.addTab(tabLatelyHot.newTab().setText(name));
        }
        tabLatelyHot.setupWithViewPager(vpLatelyHot);
        vpLatelyHot.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // A position past the array falls back to the adapter's default title.
                if (tabName != null && tabName.length > position) {
                    return tabName[position];
                }
                return super.getPageTitle(position);
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Every position other than 0 maps to the group list. getCount keeps positions at
                // 0 or 1.
                return position == 0 ? essayListFragment : groupListFragment;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The base adapter reuses a fragment the FragmentManager already holds for this
                // position, such as one restored after recreation. It calls getItem only when none
                // exists.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                // Storing the returned fragment keeps the fields pointing at the instances on
                // screen, so results reach the visible pages.
                if (position == 0) {
                    essayListFragment = (EssayListFragment) fragment;
                } else {
                    groupListFragment = (GroupListFragment) fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return tabName.length;
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_lately_hot_group_essay;
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each non-null page receives every result. Each fragment must check the request code
        // itself.
        if (essayListFragment != null) {
            essayListFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (groupListFragment != null) {
            groupListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void show(Context context) {
        if (null == context) {
            return;
        }
        Intent intent = new Intent(context, LatelyHotGroupEssayActivity.class);
        // Only an Activity can start for a result. Other contexts need FLAG_ACTIVITY_NEW_TASK to
        // start an activity at all.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
