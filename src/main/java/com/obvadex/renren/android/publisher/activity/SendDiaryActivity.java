/*
 * Runs a composing screen with two modes, chosen by whether the static sHandler is set when the
 * screen opens. In blog mode the user edits a title plus an ordered list of blocks, where text
 * blocks have source type 3 and image blocks have source type 1 with a file path. Images come back
 * from the picker and are inserted before a fresh trailing text block. On send the blocks are
 * checked, packed into a BlogRequestModel with copied image files and queued through QueueManager,
 * and the DraftHelper draft is cleared. In share mode only the comment text is edited, and it is
 * handed back as a Message to sHandler before the screen finishes.
 */
package com.obvadex.renren.android.publisher.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.blog.BlogItem;
import com.obvadex.renren.android.contact.views.MyAtEditText;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.publisher.PublisherPrivacyFragment;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.android.publisher.imgpicker.ImageSelecterActivity;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;
import com.obvadex.renren.android.publisher.interfaces.SendStatusView;
import com.obvadex.renren.android.publisher.presenters.SendStatusActivityPresenter;
import com.obvadex.renren.android.queue.BlogRequestModel;
import com.obvadex.renren.android.queue.QueueManager;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.config.Constant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SendDiaryActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener, SendStatusView
{

    private RootEventView lyRoot;
    private ImagesAdapter mHorizaontalAdapter;
    private TextView txSend;
    private PlacePoiBean placePoiBean;
    private EditText exTitle;
    private RelativeLayout lyHorizontal;
    /**
     * Non-null switches the screen into share mode, in initView, check and send. It is cleared when
     * the screen finishes, so each share-mode opening needs it set again before launch.
     */
    public static Handler sHandler;
    private TextView txName;
    /**
     * Privacy level shown by setPowerView: 99, 0 or -1. It starts at 99, so the first call shows
     * the public state.
     */
    private int curPower = 99;
    RecyclerView mHorizontalList;
    private String title;
    MyAtEditText exContent;
    /**
     * Parallel to funcList by index. getFuncList pairs funcList[i] with iconList[i], so both
     * arrays must be the same length.
     */
    int[] iconList = { R.drawable.action_picture };
    String contentId = "";
    SendData mSendData;
    private LinearLayout lyBottom;
    private RelativeLayout lyBlog;
    /**
     * Main-looper handler that only carries the delayed saveOver runnables, so they can be posted
     * and cancelled.
     */
    ActionHandler mHandler = new ActionHandler();
    /**
     * Becomes Message.what in share(), so the receiving handler can tell the kind of share apart.
     * It is restored from saved state in initData.
     */
    public int shareType = 0;
    String[] funcList = { "照片" };
    /**
     * Built fresh by next() on every send attempt, then read by send(). send() therefore must not
     * run before next().
     */
    private BlogRequestModel mInfo;
    private SendStatusActivityPresenter mPresenter;
    private TextView txTitle;
    private ViewPager mEmotionPager;
    private RelativeLayout lyEmotion;
    private TextView tv_sendstatus_position_del;
    private LinearLayout ll_sendstatus_location;
    private TextView txPower;
    private TextView txLocation;
    private BlogListAdapter mBlogListAdapter;
    private RecyclerView mBlogListView;
    /**
     * The block list the adapter displays and edits in place. Each text watcher writes back into
     * it by adapter position, and send() reads image paths and mOrder from it.
     */
    List<BlogItem> mBlogItems = new ArrayList<>();
    private TextView txDraft;
    String content = "";

    @Override
    public int getContentLayout()
    {
        return R.layout.activity_send_diary;
    }

    @Override
    public void initData(Bundle savedInstanceState)
    {
        // Restores the share-mode fields before initView runs, because initView copies title and
        // content into the share views.
        if (savedInstanceState != null)
        {
            contentId = savedInstanceState.getString("contentId");
            content = savedInstanceState.getString("content");
            this.title = savedInstanceState.getString("title");
            this.shareType = savedInstanceState.getInt("shareType");
            this.mSendData = (SendData) savedInstanceState.getSerializable("item");
        }
        initView();
        initListener();

    }

    private void initListener()
    {
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Dispatches by the item's display text. A funcList entry therefore needs a matching case
        // label in onActionClick, or the click does nothing.
        mHorizaontalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                String name = ((SendFunc) mHorizaontalAdapter.getData().get(position)).showText;
                onActionClick(name);
            }
        });
        txSend.setOnClickListener(this);
        tv_sendstatus_position_del.setOnClickListener(this);
        // A non-empty title alone enables send here. The block adapter re-applies the stricter
        // rule, which also needs the first block, on every bind.
        exTitle.addTextChangedListener(new SingleChangeListener()
        {
            @Override
            public void afterTextChanged(Editable editable)
            {
                if (!TextUtils.isEmpty(editable.toString()))
                {
                    txSend.setTextColor(getResources().getColor(R.color.c_1264b3));
                    txSend.setEnabled(true);
                } else
                {
                    txSend.setTextColor(getResources().getColor(R.color.c_999999));
                    txSend.setEnabled(false);
                }
                // Only refreshes the draft status label after 100 ms. The draft itself is written
                // on cancel, back and next().
                mHandler.postDelayed(saveOver, 100);
            }
        });
    }

    private void initView()
    {
        lyRoot = (RootEventView) findViewById(R.id.lyRoot);
        lyRoot.setOnClickListener(this);
        findViewById(R.id.txCancel).setOnClickListener(this);
        txSend = (TextView) findViewById(R.id.txSend);
        txTitle = (TextView) findViewById(R.id.txTitle);
        exContent = (MyAtEditText) findViewById(R.id.exContent);
        exContent.setVisibility(View.GONE);
        exTitle = (EditText) findViewById(R.id.exTitle);
        txLocation = (TextView) findViewById(R.id.txLocation);
        txLocation.setOnClickListener(this);
        mHorizontalList = (RecyclerView) findViewById(R.id.mHorizontalList);
        lyBottom = (LinearLayout) findViewById(R.id.lyBottom);
        lyRoot.setBottomView(this, lyBottom);
        lyHorizontal = (RelativeLayout) findViewById(R.id.lyHorizontal);
        lyBlog = (RelativeLayout) findViewById(R.id.lyBlog);
        txName = (TextView) findViewById(R.id.txName);
        txDraft = (TextView) findViewById(R.id.txDraft);
        lyEmotion = (RelativeLayout) findViewById(R.id.lyEmotion);
        mEmotionPager = (ViewPager) findViewById(R.id.emotionPager);
        // Every list starts with one empty text block, so position 0 is a text field. That field
        // carries the hint, and check() reads its content.
        BlogItem blogItem = new BlogItem();
        blogItem.mSourceType = 3;
        mBlogItems.add(blogItem);
        mBlogListView = (RecyclerView) findViewById(R.id.blogListView);
        mBlogListView.setLayoutManager(new LinearLayoutManager(this));
        mBlogListAdapter = new BlogListAdapter(mBlogItems);
        mBlogListView.setAdapter(mBlogListAdapter);
        mBlogListAdapter.onAttachedToRecyclerView(mBlogListView);
        txPower = (TextView) findViewById(R.id.txPower);
        txPower.setOnClickListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        mHorizontalList.setLayoutManager(gridLayoutManager);
        mHorizaontalAdapter = new ImagesAdapter(getFuncList());
        mHorizontalList.setAdapter(mHorizaontalAdapter);
        tv_sendstatus_position_del = (TextView) findViewById(R.id.tv_sendstatus_position_del);
        ll_sendstatus_location = (LinearLayout) findViewById(R.id.ll_sendstatus_location);
        setPowerView();
        // Share mode hides the title and block list and shows the single comment field. Send is
        // enabled at once, because check() skips validation in this mode.
        if (sHandler != null)
        {
            txSend.setText("发布");
            exTitle.setVisibility(View.GONE);
            lyBlog.setVisibility(View.VISIBLE);
            mBlogListView.setVisibility(View.GONE);
            exContent.setVisibility(View.VISIBLE);
            txSend.setTextColor(getResources().getColor(R.color.c_1264b3));
            txSend.setEnabled(true);
            txName.setText(title);
            exContent.setText(content);
            txTitle.setText("分享到新鲜事");
        } else
        {
            // In blog mode a saved draft replaces the starting block list. mBlogItems is
            // reassigned and handed to the adapter, so both keep referring to the same list.
            DraftHelper.DraftData draftData = DraftHelper.INSTANCE.getData();
            if (draftData != null)
            {
                mBlogItems = draftData.mBlogItems;
                exTitle.setText(draftData.title);
                mBlogListAdapter.setNewData(mBlogItems);
            }
        }
    }

    /**
     * Builds one toolbar entry per funcList item. With the current arrays that is a single photo
     * entry.
     */
    private List<SendFunc> getFuncList()
    {
        List<SendFunc> mMyItems = new ArrayList<>();
        for (int i = 0; i < funcList.length; i++)
        {
            SendFunc mItem = new SendFunc();
            mItem.showText = funcList[i];
            mItem.drawable = iconList[i];
            mMyItems.add(mItem);
        }
        return mMyItems;
    }

    /**
     * True while onGlobalLayout judges the soft keyboard to be open.
     */
    boolean isOpen = false;
    long intervalTime = 0;

    /**
     * Takes the keyboard as open when the root view is more than 100 px taller than lyRoot. For
     * example, 2000 minus 1200 gives 800, which counts as open, while a gap of 60 does not. An
     * open keyboard brings back the image toolbar and hides the emotion panel.
     */
    @Override
    public void onGlobalLayout()
    {
        int heightDiff = lyRoot.getRootView().getHeight() - lyRoot.getHeight();
        if (heightDiff > 100)
        {
            lyHorizontal.setVisibility(View.VISIBLE);
            lyEmotion.setVisibility(View.GONE);
            isOpen = true;
        } else
        {
            isOpen = false;
        }
    }

    private void onActionClick(String name)
    {
        switch (name)
        {
        case "照片":
            Bundle bundle = new Bundle();
            // Passes the current selection to the picker, so it can show what is already chosen.
            // The result comes back to onActivityResult under request code 1001.
            bundle.putSerializable("selectList", (Serializable) selectImageList);
            bundle.putBoolean("onlyImage", true);
            intent2Activity(ImageSelecterActivity.class, bundle, 1001);
            break;
        }
    }

    /**
     * Images already inserted as blocks, matched by path. It lets a repeated pick skip duplicates,
     * and deleting a block removes its entry.
     */
    List<LocalMedia> selectImageList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The result code is not checked. Any return carrying data with request code 1001 is
        // handled.
        if (requestCode == 1001 && data != null)
        {
            lyHorizontal.setVisibility(View.VISIBLE);
            lyEmotion.setVisibility(View.GONE);
            List<LocalMedia> selectList = (List<LocalMedia>) data.getSerializableExtra("selectList");
            if (selectList != null && selectList.size() > 0)
            {
                // Drops an empty trailing text block, so the new images follow the last real
                // content and a single empty text block is added after them.
                if (TextUtils.isEmpty(mBlogItems.get(mBlogItems.size() - 1).mContent))
                {
                    mBlogItems.remove(mBlogItems.size() - 1);
                }
                // Only paths not yet in selectImageList are added. Re-picking the same photo
                // creates no second block.
                for (int i = 0; i < selectList.size(); i++)
                {
                    if (!contains(selectList.get(i)))
                    {
                        BlogItem blogItem = new BlogItem();
                        blogItem.mSourceType = 1;
                        blogItem.mContent = selectList.get(i).path;
                        mBlogItems.add(blogItem);
                        selectImageList.add(selectList.get(i));
                    }
                }
                // Worked example: blocks [text "a"] plus picks p1 and p2 give [text "a", img p1,
                // img p2, text ""]. The new last text block then takes focus when the adapter
                // binds it.
                BlogItem blogItem = new BlogItem();
                blogItem.mSourceType = 3;
                mBlogItems.add(blogItem);
                mBlogListAdapter.notifyDataSetChanged();
                mBlogListView.smoothScrollToPosition(mBlogItems.size() - 1);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // finish() does not tear the views down immediately, so the title and blocks can still be
        // read after super.onBackPressed(). Share mode keeps no blog draft, so it leaves the saved one.
        super.onBackPressed();
        if (sHandler == null)
        {
            DraftHelper.INSTANCE.save(exTitle.getText().toString(), mBlogItems);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.txCancel:
            // Share mode keeps no draft, so cancelling there leaves any saved blog draft as it
            // was.
            if (sHandler == null)
            {
                DraftHelper.INSTANCE.save(exTitle.getText().toString(), mBlogItems);
            }
            finish();
            break;
        case R.id.txSend:
            check();
            break;
        case R.id.lyRoot:
            // Rebinding the blocks makes convert focus the last text block and open the keyboard.
            // With no blocks, the title gets the keyboard instead.
            if (mBlogItems != null && mBlogItems.size() != 0)
            {
                mBlogListAdapter.notifyDataSetChanged();
            } else
            {
                UIUtils.openKeybord(exTitle, this);
            }
            break;
        case R.id.txLocation:
            // Passes the last located place, or null before any location has succeeded.
            LocListActivity.show(this, placePoiBean);
            break;
        case R.id.tv_sendstatus_position_del:
            setLocationState(false, "我的位置");
            break;
        case R.id.txPower:
            PublisherPrivacyFragment.show(this, curPower);
            break;
        }
    }

    /**
     * Share mode takes a separate path and never builds an upload.
     */
    private void send()
    {

        if (sHandler != null)
        {
            share();
            return;
        }
        // Collects the image blocks in list order. Text blocks travel inside mInfo.mBlogItems,
        // which next() set.
        List<BlogItem> linkedList = new LinkedList<BlogItem>();
        for (BlogItem item : mBlogItems)
        {
            if (item.mSourceType == 1)
            {
                linkedList.add(item);
            }
        }
        for (int i = 0; i < linkedList.size(); i++)
        {
            BlogItem item = linkedList.get(i);
            String path = item.mContent;
            // Each image is copied to its own file under Constant.RootPath. System.nanoTime()
            // differs on each pass, so two images give two distinct names, such as renren_<t1>.jpg
            // and renren_<t2>.jpg.
            String newpath = Constant.RootPath + "renren_" + System.nanoTime() + ".jpg";
            ImageUtil.saveImage(path, newpath);
            // mOrder is the block's adapter position as last set in convert, so an upload keeps
            // its place among the blocks.
            mInfo.addFakeUploadPhotoRequest(11, System.currentTimeMillis(), newpath, item.mOrder);
        }
        // Counts image blocks only. For [text, img, img, text] it is 2.
        mInfo.mImageCount = linkedList.size();
        QueueManager.getInstance().addRequest(mInfo, false);
        DraftHelper.INSTANCE.clear();
        // Tells the launching screen, through RESULT_OK and the "finish" extra, that the post was
        // queued.
        Intent intent = new Intent();
        intent.putExtra("finish", true);
        setResult(Activity.RESULT_OK, intent);
        DraftHelper.INSTANCE.clear();
        finish();
    }

    /**
     * Sends the comment text to sHandler with arg1 and arg2 set to 0. The caller then handles
     * publishing, and this screen finishes right away.
     */
    private void share()
    {
        Message msg = new Message();
        msg.what = shareType;
        msg.arg1 = 0;
        msg.arg2 = 0;
        msg.obj = exContent.getText().toString();
        sHandler.sendMessage(msg);
        DraftHelper.INSTANCE.clear();
        finish();
    }

    /**
     * Blog mode needs both a title and content in the first block before sending. Share mode goes
     * straight to next().
     */
    private void check()
    {
        if (sHandler == null)
        {
            if (TextUtils.isEmpty(exTitle.getText().toString()))
            {
                Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(mBlogItems.get(0).mContent))
            {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        next();
    }

    /**
     * The image path string is the image blocks' contents joined with commas. For example, /x.jpg
     * and /y.jpg give "/x.jpg,/y.jpg". With no images the field is left as the model sets it.
     */
    private void next()
    {
        mInfo = new BlogRequestModel();
        List<BlogItem> linkedList = new LinkedList<BlogItem>();
        for (BlogItem item : mBlogItems)
        {
            if (item.mSourceType == 1)
            {
                linkedList.add(item);
            }
        }
        if (linkedList.size() > 0)
        {
            StringBuilder stringBuilder = new StringBuilder(linkedList.get(0).mContent);
            for (int i = 1; i < linkedList.size(); i++)
            {
                stringBuilder.append(",");
                stringBuilder.append(linkedList.get(i).mContent);
            }
            mInfo.mPhotoSourcePaths = stringBuilder.toString();
        }
        mInfo.mTitle = exTitle.getText().toString();
        txName.setText(mInfo.mTitle);
        mInfo.mBlogItems = mBlogItems;
        UIUtils.openKeybord(exContent, this);
        // Writes the draft before send(). The blog path then clears it once the request is queued.
        DraftHelper.INSTANCE.save(exTitle.getText().toString(), mBlogItems);
        send();
    }

    /**
     * Any curPower value other than 99, 0 or -1 leaves the label and icon unchanged.
     */
    private void setPowerView()
    {
        switch (curPower)
        {
        case 99:
            txPower.setText(getResources().getString(R.string.publisher_privacy_state_public));
            setTxLeftDrawable(R.drawable.power_public, txPower);
            break;
        case 0:
            txPower.setText("好友圈");
            setTxLeftDrawable(R.drawable.power_circle, txPower);
            break;
        case -1:
            txPower.setText(getResources().getString(R.string.publisher_privacy_photo_self_can_see));
            setTxLeftDrawable(R.drawable.power_private, txPower);
            break;
        }
    }

    private void setTxLeftDrawable(int resId, TextView textView)
    {
        Drawable drawable = getResources().getDrawable(resId);
        // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the icon
        // would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawablePadding(10);//设置图片和text之间的间距
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 设置位置相关的信息
     *
     * @param locationSuccess
     * @param location
     */
    private void setLocationState(boolean locationSuccess, String location)
    {
        // True shows the delete control and the highlighted style. False uses INVISIBLE rather
        // than GONE for the delete control, so the location row keeps its width.
        if (locationSuccess)
        {
            tv_sendstatus_position_del.setVisibility(View.VISIBLE);
            txLocation.setTextColor(getResources().getColor(R.color.c_1264b3));
            ll_sendstatus_location.setBackgroundResource(R.drawable.shape_f8);
            txLocation.setText(location);
            setTxLeftDrawable(R.drawable.position_success, txLocation);
        } else
        {
            tv_sendstatus_position_del.setVisibility(View.INVISIBLE);
            txLocation.setTextColor(getResources().getColor(R.color.c_999999));
            ll_sendstatus_location.setBackgroundResource(R.drawable.shape_location_hint);
            txLocation.setText(location);
            setTxLeftDrawable(R.drawable.lbsgroup_location_icon, txLocation);
        }
    }

    @Override
    public void bindPresenter()
    {
        super.bindPresenter();
        mPresenter = new SendStatusActivityPresenter(this, this);
    }

    /**
     * Keeps the place, so a later tap on the location label opens the place list with it.
     */
    @Override
    public void getLocationSuccess(PlacePoiBean bean)
    {
        this.placePoiBean = bean;
        setLocationState(true, bean.poiName);
    }

    @Override
    public void startLocation()
    {
        setLocationState(false, "正在定位");
    }

    @Override
    public void getLocationFail(String message)
    {
        setLocationState(false, "定位失败");
    }

    @Override
    public void publishSuccess()
    {
        finish();
    }

    /**
     * Re-enables send so the user can try again after the error toast.
     */
    @Override
    public void publishFail(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        txSend.setEnabled(true);
    }

    /**
     * Bound to the main looper so its posted runnables can touch views. handleMessage adds nothing
     * to the base behaviour.
     */
    public static class ActionHandler extends Handler
    {
        public ActionHandler()
        {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
        }
    }

    /**
     * Binds each block either as an editable text field or as an image with a delete control. Text
     * edits are written straight back into mBlogItems.
     */
    class BlogListAdapter extends BaseQuickAdapter<BlogItem, BaseViewHolder>
    {

        public BlogListAdapter(@Nullable List<BlogItem> data)
        {
            super(R.layout.adapter_blog_list, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final BlogItem item)
        {
            // Type 3 shows the text field. Every other type shows the image layout.
            if (item.mSourceType == 3)
            {
                helper.setVisible(R.id.exContent, true);
                helper.setGone(R.id.lyImage, false);
            } else
            {
                helper.setVisible(R.id.lyImage, true);
                helper.setGone(R.id.exContent, false);
            }
            // Records each block's current position as its order. send() passes this order with
            // every image upload.
            mBlogItems.get(helper.getAdapterPosition()).mOrder = helper.getAdapterPosition();
            Glide.with(SendDiaryActivity.this).load(item.mContent).into((ImageView) helper.getView(R.id.image));
            final MyAtEditText exContent = helper.getView(R.id.exContent);
            exContent.setText(item.mContent);
            // Only the first block shows a hint, since it is the one check() requires.
            if (helper.getAdapterPosition() == 0)
            {
                exContent.setHint("想到什么内容...");
            } else
            {
                exContent.setHint("");
            }
            // A new watcher is attached on each bind. Its edits go to whatever block is at the
            // holder's adapter position when the text changes.
            exContent.addTextChangedListener(new SingleChangeListener()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                    super.onTextChanged(s, start, count, after);
                    // Cancels a pending status refresh while typing, so the label updates only
                    // after 200 ms without changes.
                    mHandler.removeCallbacks(saveOver);
                }

                @Override
                public void afterTextChanged(Editable editable)
                {
                    // Keeps the model in step with the field. check(), next() and the draft read
                    // the text only from mBlogItems.
                    mBlogItems.get(helper.getAdapterPosition()).mContent = editable.toString();
                    if (!TextUtils.isEmpty(editable.toString()) && !TextUtils.isEmpty(exTitle.getText().toString()))
                    {
                        txSend.setTextColor(getResources().getColor(R.color.c_1264b3));
                        txSend.setEnabled(true);
                    }
                    txDraft.setVisibility(View.VISIBLE);
                    mHandler.postDelayed(saveOver, 200);
                }

            });
            // When the trailing text block is bound, it gets focus with the cursor at the end and
            // is scrolled into view.
            if (helper.getAdapterPosition() == mBlogItems.size() - 1 && item.mSourceType == 3)
            {
                exContent.requestFocus();
                UIUtils.openKeybord(exContent, SendDiaryActivity.this);
                exContent.setSelection(exContent.getText().toString().length());
                mBlogListView.smoothScrollToPosition(helper.getAdapterPosition());
            }
            helper.getView(R.id.lyDelete).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ClosePopup popup = new ClosePopup(SendDiaryActivity.this);
                    popup.setOnOnfirmListener(new OnConfirm()
                    {
                        @Override
                        public void onConfirm()
                        {
                            // Calls the adapter's remove by position, which removes the block from
                            // the shared list and updates the view.
                            remove(helper.getAdapterPosition());

                            // Frees the deleted image's path, so the picker can add that photo
                            // again later.
                            for (int i = 0; i < selectImageList.size(); i++)
                            {
                                if (TextUtils.equals(selectImageList.get(i).path, item.mContent))
                                {
                                    selectImageList.remove(i);
                                }
                            }
                            if (helper.getAdapterPosition() > 0 && mBlogItems.get(helper.getAdapterPosition() - 1).mSourceType == 3)
                            {
                                remove(helper.getAdapterPosition() + 1);
                            }
                        }
                    });
                    popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
            });

            // Recomputed on every bind: send is enabled only when the title and the first block
            // are both non-empty.
            if (mBlogItems.size() >= 1 && !TextUtils.isEmpty(mBlogItems.get(0).mContent) && !TextUtils.isEmpty(exTitle.getText().toString()))
            {
                txSend.setTextColor(getResources().getColor(R.color.c_1264b3));
                txSend.setEnabled(true);
            } else
            {
                txSend.setTextColor(getResources().getColor(R.color.c_999999));
                txSend.setEnabled(false);
            }
        }


    }

    /**
     * Compares by path with TextUtils.equals, so a null path matches only another null. An empty
     * selection returns false.
     */
    public boolean contains(LocalMedia media)
    {
        if (selectImageList == null || selectImageList.size() == 0)
        {
            return false;
        } else
        {
            for (int i = 0; i < selectImageList.size(); i++)
            {
                if (TextUtils.equals(selectImageList.get(i).path, media.path))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes selection entries whose path equals the media's path. An empty selection is left
     * untouched.
     */
    public void remove(LocalMedia media)
    {
        if (selectImageList == null || selectImageList.size() == 0)
        {
        } else
        {
            for (int i = 0; i < selectImageList.size(); i++)
            {
                if (TextUtils.equals(selectImageList.get(i).path, media.path))
                {
                    selectImageList.remove(i);
                }
            }
        }
    }

    /**
     * Drives only the draft status label. It shows a saving text, then a saved text one second
     * later, unless the draft is empty.
     */
    Runnable saveOver = new Runnable()
    {
        @Override
        public void run()
        {
            // A draft counts as empty when the title is empty and the only block is an empty text
            // block. In that case the label is hidden instead.
            if (TextUtils.isEmpty(exTitle.getText().toString()) && mBlogItems.size() == 1
                    && TextUtils.isEmpty(mBlogItems.get(0).mContent))
            {
                txDraft.setVisibility(View.GONE);
            } else
            {
                txDraft.setText("草稿保存中...");
                // Checks again after the delay, because the user may have cleared everything in
                // the meantime.
                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (TextUtils.isEmpty(exTitle.getText().toString()) && mBlogItems.size() == 1
                                && TextUtils.isEmpty(mBlogItems.get(0).mContent))
                        {
                            txDraft.setVisibility(View.GONE);
                        } else
                        {
                            txDraft.setText("草稿已保存");
                        }
                    }
                }, 1000);
            }
        }
    };

    /**
     * Serializable, so it can be read back with getSerializable in initData when the screen is
     * recreated.
     */
    public static class SendData implements Serializable
    {
        public int mSourceType;
        public long mSourceId;
        public long mFromUserId;
        public String desc;
        public String title;
        public boolean isBlog;
        public String fromName;
        public String xiang;
    }

    /**
     * Full-screen confirmation popup for deleting a block. Only the confirm button runs the
     * listener.
     */
    class ClosePopup extends PopupWindow
    {

        OnConfirm mOnConfirm;

        public ClosePopup(Activity context)
        {
            // Sized to the whole screen, so lyOut covers everything around the dialog and catches
            // taps outside it.
            super(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
            View view = View.inflate(SendDiaryActivity.this, R.layout.popup_close, null);
            setContentView(view);
            initView(view);
        }

        private void initView(View view)
        {
            TextView txCancel = (TextView) view.findViewById(R.id.txCancel);
            TextView txConfirm = (TextView) view.findViewById(R.id.txConfirm);
            RelativeLayout lyOut = (RelativeLayout) view.findViewById(R.id.lyOut);
            // Tapping the surrounding area dismisses the popup the same way cancel does.
            lyOut.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                }
            });
            txCancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                }
            });
            txConfirm.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Dismisses the popup before the callback, so the block removal runs with the
                    // popup already gone.
                    dismiss();
                    if (mOnConfirm != null)
                    {
                        mOnConfirm.onConfirm();
                    }
                }
            });
        }

        public void setOnOnfirmListener(OnConfirm onOnfirmListener)
        {
            this.mOnConfirm = onOnfirmListener;
        }

    }

    /**
     * Callback run by ClosePopup when the user confirms deleting a block.
     */
    interface OnConfirm
    {
        void onConfirm();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clearing the static handler stops it being held after the screen is gone for good and
        // returns the next opening to blog mode. A screen recreated (e.g. on rotation) keeps it.
        if (isFinishing())
        {
            sHandler = null;
        }
    }
}
