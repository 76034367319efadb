/*
 * Shows the detail page of one big emotion package. A header holds the thumbnail, name, VIP badge
 * and a download button or progress bar; below it is a four-per-row grid of static stickers with
 * an animated preview on long press, and a footer gives the author and description. onCreate reads
 * the package id or code and an optional known status from the arguments. onEnterAnimationEnd then
 * reuses a running task from the shared DIYEmotionDownLoadManager task map if there is one, and
 * requests the package detail from the server. Later status changes from the server reply, the
 * download button, the cancel icon, the progress listener or the task's handler message all go
 * through updateView, which switches on the package status (0 downloaded, 1 downloading, 2 not
 * downloaded). Each of these callers reaches updateView only after mEmotionPkg has been assigned.
 */
package com.obvadex.renren.android.ui.emotion.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.SkinDownloadprogressBar;
import com.obvadex.renren.android.ui.GifView;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.emotion.gifemotion.GifData;
import com.obvadex.renren.android.ui.emotion.gifemotion.GifDetailData;
import com.obvadex.renren.android.ui.emotion.gifemotion.GifEmotionPool;
import com.obvadex.renren.android.ui.emotion.gifemotion.GifParser;
import com.obvadex.renren.android.ui.emotion.gifemotion.GifPictureData;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * A BaseFragment whose content is one ListView: the header view, then the rows of
 * TinyThumbAdapter, then the footer view.
 */
public class BigEmotionDetailFragment extends BaseFragment {
    private FrameLayout mRootFL;
    private ScrollView mRootSV;
    private LinearLayout mChildLL;
    private AutoAttachRecyclingImageView mBigThumbIV;
    private TextView mPkgNameTV;
    private LinearLayout mProgressLL;
    private TextView mStatusTV;
    private ImageView mNetErrorIV;
    private View mHeaderView;
    private View mFooterView;
    /**
     * Header download bar, given a fraction from 0 to 1; package progress 45 becomes 0.45 in
     * updateViewInDownloading.
     */
    private SkinDownloadprogressBar progress_bar;

    private Context mContext;
    private ListView mEmotionGV;
    private ImageView mProgressCancelIV;

    /**
     * Package id from the arguments. It is the key into taskMap in onCreate and in the cancel
     * handler, and it is sent to getDetail.
     */
    private int mEmotionId;
    private String mEmotionName = "";
    /**
     * -1 means no status was passed in. Otherwise 0 is downloaded, 1 downloading and 2 not
     * downloaded, and a passed value overrides the status worked out from local files.
     */
    private int mEmotionStatus = -1;
    /**
     * VIP flag from the arguments, read only for the first button look in initView; after the
     * detail arrives, mEmotionPkg.vipOnly is used instead.
     */
    private boolean mIsVipEmotion;
    /**
     * Optional package code. When it is empty and an id is present, the detail request is sent
     * with type 1.
     */
    private String mEmotionCode;
    private List<GifPictureData> mPicList;
    private TextView mAuthorTV;
    private TextView mDscTV;
    private TinyThumbAdapter mTinyAdapter;
    /**
     * Parsed server detail; it fills the header, footer and grid and, through trans2Pkg, the
     * package when no task supplied one.
     */
    private GifDetailData mGifDetailData;
    /**
     * Package model shared with the download manager: either the one held by an existing task or
     * one built by trans2Pkg from the detail reply. Its mStatus and mProgress drive updateView.
     */
    private BigEmotionPkg mEmotionPkg;

