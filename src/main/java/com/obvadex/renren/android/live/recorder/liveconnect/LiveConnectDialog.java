package com.obvadex.renren.android.live.recorder.liveconnect;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.RRFragmentAdapter;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.viewpagerIndicator.ITabPageOnSelectable;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog with a pager of connect lists. Only the audience fragment is added to the pager,
 * so it has one page.
 */
public class LiveConnectDialog extends Dialog implements ITabPageOnSelectable {

    /**
     * Used as the initial list capacity and as the pager's offscreen page limit.
     */
    public static final int FRAGMENT_SIZE = 1;
    public LiveAudienceConnectFragment mAudienceFragment;
    public LiveAnchorConnectFragment mAnchorFragment;
    private ViewPager mViewPager;
    private ArrayList<BaseFragment> mFragments = new ArrayList<>(FRAGMENT_SIZE);
    private RRFragmentAdapter mFragmentAdapter;
    private View mDialogView;
    private int mCurrentIndex = 0;
    private BaseActivity mActivity;
    private View mIcon;
    private View mIcon2;
    private int mConnectCount = 0;
    private List<LiveConnectItem> mAudienceConnectList = new ArrayList<>();
    private List<LiveConnectItem> mAnchorConnectList = new ArrayList<>();
    private LiveConnectHelper mHelper;
    private int mRoomId = 0;

    public LiveConnectDialog(BaseActivity activity, LiveConnectHelper helper, long roomId) {
        super(activity, R.style.share_dialog);
        mActivity = activity;
        mHelper = helper;
        // The cast keeps only the low 32 bits, so a room id above Integer.MAX_VALUE becomes a
        // different number.
        mRoomId = (int) roomId;
        // initView must run first, because initFragment uses mViewPager.
        initView();
        initFragment();
        windowAnimations();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialogView = inflater.inflate(R.layout.new_connect_dialog_layout, null);
        mViewPager = (ViewPager) mDialogView.findViewById(R.id.connect_viewpager);
    }

    private void initFragment() {
        mAudienceFragment = new LiveAudienceConnectFragment(mHelper, mRoomId);
        mAnchorFragment = new LiveAnchorConnectFragment(mHelper, mRoomId);
        mFragments.add(mAudienceFragment);
        mViewPager.setOffscreenPageLimit(FRAGMENT_SIZE);
        mFragmentAdapter = new RRFragmentAdapter(mActivity, null, null) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public BaseFragment getItem(int position) {
                // Each page's title bar is turned off before the pager gets it.
                mFragments.get(position).titleBarEnable = false;
                return mFragments.get(position);
            }
        };

        mViewPager.setAdapter(mFragmentAdapter);
    }

    private void windowAnimations() {
        setCanceledOnTouchOutside(true);
        getWindow().setWindowAnimations(R.style.LiveConnectDialog);
    }

    @Override
    public void show() {
        super.show();
        // Set on every show: full portrait width, pinned to the bottom edge.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = Variables.screenWidthForPortrait;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
    }

    /**
     * Both icons must be set before onStart, onTabSelected or a list response, because the
     * visibility updates use them without null checks.
     */
    public void setExchangeScreenIcon(View icon) {
        mIcon = icon;
    }

    public void setExchangeScreenIcon2(View icon2) {
        mIcon2 = icon2;
    }

    @Override
    public void onTabSelected(int index) {
        // An index outside the page range is ignored and the current tab stays as it is.
        if (index >= mFragments.size() || index < 0) {
            return;
        } else {
            mCurrentIndex = index;
            updateIconVisibility();
        }
    }

    private void updateIconVisibility() {
        // Being on the audience tab counts as having read its requests. Both icons follow the
        // unread flag.
        if (mCurrentIndex == 0) {
            mAudienceFragment.unRead = false;
        }
        if (mAudienceFragment.unRead) {
            mIcon.setVisibility(View.VISIBLE);
            mIcon2.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
            mIcon2.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the audience count grows past the last count seen. Example: last 2, now 3
     * updates; now 2 changes nothing and the count stays 2. While showing on tab 0 the flag is
     * cleared. While hidden, the flag is set only when index is 0.
     */
    private void updateIconVisibility(int audienceConnectCount, int index) {
        if (audienceConnectCount > mConnectCount) {
            if (isShowing()) {
                if (index == mCurrentIndex) {
                    if (mCurrentIndex == 0) {
                        mAudienceFragment.unRead = false;
                    }
                } else {
                    if (mCurrentIndex == 0) {
                        mAudienceFragment.unRead = false;
                    }
                }
            } else {
                if (index == 0) {
                    mAudienceFragment.unRead = true;
                }
            }
            if (mAudienceFragment.unRead) {
                mIcon.setVisibility(View.VISIBLE);
                mIcon2.setVisibility(View.VISIBLE);
            } else {
                mIcon.setVisibility(View.GONE);
                mIcon2.setVisibility(View.GONE);
            }
            // Recorded so the same requests do not set the flag again on the next poll.
            mConnectCount = audienceConnectCount;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mDialogView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Icons are refreshed before the pager moves back to the saved tab.
        updateIconVisibility();
        mViewPager.setCurrentItem(mCurrentIndex);
    }

    public void getPlayerLineList() {
        // The result arrives in connectListResponse.
        ServiceProvider.getPlayerLineList(connectListResponse, mRoomId, false);
    }

    private INetResponse connectListResponse = new INetResponse() {
        @Override
        public void response(INetRequest request, JsonValue response) {
            // Assumes the response is a JSON object.
            final JsonObject result = (JsonObject) response;
            Log.d("LiveConnectDialog", "mConnectList = " + result.toJsonString());
            if (Methods.noError(request, result, false)) {
                final JsonArray array = result.getJsonArray("lineLiveInfolist");
                //audience 是观众申请连线的列表
                // Parsed into new lists here and handed to the UI thread, so a later response
                // never changes a list the UI thread is still reading.
                final List<LiveConnectItem> audienceConnectList = new ArrayList<>();
                final List<LiveConnectItem> anchorConnectList = new ArrayList<>();
                LiveRecorderConnectUtil.parseData(array, audienceConnectList, anchorConnectList);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAudienceConnectList = audienceConnectList;
                        mAnchorConnectList = anchorConnectList;
                        // isPlayer defaults to 0 and is passed as the tab index.
                        int isPalyer = (int) result.getNum("isPlayer", 0);
                        if (array != null) {
                            updateIconVisibility(mAudienceConnectList.size(), isPalyer);
                        } else {
                            // With no list, the counter resets, so the next non-empty list counts
                            // as new requests.
                            mConnectCount = 0;
                        }
                        //设置index为0select audience
                        mCurrentIndex = 0;
                        mAudienceFragment.setData(mAudienceConnectList);
                    }
                });
            } else if (Methods.isNetworkError(result)) {
                Methods.showToast(mActivity.getString(R.string.session_head_connect_fail), false);
            }
        }
    };
}
