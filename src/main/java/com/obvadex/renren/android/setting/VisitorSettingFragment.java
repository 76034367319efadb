/*
 * Guest-mode settings home page with two entries. Tapping an entry pushes either the common
 * settings fragment or the about fragment onto the hosting BaseActivity.
 */
package com.obvadex.renren.android.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;

public class VisitorSettingFragment extends BaseFragment implements View.OnClickListener {
    private BaseActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root =
                (ViewGroup) inflater.inflate(R.layout.visitor_home_page_setting, container, false);
        // Registers the root view with ThemeManager under the setter name "setBackgroundColor",
        // with the default background color resource and an int parameter type.
        ThemeManager.getInstance().add(root, "setBackgroundColor", R.color.default_bg, int.class);
        initViewAndEvent(root);
        return root;
    }

    @Override
    public void onClick(View v) {
        // Each id opens its fragment on the activity saved in onCreate, and any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.text_common_setting:
                mActivity.pushFragment(VisitorCommonSettingFragment.class, null, null);
                break;
            case com.obvadex.renren.android.R.id.tv_about_renren:
                mActivity.pushFragment(AboutRenrenFragment.class, null, null);
                break;
        }

    }

    @Override
    public String onSetTitleString() {
        return getActivity().getResources().getString(R.string.setting_fragment_title);
    }

    private void initViewAndEvent(ViewGroup root) {
        // Both entries share this fragment as their click listener, so onClick tells them apart by
        // view id.
        root.findViewById(R.id.text_common_setting).setOnClickListener(this);
        root.findViewById(R.id.tv_about_renren).setOnClickListener(this);
    }
}