    /**
     * The manager's task for this package, or null; updateView refreshes it from taskMap on each
     * call.
     */
    private DIYEmotionDownLoadManager.DownloadTask downloadTask;
    /**
     * Shared map from package id to running task, taken from DIYEmotionDownLoadManager. This page
     * reads it and removes its own entry on cancel.
     */
    private Map<Integer,DIYEmotionDownLoadManager.DownloadTask> taskMap;
    /**
     * Handed to the download task in updateView, so that a message whose what is 0 runs updateView
     * on the main thread, where onCreate created this handler.
     */
    private Handler mHandler;
    private ImageView mVipIV;
    private String mTitle ="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the adapter, which inflates its preview and row layouts through it, so the
        // adapter must be built after this assignment.
        mContext = getActivity();
        // Without arguments, mEmotionId keeps its default 0, mEmotionStatus stays -1 and
        // mEmotionCode stays null.
        if (args != null) {
            mEmotionId = args.getInt("emotion_id");
            if (args.containsKey("emotion_status")) {
                mEmotionStatus = args.getInt("emotion_status");
            }
            if (args.containsKey("is_vip")) {
                mIsVipEmotion = args.getBoolean("is_vip");
            }
            mEmotionCode = args.getString("emotion_code");
            if(args.containsKey("emotion_name")){
                mEmotionName = args.getString("emotion_name");
            }
        }
        // Picks up a download already running for this id, so the page can follow its progress
        // instead of offering a new download.
        taskMap = DIYEmotionDownLoadManager.getInstance().getTaskMap();
        downloadTask = taskMap.get(mEmotionId);

