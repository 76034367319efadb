/*
 * Centered dialog that lists anchors through an AnchorFriendAdapter supplied by the caller, and
 * shows an empty image when a data set has no entries. The view tree is built in the constructor
 * and attached in onCreate, so setData can fill it before the dialog is first shown. Each show
 * resizes the window to a fixed 280 by 365 dp.
 */
package com.obvadex.renren.android.live.recorder.liveconnect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.view.ScrollOverListView;

import java.util.ArrayList;
import java.util.List;

public class LiveAnchorFriendListDialog extends Dialog {
    private View mDialogView;
    private Activity mActivity;
    private LayoutInflater mInflater;
    private ImageView mEmptyView;
    private AnchorFriendAdapter mAdapter;
    private List<LiveConnectItem> mAnchorList = new ArrayList<LiveConnectItem>();

    public LiveAnchorFriendListDialog(Context context, AnchorFriendAdapter adapter) {
        super(context, R.style.share_dialog);
        // The context must be an Activity; any other Context fails this cast.
        mActivity = (Activity) context;
        mAdapter = adapter;
        initView();
    }

    private void initView() {
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialogView = mInflater.inflate(R.layout.anchor_list_dialog, null);
        mEmptyView = (ImageView) mDialogView.findViewById(R.id.empty_view);
        ScrollOverListView listView = (ScrollOverListView) mDialogView.findViewById(R.id.anchor_list);
        listView.setRefreshable(false);
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mDialogView);
    }

    @Override
    public void show() {
        super.show();
        // Clears only the dialog's own copy, so the adapter keeps its previous rows until the next
        // setData.
        mAnchorList.clear();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = DisplayUtil.dip2px(280);
        p.height = DisplayUtil.dip2px(365);
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
    }

    public void setData(List<LiveConnectItem> data) {
        mAnchorList.clear();
        mAnchorList.addAll(data);
        // The empty image changes only when data arrives; before the first setData it keeps its
        // layout visibility.
        if (mAnchorList.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
        // The adapter copies these entries into its own list and redraws.
        mAdapter.setData(mAnchorList);
    }
}
