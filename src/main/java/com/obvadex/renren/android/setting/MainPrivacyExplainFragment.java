/*
 * Explains what turning the main privacy switch on or off means, as a list whose header holds two
 * tabs and whose footer is a fixed view. onCreate loads the two string arrays and wraps each in an
 * ArrayAdapter; onCreateView inflates the root, header and footer, and initViews attaches them and
 * starts on the open adapter. Tapping a tab swaps the list's adapter and the tab colours, with
 * mIsOpenTvSelected recording which tab is current.
 */
package com.obvadex.renren.android.setting;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;

/**
 * 设置里主隐私说明界面
 */
public class MainPrivacyExplainFragment extends BaseFragment implements
        View.OnClickListener {

    private View mRootView;

    private ListView mLV;
    private LinearLayout mHeaderLL, mFooterLL;
    private TextView mOpenTV, mCloseTV;

    private ArrayAdapter<String> mOpenAdapter;
    private ArrayAdapter<String> mCloseAdapter;
    private String[] mOpenStrs, mCloseStrs;

    /**
     * Starts true to match the open adapter set in initViews; onClick uses it to ignore a tap on
     * the tab already shown.
     */
    private boolean mIsOpenTvSelected = true;
    private BaseActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mOpenStrs = mActivity.getResources().getStringArray(
                R.array.primary_privacy_open);// 主隐私开关说明:开
        mCloseStrs = mActivity.getResources().getStringArray(
                R.array.primary_privacy_close);// 主隐私开关说明;关

        // Built in onCreate because initViews, called later from onCreateView, needs mOpenAdapter;
        // both adapters live as long as the fragment, so switching tabs does not rebuild them.
        mOpenAdapter = new ArrayAdapter<String>(mActivity,
                R.layout.main_privacy_explain_item, mOpenStrs);

        mCloseAdapter = new ArrayAdapter<String>(mActivity,
                R.layout.main_privacy_explain_item, mCloseStrs);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = View
                .inflate(mActivity, R.layout.fragment_main_privacy_explain,
                        null);
        // Header and footer are inflated on their own so they can be added to the list instead of
        // sitting in the root layout.
        mHeaderLL = (LinearLayout) View.inflate(mActivity,
                R.layout.main_privacy_explain_header, null);
        mFooterLL = (LinearLayout) View.inflate(mActivity,
                R.layout.main_privacy_explain_footer, null);
        initViews();
        return mRootView;
    }

    @Override
    public View getMiddleView(Context context, ViewGroup group) {
        TextView tv = TitleBarUtils.getTitleView(context);
        tv.setText(R.string.setting_primary_privacy_explain);
        return tv;
    }

    private void initViews() {
        mOpenTV = (TextView) mHeaderLL.findViewById(R.id.privacy_open_tv);
        mCloseTV = (TextView) mHeaderLL.findViewById(R.id.privacy_close_tv);
        mLV = (ListView) mRootView.findViewById(R.id.lv);

        mOpenTV.setOnClickListener(this);
        mCloseTV.setOnClickListener(this);
        // Header and footer are added before setAdapter, since older ListView versions do not
        // allow adding a header after an adapter is set.
        mLV.addHeaderView(mHeaderLL);
        mLV.addFooterView(mFooterLL);
        mLV.setAdapter(mOpenAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.privacy_open_tv:
            // A repeat tap on the selected tab returns early, so the adapter is not set again and
            // the list position is not reset.
            if (mIsOpenTvSelected) {
                return;
            } else {
                onClickPrivacyOpen();
            }
            break;
        case R.id.privacy_close_tv:
            if (!mIsOpenTvSelected) {
                return;
            } else {
                onClickPrivacyClose();
            }
            break;

        }
    }

    private void onClickPrivacyClose() {
        mOpenTV.setBackgroundResource(R.drawable.privacy_left_unselected_bg);
        // The unselected tab gets this blue text on its unselected background and the selected tab
        // gets white text; onClickPrivacyOpen mirrors these settings.
        mOpenTV.setTextColor(0xFF2F9BFF);

        mCloseTV.setBackgroundResource(R.drawable.privacy_right_selected_bg);
        mCloseTV.setTextColor(Color.WHITE);

        // setAdapter replaces the rows while the header and footer stay in place.
        mLV.setAdapter(mCloseAdapter);

        mIsOpenTvSelected = false;

    }

    private void onClickPrivacyOpen() {
        mOpenTV.setBackgroundResource(R.drawable.privacy_left_selected_bg);
        mOpenTV.setTextColor(Color.WHITE);

        mCloseTV.setBackgroundResource(R.drawable.privacy_right_unselected_bg);
        mCloseTV.setTextColor(0xFF2F9BFF);

        mLV.setAdapter(mOpenAdapter);

        mIsOpenTvSelected = true;

    }

}
