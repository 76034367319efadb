/*
 * Shows the secret gifts the current user sent to another user, paging them from the server 20 at
 * a time into a ScrollOverListView. show() opens the screen with the target id in its arguments,
 * and onCreateView reads it, shows a progress bar and loads the first page. Pull-to-refresh resets
 * the offset and replaces the list, while loading more asks for the page at an offset equal to the
 * rows already held. Each response is handled on the UI thread: mSendGiftsList grows or is cleared
 * and goes to the adapter, and the result decides between the list with or without its footer, the
 * empty layout, or the network error.
 */
package com.obvadex.renren.android.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 列出当前用户送给对方的秘密礼物
 *
 */
public class ProfileSendPrivateGiftsFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener {

    private ViewGroup mRootView;
    private ProfileSendPrivateGiftsAdapter mAdapter;
    private EmptyErrorView mEmptyUtil;
    private ScrollOverListView mGiftListView;
    private TextView mChooseGiftBtn;
    private List<SendPrivateGiftModel> mSendGiftsList = new ArrayList<SendPrivateGiftModel>();
    private LinearLayout mEmptyLayout;
    private long toUserId;
    /**
     * Page size sent as the request limit, also compared with the response count to decide whether
     * more pages exist.
     */
    private final int COUNT = 20;//每页请求的数量
    private int offset = 0;
    private boolean isHasMore = true;
    /**
     * Holds the "count" field of the latest response; a refresh resets it.
     */
    private int count = 0;//送出的秘密礼物数目

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        mRootView = (ViewGroup)inflater.inflate(R.layout.profile_send_private_gifts_layout,null);
        setTitle("我送TA的秘密礼物");


        // Without arguments, toUserId stays 0 and the request is sent for that id.
        if(args != null){
            toUserId = args.getLong("to_user_id");
        }

        initProgressBar(mRootView);
        // The views and adapter are set up before the first request, because its callbacks use the
        // list view, adapter and empty layout.
        showProgressBar();
        initView();
        initEmptyView();
        getPrivateGiftList(false);
        bindListener();

        return mRootView;
    }

    private void initView(){
        mGiftListView = (ScrollOverListView)mRootView.findViewById(R.id.gift_listView);
        mGiftListView.setVisibility(View.GONE);
        mAdapter = new ProfileSendPrivateGiftsAdapter(getActivity());
        mEmptyLayout = (LinearLayout) mRootView.findViewById(R.id.empty_layout);
        mEmptyLayout.setVisibility(View.GONE);
        mChooseGiftBtn = (TextView)mRootView.findViewById(R.id.choose_gift_text);
        ListViewScrollListener listener = new ListViewScrollListener(mAdapter);
        mGiftListView.setOnScrollListener(listener);
        mGiftListView.setAdapter(mAdapter);

        mGiftListView.setOnPullDownListener(this);
        mGiftListView.setRefreshable(true);
    }

    private void bindListener(){
        mChooseGiftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choose-gift button leaves this screen by popping the fragment.
                getActivity().popFragment();
            }
        });
    }

    public static void show(Context context, long toUserId){
        Bundle args = new Bundle();
        args.putLong("to_user_id",toUserId);
        TerminalIAcitvity.show(context,ProfileSendPrivateGiftsFragment.class,args);
    }

    private void initEmptyView(){
        mEmptyUtil = new EmptyErrorView(getActivity(),mRootView,mGiftListView);
    }

    /**
     * Loads one page at the current offset. refresh decides whether the list is replaced and which
     * loading indicator of the list view is stopped.
     */
    private void getPrivateGiftList(final boolean refresh){

        ServiceProvider.getPrivateGiftListByUser(new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest req, final JsonObject response) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        count = (int) response.getNum("count");
                        JsonArray giftList = response.getJsonArray("privateGiftList");

                        if(refresh){
                            mSendGiftsList.clear();
                            mGiftListView.refreshComplete();
                        }else{
                            mGiftListView.notifyLoadMoreComplete();
                        }

                        // Example: a page of 20 entries with count 20 keeps isHasMore true and
                        // shows the footer. A count of 12, or an empty page, sets it false and
                        // hides the footer.
                        if(giftList == null || giftList.size()==0 || count<COUNT){
                            isHasMore = false;
                        }else{
                            isHasMore = true;
                        }

                        // Each entry becomes a SendPrivateGiftModel appended to mSendGiftsList,
                        // and the adapter then receives the whole accumulated list, not only the
                        // new page. On an empty page the adapter keeps its earlier rows.
                        if(giftList != null && giftList.size()>0){
                            for(int i=0;i<giftList.size();i++){
                                SendPrivateGiftModel model = new SendPrivateGiftModel();
                                JsonObject object = (JsonObject) giftList.get(i);
                                model.giftName = object.getString("giftName");
                                model.postScript = object.getString("postscript");
                                model.recvTime = object.getNum("recvTime");
                                model.picUrl = object.getString("picUrl");
                                model.price = (int) object.getNum("price");
                                mSendGiftsList.add(model);
                            }
                            mAdapter.setDataList(mSendGiftsList);
                        }

                        dismissProgressBar();
                        // When there are no gifts at all, the empty layout replaces the list.
                        if (mSendGiftsList != null && mSendGiftsList.size() > 0) {
                            mGiftListView.setVisibility(View.VISIBLE);
                            mEmptyLayout.setVisibility(View.GONE);
                            if(isHasMore){
                                mGiftListView.setShowFooter();
                            }else{
                                mGiftListView.setHideFooter();
                            }

                        } else {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                            mGiftListView.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onFailed(INetRequest req, JsonValue response) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressBar();
                        if(refresh){
                            mGiftListView.refreshComplete();
                        }else{
                            mGiftListView.notifyLoadMoreComplete();
                        }
                        // On failure the list is made visible and the network error is shown,
                        // whether or not rows were loaded before.
                        mGiftListView.setVisibility(View.VISIBLE);
                        mEmptyUtil.showNetError();
                    }
                });

            }
        },false,(int)Variables.user_id,(int)toUserId,COUNT,offset);
    }

    @Override
    public void onRefresh() {
        // The offset and count are reset so the first page is fetched again; the old rows are
        // cleared once it succeeds.
        offset = 0;
        count = 0;
        getPrivateGiftList(true);
    }

    @Override
    public void onMore() {
        // The next page starts after the rows already held; for example, after two full pages the
        // offset is 40.
        offset = mSendGiftsList.size();
        getPrivateGiftList(false);
    }

    /**
     * 送出的秘密礼物
     */
    public static class SendPrivateGiftModel {
        public long recvTime;
        public int status;
        public int price;
        public int giftId;
        public String giftName;
        public String postScript;
        public String picUrl;
    }

}
