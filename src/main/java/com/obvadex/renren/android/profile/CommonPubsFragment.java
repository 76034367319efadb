/*
 * Loads and lists the accounts that the people this user follows also follow, and opens a profile
 * when a row or content item is tapped. The request is sent from onEnterAnimationEnd and again
 * from each pull-down onRefresh, both for args "uid", or for the current user when that is 0.
 * commonPubsResponse parses the "commonPublisherList" array into CommonPubsMode rows and swaps
 * them into commonList on the UI thread. operationView then settles the progress bar, pull-refresh
 * state and empty view, and tells CommonPubsListAdapter to redraw from commonList.
 */
package com.obvadex.renren.android.profile;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.discover.DiscoverContentClickListener;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.profile.model.CommonPubsMode;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.ITitleBar;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

public class CommonPubsFragment extends BaseFragment implements ITitleBar, ScrollOverListView.OnPullDownListener, DiscoverContentClickListener {

    private FrameLayout mRootView;
    private LayoutInflater mInflater;
    private ScrollOverListView mListView;
    private EmptyErrorView mEmptyViewUtil;
    private LinearLayout.LayoutParams mHeadLayoutPs;
    private CommonPubsListAdapter mAdapter;
    /**
     * Shared row store: the response handler replaces its contents and the adapter reads it by
     * position; it is never reassigned, so the null check in getCount never sees null.
     */
    private ArrayList<CommonPubsMode> commonList = new ArrayList<>();
    private int mHeadWidth = Methods.computePixelsWithDensity(40);
    private int mHeadPadding = Methods.computePixelsWithDensity(10);
    /**
     * Built in initData, which onCreateView calls before returning, so it exists before the list
     * can ask for any row.
     */
    private LoadOptions options;
    /**
     * Stays 0 when no "uid" argument was given; both request sites then send Variables.user_id
     * instead.
     */
    private long uid;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mRootView = (FrameLayout) inflater.inflate(R.layout.common_pubs_fragment_layout,null);
        mListView = (ScrollOverListView) mRootView.findViewById(R.id.common_pubs_list);
        mAdapter = new CommonPubsListAdapter();
        mListView.setAdapter(mAdapter);
        mEmptyViewUtil = new EmptyErrorView(getActivity(), mRootView, mListView);
        mListView.setOnPullDownListener(this);
        initProgressBar(mRootView);
        initData();
        return mRootView;
    }

    private void initData() {
        // Width is the portrait screen width, height 60 scaled by computePixelsTextSize, with a
        // layout weight of 19.
        mHeadLayoutPs = new LinearLayout.LayoutParams(
                Variables.screenWidthForPortrait, Methods.computePixelsTextSize(60), 19);
        options = new LoadOptions();
        options.stubImage = R.drawable.common_default_head;
        options.imageOnFail = R.drawable.common_default_head;
        // The stub and failure images are both the default head, so a missing or broken URL still
        // shows a placeholder avatar.
        options.setSize(80, 80);

        // Without arguments uid keeps its default of 0, which the request sites read as the
        // current user.
        if (args != null){
            uid = args.getLong("uid");
        }
    }

    /**
     * Rows come straight from commonList; getItem returns null, so callers must not rely on it,
     * and getItemId is just the position.
     */
    public class CommonPubsListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return commonList == null ? 0 : commonList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View view = null;
            if (convertView == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.common_pubs_list_item,null);
                holder.head = (RoundedImageView) view.findViewById(R.id.common_pubs_head);
                holder.hotIcon = (AutoAttachRecyclingImageView) view.findViewById(R.id.hot_icon);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.id = (TextView) view.findViewById(R.id.id);
                holder.description = (TextView) view.findViewById(R.id.description);
                view.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
                view = convertView;
            }

            // position must be below commonList.size(). The list is changed only on the UI thread
            // from the response handler, and operationView then calls notifyDataSetChanged.
            final CommonPubsMode data = commonList.get(position);
            if (TextUtils.isEmpty(data.uName)) {
                holder.name.setVisibility(View.GONE);
            }else {
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText(data.uName);
            }

            // The handle prefers nickName, falls back to the numeric uid, and is hidden only when
            // both are missing; for example an empty nickName with uid 42 shows "@42".
            if (!TextUtils.isEmpty(data.nickName)){
                holder.id.setText("@" + data.nickName);
                holder.id.setVisibility(View.VISIBLE);
            }else if (data.uid != 0){
                holder.id.setText("@" + data.uid);
                holder.id.setVisibility(View.VISIBLE);
            }else {
                holder.id.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(data.univName)){
                holder.description.setVisibility(View.GONE);
            }else {
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(data.univName);
            }

            // Resetting to the default head when loading starts and when it fails keeps a recycled
            // row from showing the prior row's avatar while the new one loads.
            holder.head.loadImage(data.headUrl,options, new BaseImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason failReason) {
                    holder.head.setImageDrawable(getResources().getDrawable(R.drawable.common_default_head));
                }
                @Override
                public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
                    holder.head.setImageDrawable(getResources().getDrawable(R.drawable.common_default_head));
                }
                @Override
                public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable drawable,boolean fromCache) {
                    holder.head.setImageDrawable(drawable);
                }
            });

            if (data.isHotIdentity){
                holder.hotIcon.setVisibility(View.VISIBLE);
                holder.hotIcon.setBackgroundResource(R.drawable.common_s_icon_32_32);
            }else {
                holder.hotIcon.setVisibility(View.GONE);
            }
            // A new listener is bound on each getView call, capturing this row's data, so a reused
            // view opens the person it now shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileFragment2016.show(getActivity(),data.uName,data.uid,data.headUrl);
                }
            });

            return view;
        }
    }

    public class ViewHolder{
        public RoundedImageView head;
        public AutoAttachRecyclingImageView hotIcon;
        public TextView name;
        public TextView id;
        public TextView description;
        public LinearLayout rootView;
    }

    /**
     * Always runs on the UI thread and always ends with notifyDataSetChanged. An empty list shows
     * the no-network view when the network check fails and the no-content view otherwise, with the
     * footer hidden in both cases; a non-empty list hides the empty view.
     */
    private void operationView(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isProgressBarShow()) {
                    dismissProgressBar();
                }
                mListView.refreshComplete();
                if (commonList.size() == 0 && !Methods.checkNet(getActivity(), false)) {
                    mListView.setHideFooter();
                    mEmptyViewUtil.show(R.drawable.common_ic_wuwangluo, R.string.common_no_network);//无网络
                } else {
                    if (commonList.size() == 0) {//数据加载为0或空
                        mEmptyViewUtil.show(R.drawable.common_ic_wu_content, R.string.no_content);//无内容
                        mListView.setHideFooter();
                    } else {
                        mEmptyViewUtil.hide();
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A null body, a missing array or an empty array returns before operationView, so the progress
     * bar, refresh state and current rows stay as they were. An error response skips parsing but
     * still reaches operationView.
     */
    INetResponse commonPubsResponse = new INetResponse() {
        @Override
        public void response(INetRequest iNetRequest, JsonValue jsonValue) {
            JsonObject response = (JsonObject) jsonValue;
            if (response == null) {
                return;
            }
            if (Methods.noError(iNetRequest,response)) {
                JsonArray publisherArray = response.getJsonArray("commonPublisherList");
                if (publisherArray == null) {
                    return;
                }
                int size = publisherArray.size();
                if (size == 0) {
                    return;
                }
                final ArrayList<CommonPubsMode> list = new ArrayList<>();
                JsonObject[] publisherObjects = new JsonObject[size];
                // Every array element is copied as a JsonObject; parseData results that are null
                // are dropped, so the row count can be below size.
                publisherArray.copyInto(publisherObjects);
                for (JsonObject publisherObject : publisherObjects) {
                    CommonPubsMode mainData = CommonPubsMode.parseData(publisherObject);
                    if (mainData != null) {
                        list.add(mainData);
                    }
                }
                // Replaced only once a non-empty array has arrived, so the old rows survive a
                // refresh that brings nothing; on the UI thread, where the adapter reads it,
                // ahead of operationView's refresh.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        commonList.clear();
                        commonList.addAll(list);
                    }
                });
            }
            operationView();
        }
    };

    @Override
    public void onRefresh() {
        // Sends the same request as onEnterAnimationEnd; its reply comes back through
        // commonPubsResponse, which ends the pull-refresh in operationView.
        ServiceProvider.getCommonPubs(commonPubsResponse, uid == 0 ? Variables.user_id : uid,false);
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        initProgressBar(mRootView);
        if (isInitProgressBar()){
            showProgressBar();
        }
        ServiceProvider.getCommonPubs(commonPubsResponse, uid == 0 ? Variables.user_id : uid,false);
    }

    /**
     * Opens this fragment inside TerminalIAcitvity; the bundle becomes args, so a "uid" long in it
     * chooses whose list is loaded.
     */
    public static void show(BaseActivity context, Bundle bundle) {
        TerminalIAcitvity.show(context,CommonPubsFragment.class,bundle);
    }

    @Override
    public String onSetTitleString() {
        return "我关注的人也关注了ta";
    }

    @Override
    public void onMore() {

    }

    @Override
    public void layoutClicked(Object args) {
        CommonPubsMode commonPubsMode = (CommonPubsMode)args;
        ProfileFragment2016.show(getActivity(),commonPubsMode.uName,commonPubsMode.uid,commonPubsMode.headUrl);
    }
}
