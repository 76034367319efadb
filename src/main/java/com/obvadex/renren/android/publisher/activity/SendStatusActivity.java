/*
 * Composes and publishes a status: text with @mentions, #topics# and inline emotions, up to nine
 * images or a video, an optional place and a privacy level. initData builds the views, restores
 * any saved draft and wires the listeners, and picker screens report back through
 * onActivityResult, keyed by request code. A bottom area switches between a compact toolbar, an
 * expanded function list and an emotion pager. Keyboard detection in onGlobalLayout and swipe
 * handling in dispatchTouchEvent drive that switching, sharing the flags isOpen, onTouch, canShow,
 * isEmotion and mShowVertical and the 500 ms debounce stamp intervalTime. Sending goes either to a
 * publish task for page or link posts, or to the presenter's sendText.
 */
package com.obvadex.renren.android.publisher.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.contact.page.AtFriendsActivity;
import com.obvadex.renren.android.contact.views.MyAtEditText;
import com.obvadex.renren.android.friends.at.AtFreqFriendsTools;
import com.obvadex.renren.android.publisher.PublisherPrivacyFragment;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.android.publisher.bean.ParseLinkBean;
import com.obvadex.renren.android.feed.bean.PublishFeedBean;
import com.obvadex.renren.android.feed.publish.PublishManager;
import com.obvadex.renren.android.feed.publish.publishTask.BasePublishTask;
import com.obvadex.renren.android.publisher.imgpicker.ImagePreviewActivity;
import com.obvadex.renren.android.publisher.imgpicker.ImageSelecterActivity;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMediaFolder;
import com.obvadex.renren.android.publisher.imgpicker.LocalMediaLoader;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;
import com.obvadex.renren.android.publisher.interfaces.SendStatusView;
import com.obvadex.renren.android.publisher.presenters.SendStatusActivityPresenter;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.emotion.Emotion;
import com.obvadex.renren.android.ui.emotion.RenrenEmotionTools;
import com.obvadex.renren.android.ui.emotion.common.EmotionImage;
import com.obvadex.renren.android.ui.emotion.common.EmotionsTools;
import com.obvadex.renren.android.ui.emotion.common.RenRenEmotionDao;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.common.activitys.BaseActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own layout listener to notice the soft keyboard, as the click handler for the
 * toolbar views, and as the SendStatusView that the presenter calls back with location and publish
 * outcomes.
 */
