/*
 * Shows the "my social circle" screen from the my_social layout, with its title set by
 * onSetTitleString. Tapping the my_public_page entry logs an operation event, then opens
 * PageContentFragment in a terminal activity. The arguments passed are from = 3 and the current
 * user's id taken from Variables.user_id.
 */
package com.obvadex.renren.android.friends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Variables;

public class MySocialFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout my_public_account;
    private LinearLayout my_public_page;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_social, container);
        initView(view);
        return view;
    }

    private void initView(View v) {
        my_public_page = (LinearLayout) v.findViewById(R.id.my_public_page);
        my_public_page.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The fragment is the click listener for its views; only the my_public_page id has an
        // action.
        if (v.getId() == R.id.my_public_page) {
            // The log is submitted before navigating, so it is recorded even when the tap opens
            // the page.
            OpLog.For("Hh").lp("Ac").submit();
            Bundle args = new Bundle();
            args.putInt("from", 3);
            args.putLong("userId", Variables.user_id);
            TerminalIAcitvity.show(getActivity(),
                    PageContentFragment.class, args, null);
        }
    }

    @Override
    public String onSetTitleString() {
        return "我的社交圈";
    }
}
