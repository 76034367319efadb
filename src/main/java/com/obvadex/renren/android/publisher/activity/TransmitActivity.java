/*
 * Runs the repost screen for feeds, groups and group essays. show or showGrop builds a main-thread
 * Handler that turns typed text into a PublishFeedBean and queues it with PublishManager, stores
 * that handler in the static sHandler, and starts this activity with extras describing the source.
 * The activity reads those extras into a prefilled editor, a preview image and an "@name:desc"
 * line, and offers an emotion pager, @-friend and topic pickers, and privacy and location
 * controls. On send, share() posts the text to sHandler and finishes, so the handler, not the
 * activity, builds and queues the publish task. Picker results return through onActivityResult,
 * keyed by request code.
 */
package com.obvadex.renren.android.publisher.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.contact.page.AtFriendsActivity;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.PublishFeedBean;
import com.obvadex.renren.android.feed.publish.PublishManager;
import com.obvadex.renren.android.feed.publish.publishTask.BasePublishTask;
import com.obvadex.renren.android.contact.views.MyAtEditText;
import com.obvadex.renren.android.friends.at.AtFreqFriendsTools;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.publisher.PublisherPrivacyFragment;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.android.publisher.interfaces.SendStatusView;
import com.obvadex.renren.android.publisher.presenters.SendStatusActivityPresenter;
import com.obvadex.renren.android.ui.emotion.Emotion;
import com.obvadex.renren.android.ui.emotion.RenrenEmotionTools;
import com.obvadex.renren.android.ui.emotion.common.EmotionImage;
import com.obvadex.renren.android.ui.emotion.common.EmotionsTools;
import com.obvadex.renren.android.ui.emotion.common.RenRenEmotionDao;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.bean.GroupBean;
import com.obvadex.renren.common.activitys.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for global layout changes to detect the soft keyboard, handles clicks on its own views,
 * and receives location and publish callbacks from SendStatusActivityPresenter through
 * SendStatusView.
 */
public class TransmitActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener ,SendStatusView{
    private TextView txSend;
    private TextView txTitle;
    private TextView txLocation;
    private TextView txName;
    private TextView txDraft;
    private TextView txPower;              //隐私
    /**
     * Holds the privacy values that setPowerView knows: 99 public, 0 friends circle, -1 only me. A
     * value of -1 also blocks @-mentions in toAtFriends and onActionClick.
     */
    private int curPower = 99; //隐私权限
    private ImageView mImage;
    private RootEventView lyRoot;
    private LinearLayout lyBottom;
    RecyclerView mHorizontalList;
    MyAtEditText exContent;
    private RelativeLayout lyHorizontal;
    private RelativeLayout lyEmotion;
    private ViewPager mEmotionPager;
    private EmotionAdapter mEmotionAdapter;
    private ImagesAdapter mHorizaontalAdapter;
    /**
     * Only used to delay showing the emotion panel in openEmotion.
     */
    ActionHandler mHandler = new ActionHandler();
    boolean isEmotion = false;
    private PagerIndicator mPagerIndicator;
    /**
     * A fresh array is created on each @-friend launch, and nameList is cleared at the same time.
     */
    private long[] idList;
    /**
     * Static, so it outlives this instance. show and showGrop replace it, share() sends to it, and
     * onDestroy clears it when the screen is finishing.
     */
    public static Handler sHandler;
    private LinearLayout ll_sendstatus_location;           //地址
    private TextView tv_sendstatus_position_del;           //删除地址
    private PlacePoiBean placePoiBean;
    private  SendStatusActivityPresenter mPresenter;
    /**
     * Set by onGlobalLayout to whether the keyboard is judged open.
     */
    boolean isOpen =false;
    /**
     * Read from the "shareType" key and sent as Message.what in share(); neither handler built by
     * show or showGrop reads what.
     */
    public int shareType = 0;
    /**
     * funcList and iconList are parallel arrays paired by index in getFuncList, and onActionClick
     * switches on these exact labels, so a renamed label must change in both places.
     */
    String[] funcList = {"表情", "@好友", "话题"};
    int[] iconList = {R.drawable.action_emotion, R.drawable.action_at, R.drawable.action_topic};
    String contentId = "";
    private ArrayList<String> nameList = new ArrayList<>();

