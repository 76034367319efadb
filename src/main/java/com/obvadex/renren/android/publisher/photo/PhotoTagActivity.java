/*
 * Runs a tag picker drawn over a half-transparent backdrop. The shared TagManager singleton loads
 * the tags; a text box filters them, and for tag key 1 it also filters friends. When the box is
 * empty, the screen shows either a list or a flow of hot/common tags under two tabs, chosen by the
 * "tag_type" extra. onCreate maps the views, starts the loads and shows a progress overlay, and
 * showTags draws nothing until all three TagManager load flags are set. Picking a list row,
 * tapping a flow tag and tapping the "add new" row each end in done(), which returns the tag name
 * and finishes.
 */
package com.obvadex.renren.android.publisher.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.publisher.PublisherOpLog;
import com.obvadex.renren.android.publisher.photo.flowlayout.FlowLayout;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.PinyinSearch;
import com.obvadex.renren.utils.ViewMapUtil;
import com.obvadex.renren.utils.ViewMapping;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@ViewMapping(R.layout.edit_photo_tag)
public class PhotoTagActivity extends BaseActivity {

    /**
     * Called by the flow-layout tag views; initViewListener assigns the only implementation, which
     * builds an item of type 0 with uid "0" and then calls done().
     */
    public interface AddTagListener {
        void onAddTag(String str, boolean withPrize);
    }

    /**
     * Limits the search text: a trimmed entry longer than 15 characters is cut to its first 15 for
     * searching and a toast is shown, but the text in the edit box itself is left unchanged.
     */
    private static final int EDIT_CONTENT_MAX_LENGTH = 15;

    private String tag = "PhotoTagActivity";
    @ViewMapping(R.id.search_tag_cancel_btn)
    private ImageView cancelBt;
    @ViewMapping(R.id.search_tag_edit_text)
    private EditText mEditText;
    @ViewMapping(R.id.search_tag_list_view)
    private ListView mListView;
    @ViewMapping(R.id.search_flow_layout)
    private FlowLayout mFlowLayout;
    @ViewMapping(R.id.photo_tag_tab_layout)
    private View mTabLayout;
    @ViewMapping(R.id.photo_tag_common_tab)
    private TextView mCommonTab;
    @ViewMapping(R.id.photo_tag_hot_tab)
    private TextView mHotTab;
    @ViewMapping(R.id.photo_tag_common_tab_indicator)
    private View mCommonTabIndicator;
    @ViewMapping(R.id.photo_tag_hot_tab_indicator)
    private View mHotTabIndicator;
    @ViewMapping(R.id.tag_scroll_view)
    private ScrollView mTagScrollView;
    @ViewMapping(R.id.add_new_tag_item)
    private TextView mAddNewTag;
    @ViewMapping(R.id.add_new_tag_item_divid_line)
    private View mAddNewTagDividLine;

    /**
     * Read from the "tag_type" extra, and -1 if it is absent; 0 shows a list with no tabs, 1 shows
     * the tabs and adds friends to the search, and -1 skips all loading.
     */
    private int tagKey;

    protected View progressBarLayout;
    protected ViewGroup container;

    private PhotoTagAdapter adapter;

    private AddTagListener addTagListener;

    private boolean mShowKeyBoard = false;

    /**
     * Starts the picker for a result with request code 810; the caller reads the "tag" extra, plus
     * "uid" for items of type 0, from the returned intent.
     */
    public static void show(BaseActivity context, int tagkey, int type, boolean showKeyBoard) {
        Intent intent = new Intent(context, PhotoTagActivity.class);
        intent.putExtra("tag_type", tagkey);
        intent.putExtra("type", type);
        intent.putExtra("showKeyboard", showKeyBoard);
        context.startActivityForResult(intent, 810);
    }

    public void initProgressBar(ViewGroup container) {
        initProgressBar(container, true);
    }

