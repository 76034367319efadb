/*
 * Shows the current user's liked short videos in a two-column list, loaded 20 at a time from the
 * server, with pull-down refresh and load-more. onCreateView reads the user id, builds the list
 * and adapter, and sizes the columns; the first request waits for enterAnimationEnd. Each response
 * merges items into datas, using videoIds to drop repeats. It then posts UI work to the
 * application handler: operateView picks between the list, the no-network view and the no-data
 * layout, and showMore shows the load-more footer while fewer items are held than the server's
 * count. The inner adapter binds each model to a cell, sizes the cover by the video's orientation
 * and opens the player on tap.
 */
package com.obvadex.renren.android.profile.shortVideo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.play.ShortVideoPlayTerminalFragment;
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
 * 个人中心赞过的tab页，最上层显示的fragment
 */
public class ProfileShortVideoLikeFragment extends BaseFragment implements MultiColumnListView.OnPullDownListener {

    private FrameLayout mRootView;
    private MultiColumnListView mListView;//列表显示控件
    private ProfileVideoAdapter mAdapter;//适配器

    private ArrayList<ShortVideoModel> datas = new ArrayList<>();//存放所有数据的ArrayList
    /**
     * Holds the ids already in datas, so an item repeated across pages is added only once;
     * onDestroy clears it and sets it to null along with datas.
     */
    private Vector<Long> videoIds = new Vector<>();

    private TextView mGoUpLoadVideo;//跳转至拍摄视频界面控件
    private View mNoDataView;//没有数据时显示的布局

    private TextView title_right_icon;  //发布的视频在右上角加号

    private FrameLayout.LayoutParams mListViewPs;

    private EmptyErrorView mEmptyView;

    /**
     * The gap between the two columns, which initLayoutPs also subtracts from the screen width.
     */
    private int mOffset = Methods.computePixelsWithDensity(5);    //gridview间的间距

    private int mViewWidth = 0; //显示图片的宽度
    private int mViewHeight = 0;//显示图片的高度
    private int pageSize = 20;  //存放每页请求的数据条数
    /**
     * The total reported by the last successful response; showMore compares datas.size() with it
     * to decide whether to show the footer.
     */
    private int mTotalCount = 0;//存放网络端全部数据的个数
    /**
     * True for the first load and for pull-down refresh, false for load-more; a successful
     * response clears the held data only when this is true.
     */
    private boolean isRefresh = true;   //是否需要刷新
    /**
     * A 1-based page number; the request offset is (page - 1) * pageSize.
     */
    private int page = 1;//页数

    /**
     * Height-to-width factors for covers: 4/3 for portrait videos and 3/4 for landscape ones.
     */
    private float fourToThree = 4f / 3f;
    private float threeToFour = 3f / 4f;

