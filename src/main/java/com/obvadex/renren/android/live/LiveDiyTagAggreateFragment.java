/*
 * Shows a screen listing the live rooms filed under one tag, with a header for the tag and a
 * button to subscribe or unsubscribe. The tag id, name and entry source come in through the
 * argument bundle that show() builds, and onViewCreated sets everything up before the first page
 * is fetched. Each page response is merged into the shared diyTagItem, and the list, header,
 * footer and empty view are then redrawn from it on the UI thread. Pull-down and load-more both go
 * through getLivesFromNet, and the page counter decides the offset of the next request.
 */
package com.obvadex.renren.android.live;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class LiveDiyTagAggreateFragment extends BaseFragment{

    private BaseActivity mActivity;
    private FrameLayout mContentView;

    private ScrollOverListView liveListView;
    private LiveDiyTagAdapter liveDiyTagAdapter=null;
    private LinearLayout mContentHeader;
    /**
     * Holds all loaded rooms and the tag's header fields across pages; every response is merged
     * into this one instance rather than replacing it.
     */
    private LiveDiyTagItem diyTagItem=new LiveDiyTagItem();
    private TextView liveDiytagHeaderName;
    private TextView liveDiytagHeaderDes;
    private RoundedImageView liveDiytagHeadImage;
    private AutoAttachRecyclingImageView liveDiytagBgImage=null;
    private TextView rightView;
    private EmptyErrorView mEmptyUtil;

    private String subscribed;
    private String unSubscribed;

    private int tagId;
    private String tagName;
    /**
     * True for a pull-down reload, which clears the accumulated rooms in setData and finishes the
     * pull animation; false for the first load and for load-more.
     */
    private boolean isRefresh = false;
    /**
     * Page size, used both as the request count and in the has-more test against roomCount.
     */
    private final int COUNT = 20;
    /**
     * One-based number of the next page to request, so the offset sent is (page-1)*COUNT.
     */
    private int page = 1;
    /**
     * Entry source taken from the arguments, expected to be FROM_LIVE_AGGREATE or FROM_NEWS_FEED;
     * it only picks the statistics key.
     */
    private int from =0 ;
    /**
     * Guards showRefreshUI so the header is added to the list only once, on the first successful
     * response.
     */
    private boolean isFirstTime = true;

    public static final int FROM_LIVE_AGGREATE=1;
    public static final int  FROM_NEWS_FEED=2;


    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle savedInstanceState) {
        mContentView= (FrameLayout) inflater.inflate(R.layout.live_aggregate_diytag,null);
        mActivity=getActivity();
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: the extras supply tagId and tagName, the strings are needed by handleSub,
        // initEmptyView needs liveListView from initViews, and the responses must exist before the
        // first fetch passes tagLiveResponse.
        this.getExtras();
        this.intResources();
        this.initViews();
        this.initEmptyView();
        this.initResponse();
        this.initProgressBar(mContentView);
        this.getLivesFromNet(true);
        setTitle(tagName);
        initStatics();
    }

    private void getExtras(){
        if(args!=null){
            tagId=args.getInt("tagId");
            tagName=args.getString("tagName");
            from=args.getInt("from");
        }
    }


    /**
     * Reports one statistics event, choosing the left key from the entry source; any source other
     * than 1 or 2 leaves the key null.
     */
    private void initStatics(){
        String fromKey=null;
        if(from==1)
            fromKey="Bb";
        else if(from==2)
            fromKey="Ba";

        OpLog.For("Bp")
                .lp(fromKey)
                .rp(tagName)
                .submit();

    }

    private void intResources(){
        subscribed=mActivity.getResources().getString(R.string.live_aggreate_tag_subscribed);
        unSubscribed=mActivity.getResources().getString(R.string.live_aggreate_tag_unSubscribed);
    }

    /**
     * Opens the fragment with the keys that getExtras reads back: tagId, tagName and from.
     */
    public static void show(BaseActivity activity, int tagId, String tagName, int from){
        Bundle bundle=new Bundle();
        bundle.putInt("tagId", tagId);
        bundle.putString("tagName", tagName);
        bundle.putInt("from",from);
        activity.pushFragment(LiveDiyTagAggreateFragment.class,bundle,null);
    }

    @Override
    public String onSetTitleString() {
        return tagName;
    }

    @Override
    public View getRightView(Context context, ViewGroup parent) {
        rightView = new TextView(context);
        rightView.setTextSize(14);
        rightView.setGravity(Gravity.CENTER);
        rightView.setText("订阅");
        rightView.setTextColor(RenrenApplication.getContext().getResources().getColorStateList(R.color.common_font_white_selector));
        rightView.setBackgroundResource(R.drawable.common_btn_blue_selector);

        int width = getResources().getDimensionPixelSize(R.dimen.list_relation_width);
        int height = getResources().getDimensionPixelSize(R.dimen.list_relation_height);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.rightMargin = DisplayUtil.dip2px(10);
        rightView.setLayoutParams(layoutParams);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unsubscribing asks for confirmation first and sends 1, while subscribing sends 0
                // at once; both report to subscribeResponse, which flips the local flag.
                if(diyTagItem.isSubscribed){
                    new RenrenConceptDialog.Builder(getActivity()).setMessage(R.string.live_aggreate_unSubscribed_dialog).setPositiveButton(R.string.news_dialog_positive_btn_text, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ServiceProvider.subscribeTag(tagId, 1, false, subscribeResponse);
                        }
                    }).setNegativeButton("取消",null).setCanceledOnTouchOutside(false).create().show();
                }
                else{
                    ServiceProvider.subscribeTag(tagId, 0, false, subscribeResponse);
                }
            }
        });
        // Stays hidden until showRefreshUI has the real subscription state from the first
        // successful response, so a wrong label is never shown.
        rightView.setVisibility(View.INVISIBLE);
        return rightView;
    }

    private void initViews(){
        liveListView = (ScrollOverListView)mContentView.findViewById(R.id.live_aggregate_diytag_listview);
        mContentHeader=(LinearLayout)LayoutInflater.from(mActivity).inflate(R.layout.live_aggregate_diytag_header,null);
        liveDiytagHeaderName=(TextView)mContentHeader.findViewById(R.id.live_diytag_header_name);
        liveDiytagHeaderDes=(TextView)mContentHeader.findViewById(R.id.live_diytag_header_des);
        liveDiytagHeadImage=(RoundedImageView)mContentHeader.findViewById(R.id.live_diytag_head_image);
        liveDiytagBgImage=(AutoAttachRecyclingImageView)mContentHeader.findViewById(R.id.live_diytag_bg_image);

        liveDiyTagAdapter=new LiveDiyTagAdapter(mActivity);

        liveListView.setOnPullDownListener(livePulldownListener);
        ListViewScrollListener listener=new ListViewScrollListener(liveDiyTagAdapter);
        liveListView.setOnScrollListener(listener);

        liveListView.setAdapter(liveDiyTagAdapter);

    }

    private void initEmptyView() {
        mEmptyUtil = new EmptyErrorView(mActivity, mContentView, liveListView);
    }


    private INetResponse tagLiveResponse;
    private INetResponse subscribeResponse;
    /**
     * Builds both callbacks, which may run off the UI thread, so every view change is posted with
     * runOnUiThread.
     */
    private void initResponse(){
        tagLiveResponse=new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                // Responses that are not JSON objects are ignored, so the progress bar and pull
                // state are left as they are.
                if(jsonValue instanceof JsonObject){
                    final JsonObject data= (JsonObject) jsonValue;
                    if (Methods.noError(iNetRequest, data)) {
                        // Merges the page into the shared item, clearing the old rooms first only
                        // when this is a pull-down refresh.
                        diyTagItem.setData(data, isRefresh);
                        // Worked case with roomCount 45: page 1 gives 45>20, more; page 2 gives
                        // 45>40, more; page 3 gives 45>60, so the footer switches to no-more.
                        final boolean isHasMore=(diyTagItem.roomCount>page*COUNT)?true:false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Advanced only after a successful page, so a failed load-more
                                // retries the same offset.
                                page++;
                                if (LiveDiyTagAggreateFragment.this.isInitProgressBar()
                                        && LiveDiyTagAggreateFragment.this.isProgressBarShow())
                                    dismissProgressBar();
                                if (isRefresh) {
                                    liveListView.refreshComplete();
                                }
                                // Adds the header and reveals the subscribe button once, since
                                // calling addHeaderView again on later pages would add the header
                                // a second time.
                                if (isFirstTime) {
                                    showRefreshUI();
                                    isFirstTime = false;
                                }
                                liveDiyTagAdapter.setDataList(diyTagItem.liveDatas);
                                if(isHasMore){
                                    liveListView.setShowFooter();
                                }else {
                                    // Turns off automatic fetching so scrolling to the end no
                                    // longer calls onMore.
                                    liveListView.enableAutoFetchMore(false,1);
                                    liveListView.setShowFooterNoMoreComments();
                                }
                                liveListView.notifyLoadMoreComplete();
                                showErrorView(false);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (LiveDiyTagAggreateFragment.this.isInitProgressBar()
                                        && LiveDiyTagAggreateFragment.this.isProgressBarShow())
                                    dismissProgressBar();
                                if (isRefresh) {
                                    liveListView.refreshComplete();
                                }
                                liveListView.notifyLoadMoreComplete();

                                showErrorView(true);
                                // The network toast is skipped on pull-down refresh and shown for
                                // the first load or load-more.
                                if (!isRefresh && Methods.isNetworkError(data)) {
                                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.network_exception), false);
                                }
                            }
                        });
                    }
                }
            }
        };

        subscribeResponse=new INetResponseWrapper()
        {
            @Override
            public void onSuccess(INetRequest iNetRequest, final JsonObject jsonObject) {

                // Only a result of 1 counts as success; any other result leaves the flag and
                // button unchanged.
                if ( jsonObject != null && (int)jsonObject.getNum("result") == 1 ) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The new state is the opposite of the old one, because the request
                            // sent depended on the flag held at click time.
                            if(diyTagItem.isSubscribed){
                                diyTagItem.isSubscribed=false;
                            }else
                                diyTagItem.isSubscribed=true;
                            handleSub(rightView);
                        }
                    });
                }
            }
        };
    }

    /**
     * Fills the header from the first loaded page and sets the button's look before making it
     * visible.
     */
    private void showRefreshUI() {
        if(diyTagItem!=null){
            liveListView.addHeaderView(mContentHeader);
            liveDiytagHeaderName.setText(diyTagItem.userName);
            liveDiytagHeaderDes.setText(diyTagItem.description);
            liveDiytagBgImage.loadImage(diyTagItem.tagBgUrl);
            liveDiytagHeadImage.loadImage(diyTagItem.headUrl);
        }
        handleSub(rightView);
        if (rightView.getVisibility() != View.VISIBLE) {
            rightView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Subscribed shows the subscribed string on the normal background with dark text; otherwise it
     * shows the unsubscribed string on the selected background with white text.
     */
    private void handleSub(TextView subView) {
        if ( diyTagItem.isSubscribed) {
            subView.setBackgroundResource(R.drawable.live_aggreate_them_sub_normal);
            subView.setText(subscribed);
            subView.setTextColor(Color.rgb(0x40, 0x40, 0x40));
        } else {
            subView.setBackgroundResource(R.drawable.live_aggreate_them_sub_selected);
            subView.setText(unSubscribed);
            subView.setTextColor(Color.rgb(0xff, 0xff, 0xff));
        }
    }


    /**
     * Prefers the list's own refresh state, which is expected to lead back to the pull-down
     * listener; only when both are missing does it reload page 1 directly.
     */
    @Override
    public void refreshData() {
        if (liveListView != null) {
            liveListView.update2RefreshStatus();
        } else if(livePulldownListener!=null) {
            livePulldownListener.onRefresh();
        }else{
            isRefresh = true;
            page = 1;
            getLivesFromNet(false);
        }
    }

    /**
     * Refresh resets to page 1 and replaces the data; load-more keeps the current page so results
     * are appended.
     */
    private ScrollOverListView.OnPullDownListener livePulldownListener=new ScrollOverListView.OnPullDownListener()
    {
        @Override
        public void onRefresh()
        {
            isRefresh = true;
            page = 1;
            getLivesFromNet(false);
        }

        @Override
        public void onMore()
        {
            isRefresh = false;
            getLivesFromNet(false);
        }
    };

    /**
     * The offset comes from the page counter: page 3 with COUNT 20 requests 20 rooms starting at
     * offset 40.
     */
    private void getLivesFromNet(boolean showLoading){
        if(this.isInitProgressBar()&& showLoading)
            this.showProgressBar();

        ServiceProvider.getDiyLivesByTag(tagId, (page-1)*COUNT,COUNT,false, tagLiveResponse);
    }

    /**
     * Acts only when no rooms are loaded, showing the network error or the empty notice and hiding
     * the footer; with any rooms it hides the empty view.
     */
    private void showErrorView(boolean isNetError) {
        if (diyTagItem.liveDatas.size() == 0) {
            if(isNetError){
                mEmptyUtil.showNetError();
                liveListView.setHideFooter();

            }else{
                mEmptyUtil.show(R.drawable.common_ic_wuhaoyou_tuijian, R.string.load_no_more_comments_item_layout_1);
                liveListView.setHideFooter();
            }
        }else{
            mEmptyUtil.hide();
        }
    }

}
