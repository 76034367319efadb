/*
 * Shows a news item's web page in a WebView, with a bottom bar for like, collect and comment
 * actions, and returns the item's changed state to the screen that opened it.
 * startNewsDetailActivity passes a parcelable NewsBean and a list index. onCreate binds the views,
 * configures the WebView, then loads the bean's wap URL and gives the bean to OperateNewsView.
 * Like and collect changes arrive through operateNewsResult, and comment counts arrive through
 * onActivityResult from CommentListActivity; both are written into the same newsBean. finish
 * returns that bean as the activity result and also posts three EventBus events built from it.
 */
package com.obvadex.renren.android.newsRecommend.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsRecommend.bean.NewsBean;
import com.obvadex.renren.android.newsRecommend.bean.NewsListResultEventBean;
import com.obvadex.renren.android.newsRecommend.view.OperateNewsView;
import com.obvadex.renren.android.ui.base.BaseActivity;

import de.greenrobot.event.EventBus;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener, OperateNewsView.OperateNewsResultListener {
    public static final int REQUEST_CODE = 1000;
    public static final int RESULT_CODE = 1001;
    public static final String INTENT_PARAM_NEWS_BEAN = "newsStateBean";
    public static final String INTENT_PARAM_NEWS_LIST_INDEX = "newsListIndex";

    private ImageView ivBack;
    private TextView tvActivityTitle;
    private WebView webContent;
    private String linkUrl;
    private OperateNewsView operateNewsView;
    /**
     * Null when the extras lack the bean. Then every update and the events in finish are skipped,
     * though finish still returns a result holding a null bean.
     */
    private NewsBean newsBean;
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        initView();
        // initWebView runs before initData because initData calls loadUrl on the configured
        // WebView.
        initWebView();
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            newsBean = bundle.getParcelable(INTENT_PARAM_NEWS_BEAN);
        }
        // A missing or empty wapurl leaves the page blank, while the bottom bar is still set up
        // from the bean.
        if (newsBean != null) {
            linkUrl = newsBean.wapurl;
            if (!TextUtils.isEmpty(linkUrl)) {
                webContent.loadUrl(linkUrl);
            }
            tvActivityTitle.setText("推荐详情");
            // The bar's origin value is set before initData receives the bean and this activity as
            // listener.
            operateNewsView.setFromList(3);
            operateNewsView.initData(this, newsBean, this);
        }
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_activity_back);
        tvActivityTitle = (TextView) findViewById(R.id.tv_activity_title);
        webContent = (WebView) findViewById(R.id.wb_new_detail_content);
        operateNewsView = (OperateNewsView) findViewById(R.id.view_news_detail_bottom);
        progressBar = (ProgressBar) findViewById(R.id.pb_news_detail_progress);

        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back image registers this listener, so any click that reaches here closes the
        // screen.
        finish();
    }


    /**
     * 操作点赞、收藏状态的回调
     *
     * @param iscollect
     * @param islike
     * @param likeCount
     */
    @Override
    public void operateNewsResult(boolean iscollect, boolean islike, int likeCount) {
        if (newsBean != null) {
            // The booleans are stored as the bean's 1/0 flags, which finish later compares against
            // 1.
            newsBean.ifcollection = iscollect ? 1 : 0;
            newsBean.iflike = islike ? 1 : 0;
            newsBean.likecount = likeCount;
        }
    }

    private void initWebView() {
        webContent.clearCache(false);
        // On KitKat and older the WebView draws in software instead of on a hardware layer.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            webContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        final WebSettings settings = webContent.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 排版适应屏幕

        // 页面加载完成前先不加载网络图片
        settings.setBlockNetworkImage(true);
        // Images still load automatically; only network images are held back until onPageFinished
        // clears the block.
        settings.setLoadsImagesAutomatically(true);

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setTextZoom(100);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setGeolocationEnabled(true);
        // Geolocation data is kept in the app's private "database" directory.
        settings.setGeolocationDatabasePath(getDir("database", Context.MODE_PRIVATE).getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, HTTP content inside HTTPS pages is handled in compatibility mode.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webContent.setHorizontalScrollBarEnabled(false);
        webContent.setVerticalScrollBarEnabled(false);
        webContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                boolean isReturn = request.isForMainFrame();
                boolean isRedirect = request.isRedirect();
                String currUrl = view.getUrl();
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Lifts the image block set above, so network images are fetched once the page has
                // finished loading.
                settings.setBlockNetworkImage(false);
            }
        });

        webContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and otherwise shows the current percentage. It reappears
                // when a new load reports less than 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Every geolocation request is denied and the answer is not retained, so the page
                // may ask again next time.
                callback.invoke(origin, false, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from CommentListActivity is handled, and its count defaults to -1 when the
        // extra is missing. The bean takes the value as it is, but the bottom bar updates only for
        // counts of 0 or more. For example, 5 shows 5, while -1 leaves the bar unchanged.
        if (requestCode == CommentListActivity.REQUEST_CODE
                && resultCode == CommentListActivity.RESULT_CODE) {
            if (data != null && data.getExtras() != null) {
                int commentCount = data.getExtras().getInt(CommentListActivity.PARAM_COMMENT_COUNT, -1);
                if (newsBean != null) {
                    newsBean.commentcount = commentCount;
                }
                if (commentCount >= 0) {
                    operateNewsView.setCommentCount(commentCount);
                }
            }
        }
    }


    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra(INTENT_PARAM_NEWS_BEAN, newsBean);
        // The index is -1 when the launcher gave none.
        intent.putExtra(INTENT_PARAM_NEWS_LIST_INDEX, getIntent().getIntExtra(INTENT_PARAM_NEWS_LIST_INDEX, -1));
        setResult(RESULT_CODE, intent);
        //通知列表更新点赞、评论、收藏状态
        if (newsBean != null) {
            // One event object is posted three times and changed between posts. First it goes out
            // with code 100, the like count and the like state. Then the comment count is added
            // and it goes out with code 102. Last, state is switched to the collection flag and it
            // goes out with code 101.
            NewsListResultEventBean newsListResultEventBean = new NewsListResultEventBean();
            newsListResultEventBean.code = 100;
            newsListResultEventBean.position = getIntent().getIntExtra(INTENT_PARAM_NEWS_LIST_INDEX, -1);
            newsListResultEventBean.likeCount = newsBean.likecount;
            newsListResultEventBean.state = (newsBean.iflike == 1);
            EventBus.getDefault().post(newsListResultEventBean);

            newsListResultEventBean.commentCount = newsBean.commentcount;
            newsListResultEventBean.code = 102;
            EventBus.getDefault().post(newsListResultEventBean);

            newsListResultEventBean.code = 101;
            newsListResultEventBean.state = (newsBean.ifcollection == 1);
            EventBus.getDefault().post(newsListResultEventBean);
        }

        super.finish();
    }

    /**
     * Returns true when the package manager knows the named package. A NameNotFoundException is
     * printed and gives false.
     */
    private boolean checkPackInfo(Context context, String packName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null ? true : false;
    }

    /**
     * 启动新闻详情页
     *
     * @param act
     */
    public static void startNewsDetailActivity(Activity act, NewsBean newsBean, int position) {
        if (act != null) {
            Intent intent = new Intent(act, NewsDetailActivity.class);
            intent.putExtra(INTENT_PARAM_NEWS_BEAN, newsBean);
            intent.putExtra(INTENT_PARAM_NEWS_LIST_INDEX, position);
            act.startActivityForResult(intent, REQUEST_CODE);
        }
    }

}