    // 用户Id
    private long mUserId = 0;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        // The first load starts here, after the enter animation, using page 1 and isRefresh true
        // from the field defaults.
        getDataFromNet();
    }

    private void initData() {
        mUserId = Variables.user_id;
    }


    /**
     * 网络请求
     */
    private void getDataFromNet() {

        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {

                JsonObject obj = (JsonObject) jsonValue;
                // onDestroy sets both collections to null, so a response that arrives after the
                // fragment is destroyed is dropped here.
                if (datas == null || videoIds == null) {
                    return;
                }
                if (Methods.noError(iNetRequest, obj)) {
                    JsonArray jsonArray = obj.getJsonArray("playShortVideoInfoList");

                    //获取网络端共有多少数据
                    mTotalCount = (int) obj.getNum("count");

                    //如果是刷新状态，则清空已有数据
                    if (isRefresh) {
                        datas.clear();
                        videoIds.clear();
                    }
                    //如果jsonArray为空，则直接返回
                    if (jsonArray == null || jsonArray.size() == 0) {
                        //同事显示出空界面
                        operateView();
                        // An empty page still calls operateView, which shows the error view or the
                        // no-data layout when nothing is held. The footer is hidden because there
                        // is nothing more to load; on a refresh the held items were already
                        // cleared above.
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                mListView.setHideFooter();
                            }
                        });
                        return;
                    }
                    //jsonArray的拷贝到单独的jsonObject中
                    JsonObject[] jsonObjects = new JsonObject[jsonArray.size()];
                    jsonArray.copyInto(jsonObjects);
                    for (JsonObject jsonObject : jsonObjects) {
                        if (jsonObject != null) {
                            int status = (int) jsonObject.getNum("status");
                            if (status == 1) { //status等于1的视频，表示视频已删除，不需展现在界面
                                continue;
                            }
                            ShortVideoModel model = ShortVideoModel.getModel(jsonObject);
                            // Models that fail to parse are dropped, and any id already in
                            // videoIds is skipped, so a page that overlaps the previous one adds
                            // only new items.
                            if (model != null && !videoIds.contains(model.id)) {
                                videoIds.add(model.id);
                                datas.add(model);
                            }
                        }
                    }

                    //进行空界面的隐藏操作
                    operateView();

                    showMore();
                } else {
                    // A failed load-more undoes the page++ from onMore so that the next attempt
                    // asks for the same page. For example, if page 3 fails, page goes back to 2,
                    // and the next onMore makes it 3 again.
                    if (!isRefresh && page > 1) {
                        page--;
                    }
                    //进行空界面的隐藏操作
                    operateView();

                    showMore();
                }
            }
        };
        // Example: page 3 with pageSize 20 asks for 20 items starting at offset 40.
        ServiceProvider.getUserLikeShortVideoList(mUserId, (page - 1) * pageSize, pageSize, false, response);
    }

    private void showMore() {
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                // Example: with mTotalCount 45, holding 40 items shows the footer for another
                // load, while holding 45 hides it.
                if (datas != null && datas.size() < mTotalCount) {
                    mListView.setShowFooter();
                } else {
                    mListView.setHideFooter();
                }
            }
        });
    }

    private void initLayoutPs() {
        // Half the portrait screen width after the column gap; for example, a 1080 px screen with
        // a 10 px gap gives (1080 - 10) / 2 = 535 px per cover.
        mViewWidth = (Variables.screenWidthForPortrait - mOffset) / 2;
    }

    private void initViews() {
        mListView = (MultiColumnListView) mRootView.findViewById(R.id.content_list);
        mListView.setOffset(mOffset);
        mListView.setAdapter(mAdapter);
        mListViewPs = (FrameLayout.LayoutParams) mListView.getLayoutParams();
        DiscoverContentListScrollListener scrollListener = new DiscoverContentListScrollListener(mAdapter);
        mListView.setOnScrollListener(scrollListener);

        // 取消拉到底显示阴影的效果
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setItemsCanFocus(true);
        mListView.setFooterDividersEnabled(false);
        mListView.setDivider(null);
        mListView.setSelector(R.drawable.transparent_list_item_selector);
        mListView.setOnPullDownListener(this);

        // The adapter is created here and set on the list again, so the list ends up using this
        // instance.
        mAdapter = new ProfileVideoAdapter(getActivity());
        mListView.setAdapter(mAdapter);

        mEmptyView = new EmptyErrorView(getActivity(), mRootView, mListView);

        initNoDataViews();
    }

    /**
     * 只有没有自己视频时，显示出该界面
     */
    private void initNoDataViews() {
        ViewStub stub = (ViewStub) mRootView.findViewById(R.id.profile_viewed_short_video_no_data_layout);
        // An inflated ViewStub is no longer in the view tree, so a second call finds null and
        // returns without inflating again; mNoDataView then stays as it was, and operateView
        // checks it for null.
        if (stub == null) {
            return;
        }
        stub.inflate();
        mGoUpLoadVideo = (TextView) mRootView.findViewById(R.id.video_no_data_go_upload_video);
        mNoDataView = mRootView.findViewById(R.id.profile_short_video_no_data_layout);
        // The upload shortcut inside the no-data layout stays hidden on this liked-videos page.
        mGoUpLoadVideo.setVisibility(View.GONE);
    }

    private void setListLayoutPs(int moreWidth) {
        if (moreWidth == 0) {
            mListViewPs.setMargins(0, 0, 0, Methods.computePixelsWithDensity(50));
        } else {
            mListViewPs.setMargins(0, 0, 0, 0);
        }
    }

    private void operateView() {
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                // There are three outcomes: with no items and no network the error view is shown;
                // with no items but a network the no-data layout is shown; with any items both are
                // hidden.
                if (datas == null || datas.size() == 0) { // 隐藏tab和空界面
                    if (!Methods.checkNet(getActivity(), false)) {
                        mEmptyView.show(R.drawable.common_ic_wuwangluo, "暂时的分别为了更美秒的重逢");
                    } else {
                        //如果请求成功但是数据为空，显示提示拍摄界面
                        if (mNoDataView != null) {
                            mNoDataView.setVisibility(View.VISIBLE);
                        }
                        mEmptyView.hide();
                    }
                } else {
                    mEmptyView.hide();
                    if (mNoDataView != null) {
                        mNoDataView.setVisibility(View.GONE);
                    }
                }
                // Runs in every outcome, so the adapter always matches datas and both the
                // pull-down and the load-more indicators are closed.
                mAdapter.setData(datas);
                mListView.refreshComplete();
                mListView.notifyLoadMoreComplete();
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onRefresh() {
        // Starting again from page 1 with isRefresh true makes the next successful response
        // replace all held items.
        isRefresh = true;
        page = 1;
        getDataFromNet();
    }

    @Override
    public void onMore() {
        // Requests the next page; with isRefresh false the held items stay, and the response adds
        // only ids not already held.
        isRefresh = false;
        page++;
        getDataFromNet();
    }

    @Override
    public void onDestroy() {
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
     * Adapter
     */
    public class ProfileVideoAdapter extends ShortVideoAdapter {
        public ProfileVideoAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public void setDataToView(Object data, ShortVideoHolder holder, int posotion) {
            // Binds one cell: the cover goes through setImg, and then the text fields are filled;
            // the count, time and duration stay visible while the head image is hidden.
            ShortVideoModel model = (ShortVideoModel) data;
            setImg(holder, model);
            holder.mHead.loadImage(model.headUrl);
            holder.mViewersCount.setText(getViewCountString(model.viewerCount));
            holder.mViewedTime.setText(DateFormat.getNowStr(model.createTime));
            // The total time is divided by 1000 before formatting, for example 65400 becomes 65.
            holder.mVideoDuration.setText(Methods.computeTimeToString(model.totalTime / 1000));
            // A null or empty title hides the title view; any other title is shown trimmed.
            if (TextUtils.isEmpty(model.title)) {
                holder.mTitleText.setVisibility(View.GONE);
            } else {
                holder.mTitleText.setText(model.title.trim());
                holder.mTitleText.setVisibility(View.VISIBLE);
            }
            holder.mViewersCount.setVisibility(View.VISIBLE);
            holder.mViewedTime.setVisibility(View.VISIBLE);
            holder.mVideoDuration.setVisibility(View.VISIBLE);
            holder.mHead.setVisibility(View.GONE);
        }

        /**
         * Styles the number larger and the label smaller. For example, a count of 128 gives "128
         * 观看" of length 6, so endFir is 4: "128 " with its trailing space is white at size 15, and
         * the last two characters are white_pressed at size 12.
         */
        private SpannableString getViewCountString(int count) {
            SpannableString str = null;
            String strContent = count + " 观看";
            str = new SpannableString(strContent);
            int end = str.length();
            int endFir = end - 2;
            str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, endFir, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white_pressed)), endFir, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new AbsoluteSizeSpan(Methods.computePixelsTextSize(15)), 0, endFir, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new AbsoluteSizeSpan(Methods.computePixelsTextSize(12)), endFir, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return str;
        }

        private View.OnClickListener getPicClick(final ShortVideoHolder holder, final ShortVideoModel data) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A model with status 1 only shows a toast and does not open the player.
                    if (data.status == 1) {
                        Methods.showToast("该视频不存在或已经被删除", false);
                        return;
                    }
                    //直接打开小视频播放页
                    if (SettingManager.getInstance().isLogin()) {
                        // The last argument passed to the player is 0 when the user is logged in
                        // and 1 otherwise.
                        ShortVideoPlayTerminalFragment.show(getActivity(), data.id, data.userId, 0);
                    } else {
                        ShortVideoPlayTerminalFragment.show(getActivity(), data.id, data.userId, 1);
                    }

                }
            };
        }

        /*
        * 给每个item进行赋值
        * */
        public void setImg(ShortVideoHolder holder, final ShortVideoModel data) {
            // A cell with no image view, or a model with an empty cover URL, is left unchanged.
            if (holder.mPicImg == null || TextUtils.isEmpty(data.coverUrl)) {
                return;
            }
            /**
             * 可回收的holder
             * 判断当前图片是否已经显示出来了
             * 如果已经显示出来就什么都不做
             * 否则就要设置图片
             */
            Drawable drawable = holder.mPicImg.getDrawable();
            // A recycled cell that already shows this cover URL keeps its image and returns early,
            // so the image is not loaded again.
            if (drawable != null && drawable instanceof IRecyclingDrawable
                    && data.coverUrl.equals(((IRecyclingDrawable) drawable).getUri())) {
                return;
            }

            // A square video keeps its height equal to its width. For example, with width 535 a
            // portrait video gets (int)(535 * 4/3) = 713 and a landscape one gets (int)(535 * 3/4)
            // = 401.
            mViewHeight = mViewWidth;
            if (data.height > data.width) {//4:3
                mViewHeight = (int) (mViewWidth * fourToThree);
            } else if (data.height < data.width) {//3:4
                mViewHeight = (int) (mViewWidth * threeToFour);
            }

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.mPicContainer.getLayoutParams();
            params.height = mViewHeight;
            params.width = mViewWidth;
            // Also adds a 5 dp top margin; the container's layout params object is changed in
            // place.
            params.setMargins(0, Methods.computePixelsWithDensity(5), 0, 0);

            holder.mPicImg.setOnClickListener(getPicClick(holder, data));


            if (data == null) {
                holder.mPicImg.setVisibility(View.INVISIBLE);
            } else {

                LoadOptions options = new LoadOptions();
                // The options ask for no WebP and set isGif for every cover.
                options.setRequestWebp(false);

                options.isGif = true;
                /**
                 * 链接网络异步加载图片
                 */
                holder.mPicImg.loadImage(data.coverUrl, options, new BaseImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String uri, final RecyclingImageView imageView, LoadOptions options, FailReason failReason) {
                        super.onLoadingFailed(uri, imageView, options, failReason);
                        // On failure the cell falls back to the placeholder, and the change is
                        // posted to the application handler like the other UI updates in this
                        // file.
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageResource(R.drawable.discover_pic_bg);
                            }
                        });
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, final RecyclingImageView imageView,
                                                  LoadOptions options, final Drawable loadedImage, boolean isCache) {
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (loadedImage instanceof GifDrawable) {
                                    GifDrawable gif = (GifDrawable) loadedImage;
                                    // In the android-gif-drawable library a loop count of 0 makes
                                    // the GIF repeat forever. GIFs are also center-cropped, while
                                    // other images keep the view's existing scale type.
                                    gif.setLoopCount(0);
                                    imageView.setImageDrawable(gif);
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                } else {
                                    // A null result leaves the placeholder that onLoadingStarted
                                    // set.
                                    if (loadedImage != null) {
                                        imageView.setImageDrawable(loadedImage);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, RecyclingImageView imageView, LoadOptions options) {
                        super.onLoadingStarted(imageUri, imageView, options);
                        //图片加载开始时显示默认图
                        imageView.setImageResource(R.drawable.discover_pic_bg);
                    }


                });
            }
        }

    }


}
