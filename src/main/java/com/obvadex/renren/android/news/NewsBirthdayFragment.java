/*
 * Shows friends' upcoming birthdays in a list taken from NewsBirthdayHelper and keeps each row's
 * blessed flag current. The view is inflated in onCreateView and wired in onViewCreated, where
 * initAdapter must run before updateAdapter, since updateAdapter hands the list over only when
 * mAdapter already exists. A receiver registered in onResume and removed in onDestroy marks
 * blessed users in both dataList and NewsBirthdayDAO. Pausing the screen or pressing back resets
 * the stored birthday count to zero.
 */
package com.obvadex.renren.android.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.NewsBirthdayDAO;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;

import java.util.Vector;

public class NewsBirthdayFragment extends BaseFragment {

    /**
     * Starts as an empty vector and is replaced wholesale by updateAdapter, which may assign null,
     * so the receiver and isEmpty still check for null.
     */
    private Vector<NewsBirthdayItem> dataList = new Vector<NewsBirthdayItem>();
    private NewsFrame mView;
    private ScrollOverListView mListView;
    private BaseActivity mActivity;
    private NewsBirthdayListAdapter mAdapter;
    private EmptyErrorView mEmptyViewUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater,
                                ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a NewsFrame, or the cast throws.
        mView = (NewsFrame) inflater.inflate(R.layout.birthday_fragment_root,
                container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ScrollOverListView) mView.findViewById(R.id.pullDownListView);
        // Pull-down is turned off and the header hidden, leaving a plain scrolling list.
        mListView.setOnPullDownListener(null);
        mListView.setHideHeader();
        mListView.setItemsCanFocus(true);
        mListView.setFadingEdgeLength(0);
        mListView.setVerticalFadingEdgeEnabled(false);
        // Needs mView and mListView set above, since it shows its empty and error states over that
        // list.
        mEmptyViewUtil = new EmptyErrorView(mActivity, mView, mListView);

        initAdapter();
        updateAdapter();
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the rows from the adapter's current data each time the screen comes back.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        NewsItem.clickLock = true;
        // Listens for the birthday_bless action; the receiver reads a long mUserId extra from it.
        IntentFilter filter = new IntentFilter("birthday_bless");
        getActivity().registerReceiver(birthdayBlessReceiver, filter);
    }


    private BroadcastReceiver birthdayBlessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives 0, which matches no row unless an item's user id is 0.
            Long userId = intent.getLongExtra("mUserId",0);
            // Each matching row is flagged and written to the DAO, so duplicate rows for the same
            // user are all updated.
            for (int i = 0;dataList != null && i<dataList.size();i++){
                if (dataList.get(i).getUserId() == userId){
                    dataList.get(i).isBlessed = 1;
                    try {
                        ((NewsBirthdayDAO)DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.NEWS_BIRTHDAY)).
                                updateNewsBirthday(RenrenApplication.getContext(),userId);
                    } catch (NotFoundDAOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // An empty list skips the refresh, so a bless for a user who is not loaded changes
            // nothing on screen.
            if(dataList != null && dataList.size() > 0){
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mListView != null) {
            mListView.setAdapter(null);
            mListView = null;
        }

        if (mView != null) {
            mView = null;
        }
        // Pairs with the registration made in onResume.
        getActivity().unregisterReceiver(birthdayBlessReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, not only when the screen is closed.
        SettingManager.getInstance().setBirthdayCount(0); // 清掉内存中数值
    }

    /**
     * The whole list is replaced from the helper, then the empty view is shown or hidden based on
     * the new size.
     */
    private void updateAdapter() {
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dataList = NewsBirthdayHelper.getInstance().getFriendsBirthdayList();

                if (mAdapter != null && NewsBirthdayHelper.getInstance() != null ) {
                    mAdapter.setNewsBirthdayVector(dataList);
                }
                NewsBirthdayFragment.this.showErrorView(isEmpty());
            }

        });
    }

    /**
     * Posted to the UI thread, so it can be called from any thread.
     */
    protected void showErrorView(final boolean empty) {
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (empty) {
                    mEmptyViewUtil.show(
                            R.drawable.common_ic_wuxinxiaoxi,
                            R.string.no_friend_birthday_recently);
                } else {
                    mEmptyViewUtil.hide();
                }
            }
        });
    }

    /**
     * Null and size zero both count as empty.
     */
    protected boolean isEmpty() {
        if (dataList == null) {
            return true;
        }
        return dataList.size() <= 0;
    }

    private void initAdapter() {
            // Built with three null arguments and no data; the list arrives later through
            // setNewsBirthdayVector.
            mAdapter = new NewsBirthdayListAdapter(null,
                    null, null, this.mActivity, this.mListView);
            this.mListView.setAdapter(this.mAdapter);
            if (Methods.checkNet(this.getActivity(), false)) {
                mAdapter.setListView(mListView);
                view.requestLayout();
            } else if (dataList != null && dataList.size() == 0) {
                mEmptyViewUtil.showNetError();
            }

    }

    /**
     * context 应该为上一层的context activity(调用者的context).
     *
     * @param context
     */
    public static void show(Context context) {
        // The context should be the calling activity; a null one fails fast with
        // NullPointerException before anything is launched.
        if (context == null)
            throw new NullPointerException("Context must not be null!");
        TerminalIAcitvity.show(context, NewsBirthdayFragment.class, null, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back resets the count before the default key handling runs.
            SettingManager.getInstance().setBirthdayCount(0);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String onSetTitleString() {
        return "生日提醒";
    }

}
