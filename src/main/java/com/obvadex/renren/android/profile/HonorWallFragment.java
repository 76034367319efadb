/*
 * Shows one user's honor medals as a shelf of rows, three medal images per row, paged from a
 * server. onEnterAnimationEnd shows a progress bar, reads the uid, sets sizes and calls
 * getHonorList. Its network callback turns the response into medal models, then posts to the main
 * handler to merge them into honorDataList and refresh the adapter. The adapter maps each list row
 * to three consecutive entries. loadImg loads each static picture, attaches a tap-to-open dialog,
 * and one second later starts an APNG animation if the view still shows the same medal,
 * downloading and caching the file first when needed.
 */
package com.obvadex.renren.android.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.view.apng.ApngDrawable;
import com.obvadex.renren.android.view.apng.assist.ApngDownloadUtil;
import com.obvadex.renren.android.view.apng.assist.FileUtils;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.IRequestHost;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as its own pull listener, so onRefresh and onMore reload pages through getHonorList.
 */
public class HonorWallFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener {
    /**
     * 一行显示3个，因此需要3个image视图，数组便用来存储它们的ID值
     */
    private static final int[] honorPicIds = {R.id.honor_pic_one,R.id.honor_pic_two,R.id.honor_pic_three};
    private LinearLayout mMainView;
    private HonorListAdapter mAdapter;
    private ScrollOverListView mHonorList;
    private ArrayList<ProfileHonorModel> honorDataList = new ArrayList<ProfileHonorModel>();
    private long mUid;
    private LayoutInflater mInflater;
    /**
     * Holds 30 in dp until initViewAttr converts it in place to pixels.
     */
    private int mOffset = 30;
    private LinearLayout.LayoutParams mPicPsm;
    private int mViewWidth = 0;
    private LinearLayout.LayoutParams mTextPs;
    private boolean isRefresh = false;
    /**
     * Index of the first record to request: 0 on refresh, the current list size on load-more.
     */
    private int offset = 0;
    /**
     * Page size sent with every medal list request.
     */
    private int limit = 24;
    /**
     * Set from the response's has_next field, true only when it equals 1.
     */
    private boolean hasMore;
    private LoadOptions loadOptions;
    /**
     * True while a medal dialog is open; reset by the dialog's dismiss listener so taps are
     * ignored meanwhile.
     */
    private boolean dialogShow = false;
    private int itemMargin = 0;
    /**
     * Reused by getView as scratch for the layout params of the second and third image in a row.
     */
    private LinearLayout.LayoutParams itemPs;
    private int minItemCount = 10;// 荣誉墙使用的网格视图，总显示个数至少为10个
    /**
     * Appended before ".png" by getTempFile to form the local cache name of an APNG.
     */
    private static final String URL_TAG = "_HONOR_WALL";

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = (LinearLayout) inflater.inflate(R.layout.profile_honor_wall_fragment_layout, null);
        mHonorList = (ScrollOverListView) mMainView.findViewById(R.id.honor_list);
        mHonorList.setOnPullDownListener(this);
        mHonorList.setFocusable(false);
        mHonorList.setAddStatesFromChildren(true);
        mHonorList.setFocusableInTouchMode(false);
        mHonorList.setVerticalFadingEdgeEnabled(false);
        mHonorList.setFooterDividersEnabled(false);
        mHonorList.setItemsCanFocus(false);
        mHonorList.setDivider(null);
        mHonorList.setSelector(R.drawable.transparent_list_item_selector);
        mInflater = inflater;
        // Pull-to-refresh is turned off here.
        mHonorList.setRefreshable(false);
        mAdapter = new HonorListAdapter();
        mHonorList.setAdapter(mAdapter);
        initProgressBar(mMainView);
        loadOptions = LoadOptions.defaultOption();
        // 边长限制在 75dp
        int viewRegionEdgeSize = Methods.computePixelsWithDensity(75);
        // The same square bound is used for decoding and for the row spacing below.
        loadOptions.setSize(viewRegionEdgeSize, viewRegionEdgeSize);
        // 3个imageView 之间的间隔，除去 2个边距 （各28dp）。
        itemMargin = (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(28) * 2 - viewRegionEdgeSize * 3) / 2;
        return mMainView;
    }

    private void initViewAttr() {
        // Converts mOffset from dp to pixels in place, so the field holds pixels after this call.
        mOffset = Methods.computePixelsWithDensity(mOffset);
        // Example: at 1080 px wide and density 3, 30dp is 90, so each half is (1080 - 90) / 2 =
        // 495 px.
        mViewWidth = (Variables.screenWidthForPortrait - mOffset) / 2;
        mPicPsm = new LinearLayout.LayoutParams(mViewWidth, Methods.computePixelsWithDensity(110), 49.0f);
        mTextPs = new LinearLayout.LayoutParams(mViewWidth, Methods.computePixelsWithDensity(65), 49.0f);
        mTextPs.setMargins(Methods.computePixelsWithDensity(10), 0, 0, 0);
        mPicPsm.setMargins(Methods.computePixelsWithDensity(10), Methods.computePixelsWithDensity(10), 0, 0);
    }

    public void getHonorList() {
            INetResponse callback = new INetResponse() {
                @Override
                public void response(INetRequest request, JsonValue jsonValue) {
                    // Runs on the network thread, so it only builds pageList here and touches
                    // views and shared fields in the posted runnable.
                    JsonObject result = (JsonObject) jsonValue;
                    final ArrayList<ProfileHonorModel> pageList = new ArrayList<ProfileHonorModel>();
                    if (Methods.noError(request, result)) {
                        JsonArray honorListAry = result.getJsonArray("honor_medal_list");
                        hasMore = result.getNum("has_next") == 1 ? true : false;
                        //如果无数据
                        if (honorListAry != null && honorListAry.size() != 0) {
                            // 将返回结果保存在数组中。
                            JsonObject[] honorDatas = new JsonObject[honorListAry.size()];
                            // Copies the array into plain JsonObjects so each medal can be parsed
                            // in turn; null entries and entries getModel rejects are skipped.
                            honorListAry.copyInto(honorDatas);
                            for (JsonObject honorData : honorDatas) {
                                if (null != honorData) {
                                    ProfileHonorModel honor = ProfileHonorModel.getModel(honorData);
                                    if (null != honor) {
                                        pageList.add(honor);
                                    }
                                }
                            }
                        }
                    }
                    // Posted to the application handler because the list, the adapter and
                    // honorDataList are used on the main thread.
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // An empty page leaves the data unchanged, but the progress bar and
                            // loading states below are still cleared.
                            if (!pageList.isEmpty()) {
                                // On refresh the old entries are dropped before the new page is
                                // added; on load-more the page is appended.
                                if (isRefresh && honorDataList != null) {
                                    honorDataList.clear();
                                }
                                honorDataList.addAll(pageList);
                                // 为了后面布局总体的美观，至少显示10个模块。不足时用空模块补齐，空模块不显示。
                                if (null != honorDataList && honorDataList.size() < minItemCount) {
                                    // Padding models have no pic_url, so loadImg hides them.
                                    // Example: 4 medals get 6 blanks, making 10 entries and 4
                                    // rows.
                                    for (int i = honorDataList.size(); i < minItemCount; i++) {
                                        ProfileHonorModel model = new ProfileHonorModel();
                                        honorDataList.add(model);
                                    }
                                }
                            }
                            dismissProgressBar();
                            mHonorList.refreshComplete();
                            mHonorList.notifyLoadMoreComplete();
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            };
            // Requests up to limit records starting at offset for mUid; the result arrives in
            // callback above.
            ServiceProvider.getMedalList(mUid, callback, false, offset, limit);
    }

    /**
     * Caches one row's three medal image slots and its shelf image so recycled rows skip
     * findViewById.
     */
    public class HonorListHolder {
        public AutoAttachRecyclingImageView[] honorView = new AutoAttachRecyclingImageView[3];
        public AutoAttachRecyclingImageView mHonorItemShadow;
    }

    /**
     * Opens this fragment in a terminal activity with the given arguments, which may carry
     * user_id.
     */
    public static void show(Context context, Bundle bundle) {
        TerminalIAcitvity.show(context, HonorWallFragment.class, bundle);
    }

    public class HonorListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // 返回的值是honorDataList的长度除以一行中显示的个数（3个），向上取整。
            return honorDataList == null ? 0 : (int) Math.ceil((double) honorDataList.size() / 3);
        }

        @Override
        public ProfileHonorModel getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final HonorListHolder holder;
            // A fresh row is inflated only when no recycled view is passed; otherwise its holder
            // comes from the tag.
            if (null == convertView) {
                convertView = mInflater.inflate(R.layout.profile_honor_wall_list_item, null);
                holder = new HonorListHolder();
                holder.mHonorItemShadow = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.honor_item_shadow);
                for (int imageViewIndex = 0; imageViewIndex < 3; imageViewIndex++) {
                    holder.honorView[imageViewIndex] = (AutoAttachRecyclingImageView) convertView.findViewById(honorPicIds[imageViewIndex]);
                }
                convertView.setTag(holder);
            } else {
                holder = (HonorListHolder) convertView.getTag();
            }
            int dataCount = honorDataList.size();
            int rowIndex = position * 3;// 每行中的第一个元素在数组中的位置
            // Example: with 10 entries, row 3 starts at index 9, so 10 - 9 = 1 image is shown and
            // slots 1 and 2 are hidden.
            int imageViewCount = (dataCount - rowIndex) >= 3 ? 3 : (dataCount - rowIndex);// 每行中需要显示的imageView个数
            for (int i = 0; i < imageViewCount; i++) {// 第0个imageview不需要变动位置
                if (i != 0) {
                    // Slots 1 and 2 get itemMargin on the left so the three images spread evenly
                    // across the row.
                    itemPs = (LinearLayout.LayoutParams) holder.honorView[i].getLayoutParams();
                    itemPs.setMargins(itemMargin, 0, 0, 0);// 设置imageview的左边间距
                    holder.honorView[i].setLayoutParams(itemPs);
                }
                // rowIndex + i stays below dataCount because imageViewCount caps i.
                ProfileHonorModel honor = honorDataList.get(rowIndex + i);
                holder.honorView[i].setVisibility(View.VISIBLE);
                loadImg(honor, holder.honorView[i]);
            }
            // Recycled rows may still hold an earlier image and click handler, so unused slots are
            // cleared. INVISIBLE keeps their space so the row layout does not shift.
            for (int i = imageViewCount; i < 3; i++) {
                holder.honorView[i].setImageBitmap(null);
                holder.honorView[i].setOnClickListener(null);
                holder.honorView[i].setVisibility(View.INVISIBLE);
            }
            // 第一层显示灯光，其余层显示层架阴影
            if (position == 0) {
                holder.mHonorItemShadow.setImageResource(R.drawable.cabinet_lighting);
            } else {
                holder.mHonorItemShadow.setImageResource(R.drawable.cabinet_rack_shadow);
            }
            // Requests a new layout so the margins changed above take effect on a recycled row.
            convertView.requestLayout();
            return convertView;
        }
    }

    public void getData() {
        // Defaults to the signed-in user; a user_id in the arguments overrides it, and
        // Bundle.getLong gives 0 when that key is absent.
        mUid = Variables.user_id;
        if (args != null) {
            mUid = args.getLong("user_id");
        }
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        // getData must run before getHonorList because the request uses mUid, and initViewAttr
        // before rows are sized.
        showProgressBar();
        getData();
        initViewAttr();
        getHonorList();
    }

    @Override
    public String onSetTitleString(){
        return "荣誉墙";
    }

    @Override
    public void onRefresh() {
        // Resets to the first page and marks the callback to replace rather than append the list.
        isRefresh = true;
        offset = 0;
        getHonorList();
    }

    @Override
    public void onMore() {
        isRefresh = false;
        // The next page starts after every entry now in honorDataList.
        offset = honorDataList.size();
        getHonorList();
    }

    public void loadImg(final ProfileHonorModel honor, final AutoAttachRecyclingImageView imageView) {
        // Tags the view with its current medal so the delayed animation below can tell whether a
        // recycled view has since been given another medal.
        imageView.setTag(R.id.honor_pic_one, honor);
        // 加载静态图片。
        if (!TextUtils.isEmpty(honor.pic_url)) {
            imageView.setVisibility(View.VISIBLE);
            imageView.loadImage(honor.pic_url, loadOptions, new BaseImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options,
                                              Drawable bitmap, boolean isResultFromCache) {
                    super.onLoadingComplete(imageUri, view, options, bitmap, isResultFromCache);
                }

                @Override
                public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options,
                                            FailReason failReason) {
                    // Loading start and failure both show the same placeholder background.
                    view.setImageResource(R.drawable.discover_pic_bg);
                }

                @Override
                public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
                    view.setImageResource(R.drawable.discover_pic_bg);
                }
            });
            if(!TextUtils.isEmpty(honor.gifUrl)) {
                // After one second the animation is started only if the tag still holds this exact
                // model object, compared by reference.
                RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 启动apng动画。
                        if (imageView.getTag(R.id.honor_pic_one) == honor) {
                            loadAPngAnim(imageView, honor.gifUrl, honor);
                        }
                    }
                }, 1000);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 防止连续多次点击重复弹出Dialog
                    if(!dialogShow)
                    {
                        ProfileHonorWallDialog wallDialog = new ProfileHonorWallDialog(VarComponent.getCurrentActivity(), honor);
                        wallDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialogShow = false;
                            }
                        });
                        wallDialog.show();
                        dialogShow = true;
                    }

                }
            });
        } else {
            imageView.setOnClickListener(null);
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    // 将url中".png"之前的部分加上URL_TAG后缀，作为本地缓存的文件名
    private String getTempFile(String downloadUrl) {
        // Uses the first ".png" found. Example: "x/medal.png" becomes "x/medal_HONOR_WALL.png"; a
        // URL without ".png" gives an empty string.
        int index = downloadUrl.indexOf(".png");
        String tmpFile = "";
        if(index != -1) {
            String substr = "";
            try {
                substr =  downloadUrl.substring(0, index);
            } catch(IndexOutOfBoundsException e) {
                Methods.logInfo ("荣誉墙", "荣誉墙Dilaog截取png动画url出现越界");
                substr = "";
            }
            tmpFile = substr + URL_TAG + ".png";
        }
        return tmpFile;
    }

    private void loadAPngAnim(final AutoAttachRecyclingImageView mAPngView, final String actUrl, final ProfileHonorModel item) {
        Log.d("Alden","loadAPngAnim："+actUrl);
        final String tempActUrl = getTempFile(actUrl);

        // An empty cache name means the URL had no ".png", and nothing is loaded.
        if (mAPngView == null || TextUtils.isEmpty(tempActUrl)) {
            return;
        }
        // 如果存在本地读取，直接设置播放.
        if (ApngDownloadUtil.checkFileExist(tempActUrl)) {
            String desPath = ApngDownloadUtil.getFileCachePath(tempActUrl);
            if(TextUtils.isEmpty(desPath))
                return;
            File file = new File(desPath);

            // 确认文件的合法性。
            if(FileUtils.isApng(file)) {
                // 获取apng动画的宽高
                int[] wh = null;
                wh = FileUtils.getApngWH(desPath);
                ApngDrawable drawable = new ApngDrawable(Uri.fromFile(file), desPath, wh);
                drawable.setNumPlays(-1);//设置播放次数，无限次播放
                drawable.addAnimationListener(new ApngDrawable.AnimationListener() {
                    @Override
                    public void onAnimationCompleted() {
                    }
                });
                mAPngView.setImageDrawable(drawable);
                //需要手动start
                drawable.start();
            }
        } else {

            // Downloads to a temporary path, then saveDownloadFile stores it under the cache name.
            // On success the method is posted to run again on the main thread, and that call finds
            // the file in the cache branch.
            final String savedPath = ApngDownloadUtil.getTmpFileCachePath(tempActUrl);
            Log.d("Alden","loadAPngAnim downLoadApngFiles: " + tempActUrl);
            ApngDownloadUtil.getApngPath(actUrl, savedPath, new FileHttpResponseHandler() {
                @Override
                public void onSuccess(File file) {
                    final File tmpFile = ApngDownloadUtil.saveDownloadFile(new File(savedPath), tempActUrl);
                    if(tmpFile != null) {
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                loadAPngAnim(mAPngView, actUrl, item);
                            }
                        });
                    } else {
                        // When saving fails the static image stays and no retry is made.
                        Log.d("Alden","saveDownloadFile not success... ");
                    }
                }
                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                }
                @Override
                public void onFailure(Throwable error, File content) {
                    super.onFailure(error, content);
                    // A failed download shows a toast and leaves the static picture in place.
                    Methods.showToast("加载预览动画失败",false);
                }
            }, new IRequestHost() {
                @Override
                public boolean isActive() {
                    // Reports the host as active on every check.
                    return true;
                }
            });
        }
    }

    /**
     * Prefetches one medal's APNG on a new background thread. The cache key checked and saved here
     * is gifUrl itself, and a null model or empty gifUrl does nothing.
     */
    public static void downLoadApngFiles (final ProfileHonorModel honorList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(honorList == null) {
                    return;
                }
                if(!TextUtils.isEmpty(honorList.gifUrl) && !ApngDownloadUtil.checkFileExist(honorList.gifUrl)) {
                    Log.d("Alden","downLoadApngFiles: " + honorList.gifUrl);
                    final String tmpSavedPath = ApngDownloadUtil.getTmpFileCachePath(honorList.gifUrl);
                    ApngDownloadUtil.getApngPath(honorList.gifUrl, tmpSavedPath, new FileHttpResponseHandler() {
                        @Override
                        public void onSuccess(File file) {
                            // The downloaded temporary file is saved under gifUrl; only success is
                            // handled, and failures use the handler's default behavior.
                            ApngDownloadUtil.saveDownloadFile(new File(tmpSavedPath), honorList.gifUrl);
                            Log.d("Alden","downLoadApngFiles: onSuccess");
                        }
                    }, new IRequestHost() {
                        @Override
                        public boolean isActive() {
                            return true;
                        }
                    });
                }
            }
        }).start();
    }

    private void setContentView(HonorListHolder holder, ProfileHonorModel honor) {
    }
}