    /**
     * Forwards a feed. The screen shows the forwarded feed ("//name:text" when the feed is itself
     * a forward) and the original's first image and text; the typed text is published as a repost
     * whose parent is this feed and whose root is the feed it forwards (or this feed).
     */
    public static void show(Activity activity, final FeedBean feed) {
        // A forwarded feed points at its source through getFrom(). The source (or the feed itself)
        // provides the root ids, the preview image and the preview text.
        final FeedBean root = feed.getFrom() != null ? feed.getFrom() : feed;
        // Each call replaces the previous handler, so the most recent show or showGrop decides
        // what the next send publishes.
        sHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                PublishFeedBean bean = new PublishFeedBean();
                bean.inputContent = (String) msg.obj;
                // Privacy is fixed to 99, the value setPowerView labels as public.
                bean.privacy = 99;
                bean.parent_infoid = feed.id;
                bean.parent_uid = feed.getPublisher().id;
                bean.root_infoid = root.id;
                bean.root_uid = root.getPublisher().id;
                PublishManager.getInstance().addPublishTask(BasePublishTask.createPublishTask(bean));
            }
        };
        ArrayList<String> images = new ArrayList<>();
        // Only the first image's thumbnail is passed, since the screen shows a single preview
        // image.
        if (!root.getBody().getImages().isEmpty()) {
            images.add(root.getBody().getImages().get(0).thumbnail);
        }
        Intent intent = new Intent(activity, TransmitActivity.class);
        // Example: a feed by "Ann" that forwards another feed, with text "nice", gives
        // "//Ann:nice". An original feed gives "", so the editor starts empty.
        intent.putExtra("reason", feed.getFrom() != null
                ? "//" + feed.getPublisher().nickname + ":" + feed.getBody().getContent() : "");
        intent.putExtra("uid", feed.getPublisher().id);
        intent.putExtra("ActorName", feed.getPublisher().nickname);
        intent.putStringArrayListExtra("share_source_image_urls", images);
        intent.putExtra("share_source_desc", root.getBody().getContent());
        activity.startActivity(intent);
    }

    /**
     * Forward a group (essay null) or a group essay into the feed: the typed text is published
     * with the group's or the essay's share parameters (PublishFeedBean group/essay fields).
     */
    public static void showGrop(Activity activity, final GroupBean group, final EssayBean essay) {
        // Uses the group when one is given, otherwise the essay's group. It is null when both
        // arguments are null.
        final GroupBean shared = group != null ? group : (essay != null ? essay.getGroupBean() : null);
        sHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                PublishFeedBean bean = new PublishFeedBean();
                bean.inputContent = (String) msg.obj;
                bean.privacy = 99;
                // Group fields are filled only when a group is known, and essay fields only for an
                // essay. Both can be set together.
                if (shared != null) {
                    bean.groupId = shared.id;
                    bean.groupHead = shared.icon;
                    bean.groupName = shared.name;
                }
                if (essay != null) {
                    bean.essayId = essay.id;
                    // Falls back to uid 0 and a null head image when the essay has no publisher.
                    bean.essayUid = essay.getPublisher() != null ? essay.getPublisher().id : 0;
                    bean.essayHeadImage = essay.getPublisher() != null ? essay.getPublisher().icon : null;
                }
                PublishManager.getInstance().addPublishTask(BasePublishTask.createPublishTask(bean));
            }
        };
        ArrayList<String> images = new ArrayList<>();
        String actorName = "";
        String desc = "";
        long uid = 0;
        // The essay branch wins. Its preview is the essay head image, publisher and title, while
        // the group branch uses the group icon, name, id and description. With no essay and no
        // group, the extras stay empty and uid stays 0.
        if (essay != null) {
            if (essay.getBody() != null && !TextUtils.isEmpty(essay.getBody().head_image)) {
                images.add(essay.getBody().head_image);
            }
            if (essay.getPublisher() != null) {
                actorName = essay.getPublisher().nickname;
                uid = essay.getPublisher().id;
            }
            desc = essay.getBody() != null ? essay.getBody().title : "";
        } else if (shared != null) {
            if (!TextUtils.isEmpty(shared.icon)) {
                images.add(shared.icon);
            }
            actorName = shared.name;
            uid = shared.id;
            desc = shared.description;
        }
        Intent intent = new Intent(activity, TransmitActivity.class);
        // An empty reason means initLayoutData builds no clickable name span and leaves the editor
        // empty.
        intent.putExtra("reason", "");
        intent.putExtra("uid", uid);
        intent.putExtra("ActorName", actorName);
        intent.putStringArrayListExtra("share_source_image_urls", images);
        intent.putExtra("share_source_desc", desc);
        activity.startActivity(intent);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_transmit;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Order matters: initView creates the views and adapters that the next two calls use.
        // initListener also needs mPresenter, which bindPresenter must already have set.
        initView();
        initLayoutData(savedInstanceState);
        initListener();

    }

    private void initLayoutData(Bundle savedInstanceState) {
        // Bundle.getInt returns 0 for a missing key. show and showGrop never put "shareType", so
        // it stays 0 on those paths.
        shareType = savedInstanceState.getInt("shareType");
        //原状态内容
        String atge = savedInstanceState.getString("reason").trim();
        long atgeUid = savedInstanceState.getLong("uid");
        // Replaces the two-character "转自" prefix with "//". For example, "转自Ann:hi" becomes
        // "//Ann:hi".
        if (atge.startsWith("转自")) {
            atge = "//" + atge.substring(2, atge.length());
            exContent.clickTest = atge;
            exContent.isClick = true;
        }
        //原状态—name
        String atgeName = savedInstanceState.getString("ActorName");
        if (!TextUtils.isEmpty(atge)) {
            exContent.clickTest = atge;
            exContent.isClick = true;
            SpannableString spannableString = new SpannableString(atge);
            // The span covers the name right after "//". For "//Ann:nice" with name "Ann", it
            // covers indices 2 to 5, which is "Ann". This relies on the reason starting with "//"
            // plus ActorName, which show builds from the same nickname.
            spannableString.setSpan(new NameSpan(atgeName, atgeUid), 2, atgeName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            exContent.setMovementMethod(LinkMovementMethod.getInstance());
            exContent.setText(spannableString);
        }
        //原状态-图片
        List<String> imgList = savedInstanceState.getStringArrayList("share_source_image_urls");
        if (imgList != null && imgList.size() > 0) {
            // Loads only the first URL, showing the blog drawable both as a placeholder and on
            // error.
            Glide.with(this)
                    .load(imgList.get(0))
                    .apply(new RequestOptions().error(R.drawable.blog).placeholder(R.drawable.blog))
                    .into(mImage);
        }

        //原状态desc
        String desc = savedInstanceState.getString("share_source_desc");
        // The "@name:desc" line is set only when an actor name exists; otherwise txName keeps its
        // layout text.
        if (!TextUtils.isEmpty(atgeName)) {
            txName.setText("@" + atgeName + ":" + desc);
        }
        // Puts the caret at 0 so new text goes in front of the prefilled "//name:text" chain.
        exContent.requestFocus();
        UIUtils.openKeybord(exContent, this);
        exContent.setSelection(0);
    }


    private void initListener() {
        // Drives onGlobalLayout on every layout pass of the window, which is how the keyboard
        // state is tracked.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        mHorizaontalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items are SendFunc objects built by getFuncList, and their label picks the
                // branch in onActionClick.
                SendFunc func = (SendFunc) mHorizaontalAdapter.getData().get(position);
                onActionClick(func.showText);

            }
        });
        txSend.setOnClickListener(this);
        tv_sendstatus_position_del.setOnClickListener(this);
        // Starts locating; the presenter reports back through startLocation, getLocationSuccess or
        // getLocationFail.
        mPresenter.getLocation();
        exContent.addTextChangedListener(new SingleChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled and coloured only while the editor has text.
                if (!TextUtils.isEmpty(s.toString())) {
                    txSend.setTextColor(getResources().getColor(R.color.c_1264b3));
                    txSend.setEnabled(true);
                } else {
                    txSend.setTextColor(getResources().getColor(R.color.c_999999));
                    txSend.setEnabled(false);
                }
                // A trailing "@" or "#" opens the matching picker. The checks run on every change,
                // including setText, so the result handlers remove that trailing character before
                // inserting the chosen span.
                if (exContent.getText().toString().endsWith("@")) {
                    UIUtils.closeKeybord(exContent, TransmitActivity.this);
                    toAtFriends();
                }
                if (exContent.getText().toString().endsWith("#")) {
                    UIUtils.closeKeybord(exContent, TransmitActivity.this);
                    TopicListActivity.show(TransmitActivity.this);
                }
            }
        });
    }

    private void toAtFriends() {
        // Only-me privacy (-1) blocks @-mentions here.
        if (curPower == -1) {
            Toast.makeText(this, "由于隐私设置，这里无法使用@", Toast.LENGTH_SHORT).show();
            return;
        }
        // Passes the current text, a fresh 14-slot array and the cleared name list to
        // AtFreqFriendsTools, then hands the array and list to AtFriendsActivity.
        idList = new long[14];
        nameList.clear();
        AtFreqFriendsTools.getUidAndNameList(exContent.getText().toString(), idList, nameList);
        AtFriendsActivity.show(this, idList, nameList);
    }

    private void initView() {
        lyRoot = findViewById(R.id.lyRoot);
        mImage = findViewById(R.id.image);
        findViewById(R.id.txCancel).setOnClickListener(this);
        txSend = findViewById(R.id.txSend);
        txTitle = findViewById(R.id.txTitle);
        exContent = findViewById(R.id.exContent);
        txLocation = findViewById(R.id.txLocation);
        txLocation.setOnClickListener(this);
        mHorizontalList = findViewById(R.id.mHorizontalList);
        lyBottom = findViewById(R.id.lyBottom);
        lyRoot.setBottomView(this, lyBottom);
        lyHorizontal = findViewById(R.id.lyHorizontal);
        txName = findViewById(R.id.txName);
        txDraft = findViewById(R.id.txDraft);
        lyEmotion = findViewById(R.id.lyEmotion);
        mEmotionPager = findViewById(R.id.emotionPager);
        mEmotionAdapter = new EmotionAdapter();
        mEmotionPager.setAdapter(mEmotionAdapter);
        mPagerIndicator = findViewById(R.id.indicator);
        // The indicator takes its page count from the adapter, so the adapter must be set up
        // first.
        mPagerIndicator.setNum(mEmotionAdapter.getCount());
        mPagerIndicator.setViewPager(mEmotionPager);
        txPower= findViewById(R.id.txPower);

        txPower.setOnClickListener(this);

        // Three columns fit the three actions from funcList on one row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mHorizontalList.setLayoutManager(manager);
        mHorizaontalAdapter = new ImagesAdapter(getFuncList());
        mHorizontalList.setAdapter(mHorizaontalAdapter);
        tv_sendstatus_position_del = findViewById(R.id.tv_sendstatus_position_del);
        ll_sendstatus_location = findViewById(R.id.ll_sendstatus_location);
        // Runs after txPower is found and shows the starting value 99 as public.
        setPowerView();
    }

    private List<SendFunc> getFuncList() {
        List<SendFunc> list = new ArrayList<>();
        // Index i pairs a label with its icon, so iconList must be at least as long as funcList or
        // this throws.
        for (int i = 0; i < funcList.length; i++) {
            SendFunc f = new SendFunc();
            f.showText = funcList[i];
            f.drawable = iconList[i];
            list.add(f);
        }
        return list;
    }

    @Override
    public void onGlobalLayout() {
        // Compares the root view's height with lyRoot's. More than 300 px is treated as an open
        // keyboard, which shows the action row and hides the emotion panel. Otherwise only isOpen
        // is cleared and panel visibility stays as it is.
        int heightDiff = lyRoot.getRootView().getHeight() - lyRoot.getHeight();
        if (heightDiff > 300) { // more than 300 pixels, probably a keyboard
            //软键盘展开
            lyHorizontal.setVisibility(View.VISIBLE);
            lyEmotion.setVisibility(View.GONE);
            isOpen=true;
        } else {
            isOpen=false;
        }


    }


    /**
     * Handles a topic result. It strips the "#" that launched the picker, then inserts "#name# "
     * as a span with id "000". For example, "hi #" plus topic "news" becomes "hi " followed by
     * "#news# ".
     */
    private void setToicView(Intent data) {
        if (data != null) {
            String name = data.getStringExtra("topicName");
            // A missing or empty topic name leaves the text unchanged.
            if (TextUtils.isEmpty(name)) {
                return;
            }
            if (exContent.getText().toString().endsWith("#")) {
                String content = exContent.getText().toString().substring(0, exContent.getText().toString().length() - 1);
                exContent.setText(content);
            }
            String alt = "#" + name + "# ";
            exContent.addAtSpan("", alt, "000");
            // Moves the caret to the end and reopens the keyboard for further typing.
            exContent.setSelection(exContent.getText().toString().length());
            Methods.showSoftInputMethods(exContent);
        }
    }

    /**
     * The cases must match the labels in funcList exactly. An unknown label does nothing.
     */
    private void onActionClick(String action) {
        switch (action) {
            case "话题":
                TopicListActivity.show(this);
                break;
            case "表情":
                //先关闭键盘，再点开图案键盘
                UIUtils.closeKeybord(exContent, this);
                // openEmotion waits 100 ms before showing the panel. This matters because
                // onGlobalLayout hides lyEmotion while the keyboard height still counts as open.
                openEmotion();

                break;
            case "@好友":
                if (curPower == -1) {
                    Toast.makeText(this, "由于隐私设置，这里无法使用@", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Unlike toAtFriends, this path does not scan the current text, so
                // AtFriendsActivity gets an empty array and list.
                idList = new long[14];
                nameList.clear();
                AtFriendsActivity.show(this, idList, nameList);
                break;
        }
    }

    private void openEmotion() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lyEmotion.setVisibility(View.VISIBLE);
                lyHorizontal.setVisibility(View.VISIBLE);
                isEmotion = true;
            }
        }, 100);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request codes 304, 311 and 306 come back from the @-friend, topic and privacy screens
        // respectively. Other codes are ignored.
        switch (requestCode) {
            //  @好友返回
            case 304:
                if (data != null) {
                    String atStr = data.getStringExtra("atStr");
                    String atUid = data.getStringExtra("atUid");
                    if (!TextUtils.isEmpty(atStr)) {
                        String content = exContent.getText().toString();
                        // Removes the "@" the user typed to open the picker, so the mention
                        // replaces it rather than following it.
                        if (content.endsWith("@")) {
                            content = content.substring(0, content.length() - 1);
                            exContent.setText(content);
                        }
                        exContent.addAtSpan("", atStr, atUid);
                        exContent.setSelection(exContent.getText().toString().length());
                    }
                }
                break;
            case 311:
                // 设置选取的话题
                setToicView(data);
                exContent.setSelection(exContent.getText().toString().length());
                break;

            // 隐私设置返回
            case 306:
                if (data != null) {
                    // Keeps the current privacy value when the result has no "privacy_value", then
                    // refreshes the label and icon.
                    curPower = data.getIntExtra("privacy_value", curPower);
                    setPowerView();
                }
                break;
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txCancel:
                finish();
                break;
            case R.id.txLocation:
                LocListActivity.show(TransmitActivity.this, placePoiBean);
                break;
            case R.id.txSend:
                share();
                break;
            case R.id.txPower:
                PublisherPrivacyFragment.show(TransmitActivity.this, curPower);
                break;
            case R.id.tv_sendstatus_position_del:
                // Resets the location row to its hint state with "我的位置". placePoiBean is not
                // cleared, so LocListActivity still receives the last found place. Control falls
                // into default, which only breaks.
                setLocationState(false, "我的位置");

            default:

                break;
        }
    }

    /**
     * sHandler must already be set by show or showGrop. The message carries the editor text in obj
     * and shareType in what. The screen finishes right after sending, without waiting for
     * publishSuccess or publishFail.
     */
    private void share() {
        Message message = new Message();
        message.what = shareType;
        message.arg1 = 0;
        message.arg2 = 0;
        message.obj =  exContent.getText().toString();
        sHandler.sendMessage(message);
        TransmitActivity.this.finish();
    }

    /**
     * Bound to the main looper and handles no messages of its own; it is used only for
     * postDelayed.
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

    /**
     * Converts the emotion name to its picture span and inserts it at the caret position.
     */
    public void onEmotionClick(Emotion emotion) {
        if (emotion != null) {
            int index = exContent.getSelectionStart();
            SpannableString content = RenrenEmotionTools.translateEmotionStringToPic(emotion.getEmotionName());
            exContent.getText().insert(index, content);
        }
    }

    class EmotionLayoutAdapter extends BaseQuickAdapter<Emotion, BaseViewHolder> {

        public EmotionLayoutAdapter(@Nullable List<Emotion> data) {
            super(R.layout.emotion_adapter, data);

        }

        @Override
        protected void convert(BaseViewHolder helper, Emotion item) {
            EmotionImage image = helper.getView(R.id.emotionImage);
            // Each cell decodes the emotion's image through EmotionsTools using the emotion's name
            // and image.
            image.setDecode(EmotionsTools.loadGIFDecode(item.getEmotionName(), item.getEmotionImg()));
        }
    }

    /**
     * Shows one page per list returned by RenRenEmotionDao.getAllPages. Each page is an 8-column
     * grid built when the pager asks for it and removed when the pager destroys it.
     */
    class EmotionAdapter extends PagerAdapter {

        List<List<Emotion>> data = new ArrayList<>();

        public EmotionAdapter() {
            RenRenEmotionDao dao = new RenRenEmotionDao(TransmitActivity.this);
            data = dao.getAllPages();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            RecyclerView view = new RecyclerView(TransmitActivity.this);
            GridLayoutManager manager = new GridLayoutManager(TransmitActivity.this, 8);
            view.setLayoutManager(manager);
            EmotionLayoutAdapter adapter = new EmotionLayoutAdapter(data.get(position));
            view.setAdapter(adapter);
            adapter.onAttachedToRecyclerView(view);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    Emotion item = (Emotion) adapter.getData().get(position);
                    onEmotionClick(item);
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
            // A null page list counts as zero pages, so the pager and indicator stay empty.
            return data == null ? 0 : data.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its own RecyclerView, as returned by instantiateItem.
            return view == object;
        }
    }

    /**
     * Values other than 99, 0 and -1 leave the label and icon unchanged.
     */
    private void setPowerView() {
        switch (curPower) {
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
            default:
                break;
        }


    }

    /**
     * Sets a left drawable with 10 px padding, replacing any other compound drawables on the view.
     */
    private void setTxLeftDrawable(int id, TextView textView) {
        Drawable drawable = getResources().getDrawable(id);
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        //传入Drawable对象
        textView.setCompoundDrawablePadding(10);
        textView.setCompoundDrawables(drawable, null, null, null);
    }


    /**
     * Makes the prefilled author name tappable: a tap closes the keyboard and opens that user's
     * profile. The name is drawn in colour c_1264b3.
     */
    class NameSpan extends ClickableSpan {

        String name;
        long uid;

        public NameSpan(String name, long uid) {
            this.name = name;
            this.uid = uid;

        }

        @Override
        public void onClick(@NonNull View widget) {
            UIUtils.closeKeybord(exContent, TransmitActivity.this);
            ProfileFragment2016.show(TransmitActivity.this, name, uid);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.c_1264b3));
        }
    }

    /**
     * When b is true, a place was found: the row shows the delete button, the highlight colour and
     * the success icon. When false, it shows hint styling with the given text.
     */
    private void setLocationState(boolean b, String s) {
        if(b){
            tv_sendstatus_position_del.setVisibility(View.VISIBLE);
            txLocation.setTextColor(getResources().getColor(R.color.c_1264b3));
            ll_sendstatus_location.setBackgroundResource(R.drawable.shape_f8);
            txLocation.setText(s);
            setTxLeftDrawable(R.drawable.position_success, txLocation);
        }else{
            tv_sendstatus_position_del.setVisibility(View.INVISIBLE);
            txLocation.setTextColor(getResources().getColor(R.color.c_999999));
            txLocation.setText(s);
            ll_sendstatus_location.setBackgroundResource(R.drawable.shape_location_hint);
            setTxLeftDrawable(R.drawable.lbsgroup_location_icon, txLocation);
        }
    }

    @Override
    public void bindPresenter() {
        super.bindPresenter();
        // The presenter gets this activity both as its context and as the SendStatusView that
        // receives its callbacks.
        mPresenter = new SendStatusActivityPresenter(this,this);
    }

    @Override
    public void getLocationSuccess(PlacePoiBean placePoiBean) {
        this.placePoiBean = placePoiBean;
        // Keeps the bean so the location picker opened from txLocation starts from it.
        setLocationState(true,placePoiBean.poiName);
    }

    @Override
    public void startLocation() {
        setLocationState(false,"正在定位");
    }

    @Override
    public void getLocationFail(String errorMessage) {
        setLocationState(false,"定位失败");
    }

    @Override
    public void publishSuccess() {
        finish();
    }

    @Override
    public void publishFail(String errorMessage) {
        Toast.makeText(this,errorMessage,Toast.LENGTH_SHORT).show();
        // Re-enables send so the same text can be tried again.
        txSend.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static handler so it is not held after this screen is gone for good. A screen
        // recreated (e.g. on rotation) keeps it; once cleared, a new sender must set it again.
        if (isFinishing()) {
            sHandler = null;
        }
    }
}
