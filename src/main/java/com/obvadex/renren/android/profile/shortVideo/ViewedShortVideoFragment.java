/*
 * Shows a two-column grid of short videos, either the viewing history or a user's video list,
 * chosen by the "fromType" argument. History rows come from a local DAO when a user id is set, or
 * otherwise from a JSON file cache that saveViewedVideoData fills. Video lists come from the
 * server page by page, with pull-to-refresh and load-more driving the page counter. Owners can
 * enter a selection mode from the title bar and delete the checked rows, either locally or through
 * a batch server call. The shared lists datas, videoIds and mCheckedDatas are changed from network
 * and task callbacks, and most view updates are posted to the application handler.
 */
package com.obvadex.renren.android.profile.shortVideo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.ViewedShortVideoDAO;
import com.obvadex.renren.android.discover.DiscoverContentListScrollListener;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.gallery.AsyncTask;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.drawable.IRecyclingDrawable;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.loginB.bindphone.BindPhoneUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.JasonFileUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.play.ShortVideoPlayTerminalFragment;
import com.obvadex.renren.android.video.play.entity.ShortVideoItem;
import com.obvadex.renren.android.video.recorder.ShortVideoRecorderActivity;
import com.obvadex.renren.android.view.pinterestLikeAdapterView.MultiColumnListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Vector;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 短视频观看历史
 */
public class ViewedShortVideoFragment extends BaseFragment implements View.OnClickListener, MultiColumnListView.OnPullDownListener {
    private FrameLayout mRootView;
    private MultiColumnListView mListView;
    /**
     * Grid adapter; operateView and the delete paths hand it datas through setData before
     * notifying it.
     */
    private ProfileViewedVideoAdapter mAdapter;
    /**
     * Kept as the list's own LayoutParams object, so setListLayoutPs changes the bottom margin in
     * place without calling setLayoutParams again.
     */
    private FrameLayout.LayoutParams mListViewPs;
    private EmptyErrorView mEmptyView;

    /**
     * True when the shown uid is the logged-in user; together with mUserId == 0 it decides whether
     * the delete bar and the title-bar button are set up.
     */
    private boolean isMe = false;
    private long mUserId = 0;

    private TextView title_right_icon;
    private boolean isAllChecked = false;
    private LinearLayout mChooseLayout;
    private TextView mChooseAllButton;
    private TextView mChooseCount;
    /**
     * Rows bound to the grid. The network callback, the history task, selection and delete all
     * change this list, and onDestroy sets it to null.
     */
    private ArrayList<ShortVideoModel> datas = new ArrayList<ShortVideoModel>();
    /**
     * Ids of rows already taken from server pages, so a row repeated across pages is added only
     * once; cleared with datas when a refresh arrives.
     */
    private Vector<Long> videoIds = new Vector<Long>();

    /**
     * Rows ticked in selection mode. Bound rows read it through contains() to draw their checkbox
     * and overlay.
     */
    private ArrayList<ShortVideoModel> mCheckedDatas = new ArrayList<ShortVideoModel>();

    /**
     * Gap between the two columns in pixels; it is also subtracted from the screen width before it
     * is halved into mViewWidth.
     */
    private int mOffset = Methods.computePixelsWithDensity(5);
    private int mViewWidth = 0;
    private int mViewHeight = 0;

    private RenrenConceptDialog dialog;
    /**
     * Selection-mode flag read by the adapter: it shows checkboxes and turns cover taps into ticks
     * instead of playback.
     */
    private boolean isShowDeleteView = false;

    //判断是跳转自观看历史还是短视频
    public static final int FROM_HISTORY = 1;
    public static final int FROM_SHORT_VIDEO = 2;
    /**
     * One of FROM_HISTORY or FROM_SHORT_VIDEO, read from the arguments; it picks the data source,
     * the title, the empty view and whether refresh and load-more work.
     */
    private int mFromType;

    private HistoryDataTask mDataTask = new HistoryDataTask();

    /**
     * Rows per server page, and the row limit for each DAO query.
     */
    private int pageSize = 20;
    //结构集的总数
    private int mTotalCount = 0;
    /**
     * Set by onRefresh and cleared by onMore; when true, the next successful response replaces the
     * lists instead of appending.
     */
    private boolean isRefresh = true;
    /**
     * One-based server page number, reset by onRefresh and advanced by onMore.
     */
    private int page = 1;
    /**
     * Height ratios for covers: 4/3 for portrait videos and 3/4 for landscape ones.
     */
    private float fourToThree = 4.0f / 3.0f;
    private float threeToFour = 3.0f / 4.0f;


    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData must run before initViews, because initViews reads mFromType, isMe and mUserId
        // to decide on refresh and the delete bar.
        mRootView = (FrameLayout) inflater.inflate(R.layout.profile_viewed_short_video_fragment, null);
        initData();
        initViews();
        initLayoutPs();
        initProgressBar(mRootView);

