/*
 * Shows a pull-to-refresh list of recommended groups fetched from the server, with a location
 * helper tied to the fragment lifecycle. onCreateView builds the view tree, sends the first
 * request and shows the progress bar, and onRefresh sends the same request again. Each response is
 * parsed into GroupInfo objects that replace the adapter's rows wholesale. The list's refresh
 * state, the progress bar and the empty view are then updated, with every UI change posted through
 * runOnUiThread. The inner adapter binds each group's avatar, name, member count and extra text,
 * and opens the group's feed on tap.
 */
package com.obvadex.renren.android.lbsgroup;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.lbs.BaseLocationImpl;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupFeedFragment;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class LbsGroupRecommendationGroupFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener {

    /**
     * Location helper driven by the lifecycle: created and configured in onCreate, started in
     * onStart and stopped in onStop.
     */
    private BaseLocationImpl baseLocationDelegate;
    public FrameLayout mRootView;

    /**
     * Placeholder shown over the list when the adapter holds no rows and hidden otherwise; it is
     * built in onCreateView from the root and the list.
     */
    private EmptyErrorView mEmptyErrorView;
    private Context mContext;

    private LbsGroupRecommendationAdapter mAdapter;

    /**
     * 列表控件
     */
    private ScrollOverListView resultListView;

    /**
     * Set by onRefresh and reset after every response, whether or not that response parsed.
     */
    protected boolean mIsRefresh = false;

    /**
     * Pushes the fragment with no arguments, since it reads none.
     */
    public static void show(BaseActivity context) {
        context.pushFragment(LbsGroupRecommendationGroupFragment.class, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The context comes from the host activity and is stored before anything else, because the
        // location helper here and every view built in onCreateView are made with it.
        mContext = getActivity();
        super.onCreate(savedInstanceState);
        baseLocationDelegate = new BaseLocationImpl(mContext);
        baseLocationDelegate.onCreate();
        baseLocationDelegate.setLocateProperty(true, false);
        baseLocationDelegate.setLocateProperty(true);
        baseLocationDelegate.setShuaPao(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        baseLocationDelegate.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        baseLocationDelegate.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The FrameLayout root holds a vertical LinearLayout that holds the list. The root is also
        // handed to EmptyErrorView and initProgressBar, so their views sit over the list.
        mRootView = new FrameLayout(mContext);
        LinearLayout tempLayout = new LinearLayout(mContext);
        tempLayout.setOrientation(LinearLayout.VERTICAL);
        resultListView = new ScrollOverListView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        resultListView.setLayoutParams(params);
        resultListView.setOnPullDownListener(LbsGroupRecommendationGroupFragment.this);
        resultListView.setFooterDividersEnabled(false);
        resultListView.setDivider(mContext.getResources().getDrawable(R.drawable.v5_9_session_separator_line));
        mEmptyErrorView = new EmptyErrorView(mContext, mRootView, resultListView);
        mAdapter = new LbsGroupRecommendationAdapter(mContext);
        resultListView.setAdapter(mAdapter);
        tempLayout.addView(resultListView);
        mRootView.addView(tempLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Must run before progressSwitcher(true), which shows the bar only when isInitProgressBar
        // reports it ready.
        initProgressBar(mRootView);
        // The first load starts here; later loads come only from a pull-down through onRefresh.
        getRecommendGroupListRequest();
        progressSwitcher(true);
        return mRootView;
    }

    @Override
    public String onSetTitleString() {
        return getActivity().getString(R.string.v6_0_3_lbsgroup_neargroup_recommendgroup_title);
    }

    /**
     * Posts to the UI thread, shows the bar only if it was initialised and dismisses it only if it
     * is visible, so repeated calls with the same flag change nothing.
     */
    private void progressSwitcher(final boolean isShowProgress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShowProgress) {
                    if (isInitProgressBar()) {
                        showProgressBar();
                    }
                } else {
                    if (isProgressBarShow()) {
                        dismissProgressBar();
                    }
                }
            }
        });
    }

    private void getRecommendGroupListRequest() {
        // Every view change in this callback is posted through runOnUiThread, so the callback does
        // not have to run on the UI thread.
        ServiceProvider.getRecommendGroups(new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject resultJson = (JsonObject) response;
                    if (Methods.noError(req, resultJson)) {//判断接口返回是否无异常信息
                        int nCount = (int) resultJson.getNum("count");//表示推荐群组个数
                        // When count is 0 or missing, the adapter is cleared, so no rows from an
                        // earlier load stay on screen.
                        if (nCount > 0) {
                            // The group list is read only when count is positive, but the size of
                            // group_list, not count, sets how many rows are built.
                            JsonArray groupListJsonArray = resultJson.getJsonArray("group_list");
                            paserJsonObject(groupListJsonArray);
                        } else {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    mAdapter.update(new ArrayList<GroupInfo>());
                                }
                            });
                        }
                    } else {
                        int error_code = (int) resultJson.getNum("error_code");
                        resultJson.getString("error_msg");
                        // Only these two codes put the network error text on the list; other error
                        // codes leave the current rows as they are.
                        if (error_code == -97 || error_code == -99) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    resultListView.refreshError(getNetErrorString());
                                }
                            });
                        }
                    }
                }
                // Runs for every response, including non-object and error ones, so the pull-down
                // state always ends and the progress bar is always dismissed.
                mIsRefresh = false;
                runOnUiThread(new Runnable() {

                    public void run() {
                        // 通知listView刷新结束
                        resultListView.refreshComplete();
                    }
                });
                progressSwitcher(false);
                // The empty check is posted after any adapter update was posted, so when posts run
                // in order it sees the new count. A failed load that leaves old rows in place
                // keeps the empty view hidden.
                setListViewEmptyInfo();
            }
        }, 2, "", "", false);
    }

    private void setListViewEmptyInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A count of zero or less shows the empty view with the group icon; any rows hide
                // it.
                if (mAdapter.getCount() <= 0) {
                    mEmptyErrorView.show(
                            R.drawable.common_ic_qunzu, "");
                } else {
                    mEmptyErrorView.hide();
                }
            }
        });
    }

    private String getNetErrorString() {
        return this.getResources().getString(R.string.network_exception);
    }

    public void paserJsonObject(JsonArray jsonArray) {
        // copyInto fills a JsonObject array, so every element of group_list is treated as an
        // object. An empty array gives an empty list, which clears the adapter just as a count of
        // 0 does.
        JsonObject[] arrayJson = new JsonObject[jsonArray.size()];
        jsonArray.copyInto(arrayJson);
        final List<GroupInfo> mRecommendGroupList = new ArrayList<>();
        for (JsonObject item : arrayJson) {
            GroupInfo info = new GroupInfo();
            info.groupName = item.getString("group_name");
            info.groupId = item.getNum("group_id");
            info.groupMemberCount = (int) item.getNum("group_members_count");
            info.groupHeadUrl = item.getString("group_img_url");
            info.groupIntro = item.getString("group_description");
            info.groupMaxMemCount = (int) item.getNum("max_member_count");
            info.groupOwnerName = item.getString("group_owner_name");
            info.groupNotifyType = (int) item.getNum("notify_type");
            info.groupDistance = item.getString("group_disatance");
            mRecommendGroupList.add(info);
        }
        // The list is built on the callback's thread but handed to the adapter only on the UI
        // thread, because update changes the data behind the ListView.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                mAdapter.update(mRecommendGroupList);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The flag is set before the request is sent, so it reads true while the request is in
        // flight.
        mIsRefresh = true;
        getRecommendGroupListRequest();
    }

    @Override
    public void onMore() {

    }

    @Override
    public void clear() {

    }

    /**
     * Keeps its own list of rows, which is replaced only through update.
     */
    class LbsGroupRecommendationAdapter extends BaseAdapter {
        class ViewHolder {
            AutoAttachRecyclingImageView groupHeadImg;
            TextView groupNameTx;
            TextView groupMemberStatusTx;
            TextView groupExtraInfoTx;
            ImageView groupMemberImg;
        }

        private Context mContext;
        private LayoutInflater mInflater;
        private List<GroupInfo> data = new ArrayList<>();

        public LbsGroupRecommendationAdapter(Context context) {
            this.mContext = context;
            this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            data = new ArrayList<>();
        }

        /**
         * Clears and then copies, so the adapter never holds the caller's list;
         * notifyDataSetChanged then redraws the rows. In this fragment it is called only from
         * UI-thread runnables.
         */
        public void update(List<GroupInfo> infos) {
            this.data.clear();
            this.data.addAll(infos);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public GroupInfo getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler works from the position, not the id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The child views are looked up once per inflated row and stored in its tag, and
            // recycled rows reuse that holder.
            if (null == convertView) {
                convertView = mInflater.inflate(R.layout.v6_0_3_lbsgroup_neargroup_recommend_group_item, null);
                ViewHolder holder = new ViewHolder();
                holder.groupHeadImg = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.lbsgroup_recommendgroup_headphoto);
                holder.groupNameTx = (TextView) convertView.findViewById(R.id.lbsgroup_recommendgroup_groupname);
                holder.groupMemberStatusTx = (TextView) convertView.findViewById(R.id.lbsgroup_recommendgroup_member_text);
                holder.groupExtraInfoTx = (TextView) convertView.findViewById(R.id.lbsgroup_recommendgroup_extra);
                holder.groupMemberImg = (ImageView) convertView.findViewById(R.id.lbsgroup_recommendgroup_member_img);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            setConvertView(holder, position);
            // The listener is replaced on each bind so the captured position follows the row: a
            // row recycled from position 3 to position 10 opens the group at position 10.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The builder is keyed by the tapped group's id and tagged with the
                    // recommend-group entry type and the square join type.
                    LbsGroupFeedFragment.ParamsBuilder builder = new LbsGroupFeedFragment.ParamsBuilder(getItem(position).groupId);
                    builder.setEnterGroupProfileType(StatisticsEnum.EnterGroupProfile.SQUARE_RECOMMEND_GROUP);
                    builder.setRequestJoinGroupType(StatisticsEnum.ClickTypeApplyToGroup.square);
                    LbsGroupFeedFragment.show(getActivity(), builder);
                }
            });
            return convertView;
        }

        private void setConvertView(ViewHolder holder, int position) {
            GroupInfo info = getItem(position);
            Resources res = LbsGroupRecommendationGroupFragment.this.getResources();
            holder.groupNameTx.setText(info.groupName);
            // An empty URL sets the default head directly. Otherwise the loader shows the default
            // head while loading and again if the load fails.
            if (TextUtils.isEmpty(info.groupHeadUrl)) {
                holder.groupHeadImg.setImageDrawable(res.getDrawable(R.drawable.common_default_head));
            } else {
                LoadOptions option = new LoadOptions();
                option.stubImage = R.drawable.common_default_head;
                option.imageOnFail = R.drawable.common_default_head;
                holder.groupHeadImg.loadImage(info.groupHeadUrl, option, null);
            }
            // Float division keeps the fraction from being truncated: 39 of 50 gives 0.78, under
            // 0.8, so the text is gray, while 40 of 50 gives 0.8, so it turns red. Both branches
            // set the same icon; only the text colour differs.
            float memberPersent = (float) info.groupMemberCount / info.groupMaxMemCount;
            int memberCount = info.groupMemberCount;
            int maxMemCount = info.groupMaxMemCount;
            if (memberPersent < 0.8f) {
                holder.groupMemberStatusTx.setTextColor(res.getColor(R.color.gray));
                holder.groupMemberImg.setImageDrawable(res.getDrawable(R.drawable.buddy_icon_qunmingpian));

            } else {
                holder.groupMemberStatusTx.setTextColor(res.getColor(R.color.red));
                holder.groupMemberImg.setImageDrawable(res.getDrawable(R.drawable.buddy_icon_qunmingpian));
            }
            // Shows the raw counts, for example 39/50.
            holder.groupMemberStatusTx.setText(memberCount + "/" + maxMemCount);
            // The visibility is set in both branches because row views are recycled, so a hidden
            // extra line from an earlier row must be shown again when the new row has text.
            if (info.Extra.equals("")) {
                holder.groupExtraInfoTx.setVisibility(View.GONE);
            } else {
                holder.groupExtraInfoTx.setVisibility(View.VISIBLE);
                holder.groupExtraInfoTx.setText(info.Extra);
            }
        }
    }
}
