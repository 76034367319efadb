/*
 * Shows groups by category on two levels. A RadioGroup holds the primary categories. For the
 * checked one, a tab row of its sub-categories sits over a ViewPager with one
 * GroupClassifyFragment per page. initGroupClassify receives the category list and the one to
 * select, and builds one radio button per category. Checking a button runs onCheckedChanged, which
 * rebuilds the tabs and pages from that category's secondBeans, or shows a single page for the
 * category itself when it has none. The show methods start the screen, optionally carrying a
 * category to select and a category list as extras.
 */
package com.obvadex.renren.android.group.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.group.bean.GroupClassifyBean;
import com.obvadex.renren.android.group.fragments.GroupClassifyFragment;
import com.obvadex.renren.android.group.presenters.GroupClassifyActivityPresenter;
import com.obvadex.renren.android.group.presenters.view.GroupClassifyActivityView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.view.SystemTabLayout;

import java.util.ArrayList;
import java.util.List;

public class GroupClassifyActivity extends BaseActivity<GroupClassifyActivityPresenter> implements GroupClassifyActivityView, RadioGroup.OnCheckedChangeListener {

    /**
     * Bundle keys that show() uses for the category to preselect and for the category list.
     */
    public static final String PARAM_CLASSIFY = "param_classify";
    public static final String PARAM_CLASSIFY_LIST = "param_classify_list";

    @BindView(R.id.tv_edit_title)
    TextView tvCommonTitle;
    @BindView(R.id.et_group_classify_search)
    TextView etGroupClassifySearch;
    @BindView(R.id.rg_group_classify_one_level)
    RadioGroup rgGroupClassifyOneLevel;
    @BindView(R.id.tab_group_classify_two_level)
    SystemTabLayout tabGroupClassifyTwoLevel;
    @BindView(R.id.vp_group_classify_content)
    ViewPager vpGroupClassifyContent;

    @Override
    public int getContentLayout() {
        return R.layout.activity_group_classify;
    }

    @Override
    protected GroupClassifyActivityPresenter createPresenter() {
        return new GroupClassifyActivityPresenter(this,this,initTag());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Views are set up before the presenter starts, so the check listener is already in place
        // when initGroupClassify checks a button.
        initViews();
        getPresenter().initData(savedInstanceState);
    }

