/*
 * Shows a full blog post in a WebView inside a feed item layout. initCustomViews builds the
 * WebView in code, adds it to the container and configures it through setWebView. bindDatas then
 * sets the title and calls getBlog, which fetches the post through ServiceProvider, wraps its
 * content in an HTML page and loads it on the UI thread. Link taps inside the page are caught by
 * the WebViewClient and sent to the dialer, a video screen, a profile page or an outside browser
 * instead of loading in place. Error codes from the service lead to a password prompt that calls
 * getBlog again, to closing the fragment, or to a toast.
 */
package com.obvadex.renren.android.newsfeed.binder;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.debugtools.DebugManager;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.webview.VideoWebViewActivity;
import com.obvadex.renren.android.webview.WebProtocolDealUtil;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.regex.Pattern;

public class BlogContentViewBinder extends BlogViewBinder {
    /**
     * The head element is left open here because getBlog appends the stylesheet link, the script
     * tag and the closing head tag after this header.
     */
    public static final String HTML_HEADER = "<html><head>" +
            "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />" +
            "<meta content='telephone=no' name='format-detection' />" +
            "<meta name='viewport' content='width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0' />";
    /**
     * Created in initCustomViews rather than inflated from the layout, so it is null until that
     * method has run.
     */
    private WebView web;

    private FrameLayout webContainer;
    private TextView blogTitle;
    /**
     * Matches only an http URL on one fixed host whose path is /g/ followed by digits and nothing
     * else; those trailing digits are read as a user id when a link is tapped, so a path ending in
     * /g/12345 gives user id 12345.
     */
    private static final String REX_AT_URL = "^http://www\\.renren\\.com/g/[0-9]+$";

    /**
     * These four sizes are static, so every instance shares them, and setWebView copies them into
     * each WebView's settings.
     */
    private static int minimumFontSize = 8;
    private static int minimumLogicalFontSize = 8;
    private static int defaultFontSize = 16;
    private static int defaultFixedFontSize = 13;
    private static final Pattern PROFILE_LINK_PATTERN = Pattern.compile(
            REX_AT_URL, Pattern.CASE_INSENSITIVE);

    public BlogContentViewBinder(int newsfeedType, BaseFragment activity) {
        super(newsfeedType, activity);
    }

    /**
     * Does not call super, so the views that BlogViewBinder finds in its own initCustomViews stay
     * unset for this binder.
     */
    @Override
    protected void initCustomViews(View parent) {
        blogTitle = (TextView) parent.findViewById(R.id.text_view_title);
        webContainer = (FrameLayout) parent.findViewById(R.id.web_container);
        web = new WebView(parent.getContext());
        // Width follows the container and height wraps the content, so the item grows with the
        // rendered page.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        webContainer.addView(web,params);
        // Must run after web is assigned, because setWebView reads its settings.
        setWebView();
    }

    /**
     * The category argument is passed to getBlog in its password slot, and sID is passed as an
     * empty string.
     */
    public void bindDatas(String title,long blogid, long userid, String category) {
            if (title != null) {
                blogTitle.setVisibility(View.VISIBLE);
                blogTitle.setText(title);
            } else {
                blogTitle.setVisibility(View.VISIBLE);
            }
            getBlog(blogid, userid, "", category);
    }

    public void setWebView() {
        WebSettings settings = web.getSettings();

        web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        settings.setLoadsImagesAutomatically(true);
        // With the wide viewport off and NARROW_COLUMNS on, text is wrapped to the screen width
        // rather than laid out at desktop width.
        settings.setUseWideViewPort(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setCacheMode(WebSettings.LOAD_NORMAL);

        settings.setMinimumFontSize(minimumFontSize);
        settings.setMinimumLogicalFontSize(minimumLogicalFontSize);
        settings.setDefaultFontSize(defaultFontSize);
        settings.setDefaultFixedFontSize(defaultFixedFontSize);

        settings.setTextSize(WebSettings.TextSize.NORMAL);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);

        settings.setDefaultTextEncodingName("utf-8");

        web.setHorizontalScrollBarEnabled(false);
        web.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
            }

