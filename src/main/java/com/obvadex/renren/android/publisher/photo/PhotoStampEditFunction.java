/*
 * Runs the sticker panel of a photo editor. It places stickers on a StampViewContainer shared with
 * the PhotoStampEditable host, tracks them in a used list, and on finishing writes that list and
 * the container width back into the current PhotoInfoModel. onCreate reads the bundle and photo
 * model, builds the DAO, parser, adapters and a broadcast receiver, and wires host-owned views; it
 * then adds the default and saved stickers once the container has a size. getFunctionView inflates
 * the panel once and takes either the logged-in path, a category pager fed from cached or fetched
 * JSON, or the logged-out path. Sticker gestures bump the model's mEditVersion, and tapping a
 * grouped sticker slides in a child list filled from memory, a local DAO or the network.
 */
package com.obvadex.renren.android.publisher.photo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.StampDAO;
import com.obvadex.renren.android.dao.StampJsonDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.friends.at.view.AdapterView;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.log.LogUtil;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.InputFrameLayout;
import com.obvadex.renren.android.publisher.PublisherOpLog;
import com.obvadex.renren.android.publisher.photo.stamp.OnClickStampListener;
import com.obvadex.renren.android.publisher.photo.stamp.RandomStampUtil;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;
import com.obvadex.renren.android.publisher.photo.stamp.StampEditView;
import com.obvadex.renren.android.publisher.photo.stamp.StampEditViewStatusListener;
import com.obvadex.renren.android.publisher.photo.stamp.StampPaser;
import com.obvadex.renren.android.publisher.photo.stamp.StampUtils;
import com.obvadex.renren.android.publisher.photo.stamp.StampViewContainer;
import com.obvadex.renren.android.publisher.photo.stamp.lib.StampLibActivity;
import com.obvadex.renren.android.publisher.photo.stamp.mini.MiniStampCategoryAdapter;
import com.obvadex.renren.android.publisher.photo.stamp.mini.MiniStampCategoryFragment;
import com.obvadex.renren.android.publisher.photo.stamp.mini.MiniStampFragment;
import com.obvadex.renren.android.publisher.photo.stamp.mini.MiniStampHotFragment;
import com.obvadex.renren.android.publisher.photo.stamp.mini.MiniStampOftenFragment;
import com.obvadex.renren.android.publisher.photo.stamp.mini.MiniStampThemeFragment;
import com.obvadex.renren.android.publisher.photo.stamp.mini.StampAdapter;
import com.obvadex.renren.android.publisher.photo.stamp.mini.StampChildListAdapter;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.MultiProcessSettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.InnerWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 将图片编辑的数据封装在PhotoInfoModel 当中 之后 所有数据基于PhotoInfoModel的处理
 */
