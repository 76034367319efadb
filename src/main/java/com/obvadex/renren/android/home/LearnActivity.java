/*
 * Shows the web pages for one learning category as swipeable tabs, with the category taken from
 * the "action" intent extra. That extra sets the title text, the page URLs (getActions) and the
 * tab texts (getTitles). WebPagerAdapter creates one WebView per tab through loadView and tears it
 * down through destroy when the pager drops it. onDestroy destroys any WebViews still attached.
 * Each page loads its text first and network images only after the page finishes, and the first
 * finished page hides the empty placeholder.
 */
package com.obvadex.renren.android.home;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvadex.base.views.tablayout.SlidingTabLayout;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LearnActivity extends BaseActivity {
    private TextView txTitle;
    private ViewPager viewPager;
    private SlidingTabLayout slidingTab;
    /**
     * Placeholder shown until a page finishes loading; the WebViewClient in loadView hides it, and
     * nothing in this class shows it again.
     */
    private CommonEmptyView emptyView;
    private WebPagerAdapter webPagerAdapter;

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_learn;
    }

    private void initView() {
        // The category name is used both as the title text and as the key for getActions and
        // getTitles, so it must equal one of their case labels to get a matching page set.
        String action = getIntent().getStringExtra("action");
        txTitle = findViewById(R.id.txTitle);
        txTitle.setText(action);
        viewPager = findViewById(R.id.viewPager);
        slidingTab = findViewById(R.id.slidingTab);
        emptyView = findViewById(R.id.emptyView);
        webPagerAdapter = new WebPagerAdapter(action);
        viewPager.setAdapter(webPagerAdapter);
        // Each category here has three pages, so a limit of 5 keeps every created page within
        // range and swiping back does not rebuild and reload its WebView.
        viewPager.setOffscreenPageLimit(5);
        slidingTab.setViewPager(viewPager);
        // Tapping the title acts as a back button and closes the screen.
        txTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LearnActivity.this.finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (viewPager != null) {
            // destroy removes each WebView from the pager, which shifts later children down;
            // walking from the last index to the first keeps the indexes still to be visited
            // valid.
            for (int i = viewPager.getChildCount() - 1; i >= 0; i--) {
                View child = viewPager.getChildAt(i);
                if (child instanceof WebView) {
                    destroy(viewPager, (WebView) child);
                }
            }
        }
        super.onDestroy();
    }

    /**
     * Pager adapter whose page objects are WebViews built on demand from the WebInfo list, with
     * tab texts taken from the titles array by the same index.
     */
    class WebPagerAdapter extends PagerAdapter {
        List<WebInfo> list = new ArrayList<>();
        String[] titles;

        public WebPagerAdapter(String action) {
            list = getActions(action);
            titles = getTitles(action);
        }

        @Override
        public int getCount() {
            // The page count comes from titles, but instantiateItem reads list at the same
            // position, so getActions and getTitles must give the same number of entries for the
            // category.
            return titles.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // The object returned by instantiateItem is the WebView itself, so identity comparison
            // is enough.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Builds and starts loading the page for this tab; the WebView fills the whole pager
            // page.
            WebView webView = loadView(list.get(position));
            container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return webView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only WebViews are created by this adapter, so the check holds for every page; the
            // view is detached and then fully released.
            if (object instanceof WebView) {
                container.removeView(((WebView) object));
                destroy(container, ((WebView) object));
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * Maps a category name to its ordered tab pages, each pairing a display name with a URL; for
     * any other name the list comes back empty.
     */
    public List<WebInfo> getActions(String tag) {
        List<WebInfo> list = new ArrayList<>();
        switch (tag) {
            case "PPT":
                list.add(new WebInfo("比格ppt", "http://www.tretars.com/"));
                list.add(new WebInfo("花瓣", "https://huaban.com"));
                list.add(new WebInfo("优品", "http://www.ypppt.com/"));
                break;
            case "电子书":
                list.add(new WebInfo("周读", "http://www.ireadweek.com/"));
                list.add(new WebInfo("众人搜索网", "http://www.renrensousuo.com"));
                list.add(new WebInfo("读书皮", "http://slfswh.xiangzhan.com/"));
                break;
            case "论文":
                list.add(new WebInfo("爱学术", "https://www.ixueshu.com"));
                list.add(new WebInfo("oalib论文", "http://www.oalib.com/"));
                list.add(new WebInfo("凌风云文库", "https://cloud.tencent.com/developer/news/207463"));
                break;
            case "兴趣学习":
                list.add(new WebInfo("好课网", "http://www.class.cn/"));
                list.add(new WebInfo("问答库", "https://www.asklib.com/"));
                list.add(new WebInfo("有道学堂", "https://ke.youdao.com/"));
                break;
        }
        return list;
    }

    /**
     * One tab page: the URL that loadView opens and a display name matching the tab text.
     */
    class WebInfo {
        public String path;
        public String showText;

        public WebInfo(String showText, String path) {
            this.path = path;
            this.showText = showText;
        }
    }

    /**
     * Gives the tab texts for a category in the same order as getActions; any unknown name falls
     * back to the PPT titles.
     */
    public String[] getTitles(String tag) {
        switch (tag) {
            case "PPT":
                return new String[]{"比格ppt", "花瓣", "优品"};
            case "电子书":
                return new String[]{"周读", "众人搜索网", "读书皮"};
            case "论文":
                return new String[]{"爱学术", "oalib论文", "凌风云文库"};
            case "兴趣学习":
                return new String[]{"好课网", "问答库", "有道学堂"};
            default:
                return new String[]{"比格ppt", "花瓣", "优品"};
        }
    }


    /**
     * webView 销毁
     *
     * @param webView
     */
    private void destroy(ViewGroup container, WebView webView) {
        // The clients are cleared first so no page callbacks reach this activity while the view is
        // being torn down.
        container.removeView(webView);
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(false);
        // Passing true clears the disk cache files as well as the in-memory cache.
        webView.clearCache(true);
        webView.removeAllViews();
        // 清除自动完成填充的表单数据
        webView.clearFormData();
        // The WebView is paused before destroy is called, and destroy comes last because no
        // WebView method may be used after it.
        webView.onPause();
        webView.destroy();
    }

    private WebView loadView(WebInfo actionsInfo) {
        final WebView webView = new WebView(this);
        // Passing false clears only the in-memory resource cache and leaves the disk cache in
        // place.
        webView.clearCache(false);
        // On API 19 and lower the WebView is drawn with a software layer instead of hardware
        // acceleration.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        final WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Network images are held back so the page text shows first; onPageFinished lifts the
        // block.
        settings.setBlockNetworkImage(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setTextZoom(100);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setGeolocationEnabled(true);
        // Geolocation data is stored in the app-private "database" directory, which getDir creates
        // if needed.
        settings.setGeolocationDatabasePath(getDir("database", Context.MODE_PRIVATE).getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up, HTTPS pages may load some insecure HTTP content in the
            // compatibility mode instead of having it all blocked.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Phone and SMS links are handed to a system app; returning true stops the WebView
                // from loading them itself, and a device with no matching app simply ignores the
                // tap.
                if (url.startsWith("tel:") || url.startsWith("sms:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app on this device handles the link.
                    }
                    return true;
                } else {
                    // Returning false lets the WebView follow every other link itself, so
                    // navigation stays inside this tab.
                    return false;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                // Once the page is done, images are allowed again so the blocked pictures load,
                // and the empty placeholder is hidden.
                settings.setJavaScriptEnabled(true);
                settings.setBlockNetworkImage(false);
                super.onPageFinished(view, url);
                runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                emptyView.setVisibility(View.GONE);
                            }
                        });
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Asks the user before sharing location; the last argument false means the choice
                // is not remembered, and cancelling the dialog counts as a denial so the callback
                // is always answered.
                new AlertDialog.Builder(LearnActivity.this)
                        .setMessage(origin + " 请求获取您的位置信息")
                        .setPositiveButton("允许", (dialog, which) -> callback.invoke(origin, true, false))
                        .setNegativeButton("拒绝", (dialog, which) -> callback.invoke(origin, false, false))
                        .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                        .show();
            }
        });
        // Starts loading right away, so a page begins fetching as soon as the pager creates it.
        webView.loadUrl(actionsInfo.path);
        return webView;
    }
}
