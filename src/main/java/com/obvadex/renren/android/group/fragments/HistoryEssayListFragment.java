/*
 * Essay history list with a manage mode for selecting and deleting entries. The selection state
 * lives in the presenter: the fragment changes the select-all label from isSelectAll, asks for
 * confirmation in a dialog before calling delete, and shows the action bar only while the
 * presenter reports manage mode. The manage flag is mirrored to the host MyEssayActivity, and
 * deleteAll resets the bar, the label and the activity's mode together. Pull refresh is disabled.
 */
package com.obvadex.renren.android.group.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.group.activitys.MyEssayActivity;
import com.obvadex.renren.android.group.presenters.HistoryEssayListFragmentPresenter;
import com.obvadex.renren.android.group.presenters.view.HistoryEssayListFragmentView;
import com.obvadex.renren.android.view.CenterTipDialog;
import com.obvadex.renren.android.view.CommonCenterDialogMenuListener;

public class HistoryEssayListFragment extends EssayListFragment<HistoryEssayListFragmentPresenter> implements HistoryEssayListFragmentView {
    @BindView(R.id.tv_essay_history_select_all)
    TextView tvEssayHistorySelectAll;
    @BindView(R.id.tv_essay_history_select_delete)
    TextView tvEssayHistorySelectDelete;
    @BindView(R.id.layout_essay_history_event)
    LinearLayout layoutEssayHistoryEvent;

    @Override
    protected HistoryEssayListFragmentPresenter createPresenter() {
        return new HistoryEssayListFragmentPresenter(getContext(), this, initTag());
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_essay_history_layout;
    }

    @Override
    protected boolean getPullRefreshEnabled() {
        return false;
    }

    @Override
    public int getFromList() {
        // One value per essay list subclass in this package: hot 2, my published 4, responded 5,
        // history 6.
        return 6;
    }

    /**
     * The presenter updates first, so isManager() already holds the new state when the action bar
     * visibility is set; nothing happens without a presenter.
     */
    public void updateListStatus() {
        if (getPresenter() != null) {
            getPresenter().updateListStatus();
            layoutEssayHistoryEvent.setVisibility(getPresenter().isManager() ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick({R.id.tv_essay_history_select_all, R.id.tv_essay_history_select_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_essay_history_select_all:
                if (getPresenter() != null) {
                    // The state is toggled before it is read, so the label shows the action the
                    // next tap performs: after everything is selected it offers to cancel,
                    // otherwise it offers select all.
                    getPresenter().updateSelectAll();
                    boolean isSelectAll = getPresenter().isSelectAll();
                    if (isSelectAll) {
                        tvEssayHistorySelectAll.setText("取消全选");
                    } else {
                        tvEssayHistorySelectAll.setText("全部选中");
                    }
                }
                break;
            case R.id.tv_essay_history_select_delete:
                // The presenter's delete runs only from the dialog's submit callback, so closing
                // the dialog in any other way deletes nothing.
                CenterTipDialog.showTipDialog(getContext(), "是否删除选中的浏览记录", true, new CommonCenterDialogMenuListener() {
                    @Override
                    public void clickSubmit(View v) {
                        if (getPresenter() != null) {
                            getPresenter().delete(getContext());
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void deleteAll() {
        // Hides the bar, puts the label back to select-all and leaves manage mode in the activity,
        // so the next manage session starts clean.
        layoutEssayHistoryEvent.setVisibility(View.GONE);
        tvEssayHistorySelectAll.setText("全部选中");
        setActivityManage(false);
    }

    private void setActivityManage(boolean isManage) {
        // The host must be a MyEssayActivity because the cast runs before the null check; null
        // occurs only while the fragment is detached.
        MyEssayActivity activity = (MyEssayActivity) getActivity();
        if (activity != null) {
            activity.setManage(isManage);
        }
    }

    /**
     * Returns false when there is no presenter.
     */
    public boolean isManager() {
        return getPresenter() != null && getPresenter().isManager();
    }

    @Override
    public void setManage(boolean isManage) {
        setActivityManage(isManage);
    }

    /**
     * Returns false when there is no presenter.
     */
    public boolean canManage() {
        return getPresenter() != null && getPresenter().canManage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * No arguments are needed; the bundle is empty.
     */
    public static HistoryEssayListFragment getInstance() {
        Bundle bundle = new Bundle();
        HistoryEssayListFragment historyEssayListFragment = new HistoryEssayListFragment();
        historyEssayListFragment.setArguments(bundle);
        return historyEssayListFragment;
    }
}
