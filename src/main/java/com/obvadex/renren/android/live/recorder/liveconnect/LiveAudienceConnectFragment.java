package com.obvadex.renren.android.live.recorder.liveconnect;

import android.os.Bundle;
import android.view.View;

import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

/**
 * 针对用户连线界面
 */
public class LiveAudienceConnectFragment extends BaseLiveConnectListFragment {

    /**
     * Room id given to the settings dialog opened from onSettingClick.
     */
    private int mRoomId = 0;
    private List<LiveConnectItem> mConnectList = new ArrayList<>();
    private LiveRecorderConnectSetDialog mConnectSetDialog;
    public boolean unRead = false;

    public LiveAudienceConnectFragment(LiveConnectHelper helper, int roomId) {
        super(helper);
        mRoomId = roomId;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mConnectInitiatedB.setVisibility(View.GONE);
        mConnectInitiatedS.setVisibility(View.GONE);
        mAdapter = new LiveConnectListAdapter(mActivity, new LiveConnectListAdapter.ConnectRequestI() {
            @Override
            public void onConnectRequest(LiveConnectItem item) {
                onStartConnect(item);
            }

            @Override
            public void onRaCallRequest(LiveConnectItem item) {

            }
        });
        mConnectPerson.setAdapter(mAdapter);
        // The list may have arrived through setData before the view existed; updateView skipped it
        // then, so it is applied here.
        updateView(mConnectList);
    }

    @Override
    protected void onRequestConnectClick() {

    }

    /**
     * The view is refreshed first, then a copy is kept so onViewCreated and onResume can show it
     * again. data must be a different list from mConnectList, because clear runs before addAll.
     */
    @Override
    public void setData(List<LiveConnectItem> data) {
        updateView(data);
        mConnectList.clear();
        mConnectList.addAll(data);
    }

    @Override
    public void onSettingClick() {
        // Settings open only in the CONNECT_SUDDEN_EXIT state (-1); in every other state only the
        // toast shows.
        if (mHelper.getConnectState() != LiveConnectSate.CONNECT_SUDDEN_EXIT) {
            Methods.showToast("连线中无法更改设置", false);
            return;
        }
        // Close any dialog still showing before the field points at a new one, so the old one is
        // not left on screen.
        if (mConnectSetDialog != null && mConnectSetDialog.isShowing()) {
            mConnectSetDialog.dismiss();
        }
        mConnectSetDialog = new LiveRecorderConnectSetDialog(mActivity, mRoomId, false, new LiveRecorderConnectSetDialog.SetForbiddenLineI() {
            @Override
            public void setForbiddenLine() {
                // Once connections are forbidden, the pending requests are dropped and the empty
                // view shows.
                mConnectList.clear();
                updateView(mConnectList);
            }
        });
        mConnectSetDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateView(mConnectList);
    }

    @Override
    public void updateView(List<LiveConnectItem> data) {
        if (mRootView == null) {
            return;
        }
        if (data.size() == 0) {
            mConnectPerson.setVisibility(View.GONE);
            mConnectNum.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mConnectNum.setText(String.format("有%s个连线申请", data.size()));
            mConnectPerson.setVisibility(View.VISIBLE);
            mConnectNum.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
        mAdapter.setData(data);
    }
}
