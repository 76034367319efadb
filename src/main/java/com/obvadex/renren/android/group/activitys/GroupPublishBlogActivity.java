/*
 * Runs the screen for writing a blog post in a group: a title, an ordered list of content blocks
 * (text, images, videos), an optional area tab and a set of topics, all handed to the presenter on
 * save. show() packs the group's extras, and initData() reads them back, builds the views and asks
 * the presenter for the area tabs, which arrive through getlistTabSuccess or getlistTabFail. Taps
 * on the horizontal action bar go through actionClickListener by their label. It checks
 * permissions and starts pickers under request codes, and onRequestPermissionsResult and
 * onActivityResult branch on those same codes to carry on. Picked media are added both as blocks
 * in blogAdapter's list and to selectImageList or selectVideoList, and the save click checks title
 * and content before calling parseEssayBeanBlog.
 */
package com.obvadex.renren.android.group.activitys;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.emotion.bean.EmotionBean;
import com.obvadex.renren.android.emotion.view.RenrenEmotionView;
import com.obvadex.renren.android.group.adapters.GroupListTabAdapter;
import com.obvadex.renren.android.group.adapters.GroupPublishBlogAdapter;
import com.obvadex.renren.android.group.adapters.MyItemTouchHandler;
import com.obvadex.renren.android.group.bean.GroupListTabBean;
import com.obvadex.renren.android.group.bean.PublishEssayBean;
import com.obvadex.renren.android.group.presenters.GroupPublishBlogPresenter;
import com.obvadex.renren.android.group.presenters.view.GroupPublishView;
import com.obvadex.renren.android.group.views.PromptDialog;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.beans.MediaType;
import com.obvadex.renren.android.lib.camera.utils.ImageBundleBuilder;
import com.obvadex.renren.android.publisher.activity.ActionsInfo;
import com.obvadex.renren.android.publisher.activity.ImagesAdapter;
import com.obvadex.renren.android.publisher.activity.SendBottomSheet;
import com.obvadex.renren.android.publisher.activity.SingleChangeListener;
import com.obvadex.renren.android.publisher.activity.TopicListActivity;
import com.obvadex.renren.android.publisher.adapters.TopicAdapter;
import com.obvadex.renren.android.publisher.bean.TopicBean;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.base.utils.PermissionUtils;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.utils.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupPublishBlogActivity extends BaseActivity<GroupPublishBlogPresenter> implements GroupPublishView {

    @BindView(R.id.txCancel)
    ImageView txCancel;
    @BindView(R.id.exTitle)
    EditText exTitle;
    @BindView(R.id.txSave)
    TextView txSave;
    @BindView(R.id.publish_blog)
    RecyclerView pulishBlogRecycler;
    @BindView(R.id.lyEmotion)
    RenrenEmotionView lyEmotion;
    @BindView(R.id.sheet_send_recycler)
    RecyclerView sheetSendRecycler;
    @BindView(R.id.sheet_send_horizontal)
    RelativeLayout sheetSendHorizontal;
    @BindView(R.id.group_icon_iv)
    ImageView groupIconIv;
    @BindView(R.id.group_name_tv)
    TextView groupNameTv;
    @BindView(R.id.select_area_recycler)
    RecyclerView selectAreaRecycler;
    @BindView(R.id.select_area_rl)
    RelativeLayout selectAreaRl;
    @BindView(R.id.tagContainer)
    RecyclerView tagContainer;

    /**
     * Group id from the launching intent; it defaults to 0 when the extra is missing, and it is
     * passed to both the tab request and the topic picker.
     */
    private long groupId;
    private String groupicon;
    private String groupTitle;
    /**
     * Read from the "userstatus" extra and only forwarded to TopicListActivity.showFromGroup.
     */
    private int userStatus;
    private GroupListTabAdapter listTabAdapter;
    /**
     * Name of the last area tab the user tapped; it stays null if none was tapped and is passed to
     * the presenter as is.
     */
    private String mAreaName;
    private ImagesAdapter mHorizaontalAdapter;
    /**
     * funcList, iconList and iconGray are parallel arrays, and getFuncList reads all three at the
     * same index. A label without a matching icon entry would throw
     * ArrayIndexOutOfBoundsException. Each label is also the exact key that actionClickListener
     * switches on, so renaming one here breaks its action.
     */
    String[] funcList = new String[]{"拍摄", "照片/视频", "表情", "好友", "话题", "链接", "日志"};
    int[] iconList = new int[]{R.drawable.action_take_image, R.drawable.action_album, R.drawable.action_emotion, R.drawable.action_at, R.drawable.action_topic, R.drawable.action_link, R.drawable.action_dialog};
    int[] iconGray = new int[]{R.drawable.action_picutre_gray, R.drawable.action_album_gray, R.drawable.action_emotion_gray, R.drawable.action_at_gray, R.drawable.action_topic_gray, R.drawable.action_link_gray, R.drawable.action_dialog_gray};
    /**
     * Kept alongside the blocks so the presenter gets the raw media; doResult caps this list at 9
     * images and selectVideoList at 3 videos.
     */
    private ArrayList<LocalMediaInfoBean> selectImageList = new ArrayList<LocalMediaInfoBean>();
    private ArrayList<LocalMediaInfoBean> selectVideoList = new ArrayList<LocalMediaInfoBean>();
    /**
     * Starting list handed to blogAdapter; initView seeds it with one empty text block, and later
     * code reads the blocks through blogAdapter.getBlogContents().
     */
    private List<PublishEssayBean.BlogContent> publishBlogs = new ArrayList<>();
    private GroupPublishBlogAdapter blogAdapter;
    private TopicAdapter topicAdapter;
    /**
     * Topics the user picked; initView creates it if null, and the 311 result refuses a topic
     * already in it by contains().
     */
    private List<TopicBean> topicBeanList;

    /**
     * Dispatches a bottom-bar action by its shown label. Methods.isQuickClick() drops rapid repeat
     * taps, so a double tap does not open a picker twice.
     */
    SendBottomSheet.OnActionClickListener actionClickListener = new SendBottomSheet.OnActionClickListener() {
        @Override
        public void onAction(final String action) {
            if (Methods.isQuickClick()) {
                return;
            }
            switch (action) {
                case "拍摄":
                    // Taking a photo needs CAMERA and then RECORD_AUDIO, and each missing one is
                    // requested under its own code, 1005 for the camera and 1006 for audio. With
                    // neither granted, the flow runs 1005 → granted → audio still missing → 1006 →
                    // granted → takeImage() in onRequestPermissionsResult.
                    boolean hasCameraPermission = PermissionUtils.hasPermission(GroupPublishBlogActivity.this, Manifest.permission.CAMERA);
                    if (hasCameraPermission) {
                        // 有相机权限
                        boolean hasReadPhonePermission = PermissionUtils.hasPermission(GroupPublishBlogActivity.this, Manifest.permission.RECORD_AUDIO);
                        if (hasReadPhonePermission) {
                            // 有相机权限和录音权限
                            takeImage();
                        } else {
                            // 权限不够，申请权限
                            PermissionUtils.requestPermissions(GroupPublishBlogActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1006);
                        }
                    } else {
                        PermissionUtils.requestPermissions(GroupPublishBlogActivity.this, new String[]{Manifest.permission.CAMERA}, 1005);
                    }
                    break;
                case "照片/视频":
                    // The album needs WRITE_EXTERNAL_STORAGE. When it is missing, code 1002 is
                    // requested, and the result handler starts the same album picker once it is
                    // granted.
                    boolean hasWritePermission = PermissionUtils.hasPermission(GroupPublishBlogActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasWritePermission) {
                        // An empty list goes under "CheckData", and the picked media come back
                        // under "ResultData" with code 202.
                        Bundle mBundle = new Bundle();
                        ArrayList<LocalMediaInfoBean> mArrayList = new ArrayList<>();
                        mBundle.putParcelableArrayList("CheckData", mArrayList);
                        ImageBundleBuilder.doAlbum().setBundle(mBundle).startActivityForResult(GroupPublishBlogActivity.this, 202);
                        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                    } else {
                        PermissionUtils.requestPermissions(GroupPublishBlogActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                    }
                    break;

                case "表情":
                    // Closes the soft keyboard on the title field first, so the keyboard and the
                    // emotion panel are not both open.
                    UIUtils.closeKeybord(exTitle, GroupPublishBlogActivity.this);

                    // Only animates when the panel is not already visible, so repeated taps do not
                    // restart the slide.
                    if (lyEmotion.getVisibility() != View.VISIBLE) {
                        lyEmotion.setVisibility(View.VISIBLE);
                        // A panel that has never been laid out can measure 0, so 165dp is the
                        // fallback. translationY then animates from that height to 0 over 500 ms,
                        // sliding the panel up into place.
                        int measuredHeight = lyEmotion.getMeasuredHeight();
                        if (measuredHeight == 0) {
                            measuredHeight = UIUtils.dip2px(165);
                        }
                        ObjectAnimator mObjectAnimator = ObjectAnimator.ofFloat(lyEmotion, "translationY", measuredHeight, 0);
                        mObjectAnimator.setDuration(500);
                        mObjectAnimator.start();
                    }
                    break;
                case "话题":
                    // Passes how many topics are already chosen (0 when the list is null or empty)
                    // and uses request code 311, which onActivityResult handles.
                    TopicListActivity.showFromGroup(GroupPublishBlogActivity.this, ListUtils.isEmpty(topicBeanList) ? 0 : topicBeanList.size(), 311, groupId,userStatus);
                    break;
                case "链接":
                    GroupPublisLinkActivity.show(GroupPublishBlogActivity.this);
                    break;
                case "日志":

                    break;
                case "好友":

                    break;
            }
        }
    };

    @Override
    protected GroupPublishBlogPresenter createPresenter() {
        // The presenter gets this activity both as its context and as its GroupGroupPublishView
        // callback target, plus the tag from initTag().
        return new GroupPublishBlogPresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The extra keys here must match the ones written in show(). initView must run before
        // initListener, because the listeners attach to adapters created in initView. The tab
        // request goes last, once selectAreaRl and listTabAdapter exist for the callbacks.
        Intent intent = getIntent();
        groupId = intent.getLongExtra("groupId", 0);
        groupicon = intent.getStringExtra("groupicon");
        groupTitle = intent.getStringExtra("groupName");
        userStatus = intent.getIntExtra("userstatus",0);
        initView();
        initListener();
        getPresenter().getlistTab(groupId);
    }

    private void initView() {
        // The icon is only loaded when a URL was passed. It is center-cropped and then rounded
        // with a 20 px radius, in the order the transforms are listed.
        if (!TextUtils.isEmpty(groupicon)) {
            RoundedCorners roundedCorners = new RoundedCorners(20);
            RequestOptions cover = new RequestOptions().transforms(new CenterCrop(), roundedCorners);
            Glide.with(this).load(groupicon).apply(cover).into(groupIconIv);
        }
        groupNameTv.setText(groupTitle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        sheetSendRecycler.setLayoutManager(linearLayoutManager);
        // "日志" and "好友" are marked gray; these are the labels whose switch cases in
        // actionClickListener do nothing.
        mHorizaontalAdapter = new ImagesAdapter(getFuncList());
        mHorizaontalAdapter.addGray("日志");
        mHorizaontalAdapter.addGray("好友");
        sheetSendRecycler.setAdapter(mHorizaontalAdapter);
        // Seeds one empty text block so the editor opens with a text entry. Emotion and link
        // insertion only write into the last block when it is text.
        PublishEssayBean.BlogText mblogText = new PublishEssayBean.BlogText();
        mblogText.itemtype = PublishEssayBean.ESSAY_BLOG_TEXT;
        publishBlogs.add(mblogText);

        pulishBlogRecycler.setLayoutManager(new LinearLayoutManager(this));
        blogAdapter = new GroupPublishBlogAdapter(this, publishBlogs);
        // Touch gestures on the content list are handled by MyItemTouchHandler, which is built on
        // blogAdapter, so it acts on the same block list that save reads.
        MyItemTouchHandler myItemTouchHandler = new MyItemTouchHandler(blogAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(myItemTouchHandler);
        itemTouchHelper.attachToRecyclerView(pulishBlogRecycler);
        pulishBlogRecycler.setAdapter(blogAdapter);

        listTabAdapter = new GroupListTabAdapter(this);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectAreaRecycler.setLayoutManager(linearLayoutManager1);
        selectAreaRecycler.setAdapter(listTabAdapter);

        tagContainer =  findViewById(R.id.tagContainer);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagContainer.setLayoutManager(linearLayoutManager2);
        if (topicBeanList == null) {
            topicBeanList = new ArrayList<>();
        }
        topicAdapter = new TopicAdapter(topicBeanList);
        tagContainer.setAdapter(topicAdapter);
        topicAdapter.onAttachedToRecyclerView(tagContainer);
    }

    /**
     * Builds one ActionsInfo per label, with its normal and gray icon taken from the same index.
     */
    private List<ActionsInfo> getFuncList() {
        List<ActionsInfo> actionsInfos = new ArrayList<>();
        for (int i = 0; i < funcList.length; i++) {
            ActionsInfo mActionsInfo = new ActionsInfo();
            mActionsInfo.showText = funcList[i];
            mActionsInfo.drawable = iconList[i];
            mActionsInfo.gray = iconGray[i];
            actionsInfos.add(mActionsInfo);
        }
        return actionsInfos;
    }


    private void initListener() {
        mHorizaontalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked item's label is the dispatch key, so what the bar shows decides
                // which action runs.
                String showText = mHorizaontalAdapter.getData().get(position).showText;
                actionClickListener.onAction(showText);
            }
        });

        listTabAdapter.setOnItemChildClickListener(new GroupListTabAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position, String tabName) {
                // Remembers the tapped tab's name and redraws the whole tab list.
                mAreaName = tabName;
                listTabAdapter.notifyDataSetChanged();
            }
        });

        lyEmotion.setOnEmotionClickListener(new RenrenEmotionView.OnEmotionClickListener() {
            @Override
            public void onClick(EmotionBean emotionBean) {
                if (emotionBean != null) {
                    // The emotion text is only appended when the last block is text; otherwise
                    // nothing is inserted, though the adapter is still refreshed. With blocks
                    // [text "hi", image, empty text], the emotion lands in the trailing empty
                    // text, because doResult always ends the list with one.
                    PublishEssayBean.BlogContent blogContent = blogAdapter.getBlogContents().get(blogAdapter.getBlogContents().size() - 1);
                    if (blogContent.itemtype == PublishEssayBean.ESSAY_BLOG_TEXT) {
                        PublishEssayBean.BlogText blogText = (PublishEssayBean.BlogText) blogContent;
                        // An empty block gets a new builder holding just the emotion. A non-empty
                        // one is copied into a new builder with the emotion appended.
                        if (TextUtils.isEmpty(blogText.text)) {
                            blogText.text = new SpannableStringBuilder(emotionBean.emotion);
                        } else {
                            blogText.text = new SpannableStringBuilder(blogText.text).append(emotionBean.emotion);
                        }
                    }
                    blogAdapter.notifyDataSetChanged();
                }
            }
        });

        exTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the title hides the emotion panel. Returning false leaves the touch to
                // the EditText, so focus and cursor still work.
                lyEmotion.setVisibility(View.GONE);
                return false;
            }
        });

        exTitle.addTextChangedListener(new SingleChangeListener(){

            @Override
            public void afterTextChanged(Editable editable) {
                boolean isEnable = true;
                // Send is enabled only when the trimmed title is non-empty and the untrimmed
                // length is at most 72. "   " disables it, and a 73-character title disables it.
                if (TextUtils.isEmpty(exTitle.getText().toString().trim()) || exTitle.getText().length() > 72) {
                    isEnable = false;
                }
                setSendState(isEnable);
            }
        });

        blogAdapter.setOnListener(new GroupPublishBlogAdapter.onListener() {
            @Override
            public void onTouch(View view, MotionEvent event) {
                // A touch inside the content list also hides the emotion panel.
                lyEmotion.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void showRootLayoutStatus(int state) {
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_group_publish_blog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and @OnClick handlers after the base onCreate.
        ButterKnife.bind(this);

    }

    @OnClick({R.id.txCancel, R.id.txSave, R.id.select_area_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txCancel:
                finish();
                break;
            case R.id.txSave:
                // Hides the keyboard and the emotion panel before any check, so the toasts are not
                // covered.
                Methods.hideSoftInputMethods(exTitle);
                lyEmotion.setVisibility(View.GONE);
                String blogTitle = exTitle.getText().toString();
                // Checks run in order: trimmed title empty, raw title over 72, no blocks, and a
                // single block with empty text. With only the seeded text block and nothing typed,
                // the screen shows "内容不能为空". After any media is added the list has at least two
                // blocks (media plus a trailing text), so the last check no longer applies.
                if (TextUtils.isEmpty(blogTitle.trim())) {
                    T.show("标题不能为空");
                    return;
                }
                if (blogTitle.length() > 72) {
                    T.show("标题不能超过72个字");
                    return;
                }
                if (ListUtils.isEmpty(blogAdapter.getBlogContents())) {
                    T.show("内容不能为空");
                    return;
                }
                if(blogAdapter.getBlogContents().size() == 1){
                    PublishEssayBean.BlogText blogText = (PublishEssayBean.BlogText) blogAdapter.getBlogContents().get(0);
                    if(TextUtils.isEmpty(blogText.text)){
                        T.show("内容不能为空");
                        return;
                    }
                }
                // Hands over the area name (null if no tab was tapped), the title, the blocks,
                // both media lists and the topics. Success comes back through publishPostSuccess.
                getPresenter().parseEssayBeanBlog(groupId, mAreaName, blogTitle, blogAdapter.getBlogContents(), selectImageList, selectVideoList,topicBeanList);
                break;
            case R.id.select_area_tv:
                //选择领地
                PromptDialog promptDialog = new PromptDialog(this);
                promptDialog.show();
                break;
        }
    }

    @Override
    public void getlistTabSuccess(final GroupListTabBean tabBean) {
        // The area selector is shown only when the tab request succeeds and hidden when it fails.
        selectAreaRl.setVisibility(View.VISIBLE);
        listTabAdapter.setTabVoList(tabBean.data.tabVoList);
    }

    @Override
    public void getlistTabFail() {
        selectAreaRl.setVisibility(View.GONE);
    }

    @Override
    public void publishPostSuccess(long postid) {
        // Shows the success toast and closes the editor.
        T.show("发帖成功");
        finish();
    }

    /**
     * Enables or disables the save button; the save click still runs its own checks.
     */
    private void setSendState(boolean enable) {
        if (enable) {
            txSave.setEnabled(true);
        } else {
            txSave.setEnabled(false);
        }
    }

    /**
     * Starts the camera picker under code 204 with an empty "CheckData" list, sliding in from the
     * bottom. The caller must already hold CAMERA and RECORD_AUDIO.
     */
    private void takeImage() {
        Bundle mBundle = new Bundle();
        ArrayList<LocalMediaInfoBean> mArrayList = new ArrayList<>();
        mBundle.putParcelableArrayList("CheckData", mArrayList);

        ImageBundleBuilder.doCamera().setBundle(mBundle).startActivityForResult(this, 204);
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
    }

    /**
     * Launches this screen with the four extras that initData reads back under the same keys.
     */
    public static void show(Context mContext, long groupId, String groupicon, String groupName, int userStatus) {
        Intent intent = new Intent(mContext, GroupPublishBlogActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupicon", groupicon);
        intent.putExtra("groupName", groupName);
        intent.putExtra("userstatus", userStatus);
        mContext.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 202 (album), 203 and 204 (camera) share one path that reads "ResultData" and adds
        // the media through doResult. A null intent, such as a cancelled picker, is ignored.
        switch (requestCode) {
            case 202:
            case 203:
            case 204:
                if (data != null) {
                    ArrayList<LocalMediaInfoBean> mLocalMediaInfoBeanArrayList = data.getParcelableArrayListExtra("ResultData");
                    doResult(mLocalMediaInfoBeanArrayList);
                }
                break;
            case 311:
                if (data != null) {
                    // A null topic is ignored and a duplicate is refused by contains(), so each
                    // topic appears at most once. The tag row is made visible on the first
                    // addition.
                    TopicBean topicBean = (TopicBean) data.getSerializableExtra("topic");
                    if (topicBean == null)
                        return;

                    if (topicBeanList.contains(topicBean)) {

                        T.show("已经添加了该话题！");
                        return;
                    }
                    topicBeanList.add(topicBean);
                    tagContainer.setVisibility(View.VISIBLE);
                    topicAdapter.notifyDataSetChanged();
                }
                break;
            case 4097:
                 if(data!=null){
                    // Opens the keyboard on the title and appends the returned link text to the
                    // last block, with the same rule as emotions: it is only added when the last
                    // block is text.
                    String mlink = data.getStringExtra("link");
                     UIUtils.openKeybord(exTitle, this);
                     PublishEssayBean.BlogContent blogContent = blogAdapter.getBlogContents().get(blogAdapter.getBlogContents().size() - 1);
                     if (blogContent.itemtype == PublishEssayBean.ESSAY_BLOG_TEXT) {
                         PublishEssayBean.BlogText blogText = (PublishEssayBean.BlogText) blogContent;
                         if (TextUtils.isEmpty(blogText.text)) {
                             blogText.text = new SpannableStringBuilder(mlink);
                         } else {
                             blogText.text = new SpannableStringBuilder(blogText.text).append(mlink);
                         }
                     }
                     blogAdapter.notifyDataSetChanged();
                }
                break;
            default:
                // For any other request code, a result code of 416 closes this screen too.
                if(resultCode == 416){
                    finish();
                }

                break;
        }
    }

    /**
     * Adds picked media as blocks. It returns early on a null or empty list, and skips any item
     * that is neither image nor video or has an empty path. Images stop at 9 and videos at 3, with
     * a toast for each item over the cap. With 7 images already chosen, picking 4 adds the first 2
     * and shows the toast twice.
     */
    private void doResult(ArrayList<LocalMediaInfoBean> mLocalMediaInfoBeanArrayList) {
        lyEmotion.setVisibility(View.GONE);
        if (ListUtils.isEmpty(mLocalMediaInfoBeanArrayList)) {
            return;
        }
        // Blocks are added to the adapter's own list and then set back with setNewData, so the new
        // media keep their place at the end in picking order.
        List<PublishEssayBean.BlogContent> blogContents = blogAdapter.getBlogContents();
        for (LocalMediaInfoBean localMedia : mLocalMediaInfoBeanArrayList) {
            if (localMedia.mMediaType == MediaType.IMAGE && !TextUtils.isEmpty(localMedia.path)) {
                if (selectImageList.size() >= 9) {
                    T.show("最多支持插入九张图片");
                    continue;
                }
                selectImageList.add(localMedia);
                PublishEssayBean.BlogImg blogContent = new PublishEssayBean.BlogImg();
                blogContent.itemtype = PublishEssayBean.ESSAY_BLOG_IMG;
                PublishEssayBean.PublishImage publishImage = new PublishEssayBean.PublishImage();
                publishImage.head_url = localMedia.path;
                blogContent.imginfo = publishImage;
                blogContents.add(blogContent);
            } else if (localMedia.mMediaType == MediaType.VIDEO && !TextUtils.isEmpty(localMedia.path)) {
                if (selectVideoList.size() >= 3) {
                    T.show("最多支持插入三个视频");
                    continue;
                }
                selectVideoList.add(localMedia);
                PublishEssayBean.BlogVideo blogVideo = new PublishEssayBean.BlogVideo();
                blogVideo.itemtype = PublishEssayBean.ESSAY_BLOG_VIDEO;
                PublishEssayBean.PublishVideo video = new PublishEssayBean.PublishVideo();
                video.play_url = localMedia.path;
                // The media duration is carried into the video's play_time.
                video.play_time = localMedia.duration;
                blogVideo.video = video;
                blogContents.add(blogVideo);
            }
        }
        // An empty text block is always appended after the media, even if every item hit the cap,
        // so the user can keep typing below them.
        PublishEssayBean.BlogText blogTextNew = new PublishEssayBean.BlogText();
        blogTextNew.itemtype = PublishEssayBean.ESSAY_BLOG_TEXT;
        blogContents.add(blogTextNew);
        blogAdapter.setNewData(blogContents);
        // Enables send whatever the title holds; the save click still rejects an empty or too long
        // title.
        setSendState(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each branch resumes the action whose request code it matches. On denial on API 23+, a
        // false shouldShowRequestPermissionRationale means the system will not ask again. The user
        // is then sent to the permission settings under a separate code (1213, 1214 or 1215) with
        // a toast.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1002:
                // Storage granted: starts the same album picker as the "照片/视频" action, under code
                // 202.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Bundle mBundle = new Bundle();
                    ArrayList<LocalMediaInfoBean> mArrayList = new ArrayList<>();
                    mBundle.putParcelableArrayList("CheckData", mArrayList);
                    ImageBundleBuilder.doAlbum().setBundle(mBundle).startActivityForResult(this, 202);
                    overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                } else {
                    if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean userSelected = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (!userSelected) {
                                SysUtils.startPermission(this, 1213);
                                Methods.showToast("请打开读写手机存储的权限", false);
                                return;
                            }
                        }
                    }
                }
                break;
            case 1006:
                // 1006 is only requested once the camera is granted, so audio being granted here
                // is enough to start the camera.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takeImage();
                } else {
                    if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean userSelected = shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);
                            if (!userSelected) {
                                SysUtils.startPermission(this, 1215);
                                Methods.showToast("请打开录音权限", false);
                                return;
                            }
                        }
                    }
                }
                break;
            case 1005:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Camera granted but audio still needed: code 1006 is requested, and the chain
                    // continues in the 1006 branch.
                    boolean hasReadPhonePermission = PermissionUtils.hasPermission(GroupPublishBlogActivity.this, Manifest.permission.RECORD_AUDIO);
                    if (hasReadPhonePermission) {
                        //有录音权限
                        takeImage();
                    } else {
                        // 权限不够，申请权限
                        PermissionUtils.requestPermissions(GroupPublishBlogActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1006);
                    }
                } else {
                    if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean userSelected = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                            if (!userSelected) {
                                SysUtils.startPermission(this, 1214);
                                Methods.showToast("请打开相机权限", false);
                                return;
                            }
                        }
                    }
                }
                break;
        }
    }
}
