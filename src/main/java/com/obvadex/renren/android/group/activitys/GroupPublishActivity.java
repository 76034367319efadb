/*
 * Hosts the screen for writing a post inside one group: text with @-mentions, emotions and
 * #topics, up to nine images or a video, and an optional area tab. initData reads the launch
 * extras written by show, builds views and adapters, wires listeners and asks the presenter for
 * the area tabs; the presenter answers through getlistTabSuccess, getlistTabFail and
 * publishPostSuccess. Album, browser, camera, friend and topic screens are opened for results.
 * onActivityResult folds their data into selectImageList, mLocalMediaInfoBeanArrayList and
 * topicBeanList, which the save button hands to the presenter. dispatchTouchEvent turns vertical
 * swipes into switches between the collapsed and expanded bottom action bars.
 */
package com.obvadex.renren.android.group.activitys;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.managers.ActivityStackManager;
import com.obvadex.renren.android.contact.page.AtFriendsActivity;
import com.obvadex.renren.android.contact.views.MyAtEditText;
import com.obvadex.renren.android.emotion.bean.EmotionBean;
import com.obvadex.renren.android.emotion.view.RenrenEmotionView;
import com.obvadex.renren.android.friends.at.AtFreqFriendsTools;
import com.obvadex.renren.android.group.adapters.GroupListTabAdapter;
import com.obvadex.renren.android.group.bean.GroupListTabBean;
import com.obvadex.renren.android.group.presenters.GroupPublishPresenter;
import com.obvadex.renren.android.group.presenters.view.GroupPublishView;
import com.obvadex.renren.android.group.views.PromptDialog;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.beans.MediaType;
import com.obvadex.renren.android.lib.camera.utils.ImageBundleBuilder;
import com.obvadex.renren.android.publisher.activity.ActionsInfo;
import com.obvadex.renren.android.group.adapters.GroupGridImagesAdapter;
import com.obvadex.renren.android.publisher.activity.ImagesAdapter;
import com.obvadex.renren.android.publisher.activity.SendBottomSheet;
import com.obvadex.renren.android.publisher.activity.SingleChangeListener;
import com.obvadex.renren.android.publisher.activity.TopicListActivity;
import com.obvadex.renren.android.publisher.adapters.TopicAdapter;
import com.obvadex.renren.android.publisher.bean.TopicBean;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.FileUtil;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.base.utils.PermissionUtils;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;
import com.obvadex.renren.utils.SysUtils;
import com.meltavex.videoaudio.sdk.FFMpegManagerNew;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * @des 圈子发帖
 */
public class GroupPublishActivity extends BaseActivity<GroupPublishPresenter> implements GroupPublishView {

    @BindView(R.id.txSave)
    TextView txSave;

    @BindView(R.id.exContent)
    MyAtEditText exContent;

    //底部图标点击栏
    @BindView(R.id.bottom_sheet_send)
    SendBottomSheet bottomSheetSend;

    //照片列表
    @BindView(R.id.mImageListView)
    RecyclerView mImageRecyclerView;
    //选择区域列表
    @BindView(R.id.select_area_recycler)
    RecyclerView selectAreaRecycler;
    @BindView(R.id.imgVideo)
    ImageView imgVideo;
    @BindView(R.id.txTimeLong)
    TextView txTimeLong;
    @BindView(R.id.lyVideo)
    RelativeLayout lyVideo;
    @BindView(R.id.deleteImg)
    ImageView deleteImg;
    @BindView(R.id.bottom_ll)
    LinearLayoutCompat bottomLl;
    @BindView(R.id.select_area_rl)
    RelativeLayout selectAreaRl;
    @BindView(R.id.sheet_send_recycler)
    RecyclerView sheetSendRecycler;
    @BindView(R.id.tagContainer)
    RecyclerView tagContainer;
    //选择区域列表adapter
    private GroupListTabAdapter SelectAreaRadioListAdapter;
    //区域名称
    private String mAreaName;
    @BindView(R.id.lyEmotion)
    RenrenEmotionView lyEmotion;
    //横向展开的
    @BindView(R.id.sheet_send_horizontal)
    RelativeLayout sheetSendHorizontal;
    @BindView(R.id.txCancel)
    ImageView txCancel;
    @BindView(R.id.group_icon_iv)
    ImageView groupIconIv;
    @BindView(R.id.group_name_tv)
    TextView groupNameTv;

