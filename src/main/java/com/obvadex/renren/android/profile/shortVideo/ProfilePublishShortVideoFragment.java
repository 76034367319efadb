/*
 * Shows the short videos of the user id held in Variables in a two-column list, with paged
 * loading, pull-to-refresh and batch deletion. Loading starts when the enter animation ends:
 * getDataFromNet requests one page, and its response merges the page into datas while videoIds
 * blocks repeats. operateView then posts to the application handler to rebind the adapter and
 * choose between the list, the no-data layout and the error view. The title bar's right icon
 * toggles a selection mode in which the inner adapter's clicks and chooseAll fill mCheckedDatas;
 * confirming the dialog sends their ids to the server, and items are removed locally only after it
 * reports success.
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
import com.obvadex.renren.android.discover.DiscoverContentListScrollListener;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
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
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.play.ShortVideoPlayTerminalFragment;
import com.obvadex.renren.android.video.recorder.ShortVideoRecorderActivity;
import com.obvadex.renren.android.view.NoScrollViewpager;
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
 * 个人主页已发布的短视频fragment
 */
public class ProfilePublishShortVideoFragment extends BaseFragment implements View.OnClickListener,
        MultiColumnListView.OnPullDownListener {
    public static final int FROM_HISTORY = 1;
    public static final int FROM_SHORT_VIDEO = 2;
    private int mFromType;
    /**
     * 是否是自己的个人主页
     */
    private boolean isMe = false;
    /**
     * 主页用户的id，为0时按自己的主页处理
     */
    private long mUserId = 0;
    /**
     * Supplied by the parent; the right icon is made visible only while this pager's current item
     * is 0.
     */
    private NoScrollViewpager mViewPager;
    private TextView mGoUpLoadVideo;
    private boolean isAllChecked = false;
    /**
     * 短视频列表的数据ShortVideoModel
     */
    private ArrayList<ShortVideoModel> datas = new ArrayList<>();
    /**
     * 已加载视频的id，用于去重
     */
    private Vector<Long> videoIds = new Vector<Long>();
    private FrameLayout mRootView;
    /**
     * 选择视频的list
     */
    private ArrayList<ShortVideoModel> mCheckedDatas = new ArrayList<ShortVideoModel>();
    private MultiColumnListView mListView;
    /**
     * 短视频列表的适配器
     */
    private ProfileViewedVideoAdapter mAdapter;
    /**
     * Gap in pixels between the two columns, 5dp scaled by density; it is also taken off the
     * screen width when the column width is computed.
     */
    private int mOffset = Methods.computePixelsWithDensity(5);
    private EmptyErrorView mEmptyView;

    private LinearLayout mChooseLayout;
    private TextView mChooseAllButton;
    private TextView mChooseCount;
    private TextView title_right_icon;

    /**
     * The list's own layout params, changed in place by setListLayoutPs to reserve room at the
     * bottom for the delete bar.
     */
    private FrameLayout.LayoutParams mListViewPs;
    /**
     * Column width is fixed once in initLayoutPs; mViewHeight is a shared scratch value recomputed
     * for each row in setImg.
     */
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    /**
     * Read by the adapter to show checkboxes instead of the info views, and by row clicks to
     * toggle selection instead of opening the player.
     */
    private boolean isShowDeleteView = false;
    private int pageSize = 20;
    /**
     * Total reported by the server; showMore compares it with datas.size() to decide whether more
     * pages exist.
     */
    private int mTotalCount = 0;
    /**
     * Set by onRefresh and onMore just before each request and read when its response arrives,
     * which decides between replacing and appending.
     */
    private boolean isRefresh = true;
    private int page = 1;
    private View mNoDataView;
    private RenrenConceptDialog dialog;
    //宽为3，高为4
    private float fourToThree = (float) 4 / 3;
    private float threeToFour = (float) 3 / 4;

    /**
     * The pager and the right icon belong to the hosting screen; this fragment only changes the
     * icon's text, visibility and click listener.
     */
    public ProfilePublishShortVideoFragment(NoScrollViewpager viewPager, TextView rightIcon) {
        this.title_right_icon = rightIcon;
        this.mViewPager = viewPager;
    }


    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // initViews needs mRootView to find its children, and initLayoutPs sets the column width
        // before any row is bound.
        mRootView = (FrameLayout) inflater.inflate(R.layout.profile_viewed_short_video_fragment, null);
        titleBarEnable = false;
        initViews();
        initLayoutPs();
        initProgressBar(mRootView);
        return mRootView;
    }


    @Override
    public void enterAnimationEnd() {
        super.enterAnimationEnd();
        // The first load runs with the field defaults, so it requests page 1 as a refresh.
        getDataFromNet();
    }

    private void getDataFromNet() {
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                // onDestroy sets both lists to null, so a response arriving after destruction is
                // dropped here.
                if (datas == null || videoIds == null) {
                    return;
                }
                JsonObject json = (JsonObject) response;
                if (Methods.noError(req, json)) {
                    JsonArray list = json.getJsonArray("play_short_video_list");
                    //视频的总数
                    mTotalCount = (int) json.getNum("total_count");
                    // A refresh empties both the data and the id set first, so page 1 replaces
                    // everything instead of being appended.
                    if (isRefresh) {
                        datas.clear();
                        videoIds.clear();
                    }
                    // An empty page means there is nothing more to load, so the footer is hidden.
                    if (list == null || list.size() == 0) {
                        // operateView still runs so that an empty refresh shows the no-data or
                        // error view and hides the right icon.
                        operateView();
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                mListView.setHideFooter();
                            }
                        });
                        return;
                    }
                    // The array is filled from the JsonArray and then walked, skipping null
                    // entries.
                    JsonObject[] jsons = new JsonObject[list.size()];
                    list.copyInto(jsons);
                    for (JsonObject s : jsons) {
                        if (s != null) {
                            int status = (int) s.getNum("status");
                            // Entries whose status is 1 are left out; for the rest, an id already
                            // in videoIds is skipped, so if ids 7 and 8 arrive and 8 came on an
                            // earlier page, only 7 is added.
                            if (status != 1) {
                                ShortVideoModel m = ShortVideoModel.getModel(s);
                                if (m != null && !videoIds.contains(m.id)) {
                                    videoIds.add(m.id);
                                    datas.add(m);
                                }
                            }
                        }
                    }
                    operateView();
                    showMore();
                } else {
                    // A failed load-more rolls the page back, so if page 3 fails the counter
                    // returns to 2 and the next onMore asks for 3 again.
                    if (!isRefresh && page > 1) {
                        page--;
                    }
                    //错误异常
                    operateView();
                    showMore();
                }
            }
        };
        ServiceProvider.getPlayerShortVideoList(Variables.user_id, page, pageSize, false, response);
    }

    private void showMore() {
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                // Footer stays while fewer items are held than the total; for example 40 loaded of
                // 45 shows it, 45 of 45 hides it.
                if (datas != null && datas.size() < mTotalCount) {
                    mListView.setShowFooter();
                } else {
                    mListView.setHideFooter();
                }
            }
        });
    }


    /**
     * 初始化布局参数
     */
    private void initLayoutPs() {
        //两列的宽度
        this.mViewWidth = (Variables.screenWidthForPortrait - mOffset) / 2;
    }


    private void initViews() {
        mListView = (MultiColumnListView) mRootView.findViewById(R.id.content_list);
        mListView.setOffset(mOffset);
        mListView.setAdapter(mAdapter);
        mListViewPs = (FrameLayout.LayoutParams) mListView.getLayoutParams();
        DiscoverContentListScrollListener scrollListener = new DiscoverContentListScrollListener(mAdapter);
        mListView.setOnScrollListener(scrollListener);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setItemsCanFocus(true);
        mListView.setFooterDividersEnabled(false);
        mListView.setDivider(null);
        mListView.setSelector(R.drawable.transparent_list_item_selector);
        mListView.setOnPullDownListener(this);
        // The adapter is created here and set on the list, so rows bind through
        // ProfileViewedVideoAdapter.
        mAdapter = new ProfileViewedVideoAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        //请求网络出错或者没有数据的时候用
        mEmptyView = new EmptyErrorView(getActivity(), mRootView, mListView);
        // The delete bar, the right icon's listener and the no-data layout are set up only when
        // this check passes; with isMe false and mUserId 0, their initial values, it passes.
        if (!isMe && (mUserId != 0)) {
            return;
        }
        ViewStub stub = (ViewStub) mRootView.findViewById(R.id.profile_viewed_short_video_delete_layout);
        // A ViewStub leaves the hierarchy once inflated, so a null lookup means its layout is
        // already in place and nothing is wired a second time.
        if (stub == null) {
            return;
        }
        stub.inflate();

        //批量删除
        mChooseLayout = (LinearLayout) mRootView.findViewById(R.id.profile_short_video_delete_layout);
        mChooseLayout.setVisibility(View.GONE);
        mChooseAllButton = (TextView) mRootView.findViewById(R.id.choose_all);
        mChooseCount = (TextView) mRootView.findViewById(R.id.choose_count);
        mChooseAllButton.setOnClickListener(this);
        mChooseCount.setOnClickListener(this);
        title_right_icon.setOnClickListener(getRightIconClick());

        initNoDataViews();

    }

    /**
     * 无数据时候的用户操作页面
     */
    private void initNoDataViews() {
        ViewStub stub = (ViewStub) mRootView.findViewById(R.id.profile_viewed_short_video_no_data_layout);
        if (stub == null) {
            return;
        }
        stub.inflate();
        mGoUpLoadVideo = (TextView) mRootView.findViewById(R.id.video_no_data_go_upload_video);
        mNoDataView = mRootView.findViewById(R.id.profile_short_video_no_data_layout);
        mGoUpLoadVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recorder opens only when toBindPhoneFrament returns false; a true result
                // ends the click.
                if (BindPhoneUtils.toBindPhoneFrament(getActivity())) {
                    return;
                }
                ShortVideoRecorderActivity.show(getActivity());
            }
        });
    }

    @Override
    public View getLeftView(Context context, ViewGroup mContainer) {
        return super.getLeftView(context, mContainer);
    }

    private View.OnClickListener getRightIconClick() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除布局未初始化时不处理
                if (mChooseLayout == null) {
                    return;
                }
                // Both directions of the toggle start from an empty selection, a grey plain label
                // and no select-all, so an earlier selection never carries over.
                mCheckedDatas.clear();

                mChooseCount.setText("删除");
                mChooseCount.setTextColor(getResources().getColor(R.color.font_grey_a0));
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
                // Rebinding every row makes the adapter show or hide checkboxes for the new mode.
                mAdapter.notifyDataSetChanged();
            }
        };

        return listener;
    }

    private void setListLayoutPs(int visiblity) {
        if (visiblity == View.VISIBLE) {
            //有删除布局时,底部有一个删除操作的布局，所以需要设置布局的底margin
            mListViewPs.setMargins(0, 0, 0, Methods.computePixelsWithDensity(50));
        } else {
            mListViewPs.setMargins(0, 0, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the select-all button and the delete label are registered with this fragment as
        // listener.
        switch (v.getId()) {
            case R.id.choose_all:
                chooseAll();
                break;
            case R.id.choose_count:
                showConformDialog();
                break;
        }
    }

    private void showConformDialog() {
        // With nothing selected the delete label does nothing, which also keeps deleteDataFromNet
        // from sending an empty id list.
        if (mCheckedDatas.size() == 0) {
            return;
        }
        // The dialog is built on first use and reused; its positive button always deletes whatever
        // mCheckedDatas holds at the time it is pressed.
        if (dialog == null) {
            RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(getActivity());
            builder.setMessage("你确定要删除这些视频吗？");
            builder.setPositiveButton("确定", new View.OnClickListener() {
                public void onClick(View v) {
                    deleteDataFromNet();
                }
            });
            builder.setNegativeButton("取消", new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog = builder.create();
        }
        dialog.show();
    }

    private void chooseAll() {
        // Acts as a toggle: the first press selects every loaded item and labels the button for
        // deselecting, the next press clears the selection.
        if (isAllChecked) {
            isAllChecked = false;
            mCheckedDatas.clear();
            mChooseAllButton.setText("全选");
        } else {
            isAllChecked = true;
            mChooseAllButton.setText("取消全选");
            for (ShortVideoModel model : datas) {
                // The contains check keeps items the user already picked one by one from being
                // added twice.
                if (!mCheckedDatas.contains(model)) {
                    mCheckedDatas.add(model);
                }
            }
        }
        if (mCheckedDatas.size() > 0) {
            // The label carries the count, for example 3 selected items give "删除(3)" in red, and
            // no selection gives grey "删除".
            mChooseCount.setText("删除" + "(" + mCheckedDatas.size() + ")");
        } else {
            mChooseCount.setText("删除");
        }
        mChooseCount.setTextColor(mCheckedDatas.size() == 0 ? getResources().getColor(R.color.font_grey_a0) : getResources().getColor(R.color.red));
        mAdapter.notifyDataSetChanged();
    }


    private void operateView() {
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                // With items present the list is shown and the no-data layout hidden; the right
                // icon appears only when the pager is on its first page.
                if (datas != null && datas.size() != 0) {
                    if (mViewPager.getCurrentItem() == 0) {
                        title_right_icon.setVisibility(View.VISIBLE);
                        title_right_icon.setText("选择");
                    }
                    mEmptyView.hide();
                    if (mNoDataView != null) {
                        mNoDataView.setVisibility(View.GONE);
                    }
                } else {
                    title_right_icon.setVisibility(View.GONE);
                    // An empty list with no network shows the error view; with a network it shows
                    // the no-data layout, which exists only if its stub was inflated.
                    if (!Methods.checkNet(getActivity(), false)) {
                        mEmptyView.show(R.drawable.common_ic_wuwangluo, "暂时的分别为了更美秒的重逢");
                    } else {
                        if (mNoDataView != null) {
                            mNoDataView.setVisibility(View.VISIBLE);
                        }
                        mEmptyView.hide();
                    }
                }
                // Every rebind leaves selection mode, so a refresh or load-more resets the bar,
                // the margin and the flags.
                hideDeleteLayout();
                // refreshComplete and notifyLoadMoreComplete end whichever pull state started this
                // load.
                mAdapter.setData(datas);
                mListView.refreshComplete();
                mListView.notifyLoadMoreComplete();
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    private void hideDeleteLayout() {
        if (mChooseLayout == null) {
            return;
        }
        mChooseLayout.setVisibility(View.GONE);
        setListLayoutPs(View.GONE);
        title_right_icon.setText("选择");
        isShowDeleteView = false;
        isAllChecked = false;
    }

    /**
     * 进行删除操作
     */
    private void deleteDataFromNet() {
        // Ids are joined with commas, for example "11,12,13", with no trailing comma. Checked
        // items are removed from datas only after the server confirms the delete.
        StringBuilder ids = new StringBuilder();
        // le is the last index, so the separator goes after every id except the final one.
        int le = mCheckedDatas.size() - 1;
        for (int i = 0; i <= le; i++) {
            ShortVideoModel v = mCheckedDatas.get(i);
            ids.append("" + v.id);
            if (i != le) {
                ids.append(",");
            }
        }

        // The response decides between removing the items and refreshing the UI, or showing a
        // toast and keeping the items.
        INetResponse iNetResponse = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue jsonValue) {
                JsonObject json = (JsonObject) jsonValue;
                if (Methods.noError(req, json)) {
                    // Only a result of 1 counts as success; any other value or an error response
                    // shows the toast and keeps the selection.
                    long result = json.getNum("result");
                    if (result == 1) {
                        //删除成功
                        //刷新ui
                        updateUiAfterDelete();
                    } else {
                        Methods.showToast("删除异常，请稍后再试", true);
                    }
                } else {
                    Methods.showToast("删除异常，请稍后再试", true);
                }

            }
        };
        ServiceProvider.batchDeleteShortVideo(iNetResponse, ids.toString());
    }

    private void updateUiAfterDelete() {
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                if (datas != null) {
                    // removeAll matches the checked models against datas with equals.
                    datas.removeAll(mCheckedDatas);
                }
                mCheckedDatas.clear();
                mAdapter.setData(datas);
                mChooseCount.setText("删除");
                mChooseCount.setTextColor(getResources().getColor(R.color.font_grey_a0));
                // operateView then shows the no-data layout and hides the right icon if the delete
                // removed the last item.
                operateView();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Starts over from page 1; the response clears the old items before adding the new ones.
        isRefresh = true;
        page = 1;
        getDataFromNet();
    }

    @Override
    public void onMore() {
        // The page is advanced before the request; a failed response decrements it again.
        isRefresh = false;
        page++;
        getDataFromNet();
    }

    @Override
    public void onDestroy() {
        // Both lists are set to null after clearing, and the response handlers check for null
        // before touching them.
        super.onDestroy();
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
     * 自定义一个ShortVideoAdapter,好继承其ShortVideoHolder,就不用另外定义一个holder
     */
    public class ProfileViewedVideoAdapter extends ShortVideoAdapter {

        /**
         * Reuses ShortVideoAdapter's holder; binding goes through setDataToView and setImg below.
         */
        public ProfileViewedVideoAdapter(Context context) {
            super(context);
        }

        /**
         * 给view绑定数据，优化显示
         */
        public void setDataToView(Object o, ShortVideoHolder holder, int position) {
            // Binding order: cover, head, view count, date and duration first, then mode-dependent
            // visibility, title, and finally the checked state.
            ShortVideoModel data = (ShortVideoModel) o;
            setImg(holder, data);
            holder.mHead.loadImage(data.headUrl);
            holder.mViewersCount.setText(getViewCountString(data.viewerCount));
            holder.mViewedTime.setText(DateFormat.getNowStr(data.createTime));
            // 毫秒转为秒
            holder.mVideoDuration.setText(Methods.computeTimeToString(data.totalTime / 1000));
            if (isShowDeleteView) {
                holder.mCheckBox.setVisibility(View.VISIBLE);
                setViewVisibility(holder, View.GONE);

            } else {
                holder.mCheckBox.setVisibility(View.GONE);
                setViewVisibility(holder, View.VISIBLE);
            }
            // In selection mode setViewVisibility has already hidden the title, so it is shown
            // only outside that mode and when not empty.
            if (TextUtils.isEmpty(data.title)) {
                holder.mTitleText.setVisibility(View.GONE);
            } else {
                if (!isShowDeleteView) {
                    holder.mTitleText.setText(data.title.trim());
                    holder.mTitleText.setVisibility(View.VISIBLE);
                }
            }
            // Views are recycled, so the check state and overlay are reset from mCheckedDatas on
            // each bind instead of kept in the view.
            if (mCheckedDatas.contains(data)) {
                holder.mCheckBox.setChecked(true);
                holder.mLayer.setVisibility(View.VISIBLE);
            } else {
                holder.mCheckBox.setChecked(false);
                holder.mLayer.setVisibility(View.GONE);
            }

        }

        /**
         * 获得观看在字符串，颜色不同
         */
        private SpannableString getViewCountString(int countNum) {
            //观看
            String viewed = countNum + " 观看";
            // For 25 the string is "25 观看" of length 5; firstEndIndex is 3, so "25 " gets white
            // 15-size text and "观看" gets the pressed white colour at size 12.
            SpannableString textColor = new SpannableString(viewed);
            int len = textColor.length();
            ForegroundColorSpan whiteSpan = new ForegroundColorSpan(getResources().getColor(R.color.white));
            //从0开始，最后一个是观看
            int firstEndIndex = len - 2;
            textColor.setSpan(whiteSpan,
                    0, firstEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan whiteSpan2 = new ForegroundColorSpan(getResources()
                    .getColor(R.color.white_pressed));
            textColor.setSpan(whiteSpan2,
                    firstEndIndex, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(Methods.computePixelsTextSize(15));
            textColor.setSpan(textSize, 0, firstEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan textSize2 = new AbsoluteSizeSpan(Methods.computePixelsTextSize(12));
            textColor.setSpan(textSize2, firstEndIndex, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return textColor;
        }

        /**
         * The listener closes over this row's holder and model; it is set on both the cover and
         * the checkbox, so either one toggles the same item.
         */
        private View.OnClickListener getPicClick(final ShortVideoHolder holder, final ShortVideoModel data) {
            return new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Outside selection mode a click opens the player; the last argument is 0 when
                    // logged in and 1 otherwise.
                    if (!isShowDeleteView) {
                        /**
                         * 跳转到短视频播放页面
                         */
                        if (SettingManager.getInstance().isLogin()) {
                            ShortVideoPlayTerminalFragment.show(getActivity(), data.id, data.userId, 0);
                        } else {
                            ShortVideoPlayTerminalFragment.show(getActivity(), data.id, data.userId, 1);
                        }

                        return;
                    }
                    // Toggles only this item and updates its own checkbox and overlay, then
                    // refreshes the delete label without rebinding the list.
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
                        mChooseCount.setText("删除" + "(" + mCheckedDatas.size() + ")");
                    } else {
                        mChooseCount.setText("删除");
                    }
                    mChooseCount.setTextColor(mCheckedDatas.size() == 0 ? getResources().getColor(R.color.font_grey_a0) : getResources().getColor(R.color.red));
                }
            };
        }


        private void setViewVisibility(ShortVideoHolder holder, int visiblity) {
            holder.mTitleText.setVisibility(visiblity);
            holder.mViewersCount.setVisibility(visiblity);
            holder.mViewedTime.setVisibility(visiblity);
            holder.mVideoDuration.setVisibility(visiblity);
            // The head view is hidden in both modes, whatever visibility is passed.
            holder.mHead.setVisibility(View.GONE);
        }

        /**
         * Sizes the cover container, installs click listeners and starts the cover load; rows with
         * no cover url get none of these.
         */
        public void setImg(final ShortVideoHolder holder, final ShortVideoModel data) {
            if (holder.mPicImg == null || TextUtils.isEmpty(data.coverUrl)) {
                return;
            }

            //判断加载的view里面是不是已有指定的图片
            Drawable drawable = holder.mPicImg.getDrawable();
            // If the view already shows a drawable loaded from this url, the method returns before
            // resizing and reloading, which keeps scrolling from reloading covers.
            if (drawable != null && drawable instanceof IRecyclingDrawable) {
                if (data.coverUrl.equals(((IRecyclingDrawable) drawable).getUri())) {
                    return;
                }
            }

            // Square covers keep height equal to width; with width 532, a portrait cover gets 709
            // (532 × 4/3 truncated) and a landscape one gets 399.
            mViewHeight = mViewWidth;
            //只统一设置为固定宽高
            if (data.height > data.width) {
                mViewHeight = (int) (mViewWidth * fourToThree);
            } else if (data.height < data.width) {
                mViewHeight = (int) (mViewWidth * threeToFour);
            }

            // The container's params are changed in place, so this size sticks to the recycled
            // view until its next bind.
            FrameLayout.LayoutParams ps = (FrameLayout.LayoutParams) holder.mPicContainer.getLayoutParams();

            ps.height = mViewHeight;
            ps.width = mViewWidth;
            ps.setMargins(0, Methods.computePixelsWithDensity(5), 0, 0);

            holder.mPicImg.setOnClickListener(getPicClick(holder, data));
            holder.mCheckBox.setOnClickListener(getPicClick(holder, data));

            if (data != null) {
                LoadOptions options = new LoadOptions();
                // Plain formats are requested and GIF decoding is enabled, so the completion
                // callback may receive a GifDrawable.
                options.setRequestWebp(false);
                options.isGif = true;
                holder.mPicImg.loadImage(data.coverUrl, options, new BaseImageLoadingListener() {

                    @Override
                    public void onLoadingFailed(String imageUri, final RecyclingImageView imageView, LoadOptions options, FailReason failReason) {
                        super.onLoadingFailed(imageUri, imageView, options, failReason);
                        RenrenApplication.getApplicationHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                // On failure the placeholder is restored so the row never shows a
                                // stale cover.
                                imageView.setImageResource(R.drawable.discover_pic_bg);
                            }
                        });
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, final RecyclingImageView imageView, LoadOptions options, final Drawable drawable, boolean formMemoryCache) {
                        // set at once (the loader calls this on the UI thread): posted, a layout before it rebound the
                        // row, saw no cover yet and loaded it again
                        new Runnable() {
                            @Override
                            public void run() {
                                if (drawable instanceof GifDrawable) {
                                    GifDrawable gifDrawable = (GifDrawable) drawable;
                                    // A loop count of 0 makes the GIF repeat without end, and
                                    // centre crop fills the fixed-size container.
                                    gifDrawable.setLoopCount(0);
                                    imageView.setImageDrawable(gifDrawable);
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                } else if (drawable != null) {
                                    imageView.setImageDrawable(drawable);
                                }
                            }
                        }.run();
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
                        super.onLoadingStarted(imageUri, view, options);
                        // The placeholder replaces any recycled image while the new cover loads.
                        view.setImageResource(R.drawable.discover_pic_bg);
                    }
                });
            } else {
                holder.mPicImg.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public String onSetTitleString() {
        // Title string shown for this fragment.
        return "短视频";
    }

}
