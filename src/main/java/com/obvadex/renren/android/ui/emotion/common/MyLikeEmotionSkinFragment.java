/*
 * Drives a three-tab screen for emotion packs, skins and "like" packs, which share one title bar
 * and one edit mode. The emotion tab shows a reorderable list of packs held in the static
 * emotionKindList. initData builds that list on a worker thread from the saved order plus
 * GifData's downloaded packs, then sends SUCCESS to the static mHandler, which hands the list to
 * mEditListAdapter. Later changes from updateLsDatas or the adapter's move and delete methods end
 * in a FRESH redraw. The title-bar button flips the shared isEditing flag, and what else it
 * changes depends on the selected tab (type). onDestroy passes the final list to
 * mDragEmotionListener, saves the pack order to SharedPreferences and unregisters the receivers
 * that onCreate set up.
 */
package com.obvadex.renren.android.ui.emotion.common;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.gallery.AsyncTask;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.like.type.LikePkg;
import com.obvadex.renren.android.like.type.LikePkgManager;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.setting.SkinListAdapter;
import com.obvadex.renren.android.setting.ThemeDirListener;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.emotion.MyLikePkgAdapter;
import com.obvadex.renren.android.ui.emotion.gifemotion.GifData;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyLikeEmotionSkinFragment extends BaseFragment implements OnClickListener, ThemeManager.IThemeReFreshListener {
    private Context mcontext;
    public MyLikePkgAdapter mLikePkgAdapter;
    public SkinListAdapter mSkinListAdapter;
    /**
     * Static, so every instance shares it; the static updateLsDatas(String, boolean) reads it to
     * give newly installed packs the current edit state. onCreate, onDestroy, the tab clicks, the
     * title button and mEditReceiver all set it.
     */
    private static boolean isEditing;

    private TextView titleBarRightBtn;
    private ImageView leftTextView;
    private View middleView;
    private TextView tab1;
    private TextView tab2;
    private TextView tab3;
    private ImageView line1;
    private ImageView line2;
    private ImageView line3;
    /**
     * Starts on the like tab, which matches onCreateView putting mLikePkgAdapter on skin_list and
     * showing the random bar.
     */
    private int type = TYPE_LIKE;
    private EmotionDragListview emotion_list;
    /**
     * Static so that the static mHandler can reach it; each onCreate replaces it with a fresh
     * adapter that has no data.
     */
    private static EditListAdapter mEditListAdapter;
    /**
     * Built once in init(); a Handler made with no looper argument binds to the looper of the
     * thread that runs the class initializer.
     */
    private static Handler mHandler;
    private LayoutInflater inflater;

    private AlertDialog mThemeChangingDlg;

    /**
     * Extra key under which the deleted pack's original path travels in the ACTION_BIG_EMOTION_DEL
     * broadcast.
     */
    public static final String BIG_EMOTION_DEL_PATH = "big_emotion_del_path";
    public static final String ACTION_BIG_EMOTION_DEL = "com.obvadex.renren.android.big.emotion.del";
    private ThemeDirListener dirListener;
    public static final String ACTION_THEME_CHANGE_FINISH = "action_theme_change_finish";
    public static final String THEME_CHANING_DLG_FLAG = "theme_changing_dlg_flag";

    private static final int SIZE_TITLE_TEXT_NORMAL_SP = 15;
    private static final int SIZE_TITLE_TEXT_SELECTED_SP = 17;
    private static final int COLOR_TITLE_SELECTED = -14379269;
    private static final int COLOR_TITLE_NORMAL = -14145496;

    private RelativeLayout mLikePkgRandomRL;
    private TextView mLikePkgRandomTV;
    /**
     * Attached to the random text by updateRandomView, and only while not in edit mode.
     */
    private View.OnClickListener mOnClickRandomListener;

    /**
     * Registered through LikePkgManager in onCreate; onDestroy unregisters it and drops the
     * reference.
     */
    private BroadcastReceiver mPkgChangeReceiver;

    /**
     * The only action mEditReceiver is registered for; its "isedit" extra switches the skin list's
     * edit mode.
     */
    public static final String DELETE_SKIN_ACTION = "delete_skin_action";

    /**
     * Values of type, set by tab1, tab2 and tab3 in that order; updateTitle compares type against
     * the literals 0, 1 and 2, which equal these.
     */
    public static final int TYPE_EMOTION = 0;
    public static final int TYPE_SKIN = 1;
    public static final int TYPE_LIKE = 2;

    private static final String TAG = "MyLikeEmotionSkinFragment";

    /**
     * Creates mHandler only once, so repeated calls keep the first handler and its thread. FRESH
     * only redraws, and only when an adapter exists. SUCCESS first points the adapter at the
     * freshly built emotionKindList.
     */
    public static void init() {
        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case FRESH:
                            if (mEditListAdapter != null) {
                                mEditListAdapter.notifyDataSetChanged();
                            }
                            break;
                        // After this, mEditListAdapter.kinds and emotionKindList are the same
                        // list, so the up, down, insert and delete methods that edit
                        // emotionKindList show up in the adapter as well.
                        case SUCCESS:
                            mEditListAdapter.setData(emotionKindList);
                            mEditListAdapter.notifyDataSetChanged();
                            break;
                    }
                }
            };
        }
    }

    static {
        // Running init here ensures mHandler exists before any static updateLsDatas call or
        // initData posts to it.
        init();
    }

    /**
     * One row of the emotion list, reused by EditListAdapter.getView as its convertView. It wraps
     * the inflated skin_list_view layout as its single child.
     */
    public class EmotionKindView extends LinearLayout {
        private LinearLayout emotion_list_item_bk;
        private AutoAttachRecyclingImageView emotion_skin_select_bk_test;
        private AutoAttachRecyclingImageView emotion_skin_select_bk_test1;
        private ImageView emotion_list_item_edit;
        private TextView emotion_list_item_name;
        private TextView emotion_list_item_count;
        private ImageView vip_iv;
        private View line1;
        private LinearLayout line2;
        private Context ctx;

        public EmotionKindView(Context context) {
            super(context);
            ctx = context;
            initView();
        }

        private void initView() {
            // Inflated with a null root, so the layout root gets its params only from addView
            // below, which uses LinearLayout defaults.
            View view = View.inflate(ctx, R.layout.skin_list_view, null);
            emotion_list_item_bk = (LinearLayout) view.findViewById(R.id.emotion_list_item_bk);
            emotion_skin_select_bk_test = (AutoAttachRecyclingImageView) view.findViewById(R.id.emotion_skin_select_bk_test);
            emotion_skin_select_bk_test1 = (AutoAttachRecyclingImageView) view.findViewById(R.id.emotion_skin_select_bk_test1);
            emotion_list_item_edit = (ImageView) view.findViewById(R.id.emotion_list_item_edit);
            emotion_list_item_name = (TextView) view.findViewById(R.id.emotion_list_item_name);
            emotion_list_item_count = (TextView) view.findViewById(R.id.emotion_list_item_count);
            vip_iv = (ImageView) view.findViewById(R.id.vip_iv);
            line1 = view.findViewById(R.id.line1);
            line2 = (LinearLayout) view.findViewById(R.id.line2);
            addView(view);
        }

        /**
         * Blanks the row when fKind is null. Otherwise index and count pick the divider: with
         * count 3, rows 0 and 1 show line2 and row 2 shows line1. The built-in "xiaoyaoji" pack
         * gets a bundled thumbnail and an edit icon that cannot be clicked. Every other pack loads
         * its banner from its own directory and gets a delete listener.
         */
        public void updateView(final EmotionKind fKind, int index, int count) {
            if (fKind == null) {
                emotion_list_item_bk.setBackgroundColor(Color.WHITE);
                emotion_skin_select_bk_test.setImageResource(R.drawable.emotion_list_drag_bk);
                emotion_list_item_edit.setBackgroundColor(Color.WHITE);
                emotion_list_item_name.setText("");
                emotion_list_item_count.setText("");
                return;
            }
            if (index < count - 1) {
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
            } else {
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
            }
            // The count text appears only for a non-null, non-empty count; a count of "10" reads
            // "共10个表情" (10 emotions in total), and null or "" shows nothing.
            String str = fKind.getCount() != null && !fKind.getCount().equals("")
                    ? "共" + fKind.getCount() + "个表情" : "";
            emotion_list_item_count.setText(str);
            emotion_list_item_name.setText(fKind.getName());

            // packname must be non-null here. It is compared with the literal, so a null name
            // would throw.
            if (fKind.getPackname().equals("xiaoyaoji")) {
                emotion_skin_select_bk_test.setVisibility(View.VISIBLE);
                emotion_skin_select_bk_test1.setVisibility(View.GONE);
                emotion_skin_select_bk_test.setImageResource(R.drawable.xyj_thumbnail);
                emotion_list_item_edit.setBackgroundResource(R.drawable.vc_0_0_1_theme_item_normal);
                emotion_list_item_edit.setClickable(false);
            } else {
                emotion_skin_select_bk_test1.setVisibility(View.VISIBLE);
                emotion_skin_select_bk_test.setVisibility(View.GONE);
                // A new listener is set on every bind, so a recycled row always acts on the pack
                // it currently shows.
                emotion_list_item_edit.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Deletes only in edit mode and never the built-in pack, even though the
                        // icon's clickable state is also set below.
                        if (fKind.isEdit() && !fKind.getPackname().equals("xiaoyaoji")) {
                            Methods.logInfo("broadqbb", "del fKind.getPackname():" + fKind.getPackname());
                            // The pack's zip beside the directory is removed first. The directory
                            // is then renamed to its own path with the current milliseconds
                            // appended before the recursive delete, so the original path is gone
                            // once the rename succeeds.
                            new File(fKind.getPackname() + ".zip").delete();
                            File d = new File(fKind.getPackname());
                            File dRenamed = new File(d.getAbsolutePath() + System.currentTimeMillis());
                            d.renameTo(dRenamed);
                            FileUtils.delete(dRenamed);
                            // The broadcast carries the original path, not the renamed one, so
                            // receivers can match it against stored pack paths.
                            Intent intent = new Intent(ACTION_BIG_EMOTION_DEL);
                            intent.putExtra(BIG_EMOTION_DEL_PATH, fKind.getPackname());
                            Methods.logInfo("emotionqbb", "send path: " + fKind.getPackname());
                            mcontext.sendBroadcast(intent);
                        }
                    }
                });
                // The icon is clickable only while the pack is in edit mode, so the listener above
                // can fire only then.
                if (fKind.isEdit()) {
                    emotion_list_item_edit.setBackgroundResource(R.drawable.vc_0_0_1_theme_item_edit);
                    emotion_list_item_edit.setClickable(true);
                } else {
                    emotion_list_item_edit.setBackgroundResource(R.drawable.vc_0_0_1_theme_item_normal);
                    emotion_list_item_edit.setClickable(false);
                }
                // The banner is read from the file "<packname>/preview_banner.png" through the
                // FILE scheme.
                emotion_skin_select_bk_test1.loadImage(RecyclingUtils.Scheme.FILE.wrap(fKind.getPackname() + "/preview_banner.png"));
            }
        }
    }

    /**
     * One emotion pack row. packname is the pack's directory path, or "xiaoyaoji" for the built-in
     * pack, and it is the identity used for deduplication, removal and saving. count is a display
     * string and may be "" or null. isVIPEmotion comes from isVIPEmotion(packname).
     */
    public static final class EmotionKind {

        private String count;
        private String packname;
        private String name;
        private boolean isEdit;
        public boolean isVIPEmotion;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getPackname() {
            return packname;
        }

        public void setPackname(String packname) {
            this.packname = packname;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isEdit() {
            return isEdit;
        }

        public void setEdit(boolean isEdit) {
            this.isEdit = isEdit;
        }
    }

    /**
     * Private message codes for mHandler; FRESH means redraw and SUCCESS means the list has been
     * built.
     */
    private static final int FRESH = 106;
    private static final int SUCCESS = 88;
    /**
     * Shared static list of packs. It stays null until initData or
     * pullSharedPreferencesEmotionList assigns it, is changed by updateLsDatas and
     * EditListAdapter, and is saved in onDestroy.
     */
    private static List<EmotionKind> emotionKindList;
    /**
     * Static hook set outside this class; onDestroy hands it the final pack order, which may be
     * null if initData never ran.
     */
    public static EmotionComponent.DragEmotionListener mDragEmotionListener;
    private TextView tv_title;

    /**
     * Leaves edit mode before the list is handed off and saved. Only pack paths are saved, so the
     * per-item edit flags that updateLsDatas clears later on its own thread do not change what
     * gets stored.
     */
    @Override
    public void onDestroy() {
        Methods.logInfo("qbb", "onDestroy");
        isEditing = false;
        EmotionDragListview.isEditStatus = false;
        updateLsDatas(isEditing);
        if (mDragEmotionListener != null) {
            mDragEmotionListener.onEmotionDrag(emotionKindList);
        }
        if (emotionKindList != null) {
            pushSharedPreferencesEmotionList(emotionKindList);
        }
        ThemeManager.getInstance().getmSkinApkObserver().unregesterListener(dirListener);
        // mEditReceiver was registered on the activity in onCreate, so it is unregistered on the
        // same activity here.
        getActivity().unregisterReceiver(mEditReceiver);

        LikePkgManager.unregisterReceiver(mPkgChangeReceiver);
        mPkgChangeReceiver = null;

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The shared edit flag is set at once on the caller's thread. The per-item flags are flipped
     * later on a new thread, then FRESH redraws the rows. A null emotionKindList leaves no flags
     * to flip.
     */
    public static void updateLsDatas(final boolean isedit) {
        Log.d("Morgan::MyLikeEmotionSkinFragment", "更新表情列表--updateLsDatas(boolean isEdit)");
        isEditing = isedit;
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; emotionKindList != null && i < emotionKindList.size(); i++) {
                    EmotionKind kind = emotionKindList.get(i);
                    kind.setEdit(isedit);
                }
                // mHandler is static and exists from class initialization, so this worker thread
                // can post the redraw to it.
                Message msg = mHandler.obtainMessage();
                msg.what = FRESH;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Adding or removing a pack is posted to mHandler's thread and always ends with a FRESH redraw, even
     * when the list is still null and nothing changed. A new pack is appended at the end with the
     * current edit state. Its name and count come straight from the GifData maps and may be null.
     */
    public static void updateLsDatas(final String pk, final boolean isInstall) {
        Log.d("Morgan::MyLikeEmotionSkinFragment", "更新表情列表--updateLsDatas(String pk, boolean isInstall)");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isInstall) {
                    final EmotionKind kind = new EmotionKind();
                    kind.setEdit(isEditing);
                    kind.setPackname(pk);
                    kind.isVIPEmotion = isVIPEmotion(pk);
                    kind.name = GifData.pkgNameMap.get(pk);
                    kind.count = GifData.emotionCountMap.get(pk);
                    if (emotionKindList != null) {
                        emotionKindList.add(kind);
                    }
                } else {
                    if (emotionKindList != null) {
                        for (int i = 0; i < emotionKindList.size(); i++) {
                            String path = emotionKindList.get(i).getPackname();
                            // Entries are matched by their exact path string.
                            if (path.equals(pk)) {
                                emotionKindList.remove(i);
                            }

                        }
                    }
                }
                Message msg = mHandler.obtainMessage();
                msg.what = FRESH;
                mHandler.sendMessage(msg);
            }
        });

    }

    /**
     * An isedit of 1 ends skin edit mode and 2 starts it; any other value, including a missing
     * extra (default 0), is ignored. The title button text is left unchanged.
     */
    private BroadcastReceiver mEditReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int isedit = intent.getIntExtra("isedit", 0);
            if (isedit == 1) {
                mSkinListAdapter.onEditDone();
                isEditing = false;
            } else if (isedit == 2) {
                mSkinListAdapter.onEdit();
                isEditing = true;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isEditing = false;
        mcontext = getActivity();
        inflater = LayoutInflater.from(mcontext);

        mLikePkgAdapter = new MyLikePkgAdapter(mcontext, this);
        mOnClickRandomListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refuses if the random panel is already on. Otherwise it enables random only if
                // some like pack other than id 1 is unlimited or has uses left. For example, packs
                // {id 1, id 5 limited with 0 left, id 7 limited with 2 left} find id 7, so random
                // is enabled.
                boolean hasLeft = false;
                if (LikePkgManager.isInRandom()) {
                    Methods.showToast(R.string.in_random_hint, false); //已经开启了随机面板
                    return;
                }
                List<LikePkg> list = LikePkgManager.getLocalLikePkgList();
                for (LikePkg pkg : list) {
                    if (pkg.id == 1) { //不统计随机面板
                        continue;
                    }
                    if (!pkg.limitCount) { //不限个数面板，肯定没超过限制
                        hasLeft = true;
                        break;
                    }
                    if (pkg.limitCountLeft > 0) { //还有剩余
                        hasLeft = true;
                        break;
                    }
                }
                if (hasLeft) {
                    mLikePkgAdapter.setInRandom();
                    Methods.showToast(R.string.enter_random_hint, false); //已开启随机面板
                } else {
                    Methods.showToast(R.string.limit_count_no_left, false); //已没有剩余次数
                }
            }
        };
        mPkgChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Updates the in-use pack only while the like tab is selected; a missing "pkg_id"
                // extra gives -2.
                if (type == TYPE_LIKE) {
                    mLikePkgAdapter.setInUse(intent.getIntExtra("pkg_id", -2));
                }
            }
        };
        LikePkgManager.registerReceiver
                (new IntentFilter("com.obvadex.renren.android.ACTION_SET_LIKE_PKG"), mPkgChangeReceiver);


        mEditListAdapter = new EditListAdapter();
        mEditListAdapter.setData(null);
        // The skin adapter is given the instance handler, whose what == 0 messages redraw that
        // adapter.
        mSkinListAdapter = new SkinListAdapter(getActivity(), handler);

        dirListener = new ThemeDirListener() {

            @Override
            public void change() {
                // The change callback only posts resetData through handler, so the reset runs on
                // the handler's thread.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        mSkinListAdapter.resetData();
                    }
                });
            }
        };
        ThemeManager.getInstance().getmSkinApkObserver().regesterListener(dirListener);
        ThemeManager.getInstance().registerResetListener(this);

        IntentFilter delIntent = new IntentFilter(DELETE_SKIN_ACTION);
        getActivity().registerReceiver(mEditReceiver, delIntent);
    }

    /**
     * Inflates with the inflater saved in onCreate rather than the parameter. It starts the
     * emotion list data load on a plain thread and the like-pack load as a task; each reaches its
     * adapter on its own.
     */
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        View view;
        view = this.inflater.inflate(R.layout.vc_0_0_1_setting_emotion_selection, container, false);
        skin_list = (ListView) view.findViewById(R.id.themepackagelist);
        skin_list.setDividerHeight(0);
        skin_list.setCacheColorHint(Color.TRANSPARENT);
        mLikePkgRandomRL = (RelativeLayout) view.findViewById(R.id.random_rl);
        mLikePkgRandomTV = (TextView) view.findViewById(R.id.random_tv);
        skin_list.setAdapter(mLikePkgAdapter);
        mLikePkgRandomRL.setVisibility(View.VISIBLE);

        emotion_list = (EmotionDragListview) view.findViewById(R.id.emotionpackagelist);
        emotion_list.setDividerHeight(0);
        emotion_list.setAdapter(mEditListAdapter);

        new Thread() {
            @Override
            public void run() {
                initData();
            }
        }.start();

        new GetLocalLikePkgTask().execute();
        return view;
    }

    /**
     * Creates the button once, labelled from isEditing ("完成" Done or "编辑" Edit), but registers it
     * for theming on every call. On the emotion tab a click flips isEditing, the drag list's flag
     * and every row's flag. On the skin tab it calls the adapter's onEdit or onEditDone. On the
     * like tab it flips the like adapter's mode and refreshes the random bar, so that bar's click
     * follows the mode.
     */
    @Override
    public View getRightView(Context context, ViewGroup viewGroup) {
        if (titleBarRightBtn == null) {
            titleBarRightBtn = TitleBarUtils.getRightTextView(
                    context, isEditing ? "完成" : "编辑");
            titleBarRightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (type == MyLikeEmotionSkinFragment.TYPE_EMOTION) {
                        if (isEditing) {
                            isEditing = false;
                            EmotionDragListview.isEditStatus = isEditing;
                            updateLsDatas(isEditing);

                            titleBarRightBtn.setText("编辑");
                        } else {
                            isEditing = true;
                            EmotionDragListview.isEditStatus = isEditing;
                            updateLsDatas(isEditing);

                            titleBarRightBtn.setText("完成");
                        }
                    } else if (type == MyLikeEmotionSkinFragment.TYPE_SKIN) {
                        if (isEditing) {
                            isEditing = false;
                            mSkinListAdapter.onEditDone();
                            titleBarRightBtn.setText("编辑");
                        } else {
                            isEditing = true;
                            mSkinListAdapter.onEdit();
                            titleBarRightBtn.setText("完成");
                        }
                    } else if (type == MyLikeEmotionSkinFragment.TYPE_LIKE) {
                        isEditing = !isEditing;
                        if (isEditing) {
                            titleBarRightBtn.setText("完成");
                        } else {
                            titleBarRightBtn.setText("编辑");
                        }
                        mLikePkgAdapter.setInEdit(isEditing);
                        updateRandomView();
                    }
                }

            });
        }
        registerTitleBarView(titleBarRightBtn);
        return titleBarRightBtn;
    }

    private void initData() {
        // Runs on the worker thread started in onCreateView and always ends by sending SUCCESS.
        // pullSharedPreferencesEmotionList assigns emotionKindList itself, so the list is shared
        // before this method finishes filtering it.
        PackageManager pm = getActivity().getPackageManager();
        emotionKindList = pullSharedPreferencesEmotionList();
        // Non-VIP users lose saved VIP packs. The i-- keeps the element that shifts into slot i
        // from being skipped: in [a, vip1, vip2, b], removing vip1 at i=1 steps back to 0, so vip2
        // is checked next at 1.
        if (!Variables.is_vip && emotionKindList != null) {
            Log.d("Morgan::MyLikeEmotionSkinFragment", "初始化表情列表，非VIP用户过滤之前SP存储的VIP表情");
            for (int i = 0; i < emotionKindList.size(); i++) {
                if (emotionKindList.get(i).packname.toLowerCase().contains("Renren/.big_emotion/big_emotion_vip".toLowerCase())) {
                    Log.d("Morgan::MyLikeEmotionSkinFragment", "过滤掉的VIP表情 = " + emotionKindList.get(i).packname);
                    emotionKindList.remove(i);
                    i--; // 索引退一位
                    continue;
                }
            }
        }
        if (emotionKindList != null && emotionKindList.size() > 0) {
            Log.d("Morgan::MyLikeEmotionSkinFragment", "初始化表情列表，从SP中取数据不为空");
            // A downloaded pack missing from the saved order is appended at the end with name and
            // count defaulting to "", so the saved order of existing packs is kept.
            for (String path : GifData.downloadedBigEmotions) {
                boolean contaion = false;
                for (EmotionKind kind : emotionKindList) {
                    if (path.equals(kind.getPackname())) {
                        contaion = true;
                        break;
                    }
                }
                if (!contaion) {
                    String name = GifData.pkgNameMap.get(path);
                    String count = GifData.emotionCountMap.get(path);
                    if (name == null) {
                        name = "";
                    }
                    if (count == null) {
                        count = "";
                    }
                    EmotionKind kind = new EmotionKind();
                    kind.setPackname(path);
                    kind.isVIPEmotion = isVIPEmotion(path);
                    kind.setName(name);
                    kind.setCount(count);
                    kind.setEdit(false);
                    // VIP packs are never added for non-VIP users, the same rule applied to the
                    // saved list above.
                    if (kind.isVIPEmotion && !Variables.is_vip) {
                        Log.d("Morgan::MyLikeEmotionSkinFragment", "包名 = " + kind.getPackname() + " VIP表情列表不展示");
                        continue;
                    }
                    emotionKindList.add(kind);
                }
            }
        } else if (emotionKindList == null || emotionKindList.size() == 0) {
            Log.d("Morgan::MyLikeEmotionSkinFragment", "初始化表情列表，从SP中取数据为空");
            // With nothing saved, the built-in pack goes first and every downloaded pack follows
            // in GifData order. Here name and count are taken as-is and may be null.
            emotionKindList = new ArrayList<EmotionKind>();
            EmotionKind kind = new EmotionKind();
            kind.setPackname("xiaoyaoji");
            kind.setName("小幺鸡");
            kind.setCount("10");
            kind.setEdit(false);
            kind.isVIPEmotion = false;
            emotionKindList.add(kind);
            for (String path : GifData.downloadedBigEmotions) {
                String name = GifData.pkgNameMap.get(path);
                String count = GifData.emotionCountMap.get(path);
                kind = new EmotionKind();
                kind.setPackname(path);
                kind.setName(name);
                kind.setCount(count);
                kind.setEdit(false);
                kind.isVIPEmotion = isVIPEmotion(path);
                if (kind.isVIPEmotion && !Variables.is_vip) {
                    Log.d("Morgan::MyLikeEmotionSkinFragment", "包名 = " + kind.getPackname() + " VIP表情列表不展示");
                    continue;
                }
                emotionKindList.add(kind);
            }
        }
        Message msg = mHandler.obtainMessage();
        msg.what = SUCCESS;
        mHandler.sendMessage(msg);
    }

    /**
     * Builds the three tabs once. Each click sets type, shows its list and indicator, leaves edit
     * mode and resets the title button. This needs getRightView to have created titleBarRightBtn
     * already. tab2 and tab3 swap skin_list's adapter, because skins and like packs share that
     * list.
     */
    @Override
    public View getMiddleView(Context context, ViewGroup viewGroup) {
        if (middleView == null) {
            middleView = inflater.inflate(R.layout.my_emotion_skin_middle_view, null);
            tab1 = (TextView) middleView.findViewById(R.id.titlebar_tab_0_title);
            tab2 = (TextView) middleView.findViewById(R.id.titlebar_tab_1_title);
            tab3 = (TextView) middleView.findViewById(R.id.titlebar_tab_2_title);
            // These set the fragment's line fields; inside EmotionKindView, its own line1 and
            // line2 hide these names.
            line1 = (ImageView) middleView.findViewById(R.id.line1);
            line2 = (ImageView) middleView.findViewById(R.id.line2);
            line3 = (ImageView) middleView.findViewById(R.id.line3);

            updateTitle();

            tab1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    type = MyLikeEmotionSkinFragment.TYPE_EMOTION;
                    emotion_list.setVisibility(View.VISIBLE);
                    skin_list.setVisibility(View.GONE);
                    mLikePkgRandomRL.setVisibility(View.GONE);
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.GONE);
                    line3.setVisibility(View.GONE);
                    isEditing = false;
                    EmotionDragListview.isEditStatus = isEditing;
                    // Clears every emotion row's edit flag too, since rows hold their own copies
                    // of the edit state.
                    updateLsDatas(isEditing);
                    titleBarRightBtn.setText("编辑");
                    updateTitle();
                }
            });
            tab2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    type = MyLikeEmotionSkinFragment.TYPE_SKIN;
                    emotion_list.setVisibility(View.GONE);
                    skin_list.setVisibility(View.VISIBLE);
                    mLikePkgRandomRL.setVisibility(View.GONE);
                    line2.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.GONE);
                    line3.setVisibility(View.GONE);

                    isEditing = false;
                    skin_list.setAdapter(mSkinListAdapter);
                    mSkinListAdapter.onEditDone();
                    titleBarRightBtn.setText("编辑");
                    updateTitle();
                }
            });

            tab3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    type = MyLikeEmotionSkinFragment.TYPE_LIKE;
                    emotion_list.setVisibility(View.GONE);
                    skin_list.setVisibility(View.VISIBLE);
                    mLikePkgRandomRL.setVisibility(View.VISIBLE);
                    line3.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);

                    isEditing = false;
                    skin_list.setAdapter(mLikePkgAdapter);
                    mLikePkgAdapter.setInEdit(isEditing);
                    // Refreshes the random bar because the like adapter has just left edit mode.
                    updateRandomView();
                    titleBarRightBtn.setText("编辑");
                    updateTitle();
                }
            });
        }
        return middleView;
    }

    /**
     * Registers the three indicator lines for themed drawables, then styles only the tab that
     * matches type as selected. A type outside 0–2 leaves the tab styles untouched.
     */
    private void updateTitle() {
        registerTitleBarView(line1, R.drawable.common_indicator_blue, R.drawable.common_indicator_white);
        registerTitleBarView(line2, R.drawable.common_indicator_blue, R.drawable.common_indicator_white);
        registerTitleBarView(line3, R.drawable.common_indicator_blue, R.drawable.common_indicator_white);
        if (type == 0) {
            NewsfeedUtils.setTitleStyle(tab1, true);
            NewsfeedUtils.setTitleStyle(tab2, false);
            NewsfeedUtils.setTitleStyle(tab3, false);
        } else if (type == 1) {
            NewsfeedUtils.setTitleStyle(tab1, false);
            NewsfeedUtils.setTitleStyle(tab2, true);
            NewsfeedUtils.setTitleStyle(tab3, false);
        } else if (type == 2) {
            NewsfeedUtils.setTitleStyle(tab1, false);
            NewsfeedUtils.setTitleStyle(tab2, false);
            NewsfeedUtils.setTitleStyle(tab3, true);
        }
    }

    /**
     * Shared by the skin and like tabs; which adapter it shows depends on the last tab clicked,
     * and it starts with mLikePkgAdapter.
     */
    ListView skin_list;
    /**
     * Bound to the looper of the thread that constructs the fragment; only what == 0 triggers a
     * skin list redraw.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                mSkinListAdapter.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Reads through kinds but edits emotionKindList directly; these stay in sync because SUCCESS
     * sets kinds to that same list. getItem and getView expect kinds to be non-null, which holds
     * because getCount reports 0 rows while it is null.
     */
    class EditListAdapter extends BaseAdapter {
        private final String TAG = "EditListAdapter";

        private List<MyLikeEmotionSkinFragment.EmotionKind> kinds;

        EditListAdapter() {
        }

        public void setData(List<EmotionKind> kinds) {
            this.kinds = kinds;
        }

        @Override
        public int getCount() {
            return kinds == null ? 0 : kinds.size();
        }

        @Override
        public Object getItem(int position) {
            return kinds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final EmotionKind fKind = kinds.get(position);
            if (convertView == null) {
                convertView = new EmotionKindView(getActivity());
            }
            ((EmotionKindView) convertView).updateView(fKind, position, kinds.size());

            return convertView;
        }

        /**
         * Swaps the row with the one above and does nothing at 0; for [A, B, C], up(2) gives [A,
         * C, B].
         */
        public void up(int index) {
            if (index == 0) {
                return;
            }
            EmotionKind e = emotionKindList.get(index);
            EmotionKind a = emotionKindList.get(index - 1);
            emotionKindList.set(index, a);
            emotionKindList.set(index - 1, e);
            notifyDataSetChanged();
        }

        /**
         * Swaps the row with the one below and does nothing at the last index; for [A, B, C],
         * down(0) gives [B, A, C].
         */
        public void down(int index) {
            if (index == emotionKindList.size() - 1) {
                return;
            }
            EmotionKind e = emotionKindList.get(index);
            EmotionKind a = emotionKindList.get(index + 1);
            emotionKindList.set(index, a);
            emotionKindList.set(index + 1, e);
            notifyDataSetChanged();
        }

        /**
         * Indices past the end are ignored.
         */
        public void deleteItem(int index) {
            if (index > emotionKindList.size() - 1) {
                return;
            }
            emotionKindList.remove(index);
            notifyDataSetChanged();
        }

        /**
         * Empties the shared list, so onDestroy saves an empty string. The next pull then returns
         * null, and initData rebuilds the default list of the built-in pack plus the downloaded
         * packs.
         */
        public void deleteAll() {
            emotionKindList.clear();
            notifyDataSetChanged();
        }

        /**
         * EmotionKind does not override equals, so only this exact object is removed.
         */
        public void remove(EmotionKind s) {
            emotionKindList.remove(s);
            notifyDataSetChanged();
        }

        /**
         * Later rows shift down by one; index may equal the size, which appends the row.
         */
        public void insert(EmotionKind s, int index) {
            emotionKindList.add(index, s);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        ThemeManager.getInstance().unRegisterResetListener(this);
    }

    @Override
    public View getLeftView(Context context, ViewGroup viewGroup) {
        if (leftTextView == null) {
            leftTextView = TitleBarUtils.getLeftBackView(context);
            leftTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().popFragment();
                }
            });
        }
        registerTitleBarView(leftTextView, R.drawable.common_btn_back_selector,
                R.drawable.profile_2015_profile_back_icon);
        return leftTextView;
    }

    @Override
    public void onResetTheme() {
        if (mSkinListAdapter != null)
            handler.post(new Runnable() {

                @Override
                public void run() {
                    mSkinListAdapter.resetData();
                }
            });
        registerTitleBarView(leftTextView, R.drawable.common_btn_back_selector,
                R.drawable.profile_2015_profile_back_icon);
        registerTitleBarView(titleBarRightBtn);

        updateTitle();
    }

    /**
     * Reads the local like packs in doInBackground, then onPostExecute hands them to the like
     * adapter and refreshes the random bar.
     */
    private class GetLocalLikePkgTask extends AsyncTask<Void, Void, List<LikePkg>> {
        @Override
        protected List<LikePkg> doInBackground(Void... voids) {
            return LikePkgManager.getLocalLikePkgList();
        }

        @Override
        protected void onPostExecute(List<LikePkg> likePkgs) {
            mLikePkgAdapter.setData(likePkgs);
            updateRandomView();
        }
    }

    /**
     * The random bar shows only when there are more than 2 like packs: with 3 it shows, with 2 it
     * hides. In edit mode the text is made unclickable; otherwise setOnClickListener attaches the
     * listener and makes it clickable again.
     */
    public void updateRandomView() {
        if (mLikePkgAdapter.getLikePkgList().size() > 2) { /*最爱面板个数大于2时显示*/
            mLikePkgRandomRL.setVisibility(View.VISIBLE);
            if (isEditing) {
                mLikePkgRandomTV.setClickable(false);
            } else {
                mLikePkgRandomTV.setOnClickListener(mOnClickRandomListener);
            }
        } else {
            mLikePkgRandomRL.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a context for another installed package, or null when that package name is not
     * found.
     */
    private static Context getRemoteContext(String packageName) {
        try {
            return RenrenApplication.getContext().createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Case-insensitive substring test on the path; any path containing
     * "renren/.big_emotion/big_emotion_vip" in any case counts as VIP. pn must be non-null.
     */
    public static boolean isVIPEmotion(String pn) {
        if (pn.toLowerCase().contains("Renren/.big_emotion/big_emotion_vip".toLowerCase()))
            return true;
        return false;
    }

    /**
     * Joins the pack paths with commas and no trailing comma: [xiaoyaoji, /a] becomes
     * "xiaoyaoji,/a", and an empty list becomes "". commit writes the value synchronously.
     */
    private void pushSharedPreferencesEmotionList(List<EmotionKind> emotionKinds) {
        SharedPreferences sp = RenrenApplication.getContext().getSharedPreferences("emotion", Context.MODE_PRIVATE);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < emotionKinds.size(); i++) {
            if (i == emotionKinds.size() - 1) {
                sb.append(emotionKinds.get(i).getPackname());
            } else {
                sb.append(emotionKinds.get(i).getPackname());
                sb.append(",");
            }
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("big_and_diy_emotions", sb.toString().trim());
        editor.commit();
    }

    /**
     * A null or blank saved value gives null. Otherwise each comma-separated path becomes a row:
     * the built-in pack is rebuilt with fixed values, and other paths are kept only when GifData
     * knows both a name and a count. For example, "xiaoyaoji,/a,/b" with only /a known gives
     * [xiaoyaoji, /a].
     */
    private List<EmotionKind> pullSharedPreferencesEmotionList() {
        SharedPreferences sp = RenrenApplication.getContext().getSharedPreferences("emotion", Context.MODE_PRIVATE);
        String paths = sp.getString("big_and_diy_emotions", null);
        if (paths == null || "".equals(paths.trim())) {
            return null;
        }
        String[] packs = paths.split(",");
        emotionKindList = new ArrayList<EmotionKind>();
        for (int i = 0; i < packs.length; i++) {
            EmotionKind kind = new EmotionKind();
            String path = packs[i].trim();
            if (path.equals("xiaoyaoji")) {
                kind.setPackname(path);
                kind.setName("小幺鸡");
                kind.setCount("10");
                kind.setEdit(false);
                kind.isVIPEmotion = false;
                emotionKindList.add(kind);
            } else {
                String path1 = packs[i].trim();
                String name = GifData.pkgNameMap.get(path1);
                String count = GifData.emotionCountMap.get(path1);
                if (name != null && count != null) {
                    kind.setPackname(path1);
                    kind.isVIPEmotion = isVIPEmotion(path1);
                    kind.setName(name);
                    kind.setCount(count);
                    kind.setEdit(false);
                    emotionKindList.add(kind);
                }
            }
        }
        return emotionKindList;
    }

}
