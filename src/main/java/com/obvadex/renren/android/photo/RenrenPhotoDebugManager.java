/*
 * Draws a translucent debug overlay over an activity's window that lists, per image URL, position,
 * size, progress, byte count and load, download and connection times. One shared instance is
 * reached through getInstance. Callers enable it with setDebugEnabled(true), attach the overlay
 * with addDebugView, then report load events keyed by URL; each URL gets one TextView and one
 * PhotoData record, kept in two maps. Every event method returns early unless DebugManager's
 * global switch and this instance's flag are on and an activity is attached. onLoadComplete
 * schedules removal of the URL's entry seven seconds later, and clear tears the overlay down.
 */
package com.obvadex.renren.android.photo;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.debugtools.DebugManager;

import java.util.HashMap;

/**
 * UI-TOP进行调试和开发
 */
public class RenrenPhotoDebugManager {

    // activity  init manager
    private Activity mActivity;
    /**
     * Vertical container added to the decor view; null until addDebugView succeeds and again after
     * clear. New TextViews are inserted at index 0, so the most recent URL shows on top.
     */
    private LinearLayout mDebugRootView;
    private boolean isDebugEnable = false;
    /**
     * Both maps use the URL as key, so repeated events for one URL update the same view and
     * record; clear empties them, and a completed load removes its URL later.
     */
    private HashMap<String,TextView> mViewCache = new HashMap<String, TextView>();
    private HashMap<String,PhotoData> mViewDataCache = new HashMap<String, PhotoData>();

    /**
     * The holder class is initialized on the first call, which creates the single instance lazily.
     */
    public static RenrenPhotoDebugManager getInstance(){
        return RenrenPhotoDebugManagerInstanceHolder.mRenrenPhotoDebugManagerInstance;
    }

    public void setDebugEnabled(boolean isEnable){
        this.isDebugEnable = isEnable;
        // Turning debugging off removes the overlay; clear itself does nothing if DebugManager's
        // global switch is off.
        if(!isDebugEnable){
            clear(mActivity);
        }
    }

    public boolean isDebugEnabled(){
        return isDebugEnable;
    }

