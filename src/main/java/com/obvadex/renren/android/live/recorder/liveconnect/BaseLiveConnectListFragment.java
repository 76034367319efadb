/*
 * Abstract fragment base for a connect-request panel: it inflates one layout, finds the counter,
 * the setting link, the empty state, the horizontal list and two request buttons, and routes their
 * clicks to abstract hooks. Subclasses supply setData and updateView and build the list adapter.
 * The views are looked up in onViewCreated, so a subclass must call super there before it touches
 * the protected view fields. onStartConnect forwards an item to the helper only while the helper's
 * caller reports that it is registered.
 */
package com.obvadex.renren.android.live.recorder.liveconnect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;

import java.util.List;

public abstract class BaseLiveConnectListFragment extends BaseFragment implements View.OnClickListener {
    protected TextView mConnectNum;
    protected TextView mConnectSet;
    protected View mEmptyView;
    protected HListView mConnectPerson;
    protected TextView mConnectInitiatedB;
    protected TextView mConnectInitiatedS;
    protected BaseActivity mActivity;
    protected LiveConnectHelper mHelper;
    protected LiveConnectListAdapter mAdapter;
    protected View mRootView;

    BaseLiveConnectListFragment(LiveConnectHelper helper) {
        mHelper = helper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.live_connect_dialog, null);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set mRootView, which initView reads.
        initView();
    }

    private void initView() {
        mConnectNum = (TextView) mRootView.findViewById(R.id.connect_num);
        mConnectSet = (TextView) mRootView.findViewById(R.id.connect_setting);
        mEmptyView = mRootView.findViewById(R.id.empty_view);
        mConnectPerson = (HListView) mRootView.findViewById(R.id.connect_person);
        mConnectInitiatedB = (TextView) mRootView.findViewById(R.id.connect_initiated_big);
        mConnectInitiatedS = (TextView) mRootView.findViewById(R.id.connect_initiated_sm);
        mConnectSet.setOnClickListener(this);
        mConnectInitiatedB.setOnClickListener(this);
        mConnectInitiatedS.setOnClickListener(this);
    }

    abstract protected void onSettingClick();

    abstract protected void onRequestConnectClick();

    abstract protected void setData(List<LiveConnectItem> data);

    abstract protected void updateView(List<LiveConnectItem> list);

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The big and small request buttons share one action, and clicks on any other id are
        // ignored.
        switch (id) {
            case R.id.connect_setting:
                onSettingClick();
                break;
            case R.id.connect_initiated_big:
            case R.id.connect_initiated_sm:
                onRequestConnectClick();
                break;
        }

    }

    protected void onStartConnect(LiveConnectItem item) {
        // When the caller is not registered the tap does nothing and shows no message.
        if (mHelper.mLiveCaller.isRegisterd()) {
            mHelper.showConnectView(item);
        }
    }

}
