/*
 * Shows an ad landing page in a full-screen WebView inside the Activity handed to excute. excute
 * locks the activity to portrait, builds the layout in adView (a title bar with back and close
 * icons and a title, a thin progress bar and the WebView), sets it as the content, then calls
 * initView. initView reads the URL and ad-source extras from the activity's intent, configures the
 * WebView, installs its clients and loads the page. Page progress drives the bar and uploads a
 * "ckaddiss" BI event at 100%. Downloads become FileInfoTable tasks, and leaving the last page
 * reports "ckadbc". adView must run before initView, because initView and the clients use the
 * views it creates.
 */
package com.obvadex.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.core.adapter.ViewCommand;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.morethreads.db.FileInfoTable;
import com.obvadex.morethreads.tool.MD5Util;
import com.obvadex.server.DoNewUpLoadStatus_Server;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class ObvaDexWebView extends ViewCommand {
    /**
     * Host activity; excute replaces it with the Activity passed in, and onDestroy clears it.
     */
    private Activity context;
    private  WebView mWebView;
    private String webUrl="";
    private ProgressBar progressBar;
    private LinearLayout llLayout;
    private RelativeLayout rl_title;
    private ImageView imageViewBack;
    private ImageView imageViewClose;
    private TextView tvTextView;
    private DisplayImageOptions options;
    /**
     * Ad-source tag read from the intent; the value "7" switches on download-start reporting.
     */
    private String adfrom="";
    /**
     * Status URLs reported once each time a download starts, when adfrom is "7".
     */
    private ArrayList<String> downStart=new ArrayList<String>();
    private static final String TAG = "ObvaDexWebView";
    public ObvaDexWebView(){

    }
    public ObvaDexWebView(Activity context){
        this.context=context;
    }
    /**
     * Where a property is set more than once, the later call wins. Zoom therefore ends up fully
     * disabled and the layout algorithm ends as NARROW_COLUMNS, with JavaScript, DOM storage, file
     * access and popup windows allowed.
     */
    private void initWebSetting() {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setBuiltInZoomControls(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportZoom(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSaveFormData(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setDomStorageEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setTextZoom(100);
        webSetting.setAppCacheEnabled(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setSupportZoom(false);
        webSetting.setDisplayZoomControls(false);
        //设置 缓存模式
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
    }

   @SuppressLint("NewApi")
   public void initView(){
       try {
           Intent intent = context.getIntent();
           if(intent != null) {
               // webUrl is null when the intent has no "obvaDexUrl" extra.
               this.webUrl = intent.getStringExtra("obvaDexUrl");
               try{
                   // Appending "" turns a missing extra into the string "null", so the equals
                   // check below cannot throw and simply fails.
                   this.adfrom=intent.getStringExtra("obvadex_ad_form")+"";
                   if(this.adfrom.equals("7")){

                       this.downStart=intent.getStringArrayListExtra("downStart");
                   }
               }catch(Exception e){
                   e.printStackTrace();
               }

           }
           initWebSetting();
           if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
               // On KitKat and older, clearCache(false) clears the WebView's in-memory cache but
               // keeps its disk files.
               mWebView.clearCache(false);
           }
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               // From Lollipop on, compatibility mode lets an HTTPS page load some HTTP
               // subresources.
               mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
           }
           mWebView.setWebViewClient(
                   new WebViewClient() {
                       @Override
                       public boolean shouldOverrideUrlLoading(WebView view, String url) {
                           // For http and https links, returning false lets the WebView load them
                           // itself.
                           if (url.startsWith("http:") || url.startsWith("https:")) {
                               return false;
                           }else{
                               // non-web schemes are handed to an external app
                               try {
                                   Intent intent = new Intent();
                                   intent.setData(Uri.parse(url));
                                   intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                   // Clearing component and selector leaves only the data URI and
                                   // the BROWSABLE category to decide which app opens the link.
                                   intent.setComponent(null);
                                   intent.setSelector(null);
                                   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                   context.startActivity(intent);
                               }catch(Exception e){
                                   e.printStackTrace();
                               }
                           }

                           // Returns true for every non-web scheme, even when startActivity fails,
                           // so the WebView never tries to load it.
                           return true;
                       }

                       @Override
                       public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                           // Cancelling on any certificate error stops that page from loading.
                           handler.cancel();
                       }
                   }
           );

           // The page loads only after the WebViewClient is set, so its first navigations already
           // pass through shouldOverrideUrlLoading.
           mWebView.loadUrl(webUrl);

           mWebView.setDownloadListener(new DownloadListener() {
               @Override
               public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                   System.out.println(">>>>>>>>>>>>>>>downLoadurl:"+url);
                   Log.e("onDownloadStart", "onDownloadStart: ====>"+ url);
                   if(adfrom.equals("7")){
                       for(int i=0;i<downStart.size();i++){
                           ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class,downStart.get(i));
                       }

                   }
                   // The task's file name is the MD5 of the download URL plus ".apk", so the same
                   // URL always maps to the same file name. The task is handed to the parent
                   // class's addDownloadTask.
                   FileInfoTable task = new FileInfoTable(url,MD5Util.MD5(url)+".apk");
                   addDownloadTask(context,task);
               }
           });

           mWebView.setWebChromeClient(new WebChromeClient(){
               @Override
               public void onProgressChanged(WebView view, int newProgress) {
                   super.onProgressChanged(view, newProgress);
                   //newProgress 1-100 之间的变化
                   if (newProgress == 100){
                       // At 100 the bar is hidden and the "ckaddiss" event is uploaded with the
                       // global codeid.
                       progressBar.setVisibility(View.GONE);
                       ObvaDexWebView.this.UpLoadBI(context,"ckaddiss", ObvaDexGlobal.getInstance().codeid,null,"","","");
                   }else {
                       // Shows the bar again if it was hidden after an earlier load reached 100.
                       if (progressBar.getVisibility() == View.GONE)
                           progressBar.setVisibility(View.VISIBLE);
                       progressBar.setProgress(newProgress);
                   }
               }
               @Override
               public void onReceivedTitle(WebView view, String title) {
                   super.onReceivedTitle(view, title);
                   // tvTextView is null before adView runs and after onDestroy; titles are ignored
                   // then.
                   if (tvTextView!=null){
                       if (!title.equals("")){
                           // Titles under 10 characters are shown whole, and longer ones are cut
                           // to 10 plus "..."; "ABCDEFGHIJKL" becomes "ABCDEFGHIJ...". An empty
                           // title shows "adsdk".
                           if (title.length()<10){
                               tvTextView.setText(title);
                           }else {
                               tvTextView.setText(title.substring(0,10)+"...");
                           }
                       }else{
                           tvTextView.setText("adsdk");
                       }

                   }
               }

               @Override
               public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                   return super.onJsAlert(view, url, message, result);
               }
            //  android 5.0 以上的选择上传开发者的方法
               @Override
               public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                   System.out.println(">>>>>>>>>>>点击打开相册");
                   String type = "";
                   String[] acceptTypes = fileChooserParams.getAcceptTypes();
                   for (String acceptType : acceptTypes) {
                       if(acceptType == null || acceptType.length() == 0){
                           continue;
                       }
                       type += acceptType+";";
                   }
                   if(type.length() == 0 ){
                   }
                   ValueCallback<Uri> callbackObjFinal = null;
                   final ValueCallback<Uri[]> finalFilePathCallback = filePathCallback;
                   callbackObjFinal = new ValueCallback<Uri>() {
                       @Override
                       public void onReceiveValue(Uri value) {
                           // A null value is passed on as a null array, which the WebView reads as
                           // a cancelled choice.
                           Uri[] result = null;
                           if (value != null) {
                               result = new Uri[]{value};
                           }
                           finalFilePathCallback.onReceiveValue(result);
                       }
                   };

                   return true;
               }
          });
       }catch(Exception e){
           e.printStackTrace();
       }


   }

    /**
     * 返回
     */
    public void onBack() {
        // Steps back through the WebView history first. Only when no history remains does it
        // finish the activity and upload the "ckadbc" event.
        if (mWebView.canGoBack()){
            mWebView.goBack();
        }else {

            context.finish();
            ObvaDexWebView.this.UpLoadBI(context,"ckadbc", ObvaDexGlobal.getInstance().codeid,null,"","","");
        }
    }

    @Override
    public void onDestroy(){
        // Clearing the references after destroy lets the activity and views be collected. A second
        // call fails on the null mWebView and is caught below.
        try{
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView=null;
            webUrl=null;
            context=null;
            progressBar=null;
            llLayout=null;
            rl_title=null;
            imageViewBack=null;
            tvTextView=null;
            options=null;
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public void adView(){
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        // Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
        // pixel.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        llLayout=new LinearLayout(context);
        llLayout.setOrientation(LinearLayout.VERTICAL);
        llLayout.setLayoutParams(ll);

        // The title bar is 45dp tall and black; the icons inside it are centred vertically.
        RelativeLayout.LayoutParams rlTitle = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 45));
        rl_title=new RelativeLayout(context);
        rl_title.setLayoutParams(rlTitle);
        rl_title.setBackgroundColor(Color.parseColor("#000000"));

        RelativeLayout.LayoutParams rlIvBack = new RelativeLayout.LayoutParams(dip2px(context, 35), dip2px(context, 35));
        rlIvBack.addRule(RelativeLayout.CENTER_VERTICAL);
        imageViewBack=new ImageView(context);
        imageViewBack.setLayoutParams(rlIvBack);
        imageViewBack.setPadding(dip2px(context, 8),dip2px(context, 8),dip2px(context, 8),dip2px(context, 8));
        rl_title.addView(imageViewBack);
        showImage(ObvaDexGlobal.getInstance().webBackIcon,options,imageViewBack);

        RelativeLayout.LayoutParams rlIvclose = new RelativeLayout.LayoutParams(dip2px(context, 30), dip2px(context, 30));
        rlIvclose.addRule(RelativeLayout.CENTER_VERTICAL);
        // This margin is in raw pixels, not passed through dip2px, so the offset of the close icon
        // varies with screen density.
        rlIvclose.leftMargin=80;
        imageViewClose=new ImageView(context);
        imageViewClose.setLayoutParams(rlIvclose);
        imageViewClose.setPadding(dip2px(context, 8),dip2px(context, 8),dip2px(context, 8),dip2px(context, 8));
        rl_title.addView(imageViewClose);
        showImage(ObvaDexGlobal.getInstance().webCloseIcon,options,imageViewClose);

        RelativeLayout.LayoutParams rl_text = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl_text.addRule(RelativeLayout.CENTER_IN_PARENT);
        tvTextView = new TextView(context);
        tvTextView.setLayoutParams(rl_text);
        tvTextView.setTextColor(Color.parseColor("#ffffff"));
        rl_title.addView(tvTextView);

        llLayout.addView(rl_title);

        LinearLayout.LayoutParams ll_prass = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 2));
        // Max 100 matches the 0 to 100 range that onProgressChanged reports.
        progressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setIndeterminate(false);
        progressBar.setIndeterminateDrawable(context.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
        // The blue ColorDrawable is clipped from the left in proportion to the progress level.
        ClipDrawable d = new ClipDrawable(new ColorDrawable(Color.BLUE), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(d);
        progressBar.setMinimumHeight(20);
        progressBar.setLayoutParams(ll_prass);
        llLayout.addView(progressBar);

        ViewGroup.LayoutParams ll_web = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mWebView=new WebView(context);
        mWebView.setLayoutParams(ll_web);
        mWebView.setVisibility(View.VISIBLE);
        llLayout.addView(mWebView);

        // Unlike onBack, finishing from the back icon destroys the WebView first and uploads no
        // "ckadbc" event.
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebView.canGoBack()){
                    mWebView.goBack();
                }else {
                    mWebView.destroy();
                    context.finish();

                }

            }
        });
        // The close icon finishes at once, ignoring any WebView history.
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.finish();
            }
        });

    }

    /**
     * Rounds to the nearest pixel; for example, 45dp at density 1.5 gives 67.5 + 0.5 = 68.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void showImage(String IMG_ADDRESS,DisplayImageOptions options,ImageView v){
        String ForFile="";
        if(IMG_ADDRESS.indexOf("http")==-1){
            ForFile="file://"+IMG_ADDRESS;
        }else{
            ForFile =IMG_ADDRESS;
        }

        // 得到ImageLoader的实例(使用的单例模式)
        ImageLoader imageLoader = ImageLoader.getInstance();
        // 调用ImageLoader对象的displayImage()方法来下载并显示图片
        // 参数1：图片URL地址   参数2：显示图片的控件   参数3：设置选项（是否缓存等）  参数4：监听器
        imageLoader.displayImage(ForFile, v, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
            }
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });

    }



    @Override
    public void excute(String eventType, Object vo) {
        try {
            ObvaDexLogUtil.e(TAG,"excute: 显示落地页");
            // vo must be an Object[] holding the Activity at index 0; any other shape throws and
            // is caught below.
            Object[] objs = (Object[])vo;
            context=(Activity)objs[0];
            // The activity is locked to portrait before the layout is built and set as its
            // content, and initView runs last so it finds the views in place.
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            adView();
            context.setContentView(llLayout);
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onSuccess(int AdType) {

    }
    @Override
    public void onClick(View v) {

    }
}
