/*
 * Runs an emotion picker panel: a one-row tab strip of emotion types and three ViewPagers for
 * small emoticons, common emoticons and big GIF packs, with a row of page dots under them. A
 * caller constructs it on a thread with a Looper, then calls init, which binds the views, fills
 * the pagers and builds the tab list on a worker thread. The worker's result comes back through a
 * per-instance Handler. Tab taps and that first result both go through setCurrentEmotionType,
 * which either swaps the pager contents or opens another screen. The tab list, the selected tab
 * and the click guard are static, so every live instance shares them. A static registry of weak
 * handler references lets the static download listener refresh every live instance, and destroy
 * unregisters one instance and drops its adapters.
 */
package com.obvadex.renren.android.ui.emotion.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.service.BigEmotionChangedReceiver;
import com.obvadex.renren.android.ui.emotion.Emotion;
import com.obvadex.renren.android.ui.emotion.RenrenEmotionTools;
import com.obvadex.renren.android.ui.emotion.gifemotion.GifData;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The anonymous Handler subclasses below hold a reference to this instance; the annotation turns
 * off the lint check that reports this.
 */
@SuppressLint("HandlerLeak")
public class EmotionComponent {


    /**
     * Context used to build views, read the "emotion" preferences and open other screens through
     * TerminalIAcitvity.show.
     */
    private Context mActivity;
    private LinearLayout bottom;
    private ViewPager viewPager;       //表情ViewPager
    private ViewPager viewPageCommon;  //老表情 ViewPager
    private ViewPager viewPageGif;     //大gif图ViewPager
    private LinearLayout switch_point; //跳转用小黄点
    /**
     * Hidden each time a page set is shown or the pagers are filled.
     */
    private ImageView show_toast;
    private EditText edit;
    /**
     * Page views built by EmotionService for the current GIF pack; replaced on every getGifCache
     * call.
     */
    private List<View> gifview;
    /**
     * Small-emoticon page views; rebuilt in getRenrenCache whenever the adapter is recreated.
     */
    private List<View> renrenView;
    private List<View> commonView;
    /**
     * Within this class these two public lists are only cleared, in destroy.
     */
    public List<View> renrenCache;
    public List<View> commonCache;


    /**
     * Scroll container that lets the one-row tab grid grow wider than the screen; showGifView
     * toggles it with the grid.
     */
    private HorizontalScrollView horizontalEmotionScrollView;

    private LinearLayout selectedEmotionView;

    /**
     * Single-row tab grid; notifyEmotionGridView sets its column count to the number of tabs.
     */
    private GridView emotionGridView;

    private View mRoot;

    private EmotionGridAdapter mEmotionGridAdapter;

    /**
     * Static tab list that every instance shares; null until the first initGridViewData worker
     * runs, so the static helpers that walk it need that to have happened. Each initGridViewData
     * swaps in a fresh list, updateDragToGridEmotions clears and refills it, and the download
     * listener edits it in place.
     */
    private static List<EmotionType> dataEmotions;


    /**
     * Not assigned in this class, so it keeps the int default 0 where the column width and the
     * grid width are computed.
     */
    private int mGridViewItemDipWidth;

    /**
     * Pixel width of 53 dp, set in initGridViewData and added once per tab when
     * notifyEmotionGridView sizes the grid.
     */
    private int mGridViewPaddingDipWidth;

    /**
     * Message code for a finished tab list; msg.obj carries the type to select, which may be null.
     */
    private static final int initSuccess = 100;

    /**
     * Message code posted after a drag reorder; the handler redraws the tabs and returns to the
     * small-emoticon tab.
     */
    private static final int installSuccess = 99;

    /**
     * Message code for parsed GIF names; msg.obj is the List of names returned by getBigEmotions.
     */
    private static final int success = 66;

    /**
     * Static guard set when a tab tap starts a switch and cleared when that switch finishes, so
     * taps arriving in between are ignored in every instance.
     */
    private static boolean isEmotionItemOnclick;

    /**
     * Message code that only redraws the tab grid; notifyHandlers sends it to every live instance.
     */
    private static final int freshui = 88;

    private final static String TAG = "EmotionComponent";

    /**
     * Last selected tab, shared by all instances; the tab click handler compares against it to
     * ignore a second tap on the current tab.
     */
    private static EmotionType temp;


    /**
     * Lock held while destroy tears down state.
     */
    private Object destroyMutex = new Object();

    /**
     * Keeps the startInvidatEmotion loop going; destroy sets it to false.
     */
    private boolean running = true;

    private static long TASK_DISTANCE = 50;

    private static long lastTaskRunningTime;

    /**
     * Static flag that every constructor resets to false; when it is true and nearest emotions are
     * enabled, setCurrentEmotionType opens the saved default pack once.
     */
    private static boolean mCheckBigEmotion;

    /**
     * Set to true when the ad tab is chosen in setCurrentEmotionType.
     */
    public static boolean adEmotionItemClicked;

    /**
     * Handlers of live instances, keyed by instance hashCode. The references are weak, so this map
     * does not keep a handler alive. The concurrent map allows iteration here while other threads
     * add or remove entries.
     */
    private static ConcurrentMap<Integer, WeakReference<Handler>> sHandlerMap = new ConcurrentHashMap<Integer, WeakReference<Handler>>();

    private BigEmotionChangedReceiver bigEmotionChangedReceiver;
    /**
     * Passed to EmotionService each time GIF pages are built in getGifCache.
     */
    private CoolEmotionSelectListener mListener;
    /**
     * Set only by the three-argument constructor. It adds a "nearestEmtion" tab at index 0 and
     * lets that tab be the default selection.
     */
    private boolean isShowNearestEmotion = false;
    /**
     * Set last in destroy; uiHandler then drops any message that worker threads post afterwards.
     */
    private boolean hasDestroy = false;
    private EmotionService emotionService;
    private EmotionPageAdapter commonAdapter;
    private EmotionPageAdapter renrenAdapter;
    /**
     * Drag listener this instance put on MyLikeEmotionSkinFragment when the store tab opened;
     * destroy clears the static slot only if it still holds this one.
     */
    private DragEmotionListener mStoreDragListener;


    /**
     * Null until initView has run.
     */
    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * @param ctx 当前页面的上下文
     * @param et  emotion从属的EditText控件
     */

