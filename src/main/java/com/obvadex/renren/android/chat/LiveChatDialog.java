/*
 * Abstract dialog with a ViewPager that hosts exactly one fragment, chosen by the subclass in
 * setFragment(). Each constructor stores its fields first and then calls init(), which inflates
 * the layout, asks for the fragment and builds a one-page adapter only if a fragment was set.
 * show() resumes the adapter, refreshes a session-list page and pins the window to the bottom at
 * portrait width and 265 dp height. dismiss() pauses the adapter and broadcasts
 * "update_chat_session_list".
 */
package com.obvadex.renren.android.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.RRFragmentAdapter;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Variables;

/**
 * 直播间 对话框（消息列表，私信列表）
 *
 */
public abstract class LiveChatDialog extends Dialog {

    protected BaseActivity mActivity;
    protected View mDialogView;
    protected ViewPager pager;
    protected BaseFragment fragment;
    protected Session session;
    protected LiveRoomInfo mLiveRoomInfo;
    private RRFragmentAdapter adapter;

    public LiveChatDialog(BaseActivity liveRoomId) {
        super(liveRoomId, R.style.share_dialog);
        mActivity = liveRoomId;
        init();
    }

    /**
     * session is set before init(), so setFragment() can read it.
     */
    public LiveChatDialog(BaseActivity liveRoomId, Session session) {
        super(liveRoomId, R.style.share_dialog);
        mActivity = liveRoomId;
        this.session = session;
        init();
    }

    /**
     * mLiveRoomInfo is set before init() for the same reason; the other constructors leave it
     * null.
     */
    public LiveChatDialog(BaseActivity liveRoomId, LiveRoomInfo info) {
        super(liveRoomId, R.style.share_dialog);
        mActivity = liveRoomId;
        mLiveRoomInfo = info;
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view was already inflated in init() during construction; onCreate only attaches it.
        setContentView(mDialogView);
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialogView = inflater.inflate(R.layout.chat_dialog, null);
        pager = (ViewPager) mDialogView.findViewById(R.id.chat_viewpager);
        setFragment();
        // With no fragment, the pager gets no adapter and adapter stays null, which show() and
        // dismiss() check for.
        if (fragment == null) {
            return;
        }

        pager.setOffscreenPageLimit(1);

        // Always reports one page and returns the same fragment instance, so the pager never makes
        // a second copy.
        adapter = new RRFragmentAdapter(mActivity, null, null) {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public BaseFragment getItem(int arg0) {
                return fragment;
            }
        };

        pager.setAdapter(adapter);
        pager.setCurrentItem(0);

        // A touch outside the dialog closes it through dismiss(), so the pause and broadcast still
        // happen.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        // Shown again, its page resumes as an activity's pages do (the first show has no page yet).
        if (adapter != null) {
            adapter.onResume();
        }
        if (fragment != null && fragment instanceof ChatSessionContentFragment) {
            ((ChatSessionContentFragment) fragment).updateAdapter();
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = Variables.screenWidthForPortrait;
        // Reset to 265 dp on every show, replacing any height set earlier through
        // adjustDialogHeight.
        params.height = DisplayUtil.dip2px(265.0F);
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Closed, its page pauses as an activity's pause reaches its pages: a chat page stops counting as shown.
        if (adapter != null) {
            adapter.onPause();
        }
        // Sent on every dismiss, even when no fragment was hosted.
        Intent intent = new Intent("update_chat_session_list");
        mActivity.sendBroadcast(intent);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Runs during construction from init(); it must assign fragment or leave it null to skip the
     * pager setup.
     */
    public abstract void setFragment();

    /**
     * 回调接口
     */
    public interface DialogCallback{
        /**
         * Lets the hosted page close the dialog and resize its height.
         */
        void dismissSelf();
        void adjustDialogHeight(int height);
    }
}
