/*
 * Fills a blog detail card from a FeedItem. initCustomViews builds one WebView in code inside
 * web_container and gives it its clients. bindCustomViews then sets the title and loads the body
 * wrapped in a fixed HTML header and footer. Network images are blocked while a page loads and
 * unblocked in onPageFinished. getBlockNetworkImage reports that state. loadedContent keeps the
 * last body, so binding the same text again does not reload the page.
 */
package com.obvadex.renren.android.feed.viewbinder.detailViewBinder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedBody;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.viewbinder.BaseFeedViewBinder;
import com.obvadex.renren.android.utils.Methods;

/**
 * Blog detail: the blog's title and its HTML text in a web view, under the common feed header and
 * above its likes and comments. Pictures of the text load once the text is laid out.
 */
public class BlogContentViewBinder extends BaseFeedViewBinder {

    /**
     * The viewport meta pins the scale at 1.0 so the page fits the device width without zoom. Its
     * utf-8 charset matches the encoding passed to loadDataWithBaseURL.
     */
    private static final String HTML_HEADER = "<html><head>"
            + "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />"
            + "<meta name='viewport' content='width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0' />"
            + "</head><body>";
    private static final String HTML_FOOTER = "</body></html>";

    private TextView blogTitle;
    private WebView web;
    private String loadedContent;

    public BlogContentViewBinder(Activity context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public boolean isFeedDetail() {
        return true;
    }

    @Override
    protected void initCustomViews(View itemView) {
        blogTitle = itemView.findViewById(R.id.text_view_title);
        FrameLayout webContainer = itemView.findViewById(R.id.web_container);
        // The WRAP_CONTENT height lets the web view grow with the loaded text inside the card.
        web = new WebView(activity);
        webContainer.addView(web, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        WebSettings settings = web.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(true);
        // Images stay blocked until onPageFinished clears this flag, so the text shows before its
        // pictures.
        settings.setBlockNetworkImage(true);
        web.setHorizontalScrollBarEnabled(false);
        web.setWebChromeClient(new WebChromeClient());
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link returns true, so the web view itself never navigates. tel: links open
                // the dialer, http and https links go to Methods.startDownloadWithBrowser, and any
                // other scheme is dropped.
                if (url.startsWith("tel:")) {
                    activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    Methods.startDownloadWithBrowser(url, activity);
                }
                return true;
            }
        });
    }

    /**
     * The blog's text is shown in the web view, not in the common title region.
     */
    @Override
    protected void bindTitleRegion(FeedItem feedItem) {
    }

    @Override
    protected void bindCustomViews(FeedItem item) {
        FeedBean feedBean = item.getItem();
        // When getFrom is set, the blog is the referenced feed, not the wrapping one.
        FeedBean blog = feedBean.getFrom() == null ? feedBean : feedBean.getFrom();
        FeedBody body = blog.getBody();
        String title = body.getTitle();
        if (TextUtils.isEmpty(title)) {
            blogTitle.setVisibility(View.GONE);
        } else {
            blogTitle.setVisibility(View.VISIBLE);
            blogTitle.setText(title);
        }
        // Null content becomes "", so the equals check works. On the first bind loadedContent is
        // null, so even empty content loads a page.
        String content = body.getContent() == null ? "" : body.getContent();
        if (!content.equals(loadedContent)) {
            loadedContent = content;
            // Images are blocked again before each new load, so they also wait for the new page to
            // finish.
            web.getSettings().setBlockNetworkImage(true);
            web.loadDataWithBaseURL(null, HTML_HEADER + content + HTML_FOOTER, "text/html", "utf-8", null);
        }
    }

    /**
     * Whether the web view still holds back the pictures of the text (until the text is loaded).
     */
    public boolean getBlockNetworkImage() {
        // This is false before initCustomViews has created the web view.
        return web != null && web.getSettings().getBlockNetworkImage();
    }
}
