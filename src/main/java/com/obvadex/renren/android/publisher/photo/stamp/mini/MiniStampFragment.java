/*
 * Base fragment that builds a stamp page in code: a ViewPager of grid pages above a row of
 * radio-button dots, plus a placeholder image for when there are no stamps. Subclasses supply
 * loading through doInBackground and onPostExecute. onViewCreated starts doInBackground on a new
 * thread until mTaskExecuted is set, and on later view recreations it reattaches the stored
 * adapter instead. setAdapter appends the stamps, builds a MiniStampGroupContainerAdapter and has
 * initRadioGroup add one dot per page. A page-change listener keeps the checked dot equal to the
 * current page, which works because each dot's id is its page index.
 */
package com.obvadex.renren.android.publisher.photo.stamp.mini;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.log.LogUtil;
import com.obvadex.renren.android.publisher.photo.StampCategoryInfo;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;
import com.obvadex.renren.android.publisher.photo.stamp.StampPaser;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MiniStampFragment extends Fragment {
    
    public static final String TAG = "MiniStampFragment";
    
    protected StampCategoryInfo mCategoryInfo;
    protected FragmentActivity mActivity;
    protected StampPaser mStampParser;
    /**
     * Stamps accumulate here, since setAdapter appends to this list rather than replacing it.
     */
    protected List<Stamp> mStamps = new ArrayList<Stamp>();
    protected ViewPager mContainerVP;
    protected MiniStampGroupContainerAdapter mContainerAdapter;
    protected RelativeLayout mStampRL;
    protected RadioGroup mRadioGroup;
    protected LinearLayout mStampLL;
    protected ImageView mNoStampIV;
    protected FrameLayout mRootFL;
    
    private LinearLayout.LayoutParams mRGParams;
    private LinearLayout.LayoutParams mRLParams;
    private RelativeLayout.LayoutParams mVPParams;
    private FrameLayout.LayoutParams mIVParams;
    /**
     * Written by the subclass's onPostExecute on the worker thread and read on the UI thread in
     * onViewCreated, so an atomic flag is used.
     */
    protected AtomicBoolean mTaskExecuted = new AtomicBoolean(false);
    
    
    /**
     * 将pageview选中第一页
     */
    public void setItem2First() {
        // Does nothing until an adapter with at least one page exists; check(0) selects the first
        // dot because dot ids equal page indexes.
        if (mContainerAdapter != null && mContainerAdapter.getCount() > 0) {
            mContainerVP.setCurrentItem(0, false);
            mRadioGroup.check(0);
        }
    }
    
    /**
     * 将pageview选中最后面一页
     */
    public void setItem2Last() {
        if (mContainerAdapter != null && mContainerAdapter.getCount() > 0) {
            // The last page index is count minus one, so with 3 pages both the pager and the
            // checked dot move to index 2.
            mContainerVP.setCurrentItem(mContainerAdapter.getCount() - 1, false);
            mRadioGroup.check(mContainerAdapter.getCount() - 1);
        }
    }
    
    /**
     * Runs on a plain worker thread started in onViewCreated, not on the UI thread.
     */
    protected abstract List<Stamp> doInBackground();
    
    /**
     * Receives the loaded stamps, which may be null, and must post any view changes to the UI
     * thread itself.
     */
    protected abstract void onPostExecute(final List<Stamp> stamps);
    
    protected abstract void onCancelled();
    
    /**
     * The returned value is set as the id of the root FrameLayout in onCreateView.
     */
    protected abstract int getRootViewId();
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logObjectAndMethod("mini_stamp", this);
        final Bundle data = getArguments();
        if (data != null) {
            mCategoryInfo = data.getParcelable("key_stamp_category_info");
        }
        mActivity = getActivity();
        mRGParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(15));
        mRGParams.gravity = Gravity.CENTER;
        // The width minus five 8dp gaps is split into four columns, and the pager is made tall
        // enough for two rows plus 16dp; at density 2 on a 720px screen that gives 640px, 160px
        // per image and a height of 2*160+32 = 352px, room for the eight stamps of one page.
        final int totalWidth = Variables.screenWidthForPortrait - DisplayUtil.dip2px(8) * 5;
        final int imageWidth = totalWidth / 4;
        final int logicHeight = imageWidth * 2 + DisplayUtil.dip2px(16);
        mVPParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, logicHeight);
        mVPParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // A height of 0 with weight 1 makes the stamp area take all vertical space left after the
        // 15dp dot row.
        mRLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        mRLParams.weight = 1;
        mStampParser = new StampPaser(mActivity);
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        LogUtil.logObjectAndMethod("mini_stamp", this);
        mRootFL = new FrameLayout(mActivity);
        mStampLL = new LinearLayout(mActivity);
        mStampLL.setOrientation(LinearLayout.VERTICAL);
        mStampRL = new RelativeLayout(mActivity);
        mContainerVP = new ViewPager(mActivity);
        mRadioGroup = new RadioGroup(mActivity);
        mRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
        mRadioGroup.setGravity(Gravity.CENTER);
        // The stamp area is added above the dot row, and the placeholder is added to the
        // FrameLayout after the column so it is drawn on top of it.
        mStampLL.addView(mStampRL, mRLParams);
        mStampLL.addView(mRadioGroup, mRGParams);
        mStampRL.addView(mContainerVP, mVPParams);
        mRootFL.addView(mStampLL);
        mNoStampIV = new ImageView(mActivity);
        mNoStampIV.setImageResource(R.drawable.no_loaded_stamp);
        mIVParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams
                .WRAP_CONTENT);
        mIVParams.gravity = Gravity.CENTER;
        mRootFL.addView(mNoStampIV, mIVParams);
        // Stays hidden until setAdapter receives an empty list.
        mNoStampIV.setVisibility(View.GONE);
        mRootFL.setId(getRootViewId());
        return mRootFL;
    }
    
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.logObjectAndMethod("mini_stamp", this);
        // Before any load has finished, each view creation starts a new background thread.
        if (!mTaskExecuted.get()) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    doInBackground();        }
            }.start();
        } else {
            //已经加载过数据
            if (mContainerAdapter != null) {
                // A stored adapter is attached to the new ViewPager, since the previous view
                // hierarchy was dropped along with the old pager.
                mContainerVP.setAdapter(mContainerAdapter);
            } else {
                if (Methods.isCollectionEmpty(mStamps)) {
                    mContainerAdapter = new MiniStampGroupContainerAdapter(mActivity, mCategoryInfo, mStamps);
                    mContainerVP.setAdapter(mContainerAdapter);
                }
            }
            // Dots are added to the new RadioGroup of this view.
            initRadioGroup();
        }
        
        // Added on each view creation because each creation builds a new ViewPager.
        mContainerVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset,
                                       final int positionOffsetPixels) {
            
            }
            
            @Override
            public void onPageSelected(final int position) {
                LogUtil.d("mini_stamp", new StringBuilder(MiniStampFragment.this.getClass().getSimpleName())
                        .append("|").append(MiniStampFragment.this.hashCode())
                        .append("|")
                        .append("page selected position ").append(position).toString());
                // The page index doubles as the radio-button id, so the dot for the selected page
                // is checked.
                mRadioGroup.check(position);
            }
            
            @Override
            public void onPageScrollStateChanged(final int state) {
            
            }
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logObjectAndMethod("mini_stamp", this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        LogUtil.logObjectAndMethod("mini_stamp", this);
    }
    
    @Override
    public void onStop() {
        super.onStop();
        LogUtil.logObjectAndMethod("mini_stamp", this);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logObjectAndMethod("mini_stamp", this);
    }
    
    protected void setAdapter(final List<Stamp> stampList) {
        // A null or empty list shows the placeholder and hides the stamp area, leaving any
        // existing adapter in place.
        if (Methods.isCollectionEmpty(stampList)) {
            mNoStampIV.setVisibility(View.VISIBLE);
            mStampRL.setVisibility(View.GONE);
            return;
        }
        mNoStampIV.setVisibility(View.GONE);
        mStampRL.setVisibility(View.VISIBLE);
        mStamps.addAll(stampList);
        // The new adapter covers the whole accumulated list, including any stamps added by earlier
        // calls.
        mContainerAdapter = new MiniStampGroupContainerAdapter(mActivity, mCategoryInfo, mStamps);
        mContainerVP.setAdapter(mContainerAdapter);
        initRadioGroup();
    }
    
    private void initRadioGroup() {
        // Adds one 5dp dot with 5dp side margins per page, with ids 0 to count minus one, to
        // whatever the group already holds; the dots are not clickable, so they only follow
        // swipes.
        if (mContainerAdapter != null && mContainerAdapter.getCount() > 0) {
            final RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(DisplayUtil.dip2px
                    (5), DisplayUtil.dip2px(5));
            params.setMargins(DisplayUtil.dip2px(5), 0, DisplayUtil.dip2px(5), 0);
            for (int i = 0; i < mContainerAdapter.getCount(); i++) {
                final RadioButton rb = new RadioButton(mActivity);
                rb.setButtonDrawable(R.drawable.pilot_lamp_selector);
                rb.setId(i);
                rb.setClickable(false);
                mRadioGroup.addView(rb, params);
            }
            // Selects the dot for the first page, which is the one the new adapter shows.
            mRadioGroup.check(0);
        }
    }
    
}