    public EmotionComponent(Context ctx, EditText et) {
        // The handler is created before it is registered in sHandlerMap, because registration
        // stores a reference to uiHandler.
        Methods.logInfo("emtqbb","EmotionComponent contruct");

        // Static, so building a new component also cancels any pending default-pack jump for older
        // ones until setCheckBigEmotion(true) is called again.
        mCheckBigEmotion = false;
        this.mActivity = ctx;
        this.edit = et;
        initHandler();
        Methods.logInfo("emtqbb","uiHandler.hashCode: "+uiHandler.hashCode());
        sHandlerMap.put(this.hashCode(),new WeakReference<Handler>(uiHandler));
        printHandler();
        registerReceiver();
    }

    /**
     * this(ctx, et) runs first, so the flag is still false during that constructor and is set only
     * afterwards.
     */
    public EmotionComponent(Context ctx, EditText et, boolean isShowNearestEmotion) {
        this(ctx, et);
        this.isShowNearestEmotion = isShowNearestEmotion;
    }

    /**
     * Debug logging only: it prints each handler still reachable and skips, without removing,
     * references that have been cleared.
     */
    private static void printHandler() {
        if (sHandlerMap.values() == null) return;
        Methods.logInfo("emtqbb","refs size:"+sHandlerMap.values().size());
        Iterator<WeakReference<Handler>> it = sHandlerMap.values().iterator();
        while (it.hasNext()) {
            WeakReference<Handler> ref = it.next();
            if (ref.get() != null) {
                Methods.logInfo("emtqbb","ref.hashCode:"+ref.hashCode()+", ref.get().hashCode:"+ref.get().hashCode());
            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the calling thread, so the
     * constructor must run on a thread that has one, normally the UI thread. Every message then
     * runs there.
     */
    private void initHandler() {
        this.uiHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Worker threads started before destroy may still post; after destroy their
                // messages are ignored here.
                if (hasDestroy) return;
                Log.i(TAG, "Refresh EmotionConponet UI");
                Methods.logInfo("emotionqbb", "-------------------------------");
                switch (msg.what) {
                    // EmotionType.equals compares only the type string, so exactly the matching
                    // tab is highlighted. A null obj matches nothing, leaves every tab off, and
                    // setCurrentEmotionType(null) then picks the default.
                    case initSuccess:
                        EmotionType emotionType = (EmotionType) msg.obj;
                        for (EmotionType emotion : dataEmotions) {
                            if (emotion.equals(emotionType)) {
                                emotion.setShow(true);
                            } else {
                                emotion.setShow(false);
                            }
                        }
                        mEmotionGridAdapter.setData(dataEmotions);
                        notifyEmotionGridView();

                        setCurrentEmotionType(emotionType);
                        break;
                    // etype is null here because setCurrentEmotionType already highlighted the tab
                    // before starting the parse thread; the click guard is released once the pages
                    // are shown.
                    case success:
                        List<String> datas = (List<String>) msg.obj;
                        showGifItems(null, datas, null);
                        isEmotionItemOnclick = false;
                        break;
                    // Sent after a drag reorder; the grid adapter exists only once
                    // initGridViewData has run, hence the null check.
                    case installSuccess:
                        if (mEmotionGridAdapter != null) {
                            notifyEmotionGridView();
                            temp = new EmotionType("renrenEmtion", true);
                            showSmallGifItems(temp);
                        }
                        break;
                    case freshui:
                        if (mEmotionGridAdapter != null) {
                            notifyEmotionGridView();
                        }

                        break;
                }
                super.handleMessage(msg);
            }

        };
    }


    /**
     * Must run before initView, which looks up every child view from this root.
     */
    public void setView(View root) {
        this.mRoot = root;
    }


    public void setOnCoolEmotionSelectedListener(CoolEmotionSelectListener listener) {
        this.mListener = listener;
    }

    /**
     * Attached to viewPager and viewPageGif so the highlighted dot follows the current page.
     */
    private ViewPager.OnPageChangeListener mChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            changePoint(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };

    /**
     * 初始化各个ViewPager及相关控件的引用
     */
    public void initView() {
        // The service created here is used by inintViewPageData and the page builders; destroy
        // sets it to null, so those calls need a live component.
        emotionService = new EmotionService(mActivity);
        viewPager = (ViewPager) mRoot.findViewById(R.id.viewPager);
        viewPageCommon = (ViewPager) mRoot.findViewById(R.id.viewPagerCommon);
        viewPageGif = (ViewPager) mRoot.findViewById(R.id.viewPagerGif);
        switch_point = (LinearLayout) mRoot.findViewById(R.id.switch_point);
        // Binds and shows the tab strip before the pagers are looked up.
        initEmtionBottom();
        show_toast = (ImageView) mRoot.findViewById(R.id.show_toast);
        bottom = (LinearLayout) mRoot.findViewById(R.id.buttom);
        // Only these two pagers get the listener; paging viewPageCommon does not move the dots.
        viewPager.setOnPageChangeListener(mChangeListener);
        viewPageGif.setOnPageChangeListener(mChangeListener);

    }

    /**
     * 初始化底部表情类型切换栏
     */

    private void initEmtionBottom() {
        // Looks up the tab-strip views in mRoot and makes them visible; setView must have been
        // called.
        horizontalEmotionScrollView = (HorizontalScrollView) mRoot.findViewById(R.id.horizontal_emotion_scroll_view);
        selectedEmotionView = (LinearLayout) mRoot.findViewById(R.id.selected_emotion_view);

        emotionGridView = (GridView) mRoot.findViewById(R.id.emotion_grid_View);
        switch_point = (LinearLayout) mRoot.findViewById(R.id.switch_point);

        horizontalEmotionScrollView.setVisibility(View.VISIBLE);
        selectedEmotionView.setVisibility(View.VISIBLE);
        emotionGridView.setVisibility(View.VISIBLE);
    }

    /**
     * A null type lets setCurrentEmotionType choose the default tab once the tab list is ready.
     */
    public void init(View root) {
        init(root, null);
    }

    /**
     * 初始化
     */
    public void init(View root, EmotionType currType) {
        // Views are bound first, then the tab list is built on a worker thread, then the pagers
        // are filled right away. The later initSuccess message reselects a tab and may replace the
        // pager adapter that was set here.
        Methods.logInfo("emtqbb","init");
        setView(root);
        initView();
        initGridViewData(currType);

        inintViewPageData();

    }

    /**
     * 在指定位置添加表情类型，已存在则不添加
     */
    public static void AddEmotionsDatawithPositon(int position, EmotionType emotionType) {

        // Matching is by type string, so a duplicate is ignored. position must lie between 0 and
        // the list size. Example: [renrenEmtion, xiaoyaoji] with nearestEmtion at 0 becomes
        // [nearestEmtion, renrenEmtion, xiaoyaoji], and a second call changes nothing.
        for (EmotionType emotion : dataEmotions) {
            if (emotion.emtion.equals(emotionType.emtion)) {
                return;
            }
        }
        dataEmotions.add(position, emotionType);
    }

    /**
     * 删除表情广告
     */
    public static void removeAdEmotion() {
        // Keeps the last "adEmotion" entry found and removes that one entry after the loop, which
        // avoids changing the list while iterating it.
        EmotionType removeTemp = null;
        for (EmotionType emotion : dataEmotions) {
            if (emotion.emtion.equals("adEmotion")) {
                removeTemp = emotion;
            }
        }
        if (removeTemp != null) {
            dataEmotions.remove(removeTemp);
        }
    }

    /**
     * 初始化表情类型选择控件
     */
    public void initGridViewData(final EmotionType currType) {
        // 53 dp converted to pixels for the current screen density.
        mGridViewPaddingDipWidth = Methods.computePixelsWithDensity(53);

        horizontalEmotionScrollView.setSmoothScrollingEnabled(true);
        mEmotionGridAdapter = new EmotionGridAdapter();
        // getCount treats null as empty, so the grid shows no tabs until initSuccess supplies the
        // list.
        mEmotionGridAdapter.setData(null);
        emotionGridView.setAdapter(mEmotionGridAdapter);
        emotionGridView.setColumnWidth(mGridViewItemDipWidth);
        emotionGridView.setClickable(false);
        emotionGridView.setAddStatesFromChildren(true);
        emotionGridView.setVerticalFadingEdgeEnabled(false);
        // Transparent cache colour hint for the grid.
        emotionGridView.setCacheColorHint(0x00000000);
        emotionGridView.setScrollingCacheEnabled(false);
        emotionGridView.setDrawingCacheEnabled(false);
        emotionGridView.setAlwaysDrawnWithCacheEnabled(false);
        emotionGridView.setWillNotCacheDrawing(true);

        // The list is built off the UI thread because it reads preferences and checks files. The
        // result reaches the UI only through the initSuccess message.
        new Thread() {
            @Override
            public void run() {
                Methods.logInfo("emotionqbb", "initGridViewData run");
                // A synchronized wrapper, since worker threads and the UI thread both touch this
                // static list.
                dataEmotions = Collections.synchronizedList(new ArrayList<EmotionType>());
                List<EmotionType> data = pullSharedpreferencesEmotionList(false);
                // The saved order is used if there is one; otherwise the two built-in tabs are the
                // default.
                if (data != null && data.size() > 0) {
                    dataEmotions.addAll(data);
                } else {
                    dataEmotions.add(new EmotionType("renrenEmtion", true));
                    dataEmotions.add(new EmotionType("xiaoyaoji", false));
                }
                // Packs found on disk that are missing from the saved order are appended after it.
                // Example: saved [renrenEmtion, A] with packs [A, B] gives [renrenEmtion, A, B],
                // and the store tab follows.
                for (String emtion : GifData.downloadedBigEmotions) {
                    boolean isBegin = false;
                    for (EmotionType e : dataEmotions) {
                        if (emtion.equals(e.getEmtion())) {
                            isBegin = true;
                            break;
                        }
                    }
                    if (!isBegin) {
                        dataEmotions.add(new EmotionType(emtion, false));
                    }
                }
                // The store tab goes last; the install branch of the download listener relies on
                // this when it removes the last entry before appending.
                dataEmotions.add(new EmotionType("emotionStore", false));

                /** 非VIP用户过滤掉VIP表情 */
                List<EmotionType> temps = new ArrayList<EmotionType>();
                for (EmotionType e : dataEmotions) {
                    if (e.getEmtion().toLowerCase().contains("Renren/.big_emotion/big_emotion_vip".toLowerCase()) && !Variables.is_vip) {
                        temps.add(e);
                    }
                }
                for (EmotionType e : temps) {
                    dataEmotions.remove(e);
                }


                Message msg = Message.obtain();
                msg.what = initSuccess;
                // The nearest tab is added after the VIP filter, at index 0, just before the
                // message is sent.
                if (isShowNearestEmotion) {
                    EmotionType etype = new EmotionType("nearestEmtion", false);
                    AddEmotionsDatawithPositon(0, etype);
                }
                msg.obj = currType;
                uiHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 初始化表情
     */
    public static void initEmotions() {
        // Static start-up scan: each subfolder of the pack directory on external storage is
        // registered and parsed on a worker thread. The same call also installs the single static
        // install and uninstall listener on BigEmotionChangedReceiver.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Nothing is scanned unless external storage is mounted.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    List<String> dirs = null;
                    String path = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/Renren/.big_emotion/";
                    File file = new File(path);
                    // On the first run the folder is only created; no packs are loaded.
                    if (!file.exists()) {
                        file.mkdirs();
                    } else {
                        dirs = FileUtils.getSubDirs(path);
                        // The registry is rebuilt from scratch on each scan, so folders deleted
                        // since the last scan drop out.
                        GifData.downloadedBigEmotions.clear();
                        if (dirs != null) {
                            for (final String dir : dirs) {
                                if (!GifData.downloadedBigEmotions.contains(dir)) {
                                    GifData.downloadedBigEmotions.add(dir);
                                    // Parsing fills GifData.data and the package maps; the
                                    // returned name list is not used here.
                                    EmotionComponent.getBigEmotions(dir);
                                    // The fragment update is posted to the application handler
                                    // instead of running on this worker thread.
                                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                                        public void run() {
                                            MyLikeEmotionSkinFragment.updateLsDatas(dir, true);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }

        }).start();
        // Each initEmotions call replaces the one static listener.
        BigEmotionChangedReceiver.listener = new EmotionDownloadListener() {

            @Override
            public void onEmotionDownload(final boolean isInstall, final String packname) {
                // Runs on the thread that delivers the event, before the worker thread starts.
                MyLikeEmotionSkinFragment.init();
                Methods.logInfo("broadqbb", "receive pkgName:" + packname + ", install:" + isInstall);

                new Thread() {
                    @Override
                    public void run() {
                        // Install: register and parse the pack if it is new, then add a tab for
                        // it.
                        if (isInstall) {
                            if (!GifData.downloadedBigEmotions.contains(packname)) {
                                GifData.downloadedBigEmotions.add(packname);
                                EmotionComponent.getBigEmotions(packname);
                                MyLikeEmotionSkinFragment.updateLsDatas(packname, true);
                            }
                            // Runs only once a tab list exists. The last entry, the store tab, is
                            // dropped, then the pack and a new store tab are appended. Example:
                            // [renrenEmtion, A, emotionStore] with B installed becomes
                            // [renrenEmtion, A, B, emotionStore].
                            if (dataEmotions != null && dataEmotions.size() > 0) {
                                boolean isExist = false;
                                for (int i = 0; i < dataEmotions.size(); i++) {
                                    if (dataEmotions.get(i).getEmtion().equals(packname)) {
                                        isExist = true;
                                        break;
                                    }
                                }
                                if (!isExist) {
                                    dataEmotions.remove(dataEmotions.size() - 1);
                                    dataEmotions.add(new EmotionType(packname, false));
                                    dataEmotions.add(new EmotionType("emotionStore", false));
                                }
                            }

                            Methods.logInfo("emtqbb", "send msg");
                            // Tells every live component to redraw its tab grid.
                            notifyHandlers();

                        } else {

                            // Uninstall: forget the pack's registrations, remove its tab and drop
                            // its emotions.
                            MyLikeEmotionSkinFragment.updateLsDatas(packname, false);

                            if (GifData.downloadedBigEmotions.contains(packname)) {
                                GifData.downloadedBigEmotions.remove(packname);
                                GifData.pkgNameMap.remove(packname);
                                GifData.emotionCountMap.remove(packname);
                            }
                            // Removes any tab whose type string equals the pack path.
                            if (dataEmotions != null && dataEmotions.size() > 0) {
                                for (int i = 0; i < dataEmotions.size(); i++) {
                                    if (dataEmotions.get(i).getEmtion().equals(packname)) {
                                        dataEmotions.remove(i);
                                    }

                                }
                            }
                            Methods.logInfo("dataqbb", "before del:" + GifData.data.size());
                            // Entries are removed through the iterator, and any emotion whose file
                            // path lies inside the pack folder is dropped.
                            for (Iterator<String> iterator = GifData.data.keySet().iterator(); iterator.hasNext(); ) {
                                String key = iterator.next();
                                if (GifData.data.get(key).contains(packname + File.separator)) {
                                    iterator.remove();
                                }
                            }
                            Methods.logInfo("dataqbb", "after del:" + GifData.data.size());
                            notifyHandlers();
                        }

                    }
                }.start();
            }

        };
    }

    /**
     * Called by MyLikeEmotionSkinFragment with the packs in the order the user dragged them into.
     */
    public interface DragEmotionListener {
        public void onEmotionDrag(List<MyLikeEmotionSkinFragment.EmotionKind> data);
    }

    /**
     * Receives a pack path and whether it was installed (true) or removed (false).
     */
    public interface EmotionDownloadListener {
        public void onEmotionDownload(boolean isInstall, String pkgName);
    }

    /**
     * Static fan-out: each live handler gets a freshui message. Handlers whose reference has been
     * cleared are skipped. Each message runs on its handler's own Looper thread, so the worker
     * threads above can call this.
     */
    public static void notifyHandlers() {
        if (sHandlerMap.values() == null) return;
        Methods.logInfo("emtqbb","notifyHandlers");
        printHandler();
        Iterator<WeakReference<Handler>> it = sHandlerMap.values().iterator();
        while (it.hasNext()) {
            WeakReference<Handler> ref = it.next();
            if(ref.get() != null){
                Handler handler = ref.get();
                Message msg = handler.obtainMessage();
                msg.what = freshui;
                handler.sendMessage(msg);
            }

        }
    }

    /**
     * Shows or hides the three tab-strip views together; the null checks let it run before
     * initView.
     */
    public void showGifView(boolean flag) {
        if (!flag) {
            if (horizontalEmotionScrollView != null) horizontalEmotionScrollView.setVisibility(View.GONE);
            if (selectedEmotionView != null) {
                selectedEmotionView.setVisibility(View.GONE);
            }
            if (emotionGridView != null) {
                emotionGridView.setVisibility(View.GONE);
            }
        } else {
            if (horizontalEmotionScrollView != null) horizontalEmotionScrollView.setVisibility(View.VISIBLE);
            if (selectedEmotionView != null) {
                selectedEmotionView.setVisibility(View.VISIBLE);
            }
            if (emotionGridView != null) {
                emotionGridView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Created when the field is initialised, on the constructing thread. Each message invalidates
     * whichever of the two pagers is visible.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (viewPageCommon.getVisibility() == View.VISIBLE) {
                viewPageCommon.invalidate();
            }
            if (viewPager.getVisibility() == View.VISIBLE) {
                viewPager.invalidate();
            }
        }
    };

    /**
     * Loops until destroy sets running to false. Every 150 ms it posts a message with no callback,
     * which Handler passes to handleMessage above, giving about six redraws a second.
     */
    public void startInvidatEmotion() {
        //定时向handler投递消息以刷新可见的ViewPager
        new Thread() {
            public void run() {
                while (running) {
                    handler.post(null);
                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            ;
        }.start();


    }


    /**
     * Needs initView to have run, for emotionService and the pagers. The EditText is handed to the
     * service before any page is built, then both pagers get fresh adapters and the dots follow
     * the main pager's page count.
     */
    public void inintViewPageData() {
        // viewpager 相应的views
        emotionService.setEdit(edit);
        renrenView = emotionService
                .getPageAdapter(emotionService.getAllPagers());
        commonView = emotionService
                .getPageAdapter(emotionService.getCommentPages());

        renrenAdapter = new EmotionPageAdapter(renrenView, mActivity);
        commonAdapter = new EmotionPageAdapter(commonView, mActivity);
        viewPager.setAdapter(renrenAdapter);
        viewPageCommon.setAdapter(commonAdapter);

        createPoint(switch_point, viewPager.getAdapter().getCount());
        show_toast.setVisibility(View.GONE);

    }

    /**
     * Resets the selected tab to the small emoticons and shows their pages.
     */
    public void initSelectEmotionBtnListener(View root) {
        temp = new EmotionType("renrenEmtion", true);

        showSmallGifItems(temp);
    }


    /**
     * A count of 0 leaves the current dots alone. Otherwise the row is rebuilt with one dot per
     * page and the first dot dark. Example: number 3 gives three dots 8 dp apart, with dot 0
     * highlighted.
     */
    public void createPoint(LinearLayout v, int number) {

        if (number == 0) {
            return;
        }

        if (v.getChildCount() != 0) {
            v.removeAllViews();
        }

        for (int i = 0; i < number; i++) {
            ImageView point_item = new ImageView(mActivity);
            // 对imageview进行布局

            point_item.setImageResource(R.drawable.v_5_7_emotion_point);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = (int) (8 * Variables.density);
            point_item.setLayoutParams(params);

            v.addView(point_item);
        }
        ImageView first = (ImageView) v.getChildAt(0);
        first.setImageResource(R.drawable.v_5_7_emotion_point_black);
        switch_point.setVisibility(View.VISIBLE);
    }

    /**
     * Greys every dot, then darkens the one at number; an index past the end gets null from
     * getChildAt and leaves all dots grey.
     */
    public void changePoint(final int number) {

        for (int i = 0; i < switch_point.getChildCount(); i++) {
            ImageView child = (ImageView) switch_point.getChildAt(i);
            child.setImageResource(R.drawable.v_5_7_emotion_point);
        }

        ImageView child = (ImageView) switch_point.getChildAt(number);
        if (child != null) child.setImageResource(R.drawable.v_5_7_emotion_point_black);
    }

    /**
     * Builds a one-page adapter from the recent-emotion list each time it is called.
     */
    public EmotionPageAdapter getNearestCache() {
        List<Emotion> emotions = RenrenEmotionTools.getNearestEmotionList(mActivity);
        View nearestViews = emotionService.getNearestPageAdapter(emotions, 5);

        List<View> nearestView = new ArrayList<View>();
        nearestView.add(nearestViews);


        return new EmotionPageAdapter(nearestView, mActivity);
    }

    /**
     * Last value read from the "count" key of the "emotion" preferences in getRenrenCache.
     */
    private int emotionUpdateCount;

    /**
     * An existing adapter is reused only when the stored count is at least 4; below that, the
     * pages are rebuilt on every call. Example: count 2 rebuilds, count 4 returns the cached
     * adapter. With no adapter yet, one is always built.
     */
    public EmotionPageAdapter getRenrenCache() {
        if (renrenAdapter != null) {
            SharedPreferences pref = mActivity.getSharedPreferences("emotion", Context.MODE_PRIVATE);
            emotionUpdateCount = pref.getInt("count", 0);
            if (emotionUpdateCount < 4) {
                renrenAdapter = null;
                renrenView = emotionService
                        .getPageAdapter(emotionService.getAllPagers());

                renrenAdapter = new EmotionPageAdapter(renrenView, mActivity);
            }
            return renrenAdapter;
        } else {
            renrenView = emotionService
                    .getPageAdapter(emotionService.getAllPagers());

            renrenAdapter = new EmotionPageAdapter(renrenView, mActivity);
            return renrenAdapter;
        }
    }

    /**
     * Builds new GIF pages and a new adapter on every call; nothing is cached.
     */
    public EmotionPageAdapter getGifCache(List<String> data, List<String> infos) {
        Methods.logInfo("bigqbb",
                "mListener: " + ((mListener == null) ? null : mListener));
        gifview = emotionService.getGifPageAdapter(data, infos, mListener);
        EmotionPageAdapter gifCache = new EmotionPageAdapter(gifview, mActivity);

        return gifCache;
    }

    /**
     * Applies pending updates only when the service has some queued.
     */
    public void updateEmotion() {
        if (emotionService.updateEmption.size() != 0) {
            emotionService.updateEmotion();
        }
    }

    /**
     * The handler is unregistered first, so notifyHandlers stops reaching this instance. The
     * teardown then runs under the lock, and hasDestroy is set last so messages already queued are
     * dropped.
     */
    public void destroy() {
        Methods.logInfo("emtqbb","destroy");
        sHandlerMap.remove(this.hashCode());
        printHandler();
        synchronized (destroyMutex) {
            running = false;
            if (renrenCache != null) {
                renrenCache = null;
            }
            if (viewPager != null) {
                viewPager.setAdapter(null);
            }
            if (viewPageCommon != null) {
                viewPageCommon.setAdapter(null);
            }
            if (commonCache != null) {
                commonCache = null;
            }
            if (emotionService != null) {
                emotionService = null;
            }
            EmotionsTools.clearData();
            unRegisterReceiver();
            // Clears the static slot only if it still holds this instance's listener, so a newer
            // component's listener survives.
            if (MyLikeEmotionSkinFragment.mDragEmotionListener == mStoreDragListener) {
                MyLikeEmotionSkinFragment.mDragEmotionListener = null;
            }
            hasDestroy = true;
         }
        
    }

    /**
     * A null etype skips the tab highlight. The other two pagers are hidden and their adapters
     * detached, then the GIF pager gets a fresh adapter and the dots restart at page 0.
     */
    private void showGifItems(EmotionType etype, List<String> list, List<String> infos) {
        Methods.logInfo("bigqbb", "showGifItems");
        if (etype != null) updateEmotionGridItemView(etype);
        viewPager.setVisibility(View.GONE);
        viewPageCommon.setVisibility(View.GONE);
        viewPageGif.setVisibility(View.VISIBLE);

        viewPager.setAdapter(null);
        viewPageCommon.setAdapter(null);
        viewPageGif.setAdapter(getGifCache(list, infos));
        createPoint(switch_point, viewPageGif.getAdapter().getCount());
        changePoint(0);
    }

    /**
     * Dots are built for the nearest page, then set INVISIBLE so the row keeps its space but shows
     * nothing.
     */
    private void showNearestItems(EmotionType etype) {
        updateEmotionGridItemView(etype);

        viewPageCommon.setVisibility(View.GONE);

        viewPager.setVisibility(View.VISIBLE);
        viewPageGif.setVisibility(View.GONE);
        switch_point.setVisibility(View.VISIBLE);
        show_toast.setVisibility(View.GONE);
        viewPager.setAdapter(getNearestCache());
        createPoint(switch_point, viewPager.getAdapter().getCount());
        changePoint(0);
        switch_point.setVisibility(View.INVISIBLE);

        viewPager.setCurrentItem(0);
        isEmotionItemOnclick = false;
    }

    /**
     * Shows the small-emoticon pager with the adapter from getRenrenCache, resets it to page 0 and
     * releases the click guard.
     */
    private void showSmallGifItems(EmotionType etype) {
        updateEmotionGridItemView(etype);

        viewPageCommon.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        viewPageGif.setVisibility(View.GONE);
        switch_point.setVisibility(View.VISIBLE);
        show_toast.setVisibility(View.GONE);
        viewPager.setAdapter(getRenrenCache());
        createPoint(switch_point, viewPager.getAdapter().getCount());
        changePoint(0);
        viewPager.setCurrentItem(0);
        isEmotionItemOnclick = false;
    }


    /**
     * Created in initHandler during construction, so it is non-null for the whole life of the
     * instance.
     */
    private Handler uiHandler;

    /**
     * 更新表情类型
     */
    private void updateEmotionGridItemView(final EmotionType eType) {
        // The highlight flags are changed on a worker thread, then a freshui message redraws the
        // grid on the UI thread. Example: tabs [renrenEmtion, A] with eType A end as show false,
        // true.
        new Thread() {
            @Override
            public void run() {
                final List<EmotionType> emotions = dataEmotions;

                for (int i = 0; i < emotions.size(); i++) {
                    EmotionType item = dataEmotions.get(i);
                    if (item.getEmtion().equals(eType.getEmtion())) {
                        item.setShow(true);
                    } else {
                        item.setShow(false);
                    }
                }
                Message msg = uiHandler.obtainMessage();
                msg.what = freshui;
                uiHandler.sendMessage(msg);
            }

        }.start();
    }

    /**
     * Reads emotion.xml inside the pack folder. Each emotion element that has both name and path
     * maps name to the folder path plus separator plus path in GifData.data, and each PkgInfo
     * element stores its package name and count under the folder. Returns the names in document
     * order, or null if the folder is missing. After an IO, parse or other error the pack is
     * deleted and the names read so far are returned. Example: name "a", path "1.gif" in /x/p maps
     * "a" to "/x/p/1.gif".
     */
    private static List<String> getBigEmotions(String dir) {
        List<String> temp = null;
        InputStream is = null;
        try {
            File file = new File(dir);
            if (!file.exists()) {
                return null;
            } else {
                temp = new ArrayList<String>();
                try {
                    is = new FileInputStream(new File(file, "emotion.xml"));
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(is, "utf-8");// 设置解析的数据源
                    int type = parser.getEventType();
                    String name = null;
                    String path = null;
                    String pkgname = null;
                    String count = null;
                    while (type != XmlPullParser.END_DOCUMENT) {
                        switch (type) {
                            case XmlPullParser.START_TAG:

                                String sname = parser.getName();
                                // The emotion start tag carries no data; its values come from the
                                // child tags read below.
                                if (sname.equalsIgnoreCase("emotion")) {

                                } else if (sname.equalsIgnoreCase("name")) {
                                    name = parser.nextText();
                                } else if (sname.equalsIgnoreCase("path")) {
                                    path = parser.nextText();
                                } else if (sname.equalsIgnoreCase("EmotionPkgName")) {
                                    pkgname = parser.nextText();
                                } else if (sname.equalsIgnoreCase("EmotionCount")) {
                                    count = parser.nextText();
                                }
                                break;

                            case XmlPullParser.END_TAG:
                                String eName = parser.getName();
                                // name and path are reset after each stored emotion, so the next
                                // element starts empty.
                                if (eName.equalsIgnoreCase("emotion") && name != null && path != null) {

                                    GifData.data.put(name, file.getAbsolutePath() + File.separator + path);
                                    temp.add(name);
                                    name = null;
                                    path = null;
                                } else if (eName.equalsIgnoreCase("PkgInfo") && pkgname != null && count != null) {
                                    GifData.pkgNameMap.put(dir, pkgname);
                                    GifData.emotionCountMap.put(dir, count);
                                    pkgname = null;
                                    count = null;
                                }
                                break;

                        }
                        type = parser.next();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    deleteFile(dir);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    deleteFile(dir);
                } catch (Exception e) {
                    e.printStackTrace();
                    deleteFile(dir);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return temp;

        } catch (Throwable t) {
            throw t;
        }
    }

    /**
     * Removes every registration for the folder, including GifData.data entries whose path
     * contains the folder string, then deletes both the folder's zip file and the folder itself.
     */
    private static void deleteFile(String dir) {

        GifData.downloadedBigEmotions.remove(dir);
        GifData.pkgNameMap.remove(dir);
        GifData.emotionCountMap.remove(dir);

        for (Iterator<String> iterator = GifData.data.keySet().iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            if (GifData.data.get(key).contains(dir)) {

                iterator.remove();

            }

        }
        FileUtils.delete(new File(dir + ".zip"));
        FileUtils.deleteDir(new File(dir));
    }


    /**
     * Rebuilds the shared tab list in the order from the drag screen: the optional nearest tab,
     * then renrenEmtion, then the dragged packs, then the store tab. It then posts installSuccess
     * so the UI redraws and reselects.
     */
    private void updateDragToGridEmotions(final List<MyLikeEmotionSkinFragment.EmotionKind> data) {
        new Thread() {
            @Override
            public void run() {
                Methods.logInfo("emotionqbb", "updateDragToGridEmotions run");
                dataEmotions.clear();
                // The list was just cleared, so the nearest tab goes in first at index 0.
                if (isShowNearestEmotion) {
                    EmotionType etype = new EmotionType("nearestEmtion", false);
                    AddEmotionsDatawithPositon(0, etype);
                }
                EmotionType rtype = new EmotionType("renrenEmtion", true);
                dataEmotions.add(rtype);
                //add ad emotion
                EmotionAdvManager.updateEmotionAD(EmotionAdvManager.getCurrentAdEmotion(), true);
                for (int i = 0; i < data.size(); i++) {
                    EmotionType type = new EmotionType(data.get(i).getPackname(), false);
                    dataEmotions.add(type);
                }
                EmotionType tstore = new EmotionType("emotionStore", true);
                dataEmotions.add(tstore);
                Methods.logInfo("emotionqbb", "dataEmotions: " + String.valueOf(dataEmotions));
                Methods.logInfo("emotionqbb", "----------------------------");
                Message msg = uiHandler.obtainMessage();
                msg.what = installSuccess;
                uiHandler.sendMessage(msg);
            }

        }.start();
    }

    /**
     * 将sharedpreferences中的表情类型数据取出来
     */
    private static List<EmotionType> pullSharedpreferencesEmotionList(boolean showDefault) {
        SharedPreferences pref = RenrenApplication.getContext().getSharedPreferences("emotion",
                Context.MODE_PRIVATE);
        String ads = pref.getString("big_and_diy_emotions", null);
        if (ads != null && !ads.trim().equals("")) {
            String[] adsType = ads.split(",");
            List<EmotionType> data = new ArrayList<EmotionComponent.EmotionType>();
            EmotionType cemotion = new EmotionType("renrenEmtion", true);
            data.add(cemotion);
            for (int i = 0; i < adsType.length; i++) {
                if ("xiaoyaoji".equals(adsType[i])) {
                    data.add(new EmotionComponent.EmotionType(adsType[i], false));
                } else {
                    File dir = new File(adsType[i]);
                    if (dir != null && !dir.exists()) {
                        continue;
                    } else {
                        data.add(new EmotionComponent.EmotionType(adsType[i], false));
                    }
                }
            }
            return data;

        }

        return null;
    }

    /**
     * One column per tab, and the grid width is the tab count times (padding + item width).
     * Example: 5 tabs at density 2 give 5 × (106 + item width) pixels. The cast requires the
     * grid's parent to be a LinearLayout.
     */
    private void notifyEmotionGridView() {
        Methods.logInfo("emtqbb", "notifyEmotionGridView");
        mEmotionGridAdapter.notifyDataSetChanged();
        int size = dataEmotions.size();
        emotionGridView.setNumColumns(size);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emotionGridView.getLayoutParams();
        layoutParams.width = size * (mGridViewPaddingDipWidth + mGridViewItemDipWidth);
        emotionGridView.setLayoutParams(layoutParams);
    }

    /**
     * Feeds the tab strip: one EmtionGridItemView per EmotionType, rebound whenever a view is
     * reused.
     */
    public class EmotionGridAdapter extends BaseAdapter {

        private List<EmotionType> datas;

        public void setData(List<EmotionType> data) {
            datas = data;
        }

        @Override
        public int getCount() {
            // Null and empty lists both count as 0 tabs.
            if (datas != null && datas.size() > 0) {
                return datas.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is bound only when the position is inside the list; a reused view is
            // always rebound.
            if (convertView == null) {
                EmtionGridItemView emtionView = new EmtionGridItemView(mActivity);
                convertView = emtionView;
                if (position < datas.size()) {
                    emtionView.setEmotionType(datas.get(position), position);
                    emtionView.updateGridViewItem();
                    emtionView.showGifEmotions();
                }
            } else {
                EmtionGridItemView emtionView = (EmtionGridItemView) convertView;
                emtionView.setEmotionType(datas.get(position), position);
                emtionView.updateGridViewItem();
                emtionView.showGifEmotions();
            }
            return convertView;
        }
    }

    /**
     * A tab entry: a built-in key or a pack folder path, plus whether it is highlighted. Equality
     * and hashing use only the type string, so new EmotionType("a", true) equals new
     * EmotionType("a", false).
     */
    public static final class EmotionType {

        private boolean show;
        /**
         * Either one of the built-in keys matched in updateGridViewItem or the path of a
         * downloaded pack folder.
         */
        public String emtion;

        public EmotionType(String emtion, boolean show) {
            this.emtion = emtion;
            this.show = show;
        }

        public String getEmtion() {
            return emtion;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((emtion == null) ? 0 : emtion.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            EmotionType other = (EmotionType) obj;
            if (emtion == null) {
                if (other.emtion != null)
                    return false;
            } else if (!emtion.equals(other.emtion))
                return false;
            return true;
        }

        @Override
        public String toString() {
            return emtion;
        }


    }

    /**
     * Tab cell: an image button whose picture depends on the type and its highlight flag, and
     * whose click selects the type.
     */
    public class EmtionGridItemView extends LinearLayout {
        private Context ctx;
        private View view;
        private AutoAttachRecyclingImageView renren_add_emotion_button;
        private Runnable updateTask;

        private EmotionType emotionType = null;

        public EmtionGridItemView(Context context) {
            super(context);
            this.ctx = context;
            initEmotionView();
        }

        /**
         * Compares by reference. When the type changes, any queued update task is cancelled and
         * the image is cleared so the old tab's picture does not stay visible.
         */
        public void setEmotionType(EmotionType emotionType, int position) {
            if (this.emotionType != emotionType) {
                this.emotionType = emotionType;
                if (updateTask != null) {
                    removeCallbacks(updateTask);
                }
                updateTask = null;

                if (renren_add_emotion_button != null) {
                    renren_add_emotion_button.reset();
                    renren_add_emotion_button.setImageDrawable(null);
                }
            }
        }

        /**
         * Taps are ignored while another switch is running, and a second tap on the current tab is
         * ignored too, except for the store tab, which can be opened again. temp is set while
         * initSuccess is handled, before the tabs can be tapped.
         */
        public void showGifEmotions() {
            renren_add_emotion_button.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isEmotionItemOnclick) {
                        return;
                    }
                    if (temp.getEmtion().equals(emotionType.getEmtion()) &&
                            !"emotionStore".equals(emotionType.getEmtion())) {
                        return;
                    }
                    isEmotionItemOnclick = true;
                    setCurrentEmotionType(emotionType);

                }
            });

        }


        /**
         * Inflates the cell layout and keeps its image button for loading and click handling.
         */
        private void initEmotionView() {
            view = View.inflate(ctx, R.layout.vc_0_0_1_emotion_grid_item_view, null);

            renren_add_emotion_button = (AutoAttachRecyclingImageView) view.findViewById(R.id.renren_add_emotion_button_item);
            addView(view);
        }


        /*
		 * 设置GridViewItem的显示信息
		 */

        public Runnable getUpdateTask() {
            if (updateTask == null) {
                updateTask = new Runnable() {

                    @Override
                    public void run() {
                        updateGridViewItem(emotionType);
                    }
                };
            }
            return updateTask;
        }

        /**
         * Runs the update at once on the calling thread instead of posting it.
         */
        public void updateGridViewItem() {
            getUpdateTask().run();
        }

        /**
         * Cancels any pending update and forgets it, so a detached cell does not load images.
         */
        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (updateTask != null) {
                removeCallbacks(updateTask);
            }
            updateTask = null;
        }

        private void updateGridViewItem(EmotionType emotionType) {
            // Built-in tabs use bundled drawables, downloaded packs load logo_hover.png or
            // logo_normal.png from their folder, and the store tab its "+" at a pack tab's size.
            if ("nearestEmtion".equals(emotionType.getEmtion())) {
                if (emotionType.isShow()) {
                    renren_add_emotion_button.loadImage(RecyclingUtils.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.v6_0_1_chat_near_emotion_hover)));
                } else {
                    renren_add_emotion_button.loadImage(RecyclingUtils.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.v6_0_1_chat_near_emotion_normal)));
                }
            } else if ("renrenEmtion".equals(emotionType.getEmtion())) {
                if (emotionType.isShow()) {
                    renren_add_emotion_button.loadImage(RecyclingUtils.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.v6_0_1_chat_emotion_hover)));
                } else {
                    renren_add_emotion_button.loadImage(RecyclingUtils.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.v6_0_1_chat_emotion_normal)));
                }

            } else if ("xiaoyaoji".equals(emotionType.getEmtion())) {
                if (emotionType.isShow()) {
                    renren_add_emotion_button.loadImage(RecyclingUtils.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.v6_0_1_chat_emotion_chicken_hover)));
                } else {
                    renren_add_emotion_button.loadImage(RecyclingUtils.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.v6_0_1_chat_emotion_chicken_normal)));
                }

            } else if (GifData.downloadedBigEmotions.contains(emotionType.getEmtion())) {
                String prefix = RecyclingUtils.Scheme.FILE.wrap(emotionType.getEmtion());
                renren_add_emotion_button.setMinimumHeight(Methods.computePixelsWithDensity(40));
                renren_add_emotion_button.setMinimumWidth(Methods.computePixelsWithDensity(53));

                if (emotionType.isShow()) {
                    renren_add_emotion_button.loadImage(prefix + "/logo_hover.png");
                } else {
                    renren_add_emotion_button.loadImage(prefix + "/logo_normal.png");
                }


            } else if ("emotionStore".equals(emotionType.getEmtion())) {
                renren_add_emotion_button.loadImage(RecyclingUtils.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.vc_0_0_1_emotion_store_add)));
            }

        }

    }
    private void registerReceiver() {
    }

    private void unRegisterReceiver() {
    }


    /**
     * Static, so it affects every instance until the next constructor resets it.
     */
    public void setCheckBigEmotion(boolean check) {

        mCheckBigEmotion = check;
    }

    /**
     * Central tab switch. A null type becomes the nearest tab when it is enabled and recent
     * emotions exist, else renrenEmtion. The saved default pack can then override this once, and
     * temp is updated before the branch for the type runs.
     */
    public void setCurrentEmotionType(EmotionType type) {
        Methods.logInfo("bigqbb", "setCurrentEmotionType");
        EmotionType etype = type;
        if (etype == null) {
            List<Emotion> emotions = RenrenEmotionTools.getNearestEmotionList(mActivity);
            if(emotions.size() != 0 && isShowNearestEmotion) {
                etype = new EmotionType("nearestEmtion", true);
            }else {
                etype = new EmotionType("renrenEmtion", true);
            }
        }

        String  diyName = SharedPrefHelper.getStr(Variables.DEFAUL_SHOW_BIG_EMOTION);

        // The saved default pack is used only if it is still downloaded, and the key is cleared so
        // it applies only once.
        if(mCheckBigEmotion && isShowNearestEmotion){
            if(!TextUtils.isEmpty(diyName) && GifData.downloadedBigEmotions.contains(diyName)){
                etype = new EmotionType(diyName, true);
                SharedPrefHelper.singlePutStr(Variables.DEFAUL_SHOW_BIG_EMOTION,"");

            }
        }

        temp = etype;

        if("nearestEmtion".equals(etype.getEmtion())){
            showNearestItems(etype);
        }else if ("renrenEmtion".equals(etype.getEmtion())) {
            showSmallGifItems(etype);
        } else if ("xiaoyaoji".equals(etype.getEmtion())) {
            showGifItems(etype, GifData.xiaoyaoji, null);
            isEmotionItemOnclick = false;
        }else if("adEmotion".equals(etype.getEmtion())){
            TerminalIAcitvity.show(mActivity, EmotionSettingFragment.class, null);
            adEmotionItemClicked = true;
            SharedPreferences pref = RenrenApplication.getContext().getSharedPreferences(EmotionAdvManager.class.getSimpleName(), Context.MODE_PRIVATE);
            pref.edit().putLong("last_show_emotion_ad_icon_time", System.currentTimeMillis()).commit();
            isEmotionItemOnclick = false;
            MyLikeEmotionSkinFragment.mDragEmotionListener = new DragEmotionListener() {
                @Override
                public void onEmotionDrag(List<MyLikeEmotionSkinFragment.EmotionKind> data) {
                    EmotionAdvManager.updateEmotionAD(null, false);
                }
            };

        } else if (GifData.downloadedBigEmotions.contains(etype.getEmtion())) {
            updateEmotionGridItemView(etype);
            final EmotionType current = etype;
            new Thread() {

                public void run() {
                    List<String> list = getBigEmotions(current.getEmtion());
                    if (list != null && list.size() > 0) {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = success;
                        msg.obj = list;

                        uiHandler.sendMessage(msg);
                    } else {
                        isEmotionItemOnclick = false;
                    }

                }

            }.start();


        } else if ("emotionStore".equals(etype.getEmtion())) {
            mStoreDragListener = new DragEmotionListener() {

                @Override
                public void onEmotionDrag(List<MyLikeEmotionSkinFragment.EmotionKind> data) {
                    if (data != null) {
                        updateDragToGridEmotions(data);
                    }
                }
            };
            MyLikeEmotionSkinFragment.mDragEmotionListener = mStoreDragListener;
            Bundle bundle = new Bundle();
            bundle.putInt("index", 1);
            TerminalIAcitvity.show(mActivity, StoresFragment.class, bundle);
            isEmotionItemOnclick = false;
        }
    }

    /**
     * Callbacks that EmotionService pages use when the user picks a GIF or the custom-emotion
     * entry.
     */
    public interface CoolEmotionSelectListener {
        /**
         * 选择酷表情列表中的项目后调用
         */
        public void onCoolEmotionSelected(String path);

        /**
         * 选择个性表情后调用
         */
        public void onCreateDiyEmotionSelected();

    }

}