    /**
     * Inflates the overlay hidden and appends it to the container. With isBlockClick it swallows
     * every touch and takes focus, so Back reaches its key listener: Back hides a visible overlay
     * and is consumed, otherwise it passes through to the activity.
     */
    public void initProgressBar(ViewGroup container, boolean isBlockClick) {
        progressBarLayout = View.inflate(getBaseContext(), R.layout.v4_5_6_load_progressbar, null);
        if (isBlockClick) {
            progressBarLayout.setFocusable(true);
            progressBarLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            progressBarLayout.requestFocus();
        }

        progressBarLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (isProgressBarShow()) {
                        dismissProgressBar();
                    } else {
                        return false;
                    }
                    return true;
                default:
                    return false;
                }
            }
        });

        progressBarLayout.setVisibility(View.GONE);
        this.container = container;
        container.addView(progressBarLayout);
    }

    /**
     * Posts to the UI thread so it can be called from loader callbacks on any thread; the null
     * check runs inside the posted task.
     */
    public void showProgressBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressBarLayout != null) {
                    progressBarLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void dismissProgressBar() {
        if (progressBarLayout == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBarLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Visible only when the overlay is set up and attached, so it returns false after
     * deleteProgressBar has run.
     */
    public final boolean isProgressBarShow() {
        return isInitProgressBar() && progressBarLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Needs both the field and a view with id load_progressbar somewhere under the container;
     * after removal the lookup fails and the method returns false.
     */
    public boolean isInitProgressBar() {
        return progressBarLayout != null
                && container.findViewById(R.id.load_progressbar) != null;
    }

    /**
     * Hides and detaches the overlay, then clears the field so that later show calls do nothing
     * and dismiss calls return early.
     */
    public void deleteProgressBar() {
        if (this.isInitProgressBar()) {
            dismissProgressBar();
            container.removeView(progressBarLayout);
        }
        this.progressBarLayout = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (container != null)
            deleteProgressBar();
    }

    /**
     * The order matters here: ViewMapUtil must inject the annotated fields before any of them is
     * touched. TagManager is initialised and cleared before the listener is set and loading
     * starts, so that stale data from an earlier picker is not shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = ViewMapUtil.viewMapping(this);
        container = (ViewGroup) view;
        container.setBackgroundColor(getResources().getColor(R.color.transparent_half_black));
        setContentView(view);
        mFlowLayout.setCreateNextPage(false);
        initProgressBar(container);
        initViewListener();
        TagManager.INSTANCE.init();
        TagManager.INSTANCE.clearData();
        // Only the all-tags callback redraws, through showTags, which waits until every load flag
        // is set.
        TagManager.INSTANCE.setTagUpdateListener(new TagManager.TagUpdateListener() {
            @Override
            public void onHotTagsUpdate(ArrayList<UploadPhotoTagItem> hotTags) {

            }

            @Override
            public void onAllTagsUpdtae(ArrayList<UploadPhotoTagItem> allTags) {
                showTags(allTags);
            }
        });
        adapter = new PhotoTagAdapter(this);
        mListView.setAdapter(adapter);

        Intent intent = getIntent();
        if (intent != null) {
            tagKey = intent.getIntExtra("tag_type", -1);
            mShowKeyBoard = intent.getBooleanExtra("showKeyboard", false);
            // Type 1 skips the friend load from the DB and sets loadDBDone directly, so that the
            // gate in showTags can open once the server and prefs loads finish.
            TagManager.INSTANCE.type = intent.getIntExtra("type", 0);
            if(tagKey != -1) {
                initViewByKey(tagKey);
                TagManager.INSTANCE.getTagsByKey(tagKey);
                // The overlay stays up until showTags finds every load done and dismisses it.
                if(isInitProgressBar())
                    showProgressBar();
                if(TagManager.INSTANCE.type != 1) {
                    TagManager.INSTANCE.getFriendsFromDB(tagKey, false);
                    if (isInitProgressBar()) showProgressBar();
                } else {
                    TagManager.INSTANCE.loadDBDone = true;
                    showTags(TagManager.INSTANCE.getAllTags());
                }
            }
        }

        showKeyBoard(mShowKeyBoard);

    }

    /**
     * Uses a one-shot Timer to wait 500 ms, then shows the keyboard on the UI thread; cancel()
     * ends the timer thread after its single run.
     */
    private void showKeyBoard(boolean showKeyBoard) {
        if(showKeyBoard) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mEditText.setFocusable(true);
                            mEditText.setFocusableInTouchMode(true);
                            InputMethodManager inputManager = (InputMethodManager) mEditText.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(mEditText, 0);
                        }
                    });
                    timer.cancel();
                }
            }, 500);
        }
    }

    /**
     * Keys other than 0 and 1 leave the tab bar as the layout defines it.
     */
    private void initViewByKey(int key) {
        switch (key) {
            case 0:
                mTabLayout.setVisibility(View.GONE);
                break;
            case 1:
                mTabLayout.setVisibility(View.VISIBLE);
            break;
        }
    }

    /**
     * Returns early if the activity is finishing or if any of loadDBDone, loadServerDone and
     * loadSharePref is still false, so that partial data is never drawn. When the tabs are
     * visible, the list argument is ignored and the flow is rebuilt from the tab that is selected;
     * otherwise the argument goes into the list adapter.
     */
    private void showTags(final List<UploadPhotoTagItem> list) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (PhotoTagActivity.this == null || PhotoTagActivity.this.isFinishing()) {
                    return;
                }
                if (!TagManager.INSTANCE.loadDBDone
                        || !TagManager.INSTANCE.loadServerDone
                        || !TagManager.INSTANCE.loadSharePref) {
                    return;
                }

                if (isInitProgressBar() && isProgressBarShow()) {
                    dismissProgressBar();
                }

                // Stays empty if neither tab is selected; initViewListener selects the hot tab at
                // start.
                ArrayList<UploadPhotoTagItem> tagList = new ArrayList<UploadPhotoTagItem>();
                if (mTabLayout.getVisibility() == View.VISIBLE) {
                    if (mHotTab.isSelected()) {
                        tagList = TagManager.INSTANCE.getHotTags();
                    }
                    if (mCommonTab.isSelected()) {
                        tagList = TagManager.INSTANCE.getCommonTags();
                    }

                    mFlowLayout.removeAllChildViews();
                    for(int i = 0; i < tagList.size(); ++i) {
                        mFlowLayout.addView(tagView(tagList.get(i).name, tagList.get(i).withPrize));
                    }
                    mListView.setVisibility(View.GONE);
                    mFlowLayout.setVisibility(View.VISIBLE);

                } else {
                    mFlowLayout.setVisibility(View.GONE);
                    adapter.setData(list);
                    mListView.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    private void initViewListener() {
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublisherOpLog.logBtnClick("Ed");
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed text decides the mode: non-empty text hides the tabs and searches, and
                // empty text resets the result state and shows the default view for tagKey.
                String str = s.toString().trim();
                if (str.length() > 0) {
                    mTabLayout.setVisibility(View.GONE);
                    if (str.length() > EDIT_CONTENT_MAX_LENGTH) {
                        str = str.substring(0, EDIT_CONTENT_MAX_LENGTH);
                        Methods.showToast(getBaseContext(), R.string.tip_for_extra_input, false);
                    }
                    String editStr = str;
                    // Key 0 searches only the tag set. Key 1 searches the tags and friends
                    // combined in a temporary list, which is cleared afterwards. For other keys no
                    // search runs, and the result list keeps whatever it held before.
                    if(tagKey == 0) {
                        TagManager.INSTANCE.updateResultTags(editStr, TagManager.INSTANCE.getAllTags(), TagManager.INSTANCE.getResultTags());
                    } else if(tagKey == 1) {
                        ArrayList<UploadPhotoTagItem> resource = new ArrayList<UploadPhotoTagItem>();
                        resource.addAll(TagManager.INSTANCE.getAllTags());
                        resource.addAll(TagManager.INSTANCE.getAllFriends());
                        TagManager.INSTANCE.updateResultTags(editStr, resource, TagManager.INSTANCE.getResultTags());
                        resource.clear();
                    }
                    ArrayList<UploadPhotoTagItem> resultItems = TagManager.INSTANCE.getResultTags();
                    if(resultItems.size() > 0) {
                        // 修改编辑框前后有重复的tag的情况
                        if(resultItems.size() ==1 && resultItems.get(0).name.equals(editStr)){
                            // Example: typing "cat" with results ["cat"] hides the add row because
                            // the tag already exists; results ["cat","catfish"] remove duplicates
                            // and then show an "add cat" row above the list.
                            mAddNewTag.setVisibility(View.GONE);
                            mAddNewTagDividLine.setVisibility(View.GONE);
                        } else {
                            TagManager.INSTANCE.removeDoubleTags();
                            setAddNewTagView(editStr);
                        }
                        mFlowLayout.setVisibility(View.GONE);
                        adapter.setData(TagManager.INSTANCE.getResultTags());
                        mListView.setVisibility(View.VISIBLE);
                    } else {
                        // No match at all: only the "add new" row for the typed text remains
                        // visible.
                        mFlowLayout.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                        setAddNewTagView(editStr);
                    }
                } else {
                    PinyinSearch.bleachList(TagManager.INSTANCE.getResultTags()); // 删除字符清空虚拟好友的属性
                    PinyinSearch.bleachList(TagManager.INSTANCE.getFriendsResult());
                    PinyinSearch.bleachList(TagManager.INSTANCE.getDoubleRetTags());
                    TagManager.INSTANCE.clearDoubleRetTag();
                    ArrayList<UploadPhotoTagItem> list = new ArrayList<UploadPhotoTagItem>();
                    // Empty text: key 0 restores the full list; key 1 brings the tabs back and
                    // fills the flow from the selected tab; any other key shows all tags in the
                    // flow.
                    if (tagKey == 0) {
                        mFlowLayout.setVisibility(View.GONE);
                        adapter.setData(TagManager.INSTANCE.getAllTags());
                        mListView.setVisibility(View.VISIBLE);
                        mAddNewTag.setVisibility(View.GONE);
                        mAddNewTagDividLine.setVisibility(View.GONE);
                    }  else {
                        if(tagKey == 1) {
                            mTabLayout.setVisibility(View.VISIBLE);
                            if (mHotTab.isSelected()) {
                                list = TagManager.INSTANCE.getHotTags();
                            }
                            if (mCommonTab.isSelected()) {
                                list = TagManager.INSTANCE.getCommonTags();
                            }
                        } else {
                            list = TagManager.INSTANCE.getAllTags();
                        }
                        mFlowLayout.removeAllChildViews();
                        for(int i = 0; i < list.size(); ++i) {
                            mFlowLayout.addView(tagView(list.get(i).name, list.get(i).withPrize));
                        }
                        mListView.setVisibility(View.GONE);
                        mFlowLayout.setVisibility(View.VISIBLE);
                        mAddNewTag.setVisibility(View.GONE);
                        mAddNewTagDividLine.setVisibility(View.GONE);
                    }
                }
            }

        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows of type 1 are ignored. Other rows are first recorded in TagManager under
                // tagKey, and then returned.
                UploadPhotoTagItem item = adapter.getItem(position);
                if (item.type == 1) { // 分栏不可点击
                    return;
                }
                TagManager.INSTANCE.updateTagForCursor(tagKey, item);
                done(item);

            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change in scroll state, including the start of a drag, hides the keyboard.
                Methods.hideSoftInputMethods(mListView);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        });
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sets the starting tab state. showTags and the empty-text branch read it, and both expect
        // exactly one tab to be selected.
        mHotTab.setSelected(true);
        mHotTabIndicator.setVisibility(View.VISIBLE);
        mCommonTab.setSelected(false);
        mCommonTabIndicator.setVisibility(View.GONE);

        // Does nothing when the tab is already selected; otherwise it swaps the selection and
        // indicators, scrolls back to the top and rebuilds the flow from the hot tags. The common
        // tab below mirrors this.
        mHotTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mHotTab.isSelected()) {
                    PublisherOpLog.logBtnClick("Eb");
                    mHotTab.setSelected(true);
                    mHotTabIndicator.setVisibility(View.VISIBLE);
                    mCommonTab.setSelected(false);
                    mCommonTabIndicator.setVisibility(View.GONE);
                    ArrayList<UploadPhotoTagItem> list = TagManager.INSTANCE.getHotTags();
                    mFlowLayout.removeAllChildViews();
                    mTagScrollView.scrollTo(0, 0);
                    for(int i = 0; i < list.size(); ++i) {
                        mFlowLayout.addView(tagView(list.get(i).name, list.get(i).withPrize));
                    }
                    mListView.setVisibility(View.GONE);
                    mFlowLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        mCommonTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mCommonTab.isSelected()) {
                    PublisherOpLog.logBtnClick("Ec");
                    mHotTab.setSelected(false);
                    mHotTabIndicator.setVisibility(View.GONE);
                    mCommonTab.setSelected(true);
                    mCommonTabIndicator.setVisibility(View.VISIBLE);
                    ArrayList<UploadPhotoTagItem> list = TagManager.INSTANCE.getCommonTags();
                    mFlowLayout.removeAllChildViews();
                    mTagScrollView.scrollTo(0, 0);
                    for(int i = 0; i < list.size(); ++i) {
                        mFlowLayout.addView(tagView(list.get(i).name, list.get(i).withPrize));
                    }
                    mListView.setVisibility(View.GONE);
                    mFlowLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Flow tags are stored under TagManager's tagCacheKey as type 0 with uid "0", so done()
        // also returns uid "0".
        addTagListener = new AddTagListener() {
            @Override
            public void onAddTag(String name, boolean withPrize) {
                UploadPhotoTagItem item = new UploadPhotoTagItem();
                item.name = name;
                item.uid = "0";
                item.type = 0;
                item.withPrize = withPrize;
                TagManager.INSTANCE.updateTagForCurUser(TagManager.INSTANCE.tagCacheKey, item);
                done(item);
            }
        };

        mTagScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Hide the soft keyboard when the tag area is touched
                final int action = ev.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        InputMethodManager inputManager = (InputMethodManager) mEditText.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Returns the result of hiding the keyboard, so ACTION_DOWN is consumed
                        // when the keyboard was open. Every other action returns false and reaches
                        // the ScrollView.
                        return inputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    /**
     * 设置 新添加的 Tag 的布局
     * @param tag
     */
    private void setAddNewTagView(final String tag) {
        // Called again on each text change, so the click listener is replaced every time and
        // always captures the latest trimmed text. The new item has type 1, so done() returns no
        // uid.
        mAddNewTag.setVisibility(View.VISIBLE);
        mAddNewTagDividLine.setVisibility(View.VISIBLE);
        mAddNewTag.setText(getResources().getString(R.string.add_new_tag, tag));
        mAddNewTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadPhotoTagItem item = new UploadPhotoTagItem();
                item.name = tag;
                item.type = 1;
                TagManager.INSTANCE.updateTagForCurUser(TagManager.INSTANCE.tagCacheKey, item);
                done(item);
            }
        });
    }

    /**
     * Returns the name, and adds the uid only for items of type 0, then closes the picker.
     */
    private void done(UploadPhotoTagItem item) {
        Intent intent = new Intent();
        intent.putExtra("tag", item.name);
        if (item.type == 0) {
            intent.putExtra("uid", item.uid);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void overridePendingTransition(boolean isEnter) {
        if (!isEnter) {
            AnimationManager.overridePendingTransition(this, isEnter,
                    AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
        } else {
            super.overridePendingTransition(isEnter);
        }
    }

    /**
     * Builds one flow-layout chip with a 20dp top margin. A tag with a prize gets a drawable on
     * its right, sized to its own minimum bounds with 4dp padding. Clicks go through
     * addTagListener, which is null until initViewListener has run.
     */
    private TextView tagView(final String str, final boolean withPrize) {
        Methods.log("tagView str = " + str);

        TextView tagBtn = new TextView(RenrenApplication.getContext());
        tagBtn.setText(str);
        FlowLayout.LayoutParams p = new FlowLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        p.setMargins(0, Methods.computePixelsWithDensity(20), 0, 0);
        p.gravity = Gravity.CENTER;
        tagBtn.setLayoutParams(p);
        tagBtn.setTextSize(12);
        tagBtn.setTextColor(RenrenApplication.getContext().getResources().getColor(R.color.photo_tag_text_for_viewpager));
        tagBtn.setBackgroundDrawable(RenrenApplication.getContext().getResources()
                .getDrawable(R.drawable.photo_tag_bg_for_viewpager));
        tagBtn.setGravity(Gravity.CENTER);
        if(withPrize) {
            Drawable drawable = RenrenApplication.getContext().getResources().getDrawable(R.drawable.photo_tag_prize_for_viewpager);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tagBtn.setCompoundDrawables(null, null, drawable, null);
            tagBtn.setCompoundDrawablePadding(Methods.computePixelsWithDensity(4));
        }

        tagBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(addTagListener != null) {
                    addTagListener.onAddTag(str, withPrize);
                }
            }
        });
        return tagBtn;
    }

}