        return mRootView;
    }

    @Override
    public void enterAnimationEnd() {
        super.enterAnimationEnd();
        // Loading waits until the enter animation ends. History loads through the background task;
        // video lists load from the network.
        if (mFromType == FROM_HISTORY) {
            if (isInitProgressBar()) {
                showProgressBar();
            }
            // The passed user id is not read by doInBackground, which uses mUserId instead.
            mDataTask.execute(Variables.user_id);
        } else if (mFromType == FROM_SHORT_VIDEO) {
            getDataFromNet();
        }
    }

    /**
     * @param context
     * @param uid 用户的id
     * @param fromType 从短视频的主涵界面跳过来的还是从历史跳过来的
     */
    public static void show(Context context, long uid, int fromType){
        // initData reads these two keys back from args when the fragment is created.
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putInt("fromType", fromType);
        TerminalIAcitvity.show(context, ViewedShortVideoFragment.class, args);
    }

    /**
     * 从网络获取数据，主要用于短视频
     */
    private void getDataFromNet(){
        // The callback fills datas and videoIds, then has operateView and showMore update the
        // views on the main thread.
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject result = (JsonObject) response;
                if (Methods.noError(request, result)) {
                    // After onDestroy both lists are null, so a late response is dropped here.
                    if (datas == null || videoIds == null) {
                        return;
                    }
                    JsonArray jsonArray = result.getJsonArray("play_short_video_list");
                    // The server's total count; showMore compares it with datas.size() to decide
                    // whether the load-more footer is shown.
                    mTotalCount = (int) result.getNum("total_count");
                    //刷新的时候，请求数据之前清除之前缓存的数据
                    if(isRefresh){
                        datas.clear();
                        videoIds.clear();
                    }
                    // An empty page means there is nothing more to load, so the footer is hidden.
                    if (jsonArray == null || jsonArray.size() == 0) {
                        operateView();
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                mListView.setHideFooter();
                            }
                        });
                        return;
                    }
                    // Copied into an array so each element can be read as a JsonObject.
                    JsonObject[] videoJsonObject = new JsonObject[jsonArray.size()];
                    jsonArray.copyInto(videoJsonObject);
                    for (JsonObject object : videoJsonObject) {
                        if(object != null){
                            int status = (int) object.getNum("status");
                            if (status == 1) {//status=1表示已注销无需显示
                                continue;
                            }
                            ShortVideoModel model = ShortVideoModel.getModel(object);
                            // Skips ids already present, so page overlap leaves no duplicate
                            // tiles.
                            if (model != null && !videoIds.contains(model.id)) {
                                videoIds.add(model.id);
                                datas.add(model);
                            }
                        }
                    }
                    // Both UI updates are posted, so they run on the main thread after this
                    // callback returns.
                    operateView();
                    showMore();

                }else{
                    // Undoes the increment made by onMore, so the next load-more asks for the same
                    // page again; for example, page 3 fails, page becomes 2, and the next onMore
                    // requests 3.
                    if (!isRefresh && page > 1) {
                        page--;
                    }
                    operateView();
                    showMore();
                }
            }
        };
        // The false argument is passed on unchanged to ServiceProvider.
        ServiceProvider.getPlayerShortVideoList(mUserId,page,pageSize,false,response);
    }

    /**
     * 判断是否需要"加载更多"
     */
    private void showMore(){
        // Example: 20 rows loaded out of a total of 45 shows the footer; 45 of 45 hides it. With
        // datas set to null the footer is hidden.
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                if (datas != null && datas.size() < mTotalCount) {
                    mListView.setShowFooter();
                } else {
                    mListView.setHideFooter();
                }
            }
        });

    }

    private void initLayoutPs() {
        // Column width: for example, a 1080 px screen with a 15 px offset gives (1080 - 15) / 2 =
        // 532 px.
        mViewWidth = (Variables.screenWidthForPortrait - mOffset) / 2;
    }

    private void initData() {
        if (args != null) {
            mUserId = args.getLong("uid");
            mFromType = args.getInt("fromType");
        }
        // With no uid argument mUserId stays 0, so isMe is false unless Variables.user_id is also
        // 0.
        isMe = mUserId == Variables.user_id;

    }

    private void initViews() {
        // Configures the multi-column list; this fragment receives pull-down and load-more through
        // onRefresh and onMore.
        mListView = (MultiColumnListView) mRootView.findViewById(R.id.content_list);
        mListView.setOffset(mOffset);
        mListView.setAdapter(mAdapter);
        mListViewPs = (FrameLayout.LayoutParams) mListView.getLayoutParams();
        DiscoverContentListScrollListener itemFlipperListener = new DiscoverContentListScrollListener(mAdapter);
        mListView.setOnScrollListener(itemFlipperListener);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setItemsCanFocus(true);
        mListView.setFooterDividersEnabled(false);
        mListView.setDivider(null);
        mListView.setSelector(R.drawable.transparent_list_item_selector);
        mListView.setOnPullDownListener(this);

        // The adapter is built here and attached again, so the list ends up bound to this
        // instance.
        mAdapter = new ProfileViewedVideoAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        //观看历史是没有刷新的
        if(mFromType == FROM_HISTORY){
            // History has no server paging, so pull-to-refresh is turned off for it.
            mListView.setRefreshable(false);
        }

        mEmptyView = new EmptyErrorView(getActivity(), mRootView, mListView);
        // Another user's profile gets no delete bar and no no-data view, so mChooseLayout stays
        // null, and the title-button handler and hideDeleteLayout return early.
        if(!isMe&&mUserId!=0){
            return;
        }
        // The stub is null once it has been inflated, because inflating replaces it in the
        // hierarchy; the check guards against a second inflate.
        ViewStub viewstub = (ViewStub) mRootView.findViewById(R.id.profile_viewed_short_video_delete_layout);
        if (viewstub == null) {
            return;
        }
        viewstub.inflate();
        mChooseLayout = (LinearLayout) mRootView.findViewById(R.id.profile_short_video_delete_layout);
        mChooseLayout.setVisibility(View.GONE);
        mChooseAllButton = (TextView) mRootView.findViewById(R.id.choose_all);
        mChooseCount = (TextView) mRootView.findViewById(R.id.choose_count);
        mChooseAllButton.setOnClickListener(this);
        mChooseCount.setOnClickListener(this);

        // The no-data view is only built in this owner-or-no-uid branch, so mNoDataView may be
        // null elsewhere.
        initNoDataViews();

    }
    private View mNoDataView;
    private  TextView mGoUpLoadVideo;

    /**
     * 初始化没有数据的情况下，显示的view
     */
    private void initNoDataViews(){
        //没有数据的时候显示的view
        ViewStub noDatastub = (ViewStub) mRootView.findViewById(R.id.profile_viewed_short_video_no_data_layout);
        // Same guard as the delete stub: a missing stub means it was already inflated.
        if (noDatastub == null) {
            return;
        }
        noDatastub.inflate();
        mGoUpLoadVideo = (TextView) mRootView.findViewById(R.id.video_no_data_go_upload_video);
        mNoDataView = mRootView.findViewById(R.id.profile_short_video_no_data_layout);
        mGoUpLoadVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording opens only when BindPhoneUtils returns false; a true result stops
                // here.
                if (BindPhoneUtils.toBindPhoneFrament(getActivity())) {
                    return;
                }
                ShortVideoRecorderActivity.show(getActivity());
            }
        });
    }

    @Override
    public View getLeftView(Context context, ViewGroup v) {
        return super.getLeftView(context, v);
    }

    @Override
    public View getRightView(Context context, ViewGroup v) {
        // The text view is built even when null is returned, because operateView later sets its
        // visibility and text without a null check.
        title_right_icon = TitleBarUtils.getRightTextView(context, "");
        title_right_icon.setOnClickListener(getRightIconClick());
        title_right_icon.setTextColor(getResources().getColor(R.color.gray_120));
        if(!isMe&&mUserId!=0){
            return null;
        }
        return title_right_icon;
    }

    //当从短视频界面跳过来的，可自主设置标题
    @Override
    public String onSetTitleString() {
        // Any other fromType falls back to the base class title.
        if(mFromType == FROM_HISTORY){
            return "观看历史";
        }else if(mFromType == FROM_SHORT_VIDEO){
            return "短视频";
        }
        return super.onSetTitleString();
    }

    private View.OnClickListener getRightIconClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Toggles selection mode. On either toggle the checked set is cleared and the
                    // delete label goes back to its grey state, so no stale ticks carry over.
                    if (mChooseLayout == null) {
                        return;
                    }
                    mCheckedDatas.clear();
                    mChooseCount.setText("删除");
                    mChooseCount.setTextColor(getResources().getColor(
                            R.color.font_grey_a0));
                    isAllChecked = false;
                    if (mChooseLayout.getVisibility() == View.VISIBLE) {
                        mChooseLayout.setVisibility(View.GONE);
                        title_right_icon.setText("选择");
                        isShowDeleteView = false;
                        setListLayoutPs(View.GONE);
                    } else {
                        mChooseLayout.setVisibility(View.VISIBLE);
                        title_right_icon.setText("取消");
                        isShowDeleteView = true;
                        setListLayoutPs(View.VISIBLE);
                        mChooseAllButton.setText("全选");
                    }
                    // Redraws all rows so each one reads the new isShowDeleteView.
                    mAdapter.notifyDataSetChanged();
            }
        };
    }

    private void setListLayoutPs(int isVisible) {
        if (isVisible == View.VISIBLE) {
            // Leaves 50 dp at the bottom so the visible delete bar does not cover the last row.
            mListViewPs.setMargins(0, 0, 0, Methods.computePixelsWithDensity(50));
        } else {
            mListViewPs.setMargins(0, 0, 0, 0);
        }
    }

    private void hideProgress() {
        if (isProgressBarShow()) {
            dismissProgressBar();
        }
    }

    private void deleteOneItem(long id, int userId) {
        // A NotFoundDAOException is only printed, so the row can still be removed from datas by
        // the caller even if the DAO was not found.
        try {
            ((ViewedShortVideoDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.VIEWED_SHORT_VIDEO))
                    .deleteItem(getActivity(), id, userId);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two delete-bar views register this fragment as their click listener.
        switch (v.getId()) {
            case R.id.choose_all://选择全部
                chooseAll();
                break;
            case R.id.choose_count://选择完成，删除数据
                showConformDialog();
                break;
        }
    }

    /**
     * 删除确定对话框
     */
    private void showConformDialog() {
        // With nothing selected the delete button does nothing.
        if (mCheckedDatas.size() == 0) {
            return;
        }
        // The dialog is built once and reused, so its positive button keeps calling deleteData for
        // whatever is checked at that moment.
        if (dialog == null) {
            RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(getActivity());
            builder.setMessage("你确定要删除这些视频吗？");
            builder.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteData();
                }
            });
            builder.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog = builder.create();
        }
        dialog.show();
    }

    /**
     * 选择全部和取消选择全部
     */
    private void chooseAll() {
        // Toggles between all and none. Select-all adds only rows not yet checked, so rows ticked
        // by hand are not added twice.
        if (isAllChecked) {
            isAllChecked = false;
            mCheckedDatas.clear();
            mChooseAllButton.setText("全选");
        } else {
            isAllChecked = true;
            mChooseAllButton.setText("取消全选");
            for (ShortVideoModel item : datas) {
                if (!mCheckedDatas.contains(item)) {
                    mCheckedDatas.add(item);
                }
            }
        }
        // Example: 3 rows checked shows "删除(3)" in red; none shows plain "删除" in grey.
        if (mCheckedDatas.size() > 0) {
            mChooseCount.setText("删除(" + mCheckedDatas.size() + ")");
        } else {
            mChooseCount.setText("删除");
        }
        mChooseCount.setTextColor(mCheckedDatas.size() == 0 ? getResources().getColor(R.color.font_grey_a0) : getResources().getColor(R.color.red));
        mAdapter.notifyDataSetChanged();
    }


    /**
     * 数据请求完成之后的界面操作
     */
    private void operateView() {
        // Posted to the main thread because it is called from network callbacks and from the
        // history task's finally block.
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                // An empty result hides the title button. History shows its own empty image, a
                // video list with no network shows the offline image, and otherwise the inflated
                // no-data view is shown.
                if (datas == null || datas.size() == 0) {
                    title_right_icon.setVisibility(View.GONE);
                    //没有获取数据的时候，根据来源去提示
                    if(mFromType == FROM_HISTORY){
                        mEmptyView.show(R.drawable.short_video_no_history,"暂无观看历史");
                    }else{
                        if(!Methods.checkNet(getActivity(),false)){
                            mEmptyView.show(R.drawable.common_ic_wuwangluo,"暂时的分别为了更美秒的重逢");
                        }else{
                            if(null != mNoDataView){
                                mNoDataView.setVisibility(View.VISIBLE);
                            }
                            mEmptyView.hide();
                        }
                    }
                } else {
                    title_right_icon.setVisibility(View.VISIBLE);
                    title_right_icon.setText("选择");
                    mEmptyView.hide();
                    if(null != mNoDataView){
                        mNoDataView.setVisibility(View.GONE);
                    }
                }
                // Every data update leaves selection mode, so the delete bar never stays open over
                // a changed list.
                hideDeleteLayout();
                mAdapter.setData(datas);
                // Both the pull-to-refresh and the load-more spinners are stopped, whichever one
                // started the request.
                mListView.refreshComplete();
                mListView.notifyLoadMoreComplete();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 隐藏删除的layout
     */
    private void hideDeleteLayout() {
        // Null for another user's profile, where the delete bar was never inflated.
        if (mChooseLayout == null) {
            return;
        }
        mChooseLayout.setVisibility(View.GONE);
        setListLayoutPs(View.GONE);
        title_right_icon.setText("选择");
        isShowDeleteView = false;
        isAllChecked = false;
    }

    public void deleteData() {
        // History rows are deleted locally and at once; video-list rows are deleted on the server,
        // and the UI waits for the reply.
        if (mFromType == FROM_HISTORY) {
            // Compares counts only; when they are equal, all history for Variables.user_id is
            // deleted in one DAO call instead of row by row.
            if (mCheckedDatas.size() == datas.size()) {//如果删除列表=数据源,清空列表
                try {
                    ((ViewedShortVideoDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.VIEWED_SHORT_VIDEO))
                            .deleteAllItem(getActivity(), Variables.user_id);
                } catch (NotFoundDAOException e) {
                    e.printStackTrace();
                }
                datas.clear();
            } else {
                for (ShortVideoModel item : mCheckedDatas) {
                    // Each history row is deleted under the viewer id stored with it, not under
                    // mUserId.
                    deleteOneItem(item.id, item.viewedUserId);
                    if (datas.contains(item)) {
                        datas.remove(item);
                    }
                }
            }
            // Selection state is reset before operateView, which also closes the delete bar.
            mCheckedDatas.clear();
            mAdapter.setData(datas);
            mChooseCount.setTextColor(getResources().getColor(R.color.font_grey_a0));
            mChooseCount.setText("删除");
            operateView();
        } else if (mFromType == FROM_SHORT_VIDEO) {
            deleteDataFromNet();
        }

    }

    /**
     * 从网络删除数据
     */
    private void deleteDataFromNet(){
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject result = (JsonObject) response;
                // Rows are removed only when the request succeeds and the body's "result" equals
                // 1; any other outcome shows a toast and leaves the rows as they are.
                if (Methods.noError(request, result)) {
                    if(result.getNum("result") == 1){
                        updateUiAfterDelete();
                    }else{
                        Methods.showToast("删除异常，请稍后再试", true);
                    }
                }else{
                    Methods.showToast("删除异常，请稍后再试", true);
                }
            }
        };
        //把需要删除的短视频的id拼接成String
        StringBuilder builder = new StringBuilder();
        // Joins the checked ids with commas and no trailing comma, for example ids 11, 12 and 13
        // give "11,12,13".
        int end = mCheckedDatas.size()-1;
        for(int i = 0;i<=end;i++){
            ShortVideoModel item = mCheckedDatas.get(i);
            builder.append(item.id+"");
            if(i!=end){
                builder.append(",");
            }
            // Rows leave datas only in updateUiAfterDelete, after the server confirms the delete.
        }
        ServiceProvider.batchDeleteShortVideo(response,builder.toString());
    }

    /**
     * 删除之后更新界面
     */
    private void updateUiAfterDelete(){
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread, so the adapter never sees datas change off that thread
                // here.
                if (datas != null) {
                    datas.removeAll(mCheckedDatas);
                }
                mCheckedDatas.clear();
                mAdapter.setData(datas);
                mChooseCount.setText("删除");
                mChooseCount.setTextColor(getResources().getColor(R.color.font_grey_a0));
                operateView();
            }
        });
    }


    @Override
    public void onRefresh() {
        //下拉刷新只有从短视频进入的才会开始
        if(mFromType == FROM_SHORT_VIDEO){
            // Starts again from page 1; the response clears datas and videoIds because isRefresh
            // is true.
            isRefresh = true;
            page = 1;
            getDataFromNet();
        }
    }

    /**
     * "加载更多"
     */
    @Override
    public void onMore() {
        //从历史记录中进入不能加载更多
        if(mFromType==FROM_HISTORY){
            return;
        }
        if(mFromType == FROM_SHORT_VIDEO){
            // Appends the next page; the response callback lowers page again if the request fails.
            isRefresh = false;
            page++;
            getDataFromNet();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the history task, then nulls the lists, so callbacks that arrive later hit their
        // null checks and return.
        if (!mDataTask.isCancelled()) {
            mDataTask.cancel(true);
        }
        mDataTask = null;
        if (datas != null) {
            datas.clear();
        }
        datas = null;
        if (videoIds != null) {
            videoIds.clear();
        }
        videoIds = null;
    }


    /**
     * 判断是否需要重新从缓存中获取数据
     */
    public void getVideoHistory() {
        // When the update flag is off, the cached history is deleted first, so the read below
        // finds nothing and datas is left unchanged.
        if (!(SettingManager.getInstance()).isUpdateVideoData()) {
            //直接删除保存的数据
            JasonFileUtil.deleteCache(JasonFileUtil.JASONCACHETYPE.SHORT_VIDEO_HISTORY, null);
        }

        JsonValue value = JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.SHORT_VIDEO_HISTORY);
        if (value == null) {
            return;
        }

        // Parses the cached text after dropping its first character, in the same way
        // saveViewedVideoData reads the cache.
        JsonArray array = JsonArray.parseArray(value.toJsonString().substring(1, value.toJsonString().length()));
        if (array == null || array.size() == 0) {
            return;
        }
        JsonObject[] videoJsonObject = new JsonObject[array.size()];
        array.copyInto(videoJsonObject);
        for (JsonObject object : videoJsonObject) {
            if (object==null) {
                continue;
            }
            int status = (int) object.getNum("status");
            if (status == 1) {//status=1表示已注销无需显示
                continue;
            }
            ShortVideoModel model = ShortVideoModel.getModel(object);
            // Rows with a viewedTime older than the current time minus fiftyDays are dropped.
            long fiftyRecentlyTime = System.currentTimeMillis() - fiftyDays;
            if (model != null && model.viewedTime > fiftyRecentlyTime) {//去除FiftyDayAgo 这段时间之前的记录
                datas.add(model);
            }
        }

    }


    /**
     * Evaluates to 1,296,000,000 ms, which is 15 days; the int product stays below
     * Integer.MAX_VALUE, so it does not overflow before it is widened to long.
     */
    public static long fiftyDays = 15 * 24 * 60 * 60 * 1000;
    /**
     * 86,400,000 ms in a day.
     */
    public static long oneDay = 24 * 60 * 60 * 1000;

    /**
     * Adds one viewed video to the file-cached history used when no user id is set. The
     * comma-joined id list in SettingManager keeps each video stored only once.
     */
    public static void saveViewedVideoData(long lastTime, ShortVideoItem item, int userId) {
        if(!SettingManager.getInstance().isUpdateVideoData()){
            //直接删除保存的数据
            JasonFileUtil.deleteCache(JasonFileUtil.JASONCACHETYPE.SHORT_VIDEO_HISTORY,null);
        }
        String ids = SettingManager.getInstance().getShortVideoIds();
        String type = JasonFileUtil.JASONCACHETYPE.SHORT_VIDEO_HISTORY;
        // Turning the flag on here keeps getVideoHistory from deleting the cache that is being
        // written.
        SettingManager.getInstance().setNeedUpdateVideoData(true);//退出清除后，重新记录数据，所以把是否需要重新从缓存中获取数据标志置为Ture
        JsonArray array = null;
        // Commas are added on both sides so ids match whole; for example, ids "5,19" does not
        // count id 9 as present, and ",5,19," contains ",19,".
        if (!("," + ids + ",").contains("," + item.id + ",")) {
            ids += "," + item.id;
            SettingManager.getInstance().setShortVideoIds(ids);
            JsonValue value = JasonFileUtil.getJasonValueFromCache(type);

            JsonValue object = getObject(lastTime, item, userId);
            if (value == null) {
                array = new JsonArray();
                // Inserted at index 0 so the newest view comes first.
                array.add(object, 0);
            } else {
                // The old cache is deleted before the rebuilt array, with the new entry at the
                // front, is saved in its place.
                JasonFileUtil.deleteCache(type, null);//先删除缓存数据，再保存
                array = JsonArray.parseArray(value.toJsonString().substring(1, value.toJsonString().length()));
                array.add(object, 0);

            }
            JasonFileUtil.saveJasonIntoCache(type, array.toJsonString());
        }

    }

    /**
     * Builds the cached record from the item's fields; viewedTime carries lastTime, and
     * viewedUserId carries the userId passed in.
     */
    private static JsonValue getObject(long lastTime, ShortVideoItem item, int userId) {
        JsonObject object = new JsonObject();
        object.put("id", item.id);
        object.put("userId", item.userId);
        object.put("totalTime", item.totalTime);
        object.put("createTime", item.createTime);
        object.put("coverUrl", item.coverUrl);
        object.put("title", item.title);
        object.put("headUrl",item.headUrl);
        object.put("viewerCount", item.viewerCount);
        object.put("viewedTime", lastTime);
        object.put("viewedUserId", userId);
        return object;
    }

    /**
     * Loads history rows off the main thread: from the DAO when mUserId is set, or from the file
     * cache otherwise. The finally block posts the UI refresh in either case.
     */
    private class HistoryDataTask extends AsyncTask {

        @Override
        protected Vector<ShortVideoModel> doInBackground(Object[] params) {
            if (isCancelled()) {
                return null;
            }
            try {
                // Selection argument for "video_viewers_id=?", so only rows viewed by mUserId are
                // returned.
                String[] args = {Long.toString(mUserId)};
                if (mUserId != 0) {
                    // Asks for at most pageSize rows, starting at an offset of datas.size().
                    Vector<ShortVideoModel> dbVector = ((ViewedShortVideoDAO) DAOFactory.getInstance()
                            .getDAO(DAOFactory.DAOTYPE.VIEWED_SHORT_VIDEO))
                            .getItemsBySelection(getActivity(), "video_viewers_id=?", args, pageSize, datas.size());
                    // A null result returns early, but the finally block still posts the UI
                    // refresh.
                    if (dbVector == null) {
                        hideProgress();
                        return null;
                    }
                    // Replaces the list contents rather than appending to them.
                    datas.clear();
                    datas.addAll(dbVector);
                } else {
                    getVideoHistory();
                }
            } catch (NotFoundDAOException e) {
                e.printStackTrace();
            }finally{
                // Posted to the main thread, because adapter and view calls cannot run in
                // doInBackground.
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        mAdapter.setData(datas);
                        operateView();
                    }
                });
            }
            // The result is not used; the UI update is already posted from the finally block.
            return null;
        }
    }

    /**
     *短视频的adapter
     */
    public class ProfileViewedVideoAdapter extends ShortVideoAdapter {

        public ProfileViewedVideoAdapter(Context context) {
            super(context);
        }

        @Override
        public void setDataToView(Object obj, ShortVideoHolder holder, int position) {
            // Each bind re-reads isShowDeleteView and mCheckedDatas, so notifyDataSetChanged is
            // enough to redraw selection mode and ticks.
            ShortVideoModel data = (ShortVideoModel) obj;
            setImg(holder, data);
            holder.mHead.loadImage(data.headUrl);
            holder.mViewersCount.setText(getViewCountString(data.viewerCount));
            holder.mViewedTime.setText(DateFormat.getNowStr(data.createTime));
            // totalTime is divided by 1000 before formatting, for example 15000 becomes 15.
            holder.mVideoDuration.setText(Methods.computeTimeToString(data.totalTime / 1000));
            if (isShowDeleteView) {//是否做了删除的编辑
                holder.mCheckBox.setVisibility(View.VISIBLE);
                setViewVisibility(holder, View.GONE);
            } else {
                holder.mCheckBox.setVisibility(View.GONE);
                setViewVisibility(holder, View.VISIBLE);
            }
            // In selection mode setViewVisibility has already hidden the title, so a non-empty
            // title is only set and shown outside that mode.
            if (TextUtils.isEmpty(data.title)) {
                holder.mTitleText.setVisibility(View.GONE);
            } else {
                if (!isShowDeleteView) {
                    holder.mTitleText.setText(data.title.trim());
                    holder.mTitleText.setVisibility(View.VISIBLE);
                }
            }
            // Recycled holders are reset both ways here, so a tick from an earlier row cannot
            // carry over.
            if (mCheckedDatas.contains(data)) {
                holder.mCheckBox.setChecked(true);
                holder.mLayer.setVisibility(View.VISIBLE);
            } else {
                holder.mCheckBox.setChecked(false);
                holder.mLayer.setVisibility(View.GONE);
            }
        }

        private SpannableString getViewCountString(int count) {
            // Example: count 123 gives "123 观看", length 6. Chars 0 to 3 ("123 ") are white at 15,
            // and the last two are white_pressed at 12; the space falls in the first span.
            String viewString = " 观看";
            SpannableString string = new SpannableString(count + viewString);
            int length = string.length();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.white));
            int viewStrStartLoc = length - 2;
            string.setSpan(colorSpan, 0, viewStrStartLoc, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.white_pressed));
            string.setSpan(colorSpan, viewStrStartLoc, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(Methods.computePixelsTextSize(15));
            string.setSpan(sizeSpan, 0, viewStrStartLoc, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sizeSpan = new AbsoluteSizeSpan(Methods.computePixelsTextSize(12));
            string.setSpan(sizeSpan, viewStrStartLoc, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return string;
        }

        /**
         * Outside selection mode a tap plays the video, passing 0 when logged in and 1 otherwise.
         * Inside it, the tap toggles the row in mCheckedDatas and updates only this holder and the
         * delete label.
         */
        private View.OnClickListener getPicClick(final ShortVideoHolder holder, final ShortVideoModel data) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isShowDeleteView) {
                        if(SettingManager.getInstance().isLogin()){//是否已登录
                            ShortVideoPlayTerminalFragment.show(getActivity(), data.id,data.userId,0);
                        }else{
                            ShortVideoPlayTerminalFragment.show(getActivity(), data.id,data.userId,1);
                        }
                    } else {
                        if (mCheckedDatas.contains(data)) {
                            mCheckedDatas.remove(data);
                            holder.mCheckBox.setChecked(false);
                            holder.mLayer.setVisibility(View.GONE);
                        } else {
                            mCheckedDatas.add(data);
                            holder.mCheckBox.setChecked(true);
                            holder.mLayer.setVisibility(View.VISIBLE);
                        }
                        if (mCheckedDatas.size() > 0) {
                            mChooseCount.setText("删除(" + mCheckedDatas.size() + ")");
                        } else {
                            mChooseCount.setText("删除");
                        }
                        mChooseCount.setTextColor(mCheckedDatas.size() == 0 ? getResources().getColor(R.color.font_grey_a0) : getResources().getColor(R.color.red));
                    }
                }
            };
        }

        /**
         * Hides or shows every text and avatar view of the tile together; the avatar stays hidden
         * for video lists whatever the argument.
         */
        private void setViewVisibility(ShortVideoHolder holder, int visibility) {
            holder.mTitleText.setVisibility(visibility);
            holder.mViewersCount.setVisibility(visibility);
            holder.mViewedTime.setVisibility(visibility);
            holder.mVideoDuration.setVisibility(visibility);
            holder.mHead.setVisibility(visibility);
            //短视频进入的没有头像
            if(mFromType == FROM_SHORT_VIDEO){
                holder.mHead.setVisibility(View.GONE);
            }
        }

        public void setImg(ShortVideoHolder holder, ShortVideoModel model) {
            // Leaves the tile as it is when there is no image view or no cover URL.
            if (holder.mPicImg == null ||TextUtils.isEmpty(model.coverUrl)) {
                return;
            }
            Drawable drawable = holder.mPicImg.getDrawable();
            // Skips reloading when the recycled image view already shows this cover URI.
            if (drawable != null && drawable instanceof IRecyclingDrawable && model.coverUrl.equals(((IRecyclingDrawable) drawable).getUri())) {
                return;
            }

            // Example with a width of 532: portrait gives (int)(532 * 4/3) = 709, landscape gives
            // (int)(532 * 3/4) = 399, and square stays at 532.
            mViewHeight = mViewWidth;
            if(model.height > model.width){//竖图按4:3，横图按3:4
                mViewHeight = (int)(mViewWidth*fourToThree);
            }else if(model.height < model.width){
                mViewHeight = (int)(mViewWidth*threeToFour);
            }
            // Changes the container's own params object, so the new size is applied on the next
            // layout pass.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.mPicContainer.getLayoutParams();
            lp.height = mViewHeight;
            lp.width = mViewWidth;
            lp.setMargins(0, Methods.computePixelsWithDensity(5), 0, 0);
            // Listeners are set again on each bind, so they refer to the current row's model and
            // holder.
            holder.mPicImg.setOnClickListener(getPicClick(holder, model));
            holder.mCheckBox.setOnClickListener(getPicClick(holder, model));
            if (model == null) {
                holder.mPicImg.setVisibility(View.INVISIBLE);
                return;
            }
            // WebP is turned off and GIF is allowed, so animated covers reach the listener as
            // GifDrawable.
            LoadOptions options = new LoadOptions();
            options.setRequestWebp(false);
            options.isGif = true;
            holder.mPicImg.loadImage(model.coverUrl, options, new BaseImageLoadingListener() {
                @Override
                public void onLoadingStarted(String uri, final RecyclingImageView imageView, LoadOptions options) {
                    super.onLoadingStarted(uri, imageView, options);
                    // Shows a placeholder background until the cover arrives.
                    imageView.setImageResource(R.drawable.discover_pic_bg);
                }

                @Override
                public void onLoadingFailed(String imageUri, final RecyclingImageView imageView, LoadOptions options,
                                            FailReason failReason) {
                    super.onLoadingFailed(imageUri, imageView, options, failReason);
                    // Failure falls back to the same placeholder, posted to the main thread.
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageResource(R.drawable.discover_pic_bg);
                        }
                    });
                }

                @Override
                public void onLoadingComplete(String imageUri, final RecyclingImageView imageView, LoadOptions options,
                                              final Drawable loadedImage, boolean isInCache) {
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // A loop count of 0 makes the GIF repeat without end; CENTER_CROP
                            // fills the sized container.
                            if (loadedImage instanceof GifDrawable) {
                                GifDrawable gifDrawable = (GifDrawable) loadedImage;
                                gifDrawable.setLoopCount(0);
                                imageView.setImageDrawable(gifDrawable);
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            } else if (loadedImage != null) {
                                imageView.setImageDrawable(loadedImage);
                            }
                        }
                    });

                }

            });
        }

    }

}