public class PhotoStampEditFunction extends PhotoEditFunction implements
        OnClickStampListener, DiyStampFontAdapter.IDiyStampEditable, StampEditView.OnOutsideTouchListener {

    private static final String TAG = "PhotoStampEditFunction";
    public static final String TAG_MINI_STAMP = "mini_stamp";

    /**
     * Stickers now placed on the container, each a clone made in addStampView. addStampView caps
     * it at 10 entries. It is guarded by synchronized in addStamp and removeStamp. It is replaced
     * on each photo change and handed to the model by onPhotoEditDone.
     */
    private ArrayList<Stamp> mUsedStampList = new ArrayList<Stamp>();

    /**
     * Stickers passed in under "stamp_list". getData leaves it non-null. addDefaultStamps checks
     * only its first entry for VIP, expiry and count limits.
     */
    private ArrayList<Stamp> mDefaultStampList = new ArrayList<Stamp>();
    /**
     * Read with Bundle.getLong, so it is 0 when the key is absent, and selectDefaultGroup then
     * does nothing.
     */
    private long mDefaultSelectGroupId = 0;
    /**
     * The current model's own mStampList reference, not a copy, used to restore earlier stickers
     * onto the container.
     */
    private ArrayList<Stamp> mAddedStampList = new ArrayList<Stamp>();

    /**
     * When true, a keyboard-hide event also closes the text row and the font row. hideStampEditLL
     * sets it from outside.
     */
    private boolean mHideStampEditLL = true;
    /**
     * Kept in step with InputFrameLayout callbacks 100 and 101. hideSoftInput uses it to choose
     * between hiding the keyboard and closing the rows directly.
     */
    private boolean isKeyboardShow = false;
    /**
     * Read by clickWhenDownloaded. False keeps the child list open after a sticker is added from
     * it, and true closes it.
     */
    private boolean mHideChildLVOnClick = true;

    private StampJsonDAO mStampJsonDAO;
    /**
     * Flat sticker list for the logged-out view. The broadcast receiver also reorders it when a
     * sticker arrives.
     */
    protected ArrayList<Stamp> mDisplayedStamps = new ArrayList<Stamp>();
    /**
     * In-memory cache of child stickers per group id. loadChildStamps fills it and reads it before
     * going to the DAO or the network.
     */
    private Map<Long, List<Stamp>> mGroupStamps = new HashMap<Long, List<Stamp>>();
    private int mListItemWidth;
    private StampAdapter mStampAdapter;
    private StampPaser mStampParser;
    private int mSelectedStampPosition = -1;
    private View mFunctionView;
    private LinearLayout mStampLL;
    private StampViewContainer mStampContainer;
    /**
     * Kept so the size callback can clear itself after its first call.
     */
    private StampViewContainer.OnSizeInitListener mOnContainerSizeInitListener;
    /**
     * Registered in initFields and unregistered in onDestroy, so the two calls must stay paired.
     */
    private BroadcastReceiver mReceiver = null;
    private HListView mStampListView;
    private View mStampChildAssociateLinearLayout;
    private TextView mStampChildAssociateTextView;
    private HListView mStampChildListView;

    private InputFrameLayout mInputFL;
    private DiyStampFontAdapter mDiyStampFontAdapter;
    private View mDiyStampFontLL;
    private View mStampEditLL;
    private EditText mStampET;
    /**
     * The StampEditView now attached as TextWatcher to mStampET. It is detached before another
     * view is attached so only one sticker follows the typed text.
     */
    private StampEditView mWatchedStampView;
    private View mEditDoneBtn;
    private PhotoStampEditable mStampEditable;
    private HListView mDiyStampFontLV;
    private StampChildListAdapter mStampChildListAdapter;
    /**
     * Set by onClickStampLib. The next grouped sticker that addStampView places opens its group's
     * child list and clears the flag. onPhotoChanged also resets it.
     */
    boolean fromLib = false;
    private PhotoInfoModel mPhotoInfoModel;
    private List<StampCategoryInfo> mCategoryInfoList = new ArrayList<StampCategoryInfo>();
    /**
     * One slot per category, created with the category list in updateUiOnLogin and filled lazily
     * by the pager adapter. Its length is the pager's page count.
     */
    private MiniStampFragment[] mMiniStampFragments;
    private MiniStampPagerAdapter mPagerAdapter;
    private MiniStampCategoryAdapter mCategoryAdapter;
    private ViewPager mStampCategoryVP;
    private HListView mStampCategoryLV;
    private ImageView mStampLibIV;
    /**
     * Starts at 1 because loadStampsOnLogin puts the "often" entry at index 0, so the pager opens
     * on the first server category. The logged-out path sets it to 0.
     */
    private int mSelectedPos = 1;

    /**
     * Keeps the host under its PhotoStampEditable type so its typed view getters and login check
     * are reachable.
     */
    public PhotoStampEditFunction(Activity activity, PhotoStampEditable stampEditable) {
        super(activity, stampEditable);
        mStampEditable = stampEditable;

    }

    @Override
    public void onCreate(Bundle data) {
        super.onCreate(data);
        LogUtil.logObjectAndMethod(TAG, this);
        // Order matters. getData fills the sticker lists, initFields builds the parser and
        // adapters, and initViewsOnLoginAndLogoff fetches mStampContainer. addStampsOnCreate needs
        // all three.
        getData(data);
        initFields();
        initViewsOnLoginAndLogoff();
        addStampsOnCreate();
    }

    /**
     * 注销后，加载贴纸
     */
    private void loadStampsOnLogOff() {
        // Asks for every chart without login: page 1 with a page size of Integer.MAX_VALUE. Parsed
        // stickers are appended to mDisplayedStamps on the network callback's thread.
        ServiceProvider.getChartListWithoutLogin(false, 1, Integer.MAX_VALUE, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue jsonObj) {
                if (jsonObj instanceof JsonObject) {
                    JsonObject response = (JsonObject) jsonObj;
                    if (Methods.noError(req, response)) {
                        Log.d("Bruce", "loadStampsOnLogOff: " + response.toJsonString());
                        List<Stamp> list = mStampParser.parseJson(response, null);
                        if (list != null) {
                            mDisplayedStamps.addAll(list);
                        }
                    }

                    // The refresh is posted even when Methods.noError fails, so selectDefaultGroup
                    // still runs. A response that is not a JsonObject skips the refresh entirely.
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            updateUiOnLogoff();
                        }
                    });

                }
            }
        });
    }

    /**
     * 未登录情况下， 加载离线贴纸
     */
    private void loadStampsUnLogin() {
        // Nothing on this path adds to mCategoryInfoList, so the pager is built from an empty
        // list. The bottom strip is hidden instead.
        mSelectedPos = 0;
        mFunctionView.findViewById(R.id.stamp_bottom_ll).setVisibility(View.GONE);
        updateUiOnLogin();
    }


    private void loadStampsOnLogin() {
        // The "often" entry with id -1 goes in first, so server categories follow it.
        // MiniStampPagerAdapter maps id -1 to MiniStampOftenFragment.
        mCategoryInfoList.add(new StampCategoryInfo(-1L, StampCategoryInfo.CATEGORY_NAME_OFTEN));
        // Reads the category JSON cached under "type_stamp_lib_category". When the cache holds
        // nothing parsable, the check below swaps in an empty object.
        JsonValue cacheJson = JsonParser.parse(
                StampUtils.getJson("type_stamp_lib_category"));
        // no cache yet (the editor's StampUtils.updateStampJson still on its way) reads as an empty one: the server
        // is asked
        if (!(cacheJson instanceof JsonObject)) {
            cacheJson = new JsonObject();
        }
        if (cacheJson instanceof JsonObject) {
            // An empty object parses to an empty list, which sends control to the server-fetch
            // branch below.
            List<StampCategoryInfo> list = mStampParser.parseCategoryList((JsonObject) cacheJson);
            // Cache hit: the pager is drawn at once from the cache. A background request then
            // rewrites the cache only when its count is above 0, and the UI is not redrawn, so new
            // categories appear on a later open.
            if (!Methods.isCollectionEmpty(list)) {
                mCategoryInfoList.addAll(list);
                updateUiOnLogin();
                ServiceProvider.getStampCategoryList(false, new INetResponseWrapper() {
                    @Override
                    public void onSuccess(INetRequest req, JsonObject response) {
                        if (response.getNum("count") > 0) {
                            StampUtils.insertJson("type_stamp_lib_category", response
                                    .toJsonString());
                        }
                    }
                });
            } else {
                // Cache miss: fetch, store the JSON only when it parsed to a non-empty list, then
                // build the pager on the UI thread. On error the pager still holds the "often"
                // entry alone.
                ServiceProvider.getStampCategoryList(false, new INetResponse() {
                    @Override
                    public void response(INetRequest req, JsonValue jsonObj) {
                        if (jsonObj instanceof JsonObject) {
                            JsonObject response = (JsonObject) jsonObj;
                            if (Methods.noError(req, response)) {
                                List<StampCategoryInfo> list = mStampParser.parseCategoryList
                                        (response);
                                if (!Methods.isCollectionEmpty(list)) {
                                    mCategoryInfoList.addAll(list);
                                    StampUtils.insertJson("type_stamp_lib_category", jsonObj
                                            .toJsonString());
                                }
                            }
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    updateUiOnLogin();
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取传递过来的值
     *
     * @param data data
     */
    private void getData(Bundle data) {
        // The model may be null here; then mAddedStampList stays the empty list it was initialised
        // with.
        mPhotoInfoModel = mStampEditable.getCurPhotoInfoModel();
        if (mPhotoInfoModel != null) {
            mAddedStampList = mPhotoInfoModel.mStampList;
        }
        if (mAddedStampList == null) {
            mAddedStampList = new ArrayList<Stamp>();
        }
        // The bundle must be non-null. getParcelableArrayList returns null for a missing key,
        // which the next check replaces with an empty list.
        mDefaultStampList = data.getParcelableArrayList("stamp_list");
        if (mDefaultStampList == null) {
            mDefaultStampList = new ArrayList<Stamp>();
        }
        mDefaultSelectGroupId = data.getLong("default_select_group_id");
    }

    /**
     * 初始化成员变量
     */
    private void initFields() {
        try {
            // A missing STAMP_JSON DAO becomes an IllegalStateException, so onCreate fails at once
            // instead of failing later in loadChildStamps.
            mStampJsonDAO = (StampJsonDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE
                    .STAMP_JSON);
        } catch (NotFoundDAOException e) {
            throw new IllegalStateException("there is no DAOFactory.DAOTYPE.STAMP_JSON");
        }
        mStampAdapter = new StampAdapter(mActivity);
        mStampParser = new StampPaser(mActivity);

        // One intent may carry two independent extras. "addStamp" reorders mDisplayedStamps, and
        // "changeStamp" places that sticker on the photo.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Stamp newStamp = intent.getParcelableExtra("addStamp");
                if (newStamp != null) {
                    // 最近使用的贴纸中是否包含此贴纸
                    int repeatIndex = -1;
                    int newStampInsertIndex = -1;
                    // 先找重复的
                    for (int i = 0; i < mDisplayedStamps.size(); i++) {
                        Stamp stamp = mDisplayedStamps.get(i);
                        if (newStamp.equals(stamp)) {
                            repeatIndex = i;
                        }
                    }
                    // 如果重复删除
                    if (repeatIndex != -1) {
                        mDisplayedStamps.remove(repeatIndex);
                    }

                    // 找到新贴纸新的插入位置
                    for (int i = 0; i < mDisplayedStamps.size(); i++) {
                        Stamp stamp = mDisplayedStamps.get(i);
                        if (newStamp.isLimitedTime == 1) {
                            if (stamp.status == 3) {
                                newStampInsertIndex = i;
                                break;
                            }
                        } else {
                            // 非限时，则插入到第一个位置之后的首个非限时贴纸处
                            if (i != 0 && stamp.isLimitedTime == 0) {
                                newStampInsertIndex = i;
                                break;
                            }
                        }
                    }
                    if (newStampInsertIndex != -1) {
                        mDisplayedStamps.add(newStampInsertIndex, newStamp);
                    }
                    Methods.log("插入贴纸位置为：" + newStampInsertIndex);
                    // 显示最近使用的贴纸
                    if (mStampAdapter != null) {
                        mStampAdapter.setData(mDisplayedStamps);
                    }
                }

                // The changed sticker is marked in the flat adapter, then placed as a first edit.
                // The 10-sticker limit and the download check in addStampView still apply.
                Stamp changeStamp = intent.getParcelableExtra("changeStamp");
                if (changeStamp != null) {
                    if (mStampAdapter != null) {
                        mStampAdapter.setStamp(changeStamp);
                    }
                    addStampView(changeStamp, true);
                }
            }
        };
        // Listens for the "com.obvadex.renren.android.publisher.photo" action from registration
        // until onDestroy.
        mActivity.registerReceiver(mReceiver, new IntentFilter("com.obvadex.renren.android.publisher.photo"));
    }

    /**
     * 既有登录也有注销状态下，加载的Views初始化
     */
    private void initViewsOnLoginAndLogoff() {
        // 92 density-independent pixels converted to pixels for this screen.
        mListItemWidth = Methods.computePixelsWithDensity(92);
        mStampContainer = mStampEditable.getStampContainer();
        // Registers this class so onOutsideTouch can drop sticker focus when a touch lands outside
        // the stickers.
        mStampEditable.onSetStampViewOutsideTouchListener(this);
        mStampChildAssociateTextView = mStampEditable.getStampAssociateTextView();
        mStampChildListView = mStampEditable.getStampChildListView();
        mStampChildAssociateLinearLayout = mStampEditable.getStampChildListLayout();
        // Tapping the label beside the child list logs an event and slides the list away.
        mStampChildAssociateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Cn").lp("Aa").submit();
                dismissChildList();
            }
        });

        mStampChildListAdapter = new StampChildListAdapter(mActivity);
        mStampChildListView.setAdapter(mStampChildListAdapter);
        mStampChildListView.setCacheColorHint(0);
        mStampChildListView.setSelector(R.drawable.transparent_list_item_selector);
        mStampChildListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int position,
                    long l) {
                // When the label is visible, the list was opened with animation, and a tap keeps
                // the list open after the sticker is added. Otherwise clickWhenDownloaded closes
                // it.
                if (mStampChildAssociateTextView.getVisibility() == View.VISIBLE) {
                    OpLog.For("Cn").lp("Ab").submit();
                    mHideChildLVOnClick = false;
                } else {
                    mHideChildLVOnClick = true;
                }
                final Stamp clickedStamp = mStampChildListAdapter.getItem(position);

                // A VIP sticker for a non-VIP user goes to the VIP dialog. Any other sticker goes
                // to StampUtils.onClickStamp with this class as its OnClickStampListener.
                if (clickedStamp.vip == 1 && !UploadImageUtil.isVip()) {
                    StampUtils.showVipDialog(clickedStamp, PhotoStampEditFunction.this, mActivity);
                } else {
                    StampUtils.onClickStamp(mActivity, clickedStamp, PhotoStampEditFunction.this);
                }

            }
        });

        mInputFL = mStampEditable.getInputFrameLayout();
        mDiyStampFontLL = mStampEditable.getDiyStampFontLayout();
        mDiyStampFontLV = mStampEditable.getDiyStampFontLV();
        mStampEditLL = mStampEditable.getDiyStampEditLayout();
        mStampET = mStampEditable.getDiyStampEditText();
        mEditDoneBtn = mStampEditable.getDiyStampEidtDoneBtn();

        // The font adapter gets the container and this class as IDiyStampEditable, so font picks
        // act on the stickers in the container.
        mDiyStampFontAdapter = new DiyStampFontAdapter(mActivity, mStampContainer, mDiyStampFontLV, this);
        mDiyStampFontLV.setAdapter(mDiyStampFontAdapter);

        // Status 100 and 101 are the keyboard states noted below. On hide, the text and font rows
        // close only while mHideStampEditLL is true, which is how the done button closes them
        // after the keyboard goes.
        mInputFL.setOnKeyboardChangeListener(new InputFrameLayout.KeyboardChangeListener() {
            @Override
            public void onKeyboardChange(int status) {
                switch (status) {
                    // 键盘弹出
                    case 100:
                        Methods.logInfo(TAG, "KEYBOARD_SHOW");
                        isKeyboardShow = true;
                        break;

                    // 键盘收起
                    case 101:
                        Methods.logInfo(TAG, "KEYBOARD_HIDE");
                        isKeyboardShow = false;
                        if (mHideStampEditLL) {
                            hideStampEditLayout();
                            hideDiyStampFontLayout();
                        }
                        break;
                }

            }
        });

        // While the keyboard is up this only hides the keyboard. The rows then close through the
        // status-101 callback above.
        mEditDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
            }
        });
    }

    /**
     * getFunctionView calls this in both login states. It hides the flat list, shows the category
     * strip, and looks up the pager, the strip and the library button.
     */
    private void initViewsOnLogin() {
        mStampListView.setVisibility(View.GONE);
        mStampLL.setVisibility(View.VISIBLE);
        mStampCategoryVP = (ViewPager) mFunctionView.findViewById(R.id.stamp_category_vp);
        mStampLibIV = (ImageView) mFunctionView.findViewById(R.id.stamp_lib_iv);
        mStampCategoryLV = (HListView) mFunctionView.findViewById(R.id.stamp_category_lv);
        mStampLibIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickStampLib();
            }
        });
    }

    private void addStampsOnCreate() {
        // StampEditView.add needs the container size. If the container is not measured yet, adding
        // waits for OnSizeInitListener, which clears itself so it runs once.
        if (mStampContainer.getContainerWidth() == 0 || mStampContainer.getContainerHeight() == 0) {
            mOnContainerSizeInitListener = new StampViewContainer.OnSizeInitListener() {

                @Override
                public void onContainerSizeInit(int width, int height) {
                    mStampContainer.setOnSizeInitListener(null);
                    mOnContainerSizeInitListener = null;

                    addDefaultStamps();
                    addAddedStamps();

                    // New sticker views start disabled because the panel is not showing yet.
                    // show() enables them.
                    StampEditView.disableAllStampView(true, mStampContainer);
                }
            };
            mStampContainer.setOnSizeInitListener(mOnContainerSizeInitListener);
        } else {
            addDefaultStamps();
            addAddedStamps();

            StampEditView.disableAllStampView(true, mStampContainer);
        }
    }

    private void updateUiOnLogin() {
        // Adapters and the fragment array are rebuilt on each call, so the pager always matches
        // the current mCategoryInfoList.
        mCategoryAdapter = new MiniStampCategoryAdapter(mActivity, mCategoryInfoList);
        mCategoryAdapter.setSelectedPosition(mSelectedPos);
        mStampCategoryLV.setAdapter(mCategoryAdapter);
        mStampCategoryLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mStampCategoryVP.setCurrentItem(position, false);
            }
        });
        // The array must be rebuilt at the same size as mCategoryInfoList before the pager adapter
        // is set, since getCount and getItem index it directly.
        mMiniStampFragments = new MiniStampFragment[mCategoryInfoList.size()];

        mPagerAdapter = new MiniStampPagerAdapter();
        mStampCategoryVP.setAdapter(mPagerAdapter);
        mStampCategoryVP.setCurrentItem(mSelectedPos);
        mPagerAdapter.notifyDataSetChanged();

        mStampCategoryVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moving right puts the new page at its first item, and moving left at its last.
                // Reselecting the current position returns before any selection change.
                if (mMiniStampFragments != null && mMiniStampFragments.length > position
                        && mMiniStampFragments[position] != null) {
                    if (mSelectedPos == position) {
                        return;
                    } else if (mSelectedPos < position) {
                        mMiniStampFragments[position].setItem2First();
                    } else {
                        mMiniStampFragments[position].setItem2Last();
                    }
                }
                mSelectedPos = position;
                mCategoryAdapter.setSelectedPosition(position);
                // Offset that centres the chosen tab. Example: a 1080 px screen and a 200 px item
                // give 540 - 100 = 440 px from the left, scrolled over 200 ms.
                int temp = Variables.screenWidthForPortrait / 2 - mCategoryAdapter.mItemWidth / 2;
                mStampCategoryLV.smoothScrollToPositionFromLeft(position, temp, 200);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void updateUiOnLogoff() {
        // Fills the flat list, then selects the group passed in the bundle, if any.
        mStampAdapter.setData(mDisplayedStamps);
        selectDefaultGroup();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logObjectAndMethod(TAG, this);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logObjectAndMethod(TAG, this);
        // Paired with registerReceiver in initFields.
        mActivity.unregisterReceiver(mReceiver);

    }

    @Override
    public View getFunctionView() {
        // Inflated once and cached, so the login check and the loading it starts happen only on
        // the first call. Loading uses mStampParser, which initFields must already have created.
        if (mFunctionView == null) {
            mFunctionView = LayoutInflater.from(mActivity).inflate(
                    R.layout
                            .photo_stamp_function_panel_layout, null);
            mStampLL = (LinearLayout) mFunctionView.findViewById(R.id.stamp_ll);
            mStampListView = (HListView) mFunctionView.findViewById(R.id.stamp_list);
            initViewsOnLogin();
            if (mStampEditable.isLogin()) {
                getNewUserStamp();
                loadStampsOnLogin();
            } else {
                loadStampsUnLogin();
            }

        }
        return mFunctionView;
    }

    @Override
    public void show() {
        super.show();
        LogUtil.logObjectAndMethod(TAG, this);

        mStampContainer.setVisibility(View.VISIBLE);

        // The flat adapter is refreshed only when more than one sticker is listed.
        if (mDisplayedStamps.size() > 1) {
            mStampAdapter.setData(mDisplayedStamps);
        }

        // Sticker views accept touches only while the panel is shown.
        StampEditView.disableAllStampView(false, mStampContainer);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        LogUtil.logObjectAndMethod(TAG, this);

        // The state is saved into the model first, then focus is cleared, all stickers are
        // disabled, and the child list is closed.
        onPhotoEditDone();

        StampEditView.setFocus(null, mStampContainer);
        StampEditView.disableAllStampView(true, mStampContainer);

        dismissChildList();
    }

    @Override
    public void onPhotoChanged(boolean addDefaultStamps) {
        fromLib = false;
        // A fresh used list, so the list already handed to the previous model by onPhotoEditDone
        // stays with that model.
        mUsedStampList = new ArrayList<Stamp>();
        mStampContainer.removeAllViews();
        mStampContainer.setEnabled(false);

        // Unlike getData, this dereferences the model directly, so getCurPhotoInfoModel must
        // return non-null here.
        mPhotoInfoModel = mStampEditable.getCurPhotoInfoModel();
        mAddedStampList = mPhotoInfoModel.mStampList;
        if (mAddedStampList == null) {
            mAddedStampList = new ArrayList<Stamp>();
        }
        if (addDefaultStamps) {
            addDefaultStamps();
        }
        addAddedStamps();

        // Restored stickers are touchable only if the panel is currently showing.
        if (isShowing()) {
            StampEditView.disableAllStampView(false, mStampContainer);
        } else {
            StampEditView.disableAllStampView(true, mStampContainer);
        }
    }

    @Override
    public void onPhotoEditDone() {
        Log.d(TAG, "onPhotoEditDone mStampContainer.getWidth = " + mStampContainer.getWidth());
        // Saves each sticker's edit state, records the container width the stickers were placed
        // against, and points the model's list at mUsedStampList itself. Later changes to that
        // list are therefore visible in the model until the next photo change.
        if (mPhotoInfoModel != null && mStampContainer != null) {
            mPhotoInfoModel.mPhotoWidthEdit = mStampContainer.getWidth();
            StampEditView.saveAllStampEditInfo(mStampContainer);
            mPhotoInfoModel.mStampList = mUsedStampList;
        }
    }

    @Override
    public void turnOff() {
        LogUtil.logObjectAndMethod(TAG, this);
        // Only toggles the container's visibility; stickers and lists are untouched.
        mStampContainer.setVisibility(View.GONE);
    }

    @Override
    public void turnOn() {
        LogUtil.logObjectAndMethod(TAG, this);
        mStampContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Membership uses Stamp.equals, so an equal sticker is not listed twice. mEditVersion rises
     * only for a new entry added as a first edit with a model present.
     */
    private void addStamp(Stamp stamp, boolean isFirstEdit) {
        Log.d(TAG, "addStamp");
        synchronized (mUsedStampList) {
            if (!mUsedStampList.contains(stamp)) {
                Log.d(TAG, "addStamp !contains add");
                mUsedStampList.add(stamp);
                if (isFirstEdit) {
                    if (mPhotoInfoModel != null)
                        mPhotoInfoModel.mEditVersion++;
                }
                Log.d(TAG, "addStamp done add mCurIndex = " + mUsedStampList.indexOf(stamp));

            }
        }
    }

    /**
     * Removing a listed sticker always bumps mEditVersion, which assumes a model is present.
     * Removing a DIY-text sticker also closes text input.
     */
    private void removeStamp(Stamp stamp) {
        Log.d(TAG, "removeStamp");
        synchronized (mUsedStampList) {
            if (mUsedStampList.contains(stamp)) {
                Log.d(TAG, "removeStamp contains remove");
                mUsedStampList.remove(stamp);
                mPhotoInfoModel.mEditVersion++;
            }
            Log.d(TAG, "removeStamp done size = " + mUsedStampList.size());
        }

        if (stamp.withDiy == 1) {
            hideSoftInput();
        }
    }

    /**
     * Returns true only when a view was placed. Checks run in order: null, then the limit, then
     * not downloaded. Example: with 10 stickers used, the eleventh gets a toast and false.
     */
    private boolean addStampView(final Stamp stamp, boolean isFirstEdit) {
        Log.d(TAG, "addStampView");
        if (stamp == null) {
            Log.d(TAG, "addStampView stamp is null");
            return false;
        }
        Log.d(TAG, "addStampView mUsedStampList.size = " + mUsedStampList.size());
        if (mUsedStampList != null && mUsedStampList.size() >= 10) {
            Methods.showToast("最多只能使用 10 张贴纸", true);
            return false;
        }
        // status 为 1 表示贴纸未下载
        if (stamp.status == 1 && mStampAdapter != null) {
            Log.d(TAG, "addStampView Stamp.UNDOWNLOADED loadFromDbOrNet");
            // Starts the download and returns false; nothing is placed by this call.
            StampUtils.loadFromDbOrNet(mStampEditable.isLogin(), stamp, this, false, mActivity);
            return false;
        } else {
            if (stamp.with_random == 1) {
                RandomStampUtil.downLoadRandomStamp(stamp);
            }
            try {
                Log.d(TAG, "addStampView addStamp container width = " + mStampContainer
                        .getContainerWidth() + " height = "
                        + mStampContainer.getContainerHeight());
                // The container holds a clone, so later changes to the placed sticker leave the
                // list item it came from alone.
                Stamp addedStamp = stamp.clone();
                if (StampEditView.add(mStampContainer, addedStamp, mStampEditStatusListener,
                        mStampContainer.getContainerWidth(), mStampContainer.getContainerHeight())) {
                    addStamp(addedStamp, isFirstEdit);

                    // After a trip to the sticker library, the first grouped sticker placed opens
                    // its group's child list.
                    if (fromLib && addedStamp.groupId > 0) {
                        fromLib = false;
                        loadChildStamps(stamp.groupId, true);
                    }
                    return true;
                } else {
                    // 添加失败，标记为未下载并删除本地文件和记录
                    stamp.status = 1;
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            File file = new File(stamp.localPath);
                            file.delete();
                            new StampDAO().deleteStampById(RenrenApplication.getContext(), stamp.id);
                        }
                    });
                    t.start();
                }
            } catch (CloneNotSupportedException e) {
                // A clone failure is only logged and the method returns false.
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 添加默认的贴纸
     */
    private void addDefaultStamps() {
        // Only the first default sticker is checked. A VIP sticker for a non-VIP user opens the
        // dialog with isInit true. An expired limited sticker, or one
        // StampUtils.checkCountLimitedStamp rejects, stops everything. A grouped sticker opens its
        // child list and keeps it open on clicks.
        if (!mDefaultStampList.isEmpty()) {
            if (mDefaultStampList.get(0).vip == 1 && !UploadImageUtil.isVip()) {
                showStampVipDialog(mDefaultStampList.get(0), true);
                return;
            } else if (mDefaultStampList.get(0).isLimitedTime == 1 && mDefaultStampList.get(0).limitedTimeEnd < System.currentTimeMillis()) {
                // 限时贴纸过期
                return;
            } else if (StampUtils.checkCountLimitedStamp(mDefaultStampList.get(0), mActivity)) {
                return;
            } else if (mDefaultStampList.get(0).groupId > 0) {
                mHideChildLVOnClick = false;
                loadChildStamps(mDefaultStampList.get(0).groupId, true);
            }

        }
        // Every default sticker is then placed as a first edit, each subject to addStampView's own
        // checks.
        for (Stamp stamp : mDefaultStampList) {
            addStampView(stamp, true);
        }
    }

    private void selectDefaultGroup() {
        // Simulates a click on the first displayed sticker of the requested group, then scrolls to
        // it. It stops at the first match.
        if (mDefaultSelectGroupId > 0) {
            for (int i = 0; i < mDisplayedStamps.size(); ++i) {
                Stamp stamp = mDisplayedStamps.get(i);
                if (stamp != null && stamp.groupId == mDefaultSelectGroupId) {
                    mStampListView.performItemClick(mStampListView.getChildAt(i), i, mStampListView
                            .getItemIdAtPosition(i));
                    mStampListView.setSelection(i);
                    return;
                }
            }
        }
    }

    /**
     * 添加和原有的的贴纸
     */
    private void addAddedStamps() {
        // isEditFirst is computed once, before the loop. Example: with mEditVersion 0 and two
        // saved stickers, both count as first edits and the version ends at 2. With a non-zero
        // version, restoring adds nothing to it.
        if (!mAddedStampList.isEmpty()) {
            boolean isEditFirst = mPhotoInfoModel.mEditVersion == 0;
            for (final Stamp s : mAddedStampList) {
                addStampView(s, isEditFirst);
            }

        }
    }

    // ///////////////////////////////////// stamp view //////////////////////////////////

    private StampEditViewStatusListener mStampEditStatusListener = new StampEditViewStatusListener() {

        @Override
        public void onTouchDownStatus(StampEditView surfaceView, int index) {

        }

        // Tapping a placed sticker that belongs to a group opens that group's child list.
        @Override
        public void onClick(StampEditView surfaceView) {
            long groupId = surfaceView.getStamp().groupId;
            if (groupId > 0) {
                loadChildStamps(groupId, true);
            }
        }

        @Override
        public void onEditableChanged(StampEditView surfaceView, boolean isEditable) {
            Methods.logInfo("qbb", "onEditableChanged isEditable:" + isEditable);
            if (isEditable && mStampEditLL.getVisibility() == View.VISIBLE) {
                hideSoftInput(); // another sticker framed: its words row closes as on 完成
            }
            // Any editable change clears the flat adapter's selection.
            mSelectedStampPosition = -1;
            if (mStampAdapter != null) {
                mStampAdapter.setStamp(null);
                mStampAdapter.notifyDataSetChanged();
            }
            // With one sticker on the photo, one that becomes editable and has a group opens its
            // list; otherwise the keyboard and the list close. With several, only the current
            // editable view with a group opens its list, an ungrouped sticker becoming editable
            // closes it, and other cases leave it as is.
            if (StampEditView.getStampViewCount(mStampContainer) == 1) {
                long groupId = surfaceView.getStamp().groupId;
                if (groupId > 0 && isEditable) {
                    loadChildStamps(groupId, true);
                } else {
                    hideSoftInput();
                    dismissChildList();
                }
            } else {
                StampEditView editView = StampEditView.getEditableStampView(mStampContainer);
                if (surfaceView == editView && isEditable && editView.getStamp().groupId > 0) {
                    loadChildStamps(editView.getStamp().groupId, true);
                } else if (surfaceView.getStamp().groupId == 0 && isEditable) {
                    dismissChildList();
                }
            }
        }

        @Override
        public void onDrag() {
            Methods.logInfo("qbb", "onDrag");
            // Each gesture counts as one edit. addAddedStamps reads a version of 0 as an untouched
            // photo.
            mPhotoInfoModel.mEditVersion++;
        }

        @Override
        public void onRotateOrZoom() {
            Methods.logInfo("qbb", "onRotateOrZoom");
            mPhotoInfoModel.mEditVersion++;
        }

        @Override
        public void onClearStamp(Stamp stamp) {
            removeStamp(stamp);
        }

        @Override
        public void onMirror() {
            mPhotoInfoModel.mEditVersion++;
        }

        @Override
        public void onDoubleTap(Stamp stamp) {
            // Opens the text and font rows for the editable DIY sticker.
            showStampEditLayout();
        }

        @Override
        public void onTextChanged() {
            mPhotoInfoModel.mEditVersion++;
        }

        @Override
        public void onTextFontChanged() {
            mPhotoInfoModel.mEditVersion++;
        }
    };

    // ///////////////////////////////////// stamp view //////////////////////////////////

    // ///////////////////////////////////// OnClickStampListener //////////////////////////////////

    @Override
    public void clickWhenUndownloaded(Stamp stamp) {
        // The progress indicator is hidden only for a VIP sticker when the user is not a VIP.
        boolean isShowProgress = stamp.vip != 1 || UploadImageUtil.isVip();
        StampUtils.loadFromDbOrNet(mStampEditable.isLogin(), stamp, this, isShowProgress, mActivity);
    }

    @Override
    public void clickWhenDownloading(Stamp stamp) {

    }

    @Override
    public void clickWhenDownloaded(Stamp stamp) {
        // The insert time is updated and the child list closed only after a successful placement,
        // and the list closes only when mHideChildLVOnClick allows it.
        if (addStampView(stamp, true)) {
            StampUtils.updateInsertTime(stamp);

            if (mHideChildLVOnClick) {
                dismissChildList();
            }
        }
    }

    private void loadChildStamps(final long groupId, final boolean needAnim) {
        // Removes any running slide or the end position left by setFillAfter, so the layout shows
        // at rest before it is made visible.
        mStampChildAssociateLinearLayout.clearAnimation();
        mStampChildAssociateLinearLayout.setVisibility(View.VISIBLE);
        mStampChildListView.setVisibility(View.VISIBLE);

        // With animation, the label slides in only if it is not already visible. Without
        // animation, the label is hidden and only the list shows.
        if (needAnim) {
            if (mStampChildAssociateTextView.getVisibility() != View.VISIBLE) {
                mStampChildAssociateTextView.setVisibility(View.VISIBLE);
                startAssociateAnim(true, 500);
            }
        } else {
            mStampChildAssociateTextView.setVisibility(View.GONE);
            mStampChildListView.setVisibility(View.VISIBLE);
        }

        // Same group already loaded with entries: nothing is reloaded.
        if (groupId == mStampChildListAdapter.mCurGroupId && mStampChildListAdapter.getCount() > 0) {
            return;
        }

        // Cleared first so the previous group does not show while the new one loads.
        mStampChildListAdapter.clear();

        // Source order: the memory cache, then the DAO's stored JSON read on a background thread,
        // then the network.
        if (mGroupStamps.size() > 0 && mGroupStamps.containsKey(groupId)) {
            List<Stamp> stamps = mGroupStamps.get(groupId);
            mStampChildListAdapter.setData(groupId, stamps);
            if (mStampChildListAdapter.getCount() > 0) {
                mStampChildListView.setSelection(0);
            }
        } else {
            new AsyncTask<Void, Void, List<Stamp>>() {
                @Override
                protected List<Stamp> doInBackground(Void... params) {
                    // Runs off the UI thread. When logged out it returns null, which sends
                    // onPostExecute to the network branch.
                    if (!mStampEditable.isLogin()) {
                        return null;
                    }
                    String json = mStampJsonDAO.getGroupStampJson(mActivity, groupId);
                    JsonValue jsonObj = JsonParser.parse(json);
                    if (jsonObj instanceof JsonObject) {
                        JsonObject response = (JsonObject) jsonObj;
                        return mStampParser.parseJson(response, null);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(final List<Stamp> stamps) {
                    // onPostExecute runs on the UI thread. When the DAO had data, the list is
                    // drawn at once, and the stored JSON is refreshed from the server (offset 0,
                    // up to 1000) without redrawing.
                    if (!Methods.isCollectionEmpty(stamps)) {
                        mGroupStamps.put(groupId, stamps);
                        updateStampChildView(groupId, stamps, needAnim);
                        INetResponseWrapper wrapper = new INetResponseWrapper() {

                            @Override
                            public void onSuccess(INetRequest req, JsonObject response) {
                                StampUtils.insertGroupStampJson(groupId, response.toJsonString());
                            }

                        };
                        if (mStampEditable.isLogin()) {
                            ServiceProvider.getChartListByGroup(wrapper, groupId, false, 0, 1000);
                        }
                    } else {
                        // Network path: the response is parsed on the callback thread. It is
                        // stored in the DAO only when logged in. Cache and adapter updates are
                        // posted to the UI thread, and an empty or non-object result changes
                        // nothing.
                        INetResponse responseHandler = new INetResponse() {
                            @Override
                            public void response(INetRequest req, JsonValue jsonObj) {
                                if (jsonObj instanceof JsonObject) {
                                    final JsonObject response = (JsonObject) jsonObj;
                                    final List<Stamp> stamps = mStampParser.parseJson(response, null);
                                    if (!Methods.isCollectionEmpty(stamps)) {
                                        if (mStampEditable.isLogin()) {
                                            StampUtils.insertGroupStampJson(groupId, response.toJsonString());
                                        }

                                        mActivity.runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                mGroupStamps.put(groupId, stamps);
                                                updateStampChildView(groupId, stamps, needAnim);
                                            }

                                        });
                                    }
                                }
                            }
                        };
                        if (mStampEditable.isLogin()) {
                            ServiceProvider.getChartListByGroup(responseHandler, groupId, false, 0, Integer.MAX_VALUE);
                        } else {
                            ServiceProvider.getChartListByGroupWithoutLogin(false, groupId, Integer.MAX_VALUE, 0, responseHandler);
                        }
                    }
                }

            }.execute();
        }
    }

    private void dismissChildList() {
        // Does nothing when the layout is already gone. A visible label means the list was slid
        // in, so it slides out; otherwise all three views hide at once.
        if (mStampChildAssociateLinearLayout.getVisibility() != View.GONE) {
            mSelectedStampPosition = -1;
            if (mStampAdapter != null) {
                mStampAdapter.setStamp(null);
                mStampAdapter.notifyDataSetChanged();
            }

            if (mStampChildAssociateTextView.getVisibility() == View.VISIBLE) {
                startAssociateAnim(false, 500);
            } else {
                mStampChildAssociateTextView.setVisibility(View.GONE);
                mStampChildListView.setVisibility(View.GONE);
                mStampChildAssociateLinearLayout.setVisibility(View.GONE);
            }
        }
    }

    private void updateStampChildView(long groupId, List<Stamp> stamps, boolean needAnim) {
        // Also scrolls the list back to its first entry when it has any.
        mStampChildListAdapter.setData(groupId, stamps);
        if (mStampChildListAdapter.getCount() > 0) {
            mStampChildListView.setSelection(0);
        }
    }

    private void startAssociateAnim(final boolean isShow, long duration) {
        TranslateAnimation animation;
        if (isShow) {
            // Slides horizontally by the layout's own width. Example: at 720 px, showing moves
            // from -720 to 0 over the given duration. An unmeasured layout has width 0, so the
            // slide covers no distance.
            animation = new TranslateAnimation(-mStampChildAssociateLinearLayout.getWidth(), 0, 0, 0);
        } else {
            animation = new TranslateAnimation(0, -mStampChildAssociateLinearLayout.getWidth(), 0, 0);
        }

        animation.setDuration(duration);
        // Keeps the final position after the animation; loadChildStamps clears it before the next
        // show.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Views are set GONE only at the end of a hide, so they stay visible while sliding
                // out.
                if (!isShow) {
                    mStampChildAssociateLinearLayout.setVisibility(View.GONE);
                    mStampChildAssociateTextView.setVisibility(View.GONE);
                    mStampChildListView.setVisibility(View.GONE);
                }
            }
        });

        mStampChildAssociateLinearLayout.startAnimation(animation);
    }

    private void showStampVipDialog(final Stamp stamp, final boolean isInit) {
        // Entries 0 to 4 of the array supply the image uri, title, content and the two designer
        // values.
        String[] datas = UploadImageUtil.getDataforDialog(stamp);
        // Once the VIP sticker has been used, only the buy button is offered. Before that, a
        // one-time try is offered beside buying, and either buy button flags VIP status for
        // reloading.
        if (UploadImageUtil.isVipStampUsed(stamp.id)) {
            new PhotoDialog.Builder(mActivity).setLimitedSytle(false)
                    .setUri(datas[0]).setTitle(datas[1], -1)
                    .setContent(datas[2], -1).setDesigner(datas[3], datas[4], -1)
                    .setLeftBtn(R.string.buy_vip, R.style.photo_dialog_right_btn, R.drawable
                            .photo_dialog_right_btn_bg_selector, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            InnerWebViewFragment.show(RenrenApplication.getContext(), "http://i" +
                                    ".meltavex.com/client/home");
                            UploadImageUtil.setNeedLoadVipStatus(true);
                        }
                    }).setRightBtn(null, -1, -1, null).create().show();
        } else {
            new PhotoDialog
                    .Builder(mActivity)
                    .setLimitedSytle(false)
                    .setUri(datas[0])
                    .setTitle(datas[1], -1)
                    .setContent(datas[2], -1)
                    .setDesigner(datas[3], datas[4], -1)
                    .setLeftBtn(R.string.try_once, -1, -1, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mStampAdapter != null) {
                                mStampAdapter.setStamp(stamp);
                                mStampAdapter.notifyDataSetChanged();
                            }
                            // A grouped sticker opened from the panel shows its child list. During
                            // the defaults check (isInit) or for ungrouped stickers, the sticker
                            // is loaded and placed directly.
                            if (stamp.groupId > 0 && !isInit) {
                                loadChildStamps(stamp.groupId, false);
                            } else {
                                StampUtils.loadFromDbOrNet(true, stamp, PhotoStampEditFunction.this, false, mActivity);
                            }
                        }
                    })
                    .setRightBtn(R.string.buy_vip, -1,
                            -1, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    InnerWebViewFragment.show(RenrenApplication.getContext(),
                                            "http://i.meltavex.com/client/home");
                                    UploadImageUtil.setNeedLoadVipStatus(true);
                                }
                            })
                    .create()
                    .show();
        }
    }

    private void getNewUserStamp() {
        // Runs only while the new-user flag is set. It searches by a string resource, page 1 with
        // size 1, and needs exactly one parsed sticker.
        boolean isNewUser = MultiProcessSettingManager.getInstance().getSharedPrefs()
                .getBoolean(MultiProcessSettingManager.KEY_NEW_USER, false);
        if (isNewUser) {
            ServiceProvider.getChartBySearch(new INetResponse() {
                @Override
                public void response(INetRequest req, JsonValue response) {
                    if (response instanceof JsonObject) {
                        JsonObject jsonObject = (JsonObject) response;
                        if (jsonObject.getNum("count") != 1) {
                            return;
                        }

                        final List<Stamp> stamps = mStampParser.parseJsonArray(
                                jsonObject.getJsonArray("photo_chart_list"));
                        if (stamps.size() != 1) {
                            return;
                        }

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                StampUtils.showPreviewDialog(stamps.get(0),
                                        PhotoStampEditFunction.this, mActivity);
                                // The flag is cleared only after the preview is shown, so a failed
                                // request or another count leaves it set and retries on the next
                                // open.
                                MultiProcessSettingManager.getInstance().getSharedPrefs()
                                        .edit().putBoolean(MultiProcessSettingManager.KEY_NEW_USER,
                                        false).commit();
                            }
                        });
                    }

                }
            }, mActivity.getString(R.string.new_user_stamp_name), 1, 1, false);
        }
    }

    private void onGroupStampClick(final Stamp stamp) {
        // Checks only stamp.vip, not the user's membership. A count-limited sticker makes the
        // click do nothing; any other sticker is marked and its child list opened without
        // animation.
        if (stamp.vip == 1) {
            showStampVipDialog(stamp, false);
        } else if (StampUtils.checkCountLimitedStamp(stamp, mActivity)) {

        } else {
            mStampAdapter.setStamp(stamp);
            mStampAdapter.notifyDataSetChanged();
            loadChildStamps(stamp.groupId, false);
        }
    }

    private void onClickStampLib() {
        // Marks that the user went to the library, then slides out an open child list quickly (80
        // ms) before starting StampLibActivity.
        fromLib = true;
        if (mStampChildAssociateLinearLayout.getVisibility() == View.VISIBLE) {
            startAssociateAnim(false, 80);
        }
        Intent intent = new Intent(mActivity, StampLibActivity.class);
        mActivity.startActivity(intent);
        PublisherOpLog.logBtnClick("Dd");
    }

    // ///////////////////////////////////// DiyStamp //////////////////////////////////

    /**
     * 隐藏 StampEditLayout并不显示键盘
     */
    private void hideStampEditLayout() {
        if (mStampEditLL.getVisibility() != View.GONE) {
            // Clearing focus on the text field stops it from taking typed input while the row is
            // hidden.
            mStampEditLL.setVisibility(View.GONE);
            mStampET.clearFocus();
        }
    }

    /**
     * 隐藏 DiyStampFontLayout
     */
    private void hideDiyStampFontLayout() {
        if (mDiyStampFontLL.getVisibility() != View.GONE) {
            mDiyStampFontLL.setVisibility(View.GONE);
        }
    }

    /**
     * 显示 StampEditLayout并显示键盘
     */
    private void showStampEditLayout() {
        // The font row always opens. The edit row and its bindings are set up only when the row
        // was closed, so repeated double taps do not reset the text.
        if (mDiyStampFontLL.getVisibility() != View.VISIBLE) {
            mDiyStampFontLL.setVisibility(View.VISIBLE);
        }

        if (mStampEditLL.getVisibility() != View.VISIBLE) {
            mStampEditLL.setVisibility(View.VISIBLE);
            mStampET.requestFocus();

            StampEditView stampEditView = StampEditView.getEditableDiyStampView(mStampContainer);
            Stamp stamp = stampEditView.getStamp();
            // fontPosition indexes DiyStampFont.values(), and getEditableDiyStampView must return
            // a view here.
            mDiyStampFontAdapter.setSelectedFont(DiyStampFont.values()[stamp.fontPosition]);
            mDiyStampFontAdapter.notifyDataSetChanged();
            String text = stamp.editDiyStr;
            if (mWatchedStampView != null) {
                // The old watcher is detached and the text set before the new view is attached, so
                // setting the text does not reach either sticker as a typed change.
                mStampET.removeTextChangedListener(mWatchedStampView);
            }
            mStampET.setText(text);
            if (!TextUtils.isEmpty(text)) {
                // Places the cursor after the existing text.
                mStampET.setSelection(text.length());
            }
            mStampET.addTextChangedListener(stampEditView);
            mWatchedStampView = stampEditView;
        }

        showSoftInput();
    }

    public void hideStampEditLL(boolean bool) {
        // A false value keeps the text and font rows open when the keyboard hides.
        mHideStampEditLL = bool;
    }

    public void showSoftInput() {
        InputMethodManager im = (InputMethodManager) mActivity.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // The child list is closed before the keyboard is requested, so both are not on screen
        // together.
        dismissChildList();
        im.showSoftInput(mStampET, 0);
    }

    private void hideSoftInput() {
        // With the keyboard up, only the keyboard is hidden and the rows follow through the
        // status-101 callback. With it down, the rows are closed directly.
        if (isKeyboardShow) {
            InputMethodManager im = (InputMethodManager) mActivity.getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(mStampET.getWindowToken(), 0);
        } else {
            hideStampEditLayout();
            hideDiyStampFontLayout();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        // Pops the top fragment for whatever key arrives while the back stack is non-empty;
        // otherwise default handling applies.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // ///////////////////////////////////// DiyStamp //////////////////////////////////

    @Override
    public void onOutsideTouch(MotionEvent event) {
        // Clears focus from every sticker, and only while the panel is showing.
        if (isShowing()) {
            StampEditView.setFocus(null, mStampContainer);
        }
    }

    @Override
    public boolean isResident() {
        return true;
    }

    private class MiniStampPagerAdapter extends FragmentPagerAdapter {

        public MiniStampPagerAdapter() {
            super(mActivity.getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            LogUtil.logObjectAndMethod(null, this);
            // Each position's fragment is created once and kept in mMiniStampFragments. The
            // category id picks its type, as the comment below notes.
            if (mMiniStampFragments[position] == null) {
                StampCategoryInfo info = mCategoryInfoList.get(position);
                // -1 为常用分类，-2 为热门分类，0 为主题分类
                if (info.categoryId == -1L) {
                    mMiniStampFragments[position] = MiniStampOftenFragment.newInstance(info);
                } else if (info.categoryId == -2L) {
                    mMiniStampFragments[position] = MiniStampHotFragment.newInstance(info);
                } else if (info.categoryId == 0) {
                    mMiniStampFragments[position] = MiniStampThemeFragment.newInstance(info);
                } else {
                    mMiniStampFragments[position] = MiniStampCategoryFragment.newInstance(info);
                }
            }
            return mMiniStampFragments[position];
        }

        @Override
        public int getCount() {
            // The count comes from the array built in updateUiOnLogin, so it matches the category
            // list at that moment.
            return mMiniStampFragments.length;
        }

    }

}