    @Override
    protected GroupPublishPresenter createPresenter() {
        // The presenter gets this activity twice, once as the context and once as the
        // GroupPublishView that receives its callbacks.
        return new GroupPublishPresenter(this, this, initTag());
    }

    private ImagesAdapter mHorizaontalAdapter;
    /**
     * Backs the three-column photo grid; it is pointed at each new selectImageList through
     * setNewData in doResult.
     */
    private GroupGridImagesAdapter mGridImagesAdapter;

    private TopicAdapter topicAdapter;
    /**
     * Read from the launch extras; 0 when the extra is missing. Sent with the post and passed to
     * the topic list screen.
     */
    private long groupId;
    private String groupicon;
    private String groupTitle;
    /**
     * Read from the launch extras and passed unchanged to TopicListActivity.showFromGroup.
     */
    private int userStatus;
    private List<TopicBean> topicBeanList;//话题

    /**
     * 添加 发布 模块
     *
     * @param mContext
     * @param groupId   圈子id
     */
    public static void show(final Context mContext, long groupId, String groupicon, String groupName, int userstatus) {
        // The extra keys written here must match the keys initData reads; a missing groupId reads
        // back as 0 and a missing userstatus as 0.
        Intent intent = new Intent(mContext, GroupPublishActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupicon", groupicon);
        intent.putExtra("groupName", groupName);
        intent.putExtra("userstatus", userstatus);
        mContext.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        groupId = intent.getLongExtra("groupId", 0);
        groupicon = intent.getStringExtra("groupicon");
        groupTitle = intent.getStringExtra("groupName");
        userStatus = intent.getIntExtra("userstatus", 0);

        // initView must run before initListener, because the listeners are attached to adapters
        // that initView creates; in the other order those adapter fields are still null.
        initView();
        initListener();
        // The answer arrives later in getlistTabSuccess or getlistTabFail, which show or hide the
        // area row.
        getPresenter().getlistTab(groupId);
    }

    private void initView() {
        // The icon loads only when a URL is present, center-cropped with a 20 px corner radius;
        // otherwise the image view keeps whatever the layout sets.
        if (!TextUtils.isEmpty(groupicon)) {
            RoundedCorners roundedCorners = new RoundedCorners(20);
            RequestOptions options = new RequestOptions().transforms(new CenterCrop(), roundedCorners);
            Glide.with(this).load(groupicon).apply(options).into(groupIconIv);
        }
        groupNameTv.setText(groupTitle);

        // The same three labels are grayed in the expanded sheet here and in the horizontal strip
        // through addGray below, so both bars stay in step.
        HashSet<String> gray = new HashSet<>();
        gray.add("链接");
        gray.add("好友");
        gray.add("日志");
        bottomSheetSend.notifyGrayChanged(gray);

        SelectAreaRadioListAdapter = new GroupListTabAdapter(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectAreaRecycler.setLayoutManager(linearLayoutManager);
        selectAreaRecycler.setAdapter(SelectAreaRadioListAdapter);

        // 照片
        mImageRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The grid adapter starts on the initial empty selectImageList; doResult later builds a
        // new list and passes it with setNewData.
        mGridImagesAdapter = new GroupGridImagesAdapter(this, selectImageList);
        mImageRecyclerView.setAdapter(mGridImagesAdapter);
        mGridImagesAdapter.onAttachedToRecyclerView(mImageRecyclerView);
        //话题列表
        tagContainer = findViewById(R.id.tagContainer);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagContainer.setLayoutManager(manager);
        // The list is created once and shared with topicAdapter. Results from requests 311 and 313
        // add to this same instance.
        if (topicBeanList == null) {
            topicBeanList = new ArrayList<>();
        }
        topicAdapter = new TopicAdapter(topicBeanList);
        tagContainer.setAdapter(topicAdapter);
        topicAdapter.onAttachedToRecyclerView(tagContainer);

        //横向展开
        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        sheetSendRecycler.setLayoutManager(manager2);
        // The strip is built from the parallel arrays funcList, iconList and iconGray through
        // getFuncList.
        mHorizaontalAdapter = new ImagesAdapter(getFuncList());
        // Attaching the sheet links the strip to the expanded bottom sheet, so gray changes made
        // on this adapter can reach it.
        mHorizaontalAdapter.attachBottomSheet(bottomSheetSend);
        mHorizaontalAdapter.addGray("链接", "好友", "日志");//置灰

        sheetSendRecycler.setAdapter(mHorizaontalAdapter);

    }

    //底部功能按钮列表
    private List<ActionsInfo> getFuncList() {
        List<ActionsInfo> list = new ArrayList<>();
        // The loop bound is funcList.length, so iconList and iconGray must hold at least as many
        // entries, and index i must name the same action in all three arrays.
        for (int i = 0; i < funcList.length; i++) {
            ActionsInfo info = new ActionsInfo();
            info.showText = funcList[i];
            info.drawable = iconList[i];
            info.gray = iconGray[i];
            list.add(info);
        }
        return list;
    }

    private void initListener() {
        //点击其它按钮
        bottomSheetSend.setOnActionClickListener(actionClickListener);
        //横向点击监听
        mHorizaontalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps on the horizontal strip are turned into the item's label and routed to the
                // same handler as the expanded sheet, so both bars share one switch.
                String btnName = mHorizaontalAdapter.getData().get(position).showText;
                actionClickListener.onAction(btnName);
            }
        });
        //区域TAB监听
        SelectAreaRadioListAdapter.setOnItemChildClickListener(new GroupListTabAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position, String areaName) {
                // Stores the tapped tab's name for the save button; it stays null until a tab is
                // tapped, and it also stays null when the tab request fails.
                mAreaName = areaName;
                SelectAreaRadioListAdapter.notifyDataSetChanged();
            }
        });
        //照片列表监听
        mGridImagesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The grid reports child clicks; onImageItemClick uses the view id to tell the
                // delete icon from the image itself.
                onImageItemClick(view, position);
                checkEnable();
            }
        });
        exContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //确定图标栏隐藏
                showHorizontalSheet();//显示横屏样式内容
                lyEmotion.setVisibility(View.GONE);
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement keep working while the horizontal bar is shown and the emotion panel
                // is hidden.
                return false;
            }
        });
        //输入框
        exContent.addTextChangedListener(new SingleChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                checkEnable();
                // Looks at the character before the cursor after each edit; a zero char means
                // there is nothing to check and is skipped.
                char endChar = ((MyAtEditText) exContent).getCursorChar();
                if (endChar > 0) {
                    // Typing @ closes the keyboard and opens the friend picker, seeded with the
                    // mentions already in the text.
                    if (TextUtils.equals("@", String.valueOf(endChar))) {
                        UIUtils.closeKeybord(exContent, GroupPublishActivity.this);
                        showAtFriend();
                    }

                    if (TextUtils.equals("#", String.valueOf(endChar))) {
                        UIUtils.closeKeybord(exContent, GroupPublishActivity.this);
                        // Typing # opens the topic list with a count of 0 and request code 313;
                        // the chosen topic comes back through onActivityResult.
                        TopicListActivity.showFromGroup(GroupPublishActivity.this, 0, 313, groupId, userStatus);
                    }
                }
            }
        });


        //表情
        lyEmotion.setOnEmotionClickListener(new RenrenEmotionView.OnEmotionClickListener() {
            @Override
            public void onClick(EmotionBean emotion) {
                if (emotion != null) {
                    int selectionStart = exContent.getSelectionStart();
                    SpannableStringBuilder sp = RichTextParser.getInstance().parseEmotion(new SpannableStringBuilder(emotion.emotion));
                    // A selection start of -1 means the field has no cursor, so the emotion is
                    // inserted at the start of the text.
                    if (selectionStart == -1) {
                        selectionStart = 0;
                    }
                    exContent.getText().insert(selectionStart, sp);
                }
            }
        });
    }

    @Override
    public void showRootLayoutStatus(int stataus) {

    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_group_publish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and hooks up the @OnClick handler; until this call those view
        // fields are null.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.txCancel, R.id.txSave, R.id.deleteImg, R.id.select_area_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txCancel:
                finish();
                break;
            case R.id.txSave:

                Methods.hideSoftInputMethods(exContent);
                lyEmotion.setVisibility(View.GONE);
                // The raw text is sent, including any @ spans flattened by toString; the presenter
                // also gets the area name, which is null when no tab was tapped.
                String mExcontent = exContent.getText().toString();
                getPresenter().parseEssayBean(mExcontent, groupId, mAreaName, selectImageList, topicBeanList);
                break;
            case R.id.deleteImg:
                // This delete icon belongs to the video preview; it hides the preview and empties
                // both media lists, then rechecks the send button.
                lyVideo.setVisibility(View.GONE);
                mLocalMediaInfoBeanArrayList.clear();
                selectImageList.clear();
                checkEnable();
                break;
            case R.id.select_area_tv:
                // The area label only opens a PromptDialog; choosing an area happens through the
                // tab list.
                PromptDialog promptDialog = new PromptDialog(GroupPublishActivity.this);
                promptDialog.show();
                break;
        }
    }

    /**
     * 获取区域类型列表成功(圈子发帖页面使用)
     *
     * @param groupListTabBean
     */
    @Override
    public void getlistTabSuccess(GroupListTabBean groupListTabBean) {
        selectAreaRl.setVisibility(View.VISIBLE);
        // The tab list is read from groupListTabBean.data, so the response is expected to carry a
        // non-null data object.
        SelectAreaRadioListAdapter.setTabVoList(groupListTabBean.data.tabVoList);
    }

    /**
     * 获取区域类型列表失败(圈子发帖页面使用)
     */
    @Override
    public void getlistTabFail() {
        // With the row hidden no tab can be tapped, so mAreaName stays null for the post.
        selectAreaRl.setVisibility(View.GONE);
    }

    /**
     * 圈子发帖成功(圈子发帖页面使用)
     *
     * @param id
     */
    @Override
    public void publishPostSuccess(long id) {
        T.show("发帖成功");
        finish();
    }

    /**
     * 检查发送按钮可用状态
     */
    private void checkEnable() {
        // Sending is allowed when the trimmed text is non-empty or any item is selected. For
        // example, text "  " with no images disables the button, and "hi" enables it.
        if (TextUtils.isEmpty(exContent.getText().toString().trim()) && ListUtils.isEmpty(selectImageList)) {
            setSendState(false);
        } else {
            setSendState(true);
        }
    }

    private void setSendState(boolean state) {
        if (state) {
            txSave.setEnabled(true);
        } else {
            txSave.setEnabled(false);
        }
    }

    private void onImageItemClick(View v, int position) {
        if (v.getId() == R.id.deleteImg) {
            // With nine real items the grid has no plus tile (item 8 has drawable 0). One is
            // appended before the removal, so deleting from 9 photos leaves 8 photos plus the add
            // tile.
            if (selectImageList.size() == 9 && selectImageList.get(8).drawable == 0) {
                LocalMediaInfoBean bean = new LocalMediaInfoBean();
                bean.drawable = R.drawable.plus;
                selectImageList.add(bean);
            }
            // The file at editPath is deleted before the item is dropped.
            FileUtil.deleteFile(selectImageList.get(position).editPath);
            // Removing by the same position from both lists relies on media items sitting at the
            // front of selectImageList in the same order as mLocalMediaInfoBeanArrayList, with the
            // plus tile only at the end.
            selectImageList.remove(position);
            mLocalMediaInfoBeanArrayList.remove(position);
            // If only the plus tile is left, it is removed too, so the grid ends up empty instead
            // of showing a lone add button.
            if (selectImageList.size() == 1 && selectImageList.get(0).drawable > 0) {
                selectImageList.remove(0);
            }
            mGridImagesAdapter.notifyDataSetChanged();
            checkEnable();
        } else if (v.getId() == R.id.image) {
            // A non-zero drawable marks the plus tile. Tapping it reopens the album with the
            // current picks as CheckData, but only when storage permission is already held;
            // nothing is requested here.
            if (selectImageList.get(position).drawable != 0) {
                UIUtils.closeKeybord(exContent, GroupPublishActivity.this);
                if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("CheckData", mLocalMediaInfoBeanArrayList);
                    ImageBundleBuilder.doAlbum().setBundle(bundle).startActivityForResult(this, 202);
                    this.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                }

            } else {
                // Tapping a real item opens the browser at that position, with the current list
                // passed as both the checked and the browsed data; its result returns as request
                // 203.
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("CheckData", mLocalMediaInfoBeanArrayList);
                bundle.putParcelableArrayList("ListData", mLocalMediaInfoBeanArrayList);
                bundle.putInt("Position", position);
                ImageBundleBuilder.doBrowse().setBundle(bundle).startActivityForResult(this, 203);
                AnimationManager.overridePendingTransition(ActivityStackManager.getDefault().getCurrentActivity(), true, AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
            }
        }
    }


    //===================================页面底部
    SendBottomSheet.OnActionClickListener actionClickListener = new SendBottomSheet.OnActionClickListener() {
        @Override
        public void onAction(String fun) {
            // Quick repeated taps are dropped before any branch runs.
            if (Methods.isQuickClick()) {
                return;
            }
            switch (fun) {
                case "拍摄":
                    // Shooting needs both camera and audio permission. They are asked one at a
                    // time, camera first as 1005 and then audio as 1006, and
                    // onRequestPermissionsResult continues the chain.
                    if (PermissionUtils.hasPermission(GroupPublishActivity.this, Manifest.permission.CAMERA)) {
                        if (PermissionUtils.hasPermission(GroupPublishActivity.this, Manifest.permission.RECORD_AUDIO)) {
                            takeImage();
                        } else {
                            PermissionUtils.requestPermissions(GroupPublishActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1006);
                        }
                    } else {
                        PermissionUtils.requestPermissions(GroupPublishActivity.this, new String[]{Manifest.permission.CAMERA}, 1005);
                    }
                    break;
                case "照片/视频":
                    if (PermissionUtils.hasPermission(GroupPublishActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("CheckData", mLocalMediaInfoBeanArrayList);
                        ImageBundleBuilder.doAlbum().setBundle(bundle).startActivityForResult(GroupPublishActivity.this, 202);
                        GroupPublishActivity.this.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                    } else {
                        PermissionUtils.requestPermissions(GroupPublishActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                    }
                    break;
                case "表情":
                    UIUtils.closeKeybord(exContent, GroupPublishActivity.this);
                    showHorizontalSheet();//显示横屏样式内容
                    // The slide-in runs only when the panel is not already visible. A panel not
                    // yet measured reports 0, so 165 dp is used as the start offset; the animation
                    // moves it from that offset to 0 over 500 ms.
                    if (lyEmotion.getVisibility() != View.VISIBLE) {
                        int dis = lyEmotion.getMeasuredHeight();
                        if (dis == 0) {
                            dis = UIUtils.dip2px(165);
                        }
                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(lyEmotion, "translationY", dis, 0);
                        animator1.setDuration(500);
                        animator1.start();
                    }
                    lyEmotion.setVisibility(View.VISIBLE);
                    break;
                // Links, logs and friends do nothing here; initView grays these three in both
                // bars.
                case "链接":
                    break;
                case "日志":

                    break;
                case "话题":
                    // The count of topics already chosen is passed along (0 when the list is
                    // empty), and request code 311 brings the chosen topic back.
                    TopicListActivity.showFromGroup(
                            GroupPublishActivity.this,
                            ListUtils.isEmpty(topicBeanList) ? 0 : topicBeanList.size(),
                            311, groupId, userStatus);
                    break;
                case "好友":
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * funcList, iconList and iconGray are parallel: the label at index i is also the key used by
     * addGray, removeGray and the action switch, so renaming a label means updating those strings
     * as well.
     */
    String[] funcList = {"拍摄", "照片/视频", "表情", "好友", "话题", "链接", "日志"};
    int[] iconList = {R.drawable.action_take_image, R.drawable.action_album, R.drawable.action_emotion,
            R.drawable.action_at, R.drawable.action_topic, R.drawable.action_link,
            R.drawable.action_dialog};
    int[] iconGray = {R.drawable.action_picutre_gray, R.drawable.action_album_gray, R.drawable.action_emotion_gray,
            R.drawable.action_at_gray, R.drawable.action_topic_gray, R.drawable.action_link_gray,
            R.drawable.action_dialog_gray};


    private void takeImage() {
        // Same nine-item test as the delete path: the limit counts as reached only when the ninth
        // entry is real media. With 8 photos plus the add tile, size is 9 but item 8 has a
        // non-zero drawable, so the camera still opens.
        if (selectImageList.size() == 9 && selectImageList.get(8).drawable == 0) {
            Methods.showToast("最多只能选9张图哦！", false);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("CheckData", mLocalMediaInfoBeanArrayList);
        ImageBundleBuilder.doCamera().setBundle(bundle).startActivityForResult(this, 204);
        this.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);

    }

    private void showAtFriend() {
        ArrayList<String> nameList = new ArrayList<>();
        // The mentions already in the text are parsed into this 14-slot uid array and the name
        // list, which are handed to the friend picker.
        long[] uids = new long[14];
        AtFreqFriendsTools.getUidAndNameList(exContent.getText().toString(), uids, nameList);
        AtFriendsActivity.show(this, uids, nameList);
    }

    /**
     * The media list most recently returned by the album, browser or camera; null until the first
     * result. It is sent back as CheckData whenever a picker opens.
     */
    private ArrayList<LocalMediaInfoBean> mLocalMediaInfoBeanArrayList;

    /**
     * The grid's data: selected media followed, when fewer than nine images are chosen, by one
     * plus tile whose drawable is non-zero.
     */
    private List<LocalMediaInfoBean> selectImageList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 202://相册返回
            case 203://预览返回
            case 204: { //拍摄返回
                // A null intent leaves the previous list in place, and doResult then returns
                // without changing the screen.
                if (data != null) {
                    mLocalMediaInfoBeanArrayList = data.getParcelableArrayListExtra("ResultData");
                }
                if (!ListUtils.isEmpty(mLocalMediaInfoBeanArrayList)) {
                    for (LocalMediaInfoBean bean : mLocalMediaInfoBeanArrayList) {
                        // Every returned item is marked checked before doResult uses the list, and
                        // this same list is later passed to pickers as CheckData.
                        bean.isCheck = true;

                    }
                }

                doResult(data);
            }
            break;
            case 304://好友返回
                if (data != null) {
                    String atfriendStr = data.getStringExtra("atStr");
                    String uid = data.getStringExtra("atUid");

                    if (!TextUtils.isEmpty(atfriendStr)) {
                        // If the @ that opened the picker is still before the cursor it is
                        // deleted, so the inserted mention span takes its place.
                        char endChar = ((MyAtEditText) exContent).getCursorChar();
                        if (TextUtils.equals("@", String.valueOf(endChar))) {
                            ((MyAtEditText) exContent).deleteChar();//去除输入的@
                        }

                        ((MyAtEditText) exContent).addAtSpan("", atfriendStr + " ", uid);
                        // Moves the cursor to the end of the text after the span and its trailing
                        // space are added.
                        exContent.setSelection(exContent.getText().toString().length());
                    }

                }
                break;
            case 313:
            case 311://话题列表

                if (data != null) {
                    TopicBean topic = (TopicBean) data.getSerializableExtra("topic");
                    if (topic == null) {
                        return;
                    }
                    // Duplicates are detected with contains, so TopicBean equality decides whether
                    // a topic counts as already added; a duplicate only shows a toast.
                    if (topicBeanList.contains(topic)) {
                        T.show("已经添加了该话题！");
                        return;
                    }
                    topicBeanList.add(topic);
                    tagContainer.setVisibility(View.VISIBLE);
                    topicAdapter.notifyDataSetChanged();
                }

                break;
            default:
                // For any other request, a result code of 416 closes this screen.
                if (resultCode == 416) {
                    finish();
                }
                break;
        }
    }

    private void doResult(Intent data) {
        if (data == null) {
            return;
        }
        // The grid is hidden first and shown again only for images, so a video result or an empty
        // result leaves it hidden.
        showHorizontalSheet();//显示横屏样式内容
        mImageRecyclerView.setVisibility(View.GONE);
        lyEmotion.setVisibility(View.GONE);

        // A fresh list replaces the old one rather than being cleared, and the grid adapter is
        // given it through setNewData in both branches.
        selectImageList = new ArrayList<>();
        // Only 1 to 9 returned items are shown; an empty or larger list falls to the else branch,
        // which empties the grid and grays the shoot action.
        if (mLocalMediaInfoBeanArrayList != null && mLocalMediaInfoBeanArrayList.size() > 0 && mLocalMediaInfoBeanArrayList.size() <= 9) {
            selectImageList.addAll(mLocalMediaInfoBeanArrayList);
            // The first item's media type decides the layout: images go to the grid, anything else
            // is shown as a video.
            if (mLocalMediaInfoBeanArrayList.get(0).mMediaType == MediaType.IMAGE) {
                // Under nine images a plus tile is appended and shooting is re-enabled. At exactly
                // nine there is no add tile and the shoot action is grayed.
                if (mLocalMediaInfoBeanArrayList.size() < 9) {
                    LocalMediaInfoBean bean = new LocalMediaInfoBean();
                    bean.drawable = R.drawable.plus;
                    selectImageList.add(bean);
                    mHorizaontalAdapter.removeGray("拍摄");
                } else {
                    mHorizaontalAdapter.addGray("拍摄");
                }
                mGridImagesAdapter.setNewData(selectImageList);
                mImageRecyclerView.setVisibility(View.VISIBLE);

            } else {
                showVideo(mLocalMediaInfoBeanArrayList);
            }
            if (mHorizaontalAdapter != null) {
                mHorizaontalAdapter.addGray("链接");
            }


            // The send button is enabled directly, since a non-empty media list already meets the
            // checkEnable rule.
            setSendState(true);

        } else {
            mGridImagesAdapter.setNewData(selectImageList);
            mHorizaontalAdapter.addGray("拍摄");
        }

    }

    private void showVideo(List<LocalMediaInfoBean> data) {
        LocalMediaInfoBean info = data.get(0);

        lyVideo.setVisibility(View.VISIBLE);
        mImageRecyclerView.setVisibility(View.GONE);

        // The thumbnail is the first item's path, center-cropped with 8 dp rounded corners, and
        // the duration label comes from getLongText.
        ImageLoaderOptions options = new ImageLoaderOptions.Builder(imgVideo, info.path)
                .imageRadiusDp(8)
                .isCenterCrop(true)
                .build();
        ImageLoaderManager.instance().showImage(GroupPublishActivity.this, options);
        txTimeLong.setText(info.getLongText());
        try {
            // Decoding is skipped when the shared ShortVideoEditSaveInfo already holds frames for
            // this same path, so picking the same video again reuses the stored metadata.
            if (ShortVideoEditSaveInfo.getInstance().totalFrames <= 0 || !ShortVideoEditSaveInfo.getInstance().videoPath.equals(data.get(0).path)) {
                int[] info2 = FFMpegManagerNew.getInstance().startDecodeMp4(0, data.get(0).path);
                try {
                    // Treats the item at index 5 as a rotation in degrees: 90 or 270 give 90 after
                    // both modulos and swap the destination width and height, while 0 or 180 give
                    // 0.
                    boolean rotated = info2[5] % 360 % 180 == 90;
                    //计算得到3s的帧数
                    int frameIndex3s = info2[4] / (info2[4] / 1000) * 3;
                    ShortVideoEditSaveInfo.getInstance().totalFrames = info2[3];
                    ShortVideoEditSaveInfo.getInstance().srcVideoWidth = info2[1];
                    ShortVideoEditSaveInfo.getInstance().srcVideoHeight = info2[2];
                    ShortVideoEditSaveInfo.getInstance().videoPath = data.get(0).path;
                    ShortVideoEditSaveInfo.getInstance().destVideoWidth = info2[1];
                    ShortVideoEditSaveInfo.getInstance().destVideoHeight = info2[2];
                    if (rotated) {
                        ShortVideoEditSaveInfo.getInstance().destVideoWidth = info2[2];
                        ShortVideoEditSaveInfo.getInstance().destVideoHeight = info2[1];
                    }
                    ShortVideoEditSaveInfo.getInstance().totalFrames = info2[3];
                    ShortVideoEditSaveInfo.getInstance().frameIndex3s = frameIndex3s;
                } finally {
                    // The finally block stops the decoder even when reading the array throws,
                    // before the outer catch runs.
                    FFMpegManagerNew.getInstance().stopDecodeMp4(0);
                }

                // The item's width and height are set to the unrotated source size, and only when
                // a decode ran.
                data.get(0).width = info2[1];
                data.get(0).height = info2[2];
            }
        } catch (Exception e) {
            // Decoding errors are printed and swallowed, so the preview stays visible and sending
            // is still enabled.
            e.printStackTrace();
        }
        setSendState(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1002://读写权限
                // A grant for storage completes the original tap by opening the album with the
                // current picks.
                if (null != grantResults && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("CheckData", mLocalMediaInfoBeanArrayList);
                    ImageBundleBuilder.doAlbum().setBundle(bundle).startActivityForResult(GroupPublishActivity.this, 202);
                    this.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                } else if (null != grantResults && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // On Android 6 and later, a denial with no rationale to show usually means the
                    // user chose not to be asked again, so the user is sent to the settings screen
                    // with a toast instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        SysUtils.startPermission(this, 1213);
                        Methods.showToast("请打开读写手机存储的权限", false);
                        return;
                    }
                }
                break;
            case 1005://camera权限
                if (null != grantResults && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // After the camera is granted, audio is checked or requested next, so
                    // takeImage runs only once both are held.
                    if (PermissionUtils.hasPermission(GroupPublishActivity.this, Manifest.permission.RECORD_AUDIO)) {
                        takeImage();
                    } else {
                        PermissionUtils.requestPermissions(GroupPublishActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1006);
                    }
                } else if (null != grantResults && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    SysUtils.startPermission(this, 1214);
                    Methods.showToast("请打开相机权限", false);
                }
                break;
            case 1006: //录音权限
                if (null != grantResults && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takeImage();
                } else if (null != grantResults && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                    SysUtils.startPermission(this, 1215);
                    Methods.showToast("请打开录音权限", false);
                }
                break;
        }
    }

    private void showHorizontalSheet() {
        // The expanded sheet and the horizontal strip are kept mutually exclusive; this shows the
        // strip.
        bottomSheetSend.setVisibility(View.GONE);
        sheetSendHorizontal.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On DOWN the gesture origin and the bottom bar's on-screen bounds are captured,
                // and the one-action flag is reset.
                actionDone = false;
                dx = event.getRawX();//获取初次Down时的X位置
                dy = event.getRawY();//获取初次Down时的Y位置
                bottomLl.getGlobalVisibleRect(rect);
                break;
            case MotionEvent.ACTION_UP:
                actionDone = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves with more than 50 px of sideways travel, or less than 20 px of vertical
                // travel from the start, pass through unchanged.
                if ((Math.abs(event.getX() - dx) > 50) //左右滑动
                        || Math.abs(event.getRawY() - dy) < 20) {//相对dy滑动太小,忽略
                    return super.dispatchTouchEvent(event);
                }

                if (actionDone) {
                    return super.dispatchTouchEvent(event);
                }

                // dy and rect are both raw screen coordinates, so this compares where the finger
                // went down against the top of the bottom bar.
                if (dy < rect.top) { //滑动点在底部栏以上
                    // Above the bar, a drag more than 50 px down closes the keyboard, shows the
                    // strip, and consumes the event so the views underneath do not get it.
                    if (event.getRawY() - dy > 50) { //下滑指令
                        if (System.currentTimeMillis() - intervalTime > 500) {
                            UIUtils.closeKeybord(exContent, GroupPublishActivity.this);
                            showHorizontalSheet();//显示横屏样式内容
                            intervalTime = System.currentTimeMillis();
                            actionDone = true;
                            return true;   //不给父布局分发
                        }
                    }
                } else { //滑动点在底部栏内
                    // Inside the bar, a drag more than 80 px down hides the emotion panel, shows
                    // the strip and opens the keyboard. Example: down at y=1200 inside a bar whose
                    // top is 1000, then move to 1300, which is +100, so this branch runs.
                    if (event.getRawY() - dy > 80) { //下滑指令
                        if (System.currentTimeMillis() - intervalTime > 500) {
                            if (System.currentTimeMillis() - intervalTime > 500) {
                                lyEmotion.setVisibility(View.GONE);
                                showHorizontalSheet();//显示横屏样式内容
                                UIUtils.openKeybord(exContent, GroupPublishActivity.this);
                                intervalTime = System.currentTimeMillis();
                                actionDone = true;
                            }
                        }
                    } else if (event.getRawY() - dy < -50) { //上滑指令
                        if (System.currentTimeMillis() - intervalTime > 500) {
                            if (lyEmotion.getVisibility() != View.VISIBLE) {
                                bottomSheetSend.setVisibility(View.VISIBLE);
                                lyEmotion.setVisibility(View.GONE);
                                sheetSendHorizontal.setVisibility(View.GONE);
                                intervalTime = System.currentTimeMillis();
                                actionDone = true;
                            }
                        }
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 滑动手势判定用的起点、底部栏区域与节流时间
     */
    float dx = 0f;
    float dy = 0f;
    Rect rect = new Rect();
    /**
     * Set after a swipe action fires so one gesture triggers at most one action; intervalTime also
     * keeps actions at least 500 ms apart.
     */
    boolean actionDone = false;
    long intervalTime = 0;

}
