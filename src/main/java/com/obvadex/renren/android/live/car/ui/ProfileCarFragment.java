/*
 * Shows one user's cars in a list screen. show() packs the user id into a bundle and opens the
 * fragment through TerminalIAcitvity. onCreateView inflates the layout, sets up the list view,
 * then binds an empty list and its adapter. Once the enter animation ends, the fragment shows a
 * progress bar and asks LiveCarModel for the car list with itself as the listener, and onSuccess
 * or onError hides the progress bar. The title bar has a right-hand button that opens a web page.
 */
package com.obvadex.renren.android.live.car.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.car.adapter.CarListAdapter;
import com.obvadex.renren.android.live.car.info.LiveCarInfo;
import com.obvadex.renren.android.live.car.listener.OnGetCarListListener;
import com.obvadex.renren.android.live.car.model.LiveCarModel;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ProfileCarFragment extends BaseFragment implements OnGetCarListListener {

    private LinearLayout mContentView;
    private ScrollOverListView mCarLv;
    private LiveCarModel mCarModel;
    private ArrayList<LiveCarInfo> mCarList;
    private CarListAdapter mAdapter;

    private long userId;
    private boolean isRefresh = false;
    private boolean hasMore = false;
    /**
     * The user_id key here must match the one initData reads back.
     */
    public static void show(Context context,long userId){
        Bundle bundle = new Bundle();
        bundle.putLong("user_id",userId);
        TerminalIAcitvity.show(context, ProfileCarFragment.class, bundle);
    }
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = (LinearLayout) inflater.inflate(R.layout.profile_car_fragment_layout,null);
        // initView must run before initData, because initData sets the adapter on the list view
        // found in initView.
        initView();
        initData();
        setListener();
        return mContentView;
    }

    private void initData() {
        // With no arguments, userId keeps its default of 0, and that value is sent in the request.
        if(args != null){
            userId = args.getLong("user_id");
        }
        mCarModel = new LiveCarModel();
        mCarList = new ArrayList<LiveCarInfo>();
        // mCarList is the list that onSuccess appends to before calling notifyDataSetChanged on
        // this adapter.
        mAdapter = new CarListAdapter(getActivity(),mCarList);
        mCarLv.setAdapter(mAdapter);

    }

    private void setListener() {

    }

    private void initView() {
        initProgressBar(mContentView);
        mCarLv = (ScrollOverListView) mContentView.findViewById(R.id.profile_car_fragment_car_lv);
        mCarLv.setFocusable(false);
        mCarLv.setAddStatesFromChildren(true);
        mCarLv.setFocusableInTouchMode(false);
        mCarLv.setVerticalFadingEdgeEnabled(false);
        mCarLv.setFooterDividersEnabled(false);
        mCarLv.setItemsCanFocus(false);
        mCarLv.setDivider(null);
        mCarLv.setRefreshable(false);
        mCarLv.setSelector(R.drawable.transparent_list_item_selector);
    }

    @Override
    public String onSetTitleString() {
        return "座驾";
    }

    @Override
    public void onEnterAnimationEnd(Animation animation ){
        super.onEnterAnimationEnd(animation);
        showProgressBar();
        mCarModel.getCarList(false,userId,true, this);
    }

    @Override
    public View getRightView(Context context, ViewGroup root) {
        // Title-bar button with a fixed label that opens a web page in BaseWebViewFragment.
        TextView button = TitleBarUtils.getRightTextView(context, "我也想要");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseWebViewFragment.show(getActivity(),null,"http://activity.example/common/views/app/giftTicketIntro.html");
            }
        });
        return button;
    }

    @Override
    public void onSuccess(final List<LiveCarInfo> infoList) {
        dismissProgressBar();
        // Results are appended and the list is never cleared, so each successful call adds to what
        // is already shown.
        // getCarList calls back off the UI thread, so the list and adapter are updated on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCarList.addAll(infoList);
                mAdapter.notifyDataSetChanged();
                // Checked after appending, so the toast appears only when no cars have been added
                // at all.
                if(mCarList.size() == 0){
                    Methods.showToast("暂无座驾",false);
                }
            }
        });
    }

    @Override
    public void onError(JsonObject jsonObject) {
        dismissProgressBar();
    }
}
