/*
 * Decides whether a newsfeed event is one of the inserted templates, builds or recycles its row
 * view, and reports each view's exposure once per armed state. getView routes each handled
 * template to a build method that inflates a layout and holder on first use, or reuses the holder
 * tagged on a recycled view, then hands the holder to the event to fill. Two view-keyed maps share
 * state: mViewInsight holds whether a view is in sight, and mViewExposeRecord holds whether it may
 * be reported. statusSettle turns the first into the second, while clear() empties both and arms a
 * per-template flag so the next recycled view of each template is reportable again.
 */
package com.obvadex.renren.android.newsfeed.insert;

import android.util.Pair;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.insert.item.AppreciationAd;
import com.obvadex.renren.android.newsfeed.insert.item.AppreciationHolder;
import com.obvadex.renren.android.newsfeed.insert.item.BrandAd;
import com.obvadex.renren.android.newsfeed.insert.item.BrandAdHolder;
import com.obvadex.renren.android.newsfeed.insert.item.BrandVideo;
import com.obvadex.renren.android.newsfeed.insert.item.BrandVideoHolder;
import com.obvadex.renren.android.newsfeed.insert.item.FlipperAds;
import com.obvadex.renren.android.newsfeed.insert.item.FlipperAdsHolder;
import com.obvadex.renren.android.newsfeed.insert.item.IntegralVideo;
import com.obvadex.renren.android.newsfeed.insert.item.MiniGame;
import com.obvadex.renren.android.newsfeed.insert.item.MiniGameHolder;
import com.obvadex.renren.android.newsfeed.insert.item.NativeAd;
import com.obvadex.renren.android.newsfeed.insert.model.ActivityData;
import com.obvadex.renren.android.newsfeed.insert.model.AppData;
import com.obvadex.renren.android.newsfeed.insert.model.BrandAdData;
import com.obvadex.renren.android.newsfeed.insert.model.IntegralVideoData;
import com.obvadex.renren.android.newsfeed.insert.model.NativeAdData;
import com.obvadex.renren.android.newsfeed.monitor.MonitorManager;
import com.obvadex.renren.android.newsfeed.newsad.NewsAdManager;
import com.obvadex.renren.android.newsfeed.video.VideoPlayerController;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Used through the one shared instance from getInstance, so both maps keep their entries across
 * calls until clear() runs.
 */
public class NewsfeedInsertView {

    /**
     * In-sight flag per view: getView sets it true for every handled view, setReportable
     * overwrites it, and only statusSettle reads it.
     */
    private HashMap<View,Boolean> mViewInsight = new HashMap<View,Boolean>();

    /**
     * Exposure gate per view: true means the next getView for that view sends a report, false
     * means it is skipped; a view with no entry is skipped as well.
     */
    private HashMap<View,Boolean> mViewExposeRecord = new HashMap<View,Boolean>();

    /**
     * One flag per template key, all seeded false by the constructor; clear() sets them all true
     * so the first recycled view of each template after a clear gets a fresh exposure entry.
     * Because every key is seeded, the get calls in the build methods always find a Boolean to
     * unbox.
     */
    private HashMap<String,Boolean> refreshState;

    private static NewsfeedInsertView sInstance;

    private NewsfeedInsertView(){
        initRefreshState();
    }

