/*
 * Shows a full-screen detail page for the app promoted by an IntegralVideoData item, which show
 * passes in as an Intent extra. onCreate reads the extras, registers a package-install receiver,
 * checks whether the app is installed and then builds the views, in that order, because later
 * steps read state set by earlier ones. A horizontally scrolling grid holds one screenshot column
 * per image URL, and a dot row above it follows the scroll offset. Clicking the icon, name or
 * button sends a report, then opens the installed app or takes the download path; an install
 * broadcast can switch the button to the open label.
 */
package com.obvadex.renren.android.newsfeed.insert.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertUtil;
import com.obvadex.renren.android.newsfeed.insert.model.IntegralVideoData;
import com.obvadex.renren.android.newsfeed.monitor.utils.DeviceInfoUtils;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.SimpleAppWebViewFragment;

import java.util.ArrayList;

public class IntegralVideoAppDetailActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {
    /**
     * Ad item read from the launching Intent; every view and action reads from it, so getExtras
     * must run before the other setup steps.
     */
    private IntegralVideoData mVideoData;
    /**
     * Report URL and ad id from the Intent, forwarded unchanged to each report, download and web
     * view call.
     */
    private String reportUrl;
    private Context mContext;
    private String adId;

    private String apkPkgName;

    private RelativeLayout mTopLay;
    private TextView mAppName;
    private TextView mDownMemCount;
    private ScrollListenerHorizontalScrollView mHorizontalScrollView;
    private LinearLayout mTopPointLayout;
    private ImageView mCloseImg;
    private AutoAttachRecyclingImageView mAppIcon;
    private Button mDownloadBtn;
    private GridView mGridView;
    /**
     * Dot views of whichever row was built last; initTopPoint and initBottomPoint each replace
     * this array, and the update methods walk it by index.
     */
    private ImageView[] mPointViewList;

    private LinearLayout mBottomPointLayout;
    private ViewPager mViewPager;
    private RatingBar mRatingBar;
    private RelativeLayout mViewPagerWrapLayout;

    private ArrayList<View> mPageViewList = new ArrayList<View>();

    /**
     * getExtras points this at the item's own appImgUrlList, so both names refer to one list.
     */
    private ArrayList<String> mPageViewUrl = new ArrayList<String>();

    private static final String TAG = "marion";

    private AppInstallReceiver mAppInstallReceiver;
    /**
     * Set by getApkInstalledState; decides between opening and downloading on click and sets the
     * button label.
     */
    private boolean isInstalled = false;
    /**
     * Grid cell height and column width in pixels, computed once in initView and reused by
     * ImageAdapter and updateTopPoint.
     */
    private int mGridViewHeight;
    private int mGridViewWeight;