public class SendStatusActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener,
        View.OnClickListener, SendStatusView {
    /**
     * Request code handled in onActivityResult, where the new level is read from the
     * "privacy_value" extra.
     */
    private final static int PUBLISH_PRIVACY_REQUESTCODE = 0x0132;
    /**
     * Shared by the image selector and the image preview, so both results go through doResult; a
     * result with no Intent is ignored.
     */
    private final static int REQUEST_RESULT = 1001;
    private int curPower = 99;

    //@朋友相关
    private long[] idList;
    /**
     * Filled, together with idList, from the current text each time the @ picker opens; it is
     * cleared first so names don't pile up across opens.
     */
    private ArrayList<String> nameList = new ArrayList();
    /**
     * Place to attach, set by getLocationSuccess or by the location picker result; it is dropped
     * at send unless getLocation is true.
     */
    private PlacePoiBean placePoiBean;

    private SendStatusActivityPresenter mPresenter;

    /**
     * Carries the delayed panel switches that wait for the keyboard to open or close.
     */
    ActionHandler mHandler = new ActionHandler();

    private PagerIndicator mPagerIndicator;

    /**
     * Bound to the main looper, so posted Runnables always run on the UI thread, whichever thread
     * creates the handler; handleMessage adds nothing, so only posted Runnables do work.
     */
    public static class ActionHandler extends Handler {
        public ActionHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_send_status;
    }

    /**
     * True only after an upward swipe in the bottom bar while the keyboard is closed;
     * onGlobalLayout reads it to keep lyVertical shown. It is cleared at the start of every touch
     * dispatch, every click and every toolbar action.
     */
    private boolean mShowVertical;
    private LinearLayout lyBottom;
    private RecyclerView mImageListView;
    private GridImagesAdapter mGridImagesAdapter;

    private View mVHandle;

    /**
     * Compact one-row toolbar. Together with lyVertical (the expanded list) and lyEmotion (the
     * emotion pager) it forms the three panels whose visibility the code swaps.
     */
    private RelativeLayout lyHorizontal;

    private RelativeLayout lyVertical;
    private RelativeLayout lyEmotion;

    
    /**
     * Keeps lyEmotion visible through the layout passes that follow closing the keyboard. The "表情"
     * action and the openEmotion Runnable set it; any toolbar action and any move gesture clear
     * it.
     */
    boolean isEmotion = false;

    RecyclerView mVerticalList;
    RecyclerView mHorizontalList;

    private TextView txLocation;
    private TextView tv_sendstatus_position_del;
    private LinearLayout ll_sendstatus_location;
    /**
     * True only while the user has picked a place in the location screen. A place that came only
     * from getLocationSuccess leaves it false, so sending drops that place.
     */
    boolean getLocation = false;

    /**
     * Labels for the function lists, matched by index with iconList. onActionClick switches on
     * these exact strings, so renaming one means renaming its case too.
     */
    String[] funcList = {"照片/视频", "表情", "@好友", "话题", "日志"};
    /**
     * Must be as long as funcList, since getFuncList reads both arrays at the same index.
     */
    int[] iconList = {R.drawable.action_picture, R.drawable.action_emotion, R.drawable.action_at, R.drawable.action_topic, R.drawable.action_dialog};

    private TextView txPower;

    private EmotionAdapter mEmotionAdapter;
    private ViewPager mEmotionPager;

    private FuncAdapter mVerticalAdapter;
    private ImagesAdapter mHorizaontalAdapter;

    private RootEventView lyRoot;
    private TextView txSend;
    MyAtEditText exContent;

    /**
     * Scrolled in onGlobalLayout so the text stays above the keyboard and the bottom bar.
     */
    private NestedScrollView mNestedScrollView;

    
    @Override
    public void initData(Bundle savedInstanceState) {
        // initView must come first because initListener attaches to the adapters and views it
        // creates. setToicView runs last so a topic from the launching Intent lands after any
        // restored draft text.
        initView();
        UIUtils.closeKeybord(exContent, this);
        initListener();
        setToicView(getIntent());
    }

    /**
     * 布局高度
     */
    int verticalHeight = 0;

    private void initListener() {
        // Registered after initView has set the draft text, so restoring a draft doesn't fire this
        // watcher; initView sets the send button's state itself.
        exContent.addTextChangedListener(new SingleChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(exContent.getText().toString())) {
                    txSend.setTextColor(getResources().getColor(R.color.c_999999));
                    txSend.setEnabled(false);
                } else {
                    txSend.setTextColor(getResources().getColor(R.color.c_1264b3));
                    txSend.setEnabled(true);
                }
                // Checks the end of the whole text, not the cursor, and runs after every change.
                // Any edit that leaves a trailing "@", such as deleting the letter after it, opens
                // the picker again.
                if (exContent.getText().toString().endsWith("@")) {
                    UIUtils.closeKeybord(exContent, SendStatusActivity.this);
                    toAtFriends();
                }
                if (exContent.getText().toString().endsWith("#")) {
                    UIUtils.closeKeybord(exContent, SendStatusActivity.this);
                    TopicListActivity.show(SendStatusActivity.this);
                }
            }
        });
        // Layout passes on the decor view drive onGlobalLayout, which is how the code notices the
        // keyboard opening and closing.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Both function lists are built from getFuncList, so a position maps to a label that
        // onActionClick dispatches on. The keyboard is closed before any screen or panel opens.
        mVerticalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SendFunc func = mVerticalAdapter.getData().get(position);
                String text = func.showText;
                UIUtils.closeKeybord(exContent, SendStatusActivity.this);
                onActionClick(text);
            }
        });

        mHorizaontalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SendFunc func = mHorizaontalAdapter.getData().get(position);
                String text = func.showText;
                UIUtils.closeKeybord(exContent, SendStatusActivity.this);
                onActionClick(text);
            }
        });

        // Child clicks cover the delete badge and the image itself; onImageItemClick tells them
        // apart by view id.
        mGridImagesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                onImageItemClick(view, position);
            }
        });

        txSend.setOnClickListener(this);
        tv_sendstatus_position_del.setOnClickListener(this);

        // Starts locating; the outcome arrives in getLocationSuccess or getLocationFail.
        mPresenter.getLocation();

        // Scrolling toward the top (oldScrollY greater than scrollY) while a finger is down and
        // the keyboard is open closes the keyboard and falls back to the compact toolbar.
        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                com.obvadex.renren.android.base.Log.i("000000000000", scrollY + "------>" + oldScrollY);
                if (oldScrollY > scrollY && onTouch) {
                    if (isOpen) {
                        UIUtils.closeKeybord(exContent, SendStatusActivity.this);
                        lyHorizontal.setVisibility(View.VISIBLE);
                        lyEmotion.setVisibility(View.GONE);
                        lyVertical.setVisibility(View.GONE);
                    }
                }
            }
        });


        // A View holds one click listener, so this replaces the activity listener set on lyRoot in
        // initView.
        lyRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canShow is true only when the last ACTION_UP moved under 50 px from its
                // ACTION_DOWN, so only a tap, not a drag, reopens the keyboard.
                if (canShow) {
                    exContent.requestFocus();
                    UIUtils.openKeybord(exContent, SendStatusActivity.this);
                }
                com.obvadex.renren.android.base.Log.i("999999999", "2222222222222222222222222");
            }
        });

        // Posted so it runs after the first layout, when the measured height is no longer zero.
        lyVertical.post(new Runnable() {
            @Override
            public void run() {
                verticalHeight = lyVertical.getMeasuredHeight();
            }
        });
    }

    /**
     * Each real item has a delete badge. The grid may end with a plus tile, recognised by a
     * non-zero drawable.
     */
    private void onImageItemClick(View view, int position) {
        // Debounce shared with the swipe handling: a click within 500 ms of the last panel switch
        // is swallowed, and a swallowed click also restarts the 500 ms window.
        if (System.currentTimeMillis() - intervalTime < 500) {
            intervalTime = System.currentTimeMillis();
            return;
        }
        if (view.getId() == R.id.deleteImg) {
            // A full list of nine real items has no plus tile, so one is appended before removing.
            // E.g. with nine photos, deleting index 3 grows the list to ten, removes index 3, and
            // leaves eight photos plus the tile. Appending at the end keeps position pointing at
            // the same item.
            if (selectImageList.size() == 9) {
                if (selectImageList.get(8).drawable == 0) {
                    LocalMedia localMedia = new LocalMedia(null);
                    localMedia.drawable = R.drawable.plus;
                    selectImageList.add(localMedia);
                }
            }
            selectImageList.remove(position);
            mGridImagesAdapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.image) {
            Bundle bundle = new Bundle();
            // A non-zero drawable marks the plus tile, which opens the selector; a real item opens
            // the preview at its position.
            if (selectImageList.get(position).drawable != 0) {
                if (selectImageList.size() >= 1) {
                    // originType follows the first item: 2 when its mimeType is 2, otherwise 1,
                    // and 0 for an empty list. onActionClick applies the same rule.
                    if (selectImageList.get(0).mimeType == 2) {
                        bundle.putInt("originType", 2);
                    } else {
                        bundle.putInt("originType", 1);
                    }
                } else {
                    bundle.putInt("originType", 0);
                }
                UIUtils.closeKeybord(exContent, this);
                // The list is passed as it stands, plus tile included.
                bundle.putSerializable("selectList", (Serializable) selectImageList);
                intent2Activity(ImageSelecterActivity.class, bundle, REQUEST_RESULT);
            } else {
                bundle.putString("from", "SendStatusActivity");
                // The preview gets the same list as both "list" and "selectList", with currentPos
                // marking the tapped item.
                bundle.putSerializable("list", (Serializable) selectImageList);
                bundle.putSerializable("selectList", (Serializable) selectImageList);
                bundle.putInt("currentPos", position);
                intent2Activity(ImagePreviewActivity.class, bundle, REQUEST_RESULT);
            }
        }
    }

    private void initView() {
        lyRoot = findViewById(R.id.lyRoot);
        lyRoot.setOnClickListener(this);

        findViewById(R.id.txCancel).setOnClickListener(this);
        txSend = findViewById(R.id.txSend);

        exContent = findViewById(R.id.exContent);

        mNestedScrollView = findViewById(R.id.content);
        txLocation = findViewById(R.id.txLocation);
        txLocation.setOnClickListener(this);

        mVerticalList = findViewById(R.id.mVerticalList);
        mImageListView = findViewById(R.id.mImageListView);
        mHorizontalList = findViewById(R.id.mHorizontalList);
        lyBottom = findViewById(R.id.lyBottom);
        lyRoot.setBottomView(this, lyBottom);
        lyHorizontal = findViewById(R.id.lyHorizontal);
        lyVertical = findViewById(R.id.lyVertical);

        mVHandle = findViewById(R.id.vHandle);

        lyEmotion = findViewById(R.id.lyEmotion);
        mEmotionPager = findViewById(R.id.emotionPager);
        mEmotionAdapter = new EmotionAdapter();
        mEmotionPager.setAdapter(mEmotionAdapter);

        mPagerIndicator = findViewById(R.id.indicator);
        // One indicator dot per emotion page, as counted by EmotionAdapter.
        mPagerIndicator.setNum(mEmotionAdapter.getCount());
        mPagerIndicator.setViewPager(mEmotionPager);

        txPower = findViewById(R.id.txPower);
        txPower.setOnClickListener(this);

        // Scrolling is switched off, so the expanded list never scrolls on its own.
        mVerticalList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mVerticalAdapter = new FuncAdapter(getFuncList());
        mVerticalList.setAdapter(mVerticalAdapter);
        mVerticalAdapter.onAttachedToRecyclerView(mVerticalList);

        // Five columns for the five functions, so the compact toolbar fits on one row.
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        mHorizontalList.setLayoutManager(manager);
        mHorizaontalAdapter = new ImagesAdapter(getFuncList());
        mHorizontalList.setAdapter(mHorizaontalAdapter);

        // Restores the draft saved by ClosePopup. The stored plain text is turned back into
        // emotion images, then the saved media are checked against the disk.
        DraftHelper.DraftData data = DraftHelper.INSTANCE.getNewThings();
        if (data != null) {
            exContent.setText(RenrenEmotionTools.translateEmotionStringToPic(data.title));
            if (data.mLocalMedia != null && data.mLocalMedia.size() > 0) {
                List<LocalMedia> temp = data.mLocalMedia;
                //检查选中的数据中是否有资源已经丢失
                for (int i = 0; i < temp.size(); i++) {
                    // Entries whose file is gone, and entries with an empty path, are removed. i--
                    // keeps the index on the element that slid into the freed slot. E.g. for
                    // [missing, ok], index 0 is removed, i becomes -1, and the loop increments it
                    // back to 0 to check ok.
                    if (!TextUtils.isEmpty(temp.get(i).path)) {
                        File file = new File(temp.get(i).path);
                        if (file == null || !file.exists()) {
                            //如果存在某个资源丢失则删除这条数据
                            temp.remove(i);
                            i--;
                        }
                    } else {
                        temp.remove(i);
                        i--;
                    }
                }

                // Restored items get no plus tile; one is added only by a later pick through
                // doResult or a delete from a full list.
                selectImageList.addAll(temp);
            }
        }

        // The text watcher isn't registered yet, so the send button is enabled here when a draft
        // supplied text.
        if (!TextUtils.isEmpty(exContent.getText().toString())) {
            txSend.setTextColor(getResources().getColor(R.color.c_1264b3));
            txSend.setEnabled(true);
        }

        mImageListView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter starts on the same list object as selectImageList. doResult later replaces
        // the field and hands the new list over with setNewData.
        mGridImagesAdapter = new GridImagesAdapter(this, selectImageList);

        mImageListView.setAdapter(mGridImagesAdapter);
        mGridImagesAdapter.onAttachedToRecyclerView(mImageListView);

        tv_sendstatus_position_del = findViewById(R.id.tv_sendstatus_position_del);
        ll_sendstatus_location = findViewById(R.id.ll_sendstatus_location);

        // A true from getMainPrivacy starts at public (99); false starts at friends circle (0).
        if (SettingManager.getInstance().getMainPrivacy()) {
            curPower = 99;
        } else {
            curPower = 0;
        }
        setPowerView();
    }

    /**
     * Builds a fresh SendFunc per label on every call, so the two function lists don't share item
     * objects.
     */
    private List<SendFunc> getFuncList() {
        List<SendFunc> funcs = new ArrayList<>();
        for (int i = 0; i < funcList.length; i++) {
            SendFunc func = new SendFunc();
            func.showText = funcList[i];
            func.drawable = iconList[i];
            funcs.add(func);
        }

        return funcs;
    }

    /**
     * Keyboard check: if the root view's height minus lyRoot's height is above 300 px, the
     * keyboard counts as open. E.g. a 2000 px root with lyRoot at 1200 px gives 800, so isOpen
     * becomes true.
     */
    @Override
    public void onGlobalLayout() {
        int heightDiff;
        heightDiff = lyRoot.getRootView().getHeight() - lyRoot.getHeight();
        if (heightDiff > 300) {
            isOpen = true;
            lyHorizontal.setVisibility(View.VISIBLE);
            // With the keyboard up, the compact toolbar is always shown. The expanded list shows
            // only if an upward swipe asked for it, and the emotion panel is hidden unless
            // isEmotion is set.
            if (!mShowVertical) {
                lyVertical.setVisibility(View.GONE);
            } else {
                lyVertical.setVisibility(View.VISIBLE);
            }
            if (!isEmotion) {
                lyEmotion.setVisibility(View.GONE);
            }
            exContent.requestFocus();

            int myHeight = exContent.getMeasuredHeight();
            Rect bottom = new Rect();
            lyBottom.getGlobalVisibleRect(bottom);
            // Scrolls so the end of the text clears the keyboard and the bar: text height minus
            // keyboard height plus bar height plus 10 dp. E.g. 900 px text, an 800 px keyboard, a
            // 150 px bar and 10 dp as 30 px give 280.
            mNestedScrollView.scrollTo(0, myHeight - heightDiff + lyBottom.getHeight() + UIUtils.dip2px(10));
        } else {
            isOpen = false;
        }
    }

    /**
     * 功能触发
     */
    private void onActionClick(String actionText) {
        // Both flags are cleared first, so only the "表情" case leaves isEmotion true.
        isEmotion = false;
        mShowVertical = false;
        switch (actionText) {
            case "照片/视频":
                Bundle bundle = new Bundle();
                if (selectImageList.size() >= 1) {
                    if (selectImageList.get(0).mimeType == 2) {
                        bundle.putInt("originType", 2);
                    } else {
                        bundle.putInt("originType", 1);
                    }
                } else {
                    bundle.putInt("originType", 0);
                }
                bundle.putSerializable("selectList", (Serializable) selectImageList);
                intent2Activity(ImageSelecterActivity.class, bundle, REQUEST_RESULT);
                break;
            case "表情":
                // The keyboard is closed before openEmotion shows the panel 100 ms later.
                UIUtils.closeKeybord(exContent, this);
                isEmotion = true;
                openEmotion();
                break;
            case "@好友":
                toAtFriends();
                break;
            case "话题":
                TopicListActivity.show(this);
                //发布话题
                break;
            case "日志":
                // Code 1010 is handled in onActivityResult, which closes this screen when the
                // diary screen returns "finish" as true.
                intent2Activity(SendDiaryActivity.class, 1010);
                break;
        }
    }

    private void toAtFriends() {
        // The only-self level -1 forbids @mentions; a toast explains this and the picker stays
        // closed.
        if (curPower == -1) {
            Toast.makeText(this, "由于隐私设置，这里无法使用@", Toast.LENGTH_SHORT).show();
        } else {
            //下面是拼接@朋友列表
            idList = new long[14];
            // idList is a new array with 14 slots. AtFreqFriendsTools fills it and nameList from
            // the current text, and both go to the picker.
            nameList.clear();
            AtFreqFriendsTools.getUidAndNameList(exContent.getText().toString(), idList, nameList);
            AtFriendsActivity.show(SendStatusActivity.this, idList, nameList);
        }
    }

    /**
     * The 100 ms delay lets the keyboard close first. Setting isEmotion inside the Runnable keeps
     * the following onGlobalLayout from hiding the emotion panel.
     */
    private void openEmotion() {
        //弹表情
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lyVertical.setVisibility(View.GONE);
                lyEmotion.setVisibility(View.VISIBLE);
                lyHorizontal.setVisibility(View.VISIBLE);
                isEmotion = true;
            }
        }, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes each picker's result by request code. A missing Intent is skipped in every case
        // except 311, where setToicView handles null.
        switch (requestCode) {
            case REQUEST_RESULT:
                if (data == null) return;
                doResult(data);
                break;
            case 1010:
                //发日志
                if (data != null) {
                    boolean isFinish = data.getBooleanExtra("finish", false);
                    if (isFinish) {
                        finish();
                    }
                }
                break;
            case 312:
                //选择位置
                if (data != null) {
                    Bundle arguments = data.getExtras();
                    if (arguments == null) {
                        return;
                    }

                    // Only a non-null "selectPlace" replaces the stored place and marks it as
                    // chosen.
                    PlacePoiBean bean = (PlacePoiBean) arguments.getSerializable("selectPlace");
                    if (bean != null) {
                        placePoiBean = bean;
                        setLocationState(true, placePoiBean.poiName);
                    }
                }
                break;
            case PUBLISH_PRIVACY_REQUESTCODE:
                if (data != null) {
                    // The current level is kept when the extra is absent.
                    curPower = data.getIntExtra("privacy_value", curPower);
                    setPowerView();
                }
                break;
            case 304:
                //@好友
                if (data != null) {
                    // A trailing "@" typed to open the picker is removed before the mention span
                    // is added, so it isn't doubled. An empty "atStr" leaves the text untouched.
                    String atText = data.getStringExtra("atStr");
                    String atId = data.getStringExtra("atUid");
                    if (!TextUtils.isEmpty(atText)) {
                        String content = exContent.getText().toString();
                        if (content.endsWith("@")) {
                            exContent.setText(content.substring(0, content.length() - 1));
                        }
                        //返回了@人的 并作处理
                        exContent.addAtSpan("", atText, atId);
                        exContent.setSelection(exContent.getText().toString().length());
                    }
                }
                break;
            case 311:
                //选择话题
                setToicView(data);
                // The cursor moves to the end even when no topic came back.
                exContent.setSelection(exContent.getText().toString().length());
                break;
        }
    }

    /**
     * Rebuilds the selection from the picker's "selectList" and shows it. The field gets a new
     * list, so the adapter is switched over with setNewData.
     */
    private void doResult(Intent data) {
        lyVertical.setVisibility(View.GONE);
        lyHorizontal.setVisibility(View.VISIBLE);
        lyEmotion.setVisibility(View.GONE);
        selectImageList = new ArrayList<>();
        List<LocalMedia> list = (List<LocalMedia>) data.getSerializableExtra("selectList");
        folderName = data.getStringExtra("folderName");
        // One to nine items replace the selection. Anything else (zero, or more than nine) leaves
        // the grid empty, because selectImageList was just replaced by an empty list.
        if (list.size() > 0 && list.size() <= 9) {
            //说明选择了图片或者视频
            if (list.get(0).mimeType == 1) {
                if (list.size() < 9) {
                    LocalMedia localMedia = new LocalMedia(null);
                    localMedia.drawable = R.drawable.plus;
                    list.add(localMedia);
                }
                selectImageList.addAll(list);
                mGridImagesAdapter.setNewData(selectImageList);
            } else {
                // A video not marked newMake is shown as returned.
                if (!list.get(0).newMake) {
                    //说明选择的是原有资源
                    selectImageList.addAll(list);
                    mGridImagesAdapter.setNewData(selectImageList);
                } else {
                    //说明这个视频是最新拍摄的，查询媒体库拿到该文件
                    selectImageList.addAll(list);
                    mGridImagesAdapter.setNewData(selectImageList);
                    // A newly made video is shown at once. Then the media library is loaded, and
                    // the entry in its first folder with the same path replaces it.
                    new LocalMediaLoader(this, 0).loadAllMedia(new LocalMediaLoader.LocalMediaLoadListener() {
                        @Override
                        public void loadComplete(List<LocalMediaFolder> folders) {
                            // Only the first folder is searched; if no path matches, the selection
                            // stays as first set.
                            List<LocalMedia> temp = folders.get(0).images;
                            for (int i = 0; i < temp.size(); i++) {
                                if (TextUtils.equals(list.get(0).path, temp.get(i).path)) {
                                    selectImageList.clear();
                                    selectImageList.add(temp.get(i));
                                    mGridImagesAdapter.setNewData(selectImageList);
                                    break;
                                }
                            }
                        }
                    });
                }
            }
        } else {
            //只是刷新界面的
            mGridImagesAdapter.setNewData(selectImageList);
        }
    }

    /**
     * Gathers the name of every emotion inserted through onEmotionClick.
     */
    List<String> mEmotions = new ArrayList<>();

    
    @Override
    public void onClick(View v) {
        // Any click cancels a pending request to keep the expanded list open.
        mShowVertical = false;
        switch (v.getId()) {
            case R.id.txLocation:
                // The current place, possibly null, is passed to the location picker.
                LocListActivity.show(this, placePoiBean);
                break;
            case R.id.tv_sendstatus_position_del:
                // Clearing the flag is enough to drop the place at send; placePoiBean itself is
                // kept, and the label goes back to "我的位置".
                getLocation = false;
                setLocationState(false, "我的位置");
                break;
            case R.id.txPower:
                PublisherPrivacyFragment.show(this, curPower);
                break;
            case R.id.txCancel:
                // Closes right away only when there is no text and no media. Otherwise a
                // full-screen popup offers to discard, to save a draft or to stay.
                if (TextUtils.isEmpty(exContent.getText().toString()) && (selectImageList == null || selectImageList.size() <= 0)) {
                    finish();
                } else {
                    new ClosePopup(this).showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.txSend:
                // Text is required even when media are attached.
                if (TextUtils.isEmpty(exContent.getText().toString())) {
                    Toast.makeText(this, "请输入发布内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                //点击发送后保存最新的时间。
                AtFreqFriendsTools.updateLatestTime(SendStatusActivity.this, exContent);
                // A school page's post (pageId) and a shared link (link, or a page's sendData) go
                // through the publish tasks, which publish as the page and as a link.
                ParseLinkBean sentLink = (ParseLinkBean) getIntent().getSerializableExtra("sendData");
                // Page and link posts skip the media and the place. The bean carries the text, the
                // page id as uid (0 when absent), the parsed link, and a link URL taken from
                // sendData's originalLink or else the "link" extra. The task is queued and the
                // screen closes; break skips the presenter path.
                if (getIntent().getLongExtra("pageId", 0) > 0 || getIntent().hasExtra("link") || sentLink != null) {
                    PublishFeedBean bean = new PublishFeedBean();
                    bean.inputContent = exContent.getText().toString();
                    bean.uid = getIntent().getLongExtra("pageId", 0);
                    bean.linkBean = sentLink;
                    bean.linkUrl = sentLink != null ? sentLink.originalLink : getIntent().getStringExtra("link");
                    bean.privacy = curPower;
                    PublishManager.getInstance().addPublishTask(BasePublishTask.createPublishTask(bean));
                    finish();
                    break;
                }
                // When the last entry has an empty path it is the plus tile; removing it leaves
                // only real media to send.
                if (selectImageList != null && selectImageList.size() > 0) {
                    //判断最后一个元素是否为空，如果为空则删除
                    if (TextUtils.isEmpty(selectImageList.get(selectImageList.size() - 1).path)) {
                        selectImageList.remove(selectImageList.size() - 1);
                    }
                }

                if (selectImageList.size() > 0) {
                    selectImageList.get(0).getFaceUrl();
                }
                // A place from getLocationSuccess alone is dropped here, since only
                // setLocationState(true, ...) sets getLocation.
                if (!getLocation) {
                    placePoiBean = null;
                }
                // The screen finishes right after handing off to the presenter, without waiting
                // for its result.
                mPresenter.sendText(this, exContent.getText().toString(),
                        selectImageList,
                        null,
                        placePoiBean,
                        curPower, folderName);
                //发送后禁用发送按钮
                txSend.setEnabled(false);
                finish();
                break;
        }
    }

    /**
     * Full-screen popup sized from ScreenUtils. Tapping outside (lyOut) or cancel dismisses it;
     * confirm clears the saved draft and closes the screen; draft saves the text and media and
     * closes it.
     */
    class ClosePopup extends PopupWindow {
        public ClosePopup(Activity activity) {
            super(ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity));
            View contentView = View.inflate(SendStatusActivity.this, R.layout.popup_draft, null);
            setContentView(contentView);
            initView(contentView);
        }

        private void initView(View contentView) {
            TextView txCancel = contentView.findViewById(R.id.txCancel);
            TextView txConfirm = contentView.findViewById(R.id.txConfirm);
            RelativeLayout lyOut = contentView.findViewById(R.id.lyOut);
            TextView txDraft = contentView.findViewById(R.id.txDraft);

            lyOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            txCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            txConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DraftHelper.INSTANCE.clearNewThings();
                    finish();
                }
            });

            txDraft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the plain string, which initView turns back into emotion images with
                    // translateEmotionStringToPic. Media entries with an empty path are dropped
                    // when initView restores them.
                    DraftHelper.INSTANCE.saveNewThings(exContent.getText().toString(), selectImageList);
                    finish();
                }
            });
        }
    }

    /**
     * isOpen 表示键盘打开
     * onTouch 表示手指是否按下
     */
    boolean onTouch = false;
    /**
     * Time of the last panel switch or swallowed grid click. Both the gesture handling and
     * onImageItemClick require 500 ms to have passed since it.
     */
    long intervalTime = 0;
    /**
     * Set only by onGlobalLayout's 300 px keyboard check.
     */
    boolean isOpen = false;


    /**
     * Real items in pick order, followed by a plus tile (non-zero drawable, empty path) when fewer
     * than nine images are picked. A video selection has no tile.
     */
    List<LocalMedia> selectImageList = new ArrayList<>();
    /**
     * 所选照片的文件夹名称
     */
    String folderName = "所有照片";

    /**
     * Press point of the current gesture: dx in view coordinates and dy in raw screen coordinates,
     * matching the values each MOVE and UP compare against.
     */
    float dx = 0;
    float dy = 0;
    /**
     * Reset on every event; true only for an ACTION_UP that ended a tap.
     */
    boolean canShow = false;

    
    /**
     * Runs before any child sees the touch, so panel swipes work anywhere on screen. Returning
     * true swallows the MOVE so children don't react as well. A move counts once it passes 50 px,
     * and each panel switch restarts the 500 ms debounce.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mShowVertical = false;
        canShow = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dx = ev.getX();
                dy = ev.getRawY();
                onTouch = true;
                break;
            case MotionEvent.ACTION_UP:
                onTouch = false;
                // Both deltas under 50 px make the gesture a tap; lyRoot's click handler then
                // opens the keyboard.
                if (Math.abs(ev.getX() - dx) < 50 && Math.abs(ev.getRawY() - dy) < 50) {
                    canShow = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onTouch = true;
                // Horizontal drags past 50 px, such as paging the emotion pager, go straight to
                // the children.
                if (Math.abs(ev.getX() - dx) > 50) {
                    return super.dispatchTouchEvent(ev);
                }
                isEmotion = false;
                Rect barFrame = new Rect();
                mVHandle.getGlobalVisibleRect(barFrame);
                // The press began more than 50 px above the bottom bar's top, and a downward drag
                // from there closes the keyboard and shows the compact toolbar. E.g. with the bar
                // top at 1500, a press at 1200 counts as above, while a press at 1480 counts as
                // inside the bar.
                if (dy < lyBottom.getTop() - 50) {
                    //点击位置位于底部功能栏以上
                    if (ev.getRawY() - dy > 50) {
                        //向下滑动
                        if (System.currentTimeMillis() - intervalTime > 500) {
                            UIUtils.closeKeybord(exContent, this);
                            lyVertical.setVisibility(View.GONE);
                            lyHorizontal.setVisibility(View.VISIBLE);
                            intervalTime = System.currentTimeMillis();
                            com.obvadex.renren.android.base.Log.i("999999999", "000000000000000000000");
                            return true;
                        }
                    } else if (ev.getRawY() - dy < -50) {
                        //向上滑动
                    }
                } else {
                    //点击位置位于底部功能栏内
                    if (ev.getRawY() - dy > 50) {
                        //向下滑动
                        if (isOpen) {
                            // Keyboard open: the keyboard is closed and, 100 ms later, the
                            // expanded list replaces the toolbar and the emotions.
                            if (System.currentTimeMillis() - intervalTime > 500) {
                                UIUtils.closeKeybord(exContent, this);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        lyHorizontal.setVisibility(View.GONE);
                                        lyEmotion.setVisibility(View.GONE);
                                        lyVertical.setVisibility(View.VISIBLE);
                                        intervalTime = System.currentTimeMillis();
                                    }
                                }, 100L);
                                return true;
                            }
                        } else {
                            // Keyboard closed: the compact toolbar returns at once and the
                            // keyboard opens 100 ms later.
                            if (System.currentTimeMillis() - intervalTime > 500) {
                                lyVertical.setVisibility(View.GONE);
                                lyEmotion.setVisibility(View.GONE);
                                lyHorizontal.setVisibility(View.VISIBLE);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        com.obvadex.renren.android.base.Log.i("999999999", "1111111111111111111");
                                        UIUtils.openKeybord(exContent, SendStatusActivity.this);
                                    }
                                }, 100L);
                                intervalTime = System.currentTimeMillis();
                                return true;
                            }
                        }
                    } else if (ev.getRawY() - dy < -50) {
                        //向上滑动
                        if (!isOpen) {
                            // Keyboard closed: an upward drag expands to the function list.
                            // mShowVertical is set so that a layout pass before the next touch
                            // keeps the list shown.
                            if (System.currentTimeMillis() - intervalTime > 500) {
                                lyVertical.setVisibility(View.VISIBLE);
                                lyEmotion.setVisibility(View.GONE);
                                lyHorizontal.setVisibility(View.GONE);
                                intervalTime = System.currentTimeMillis();
                                mShowVertical = true;
                                com.obvadex.renren.android.base.Log.i("888888888", "=======================");
                                return true;
                            }
                        }
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Inserts the emotion's image span at the selection start, i.e. the cursor. E.g. with the
     * cursor after "hi" in "hi there", it lands between "hi" and " there". A null emotion is
     * ignored.
     */
    public void onEmotionClick(Emotion emotion) {
        if (emotion != null) {
            mEmotions.add(emotion.getEmotionName());
            //将表情添加到editext光标所在位置
            int index = exContent.getSelectionStart();

            Editable editable = exContent.getText();
            SpannableString str = RenrenEmotionTools.translateEmotionStringToPic(emotion.getEmotionName());
            editable.insert(index, str);
        }
    }

    /**
     * Values other than 99, -1 and 0 leave the label and icon as they were.
     */
    private void setPowerView() {
        switch (curPower) {
            case 99:
                txPower.setText(getResources().getString(R.string.publisher_privacy_state_public));
                setTxLeftDrawable(R.drawable.power_public, txPower);
                break;
            case -1:
                txPower.setText(getResources().getString(R.string.publisher_privacy_photo_self_can_see));
                setTxLeftDrawable(R.drawable.power_private, txPower);
                break;
            case 0:
                txPower.setText("好友圈");
                setTxLeftDrawable(R.drawable.power_circle, txPower);
                break;
        }
    }

    /**
     * Used for the launching Intent and for the topic picker result; returns early on a null
     * Intent or an empty "topicName".
     */
    private void setToicView(Intent intent) {
        if (intent == null) {
            return;
        }
        String topicName = intent.getStringExtra("topicName");
        if (TextUtils.isEmpty(topicName)) {
            return;
        }

        // A trailing "#" typed to open the picker is removed so it isn't doubled.
        if (exContent.getText().toString().endsWith("#")) {
            String content = exContent.getText().toString().substring(0, exContent.getText().toString().length() - 1);
            exContent.setText(content);
        }

        // The topic is wrapped as "#name# " with a trailing space, so "abc" becomes "#abc# ". It
        // is added as a span with id "000", like an @mention, then the cursor moves to the end and
        // the keyboard is shown.
        String topic = "#" + topicName + "# ";
        //添加话题
        exContent.addAtSpan("", topic, "000");
        exContent.setSelection(exContent.getText().toString().length());

        Methods.showSoftInputMethods(exContent);
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
     * size first; 10 px separates the icon from the text.
     */
    private void setTxLeftDrawable(int drawableId, TextView textView) {
        Drawable dImg = getResources().getDrawable(drawableId); // 获取资源图片
        dImg.setBounds(0, 0, dImg.getMinimumWidth(), dImg.getMinimumHeight());
        textView.setCompoundDrawablePadding(10);
        textView.setCompoundDrawables(dImg, null, null, null);
    }

    /**
     * Also writes the field getLocation, which decides at send whether the place is kept.
     * INVISIBLE on the delete button keeps its space, so the row doesn't shift.
     */
    private void setLocationState(boolean getLocation, String location) {
        this.getLocation = getLocation;
        if (getLocation) {
            tv_sendstatus_position_del.setVisibility(View.VISIBLE);
            txLocation.setTextColor(getResources().getColor(R.color.c_1264b3));
            ll_sendstatus_location.setBackgroundResource(R.drawable.shape_f8);
            txLocation.setText(location);
            setTxLeftDrawable(R.drawable.position_success, txLocation);
        } else {
            tv_sendstatus_position_del.setVisibility(View.INVISIBLE);
            txLocation.setTextColor(getResources().getColor(R.color.c_999999));
            ll_sendstatus_location.setBackgroundResource(R.drawable.shape_location_hint);
            txLocation.setText(location);
            setTxLeftDrawable(R.drawable.lbsgroup_location_icon, txLocation);
        }
    }

    /**
     * initListener calls mPresenter.getLocation, so this must have run before initData.
     */
    @Override
    public void bindPresenter() {
        super.bindPresenter();
        mPresenter = new SendStatusActivityPresenter(this, this);
    }

    /**
     * Stores the place only. getLocation and the label are left alone, so this place on its own is
     * never sent.
     */
    @Override
    public void getLocationSuccess(PlacePoiBean bean) {
        this.placePoiBean = bean;
    }

    @Override
    public void getLocationFail(String error) {

    }

    @Override
    public void startLocation() {
    }

    @Override
    public void publishSuccess() {
        finish();
    }

    /**
     * The toast and re-enabling the send button go through runOnUiThread, so this callback works
     * from any thread.
     */
    @Override
    public void publishFail(String error) {
        final String text = error;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SendStatusActivity.this, text, Toast.LENGTH_SHORT).show();
                txSend.setEnabled(true);
            }
        });

    }

    /**
     * Adapter
     */
    class EmotionLayoutAdapter extends BaseQuickAdapter<Emotion, BaseViewHolder> {

        /**
         * One cell per emotion; each EmotionImage gets a GIF decode built from the emotion's name
         * and image.
         */
        public EmotionLayoutAdapter(@Nullable List<Emotion> data) {
            super(R.layout.emotion_adapter, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Emotion item) {
            EmotionImage image = helper.getView(R.id.emotionImage);
            image.setDecode(EmotionsTools.loadGIFDecode(item.getEmotionName(), item.getEmotionImg()));
        }
    }

    /**
     * 使用ViewPager分页展示表情
     * 每页使用 RecyclerView 填充数据
     */
    class EmotionAdapter extends PagerAdapter {
        /**
         * One inner list per pager page, loaded from RenRenEmotionDao when the adapter is built.
         */
        List<List<Emotion>> data = new ArrayList<>();

        public EmotionAdapter() {
            RenRenEmotionDao dao = new RenRenEmotionDao(SendStatusActivity.this);
            this.data = dao.getAllPages();
        }

        /**
         * Each page is a fresh 8-column RecyclerView; tapping a cell passes that Emotion to
         * onEmotionClick.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            RecyclerView view = new RecyclerView(SendStatusActivity.this);
            view.setLayoutManager(new GridLayoutManager(SendStatusActivity.this, 8));
            EmotionLayoutAdapter adapter = new EmotionLayoutAdapter(data.get(position));
            view.setAdapter(adapter);
            adapter.onAttachedToRecyclerView(view);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Emotion emotion = (Emotion) adapter.getData().get(position);
                    onEmotionClick(emotion);
                }
            });

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null page list from the DAO counts as zero pages, which also sets the indicator to
            // zero.
            return data == null ? 0 : data.size();
        }

        /**
         * instantiateItem returns the page view itself as its key, so an identity check is enough.
         */
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }
    }

    public static void show(Context context) {
        context.startActivity(new Intent(context, SendStatusActivity.class));
    }

    /** Publishing from a school page: the page and whether the user administers it ride along. */
    public static void show(Context context, long pageId, boolean isAdmin, String pageName) {
        Intent intent = new Intent(context, SendStatusActivity.class);
        // A pageId above 0 makes the send button publish through a publish task, with the page id
        // as uid, rather than through the presenter.
        intent.putExtra("pageId", pageId);
        intent.putExtra("isAdmin", isAdmin);
        intent.putExtra("pageName", pageName);
        context.startActivity(intent);
    }

    /** Publishing a web page: its address rides along. */
    public static void showPublishWithLink(Context context, String link) {
        Intent intent = new Intent(context, SendStatusActivity.class);
        // The extra's presence alone routes sending through a publish task, since the send code
        // tests hasExtra("link").
        intent.putExtra("link", link);
        context.startActivity(intent);
    }

    /**
     * setToicView reads "topicName" during initData and inserts it as "#topic# ".
     */
    public static void showPublishWithTopic(Context context, String topic) {
        Intent intent = new Intent(context, SendStatusActivity.class);
        intent.putExtra("topicName", topic);
        context.startActivity(intent);
    }

}
