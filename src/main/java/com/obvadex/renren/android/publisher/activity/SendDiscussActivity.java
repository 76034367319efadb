/*
 * Builds a discussion post as a title plus an ordered list of rows, each either a text row
 * (mSourceType 3) or an image row (mSourceType 1, whose mContent holds the file path), shown in a
 * RecyclerView with an action bar above the keyboard. Picked images come back through
 * onActivityResult and are spliced in before a fresh empty text row, so the list normally ends
 * with an editable text row. Saving runs check, then next, which strips the empty tail row and
 * passes the rest to send; text-only posts are serialized to JSON and posted for pageId.
 * Cancelling stores the title and rows through DraftHelper, and initView restores them on the next
 * launch.
 */
package com.obvadex.renren.android.publisher.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.contact.views.MyAtEditText;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.publisher.album.TitleBarLayout;
import com.obvadex.renren.android.blog.BlogItem;
import com.obvadex.renren.android.publisher.imgpicker.ImageSelecterActivity;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SendDiscussActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {
    /**
     * Request code used by show; callers receive result code 416 after a successful post.
     */
    public static final int REQUEST_CODE = 0x1010;
    RecyclerView mHorizontalList;
    private RelativeLayout lyHorizontal;
    private LinearLayout lyBottom;
    private ImagesAdapter mHorizaontalAdapter;
    private BlogListAdapter mBlogListAdapter;
    private RootEventView lyRoot;
    private TextView txDraft;
    private String title;
    String pageId;
    ActionHandler mHandler = new ActionHandler();
    public int shareType = 0;
    /**
     * Parallel arrays read together by index in getFuncList: label, normal icon and grey icon for
     * each action, so all three must keep the same order and length.
     */
    String funcList[] = {"照片", "表情", "好友", "话题", "链接", "日志"};
    int iconList[] = {R.drawable.action_picture, R.drawable.action_emotion, R.drawable.action_at, R.drawable.action_topic, R.drawable.action_link, R.drawable.action_dialog};
    int iconGray[] = {R.drawable.action_picutre_gray, R.drawable.action_emotion_gray, R.drawable.action_at_gray, R.drawable.action_topic_gray, R.drawable.action_link_gray, R.drawable.action_dialog_gray};
    /**
     * Shared row model for the editor; convert, the delete merge, onActivityResult and next all
     * read and change it by adapter position.
     */
    List<BlogItem> mBlogItems = new ArrayList<>();

    @Override
    public void initData(Bundle bundle) {
        // The page the discussion is posted to, passed along unchanged by sendText.
        pageId = getIntent().getStringExtra("pageId");
        // initView must run first, because initListener and addGray use the views and adapters it
        // creates.
        initView();
        initListener();
        // Every action label except the photo one is passed to addGray.
        mHorizaontalAdapter.addGray("表情", "好友", "话题", "链接", "日志");
    }

    private TitleBarLayout titleBar;

    private void initListener() {
        titleBar.setOnTitleBarClickListener(new TitleBarLayout.OnTitleBarClickListener() {
            @Override
            public void onCancel() {
                // Stores the current title and rows as a draft before closing; initView reads the
                // draft back on the next launch.
                DraftHelper.INSTANCE.save(exTitle.getText().toString(), mBlogItems);
                finish();
            }

            @Override
            public void onSave() {
                check();
            }
        });
        // Lets onGlobalLayout track whether the soft keyboard is showing after each layout pass.
        SendDiscussActivity.this.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        mHorizaontalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String text = mHorizaontalAdapter.getData().get(position).showText;
                onActionClick(text);
            }
        });
        // Follows only the title: save is enabled whenever the title is not empty, and check still
        // rejects an empty first row.
        exTitle.addTextChangedListener(new SingleChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    titleBar.setSaveEnable(true);
                } else {
                    titleBar.setSaveEnable(false);
                }
            }
        });
    }

    private void initView() {
        lyRoot = findViewById(R.id.lyRoot);
        titleBar = findViewById(R.id.titleBar);
        lyRoot.setOnClickListener(this);
        exContent = findViewById(R.id.exContent);
        exContent.setVisibility(View.GONE);
        exTitle = findViewById(R.id.exTitle);
        mHorizontalList = findViewById(R.id.mHorizontalList);
        lyBottom = findViewById(R.id.lyBottom);
        lyRoot.setBottomView(this, lyBottom);
        lyHorizontal = findViewById(R.id.lyHorizontal);
        txDraft = findViewById(R.id.txDraft);
        lyEmotion = findViewById(R.id.lyEmotion);

        // Starts the editor with one empty text row so there is always a place to type.
        BlogItem blogItem = new BlogItem();
        blogItem.mSourceType = 3;
        mBlogItems.add(blogItem);
        mBlogListView = findViewById(R.id.blogListView);
        mBlogListView.setLayoutManager(new LinearLayoutManager(SendDiscussActivity.this));
        mBlogListAdapter = new BlogListAdapter(mBlogItems);
        mBlogListView.setAdapter(mBlogListAdapter);
        mBlogListAdapter. onAttachedToRecyclerView(mBlogListView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHorizontalList.setLayoutManager(linearLayoutManager);
        mHorizaontalAdapter = new ImagesAdapter(getFuncList());
        mHorizontalList.setAdapter(mHorizaontalAdapter);
        // A stored draft replaces the starting row, and the adapter is pointed at the restored
        // list so both work on the same rows.
        DraftHelper.DraftData data = DraftHelper.INSTANCE.getData();
        if (data != null) {
            mBlogItems = data.mBlogItems;
            exTitle.setText(data.title);
            mBlogListAdapter.setNewData(mBlogItems);
        }
    }

    /**
     * Builds one ActionsInfo per entry in funcList, taking the icons at the same index.
     */
    private List<ActionsInfo> getFuncList() {
        List<ActionsInfo> list = new ArrayList<>();
        for (int i = 0; i < funcList.length; i++) {
            ActionsInfo func = new ActionsInfo();
            func.showText = funcList[i];
            func.drawable = iconList[i];
            func.gray = iconGray[i];
            list.add(func);
        }
        return list;
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_send_invatation;
    }

    boolean isOpen = false;

    @Override
    public void onGlobalLayout() {
        //根视图与当前视图高度差较大时视为软键盘已弹出
        int heightDiff = lyRoot.getRootView().getHeight()
                - lyRoot.getHeight();
        if (heightDiff > 300) {
            // While the keyboard is up, the action bar is shown and the emotion panel is hidden so
            // the two do not stack.
            lyHorizontal.setVisibility(View.VISIBLE);
            lyEmotion.setVisibility(View.GONE);
            isOpen = true;
        } else {
            isOpen = false;
        }
    }

    List<LocalMedia> selectImageList = new ArrayList<>();

    private void onActionClick(String text) {
        switch (text) {
            case "照片":
                Bundle bundle = new Bundle();
                // Passes the images already chosen so the picker can show them as selected.
                bundle.putSerializable("selectList", (Serializable) selectImageList);
                bundle.putBoolean("onlyImage", true);
                intent2Activity(ImageSelecterActivity.class, bundle, 1001);
                break;
            case "表情":
                break;
            case "好友":
                break;
            case "链接":
                break;
            case "日志":
                break;
        }
    }

    String content = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001:
                if (data != null) {
                    lyHorizontal.setVisibility(View.VISIBLE);
                    lyEmotion.setVisibility(View.GONE);
                    // The picker returns its whole selection, which can include images that were
                    // already added earlier.
                    List<LocalMedia> list = (List<LocalMedia>) data.getSerializableExtra("selectList");
                    if (list != null && list.size() > 0) {
                        // Drops the empty trailing text row so the new images follow the last real
                        // content; a tail row that holds text is kept.
                        if (TextUtils.isEmpty(mBlogItems.get(mBlogItems.size() - 1).mContent)) {
                            mBlogItems.remove(mBlogItems.size() - 1);
                        }
                        for (int i = 0; i < list.size(); i++) {
                            // Skips paths already present in selectImageList. For example, rows
                            // [text "hi", A, B, empty text] plus a new selection A, C become [text
                            // "hi", A, B, C, empty text].
                            if (!contains(list.get(i))) {
                                BlogItem blogItem = new BlogItem();
                                blogItem.mSourceType = 1;
                                blogItem.mContent = list.get(i).path;
                                blogItem.fileSize = list.get(i).fileSize;
                                blogItem.mPhotoId = getThumbnailIdByPath(blogItem.mContent);
                                mBlogItems.add(blogItem);
                                selectImageList.add(list.get(i));
                            }
                        }
                        // Adds a new empty text row after the images so the user can keep typing
                        // below them.
                        BlogItem blogItem = new BlogItem();
                        blogItem.mSourceType = 3;
                        mBlogItems.add(blogItem);
                        mBlogListAdapter.notifyDataSetChanged();
                        mBlogListView.smoothScrollToPosition(mBlogItems.size() - 1);
                    }
                }
                break;
        }
    }

    /**
     * Looks up the MediaStore image id whose stored file path equals filepath and returns -1 when
     * no row matches.
     */
    public int getThumbnailIdByPath(String filepath) {
        String[] projection = new String[]{
                MediaStore.Images.Media._ID
        };
        Uri content_uri = MediaStore.Images.Media.getContentUri("external");
        //按文件路径查询图片
        String where = "_data = ? ";
        Cursor cursor = MediaStore.Images.Media.query(
                getContentResolver(),
                content_uri,
                projection,
                where,
                new String[]{filepath},
                null);
        // Moves to the first row before reading; the count check then handles the no-match case.
        cursor.moveToNext();
        if (cursor.getCount() == 0) {
            cursor.close();
            return -1;
        }
        int _id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
        cursor.close();
        return _id;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With no rows, a tap on the background opens the keyboard on the title; otherwise it
            // rebinds the rows, and convert then focuses the last text row.
            case R.id.lyRoot:
                if (mBlogItems == null || mBlogItems.size() == 0) {
                    UIUtils.openKeybord(exTitle, this);
                } else {
                    mBlogListAdapter.notifyDataSetChanged();
                }
                break;
        }
    }


    /**
     * Handler bound to the main looper; handleMessage adds nothing to the default handling.
     */
    public static class ActionHandler extends Handler {
        public ActionHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
        }
    }


    /**
     * Chooses the path by content: any image row routes to sendImage, and only posts with no image
     * rows go through sendText with the response callback.
     */
    public void send(String title, List<BlogItem> mBlogItems, INetResponse response) {
        List<BlogItem> imageItems = new LinkedList<>();
        for (BlogItem item : mBlogItems) {
            if (item.mSourceType == 1) {
                imageItems.add(item);
            }
        }
        if (imageItems.size() > 0) {
            sendImage(imageItems);
        } else {
            sendText(title, mBlogItems, response);
        }
    }

    private void sendText(String title, List<BlogItem> mBlogItems, INetResponse response) {
        // Every row becomes a {type "text", content} entry, and Gson turns the list into a JSON
        // array string for the request body.
        List<FetchInfo> list = new ArrayList<>();
        for (int i = 0; i < mBlogItems.size(); i++) {
            FetchInfo info = new FetchInfo();
            info.type = "text";
            info.content = mBlogItems.get(i).mContent;
            list.add(info);
        }
        String content = new Gson().toJson(list);
        CampusLibraryNetUtils.sendDiscuss(pageId, title, content, response);
    }

    /**
     * Shape of one entry in the JSON body built by sendText.
     */
    class FetchInfo {
        public String type;
        public String content;
    }

    private void sendImage(List<BlogItem> imageItems) {
    }

    /**
     * Needs a non-empty title and a non-empty first row, warning with a toast otherwise. An image
     * row counts as content because its mContent is a path.
     */
    private void check() {
        if (TextUtils.isEmpty(exTitle.getText().toString())) {
            Toast.makeText(SendDiscussActivity.this, "请输入标题", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mBlogItems.get(0).mContent)) {
            Toast.makeText(SendDiscussActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        next();
    }

    private void next() {
        if (mBlogItems != null
                && mBlogItems.size() >= 1) {
            // Works on a copy so removing the empty tail row does not change the rows the editor
            // shows.
            List<BlogItem> sendItems = new ArrayList<>(mBlogItems);
            if (TextUtils.isEmpty(sendItems.get(sendItems.size() - 1).mContent)) {
                sendItems.remove(sendItems.size() - 1);
            }
            // Stops when the only row was the empty tail row.
            if (sendItems.size() < 1) {
                return;
            }
            UIUtils.closeKeybord(exContent, SendDiscussActivity.this);
            List<BlogItem> imageItems = new LinkedList<>();
            for (BlogItem item : sendItems) {
                if (item.mSourceType == 1) {
                    imageItems.add(item);
                }
            }
            send(exTitle.getText().toString(), sendItems, new INetResponse() {
                @Override
                public void response(INetRequest req, JsonValue obj) {
                    JsonObject jsonObject = (JsonObject) obj;
                    // Closes the page with result 416 only when Methods.noError passes and the
                    // response code is 1; otherwise the editor stays open.
                    if (Methods.noError(req, (JsonObject) obj)) {
                        if (jsonObject.getNum("code") == 1) {
                            setResult(416);
                            finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * Matches by file path, so two LocalMedia objects with the same path count as the same image.
     */
    public boolean contains(LocalMedia media) {
        if (selectImageList == null || selectImageList.size() == 0) {
            return false;
        }
        for (int i = 0; i < selectImageList.size(); i++) {
            if (TextUtils.equals(selectImageList.get(i).path, media.path)) {
                return true;
            }
        }
        return false;
    }

    public void remove(LocalMedia media) {
        if (selectImageList == null || selectImageList.size() == 0) {
            return;
        }
        for (int i = 0; i < selectImageList.size(); i++) {
            if (TextUtils.equals(selectImageList.get(i).path, media.path)) {
                selectImageList.remove(i);
            }
        }
    }

    private void onClickPublishBlog() {

    }

    private RecyclerView mBlogListView;
    private EditText exTitle;
    private RelativeLayout lyEmotion;
    MyAtEditText exContent;

    /**
     * Callback that ClosePopup runs when the user confirms a delete.
     */
    interface OnConfirm {
        void onConfirm();
    }

    /**
     * Binds each row to one layout that holds both a text editor and an image block; the row type
     * chooses which block is visible.
     */
    class BlogListAdapter extends BaseQuickAdapter<BlogItem, BaseViewHolder> {

        public BlogListAdapter(List<BlogItem> data) {
            super(R.layout.adapter_blog_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BlogItem item) {
            if (item.mSourceType == 3) {
                helper.setVisible(R.id.exContent, true);
                helper.setGone(R.id.lyImage, false);
            } else {
                helper.setVisible(R.id.lyImage, true);
                helper.setGone(R.id.exContent, false);
            }
            // Records each row's position on screen as its order value every time it is bound.
            mBlogItems.get(helper.getAdapterPosition()).mOrder = helper.getAdapterPosition();
            Glide.with(SendDiscussActivity.this).load(item.mContent).into((ImageView) helper.getView(R.id.image));
            MyAtEditText editText = helper.getView(R.id.exContent);
            editText.setText(item.mContent);
            if (helper.getAdapterPosition() == 0) {
                editText.setHint("想到什么内容...");
            } else {
                editText.setHint("");
            }
            editText.addTextChangedListener(new SingleChangeListener() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Writes typed text back into the row at the holder's current position, so the
                    // model keeps up with edits even after rows move.
                    mBlogItems.get(helper.getAdapterPosition()).mContent = s.toString();
                    if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(exTitle.getText().toString())) {
                        titleBar.setSaveEnable(true);
                    }
                    // Any edit reveals the draft label.
                    txDraft.setVisibility(View.VISIBLE);
                }
            });
            //当前可输入的为只有最后一个并且是文本输入模式
            if (helper.getAdapterPosition() == mBlogItems.size() - 1 && item.mSourceType == 3) {
                editText.requestFocus();
                UIUtils.openKeybord(editText, SendDiscussActivity.this);
                editText.setSelection(editText.getText().toString().length());
                mBlogListView.smoothScrollToPosition(helper.getAdapterPosition());
            }
            helper.getView(R.id.lyDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClosePopup closePopup = new ClosePopup(SendDiscussActivity.this);
                    closePopup.setOnOnfirmListener(new OnConfirm() {
                        @Override
                        public void onConfirm() {
                            // Reads the position when the user confirms, not when the row was
                            // bound, so earlier removals are taken into account.
                            int position = helper.getAdapterPosition();
                            // Resolves to the adapter's own remove by index, which takes the row
                            // out of the adapter's data; the merge check below expects mBlogItems
                            // to show that removal.
                            remove(position);
                            // Also drops the image from the picker selection so it can be picked
                            // again later.
                            for (int i = 0; i < selectImageList.size(); i++) {
                                if (TextUtils.equals(selectImageList.get(i).path, item.mContent)) {
                                    selectImageList.remove(i);
                                }
                            }
                            // Deleting the row between two text rows makes them neighbours. For
                            // example, [text "a", image, text "b"] with the image removed becomes
                            // [text "a", text "b"] and then one row "a\nb".
                            if (position > 0 && position < mBlogItems.size() && mBlogItems.get(position - 1).mSourceType == 3
                                    && mBlogItems.get(position).mSourceType == 3) {
                                // The two text rows that met are merged; the later row's text is kept.
                                BlogItem before = mBlogItems.get(position - 1);
                                if (!TextUtils.isEmpty(mBlogItems.get(position).mContent)) {
                                    // The newline is only added when the earlier row already has
                                    // text, so an empty earlier row simply takes the later text.
                                    before.mContent = (TextUtils.isEmpty(before.mContent) ? "" : before.mContent + "\n") + mBlogItems.get(position).mContent;
                                    notifyItemChanged(position - 1);
                                }
                                remove(position);
                            }
                        }
                    });
                    closePopup.showAtLocation(SendDiscussActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
            });
            // Save follows the same rule as check: a title and a non-empty first row.
            if (mBlogItems.size() >= 1 && !TextUtils.isEmpty(mBlogItems.get(0).mContent) && !TextUtils.isEmpty(exTitle.getText().toString())) {
                titleBar.setSaveEnable(true);
            } else {
                titleBar.setSaveEnable(false);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the page leaves the foreground.
        UIUtils.closeKeybord(exContent, this);
    }


    /**
     * Full-screen confirmation popup: tapping the outer area or cancel only dismisses it, while
     * confirm dismisses it and then runs the OnConfirm callback.
     */
    class ClosePopup extends PopupWindow {

        public ClosePopup(Activity activity) {
            // Sized to the whole screen so the outer layout catches taps anywhere around the
            // dialog.
            super(ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity));
            View view = View.inflate(SendDiscussActivity.this, R.layout.popup_close, null);
            setContentView(view);
            initView(view);
        }

        private void initView(View view) {
            TextView txCancel = view.findViewById(R.id.txCancel);
            TextView txConfirm = view.findViewById(R.id.txConfirm);
            RelativeLayout lyOut = view.findViewById(R.id.lyOut);
            lyOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClosePopup.this.dismiss();
                }
            });
            txCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClosePopup.this.dismiss();
                }
            });
            txConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClosePopup.this.dismiss();
                    if (mOnConfirm != null) {
                        mOnConfirm.onConfirm();
                    }
                }
            });
        }

        OnConfirm mOnConfirm;

        public void setOnOnfirmListener(OnConfirm onConfirm) {
            mOnConfirm = onConfirm;
        }
    }


    /**
     * Opens the editor for a page with the publisher enter animation, waiting for a result under
     * REQUEST_CODE.
     */
    public static void show(Activity mActivity, String pageId) {
        Intent intent = new Intent(mActivity, SendDiscussActivity.class);
        intent.putExtra("pageId", pageId);
        mActivity.startActivityForResult(intent, REQUEST_CODE);
        AnimationManager.overridePendingTransition(mActivity, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every close, including cancel and a successful post, so the publisher exit
        // animation always plays.
        AnimationManager.overridePendingTransition(this, false, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }
}
