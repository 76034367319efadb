/*
 * A group list for one category page, with pull-to-refresh turned off and 5 returned as its
 * fromList value. When the group list is first initialised it adds one bold "热门小组" heading above
 * the list. getInstance stores the category bean in the arguments under PARAM_CLASSIFY_BEAN.
 */
package com.obvadex.renren.android.group.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.group.bean.GroupBean;
import com.obvadex.renren.android.group.bean.GroupClassifyBean;
import com.obvadex.renren.android.group.presenters.GroupClassifyFragmentPresenter;
import com.obvadex.renren.android.utils.DisplayUtil;

import java.util.List;

public class GroupClassifyFragment extends GroupListFragment<GroupClassifyFragmentPresenter> {

    /**
     * Argument key under which getInstance stores the category bean.
     */
    public static final String PARAM_CLASSIFY_BEAN = "param_classify_bean";
    private TextView titleText;

    @Override
    protected GroupClassifyFragmentPresenter createPresenter() {
        return new GroupClassifyFragmentPresenter(getContext(), this, initTag());
    }

    @Override
    protected boolean getPullRefreshEnabled() {
        return false;
    }

    @Override
    public int fromList() {
        return 5;
    }

    @Override
    public void initGroupList(List<GroupBean> groupBeans) {
        super.initGroupList(groupBeans);
        // The header is built once: after the first call titleText is non-null, so later list
        // loads do not add another. It also waits until the list view exists.
        if (titleText == null && rvGroupList != null) {
            titleText = new TextView(getContext());
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.c_333333));
            titleText.setText("热门小组");
            titleText.getPaint().setFakeBoldText(true);
            // Pads 12dp on the left and 20dp on top, with none on the right or bottom.
            titleText.setPadding(DisplayUtil.dip2px(12), DisplayUtil.dip2px(20), 0, 0);
            rvGroupList.addHeaderView(titleText);
        }
    }

    public static GroupClassifyFragment getInstance(GroupClassifyBean secondBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_CLASSIFY_BEAN, secondBean);
        GroupClassifyFragment classifyFragment = new GroupClassifyFragment();
        classifyFragment.setArguments(bundle);
        return classifyFragment;
    }
}
