/*
 * Displays a store list of big emotion packages loaded from the server, with a header gallery of
 * the packages flagged for the banner that advances by itself every five seconds. onCreate
 * registers two broadcast receivers and a list-refresh handler, onCreateView inflates the views
 * and shows a progress bar, and onEnterAnimationEnd requests the package list. The response is
 * parsed, setPkgStatus sets each package's status from files on external storage, and then the
 * banner and list adapter are built. Each row reads live download state from the download
 * manager's task map and shows one of three states: undownloaded (2), downloading (1) or
 * downloaded (0). onDestroy stops the timer and unregisters the receivers.
 */
package com.obvadex.renren.android.ui.emotion.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.service.BigEmotionChangedReceiver;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.skinUtils.GuideGallery;
import com.obvadex.renren.android.setting.skinUtils.ImageAdapter;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.emotion.gifemotion.GifData;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BigEmotionStoreFragment extends BaseFragment {
    private Context mContext;

    private FrameLayout mRootFL;
    private View mHeaderview;
    private GuideGallery images_ga;
    private ListView mEmotionLV;
    private EmptyErrorView mEmptyErrorView;
    private TextView mPkgNameTV;

    private EmotionListAdapter mListAdapter;
    /**
     * Null until the first successful response; both receivers check for null and ignore
     * broadcasts that arrive before it is set.
     */
    private List<BigEmotionPkg> mListEmotions;
    /**
     * Subset of mListEmotions whose showInBanner flag is set, rebuilt on each response; the banner
     * adapter and the dot indicator both index into it.
     */
    private List<BigEmotionPkg> mPagerEmotions = new ArrayList<BigEmotionPkg>();
    /**
     * Handed to download tasks in getView; a message with what 0 refreshes the list, and other
     * codes are ignored.
     */
    private Handler mHandler;
    private LinearLayout banner_points;
    private LinearLayout mBannerLightsLL;
    /**
     * Handles a finished download: the package with the broadcast id is marked downloaded, its
     * task leaves the shared map, and the static listener is told the unpacked package path.
     */
    private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is the default when the extra is absent, so such broadcasts are ignored.
            int diyemotion_id = intent.getIntExtra("emotion_pkg_id", -1);
            if (diyemotion_id == -1 || mListEmotions == null) {
                return;
            }
            for (BigEmotionPkg emotion : mListEmotions) {
                if (diyemotion_id == emotion.mPackageId) {
                    emotion.mStatus = 0;
                    // Removing the task matters because getView copies a task's status over the
                    // list entry; a leftover task would keep the row in the downloading state.
                    DIYEmotionDownLoadManager.getInstance().getTaskMap().remove(diyemotion_id);
                    mListAdapter.notifyDataSetChanged();
                    BigEmotionChangedReceiver.listener.onEmotionDownload(true, intent.getStringExtra("diyemotion_package_path"));
                    // Only the first package with a matching id is updated.
                    break;
                }
            }

        }
    };

    /**
     * Handles a deleted package by matching the zip file's base name against the deleted path,
     * e.g. url ".../abc.zip" gives "abc", which is contained in ".../.big_emotion/abc", so that
     * package goes back to undownloaded.
     */
    private BroadcastReceiver mDelReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String path = intent.getStringExtra("big_emotion_del_path");
            Methods.logInfo("broadqbb", "get path:" + path);
            if (TextUtils.isEmpty(path) || mListEmotions == null)
                return;
            for (BigEmotionPkg emotion : mListEmotions) {
                int index1 = emotion.mPackageZipUrl.lastIndexOf("/");
                int index2 = emotion.mPackageZipUrl.lastIndexOf(".zip");
                // Urls without a "/" before a ".zip" suffix are skipped, because the substring
                // would otherwise be undefined.
                if (index1 != -1 && index2 != -1 && index1 < index2) {
                    if (path.contains(emotion.mPackageZipUrl.substring(index1 + 1, index2))) {
                        emotion.mStatus = 2;
                        emotion.mProgress = 0;
                        // The adapter holds the same list object, so this repeats the reset, also
                        // drops the task from the map, and redraws the rows.
                        mListAdapter.setPkgUndownloaded(emotion.mPackageId);
                        return;
                    }
                }
            }
        }

    };

    /**
     * Called once from onCreate; both receivers are bound to the activity context and must be
     * released by unregisterReceiver in onDestroy.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter("com.meltavex.camera.android.big.emotion.downloaded");
        mContext.registerReceiver(mDownloadReceiver, filter);
        IntentFilter delFilter = new IntentFilter("com.obvadex.renren.android.big.emotion.del");
        mContext.registerReceiver(mDelReceiver, delFilter);
    }

    /**
     * Must run only after registerReceiver; the fields are cleared after each unregistration.
     */
    private void unregisterReceiver() {
        mContext.unregisterReceiver(mDownloadReceiver);
        mDownloadReceiver = null;
        mContext.unregisterReceiver(mDelReceiver);
        mDelReceiver = null;
    }

    public static final int VIEW_PAGER_CHANGED = 1;
    /**
     * Created while the fragment is constructed, so the Timer thread's messages run here on the UI
     * thread; the gallery is moved one item by simulating a right d-pad key, with sound effects
     * turned off so the fake key press makes no click.
     */
    final Handler autoGalleryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case VIEW_PAGER_CHANGED: {//自动向前滚动
                    images_ga.setSoundEffectsEnabled(false);
                    images_ga.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                    images_ga.setSoundEffectsEnabled(true);
                }
            }
        }
    };

    /**
     * Single background thread driving the banner; scheduled in setBanner and cancelled in
     * onDestroy or when there is at most one banner. A cancelled Timer throws
     * IllegalStateException if anything is scheduled on it again.
     */
    Timer autoGallery = new Timer();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Methods.logInfo("emotionqbb", "onCreate");
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        mListAdapter.notifyDataSetChanged();
                        Methods.logInfo("emotionqbb1", "store handleMessage");
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // Registered before any data exists; the receivers' null checks cover the gap until the
        // list arrives.
        registerReceiver();
    }

    @Override
    public void onResume() {
        Methods.logInfo("emotionqbb1", "store onResume");
        super.onResume();

        // The adapter is null until the first response; redrawing on resume makes getView copy
        // current task progress back into the rows, for example after returning from a detail
        // screen.
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
            Methods.logInfo("emotionqbb1", "store onResume notifyDataSetChanged");
        }
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        Methods.logInfo("emotionqbb1", "store onEnterAnimationEnd");
        super.onEnterAnimationEnd(animation);
        // The request is sent only once the enter animation has finished. The callback may arrive
        // off the UI thread, so all view work is posted with runOnUiThread.
        ServiceProvider.getPackageList("1.0", false, "android", 1000, 3, new INetResponse() {

            @Override
            public void response(final INetRequest req, final JsonValue obj) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The progress bar shown in onCreateView is dismissed for any response,
                        // including errors.
                        if (isProgressBarShow())
                            dismissProgressBar();
                        // A response that is not a JSON object leaves the screen with no list and
                        // no error view.
                        if (obj instanceof JsonObject) {
                            JsonObject responseObj = (JsonObject) obj;
                            if (Methods.noError(req, responseObj)) {
                                mListEmotions = BigEmotionPkg.parseBigEmotions(responseObj);
                                // Runs before the new adapter exists, so the refresh inside
                                // setPkgStatus only reaches an adapter left from an earlier
                                // response, if there is one.
                                setPkgStatus();
                                // An empty or unparsable list changes nothing on screen and shows
                                // no error.
                                if (mListEmotions != null && mListEmotions.size() > 0) {
                                    mPagerEmotions = new ArrayList<BigEmotionPkg>();
                                    for (BigEmotionPkg pkg : mListEmotions) {
                                        if (pkg.showInBanner) {
                                            mPagerEmotions.add(pkg);
                                        }
                                    }
                                    // The banner gallery is hidden when no package is flagged for
                                    // it.
                                    if (mPagerEmotions == null || mPagerEmotions.size() == 0) {
                                        images_ga.setVisibility(View.GONE);
                                    } else {
                                        images_ga.setVisibility(View.VISIBLE);
                                        setBanner();
                                    }
                                    // A new adapter is built for each response and shares the same
                                    // list object as mListEmotions, so status changes made through
                                    // either one are seen by both.
                                    mListAdapter = new EmotionListAdapter(mListEmotions, mHandler);
                                    mEmotionLV.setAdapter(mListAdapter);
                                    mListAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Any server-side error is shown as the no-network view.
                                mEmptyErrorView.show(R.drawable.common_ic_wuwangluo, R.string.common_no_network);
                            }
                        }
                    }
                });

            }
        });
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is inflated against the container only for its layout params; it is attached
        // later as a list header in initView.
        mRootFL = (FrameLayout) inflater.inflate(R.layout.big_emotion_store, container, false);
        mHeaderview = inflater.inflate(R.layout.theme_list_headerview, container, false);
        initView();
        initProgressBar(mRootFL);
        // The progress bar stays visible until the first response arrives.
        showProgressBar();
        return mRootFL;
    }

    private void initView() {
        images_ga = (GuideGallery) mHeaderview.findViewById(R.id.image_wall_gallery);
        mEmotionLV = (ListView) mRootFL.findViewById(R.id.emotion_lv);
        // The header is added before any adapter is set, which older ListView versions require;
        // adapter positions in getView exclude it.
        mEmotionLV.addHeaderView(mHeaderview);
        mEmptyErrorView = new EmptyErrorView(getActivity(), mRootFL, mEmotionLV);
        mEmptyErrorView.hide();
        banner_points = (LinearLayout) mHeaderview.findViewById(R.id.banner_points);
    }


    @Override
    public void onStop() {
        super.onStop();
        Methods.logInfo("emotionqbb", "BigEmotionStoreFragment onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops future ticks and drops any advance message already queued, so nothing touches the
        // gallery after the views are gone.
        autoGallery.cancel();
        autoGalleryHandler.removeMessages(VIEW_PAGER_CHANGED);
        unregisterReceiver();
    }

    /**
     * 由于大表情包路径是在运行时计算出来的，因此用全局变量标记已下载的大表情包，在必要的时候经过判断设置标记
     */
    public void setPkgStatus() {
        Methods.logInfo("emotionqbb", "setPkgStatus");
        // For each package the directory name is the zip url's base name, e.g. ".../pkgA.zip"
        // gives ".big_emotion/pkgA" under external storage. The package counts as downloaded only
        // if that path is in the global downloaded set and is a directory with at least one file.
        // Packages whose url lacks the "/...zip" pattern keep their parsed status. A downloading
        // package is reset to 2 here, but getView copies its task's status back.
        if (mListEmotions != null && mListEmotions.size() > 0) {
            Methods.logInfo("emotionqbb", "mListEmotions != null");
            for (BigEmotionPkg pkg : mListEmotions) {
                int index1 = pkg.mPackageZipUrl.lastIndexOf("/");
                int index2 = pkg.mPackageZipUrl.lastIndexOf(".zip");
                if (index1 != -1 && index2 != -1 && index1 < index2) {
                    String content = pkg.mPackageZipUrl.substring(index1 + 1, index2);
                    String pkgPath = Environment.getExternalStorageDirectory() + "/Renren/.big_emotion/" + content;
                    Methods.logInfo("emotionqbb", "pkgPath: " + pkgPath);
                    File pkgFile = new File(pkgPath);
                    // listFiles returns null for a non-directory or on an I/O error, and an empty
                    // directory also counts as not downloaded.
                    if (GifData.downloadedBigEmotions.contains(pkgPath) && pkgFile.isDirectory() && pkgFile.listFiles() != null && pkgFile.listFiles().length > 0) {
                        pkg.mStatus = 0;
                        if (!Variables.is_vip && pkg.vipOnly) { // 不是会员，并且是会员专属，未下载
                            pkg.mStatus = 2;
                            pkg.mProgress = 0;
                        }
                    } else {
                        pkg.mStatus = 2;
                        pkg.mProgress = 0;
                    }
                }
            }
            Methods.logInfo("emotionqbb", "GifData.downloadedBigEmotions: " + GifData.downloadedBigEmotions);
            Methods.logInfo("emotionqbb", "mListEmotions: " + mListEmotions);
            // Only refreshes an adapter that already exists; the response handler builds its own
            // afterwards.
            if (mListAdapter != null) {
                Methods.logInfo("emotionqbb", "notifyDataSetChanged");
                mListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Adapter over the package list; download state lives in the manager's task map, keyed by
     * package id, and is merged into the list entries while each row is drawn.
     */
    private class EmotionListAdapter extends BaseAdapter {
        public List<BigEmotionPkg> bigEmotionPkgs;
        private Handler handler;

        private Map<Integer, DIYEmotionDownLoadManager.DownloadTask> taskMap;

        private EmotionListAdapter(List<BigEmotionPkg> bigEmotionPkgs, Handler handler) {
            this.bigEmotionPkgs = bigEmotionPkgs;
            this.handler = handler;
            // The map reference is taken once at construction, so later lookups and removals in
            // this adapter use that object.
            taskMap = DIYEmotionDownLoadManager.getInstance().getTaskMap();
        }

        /**
         * Resets the first package with this id to undownloaded with zero progress, drops its
         * task, and redraws only if a package was found.
         */
        private void setPkgUndownloaded(int id) {
            boolean found = false;
            for (BigEmotionPkg pkg : bigEmotionPkgs) {
                if (id == pkg.mPackageId) {
                    pkg.mStatus = 2;
                    pkg.mProgress = 0;
                    taskMap.remove(id);
                    found = true;
                    break;
                }
            }
            if (found)
                notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list gives zero rows, and getItem returns null for it.
            return bigEmotionPkgs == null ? 0 : bigEmotionPkgs.size();
        }

        @Override
        public Object getItem(int position) {
            return bigEmotionPkgs == null ? null : bigEmotionPkgs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // If a download task exists for this row's package, the task's package status and
            // progress are copied into the equal entry of the list; indexOf relies on that package
            // being in the list.
            final DIYEmotionDownLoadManager.DownloadTask task = taskMap.get(bigEmotionPkgs.get(position).mPackageId);
            if (task != null) {
                BigEmotionPkg pkg = (BigEmotionPkg) task.mDIYEmotionPackage;
                int index = bigEmotionPkgs.indexOf(pkg);
                Methods.logInfo("emotionqbb1", "store index: " + index);
                Methods.logInfo("emotionqbb1", "store mStatus:" + pkg.mStatus + ", mProgress:" + pkg.mProgress);
                bigEmotionPkgs.get(index).mStatus = pkg.mStatus;
                bigEmotionPkgs.get(index).mProgress = pkg.mProgress;
            }

            // mListEmotions is the same list object passed to this adapter in the response
            // handler, so this is the row's package after the merge above.
            final BigEmotionPkg emotionPkg = mListEmotions.get(position);

            final ViewHolder holder;
            // Rows are recycled: child views are looked up once and kept in a ViewHolder stored in
            // the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.big_emotion_store_list_item, null);
                holder.wholeView = convertView;
                holder.thumbnailIV = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.thumbnail_iv);
                holder.pkgNameTV = (TextView) convertView.findViewById(R.id.pkg_name_tv);
                holder.vipIV = (ImageView) convertView.findViewById(R.id.vip_iv);
                holder.pkgDescTV = (TextView) convertView.findViewById(R.id.pkg_desc_tv);
                holder.undownloadedTV = (TextView) convertView.findViewById(R.id.undownloaded_tv);
                holder.downloadingLL = (LinearLayout) convertView.findViewById(R.id.downloading_ll);
                holder.progressBarFL = (FrameLayout) convertView.findViewById(R.id.progressbar_fl);
                holder.downloadRateIV = (ImageView) convertView.findViewById(R.id.progressbar_rate_iv);
                holder.downloadedLL = (LinearLayout) convertView.findViewById(R.id.downloaded_ll);
                holder.bottom_line = (LinearLayout) convertView.findViewById(R.id.botton_line_emotion);
                holder.bottom_line_1 = (LinearLayout) convertView.findViewById(R.id.botton_line_emotion_1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The last row shows the alternate bottom line instead of the regular divider.
            if (position == mListEmotions.size() - 1) {
                holder.bottom_line.setVisibility(View.GONE);
                holder.bottom_line_1.setVisibility(View.VISIBLE);
            } else {
                holder.bottom_line.setVisibility(View.VISIBLE);
                holder.bottom_line_1.setVisibility(View.GONE);
            }
            holder.thumbnailIV.loadImage(emotionPkg.tinyThumb);
            holder.pkgNameTV.setText(emotionPkg.mPackageName);
            holder.pkgDescTV.setText(emotionPkg.describe);
            if (emotionPkg.vipOnly)
                holder.vipIV.setVisibility(View.VISIBLE);
            else holder.vipIV.setVisibility(View.GONE);

            // Gives the task this fragment's handler whenever it has none or a different one, so
            // its refresh messages redraw this list.
            if (task != null
                    && (task.getHandler() == null || task.getHandler() != mHandler)) {
                Methods.logInfo("emotionqbb1", "store task.setViewWeakReference(mHandler)");
                task.setViewWeakReference(mHandler);
            }

            // Undownloaded: only the download button area is shown.
            if (emotionPkg.mStatus == 2) {
                holder.undownloadedTV.setVisibility(View.VISIBLE);
                holder.downloadingLL.setVisibility(View.GONE);
                holder.downloadedLL.setVisibility(View.GONE);
                // For VIP-only packages and non-VIP users the button is made INVISIBLE, so it
                // keeps its space; the click handler also returns early for that case.
                if (emotionPkg.vipOnly && !Variables.is_vip)
                    holder.undownloadedTV.setVisibility(View.INVISIBLE);
                else {
                    holder.undownloadedTV.setText("下载");
                    holder.undownloadedTV.setBackgroundResource(R.drawable.common_btn_blue_selector);
                }
                // A download starts only with mounted external storage and a network connection.
                // It records a statistics event with the package name, queues the package with the
                // manager, marks it downloading and redraws, so the progress bar shows at once.
                holder.undownloadedTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (emotionPkg.vipOnly && !Variables.is_vip)
                            return;
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            if (Methods.isNetAvaible()) {
                                OpLog.For("Hj")
                                      .lp("Bb")
                                      .rp(emotionPkg.mPackageName)
                                      .submit();
                                // Uses the position captured when this row was drawn to pick the
                                // package to queue.
                                DIYEmotionDownLoadManager.getInstance().addDownloadTask(bigEmotionPkgs.get(position));
                                bigEmotionPkgs.get(position).mStatus = 1;
                                notifyDataSetChanged();
                            } else {
                                Methods.showToast(R.string.network_exception, false);
                            }
                        } else {
                            Methods.showToast("存储空间不足，请先插入SD卡", false);
                        }
                    }
                });

            } else if (emotionPkg.mStatus == 1) {
                Methods.logInfo("emotionqbb1", "STATUS_DOWNLOADING");
                holder.undownloadedTV.setVisibility(View.GONE);
                holder.downloadingLL.setVisibility(View.VISIBLE);
                holder.downloadedLL.setVisibility(View.GONE);

                // The bar runs from a 10dp minimum to the container's full width, e.g. width
                // 200px, density 2, progress 50 gives (200 - 20) * 50 / 100 + 20 = 110px. The
                // container's layout width must be a fixed pixel value for this to work.
                int lineLens = holder.progressBarFL.getLayoutParams().width;
                Methods.logInfo("emotionqbb", "list length: " + lineLens);
                Methods.logInfo("emotionqbb", "list progress: " + bigEmotionPkgs.get(position).mProgress);
                ViewGroup.LayoutParams params = holder.downloadRateIV.getLayoutParams();
                params.width = (int) ((lineLens - 10 * Variables.density) * bigEmotionPkgs.get(position).mProgress / 100f + 10 * Variables.density);
                holder.downloadRateIV.setLayoutParams(params);

            } else if (emotionPkg.mStatus == 0) {
                // Downloaded: only the downloaded marker is shown.
                holder.undownloadedTV.setVisibility(View.GONE);
                holder.downloadingLL.setVisibility(View.GONE);
                holder.downloadedLL.setVisibility(View.VISIBLE);
            }

            // A row click opens the detail screen with the package id, current status, VIP flag
            // and name; the code is always passed as an empty string.
            holder.wholeView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putInt("emotion_id", emotionPkg.mPackageId);
                    args.putString("emotion_code", "");
                    args.putInt("emotion_status", emotionPkg.mStatus);
                    args.putBoolean("is_vip", emotionPkg.vipOnly);
                    args.putString("emotion_name", emotionPkg.mPackageName);
                    TerminalIAcitvity.show(mContext, BigEmotionDetailFragment.class, args);
                }
            });
            return convertView;
        }

    }

    /**
     * Holds the child views of one list row; it is stored as the row view's tag and reused when
     * the row is recycled.
     */
    public static class ViewHolder {
        public View wholeView;
        public AutoAttachRecyclingImageView thumbnailIV;
        public TextView pkgNameTV;
        public ImageView vipIV;
        public TextView pkgDescTV;
        public TextView undownloadedTV;
        public LinearLayout downloadingLL;
        public FrameLayout progressBarFL;
        public ImageView downloadRateIV;
        public LinearLayout downloadedLL;
        public LinearLayout bottom_line;
        public LinearLayout bottom_line_1;
    }

    /**
     * Left margin between banner dots, computed once when the fragment is created.
     */
    private int offset = Methods.computePixelsWithDensity(10);
    /**
     * Rebuilds all dots on every selection, with the dot at position shown as selected; a single
     * banner gets no dots. Each dot is 15 by 15 raw pixels.
     */
    private void updateBannersPoints(int position) {

        //初始化布局
        banner_points.removeAllViews();
        if (mPagerEmotions.size() == 1) {
            return;
        }
        for (int i = 0; i < mPagerEmotions.size(); i++) {
            ImageView image = new ImageView(mContext);
            if (i == position) {
                image.setImageResource(R.drawable.skin_emotion_banner_selected);
            } else {
                image.setImageResource(R.drawable.skin_emotion_banner_unselect);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            params.setMargins(offset, 0, 0, 0);
            image.setLayoutParams(params);
            banner_points.addView(image);
        }
    }

    /**
     * Runs on the Timer thread each period. While timeCondition is false it waits on its own
     * monitor until another thread sets it true and calls notifyAll, then posts an advance message
     * to the UI handler.
     */
    class ImageTimerTask extends TimerTask {
        public volatile boolean timeCondition = true;

        @Override
        public void run() {
            synchronized (this) {
                while (!timeCondition) {
                    try {
                        Thread.sleep(100);
                        wait();
                    } catch (InterruptedException e) {
                        // Clears the interrupt flag so the loop simply checks timeCondition again.
                        Thread.interrupted();
                    }
                }
            }
            // An uncaught exception would end the Timer thread and stop all later ticks, so any
            // failure here is caught and only printed.
            try {
                int pos = images_ga.getSelectedItemPosition();
                pos = pos + 1;

                final Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("pos", pos);
                msg.setData(data);
                msg.what = VIEW_PAGER_CHANGED;
                autoGalleryHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set true by the starter thread in setBanner after its one release of the timer task, so
     * later runs do not notify again.
     */
    public boolean timeFlag;
    private ImageTimerTask timeTaks;

    public void setBanner() {

        // ---设置banner -----
        images_ga.setImageActivity(this);

        images_ga.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                // Gallery positions are reduced modulo the banner count before updating dots, e.g.
                // 3 banners and position 7 gives dot 1.
                position = position % mPagerEmotions.size();
                updateBannersPoints(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        ImageAdapter imageAdapter = new ImageAdapter(mPagerEmotions, getActivity(), 1);
        images_ga.setAdapter(imageAdapter);

        images_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                //可以直接跳转到大表情详情
                position = position % mPagerEmotions.size();
                // Same modulo mapping as the selection listener; the banner click opens details
                // with only the id and an empty code.
                BigEmotionPkg emotion = mPagerEmotions.get(position);
                Bundle args = new Bundle();
                args.putInt("emotion_id", emotion.mPackageId);
                args.putString("emotion_code", "");
                TerminalIAcitvity.show(mContext, BigEmotionDetailFragment.class, args);

            }
        });
        // Auto-scrolling only makes sense with two or more banners.
        if (mPagerEmotions.size() > 1) {
            // The start position 3 is also reduced modulo the count by the selection listener.
            images_ga.setSelection(3);// 设置初始位置
            images_ga.setAnimationDuration(1000);// 设置过场时间
            timeTaks = new ImageTimerTask();
            // The first tick comes after five seconds, then one every five seconds at a fixed
            // rate.
            autoGallery.scheduleAtFixedRate(timeTaks, 1000 * 5, 1000 * 5);

            // After 1.5 seconds this thread, holding the timer task's monitor, sets timeCondition
            // true and wakes the task in case it is waiting; timeFlag makes the release happen
            // once.
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (timeTaks) {
                        if (!timeFlag) {
                            timeTaks.timeCondition = true;
                            timeTaks.notifyAll();
                        }
                    }
                    timeFlag = true;
                }
            }.start();
        } else {
            // With at most one banner the timer is cancelled and the gallery's own scrolling is
            // stopped.
            if (autoGallery != null) {
                autoGallery.cancel();
            }
            images_ga.stopScroll = true;
        }
    }
}