        // Other message codes are passed to the base handler without refreshing the view.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    Methods.logInfo("emotionqbb1", "detail handleMessage");
                    updateView();
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public void onResume() {
        Methods.logInfo("emotionqbb","onResume");
        super.onResume();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Methods.logInfo("emotionqbb","onCreateView");
        // All three layouts are inflated with no parent; initView then attaches the header and
        // footer to the list rather than to a container.
        mRootFL = (FrameLayout) inflater.inflate(R.layout.big_emotion_detail, null);
        mHeaderView = inflater.inflate(R.layout.emotion_detail_headerview,null);
        mFooterView = inflater.inflate(R.layout.emotion_detail_footerview,null);

        // initView looks up views in mRootFL, mHeaderView and mFooterView, so all three must be
        // inflated first.
        initView();

        return mRootFL;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Methods.logInfo("emotionqbb","onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onEnterAnimationEnd(final Animation animation) {
        Methods.logInfo("emotionqbb","onEnterAnimationEnd");
        Methods.logInfo("emotionqbb","mEmotionPkg: "+mEmotionPkg);
        // An existing task means a download was started earlier. Its package object is reused so
        // that progress keeps flowing into the same instance this page shows.
        if (downloadTask != null){
            Methods.logInfo("emotionqbb","downloadTask != null");

            mEmotionPkg = (BigEmotionPkg) downloadTask.mDIYEmotionPackage;

            // Assigning the listener replaces any earlier one, so only this page receives progress
            // callbacks; onDestroy clears it again.
            mEmotionPkg.listener = new BigEmotionPkg.OnProgressChangeListener() {
                @Override
                public void onProgressChange(final int progress,final int status) {
                    // Posted to the UI thread because it touches views. The values are stored on
                    // the package first, because updateView reads them from there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Methods.logInfo("emotionqbb","onProgressChange");
                            Methods.logInfo("emotionqbb","progress: "+progress+", status: "+status);
                            Methods.logInfo("emotionqbb","-------------------------------");
                            mEmotionPkg.mProgress = progress;
                            mEmotionPkg.mStatus = status;
                            updateView();
                        }
                    });
                }
            };
        }

        // 1 when the package is looked up by id only, 0 otherwise
        int type = mEmotionId != -1 && TextUtils.isEmpty(mEmotionCode) ? 1 : 0;
        // With id 5 and no code the type is 1; any non-empty code, or id -1, gives 0.
        ServiceProvider.getDetail(new INetResponse() {
            @Override
            public void response(final INetRequest req, final JsonValue obj) {
                // The reply is handled on the UI thread. A reply that is not a JsonObject is
                // ignored entirely, leaving any progress indicator showing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (obj instanceof JsonObject) {
                            if (isProgressBarShow()) {
                                dismissProgressBar();
                            }
                            final JsonObject object = (JsonObject) obj;
                            if (Methods.noError(req, object)) {
                                mGifDetailData = GifParser.getGifDetail(object);
                                // An offline package closes this page and shows a toast saying it
                                // can no longer be downloaded.
                                if (!mGifDetailData.online) {
                                    getActivity().popFragment();
                                    Methods.showToast("该表情已下线，不可以下载", false);
                                }
                                // A package is built only when no running task supplied one, so a
                                // live download's status and progress are not replaced by the
                                // reply.
                                if(mEmotionPkg==null) {
                                    mEmotionPkg = trans2Pkg(mGifDetailData);
                                    Methods.logInfo("emotionqbb","getDetail mEmotionPkg: "+mEmotionPkg);
                                    String zipUrl = mEmotionPkg.mPackageZipUrl;
                                    // For a download URL ending in /abc123.zip, firstIndex is the
                                    // last slash and lastIndex is the start of .zip. That gives
                                    // the directory abc123 under .big_emotion on external storage.
                                    int firstIndex = zipUrl.lastIndexOf("/");
                                    int lastIndex = zipUrl.lastIndexOf(".zip");
                                    if (firstIndex!=-1 && lastIndex != -1 && firstIndex < lastIndex){
                                        String emotionDir = zipUrl.substring(firstIndex + 1, lastIndex);
                                        String rrDirPath = Environment.getExternalStorageDirectory() + "/Renren/.big_emotion/" + emotionDir;
                                        File rrDir = new File(rrDirPath);
                                        // The package counts as downloaded only if the path is
                                        // listed in GifData.downloadedBigEmotions and the
                                        // directory exists and holds at least one file; otherwise
                                        // the status is whatever trans2Pkg left.
                                        if (GifData.downloadedBigEmotions.contains(rrDirPath) && rrDir.isDirectory() && rrDir.listFiles()!=null && rrDir.listFiles().length>0) {
                                            mEmotionPkg.mStatus = 0;
                                        }
                                    }
                                    // A status passed in the arguments wins over the local-file
                                    // check above.
                                    if (mEmotionStatus != -1){
                                       mEmotionPkg.mStatus = mEmotionStatus;
                                    }
                                    if (mEmotionPkg != null) {
                                        Methods.logInfo("emotionqbb","getDetail mEmotionPkg: "+mEmotionPkg);
                                        updateView();
                                    }
                                }
                                // The header, title, VIP badge and footer are filled from the
                                // reply whether a task or the reply supplied the package.
                                mPicList = mGifDetailData.pictureList;
                                Methods.logInfo("emotionqbb","mPicList: "+mPicList);
                                mBigThumbIV.loadImage(mGifDetailData.bigThumb);
                                mPkgNameTV.setText(mGifDetailData.name);
                                setTitle(mGifDetailData.name);
                                if(mGifDetailData.vipOnly){
                                    mVipIV.setVisibility(View.VISIBLE);
                                }else{
                                    mVipIV.setVisibility(View.GONE);
                                }
                                // A null or empty picture list leaves the adapter without data,
                                // and getCount then reports 0 rows.
                                if(mPicList != null && mPicList.size() > 0) {
                                    mTinyAdapter.setData(mPicList);
                                }
                                mAuthorTV.setText("作者： " + mGifDetailData.author);
                                Methods.logInfo("emotionqbb","mGifDetailData.author: "+mGifDetailData.author);
                                mDscTV.setText(mGifDetailData.describe);
                            } else {
                                // On a server error, its message is shown, the content area is
                                // hidden and the network-error image takes its place.
                                Methods.showToast(object.getString("error_msg"), false);
                                mChildLL.setVisibility(View.GONE);
                                mNetErrorIV.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        },mEmotionId,mEmotionCode,type);

        super.onEnterAnimationEnd(animation);
    }

    /**
     * Copies the display and download fields of the server detail into a new package. Status and
     * progress are not set here, so the caller may assign the status afterwards from local files
     * or arguments.
     */
    private BigEmotionPkg trans2Pkg(GifDetailData gifDetailData) {
        BigEmotionPkg bigEmotionPkg = new BigEmotionPkg();
        bigEmotionPkg.author = gifDetailData.author;
        bigEmotionPkg.mPackageBackgroundUrl = gifDetailData.bigThumb;
        bigEmotionPkg.describe = gifDetailData.describe;
        bigEmotionPkg.mPackageZipUrl = gifDetailData.downloadUrl;
        bigEmotionPkg.mPackageId = gifDetailData.id;
        bigEmotionPkg.mPackageName = gifDetailData.name;
        bigEmotionPkg.showInBanner = gifDetailData.showInBanner;
        bigEmotionPkg.tinyThumb = gifDetailData.tinyThumb;
        bigEmotionPkg.vipOnly = gifDetailData.vipOnly;
        return bigEmotionPkg;
    }

    /**
     * Finds the header and root views, sets the first button look from the passed status, wires
     * the download and cancel clicks, and attaches the header, adapter and footer to the list. It
     * does not call updateView, because mEmotionPkg is not known yet.
     */
    private void initView(){
        mChildLL = (LinearLayout) mRootFL.findViewById(R.id.child_ll);
        mBigThumbIV = (AutoAttachRecyclingImageView) mHeaderView.findViewById(R.id.big_thumb_iv);
        mPkgNameTV = (TextView) mHeaderView.findViewById(R.id.pkg_name_tv);
        mVipIV = (ImageView) mHeaderView.findViewById(R.id.iv_vip);
        mProgressLL = (LinearLayout) mHeaderView.findViewById(R.id.progress_ll);
        mProgressCancelIV = (ImageView) mHeaderView.findViewById(R.id.progress_cancel);
        mStatusTV = (TextView) mHeaderView.findViewById(R.id.status_tv);
        mNetErrorIV = (ImageView) mRootFL.findViewById(R.id.net_error_iv);
        progress_bar = (SkinDownloadprogressBar) mHeaderView.findViewById(R.id.progress);

        // This is the first look only: with no passed status (-1) the button keeps its layout
        // default until updateView runs.
        if (mEmotionStatus != -1) {
            switch (mEmotionStatus){
                case 0:
                    mStatusTV.setText("已下载");
                    mStatusTV.setBackgroundResource(R.drawable.common_btn_disabled);
                    mStatusTV.setTextColor(getResources().getColor(R.color.white));
                    break;
                case 1:
                    mStatusTV.setVisibility(View.GONE);
                    mProgressLL.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // This reduces to is_vip or a non-VIP package; only a non-VIP user viewing a
                    // VIP package falls to the purple only-VIP look.
                    if(Variables.is_vip || !Variables.is_vip && !mIsVipEmotion){
                        mStatusTV.setText("免费下载");
                        mStatusTV.setBackgroundResource(R.drawable.common_btn_blue_selector);
                    }else if (!Variables.is_vip && mIsVipEmotion) {
                        mStatusTV.setText(R.string.only_vip_can_download);
                        mStatusTV.setEnabled(true);
                        mStatusTV.setBackgroundResource(R.drawable.common_btn_purple_selector);
                    }
                    break;
            }
            if (mEmotionStatus == 0) {
                mStatusTV.setText("已下载");
            }
        }
        // Nothing happens until a task or the detail reply has supplied mEmotionPkg, nor for a
        // VIP-only package when the user is not VIP. Otherwise the click needs mounted external
        // storage and a network, then queues the package with the manager and moves it to status
        // 1.
        mStatusTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmotionPkg != null && (!mEmotionPkg.vipOnly || Variables.is_vip)) {
                    if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
                        if(Methods.isNetAvaible()) {
                            DIYEmotionDownLoadManager.getInstance().addDownloadTask(mEmotionPkg);
                            mEmotionPkg.mStatus = 1;
                            updateView();
                        }else{
                            Methods.showToast(R.string.network_exception, false);
                        }
                    }else{
                        Methods.showToast("存储空间不足，请先插入SD卡", false);
                    }
                }
            }
        });

        // Being offline at creation hides the content area, but the detail request in
        // onEnterAnimationEnd is still sent.
        if (!Methods.isNetAvaible()) {
            mChildLL.setVisibility(View.GONE);
        }

        // Acts only while the package is not downloaded. It drops the task from the shared map,
        // cancels it, resets progress to 0 and goes back to status 2, so updateView shows the
        // download button again.
        mProgressCancelIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmotionPkg != null && mEmotionPkg.mStatus != 0) {
                    if (downloadTask != null) {
                        taskMap.remove(mEmotionId);
                        downloadTask.canncel();
                        downloadTask = null;
                    }
                    mEmotionPkg.mProgress = 0;
                    try {
                        // Any exception from the bar is printed and ignored, so the status reset
                        // below still happens.
                        progress_bar.setProgress(0f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mEmotionPkg.mStatus = 2;
                    updateView();
                }
            }
        });

        mEmotionGV = (ListView) mRootFL.findViewById(R.id.emotion_gv);
        // The header is added before setAdapter, an order older ListView versions require for
        // header views.
        mEmotionGV.addHeaderView(mHeaderView);
        mTinyAdapter = new TinyThumbAdapter();
        mEmotionGV.setAdapter(mTinyAdapter);

        mAuthorTV = (TextView) mFooterView.findViewById(R.id.author_tv);
        mDscTV = (TextView) mFooterView.findViewById(R.id.dsc_tv);

        // Shows the name passed in the arguments until the detail reply replaces it.
        mPkgNameTV.setText(mEmotionName);
        setTitle(mEmotionName);

        mEmotionGV.addFooterView(mFooterView);
    }

    /**
     * Lays out the package's pictures four per row, each row item holding four square image views.
     * A long press on a cell shows an animated preview in one shared PopupWindow until the finger
     * lifts or the gesture is cancelled.
     */
    private class TinyThumbAdapter extends BaseAdapter {
        private List<GifPictureData> picDatas;
        /**
         * Keeps the given list as is and asks the list view to redraw from it.
         */
        public void setData(List<GifPictureData> data) {
            picDatas = data;
            Methods.logInfo("emotionqbb","notifyDataSetChanged");
            notifyDataSetChanged();
        }

        /**
         * One popup, layout and GifView serve every cell, so only one preview can show at a time.
         */
        private PopupWindow mPopupwindow;
        private View      layout;
        private GifView   mGifView;

        private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mPopupwindow != null && mPopupwindow.isShowing()) {
                    mPopupwindow.dismiss();
                    mGifView.clean();
                    v.setBackgroundColor(0xFFFFFFFF);
                    return true;
                }
                return false;
            }
        };

        /**
         * Inflates the preview layout once and wraps it in a wrap-content popup that every long
         * press reuses.
         */
        private TinyThumbAdapter() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = View.inflate(mContext, R.layout.gifpopwindow, null);
            mGifView = (GifView) layout.findViewById(R.id.gif_pop_view);
            mPopupwindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        @Override
        public int getCount() {
            // One row per four pictures, rounded up: 10 pictures give ceil(2.5) = 3 rows.
            return picDatas == null ? 0 : (int) Math.ceil(picDatas.size() / 4.0);
        }

        @Override
        public Object getItem(int position) {
            return picDatas == null ? null : picDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row r shows pictures 4r to 4r+3. The first slot always exists, because a row exists
            // only while 4r is below the list size.
            final GifPictureData picData1 = picDatas.get(position*4 + 0);
            // A size below position*4 + 2 means slot two has no picture. With 10 pictures, row 2
            // shows indexes 8 and 9 and leaves slots three and four empty.
            final GifPictureData picData2 = picDatas.size() < position*4 + 2 ? null : picDatas.get(position*4 + 1);
            final GifPictureData picData3 = picDatas.size() < position*4 + 3 ? null : picDatas.get(position*4 + 2);
            final GifPictureData picData4 = picDatas.size() < position*4 + 4 ? null : picDatas.get(position*4 + 3);
            ViewHolder holder;
            // Reuses a recycled row's holder, so the four image lookups happen only when the row
            // is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.emotion_detail_listview_item,null);
                holder.imgone  =  (AutoAttachRecyclingImageView) convertView.findViewById(R.id.imgone);
                holder.imgtwo =  (AutoAttachRecyclingImageView) convertView.findViewById(R.id.imgtwo);
                holder.imgthree  =  (AutoAttachRecyclingImageView) convertView.findViewById(R.id.imgthree);
                holder.imgfour  =  (AutoAttachRecyclingImageView) convertView.findViewById(R.id.imgfour);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // Four equal square cells across the portrait width minus 26dp: at 1080px wide and
            // density 3 that is (1080 - 78) / 4 = 250px.
            int width = (Variables.screenWidthForPortrait - DisplayUtil.dip2px(26)) / 4;

            holder.imgone.setLayoutParams(new LinearLayout.LayoutParams(width,width));
            holder.imgtwo.setLayoutParams(new LinearLayout.LayoutParams(width,width));
            holder.imgthree.setLayoutParams(new LinearLayout.LayoutParams(width,width));
            holder.imgfour.setLayoutParams(new LinearLayout.LayoutParams(width,width));

            holder.imgone.loadImage(picData1.staticPicUrl);
            if (picData2 != null) {
                holder.imgtwo.loadImage(picData2.staticPicUrl);
                holder.imgtwo.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the empty slot's space, so the remaining cells stay in their
                // columns.
                holder.imgtwo.setVisibility(View.INVISIBLE);
            }

            if (picData3 != null) {
                holder.imgthree.loadImage(picData3.staticPicUrl);
                holder.imgthree.setVisibility(View.VISIBLE);
            } else {
                holder.imgthree.setVisibility(View.INVISIBLE);
            }

            if (picData4 != null) {
                holder.imgfour.loadImage(picData4.staticPicUrl);
                holder.imgfour.setVisibility(View.VISIBLE);
            } else {
                holder.imgfour.setVisibility(View.INVISIBLE);
            }

            // Each cell passes its flat picture index, row times four plus its column. Returning
            // false leaves the long press unconsumed.
            holder.imgone.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onlongclickEvent(v, position * 4 + 0);
                    return false;
                }
            });

            holder.imgtwo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onlongclickEvent(v, position * 4 + 1);
                    return false;
                }
            });

            holder.imgthree.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onlongclickEvent(v, position * 4 + 2);
                    return false;
                }
            });

            holder.imgfour.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onlongclickEvent(v, position * 4 + 3);
                    return false;
                }
            });

            // Returning false keeps the touch stream flowing to long-press detection; ontouchEvent
            // acts only on lift or cancel.
            holder.imgone.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ontouchEvent(v, event);
                    return false;
                }
            });
            holder.imgtwo.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ontouchEvent(v, event);
                    return false;
                }
            });
            holder.imgthree.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ontouchEvent(v, event);
                    return false;
                }
            });
            holder.imgfour.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ontouchEvent(v, event);
                    return false;
                }
            });
            return convertView;
        }

        /**
         * Shows the animated preview for the picture at a flat index, placed over the pressed
         * cell.
         */
        private void onlongclickEvent(View v, int adapterPostion) {
            GifPictureData picData = picDatas.get(adapterPostion);
            // If the animated gif for this code is not in the pool yet, the pool is asked to fetch
            // it from dynamicPicUrl before the preview starts playing it by code.
            if(GifEmotionPool.getInstance().obtainGif(picData.code) == null) {
                GifEmotionPool.getInstance().startDownloadGifSync(picData.dynamicPicUrl, null, picData.code);
            }

            Methods.logInfo("emotionqbb","onLongClick");
            int location[] = new int[2];
            // x is the column. Columns 0 and 3 use the left and right arrow backgrounds with no
            // shift; columns 1 and 2 shift the popup to centre it on the cell.
            int offsetx = 0, x = adapterPostion % 4;
            if (x == 0) {
                layout.setBackgroundResource(R.drawable.v6_0_chatgifpreviewleft);
            } else if (x == 3) {
                layout.setBackgroundResource(R.drawable.v6_0_chatgifpreviewright);
            } else {
                // The preview is taken as 120dp wide. At density 3 that is 360px, so a 250px cell
                // gives -(180 - 125) = -55px.
                offsetx = -(DisplayUtil.dip2px(120) / 2 - v.getWidth() / 2);
                layout.setBackgroundResource(R.drawable.v6_0_chatgifpreviewmid);
            }
            v.getLocationOnScreen(location);
            Methods.logInfo("popqbb", "v.getHeight():" + v.getHeight());
            Methods.logInfo("popqbb", "v.getMeasuredHeight():" + v.getMeasuredHeight());
            // showAsDropDown anchors the popup below the view; subtracting the view height and a
            // further 140dp lifts the preview above the cell.
            mPopupwindow.showAsDropDown(v, offsetx, -v.getHeight() - DisplayUtil.dip2px(140));
            mGifView.start(picData.code, null);
            // Darkens the pressed cell until ontouchEvent restores its background.
            v.setBackgroundColor(0x54000000);
        }

        private void ontouchEvent(View v, MotionEvent event) {
            // On lift or cancel while a preview shows, this closes it, clears the gif view and
            // sets the cell back to the default background colour.
            if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && (mPopupwindow != null && mPopupwindow.isShowing())) {
                mPopupwindow.dismiss();
                mGifView.clean();
                v.setBackgroundColor(getResources().getColor(R.color.default_bg_new));
            }
        }

        class ViewHolder{
            public AutoAttachRecyclingImageView imgone;
            public AutoAttachRecyclingImageView imgtwo;
            public AutoAttachRecyclingImageView imgthree;
            public AutoAttachRecyclingImageView imgfour;
        }
    }

    /**
     * Shows the button and hides the progress row. Non-VIP users on VIP-only packages get the
     * purple only-VIP text; everyone else gets the blue free-download text.
     */
    private void updateViewInUndownload() {
        if(mStatusTV.getVisibility() == View.GONE){
            mStatusTV.setVisibility(View.VISIBLE);
        }
        if(mProgressLL.getVisibility() == View.VISIBLE){
            mProgressLL.setVisibility(View.GONE);
        }
        if (mEmotionPkg.vipOnly && !Variables.is_vip) {
            mStatusTV.setText(R.string.only_vip_can_download);
            mStatusTV.setEnabled(true);
            mStatusTV.setBackgroundResource(R.drawable.common_btn_purple_selector);
        } else {
            mStatusTV.setText("免费下载");
            mStatusTV.setBackgroundResource(R.drawable.common_btn_blue_selector);
        }
    }

    /**
     * Hides the button and shows the progress row. Package progress 45 becomes 0.45; a progress of
     * 0 leaves the bar as it is, because the cancel handler resets the bar itself.
     */
    private void updateViewInDownloading() {
        if(mStatusTV.getVisibility() == View.VISIBLE){
            mStatusTV.setVisibility(View.GONE);
        }
        if (mProgressLL.getVisibility() == View.GONE) {
            mProgressLL.setVisibility(View.VISIBLE);
        }
        int mWidth = mProgressLL.getMeasuredWidth();
        float progress = mEmotionPkg.mProgress / 100.0f;
        if (progress != 0f){
            try {
                progress_bar.setProgress(progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the button as a disabled-looking downloaded label and hides the progress row.
     */
    private void updateViewInDownloaded() {
        if(mStatusTV.getVisibility() == View.GONE){
            mStatusTV.setVisibility(View.VISIBLE);
        }
        if(mProgressLL.getVisibility() == View.VISIBLE){
            mProgressLL.setVisibility(View.GONE);
        }
        mStatusTV.setText("已下载");
        mStatusTV.setTextColor(getResources().getColor(R.color.insert_text6));
        mStatusTV.setBackgroundResource(R.drawable.common_btn_disabled);

        // Replaces the download listener with one that does nothing, so tapping the downloaded
        // label queues no task.
        mStatusTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Needs mEmotionPkg to be non-null, since it reads the package id and status first.
     */
    private void updateView() {

        Methods.logInfo("emotionqbb", "updateView");
        Methods.logInfo("emotionqbb", "mEmotionPkg: " + mEmotionPkg);
        // Looks up the task by package id, so a task that the download click has just added is
        // picked up. Registering mHandler lets that task post message 0 to refresh this page.
        downloadTask = taskMap.get(mEmotionPkg.mPackageId);
        // Registers the handler only when the task has none or holds a different one.
        if (downloadTask != null && (downloadTask.getHandler() == null || downloadTask.getHandler() != mHandler)) {
            Methods.logInfo("emotionqbb1","detail downloadTask.setViewWeakReference(mHandler)");
            downloadTask.setViewWeakReference(mHandler);
        }
        // A status other than 0, 1 or 2 leaves the screen unchanged.
        switch (mEmotionPkg.mStatus) {
            case 0://download finished
                updateViewInDownloaded();
                break;
            case 1://downloading
                updateViewInDownloading();
                break;
            case 2://not download yet
                updateViewInUndownload();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        Methods.logInfo("emotionqbb","onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Clears the progress listener, so a package still held by a running task stops calling
        // back into this destroyed page.
        if (mEmotionPkg != null) {
            mEmotionPkg.listener = null;
        }
        super.onDestroy();
    }
}