    public void addDebugView(Activity activity){
        if(!DebugManager.isDebugManagerEnable()){
            return;
        }
        if(!isDebugEnable){
            return;
        }
        this.mActivity = activity;
        // The overlay is added only when the window's root is a FrameLayout, where a MATCH_PARENT
        // child covers the whole window; otherwise only a log line is written and mDebugRootView
        // is left as it was.
        View rootView = activity.getWindow().getDecorView().getRootView();
        if(rootView instanceof FrameLayout){
            mDebugRootView = new LinearLayout(activity);
            mDebugRootView.setOrientation(LinearLayout.VERTICAL);
            // Top padding of 100 pixels keeps the first entry below the top of the window.
            mDebugRootView.setPadding(0,100,0,0);
            mDebugRootView.setBackgroundColor(activity.getResources().getColor(R.color.thirty_percent_alpha_black));
            // Not focusable or clickable, so the overlay does not take focus or clicks from the
            // screen beneath it.
            mDebugRootView.setFocusable(false);
            mDebugRootView.setClickable(false);
            mDebugRootView.setFocusableInTouchMode(false);
            mDebugRootView.removeAllViews();
            ((FrameLayout) rootView).addView(mDebugRootView,new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        }else{
            Log.d("photoDebug","!rootView instanceof FrameLayout");
        }
    }

    /**
     * preStartTime is set only when this call creates the record, so if onLoadStart came first it
     * stays 0 and load time is measured from startTime instead. Width and height are overwritten
     * on each call.
     */
    public void onPreLoadStart(final String url,final int position,int width,int height){
        if(!DebugManager.isDebugManagerEnable()){
            return;
        }
        if(!isDebugEnable){
            return;
        }
        if(mActivity ==null){
            return;
        }
        TextView mView = mViewCache.get(url);
        if(mView == null){
            mView  = new TextView(mActivity);
            mView.setTextColor(mActivity.getResources().getColor(R.color.gold));
            mDebugRootView.addView(mView,0);
            mViewCache.put(url,mView);
        }
        PhotoData mPhotoData = mViewDataCache.get(url);
        if(mPhotoData == null){
            mPhotoData = new PhotoData(url,position);
            mViewDataCache.put(url,mPhotoData);
            mPhotoData.preStartTime = System.currentTimeMillis();
        }
        mPhotoData.width = width;
        mPhotoData.height = height;
        refreshViewData(mView, mPhotoData);
    }


    public void onLoadStart(final String url,final int position,int width,int height){
        if(!DebugManager.isDebugManagerEnable()){
            return;
        }
        if(!isDebugEnable){
            return;
        }
        if(mActivity ==null){
            return;
        }
        TextView mView = mViewCache.get(url);
        if(mView == null){
            mView  = new TextView(mActivity);
            mView.setTextColor(mActivity.getResources().getColor(R.color.gold));
            mDebugRootView.addView(mView,0);
            mViewCache.put(url,mView);
        }
        PhotoData mPhotoData = mViewDataCache.get(url);
        if(mPhotoData == null){
            mPhotoData = new PhotoData(url,position);
            mViewDataCache.put(url,mPhotoData);
        }
        // Only the first start time is kept; later starts for the same URL do not reset it.
        if(mPhotoData.startTime <=0){
            mPhotoData.startTime = System.currentTimeMillis();
        }
        mPhotoData.width = width;
        mPhotoData.height = height;
        refreshViewData(mView, mPhotoData);
    }

    public void onLoadProgress(final String url,final int position,int progress,int currentByteCount){
        if(!DebugManager.isDebugManagerEnable()){
            return;
        }
        if(!isDebugEnable){
            return;
        }
        if(mActivity ==null){
            return;
        }
        TextView mView = mViewCache.get(url);
        if(mView == null){
            mView  = new TextView(mActivity);
            mView.setTextColor(mActivity.getResources().getColor(R.color.gold));
            mDebugRootView.addView(mView,0);
            mViewCache.put(url, mView);
        }
        PhotoData mPhotoData = mViewDataCache.get(url);
        if(mPhotoData == null){
            mPhotoData = new PhotoData(url,position);
            mViewDataCache.put(url,mPhotoData);
        }
        // Both values replace earlier ones; progress is shown with a percent sign and byteCount as
        // the size.
        mPhotoData.progress = progress;
        mPhotoData.byteCount = currentByteCount;
        refreshViewData(mView,mPhotoData);
    }

    public void onLoadComplete(final String url,final int position){
        if(!DebugManager.isDebugManagerEnable()){
            return;
        }
        if(!isDebugEnable){
            return;
        }
        if(mActivity ==null){
            return;
        }
        TextView mView = mViewCache.get(url);
        if(mView == null){
            mView  = new TextView(mActivity);
            mView.setTextColor(mActivity.getResources().getColor(R.color.gold));
            mDebugRootView.addView(mView,0);
            mViewCache.put(url,mView);
        }
        PhotoData mPhotoData = mViewDataCache.get(url);
        if(mPhotoData == null){
            mPhotoData = new PhotoData(url,position);
            mViewDataCache.put(url,mPhotoData);
        }
        // Only the first completion time is kept.
        if(mPhotoData.endTime <= 0){
            mPhotoData.endTime = System.currentTimeMillis();
        }
        refreshViewData(mView,mPhotoData);
        // Copied into a final local because the anonymous Runnable can capture only final locals,
        // and mView was reassigned above.
        final TextView mView1 = mView;
        // After 7000 ms on the application handler, the URL's map entries and this particular
        // TextView are removed.
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mViewCache != null){
                    mViewCache.remove(url);
                }
                if(mViewDataCache != null){
                    mViewDataCache.remove(url);
                }
                // The overlay may already be gone if clear ran during the delay.
                if(mDebugRootView != null){
                    mDebugRootView.removeView(mView1);
                }
            }
        },7 * 1000);
    }

    public void onDownloadStart(String url){
        if(!DebugManager.isDebugManagerEnable()){
            return;
        }
        if(!isDebugEnable){
            return;
        }
        if(mActivity ==null){
            return;
        }
        Log.i("photoDebug", "onDownloadStart url = " + url);
        // The download start is recorded only if a record for the URL already exists, and only
        // once; the text is not refreshed here, so the value shows at the next refresh.
        PhotoData data = mViewDataCache.get(url);
        if(data != null){
            if(data.downloadStartTime <= 0)
            data.downloadStartTime = System.currentTimeMillis();
        }

    }

    public void onDownloadEnd(String url){
        if(!DebugManager.isDebugManagerEnable()){
            return;
        }
        if(!isDebugEnable){
            return;
        }
        if(mActivity ==null){
            return;
        }
        Log.i("photoDebug", "onDownloadEnd url = " + url);
        // Both the view and the record must exist, so an unknown URL is ignored; only the first
        // end time is kept.
        TextView mTextView = mViewCache.get(url);
        if(mTextView == null){
            return;
        }
        PhotoData data = mViewDataCache.get(url);
        if(data == null){
            return;
        }
        if(data.downloadEndTime <= 0){
            data.downloadEndTime = System.currentTimeMillis();
        }
        refreshViewData(mTextView,data);
    }

    public void clear(Activity activity){
        if(!DebugManager.isDebugManagerEnable()){
            return;
        }
        // The maps are emptied even when there is no overlay to remove.
        mViewCache.clear();
        mViewDataCache.clear();
        if(mDebugRootView == null){
            return;
        }
        ViewParent rootView = mDebugRootView.getParent();
        if(rootView != null && rootView instanceof ViewGroup){
            ((ViewGroup)rootView).removeView(mDebugRootView);
        }else{
            Log.d("photoDebug","!rootView instanceof ViewGroup");
        }
        mDebugRootView.removeAllViews();
        // Dropping the activity makes every event method return early until addDebugView is called
        // again.
        mDebugRootView = null;
        this.mActivity = null;
    }

    private void refreshViewData(TextView view,PhotoData data){
        if(view == null || data == null){
            return;
        }
        if(!isDebugEnable){
            return;
        }
        // Reached only with both arguments present and debugging on.
        StringBuilder builder = new StringBuilder();
        builder.append("URL:");
        builder.append(data.url).append("\n");
        builder.append("位置：");
        // Position is shown one-based, so position 0 reads as 1.
        builder.append(data.position + 1).append("  ");
        builder.append("宽:").append(data.width).append(" ");
        builder.append("长：").append(data.height).append("\n");
        builder.append("进度：");
        builder.append(data.progress + "%").append(" ");
        builder.append("大小：");
        builder.append(data.byteCount).append("\n");
        // Load time prefers the preload start over the load start: with preStartTime 1000,
        // startTime 1200 and endTime 1900 it shows 900ms. Nothing is shown until endTime is set.
        if(data.endTime > 0 && data.preStartTime > 0){
            builder.append("加载用时：");
            builder.append(data.endTime - data.preStartTime).append("ms");
        }else if(data.endTime > 0 && data.startTime > 0){
            builder.append("加载用时：");
            builder.append(data.endTime - data.startTime).append("ms");
        }
        // Download time needs both download stamps; 1300 to 1800 shows 500ms.
        if(data.downloadStartTime > 0 && data.downloadEndTime > 0){
            builder.append("  下载用时：");
            builder.append(data.downloadEndTime - data.downloadStartTime).append("ms");
        }
        // Connection time runs from the same preferred start to the download start: preStartTime
        // 1000 and downloadStartTime 1300 give 300ms.
        if(data.downloadStartTime > 0 && data.preStartTime > 0){
            builder.append("\n");
            builder.append("建立连接用时：");
            builder.append(data.downloadStartTime - data.preStartTime).append("ms");
        }else if(data.downloadStartTime > 0 && data.startTime > 0){
            builder.append("\n");
            builder.append("建立连接用时：");
            builder.append(data.downloadStartTime - data.startTime).append("ms");
        }
        builder.append("\n").append("\n");
        view.setText(builder.toString());
    }

    private static class RenrenPhotoDebugManagerInstanceHolder{
        public static RenrenPhotoDebugManager mRenrenPhotoDebugManagerInstance = new RenrenPhotoDebugManager();
    }

    /**
     * Per-URL record. All times are System.currentTimeMillis values and 0 means not yet recorded,
     * which is why the code tests them with > 0 or <= 0.
     */
    private class PhotoData{
        public PhotoData(String url,int position){
            this.url = url;
            this.position = position;
        }
        // base info
        public String url ="";
        public int position = 0;
        // for  preload
        public long preStartTime = 0L;
        public long startTime = 0L;
        public long endTime = 0L;
        public long downloadStartTime = 0L;
        public long downloadEndTime = 0L;
        public int byteCount = 0;
        public int progress = 0;
        public int width = 0;
        public int height = 0;
    }

}