            // Any URL that contains ".apk" anywhere is handed to the browser download. The call to
            // super still runs, so the WebView's own page start goes ahead.
            @Override
            public void onPageStarted(WebView view, final String url,
                                      Bitmap favicon) {
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains(".apk")) {
                        Methods.startDownloadWithBrowser(url, activity);
                    }
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {

                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    final String url) {
                Log.v("webTest", "BlogContentFragment.shouldOverrideUrlLoading(), url:" + url);

                if (url.startsWith("tel:")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    activity.startActivity(intent);
                } else if (url.indexOf(".mp4") != -1) {
                    VideoWebViewActivity.show(activity, "", "", url);
                } else if (url.indexOf(".swf") != -1) {
                    if (BlogContentViewBinder.isSupportFlash()) {
                        VideoWebViewActivity.show(activity, "", "", url);
                    } else {
                        Methods.showToast(RenrenApplication.getContext()
                                .getString(R.string.not_support_flash_tip), false);
                    }
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    // If the trailing digits fail to parse, or parse to 0, userId stays 0 and the
                    // link falls through to the public-host and browser handling below.
                    if (PROFILE_LINK_PATTERN.matcher(url).matches()) {
                        long userId = 0;
                        try {
                            userId = Long.parseLong(url.substring(url
                                    .lastIndexOf("/") + 1));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if(userId != 0){
                            UserFragment2.show(activity,userId,"");
                            return true;
                        }

                    }

                    // dealWithPublicUrl is called only for URLs on one specific public host. If it
                    // returns false, or the host does not match, the link opens in the outside
                    // browser.
                    if (url.contains("//public.meltavex.com/")
                            && WebProtocolDealUtil.dealWithPublicUrl(view,
                            url, activity)) {

                    } else {
                        Methods.startDownloadWithBrowser(url, activity);
                    }
                } else {
                    // Reached for any scheme other than tel, http and https, unless the URL
                    // contains ".mp4" or ".swf".
                    Methods.showToast(
                            activity.getResources().getString(
                                    R.string.AppWebViewFragment_url_error),
                            false);

                }

                return true;
            }

        });
        web.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Scans every installed package for one specific package name. It uses the application
     * context, so it needs no binder instance.
     */
    public static boolean isSupportFlash() {
        List<PackageInfo> pkgs = RenrenApplication.getContext()
                .getPackageManager()
                .getInstalledPackages(PackageManager.GET_SERVICES);
        for (PackageInfo pkg : pkgs) {
            if ("com.adobe.flashplayer".equals(pkg.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The request passes 0 for two numeric arguments. A response that is not a JsonObject is
     * dropped without any feedback, and all handling runs inside runOnUiThread.
     */
    public void getBlog(final long blogId, final long userId,
                        final String sID, final String password) {
        ServiceProvider.getBlog3G(blogId, userId, password,
                0, 0, new INetResponse() {
                    @Override
                    public void response(final INetRequest req,
                                         final JsonValue response) {
                        if (response instanceof JsonObject) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JsonObject obj = (JsonObject) response;
                                    if (Methods.noError(req, obj)) {
                                        if (obj != null) {
                                            // The server's content is inserted into the page as
                                            // is, with no escaping, so any markup in it is
                                            // rendered.
                                            String content = obj.getString("content");

                                            StringBuilder builder = new StringBuilder();

                                            builder.append(HTML_HEADER);

                                            // Both the stylesheet and the script are loaded from
                                            // fixed remote addresses, so they need network access
                                            // when the page renders.
                                            builder.append("<link href=\"");
                                            builder.append("http://s.xnimg.cn/a78186/wap/mobile/note/note.css");
                                            builder.append("\" rel=\"stylesheet\" type=\"text/css\"/>");


                                            builder.append("<script src=\"");
                                            builder.append("http://s.xnimg.cn/a78186/wap/mobile/note/logModule.js");
                                            builder.append("\" type=\"text/javascript\"></script>");

                                            builder.append("</head>");

                                            builder.append("<body><div class=\"contentBox\">");

                                            builder.append(content);

                                            builder.append("</div></body></html>");

                                            String data = builder.toString();

                                            Methods.log(data);
                                            // relative resources: set baseUrl to null.
                                            try {
                                                web.loadDataWithBaseURL(null, data,
                                                        "text/html", "utf-8", null);

                                                // In debug mode the page is also written to
                                                // temp.html in the blog cache directory, overwriting
                                                // it each time. A write failure lands in the same
                                                // catch and shows the load-failed toast even though
                                                // the WebView already got the data.
                                                if (DebugManager.isDebugInfoShow()) {
                                                    File root = new File(Methods.getCacheDirs("blog"), "temp.html");
                                                    FileOutputStream fos = new FileOutputStream(root);
                                                    fos.write(data.getBytes());
                                                    fos.close();
                                                }

                                            } catch (Throwable t) {
                                                t.printStackTrace();
                                                Methods.showToast(RenrenApplication.getContext()
                                                        .getResources().getString(R.string.BlogContentFragment_load_failed), false);
                                            }
                                        }

                                    } else {
                                        // error_code is read as a number and cast to int, so any
                                        // fractional part is dropped before the code is compared.
                                        int type = (int) obj.getNum("error_code");

                                        obj.getString("error_msg");
                                        // For either code, a dialog asks for a password in a
                                        // masked text field. Confirm retries with the same ids and
                                        // the typed text as the password, and Cancel pops the
                                        // fragment.
                                        if (type == 20701 || type == 20003) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    final RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(activity)
                                                            .create();
                                                    dialog.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                                    dialog.setTitle("请输入密码");
                                                    String hint = "";
                                                    dialog.setEditText("", hint, R.drawable.common_ic_lock);
                                                    dialog
                                                            .setPositiveButton(
                                                                    "确定",
                                                                    new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(
                                                                                View v) {
                                                                            String editText = dialog
                                                                                    .getEditTextInputString();
                                                                            // Only null input keeps the dialog open. An empty
                                                                            // string is not null, so it is sent as the password
                                                                            // and the dialog closes.
                                                                            if (editText != null) {
                                                                                getBlog(
                                                                                        blogId,
                                                                                        userId,
                                                                                        sID,
                                                                                        editText);
                                                                                dialog
                                                                                        .dismiss();
                                                                            }
                                                                        }
                                                                    });
                                                    dialog
                                                            .setNegativeButton(
                                                                    "取消",
                                                                    new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(
                                                                                View v) {
                                                                            activity
                                                                                    .popFragment();
                                                                        }
                                                                    });
                                                    dialog.show();
                                                }
                                            });

                                        } else if (type == 200) {
                                            activity
                                                    .popFragment();
                                        } else if (Methods.isNetworkError(obj)) {
                                            Methods
                                                    .showToastByNetworkError();
                                        }else if(type == 20001){//eg:已删除的内容
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    RenrenConceptDialog	renrenConceptDialog = new RenrenConceptDialog.Builder(activity).
                                                            setTitle(NewsfeedUtils.getString(R.string.no_content_or_delete))
                                                            .setPositiveButton("确定", new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    activity.popFragment();
                                                                }
                                                            }).create();

                                                    // The cancel button is hidden, and dismissing the
                                                    // dialog by any means also pops the fragment, so the
                                                    // user cannot stay on the empty screen. A code that
                                                    // matches no branch gives no feedback at all.
                                                    renrenConceptDialog.setCancleBtnVisibility(false);
                                                    renrenConceptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(DialogInterface dialog) {
                                                            activity.popFragment();
                                                        }
                                                    });
                                                    renrenConceptDialog.show();
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        }
                    }

                }, false, true);

    }

}