    private void initViews() {
        tvCommonTitle.setText("发现小组");
        findViewById(R.id.tv_save_info).setVisibility(View.GONE);

        rgGroupClassifyOneLevel.setOnCheckedChangeListener(this);
        etGroupClassifySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupHomeSearchActivity.show(GroupClassifyActivity.this);
            }
        });
    }

    /**
     * 初始化分类信息
     *
     * @param classifyBeans
     * @param selectClassifyBean
     */
    @Override
    public void initGroupClassify(List<GroupClassifyBean> classifyBeans, GroupClassifyBean selectClassifyBean) {
        // The radio group first gets exactly one button per category, so classifyBeans.get(i)
        // below is in range for every child.
        initPrimaryClassifyTabs(classifyBeans);

        RadioButton selectButton = null;
        for (int i = 0; i < rgGroupClassifyOneLevel.getChildCount(); i++) {
            RadioButton radioChild = (RadioButton) rgGroupClassifyOneLevel.getChildAt(i);
            radioChild.setText(classifyBeans.get(i).name);

            // With no category to select, the loop only sets the button labels.
            if (selectClassifyBean == null) {
                continue;
            }

            // A button is chosen when its category's id matches selectClassifyBean's id. If
            // several match, the last one wins.
            if (classifyBeans.get(i).id == selectClassifyBean.id) {
                selectButton = radioChild;
            }
        }

        // When nothing matched, or no selection was given, the first button is used if the group
        // has any buttons.
        if (selectButton == null && rgGroupClassifyOneLevel.getChildCount() > 0) {
            selectButton = (RadioButton) rgGroupClassifyOneLevel.getChildAt(0);
        }

        if (selectButton != null) {
            // Checking the button fires onCheckedChanged, which fills the second level. A button
            // that is already checked reports no change.
            selectButton.setChecked(true);
        }
    }

    /**
     * 初始化,设置小组分类信息
     *
     * @param classifyBeans
     */
    private void initPrimaryClassifyTabs(List<GroupClassifyBean> classifyBeans) {
        // A positive difference means buttons are missing, a negative one means there are too
        // many. With 5 categories and 3 buttons, 2 are added; with 2 categories and 3 buttons, 1
        // is removed from the front. Labels are set afterwards by initGroupClassify.
        int mChildCount = classifyBeans.size() - rgGroupClassifyOneLevel.getChildCount();
        if (mChildCount > 0) {
            for (int i = 0; i < mChildCount; i++) {
                RadioButton classifyRadioButton = new RadioButton(this);
                // New buttons are text only: no background and no radio circle, 14sp text colored
                // by a selector, at most 6 ems wide, and vertical padding of
                // DisplayUtil.dip2px(20F).
                classifyRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                ColorStateList colorStateList = ContextCompat.getColorStateList(this, R.color.selector_text_color_black_blue);
                classifyRadioButton.setTextColor(colorStateList);
                classifyRadioButton.setBackground(null);
                classifyRadioButton.setButtonDrawable(null);
                classifyRadioButton.setMaxEms(6);
                int paddingVertical = DisplayUtil.dip2px(20F);
                classifyRadioButton.setPadding(0, paddingVertical, 0, paddingVertical);
                rgGroupClassifyOneLevel.addView(classifyRadioButton);
            }
        } else if (mChildCount < 0) {
            // removeViews takes a count, so the negative difference is made positive.
            rgGroupClassifyOneLevel.removeViews(0, mChildCount * -1);
        }
    }

    /**
     * 选择小组分类信息
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked id is turned back into a child position so it can index the presenter's
        // category list. When the group is cleared, checkedId is -1: no view is found,
        // indexOfChild returns -1, and nothing happens.
        View checkView = group.findViewById(checkedId);
        int indexChecked = group.indexOfChild(checkView);
        List<GroupClassifyBean> mClassifyBeans = getPresenter().getClassifyBeans();
        // The size check skips any button that has no category at its position in the list.
        if (indexChecked >= 0 && mClassifyBeans.size() > indexChecked) {
            initSecondGroupClassify(mClassifyBeans.get(indexChecked));
        }
    }

    private void initSecondGroupClassify(GroupClassifyBean primaryClassify) {
        List<GroupClassifyBean> secondClassifyBeans = primaryClassify.secondBeans;
        if (!ListUtils.isEmpty(secondClassifyBeans)) {
            // The tabs are grown or shrunk to the sub-category count, the same way as the radio
            // buttons. For example, 4 sub-categories and 6 tabs removes the first 2 tabs.
            int mTabCount = secondClassifyBeans.size() - tabGroupClassifyTwoLevel.getTabCount();
            if (mTabCount > 0) {
                for (int i = 0; i < mTabCount; i++) {
                    tabGroupClassifyTwoLevel.addTab(tabGroupClassifyTwoLevel.newTab());
                }
            } else if (mTabCount < 0) {
                for (int i = 0; i < mTabCount * -1; i++) {
                    if (tabGroupClassifyTwoLevel.getTabCount() > 0) {
                        tabGroupClassifyTwoLevel.removeTabAt(0);
                    }
                }
            }

            // Every remaining tab is relabeled by position, since reused tabs still carry the
            // previous category's names.
            for (int i = 0; i < tabGroupClassifyTwoLevel.getTabCount(); i++) {
                SystemTabLayout.Tab tabAt = tabGroupClassifyTwoLevel.getTabAt(i);
                if (tabAt != null && secondClassifyBeans.size() > i) {
                    tabAt.setText(secondClassifyBeans.get(i).name);
                }
            }

            // Each sub-category becomes one page, and the tab row is shown.
            initViewPager(secondClassifyBeans.toArray(new GroupClassifyBean[0]));
            tabGroupClassifyTwoLevel.setVisibility(View.VISIBLE);
        } else {
            // A category without sub-categories gets a single page for itself, and the tab row is
            // hidden.
            initViewPager(primaryClassify);
            tabGroupClassifyTwoLevel.setVisibility(View.GONE);
        }
    }

    private void initViewPager(GroupClassifyBean... classifyBeans) {
        PagerAdapter pagerAdapter = createPageAdapter(classifyBeans);

        // With no categories the tabs are cleared. Otherwise the tab row is linked to the pager
        // before the new adapter is set.
        if (classifyBeans == null || classifyBeans.length <= 0) {
            tabGroupClassifyTwoLevel.removeAllTabs();
        } else {
            tabGroupClassifyTwoLevel.setupWithViewPager(vpGroupClassifyContent);
        }
        vpGroupClassifyContent.setAdapter(pagerAdapter);
    }

    private FragmentStatePagerAdapter createPageAdapter(final GroupClassifyBean... classifyBeans) {
        // A new adapter is made on every call, over the given array, and each page is a
        // GroupClassifyFragment built from the category at that position.
        return new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                // A missing array, out-of-range position, null entry or null name all fall back to
                // the title 分类.
                if (classifyBeans == null || classifyBeans.length <= position || classifyBeans[position] == null || classifyBeans[position].name == null) {
                    return "分类";
                }

                return classifyBeans[position].name;
            }

            @Override
            public Fragment getItem(int position) {
                return GroupClassifyFragment.getInstance(classifyBeans[position]);
            }

            @Override
            public int getCount() {
                // A null array gives zero pages.
                return classifyBeans == null ? 0 : classifyBeans.length;
            }
        };
    }

    @Override
    public void showRootLayoutStatus(int layoutStatus) {

    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    public static void show(Context context) {
        // Both shorter overloads end in the three-argument show, passing null for the values they
        // lack.
        show(context, null);
    }

    public static void show(Context context, GroupClassifyBean primaryClassify) {
        show(context, primaryClassify, null);
    }

    public static void show(Context context, GroupClassifyBean primaryClassify, List<GroupClassifyBean> classifyBeans) {
        if (context == null) {
            return;
        }

        Bundle bundle = new Bundle();
        // Each extra is put only when there is a value, so an absent key means none was given.
        if (primaryClassify != null) {
            bundle.putParcelable(PARAM_CLASSIFY, primaryClassify);
        }

        if (!ListUtils.isEmpty(classifyBeans)) {
            // Copied into a new ArrayList because putParcelableArrayList accepts only that type.
            bundle.putParcelableArrayList(PARAM_CLASSIFY_LIST,new ArrayList<>(classifyBeans));
        }

        Intent intent = new Intent(context, GroupClassifyActivity.class);
        // The bundle is attached even when it is empty.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
