/*
 * Shows a page's discussion posts, fetched from the server by page id, in a list whose header
 * views hold a second list of the same posts and a bar with filter and sort buttons. initData
 * reads pageId, builds the views and then fetches with filter 0 and sort 2. Each accepted reply
 * replaces the data of both adapters at once. The filter popup stores its choice in the type field
 * and refetches with sort 2, while the sort popup refetches with whatever type is stored, so the
 * two popups share state through that field. The post button opens the composer with the same
 * pageId.
 */
package com.obvadex.renren.android.campuslibrary.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.beans.DiscussInfo;
import com.obvadex.renren.android.campuslibrary.popup.ShowPopup;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.lib.base.fragments.BaseFragment;
import com.obvadex.renren.android.publisher.activity.SendDiscussActivity;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.TimeUtils;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 讨论区Fragment
 *
 */
public class DiscussFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView discussList;
    /**
     * Nested list inside the first header view; it is fed the same post list as the main list.
     */
    private RecyclerView discussHeaderList;
    /**
     * Id of the page whose posts are shown, read from the arguments and sent with every fetch and
     * to the composer.
     */
    String pageId;
    private ImageView txSendDiscuss;
    private TextView txScreening;
    private ImageView txOrder;
    private DiscussAdapter adapter;
    private DiscussHeaderAdapter discussHeaderAdapter;
    /**
     * Current display filter (0 all, 1 featured, 2 related to me, per the class's own note). Only
     * the filter popup sets it, and the sort popup reuses it so a re-sort keeps the filter.
     */
    int type = 0;
    @Override
    public boolean fragmentState() {
        return false;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_discuss;
    }

    @Override
    public void initData(Bundle bundle) {
        // Needs a non-null argument bundle; a missing key leaves pageId null, and that null is
        // then sent with each request.
        pageId = bundle.getString("pageId");
        initView();
        // Initial load: starting id 0, all posts, sorted by publish time. It must follow initView,
        // because the callback writes to both adapters.
        getData(0, 0, 2);

    }

    /**
     * 获取讨论区数据  排序 1.回复时间 2.发布时间  type: 显示类型  0:全部 1：精华帖子 2.与我相关
     * */

    private void getData(long fromSchoolMateId, int type, int sortCondition) {

        // fromSchoolMateId is 0 at every call site in this class.
        CampusLibraryNetUtils.getDiscussList(pageId,fromSchoolMateId,type,sortCondition, new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue data) {
                JsonObject jsonObject = (JsonObject) data;
                // Only a reply that passes the shared error check and carries code 1 is used; any
                // other reply leaves both lists showing what they had.
                if (Methods.noError(iNetRequest, jsonObject) && jsonObject.getNum("code") == 1) {
                    List<DiscussInfo> discussInfos = parse(jsonObject.getJsonArray("postInfo"));
                    // A null from parse means the array was absent or malformed, so the current
                    // posts are kept rather than cleared.
                    if (discussInfos != null) {
                        // Both adapters get the same list instance, so the header list and the
                        // main list show the same posts.
                        adapter.setNewData(discussInfos);
                        discussHeaderAdapter.setNewData(discussInfos);
                    }
                }

            }
        });
    }

    /**
     * Converts the postInfo array into beans by turning it back into a JSON string and reading it
     * with Gson. Any failure returns null instead of throwing, including a null array, whose
     * toJsonString call throws inside the try.
     */
    private List<DiscussInfo> parse(JsonArray schoolMateList) {
        Gson gson = new Gson();
        try {
            List<DiscussInfo> data = gson.fromJson(schoolMateList.toJsonString(), new TypeToken<List<DiscussInfo>>() {
            }.getType());
            return data;
        } catch (Exception e) {
            return  null;
        }
    }

    /**
     * Must run after the content view is inflated, since it looks views up in mContextView.
     */
    private void initView() {
        discussList = mContextView.findViewById(R.id.discussList);
        txSendDiscuss = mContextView.findViewById(R.id.txSendDiscuss);

        discussList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DiscussAdapter(new ArrayList<>());
        discussList.setAdapter(adapter);
        adapter.onAttachedToRecyclerView(discussList);


        // Both header views are inflated without a parent: the first holds the nested post list,
        // the second the filter and sort controls.
        View headView = View.inflate(getContext(), R.layout.header_discuss, null);
        View titleView = View.inflate(getContext(), R.layout.header_discuss_title, null);

        txScreening = titleView.findViewById(R.id.txScreening);
        txOrder = titleView.findViewById(R.id.txOrder);

        discussHeaderList = headView.findViewById(R.id.discussHeaderList);
        discussHeaderList.setLayoutManager(new LinearLayoutManager(getContext()));
        discussHeaderAdapter = new DiscussHeaderAdapter(new ArrayList<>());
        discussHeaderList.setAdapter(discussHeaderAdapter);
        discussHeaderAdapter.onAttachedToRecyclerView(discussHeaderList);


        // Headers appear in the order added, so the nested list sits above the filter bar and both
        // sit above the posts.
        adapter.addHeaderView(headView);
        adapter.addHeaderView(titleView);

        // This fragment is the one listener for all three buttons and tells them apart by view id
        // in onClick.
        txSendDiscuss.setOnClickListener(this);
        txScreening.setOnClickListener(this);
        txOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txSendDiscuss:
                //发布帖子
                Intent intent = new Intent(getContext(), SendDiscussActivity.class);
                intent.putExtra("pageId", pageId);
                startActivity(intent);
                break;
            case R.id.txScreening:
                //精品与我相关
                showTypeScreen();
                break;
            case R.id.txOrder:
                //回复时间排序

                showOrderScreen();
                break;
        }
    }


    private void showOrderScreen() {

        // The sort button's window coordinates anchor the popup just below it.
        int[] location = new int[2];
        txOrder.getLocationInWindow(location);

        ShowPopup showPopup = new ShowPopup(getActivity());
        showPopup.setData("回复时间", "发布时间");
        int windowWidth = ScreenUtils.getScreenWidth(getContext());
        // x is counted back from the right edge. For example, a 1080 px screen, 112 dp at 3x
        // density (336 px) and a popup 300 px wide give x = 1080 - 336 - 300 = 444.
        int screenRight = windowWidth - UIUtils.dip2px(112) - showPopup.getWidth();
        // y adds the button's top, the popup's own height, the button's measured height and a 7 dp
        // gap.
        showPopup.showAtLocation(txOrder, Gravity.NO_GRAVITY, screenRight, location[1] + showPopup.getHeight() + txOrder.getMeasuredHeight() + UIUtils.dip2px(7));
        showPopup.setOnClickListener(new ShowPopup.OnItemClick() {
            @Override
            public void onClick(String string, int position) {
                // Matches on label text, so these case strings must stay identical to the ones
                // passed to setData; an unmatched label does nothing.
                switch (string) {
                    // Sort code 1 orders by reply time and 2 by publish time; the stored filter is
                    // sent unchanged.
                    case "回复时间":
                        //1.回复时间排序 2.发布时间排序
                        getData(0, type, 1);
                        break;
                    case "发布时间":
                        getData(0, type, 2);
                        break;


                }


            }
        });

    }


    private void showTypeScreen() {
        //筛选类型  0:全部 1：精华帖子 2.与我相关  默认全部
        ShowPopup showPopup = new ShowPopup(getActivity());
        showPopup.setData("所有帖子", "精华帖子", "与我相关");
        int[] location = new int[2];
        txScreening.getLocationInWindow(location);
        // The popup is pinned 12 dp from the left and placed vertically by the same formula as the
        // sort popup.
        showPopup.showAtLocation(txScreening, Gravity.NO_GRAVITY, UIUtils.dip2px(12), showPopup.getHeight() + txScreening.getMeasuredHeight() + location[1] + UIUtils.dip2px(7));


        showPopup.setOnClickListener(new ShowPopup.OnItemClick() {
            @Override
            public void onClick(String string, int position) {

                // A matching label sets the filter; an unknown label leaves type unchanged but
                // still triggers the refetch below.
                switch (string) {
                    case "所有帖子":
                        //0:全部
                        type = 0;
                        break;
                    case "精华帖子":
                        //1：精华帖子
                        type = 1;
                        break;
                    case "与我相关":
                        //2：与我相关
                        type = 2;
                        break;

                }
                // Picking a filter always refetches sorted by publish time, so a reply-time sort
                // chosen earlier is not carried over.
                getData(0, type, 2);
            }

        });

    }

    /**
     * Binds a post row: author name, round-cropped avatar, title, relative create and last-reply
     * times, and reply and read counts. Every post must carry userInfo, since its fields are read
     * without a check.
     */
    class DiscussAdapter extends BaseQuickAdapter<DiscussInfo, BaseViewHolder> {

        public DiscussAdapter(List<DiscussInfo> data) {
            super(R.layout.adapter_discuss, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DiscussInfo item) {
            helper.setText(R.id.txName, item.userInfo.nickName);
            Glide.with(DiscussFragment.this.getContext()).load(item.userInfo.headUrl).apply(new RequestOptions().transform(new CircleCrop())).into((ImageView) helper.getView(R.id.imgHead));
            helper.setText(R.id.txContent, item.title);
            helper.setText(R.id.txTime, TimeUtils.getVisitTime(item.createTime));
            helper.setText(R.id.txLastTime, "最后回复时间    " + TimeUtils.getVisitTime(item.LastReplyTime));
            helper.setText(R.id.txCommentCount, "评论" + item.replyCount);
            helper.setText(R.id.txReadCount, "阅读" + item.readCount);

        }
    }

    /**
     * Same binding as the main adapter without the last-reply line, using the header row layout.
     */
    class DiscussHeaderAdapter extends BaseQuickAdapter<DiscussInfo, BaseViewHolder> {

        public DiscussHeaderAdapter(List<DiscussInfo> data) {
            super(R.layout.adapter_discuss_header, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DiscussInfo item) {
            helper.setText(R.id.txName, item.userInfo.nickName);
            Glide.with(DiscussFragment.this.getContext()).load(item.userInfo.headUrl).apply(new RequestOptions().transform(new CircleCrop())).into((ImageView) helper.getView(R.id.imgHead));
            helper.setText(R.id.txContent, item.title);
            helper.setText(R.id.txTime, TimeUtils.getVisitTime(item.createTime));
            helper.setText(R.id.txCommentCount, "评论" + item.replyCount);
            helper.setText(R.id.txReadCount, "阅读" + item.readCount);

        }
    }
}