    /**
     * Creates the instance on the first call, re-checking under the class lock so a caller that
     * waited on the lock sees the instance just made instead of making a second one.
     */
    public static NewsfeedInsertView getInstance(){
        if(sInstance == null){
            synchronized(NewsfeedInsertView.class){
                if(sInstance == null){
                    sInstance = new NewsfeedInsertView();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns (true, built view) for the eight handled templates and (false, convertView) for any
     * other, in which case the caller must build the row itself. Every handled view is marked in
     * sight and passed to reportExpose at once, so exposure is counted when the row is bound.
     */
    public Pair<Boolean,View> getView(NewsfeedEvent event, View convertView,int position){
        View view = convertView;
        boolean handler = false;
        NewsfeedTemplate template = event.getNewsfeedTemplate();
        switch (template) {
            case INSERT_AD:
                view = buildInsertAdView(event,convertView);
                handler = true;
                break;
            case INSERT_BRAND_AD:
                view = buildInsertBrandAdView(event,convertView);
                handler = true;
                break;
            case INSERT_GAME:
                view = buildInsertGameView(event,convertView);
                handler = true;
                break;
            case INSERT_BRAND_VIDEO:
                // Brand video rows also register the item id against the list position with the
                // video player controller before the view is built.
                VideoPlayerController.getInstance().registePosition(event.getItem().getId(), position);
                view = buildBrandVideoView(event,convertView);
                handler = true;
                break;
            case INSERT_APPRECIATION_TEMPLATE:
                view = buildAppreciationView(event,convertView);
                handler =  true;
                break;
            case INSERT_INTEGRAL_VIDEO:
                view = buildIntegralVideoView(event,convertView);
                handler =  true;
                break;
            case INSERT_NATIVE_AD:
                view = buildNativeAdView(event,convertView);
                handler =  true;
                break;
            case NEWSFEED_NEWAD:
                // This view comes from the news-ad manager, not a build method here, so this class
                // gives it no exposure entry and reportExpose skips it until statusSettle has
                // written one.
                view = NewsAdManager.getInstance().showInsertNewsAd(event,convertView,position);
                handler =  true;
                break;
            default:
                break;
        }
        // reportExpose runs after the build method, which may just have set the exposure entry to
        // true for a newly inflated view.
        if(handler){
            mViewInsight.put(view,true);
            reportExpose(event,view);
        }
        return new Pair<>(handler,view);
    }

    /**
     * Example: a first call with convertView null inflates the layout, tags a FlipperAdsHolder and
     * arms the view for one report; a later call with that same view reuses the tag. convertView
     * must come from this template, since getTag is cast to FlipperAdsHolder, and event must be a
     * FlipperAds, which then fills the holder.
     */
    private View buildInsertAdView(NewsfeedEvent event, View view){
        FlipperAdsHolder holder;
        if(view==null){
            view = View.inflate(RenrenApplication.getContext(), R.layout.newsfeed_item_insert, null);
            holder = new FlipperAdsHolder(view);
            view.setTag(holder);
            mViewExposeRecord.put(view, true);
            refreshState.put("INSERT_AD_STATE",false);
        }else{
            holder = (FlipperAdsHolder) view.getTag();
            // After clear() this flag is true, so only the first recycled view here re-enters the
            // exposure map; the flag is reset at once, leaving other recycled views of this
            // template without an entry until statusSettle runs.
            if(refreshState.get("INSERT_AD_STATE")){
                mViewExposeRecord.put(view, true);
                refreshState.put("INSERT_AD_STATE",false);
            }
        }
        ((FlipperAds)event).initAdLayout(holder);
        return view;
    }

    /**
     * Same pattern as buildInsertAdView with the brand-ad layout and BrandAdHolder; event must be
     * a BrandAd.
     */
    private View buildInsertBrandAdView(NewsfeedEvent event, View view){
        BrandAdHolder holder;
        if(view==null){
            view = View.inflate(RenrenApplication.getContext(), R.layout.newsfeed_item_insert_brandad, null);
            holder = new BrandAdHolder(view);
            view.setTag(holder);
            mViewExposeRecord.put(view, true);
            refreshState.put("INSERT_BRAND_AD_STATE",false);
        }else{
            holder = (BrandAdHolder) view.getTag();
            if(refreshState.get("INSERT_BRAND_AD_STATE")){
                mViewExposeRecord.put(view, true);
                refreshState.put("INSERT_BRAND_AD_STATE",false);
            }
        }
        ((BrandAd)event).setBrandAdLayoutData(holder);
        return view;
    }

    /**
     * Same pattern for mini games with their own layout and flag; event must be a MiniGame.
     */
    private View buildInsertGameView(NewsfeedEvent event, View view){
        MiniGameHolder holder;
        if(view==null){
            view = View.inflate(RenrenApplication.getContext(), R.layout.newsfeed_insert_game, null);
            holder = new MiniGameHolder(view);
            view.setTag(holder);
            mViewExposeRecord.put(view, true);
            refreshState.put("INSERT_GAME_STATE", false);
        }else{
            holder = (MiniGameHolder) view.getTag();
            if(refreshState.get("INSERT_GAME_STATE")){
                mViewExposeRecord.put(view, true);
                refreshState.put("INSERT_GAME_STATE", false);
            }
        }
        ((MiniGame)event).setInsertGameData(holder);
        return view;
    }

    /**
     * Same pattern for brand videos; event must be a BrandVideo, which fills the holder's content.
     */
    private View buildBrandVideoView(NewsfeedEvent event, View view){

        BrandVideoHolder brandVideoHolder;
        if (view == null) {
            view = View.inflate(RenrenApplication.getContext(), R.layout.newsfeed_insert_brand_video, null);
            brandVideoHolder = new BrandVideoHolder(view);
            view.setTag(brandVideoHolder);
            mViewExposeRecord.put(view, true);
            refreshState.put("INSERT_BRAND_VIDEO_STATE", false);
        } else {
            brandVideoHolder = (BrandVideoHolder) view.getTag();
            if(refreshState.get("INSERT_BRAND_VIDEO_STATE")){
                mViewExposeRecord.put(view, true);
                refreshState.put("INSERT_BRAND_VIDEO_STATE", false);
            }
        }
        ((BrandVideo)event).setBrandVideoContent(brandVideoHolder);
        return view;
    }

    /**
     * Same pattern for the appreciation layout; event must be an AppreciationAd.
     */
    private View buildAppreciationView(NewsfeedEvent event, View view){

        AppreciationHolder appreciationHolder;
        if (view == null) {
            view = View.inflate(RenrenApplication.getContext(), R.layout.appreciation_layout, null);
            appreciationHolder = new AppreciationHolder(view);
            view.setTag(appreciationHolder);
            mViewExposeRecord.put(view, true);
            refreshState.put("INSERT_APPRECIATION_TEMPLATE_STATE", false);
        } else {
            appreciationHolder = (AppreciationHolder) view.getTag();
            if(refreshState.get("INSERT_APPRECIATION_TEMPLATE_STATE")){
                mViewExposeRecord.put(view, true);
                refreshState.put("INSERT_APPRECIATION_TEMPLATE_STATE", false);
            }
        }
        ((AppreciationAd)event).setAppreciationContent(appreciationHolder);
        return view;
    }

    /**
     * Uses the brand-ad layout and BrandAdHolder like buildInsertBrandAdView, but with its own
     * refresh flag; event must be an IntegralVideo. Because the holder type matches, a recycled
     * view from either template passes the cast.
     */
    private View buildIntegralVideoView(NewsfeedEvent event, View view){
        BrandAdHolder holder;
        if(view==null){
            view = View.inflate(RenrenApplication.getContext(), R.layout.newsfeed_item_insert_brandad, null);
            holder = new BrandAdHolder(view);
            view.setTag(holder);
            mViewExposeRecord.put(view, true);
            refreshState.put("INSERT_INTEGRAL_VIDEO_STATE",false);
        }else{
            holder = (BrandAdHolder) view.getTag();
            if(refreshState.get("INSERT_INTEGRAL_VIDEO_STATE")){
                mViewExposeRecord.put(view, true);
                refreshState.put("INSERT_INTEGRAL_VIDEO_STATE",false);
            }
        }
        ((IntegralVideo)event).setIntegralVideoLayoutData(holder);
        return view;
    }

    /**
     * Same layout and holder again, with the native-ad flag; event must be a NativeAd.
     */
    private View buildNativeAdView(NewsfeedEvent event, View view){
        BrandAdHolder holder;
        if(view==null){
            view = View.inflate(RenrenApplication.getContext(), R.layout.newsfeed_item_insert_brandad, null);
            holder = new BrandAdHolder(view);
            view.setTag(holder);
            mViewExposeRecord.put(view, true);
            refreshState.put("INSERT_NATIVE_AD_STATE",false);
        }else{
            holder = (BrandAdHolder) view.getTag();
            if(refreshState.get("INSERT_NATIVE_AD_STATE")){
                mViewExposeRecord.put(view, true);
                refreshState.put("INSERT_NATIVE_AD_STATE", false);
            }
        }
        ((NativeAd)event).setNativeAdLayoutData(holder);
        return view;
    }

    /**
     * Sends one exposure report per armed view, choosing the report call from the event's numeric
     * type.
     */
    private void reportExpose(NewsfeedEvent event, View view){
        if(!getReportable(view)) return;
        Methods.logInfo("insert_expose", "expose: " + event.getType());
        // The view is disarmed before the switch, so a type that sends nothing (the default
        // branch, or an empty app list in the first case) still counts as exposed and is not
        // retried until statusSettle or a build method re-arms it.
        mViewExposeRecord.put(view, false);
        switch (event.getType()){
            // These two types go through the monitor manager with the creative id and the first
            // app's id; nothing is reported when the app list is null or empty.
            case 8030:
            case 8120:
                MonitorManager mManager = MonitorManager.getInstance(RenrenApplication.getContext());
                ArrayList<AppData> appList = event.getItem().getInsertAppList();
                if ((appList != null) && (appList.size() > 0)) {
                    String appId = appList.get(0).appIdStr;
                    mManager.setNewsfeedReportParams(event.getItem().getCreativeId(), appId, 1);
                    mManager.report(3001, 4005);
                }
                break;
            case 32100000:
                ArrayList<ActivityData> activityList = event.getItem().getInsertActivityList();
                // Falls back to an empty id when the activity list is null or empty, and the
                // report is still sent.
                String mActivityId = "";

                if ((activityList != null) && (activityList.size() > 0)) {
                    mActivityId = activityList.get(0).id;
                }
                NewsfeedInsertUtil.sendReport(event.getItem().getSsClickUrl(), event.getItem().getCreativeId(),
                        mActivityId, 2);
                break;

            // These types report without an item id, using the shorter sendReport overload.
            case 32300000:
            case 34600000:
            case 34800000:
                NewsfeedInsertUtil.sendReport(event.getItem().getSsClickUrl(),event.getItem().getCreativeId(),2);
                break;
            case 34000000:
            case 34200000:
                // Reuses appList from the first case; each remaining case sends the id of the
                // first list entry, or an empty string when the list is null or empty.
                appList = event.getItem().getInsertAppList();
                String mAppId = "";
                if ((appList != null) && (appList.size() > 0)) {
                    mAppId = appList.get(0).appIdStr;
                }
                NewsfeedInsertUtil.sendReport(event.getItem().getSsClickUrl(),event.getItem().getCreativeId(),mAppId,2);
                break;
            case 34400000:
                ArrayList<BrandAdData> brandAd = event.getItem().getInsertBrandAdList();
                String mPageId = "";
                if ((brandAd != null) && (brandAd.size() > 0)) {
                    mPageId = String.valueOf(brandAd.get(0).pageId);
                }
                NewsfeedInsertUtil.sendReport(event.getItem().getSsClickUrl(),event.getItem().getCreativeId(),mPageId,2);
                break;
            case 37200000:
                ArrayList<IntegralVideoData> integralVideoData = event.getItem().getIntegralVideoData();
                String videoId = "";
                if ((integralVideoData != null) && (integralVideoData.size() > 0)) {
                    videoId = String.valueOf(integralVideoData.get(0).id);
                }
                NewsfeedInsertUtil.sendReport(event.getItem().getSsClickUrl(),event.getItem().getCreativeId(),videoId,2);
                break;
            case 41100000:
                ArrayList<NativeAdData> nativeAd = event.getItem().getNativeAdDataList();
                String mNativeId = "";
                if ((nativeAd != null) && (nativeAd.size() > 0)) {
                    mNativeId = String.valueOf(nativeAd.get(0).id);
                }
                NewsfeedInsertUtil.sendReport(event.getItem().getSsClickUrl(),event.getItem().getCreativeId(),mNativeId,2);
                break;
            default:
                Methods.logInfo("newsfeedInsert", "reportExpose Not deal Type... "+event.getType());
                break;

        }
    }

    /**
     * Writes the in-sight flag, not the exposure gate; a view marked false here becomes reportable
     * only after the next statusSettle.
     */
    public void setReportable(View view,boolean reportable){
        mViewInsight.put(view,reportable);
    }

    /**
     * Returns false for a view that was never armed, such as a news-ad view, or a recycled view
     * after clear() once its template's refresh flag was spent.
     */
    private boolean getReportable(View view){
        if(!mViewExposeRecord.containsKey(view)) {
            Methods.logInfo("insert_expose", " Not ContainsKey View");
            return false;
        }
        return mViewExposeRecord.get(view);

    }

    // Views still in sight are not reported again; views that left sight may be reported on their next showing.
    public void statusSettle() {
        // Example: with mViewInsight holding A=true and B=false, A's exposure entry becomes false
        // and B's becomes true, so B reports on its next getView. Every view in mViewInsight gets
        // an entry here, including ones built outside this class.
        Set mSet = mViewInsight.entrySet();
        for (Iterator iter = mSet.iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry)iter.next();
            boolean hasInsight = (boolean)entry.getValue();
            if (hasInsight) {
                mViewExposeRecord.put((View) entry.getKey(),false);
            }else{
                mViewExposeRecord.put((View) entry.getKey(),true);
            }
        }
    }

    /**
     * Seeds every template key false, so the first views built are armed only by inflation, not by
     * the flag.
     */
    private void initRefreshState(){
        refreshState = new HashMap<>();
        refreshState.put("INSERT_AD_STATE", Boolean.valueOf(false));
        refreshState.put("INSERT_BRAND_AD_STATE", Boolean.valueOf(false));
        refreshState.put("INSERT_GAME_STATE", Boolean.valueOf(false));
        refreshState.put("INSERT_BRAND_VIDEO_STATE", Boolean.valueOf(false));
        refreshState.put("INSERT_APPRECIATION_TEMPLATE_STATE", Boolean.valueOf(false));
        refreshState.put("INSERT_INTEGRAL_VIDEO_STATE", Boolean.valueOf(false));
        refreshState.put("INSERT_NATIVE_AD_STATE", Boolean.valueOf(false));
    }

    /**
     * Sets every template key true; only clear() calls it.
     */
    private void setRefreshState(){
        refreshState.put("INSERT_AD_STATE", Boolean.valueOf(true));
        refreshState.put("INSERT_BRAND_AD_STATE", Boolean.valueOf(true));
        refreshState.put("INSERT_GAME_STATE", Boolean.valueOf(true));
        refreshState.put("INSERT_BRAND_VIDEO_STATE", Boolean.valueOf(true));
        refreshState.put("INSERT_APPRECIATION_TEMPLATE_STATE", Boolean.valueOf(true));
        refreshState.put("INSERT_INTEGRAL_VIDEO_STATE", Boolean.valueOf(true));
        refreshState.put("INSERT_NATIVE_AD_STATE", Boolean.valueOf(true));
    }

    /**
     * Empties both maps and arms every template flag, so afterwards a view is reportable only once
     * it is inflated, is the first recycled view of its template, or is settled again. With
     * mViewInsight emptied, statusSettle has nothing to act on until getView runs again.
     */
    public void clear(){
        setRefreshState();
        mViewInsight.clear();
        mViewExposeRecord.clear();
    }

}
