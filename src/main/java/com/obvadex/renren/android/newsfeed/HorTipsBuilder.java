/*
 * Builds the header tips shown above a news feed: a message-count notice, an operation push notice
 * and a guide toward the discover tab. It inflates each layout and hands it to HorTipsManager,
 * which shows and hides them. initAllTipsView must run before any update or show method, because
 * those pass the inflated child views to the manager. The message notice takes priority: showing
 * it hides the operation and guide tips, and both of those hold back while it is flagged as shown.
 * Operation push data is a JSON string kept in SettingManager, read for its text and validity date
 * and cleared once followed, while a separate media store query decides whether to remind the user
 * to upload recent photos.
 */
package com.obvadex.renren.android.newsfeed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.desktop.DesktopActivityManager;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.news.InstantNewsFragment;
import com.obvadex.renren.android.publisher.activity.TopicDetailFragment;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.utils.TimeUtils;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class HorTipsBuilder {
    private static final String TAG = "HorTipsBuilder";

    /**
     * Static, so one unread count is shared by every builder; it starts from the count saved in
     * SettingManager when the class loads and is replaced by updateNewsCount.
     */
    private static int newsCount = SettingManager.getInstance().getCommenNewsCount();
    private View operationTip = null;
    private View messageTip;
    private TextView mMessageNoticeTxtDesc;
    private TextView mOperationNoticeTxtDesc;
    private ViewGroup messageNoticeTipLayout;
    private ViewGroup operationNoticeTipLayout;
    private LayoutInflater mInflater;
    private LinearLayout mMissedNewsfeedTipView;
    private ImageView mCloseTipView;
    private ImageView mMissedNewsImgView;
    private TextView mMissedTipTextView;
    private View missedNewsfeedTip;
    private BaseActivity mActivity;
    private View guideToDiscoverTipLayout = null;
    private ViewGroup guideToDiscoverView = null;
    private HorTipsManager mTipsManager;

    /////////remindPhotoNotice/////////////
    public ArrayList<String> mRemindPhotoList = new ArrayList<String>();
    private int mRemindPhotoCount = 0;
    private ViewGroup mRemindPhotoLayout;
    ArrayList<AutoAttachRecyclingImageView> mRemindPhotoImgViewList = new ArrayList<AutoAttachRecyclingImageView>();
    private AutoAttachRecyclingImageView mRemindPhotoTipImgOne, mRemindPhotoTipImgTwo, mRemindPhotoTipImgThree,
            mRemindPhotoTipImgFour, mRemindPhotoTipImgFive;
    private ImageView mRemindPhotoTipClose;
    /**
     * Lives only inside isShowRemindPhotoTip; an open cursor is closed before a new query and
     * again after the rows are read.
     */
    private Cursor mRecentPhotoCursor = null;
    private AtomicBoolean isRemindPhotoShowing = new AtomicBoolean(false);

    /**
     * Start of the photo query window in seconds since the epoch, set by isShowRemindPhotoTip.
     */
    public long mRemindPhotoTime = 0;
    /**
     * Thumbnail ids that match mRemindPhotoList by position, since both are appended in the same
     * branch.
     */
    public ArrayList<Integer> mRemindPhotoIds = new ArrayList<Integer>();
    private View remindPhotoTip;
    /////////////////////////////////////////////////////////////////////
    private boolean isHasMissed = false;
    private boolean isShowMissedNewsFeedTip = false;

    /**
     * 关闭热点的倒计时时间点
     */
    private final String CLOSE_HOT_SPOT_TIME_MILLIS = "clost_hot_spot_time_millis";

    /**
     * Takes the inflater from the application context, not the activity; no views are built here,
     * so initAllTipsView has to follow.
     */
    public HorTipsBuilder(BaseActivity activity, HorTipsManager tipsMgr) {
        this.mInflater = (LayoutInflater) RenrenApplication.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mActivity = activity;
        this.mTipsManager = tipsMgr;
    }

    /**
     * Inflates the message, operation and guide tips in that order and adds each one to the
     * manager as a header view.
     */
    public void initAllTipsView() {
        initMessageNoticeTipView();
        initOperationNoticeTipView();
        initGuideToDiscoverTipView();
    }

    private void initGuideToDiscoverTipView() {
        guideToDiscoverTipLayout = mInflater.inflate(R.layout.guide_to_discover_tip_layout, null);
        guideToDiscoverTipLayout.setBackgroundColor(NewsFeedSkinManager.getInstance().color_border);
        NewsFeedSkinManager.getInstance().registerNormalViews(guideToDiscoverTipLayout);
        guideToDiscoverView = (ViewGroup) guideToDiscoverTipLayout.findViewById(R.id.guide_to_discover_content_layout);
        // A tap logs an operation event, broadcasts a tab-select intent with show_index 1 and
        // hides the guide.
        guideToDiscoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Ai").lp("Aa").submit();
                Intent intent = new Intent("com.meltavex.android.mobile.newsfeed_selecttab");
                intent.putExtra("show_index", 1);
                RenrenApplication.getContext().sendBroadcast(intent);
                mTipsManager.hideGuideToDiscoverTip(guideToDiscoverView);
            }
        });
        mTipsManager.addHeaderView(guideToDiscoverTipLayout);
    }

    private void initMessageNoticeTipView() {
        messageTip = mInflater.inflate(R.layout.message_notice_tip_layout, null);

        messageTip.setBackgroundColor(NewsFeedSkinManager.getInstance().color_border);
        NewsFeedSkinManager.getInstance().registerNormalViews(messageTip);
        messageNoticeTipLayout = (ViewGroup) messageTip.findViewById(R.id.message_notice_layout);
        mMessageNoticeTxtDesc = (TextView) messageTip.findViewById(R.id.message_notice_tip_desc_content);
        // The click target is the inner message_notice_layout, not the inflated root, and that
        // inner layout is also the view the manager shows and hides.
        messageNoticeTipLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTipsManager.hideMessageNoticeTip(messageNoticeTipLayout);
                Intent intent = new Intent(mActivity, InstantNewsFragment.class);
                mActivity.startActivity(intent);
            }
        });
        mTipsManager.addHeaderView(messageTip);

    }

    /**
     * Stores the new count in the shared static field and refreshes the notice; a count of zero
     * hides it.
     */
    public void updateNewsCount(int newsCount) {
        HorTipsBuilder.newsCount = newsCount;
        updateMessageNoticeTip();
    }

    /**
     * Re-applies the stored count without changing it.
     */
    public void resumeNewsCount() {
        updateMessageNoticeTip();
    }

    /**
     * The count is checked on the calling thread, but the tip is shown on the UI thread, where the
     * count is read again; if it has dropped to zero by then, the Runnable hides the notice
     * instead.
     */
    private void updateMessageNoticeTip() {
        if (isShowMessageNoticeTip()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (newsCount == 0) {
                        mTipsManager.hideMessageNoticeTip(messageNoticeTipLayout);
                        return;
                    }
                    // The message notice takes priority, so an open operation or guide tip is
                    // hidden before it appears.
                    if (mTipsManager.operationTipsShow) {
                        mTipsManager.hideOperationNoticeTip(operationNoticeTipLayout);
                    }

                    if (mTipsManager.isGuideToDiscoverShowing) {
                        mTipsManager.hideGuideToDiscoverTip(guideToDiscoverView);
                    }

                    String str = "";
                    // Counts above 99 are capped: 150 uses the plus format string filled with 99,
                    // while 42 uses the plain format filled with 42.
                    if (newsCount <= 99) {
                        str = String.format(
                                RenrenApplication.getContext().getResources()
                                        .getString(R.string.message_notice_count),
                                newsCount);
                    } else if (newsCount > 99) {
                        str = String.format(
                                RenrenApplication.getContext().getResources()
                                        .getString(R.string.message_notice_count_plus),
                                99);
                    }
                    mMessageNoticeTxtDesc.setText(str);
                    // The missed-feed and photo-reminder tips are hidden as well before the
                    // message notice is shown.
                    mTipsManager.hideMissFeedTip(mMissedNewsfeedTipView);
                    mTipsManager.hideRemindPhotoUploadTip(mRemindPhotoLayout);
                    mTipsManager.showMessageNoticeTip(messageNoticeTipLayout);
                }
            });
        } else {
            mTipsManager.hideMessageNoticeTip(messageNoticeTipLayout);
        }
    }

    private boolean isShowMessageNoticeTip() {
        return newsCount > 0;
    }

    public void checkMessageNotifyTip() {
        // Records in the manager's static flag whether the notice should show;
        // updateOperationNoticeTip and showGuideToDiscover read this flag and hold back while it
        // is set.
        HorTipsManager.messageNotiiceTipShow = isShowMessageNoticeTip();
        if (isShowMessageNoticeTip()) {
            updateMessageNoticeTip();
        } else {
            mTipsManager.hideMessageNoticeTip(messageNoticeTipLayout);
        }
    }

    /**
     * A tip counts as covered when its bottom edge is within 5 density-scaled pixels of its
     * parent's top edge, or above it; when neither flag is set the result is false.
     */
    public boolean isTipsViewCovered() {
        if (mTipsManager.missedFeedTipShow) {
            if (messageTip.getBottom() - Methods.computePixelsWithDensity(5) <= 0) {
                return true;
            }
        }
        if (mTipsManager.operationTipsShow) {
            if (operationTip.getBottom() - Methods.computePixelsWithDensity(5) <= 0) {
                return true;
            }
        }

        return false;

    }

    /**
     * Returns false until uploadRemindIntervalHours have passed since the last reminder. After
     * that it queries the media store for images over 10 KB added since the later of the last
     * reminder and the last recent photo time, but never further back than two hours. It fills
     * mRemindPhotoList and mRemindPhotoIds, and returns true only when at least uploadRemindCount
     * photos qualify.
     */
    public boolean isShowRemindPhotoTip(int uploadRemindIntervalHours,
                                        int uploadRemindCount) {
        long mUploadRemindLastTime = SettingManager.getInstance().getPhotoUploadRemindLastTime();
        // All times here are in seconds, matching the media store DATE_ADDED column; for example,
        // an interval of 6 hours needs a gap of 21600 seconds.
        long timeNow = System.currentTimeMillis() / 1000;
        if ((timeNow - mUploadRemindLastTime) < uploadRemindIntervalHours * 60 * 60L) {
            return false;
        }
        // A cursor left over from an earlier call is closed before a new query runs.
        if (mRecentPhotoCursor != null) {
            if (!mRecentPhotoCursor.isClosed()) {
                mRecentPhotoCursor.close();
                mRecentPhotoCursor = null;
            }
        }
        this.mRemindPhotoTime = mUploadRemindLastTime;
        long lastRecentPhotoTime = SettingManager.getInstance().getLastRecentPhotoTime();
        if (lastRecentPhotoTime > mUploadRemindLastTime) {
            mRemindPhotoTime = lastRecentPhotoTime;
        }
        // 最多只查询最近两小时内的图片
        if (mRemindPhotoTime < timeNow - 7200) {
            mRemindPhotoTime = timeNow - 7200;
        }
        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = null;
        projection = new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
        StringBuffer sb = new StringBuffer();
        // Selects rows added within mRemindPhotoTime to now, inclusive, and larger than 10240
        // bytes; rows come back newest first, so the count cap below keeps the most recent photos.
        sb.append(MediaStore.Images.Media.DATE_ADDED + ">="
                + mRemindPhotoTime + " AND " + MediaStore.Images.Media.DATE_ADDED
                + "<=" + timeNow + " AND " + MediaStore.Images.Media.SIZE + "> 10 * 1024");

        ContentResolver cr = mActivity.getContentResolver();
        // A failed query is logged and leaves no usable cursor, and the check below then returns
        // false.
        try {
            mRecentPhotoCursor = cr.query(baseUri, projection,
                    sb.toString(), null, MediaStore.Images.Media.DATE_ADDED
                            + " DESC");
        } catch (SQLiteDiskIOException sqlio) {
            sqlio.printStackTrace();
            if (mRecentPhotoCursor != null) {
                if (!mRecentPhotoCursor.isClosed()) {
                    mRecentPhotoCursor.close();
                    mRecentPhotoCursor = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (mRecentPhotoCursor != null) {
                if (!mRecentPhotoCursor.isClosed()) {
                    mRecentPhotoCursor.close();
                    mRecentPhotoCursor = null;
                }
            }

        }
        if (mRecentPhotoCursor == null || mRecentPhotoCursor.isClosed()) {
            return false;
        }
        mRemindPhotoList.clear();
        mRemindPhotoIds.clear();
        try {
            if (mRecentPhotoCursor.moveToFirst()) {
                int dataIndexPosi;
                int albumIndexPosi;
                // Column indexes are looked up on every row; a missing column throws
                // IllegalArgumentException, which is caught below and keeps whatever was collected
                // so far.
                while (true) {
                    dataIndexPosi = mRecentPhotoCursor
                            .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    albumIndexPosi = mRecentPhotoCursor
                            .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                    String data = mRecentPhotoCursor.getString(dataIndexPosi);
                    String bucketName = mRecentPhotoCursor.getString(albumIndexPosi);
                    // Photos in the excluded album bucket are skipped, and so are paths whose file
                    // no longer exists.
                    if (!"Renren".equals(bucketName)) {//屏蔽人人相册内的图片
                        File file = new File(data);
                        if (file.exists()) {
                            Uri uri = Uri.fromFile(file);
                            String imageUri = uri.toString();
                            if (!TextUtils.isEmpty(imageUri)) {
                                mRemindPhotoList.add(imageUri);
                                int imageId = MultiImageManager.getThumbnailIdByPath(RenrenApplication.getContext(),
                                        data);
                                mRemindPhotoIds.add(imageId);
                            }
                            // Stops as soon as uploadRemindCount photos have been gathered.
                            if (mRemindPhotoList.size() >= uploadRemindCount) {
                                break;
                            }
                        }
                    }
                    if (!mRecentPhotoCursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mRecentPhotoCursor != null) {
            if (!mRecentPhotoCursor.isClosed()) {
                mRecentPhotoCursor.close();
                mRecentPhotoCursor = null;
            }
        }
        // The reminder time is saved only on success, so a failed check does not restart the
        // interval; an uploadRemindCount of 0 makes this true even when no photos are found.
        if (mRemindPhotoList.size() >= uploadRemindCount) {
            SettingManager.getInstance().setPhotoUploadRemindLastTime(timeNow);
            return true;
        }
        return false;
    }

    private void initOperationNoticeTipView() {
        operationTip = mInflater.inflate(R.layout.operation_push_notice_tip_layout, null);
        operationTip.setBackgroundColor(NewsFeedSkinManager.getInstance().color_border);
        NewsFeedSkinManager.getInstance().registerNormalViews(operationTip);

        operationNoticeTipLayout = (ViewGroup) operationTip.findViewById(R.id.operation_push_notice_layout);
        mOperationNoticeTxtDesc = (TextView) operationTip.findViewById(R.id.operation_push_notice_tip_desc_content);
        // The description starts as the message count format filled with 1, and
        // updateOperationNoticeTip replaces it with the push text when there is one.
        mOperationNoticeTxtDesc.setText(String.format(
                RenrenApplication.getContext().getResources()
                        .getString(R.string.message_notice_count), 1));
        // A tap hides the tip, turns off its saved show flag and follows the jump target in the
        // push data.
        operationNoticeTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTipsManager.hideOperationNoticeTip(operationNoticeTipLayout);
                SettingManager.getInstance().setShowOperationNoticeTip(false);
                redirectDiffPage();
            }
        });
        mTipsManager.addHeaderView(operationTip);
    }

    public void updateOperationNoticeTip() {
        // Shows the tip only when the saved flag allows it and the push data is still in date;
        // inside the Runnable it backs off while the message notice is flagged, and hides the
        // guide tip before showing.
        if (SettingManager.getInstance().isShowOperationNoticeTip() && isOperationNoticeValidate()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mTipsManager.messageNotiiceTipShow) {
                        return;
                    }

                    if (mTipsManager.isGuideToDiscoverShowing) {
                        mTipsManager.hideGuideToDiscoverTip(guideToDiscoverView);
                    }

                    String pushStr = SettingManager.getInstance().getOperationPushData();
                    if (!TextUtils.isEmpty(pushStr)) {
                        JsonObject json = (JsonObject) JsonParser.parse(pushStr);
                        // Push data that does not parse stops here, so the tip stays hidden.
                        if (json == null) {
                            return;
                        }
                        String pushTxtContent = json.getString("notify_content");
                        if (!TextUtils.isEmpty(pushTxtContent)) {
                            mOperationNoticeTxtDesc.setText(pushTxtContent);
                        }
                    }
                    mTipsManager.showOperationNoticeTip(operationNoticeTipLayout);
                }
            });
        } else {
            mTipsManager.hideOperationNoticeTip(operationNoticeTipLayout);
        }
    }

    /**
     * Sets margins on the given params on the UI thread: 10 density-scaled pixels on top, and 10
     * or 0 at the bottom depending on isAddPaddingTop; nothing changes while the manager reports
     * no tip showing.
     */
    public void updateNewResisterTaskViewPadding(final LinearLayout.LayoutParams params, final boolean isAddPaddingTop) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTipsManager.isHasViewShowing() == false) {
                    return;
                }

                if (isAddPaddingTop) {
                    params.setMargins(0, Methods.computePixelsWithDensity(10), 0, Methods.computePixelsWithDensity(10));
                } else {
                    params.setMargins(0, Methods.computePixelsWithDensity(10), 0, Methods.computePixelsWithDensity(0));
                }
            }
        });

    }

    public void hideOperationNoticeTip() {
        mTipsManager.hideOperationNoticeTip(operationNoticeTipLayout);
    }

    /**
     * Follows the jump field of the saved push JSON: 1 opens a topic page for tag, 2 opens the
     * stamp or tag gather page built from pasterId, pasterType and pasterName, and 3 opens a web
     * view at url; any other value does nothing.
     */
    public static void redirectDiffPage() {
        String pushStr = SettingManager.getInstance().getOperationPushData();
        if (!TextUtils.isEmpty(pushStr)) {
            JsonObject json = (JsonObject) JsonParser.parse(pushStr);
            //查询到跳转的数据后将SettingManager内的数据清空
            SettingManager.getInstance().setOperationPushData("");
            if (json == null) {
                return;
            }
            // 根据jump的值判断跳转哪个页面 1、话题解析页；2、勋章解析页；3、webView
            String redirectValueStr = json.getString("jump");
            if (!TextUtils.isEmpty(redirectValueStr) && redirectValueStr.equals("1")) {
                String tag = json.getString("tag");
                if (!TextUtils.isEmpty(tag)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("source", "pushmsg");
                    TopicDetailFragment.show(RenrenApplication.getContext(), null, tag, bundle);
                }
            } else if (!TextUtils.isEmpty(redirectValueStr) && redirectValueStr.equals("2")) {
                //跳转到勋章解析页
                String pasterIdStr = json.getString("pasterId");
                String pasterTypeStr = json.getString("pasterType");
                String pasterName = json.getString("pasterName");
                Bundle bundle = new Bundle();
                // pasterId and pasterType must both parse as integers.
                bundle.putInt("normal_id", Integer.parseInt(pasterIdStr));
                bundle.putString("stamp_name", pasterName);
                bundle.putInt("stamp_type", Integer.parseInt(pasterTypeStr));
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(RenrenApplication.getContext(),
                        null,
                        com.obvadex.renren.android.photo.stamportaggather.PhotoStampOrTagGatherFragment.class,
                        bundle,
                        null);
            } else if (!TextUtils.isEmpty(redirectValueStr) && redirectValueStr.equals("3")) {
                String url = json.getString("url");
                if (!TextUtils.isEmpty(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("needDecode", false);
                    if (!url.contains("http://") && !url.contains("https://")) {
                        url = "http://" + url;
                    }
                    bundle.putString("url", url);
                    DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(VarComponent.getRootActivity(),
                            null, BaseWebViewFragment.class,
                            bundle,
                            null);
                }
            }
        }
    }

    //检测运营消息是否符合在有效期之内
    public static boolean isOperationNoticeValidate() {

        // Compares the validity field, a year-month-day string split on dashes, with the first
        // three entries of Methods.getDateOfTime. The notice lapses when the current year is
        // larger, or the year matches and the month is larger, or both match and the day is
        // larger, so it stays valid through the validity day itself. Empty push data, or a
        // validity that does not split into exactly three parts, counts as valid; JSON that does
        // not parse or a missing validity field counts as invalid.
        String pushStr = SettingManager.getInstance().getOperationPushData();
        if (!TextUtils.isEmpty(pushStr)) {
            JsonObject json = (JsonObject) JsonParser.parse(pushStr);
            if (json == null) {
                return false;
            }
            String validityStr = json.getString("validity");
            if (TextUtils.isEmpty(validityStr)) {
                return false;
            }
            String[] dataArray = validityStr.split("-");
            int[] nowDataArray = Methods.getDateOfTime(System.currentTimeMillis());
            if (dataArray != null && dataArray.length == 3) {
                if (nowDataArray[0] > Integer.parseInt(dataArray[0])) {
                    return false;
                } else {
                    if (nowDataArray[0] == Integer.parseInt(dataArray[0])) {
                        if (nowDataArray[1] > Integer.parseInt(dataArray[1])) {
                            return false;
                        } else {
                            if (nowDataArray[0] == Integer.parseInt(dataArray[0])) {
                                if (nowDataArray[1] == Integer.parseInt(dataArray[1])) {
                                    if (nowDataArray[2] > Integer.parseInt(dataArray[2])) {
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    private static final int SHOW_GUIDE_TO_DISCOVER_TIMES_LIMIT = 3;//每天引导最多提示3次
    private static final int SHOW_GUIDE_TO_DISCOVER_INTERVAL_HOURS = 4;//引导两次出现的最低间隔为4小时
    private static final int SHOW_GUIDE_TO_DISCOVER_INTERVAL_MINUTES = 1;

    /**
     * Shows the discover guide when the 4-hour interval since the last showing has passed and
     * neither the message notice nor the operation tip is flagged. On the same day as the last
     * showing it counts up to the limit of 3; on a new day the count restarts at 1. Each showing
     * saves the time and count before the manager shows the view. For example, after 3 showings in
     * one day, a fourth check 5 hours later is skipped until the day changes.
     */
    public void showGuideToDiscover() {
        // 引导用户浏览顶部发现频道
        long hasGuidedtime = SettingManager.getInstance().getLastShowGuideToDiscoverTime(0);
        long now = System.currentTimeMillis();
        int hasGuidedTimes = SettingManager.getInstance().getShowGuideToDiscoverTimes(0);
        if (TimeUtils.isMoreThanHours(hasGuidedtime, now, SHOW_GUIDE_TO_DISCOVER_INTERVAL_HOURS)
                && !HorTipsManager.messageNotiiceTipShow
                && !HorTipsManager.operationTipsShow) {
            if (TimeUtils.isSameDayOfMillis(hasGuidedtime, now)) {//同一天引导去关注最多显示3次
                if (hasGuidedTimes < SHOW_GUIDE_TO_DISCOVER_TIMES_LIMIT) {
                    SettingManager.getInstance().setShowGuideToDiscoverTimes(hasGuidedTimes + 1);
                    SettingManager.getInstance().setLastShowGuideToDiscoverTime(now);
                    mTipsManager.showGuideToDiscoverTip(guideToDiscoverView);
                }
            } else {
                SettingManager.getInstance().setShowGuideToDiscoverTimes(1);
                SettingManager.getInstance().setLastShowGuideToDiscoverTime(now);
                mTipsManager.showGuideToDiscoverTip(guideToDiscoverView);
            }
        }
    }

    public void hideGuideToDiscover() {
        mTipsManager.hideGuideToDiscoverTip(guideToDiscoverView);
    }
}
