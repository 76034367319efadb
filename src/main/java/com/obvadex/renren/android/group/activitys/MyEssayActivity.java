/*
 * Shows the user's own discussions in three tabs: posts they published, posts they replied to, and
 * recently viewed posts. The tabs are backed by a FragmentPagerAdapter whose instantiateItem keeps
 * the three fragment fields pointing at the instances actually shown. A manage button appears only
 * on the history tab (index 2), and only when the history fragment reports there is something to
 * manage. The page listener and setManage both apply that rule. Pressing the button toggles the
 * history list's manage mode and sets the button label to match. onActivityResult forwards each
 * result to every page that exists.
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

import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.group.fragments.EssayListFragment;
import com.obvadex.renren.android.group.fragments.HistoryEssayListFragment;
import com.obvadex.renren.android.group.fragments.MyPublishEssayListFragment;
import com.obvadex.renren.android.group.fragments.RespondEssayListFragment;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.view.SystemTabLayout;

/**
 * 我的讨论
 */
public class MyEssayActivity extends BaseActivity {
    /**
     * Request code that show uses when the caller is an Activity.
     */
    public static final int REQUEST_CODE = 0x926;
    public static final int RESULT_CODE = 0x927;
    @BindView(R.id.tv_common_title)
    TextView tvCommonTitle;
    @BindView(R.id.tv_my_essay_history_manage)
    TextView tvManager;
    @BindView(R.id.tab_my_essay)
    SystemTabLayout tabEssay;
    @BindView(R.id.vp_my_essay)
    ViewPager vpEssay;

    /**
     * Index order is the page order: 0 published, 1 replied, 2 history. The manage rule depends on
     * history being index 2.
     */
    private String[] tabName = new String[]{"我发布的", "我回应的", "最近浏览"};

    private EssayListFragment publishFragment;
    private EssayListFragment respondFragment;
    private HistoryEssayListFragment historyFragment;

    @Override
    public int getContentLayout() {
        return R.layout.activity_my_essay;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        tvCommonTitle.setText("我的讨论");
        publishFragment = MyPublishEssayListFragment.getInstance();
        respondFragment = RespondEssayListFragment.getInstance();
        historyFragment = HistoryEssayListFragment.getInstance();
        for (String name : tabName) {
            tabEssay.addTab(tabEssay.newTab().setText(name));
        }
        tabEssay.setupWithViewPager(vpEssay);
        // With three pages, a limit of 3 keeps every page alive, so the fragment fields stay valid
        // while switching tabs.
        vpEssay.setOffscreenPageLimit(3);
        vpEssay.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                if (tabName != null && tabName.length > position) {
                    return tabName[position];
                }
                return super.getPageTitle(position);
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Positions 0 and 1 return the two essay lists, and any other position returns the
                // history list.
                return position == 0 ? publishFragment
                        : position == 1 ? respondFragment : historyFragment;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Keep the fields on the fragments actually shown, including restored ones.
                Object item = super.instantiateItem(container, position);
                if (position == 0) {
                    publishFragment = (EssayListFragment) item;
                } else if (position == 1) {
                    respondFragment = (EssayListFragment) item;
                } else {
                    historyFragment = (HistoryEssayListFragment) item;
                }
                return item;
            }

            @Override
            public int getCount() {
                return tabName.length;
            }
        });
        vpEssay.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For example, selecting page 2 first shows the button. It is then hidden again if
                // historyFragment.canManage() is false.
                if (position == 2) {
                    tvManager.setVisibility(View.VISIBLE);
                } else {
                    tvManager.setVisibility(View.GONE);
                }
                if (null != historyFragment) {
                    if (!historyFragment.canManage()) {
                        //变回普通状态
                        tvManager.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Shows the button only when canManage is true and the pager is on page 2. For example,
     * setManage(true) while page 0 is showing still hides it.
     */
    public void setManage(boolean canManage) {
        if (!canManage || vpEssay.getCurrentItem() != 2) {
            canManage = false;
        }
        // Guards against a call after the bound views have been cleared.
        if (tvManager != null) {
            tvManager.setVisibility(canManage ? View.VISIBLE : View.GONE);
        }
    }


    @OnClick({R.id.iv_common_back, R.id.tv_my_essay_history_manage})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_common_back:
                finish();
                break;
            case R.id.tv_my_essay_history_manage:
                //历史
                if (null != historyFragment) {
                    // The analytics event is logged on every press while the history fragment
                    // exists, even when there is nothing to manage.
                    BIUtils.onEvent("rr_app_group_mydiscussion_manage");
                    if (!historyFragment.canManage()) {
                        T.show("暂无可管理内容");
                        return;
                    }
                    // Toggles the list's manage mode. The label is then set from the new state:
                    // the cancel label while managing, the manage label otherwise.
                    historyFragment.updateListStatus();
                    if (historyFragment.isManager()) {
                        tvManager.setText("取消");
                    } else {
                        tvManager.setText("管理");
                    }
                }

                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each page gets every result. None of them is matched to a request code here.
        if (publishFragment != null) {
            publishFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (respondFragment != null) {
            respondFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (historyFragment != null) {
            historyFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void show(Context context) {
        if (null == context) {
            return;
        }
        Intent intent = new Intent(context, MyEssayActivity.class);
        // Only an Activity can start for a result. Other contexts get a new-task start with no
        // result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            // Without this flag, starting an activity from a non-Activity context fails.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }
}