    /**
     * Starts the detail activity with the item, report URL and ad id as extras and applies the
     * center-scale transition; a null item starts nothing.
     */
    public static void show(Activity activity, IntegralVideoData data, String reportUrl, String adId) {
        if (data == null) {
            return;
        }
        Intent intent = new Intent(activity, IntegralVideoAppDetailActivity.class);
        intent.putExtra("videoData", data);
        intent.putExtra("reportUrl", reportUrl);
        intent.putExtra("adId", adId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.center_scale_in,
                R.anim.center_scale_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen and no-title are requested before setContentView, since window features
        // cannot be requested after content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.newsfeed_insert_integral_video_app_detail_layout);
        mContext = this;

        // getExtras fills mVideoData, getApkInstalledState needs its app name, and initView needs
        // both the data and isInstalled for the button label.
        getExtras();

        registerReceiver();

        getApkInstalledState();

        initView();
    }

    @Override
    protected void onDestroy() {
        unRegisterReceiver();
        super.onDestroy();
    }

    private void getExtras() {
        final Intent intent = getIntent();
        // Extras are read under the keys show writes; mVideoData is dereferenced right after, so a
        // non-null item is required, which show ensures by returning early on null.
        mVideoData = (IntegralVideoData) intent.getSerializableExtra("videoData");
        reportUrl = intent.getStringExtra("reportUrl");
        adId = intent.getStringExtra("adId");

        mPageViewUrl = mVideoData.appImgUrlList;

    }

    private void initView() {
        mTopLay = (RelativeLayout) findViewById(R.id.top_lay);
        mTopLay.setOnClickListener(this);

        mHorizontalScrollView = (ScrollListenerHorizontalScrollView) findViewById(R.id.h_scroll_view);

        // Scroll events of the horizontal strip drive the top dots; only the new x offset decides
        // which dot lights.
        mHorizontalScrollView
                .setHorizontalScrollViewListener(new ScrollListenerHorizontalScrollView.HorizontalScrollViewListener() {

                    @Override
                    public void onScrollChanged(ScrollListenerHorizontalScrollView scrollView, int x,
                            int y, int oldx, int oldy) {
                        updateTopPoint(x, oldx);
                    }
                });

        // Grid height is two thirds of the portrait width and each column 7/4 of that height; for
        // a width of 1080, height is 6480/9 = 720 and a column 5040/4 = 1260, so three images make
        // a 3780-pixel-wide grid inside the scroll view.
        final int screenWidth = Variables.screenWidthForPortrait;
        mGridView = (GridView) findViewById(R.id.img_grid);
        // One column per image keeps all screenshots in a single row.
        mGridView.setNumColumns(mVideoData.appImgUrlList.size());
        mGridViewHeight = screenWidth * 6/9;
        mGridViewWeight = mGridViewHeight*7/4;
        ViewGroup.LayoutParams para = mGridView.getLayoutParams();
        para.height = mGridViewHeight;
        para.width  = mPageViewUrl.size() * mGridViewWeight;
        mGridView.setLayoutParams(para);
        mGridView.setAdapter(new ImageAdapter(mVideoData.appImgUrlList));
        mGridView.setOnItemClickListener(this);
        
        mCloseImg = (ImageView) findViewById(R.id.close_btn);
        mCloseImg.setOnClickListener(this);

        mDownloadBtn = (Button) findViewById(R.id.download_btn);
        if(isInstalled){
            mDownloadBtn.setText("打开");
        }
        mDownloadBtn.setOnClickListener(this);

        mAppName = (TextView) findViewById(R.id.app_name);
        mAppName.setOnClickListener(this);
        mAppName.setText(mVideoData.appName);

        mDownMemCount = (TextView) findViewById(R.id.app_down_count);
        mDownMemCount.setText(mVideoData.appRateCount + "人已下载");

        mAppIcon = (AutoAttachRecyclingImageView) findViewById(R.id.app_icon);
        mAppIcon.setOnClickListener(this);
        LoadOptions loadOptions = new LoadOptions();
        loadOptions.imageOnFail = R.drawable.group_bg_album_image;
        loadOptions.stubImage = R.drawable.group_bg_album_image;
        mAppIcon.loadImage(mVideoData.adHeadImgUrl, loadOptions, null);

        mRatingBar = (RatingBar) findViewById(R.id.rating_bar);
        mRatingBar.setRating(mVideoData.appRateStar);

        initTopPoint();
    }

    /**
     * Builds one default-style dot per entry of mPageViewList into the bottom row and replaces
     * mPointViewList with them.
     */
    private void initBottomPoint() {
        mBottomPointLayout = (LinearLayout) findViewById(R.id.bottom_point_lay);

        mPointViewList = new ImageView[mPageViewList.size()];
        for (int i = 0; i < mPointViewList.length; i++) {
            final ImageView emotionImageView = new ImageView(this);
            emotionImageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));

            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mParams.setMargins(10, 0, 0, 5);
            emotionImageView.setLayoutParams(mParams);
            emotionImageView.setBackgroundResource(R.drawable.v_5_7_emotion_point);

            mPointViewList[i] = emotionImageView;
            mBottomPointLayout.addView(mPointViewList[i]);
        }
    }

    /**
     * Gives the dot at selectPosition the black style and resets the rest; a position outside the
     * array leaves every dot default.
     */
    private void updateBottomPoint(int selectPosition) {
        for (int i = 0; i < mPointViewList.length; i++) {
            if (i == selectPosition) {
                mPointViewList[i]
                        .setBackgroundResource(R.drawable.v_5_7_emotion_point_black);
            } else {
                mPointViewList[i].setBackgroundResource(R.drawable.v_5_7_emotion_point);
            }
        }
    }

    /**
     * Builds one 10 by 10 pixel dot per image URL with a 10-pixel left margin, marking the first
     * current since the strip starts at offset 0.
     */
    private void initTopPoint() {
        mTopPointLayout = (LinearLayout) findViewById(R.id.top_point_lay);

        mPointViewList = new ImageView[mVideoData.appImgUrlList.size()];
        for (int i = 0; i < mPointViewList.length; i++) {
            final ImageView emotionImageView = new ImageView(this);
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(10, 10);
            mParams.setMargins(10, 0, 0, 0);
            emotionImageView.setLayoutParams(mParams);
            if (i == 0) {
                emotionImageView.setBackgroundResource(R.drawable.newsfeed_insert_dot_current);
            } else {
                emotionImageView.setBackgroundResource(R.drawable.newsfeed_insert_dot_other);
            }
            mPointViewList[i] = emotionImageView;
            mTopPointLayout.addView(mPointViewList[i]);
        }
    }

    /**
     * Maps the scroll offset x to the image whose column window contains it and highlights that
     * dot.
     */
    private void updateTopPoint(int x, int oldx) {
        final int screenwidth = getResources().getDisplayMetrics().widthPixels;

        final int position;
        final int pointCount = mVideoData.appImgUrlList.size();

        // Window j spans [w*(j-1)+f, w*j+f), with w the column width and f half of two columns
        // minus the screen width. With w = 1260 and a 1080 screen, f = (2520-1080)/2 = 720, so x =
        // 0 falls in [-540, 720) for dot 0 and x = 800 falls in [720, 1980) for dot 1.
        int firstPartWidth = (mGridViewWeight * 2 - screenwidth) / 2;

        int maxCoor = 0;
        int minCoor = 0;
        int j = 0;
        // With three images the last window ends at 3240, so x = 3300 matches none and the loop
        // leaves j at pointCount.
        for (j = 0; j < pointCount; j++) {
            maxCoor = mGridViewWeight * j + firstPartWidth;
            minCoor = mGridViewWeight * (j - 1) + firstPartWidth;

            if ((x < maxCoor) && (x >= minCoor)) {
                break;
            }
        }

        // no matching page: highlight the last dot
        position = j == pointCount ? pointCount - 1 : j;

        // Relies on mPointViewList still holding the top dots, one per image.
        for (int i = 0; i < pointCount; i++) {
            if (i == position) {
                mPointViewList[i]
                        .setBackgroundResource(R.drawable.newsfeed_insert_dot_current);
            } else {
                mPointViewList[i].setBackgroundResource(R.drawable.newsfeed_insert_dot_other);
            }
        }
    }

    /**
     * Derives the package name from the app name and checks whether it is installed; runs at
     * startup and again on each package-added broadcast.
     */
    private void getApkInstalledState() {
        apkPkgName = DeviceInfoUtils.getAppInstallPackageName(mVideoData.appName);

        isInstalled = Methods.appExist(
                Methods.getApplicationContext(), apkPkgName.trim());

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                finish();
                break;
            // Icon, name and download button share one path: report the click first, then open or
            // download by isInstalled. top_lay also uses this listener but reaches default and
            // does nothing.
            case R.id.app_icon:
            case R.id.download_btn:
            case R.id.app_name:

                // The report carries the ad id, the item id as text and the fixed codes 0, 1 and
                // 14, whichever action follows.
                NewsfeedInsertUtil.sendReport(reportUrl, adId,
                        String.valueOf(mVideoData.id),
                        0, 1, 14);

                if (isInstalled) {
                    DeviceInfoUtils.openApp(apkPkgName);
                } else {
                    startDownloadApk();
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int pag) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the bottom dots in step with the pager's selected page.
        updateBottomPoint(position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position > mPageViewList.size()) {
            return;
        }
    }

    /**
     * Routes the item's click URL: an empty or null URL shows a toast and stops; a URL ending in
     * .apk goes to NewsfeedInsertUtil.startDownload; anything else opens in a web view on the root
     * activity with the same ad and report details.
     */
    private void startDownloadApk() {
        if (TextUtils.isEmpty(mVideoData.apkClickUrl)) {
            Toast.makeText(mContext, "下载连接无效!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only a literal .apk suffix counts, so a URL with a query string after the file name
        // takes the web view path.
        if (mVideoData.apkClickUrl.endsWith(".apk")) {
            NewsfeedInsertUtil.startDownload(mVideoData.appName, mVideoData.apkClickUrl, adId,
                    1, String.valueOf(mVideoData.id),
                    reportUrl, true);
        } else {
            SimpleAppWebViewFragment.show(VarComponent.getRootActivity(), "", mVideoData.apkClickUrl,
                    adId, 1, String.valueOf(mVideoData.id),
                    mVideoData.appName, reportUrl);
        }
    }

    /**
     * Listens for PACKAGE_ADDED; the package scheme is needed because those broadcasts carry a
     * package: URI, and a filter without a scheme does not match intents with data.
     */
    private void registerReceiver() {
        mAppInstallReceiver = new AppInstallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addDataScheme("package");
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        this.registerReceiver(mAppInstallReceiver, filter);
    }

    private void unRegisterReceiver() {
        if (mAppInstallReceiver != null) {
            unregisterReceiver(mAppInstallReceiver);
        }
    }

    /**
     * Rechecks installation on any package install, because the check goes by the name derived
     * from appName; the broadcast package is only logged.
     */
    class AppInstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // substring(8) drops the leading package: prefix, leaving the package name.
                String packageName = intent.getDataString().substring(8);
                Methods.logInfo(TAG, "AppInstallReceiver ---> " + packageName);
                getApkInstalledState();
                if (isInstalled) {
                    // The label change is posted to the UI thread; nothing in this class resets it
                    // afterwards.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mDownloadBtn.setText("打开");
                        }
                    });
                }
            }
        }
    }

    /**
     * Pager adapter over prebuilt page views; each page's image comes from mPageViewUrl at the
     * same index, so both lists must line up and every page view must be an
     * AutoAttachRecyclingImageView.
     */
    class GuidePagerAdapter extends PagerAdapter {
        ArrayList<View> mPageViewList = new ArrayList<View>();

        public GuidePagerAdapter(ArrayList<View> pageViewList) {
            this.mPageViewList = pageViewList;
        }

        @Override
        public int getCount() {
            return mPageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }

        @Override
        public int getItemPosition(Object obj) {
            return super.getItemPosition(obj);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mPageViewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AutoAttachRecyclingImageView imageView = (AutoAttachRecyclingImageView) mPageViewList
                    .get(position);
            final LoadOptions loadImageOption = new LoadOptions();
            loadImageOption.imageOnFail = R.drawable.group_bg_album_image_big;
            loadImageOption.stubImage = R.drawable.group_bg_album_image_big;
            imageView.loadImage(mPageViewUrl.get(position), loadImageOption, null);

            container.addView(imageView);
            return imageView;
        }
    }

    public class ImageAdapter extends BaseAdapter {
        private ArrayList<String> imgList = new ArrayList<String>();

        public ImageAdapter(ArrayList<String> imgList) {
            this.imgList = imgList;
        }

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public Object getItem(int position) {
            return imgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            AutoAttachRecyclingImageView imageView;
            AbsListView.LayoutParams lp;
            // New cells are one column wide and the grid height less 10dp, stretched with FIT_XY
            // over the content background color; recycled cells keep that setup.
            if (convertView == null) {
                imageView = new AutoAttachRecyclingImageView(mContext);
                lp = new AbsListView.LayoutParams(mGridViewWeight,mGridViewHeight - DisplayUtil.dip2px(10));
                imageView.setLayoutParams(lp);
                imageView.setBackgroundColor(getResources().getColor(R.color.newsfeed_integral_video_content));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setPadding(2, 0, 2, 0);
            } else {
                imageView = (AutoAttachRecyclingImageView) convertView;
            }

            final LoadOptions loadImageOption = new LoadOptions();
            loadImageOption.imageOnFail = R.drawable.group_bg_album_image_big;
            loadImageOption.stubImage = R.drawable.group_bg_album_image_big;
            // Every bind starts a new load sized to the column width and the grid height plus
            // 20dp, e.g. 1260 by 720 pixels plus 20dp.
            loadImageOption.setSize(mGridViewWeight,mGridViewHeight + DisplayUtil.dip2px(20));
            imageView.loadImage(imgList.get(position), loadImageOption, null);
            return imageView;
        }
    }
}
