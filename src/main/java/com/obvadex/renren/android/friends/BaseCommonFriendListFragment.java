/*
 * Base fragment for a sectioned friend list. A subclass supplies the adapter, data holder and
 * layout holder, and this class wires them together once the view exists. Touching the side letter
 * bar jumps the list to the first row of that letter. It also shows the letter in a floating
 * overlay window, which a delayed runnable hides again. The overlay is attached to the window
 * manager on resume and detached on pause, and its tag records whether it is currently attached.
 */
package com.obvadex.renren.android.friends;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;

public abstract class BaseCommonFriendListFragment extends BaseFragment implements MyLetterListView.OnTouchingLetterChangedListener {

    //for overlay
    protected OverlayThread mOverlayThread;
    /**
     * Created in initOverlay. onTouchingLetterChanged posts to it, so the letter bar listener must
     * be set only after initOverlay has run.
     */
    protected Handler mHandler;
    /**
     * Its tag is a Boolean telling whether the view is currently added to the window manager. Add
     * and remove check it, so the view is never added twice or removed when absent.
     */
    protected TextView mOverlayTextView;
    protected LayoutInflater mInflater;
    protected BaseActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this.getActivity();
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout holder's views must be bound before initContent hands it the adapter. The
        // overlay, and with it mHandler, must exist before the letter bar listener can fire.
        getCommonFriendListLayoutHolder().initView(view);
        getCommonFriendListDataHolder();
        getCommonFriendListLayoutHolder().initContent(mActivity,getCommonFriendListAdapter());
        initOverlay();
        initLetterBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the overlay was already added by initOverlay, so this call returns
        // early because the tag is already true.
        addOverLay();
    }

    @Override
    public void onPause() {
        super.onPause();
        removeOverLay();
    }

    protected void initLetterBar() {
        this.getCommonFriendListLayoutHolder().mRightLetterBar.setOnTouchingLetterChangedListener(this);
    }

    protected void initOverlay() {
        mHandler = new Handler();
        mOverlayThread = new OverlayThread();
        mOverlayTextView = (TextView) mInflater.inflate(R.layout.s_overlay, null);
        mOverlayTextView.setTag(false);
        mOverlayTextView.setVisibility(View.INVISIBLE);
        addOverLay();
    }

    protected void addOverLay() {
        try {
            if (mOverlayTextView != null) {
                if ((Boolean) mOverlayTextView.getTag()) {
                    return;
                }

                // Wraps the letter's size. The not-touchable and not-focusable flags let touches
                // and focus pass through to the list beneath.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
                WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(mOverlayTextView, lp);

                mOverlayTextView.setTag(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void removeOverLay() {
        if (mOverlayTextView != null && (Boolean) mOverlayTextView.getTag()) {
            WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(mOverlayTextView);
            mOverlayTextView.setTag(false);
        }
    }

    @Override
    public void onTouchingLetterChanged(int s) {
        // The section is a character code compared against each item's mAleph. A result of -1
        // means no row starts with that letter, and the list then jumps to the top.
        int position = this.getCommonFriendListAdapter().getPositionForSection(s);
        if (position == -1) {
            this.getCommonFriendListLayoutHolder().mListView.setSelection(0);
        } else {
            // Header views take the first list positions, so the adapter index is shifted by their
            // count. For example, index 7 with 1 header selects list row 8.
            this.getCommonFriendListLayoutHolder().mListView.setSelection(position + this.getCommonFriendListLayoutHolder().mListView.getHeaderViewsCount());
            String content = String.valueOf(this.getCommonFriendListAdapter().getItem(position).mAleph);
            if (mOverlayTextView != null) {
                mOverlayTextView.setText(content.toUpperCase());
                mOverlayTextView.setVisibility(View.VISIBLE);
            }

            // Removing the pending hide before reposting restarts the 500 ms timer. The overlay
            // stays up while the finger moves between letters and disappears half a second after
            // the last change.
            mHandler.removeCallbacks(mOverlayThread);
            mHandler.postDelayed(mOverlayThread, 500);
        }
    }

    protected void resetLetterBar() {
        // With no first characters the bar is made invisible but keeps its space; hiderLetterBar
        // uses GONE instead.
        if (this.getCommonFriendListAdapter().firstCharlist.size() == 0) {
            this.getCommonFriendListLayoutHolder().mRightLetterBar.setVisibility(View.INVISIBLE);
            return;
        }
        char[] letters = null;
        String group = mActivity.getResources().getString(R.string.groupchat_friendslist_itemtitle);
        // When the first entry is the group title, that entry is dropped and its slot becomes the
        // leading blank. For example, ["group", "A", "B"] gives length 4: [' ', 'A', 'B', ' '].
        if (group.equals(this.getCommonFriendListAdapter().firstCharlist.get(0))) {
            letters = new char[this.getCommonFriendListAdapter().firstCharlist.size() + 1];
            letters[0] = ' ';
            for (int i = 2; i < letters.length; i++) {
                letters[i - 1] = this.getCommonFriendListAdapter().firstCharlist.get(i - 1).charAt(0);
            }
        } else {
            // Otherwise two blank slots are added around the letters, so ["A", "B"] also gives ['
            // ', 'A', 'B', ' '].
            letters = new char[this.getCommonFriendListAdapter().firstCharlist.size() + 2];
            letters[0] = ' ';
            for (int i = 1; i < letters.length - 1; i++) {
                letters[i] = this.getCommonFriendListAdapter().firstCharlist.get(i - 1).charAt(0);
            }
        }
        letters[letters.length - 1] = ' ';
        this.getCommonFriendListLayoutHolder().mRightLetterBar.setChars(letters);
        this.getCommonFriendListLayoutHolder().mRightLetterBar.setVisibility(View.VISIBLE);
        this.getCommonFriendListLayoutHolder().mRightLetterBar.postInvalidate();
    }

    public void hiderLetterBar() {
        this.getCommonFriendListLayoutHolder().mRightLetterBar.setVisibility(View.GONE);
    }


    /**
     * Runs on mHandler's thread after the delay and hides the overlay letter; the overlay window
     * itself stays attached.
     */
    protected class OverlayThread implements Runnable {
        @Override
        public void run() {
            if (mOverlayTextView != null) {
                mOverlayTextView.setVisibility(View.GONE);
            }
        }
    }

    public abstract CommonFriendListDataHolder getCommonFriendListDataHolder();

    public abstract CommonFriendListAdapter getCommonFriendListAdapter();

    public abstract CommonFriendListLayoutHolder getCommonFriendListLayoutHolder();


}
