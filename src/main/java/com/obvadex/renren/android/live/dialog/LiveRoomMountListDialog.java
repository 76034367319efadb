/*
 * Full-screen transparent dialog that lists mounts in a ListView, with buttons that open web pages
 * for the user's own mounts and for the mount shop. The list, adapter and empty view exist only
 * after onCreate runs on show(), so setMountList and showEmpty belong after showDialog returns.
 * The item click listener can be set at any time: it is stored and applied in onCreate, and
 * applied directly if the list already exists.
 */
package com.obvadex.renren.android.live.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.adapter.LiveRoomMountAdapter;
import com.obvadex.renren.android.live.bean.LiveRoomMountBean;
import com.obvadex.renren.android.utils.AppUtils;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.webview.LiveCarWebViewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 座驾列表dialog
 */
public class LiveRoomMountListDialog extends Dialog implements View.OnClickListener {
    private List<LiveRoomMountBean> mDataList;
    private LiveRoomMountAdapter mLiveRoomMountAdapter;
    private ListView mListView;
    private View mEmptyView;

    private AdapterView.OnItemClickListener mOnItemClickListener;

    public LiveRoomMountListDialog(Context context) {
        super(context, R.style.transparent_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter wraps this same list, so setMountList changes it in place rather than
        // replacing it.
        mDataList = new ArrayList<>();
        // The results of the true and false calls become the content's width and height.
        int wid = DisplayUtil.getSreenSize(getContext(), true);
        int heiht = DisplayUtil.getSreenSize(getContext(), false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(wid, heiht);
        final View view = AppUtils.inflate(R.layout.live_room_mount_list_dialog);
        setContentView(view, layoutParams);

        // Tapping the root area dismisses the dialog.
        findViewById(R.id.live_room_mount_list_dialog).setOnClickListener(this);


        mListView = (ListView) findViewById(R.id.live_room_mount_list_dialog_listview);
        mEmptyView = findViewById(R.id.live_room_mount_list_dialog_mount_list_empty);
        mLiveRoomMountAdapter = new LiveRoomMountAdapter(getContext(), mDataList);
        mListView.setAdapter(mLiveRoomMountAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
        findViewById(R.id.live_room_mount_list_dialog_my_mount).setOnClickListener(this);
        findViewById(R.id.live_room_mount_list_dialog_mount_shop).setOnClickListener(this);
        // A listener makes the container clickable, so taps inside it are consumed by the default
        // case and don't reach the root's dismiss.
        findViewById(R.id.live_room_mount_list_dialog_containner).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.live_room_mount_list_dialog: {
                dismiss();
                break;
            }
            case R.id.live_room_mount_list_dialog_my_mount: {
                // Opens the web page for the user's own mounts, then closes this dialog.
                LiveCarWebViewFragment.show(getContext(), "http://live.app.example/car/mycarlist", "我的碎片",null, false, 1);
                dismiss();
                break;
            }
            case R.id.live_room_mount_list_dialog_mount_shop: {
                LiveCarWebViewFragment.show(getContext(), "http://live.app.example/car/carshop", "我的碎片",null, false, 1);
                dismiss();
                break;
            }
            default: {
                break;
            }
        }
    }


    public static LiveRoomMountListDialog showDialog(Activity context) {
        LiveRoomMountListDialog liveRoomGiftDialog = new LiveRoomMountListDialog(context);
        // The window animation is set before show so it also applies to the opening animation.
        liveRoomGiftDialog.getWindow().setWindowAnimations(R.style.left_bottom_in_right_top_out_animaation);
        liveRoomGiftDialog.setCanceledOnTouchOutside(true);
        liveRoomGiftDialog.show();
        return liveRoomGiftDialog;
    }


    public LiveRoomMountListDialog setOnItemClickListenner(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        if (mListView != null) {
            mListView.setOnItemClickListener(mOnItemClickListener);
        }
        return this;
    }


    public void setMountList(List<LiveRoomMountBean> mountList) {
        // Before onCreate the list is null and the call does nothing; mountList must not be null,
        // since addAll reads it.
        if (mDataList != null) {
            mDataList.clear();
            mDataList.addAll(mountList);
            mLiveRoomMountAdapter.notifyDataSetChanged();
            // Showing any list, including an empty one, hides the empty view; callers use
            // showEmpty for the empty state.
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires onCreate to have run, because both views are looked up there.
     */
    public void showEmpty() {
        mListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

}
